/*
 * Tests the connector home for a member whom setup signs in. One test empties the member's device
 * list and opens home from an intent built by LaunchConnectorIntentManager. It then follows each
 * way out: the What's New overlay first, then adding a device, the info menu and the steps page.
 * The other test builds a DeviceListAdapter directly and checks that a row view reused from a
 * synced device for an unsynced one shows no sync values.
 */
package com.calberel.connector;

import static com.calberel.connector.ConnectorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.activity.ConnectorHomeScreenActivity;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.calberel.connector.activity.InfoScreenFragmentActivity;
import com.calberel.connector.activity.SelectYourDeviceActivity;
import com.calberel.connector.adapters.DeviceListAdapter;
import com.calberel.connector.service.network.response.UserDevices;
import com.calberel.customui.activity.WhatsNewOverLayActivity;
import com.calberel.android.application.momentummap.ui.WalkWithWagHtml;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListView;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** The connector home that a signed-in member reaches at start, and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void signInMember() throws Exception {
		signIn();
	}

	@Test
	public void homeListsTheDevicesAndLeadsToWhatsNewAddingADeviceInfoAndSteps() throws Exception {
		ConnectorLandingScreenActivity landing = start(ConnectorLandingScreenActivity.class);
		// All devices are removed first, so the paired list below shows only its empty-state row.
		removeAllDevices(landing);
		Intent home = LaunchConnectorIntentManager.getConnectorHomeScreenActivity(landing, true);
		final ConnectorHomeScreenActivity screen = start(ConnectorHomeScreenActivity.class, home);
		final ListView devices = (ListView) screen.findViewById(R.id.home_device_list);
		final ListView others = (ListView) screen.findViewById(R.id.home_other_devices_list);
		// Waits until the other-devices list has loaded exactly four rows.
		waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() == 4);
		// What's New is the first screen home starts on its own, before any click.
		assertEquals(WhatsNewOverLayActivity.class.getName(), nextScreen(screen));

		shadowOf(devices).populateItems();
		// With no paired devices the list still has one row, and that row holds the no-devices
		// message rather than a device.
		assertEquals(1, devices.getAdapter().getCount());
		TextView first = (TextView) devices.getChildAt(0).findViewById(R.id.device_name);
		assertEquals(screen.getString(R.string.no_devices_connected), first.getText().toString());

		// Each click is followed by a check of the screen started next, in this order: device
		// selection, info, then steps.
		screen.findViewById(R.id.home_add_device).performClick();
		assertEquals(SelectYourDeviceActivity.class.getName(), nextScreen(screen));
		shadowOf(screen).clickMenuItem(R.id.connector_home_info);
		assertEquals(InfoScreenFragmentActivity.class.getName(), nextScreen(screen));
		// The steps page opens after the adaptive sign-in.
		screen.findViewById(R.id.home_steps).performClick();
		assertEquals(WalkWithWagHtml.class.getName(), nextScreen(screen));
	}

	@Test
	public void aRowReusedForAConnectedDeviceShowsNoOtherDevicesSync() throws Exception {
		ConnectorHomeScreenActivity screen = start(ConnectorHomeScreenActivity.class);
		// The scale has a last sync time and a last reading; the cuff below has neither.
		UserDevices scale = new UserDevices(null, null, "Scale", "paired", "AA:BB:CC:DD:EE:10", "S1", "Scale", null);
		scale.setLastSyncDateandTime("today");
		scale.setLastSyncReading("70 kg");
		UserDevices cuff = new UserDevices(null, null, "Cuff", "connected", "AA:BB:CC:DD:EE:11", "C1", "Cuff", null);
		ListView list = (ListView) screen.findViewById(R.id.home_device_list);
		// Built directly with the devices in the order scale, cuff, so position 0 is the scale and
		// position 1 is the cuff.
		DeviceListAdapter adapter = new DeviceListAdapter(screen, Arrays.asList(scale, cuff),
				ConnectorHomeScreenActivity.PAIRED_DEVICE_LIST);
		// Scrolling hands the scale's row over to the cuff.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		// Both fields must be empty for the cuff rather than keep the scale's "today" and "70 kg"
		// from the reused view.
		assertEquals("", ((TextView) row.findViewById(R.id.lastsync)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.lastReading)).getText().toString());
	}
}
