/*
 * Cordova web view client that adjusts layout, session handling and link routing for pages
 * AdaptiveUtils treats as adaptive. On page start it sizes the web view, using a stored width on
 * tablets. On page finish it reads a TICKET_ID cookie and validates it through LoginManager with
 * autoLoginServiceCallback, or, when no ticket is present, rechecks an authenticated user's
 * session. shouldOverrideUrlLoading sends tel: links to an ACTION_VIEW intent, attaches request
 * headers to valid URLs loaded before the first page finishes, and hands other schemes to
 * Common.handleIntent. isFirstTimeLoad links the two paths: it stays true until the first
 * onPageFinished.
 */
package com.veltatia.mobile.walgreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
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

import java.util.Arrays;
import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CalberelCordovaWebViewClient extends SystemWebViewClient {

	private CordovaInterface cordova;
	private CordovaWebView view;
	private Activity activity;

	/**
	 * Key given to BaseServiceManager.prepareURL; any URL containing the prepared value is left to
	 * the superclass.
	 */
	public static final String STEPS_LANDING_URL = "Calberel.StepsRedirect.landingurl";

	public CalberelCordovaWebViewClient(CordovaInterface cordova,

	CordovaWebView view, Activity activity) {
		// The engine of the given view must be a SystemWebViewEngine, otherwise this cast throws
		// ClassCastException.
		super((SystemWebViewEngine) view.getEngine());
		this.cordova = cordova;
		this.view = view;
		this.activity = activity;
	}

	/**
	 * Set to false at the end of the first onPageFinished, for any URL, so only URLs overridden
	 * before then receive the extra headers.
	 */
	private boolean isFirstTimeLoad = true;
	/**
	 * Recorded when ticket validation starts and compared with endTime to log how many seconds the
	 * user info update took.
	 */
	private long startTime;
	private long endTime;

	@Override
	public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
		if (AdaptiveUtils.isAdaptiveUrl(url)) {

			// On tablets, apply the stored resolution as the web view width unless it is
			// "device-width"
			if (DeviceUtils.isTablet(activity)) {
				String strResolution = CalberelSharedPreferenceManager
						.getTabletResoultion(activity);
				try {
					// Example: a stored "1024" goes through Utils.pxToDp and becomes the width,
					// "device-width" leaves the current params unchanged, and any other
					// non-numeric value lands in the catch and fills the parent.
					if (!strResolution.equalsIgnoreCase("device-width")) {
						int pixel = Utils.pxToDp(Integer.parseInt(strResolution), activity
								.getApplication().getApplicationContext());
						view.setLayoutParams(new LinearLayout.LayoutParams(pixel,
								android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0));
					}
				} catch (NumberFormatException e) {
					view.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0));
				}
			}
		} else {
			// Non-adaptive pages always fill the parent, which undoes any tablet width set for an
			// earlier adaptive page.
			view.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0));
		}

		if (Common.DEBUG) {
			Log.d("WAGCordovaWebViewClient", "onPageStarted --> isFirstTimeLoad: " + isFirstTimeLoad);
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (AdaptiveUtils.isAdaptiveUrl(url)) {
			// The cookie array is only logged here; the ticket lookup below reads the cookies
			// again.
			final String[] arrCookies = getCookie(url);

			if (Common.DEBUG) {
				Log.d("WAGCordovaWebViewClient", "onPageFinished --> isFirstTimeLoad --- 1111: "
						+ isFirstTimeLoad);
				Log.e("WAGCordovaWebViewClient", "" + Arrays.deepToString(arrCookies));
				Log.e("WAGCordovaWebViewClient", "onPageFinished");
			}
			String newWasTktId = getAdaptiveWasTktIdFromCookie(url);
			if (Common.DEBUG) {
				Log.d("WAGCordovaWebViewClient", "onPageFinished --> newWasTktId ---: " + newWasTktId);
			}
			// A ticket found in the cookies starts revalidation, and autoLoginServiceCallback then
			// commits or clears the login info depending on the response.
			if (newWasTktId != null && !TextUtils.isEmpty(newWasTktId)) {
				startTime = System.currentTimeMillis();
				LoginManager.validateWasTktIdAndUpdateUserInfo(activity, autoLoginServiceCallback, true,
						false, newWasTktId);
			} else {
				// With no ticket, the session check runs only for users already marked as
				// authenticated, and the progress dialog is dismissed whether it succeeds or
				// fails.
				if (AuthenticatedUser.getInstance().isAuthenticated()) {

					AdaptiveUtils.showProgressDialog(activity);

					// No ticket id in the cookies: validate the session, logging out if it expired
					LoginManager.validateSessionandDoLogoutifSessionExpired(activity,
							new PharmacyUIListener<SessionValidateResponse>() {
								@Override
								public void onSuccess(SessionValidateResponse responseObj) {
									AdaptiveUtils.dismissProgressDialog();

								}// End of onSuccess()

								@Override
								public void onFailure(int errorCode, String errorMessage) {

									AdaptiveUtils.dismissProgressDialog();

								}// End of onFailure()
							});

				}
			}
		}
		// Runs after the adaptive branch for every page, adaptive or not.
		isFirstTimeLoad = false;

		if (Common.DEBUG) {
			Log.d("WAGCordovaWebViewClient", "onPageFinished --> isFirstTimeLoad --- 2222: "
					+ isFirstTimeLoad);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Starts as true, so the tel: branch and the branch that loads the URL here both report it
		// as handled and the web view does not load it again.
		boolean isHandled = true;
		String stepsRedirectURL = BaseServiceManager
				.prepareURL(STEPS_LANDING_URL);

		// Checked first, so a steps redirect goes to the superclass before the generic valid-URL
		// branch can load it with headers.
		if (url.contains(stepsRedirectURL)) {
			isHandled = super.shouldOverrideUrlLoading(view, url);
		} else if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			cordova.getActivity().startActivity(intent);
		} else if (URLUtil.isValidUrl(url)) {

			if (Common.DEBUG) {
				Log.d("WAGCordovaWebViewClient", "shouldOverrideUrlLoading --> isFirstTimeLoad: "
						+ isFirstTimeLoad);
			}
			Map<String, String> additionalHttpHeaders = null;
			// Headers are fetched only until the first page finishes; after that, valid URLs go
			// through the plain path below.
			if (isFirstTimeLoad) {
				additionalHttpHeaders = AdaptiveUtils.getRequestHeaderValues(cordova.getActivity()
						.getApplication(), url);
			}

			// With headers, the URL is loaded here and true is returned. Without them, it is
			// loaded plainly unless the superclass handles it, and true is returned.
			if (additionalHttpHeaders != null && additionalHttpHeaders.size() > 0) {
				if (Common.DEBUG) {
					Log.d("WAGCordovaWebViewClient", "shouldOverrideUrlLoading --- 111111111111111");
				}
				view.loadUrl(url, additionalHttpHeaders);
			} else {
				if (Common.DEBUG) {
					Log.d("WAGCordovaWebViewClient", "shouldOverrideUrlLoading --- 2222222222222222");
				}
				if (!super.shouldOverrideUrlLoading(view, url)) {
					view.loadUrl(url);
				}
			}

		} else {
			// Anything that is neither tel: nor a URL accepted by URLUtil.isValidUrl, such as a
			// custom scheme, goes to Common.handleIntent, whose result becomes the return value.
			isHandled = Common.handleIntent(activity, view, url);

		}
		return isHandled;
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}// End of onFormResubmission.

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		super.onReceivedLoginRequest(view, realm, account, args);
	}// End of onReceivedLoginRequest.

	@Override
	@Deprecated
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {

		super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}// End of onTooManyRedirects.

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
			String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}// End of onReceivedHttpAuthRequest.

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}// End of onReceivedError.

	@TargetApi(8)
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// The alert's button dismisses the dialog and finishes the whole activity rather than
		// going back to the page.
		final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();

			}
		};

		Alert.showOnRecieveSSLError(activity, clickListener);
	}

	/**
	 * Returns the cookie string for the URL split on semicolons, or null when there is none;
	 * entries keep their leading spaces, so "a=1; TICKET_ID=x" gives "a=1" and " TICKET_ID=x".
	 */
	private String[] getCookie(String siteName) {
		// CookieSyncManager.getInstance fails unless an instance exists, so one is created first.
		CookieSyncManager.createInstance(activity.getApplication().getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(siteName);

		if (cookies == null) {
			return null;
		} else {
			CookieSyncManager.getInstance().sync();
			return cookies.split("[;]");
		}

	}

	/**
	 * Scans every cookie entry for a TICKET_ID name, and if several match, the last one wins; null
	 * means either no cookies or no match.
	 */
	private String getAdaptiveWasTktIdFromCookie(String siteName) {

		if (Common.DEBUG) {
			Log.e("WAGCordovaWebViewClient--", "siteName ===  " + siteName);
		}

		String wasTktId = null;

		final String[] cookies = getCookie(siteName);

		if (cookies == null) {
			return null;
		} else {

			for (final String cookie : cookies) {

				if (Common.DEBUG) {
					Log.e("WAGCordovaWebViewClient--", "Value:: " + cookie);
				}

				if (cookie.contains("")) {

					final String[] values = cookie.split("[=]");
					// The name is trimmed but the value is not, so " TICKET_ID=x" yields "x",
					// while "TICKET_ID=a=b" yields only "a" because the split breaks at each '='.
					if (values.length > 1 && values[0].trim().equalsIgnoreCase("TICKET_ID")) {

						wasTktId = values[1];
					}
				}
			}
		}
		return wasTktId;
	}

	/**
	 * Drives the progress dialog around ticket revalidation: shown when auto-login starts,
	 * dismissed on success, error or cancel.
	 */
	WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {

		@Override
		public void onSuccess(LoginResponse response) {

			if (Common.DEBUG) {
				if (response != null)
					Log.d("WAGCordovaWebViewClient", "LoginResponse : " + response.toJson());
			}

			AdaptiveUtils.dismissProgressDialog();

			endTime = System.currentTimeMillis();
			if (Common.DEBUG) {
				if (response != null)
					Log.d("WAGCordovaWebViewClient",
							"-- User Info Update Time in Sec : " + (endTime - startTime) / 1000);
			}

			// Commit the login info when the response is successful or the error code is 800
			if (response != null
					&& (response.isSuccess() || "800"
							.equalsIgnoreCase(response.getErrorCode()))) {
				AdaptiveUtils.commitLoginInfo(response, activity);
			} else if (response != null) {
				AdaptiveUtils.clearLoginSession(activity);
			}

		}// End of onSuccess()

		@Override
		public void onError(WagLoginException e) {
			AdaptiveUtils.dismissProgressDialog();

		}// End of onError()

		@Override
		public void onCancel() {
			AdaptiveUtils.dismissProgressDialog();
		}// End of onCancel()

		@Override
		public void onAutoLoginStart() {
			AdaptiveUtils.showProgressDialog(activity);
		}// End of onAutoLoginStart.

	};
}
