/*
 * Static helpers for login outcomes. A failure logs analytics through the caller, may add a
 * photo-page analytics event for code 195, resets two photo preference flags and shows an alert.
 * Success and logout clear the Samsung Wallet ticket, log analytics and can set a result code and
 * finish. An error code can also be parked in a static field and shown by showErrorIfAvailable on
 * the next onStart.
 */
package com.calberel.android.application.login.ui.activity.impl.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginErrorHandler;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginSharedPreferenceManager;
import com.calberel.android.application.login.model.LoginUserPersistenceExtended;
import com.calberel.android.application.login.twofactorauth.TwoFactorLoginHelper;
import com.calberel.android.application.samsungwallet.bl.SamsungWalletUtils;
import com.calberel.connector.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;

public class LoginController {

	/**
	 * Pending code shared by every activity in the process; empty means nothing is pending.
	 * setErrorCode fills it, and showErrorIfAvailable shows and empties it.
	 */
	private static String errorCode = "";
	private static String TAG = LoginController.class.getSimpleName();

	private static final int ERR_CODE_ALREADY_LOGGEDIN = 800;

	public static void setErrorCode(String errCode) {
		errorCode = errCode;
	}

	/**
	 * Example: a pending 195 shows the invalid-login alert, while a non-numeric value only logs
	 * the parse error. Either way the code is emptied, so it is never shown twice.
	 */
	public static void showErrorIfAvailable(Activity activityObj) {
		if(!TextUtils.isEmpty(errorCode)) {
			try {
				showErrorAlert(activityObj, Integer.parseInt(errorCode));
			} catch(NumberFormatException e) {
				Common.printStackTrace(e, TAG);
			}
			//Reset error code to empty String
			errorCode = "";
		}
	}

	/**
	 * The int is turned back into a string to look up the message; for 800 that message is null.
	 */
	public static void showErrorAlert(final Activity activityObj, int errorCode) {
		LoginErrorHandler loginErrorHandler = new LoginErrorHandler();
		loginErrorHandler.showErrorAlert(activityObj,
										 LoginErrorCode.getErrorMessage(errorCode + "", activityObj.getApplication()),
		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	public static void doActionForLoginFailure(Activity activityObj, int errorCode) {
		// Every failure is logged to the caller first, whatever the code.
		logOmniture(activityObj, false, errorCode + "");

		// Only code 195 adds a page event. PFW_Create set to 1 takes precedence over
		// PFW_BrowseAndEdit; when neither is 1, pageID stays 0 and nothing is sent.
		if(errorCode == Integer.parseInt(LoginErrorCode.INVALID_LOGIN_ERROR_195)) {
			int pageID = 0;
			int isFromPFWCreate = CalberelSharedPreferenceManager.getIntValue(activityObj.getApplication(),
								  "PFW_Create");
			if(isFromPFWCreate == 1) {
				pageID = R.string.omnitureLoginunsuccessfulPrintfromwalgreensPhotoAndroid;
			} else {
				int isFromPFWBrowseAndEdit = CalberelSharedPreferenceManager.getIntValue(activityObj.getApplication(),
											 "PFW_BrowseAndEdit");
				if(isFromPFWBrowseAndEdit == 1) {
					pageID = R.string.omnitureLoginunsuccessfulPrintfromwalgreensBrowseandEditAndroid;
				}
			}
			if(pageID > 0) {
				Common.updateOmniture(pageID, null, null, null, null, activityObj.getApplication());
			}
		}

		// Both flags are reset after every failure, so they only describe the attempt that just
		// failed.
		CalberelSharedPreferenceManager.setIntValue(activityObj.getApplication(), "PFW_Create", 0);
		CalberelSharedPreferenceManager.setIntValue(activityObj.getApplication(), "PFW_BrowseAndEdit", 0);

		showErrorAlert(activityObj, errorCode);
	}

	/**
	 * Tracking runs every time, but the result code and finish happen only when bSetResultResponse
	 * is true. The two-factor helper is told of the success, with the authenticated user's login
	 * response, only if the screen was also opened after an auto-login failure.
	 */
	public static void doActionForLoginSuccess(Activity activityObj, boolean bSetResultResponse, boolean isFromAutoLoginFailure) {
		//For Samsung Wallet
		SamsungWalletUtils.deleteTicketIdFromPrefs(activityObj.getApplication());

		HashMap<String, String> eVars = new HashMap<String, String>();
		eVars.put("evar 1", "Existing User");
		Analytics.trackAction(activityObj.getResources().getString(R.string.omnitureLoginSuccessCredentials), null);
		Common.updateOmniture(null, "Sucessful Login", eVars, null, null, activityObj.getApplication());
		if(bSetResultResponse) {
			if(isFromAutoLoginFailure) {
				TwoFactorLoginHelper.sendTwoFactorAuthenticationSuccess(AuthenticatedUser.getInstance().getLoginResponse());
			}
			activityObj.setResult(WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE);
			activityObj.finish();

		}
	}

	public static void doActionForLogoutSuccess(Activity activityObj, boolean bSetResultResponse) {
		//for Samsung Wallet Flow
		SamsungWalletUtils.deleteTicketIdFromPrefs(activityObj.getApplication());

		logOmniture(activityObj, true, "");
		// Unlike login success, logout logs through the caller's reflective hook.
		if(bSetResultResponse) {
			activityObj.setResult(WagConnectAppLoginManager.LOGOUT_SUCCESS_RESULT_CODE);
			activityObj.finish();
		}
	}

	/**
	 * 800 is the same value as LoginConstant.ALREADY_LOGIN_ERROR_800.
	 */
	public static boolean isAlreadyloggedin(int errorCode) {
		return errorCode == ERR_CODE_ALREADY_LOGGEDIN;
	}

	/**
	 * Looks up the calling activity's class by name and calls its public static
	 * trackOmnitureForLogin(Boolean, String, Application) with a null receiver; the boolean is
	 * boxed to match. Every failure is swallowed. A caller without that method, or no caller at
	 * all (getCallingActivity returns null and a NullPointerException follows), just means no
	 * tracking.
	 */
	private static void logOmniture(Activity activityObj, boolean isSuccess, String errorCode) {
		try {
			Class<?> clz = Class.forName(activityObj.getCallingActivity().getClassName());
			Method method = clz.getMethod("trackOmnitureForLogin", Boolean.class, String.class, Application.class);
			method.invoke(null, isSuccess, errorCode, activityObj.getApplication());
		} catch(ClassNotFoundException e) {
			//Calling activity cannot track omniture for login
		} catch(IllegalArgumentException e) {
			//Calling activity cannot track omniture for login
		} catch(IllegalAccessException e) {
			//Calling activity cannot track omniture for login
		} catch(InvocationTargetException e) {
			//Calling activity cannot track omniture for login
		} catch(NoSuchMethodException e) {
			//Calling activity cannot track omniture for login
		} catch(NullPointerException e) {
			//Calling activity cannot track omniture for login
		} catch(Exception e) {
			//Calling activity cannot track omniture for login
		}
	}

	/**
	 * Acts only when the stored user chose to remember the password. It then clears the password
	 * and that choice, commits the user through LoginInfo and empties LoginInfo's own password. A
	 * null activity or a missing stored user does nothing.
	 */
	public static void clearPasswordOnLogout(Activity activityObj) {
		if(activityObj != null) {
			LoginInfo loLoginInfo = LoginInfo.getInstance(activityObj.getApplication());
			LoginUserPersistenceExtended persistentUser =
				LoginSharedPreferenceManager.getWagLoginExtendedUser(activityObj.getApplication());
			if(loLoginInfo != null && persistentUser != null && persistentUser.isRemberPassword()) {
				persistentUser.setPassword("");
				persistentUser.setRemberPassword(false);
				loLoginInfo.commit(persistentUser);
				loLoginInfo.setPassword("");
			}
		}
	}
}
