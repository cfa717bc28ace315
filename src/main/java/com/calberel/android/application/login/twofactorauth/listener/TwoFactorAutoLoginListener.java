/*
 * Singleton that routes the two-factor screen's result back to login callers.
 * registerAutoLoginCallback subscribes it to the event bus, remembers the activity and opens the
 * two-factor screen; onEvent later receives the TwoFactorAutoLoginResponse that
 * TwoFactorLoginHelper posts. Callers add callbacks before that result arrives. A success or
 * failure is passed to every callback, after which the listener unregisters, drops all callbacks
 * and forgets the activity. A LOGIN status instead keeps the registration and callbacks and opens
 * the login screen from the stored activity, so a later event can still reach the same callbacks.
 */
package com.calberel.android.application.login.twofactorauth.listener;

import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.IS_FROM_AUTO_LOGIN;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.TWO_FACTOR_FAILURE;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.TWO_FACTOR_NEED_LOGIN;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.TWO_FACTOR_SUCCESS;

import android.app.Activity;

import com.veltatia.mobile.walgreen.EventBusBuilder;
import com.veltatia.mobile.walgreen.event.IEvent;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.twofactorauth.TwoFactorAutoLoginResponse;
import com.calberel.android.application.login.twofactorauth.TwoFactorLoginHelper;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Listener which is notify the Login result back.
 * 
 */
public class TwoFactorAutoLoginListener {

	private List<WagLoginServiceCallback<LoginResponse>> mCallbacksList;

	private Activity mActivity;

	/**
	 * Its constant is created the first time getInstance reads it, which gives one lazily built
	 * instance.
	 */
	interface TwoFactorAutoLoginListenerHelper {
		TwoFactorAutoLoginListener INSTANCE = new TwoFactorAutoLoginListener();
	}

	private TwoFactorAutoLoginListener() {
	}

	public static TwoFactorAutoLoginListener getInstance() {
		return TwoFactorAutoLoginListenerHelper.INSTANCE;
	}

	public void registerAutoLoginCallback(Activity aActivity, String aWriCode, final LoginRequest aLoginRequest) {


		// Checking first avoids registering the same object twice when a new flow starts before
		// the previous one ends.
		if (!EventBusBuilder.isEvenBusRegistered(this)) {
			EventBusBuilder.registerEventBus(this);
		}

		// Kept so a LOGIN status can reopen the login screen from this activity;
		// unRegisterAutoLoginCallback clears it.
		mActivity = aActivity;

		TwoFactorLoginHelper.openTwoFactorAuthentication(aActivity, aWriCode, aLoginRequest, IS_FROM_AUTO_LOGIN);

	}

	/***
	 * To set the callback list
	 * 
	 * @param aCallbacksList
	 */
	public void setCallbackListener(List<WagLoginServiceCallback<LoginResponse>> aCallbacksList) {
		// Adds to the callbacks already held instead of replacing them; they stay until the
		// listener unregisters.
		if (mCallbacksList == null) {
			mCallbacksList = new ArrayList<WagLoginServiceCallback<LoginResponse>>();
		}
		mCallbacksList.addAll(aCallbacksList);
	}

	/***
	 * To add the callback
	 * 
	 * @param aCallbacks
	 */
	public void addCallbackListener(WagLoginServiceCallback<LoginResponse> aCallbacks) {
		if (mCallbacksList == null) {
			mCallbacksList = new ArrayList<WagLoginServiceCallback<LoginResponse>>();
		}
		mCallbacksList.add(aCallbacks);
	}

	/**
	 * Reset all callback.
	 */
	private void resetCallbacks() {
		mCallbacksList = new ArrayList<WagLoginServiceCallback<LoginResponse>>();
	}

	private void unRegisterAutoLoginCallback() {
		EventBusBuilder.unregisterEventBus(this);
		resetCallbacks();
		mActivity = null;
	}

	/**
	 * Only event id 1 carrying a TwoFactorAutoLoginResponse is handled; any other event leaves all
	 * state untouched.
	 */
	public void onEvent(IEvent lEvent) {

		if (lEvent.getEventID() == 1) {

			Object lEventObject = lEvent.getEventObject();
			if (lEventObject instanceof TwoFactorAutoLoginResponse) {
				TwoFactorAutoLoginResponse lResponse = (TwoFactorAutoLoginResponse) lEventObject;

				if (TWO_FACTOR_SUCCESS.equalsIgnoreCase(lResponse.getLoginStatus())) {
					if (mCallbacksList != null && !mCallbacksList.isEmpty()) {
						for (int index = 0; index < mCallbacksList.size(); index++) {
							mCallbacksList.get(index).onSuccess(lResponse.getLoginResponse());
						}
					}
				}
				else if (TWO_FACTOR_FAILURE.equalsIgnoreCase(lResponse.getLoginStatus())) {
					if (mCallbacksList != null && !mCallbacksList.isEmpty()) {
						WagLoginException lException = lResponse.getWagLoginException();
						for (int index = 0; index < mCallbacksList.size(); index++) {
							// A failure without an exception reaches each callback as a cancel.
							if (lException != null) {
								mCallbacksList.get(index).onError(lException);
							}
							else {
								mCallbacksList.get(index).onCancel();
							}
						}
					}
				}

				// Any status other than LOGIN, including a null or unknown one that notified
				// nobody, unregisters the listener and clears its callbacks.
				if (!TWO_FACTOR_NEED_LOGIN.equalsIgnoreCase(lResponse.getLoginStatus())) {
					unRegisterAutoLoginCallback();
				}
				else {
					// The login screen is started for a result from the activity stored by the
					// latest registerAutoLoginCallback.
					TwoFactorLoginHelper.launchLoginActivityFromAutoLogin(mActivity);
				}

			}
		}

	}
}
