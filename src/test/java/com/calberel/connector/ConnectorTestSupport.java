package com.calberel.connector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.calberel.android.application.login.bl.WagLoginService;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.calberel.connector.beans.PairedDeviceList;
import com.calberel.connector.service.bl.ConnectorServiceManager;
import com.calberel.connector.service.exception.ConnectorServiceException;
import com.calberel.connector.service.listener.ConnectorServiceRequestListener;
import com.calberel.connector.service.network.request.DeviceInfoRequest;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.child.sdk.framework.internal.WagSdkContextFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the connector tests share: the stand-in server, a signed-in member, the phone's Bluetooth
 * (Robolectric's shadows), and waiting for the app's background calls on the main looper.
 */
public final class ConnectorTestSupport {

	public static final String EMAIL = "user@example.com";
	public static final String PASSWORD = "Passw0rd!";

	private ConnectorTestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on, as the scan timeouts need. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app(), type));
	}

	/** The next screen the activity started, waiting for it if it comes from a background call. */
	public static Intent next(final Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String nextScreen(Activity activity) throws Exception {
		return next(activity).getComponent().getClassName();
	}

	/** The alert on screen, waiting for it. */
	public static AlertDialog alert() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Robolectric makes a new Application for each test in the same process, so the app's
	 * process-wide singleton of the child SDK is pointed at this test's Application, as a new
	 * process would have it.
	 */
	public static void freshProcess() {
		StubServer.start();
		org.robolectric.util.ReflectionHelpers.setStaticField(WagSdkContextFactory.class, "instance", null);
		WagSdkContextFactory.getInstance(app()).getWagContext().initUiConfiguration(com.calberel.child.sdk.util.Utils.load(app()));
	}

	/** The app-rating prompt (an appcompat alert) on screen, waiting for it. */
	public static android.support.v7.app.AlertDialog ratingPrompt() throws Exception {
		final android.support.v7.app.AlertDialog[] found = new android.support.v7.app.AlertDialog[1];
		waitFor(() -> {
			for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
				if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()) {
					found[0] = (android.support.v7.app.AlertDialog) dialog;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Signs the member in through the app's sign-in service, as the login screen does. */
	public static void signIn() throws Exception {
		freshProcess();
		PairedDeviceList.getInstance().setDeviceServiceResponse(null);
		// The phone's id, which the connector service keeps with each device.
		android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "phone-1");
		Activity host = start(ConnectorLandingScreenActivity.class);
		final boolean[] done = new boolean[1];
		WagLoginService.getInstance().doLogin(host,
				new LoginRequest(Common.getAppVersion(app()), EMAIL, PASSWORD, false, true),
				new WagLoginServiceCallback<LoginResponse>() {
					@Override
					public void onSuccess(LoginResponse response) {
						done[0] = true;
					}

					@Override
					public void onError(WagLoginException e) {
						throw new AssertionError("sign-in failed: " + e.getErrorCode());
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onAutoLoginStart() {
					}
				});
		waitFor(() -> done[0]);
		assertTrue(AuthenticatedUser.getInstance().isAuthenticated());
	}

	/** Removes every device of the signed-in member from the account, through the connector service. */
	public static void removeAllDevices(android.app.Activity host) throws Exception {
		final String token = AuthenticatedUser.getInstance().getLoginResponse().getAccessToken();
		final String phone = android.provider.Settings.Secure.getString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		final com.calberel.connector.service.network.response.DeviceServiceResponse[] status = new com.calberel.connector.service.network.response.DeviceServiceResponse[1];
		ConnectorServiceManager.getInstance().doDeviceStatusServiceCall(host,
				new com.calberel.connector.service.network.request.DeviceStatusRequest(token, phone, "key"), listener(status));
		waitFor(() -> status[0] != null);
		java.util.List<DeviceInfoRequest> devices = new java.util.ArrayList<DeviceInfoRequest>();
		for (com.calberel.connector.service.network.response.UserDevices device : status[0].getDeviceServiceData().getUserDevices()) {
			devices.add(new DeviceInfoRequest(device.getSerialNum(), device.getMacAddress()));
		}
		if (!devices.isEmpty()) {
			status[0] = null;
			ConnectorServiceManager.getInstance().doRemoveDeviceServiceServiceCall(host,
					new com.calberel.connector.service.network.request.RemoveDeviceRequest(devices, token, phone, "key"), listener(status));
			waitFor(() -> status[0] != null);
		}
	}

	private static <T> ConnectorServiceRequestListener<T> listener(final T[] answer) {
		return new ConnectorServiceRequestListener<T>() {
			@Override
			public void onSuccess(T response) {
				answer[0] = response;
			}

			@Override
			public void onFailure(ConnectorServiceException e) {
				throw new AssertionError(e);
			}

			@Override
			public void onCancel() {
			}
		};
	}

	/** The member's session ends on the server (as when it times out); the app still holds its token. */
	public static void expireSession() throws Exception {
		java.net.HttpURLConnection logout = (java.net.HttpURLConnection) new java.net.URL(
				"http://localhost:" + StubServer.PORT + "/login/mlogout").openConnection();
		logout.setRequestMethod("POST");
		logout.setRequestProperty("Cookie", "session=" + AuthenticatedUser.getInstance().getLoginResponse().getAccessToken());
		logout.setDoOutput(true);
		logout.getOutputStream().close();
		assertTrue(logout.getResponseCode() == 200);
	}

	/** Turns the phone's Bluetooth on, with the permissions that scanning and GATT need. */
	public static BluetoothAdapter bluetoothOn() {
		shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		return adapter;
	}

	/** A device in range that advertises the name. */
	public static BluetoothDevice device(String address, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		ShadowBluetoothDevice shadow = shadowOf(device);
		shadow.setName(name);
		return device;
	}

	/** The devices answer the running LE scan, then the scan's time runs out. */
	public static void scanFinds(BluetoothDevice... devices) {
		BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
		for (BluetoothDevice device : devices) {
			scan.onLeScan(device, -50, new byte[0]);
		}
		idle();
		idleFor(com.calberel.child.sdk.util.ConnectorAppConstants.SCAN_PERIOD + 100);
	}
}
