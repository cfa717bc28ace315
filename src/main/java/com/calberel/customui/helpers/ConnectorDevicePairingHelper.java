/*
 * Checks the connection and the stored session, then sends the add-device request with the user's
 * access token, the phone's ANDROID_ID and the device info, and routes the answer. A progress
 * dialog goes up before the call and is dismissed first in each of the three callbacks. The
 * outcome reaches the caller in one of two ways: the activity starts a result screen and finishes
 * itself, or BTSearchListener is told. It gets onSearchAgain(true) when offline or cancelled, and
 * onLogOutSuccess when there is no token or a session code comes back.
 */
package com.calberel.customui.helpers;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.app.model.WalgreenProgressDialog;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.connector.R;
import com.calberel.connector.activity.ConnectorDevicePairingSuccessfullActivity;
import com.calberel.connector.activity.ConnectorUnSuccessfulConnectionActivity;
import com.calberel.connector.beans.PairedDeviceList;
import com.calberel.connector.service.bl.ConnectorServiceManager;
import com.calberel.connector.service.exception.ConnectorServiceException;
import com.calberel.connector.service.listener.ConnectorServiceRequestListener;
import com.calberel.connector.service.network.request.AddDeviceRequest;
import com.calberel.connector.service.network.request.DeviceInfoRequest;
import com.calberel.connector.qcl.sdk.QualcommSDKUtil;
import com.calberel.connector.service.network.response.AddDeviceResponse;
import com.calberel.connector.service.network.response.DeviceServiceMessage;
import com.calberel.connector.service.network.response.SupportedDevice;
import com.calberel.customui.listener.BTSearchListener;
import com.calberel.customui.utils.OmnitureErrorMessages;
import com.calberel.child.sdk.handling.error.ErrorAlert;
import com.calberel.child.sdk.handling.error.ErrorAlertServiceImp;

import java.io.Serializable;
import java.util.List;

/**
 * Adds a found device to the user's account (connector "adddevice" call) and opens the pairing
 * result: the success screen when the service answers "info", the unsuccessful screen otherwise,
 * and a log-out through the listener when the session has expired.
 */
public class ConnectorDevicePairingHelper {

	/**
	 * Each early exit returns at once, and the real result arrives later in a callback, so the
	 * activity must still be alive when one runs. The device is cast to Serializable for the
	 * result screens' Intents, so a device that isn't Serializable throws ClassCastException
	 * there.
	 */
	public static void makeAddDeviceServiceCall(final Activity activity, DeviceInfoRequest deviceInfoRequest,
			final BTSearchListener listener, final SupportedDevice device) {
		// Offline: no request is sent, and the caller may start searching again.
		if (!Common.isInternetAvailable(activity)) {
			CommonAlert.internetAlertMsg(activity);
			listener.onSearchAgain(true);
			return;
		}
		LoginResponse loginResponse = AuthenticatedUser.getInstance().getLoginResponse();
		// A missing login response or an empty token is handled like an expired session.
		if (loginResponse == null || TextUtils.isEmpty(loginResponse.getAccessToken())) {
			listener.onLogOutSuccess();
			return;
		}
		final WalgreenProgressDialog progressDialog = new WalgreenProgressDialog(activity,
				activity.getString(R.string.droid_gapfragment_string_property_loading),
				activity.getString(R.string.progress_please_wait), false, false);
		progressDialog.show();
		// The ANDROID_ID identifies this phone to the service alongside the token.
		AddDeviceRequest addDeviceRequest = new AddDeviceRequest(loginResponse.getAccessToken(),
				Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID),
				deviceInfoRequest, "YOUR_API_KEY");
		ConnectorServiceManager.getInstance().doAddServiceServiceCall(activity, addDeviceRequest,
				new ConnectorServiceRequestListener<AddDeviceResponse>() {
					@Override
					public void onSuccess(AddDeviceResponse response) {
						progressDialog.dismiss();
						// Only the first service message decides the outcome; a null data block, a
						// null list or an empty list leaves message null and ends on the
						// unsuccessful screen.
						List<DeviceServiceMessage> messages = response.getAddDeviceData() == null ? null
								: response.getAddDeviceData().getDeviceServiceMessage();
						DeviceServiceMessage message = messages == null || messages.isEmpty() ? null : messages.get(0);
						if (message != null && "info".equalsIgnoreCase(message.getType())) {
							// getAddDeviceData() is non-null here because message was read from
							// it.
							QualcommSDKUtil.authenticate(activity, addDeviceRequest.getApiKey(), response.getAddDeviceData().getAuthCode());
							// The home screen loads the user's devices again.
							PairedDeviceList.getInstance().setDeviceServiceResponse(null);
							activity.startActivity(new Intent(activity, ConnectorDevicePairingSuccessfullActivity.class)
									.putExtra("Device Name", device.getModelName())
									.putExtra("devicedata", (Serializable) device));
							activity.finish();
						} else if (message != null && activity.getString(R.string.WAG_E_APP_CONNECT_000).equalsIgnoreCase(message.getCode())) {
							listener.onLogOutSuccess();
						} else {
							// Analytics get a report only when there is a code; a null message or
							// a null code goes straight to the unsuccessful screen.
							if (message != null && message.getCode() != null) {
								ErrorAlert errorAlert = new ErrorAlertServiceImp().getErrorAlert(message.getCode(),
										message.getMessage(), "", activity);
								OmnitureErrorMessages.omnitureErrorTraking(activity, errorAlert);
							}
							showUnsuccessful(activity, device);
						}
					}

					@Override
					public void onFailure(ConnectorServiceException e) {
						progressDialog.dismiss();
						showUnsuccessful(activity, device);
					}

					@Override
					public void onCancel() {
						progressDialog.dismiss();
						listener.onSearchAgain(true);
					}
				});
	}

	/**
	 * Finishing the caller keeps the pairing screen out of the back stack.
	 */
	private static void showUnsuccessful(Activity activity, SupportedDevice device) {
		activity.startActivity(new Intent(activity, ConnectorUnSuccessfulConnectionActivity.class)
				.putExtra("ModelName", device.getModelName())
				.putExtra("devicedata", (Serializable) device));
		activity.finish();
	}
}
