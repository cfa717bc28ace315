/*
 * Holds app-wide constants: ConfigManager lookup keys, intent and resource names, message strings,
 * Bluetooth device labels and model names, and scan timings. Several fields are non-final statics,
 * so they act as shared state that any caller can change at runtime and every later reader will
 * see.
 */
package com.calberel.child.sdk.util;

public class ConnectorAppConstants {
	/**
	 * The private constructor blocks instantiation, so the class only serves as a holder for
	 * static fields.
	 */
	private ConnectorAppConstants() 
	{
	}
	
	/**Environment  holder*/
	public static final String WAG_ENVIRONMENT = "Calberel.BuildEnvironment";

	/**
	 * The "Calberel.APIService." values are ConfigManager lookup keys, not the values themselves;
	 * for example, WAG_PACKAGE_NAME resolves to the package name checked in appDetectAndRedirect.
	 */
	public static final String WAG_PACKAGE_NAME = "Calberel.APIService.FlagShipAppPackage";
	public static final String WAG_STRIIV_PACKAGE_NAME = "Calberel.APIService.StriivAppPackage";
	public static final String CHILD_PACKAGE_NAME = "Calberel.APIService.ChildAppPackage";
	/**
	 * These three start empty and are not final, so callers can assign them at runtime and every
	 * later reader sees the new value.
	 */
	public static String CUSTOMER_ID = "";
	public static String SURVEY_ID = "";
	public static String MEASURE_IDENTIFIER = "";

	public static String M_IMMUNIZATION_KEY = "Immunization";
	public static String M_IMMUNIZATION_HEADER_KEY = "Immunizations";
	public static String FROM_WHERE_KEY = "from_where_key";
	public static String FROM_ERROR_PAGE = "Service Error";
	/**
	 * Non-final default of true; its value changes only where a caller assigns it.
	 */
	public static boolean NEED_LOGIN = true;
	public static String ALREADY_LOGGED_IN = "WAG_I_LOGIN_1000";
	public static int LOGIN_FROM_SETTINGS_RESULT_CODE = 1000;
	public static int IMMUNIZATION_CHILD_FLOW = 3;
	/**
	 * Bare page file names rather than full URLs.
	 */
	public static String M_IMMUNIZATION_URL_KEY = "ViewImmunizeHistory.jsp";
	public static String M_IMMUNIZATION_SIGNIN_URL_KEY = "login.jsp";	
	public static String M_IMMUNIZATION_RX_AUTHENTICATION_URL_KEY = "rx_authentication.jsp";
	/**
	 * Like the keys above, these name ConfigManager entries under the
	 * ENVIRONMENT_CONFIG_START_POINT prefix rather than holding the URLs themselves.
	 */
	public static final String INFO_PREMIUM_ARM_VIEW_MANUAL_URL = "Calberel.APIService.PremiumArmBPManualURL";
	public static final String INFO_PREMIUM_WRIST_VIEW_MANUAL_URL = "Calberel.APIService.PremiumWristBPManualURL";

	public static final String INFO_WRIST_VIEW_MANUAL_URL = "Calberel.APIService.InfoViewManulasUrl";
	public static final String INFO_GLUCO_METER_VIEW_MANUAL_URL = "Calberel.APIService.InfoGlucoMeterViewManulasUrl";

	/**
	 * Store URL keys read by the Utils redirect methods when the target app is not installed.
	 */
	public static final String StriivApp_AndroidMarketURL = "Calberel.APIService.StriivApp_AndroidMarketURL";
	public static final String FlagShipApp_AndroidMarketURL = "Calberel.APIService.FlagShipApp_AndroidMarketURL";
	
	
	public static final String INTENT_SPLASH = "splash";
	
	/**
	 * Resource type names in the form that Resources.getIdentifier expects; "drawable" matches the
	 * literal type that getDrawableId passes.
	 */
	public static final String STRING_RESOURCE_TYPE = ("string");
	public static final String RESOURCE_TYPE = ("drawable");
	public static final String SERVICE_ERROR_URL_KEY = "service_error";

	public static final String MESSAGE_ERROR = "error";
	public static final String MESSAGE_WARN = "WARN";
	public static final String MESSAGE_INFO = "info";
	public static final String MESSAGE_ANDROID = "android";
	
	
	/**
	 * A sample formatted time value, not a formatting pattern.
	 */
	public static final String SAMPLE_TIME_FORMAT = "01/01/1970 5:30 pm";	
	
	public static final String LIST_NAME = "NAME";
	public static final String LIST_UUID = "UUID";	
	
	public static final int DISMISS_PROGRESS_DIALOG = 4437;
	
	/**
	 * Appended to a package name in Utils to build the launch component's class name, so a package
	 * p becomes p.AppStart.
	 */
	public static final String ACTIVITY_MAIN_FLAGSHIP = ".AppStart";
	public static final String ACTIVITY_MAIN_CHILD = ".ChildActivity";
	public static final String ACTIVITY_METADATA_CHILD = "drawablename";

	public static final String ABOUT_LOGO_IMAGE_NAME = "AboutConfigImagename";
	
	public static final String SETTINGS_MENU_ACTIVITY = ".SettingsMenuActivity";

	/**
	 * Single-letter yes and no flag strings.
	 */
	public static final String MESSAGE_YES = "Y";
	public static final String MESSAGE_NO = "N";	
	
	/**
	 * As a compile-time constant, its value is inlined into the code that reads it, so changing it
	 * means recompiling those callers.
	 */
	public static final boolean FLAG_PRODUCTION_BUILD = false;
	
	/**Used for appending environment config*/	
	public static final String ENVIRONMENT_CONFIG_START_POINT = "Calberel.APIService.";
	
	public final static String APIGEE_KEY = "YOUR_APIGEE_KEY";
	
	public static final String DEVICE_ADDRESS = "Device Address";
	public static final String DEVICE_NAME = "Device Name";
	public static final String DEVICE_CONNECTED = "connected";
	public static final String DEVICE_NOT_CONNECTED = "disconnected";
	public static final String DEVICE_ICON = "deviceicon";
	public static final String DEVICE_TYPE = "devicetype";
	public static final String DEVICE_DATA = "devicedata";
	public static final String DEVICE_LAST_SYNC = "lastsync";
	public static final String DEVICE_SERIAL_NUMBER = "Serial";
	
	/**
	 * Each display name pairs with a model identifier; the glucose meter has two spellings, "Nipro
	 * BGM" with a space and "NiproBGM" without, so a comparison must use the matching one.
	 */
	public static final String WRIST_CUFF_BP = "Wrist Cuff Blood Pressure Monitor";
	public static final String WRIST_CUFF_MODEL_NAME = "WGNBPW760BT";
	public static final String PREMIUM_WRIST_CUFF_MODEL_NAME = "WGNBPW930BT";
	public static final String ARM_CUFF_BP = "Arm Cuff Blood Pressure Monitor";
	public static final String ARM_CUFF_MODEL_NAME = "WGNBPA960BT";
	public static final String GLUCOSE_MONITOR = "Blood Glucose Monitor";
	public static final String GLUCOSE_MODEL_NAME = "Nipro BGM";
	public static final String GLUCOSE_MODEL_NAME_DEVICE = "NiproBGM";
	/**
	 * Non-final, unlike the other Bluetooth strings, so callers may replace it at runtime.
	 */
	public static String BT_CHAR_SERIAL_NO = "Serial Number String";
	 
	// Bluetooth request constants
    public static final int REQUEST_ENABLE_BT = 1;
    // Scan periods in milliseconds.
    public static long EXTRA_SCAN_PERIOD = 25000;
    /**
     * SCAN_PERIOD is 20 seconds and EXTRA_SCAN_PERIOD is 25 seconds; both are non-final, so a
     * caller can adjust them.
     */
    public static long SCAN_PERIOD = 20000;

    public static final String EMPTY = "";
	
}
