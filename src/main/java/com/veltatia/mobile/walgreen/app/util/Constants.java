/*
 * Holds the app's shared literal values in one final class of static fields. These are
 * intent-extra and preference key strings, folder names, dotted lookup keys and small integer
 * codes for screens, modes, results and messages, which other classes read by name. A static final
 * field set from a literal is a compile-time constant, so javac copies its value into every class
 * that uses it, and changing one means rebuilding those callers. Fields without final act as
 * process-wide mutable state that any class may assign and every other class then reads. Several
 * names hold equal values, so code that compares values cannot tell those names apart.
 */
package com.veltatia.mobile.walgreen.app.util;

/**
 * The class is final and declares no instance fields, so all access goes through the class name.
 */
public final class Constants {

	/**
	 * A leading dot marks a hidden entry on Android's Linux file system. Listings that skip
	 * dot-files therefore pass over ".calberel", ".walgreen" and the dotted card folders below,
	 * while names such as "walgreen_cache", "rx" and "pdf" stay visible.
	 */
	public static final String CALBEREL_FOLDER = ".calberel";
	public static final String MMAP_TYPE = "mmap_type";

	/**
	 * Same string as CALBEREL_HEADER.
	 */
	public static final String CALBEREL = "Calberel";
	public static final String CALBEREL_CACHE_FOLDER = "walgreen_cache";
	public static final String IMAGE_PREVIEW_CACHE_FOLDER = "image_preview_cache";
	public static final String WALGREEN_FOLDER = ".walgreen";
	public static final String RX_IMAGES_FOLDER = "rx";
	public static final String PDF_FOLDER = "pdf";
	public static final String PDF417_FOLDER = "pdf417";
	public static final String EDIT_TEXT_FOLDER = "EditText";
	/**
	 * The double-sided, folded and flat card groups each use a base, Preview, Customize and List
	 * folder name. All twelve names differ, so the folders never collide when created under one
	 * parent.
	 */
	public static final String DOUBLESIDED_CARD_DIR = ".DoubleSidedCard";
	public static final String DOUBLESIDED_CARD_PREVIEW_DIR = ".DoubleSidedCardTemplatePreview";
	public static final String DOUBLESIDED_CARD_TEMPLATE_CUSTOMIZE_DIR = ".DoubleSidedCardTemplateCustomize";
	public static final String DOUBLESIDED_CARD_LIST_DIR = ".DoubleSidedCardList";


	public static final String FOLDED_CARD_DIR = ".FoldedCard";
	public static final String FOLDED_CARD_PREVIEW_DIR = ".FoldedCardTemplatePreview";
	public static final String FOLDED_CARD_TEMPLATE_CUSTOMIZE_DIR = ".FoldedCardTemplateCustomize";
	public static final String FOLDED_CARD_LIST_DIR = ".FoldedCardList";
	public static final String FOLDED_CARD_MESSAGE = "foldedCardMessage";
	
	public static final String FLAT_CARD_DIR = ".FlatCard";
	public static final String FLAT_CARD_PREVIEW_DIR = ".FlatCardTemplatePreview";
	public static final String FLAT_CARD_TEMPLATE_CUSTOMIZE_DIR = ".FlatCardTemplateCustomize";
	public static final String FLAT_CARD_LIST_DIR = ".FlatCardList";
	
	/**
	 * PRISCRIPTION_NUMBER holds the same text as PRESCRIPTION_NUMBER further down, so both names
	 * read and write one key.
	 */
	public static final String PRISCRIPTION_NUMBER = "PrescriptionNumber";
	
	public static final String PHOTO_CARD_DIR = ".PhotoCard";
	public static final String PHOTO_CARD_FINAL_TEMPLATE_DIR = ".PhotoCardFinalTemplate";
	public static final String PHOTO_CARD_CAMERA_DIR = ".PhotoCardCameraImages";
	/**
	 * PHOTO_CARD_TEMPLATE_EDITED and CAPTURED_IMAGES_FOLDER_NAME hold the same text, so both refer
	 * to one folder name.
	 */
	public static final String PHOTO_CARD_TEMPLATE_EDITED = "CalberelPictures";
	public static final String PRINTWROTHY_ALBUM_NAME = "PrintWorthy";
	public static final String CALBEREL_HEADER = "Calberel";
	public static final String PHARMACIST_HEADER = "Meet Your Pharmacist";
	public static final String REFILL_FROM_ACC_HEADER ="Refill from Account";
	public static final String WEEKLY_AD_COUPON = "Weekly Ad Coupons";
	  /**
	   * MCOUPON_HOST is a bare host with no scheme or path, so it compares directly with the host
	   * part of a parsed URI, not with a whole URL string.
	   */
	  public static final String MCOUPON_HOST = "codebroker.mobi"; 
	  
	  public static final String DIGITALOFFER_TUTORIAL_DIR = ".DoTutorial";
	
	/**
	 * FLAG_PRODUCTION_BUILD is not final, so it is not inlined into callers. It starts true when
	 * the class initializes, and readers then see whatever the last assignment left.
	 */
	public static boolean FLAG_PRODUCTION_BUILD = true;

	/**
	 * The menu type values are 1, 2 and 3 for ONE, THREE and FIVE, not the counts in the names.
	 * FIVE_MENU_TYPE is 3, so callers must compare against the constant, never against a literal
	 * count.
	 */
	public static final int ONE_MENU_TYPE = 1;

	public static final int FIVE_MENU_TYPE = 3;

	public static final int THREE_MENU_TYPE = 2;

	/**
	 * WEEKLYAD_ITEM is 1, the same as FAVORITE_ITEM and ONE_MENU_TYPE. An int that may carry codes
	 * from more than one of these groups cannot tell them apart.
	 */
	public static final int WEEKLYAD_ITEM = 1;

	

	public static final String PROD_MOMENTUMMAP = "YOUR_MOMENTUMMAP_PROD_APP_ID";

	public static final String STAG_MOMENTUMMAP = "YOUR_MOMENTUMMAP_STAGING_APP_ID";

	public static final String MOMENTUMMAP_CLIENT_CODE = "YOUR_MOMENTUMMAP_CLIENT_CODE";

	/**
	 * These error codes are Strings, so they are matched with equals on text. AUTH_ERROR "100"
	 * never equals the int STORE_NULL_ERROR_CODE 100 unless one side is converted first.
	 */
	public static final String ERROR = "1000";
	public static final String AUTH_ERROR = "100";
	public static final String EMPTY = "";
	/**
	 * TRUE_STRING and FALSE_STRING match what Boolean.toString returns. Boolean.parseBoolean reads
	 * them back, ignores case, and gives false for any text other than "true", null included.
	 */
	public static final String TRUE_STRING = "true";
	public static final String FALSE_STRING = "false";
	
	/**
	 * Values shaped "Calberel.Section.Name", like this one and the later ones, are dotted key
	 * paths with no scheme or host. None of them can be opened as an address as it stands.
	 */
	public static final String GCM_NEW_USER_URL = "Calberel.APIService.GcmNewUserFlowUrl";
	public static final String GCM_NEW_USER_CLEAR_SOURCE_URL = "Calberel.Pharmacy.RxAction.ClearSource";

	/**
	 * An Intent action matches only on exact text, so the sender and the receiving filter must
	 * both use these same strings. They carry no package prefix.
	 */
	public static final String RX_SESSION_ACTION = "ACTION_RX_SESSION";
	public static final String NOTIFICATION_ACTION = "ACTION_NOTIFICATION";
	public static final String SHOPPING_LIST_EXPIRY_NOTIFICATION_ACTION = "ACTION_SHOPPING_LIST_NOTIFICATION";
	public static final String LOCAL_NOTIFICATION_MSG_COUNT = "msg_count";
	public static final String Device_Reboot = "device_reboot";
	public static final String KEY_PHARMACY_STAFF_LOCATION = "pharmacy_staff_location";


	public static final String MODE_ERROR_CODE_123 = "ERRCODE123";
	public static final String MODE_SESSIONEXPIRY_ALERTS = "ALERTS_SESSION_EXPIRED";
	/**
	 * MODE_KEY holds "MODE_KEY" while mode holds "MODE". These are two separate keys, and a value
	 * put under one is not found under the other.
	 */
	public static final String	MODE_KEY					= "MODE_KEY";
	public static final String	MODE_KBA_MSG				= "MODE_KBA_MSG";
	public static final String	MODE_PHARMACY_HISTORY		= "PHARMACY_HISTORY";
	public static final String  MODE_PHARMACY_REFILL_MSG	= "PHARMACY_REFILL_SEC_MSG";
	public static final String  MODE_PHARMACY_HISTORY_INBOX = "PHARMACY_HISTORY_INBOX";
	public static final String	MODE_PHARMACY_HISTORY_GCM	= "PHARMACY_HISTORY_GCM";
	public static final String	MODE_PHARMACY_ACC			= "PHARMACY_ACC";
	public static final String MODE_PHARMACY_FAMILY_MEMBER = "PHARMACY_FAMILY_MEMBER";
	/**
	 * MK_HTTP_URL and URL_STRING both hold "url", and MK_HEADER_TITLE shares "title" with
	 * MOBILELIST_ITEM_TITLE. Each pair reads the same entry in one Bundle or JSON object.
	 */
	public static final String MK_HTTP_URL				= "url";
	public static final String MK_DEEP_LINK_URL			= "deeplink";
	public static final String MK_HEADER_TITLE			= "title";
	public static final String MK_IS_LOGIN				= "native_login_required";
	public static final String LOGIN					= "LOGIN";
	public static final String LOGIN_FROM				= "loginFrom";
	public static final String LIGHT_USER_REG_FLOW		= "non_br_user_reg";
	public static final String	MODE_PRE_LOYALITY		= "PRE_LOYALITY";
	public static final String PRODUCT_SEARCH = "ProductSearchActivity";
	
	
	public static final String GCM_NOTIFICATION_CORDOVA_HEADER = "Pharmacy";

	/**
	 * LOAD_URL_KEY and CONTAINER_URL_KEY are the same text, so either name reads an extra written
	 * with the other.
	 */
	public static final String LOAD_URL_KEY = "webcontainer_url";
	/**
	 * USER_NAME_KEY and SETTINGS_USERNAME both hold "username", so they address one preference or
	 * extra.
	 */
	public static final String USER_NAME_KEY = "username";

	// API user name and password
	public static final String USER_NAME = "YOUR_API_USER_NAME";
	public static final String PASSWORD = "YOUR_API_PASSWORD";

	public static final String SUBMIT_RXACTIVITY = "SubmitRxActivity";

	public static final String mode = "MODE";
	public static final String RXMIND_ME_TAG = "RxmindMe";

	public static final String isFromHome = "isFromHome";

	public static final String isFromInstoreMode = "isFromInstoreMode";

	public static final String TAG_RxConfirmation = "RxConfirmation";

	/**
	 * IN_STORE_NAME_KEY and ITEMS_VALUE_KEY both hold "name". IN_RETAILER_STORE_ID_KEY is the
	 * field name that appears inside INSTORE_MAPS_EMPTY_PINS_RESPOSNE.
	 */
	public static final String IN_STORE_NAME_KEY = "name";

	public static final String IN_RETAILER_STORE_ID_KEY = "retailer_store_id";

	public static final String WEEKLYADS_STORE_KEY = "WeeklyAdsStore";

	public static final String SELECTED_STORE = "SELECTED_STORE";

	public static final String IS_FROM_BLUBAR = "isFromBlueBar";

	public static final String IS_DEEP_LINKING = "isDeepLinking";

	public static final String IS_FROM_INSTOREMODE = "FromInStoreMode";

	/**
	 * DEVICE_INFO_VALUE and DEVICE_TYPE are "Android" with a capital letter, while DEV_INFO is
	 * lowercase. String equals is case-sensitive, so these values are not interchangeable.
	 */
	public static final String DEVICE_INFO_VALUE = "Android";
	public static final String APP_VERSION_KEY = "appVer";
	public static final String DEVICE_INFO_KEY = "deviceInfo";
	public static final String BRAND_NAME_KEY = "brandName";
	/**
	 * BRAND_NAME_WAG and WAG_STORE_TYPE_KEY both hold "WAG".
	 */
	public static final String BRAND_NAME_WAG = "WAG";
	/**
	 * FROM_KEY, keyFrom and MOBILELIST_ITEM_FROM all hold "From". LANDING_FROM_REWARDS is "FROM",
	 * which a case-sensitive lookup treats as a different key.
	 */
	public static final String FROM_KEY = "From";
	public static final String keyFrom = "From";
	public static final String keyScanFrom = "scanFrom";
	public static final String partnerId = "9";
	public static final String VERSION_NUMBER = "VERSION_NUMBER";

	/**
	 * The source codes run 0 to 3 for DUMMY, SCANNER, MANUAL_ENTRY and PRESCRIPTION_LIST.
	 * FROM_CONFIRM_SCREEN is 4 and FROM_GCM_NOTIFICATION is 5 further down.
	 */
	public static final int FROM_DUMMY = 0;
	public static final int FROM_SCANNER = 1;
	/**
	 * FROM_MANUAL_ENTRY has no final, so it is not a constant expression. It cannot be a switch
	 * case label, and any class may reassign it, which changes every comparison made against it.
	 */
	public static int FROM_MANUAL_ENTRY = 2;
	public static final int FROM_PRESCRIPTION_LIST = 3;

	/**
	 * The FLAG_TO_ values are EMMUNZATION 1, FAMIL_MEMBER 2, ORDER_PRINTS 3, SIGNUP 4,
	 * FALG_TO_PHARMACY 5 and FLAG_TO_HEALTH_INFO 0x0B, which is 11. All six differ.
	 */
	public static final int FLAG_TO_FAMIL_MEMBER = 2;

	public static final int FROM_CONFIRM_SCREEN = 4;

	public static final int FLAG_TO_ORDER_PRINTS = 3;

	public static final int FLAG_TO_EMMUNZATION = 1;

	public static final int FLAG_TO_SIGNUP = 4;

	public static final int FALG_TO_PHARMACY = 5;

	public static final int NO_INSTORES_FOUND = 2;

	public static final int SHOW_PREFERRED_STOREINFO = 8;

	public static final int SHOW_FINDSTORE_PAGE = 9;

	/**
	 * NON_FAVORITE_ITEM 0, FAVORITE_ITEM 1, PHARMACY_ITEM 2 and MANUAL_ITEM 3 are four distinct
	 * kinds, declared out of numeric order.
	 */
	public static final int NON_FAVORITE_ITEM = 0;

	public static final int FAVORITE_ITEM = 1;

	public static final int MANUAL_ITEM = 3;

	public static final int PHARMACY_ITEM = 2;
	public static final String IS_WEEKLY_ADS = "IS_WEEKLY_ADS";

	public static final String DIGITAL_OFFERS_NAVIGATION = "digital_offers_navigation";

	public static final String IS_FROM_CALBEREL_GALLERY = "is_from_calberel_gallery";
	public static final String IS_FROM_LOCAL_GALLERY = "is_from_local_gallery";
	public static final String IS_FROM_CAMERA = "is_from_camera";
	public static final String IS_FROM_QUICK_PRINT = "is_from_quick_print";
	public static final String IS_FROM_SOCIAL_PRINT = "is_from_socialprint";
	public static final String IS_FROM_FBCONNET = "is_from_fbconnect";
	public static final String IS_FROM_INSTAGRAM = "is_from_instagram";
	public static final String IS_FROM_BROWSE_EDIT = "is_from_browse_edit";
	public static final String IS_FROM_BROWSE_EDIT_IMAGEPREVIEW = "is_from_browse_edit_imagepreview";
	public static final String IS_FROM_CANVAS = "is_from_canvas";
	public static final String FROM_POSTERCANVAS = "is_from_posterandcanvas";
	public static final String IS_FROM_PUSHNOTIFICATION = "is_from_pushnotification";
	
	public static final String IS_FROM_SETTINGS = "is_from_settings";
	
	public static final String IS_TUTORIALSHOWN = "Tutorial_Page";

	public static final String STORE_NUMBER = "StoreNumber";

	public static final String STORE_STREET = "StoreStreet";

	public static final String STORE_DISTANCE = "StoreDistance";

	public static final String STORE_CITY = "StoreCity";

	public static final String STORE_CITY_ZIPALONE = "StoreCityZipAlone";

	public static final String STORE_PHONE = "StorePhone";

	public static final String STORE_POSTALCODE = "StorePostalCode";

	public static final String STORE_NAME = "StoreName";

	public static final String STORE_LATITUDE = "StoreLatitude";

	public static final String STORE_LONGITUDE = "StoreLongitude";

	/**
	 * STORE_MAP_NOT_AVAILABLE 4 and STORE_RETAILERID_NOT_AVAILABLE 5 have the same values as
	 * MAP_STORES_SEARCH and WALLET_STORES_SEARCH. STORE_MAP_DOWNLOADED 34 is one below
	 * MAP_STORAGE_FAILED 35.
	 */
	public static final int STORE_MAP_NOT_AVAILABLE = 4;

	public static final int STORE_RETAILERID_NOT_AVAILABLE = 5;

	public static final int STORE_MAP_DOWNLOADED = 34;
	public static final String ITEMS_NAME_KEY = "items";
	public static final String ITEMS_VALUE_KEY = "name";
	// COnnection Timeout 60 seconds
	public static final int CONNECTION_TIMEOUT = 60000;
	/**
	 * READ_TIMEOUT 90000 is one and a half times CONNECTION_TIMEOUT 60000, in the same unit.
	 * HttpURLConnection's setConnectTimeout and setReadTimeout take milliseconds, in which 90000
	 * is 90 seconds.
	 */
	public static final int READ_TIMEOUT = 90000;

	public static final int STOREMAP_REQUIRED_MEMORY_SIZE = 5;
	public static final String VENDOR_STORE_NO_KEY = "vendor_store_nbr";
	public static final String WAG_STORE_TYPE_KEY = "WAG";

	public static final String STORE_NAME_KEY = "STORE_NAME";
	public static final String RETAILER_STORE_ID_KEY = "RETAILER_STORE_ID";
	
	// para for mapping shopping list items to store map
	public static final String SELECTED_SHOPPING_LIST_ITEMS_TO_PLOT = "SelectedShoppingListItemsToPlot";

	/**
	 * LONGITUDE's key text is "lang". A pair joined with INSTOREMODE_LAT_LANG_SEPARATOR, for
	 * example "1.5:-2.25", splits back into two parts with String.split(":"), and any value that
	 * itself held a colon would split into more parts.
	 */
	public static final String LONGITUDE = "lang";

	public static final String LATITUDE = "lat";

	public static final String INSTOREMODE_LAT_LANG_SEPARATOR = ":";

	public static final String WAG_WEB_PADDING = "WAG_WEB_PADDING";
	public static final int WAG_WEB_PADDING_VALUE = 10;
	public static final String IS_SHOPPINGLIST_HINT_SHOWN = "shoppingListHint";
	public static final String ADAPTIVE_URL_STRING = "adaptiveurl";
	public static final String URL_STRING = "url";
	public static final String PROTOCOL_STRING = "protocol";


	/**
	 * This code and the seventeen other int codes above 2147483628 in this class, ending with
	 * NEW_GCM_REGISTRATION, take every value from 2147483629 to 2147483646 exactly once. That
	 * range lies just below Integer.MAX_VALUE, so none of them equals another code or any smaller
	 * code here.
	 */
	public static final int TERMS_OF_USE = 2147483637;

	public static final int PRIVACY_AND_SECURITY = 2147483638;

	public static final int NOTICE_OF_PRIVACY = 2147483639;

	public static final int PHARMACY_PLACE_ORDER = 2147483640;
	
	public static final int HEALTH_INFO = 2147483643;

	public static final int IMMUNIZATION_WEB = 2147483641;

	public static final int IMMUNIZATION_PHARMACY_USER = 2147483642;

	public static final String NEED_LOGIN = "need_login";

	public static final String HEADER_KEY = "header";
	public static final String SOURCE_KEY = "source";
	public static final String SOURCE_VALUE_WEBVIEW = "WebView";
	public static final String SOURCE_VALUE_NATIVE = "native";
	public static final String PRESCRIPTION_NUMBER = "PrescriptionNumber";

	public static final String SHOPPING_LIST_DATA_KEY = "shopping_list_data";
	public static final String STORE_DETAILS_INFO_KEY = "STORE_DETAILS_INFO";

	/**
	 * CALL_FROM_WEEKLYADS 0 and CALL_FROM_MENU 1 are the only two values in this group.
	 */
	public static final int CALL_FROM_WEEKLYADS = 0;

	public static final int CALL_FROM_MENU = 1;

	public static final String CONTAINER_URL_KEY = "webcontainer_url";

	public static final String IMMUNIZATION_MMTYPE = "immunizations";
	public static final String INSURANCE_MMTYPE = "insurance_scan";
	public static final String DRUG_INFO = "druginfo";
	public static final String STEP_MMTYPE = "walk";
	public static final String PHARMACY_MMAPTYPE = "pharmacychat";

	public static final String IS_SHOPPPINGLIST_MODE = "SHOPPPINGLIST";
	public static final String IS_WALK_WITH_WAG_MODE = "WALKWITHWAG";

	public static final String IS_SHOPPING_LIST = "IS_SHOPPING_LIST";
	
	/**
	 * UNKNOWN_ERROR is the only negative int in the class, so it cannot collide with any other
	 * code here.
	 */
	public static final int UNKNOWN_ERROR = -1;

	public static final String DEVICE_TOKEN = "device_token";
	public static final String DEVICE_TYPE = "Android";

	public static final String FORGOT_USERNAME_URL = "Calberel.LoginService.mweb_reset_username";
	public static final String LOGIN_RESET_PASSWORD = "Calberel.LoginService.mweb_reset_password";
	public static final String REWARDS_TNC_URL = "Calberel.Rewards.rewards_terms_and_condition";

	public static final String MWEB_ADAPTIVE_URL = "Calberel.APIService.AdaptiveBaseUrl";
	public static final String PHARMACY_CHAT_ADAPTIVE__APPENDING_URL = "Calberel.Pharmacy.PharmacyChat.PharmacyChatMMapAdaptiveUrl";
	public static final String MWEB_USAABLENET_URL = "Calberel.APIService.mweb_veltatia_base_url";

	public static final String PHARMACY_CHAT_LOGIN_JOIN_NOW_SERVICE_URL = "Calberel.Pharmacy.PharmacyChat.PharmacyChatLoginJoinNow";
	public static final String PHARMACY_CHAT_LOGIN_REDIRECTION_URL = "Calberel.Pharmacy.PharmacyChat.PharmacyChatRedirectionUrl";
	public static final String PHARMACY_CHAT_LOGIN_SERVICE_URL = "Calberel.Pharmacy.PharmacyChat.PharmacyChatLoginUrl";

	public static final String PHARMACY_HEALTHINFO_BASE_URL = "Calberel.APIService.HealthInfoURL";

	public static final String PHARMACY_HEALTHINFO_WEB_URL ="Calberel.Pharmacy.HealthInfoWebURL";
			
	public static final String PHARMACY_IMMUNIZATION_BASE_URL = "Calberel.APIService.VeltatiaBaseUrl";
	public static final String PHARMACY_IMMUNIZATION_WEB_URL ="Calberel.Pharmacy.ImmunizationWebURL";
	public static final String PHARMACY_IMMUNIZATION_PHARMACY_USER_URL ="Calberel.Pharmacy.ImmunizationPharmacyUserWebURL";

	public static final String INSURANCE_SCAN_REGISTRATION_URL = "Calberel.APIService.InsuranceScanRegistrationUrl";

	/**
	 * GET_ALBUMLIST through UPLOAD_PHOTOS_CALBEREL are the digit strings "10" to "14". As Strings
	 * they are matched with equals or String case labels, not with int comparison.
	 */
	public static final String GET_ALBUMLIST = "10";
	public static final String GET_SESSION = "11";
	public static final String CREATE_ALBUM = "12";
	public static final String UPLOAD_PHOTOS_FACEBOOK = "13";
	public static final String UPLOAD_PHOTOS_CALBEREL = "14";

	public static final int RESET_PASSWORD = 2147483645;
	public static final int RESET_USERNAME = 2147483631;
	public static final int REWARDS_TNC = 2147483630;

	public static final int PHARMACY_REFILL_URL = 2147483634;
	public static final int SHOP = 2147483636;
	public static final int FIND_CLINIC = 2147483635;
	public static final int AUTO_REORDER_MANAGER = 2147483629;

	public static final String FINDCLINIC_URL = "Calberel.APIService.FindClinicUrl";

	public static final int PHARMACY_CHAT_LOGIN = 2147483632;

	public static final int PHARMACY_CHAT_JOINNOW = 2147483633;

	/**
	 * The names ending in 2 hold dotted key strings, while the unsuffixed TERMS_OF_USE,
	 * PRIVACY_AND_SECURITY and NOTICE_OF_PRIVACY are int codes. The two kinds share only a name
	 * stem.
	 */
	public static final String TERMS_OF_USE2 = "Calberel.Settings.TermsOfUse";
	public static final String PRIVACY_AND_SECURITY2 = "Calberel.Settings.PrivacyAndSecurity";
	public static final String NOTICE_OF_PRIVACY2 = "Calberel.Settings.NoticeOfPrivacy";

	public static final String AUTO_REORDER_MANAGER_URL = "Calberel.AutoReorder";

	public static final String SHOP_URL = "Calberel.Shop.ShopLanding";

	public static final int LOGIN_SIGNUP = 2147483644;
	public static final String LOGIN_SIGNUP2 = "Calberel.LoginService.mweb_sign_up";

	public static final String HOME = "HOME";
	public static final String EMMUNIZATION = "EMMUNIZATION";
	public static final String LOGIN_TEXT = "LOG IN";
	public static final String LOGOUT_TEXT = "LOG OUT";
	public static final String SHOPPING_LIST_COUNT = "ShoppingListCount";

	/**
	 * WALLET_REQUEST_STORE 1 and WALLET_RESPONSE_STORE 2 are declared response first.
	 */
	public static final int WALLET_RESPONSE_STORE = 2;
	public static final int WALLET_REQUEST_STORE = 1;

	public static final String SHOP_LIST_RESPONSE = "shoplistresponse";
	public static final String ITEM_LIST = "ItemsList";
	public static final String SELECTED_POSITION = "selectedPosition";

	public static final String FLOOR_MAP_RESPONSE = "floormapresponse";

	/**
	 * This canned JSON has a top-level object with "name", "shopping_list_mapping_info" and
	 * "items". Its single item has an empty "name" and one section entry. The "items" and "name"
	 * keys match ITEMS_NAME_KEY and ITEMS_VALUE_KEY, and "retailer_store_id" matches
	 * IN_RETAILER_STORE_ID_KEY, so a parser built on those constants reads it.
	 */
	public static final String INSTORE_MAPS_EMPTY_PINS_RESPOSNE = "{\"name\":\"Calberel - Chicago Loop\", \"shopping_list_mapping_info\":\t{\"retailer_store_id\":\"2796\", \"timestamp\":\"2012-06-25T05:33:26-05:00\"}, \"items\":[{\"synonym_id\":\"0\",\"synonym_nm\":\"\",\"name\":\"\",\"sections\":[{\"item_location_id\":\"0\", \"map_location_id\":\"0\",\"item_sub_location_id\":\"0\",\"aisle\":\"Aisle 5\", \"section\":\"MID TEMP COOLERS\"}]}]}";

	/**
	 * 0x7FFFFFFE is 2147483646, one below Integer.MAX_VALUE. It ends the run of large codes that
	 * begins with TERMS_OF_USE.
	 */
	public static final int NEW_GCM_REGISTRATION = 0x7FFFFFFE;

	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String SHOPPING_LIST_ITEMS_KEY = "SHOPPING_LIST_ITEMS";
	public static final String IS_WEEKLYADS_STORE_CHANGED_OR_EXPIRED = "isWeeklyAdsStoreChangedOrExpired";
	public static final String SPONSORED_PINS_HEADER = "SponsoredPinsHeader";
	public static final String SPONSORED_PINS_HEADER_TITLE = "SponsoredTitle";

	public static final String FROM_WHERE = "Where";

	public static final String FROM_LANDING_PAGE = "fromPharmacyLanding";
	public static final int FROM_GCM_NOTIFICATION = 5;

	public static final String STORE_CITYSTATEZIP = "city-state-zip";
	public static final String IS_FROM_PHARMACY_LANDING = "isFromPharmacyLanding";

	/**
	 * DEFAULT_HOME_PAGE_ID 1 and INSTOREMODE_HOME_PAGE_ID 2 are the two home page ids here.
	 */
	public static final int DEFAULT_HOME_PAGE_ID = 1;
	public static final String GET_PARTNER_STORE_ID_METHOD = "getpartnerstore";
	public static final String PARTNER_KEY = "partner_id";
	public static final int INSTOREMODE_HOME_PAGE_ID = 2;
	public static final String GET_SPONSOR_PIN_METHOD = "getsponsoredmappins";
	public static final String RETAILER_STORE_ID = "retailerstoreid";
	public static final String GET_LOCATE_ITEMS_METHOD = "locateitems";
	public static final String START_KEY = "start";

	public static final String IS_DIGITAL_OFFERS_MODE = "DIGITALOFFERS";
	public static final String IS_DIGITAL_OFFERS_SCREEN_NAME = "DIGITAL_OFFERS_SCREEN";

	public static final String TEXT_ALERTS_HEADER = "Deal Alerts";
	
	/**
	 * ALL_PREF joins CP_NEW_PREF, CP_EXPIRY_PREF, CP_MARKETING_PREF and BL_REWARDS_PREF with
	 * commas, in that order. The three RX_ preference keys are not part of it. Splitting it on ","
	 * gives exactly those four keys.
	 */
	public static final String ALL_PREF = "cp_new,cp_expiry,mk_mktg,bl_rewards";
	public static final String CP_NEW_PREF = "cp_new";
	public static final String CP_EXPIRY_PREF = "cp_expiry";
	public static final String CP_MARKETING_PREF = "mk_mktg";
	public static final String BL_REWARDS_PREF = "bl_rewards";
	public static final String RX_READY_PREF = "rx_ready";
	public static final String RX_REFILL_PREF = "rx_refill";
	public static final String RX_NOT_READY_PREF = "rx_notready";

	public static final String RX_NUMBER = "rxnumber";

	/**
	 * GROUP_FROM_LIST and GROUP_FROM_HISTORY have the same values, 1 and 2, as GROUP_ADD and
	 * GROUP_EDIT below, so these two pairs are told apart only by where they are used.
	 */
	public static final int GROUP_FROM_LIST = 1;
	public static final int GROUP_FROM_HISTORY = 2;

	public static final String RX_ALL = "all";

	public static final String LANDING_FROM_REWARDS = "FROM";

	public static final String MOBILELIST_FROM_WHICH_FEATURE = "Feature";

	// shopping list item
	public static final String MOBILELIST_ITEM_FROM = "From";
	public static final String MOBILELIST_ITEM_LIST_ID = "ListId";
	public static final String MOBILELIST_ITEM_GROUP = "group";
	public static final String MOBILELIST_ITEM_TITLE = "title";
	public static final String MOBILELIST_ITEM_ID = "itemId";
	public static final String MOBILELIST_ITEM_SEO_URL = "seoUrl";
	public static final String MOBILELIST_ITEM_NOTES = "notes";
	public static final String MOBILELIST_ITEM_PRICE = "price";
	public static final String MOBILELIST_ITEM_MENU_TYPE = "menuType";
	public static final String MOBILELIST_ITEM_IMAGE_URL = "imageUrl";
	public static final String MOBILELIST_ITEM_GROUP_FROM = "group_From";
	public static final String MOBILELIST_ITEM_DISPEND_DATE = "dispEndDate";
	public static final String MOBILELIST_ITEM_DISPSTART_DATE = "dispStartdate";
	public static final String MOBILELIST_ITEM_DESCRIPTION = "additionaldealinfo";

	public static final int GROUP_ADD = 1;
	public static final int GROUP_EDIT = 2;

	/**
	 * The store screen modes are SHOPPING_LIST_MODE 0, STORE_DETIALS_MODE 1, PREFERRRED_STORE_MODE
	 * 2, ORDER_INFO_SELECT_STORE 4 and SET_PREFERRED_STORE_MODE 33. SELECT_STORE_RESULT_CODE 12356
	 * lies outside that range.
	 */
	public static final int SHOPPING_LIST_MODE = 0;
	public static final int STORE_DETIALS_MODE = 1;
	public static final int PREFERRRED_STORE_MODE = 2;
	public static final int SET_PREFERRED_STORE_MODE = 33;
	public static final int ORDER_INFO_SELECT_STORE = 4;
	public static final int SELECT_STORE_RESULT_CODE = 12356;

	public static final String SETTINGS_USERNAME 			= "username";
	public static final String SETTINGS_REMEMBERME 			= "rememberme";
	public static final String SETTINGS_PASSWORD 			= "password";
	public static final String SETTINGS_PASSCODE			= "passCode";
	public static final String SETTINGS_ISREMEMBERUSERNAME	= "isRememberUserName";
	public static final String SETTINGS_ISREMEMBERPASSWORD	= "isRememberPassword";
	public static final String SETTINGS_ISPASSCODEREQUIRED	= "isPasscodeRequired";
	public static final String SETTINGS_ISGUEST 			= "isguest";
	public static final String SETTINGS_ISWEBAUTHENTICATED	= "isWebAuthenticated";
	public static final String SETTINGS_ISTOUACCEPTED = "istouaccepted";
	
	public static final String WEB_USER_SUCCESSCODE = "successCode";
	public static final String WEB_USER_ERRORCODE = "errorCode";

	/**
	 * NO_PROMISE_TIME uses two-digit date fields, a four-digit year far in the future, and a
	 * 12-hour time with an AM marker. Any parser for it must use that same pattern.
	 */
	public static final String NO_PROMISE_TIME = "01-01-3000 12:00 AM";
	
	public static final String EXTERNAL_HTML5_CHECKOUT_SERVER ="http://203.0.113.83:8080/apiservices/checkout/cartPoster.jsp";
	public static final String INTERNAL_HTML5_CHECKOUT_SERVER ="http://203.0.113.139:8080/apiservices-int/checkout/cartPoster.jsp";
	
	/**
	 * The store search kinds are STORE_SEARCH 3, MAP_STORES_SEARCH 4 and WALLET_STORES_SEARCH 5.
	 */
	public static final int WALLET_STORES_SEARCH = 5;
	public static final int STORE_SEARCH = 3;
	public static final int MAP_STORES_SEARCH = 4;
	public static final int MAP_STORAGE_FAILED = 35;

	/**
	 * "RSA" is the standard algorithm name that KeyPairGenerator.getInstance and
	 * KeyFactory.getInstance accept.
	 */
	public static final String RSA = "RSA";

	public static final int STORE_NULL_ERROR_CODE = 100;

	public static final String LOYALTY = "LOYALTY";
	
	public static final String LOYALTY_ACTIVATE_BY_SCAN="LOYALTY_ACTIVATE_BY_SCAN";
	
	public static final String LOYALITY_DONT_HAVE_CARD = "LOYALITY_DONT_HAVE_CARD";
	public static final String LOYALITY_JOIN_NOW= "LOYALITY_JOIN_NOW";
	public static final String PRE_LOYALITY_JOIN_NOW= "PRE_LOYALITY_JOIN_NOW";
	public static final String LOYALITY_LOGIN = "LOYALITY_LOGIN";

	public static final String SCREEN = "Screen";
	public static final String SETTINGS = "SETTINGS";

	public static final String CAPTURED_IMAGES_FOLDER_NAME = "CalberelPictures";
	public static final String SIGN_FOLDER = "Sign";

	public static final String FIND_STORE = "SearchStoreActivity";

	/**
	 * IS_APP_REDIRECTION is a non-final key. If it is reassigned between a put and a get, the two
	 * sides use different texts and the get finds nothing.
	 */
	public static String IS_APP_REDIRECTION = "isFromAppRedirection";

	public static final int APPCONFIG_LOADED = 765233;
    public static final String APP_FIRST_LAUNCH = "app_first_launch";

    // Apigee error code
    public static final int APIGEE_SERVER_DOWN_ERROR_CODE = 500;
    public static final String EXCEPTION_IN_SERVICE_ERROR_CODE = "150";
    public static final String UPC_NUMBER_NOT_FOUND_ERROR_CODE = "131";
    public static final String UPC_BLANK_ERROR_CODE = "130";
    public static final String UPC_EXCEPTION_ERROR_CODE = "135";
    public static final String AUTHENTICATION_KEY = "Authentication";
    
    public static final String PHARMACY_SCAN ="PHARMACYSCAN";
	public static final String API_KEY = "apiKey";
	/**
	 * ERROR_USER_ALREADY_LOGGED_IN is the String "800", so it is compared with equals like the
	 * other string codes.
	 */
	public static final String ERROR_USER_ALREADY_LOGGED_IN = "800";
	/**
	 * 3.2808 is the number of feet in one meter, so a length in feet divided by it gives meters,
	 * for example 32.808 ft / 3.2808 = 10 m. The field is a boxed Double, so it is not a
	 * compile-time constant.
	 */
	public static final Double FEET_TO_METER_CONVERTOR  = 3.2808D;
	
	
	public static final String DEV_INFO = "android";
	
	public static final String MDLIVE = "MDLive";

	public static final String MDLIVE_MMTYPE = "mdlive";
	
	public static final String MDLIVE_AFFIID = "AffliateId";
	
	public static final String MDLIVE_REFERERID = "RefererId";

	/**
	 * Static fields are not persisted, so IS_FRESH_INSTALL is true again each time a new process
	 * initializes this class.
	 */
	public static boolean IS_FRESH_INSTALL = true;

	/**
	 * CAMPAIGN, TERM, SOURCE, MEDIUM and CONTENT are the five standard utm_ query parameter names
	 * for campaign attribution.
	 */
	public static final String CAMPAIGN = "utm_campaign";

	public static final String TERM = "utm_term";

	public static final String SOURCE = "utm_source";

	public static final String MEDIUM = "utm_medium";

	public static final String CONTENT = "utm_content";

	/**
	 * This string holds a host, port and path but no scheme, unlike the two checkout strings
	 * above. java.net.URL rejects it until a scheme is put in front.
	 */
	public static final String INTERNAL_LOYALTY_SERVER_URL = "172.16.8.139:8080/mweb5/loyalty/";
	
	public static final int MCOUPON_ERROR_HOME =1;
	
	public static final int MCOUPON_ERROR_CONTAINER = 2;
	
	/**
	 * isPopupDisplayed and isWeeklyAdsTouchOnce start false in each new process and are shared by
	 * every class. They are not volatile, so a write on one thread is only seen reliably on
	 * another with outside synchronization.
	 */
	public static boolean isPopupDisplayed = false;

	public static boolean isWeeklyAdsTouchOnce = false;

	/**
	 * STEP_IMAGENAME starts with the same text as CALBEREL but is not final, so readers see any
	 * later assignment.
	 */
	public static String STEP_IMAGENAME = "Calberel";

	public static final String QR_CODE_RGEXP = "\\(?\\b(([hH][tT][tT][pP]|[hH][tT][tT][pP][sS])://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";

	/**
	 * The lookahead limits the whole input to 1 to 254 characters. Each label has 1 to 63 letters,
	 * digits, underscores or hyphens, and (?!\d+\.) rejects a label of only digits followed by a
	 * dot. The last part must be two or more letters. For example, "123.abc" fails at its first
	 * label.
	 */
	public static final String REGXP_VALID_DOMAIN = "(?=^.{1,254}$)(^(?:(?!\\d+\\.)[a-zA-Z0-9_\\-]{1,63}\\.?)+(?:[a-zA-Z]{2,})$)";
	
	/**
	 * This regex is anchored at both ends and case-sensitive. It accepts the three listed bare
	 * domains and any single label in front of them, since the prefix class holds no dot. An empty
	 * prefix such as ".<domain>" also matches, while "a.b.<domain>" fails. The co[m]? part covers
	 * both the .co and .com forms.
	 */
	public static final String REGXP_WAG_DOMAIN = "^walgreens\\.com$|^wlgrn\\.co$|^wlgrn\\.com$|^([-A-Za-z0-9_]*\\.walgreens\\.com)$|^([-A-Za-z0-9_]*\\.wlgrn\\.co[m]?)$";
	
	/**
	 * IS_TABLET starts false in each process and holds whatever a later assignment sets.
	 */
	public static boolean IS_TABLET = false;
	public static String IS_PREF_STORE_PHOTO = "isPrefStorePhoto";
	
	public static String ENCRYPTION_KEY ="";
	
	/**
	 * Each redirect path begins and ends with "/", so a comparison against a URI path needs the
	 * same slashes.
	 */
	public static final String APP_REDIRECT_SCHEME = "wlgrn";
	public static final String APP_REDIRECT_HOME_PATH = "/home/";
	public static final String APP_REDIRECT_STORE_LOCATOR_PATH = "/storelocator/";
	public static final String APP_REDIRECT_WEEKLY_ADS_PATH = "/weeklyads/";
	public static final String APP_REDIRECT_SHOPPINGLIST_PATH = "/shoppinglist/";
	public static final String APP_REDIRECT_PHOTO_PATH = "/photo/";
	
	public static final String APP_REDIRECT_PHARMACY_PATH = "/pharmacy/";
	public static final String APP_REDIRECT_COUPONS_PATH = "/coupons/";
	public static final String APP_REDIRECT_LOYALTY_PATH = "/loyalty/";
	public static final String APP_REDIRECT_REFILL_BY_SCAN_PATH = "/refillbyscan/";
	public static final String APP_REDIRECT_SCANNER_PATH = "/scanner/";
	public static final String APP_REDIRECT_SHOP_PATH = "/shop/";
	
	/**
	 * The REDIRECT_APP_ names repeat the scheme and four of the APP_REDIRECT_ values with
	 * identical text. Because string literals are interned, == between paired names is true as
	 * well.
	 */
	public static final String REDIRECT_APP_SCHEMA = "wlgrn";
	public static final String REDIRECT_APP_SHOP_PATH = "/shop/";
	public static final String REDIRECT_APP_STORE_LOCATOR_PATH = "/storelocator/";
	public static final String REDIRECT_APP_REFILL_BY_SCAN_PATH = "/refillbyscan/";
	public static final String REDIRECT_APP_SCANNER_PATH = "/scanner/";
	
	// Rx coupon Alerts  
	public static final int RX_COUPON_STATE_NA = 0;
	public static final int RX_COUPON_STATE_EXIST = 1; 
	public static final int RX_COUPON_STATE_NEW = 2;
	/**
	 * RX_COUPON_STATE_EXISTANDNEW 3 equals RX_COUPON_STATE_EXIST | RX_COUPON_STATE_NEW, which is 1
	 * | 2.
	 */
	public static final int RX_COUPON_STATE_EXISTANDNEW =3;
	public static final String  RXSCAN_DUMMY_NUMBER = "999999999999"; 
	/**
	 * RX_ALERT_SHOW 0, RX_ALERT_NO_SHOW 1 and RX_ALERT_MODIFIED 2 are three distinct alert states.
	 */
	public static final int  RX_ALERT_SHOW =0; 
	public static final int  RX_ALERT_NO_SHOW =1; 
	public static final int  RX_ALERT_MODIFIED =2; 
	public static final int PASSCODE_RETRYATTEMPTS = 10;
	public static final String ALERTS = "ALERTS";

	// To keep track the status of Authentication
	public static final int START_AUTO_LOGIN_PROGRESS = 111;

	/**
	 * 0x0000000B is the int 11, outside the 1 to 5 range of the other FLAG_TO_ codes.
	 */
	public static final int FLAG_TO_HEALTH_INFO = 0x0000000B;
	
	public static final int LOYALTY_OVERLAY_CRITERIA = 1;
	public static final int LOYALTY_CARD_OVERLAY_CRITERIA = 2;
	
	/**
	 * The remember flags encode yes as 1 and no as 0. The password pair and the username pair
	 * share these values.
	 */
	public static final int LOYALTY_REMEMEBER_PASSWORD = 1;
	public static final int LOYALTY_DONOT_REMEMEBR_PASSWORD = 0;
	public static final int LOYALTY_REMEMEBER_USERNAME = 1;
	public static final int LOYALTY_DONOT_REMEMEBR_USERNAME = 0;

	/**
	 * SQL_LIB_ASSET_PATH is a non-final absolute path that ends in "/", so a file name appended
	 * directly forms a full path.
	 */
	public static String SQL_LIB_ASSET_PATH = "/data/data/com.veltatia.mobile.walgreen/files/so/";
	
	public static String KEY_STORE_ALIAS="key_creds_encryption";
	
	public static final int AILES_KEY_DOES_NOT_EXIST = 403;
	
	public static final String  ADS_HEADER = "Sponsored Ad";
	public static final String  MORE_INFO_HEADER ="More Info";
	
	/**
	 * SERVICE_UNAVAILABLE and SHOW_SUCCESS_DIALOG are both 3. One switch cannot list both as case
	 * labels, because that would be a duplicate label compile error.
	 */
	public static final int CONNECTION_ERROR = 1;
	public static final int SERVICE_UNAVAILABLE = 3;
	public static final int INTERNET_CONNECTION_ERROR = 7;
	public static final int SHOW_SUCCESS_DIALOG = 3;
	public static final int SHOW_SUCCESSFUL_LOGOUT = 6;
	public static final int ADD_MESSAGE = 5;
	public static final int DISMISS_DIALOG = 2;
	/**
	 * SHOW_PROGRESS_DIALOG 4567 and DISMISS_PROGRESS_DIALOG 4437 are far above the small message
	 * codes beside them, so they do not overlap with them.
	 */
	public static final int SHOW_PROGRESS_DIALOG = 4567;
	public static final int DISMISS_PROGRESS_DIALOG = 4437;

	public static final String ISM_STRING = "ISM";
	public static final String ISM_HOME_STORE_ENTRY = "ism_home_store_entry";
	public static final String ISM_NOTIFY_COUNT = "ism_notify_count";

	/**
	 * These affiliate and API key fields are not final, so code can replace them at runtime and
	 * every reader sees the new value. A read before any assignment gets the initializer.
	 */
	public static String CANVAS_AFF_ID="";
	public static String POSTER_AFF_ID="";
	public static String DOUBLE_SIDED_CARD_AFF_ID = "YOUR_DOUBLE_SIDED_CARD_AFF_ID";
	public static String FOLDED_CARD_AFF_ID = "YOUR_FOLDED_CARD_AFF_ID";
	public static String PHOTO_CARD_AFF_ID   = "YOUR_PHOTO_CARD_AFF_ID";
	public static String PRINT_FROM_PHONE_AFF_ID = "YOUR_PRINT_FROM_PHONE_AFF_ID";
	public static String PRINT_FROM_CALBEREL_API_KEY = "";
	public static String PRINT_FROM_CALBEREL_AFF_ID = "";
	public static String PHOTO_COLLAGE_API_KEY = "";
	public static String PHOTO_COLLAGE_AFF_ID = "";
	public static String PHOTO_CARD_GROUP_ID = "";
	public static String PHOTO_CARD_API_KEY = "";
	public static String SOCIAL_PRINT_AFF_ID = "";
	public static String SOCIAL_PRINTS_API_KEY = "";
	public static String FBCONNECT_API_ID = "";
	public static String FBCONNECT_API_KEY = "";
	public static String FBCONNECT_AFF_ID = "";
	public static String OMNITURE_ACCOUNT = "";
	public static String OMNITURE_TRACKING_SERVER = "";
	public static String MEASURE_IDENTIFIER = "";
	public static String SURVEY_ID = "";
	public static String CUSTOMER_ID = "";
	public static String MCOUPON_RX_FC = "";
	public static String MCOUPON_SANDBOX_APP_RELEASE_KEY = "";
	public static String MCOUPON_SANDBOX_APPID = "";
	public static String MCOUPON_APP_RELEASEKEY_US = "";
	public static String MCOUPON_APPID_US = "";
	public static String MCOUPON_APP_RELEASEKEY_PR = "";
	public static String MCOUPON_APPID_PR = "";
	public static String AFF_ID = "";
	public static String INSTAGRAM_AFF_ID = "";
	public static String INSTAGRAM_API_KEY = "";
	public static String PHOTO_API_KEY = "";
	public static String BASESERVICE_API_KEY = "";
	public static String BASESERVICE_AFF_ID = "";
	
	public static final String PRODUCT_SEARCH_CURRENT_STORE = "ProductSearchCurrentStore";
	
	public static final String IS_FROM_QP_SUMMARY_SCREEN = "IS_FROM_QP_SUMMARY_SCREEN";
   
    /**
     * IS_SQL_CIPHER_LOAD and IS_LOAD_ERROR start false in each process and are shared flags that
     * any class may set.
     */
    public static boolean IS_SQL_CIPHER_LOAD = false;
    public static boolean IS_LOAD_ERROR = false;
    
    /**
     * LOCATION_MAX_DISTANCE is a mutable double, so readers get the last value assigned, not a
     * compile-time constant.
     */
    public static double LOCATION_MAX_DISTANCE = 3218.69;
    
    /**
     * IS_FROM_PHOTOLANDING_FRAGMENT starts false in each process, and every class sees the current
     * value of this mutable flag.
     */
    public static boolean IS_FROM_PHOTOLANDING_FRAGMENT = false;
}
