/*
 * Customizes the Cordova system web view client for adaptive-site pages. Before each page loads it
 * sizes the WebView: a fixed width on tablets, taken from a saved preference, or full width
 * otherwise. After an adaptive page finishes, it reads the TICKET_ID cookie. A found ticket id
 * goes to LoginManager for validation, and autoLoginServiceCallback then commits or clears the
 * login session; with no ticket but an authenticated user, only the session is validated.
 * Navigation is routed by scheme, and the isFirstTimeLoad flag, cleared at the end of every
 * onPageFinished, decides whether extra request headers are attached.
 */
package com.veltatia.mobile.walgreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.veltatia.custom.util.Utils;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.DeviceUtils;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.login.bl.LoginManager;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.pharmacy.platform.network.response.SessionValidateResponse;
import com.calberel.android.application.pharmacy.ui.PharmacyUIListener;

import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Specifies the interface between the CordovaInterface and the WebView.
 */
public class CalberelIceCreamCordovaWebViewClient extends SystemWebViewClient {


    /**
     * True until the first onPageFinished call; while true, shouldOverrideUrlLoading looks up
     * extra request headers for each navigation.
     */
    private boolean isFirstTimeLoad = true;
    /**
     * Key passed to BaseServiceManager.prepareURL to build the landing URL that
     * shouldOverrideUrlLoading hands straight to the Cordova base client.
     */
    public static final String STEPS_LANDING_URL = "Calberel.StepsRedirect.landingurl";

    private CordovaInterface cordova;
    private CordovaWebView view;
    @SuppressWarnings("unused")
    private ProgressDialog progressDialog;
    /**
     * Set just before the ticket validation call and when its success callback runs; their
     * difference is only logged, and only in debug builds.
     */
    private long startTime, endTime;
    /**
     * Host activity used for preferences, progress dialogs, cookie sync and login calls; it is
     * finished when the SSL error alert is dismissed.
     */
    private Activity activity = null;

    /**
     * Constructor.
     *
     * @param cordova
     * @param view
     * @param parentActivity
     */
    public CalberelIceCreamCordovaWebViewClient(CordovaInterface cordova,
                                                 CordovaWebView view, Activity parentActivity) {
        // The cast requires the CordovaWebView to run on the system web view engine; any other
        // engine makes this constructor throw ClassCastException.
        super((SystemWebViewEngine) view.getEngine());
        this.cordova = cordova;
        this.view = view;
        this.activity = parentActivity;


    }

    /**
     * Give the host application a chance to intercept the request and provide
     * their own scaledContent.
     */

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, final String urlString) {
        if (Common.DEBUG) Log.d("Webview", "URL=" + urlString);
        // The base client's response is computed first and returned unchanged; the cookie check
        // below only schedules work and never alters what the WebView loads.
        WebResourceResponse retVal = super.shouldInterceptRequest(view, urlString);
        // Both substrings must appear in the same URL for the delayed cookie read to be scheduled;
        // it then runs on the main thread 2000 ms later.
        if (urlString.contains("youraccount/default.jsp") && urlString != null
                && urlString.contains("register/reg_confirmation.jsp")) {
            // read the ticket id from the cookies once the page has had time to set them
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    String newWasTktId = getAdaptiveWasTktIdFromCookie(urlString);

                    if (!TextUtils.isEmpty(newWasTktId)) {
                    }
                }
            }, 2000);
        }

        return retVal;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only adaptive URLs get tablet sizing; on phones an adaptive page leaves the current
        // layout params as they are.
        if (AdaptiveUtils.isAdaptiveUrl(url)) {
            if (DeviceUtils.isTablet(activity)) {
                // The stored value is either the literal "device-width", which leaves the width
                // untouched, or a number string such as "768", which is parsed to 768 and passed
                // through Utils.pxToDp; the result becomes a fixed width with full height.
                String mresoultion = CalberelSharedPreferenceManager.getTabletResoultion(activity);
                try {
                    if (!mresoultion.equalsIgnoreCase("device-width")) {
                        int wid = Utils.pxToDp(Integer.parseInt(mresoultion), activity.getApplication().getApplicationContext());
                        view.setLayoutParams(new LinearLayout.LayoutParams(wid,
                                LinearLayout.LayoutParams.MATCH_PARENT, 0.0F));
                    }
                } catch (NumberFormatException e) {
                    // A stored value that is not a number falls back to full width and height, the
                    // same params used for non-adaptive pages.
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0F));
                }
            }
        } else {
            // Non-adaptive pages always fill the parent, which undoes any fixed tablet width set
            // by an earlier adaptive page, since layout params persist across loads.
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0F));
        }
        if (Common.DEBUG)
            Log.d("ICSCordovaWebViewClient", "onPageStarted --> isFirstTimeLoad: " + isFirstTimeLoad);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {


        if (AdaptiveUtils.isAdaptiveUrl(url)) {

            // These cookies feed only the debug count below; the ticket lookup reads the cookie
            // store again.
            String[] cookie = getCookie(url);

            if (Common.DEBUG)
                Log.d("ICSCordovaWebViewClient", "onPageFinished --> isFirstTimeLoad --- 1111: " + isFirstTimeLoad);
            if (Common.DEBUG)
                Log.e("Cordova", "cookie count: " + (cookie == null ? 0 : cookie.length));
            if (Common.DEBUG)
                Log.e("Cordova", "onPageFinished");


            String newWasTktId = getAdaptiveWasTktIdFromCookie(url);

            if (Common.DEBUG)
                Log.d("WAGCordovaWebViewClient", "onPageFinished --> has newWasTktId ---: " + !TextUtils.isEmpty(newWasTktId));
            if (Common.DEBUG)
                Log.d("WAGCordovaWebViewClient", "onPageFinished --> url ---: " + url);
            // No ticket cookie: if the app still holds an authenticated user, the server is asked
            // about the session, and a progress dialog stays up until either callback dismisses
            // it.
            if (newWasTktId == null || TextUtils.isEmpty(newWasTktId)) {

                if (AuthenticatedUser.getInstance().isAuthenticated()) {

                    AdaptiveUtils.showProgressDialog(activity);
                    LoginManager.validateSessionandDoLogoutifSessionExpired(
                            activity, new PharmacyUIListener<SessionValidateResponse>() {

                                @Override
                                public void onSuccess(
                                        final SessionValidateResponse responseObj) {

                                    AdaptiveUtils.dismissProgressDialog();
                                }

                                @Override
                                public void onFailure(int statusCode, String msg) {

                                    AdaptiveUtils.dismissProgressDialog();

                                }
                            });
                }

            } else {

                // Starts the timing that the onSuccess callback of autoLoginServiceCallback logs
                // in debug builds.
                startTime = System.currentTimeMillis();

                // Hands the found ticket id to the login layer; the outcome arrives asynchronously
                // in autoLoginServiceCallback, which owns dismissing the progress dialog.
                LoginManager.validateWasTktIdAndUpdateUserInfo(activity,
                        autoLoginServiceCallback, true, false, newWasTktId);

            }

        }

        // Cleared after every page, adaptive or not, so only navigations before the first finished
        // page get the extra request headers.
        isFirstTimeLoad = false;

        if (Common.DEBUG)
            Log.d("ICSCordovaWebViewClient", "onPageFinished --> isFirstTimeLoad --- 2222: " + isFirstTimeLoad);

        super.onPageFinished(view, url);
    }


    /**
     * Callback for the automatic WAG login started from a ticket id cookie.
     */
    WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {

        // Shows the progress dialog when the login layer starts the automatic login; each of the
        // other three callbacks dismisses it.
        @Override
        public void onAutoLoginStart() {
            AdaptiveUtils.showProgressDialog(activity);
        }

        @Override
        public void onSuccess(LoginResponse responseObj) {
            AdaptiveUtils.dismissProgressDialog();

            endTime = System.currentTimeMillis();
            if (Common.DEBUG) {
                if (responseObj != null) {
                    long diff = endTime - startTime;
                    if (Common.DEBUG)
                        Log.d("ICSCordovaWebViewClient", "-- User Info Update Time in Sec : " + (diff / 1000));
                }
            }
            // A successful response, or one whose error code is "800" (compared ignoring case), is
            // committed as the login; any other non-null response clears the session, and a null
            // response changes nothing.
            if (responseObj != null && (responseObj.isSuccess() || "800".equalsIgnoreCase(responseObj.getErrorCode())))
                AdaptiveUtils.commitLoginInfo(responseObj, activity);
            else if (responseObj != null)
                AdaptiveUtils.clearLoginSession(activity);

        }

        @Override
        public void onError(WagLoginException fault) {
            AdaptiveUtils.dismissProgressDialog();
        }

        @Override
        public void onCancel() {
            AdaptiveUtils.dismissProgressDialog();
        }
    };

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts as true, so the tel:, mailto: and header-reload branches report the URL as
        // handled and the WebView does not load it itself.
        boolean handled = true;
        String redirectURL = BaseServiceManager.prepareURL(STEPS_LANDING_URL);
        // Substring match: any URL containing the prepared landing URL, for example with extra
        // query parameters appended, goes to the base client.
        if (url.contains(redirectURL)) {
            handled = super.shouldOverrideUrlLoading(view, url);
        } else if (url.startsWith("tel:")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                cordova.getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no activity able to view the tel: URI, the failure is only logged and the
                // link still counts as handled.
                Common.printStackTrace(e, "CalberelIceCreamCordovaWebViewClient");
            }
        } else if (url.startsWith("mailto:")) {
            try {
                MailTo mailTo = MailTo.parse(url);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("message/rfc822");
                // Only the recipient address from the mailto URI is placed in the send intent.
                intent.putExtra("android.intent.extra.EMAIL", new String[]{mailTo.getTo()});
                cordova.getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Common.printStackTrace(e, "CalberelIceCreamCordovaWebViewClient");
            }
        } else if (URLUtil.isValidUrl(url)) {
            if (Common.DEBUG)
                Log.d("ICSCordovaWebViewClient", "shouldOverrideUrlLoading --> isFirstTimeLoad: " + isFirstTimeLoad);

            // request headers are only added on the first load
            Map<String, String> appMap = null;
            // Headers are looked up only before the first page has finished; later navigations
            // leave appMap null and fall through to the base client.
            if (isFirstTimeLoad) {
                appMap = AdaptiveUtils.getRequestHeaderValues(cordova.getActivity().getApplication(), url);
            }
            if (appMap != null && appMap.size() > 0) {
                if (Common.DEBUG)
                    Log.d("ICSCordovaWebViewClient", "shouldOverrideUrlLoading --- 111111111111111");
                // Reloading with the header map replaces this navigation, so handled stays true
                // and the WebView drops its own load of the same URL.
                view.loadUrl(url, appMap);
            } else {
                if (Common.DEBUG)
                    Log.d("ICSCordovaWebViewClient", "shouldOverrideUrlLoading --- 2222222222222222");
                handled = super.shouldOverrideUrlLoading(view, url);
            }
        } else {
            // Any URL that is not tel:, mailto:, the landing URL or a valid URL goes to
            // Common.handleIntent, whose return value becomes the handled flag.
            handled = Common.handleIntent(activity, view, url);
        }
        return handled;
    }


    /**
     * Report an error to the host application.
     *
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
    }

    /**
     * Notify the host application that a request to automatically log in the
     * user has been received.
     *
     * @param view
     * @param realm
     * @param account
     * @param args
     */
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, @SuppressWarnings("deprecation") String account, @SuppressWarnings("deprecation") String args) {

        super.onReceivedLoginRequest(view, realm, account, args);

    }

    /**
     * Check for too many redirects.
     *
     * @param view
     * @param cancelMsg
     * @param continueMsg
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg,
                                   Message continueMsg) {

        super.onTooManyRedirects(view, cancelMsg, continueMsg);

    }

    /**
     * Notify the host application to handle a HTTP authentication request.
     *
     * @param view
     * @param handler
     * @param host
     * @param realm
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                          String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    /**
     * Notify the host application that an SSL error occurred while loading a
     * resource.
     *
     * @param view    The WebView that is initiating the callback.
     * @param handler handler used to cancel the load
     * @param error   the SSL error that occurred
     */
    @TargetApi(8)
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

        // Debug builds only log the error and cancel the load; release builds also show an alert
        // before cancelling.
        if (Common.DEBUG) {
            Log.e("ICSCordovaWebViewClient", "onReceivedSslError :" + error.toString());

            handler.cancel();
        } else {
            Alert.showOnRecieveSSLError(activity, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Dismissing the alert finishes the host activity, closing the screen that hit
                    // the SSL error.
                    activity.finish();

                }
            });

            handler.cancel(); 	// the alert closes the screen when dismissed
        }
    }

    /**
     * method for obtaining cookie information for default domain
     *
     * @param siteName String value contains url information
     * @return the cookies of the site split at ';', or null if there are none
     */
    private String[] getCookie(String siteName) {
        // createInstance runs first so that CookieSyncManager.getInstance, used below, has an
        // instance to return.
        CookieSyncManager.createInstance(activity.getApplication()
                .getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = cookieManager.getCookie(siteName);

        if (cookieString == null) {
            return null;
        } else {
            // A sync is requested only when cookies exist; with none, the method returns null
            // before reaching it.
            CookieSyncManager.getInstance().sync();

            // Splitting on ';' keeps the leading space of each later pair, e.g. "a=1; TICKET_ID=x"
            // gives "a=1" and " TICKET_ID=x", so callers must trim names.
            return cookieString.split("[;]");

        }
    }

    /**
     * method for getting new ticket id from adaptive cookie
     *
     * @param siteName String containing domain name
     * @return String containing was ticket id
     */
    private String getAdaptiveWasTktIdFromCookie(String siteName) {
        if (Common.DEBUG)
            Log.e("ICSCordovaWebViewClient--", "siteName ===  " + siteName);

        String id = null;

        // Null here means the cookie store holds nothing for this URL, and the method returns null
        // at once.
        String[] cookiesArray = getCookie(siteName);

        if (cookiesArray == null) {
            return null;
        } else {

            for (String value : cookiesArray) {
                if (Common.DEBUG)
                    Log.e("ICSCordovaWebViewClient--", "Name:: " + value.split("[=]")[0].trim());
                if (value.contains("")) {
                    // Splitting on every '=' cuts a value at its first '=': "TICKET_ID=ab=c"
                    // yields ["TICKET_ID", "ab", "c"], so the id read is "ab".
                    String[] subvalue = value.split("[=]");
                    String tktIdKey = (subvalue[0].trim());
                    // The name match ignores case and surrounding spaces; "TICKET_ID=" splits to a
                    // single element and is skipped. If several cookies match, the last one wins,
                    // and the value is kept untrimmed.
                    if (subvalue.length > 1 && tktIdKey.equalsIgnoreCase("TICKET_ID")) {
                        id = subvalue[1];
                    }
                }
            }
        }
        // Null when no cookie named TICKET_ID has a non-empty value.
        return id;
    }

}
