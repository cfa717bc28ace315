/*
 * Configures the Cordova web view and holds back each page load until the app config arrives, and
 * for adaptive URLs until an adaptive login has run. loadUrl only stores the URL and starts the
 * config fetch; appConfigHandler then calls onAppConfigLoad, which may replace the URL with a
 * feature URL. Adaptive URLs get a PDF download listener and go through callAdaptiveLogin or load
 * straight away with adaptive request headers; other URLs use the base Cordova load. The login
 * response decides between loading, one auto-login retry through doAutoLogin, or an alert. The
 * steps share the url, progressDialog, isFirstTime and isFromAutoLogin fields.
 */
package com.veltatia.mobile.walgreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mobile.calberel.preferredstore.PreferredStoreManager;
import com.mobile.calberel.preferredstore.model.PreferredStoreInfo;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.CalberelUtilService;
import com.veltatia.mobile.walgreen.app.util.CalberelUtilServiceImpl;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.login.bl.LoginManager;
import com.calberel.android.application.login.bl.LoginServiceManager;
import com.calberel.android.application.login.exception.LoginServiceException;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.listener.LoginServiceRequestListener;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.platform.network.request.AdaptiveLoginRequest;
import com.calberel.android.application.login.platform.network.response.AdaptiveLoginResponse;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.walgreensrearch.bl.AppConfigManager;
import com.calberel.connector.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.WebViewBaseFragment;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Abstract because each subclass must answer getIceCreamCordovaWebViewClient, though it may return
 * null to get the default client.
 */
public abstract class CalberelWebViewBaseFragment extends WebViewBaseFragment {

	/**
	 * Set by loadUrl, possibly replaced in onAppConfigLoad by a URL built from its feature number,
	 * and read by load() after the adaptive login finishes.
	 */
	private String url;
	private ProgressDialog progressDialog;
	/**
	 * Allows at most one auto-login attempt for each onCreate; cleared just before doAutoLogin
	 * runs.
	 */
	private boolean isFirstTime;
	/**
	 * Set by doAutoLogin so that a second invalid-ticket response after an auto-login shows the
	 * authentication alert instead of loading.
	 */
	private boolean isFromAutoLogin;

	/**
	 * Compared case-insensitively with the code in the adaptive login response messages; see
	 * isInvalidTicketId and isUserAlreadyLogedin.
	 */
	private String Invalid_Ticket_Id = "WAG_I_LOGIN_1001";
	private String User_already_logged_in = "WAG_I_LOGIN_1000";
	/**
	 * The download listener reads this field when a download starts, not when the listener is
	 * created, so it uses the callback assigned later in onAppConfigLoad.
	 */
	private CalberelUtilService.RemoteDownloadCallBack remoteDownloadCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets each newly created fragment try one auto-login after an invalid-ticket response.
		isFirstTime = true;
	}

	/**
	 * Sets JavaScript, cache and form settings and both clients on the engine's view, then lets
	 * the base class build the view. LOAD_NO_CACHE sends every load to the network instead of the
	 * HTTP cache.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Force JAvascript to be enabled
		((WebView) cordovaWebView.getEngine().getView()).getSettings().setJavaScriptEnabled(true);
		((WebView) cordovaWebView.getEngine().getView()).getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		((WebView) cordovaWebView.getEngine().getView()).getSettings().setSaveFormData(false);

		// The save-password setting is changed only on API level 18 or lower.
		if (Build.VERSION.SDK_INT <= 18) {
			((WebView) cordovaWebView.getEngine().getView()).getSettings().setSavePassword(false);
		}

		// webview client
		SystemWebChromeClient webChromeClient =
				new SystemWebChromeClient((SystemWebViewEngine) cordovaWebView.getEngine());

		// A subclass may supply its own client; null falls back to the default Calberel client.
		SystemWebViewClient webViewClient = getIceCreamCordovaWebViewClient();

		// A null client from the subclass is replaced by the default client built from the Cordova
		// interface, the web view and the host activity.
		if (webViewClient == null) {
			webViewClient = new CalberelIceCreamCordovaWebViewClient(cordovaInterface,
					cordovaWebView,
					getActivity());
		}

		// Remote debugging of web contents is turned on only in debug builds.
		setWebContentsDebugEnabled();

		((SystemWebView) cordovaWebView.getEngine().getView()).setWebViewClient(webViewClient);
		((SystemWebView) cordovaWebView.getEngine().getView()).setWebChromeClient(webChromeClient);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	/**
	 * The NewApi warning is suppressed because the call below is guarded by the API level 19
	 * check.
	 */
	@SuppressLint("NewApi")
	private void setWebContentsDebugEnabled(){
		if(Common.DEBUG){
			if(Build.VERSION.SDK_INT >= 19){
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
	}



	/**
	 * Replaces the client set in onCreateView; WebContainer passes null here before it leaves the
	 * screen.
	 */
	public void setWebViewClient(final SystemWebViewClient webViewClient) {
		((SystemWebView) cordovaWebView.getEngine().getView()).setWebViewClient(webViewClient);
	}

	public void setCordovaChromeClient(final SystemWebChromeClient chromeClient) {
		((SystemWebView) cordovaWebView.getEngine().getView()).setWebChromeClient(chromeClient);
	}

	protected abstract CalberelIceCreamCordovaWebViewClient getIceCreamCordovaWebViewClient();

	/**
	 * Dismisses the progress dialog if it is showing.
	 */
	public void dismissProgressDialog() {
		// Does nothing when no dialog has been shown yet or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}



	public void showProgressDialog() {
		// Keeps at most one dialog on screen: a new one is created only when none exists or the
		// last one is hidden. The dialog is not indeterminate and not cancelable (the last two
		// arguments).
		if ((progressDialog == null) || (!progressDialog.isShowing())) {
			progressDialog = ProgressDialog.show(getActivity(),
					getString(R.string.alert_loading_msg),
					getString(R.string.pleasewait), false, false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Tears the web view down: cookies, cache, history and form data are cleared, the view is
	 * detached and destroyed, then the base destroy step runs. Returns at once when the fragment
	 * is detached or there is no web view.
	 */
	public void clearData() {
		if (getActivity() == null || cordovaWebView == null)
			return;
		clearCookie();
		cordovaWebView.clearCache(true);
		cordovaWebView.clearHistory();
		((SystemWebView) cordovaWebView.getEngine().getView()).clearFormData();
		if (cordovaWebView != null) {
			// The view is taken out of its parent before destroy() so the layout no longer holds
			// it.
			final ViewGroup parent = (ViewGroup) ((SystemWebView) cordovaWebView.getEngine().getView()).getParent();
			if (parent != null) {
				parent.removeView((SystemWebView) cordovaWebView.getEngine().getView());
			}
			((SystemWebView) cordovaWebView.getEngine().getView()).removeAllViews();
			((SystemWebView) cordovaWebView.getEngine().getView()).destroy();
		}
		super.onDestroy();
	}

	/**
	 * Removes only the web view's child views; the web view itself stays attached and usable.
	 */
	public void finishWebView() {
		((SystemWebView) cordovaWebView.getEngine().getView()).removeAllViews();
	}



	public org.apache.cordova.CordovaWebView getWebView() {
		return cordovaWebView;
	}

	/**
	 * OK on the connection and authentication alerts closes the host activity.
	 */
	private DialogInterface.OnClickListener serviceUnavilableListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			getActivity().finish();
		}
	};

	/**
	 * The spinner is dismissed first so the alert is not left under it.
	 */
	private void InValidAuthenticationAlert() {
		dismissProgressDialog();
		Alert.showAlert(getActivity(), null,
				"Authentication Failed",
				getString(R.string.button_ok),
				serviceUnavilableListener, null, null);
	}

	private void serviceUnavailableAlert() {
		dismissProgressDialog();
		Alert.showAlert(getActivity(), getString(R.string.connection_error_alert_title),
				getString(R.string.connection_error_alert_msg),
				getString(R.string.button_ok),
				serviceUnavilableListener, null, null);

	}



	// Callback method for adaptive service call back
	private void load() {
		if (Common.DEBUG) {
			Log.i("adaptive load()", url);
		}
		dismissProgressDialog();
		Map<String, String> appMap = null;
		appMap = AdaptiveUtils.getRequestHeaderValues(getActivity().getApplication(), url);

		loadUrl(this.url, appMap);
	}

	// Stores the url and fetches the app config; loading continues once it arrives
	@Override
	public void loadUrl(String url) {

		// Nothing loads here; onAppConfigLoad does the loading once appConfigHandler receives
		// APPCONFIG_LOADED.
		this.url = url;
		if (Common.DEBUG) {
			Log.i("adaptive load()", "before callFetchAppConfigDataService() === "
					+ url);
		}

		AppConfigManager.callFetchAppConfigDataService(
				getActivity().getApplication(), appConfigHandler, true);
	}

	/**
	 * Builds the adaptive login request from the session and the device. Each missing value is
	 * sent as an empty string: no login response or token, no last known location, no preferred
	 * store. For example, a location at 41.5, -87.9 gives lat "41.5" and lng "-87.9".
	 */
	private void callAdaptiveLogin() {
		String accessToken = "";
		if (AuthenticatedUser.getInstance().getLoginResponse() != null &&
				AuthenticatedUser.getInstance().getLoginResponse().getAccessToken() != null) {
			accessToken = AuthenticatedUser.getInstance().getLoginResponse()
					.getAccessToken();
		}
		String lat = "";
		String lng = "";
		Location location = Common
				.getLastKnownLocation(getActivity());
		if (location != null) {
			lat = String.valueOf(location.getLatitude());
			lng = String.valueOf(location.getLongitude());
		}
		// Sent as the text "true" or "false", depending on whether TalkBack is on.
		String isAccessibilityEnabled = "false";
		if (Common.isTalkBackEnabled(getActivity())) {
			isAccessibilityEnabled = "true";
		}

		String preferredStoreNumber = "";
		PreferredStoreInfo storeInfo = PreferredStoreManager.getInstance().getPreferredWagStoreDetails(getActivity().getApplication());
		if (storeInfo != null) {
			preferredStoreNumber = storeInfo.getStoreNumber();
		}

		// 24-hour clock, in the default locale and time zone, so 2:05 AM gives "02:05" and 2:05 PM
		// gives "14:05".
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		Date date = new Date();
		String currTime = dateFormat.format(date);

		final AdaptiveLoginRequest adaptiveloginRequest = new AdaptiveLoginRequest(
				accessToken, "EXT", lat, lng, isAccessibilityEnabled,
				preferredStoreNumber, currTime);

		LoginServiceManager.doAdaptiveLogin(getActivity(),
				adaptiveloginRequest,
				new LoginServiceRequestListener<AdaptiveLoginResponse>() {

					@Override
					public void onSuccess(
							AdaptiveLoginResponse adaptiveLoginResp) {

						if (Common.DEBUG) {
							Log.e("Adaptive", "Response:: " + new Gson().toJson(adaptiveLoginResp));
						}

						// The successful response is stored on the shared AuthenticatedUser before
						// the page loads.
						if (adaptiveLoginResp.isSuccess()) {
							AuthenticatedUser.getInstance()
									.setAdaptiveLoginResponse(adaptiveLoginResp);
							load();

							if (Common.DEBUG) {
								Log.e("adaptive",
										"wasTicketId"
												+ adaptiveLoginResp
												.getWasTicketId());

								Log.e("adaptive",
										"Authen wasTicketId"
												+ AuthenticatedUser
												.getInstance()
												.getAdaptiveLoginResponse()
												.getWasTicketId());

							}

						} else {
							if (Common.DEBUG) {
								Log.e("adaptive",
										new Gson().toJson(adaptiveLoginResp));
								Log.e("adaptive",
										adaptiveLoginResp.getMessages()
												.getMessage());
							}

							// Error handling: a user who is already logged in still loads. An
							// invalid ticket triggers one auto-login when saved credentials exist.
							// If the auto-login succeeds and the ticket is still invalid,
							// isFirstTime is false and isFromAutoLogin is true, so the
							// authentication alert shows. Any other invalid-ticket case loads
							// anyway.
							if (isUserAlreadyLogedin(adaptiveLoginResp)) {

								load();

							} else if (isInvalidTicketId(adaptiveLoginResp)) {
								if (isFirstTime
										&& LoginManager.hasUsernamePassword(getActivity().getApplication())) {
									isFirstTime = false;
									doAutoLogin();
								} else {
									if (isFromAutoLogin && AuthenticatedUser.getInstance().isAuthenticated()) {
										isFromAutoLogin = false;
										InValidAuthenticationAlert();
									} else {
										load();
									}
								}

							} else {
								// Any other error code ends in the connection alert.
								serviceUnavailableAlert();
							}
						}

					}

					@Override
					public void onFailure(LoginServiceException exception) {
						// A request that fails outright, as opposed to an error response, also
						// shows the connection alert.
						serviceUnavailableAlert();
					}

					@Override
					public void onCancel() {


					}
				});

	}



	/**
	 * Logs in again with the stored credentials; on success the adaptive login runs again, which
	 * is where isFromAutoLogin is read.
	 */
	private void doAutoLogin() {
		isFromAutoLogin = true;
		WagLoginServiceCallback<com.calberel.android.application.login.bl.model.LoginResponse>
				wagLoginServiceCallback =
				new WagLoginServiceCallback<LoginResponse>() {
					@Override
					public void onSuccess(final LoginResponse loginResponse) {
						// Records a tracking event for the successful auto-login before retrying
						// the adaptive call.
						LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(getActivity().getApplication());
						callAdaptiveLogin();
					}

					@Override
					public void onError(final WagLoginException error) {
						LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(getActivity().getApplication());
						dismissProgressDialog();
						// An auto-login failure closes the dialog without an alert.
						if (error.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
							serviceUnavailableAlert();
						}
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onAutoLoginStart() {

					}
				};
		LoginRequestData loginRequestData = new LoginRequestData(true, false, true, "", "");
		try {
			AuthenticatedUser userData = AuthenticatedUser.getInstance();
			// The current session is ended before the new login starts.
			userData.doSessionOut();
			LoginManager.doLogin(getActivity(), true, loginRequestData, wagLoginServiceCallback);
		} catch (WagLoginException e) {
			serviceUnavailableAlert();
		}

	}

	// Reacts to the app config fetch: progress dialog and the load that follows it
	Handler appConfigHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only APPCONFIG_LOADED continues loading. The other two codes only show or hide the
			// progress dialog; any other code is ignored.
			switch (msg.what) {
			case Constants.APPCONFIG_LOADED:
				onAppConfigLoad();
				break;
			case Constants.SHOW_PROGRESS_DIALOG:
				showProgressDialog();
				break;
			case Constants.DISMISS_PROGRESS_DIALOG:
				dismissProgressDialog();
				break;
			}

		}
	};

	/**
	 * A successful login result, or result code 2523, shows the spinner and runs the adaptive
	 * login. Otherwise result code 3352, or any other result for the login request, closes the
	 * activity. A success for the login request never reaches the second branch because the first
	 * check comes first.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == LoginManager.LOGIN_SUCCESS_RESULT_CODE
				|| resultCode == 2523) {
			showProgressDialog();
			callAdaptiveLogin();
		} else if (resultCode == 3352 || requestCode == LoginManager.LOGIN_REQUEST_CODE) {
			getActivity().finish();

		}
	}

	/**
	 * False when the response has no messages or an empty code, so a response with no code counts
	 * as another error.
	 */
	public boolean isUserAlreadyLogedin(
			AdaptiveLoginResponse adaptiveLoginResp) {
		return adaptiveLoginResp.getMessages() != null && !TextUtils.isEmpty(adaptiveLoginResp.getMessages().getCode()) &&
				adaptiveLoginResp.getMessages().getCode()
				.equalsIgnoreCase(User_already_logged_in);
	}

	public boolean isInvalidTicketId(AdaptiveLoginResponse adaptiveLoginResp) {
		return adaptiveLoginResp.getMessages() != null && !TextUtils.isEmpty(adaptiveLoginResp.getMessages().getCode()) &&
				adaptiveLoginResp.getMessages().getCode()
				.equalsIgnoreCase(Invalid_Ticket_Id);
	}

	/**
	 * getFeature returning -1 keeps the URL as given; any other value replaces it with the web URL
	 * built for that feature.
	 */
	private void onAppConfigLoad() {

		int feature = Common.getFeature(url);

		if (Common.DEBUG) {
			Log.d("WAGadaptive", "INSIDE onAppConfigLoad: " + feature);
		}

		if (feature != -1) {
			url = Common.buildWebURL(getActivity().getApplication(), feature);
		}

		boolean isadaptiveURL = AdaptiveUtils.isAdaptiveUrl(url);

		if (isadaptiveURL == true) {

			((SystemWebView) cordovaWebView.getEngine().getView()).setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					// A malformed download URL prints a stack trace and downloads nothing.
					URL urls = null;
					try {
						urls = new URL(url);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return;
					}
					CalberelUtilService utilService = new CalberelUtilServiceImpl();
					utilService.downloadAndSaveAsFile(
							urls,
							remoteDownloadCallBack
					);
				}
			});

			// load the adaptive service call
			if ((AuthenticatedUser.getInstance().getLoginResponse() != null &&
					!TextUtils.isEmpty(AuthenticatedUser.getInstance().getLoginResponse().getAccessToken()))
					|| (LoginInfo.getInstance(getActivity().getApplication()).getRememberPassword())) {

				if (Common.DEBUG) {
					Log.d("WAGadaptive", "111111111111111111111111111111");
				}

				showProgressDialog();
				callAdaptiveLogin();
			} else {
				if (Common.DEBUG) {
					Log.d("WAGadaptive", "2222222222222222222222222222");
				}

				Map<String, String> appMap = null;
				appMap = AdaptiveUtils.getRequestHeaderValues(getActivity().getApplication(), url);
				loadUrl(url, appMap);
			}

			// Opens each saved download as a PDF in another app, or shows a toast when it cannot.
			remoteDownloadCallBack = new CalberelUtilService.RemoteDownloadCallBack() {
				@Override
				public void onSuccessfullySavedAsFile(File file) {
					// The viewer starts only while the fragment is still attached.
					if (CalberelWebViewBaseFragment.this.isAdded()) {
						Uri path = Uri.fromFile(file);
						try {
							Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
							pdfIntent.setDataAndType(path, "application/pdf");
							pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							CalberelWebViewBaseFragment.this.startActivity(pdfIntent);
						} catch (ActivityNotFoundException ex) {
							final Activity activity = getActivity();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, "No application found to open the PDF", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}

				@Override
				public void onError(int statusCode) {
					final Activity activity = getActivity();
					// A detached fragment has no activity, so no toast is shown.
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "Download failed", Toast.LENGTH_LONG).show();
						}
					});
				}

				@Override
				public void onCanceled() {

				}
			};

		} else {
			// this is non adaptive url for e.g. calberel or order prescription
			// use PhoneGap load
			super.loadUrl(url);
		}
	}


}
