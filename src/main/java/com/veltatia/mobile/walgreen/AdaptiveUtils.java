/*
 * Static helpers for the login web flow: WebView cookies and headers, recognizing the login host,
 * one shared progress dialog, and saving or clearing the stored user record.
 * getRequestHeaderValues copies each session cookie whose domain matches the page host into the
 * platform CookieManager, adds a source cookie, syncs, and returns extra headers for the WebView
 * request. commitLoginInfo and clearLoginSession both read the stored user record, adjust it, and
 * write it back through LoginInfo. showProgressDialog and dismissProgressDialog share the static
 * progressDialog field, so at most one such dialog is tracked at a time.
 */
package com.veltatia.mobile.walgreen;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.login.bl.LoginManager;
import com.calberel.android.application.login.bl.LoginServiceManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginServiceEndPoints;
import com.calberel.android.application.login.model.LoginUserPersistenceExtended;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;
import com.calberel.connector.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.apache.http.cookie.Cookie;

public class AdaptiveUtils {
    /**
     * Single dialog shared by the show and dismiss helpers across all activities; set back to null
     * after a dismiss or cancel.
     */
    private static ProgressDialog progressDialog = null;
    private static final String TAG =  AdaptiveUtils.class.getSimpleName();
    /**
     * Pattern for the Expires attribute: abbreviated day, dd-MMM-yyyy and 24-hour time, printed in
     * US English and GMT in getRequestHeaderValues.
     */
    private static final String DATE_FORMAT_VALUE = "EEE, dd-MMM-yyyy HH:mm:ss zzz";
    private static final String GMT_VALUE = "GMT";
    private static final String HTTP_KEY = "http://";
    private static final String HTTPS_KEY = "https://";
    private static final String EQUAL = "=";
    private static final String DOMAIN_KEY = "; Domain=";
    private static final String EXPIRES_KEY = "; Expires=";
    /**
     * Ends with a semicolon and no space, so the flag appended after it reads as "; Path=/;Secure"
     * or "; Path=/;HTTPOnly".
     */
    private static final String PATH_KEY = "; Path=/;";
    private static final String HTTPONLY_KEY = "HTTPOnly";
    private static final String SECURE_KEY = "Secure";
    
    private static final String SOURCE_KEY = "source";
    private static final String SOURCE_VALUE_WEBVIEW = "WebView";
    
    private static final String DEVICE_INFO_KEY = "deviceInfo";
    private static final String DEVICE_INFO_VALUE = "Android";
    
    private static final String APP_VERSION_KEY = "appVer";
    
    private static final String BRAND_NAME_KEY = "brandName";
    private static final String BRAND_NAME_WAG = "WAG";
    /**
     * This method returns whether this feature is enabled or not.
     * For now it is just returning true.
     * 
     * @param application
     * @return
     */
    public static boolean checkIsAdaptiveEnabled(Application application) {
        boolean isAdaptiveFeatureOn = true;
        return isAdaptiveFeatureOn;
    }
     
     
    /**
     * This method fetches Adaptive Cookies and sets them to the CookieManager
     * It returns a map of relevant Header Keys and values to be explicitely added to the WebView
     * 
     * @param application App Context to find whether Adaptive Feature is on
     * @param url Page on which Adaptive is to be invoked
     */
    public static Map<String,String> getRequestHeaderValues(Application application,String url) {
        // Stays empty when the URL cannot be parsed, so such a page gets no extra headers.
        Map<String,String> appMap = new HashMap<String, String>();
        // Pairs with the sync call further down, which flushes the cookies set in between.
        CookieSyncManager.createInstance(application.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        
         try {
             // Blocks the calling thread for one second before cookies are read; an interrupt is
             // only logged and the method carries on.
             Thread.sleep(1000);
        } catch (InterruptedException e) {
             Common.printStackTrace(e,TAG);
        }
         
        URL newURL = null;
		try {
			// A malformed URL is logged and leaves newURL null, which skips all cookie and header
			// work.
			newURL = new URL(url);
		} catch (MalformedURLException e1) {
			Common.printStackTrace(e1,TAG);
		}
		
		if(newURL!=null && checkIsAdaptiveEnabled(application)) {
                // With an adaptive login response the session cookies are copied; without one only
                // the source cookie is set.
                if(null != AuthenticatedUser.getInstance().getAdaptiveLoginResponse()) {
                        try {
                        	   // A new formatter per call means no SimpleDateFormat, which is not
                        	   // thread-safe, is shared between calls; the zero-offset zone prints
                        	   // expiry in GMT.
                        	   SimpleDateFormat COOKIE_EXPIRES_HEADER_FORMAT = new SimpleDateFormat(DATE_FORMAT_VALUE, Locale.US);
                               COOKIE_EXPIRES_HEADER_FORMAT.setTimeZone(new SimpleTimeZone(0, GMT_VALUE));
                               
                                // A NetworkException here skips the copy loop and the source
                                // cookie in this branch, but the sync and headers below still run.
                                List<Cookie> cookies = LoginServiceManager.getCookie().getCookies();
                                
                                for (int i = 0; i < cookies.size(); i++) {
                                    if (Common.DEBUG) {
                                        Log.i("AdaptiveUtil","Cookie: " + cookies.get(i).getName().toString()
                                            + DOMAIN_KEY
                                            + cookies.get(i).getDomain().toString());
                                    }
                                    // Only cookies whose domain covers the page host are copied;
                                    // see hostMatchesDomain.
                                    if (hostMatchesDomain(newURL.getHost(), cookies.get(i).getDomain().toString())) {
                                        String httpStr = null;
                                        if(cookies.get(i).isSecure()) {
                                        httpStr = HTTPS_KEY;
                                        } else {
                                            httpStr = HTTP_KEY;
                                        }
                                        String s = httpStr + newURL.getHost() + cookies.get(i).getPath();
                                        // Example result: sid=abc; Domain=.shop.test; Expires=<GMT
                                        // date>; Path=/;Secure, with Expires left out when the
                                        // cookie has no expiry date.
                                        String ckStr = cookies.get(i).getName().toString() + EQUAL
                                                + cookies.get(i).getValue().toString() + DOMAIN_KEY
                                                + cookies.get(i).getDomain().toString();
                                        if (cookies.get(i).getExpiryDate() != null) {
                                            ckStr = ckStr + EXPIRES_KEY
                                                    + COOKIE_EXPIRES_HEADER_FORMAT.format(cookies.get(i).getExpiryDate());
                                        }
                                        ckStr = ckStr + PATH_KEY;                                       
                                        // Secure cookies get the Secure flag and all others get
                                        // HTTPOnly, so no cookie carries both.
                                        ckStr = ckStr + (cookies.get(i).isSecure() ? SECURE_KEY : HTTPONLY_KEY);                                       
                                        cookieManager.setCookie(s, ckStr);
                                    }
                                }
                                // The source cookie uses a fixed domain with path / and is set on
                                // the page URL.
                                String sourceCookie = SOURCE_KEY+EQUAL+SOURCE_VALUE_WEBVIEW+DOMAIN_KEY+".pharmacy.example"+PATH_KEY;
                                cookieManager.setCookie(newURL.toString(), sourceCookie); 
                        }
                        catch (NetworkException e) {                    	
                            if (Common.DEBUG) {
                                Common.printStackTrace(e,TAG);
                            }
                        }
                } else {
                		 String sourceCookie = SOURCE_KEY+EQUAL+SOURCE_VALUE_WEBVIEW+DOMAIN_KEY+".pharmacy.example"+PATH_KEY;
                		 if (Common.DEBUG) {
                		        Log.i("AdaptiveUtil", "source Cookie String: " + sourceCookie);
                		 }
                		 cookieManager.setCookie(newURL.toString(), sourceCookie); 
                }
                // Runs in both branches, also after a caught NetworkException.
                CookieSyncManager.getInstance().sync();
                
                // These four headers are added whenever the URL parsed, whatever happened with the
                // cookies.
                appMap.put(SOURCE_KEY, SOURCE_VALUE_WEBVIEW);
                appMap.put(DEVICE_INFO_KEY, DEVICE_INFO_VALUE);
                appMap.put(APP_VERSION_KEY, Common.getAppVersion(application));
                appMap.put(BRAND_NAME_KEY, BRAND_NAME_WAG);                
        }
        return appMap;
    }
    
    
    /**
     * Case-insensitive domain match: one leading dot is dropped, then the host must equal the
     * domain or end with a dot plus the domain. Example: host m.shop.test with domain .shop.test
     * gives true, while host myshop.test gives false because it lacks that dot. Null inputs, or a
     * domain that is only a dot, give false.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.length() == 0) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }
    
    /**
     * This method is basically to identfy if the url passed
     * is a Adaptive end point.
     * 
     * @param url - String representation of url.
     * @return - true if url is an adaptive end point else false
     */
    public static boolean isAdaptiveUrl(final String url)
    {
        boolean isAdaptiveUrl = false;
		try {
			// Only hosts are compared, case-insensitively, so scheme, port and path are ignored; a
			// malformed value in either URL, including the endpoint, yields false.
			final URL compareUrl = new URL(url);
			final URL adaptiveUrl = new URL(LoginServiceEndPoints.getAdaptiveURL());
			isAdaptiveUrl = compareUrl.getHost().equalsIgnoreCase(adaptiveUrl.getHost());
		} catch (MalformedURLException e) {
			Common.printStackTrace(e,"AdaptiveUtils");
			if (Common.DEBUG)
				Log.w("AdaptiveUtils","" + e.getMessage());
		}
		return isAdaptiveUrl;
    }
    
    /**
     * Only a showing dialog is dismissed and released; one that is not showing stays referenced
     * until showProgressDialog replaces it.
     */
    public static void dismissProgressDialog() {
        if(progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void commitLoginInfo(final LoginResponse response,final Activity activity )
    {
        final LoginInfo loginInfo = LoginInfo.getInstance(activity.getApplication());
        // Starts from the stored user record; when there is none, a new record named after the
        // response email is used and the session user name is set to match.
        LoginUserPersistenceExtended loginUserInfo = LoginManager.loginCommon.getStoredWagLoginUserinfo(activity.getApplication());
        if(loginUserInfo == null)
        {
            loginUserInfo = new LoginUserPersistenceExtended();
            loginUserInfo.setUsername(response.getEmail());
            AuthenticatedUser.getInstance().setUserName(activity.getApplication(), response.getEmail());
        }
        
        // When the stored email is present and differs from the response email, the record takes
        // the new name and both remember flags are turned off.
        if(loginUserInfo.getEmail() != null && !loginUserInfo.getEmail().equals(response.getEmail()))
        {
            loginUserInfo.setUsername(response.getEmail());
            AuthenticatedUser.getInstance().setUserName(activity.getApplication(), response.getEmail());
            loginUserInfo.setRemberUsername(false);
            loginUserInfo.setRemberPassword(false);
        }
        
        // Fills a blank session user name, e.g. after clearLoginSession set it to an empty string.
        if(TextUtils.isEmpty(AuthenticatedUser.getInstance().getUsername()))
        {
            AuthenticatedUser.getInstance().setUserName(activity.getApplication(), response.getEmail());
            loginUserInfo.setUsername(response.getEmail());
        }
        
        // Profile fields come from the login response held by AuthenticatedUser, not from the
        // response argument; when none is held they keep their stored values.
        final LoginResponse loginResponse = AuthenticatedUser.getInstance().getLoginResponse();
        if(loginResponse != null)
        {
            loginUserInfo.setFirstName(loginResponse.getFirstName());
            loginUserInfo.setLastName(loginResponse.getLastName());
            loginUserInfo.setPhone(loginResponse.getPhoneNumber());
            loginUserInfo.setEmail(loginResponse.getEmail());
            loginUserInfo.setDob(loginResponse.getDateOfBirth());
        }

        // Writes the adjusted record back, whether it was loaded or newly created.
        loginInfo.commit(loginUserInfo);
    }
    
    /**
     * Stops remembering the stored user and clears the current user name.
     *
     * @param activity
     */
    public static void clearLoginSession(final Activity activity)
    {
        final LoginInfo loginInfo = LoginInfo.getInstance(activity.getApplication());
        LoginUserPersistenceExtended loginUserInfo = LoginManager.loginCommon.getStoredWagLoginUserinfo(activity.getApplication());
        // The record itself is kept; only the remember flags and the session name change before it
        // is saved again.
        loginUserInfo.setRemberUsername(false);
        loginUserInfo.setRemberPassword(false);
        AuthenticatedUser.getInstance().setUserName(activity.getApplication(), "");
        loginInfo.commit(loginUserInfo);
    }
    
    public static ProgressDialog showProgressDialog(final Activity context){
		// A new dialog is created only when none is showing, so repeated calls while loading
		// return the same one.
		if(progressDialog==null || !progressDialog.isShowing()){
		 // Created with a title and please-wait message from resources, not indeterminate and not
		 // cancelable by the user (both flags false).
		 progressDialog = ProgressDialog.show(context,context.getString(R.string.alert_loading_msg), context.getString(R.string.pleasewait), false,false);
			// Clears the shared field on cancel so the next call creates a fresh dialog.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					dialog.dismiss();
					progressDialog = null;
				}
			});
		}
		return progressDialog;
	}
}
