/*
 * Hosts the login screen. onCreate reads the flow number and the auto-login-failure flag from the
 * launching intent, picks a login fragment for that flow and places it in the container, and later
 * callbacks act on that fragment. Back and up both run onBackPressed, which may save credential
 * preferences and reports a two-factor failure when the screen was opened after a failed
 * auto-login. It then either returns normally or opens the home screen. onActivityResult handles
 * the two-factor screen's result, showing success on OK or a failed state on cancel, and onStart
 * shows any error code left pending in LoginController.
 */
package com.calberel.android.application.login.ui.activity.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginSharedPreferenceManager;
import com.calberel.android.application.login.model.LoginUserPersistenceExtended;
import com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants;
import com.calberel.android.application.login.twofactorauth.TwoFactorLoginHelper;
import com.calberel.android.application.login.ui.activity.impl.constant.ConnectAppLoginConstants;
import com.calberel.android.application.login.ui.activity.impl.constant.LoginConstant;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginController;
import com.calberel.android.application.login.ui.activity.impl.fragment.LoginBaseFragment;
import com.calberel.android.application.login.ui.activity.impl.fragment.NormalLoginFragment;
import com.calberel.android.application.login.ui.activity.impl.fragment.PharmacyChatLoginFragment;
import com.calberel.connector.R;

public class Login extends CalberelBaseFragmentActivity {
	/**
	 * Message.what values; LoginErrorCode.getSuccessMessage uses SHOW_SUCCESS_DIALOG (3).
	 * SHOW_ERROR_DIALOG here is 4, not the 1 of ILoginCommon.SHOW_ERROR_DIALOG that
	 * getErrorMessage sets.
	 */
	public static final int SHOW_ERROR_DIALOG = 4;
	public static final int DISMISS_DIALOG = 2;
	public static final int SHOW_SUCCESS_DIALOG = 3;
	public static final int START_AUTO_LOGIN_PROGRESS = 111;
	public static final int SHOW_SUCCESSFUL_LOGOUT = 6;
	private FrameLayout rootLayout;
	/**
	 * Set once in onCreate from the intent; while true, every back press reports a two-factor
	 * failure.
	 */
	private boolean isFromAutoLoginFailure;
	/**
	 * Fragment for the current flow; it stays null when the flow number is not 1, 2 or 3.
	 * updateUserPreference is the only use without a null check, and it runs only in flow 1, where
	 * the fragment is always set.
	 */
	private LoginBaseFragment loginFragment;

	private LoginUserPersistenceExtended persistentUser;

	/**
	 * get the launch Intent for Credential Login.
	 *
	 * @param ctx {@link Context} for which the intent is needed.
	 * @return {@link Intent} for the Launch Login Screen.
	 */
	public static Intent getLaunchIntent(Context ctx) {
		// An explicit intent with no extras, so onCreate falls back to the normal flow (1) and an
		// auto-login-failure flag of false.
		Intent loIntent = new Intent();
		loIntent.setClass(ctx, Login.class);
		return loIntent;
	}

	/**
	 * Decides whether the fragment should write the typed credentials to preferences, and does so
	 * only while no user is authenticated and a stored user exists. The username flag is set when
	 * the stored and typed usernames match; the password flag is set only when the typed password
	 * is non-empty and matches the stored one. Example: stored user1/pw1 with typed user1 and an
	 * empty password gives a username update only.
	 */
	private void updateUserPreference() {
		persistentUser = LoginSharedPreferenceManager.getWagLoginExtendedUser(this.getApplication());
		boolean updateUserName = false;
		boolean updatePassword = false;

		AuthenticatedUser apahUser = AuthenticatedUser.getInstance();
		if(apahUser.isAuthenticated() == false) {
			if(persistentUser != null) {
				// TextUtils.equals also counts two nulls as equal.
				updateUserName = TextUtils.equals(persistentUser.getUserName(), loginFragment.getUsername());
				if(TextUtils.isEmpty(loginFragment.getPassword())) {
					updatePassword = false;
				} else {
					updatePassword = TextUtils.equals(persistentUser.getPassword(), loginFragment.getPassword());
				}
			} else {
				updateUserName = false;
				updatePassword = false;
			}
		}

		if(updateUserName) {
			loginFragment.updateUsernameOnPreference();
		}

		if(updatePassword) {
			loginFragment.updatePasswordOnPreference();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photologin2);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_icon);

		Common.updateOmniture(R.string.omnitureLogin, null, null, null, null, getApplication());

		isFromAutoLoginFailure = getIntent().getBooleanExtra(ConnectAppLoginConstants.EXTRA_IS_FROM_AUTO_LOGIN_FAILURE, false);

		//check whether it is from pharmacy chat
		whichLoginFlow = getIntent().getIntExtra(LoginConstant.WHICH_LOGIN_FLOW, LoginConstant.LOGIN_FLOW_NORMAL);

		// Flow 3 gets the same fragment and title as the normal flow; any other value adds no
		// fragment and leaves the title as it was.
		switch(whichLoginFlow) {
			case LoginConstant.LOGIN_FLOW_NORMAL:
				loginFragment = new NormalLoginFragment();
				setTitle(getResources().getString(R.string.login_button));
				break;
			case LoginConstant.LOGIN_FLOW_PHARMACY_CHAT:
				setTitle(getResources().getString(R.string.pharmacy_chat_login_header));
				loginFragment = new PharmacyChatLoginFragment();
				break;
			case 3:
				loginFragment = new NormalLoginFragment();
				setTitle(getResources().getString(R.string.login_button));
				break;
		}

		// The flow and the flag reach the fragment before the transaction is committed, so they
		// are in place when it is attached.
		if(loginFragment != null) {
			loginFragment.setLoginFlow(whichLoginFlow);
			loginFragment.setFromAutoLoginFailure(isFromAutoLoginFailure);
		}

		if(loginFragment != null) {
			android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.login_container, loginFragment).commit();
		}
	}

	/**
	 * Package-visible; set in onCreate and read in onBackPressed, where only the value 1 saves
	 * credential preferences, so flow 3 skips that step.
	 */
	int whichLoginFlow;

	@Override
	protected void onStart() {
		super.onStart();

		// Shows an error code stored earlier through LoginController.setErrorCode; it is cleared
		// after showing, so it appears once.
		LoginController.showErrorIfAvailable(this);
	}

	@Override
	protected boolean onMenuActionSelected(int aiMenuItemId) {
		boolean lbResult = false;
		switch (aiMenuItemId) {
			// The up arrow goes through onBackPressed, so it runs the same preference and
			// two-factor steps as the back key.
			case android.R.id.home:
				onBackPressed();
				lbResult = true;
				break;
			default:
				lbResult = super.onMenuActionSelected(aiMenuItemId);
				break;
		}
		return lbResult;
	}

	@Override
	public void onBackPressed() {
		//on back pressed update
		if(whichLoginFlow == LoginConstant.LOGIN_FLOW_NORMAL) {
			updateUserPreference();
		}

		// Runs before any navigation, so the failure is reported whichever way the screen is left.
		checkTwoFactorAuthFailure();

		// No caller means the screen was not started for a result, or the caller's class name is
		// empty; then the default back behavior applies.
		if(callingActivityIsNull()) {
			super.onBackPressed();
		} else {
			// A caller whose class name contains AppRedirectActivity gets the home screen started
			// in its place and this screen finished, rather than a plain return to that caller.
			if(getCallingActivity() != null && getCallingActivity().getClassName().contains(LoginConstant.APP_REDECTION_ACITIVITY)) {
				startActivity(LaunchIntentManager.getHomeLaunchIntent(this, new Intent()));
				finish();
			} else {
				super.onBackPressed();
			}
		}
	}

	private void checkTwoFactorAuthFailure() {
		if(isFromAutoLoginFailure) {
			TwoFactorLoginHelper.sendTwoFactorAuthenticationFailure(null);
		}
	}

	public boolean callingActivityIsNull() {
		return getCallingActivity() == null || TextUtils.isEmpty(getCallingActivity().getClassName());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for the two-factor request code are handled here; all codes still reach
		// super below.
		if(requestCode == TwoFactorAuthConstants.TWO_FACTOR_AUTH_REQUEST_CODE) {
			if(resultCode == Activity.RESULT_OK) {
				// isAdded keeps fragment calls off a fragment that is not attached.
				if(loginFragment != null && loginFragment.isAdded()) {
					loginFragment.showSuccessfulLoginState();
				}
			} else if(resultCode == Activity.RESULT_CANCELED) {
				if(loginFragment != null && loginFragment.isAdded()) {
					loginFragment.dismiss();
				}

				// TwoFactorAuthenticationFragmentActivity puts the LoginRequest under this key
				// when it is cancelled in its flow 2; the instanceof test also rejects a missing
				// or other-typed value.
				if(data != null && data.getExtras() != null) {
					final Object lResponseValue = data.getExtras().get("extra_login_request");
					if(lResponseValue instanceof LoginRequest) {
						final LoginRequest lLoginRequest = ((LoginRequest) lResponseValue);
						if(!AuthenticatedUser.getInstance().isAuthenticated()) {
							Handler handler = new Handler();
							// The failed state is shown 100 ms later on this thread's looper,
							// after the dismiss above, and only if the user is still
							// unauthenticated. The fragment is checked again because it may have
							// been detached in the meantime.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(loginFragment != null && loginFragment.isAdded()) {
										loginFragment.showFailedState(lLoginRequest);
									}
								}
							}, 100);

						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
