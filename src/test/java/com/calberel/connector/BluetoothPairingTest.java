/*
 * Runs the device-connection screens in Robolectric. Each activity is started by hand from the
 * Intent the previous one recorded, because Robolectric records started activities instead of
 * launching them. Every test signs in through ConnectorTestSupport, which restarts the stub server
 * and resets the SDK context and the paired-device list, and then turns Bluetooth on. search()
 * opens the searching screen for the first listed device, and scanFinds feeds devices to the LE
 * scan callback and runs the scan timer out. Each outcome is read from the next started activity
 * or from the views.
 */
package com.calberel.connector;

import static com.calberel.connector.ConnectorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import com.calberel.connector.activity.ConnectorBluetoothSearchingActivity;
import com.calberel.connector.activity.ConnectorDevicePairingSuccessfullActivity;
import com.calberel.connector.activity.ConnectorHomeScreenActivity;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.calberel.connector.activity.ConnectorMultipleDeviceActivity;
import com.calberel.connector.activity.ConnectorUnSuccessfulConnectionActivity;
import com.calberel.connector.activity.SelectYourDeviceActivity;
import com.calberel.connector.beans.PairedDeviceList;
import com.calberel.connector.service.network.response.SupportedDevice;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Picking a blood-pressure monitor, finding it over Bluetooth LE and adding it to the account. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPairingTest {

	@Before
	public void signInWithBluetoothOn() throws Exception {
		// Sign-in comes first because it resets the SDK context and the paired-device list that
		// the screens read later.
		signIn();
		bluetoothOn();
	}

	/** Select your device (the "devicestatus" call), pick the wrist monitor, and the search opens for it. */
	private ConnectorBluetoothSearchingActivity search() throws Exception {
		final SelectYourDeviceActivity select = start(SelectYourDeviceActivity.class);
		final ListView list = (ListView) select.findViewById(R.id.connected_medical_devices_list);
		// The list is filled by a background call, so the looper is pumped until all four entries
		// are there.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// Item 0 carries the device type checked below, and the searching screen is opened for
		// that type.
		shadowOf(list).performItemClick(0);
		Intent searching = next(select);
		assertEquals(ConnectorBluetoothSearchingActivity.class.getName(), searching.getComponent().getClassName());
		assertEquals("WGNBPW760BT", searching.getStringExtra("devicetype"));
		// Building the searching activity with this Intent starts its LE scan, which scanFinds
		// then answers.
		return start(ConnectorBluetoothSearchingActivity.class, searching);
	}

	@Test
	public void oneMonitorFoundIsAddedAndHomeListsIt() throws Exception {
		ConnectorBluetoothSearchingActivity searching = search();
		// Only the first name begins with the chosen device type, so exactly one monitor matches
		// and the flow goes straight to the success screen.
		scanFinds(device("00:11:22:33:44:55", "WGNBPW760BT 01"), device("00:11:22:33:44:66", "Other watch"));
		Intent result = next(searching);
		assertEquals(ConnectorDevicePairingSuccessfullActivity.class.getName(), result.getComponent().getClassName());

		ConnectorDevicePairingSuccessfullActivity success = start(ConnectorDevicePairingSuccessfullActivity.class, result);
		// Done on the success screen leads to home, whose device list is checked next.
		success.findViewById(R.id.bluetooth_connection_done_btn).performClick();
		Intent home = next(success);
		assertEquals(ConnectorHomeScreenActivity.class.getName(), home.getComponent().getClassName());
		ConnectorHomeScreenActivity screen = start(ConnectorHomeScreenActivity.class, home);
		final ListView devices = (ListView) screen.findViewById(R.id.home_device_list);
		waitFor(() -> devices.getAdapter() != null);
		assertTrue(shadowOf(devices).findIndexOfItemContainingText("Wrist Blood Pressure Monitor") >= 0);
		boolean listed = false;
		// The paired-device singleton holds the service's latest device list; the found MAC
		// address must be among the user's devices.
		for (com.calberel.connector.service.network.response.UserDevices device : PairedDeviceList.getInstance()
				.getDeviceServiceResponse().getDeviceServiceData().getUserDevices()) {
			listed |= device.getMacAddress().equals("00:11:22:33:44:55");
		}
		assertTrue(listed);
	}

	@Test
	public void severalMonitorsFoundAreOfferedAndTheChosenOneIsAdded() throws Exception {
		ConnectorBluetoothSearchingActivity searching = search();
		// Both names match the device type, so a choice screen listing two entries is shown
		// instead of the success screen.
		scanFinds(device("00:11:22:33:44:01", "WGNBPW760BT A"), device("00:11:22:33:44:02", "WGNBPW760BT B"));
		Intent multiple = next(searching);
		assertEquals(ConnectorMultipleDeviceActivity.class.getName(), multiple.getComponent().getClassName());
		ConnectorMultipleDeviceActivity choose = start(ConnectorMultipleDeviceActivity.class, multiple);
		ListView list = (ListView) choose.findViewById(R.id.multiple_device_list);
		assertEquals(2, list.getAdapter().getCount());
		// Picking the second entry pairs it and leads to the success screen.
		shadowOf(list).performItemClick(1);
		assertEquals(ConnectorDevicePairingSuccessfullActivity.class.getName(), nextScreen(choose));
	}

	@Test
	public void withBluetoothOffTheUserIsAskedToTurnItOnBeforeTheSearch() throws Exception {
		// Bluetooth is turned off before the device list opens.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		final SelectYourDeviceActivity select = start(SelectYourDeviceActivity.class);
		final ListView list = (ListView) select.findViewById(R.id.connected_medical_devices_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// Item 1 is a different device, whose type is checked below.
		shadowOf(list).performItemClick(1);
		// With Bluetooth off, picking a device starts no activity and shows an alert instead.
		assertEquals(null, shadowOf(select).getNextStartedActivity());
		// The search opens only after the positive button of that alert is pressed.
		alert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Intent searching = next(select);
		assertEquals(ConnectorBluetoothSearchingActivity.class.getName(), searching.getComponent().getClassName());
		assertEquals("WGNBPW930BT", searching.getStringExtra("devicetype"));
	}

	@Test
	public void nothingFoundShowsTryAgain() throws Exception {
		ConnectorBluetoothSearchingActivity searching = search();
		// No device answers the scan; after SCAN_PERIOD the clock runs past EXTRA_SCAN_PERIOD too,
		// and only then is the try-again layout checked.
		scanFinds();
		idleFor(com.calberel.child.sdk.util.ConnectorAppConstants.EXTRA_SCAN_PERIOD + 100);
		assertTrue(searching.findViewById(R.id.try_again_reference_layout).isShown());
	}

	@Test
	public void aMonitorAlreadyOnTheAccountEndsOnTheUnsuccessfulScreen() throws Exception {
		ConnectorBluetoothSearchingActivity searching = search();
		scanFinds(device("00:11:22:33:44:77", "WGNBPW760BT 01"));
		// The first pairing of this address succeeds and puts the monitor on the account.
		assertEquals(ConnectorDevicePairingSuccessfullActivity.class.getName(), nextScreen(searching));
		// The same monitor again: the service answers that it is already on the account.
		searching = search();
		scanFinds(device("00:11:22:33:44:77", "WGNBPW760BT 01"));
		Intent failed = next(searching);
		assertEquals(ConnectorUnSuccessfulConnectionActivity.class.getName(), failed.getComponent().getClassName());
		ConnectorUnSuccessfulConnectionActivity screen = start(ConnectorUnSuccessfulConnectionActivity.class, failed);
		// Done on the unsuccessful screen also leads home.
		screen.findViewById(R.id.bluetooth_connection_done_btn).performClick();
		assertEquals(ConnectorHomeScreenActivity.class.getName(), nextScreen(screen));
	}

	@Test
	public void anExpiredSessionSignsOutToTheLandingScreen() throws Exception {
		ConnectorBluetoothSearchingActivity searching = search();
		// The session is ended on the server before the scan, so the add call is made with a token
		// the server no longer accepts.
		expireSession();
		scanFinds(device("00:11:22:33:44:88", "WGNBPW760BT 01"));
		// Waits until the app has cleared its signed-in state; only then is the landing screen
		// expected.
		waitFor(() -> !AuthenticatedUser.getInstance().isAuthenticated());
		assertEquals(ConnectorLandingScreenActivity.class.getName(), nextScreen(searching));
	}
}
