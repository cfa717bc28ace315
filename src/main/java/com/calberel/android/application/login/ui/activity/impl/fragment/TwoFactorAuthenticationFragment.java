/*
 * Web view fragment that runs the two-factor page and then completes the pending login. onCreate
 * reads the original login request and the flow type from the activity intent, sets the needed
 * cookies and loads the page. The page reports back through TwoFactorAuthenticationPlugin, which
 * calls onSuccess or onFailure. On success the auth token is stored, the request is retried with
 * it, and the result goes to the caller: an activity result in flow 2, or TwoFactorLoginHelper in
 * flow 1. Every outcome ends by finishing the activity.
 */
package com.calberel.android.application.login.ui.activity.impl.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.veltatia.mobile.walgreen.ContextUtil;
import com.veltatia.mobile.walgreen.CalberelIceCreamCordovaWebViewClient;
import com.veltatia.mobile.walgreen.CalberelWebViewBaseFragment;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.login.bl.TwoFactorCookieHelper;
import com.calberel.android.application.login.bl.WagLoginService;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.twofactorauth.TwoFactorLoginHelper;
import com.calberel.android.application.login.twofactorauth.plugin.TwoFactorAuthenticationPlugin;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.exception.NetworkException;
import com.calberel.connector.R;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class TwoFactorAuthenticationFragment extends CalberelWebViewBaseFragment implements TwoFactorAuthenticationPlugin.TwoFactorAuthListener {

	/**
	 * Cookie domain used for both cookies set before the page loads.
	 */
	private static final String DOMAIN_NAME=".pharmacy-shop.example";
	private LoginRequest mLoginRequest;
	/**
	 * Flow 2 reports through setResult and flow 1 through TwoFactorLoginHelper; any other value
	 * only finishes the activity.
	 */
	private int isFromFlow;
	private CookieManager cookieManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		setTitle((getString(R.string.two_factor_auth_title)));

		cookieManager = CookieManager.getInstance();

		final String lTwoFactorAuthURL = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", "Calberel.LoginService.TwoFactorAuth");
		HashMap<String,String> headers = new HashMap<String,String>();
		// The listener is registered statically before the page loads, so plugin callbacks from
		// that page reach this instance.
		TwoFactorAuthenticationPlugin.setTwoFactorAuthListener(this);
		Intent lIntent = getActivity().getIntent();
		String lWriCookie=lIntent.getStringExtra("extra_wri_code");
		mLoginRequest=(LoginRequest) lIntent.getSerializableExtra("extra_login_request");
		// Defaults to flow 2, the activity-result path.
		isFromFlow=lIntent.getIntExtra("extra_flow_from", 2);
		final String lWriCookieFormattedValue = TwoFactorCookieHelper.getTwoFactorAuthWriCookie(lWriCookie);
		// The formatted wri cookie is added only when the helper yields a non-empty value, while
		// the feature-source cookie is always set. Both are set before loadUrl so the first
		// request carries them.
		if (!TextUtils.isEmpty(lWriCookieFormattedValue)) {
			addCookies(DOMAIN_NAME, lWriCookieFormattedValue);
		}
		addCookies(DOMAIN_NAME, TwoFactorCookieHelper.getTwoFactorAuthFeatureSource());
		// Loaded with an empty header map.
		super.loadUrl(lTwoFactorAuthURL, headers);

	}

	public void addCookies(String aCookieDomain,String aCookieValue){
		cookieManager.setCookie(aCookieDomain, aCookieValue);
	}

	@Override
	protected CalberelIceCreamCordovaWebViewClient getIceCreamCordovaWebViewClient() {
		return null;
	}

	/**
	 * Reports whether the Cordova web view has back history.
	 */
	public boolean canGoBack(){
		return cordovaWebView.canGoBack();
	}

	@Override
	public void onSuccess(String aAuthToken) {
		// The token must be stored first, because gotoLoginActivity reads it back through
		// getLoginAuthToken for the retried request.
		TwoFactorLoginHelper.storeAuthToken(ContextUtil.getApplicationContext(), aAuthToken);
		gotoLoginActivity();
	}

	@Override
	public void onFailure() {
		sendFailureResult();
	}

	private void sendFailureResult() {
		sendFailureResponse();
	}

	private void gotoLoginActivity(){
		try {
			// Nothing happens once the fragment is detached or its activity is finishing.
			if (getActivity() != null && !getActivity().isFinishing()) {
				showProgressDialog();
				NetworkManager.clearAsyncCookie();
				Application lApplication = getActivity().getApplication();
				// With no request to retry, both branches fail, whether or not stored credentials
				// exist. Only a non-null request leads to a real login.
				if(mLoginRequest==null && WagLoginService.getInstance().hasStoredUserAndPasswords(lApplication)){
					onFailure();
				} else if (mLoginRequest!=null) {
					mLoginRequest.setAuthToken(TwoFactorLoginHelper.getLoginAuthToken(ContextUtil.getApplicationContext()));
					WagLoginService.getInstance().doLogin(getActivity(), mLoginRequest, new WagLoginServiceCallback<LoginResponse>(){

						@Override
						public void onCancel() {
							onFailure();
						}

						@Override
						public void onAutoLoginStart() {

						}

						@Override
						public void onSuccess(LoginResponse result) {
							dismissProgressDialog();
							// The success event is tracked before result is checked, so it is
							// recorded even when the response reports failure.
							LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(getActivity().getApplication());
							if (result!=null && result.isSuccess()) {
								sendSuccessResponse(result);
							} else {
								onFailure();
							}

						}
						@Override
						public void onError(WagLoginException error) {
							LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(getActivity().getApplication());
							sendFailureResponse();
						}

					});
				} else {
					onFailure();
				}
			}
		} catch (NetworkException e) {
			sendFailureResponse();

		}
	}

	private void sendSuccessResponse(LoginResponse aResponse){
		dismissProgressDialog();
		// Returns RESULT_OK with the text "SUCCESS" under the key that originally carried the
		// login request.
		if (isFromFlow==2) {
			Intent lIntent=new Intent();
			lIntent.putExtra("extra_login_request", "SUCCESS");
			getActivity().setResult(Activity.RESULT_OK,lIntent);
		} else if (isFromFlow==1) {
			TwoFactorLoginHelper.sendTwoFactorAuthenticationSuccess(aResponse);
		}
		getActivity().finish();
	}

	private void sendFailureResponse(){
		dismissProgressDialog();
		if (isFromFlow==2) {
			Intent lIntent=new Intent();
			// On failure the original request is handed back under the same key with
			// RESULT_CANCELED.
			lIntent.putExtra("extra_login_request", mLoginRequest);
			getActivity().setResult(Activity.RESULT_CANCELED, lIntent);
		} else if (isFromFlow==1) {
			TwoFactorLoginHelper.sendTwoFactorAuthenticationNeedLoginAgain();
		}
		// Finishes in every flow, including unknown flow values.
		getActivity().finish();
	}
}
