/*
 * Cordova plugin that receives the web two-factor page's result. For the goNativeAppHome action it
 * reads featureSource and authToken from a single JSON argument and notifies the static listener:
 * success with the token when featureSource equals twofactorauth ignoring case, and failure for
 * any other non-empty source. Any other action returns false, which Cordova treats as an invalid
 * action.
 */
package com.calberel.android.application.login.twofactorauth.plugin;

import android.text.TextUtils;

import com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two Factor Auth Cordova Callback Plugin
 * 
 */
public class TwoFactorAuthenticationPlugin extends CordovaPlugin {

	private final static String CORODOVA_HOME_NAVIGATION_CALLBACK = "goNativeAppHome";

	public interface TwoFactorAuthListener {
		void onSuccess(String aAuthToken);
		void onFailure();
	}

	/**
	 * Static, so every plugin instance shares one listener, and each call to
	 * setTwoFactorAuthListener replaces the previous one.
	 */
	private static TwoFactorAuthListener twoFactorAuthListener = null;

	private String fromWhere;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

			boolean isValidAction = true;

			if (CORODOVA_HOME_NAVIGATION_CALLBACK.equals(action)) {
				
				String lAuthToken = "";
				fromWhere = "";

				// Any argument count other than one leaves featureSource empty, so neither
				// listener method runs.
				if (args.length() == 1) {

					JSONObject jsonObject = args.getJSONObject(0);
					fromWhere = jsonObject.optString("featureSource", "");
					lAuthToken = jsonObject.optString("authToken", "");
				}

				if (!TextUtils.isEmpty(fromWhere)) {

					if (fromWhere.equalsIgnoreCase(TwoFactorAuthConstants.CORDOVA_TWO_FACTOR_CALLBACK)) {
						if (twoFactorAuthListener != null) {
							// The token is empty when the JSON object has no authToken.
							twoFactorAuthListener.onSuccess(lAuthToken);
						}
					} else {

						if (twoFactorAuthListener != null) {
							twoFactorAuthListener.onFailure();
						}
					}
				}
			} else {
				isValidAction = false;
			}
		return isValidAction;
	}

	/** Register the Listener **/
	public static void setTwoFactorAuthListener(TwoFactorAuthListener twoFactorAuthListenerCallback) {
		twoFactorAuthListener = twoFactorAuthListenerCallback;
	}
}
