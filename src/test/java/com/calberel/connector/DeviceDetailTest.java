/*
 * Tests the detail screen of a blood-pressure monitor that setup adds to the signed-in member's
 * account and then opens from the home list. Setup adds the monitor through the connector service,
 * waits until home lists it, clicks its row and builds the detail screen from the intent that
 * click started. It keeps the controller so a test can drive the screen's lifecycle. The tests
 * check the hub start and sync requests, a reading broadcast reaching the screen, the toast and
 * the stored last reading, renaming, and removal with a working session and with an expired one.
 */
package com.calberel.connector;

import static com.calberel.connector.ConnectorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.utility.PersistenceUtil;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.child.sdk.helper.DeviceNameORMHelper;
import com.calberel.connector.activity.ConnectorDeviceDetailScreenActivity;
import com.calberel.connector.activity.ConnectorHomeScreenActivity;
import com.calberel.connector.beans.PairedDeviceList;
import com.calberel.connector.service.bl.ConnectorServiceManager;
import com.calberel.connector.service.exception.ConnectorServiceException;
import com.calberel.connector.service.listener.ConnectorServiceRequestListener;
import com.calberel.connector.service.network.request.AddDeviceRequest;
import com.calberel.connector.service.network.request.DeviceInfoRequest;
import com.calberel.connector.service.network.response.AddDeviceResponse;
import com.calberel.connector.service.network.response.UserDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A paired monitor's detail: the hub starts and syncs, its readings show, it is renamed and removed. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {

	/**
	 * The monitor's Bluetooth address. It is sent as the device address when adding, picked out of
	 * the home list, expected as the "Device Address" extra and used as the source of each
	 * reading.
	 */
	private static final String MONITOR = "00:AA:BB:CC:DD:01";

	/**
	 * Kept so aReadingAfterLeavingAndReturningIsHandledOnce can pause and resume the same detail
	 * screen.
	 */
	private ActivityController<ConnectorDeviceDetailScreenActivity> controller;
	private ConnectorDeviceDetailScreenActivity detail;

	@Before
	public void openThePairedMonitorFromHome() throws Exception {
		signIn();
		final ConnectorHomeScreenActivity home = start(ConnectorHomeScreenActivity.class);
		// A one-element array, because the anonymous listener can only capture effectively final
		// locals but still has to record success for the wait below.
		final boolean[] added = new boolean[1];
		ConnectorServiceManager.getInstance().doAddServiceServiceCall(home, new AddDeviceRequest(
				AuthenticatedUser.getInstance().getLoginResponse().getAccessToken(),
				Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID),
				new DeviceInfoRequest("WGNBPW760BT", " ", MONITOR, " ", " "), "key"),
				new ConnectorServiceRequestListener<AddDeviceResponse>() {
					@Override
					public void onSuccess(AddDeviceResponse response) {
						added[0] = true;
					}

					@Override
					public void onFailure(ConnectorServiceException e) {
					}

					@Override
					public void onCancel() {
					}
				});
		// Setup goes on only after onSuccess has run; onFailure and onCancel leave the flag false.
		waitFor(() -> added[0]);
		// A second home screen is started here so that the device list it loads includes the
		// monitor just added.
		ConnectorHomeScreenActivity screen = start(ConnectorHomeScreenActivity.class);
		final ListView devices = (ListView) screen.findViewById(R.id.home_device_list);
		waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getCount() > 0
				&& PairedDeviceList.getInstance().getDeviceServiceResponse() != null);
		// Finds the monitor's index in the cached paired-device response. The last matching entry
		// wins, and if none matches the row stays 0.
		int row = 0;
		java.util.List<UserDevices> listed = PairedDeviceList.getInstance().getDeviceServiceResponse().getDeviceServiceData().getUserDevices();
		for (int i = 0; i < listed.size(); i++) {
			if (MONITOR.equals(listed.get(i).getMacAddress())) {
				row = i;
			}
		}
		// The shadow lays out the list's rows first, since an item click needs an item view at
		// that position.
		shadowOf(devices).populateItems();
		shadowOf(devices).performItemClick(row);
		// This is the intent the home screen started for the click. Its target and address extra
		// are checked before the detail screen is built from it.
		Intent open = next(screen);
		assertEquals(ConnectorDeviceDetailScreenActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(MONITOR, open.getStringExtra("Device Address"));
		// setup() takes the activity through create, start and resume, so its views and receivers
		// are live before any test runs.
		controller = Robolectric.buildActivity(ConnectorDeviceDetailScreenActivity.class, open).setup();
		detail = controller.get();
	}

	@Test
	public void theHubStartsAndItsReadingShows() throws Exception {
		boolean started = false;
		// Any START_SERVICES broadcast sent so far counts; the |= keeps one match true across the
		// later intents.
		for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
			started |= "com.belsato.vh.action.START_SERVICES".equals(sent.getAction());
		}
		assertTrue("the hub was started", started);
		boolean calledHome = false;
		// Drains the queue of started services until it returns null, looking for a CALL_HOME
		// request addressed to the hub's NetworkService.
		for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null;) {
			calledHome |= "com.belsato.vh.action.CALL_HOME".equals(service.getAction())
					&& service.getComponent().getClassName().equals("com.belsato.vh.service.NetworkService");
		}
		assertTrue("the hub was asked to sync", calledHome);

		// The hub stores a decoded reading and broadcasts it, as its Bluetooth service does.
		String reading = "{\"records\":[{\"packetType\":{\"value\":\"BloodPressure\"},\"systolic\":{\"value\":\"120\",\"unit\":\"mmHg\"},"
				+ "\"diastolic\":{\"value\":\"80\",\"unit\":\"mmHg\"},\"pulseRate\":{\"value\":\"72\",\"unit\":\"bpm\"}}]}";
		long when = System.currentTimeMillis();
		// The saved row's Uri is passed with the broadcast alongside the payload.
		Uri uri = PersistenceUtil.saveUnencryptedDecodedReading(app(), MONITOR, reading, when);
		BroadcastNotifier.sendReadingBroadcast(app(), MONITOR, new TimedPayload(when, new byte[] {1}, reading), uri);
		idle();
		// The screen shows the reading after two leading spaces: systolic 120 over diastolic 80 in
		// mmHg, then pulse 72 bpm.
		assertEquals("  120/80 mmHg 72 bpm", ((TextView) detail.findViewById(R.id.lastReading)).getText().toString());
		assertEquals(app().getString(R.string.successful_sync_message), ShadowToast.getTextOfLatestToast());
		// The stored key is the monitor address with each colon replaced by an underscore, so
		// "00:AA:BB:CC:DD:01" becomes "lastReading_00_AA_BB_CC_DD_01". The stored text has no
		// leading spaces.
		assertEquals("120/80 mmHg 72 bpm", app().getSharedPreferences("last_reading", 0).getString("lastReading_00_AA_BB_CC_DD_01", null));
	}

	@Test
	public void aReadingAfterLeavingAndReturningIsHandledOnce() throws Exception {
		// Two pause and resume cycles. If each resume added another handler for reading
		// broadcasts, the single reading below would raise more than one toast.
		for (int i = 0; i < 2; i++) {
			controller.pause().resume();
		}
		// The count is taken after the cycles, so only toasts raised by the new reading are
		// compared.
		int toasts = ShadowToast.shownToastCount();
		String reading = "{\"records\":[{\"packetType\":{\"value\":\"BloodPressure\"},\"systolic\":{\"value\":\"118\",\"unit\":\"mmHg\"},"
				+ "\"diastolic\":{\"value\":\"76\",\"unit\":\"mmHg\"},\"pulseRate\":{\"value\":\"70\",\"unit\":\"bpm\"}}]}";
		long when = System.currentTimeMillis();
		Uri uri = PersistenceUtil.saveUnencryptedDecodedReading(app(), MONITOR, reading, when);
		BroadcastNotifier.sendReadingBroadcast(app(), MONITOR, new TimedPayload(when, new byte[] {1}, reading), uri);
		idle();
		assertEquals("one sync message for one reading", toasts + 1, ShadowToast.shownToastCount());
		assertEquals("  118/76 mmHg 70 bpm", ((TextView) detail.findViewById(R.id.lastReading)).getText().toString());
	}

	@Test
	public void theMonitorIsRenamedOnThePhone() throws Exception {
		detail.findViewById(R.id.device_name_edit).performClick();
		// alert() supplies the rename dialog that the edit click opened.
		AlertDialog dialog = alert();
		EditText name = (EditText) dialog.findViewById(R.id.changedevice_dialog_edittext);
		name.setText("Morning cuff");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Morning cuff", ((TextView) detail.findViewById(R.id.device_name)).getText().toString());
		boolean stored = false;
		// Reads the names stored on the phone. The address is compared ignoring case, and any
		// stored row that pairs the monitor with the new name is enough.
		for (com.calberel.child.sdk.model.DeviceResponseDbModel row : new DeviceNameORMHelper(detail).getDeviceListItemResponse()) {
			stored |= MONITOR.equalsIgnoreCase(row.getDeviceAddress()) && "Morning cuff".equals(row.getDeviceName());
		}
		assertTrue(stored);
	}

	@Test
	public void removingWithAnExpiredSessionSignsOutToTheLandingScreen() throws Exception {
		// The session is made invalid before removal, so the service call answers with a session
		// error instead of removing the monitor.
		expireSession();
		detail.findViewById(R.id.remove_device).performClick();
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The service answers that the session has ended; its alert leads to the sign-out.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() != null
				&& detail.getString(R.string.service_err_title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing that alert's positive button must end the member's session before the landing
		// screen is checked.
		waitFor(() -> !AuthenticatedUser.getInstance().isAuthenticated());
		assertEquals(com.calberel.connector.activity.ConnectorLandingScreenActivity.class.getName(), nextScreen(detail));
	}

	@Test
	public void theMonitorIsRemovedAndTheHubStopped() throws Exception {
		detail.findViewById(R.id.remove_device).performClick();
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Removal finishes the detail screen, and the checks below run only after that.
		waitFor(() -> detail.isFinishing());
		boolean stopped = false;
		for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
			// from API 26 on, the hub's manifest receiver gets the broadcast only when it names this package
			stopped |= "com.belsato.vh.action.STOP_SERVICES".equals(sent.getAction()) && app().getPackageName().equals(sent.getPackage());
		}
		assertTrue("the hub was stopped", stopped);
		// Besides the stop broadcast, the hub's started flag in its preferences must be cleared.
		assertFalse(VirtualHubPreferences.isHubStarted(app()));
		// Clearing the cached response means the wait below passes only once the new home screen
		// has fetched the list again.
		PairedDeviceList.getInstance().setDeviceServiceResponse(null);
		start(ConnectorHomeScreenActivity.class);
		waitFor(() -> PairedDeviceList.getInstance().getDeviceServiceResponse() != null);
		// The newly fetched list must no longer hold the monitor's address.
		for (UserDevices device : PairedDeviceList.getInstance().getDeviceServiceResponse().getDeviceServiceData().getUserDevices()) {
			assertFalse(MONITOR.equals(device.getMacAddress()));
		}
	}
}
