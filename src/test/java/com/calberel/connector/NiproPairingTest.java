/*
 * Tests pairing a Nipro glucose meter from the device selection list, with the member signed in
 * and Bluetooth on. In the first test the meter is already bonded. A real BluetoothLeService is
 * bound in place of the platform binding, the scan finds the meter, and its shadow GATT offers the
 * standard Device Information service with a serial number. Pairing must reach the success screen,
 * and a fresh fetch of the member's devices must hold the meter with its serial and the PIN taken
 * from it. The second test sends a failed bond and checks that the screen offers to try again.
 */
package com.calberel.connector;

import static com.calberel.connector.ConnectorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.calberel.connector.activity.ConnectorDevicePairingSuccessfullActivity;
import com.calberel.connector.activity.NiproSearchingActivity;
import com.calberel.connector.activity.SelectYourDeviceActivity;
import com.calberel.connector.ble.BluetoothLeService;
import com.calberel.connector.beans.PairedDeviceList;
import com.calberel.connector.service.network.response.UserDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.UUID;

/** Pairing a Nipro glucose meter: its serial number is read over GATT and the meter is added. */
@RunWith(RobolectricTestRunner.class)
public class NiproPairingTest {

	/**
	 * The meter's Bluetooth address, used to find the added device in the fetched list.
	 */
	private static final String METER = "AA:BB:CC:DD:EE:01";

	@Before
	public void signInWithBluetoothOn() throws Exception {
		signIn();
		bluetoothOn();
	}

	@Test
	public void aBondedMeterIsReadOverGattAndAdded() throws Exception {
		SelectYourDeviceActivity select = start(SelectYourDeviceActivity.class);
		final ListView list = (ListView) select.findViewById(R.id.connected_medical_devices_list);
		// The selection list has four devices, and the Nipro meter is the one at index 3.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		shadowOf(list).performItemClick(3);
		Intent searching = next(select);
		assertEquals(NiproSearchingActivity.class.getName(), searching.getComponent().getClassName());
		NiproSearchingActivity nipro = start(NiproSearchingActivity.class, searching);

		// The meter is in range and already bonded with the phone; its GATT service is the local one.
		BluetoothDevice meter = device(METER, "NiproBGM 1");
		// Only this meter is reported as bonded to the phone.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(meter));
		// Robolectric creates the service, and its binder is registered so that the activity's
		// bindService call connects to this instance.
		BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), BluetoothLeService.class), service.onBind(null));

		((Button) nipro.findViewById(R.id.glucose_continue_btn)).performClick();
		scanFinds(meter);
		// Waits until the screen opens a GATT connection to the meter.
		waitFor(() -> !shadowOf(meter).getBluetoothGatts().isEmpty());
		BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
		// The service is added before the connection change, so the discovery that follows
		// connecting finds it.
		shadowOf(gatt).addDiscoverableService(deviceInformation("NS1234567"));
		shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		// the discovered service's characteristics are read a second apart, but not on the main thread
		long discovered = System.currentTimeMillis();
		idle();
		// The elapsed time is wall-clock time measured around the idle() call above.
		assertTrue("main thread held", System.currentTimeMillis() - discovered < 1000);

		Intent result = next(nipro);
		assertEquals(ConnectorDevicePairingSuccessfullActivity.class.getName(), result.getComponent().getClassName());
		// The success intent carries the display name "Nipro BGM", not the scanned name "NiproBGM
		// 1".
		assertEquals("Nipro BGM", result.getStringExtra("Device Name"));
		// Clearing the cached response means the wait below passes only after a new fetch.
		PairedDeviceList.getInstance().setDeviceServiceResponse(null);
		final SelectYourDeviceActivity again = start(SelectYourDeviceActivity.class);
		waitFor(() -> PairedDeviceList.getInstance().getDeviceServiceResponse() != null);
		UserDevices added = null;
		for (UserDevices device : PairedDeviceList.getInstance().getDeviceServiceResponse().getDeviceServiceData().getUserDevices()) {
			if (METER.equals(device.getMacAddress())) {
				added = device;
			}
		}
		// If no fetched device has the meter's address, added stays null and this line fails the
		// test.
		assertEquals("NS1234567", added.getSerialNum());
		// The expected PIN is the serial's last six characters, so "NS1234567" gives "234567".
		assertEquals("234567", added.getDevicePin());
	}

	@Test
	public void aMeterThatRefusesTheBondLeavesTheScreenToTryAgain() throws Exception {
		SelectYourDeviceActivity select = start(SelectYourDeviceActivity.class);
		final ListView list = (ListView) select.findViewById(R.id.connected_medical_devices_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		shadowOf(list).performItemClick(3);
		NiproSearchingActivity nipro = start(NiproSearchingActivity.class, next(select));
		// A different address and name, and no bonded-device set is given for it.
		BluetoothDevice meter = device("AA:BB:CC:DD:EE:02", "NiproBGM 2");
		Button button = (Button) nipro.findViewById(R.id.glucose_continue_btn);
		button.performClick();
		scanFinds(meter);
		// Not bonded yet: the screen asks the meter to bond, and the user enters a wrong PIN.
		app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, meter)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
				.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
		idle();
		// After the failed bond, the continue button reads as try again and the couldn't-locate
		// message shows.
		assertEquals(nipro.getString(R.string.bluetooth_try_again_btn_text), button.getText().toString());
		assertEquals(android.view.View.VISIBLE, nipro.findViewById(R.id.glucose_couldnot_locate_text_layout).getVisibility());
	}

	/** The meter's Device Information service with its serial number. */
	private static BluetoothGattService deviceInformation(String serial) {
		// 0x180A is the Bluetooth SIG's Device Information service, built here as a primary
		// service.
		BluetoothGattService info = new BluetoothGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		// 0x2A25 is the standard Serial Number String characteristic, readable and with read
		// permission.
		BluetoothGattCharacteristic serialNumber = new BluetoothGattCharacteristic(
				UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		// The string becomes the characteristic's stored value, which a read of it returns.
		serialNumber.setValue(serial);
		info.addCharacteristic(serialNumber);
		return info;
	}
}
