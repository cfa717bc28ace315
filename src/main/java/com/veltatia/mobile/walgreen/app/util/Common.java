/*
 * Static helpers shared across the app's screens: connectivity, location and storage checks,
 * bitmap and HTML text handling, date and number formatting, HTTP client setup, navigation,
 * encryption wrappers and forwarding of analytics events. There is no instance state; the static
 * DEBUG flag gates most diagnostic logging, and a few preference values are read from the private
 * file named by RUN_ONCE under keys made of that name plus a number. Web addresses flow from a
 * feature id through buildAdaptiveWebURL, which asks BaseServiceManager for configured URLs and
 * may rewrite their scheme with changeProtocol; getFeature runs the same lookup in reverse to map
 * a URL back to a feature id. Cache folders are resolved in two steps: a hidden root on external
 * storage when it is mounted, or in the app cache otherwise, and then a named subfolder beneath
 * that root. Most navigation helpers build their Intent through LaunchIntentManager and start it
 * from the given Activity.
 */
package com.veltatia.mobile.walgreen.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.NavUtils;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.mobilelist.EnhancedListItem;
import com.veltatia.mobile.walgreen.storelocator.WagLocationProvider;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.framework.component.logging.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * This Class includes Common utility methods throughout application
 * 
 *
 */
public class Common {

	/**
	 * Log tag for the keep-alive strategy's debug output and for errors reported by
	 * closeStreamSilently and the URL host check.
	 */
	private static final String TAG = Common.class.getSimpleName();
	/**
	 * True only in non-production builds; it gates debug logging and full stack traces throughout
	 * this class. It is not final, so a change at runtime affects every later call.
	 */
	public static boolean		DEBUG 	= !Constants.FLAG_PRODUCTION_BUILD;
	/**
	 * The Constant Delimeter used for strings
	 */
	private static final String DELIMITER = "_";
	public static boolean isbackPressed = false;
	 /**
     * Dummy data flag.
     */
	 public static final boolean isDummyEnabled	= false;
	 /**
	 * The Constant EMAIL_PATTERN.
	 */
	private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-]+" +
            "(\\.[_A-Za-z0-9-]+)*@" +
            "[A-Za-z0-9]+" +
            "(\\.[A-Za-z0-9]+)*" +
            "(\\.[A-Za-z]{2,})$";
	/**
	 * The Constant PHONE_PATTERN.
	 */
	private static final String PHONE_PATTERN = "(\\d{3}-\\d{3}-\\d{4})";
	/**
	 * The Constant logger.
	 */
	private static Logger logger = new Logger(Common.class);
	
	public static Resources       resourcesBundle;
	
	/** The Constant TWO_MINUTES. */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	public static final int NAVIGATION_DEFAULT = 0;
	public static final int NAVIGATION_HOME = 1;
	public static final int NAVIGATION_PHARMACY = 2;

	private static final String OMNITURE_CURRENCY_CODE = "USD";
	
	/** The Application Shared Pref name Const. */
	private static final String RUN_ONCE = "Walgreen";

	/** The tag used for time logs. */
	private static final String TIME_TAG = "TIME_CHECK";
	
	static Dialog mOverlayDialog;
	
	static Activity getActivity;
	
	// Feature ids checked by getFeature, in lookup order
	private static int[] featureList = {
		 Constants.NEW_GCM_REGISTRATION,
		 Constants.RESET_PASSWORD,
		 Constants.LOGIN_SIGNUP,
		 Constants.HEALTH_INFO,
		 Constants.IMMUNIZATION_PHARMACY_USER,
		 Constants.IMMUNIZATION_WEB,
		 Constants.PHARMACY_PLACE_ORDER,
		 Constants.NOTICE_OF_PRIVACY,
		 Constants.PRIVACY_AND_SECURITY,
		 Constants.TERMS_OF_USE,
		 Constants.SHOP,
		 Constants.FIND_CLINIC,
		 Constants.PHARMACY_REFILL_URL,
		 Constants.PHARMACY_CHAT_JOINNOW,
		 Constants.PHARMACY_CHAT_LOGIN
		};
	/**
	 * Checking internet state from the application
	 * 
	 * @param pContext
	 *            the context of the activity.
	 * @return boolean flag to indicate internet connection state.
	 */
	public static boolean isInternetAvailable(final Context pContext) {
		// Stays false unless an active network exists; a network that is still connecting also
		// counts as available.
		boolean lRetVal = false;
		try {
			final ConnectivityManager lConnectivityManager = (ConnectivityManager) pContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != lConnectivityManager) {
				final NetworkInfo lNetworkInfo = lConnectivityManager
						.getActiveNetworkInfo();
				if (null != lNetworkInfo) {
					lRetVal = lNetworkInfo.isConnectedOrConnecting();
				}
			}
		} catch (final Exception lException) {
			// Any failure while querying the system service is reported as no connection rather
			// than thrown.
			return lRetVal;
		}
		return lRetVal;
	}
	
	public static boolean WEEKLYADS_FROM_DO = false;
	
	static Location myLocation = null;
	
	/**
	 * It will check whether talk back is enabled or not
	 * 
	 * @param context
	 * @return
	 */
	
	public static boolean isTalkBackEnabled(Context context) {
		// AccessibilityManager.isEnabled is true when any accessibility service is active, so this
		// reports accessibility being on in general, not one particular screen reader.
		AccessibilityManager am = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
		
		
		return am.isEnabled();
	}
	

	public static boolean setDeepLinkExtra(Activity activityFrom, Intent intentTo) {
		// Only the presence of the isFromDeepLink key on the launching intent is checked; its
		// value is ignored and the target always receives true. The return value tells the caller
		// whether the marker was passed on.
		if(null != activityFrom.getIntent().getExtras() &&
				activityFrom.getIntent().getExtras().containsKey("isFromDeepLink")){
			
            intentTo.putExtra("isFromDeepLink", true);
            return true;
		}
		return false;
	}
	
	
	
    /**
     *  Does nothing.
     * @param strWrite String, The string to be written
     * @param context , The calling context
     */
    public static void logToFileOnSDCard(String strWrite, Context context)
    {
    }
    
    
    public static String extractDigits(String mobileNumberStr){

 		  StringBuilder sb = new StringBuilder();
 		  for(int i=0; i<mobileNumberStr.length(); i++){
 			  char c = mobileNumberStr.charAt(i);
 		    // Keeps only ASCII digits, since 48 to 57 are the codes of '0' to '9'. For example
 		    // "(123) 456-7890" yields "1234567890"; letters, spaces and punctuation are dropped,
 		    // and input with no digits yields an empty string.
 		    if(c>47 && c<58)
 		      sb.append(c);
 		  }

 		 return sb.toString();
 		}
		
		
		/**
		 * Fetching the run once for any preference or string
		 * 
		 * @param app
		 *            The calling application
		 * @param key
		 *            , The key for saving data
		 * @return , The stored value in SP
		 */
		public static String fetchRunOncePref(Application app, final int key) {
			String lRetVal = null;
			// obtain shared preference
			final SharedPreferences lSharedPreferences = app
					.getSharedPreferences(RUN_ONCE, Context.MODE_PRIVATE);
			// Values live in the preference file named RUN_ONCE under a key made of that same name
			// followed by the number, so key 1 reads the entry RUN_ONCE + "1". Null is returned
			// when nothing was ever stored.
			lRetVal = lSharedPreferences.getString(RUN_ONCE + key, null);
			if (lRetVal == null) {
				lRetVal= null;
			}
			return lRetVal;
		}
	   
		
    /**
	 * usage: to Show the Toast on the current context
	 * 
	 * @param context
	 *            , The calling context
	 * @param Mesg
	 *            , The message to be displayed
	 */
	public static void showToast(Context context, String Mesg) {

		// Always uses the long duration; displayToast lets the caller choose instead.
		Toast.makeText(context, Mesg,Toast.LENGTH_LONG).show();
	}
    
    /**
     * To check about the free space in the SDCard.
     * 
     * @return boolean, Retuns true if space available , else false
     */
    public static boolean checkForFreeSpace()
    {
        final int FIVE_MB = 5; 
    	File sdCardDir = Environment.getExternalStorageDirectory();
    	 StatFs stat = new StatFs(sdCardDir.getPath());

         // Both factors are widened to long before multiplying so block counts on large cards
         // cannot overflow int arithmetic.
         long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
         // Integer division truncates, so 5.9 MB free becomes 5 and the check below fails; more
         // than 5 whole megabytes are needed for true.
         long megAvailable = bytesAvailable / (1024 * 1024);
        //printing the MB of the free space available in the SDcard.
         logger.debug("bytesAvailable:" + megAvailable + " MB");
         //We make sure that there is atleast 5 MB free space in the SDCard.
         
         if(megAvailable > FIVE_MB){
        	 return true;
         }
         return false;
    } 
    
    /**
     * To check whether this application is visible or not.
     * 
     * @param context
     * @return boolean, true if visible, false if in background
     */
    public static boolean isApplicationInForeground(Context context){
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(Integer.MAX_VALUE);
        // Expects at least one running task; index 0 is the task in front, and a match on this
        // app's package name means the app is visible.
        if(services.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(context.getPackageName().toString())){
        	return true;
        }
        return false;	  
   } 
    
    /**
     * To check whether this application is in home screen or not.
     * 
     * @param context
     * @return boolean, true if its in home screen, false if down
     */
    public static boolean isInHomeScreen(Context context){
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(Integer.MAX_VALUE);
        // Both the package and the exact class name of the top activity must match, so any other
        // screen of this app in front returns false.
        if((services.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(context.getPackageName().toString())) && (services.get(0).topActivity.getClassName().equalsIgnoreCase("com.veltatia.mobile.walgreen.Home"))){
        	return true;
        }else{
        	return false;
        }
  } 

	/**
	 * Check the GPS provider is enabled or not
	 * 
	 * @param context
	 * @return weather GPS is enabled or not
	 */
	public static boolean isGPSProviderEnabled(final Context context) {
		 final String provider = Settings.Secure.getString(context.getContentResolver(),
	                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// Reads the comma-separated list of allowed location providers from secure settings and
		// tests it by substring.
		if (provider.contains("gps")) { // if gps is enabled
			return true;
		}
		return false;
	}

	/**
	 * checking the network provider is enabled or not.
	 * 
	 * @param context
	 * @return present network provider is enabled o not
	 */
	public static boolean isNetworkProviderEnabled(final Context context) {

		 final String provider = Settings.Secure.getString(context.getContentResolver(),
	                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// Same substring test as isGPSProviderEnabled, but for the network location provider.
		if (provider.contains("network")) { // if network provider is enabled
			return true;
		}
		return false;
	}
    
	/**
	 * To check about the free space in the device Internal Memory.
	 * 
	 * @return boolean, Retuns true if space available , else false * 
	 */
 
	public static boolean checkForFreeSpaceInternal()
    {
        final int FIVE_MB = 5; 
    	File sdCardDir = Environment.getDataDirectory();
    	 StatFs stat = new StatFs(sdCardDir.getAbsolutePath());

         // Same calculation and 5 MB threshold as checkForFreeSpace, applied to the data partition
         // that holds app-private storage.
         long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
         long megAvailable = bytesAvailable / (1024 * 1024);
        //printing the MB of the free space available in the internal memory.
         logger.debug("bytesAvailable:" + megAvailable + " MB");
        //We make sure that there is atleast 5 MB free space in the internal memory.
         
         if(megAvailable > FIVE_MB){
        	 return true;
         }
         return false;
    }
    
    private static String getAppMeasurementChannelValue(final String pageName) {
        String apmMeasureChannel = null;

        if (pageName != null) {
                if (pageName.equalsIgnoreCase("Active Prescription | Rx Status and History | Android")) {
                        apmMeasureChannel = "pharmacy";
                } else if (pageName.equalsIgnoreCase("Digital Offers | Android")
                                || pageName.contains("Coupons Hub | Digital Offers | Android")
                                || pageName.equalsIgnoreCase("All Coupons | Coupons Hub | Digital Offers | Android")
                                || pageName.equalsIgnoreCase("Coupon Detail | Digital Offers | Android")
                                || pageName.equalsIgnoreCase("Coupons Clipped | Digital Offers | Android")
                                || pageName.equalsIgnoreCase("Digital Offers Widget | Android")
                                || pageName.equalsIgnoreCase("Shopping List | Digital Offers | Android")) {
                        apmMeasureChannel = "Digital Offers";
                }
        }
        return apmMeasureChannel;
}
    
    
    /**
     * These overloads forward straight to the tracker class with the same arguments; which one
     * applies depends on whether the page is given as a string resource id or a literal name and
     * on which maps are supplied.
     */
    public static void updateOmniture(final int pScreenStrID, final String pEvents, final Application pApplication, final HashMap<String, String> pAppMeasureVar){
		OmnitureTracker.updateOmniture(pScreenStrID, pEvents, pApplication, pAppMeasureVar);
	}
    
    public static void updateOmniture(final int pScreenStrID, final String pEvents, final Application pApplication){
    	OmnitureTracker.updateOmniture(pScreenStrID, pEvents, pApplication);
	}
	
	public static void updateOmniture(final int pScreenStrID, final String pEvents, final HashMap<String, String> eProps, final Application pApplication){
    	OmnitureTracker.updateOmniture(pScreenStrID, pEvents, eProps, pApplication);
	}
	public static void updateOmniture(final String pScreenStr, final String pEvents, final HashMap<String, String> eProps, final Application pApplication){
		// With a literal page name and only properties, the eVars map and the products string are
		// passed as null.
		OmnitureTracker.updateOmniture(pScreenStr, pEvents, null, eProps, null, pApplication);
	}
    	

	public static void updateOmniture(final int pScreenStrID, final String pEvents, final HashMap<String, String> eVars, final HashMap<String, String> eProps, final String pProducts, final Application pApplication){
    	OmnitureTracker.updateOmniture(pScreenStrID, pEvents, eVars, eProps, pProducts, pApplication);
	}
	
	public static void updateOmniturePurchaseId(HashMap<String, String> eVars, String purchaseValue, Application pApplication){
    	OmnitureTracker.updateOmniturePurchaseId(eVars,purchaseValue,pApplication);
	}
	
	public static void updateOmniture(final String pageName, final String pEvents, final HashMap<String, String> eVars, final HashMap<String, String> eProps, final String pProducts, final Application pApplication) {
    	OmnitureTracker.updateOmniture(pageName,pEvents,eVars,eProps,pProducts,pApplication);
	}
	
	public static void updateOmniture(final int pScreenStrID, final HashMap<String, String> pEvents, final String pProducts, final Application pApplication){
    	OmnitureTracker.updateOmniture(pScreenStrID, pEvents, pProducts, pApplication);
	}
	public static void updateOmniture(final String pScreenStr, final HashMap<String, String> pEvents, final String pProducts, final Application pApplication){
    	OmnitureTracker.updateOmniture(pScreenStr,pEvents,pProducts,pApplication);
	}
	
	 /**
	  * With an exception, the crash is reported under the given screen id as an App_Crashes
	  * property; without one, errMsg and errType become an Application_errors property under a
	  * built error page name. Either way the event carries an empty events string.
	  */
	 public static void log(final int pScreenStrID, final String errType, final String errMsg, final Throwable pEx, final Application pApplication){
	    if(null != pEx){
	    	if(DEBUG){
	    		logger.debug("caught one exception in log", pEx.getClass().getSimpleName());
	    	}
	    	
	    	// Joins app version, device model, OS release, exception class and up to four app
	    	// stack frames, ending for example "java.lang.NullPointerException, Home.java : 42
	    	// Error | Android".
	    	String prop3_value = getAppVersion(pApplication) + ", " + android.os.Build.MODEL + ", " + android.os.Build.VERSION.RELEASE + ", " + pEx.getClass().getName()+ ", " +getPageName(pEx , pApplication) + " Error | Android";
	    	
	    	HashMap<String,String> propMap = new HashMap<String,String>();
	    	
	    	propMap.put("App_Crashes", prop3_value);
	        
	    	updateOmniture(pScreenStrID, "", propMap, pApplication);
	    }
	
	    else {
	    	String prop22_value = errMsg + " | Error | Android";
	    	
	    	if(DEBUG){
	    		logger.debug("Error tracking in log", prop22_value);
	    	}
	    	
	    	HashMap<String,String> propMap = new HashMap<String,String>();
	    	
	    	propMap.put("Application_errors", prop22_value);
	        
	    	// getErrorPageVar receives errMsg first and errType second, so errMsg "Timeout" with
	    	// errType "Login" gives the page "Timeout - Login | Error | Android" while the
	    	// property value is "Timeout | Error | Android".
	    	updateOmniture(getErrorPageVar(errMsg, errType), "", propMap, pApplication);
	    }
	}
	 
	 public static String getPageName(Throwable pEx, final Application pApplication) {
		// Collects "file : line" pairs only from frames whose class name contains the app's
		// package name, walking from the top of the stack.
		StackTraceElement[] stackTraceElements = pEx.getStackTrace();
		StringBuilder sb = new StringBuilder();
		int level = 0;
		for (int i = 0; i < stackTraceElements.length; i++) {
			String className = stackTraceElements[i].getClassName();
			if (className.contains(pApplication.getPackageName())) {
				sb.append(stackTraceElements[i].getFileName()).append(" : ")
						.append(stackTraceElements[i].getLineNumber()).append(" ");
				level++;
				// level is tested after it is incremented, so the loop breaks once four frames
				// have been appended.
				if (level > 3) {
					break;
				}
			}
		}
		// When no frame belongs to the app, the topmost frame is used instead; an empty stack
		// trace yields an empty string.
		if (sb.toString().length() == 0 && stackTraceElements.length > 0) {
			sb.append(stackTraceElements[0].getFileName()).append(" : ")
					.append(stackTraceElements[0].getLineNumber()).append(" ");
		}
		return sb.toString();
	}

	public static String getAppVersion(final Application pApplication) {
		try {
			// Returns the versionName declared for the installed package; if the lookup fails the
			// error is logged and an empty string comes back.
			return pApplication.getPackageManager().getPackageInfo(
					pApplication.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			logger.error(e.toString());
			return "";
		}
	}
	  
	public static void referralLog(final int pScreenStrID, final String pEvents,final HashMap<String, String> eProps ,final Application pApplication){
	    	// Only writes the properties to the debug log; nothing is forwarded to the tracker.
	    	logger.debug("ReferralLog--->Omniture__>", eProps.toString());
	}
    
	public static String getErrorPageVar(final String errType, final String pageName){
			// Builds "errType - pageName | Error | Android" from the two parameters in that order.
			return errType + " - "+ pageName + " | Error | Android";
	}

	/**
     * Fetches the Set-Cookie headers from the response.
     * 
     * @param response
     * @return
     */
    public static  List<Header> fetchSessionCookiesHeaders(HttpResponse response){
    	// Collects every Set-Cookie header; Arrays.asList gives a fixed-size list backed by the
    	// header array, so callers cannot add to it.
    	Header[] hdrs = response.getHeaders("Set-Cookie");
	    printCookies(hdrs);
	    if (hdrs != null)
	    	return Arrays.asList(hdrs);
	    else
	    	return null;
    }
    
    private static void printCookies(Header[] hdrs) {
		// Logs each header on its own debug line; the array must not be null.
		for (int i=0; i<hdrs.length; i++)
		logger.debug(hdrs[i]+"");
	}
	
	public static GeoPoint getGeoPoint(double latitude, double longitude) {
		// Going through String.valueOf makes the BigDecimal hold the double's short decimal text
		// rather than its full binary expansion.
		BigDecimal latDecimal = new BigDecimal(String.valueOf(latitude));
		BigDecimal lngDecimal = new BigDecimal(String.valueOf(longitude));
		// Rounding to six places before scaling to microdegrees turns 41.8781136 into 41.878114
		// and then into the GeoPoint value 41878114.
		latDecimal =latDecimal.setScale(6,RoundingMode.HALF_UP);
		lngDecimal = lngDecimal.setScale(6, RoundingMode.HALF_UP);
		latDecimal = latDecimal.multiply(BigDecimal.valueOf(1E06));
		lngDecimal = lngDecimal.multiply(BigDecimal.valueOf(1E06));
		return new GeoPoint(latDecimal.intValue(), lngDecimal.intValue());
	}
	
	public static GeoPoint getGeoPoint(String latitudeStr, String longitudeStr) {
		// Same conversion as the double overload but parsing the text directly; text that is not a
		// decimal number makes the BigDecimal constructor throw NumberFormatException.
		BigDecimal latDecimal = new BigDecimal(latitudeStr);
		BigDecimal lngDecimal = new BigDecimal(longitudeStr);
		latDecimal =latDecimal.setScale(6,RoundingMode.HALF_UP);
		lngDecimal = lngDecimal.setScale(6, RoundingMode.HALF_UP);
		latDecimal = latDecimal.multiply(BigDecimal.valueOf(1E06));
		lngDecimal = lngDecimal.multiply(BigDecimal.valueOf(1E06));
		return new GeoPoint(latDecimal.intValue(), lngDecimal.intValue());
	}

	public static String getLat(final GeoPoint geopoint) {
		// Turns microdegrees back into plain decimal text: 41878114 becomes "41.878114", and
		// 41000000 becomes "41.000000" because the scale of 6 set here survives the exact
		// division.
		BigDecimal lat = new BigDecimal(geopoint.getLatitudeE6());
		lat = lat.setScale(6, RoundingMode.HALF_UP);
		return lat.divide(new BigDecimal(1E06)).toPlainString();
	}

	public static String getLong(final GeoPoint geopoint) {
		// Same conversion as getLat for longitude; negative values keep their sign, so -87629798
		// gives "-87.629798".
		BigDecimal lang = new BigDecimal(geopoint.getLongitudeE6());
		lang = lang.setScale(6, RoundingMode.HALF_UP);
		return lang.divide(new BigDecimal(1E06)).toPlainString();
	}
	
	/**
	 * Check whether GPS is allowed to enable by application
	 * 
	 * @return
	 */
	public static boolean isApplicationGPSAllowed(Application application) {
		// The permission flag is the run-once preference with key 1; only the stored text "1"
		// counts as allowed, and a missing value means not allowed.
		String lRetVal = fetchRunOncePref(application, 1);
		return null != lRetVal	&& lRetVal.equals("1");
	}
	/**
	 * Getting Bitmap object from URL
	 * 
	 * @param pUrl
	 * @return
	 */
	public static Bitmap getBitmapFromURL(final String pUrl) {
		// Returns null when the URL cannot be opened or read or when BitmapFactory cannot decode
		// the bytes; the stream is closed and the connection dropped on every path through the
		// finally block.
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL url = new URL(pUrl);
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(is);
		} catch (IOException ioException) {
			logger.error(ioException.toString());
		} finally {
			closeStreamSilently(is);
			if (null != conn) {
				conn.disconnect();
			}
		}
		return bmp;
	}

    /**
     * Creates Drawable from input stream of image.
     * 
     * @param pUrl
     * @return Drawable object
     */
    public static Drawable loadImageFromUrl(final String pUrl) {
        Drawable lDrawable = null;
        InputStream lInputStream = null;
        try {  
           // openStream fetches the resource directly and createFromStream is given "src" as the
           // drawable's source name; a fetch failure is logged and leaves null.
           lInputStream = new URL(pUrl).openStream();  
           if(null != lInputStream){
				lDrawable = Drawable.createFromStream(lInputStream, "src" );  
           }
        } catch (IOException lIOException) {  
        	logger.error(lIOException.toString());
        } finally {
        	closeStreamSilently(lInputStream);
        }  
        return lDrawable;  
    }  

    
	/**
	 * SDcard states
	 * 
	 * @return
	 */
	public static boolean hasSDCardMounted() {
		String lState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(lState)) {
			return true;
		}else {
			// HTC "inc" devices are treated as mounted
			try {
				if(android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC")&&android.os.Build.DEVICE.equalsIgnoreCase("inc")){
					return true;
				}
			} catch (Exception e) {
				// Any failure while reading the build fields is treated as not mounted.
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Check whether Airplane mode is on or off.
	 *
	 * @param ctx the ctx
	 * @return true, if mode is on
	 */
	public static boolean isAirplaneModeOn(final Context ctx) {
		boolean isModeOn = false;
		// A missing setting defaults to 0, which reads as airplane mode off; any non-zero value
		// means on.
		final int value = Settings.System.getInt(ctx.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0);
		isModeOn = (value != 0);
		return isModeOn;
	}
	
	public static String getProperString(String str){
		// Null and empty strings are returned unchanged.
		if(str != null && str.length()!=0){
		    // Lower-cases everything first, then title-cases the first character after each
		    // whitespace, so "JOHN o'NEIL  store" becomes "John O'neil  Store"; punctuation such
		    // as an apostrophe does not start a new word.
		    str = str.toLowerCase();

		    int strLen = str.length();
		    StringBuilder buffer = new StringBuilder(strLen);
		    boolean capitalizeNext = true;
		    for (int i = 0; i < strLen; i++) {
		        char ch = str.charAt(i);

		        if (Character.isWhitespace(ch)) {
		            buffer.append(ch);
		            capitalizeNext = true;
		        } else if (capitalizeNext) {
		            buffer.append(Character.toTitleCase(ch));
		            capitalizeNext = false;
		        } else {
		            buffer.append(ch);
		        }
		    }
		    str = buffer.toString();
		}
	  return str;
	}
	
	
	
	public static String getPrice(String str){
		String price = str;
		
		// A value that already carries a dollar sign is returned untouched.
		if(str.contains("$")){
			logger.debug("Item Details", "In contains block");
		}else{
			// Anything Double.parseDouble accepts gets a "$" prefix, so "4.99" becomes "$4.99";
			// text like "N/A" fails to parse, is logged, and comes back unchanged.
			boolean numeric = false;
			try {
			   Double.parseDouble(str);
			   numeric = true;
			} catch (final Exception e) {
					logger.error(e.toString());
			}

			if(numeric){
				price = "$"+str;
			}
		}
		
		return price;
	}
	
	/*
	 * To remove the HTML tags -> will be called only once.
	 */
	public static String convertHtmlToString(String strToConvert){
		// The first pass turns HTML into text, which also decodes escaped markup such as &lt;b&gt;
		// into literal tags; the lazy regex then replaces each tag, from "<" to the nearest ">",
		// with a space, and the second pass decodes any entities left before trimming.
		String str = Html.fromHtml(strToConvert).toString();
		str = str.replaceAll("\\<.*?>"," ");
		return Html.fromHtml(str).toString().trim();
	}
	
	
	/**
	 * Converts em/strong tags to i/b and adds a tab after line breaks and list items.
	 * @param textToHack
	 * @return
	 */
	public static String hackText(String textToHack) {
		// Each rule matches the tag suffix, so both "<em>" and "</em>" become "<i>" and "</i>",
		// and strong becomes b the same way. The <li> rule runs last so the <br> it inserts is not
		// given a second tab by the earlier line-break rule; each list item gets a break, a marker
		// character and a tab.
		textToHack = textToHack.replaceAll("em>", "i>")
				.replaceAll("strong>", "b>").replaceAll("<br>", "<br>\t")
				.replaceAll("<br/>", "<br/>\t")
				.replaceAll("<li>", "<br>\u00ef\u00bf\u00bd\t");
		return textToHack;
	}

	public static  void couponAlertMsg(final Activity activity,final int mode , final int titleStringResID,final int messageStringResId, final int btnLabelResId){
	    
	       AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
	       alertbox.setTitle(activity.getResources().getString(titleStringResID));
	       alertbox.setMessage(activity.getResources().getString(messageStringResId));
	       // Mode 2 makes the button close the calling activity; any other mode gives a button
	       // that only dismisses the dialog, as dialog buttons do by default.
	       if(mode==2)
	       {
	    	   alertbox.setPositiveButton(activity.getResources().getString(btnLabelResId),
	                   new DialogInterface.OnClickListener()
	                   {
	                       public void onClick(DialogInterface dialog, int which)
	                       {
	                           activity.finish();
	                          
	                       }
	                   });
	       }
	       else{
		       alertbox.setPositiveButton(activity.getResources().getString(btnLabelResId),
		                  null);
	       }

	       alertbox.show();
	}

	
	 public static void hideSoftKeyboard( final Context appContext,IBinder appToken){
		  InputMethodManager imm = (InputMethodManager) appContext.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		  // Flag 0 hides the keyboard no matter how it was shown.
		  imm.hideSoftInputFromWindow(appToken, 0);	
	  }
	  public static void showSoftKeyboard( final Context appContext,View appView){
	   	  InputMethodManager imm = (InputMethodManager) appContext.getSystemService(
	   		     Context.INPUT_METHOD_SERVICE);
	   		          imm.showSoftInput(appView, 0); 
	   	   }
	  
	  public static DefaultHttpClient getHttpClient() {
		  	DefaultHttpClient client = null;
		    try {
		        // Production builds get a client with a thread-safe connection manager; other
		        // builds get the one from getSSLByPassedHttpClient. Any exception leaves the
		        // result null, so callers must check it.
		        if(Constants.FLAG_PRODUCTION_BUILD){
		        	// For Production Build use a thread safe client.
		        	client = new DefaultHttpClient();
					// A throwaway default client supplies its default parameters and scheme
					// registry, which are reused to build a second client around a
					// ThreadSafeClientConnManager so one client can serve several threads.
					ClientConnectionManager mgr = client.getConnectionManager();
					HttpParams params = client.getParams();
					client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
		        }else{
		        	//Basicaly this block will go for the SSLByPassed Client.
		        	client = getSSLByPassedHttpClient();
		        }
		    	 
		    } catch (Exception e) {
		    	 logger.error(e.toString());
		    }
		    
		    return client;
		}
	  
	  public static DefaultHttpClient getSSLByPassedHttpClient() {
		  DefaultHttpClient client = null;
		    try {
		        // Sets HTTP/1.1, a UTF-8 content charset and turns off the Expect: 100-continue
		        // handshake, so request bodies are sent without waiting for an interim response.
		        HttpParams params = new BasicHttpParams();
		        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		        HttpProtocolParams.setContentCharset(params, "utf-8");
		        params.setBooleanParameter("http.protocol.expect-continue", false);
		        // Plain sockets serve http on port 80 and the default SSLSocketFactory serves
		        // https on port 443, both pooled by one thread-safe connection manager.
		        SchemeRegistry registry = new SchemeRegistry();
		        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
		        client= new DefaultHttpClient(manager, params);
		        client
						.setKeepAliveStrategy(new ConnectionKeepAliveStrategy() {
							public long getKeepAliveDuration(HttpResponse response,
									HttpContext context) {
								// Honors a timeout parameter in the Keep-Alive response header,
								// given in seconds and returned in milliseconds, so "timeout=5"
								// keeps connections for 5000 ms. A non-numeric value is logged and
								// the scan moves to the next element.
								HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator("Keep-Alive"));
								while (it.hasNext()) {
									HeaderElement he = it.nextElement();
									String param = he.getName();
									String value = he.getValue();
									logger.debug(TAG,"param,value :"+param+","+value);
									if (value != null && param.equalsIgnoreCase("timeout")) {
										try {
											logger.debug(TAG,"KEEP-ALIVE :"+Long.parseLong(value) * 1000);
											return Long.parseLong(value) * 1000;
										} catch (NumberFormatException ignore) {
											logger.error(ignore.toString());
										}
									}
								}
								//If timeout is not present in the header, setting the default keep alive time as 30 sec
								return 30 *  1000;
								}
						});
		    } catch (Exception e) {
		    	 logger.error(e.toString());
		    }
		    
		    return client;
	  }
	
	  public static void killProcess(Context context){
		  	ActivityManager lManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
			List<ActivityManager.RunningAppProcessInfo> list=lManager.getRunningAppProcesses();
			// Kills only the two map processes named below; every other process in the list is
			// left running.
			for(int i=0; i < list.size(); i++)
			{
				String ProcName = list.get(i).processName;
				if(ProcName.equals("com.veltatia.mobile.walgreen:MapViewer") || ProcName.equals("com.veltatia.mobile.walgreen:MapDirection")){
				int lPid = list.get(i).pid;
				android.os.Process.killProcess(lPid);
				
			}
		}
	  }
	  
	  
	  
	    public static void upgradeApplicationNow(Activity lActivity){
			// Opens the store link from getMarketUrl with ACTION_VIEW; if no installed app can
			// handle it, the ActivityNotFoundException is swallowed and nothing happens.
			Intent lLink =new Intent();
				lLink.setAction(Intent.ACTION_VIEW);
				lLink.setData(Uri.parse(getMarketUrl()));
				try{
					lActivity.startActivity(lLink);
				}catch(ActivityNotFoundException ex){}
		}
	    
	    
    	//This is Market Url building method.

    	public static String getMarketUrl(){
    		// The store URL is read from service configuration by its key, not built from the
    		// package name.
    		return BaseServiceManager.prepareURL("Calberel.APIService.AndroidMarketURL");
    	}
    					

    public static void recycleBitmap(Bitmap bmp) {
		if (null != bmp) {
			bmp.recycle();
		}
	}
    
    public static String getMailOrderUrl(String userName, String password, Application application){
  	   // The configured place-order URL must carry two %s placeholders; the user name fills the
  	   // first and the password the second, each encoded with the one-argument URLEncoder.encode,
  	   // which uses the platform default charset.
  	   String pharmacyPlaceOrderUrl = buildWebURL(application, Constants.PHARMACY_PLACE_ORDER);
  	  pharmacyPlaceOrderUrl = String.format(pharmacyPlaceOrderUrl,URLEncoder.encode(userName),URLEncoder.encode(password));
	   return pharmacyPlaceOrderUrl;
    }
    
    public static File getRxDirectory(Application context){
		File rxFolderFile = null;
		try {
			// Resolves or creates the rx subfolder of the cache root; returns null if no root
			// could be found or created.
			rxFolderFile = getCalberelCacheDirectory(context, "rx");
		} catch (Exception e) {
			logger.error(e.toString());
		}
		return rxFolderFile;
	}
    
    public static boolean deleteDirectory(File path) 
    { 
         // Deletes depth-first so each directory is empty by the time it is removed. Only the
         // result of deleting path itself is returned, which is false when it never existed;
         // failures on inner files are not reported.
         if( path.exists() ) { 
              File[] files = path.listFiles(); 
              // listFiles gives null when path is not a directory or cannot be read; true is then
              // returned without deleting path.
              if(files == null){return true;} 
              for(int i=0; i<files.length; i++) { 
                   if(files[i].isDirectory()) { 
                        deleteDirectory(files[i]); 
                   } 
                   else { 
                        files[i].delete(); 
                   } 
              } 
         } 
         return( path.delete() ); 
    }
    
    public static void deleteRxImageDirectory(File path){
        File[] filenames;
            // Removes only the direct children of path and keeps the folder; a child folder with
            // contents stays, because File.delete only removes empty directories.
            if(path!=null && path.exists()){
            filenames = path.listFiles();
           if (filenames!= null && filenames.length > 0) {
               for (File tmpf : filenames) {
                   tmpf.delete();
                   }
                }
            }
    }
    /**
     * Returns the current time in milliseconds.
     */    
    public static long getCurrentTime() {
        final Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }
    
    public static String getScanDateFormat(Date time){
    	
    	// Formats in the default locale as abbreviated weekday, month, day and year, then a
    	// newline and 12-hour time with AM/PM; time.getTime() hands the formatter the milliseconds
    	// as a Number.
    	SimpleDateFormat reqFormat = new SimpleDateFormat("EEE, MMM d, yyyy\nhh:mm a");
    	return reqFormat.format(time.getTime());
    }
    
    public static String getThankYouDateFormat(Date time){
    	// Same fields on one line, with the literal word at before the time and no space before
    	// the AM/PM marker.
    	SimpleDateFormat reqFormat = new SimpleDateFormat("EEE, MMM d, yyyy 'at' hh:mma");
    	return reqFormat.format(time.getTime());
    }


    /**
     * Checks if any location provider is enabled.
     * 
     * @param pContext
     *            - the context
     * @return boolean - true if enabled else false
     */
    public static boolean isGPSEnabled(final Context pContext) {

        try {
           String provider = Settings.Secure.getString(pContext.getContentResolver(),
              Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
              // Any non-empty list of allowed providers counts, so a device with only network
              // location on also returns true; a read failure is logged and gives false.
              if (null != provider && !provider.equals("")) {
         
                   return true;
            }
        } catch (final Exception pException) {
            	logger.error(pException.toString());
        }

        return false;
    }

    /** Determines whether one Location reading is better than the current Location fix
	  * @param location  The new Location that you want to evaluate
	  * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	  */
	 public static boolean isBetterLocation(Location location, Location currentBestLocation) {
	     if (currentBestLocation == null) {
	         // A new location is always better than no location
	         return true;
	     }

	     // Check whether the new location fix is newer or older
	     long timeDelta = location.getTime() - currentBestLocation.getTime();
	     // TWO_MINUTES is 120,000 ms; a fix more than that newer wins outright and one more than
	     // that older loses outright, before accuracy is weighed.
	     boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	     boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
	     boolean isNewer = timeDelta > 0;
	     logger.debug("LOCATION", "Time Delta :" +isNewer);

	     // If it's been more than two minutes since the current location, use the new location
	     // because the user has likely moved
	     if (isSignificantlyNewer) {
	         return true;
	     // If the new location is more than two minutes older, it must be worse
	     } else if (isSignificantlyOlder) {
	         return false;
	     }

	     // Check whether the new location fix is more or less accurate
	     int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	     boolean isLessAccurate = accuracyDelta > 0;
	     boolean isMoreAccurate = accuracyDelta < 0;
	     boolean isSignificantlyLessAccurate = accuracyDelta > 200;
	     logger.debug("LOCATION", "Accuracy Delta :" +accuracyDelta+ " Meters.");

	     // Check if the old and new location are from the same provider
	     boolean isFromSameProvider = isSameProvider(location.getProvider(),
	             currentBestLocation.getProvider());

	     // Determine location quality using a combination of timeliness and accuracy
	     if (isMoreAccurate) {
	         // Within the two-minute window a more precise fix wins whatever its age.
	         return true;
	     } else if (isNewer && !isLessAccurate) {
	         // Otherwise a newer fix that is no less accurate wins.
	         return true;
	     } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	         return true;
	     }
	     return false;
	 }
	 
	 /**
	  * Checks whether two providers are the same
	  */
	 private static boolean isSameProvider(String provider1, String provider2) {
	     // Two null providers count as the same; a null and a non-null provider do not.
	     if (provider1 == null) {
	       return provider2 == null;
	     }
	     return provider1.equals(provider2);
	 }
	 
	 /**
	 * To calculate the difference between { { lat1 , lng1 } with { lat2 , lng2 }} 
	 *
	 * @param lat1 , Latitude of the point 1
	 * @param lng1 , Longitude of point 1
	 * @param lat2 , latitide of point 2
	 * @param lng2 , Longitude of point 2
	 * @return true , If the difference is more than LOCATION_MAX_DISTANCE
	 */
	public static boolean isLocationChanged(final double lat1,final double lng1,final double lat2,final double lng2) {
		 // 3958.75 is the Earth's radius in miles, so the haversine result is in miles;
		 // multiplying by 1.60934 gives kilometres and by 1000 gives metres, which is what gets
		 // compared with LOCATION_MAX_DISTANCE. One degree of latitude apart gives about 69.1
		 // miles, 111.2 km, roughly 111,200 m.
		 double earthRadius = 3958.75;
		 double dLat = Math.toRadians(lat2-lat1);
		 double dLng = Math.toRadians(lng2-lng1);
		 double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
		            Math.sin(dLng/2) * Math.sin(dLng/2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
		 double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		 double distanceinKM = earthRadius * c;
		 double distanceinMiles = distanceinKM*1.60934;
		 double distanceinKMtoMeters = distanceinMiles*1000;
		 logger.debug("############## Difference btn locations :##################" + distanceinKMtoMeters );
		 
		 if(distanceinKMtoMeters > Constants.LOCATION_MAX_DISTANCE){
			 return true;
		 }
		 return false;
	}
	
	   public static Bitmap rotateImage(Bitmap b, int degrees) {
	        // A zero angle or a null bitmap is returned as is.
	        if (degrees != 0 && b != null) {
	            Matrix m = new Matrix();
	            // Rotates about the centre; createBitmap with filtering returns a bitmap sized to
	            // fit the rotated image, so 90 degrees swaps width and height.
	            m.setRotate(degrees, b.getWidth()/(float)2, b.getHeight()/(float)2);
	            try {
	                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	                // The source is recycled only when createBitmap produced a different object,
	                // since it may hand back the source itself; after this the caller must not
	                // touch the old bitmap.
	                if (b != b2) {
	                    b.recycle();
	                    b = b2;
	                }
	            } catch (OutOfMemoryError ex) {
	                logger.debug("In rotate got Exception");
	                // On running out of memory, retries through scaleImage at 90% of the width, so
	                // 1000 px becomes 900.
	                int newWidth = b.getWidth() * 9 / 10;
	                b = scaleImage(b, newWidth, degrees);
	            }
	        }
	        return b;
	    }
	   
	   private static Bitmap scaleImage(Bitmap b, int newWidth, int degrees){
		   
		   // A target width of 300 px or less ends the retries and the bitmap comes back
		   // unrotated.
		   if(newWidth <= 300){
			   logger.error( "Unable to rotate the bitmap due to low memory");
		   } else {
		   try {
			   int width = b.getWidth();
			   int height = b.getHeight();

			   // Both axes use the same factor: a 1000x800 bitmap with newWidth 900 gives
			   // scaleWidth 0.9, scaleRatio about 1.111, newHeight 720 and scaleHeight 0.9.
			   float scaleWidth = (float) newWidth / width;
			   float scaleRatio = (float) b.getWidth() / newWidth;
			   int newHeight = (int) (height / scaleRatio);
			   float scaleHeight = (float) newHeight / height;

			   Matrix matrix = new Matrix();
			   matrix.setRotate(degrees, scaleWidth/2, scaleHeight/2);
			   matrix.postScale(scaleWidth, scaleHeight);

			   b = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
		   		}catch(OutOfMemoryError pErr){
		   			// Each further memory failure halves the target width, so 900 is followed by
		   			// 450 and then 225, which is under the limit and returns the unrotated bitmap.
		   			newWidth = newWidth/2;
		   			logger.error(pErr.toString());
		   			b = scaleImage(b, newWidth, degrees);
		   		}
		   }
	    return b;
	   }
	   
	   
	   
	   public static void goToHome(Activity activity){
		   String localyticsHomeTab = "com.veltatia.mobile.walgreen.Home";
		   // Page id 2 stored under instore_mode_page_id sends the user to the in-store landing
		   // screen; any other value, including the default, goes to the Home activity.
		   switch (CalberelSharedPreferenceManager.getIntValue(activity.getApplication(), "instore_mode_page_id")) {
			case 2:
				localyticsHomeTab = "com.calberel.android.application.instoremode.ui.activity.impl.InstoreModeLandingActivity";
				break;

			default:
				break;
			}
		   // Clears the shared weekly-ad touch flag on every trip home.
		   Constants.isWeeklyAdsTouchOnce = false;
		   Intent intent = new Intent();
	    	// CLEAR_TOP removes activities above an existing instance of the target, and the
	    	// current activity is finished after the start so it does not stay on the back stack.
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	activity.startActivity(LaunchIntentManager.getLaunchIntent(activity, intent, localyticsHomeTab));
		   activity.finish();
	   }

	  

	public static void gotoPharmacyLanding(Activity activityContext){
		Intent intent = new Intent();
		// CLEAR_TOP removes the activities above an existing pharmacy landing instance; unlike
		// goToHome, the caller is not finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activityContext.startActivity(LaunchIntentManager.getPharmacyLaunchIntent(activityContext, intent));
	}
	
	public static int getStatusBarHeight(Activity currActivity) {
		Rect rectgle = new Rect();
		Window window = currActivity.getWindow();
		// The top of the visible display frame is the height taken by the status bar.
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		if(DEBUG)
		logger.debug("Status Bar Height ->", ""+rectgle.top);
		return rectgle.top;
	}
	
	public static int getTitleBarHeight(Activity currActivity) {
		// The content view's top offset within the window is the space used by the title or action
		// bar above it.
		int viewTop = currActivity.getWindow().findViewById(android.R.id.content).getTop();
		if(DEBUG)
		logger.debug("Title Bar Height ->", ""+viewTop);
		return (viewTop);
		}


	    public static String getInfoFromSDcard(final String fileName) {
	    	
	    	FileInputStream fin = null;
	    	BufferedReader reader = null;
	    	String info = null;
	        try {
	            File sdcard = Environment.getExternalStorageDirectory();
	            String filesLocation = sdcard.getAbsolutePath();
	            // Reads from a hidden folder at the root of external storage.
	            String text=filesLocation+ "/.walgreen/"  + fileName;
	            fin = new FileInputStream(text);
	            reader = new BufferedReader(new InputStreamReader(fin));
	            String str="";
	            // Each line overwrites the previous one, so only the last line of the file is
	            // returned; a missing or empty file yields null.
	            while((str=reader.readLine())!=null){
	            	info=str;
	            }

	             
	        } catch(Exception ex) {
	        	logger.error(ex.toString());
	        } finally {
	            // The stream and the reader are closed separately, each with its own error
	            // logging, so a failure on one does not skip the other.
	            if (fin != null) {
	                try {
						fin.close();
					} catch (IOException e) {
						logger.error(e.toString());
					}
	            }
	            if (reader != null) {
	                try {
	                	reader.close();
					} catch (IOException e) {
						logger.error(e.toString());
					}
	            }
	        }
			return info;
	        
	    }
	    
		/**
		 * Method to get string resource using context and resource id 
		 *
		 * @param stringId the string id
		 * @param context the context
		 * @return String the string
		 */
		public static String getString(final int stringId, final Context context) {
			// -1 is the sentinel for no resource; with it or a null context an empty string is
			// returned instead of throwing.
			if(null == context || stringId == -1){
				return "";
			}
			return context.getResources().getString(stringId);
		}
		public static void displayToast(Context applicationContext,
				String string, int length) {
			// Unlike showToast, the caller chooses the duration.
			android.widget.Toast.makeText(applicationContext, string, length).show();
			
		}
		

		public static void handleDeeplinkNavigation(Activity addToShopActivity) {
			// Deep-link navigation here consists only of finishing the given activity.
			addToShopActivity.finish();
			
		}
		

		public static boolean isTimeExpired(final long prevCallTime,final int hours) {
			long currentTime = System.currentTimeMillis();
			// The offset is computed in int arithmetic before being added, so it holds only while
			// hours times 3,600,000 fits in an int, up to 596 hours; 24 hours adds 86,400,000 ms.
			// Expiry is strict, so a time exactly at the boundary has not expired.
			long expiryTime = prevCallTime+(hours*60*60*1000);
			if(currentTime > expiryTime){
				return true;
			}
			return false;
		}
		
		public static boolean isDayIsExpired(long prevCallTime,int nofDay){
		
		Date downloadedDate= new Date(prevCallTime);
		Date currentDate = new Date();
		// Whole elapsed days, truncated: 7 days and 23 hours counts as 7. Expired only when that
		// count is strictly greater than nofDay, so with nofDay 7 it takes a full 8 days.
		int pastDayCount = (int) ((currentDate.getTime() - downloadedDate.getTime())/86400000L);
		boolean isShopListExpired = false;
		if(pastDayCount>nofDay)
		{
			isShopListExpired = true;
		}
		return isShopListExpired;
		}
		
		
		public static boolean isToCallStoreDetails(final long prevCallTime) {
			long currentTime = System.currentTimeMillis();
			//24hours expire time.
			long expiryTime = prevCallTime+86400000L;
			logger.debug("isToCallStoreDetails","Current Time :" +currentTime+"\n Expiry Time :"+expiryTime);
			// Strictly more than 24 hours since the previous call is needed before store details
			// are fetched again.
			if(currentTime > expiryTime){
				return true;
			}
			return false;
		}
		
		/**
		 * Reads the location from the location provider.
		 *  
		 * @param context 
		 * @return bestLocation - best location.
		 */
		public static Location getLastKnownLocation(final Context context){
			Location bestLocation = null;
			try {
				// Any failure from the provider is logged and reported as no location, so callers
				// must handle null.
				bestLocation = WagLocationProvider.getInstance().getLocationEx(context);
			} catch (Exception e) {
				logger.error(e.toString());
			}
			return bestLocation;
		}
		

	    /**
	     * Print Time log.
	     *
	     * @param pValue the value
	     */
	    public static void printTimeLog(final String pValue) {
			// Wraps the value in a fixed banner under TIME_TAG so all timing lines share one tag.
			logger.debug(TIME_TAG, "============= " + pValue + " ============= ");
		}
		
		/**
	 * SetTouchState is used for changing a icon when it is click.
	 *
	 * @return the state list drawable
	 */
	public static StateListDrawable setTouchState(final Context context,final int touchState,final int normalState) {
		// StateListDrawable uses the first state set that matches, so pressed and focused come
		// first and the empty set, which matches every state, must stay last.
		final StateListDrawable states = new StateListDrawable();
		
		states.addState(new int[] {
				android.R.attr.state_pressed }, context.getResources().getDrawable(touchState));
		states.addState(new int[] { android.R.attr.state_focused }, context.getResources().getDrawable(touchState));
		states.addState(new int[] {}, context.getResources().getDrawable(normalState));
		
		return states;
	}
	
	/**
	 * Getting the GPS application allowed status. - 1 Positive - 0 negative
	 * 
	 * @return
	 */
	public static String getGPSApplicationAllowedStatus(Context context,
			int key) {
		String lRetVal = null;
		// obtain shared preference
		final SharedPreferences lSharedPreferences = context
				.getSharedPreferences(RUN_ONCE, Context.MODE_PRIVATE);
		// Reads the same preference file and key scheme as fetchRunOncePref, but from any Context.
		lRetVal = lSharedPreferences.getString(RUN_ONCE + key, null);
		if (lRetVal == null) {
			lRetVal= null;
		}
		return lRetVal;
	}

	public static void openRefillPrescriptionPage(Activity activity,
			String mUserName, String mPassword, boolean isFromLogin) {
		 String pswrd = URLEncoder.encode(mPassword);
	        // Opens the configured refill page inside the app's pharmacy web container; when
	        // reached from login, that screen is finished so Back does not return to it.
	        String pharmacyUrl=buildWebURL(activity.getApplication(), Constants.PHARMACY_REFILL_URL);
	        activity.startActivity(LaunchIntentManager.getPharmacyWebContainerIntent(activity, new Intent(), pharmacyUrl));
	        if(isFromLogin){
	        	activity.finish();
	        }
	}


	public static File getCalberelCacheDirectory(Activity activity,String folderName) throws Exception {
		// Delegates with the Activity's Application, so activity callers share the same cache
		// root.
		return getCalberelCacheDirectory(activity.getApplication(), folderName);
	}
	
	public static File getCalberelCacheDirectory(Application application,
			String folderName) throws Exception {
		File rootDir = null;
		// External storage is preferred when mounted, otherwise the app's private cache directory;
		// a root that cannot be created or found raises FileNotFoundException.
		if (Common.hasSDCardMounted()) {
			rootDir = getRootDirectory(application, Environment.getExternalStorageDirectory());
		} else {
			rootDir = getRootDirectory(application, application.getCacheDir());
		}
		if (null == rootDir) {
			throw new FileNotFoundException("Unable to create directory");
		}
		return getCacheDirectory(rootDir, folderName);
	}
	
	private static File getRootDirectory(Activity activity,File file){
		String rootPath = file.getAbsolutePath()
				+ "/.walgreen";
		File rootDir = new File(rootPath);
		if (!rootDir.exists()) {
			if (!rootDir.mkdir()) {
				rootDir = activity.getApplication().getCacheDir();
				if (!rootDir.exists()) {
					rootDir = null;
				}
			}
		}
		return rootDir;
	}
	
	
	private static File getCacheDirectory(File rootDir,String folderName){
		// mkdirs is tried when mkdir fails, for example when parent folders are missing; the File
		// is returned even if both fail, so callers may get a folder that does not exist.
		File cacheFileDir = new File(rootDir.getAbsolutePath(), folderName);
		if (!cacheFileDir.exists()) { 
			if (!cacheFileDir.mkdir()) {
				cacheFileDir.mkdirs();
			}
		}
		return cacheFileDir;
	}
	
	/**
	 * Recursively deleting everything inside calberel cache directory.
	 *
	 * @param file the file
	 * @return true, if successful
	 */
	public static boolean deleteCalberelCacheDirectory(File file) {
		// Returns true for any non-null file whether or not every delete succeeded; false only for
		// null.
		boolean isSuccessfullyDeleted = false;
		if(null != file){
			if (file.isDirectory()) {
				// Contents are removed depth-first before the folder itself; a plain file passed
				// in is simply deleted.
				String[] children = file.list();
				for (int i = 0; i < children.length; i++) {
					File temp = new File(file, children[i]);
					if (temp.isDirectory()) {
						deleteCalberelCacheDirectory(temp);
					} else {
						temp.delete();
					}
				}
			}
			file.delete();
			
			isSuccessfullyDeleted = true;
		}
		return isSuccessfullyDeleted;
	}
	
	 /**
	 * Returns the length in bytes of the file provided.
	 * @param file A file
	 * @return Length in bytes of the file provided.
	 */
	public static long getFileSizeInBytes(File file) {
	    long imagesSize = 0;
	    // File.length is 0 for a missing file, so a missing file and an empty one give the same
	    // result.
	    imagesSize+= file.length();
	    return imagesSize;
	}
	
	/**
	 * The method converts bytes to MB.
	 * 
	 * @param size
	 * @return double value in MB
	 */
	public static double byteToMb(float size) {
		// Example: 1,572,864 bytes gives 1.5 MB, formatted as "1.50" and parsed back to 1.5.
		double m = size / (1024.0 * 1024.0);
		double mb = 0.00;
		try {
			// US symbols keep the decimal separator a dot so Double.valueOf can parse the
			// formatted text in any locale; if anything fails the result stays 0.0.
			DecimalFormat dec = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
			mb = Double.valueOf(dec.format(m));
		} catch (Exception e) {
		}
		return mb;
	}
	
	
	public static void startPillReminderTabActivity(Activity activity,boolean isHome) {
		// Without a password the pill reminder opens directly; with one, the passcode screen opens
		// first and is told to continue to the tab activity afterwards.
		if (!isPillReminderPasswordSet(activity.getApplication())) {
			Intent intent = new Intent();
			intent.putExtra("isFromHomePage",isHome);
			activity.startActivity(LaunchIntentManager.getPillReminderIntent(activity, intent));
		} else {
			Intent intent = new Intent();
			intent.putExtra("IsHavingPassword", true);
			intent.putExtra("isTakeToTabActivity", true);
			intent.putExtra("isFromHomePage",isHome);
			activity.startActivity(LaunchIntentManager.getPillReminderPassCodeIntent(activity, intent));
		}

	}
	
	
	
	/**
	 * Call this method at the time of enter the any page of pill reminder.
	 * Opens the pass code screen when a password is set.
	 * 
	 * @param activity
	 * @param takeToTabActivity
	 * @return TRUE IF PASSWORD SET; FALSE OTHERWISE
	 */
	public static boolean promptForPassword(Activity activity, boolean takeToTabActivity) {
		boolean paswordSet = false;
		// Launches the passcode screen only when a password exists; the return value lets the
		// caller know whether that screen was started.
		if (isPillReminderPasswordSet(activity.getApplication())) {
			paswordSet = true;
			Intent intent = new Intent();
			intent.putExtra("IsHavingPassword", true);
			intent.putExtra("isTakeToTabActivity", takeToTabActivity);
			activity.startActivity(LaunchIntentManager.getPillReminderPassCodeIntent(activity, intent));
		}
		return paswordSet;
	}

	
	/**
	 * Checks whether a pill reminder password is stored.
	 *
	 * @param application the application
	 * @return true if a password is set
	 */
	public static boolean isPillReminderPasswordSet(Application application) {
		boolean isPillReminderPasswordSet= false;
		String existingPassword = CalberelSharedPreferenceManager
				.getSetting(application);
		// Any non-empty stored setting counts as a password; null or empty means none.
		if (!TextUtils.isEmpty(existingPassword)) {
			isPillReminderPasswordSet = true;
		}
		return isPillReminderPasswordSet;
	}
	
	public static void startWeeklyAdsExpiryAlarm(final Context pCxt) {
		final AlarmManager alarmManager = (AlarmManager) pCxt
				.getSystemService(Context.ALARM_SERVICE);

		boolean isNotificationChecked = CalberelSharedPreferenceManager.isNotificationCheckRemeberd(pCxt.getApplicationContext());
		// Scheduling happens only when the notification choice is remembered as on; otherwise
		// nothing is scheduled and no existing alarm is cancelled here.
		if(isNotificationChecked)
		{
			// The first firing is the time from getNotificationTimeToFire, and each later one
			// follows at a fixed interval from it.
			long time = getNotificationTimeToFire();
			// Repeat weekly
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time ,
					604800000L, LaunchIntentManager.getWeeklyAdsExpiryPendingIntent(pCxt));
		}
	}
	
	

	private static long getNotificationTimeToFire() {
		Calendar timeOff = Calendar.getInstance();
		// Calendar numbers days from Sunday 1 to Saturday 7, so this is the offset to this week's
		// Friday: Wednesday gives +2, Saturday gives -1.
		int days = Calendar.FRIDAY - timeOff.get(Calendar.DAY_OF_WEEK);
		timeOff.add(Calendar.DAY_OF_MONTH, +days);
		// HOUR together with AM_PM 0 gives 11:01:00 in the morning.
		timeOff.set(Calendar.HOUR, 11);
		timeOff.set(Calendar.MINUTE, 1);
		timeOff.set(Calendar.SECOND, 0);
		timeOff.set(Calendar.AM_PM, 00);
		// If that Friday time has already passed, as it always has after Saturday's -1 offset, the
		// following Friday is used.
		if (timeOff.getTimeInMillis() <= System.currentTimeMillis()) {
			timeOff.add(Calendar.DAY_OF_MONTH, 7);
		}
		return timeOff.getTimeInMillis();
	}
	public static void stopWeeklyAdsExpiryAlarm(final Context pCxt) {
		final AlarmManager alarmManager = (AlarmManager) pCxt
				.getSystemService(Context.ALARM_SERVICE);
		// Cancelling matches the PendingIntent built by the same factory used when scheduling, so
		// both sides must keep building it identically.
		alarmManager.cancel(LaunchIntentManager.getWeeklyAdsExpiryPendingIntent(pCxt));
	}

	/**
	 * Returning the encrypted string.
	 *
	 * @param value the value
	 * @return the encrypt value
	 */
	public static String getEncryptValue(Application application, final String pin,final String value) {
		// Any failure from SimpleCrypto is swallowed and comes back as an empty string.
		String encryptData = "";
		try {
			encryptData = SimpleCrypto.encrypt(application,pin, value);
		} catch (Exception e) {
		}
		return encryptData;
	}
	/**
	 * Returning the encrypted value in byte array
	 *
	 * @param value the value
	 * @return the encrypt value
	 */
	public static byte[] getEncryptValue(Application application, final String pin,final byte[] value) {
		// The byte-array variant returns null when encryption fails.
		byte[] encryptData = null;
		try {
			encryptData = SimpleCrypto.encrypt(application,pin, value);
		} catch (Exception e) {
		}
		return encryptData;
	}
	/**
	 * Returning the decrypted value 
	 *
	 * @param value the value
	 * @return the decrypt value
	 */
	public static String getDecryptValue(Application application, final String pin,final String value) {
		// A decryption failure comes back as an empty string rather than an exception.
		String decryptData = "";
		try {
			decryptData = SimpleCrypto.decrypt(application, pin, value);
		} catch (Exception e) {
		}
		return decryptData;
	}
	/**
	 * Returning the decrypted value in byte array
	 *
	 * @param value the value
	 * @return the decrypt value
	 */
	public static byte[] getDecryptValue(Application application, final String pin,final byte[] value) {
		// Returns null when decryption fails.
		byte[] decryptData = null;
		try {
			decryptData = SimpleCrypto.decrypt(application, pin, value);
		} catch (Exception e) {
		}
		return decryptData;
	}
	
	 /**
     * This method will close the stream.
     *
     * @param pCloseable the closeable
     */
    public static void closeStreamSilently(final Closeable pCloseable) {
    	// Null is ignored and close errors are printed only in debug builds, so this can run in
    	// finally blocks without replacing an earlier exception.
    	if(null != pCloseable){
           try {
			pCloseable.close();
		} catch ( Exception lException) {
			if(DEBUG){
				printStackTrace(lException, TAG);
			}
		}
    	}
     }
    
    /**
     * This method will navigate the user to the landing page of the 
     * Digital offers module.
     * @param activityContext
     */
    public static void gotoDigitalOfferLanding(Activity activityContext){
    	// Clears the isFromBlueBar preference first. CLEAR_TOP with SINGLE_TOP brings an existing
    	// landing instance forward and delivers this intent to it instead of creating a new one.
    	CalberelSharedPreferenceManager.setBooleanValue(activityContext.getApplication(),"isFromBlueBar", false);
    	Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activityContext.startActivity(LaunchIntentManager.getDigitalLandingLaunchIntent(activityContext, intent));
    }

    
	public static void gotoDigitalOfferCouponHubActivity(Activity activityContext){
		// Same isFromBlueBar reset, but with only CLEAR_TOP, so an existing coupon hub instance in
		// the standard launch mode is finished and created again.
		CalberelSharedPreferenceManager.setBooleanValue(activityContext.getApplication(), "isFromBlueBar", false);
    	Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activityContext.startActivity(LaunchIntentManager.getCouponsHub(activityContext, intent));
	}
	
	
    /**
     * This method will navigate the user to the landing page of the
     * Digital offers module.
     * @param activityContext
     */
    public static void gotoDigitalOfferLanding(Activity activityContext,Intent intent){
    	// A null intent is replaced; setFlags then overwrites any flags the caller already set,
    	// and isFromBlueBar is left as it is here.
    	if(null == intent){
    		intent = new Intent();
    	}
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityContext.startActivity(LaunchIntentManager.getDigitalLandingLaunchIntent(activityContext, intent));
    }

	public static void setShoplistHome(final int val, final Activity activity) {
		// Stores 1 for the shopping-list home and 0 for the regular home, as read back by
		// isShoplistHome.
		String shopListHomeKey = "SHOPLIST_HOME";
		CalberelSharedPreferenceManager.
		setIntValue(activity.getApplication(),shopListHomeKey, val);
	}

	public static void goToShopListLanding(Activity activity){
		Intent shoplistIntent = new Intent(); 
		shoplistIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(LaunchIntentManager.getShoppingListLandingIntent(activity, shoplistIntent));
	}
	
	 /**
     * Gets the shoplist home.
     *
     * @return the shoplist home
     */
    public static boolean isShoplistHome(Activity activity) {
    	String shopListHomeKey = "SHOPLIST_HOME";
    	// Any stored value other than 1, including the default, means the regular home.
    	int val = CalberelSharedPreferenceManager.
		getIntValue(activity.getApplication(),shopListHomeKey);
    	
    	// 0 Home, 1- ShopingList Home.
    	if(val==1){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public static void goToParentActivity(Activity activity) {
		// Finishes this activity and returns to the parent declared for it in the manifest.
		NavUtils.navigateUpFromSameTask(activity);
	}
    

	/**
	 * To get the store type and store name.
	 * 
	 * @param storeTypeAndName
	 * @return
	 */
	public static String getStoreType(String storeTypeAndName) {
		// Text after the first comma is the type, so "Main St,Pharmacy" gives "Pharmacy". Input
		// without a comma, or ending in a comma such as "Main St,", yields an empty type because
		// split drops trailing empty entries.
		String[] storeNameType = storeTypeAndName
				.split(",");
		String storeType = "";
		if (storeNameType.length > 1) {
			storeType = storeNameType[1];
		}
		return storeType;
	}

	public static String getStoreName(String storeTypeAndName) {
		// The part before the first comma is the name; an empty input gives an empty name.
		String[] storeNameType = storeTypeAndName
				.split(",");
		String storeName = "";
		if (storeNameType.length > 0) {
			storeName = storeNameType[0];
		}
		return storeName;
	}
	
	
	
	/**
	 * Same lookup as the Application overload for any Context.
	 */
	public static File getCalberelCacheDirectory(Context context,String folderName) throws Exception {
		File rootDir = null;
		if (Common.hasSDCardMounted()) {
			rootDir = getRootDirectory(context, Environment.getExternalStorageDirectory());
		} else {
			rootDir = getRootDirectory(context, context.getCacheDir());
		}
		if (null == rootDir) {
			throw new FileNotFoundException("Unable to create directory");
		}
		return getCacheDirectory(rootDir, folderName);
	}
	
	/**
	 * Creates the hidden root under the chosen base; if mkdir fails, the context's cache directory
	 * itself becomes the root, and null is returned only when that directory is missing too.
	 */
	private static File getRootDirectory(Context context,File file){
		String rootPath = file.getAbsolutePath()
				+ "/.walgreen";
		File rootDir = new File(rootPath);
		if (!rootDir.exists()) {
			if (!rootDir.mkdir()) {
				rootDir = context.getCacheDir();
				if (!rootDir.exists()) {
					rootDir = null;
				}
			}
		}
		return rootDir;
	}
	
	/**
	 * Same fallback rules as getRootDirectory but with a separate hidden folder name, and the root
	 * itself is returned with no subfolder.
	 */
	public static File getCalberelRootDirectory(Context context){
		File rootDir = null;
		String rootPath = "";
		if (Common.hasSDCardMounted()) {
			rootPath = Environment.getExternalStorageDirectory() + "/.calberel";
			rootDir = new File(rootPath);
			if (!rootDir.exists()) {
				if (!rootDir.mkdir()) {
					rootDir = context.getCacheDir();
					if (!rootDir.exists()) {
						rootDir = null;
					}
				}
			}
		} 
		else {
			rootPath = context.getCacheDir() + "/.calberel";
			rootDir = new File(rootPath);
			if (!rootDir.exists()) {
				if (!rootDir.mkdir()) {
					rootDir = context.getCacheDir();
					if (!rootDir.exists()) {
						rootDir = null;
					}
				}
			}
		}
		return rootDir;
	
		}
	
	/**
	 * Method to start a dialer app to call to store .
	 * 
	 * @param Activity
	 *            activity the activity
	 * @param String
	 *            number the store number
	 */
	public static void showCallDialer(Activity activity, String number) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL); 
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call, and no call permission is needed.
			intent.setData(Uri.parse("tel:"+number)); 
			activity.startActivity(intent); 
		} catch (final ActivityNotFoundException e) {
			if(DEBUG){
			   Log.d(TAG, "Call Not initiated!");
			}
		}
	}
	
    /**
	 * Exceptions the will be printed based on the debug flag.
	 * 
	 * @param e
	 *            The exception
	 */
	public static void printStackTrace(final Exception e,final String className) {
		// Debug builds print the full trace; others log only the message under className, which
		// shows as "null" when the exception has no message.
		if (DEBUG) { 
			e.printStackTrace();
		} else {
			Log.e(className, "" + e.getMessage());
		}
	}
	
	/**
	 * Exceptions the will be printed based on the debug flag.
	 * 
	 * @param e
	 *            The exception
	 */
	public static void printStackTrace(final Throwable e,final String TAG) {
		// Throwable counterpart of the method above with the same debug split.
		if (DEBUG) { 
			e.printStackTrace();
		} else {
			Log.e(TAG, "" + e.getMessage());
		}
	}
	
	/**
	 * Parses the date string into milliseconds; 0 when empty or unparsable.
	 * @param date
	 * @return
	 */
	public static long stringToTimestamp(final String date){
		long currentTime = 0;
		if(!TextUtils.isEmpty(date)){
			try {
				// Parses month/day/year with 12-hour time, seconds and an AM/PM marker in the
				// default locale; the Timestamp wrapper returns the same milliseconds as the
				// parsed Date. A parse failure is logged under the EnhancedListItem class name and
				// leaves 0.
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
				Date parseDate= df.parse(date);
				Timestamp t = new Timestamp(parseDate.getTime());
			    currentTime = t.getTime();
			} catch (ParseException e) {
				Common.printStackTrace(e, EnhancedListItem.class.getName());
			}
			
		}
		return currentTime;
	}

	
	public static void trackISMNotificationCount(final Application application){
		int getNotificationcount = CalberelSharedPreferenceManager.getIntValue(application, 
				"ism_notify_count");
		
		if(DEBUG){
			Log.d("Common", "prop27 tracking counter -- "+getNotificationcount);
		}
		
		// One tracker event is sent per counted notification, so a count of 3 sends the same
		// Front_End_Custom_Links event 3 times; the counter is then reset to 0 so later calls do
		// not send them again.
		if(getNotificationcount > 0 ){
			HashMap<String,String> eProps = new HashMap<String, String>();
			eProps.put("Front_End_Custom_Links", "ISM Lockscreen Notification | Android");
			for(int k = 0 ; k < getNotificationcount ; k++){
				Common.updateOmniture("", "", (HashMap<String, String>)null, eProps, "", application);
			}
			CalberelSharedPreferenceManager.setIntValue(application,"ism_notify_count",0);
		}
	}
	
	 /**
     * Return the unique decive id.
     * 
     * @return Returns the device id.
     */
	 public static String getDeviceID(Context context) {
	        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        if(DEBUG){
	        	Log.e("Device Id","Device id"+telephonyManager.getDeviceId());
	        }
	        return telephonyManager.getDeviceId();
	    }
	 
	 
	 public static int getFeature(String url) {
			// Returns the first feature in featureList whose configured URL appears anywhere in
			// url, or -1 when none does; the array order therefore decides between features whose
			// URLs overlap. Every call rebuilds each URL from configuration.
			int result = -1;
			for (int i = 0; i < featureList.length; i++) {
				if (url.contains(buildAdaptiveWebURL(featureList[i]))) {
					result = featureList[i];
					break;
				}
			}
			return result;
		}

	public static String buildWebURL(Application application, int feature) {
		String value = "";
		// Delegates to the adaptive URL builder; an unknown feature or a build failure yields an
		// empty string.
		value = buildAdaptiveWebURL(feature);
		return value;
	}
	
	
	
	/**
	 * Getting web url for adaptive
	 *
	 * @param feature the feature
	 * @return the string
	 */
	private static String buildAdaptiveWebURL(int feature) {
		
		String url = "";
		String protocolKey = "";
		// Each case joins the adaptive base URL with a feature-specific path key; cases that also
		// read a protocol key rewrite the scheme through changeProtocol. Any exception from a
		// lookup or the rewrite returns an empty string, and an id with no case also ends with
		// one.
		switch (feature) {
		case Constants.AUTO_REORDER_MANAGER:
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.AutoReorder.adaptiveurl");
			} catch (final Exception lException) {
				return "";
			}
			break;
		case Constants.REWARDS_TNC:
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Rewards.rewards_terms_and_condition.adaptiveurl");
			} catch (final Exception lException) {
				return "";
			}
			break;
		case Constants.RESET_USERNAME: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.LoginService.mweb_reset_username.adaptiveurl");
				protocolKey = BaseServiceManager.prepareURL("Calberel.LoginService.mweb_reset_username.protocol");
				url = changeProtocol(url, protocolKey);
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.PHARMACY_CHAT_LOGIN: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Pharmacy.PharmacyChat.PharmacyChatLoginUrl.adaptiveurl");
				protocolKey = BaseServiceManager.prepareURL("Calberel.Pharmacy.PharmacyChat.PharmacyChatLoginUrl.protocol");
				url = changeProtocol(url, protocolKey);
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.PHARMACY_CHAT_JOINNOW: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Pharmacy.PharmacyChat.PharmacyChatLoginJoinNow.adaptiveurl");
				protocolKey = BaseServiceManager.prepareURL("Calberel.Pharmacy.PharmacyChat.PharmacyChatLoginJoinNow.protocol");
				url = changeProtocol(url, protocolKey);
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.PHARMACY_REFILL_URL: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Pharmacy.PharmacyAdaptiveUrl.adaptiveurl");
				protocolKey = BaseServiceManager.prepareURL("Calberel.Pharmacy.PharmacyAdaptiveUrl.protocol");
				url = changeProtocol(url, protocolKey);
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.FIND_CLINIC: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.APIService.FindClinicUrl.adaptiveurl");
				protocolKey = BaseServiceManager.prepareURL("Calberel.APIService.FindClinicUrl.protocol");
				url = changeProtocol(url, protocolKey);
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.SHOP:
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Shop.ShopLanding.adaptiveurl");
				
			} catch (final Exception lException) {
				return "";
			}
			break;
			
		case Constants.TERMS_OF_USE: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Settings.TermsOfUse.adaptiveurl");
				
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.PRIVACY_AND_SECURITY: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Settings.PrivacyAndSecurity.adaptiveurl");
				
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.NOTICE_OF_PRIVACY: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Settings.NoticeOfPrivacy.adaptiveurl");
				
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.PHARMACY_PLACE_ORDER: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Pharmacy.PharmacyPlaceOrderUrl.adaptiveurl");
				protocolKey = BaseServiceManager.prepareURL("Calberel.Pharmacy.PharmacyPlaceOrderUrl.protocol");
				url = changeProtocol(url, protocolKey);
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.IMMUNIZATION_WEB: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Pharmacy.ImmunizationWebURL.adaptiveurl");
				protocolKey = BaseServiceManager.prepareURL("Calberel.Pharmacy.ImmunizationWebURL.protocol");
				url = changeProtocol(url, protocolKey);
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.IMMUNIZATION_PHARMACY_USER: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Pharmacy.ImmunizationPharmacyUserWebURL.adaptiveurl");
				protocolKey = BaseServiceManager.prepareURL("Calberel.Pharmacy.ImmunizationPharmacyUserWebURL.protocol");
				url = changeProtocol(url, protocolKey);
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.HEALTH_INFO: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.Pharmacy.HealthInfoWebURL.adaptiveurl");
				
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.LOGIN_SIGNUP: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.LoginService.mweb_sign_up.adaptiveurl");
				protocolKey = BaseServiceManager.prepareURL("Calberel.LoginService.mweb_sign_up.protocol");
				url = changeProtocol(url, protocolKey);
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.RESET_PASSWORD: {
			try {
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.LoginService.mweb_reset_password.adaptiveurl");
				protocolKey = BaseServiceManager.prepareURL("Calberel.LoginService.mweb_reset_password.protocol");
				url = changeProtocol(url, protocolKey);
			} catch (final Exception lException) {
				return "";
			}
			break;
		}
		case Constants.NEW_GCM_REGISTRATION: {

			try {
				// This case passes a third configuration key to prepareURL along with the base and
				// path keys.
				url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.APIService.GcmNewUserFlowUrl.adaptiveurl", "Calberel.Pharmacy.RxAction.ClearSource");
				protocolKey = BaseServiceManager.prepareURL("Calberel.APIService.GcmNewUserFlowUrl.protocol");
				url = changeProtocol(url, protocolKey);
			} catch (final Exception lException) {
				return "";
			}
			break;
		}

		default:
			break;
		}
		return url;
	}
	

	 
	
	/**
	 * Getting the adaptive pharmacy registration url
	 * 
	 * @return
	 */
	public static String getAdaptivePharmacyRegistrationUrl() {
		// Unlike the adaptive features, no protocol rewrite is applied and exceptions from
		// prepareURL are not caught here.
		String url = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl",
				"Calberel.APIService.InsuranceScanRegistrationUrl");

		return url;
	}
	
	
	/**
	 * Checking the URL presence in the store domain
	 *
	 * @param url
	 *            the url
	 * @return true if present.
	 */
	public static boolean isCalberelDotComUrl(String url){

		boolean result = false;
		try {

			URL compareUrl = new URL(url);
			String host = compareUrl.getHost();
			// Accepts the exact domain or any subdomain of it; the leading dot in the suffix test
			// keeps a host that merely ends with the same letters from matching. Unparseable text
			// returns false.
			if (host.equals("retailer.example") || host.endsWith(".retailer.example")) {
				result = true;
			}
		} catch (MalformedURLException e) {
			if (DEBUG)
				printStackTrace(e, TAG);
		}
		return result;

	}
	
	
	/**
	 * This method will change the protocol from http to https and viceversa.
	 *
	 * @param orignalUrl the orignal url
	 * @param newProtocol the new protocol
	 * @return String the string
	 * @throws MalformedURLException the malformed url exception
	 */
	public static String changeProtocol(final String orignalUrl, final String newProtocol) throws MalformedURLException {
		URL url = new URL(orignalUrl);
		URL modifiedURL = new URL(newProtocol, url.getHost(), url.getPort(), url.getFile());
		return modifiedURL.toString();
	}
	
	
	
	/**
	 * Gets the md live device id.
	 *
	 * @param context the context
	 * @return the md live device id
	 */
	public static String getMDLiveDeviceID(Context context) {

		// Joins the telephony device id, the subscriber id and the secure Android id with
		// underscores; a part that is null appears as the text "null".
		StringBuilder sbuff = new StringBuilder();
		/* Get IMEI. */
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imeistring =  telephonyManager.getDeviceId();
		sbuff.append(imeistring+"_");
		/* Get IMSI. */
		String imsistring = telephonyManager.getSubscriberId();
		sbuff.append(imsistring + "_");
		String androidId	= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		sbuff.append(androidId);
		if(DEBUG){
			Log.d("Common","Unique DeviceId :: MDLive :: "+ sbuff.toString());
		}
		return sbuff.toString();
	
	}
	
	public static void clearNotificationById(Context context,int notificationId){
		// -1 means there is no notification to clear.
		if(notificationId!=-1){
		NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
		}
	}
	

	/**
	 * This method is used to handle the intents coming from other using intent URI.
	 * 
	 * @param webUrl
	 * 
	 * @return
	 */
	public static boolean handleIntent(Activity activity, WebView webView, String webUrl) {

		boolean bResult = false;

		try {
			// Only URLs starting with "intent" are handled; any other URL returns false so the
			// caller can process it itself.
			boolean isIntentProtocol = webUrl.startsWith("intent");
			
				if (isIntentProtocol) {
					// Component and selector are cleared so the parsed intent can resolve only
					// through its action, data, categories and package, not through a class named
					// in the URL.
					Intent intent = Intent.parseUri(webUrl, 0);
					intent.setComponent(null);
					intent.setSelector(null);

					if (DEBUG)
						Log.d("Common", "Common: Package Name :: " + activity.getPackageName());

					// When the intent names another app's package, that app's launcher entry is
					// started rather than the parsed intent, or its store page is opened if the
					// app is not installed.
					if (!TextUtils.isEmpty(intent.getPackage()) && !intent.getPackage().equals(activity.getPackageName())) {

						// Package is defined and app is located in the device.
						// So, open the 3rd party app from webview.
						if (appinstalledOrNot(activity, intent.getPackage())) {
							// getLaunchIntentForPackage gives null for an app with no launcher
							// activity, and nothing is started then.
							Intent LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
							if (null != LaunchIntent) {
								activity.startActivity(LaunchIntent);
							}

						} else {
							// The store link carries the package id; if no app can open it, the
							// error is only logged.
							Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage()));
							try {
								activity.startActivity(launchIntent);
							} catch (ActivityNotFoundException e) {
								logger.error(e.toString());
							}
						}
					}
					// Intent file exists.
					else if (intent.resolveActivity(activity.getPackageManager()) != null) {
						activity.startActivity(intent);
					}
					// True is returned for every parsed intent URL even when nothing could be
					// launched; a URISyntaxException returns false.
					bResult = true;
				}
			

		} catch (URISyntaxException intentError) {
			bResult = false;
		}

		return bResult;
	}
	
	
	
	/**
	 * Formats the value to at most two decimal places.
	 * 
	 * @param d
	 * 
	 * @return
	 */
    public static double localeDoubleFormatter(double d) {
    	
		// US formatting keeps a dot as the decimal separator so Double.valueOf can parse the text
		// back; "#.##" drops trailing zeros and rounds half-even, so 3.14159 becomes 3.14 and 2.50
		// becomes 2.5.
		DecimalFormat twoDForm = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		twoDForm.applyPattern("#.##");
		return Double.valueOf(twoDForm.format(d));
}
	
	// Checks whether the given package is installed on the device.
	private static boolean appinstalledOrNot(Activity activity, String uri) {
		PackageManager packageManager = activity.getPackageManager();
		boolean app_installed = false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is turned into false.
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	public static boolean isValidPhone(String enteredPhone) {
		boolean isValidNumber = false;
		String phone = enteredPhone.trim();
		// Requires exactly the 12-character ddd-ddd-dddd shape after trimming and rejects a
		// leading 0 or 1: "234-567-8901" passes, while "134-567-8901" and "2345678901" do not.
		if (phone.length() != 0 && phone.length() == 12 && isValidPhoneFormat(phone.trim()) && phone.charAt(0)!='0' && phone.charAt(0)!='1') {
			isValidNumber = true;
		}
		return isValidNumber;
	}
	
	/**
	 * Check the string is valid email address or not.
	 * 
	 * @param enteredEmail
	 * @return flag on validation
	 */
	public static boolean isValidEmailFormat(String enteredEmail) {

		boolean isValidEmail = false;
		isValidEmail = enteredEmail.trim().matches(EMAIL_PATTERN);
		return isValidEmail;
	}
	
	/**
	 * This method will check whether the phone is
	 * in US format.
	 * @param phone
	 * @return
	 */
	private static boolean isValidPhoneFormat(String phone){
		// matches requires the whole string to fit the pattern, so any extra characters before or
		// after fail.
		return phone.matches(PHONE_PATTERN);
	}
	
	public static void setScreenParams(Context context){
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int deviceWidth = size.x;
		int deviceHeight = size.y;
		WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Integer division runs before multiplying: a 1080x1920 screen gives 900x1370, since
			// 1920/7 truncates to 274. Both orientations use the same fractions, and the context
			// must be an Activity for the casts to succeed.
			params.width = (deviceWidth /6)*5;
			params.height = (deviceHeight /7)*5;

		} else {
			params.width = (deviceWidth /6)*5;
			params.height = (deviceHeight /7)*5;

		}
		// Centres the resized window; setAttributes applies the new size and gravity to it.
		params.gravity = Gravity.CENTER;
		((Activity)context).getWindow().setAttributes(params);
	}

	public static void printLog(String className,String methodName,String value){
		// Logs at error level with an empty tag, and only in debug builds.
		if(DEBUG){
			String log = String.format("Pill Reminder Analysis :: %s - %s - %s", className,methodName,value);
			Log.e("", log);
		}
	}
	
}
