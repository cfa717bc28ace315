/*
 * Static helpers shared by the rewards screens. They cover keyboard control, display formatting of
 * phone and card numbers, and navigation that picks a rewards screen by whether a card is stored.
 * They also build the dialog, key, editor and date listeners that those screens attach.
 * validateLoyaltyUser is the central path: it checks the login barcode data, saves it through
 * RewardsBarcodeGeneratorManager, and sends the user to the pre-signup flow or the loyalty card
 * view. Most navigation helpers start an intent with FLAG_ACTIVITY_CLEAR_TOP and then finish the
 * calling activity, so callers should do no further UI work afterwards. The only shared state is
 * the static rewardsPresignupDialog.
 */
package com.calberel.android.application.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginErrorCode;
import com.calberel.android.application.rewards.bl.NotificationService;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsAccountActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsPreSignupLandingActivity;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsConstants;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsPresignupDialog;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsFragment;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsAccountActivityHelper;
import com.calberel.android.application.rewards.ui.listener.RewardsDateUpdateListener;
import com.calberel.connector.R;

import java.util.Date;
import java.util.HashMap;

public class RewardsCommon {
    private static final String TAG = RewardsCommon.class.getSimpleName();
    /**
     * Holds the last dialog built by loadPresignupLoayalityScreen; each call overwrites the
     * reference without dismissing an earlier dialog.
     */
    public static RewardsPresignupDialog rewardsPresignupDialog;

    public static void hideSoftKeyboard(Context context, IBinder binder) {
        // Flags 0 asks for an unconditional hide of the keyboard attached to the window that owns
        // the given token.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(binder, 0);
    }

    public static void showSoftKeyboard(Context context, View v) {
        // The input method normally acts on this request only when v can take input and has focus.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(v, 0);
    }

    public static void rewardsBarcodeValidation(Activity activity,
            AuthenticatedUser authenticatedUser){
        // The login response must be non-null. Passing false as fromLoyaltyHomeScreen means the
        // activity is finished on the paths in validateLoyaltyUser that check that flag.
        BarcodeDetails newBarcode = authenticatedUser.getLoginResponse().getBarcodeDetails();
        String userMemberId = authenticatedUser.getLoginResponse().getLoyaltyMemId();
        validateLoyaltyUser(activity, newBarcode, userMemberId, false);
    }

    /**
     * Formatting of Phone Number
     */
    public static String getPhoneNumberUI(String stringPhone) {
        // Dashes are stripped first, so "555-123-4567" becomes "5551234567" before the parentheses
        // and dash are inserted.
        stringPhone = stringPhone.replace("-", "");
        StringBuilder builder = new StringBuilder(stringPhone);
        // Each insert index counts the characters added before it: "(5551234567" becomes "(555)
        // 1234567", then "(555) 123-4567". Input of fewer than 6 digits makes an insert index
        // exceed the length and throws StringIndexOutOfBoundsException.
        builder.insert(0, "(").insert(4, ") ").insert(9, "-");
        return builder.toString();
    }

    /**
     * Formatting of Rewards Card Number
     */
    public static String getRewardNumberUI(String stringRewardNumber) {
        StringBuffer rewardNumBuffer = new StringBuffer();
        // Only a non-null 13-character value is formatted; any other input, including null,
        // returns an empty string.
        if (stringRewardNumber != null && stringRewardNumber.length() == 13) {
            rewardNumBuffer = rewardNumBuffer.append(stringRewardNumber);
            // The second index includes the first inserted space: "1234567890123" becomes "1234
            // 567890123", then "1234 5678 90123".
            rewardNumBuffer.insert(4, " ").insert(9, " ");
        }
        return rewardNumBuffer.toString();
    }
    
    
    
/**
 * Description: navigation to Rewards Launch depending on DB Card Present.
 *              1) if DB card exists - navigates to My Card
 *              2) if DB card is not Stored - navigates to Rewards Launch Screen
 *  
 *
 * @param activity
 *
 */ 
    public static void goToRewardsLanding(final Activity activity) {
        // A stored card skips the landing flow entirely and opens the account screen, which also
        // finishes this activity.
        if (RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication()))
        {
            goToAccountActivityScreen(activity);
        } else
        {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The landing intent is built from an empty intent so the CLEAR_TOP flag set here is
            // carried into it.
            intent = LaunchIntentManager.getLoyaltyLandingIntent(activity, intent);
            activity.startActivity(intent);
            activity.finish();
        }
    }
    /**
     * Description: navigation to Loyalty Presignup Screen. 
     * 1) if DB card exists - navigates to My Card Screen. 
     * 2) if DB card is not Stored - navigates to Presignup Screen
     * @param activity
     */
    public static void goToPreSignupLanding(final Activity activity) {
        if (RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication())) {
            goToAccountActivityScreen(activity);
        } else {
            // Unlike the rewards landing, the pre-signup screen is targeted by its class directly
            // rather than through LaunchIntentManager.
            Intent intent = new Intent(activity, RewardsPreSignupLandingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static void goToAccountActivityScreen(final Activity activity) {
        Intent intent = RewardsAccountActivityHelper.getLaunchIntent(activity);
        // setFlags replaces any flags the helper's intent already had with CLEAR_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /*
     * Inflating the RewardsPresignupDialog in Loyalty Presignup Screen
     */
    public static RewardsPresignupDialog loadPresignupLoayalityScreen(final Activity activity,
            final int theme, final int layoutId, final int criteria, final boolean isCancelable,
            final View.OnClickListener onSuccessClickListener) {

        // The dialog is shown at once and also kept in the static field, so other code can reach
        // the same instance after this returns.
        rewardsPresignupDialog = new RewardsPresignupDialog(activity, theme, layoutId, criteria,
                isCancelable);
        rewardsPresignupDialog.show();
        return rewardsPresignupDialog;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Returns the top of the visible display frame, which is the area covered by the status
        // bar. It reads zero or a stale value if called before the window has been laid out.
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Validates the barcode details of the login response.
     * returns true if all barcode fields are present, otherwise false.
     */
    public static boolean hasValidBarCodeInfo(BarcodeDetails barcodeDetails) {

        // barcodeDetails must be non-null. All five fields must be non-empty; one null or empty
        // field makes the whole record invalid.
        if (TextUtils.isEmpty(barcodeDetails.getBarcodeType())
                || TextUtils.isEmpty(barcodeDetails.getBarcodeVersion())
                || TextUtils.isEmpty(barcodeDetails.getIssuerInd())
                || TextUtils.isEmpty(barcodeDetails.getLoyaltyCardNumber())
                || TextUtils.isEmpty(barcodeDetails.getCardTypeIndicator())) {
            return false;
        }
        return true;
    }

    public static void validateLoyaltyUser(Activity activity,
            BarcodeDetails barcodeDetails, String loyaltyMemId, boolean fromLoyaltyHomeScreen) {
        // barcodeDetails may be null
        if (barcodeDetails!=null && hasValidBarCodeInfo(barcodeDetails)) {
            // Branch one, a complete barcode: details are saved only when none are stored yet, so
            // an existing card is never overwritten by a later login.
            if(!RewardsBarcodeGeneratorManager.hasStoredRewardsBarcodeDetails(activity.getApplication(), false)){
                RewardsBarcodeGeneratorManager.saveRewardsCardDetails(
                        activity.getApplication(), barcodeDetails, loyaltyMemId, RewardsPreSignupController.instance(
                                activity.getApplication()).isPreSignUpPeriod());
            }
            // During the pre-signup period the controller decides the next screen and gets the
            // account intent as its destination; otherwise the card view opens directly.
            if (RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod()){
                Intent rewardsAccountActivityIntent = RewardsAccountActivityHelper.getLaunchIntent(activity);
                RewardsPreSignupController.instance(activity.getApplication()).showNextScreen(activity, rewardsAccountActivityIntent);
            }else{
                RewardsActivateManager.viewLoyaltyCard(activity);
            }
            // Callers from the loyalty home screen keep their activity alive so the user can
            // return to it.
            if (!fromLoyaltyHomeScreen) {
                activity.finish();
            }
        }else if (RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod()
                && !TextUtils.isEmpty(loyaltyMemId)) {
       
            // Branch two, pre-signup period with a member id but a missing or incomplete barcode:
            // the member id is saved with whatever barcode value arrived, possibly null. This path
            // never finishes the activity.
            RewardsBarcodeGeneratorManager.saveRewardsCardDetails(
                    activity.getApplication(), barcodeDetails, loyaltyMemId, RewardsPreSignupController.instance(
                            activity.getApplication()).isPreSignUpPeriod());
            Intent rewardsAccountActivityIntent = RewardsAccountActivityHelper.getLaunchIntent(activity);
            // This extra is set only on this path, so the account screen can tell that the user
            // arrived without a usable barcode.
            rewardsAccountActivityIntent.putExtra("TrackRewardsDays", true);
            RewardsPreSignupController.instance(activity.getApplication()).showNextScreen(activity, rewardsAccountActivityIntent);
        }else {
            // Branch three, outside pre-signup with no usable barcode: loyaltyMemId must be
            // non-null here. Both outcomes open the card view; only a case-insensitive match with
            // the stored id also finishes a non-home caller.
            String loyaltyMemberId = RewardsBarcodeGeneratorManager.getRewardsMemberId(activity.getApplication());
            if (loyaltyMemId.equalsIgnoreCase(loyaltyMemberId)) {
                // 1) Stored member id same as login MEM_ID - Navigate to "MyCard" Screen.
                RewardsActivateManager.viewLoyaltyCard(activity);
                if (!fromLoyaltyHomeScreen) {
                    activity.finish();
                }
            } else {
                // 2) Stored member id different from login MEM_ID - Navigate "MyCard" screen.
                RewardsActivateManager.viewLoyaltyCard(activity);
            }
        }
           
    }

    public static void trackLoyaltyId(String loyaltyMemId, Application application) {
        HashMap<String, String> ltyMap = new HashMap<String, String>();
        // The member id is sent to analytics under the key "eVar1" through Common with an empty
        // page name resource.
        ltyMap.put("eVar1", loyaltyMemId);
        Common.updateOmniture(R.string.omnitureCodeEmptyString, null, ltyMap, null, null, application);
    }

    public static String getString(int resourcesID, Context context) {
        // A null context or an id of -1 yields an empty string instead of a resource lookup.
        return (context != null && resourcesID != -1) ? context.getResources().getString(resourcesID) : "";
    }

    /**
     * @param title
     *            Title for the alert, if null nothing is displayed in the
     *            alert title
     * @param message
     *            Current message displayed in the alert
     * @param isActivated
     *            whether the loyalty account is activated
     * @param isActivity
     *            identifier of the calling screen
     */

    public static void displayErrorAlert(final Activity activity, String title, String message,
            final boolean isActivated, final ActionBar actionBar, final String isActivity) {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // isActivity must be non-null, because the last test compares it even when
                // isActivated is false. Both reposition branches cast, so the activity must be a
                // RewardsAccountActivity there. ACCOUNT_ACTIVITY_FRAGMENT repositions even when
                // not activated, and any other combination goes home.
                if (isActivated && isActivity.equals("LOYALTY_ACCOUNT_ACTIVITY")) {
                    ((RewardsAccountActivity) activity).repositionToFirst(0);
                } else if (isActivated && isActivity.equals("LOYALTY_SETTINGS_ACTIVITY")) {
                    activity.finish();
                } else if ((isActivated && isActivity.equals("ACCOUNT_POINT_FRAGMENT"))
                        || isActivity.equals("ACCOUNT_ACTIVITY_FRAGMENT")) {
                    ((RewardsAccountActivity) activity).repositionToFirst(0);
                } else {
                    Common.goToHome(activity);
                }
            }
        };
        String postiveBtnName = activity.getString(R.string.common_ui_button_OK);
        // The alert has only an OK button, so every dismissal through it runs the navigation
        // above.
        Alert.showAlert(activity, title, message, postiveBtnName, onClickListener, null, null);
    }

    /**
     * To display custom alert for Phone Number TextView
     * 
     * @param activity
     * @param phoneTxt
     */

    public static void customAlertForPhone(final Activity activity, final TextView phoneTxt) {

        // Each item in the resource array becomes a choice. Picking item X sets the text view to
        // "X Number" and closes the list.
        final String[] items = activity.getResources().getStringArray(R.array.custom_alert_for_phone);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.make_selection_txt));
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                String name = items[item].toString();
                phoneTxt.setText(name + " Number");
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * @param context
     *            Extends an already started Transfer Rx Session
     */
    public static void validateRxSession(final Context context) {
        long sessionStartTime = CalberelSharedPreferenceManager.getTransferRxSessionTime(context,
                "TransferRxSessionTime");
        long currentTime = System.currentTimeMillis();

        // add 5 minutes to current time for the new RX session end
        long endSessionTime = currentTime + RewardsConstants.RX_SESSION_EXPIRY_TIME;

        // Integer division truncates, so 300.9 seconds since the start still counts as 300 and
        // extends the session. At 301 seconds or more nothing is changed and the session is left
        // to lapse.
        long diffInSecond = (currentTime - sessionStartTime) / 1000;
        long sessionTimeInSecond = 300; // Default session value
        if (diffInSecond <= sessionTimeInSecond) {
            // The old time is removed before the new end time is stored, so one key holds only the
            // latest end time. The service is then restarted so its schedule uses that new end
            // time.
            CalberelSharedPreferenceManager.removeTransferRxSessionTime(context,
                    "TransferRxSessionTime");
            CalberelSharedPreferenceManager.storeTransferRxSessionTime(endSessionTime, context,
                    "TransferRxSessionTime");

            // Start the service again to reschedule the RX session time
            NotificationService.getInstance(context).startRxSession(endSessionTime);
        }
    }

    /**
     * Keyboard action listener
     * 
     * @param context
     *            used to validate the Transfer Rx Session
     */

    public static TextView.OnEditorActionListener getActionListener(final Context context) {
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Check Transfer Rx Session Validation
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    validateRxSession(context);
                }
                // Returning false leaves the action unconsumed, so the normal Done or Next
                // handling still runs after the session check.
                return false;
            }
        };
        return editorActionListener;
    }

    /**
     * @param parseMobileText
     *            Mobile text parsed after barcode scanner
     */

    public static String parseValidMobileText(String parseMobileText) {
        // Text that already contains " #:" comes back unchanged; otherwise the marker is appended
        // once.
        if (parseMobileText == null || !parseMobileText.contains(" #:"))
            parseMobileText += " #:";

        return parseMobileText;
    }

    /**
     * @param maxLength
     *            set restricting length
     * @return InputFilter to restrict max EditText
     */
    public static InputFilter[] getInputFilterArray(int maxLength) {

        InputFilter[] filterArray = new InputFilter[1];
        // A one-element array holding a length filter, suitable for TextView.setFilters; that call
        // replaces any filters the view already has.
        filterArray[0] = new InputFilter.LengthFilter(maxLength);

        return filterArray;
    }

    /**
     * Modify DOB to server supportive format
     * 
     * @param dob
     * @return DOB string with '/' separators
     */
    public static String replaceDob(String dob) {
        // Every dash is replaced, so "01-15-1990" becomes "01/15/1990"; the field order is left as
        // given.
        return dob.replace("-", "/");
    }

    /**
     * To get the Date-Picker listener for loyalty account screen
     * 
     * @param dateUpdateListener
     * @return DatePickerDialog.OnDateSetListener with processed data
     */
    public static DatePickerDialog.OnDateSetListener getDateSetListener(final RewardsDateUpdateListener dateUpdateListener) {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            private boolean isFirstOnClick = false;

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The deprecated Date constructor counts years from 1900 and months from 0,
                // matching the picker's month. For example, 1990, 4, 15 becomes Date(90, 4, 15),
                // which is 15 May 1990 in the default time zone.
                Date selectedDate = new Date(year - 1900, monthOfYear, dayOfMonth);
                dateUpdateListener.updateDate(selectedDate);
            }
        };
        return dateSetListener;
    }

    /**
     * Description : Common key listener to handle the back button press
     * for Rewards Spinner of some supporting Android devices.
     * 
     * 
     * @param activity
     * @param rewardsFragment
     *            boolean - isBackButtonEnabled
     * @return The OnKeyListener to handle the Spinner keys
     */
    public static DialogInterface.OnKeyListener getSpinnerKeyListener(final Activity activity, final RewardsFragment rewardsFragment,
            final boolean isBackButtonEnabled) {
        DialogInterface.OnKeyListener spinnerKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The listener's return value tells the dialog whether the key was handled. It
                // starts true so a first-press search key and the back press both count as
                // handled.
                boolean isPressKey = true;
                // A first press of the search key is swallowed so it cannot trigger search while
                // the spinner is open; repeated search presses fall through to the activity.
                if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
                    // search key is consumed
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the back key-down dismisses and navigates; the matching key-up falls to
                    // the last branch and goes to activity.onKeyUp.
                    dialog.dismiss();
                    navigateToBack(activity, rewardsFragment, isBackButtonEnabled);
                } else {
                    // Other keys are forwarded to the activity's own handlers so its key handling
                    // still works while the spinner dialog is open.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        isPressKey = activity.onKeyDown(keyCode, event);
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        isPressKey = activity.onKeyUp(keyCode, event);
                    } else {
                        isPressKey = false;
                    }
                }
                return isPressKey;
            }
        };
        return spinnerKeyListener;
    }

    /**
     * Description : Common goto Back or Home activity for fragment.
     * 
     * @param activity
     * @param rewardsFragment
     *            boolean - isBackButtonEnabled
     * 
     */
    public static void navigateToBack(Activity activity, RewardsFragment rewardsFragment, boolean isBackButtonEnabled) {
        // The fragment first tries its own back history. Home opens only when the fragment had
        // nothing to go back to and the back button is not enabled.
        boolean historyFlag = rewardsFragment.backHistory();
        if (!historyFlag && !isBackButtonEnabled) {
            Common.goToHome(activity);
        }
    }

    /**
     * Login Failure error alert for Auto_Login
     * 
     * @param errorCodeExceptoion
     */

    public static void onAutoLoginFailure(final Activity activity, String errorCodeExceptoion) {

        final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(activity);
        // The exception code is turned into a handler Message, which the handler uses to show the
        // error along with the retry listener.
        Message msg = LoginErrorCode.getErrorMessage(errorCodeExceptoion, activity.getApplication());

        DialogInterface.OnClickListener destroyAndLoginClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Clicking the alert closes it and starts a fresh login from this activity.
                    LoginRequestData loginData = new LoginRequestData(true, false, true);
                    WagConnectAppLoginManager.doLogin(activity, false, loginData, null);
                } catch (WagLoginException ex) {
                }

            }
        };
        autoLoginHandler.sendLoginHandlerErrorMessage(msg, destroyAndLoginClickListener);
        // The failed auto-login is recorded for analytics right after the error is queued, without
        // waiting for the user.
        LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(activity.getApplication());
    }

    /**
     * 
     * @param activity
     * @return kill switch listener for OK
     */
    public static DialogInterface.OnClickListener killSwitchAlertOnClickListener(final Activity activity) {

        DialogInterface.OnClickListener killSwitchOnClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent;
                // With a stored card, RewardsController decides the next screen on the way to the
                // account screen; without one, the home screen opens directly.
                if (RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication()))
                {
                    intent = RewardsAccountActivityHelper.getLaunchIntent(activity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    RewardsController.getInstance().showNextScreen(activity, intent);
                } else
                {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent = LaunchIntentManager.getHomeLaunchIntent(activity, intent);
                    activity.startActivity(intent);
                }
                // Runs on both paths, so the screen that showed the kill-switch alert never stays
                // on the back stack.
                activity.finish();
            }
        };
        return killSwitchOnClickListener;
    }

    /**
     * To print the Log for exception related rewards module
     * 
     * @param tag
     * @param errorMessage
     */
    public static void printExceptionLog(String tag, String errorMessage) {
        if (Common.DEBUG)
            Log.e(tag, "" + errorMessage);
    }

    public static void decideNavigationForDO(Activity activity) {

        Intent intent = new Intent();
        // CLEAR_TOP and the FROM_REWARDS extra are set once here and reach every target built from
        // this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RewardsConstants.FROM_REWARDS, true);

        String screenName = CalberelSharedPreferenceManager.getStringValue(
                activity.getApplication(), RewardsConstants.DO_SCREEN_NAME);

        // With no saved screen name nothing happens, and the calling activity stays open.
        if (screenName != null) {

            if (screenName.equals(RewardsConstants.DO_CLIPPED_SCREEN)) {
                intent = LaunchIntentManager.getClippedCouponIntent(
                        activity, intent);
                activity.startActivity(intent);

            } else if (screenName
                    .equals(RewardsConstants.DO_COUPONS_HUB_SCREEN)) {
                // setFlags replaces the earlier flags, so the coupons hub gets CLEAR_TOP plus
                // SINGLE_TOP; SINGLE_TOP reuses the hub if it is already on top.
                intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                intent = LaunchIntentManager
                        .getCouponsHub(activity, intent);

                activity.startActivity(intent);

            } else if (screenName
                    .equals(RewardsConstants.DO_PRODUCT_DETAIL_SCREEN)) {
                intent = LaunchIntentManager.getProductDetail(activity,
                        intent);

                activity.startActivity(intent);

            } else if (screenName
                    .equals(RewardsConstants.DO_COUPONS_LIST_SCREEN)) {
                intent = LaunchIntentManager.getCouponsList(activity, intent);

                activity.startActivity(intent);

            } else if (screenName
                    .equals(RewardsConstants.DO_WEEKLY_ADS_MAIN_SCREEN)) {

                intent = LaunchIntentManager.getWeeklyAdsMainPage(activity,
                        intent);

                activity.startActivity(intent);

            } else if (screenName
                    .equals(RewardsConstants.HOME_INSTOREMODE_LANDING_SCREEN)) {
                // This target starts nothing and only finishes, returning to whatever screen is
                // underneath.
                activity.finish();
            } else if (screenName.equals("NOTIFICATION_CATEGORY")) {
                intent = LaunchIntentManager.getHomeLaunchIntent(activity,
                        intent);
                activity.startActivity(intent);

            } else {
                // Any other non-null name falls back to the digital offer landing screen.
                Common.gotoDigitalOfferLanding(activity);
            }
        }
    }

}
