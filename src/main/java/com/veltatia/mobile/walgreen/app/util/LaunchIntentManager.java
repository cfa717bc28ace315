package com.veltatia.mobile.walgreen.app.util;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;

/**
 * The Class LaunchIntentManager.
 */
public final class LaunchIntentManager {

    /** The Constant CATEGORY_NAME. */
    public static final String CATEGORY_NAME = "CATEGORY_NAME";

    /** The Constant HOME. */
    public static final String HOME = "com.veltatia.mobile.walgreen.Home";

    /** The Constant LOGIN_NEW. */
    private static final String LOGIN_NEW = "com.calberel.android.application.login.ui.activity.impl.Login";

    /** The Constant SETTINGS. */
    private static final String SETTINGS = "com.calberel.android.application.settings.ui.activity.impl.SettingsMenuActivity";

    /** The Constant MAP_DIRECTION_ACTIVITY. */
    private static final String MAP_DIRECTION_ACTIVITY = "http://maps.google.com/maps?saddr=%s&daddr=%s";

    /** The Constant MAP_DIRECTION_ACTIVITY_LAT_LONG. */
    private static final String MAP_DIRECTION_ACTIVITY_LAT_LONG = "http://maps.google.com/maps?saddr=%s,%s&daddr=%s";

    /** The Constant MAP_VIEWER. */
    private static final String MAP_VIEWER = "com.calberel.android.application.storelocator.ui.activity.impl.MapViewerFragmentActivity";

    /** The Constant SL_FIND_STORE. */
    private static final String SL_FIND_STORE = "com.calberel.android.application.storelocator.ui.activity.impl.SearchStoreActivity";

    /** The Constant WEEKLY_ADDS_LIST. */
    private static final String WEEKLY_ADDS_LIST = "com.veltatia.mobile.walgreen.weeklyads.WeeklyAdsList";

    /** The Constant WEEKLY_ADS_STORELIST. */
    private static final String WEEKLY_ADS_STORELIST = "com.veltatia.mobile.walgreen.weeklyads.WeeklyAdsStoresList";

    /** The Constant WEEKLY_ADDS_FINDSTORE. */
    private static final String WEEKLY_ADDS_FINDSTORE = "com.veltatia.mobile.walgreen.weeklyads.WeeklyAdsFindStore";

    /** The Constant PROMOS_AND_OFFERS. */
    private static final String PROMOS_AND_OFFERS = "com.veltatia.mobile.walgreen.PromosOffersLandingActivity";

    /** The Constant COUPON_CONTAINER. */
    private static final String COUPON_CONTAINER = "com.veltatia.mobile.walgreen.coupons.CouponContainer";

    /** The Constant PHARMACY. */
    private static final String PHARMACY = "com.calberel.android.application.pharmacy.ui.activity.impl.PharmacyLandingActivity";

    /** The Constant SHOP. */
    private static final String SHOP = "com.mobile.walgreen.shop.ShopLandingActivity";

    /** The Constant SHOPPINGLIST. */
    private static final String SHOPPINGLIST = "com.calberel.android.application.digitaloffers.ui.activity.impl.ClippedCouponsAndShopplistTabActivity";

    /** The Constant ALERT_NOTIFICATION. */
    private static final String ALERT_NOTIFICATION = "com.calberel.android.application.pharmacy.ui.activity.impl.AlertsNotificationsActivity";

    /** The Constant PILL_REMINDER. */
    private static final String PILL_REMINDER = "com.calberel.android.application.pillreminder.PillReminderTabActivity";

    /** The Constant PILLREMINDER_PASS_CODE. */
    private static final String PILLREMINDER_PASS_CODE = "com.calberel.android.application.pillreminder.ui.settings.EnterPassCodeActivity";

    /** The Constant PHOTO. */
    private static final String PHOTO = "com.calberel.android.application.photo.ui.activity.impl.PhotoLandingFragmentActivity";

    /** The Constant FINDACLINIC. */
    private static final String FINDACLINIC = "com.mobile.walgreen.findaclinic.FindClinicLandingActivity";

    /** The Constant MOBILESLIST_ITEM_DETAILS. */
    private static final String MOBILESLIST_ITEM_DETAILS = "com.calberel.android.application.shoppinglist.ui.activity.impl.ItemDetailFragmentActivity";

    /** The Constant LOYALTY_LANDING. */
    private static final String LOYALTY_LANDING = "com.calberel.android.application.rewards.ui.activity.impl.RewardsLandingActivity";

    /** The Constant PRESCRIPTION_LIST. */
    private static final String PRESCRIPTION_LIST = "com.calberel.android.application.pharmacy.ui.activity.impl.PrescriptionsListFromAccountActivity";

    /** The Constant REWARD_MANUAL_ENTRY. */
    private static final String REWARD_MANUAL_ENTRY = "com.calberel.android.application.rewards.ui.activity.impl.RewardsManualEntryActivity";

    /** The Constant ENTER_RX_NUMBER. */
    private static final String ENTER_RX_NUMBER = "com.calberel.android.application.scanner.ui.activity.impl.RxNumberManualEntryActivity";

    /** The Constant ADD_ITEM. */
    private static final String ADD_ITEM = "com.veltatia.mobile.walgreen.mobilelist.AddItem";

    /** The Constant COUPON_LANDING_SCREEN. */
    private static final String COUPON_LANDING_SCREEN = "com.calberel.android.application.mobilecoupon.ui.activity.impl.CouponLandingActivity";

    /** The Constant DIGITAL_OFFERS_LANDING_SCREEN. */
    private static final String DIGITAL_OFFERS_LANDING_SCREEN = "com.calberel.android.application.digitaloffers.ui.activity.impl.DigitalOfferMainActivity";

    /** The Constant DIGITAL_OFFERS_TUTORIAL_SCREEN. */
    private static final String DIGITAL_OFFERS_TUTORIAL_SCREEN = "com.calberel.android.application.digitaloffers.ui.activity.impl.DigitalOfferNewTutorialPageActivity";

    /**
     * The Constant WEEKLY_ADS_MAIN.
     */
    private static final String WEEKLY_ADS_MAIN = "com.calberel.android.application.weeklyads.ui.activity.impl.WeeklyAdsLandingActivity";

    /**
     * The Constant RX_SCAN.
     */
    private static final String RX_SCAN = "com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity";

    /**
     * Activity class opened by getRxCaptureImageIntent. It is checked only when launched.
     */
    private static final String RX_CAPTURE_IMAGE = "com.calberel.android.application.transferrx.ui.activity.impl.RxCaptureImageActivity";

    private static final String RX_INSTRUCTION = "com.calberel.android.application.transferrx.ui.activity.impl.RxInstructionActivity";

    /**
     * The Constant ABOUT_FLUSHOT.
     */
    private static final String ABOUT_FLUSHOT = "com.veltatia.mobile.walgreen.flushot.AboutFluShot";

    /** The Constant PHARMACY_WEB_CONTAINER. */
    private static final String PHARMACY_WEB_CONTAINER = "com.calberel.android.application.scanner.ui.activity.impl.PharmacyWebFragmentActivity";
    /**
     * Holds the same class name as PHARMACY_WEB_CONTAINER. The two builders that use these
     * constants differ only in the extras they add.
     */
    private static final String PHARMACIST_WEB_CONTAINER = "com.calberel.android.application.scanner.ui.activity.impl.PharmacyWebFragmentActivity";

    /** The Constant STORE_DETAILS. */
    private static final String STORE_DETAILS = "com.calberel.android.application.storelocator.ui.activity.impl.StoreDetailsActivity";

    /** The Constant PRODUCT_SEARCH. */
    private static final String PRODUCT_SEARCH = "com.calberel.android.application.preferredstorewgt.ui.activity.impl.ProductSearchActivity";

    /** The Constant INSTOREMODE_PRODUCT_SEARCH. */
    private static final String INSTOREMODE_PRODUCT_SEARCH = "com.calberel.android.application.preferredstorewgt.ui.activity.impl.InStoreModeProductSearchActivity";

    /** The Constant MAP_DIRECTIONS. */
    private static final String MAP_DIRECTIONS = "com.calberel.android.application.storelocator.ui.activity.impl.MapDirectionFragmentActivity";

    /** The Constant INSTORE_MAP_HOME. */
    private static final String INSTORE_MAP_HOME = "com.calberel.android.application.instoremap.ui.activity.impl.InstoreMapHomeActivity";

    /** The Constant FLOOR_ACTIVITY. */
    private static final String FLOOR_ACTIVITY = "com.calberel.android.application.instoremap.ui.activity.impl.FloorActivity";

    /** The Constant STORES_LIST. */
    private static final String STORES_LIST = "com.calberel.android.application.storelocator.ui.activity.impl.StoresListActivity";

    /** The Constant INFO_ACTIVITY_INTENT. */
    private static final String INFO_ACTIVITY_INTENT = "com.veltatia.mobile.walgreen.ui.activity.impl.InfoActivity";

    /** The Constant WEEKLYADS_EXPIRING_ITEM_RECEIVER. */
    private static final String WEEKLYADS_EXPIRING_ITEM_RECEIVER = "com.calberel.android.application.shoppinglist.receiver.ShoppingListWeeklyNotificationReceiver";

    /** The Constant GOOGLE_NOW_SERVICE_INTENT. */
    private static final String GOOGLE_NOW_SERVICE_INTENT = "com.calberel.android.application.googlenow.service.WagGoogleNowService";

    /**
     * The Constant STEPS_HTML
     */
    private static final String STEPS_HTML = "com.calberel.android.application.momentummap.ui.WalkWithWagHtml";

    /** The Constant STEPS_WWW_CONTAINER. */
    private static final String STEPS_WWW_CONTAINER = "com.veltatia.mobile.walgreen.WwwWebContainer";

    /** The Constant FORCE_UPGRADE_NOTIFY_SCREEN. */
    private static final String FORCE_UPGRADE_NOTIFY_SCREEN = "com.calberel.android.application.killswitch.ui.activity.impl.ForceUpgradeNotifyScreen";

    /**
     * The Constant PHOTO_COLLAGE.
     */
    private static final String PHOTO_COLLAGE = "com.calberel.android.application.photo.collage.ui.activity.impl.LayoutSelectActivity";

    /**
     * The Constant QUICK_PRINT_SUMMARY_ACTIVITY.
     */
    private static final String QUICK_PRINT_SUMMARY_ACTIVITY = "com.calberel.android.application.photo.ui.activity.impl.QuickPrintSummaryActivity";

    /**
     * The Constant QUICK_PRINT_PHOTO_STORE_LIST_MAP_ACTIVITY.
     */
    private static final String QUICK_PRINT_PHOTO_STORE_LIST_MAP_ACTIVITY = "com.calberel.android.application.photo.ui.activity.impl.PhotoStoreMapListActivity";

    /**
    * The Constant QUICK_PRINT_PHOTO_STORE_FULL_MAP_ACTIVITY.
    */
    private static final String QUICK_PRINT_PHOTO_STORE_FULL_MAP_ACTIVITY = "com.calberel.android.application.photo.ui.activity.impl.PhotoStoreFullMapViewActivity";

    /**
     * The Constant QUICK_PRINT_THANK_YOU_ACTIVITY.
     */
    private static final String QUICK_PRINT_THANK_YOU_ACTIVITY = "com.calberel.android.application.photo.ui.activity.impl.QuickPrintThankYouActivity";

    /**
     * The Constant ORDER_INFO_ACTIVITY.
     */
    private static final String ORDER_INFO_ACTIVITY = "com.calberel.android.application.photo.ui.activity.impl.OrderInfoActivity";

    /**
     * The Constant CUSTOMIZE_ENTIRE_ACTIVITY.
     */
    private static final String CUSTOMIZE_ENTIRE_ACTIVITY = "com.calberel.android.application.photo.ui.activity.impl.CustomizeEntireOrderActivity";

    /**
     * The Constant WEEKLYADS_HOME.
     */
    private static final String WEEKLYADS_HOME = "com.calberel.android.application.weeklyads.ui.activity.impl.WeeklyAdsMain";

    /**
     * The Constant REWARDS_USER_REGISTRATION.
     */
    private static final String REWARDS_USER_REGISTRATION = "com.calberel.android.application.rewards.ui.activity.impl.RewardsUserRegistrationActivity";

    /**
     * The Constant REWARDS_PHARMACY_USER_INFO.
     */
    private static final String REWARDS_PHARMACY_USER_INFO = "com.calberel.android.application.rewards.ui.activity.impl.RewardsPharmacyUserInfoActivity";

    /**
     * The Constant REWARDS_REGISTRATION.
     */
    private static final String REWARDS_REGISTRATION = "com.calberel.android.application.rewards.ui.activity.impl.RewardsRegistrationActivity";

    /**
     * The Constant STEPS.
     */
    private static final String STEPS = "com.calberel.android.application.momentummap.ui.WalkWithWagLanding";

    /**
     * This is the same class as SHOPPINGLIST, so getClippedCouponIntent and
     * getShoppingListLandingIntent open the same screen.
     */
    private static final String CLIPPED_COUPON = "com.calberel.android.application.digitaloffers.ui.activity.impl.ClippedCouponsAndShopplistTabActivity";

    /**
     * Activity class opened by getCouponsHub.
     */
    private static final String COUPONS_HUB = "com.calberel.android.application.digitaloffers.ui.activity.impl.CouponsHubActivity";

    /**
     * Shared by getCouponsList and getCouponsCategoryList; only the latter adds extras.
     */
    private static final String COUPONS_LIST = "com.calberel.android.application.digitaloffers.ui.activity.impl.CouponsListActivity";

    /**
     * The Constant INSTOREMODE_HOME.
     */
    public static final String INSTOREMODE_HOME = "com.calberel.android.application.instoremode.ui.activity.impl.InstoreModeLandingActivity";

    /**
     * The Constant ISM_STORE_DETAIL.
     */
    private static final String ISM_STORE_DETAIL = "com.calberel.android.application.instoremode.ui.activity.impl.IsmStoreDetailActivity";

    /**
     * The Constant PRODUCT_DETAIL.
     */
    private static final String PRODUCT_DETAIL = "com.calberel.android.application.digitaloffers.ui.activity.impl.ProductDetailActivity";

    /**
     * The Constant IMAGE_LISTVIEW_TAB.
     */
    private static final String IMAGE_LISTVIEW_TAB = "com.veltatia.mobile.walgreen.weeklyads.ImageListViewTabs";

    /**
     * The Constant STREET_VIEW.
     */
    private static final String STREET_VIEW = "com.calberel.android.application.storelocator.ui.activity.impl.StreetViewActivity";

    /**
      * The Constant STORE_LOCATOR_FULL_MAP_ACTIVITY.
      */
    private static final String STORE_LOCATOR_FULL_MAP_ACTIVITY = "com.calberel.android.application.storelocator.ui.activity.impl.StoreLocatorFullMapViewActivity";

    /**
      * The Constant STORE_LOCATOR_MAP_ACTIVITY.
      */
    private static final String STORE_LOCATOR_MAP_ACTIVITY = "com.calberel.android.application.storelocator.ui.activity.impl.StoreLocatorActivity";

    /**
     * Activity class opened by getCanvasHelpInfoActivity.
     */
    private static final String CANVAS_HELP_ACTIVITY = "com.veltatia.mobile.walgreen.posterandcanvas.CanvasCroperHelpDisplayActivity";

    /**
     * Gets the home class path.
     *
     * @return the home class path
     */
    public static String getHomeClassPath() {
        // Returns the fully qualified class name of the home screen, the same value as the public
        // HOME constant, for callers that build their own ComponentName.
        return HOME;
    }

    /**
     * Gets the launch intent.
     *
     * @param packageName the package name
     * @param context the context
     * @param intent the intent
     * @return the launch intent
     */
    public static Intent getLaunchIntent(final String packageName, final Context context, final Intent intent) {
        Intent resultIntent = null;
        if (null != intent) {
            // Copying keeps the caller's action, data, flags and extras, and leaves the caller's
            // own intent untouched when the component is replaced.
            resultIntent = new Intent(intent);
        } else {
            resultIntent = new Intent();
        }
        // packageName is used as a class name, not a package. ComponentName(Context, String) takes
        // the package from context and the class from this string, so it must be fully qualified.
        // A null intent yields a bare Intent that holds only the component.
        resultIntent.setComponent(new ComponentName(context, packageName));
        return resultIntent;
    }

    /**
     * Checks if is activity available.
     *
     * @param context the context
     * @param intent the intent
     * @return true, if is activity available
     */
    public static boolean isActivityAvailable(final Context context, final Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity can reach for an implicit intent. A count of zero means startActivity
        // would throw ActivityNotFoundException.
        return 0 < context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
    }

    /**
     * Gets the home launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the home launch intent
     */

    public static Intent getHomeLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;
        // Every builder from here on copies the caller's intent and then replaces its component.
        // Unlike getLaunchIntent with packageName, there is no fallback for a null intent.
        resultIntent = new Intent(intent);
        // Class names are plain strings, so a renamed or moved activity still compiles and only
        // fails when launched. The package comes from context, so the target must be declared in
        // this application's manifest.
        resultIntent.setComponent(new ComponentName(context, HOME));
        return resultIntent;
    }

    /**
     * Gets the launch intent for the given class name.
     *
     * @param context the context
     * @param intent the intent
     * @param className the class name
     * @return the launch intent
     */

    public static Intent getLaunchIntent(final Context context, final Intent intent, final String className) {
        Intent resultIntent = null;
        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, className));
        return resultIntent;
    }

    /**
     * Gets the settings launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the setting launch intent
     */

    public static Intent getSettingsLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;
        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, SETTINGS));
        return resultIntent;
    }

    /**
     * Gets the steps launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the launch intent
     */

    public final static Intent getStepsLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        // STEPS and STEPS_HTML name different classes, so this method and getStepsHtmlLaunchIntent
        // open different screens.
        resultIntent.setComponent(new ComponentName(context, STEPS));

        return resultIntent;
    }

    public final static Intent getStepsHtmlLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, STEPS_HTML));

        return resultIntent;
    }

    public final static Intent getCouponLandingLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, COUPON_LANDING_SCREEN));

        return resultIntent;
    }

    public final static Intent getDigitalLandingLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, DIGITAL_OFFERS_LANDING_SCREEN));

        return resultIntent;
    }

    public final static Intent getDigitalTutorialLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, DIGITAL_OFFERS_TUTORIAL_SCREEN));

        return resultIntent;
    }

    public final static Intent getWeeklyAdsLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        // The target is the same as getWeeklyAdsListIntent.
        resultIntent.setComponent(new ComponentName(context,
            WEEKLY_ADDS_LIST));

        return resultIntent;
    }
    public final static Intent getRxScanLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context,
            RX_SCAN));

        return resultIntent;
    }

    /**
     * Gets the map viewer launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the map viewer launch intent
     */

    public static final Intent getMapViewerLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, MAP_VIEWER));

        return resultIntent;
    }

    /**
     * Gets the sL find store launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the sL find store launch intent
     */

    public static final Intent getSLFindStoreLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, SL_FIND_STORE));

        return resultIntent;
    }

    /**
     * Gets the about flu shot launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the about flu shot launch intent
     */

    public static final Intent getAboutFluShotLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, ABOUT_FLUSHOT));

        return resultIntent;
    }

    /**
     * Gets the stores details launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the stores details launch intent
     */

    public static final Intent getStoreDetailsLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, STORE_DETAILS));

        return resultIntent;
    }

    /**
     * Gets the pharmacy web container launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the pharmacy web container launch intent
     */

    public static final Intent getPharmacistWebContainerLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, PHARMACIST_WEB_CONTAINER));

        return resultIntent;
    }

    /**
     * Gets the product search launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the product search launch intent
     */

    public static final Intent getProductSearchLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, PRODUCT_SEARCH));

        return resultIntent;
    }

    /**
     * Gets the in-store mode product search launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the in-store mode product search launch intent
     */

    public static final Intent getInStoreModeProductSearchLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, INSTOREMODE_PRODUCT_SEARCH));

        return resultIntent;
    }

    /**
     * Gets the map direction launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the map direction launch intent
     */

    public static final Intent getMapDirectionLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, MAP_DIRECTIONS));

        return resultIntent;
    }

    /**
     * Gets the floor activity launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the launch intent
     */
    public static final Intent getFloorActivityLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, FLOOR_ACTIVITY));

        return resultIntent;
    }

    /**
     * Store list launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the intent launch intent
     */
    public static final Intent getStoresListLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, STORES_LIST));

        return resultIntent;
    }

    /**
     * Gets the pharmacy launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the pharmacy launch intent
     */

    public static final Intent getPharmacyLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, PHARMACY));

        return resultIntent;
    }

    /**
     * Gets the gcm rx status intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the gcm rx status intent
     */

    public static final Intent getGcmRxStatusIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        // The target class is the same as getPharmacyLaunchIntent; only the method name differs.
        resultIntent.setComponent(new ComponentName(context, PHARMACY));

        return resultIntent;
    }

    /**
     * Gets the shop launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the shop launch intent
     */

    public static final Intent getShopLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, SHOP));

        return resultIntent;
    }

    /**
     * Gets the find a clinic launch intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the find a clinic launch intent
     */

    public static final Intent getFindAClinicLaunchIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, FINDACLINIC));

        return resultIntent;
    }

    /**
     * Gets the PromosOffersLandingActivity.
     *
     * @param context the context
     * @param intent the intent
     * @return the promos and offers intent
     */

    public static final Intent getPromosAndOffersIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, PROMOS_AND_OFFERS));

        return resultIntent;
    }

    /**
     * Gets the AddItem.
     *
     * @param context the context
     * @param intent the intent
     * @return the add item intent
     */


    public static final Intent getAddItemIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, ADD_ITEM));

        return resultIntent;
    }

    /**
     * Gets the enhance item details.
     *
     * @param context the context
     * @param intent the intent
     * @return the enhance item details
     */

    public static final Intent getEnhanceItemDetails(final Context context, final Intent intent) {
        // Delegates, so both method names open the same item details screen with the caller's
        // extras and flags passed through.
        return getMobileListItemDetails(context, intent);
    }

    /**
     * Gets the getPrescriptionListIntent.
     *
     * @param context the context
     * @param intent the intent
     * @return the prescription list intent
     */

    public static final Intent getPrescriptionListIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, PRESCRIPTION_LIST));

        return resultIntent;
    }

    /**
     * Gets the getRewardManualEntryIntent.
     *
     * @param context the context
     * @param intent the intent
     * @return the reward manual entry intent
     */

    public static final Intent getRewardManualEntryIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, REWARD_MANUAL_ENTRY));

        return resultIntent;
    }

    /**
     * Gets the getLoyaltyLandingIntent.
     *
     * @param context the context
     * @param intent the intent
     * @return the loyalty landing intent
     */

    public static final Intent getLoyaltyLandingIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, LOYALTY_LANDING));

        return resultIntent;
    }

    /**
     * Gets the getPhotoLandingIntent.
     *
     * @param context the context
     * @param intent the intent
     * @return the photo landing intent
     */

    public static final Intent getPhotoLandingIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, PHOTO));

        return resultIntent;
    }

    /**
     * Gets the getShoppingListLandingIntent.
     *
     * @param context the context
     * @param intent the intent
     * @return the shopping list landing intent
     */

    public static final Intent getShoppingListLandingIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, SHOPPINGLIST));

        return resultIntent;
    }

    /**
     * Gets the getPillReminderIntent.
     *
     * @param context the context
     * @param intent the intent
     * @return the pill reminder intent
     */

    public static final Intent getPillReminderIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, PILL_REMINDER));

        return resultIntent;
    }

    /**
     * Gets the getPillReminderPassCodeIntent.
     *
     * @param context the context
     * @param intent the intent
     * @return the pill reminder pass code intent
     */

    public static final Intent getPillReminderPassCodeIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, PILLREMINDER_PASS_CODE));

        return resultIntent;
    }

    /**
     * Gets the enter rx number intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the enter rx number intent
     */
    public static final Intent getEnterRxNumberIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, ENTER_RX_NUMBER));
        return resultIntent;
    }

    /**
     * Gets the weeklyads find store intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the weeklyads find store intent
     */
    public static final Intent getWeeklyaddsFindStore(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, WEEKLY_ADDS_FINDSTORE));

        return resultIntent;
    }

    /**
     * Gets the coupon container intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the coupon container intent
     */

    public static final Intent getCouponContainerIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, COUPON_CONTAINER));

        return resultIntent;
    }


    /**
     * Get Capture Prescription Image Intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the capture prescription image intent
     */

    public static final Intent getRxCaptureImageIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, RX_CAPTURE_IMAGE));

        return resultIntent;
    }

    /**
     * Gets the login intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the login intent
     */
    public static final Intent getLoginIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, LOGIN_NEW));

        return resultIntent;
    }

    /**
     * Gets the weekly ads list intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the weekly ads list intent
     */
    public static final Intent getWeeklyAdsListIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        // The target is the same as getWeeklyAdsLaunchIntent.
        resultIntent.setComponent(new ComponentName(context, WEEKLY_ADDS_LIST));

        return resultIntent;
    }

    /**
     * Gets the weekly ads store list intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the weekly ads store list intent
     */
    public static final Intent getWeeklyAdsStoreListIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, WEEKLY_ADS_STORELIST));

        return resultIntent;
    }

    /**
     * Gets the image list view tab intent.
     *
     * @param context the context
     * @param intent the intent
     * @return the image list view tab intent
     */
    public static final Intent getImageListViewTabIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;

        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, IMAGE_LISTVIEW_TAB));

        return resultIntent;
    }

    /**
     * InStoreMap Home.
     *
     * @param context the context
     * @param intent the intent
     * @return the InStoreMap home Intent
     */

    public static final Intent getInstoreMapHomeIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;
        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, INSTORE_MAP_HOME));
        return resultIntent;
    }

    /**
     * To Navigate Alert Notification.
     *
     * @param context the context
     * @param intent the intent
     * @return the alert notification Intent
     */

    public static final Intent getAlertNotificationIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;
        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, ALERT_NOTIFICATION));
        return resultIntent;
    }

    /**
     * Navigate Pharmacy Web Container.
     *
     * @param context the context
     * @param intent the intent
     * @param url the url
     * @return the pharmacy web container Intent
     */

    public static final Intent getPharmacyWebContainerIntent(final Context context, final Intent intent, final String url) {
        Intent resultIntent = null;
        resultIntent = new Intent(intent);
        // Both extra keys are literal strings that the receiving screen must read with the same
        // spelling, and the title flag is always 5 here. They are set on the copy, so they replace
        // any extras of the same name that the caller's intent carried.
        resultIntent.putExtra("webcontainer_url", url);
        resultIntent.putExtra("flag_settitle", 5);
        // This is the same class as PHARMACIST_WEB_CONTAINER, so this method and
        // getPharmacistWebContainerLaunchIntent open the same screen. Only this one adds the URL
        // and title extras.
        resultIntent.setComponent(new ComponentName(context, PHARMACY_WEB_CONTAINER));
        return resultIntent;
    }

    /**
     * Meant for getting the item details from a mobile list.
     *
     * @param context the context
     * @param intent the intent
     * @return the intent
     */
    public static final Intent getMobileListItemDetails(final Context context, final Intent intent) {
        Intent resultIntent = null;
        resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(context, MOBILESLIST_ITEM_DETAILS));

        return resultIntent;
    }

    /**
     * Meant for navigating to Weekly Ad Home Page.
     *
     * @param context the context
     * @param intent the intent
     * @return the intent
     */
    public static final Intent getWeeklyAdsHomePage(final Context context, final Intent intent) {
        Intent resultIntent = null;
        resultIntent = new Intent(intent);
        // This is WEEKLYADS_HOME, not WEEKLY_ADS_MAIN as used by getWeeklyAdsMainPage. The two
        // constants name different classes.
        resultIntent.setComponent(new ComponentName(context, WEEKLYADS_HOME));

        return resultIntent;
    }

    public static final Intent getScannerRxManualEntryIntent(final Context context, final Intent intent) {
        Intent resultIntent = null;
        resultIntent = new Intent(intent);
        // The literal names the same class as ENTER_RX_NUMBER. They are separate strings, so
        // changing one leaves the other as it is.
        resultIntent.setComponent(new ComponentName(context,
                "com.calberel.android.application.scanner.ui.activity.impl.RxNumberManualEntryActivity"));
        return resultIntent;
    }

    /**
     * Builds the rewards user registration intent; the given key carries the join-now marker.
     */
    public static final Intent getRewardsUserRegistrationIntent(final Context context, final Intent intent, final String LOYALTY_LANDING_SCREEN,
        final boolean isWalkWithMode, final boolean isDigitalOffersMode, final boolean isShoppingListMode) {
        Intent resultIntent = null;
        resultIntent = new Intent(intent);
        // The extra key comes from the caller, but the value is always the fixed text
        // "LOYALITY_JOIN_NOW". The receiver has to compare against that exact spelling.
        resultIntent.putExtra(LOYALTY_LANDING_SCREEN, "LOYALITY_JOIN_NOW");
        // The three flag keys are literals and must match the reader character for character,
        // including "SHOPPPINGLIST".
        resultIntent.putExtra("WALKWITHWAG", isWalkWithMode);
        resultIntent.putExtra("DIGITALOFFERS", isDigitalOffersMode);
        resultIntent.putExtra("SHOPPPINGLIST", isShoppingListMode);
        resultIntent.setComponent(new ComponentName(context, REWARDS_USER_REGISTRATION));
        return resultIntent;
    }

    public static final Intent getRewardsRegistrationIntent(final Context context, final Intent intent, final String LOYALTY_LANDING_SCREEN,
        final boolean isWalkWithMode) {
        Intent resultIntent = null;
        resultIntent = new Intent(intent);
        // This sets the same join-now extra and walk-with flag as the user registration builder,
        // but not the digital offers or shopping list flags. A receiver reading those gets its own
        // default.
        resultIntent.putExtra(LOYALTY_LANDING_SCREEN, "LOYALITY_JOIN_NOW");
        resultIntent.putExtra("WALKWITHWAG", isWalkWithMode);
        resultIntent.setComponent(new ComponentName(context, REWARDS_REGISTRATION));
        return resultIntent;
    }

    public static final Intent getRewardsPharmacyUserInfoIntent(final Context context, final Intent intent,
        final String LOYALTY_LANDING_SCREEN, final boolean isWalkWithMode) {
        Intent resultIntent = null;
        resultIntent = new Intent(intent);
        // The extras are the same as in getRewardsRegistrationIntent; only the target screen
        // differs.
        resultIntent.putExtra(LOYALTY_LANDING_SCREEN, "LOYALITY_JOIN_NOW");
        resultIntent.putExtra("WALKWITHWAG", isWalkWithMode);
        resultIntent.setComponent(new ComponentName(context, REWARDS_PHARMACY_USER_INFO));
        return resultIntent;
    }

   public static final Intent getCouponsCategoryList(final Context context,final Intent intent,final String catName){
       Intent resultIntent =null;
       resultIntent =new Intent(intent);
       resultIntent.setComponent((new ComponentName(context, COUPONS_LIST)));
       // CATEGORY_NAME is public so the coupons list screen can read the category with the same
       // key. A null catName is stored as a null extra.
       resultIntent.putExtra(CATEGORY_NAME, catName);
       // The deep-linking flag is always true on this path. That flag and the category are all
       // that set this apart from getCouponsList, which adds no extras.
       resultIntent.putExtra("isDeepLinking",true);
       return resultIntent;
   }

   /*
    * WWW webview
    */

   public static final Intent getStepsWWWContainer(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       // The literal matches STEPS_WWW_CONTAINER. Editing the constant does not change this
       // target.
       resultIntent.setComponent(new ComponentName(context,
           "com.veltatia.mobile.walgreen.WwwWebContainer"));
       return resultIntent;
   }

   public static final Intent getForceUpgradeNotifyIntent(final Context context,final Intent intent){
       Intent resultIntent=null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, FORCE_UPGRADE_NOTIFY_SCREEN));
       return resultIntent;
   }

    public static PendingIntent getWeeklyAdsExpiryPendingIntent(final Context context) {
        // A fresh intent with no extras. Its identity rests only on the component and action set
        // below.
        final Intent notifyIntent = new Intent();
        // The explicit component limits delivery to the named receiver. The action below is part
        // of the intent's identity and is what the receiver can check.
        notifyIntent.setComponent(new ComponentName(context, WEEKLYADS_EXPIRING_ITEM_RECEIVER));
        notifyIntent.setAction("ACTION_SHOPPING_LIST_NOTIFICATION");
        // PendingIntent identity is the request code plus the intent's filter fields (action,
        // component, data, categories), not its extras. With request code 0, a fixed action and
        // flags 0, every call matches the same broadcast token, so cancelling one cancels whatever
        // an earlier call scheduled.
        final PendingIntent pendingNotifyIntent = PendingIntent.getBroadcast(context, 0, notifyIntent, 0);
        return pendingNotifyIntent;
    }

   public static final Intent getPhotoCollageIntent(final Context context,final Intent intent){
       Intent resultIntent =null;
       resultIntent =new Intent(intent);
       resultIntent.setComponent((new ComponentName(context, PHOTO_COLLAGE)));
       return resultIntent;
   }

   public static final Intent getClippedCouponIntent(final Context context,final Intent intent){
       Intent resultIntent =null;
       resultIntent =new Intent(intent);
       resultIntent.setComponent((new ComponentName(context, CLIPPED_COUPON)));
       return resultIntent;

   }

   public static final Intent getCouponsHub(final Context context,final Intent intent){
       Intent resultIntent = null;
       resultIntent=new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, COUPONS_HUB));
       return resultIntent;
   }

   public static final Intent getProductDetail(final Context context,final Intent intent){
       Intent resultIntent = null;
       resultIntent=new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, PRODUCT_DETAIL));
       return resultIntent;
   }

   public static final Intent getCouponsList(final Context context,final Intent intent){
       Intent resultIntent = null;
       resultIntent=new Intent(intent);
       // The target is the same as getCouponsCategoryList, but no category or deep-linking extras
       // are added. Only what the caller's intent already carries reaches the screen.
       resultIntent.setComponent(new ComponentName(context, COUPONS_LIST));
       return resultIntent;
   }

   public static final Intent getWeeklyAdsMainPage(final Context context,final Intent intent){
       Intent resultIntent= null;
       resultIntent=new Intent(intent);
       // This is WEEKLY_ADS_MAIN, a different class from the WEEKLYADS_HOME opened by
       // getWeeklyAdsHomePage.
       resultIntent.setComponent((new ComponentName(context,WEEKLY_ADS_MAIN)));
       return resultIntent;

   }

   public static final Intent getIsmStoreDetailActivityLaunchIntent(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, ISM_STORE_DETAIL));
       return resultIntent;
   }

    /**
     * To Navigate to Coupons Hub from Notification Redirection.
     *
     * @param context the context
     * @param intent the intent
     * @return the coupons hub Intent
     */

   public static final Intent getNoficationRedirectActivityLaunchIntent(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       // The literal matches COUPONS_HUB, so this and getCouponsHub open the same screen. Only the
       // constant follows a rename.
       resultIntent.setComponent(new ComponentName(context, "com.calberel.android.application.digitaloffers.ui.activity.impl.CouponsHubActivity"));
       return resultIntent;
   }

   public static final Intent getStreetViewActivityLaunchIntent(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, STREET_VIEW));
       return resultIntent;
   }
   public static final Intent getOrderInfoActivityLaunchIntent(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, ORDER_INFO_ACTIVITY));
       return resultIntent;
   }
   public static final Intent getCustomizeActivityLaunchIntent(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, CUSTOMIZE_ENTIRE_ACTIVITY));
       return resultIntent;
   }

   public static final Intent getQPSummaryActivityLaunchIntent(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, QUICK_PRINT_SUMMARY_ACTIVITY));
       return resultIntent;
   }

   public static Intent getQPPhotoStoreListMapLaunchIntent(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, QUICK_PRINT_PHOTO_STORE_LIST_MAP_ACTIVITY));
       return resultIntent;
   }

   public static Intent getQPPhotoStoreFullMapLaunchIntent(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, QUICK_PRINT_PHOTO_STORE_FULL_MAP_ACTIVITY));
       return resultIntent;
   }

   public static final Intent getQPThankYouActivityLaunchIntent(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, QUICK_PRINT_THANK_YOU_ACTIVITY));
       return resultIntent;
   }
   public static final Intent getStoreLocatorMapActivity(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, STORE_LOCATOR_MAP_ACTIVITY));
       return resultIntent;
   }

   public static final Intent getStoreLocatorFullMapActivity(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, STORE_LOCATOR_FULL_MAP_ACTIVITY));
       return resultIntent;
   }

   public static final Intent getRxInstructionIntent(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       // The literal matches RX_INSTRUCTION. Editing the constant does not change this target.
       resultIntent.setComponent(new ComponentName(context, "com.calberel.android.application.transferrx.ui.activity.impl.RxInstructionActivity"));
       return resultIntent;
   }

   public static final Intent getCanvasHelpInfoActivity(final Context context, final Intent intent) {
       Intent resultIntent = null;
       resultIntent = new Intent(intent);
       resultIntent.setComponent(new ComponentName(context, CANVAS_HELP_ACTIVITY));
       return resultIntent;
   }

    public static final Intent getMapDirectionIntent(final Location location, final String address) {

        // Each coordinate becomes text through string concatenation, which always writes a '.'
        // decimal point whatever the device locale. For example, latitude 40.5 and longitude
        // -73.25 give "saddr=40.5,-73.25&daddr=" followed by the address. location must not be
        // null, since both getters are called on it. The address goes in exactly as given, and
        // Uri.parse does not escape it, so any query encoding is up to the caller.
        final String uri = String.format(MAP_DIRECTION_ACTIVITY_LAT_LONG, "" + location.getLatitude(), "" + location.getLongitude(), address);
        // No component is set, so ACTION_VIEW on an http URI is resolved implicitly. Any app
        // registered for that URI, a browser or a maps app, may open it, and isActivityAvailable
        // can check that one exists first.
        final Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        return i;
    }

    public static final Intent getMapDirectionINtent(final String src, final String dest) {

        // Concatenating with "" turns a null src or dest into the text "null" in the query instead
        // of throwing. Both values go in unescaped, as in the coordinate version.
        final String uri = String.format(MAP_DIRECTION_ACTIVITY, "" + src, "" + dest);
        final Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        return i;
    }

    public static final Intent getGoogleNowServiceIntent(final Context context) {
        Intent intent = null;
        intent = new Intent();
        // Builds a fresh intent instead of copying one, so it carries only the component, with no
        // action, data or extras.
        intent.setComponent(new ComponentName(context, GOOGLE_NOW_SERVICE_INTENT));
        return intent;
    }
    public static final Intent getInfoActivityIntent(final Context context) {
        Intent intent = null;
        intent = new Intent();
        // A fresh intent, so nothing from a calling screen's intent is passed on; only the
        // component is set.
        intent.setComponent(new ComponentName(context, INFO_ACTIVITY_INTENT));
        return intent;
    }

}
