/*
 * Drives the app's connectivity handling under Robolectric and checks what it leaves behind. setUp
 * stores two stores in the database, records store 1002 as the near store with in-store mode on,
 * and makes the home screen the top running activity. Each network test then sends one
 * connectivity broadcast through network() and reads back the in-store flag and store 1002's type,
 * where 0 counts as released. The last test is separate: it shows the Play services error fragment
 * over an activity and recreates that activity.
 */
package com.calberel.android.application.instoremode;

import static com.calberel.android.application.FeaturesTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.calberel.android.application.instoremode.utils.ErrorDialogFragment;
import com.calberel.android.application.storelocator.bl.StoresDBManager;
import com.calberel.android.application.storelocator.platform.network.response.Store;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;

/**
 * In-store mode follows the network: the app's connectivity monitor enters it when the network
 * comes up (registering geofences for the stored stores) and leaves it when the network and GPS
 * are gone, releasing the store the user was near.
 */
@RunWith(RobolectricTestRunner.class)
public class InStoreModeTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// The database, the preferences, the system services and the broadcasts all go through
		// this one application object, so every value the tests read lives here.
		app = RuntimeEnvironment.getApplication();
		Store preferred = new Store("1001", "100 Main St", "WAG", "Springfield", "IL", "62701", "0.5", "217-555-0101", "39.8017", "-89.6436");
		// Only store 1002's type is checked later. It starts at 2 here and is expected to drop to
		// 0 once the near store is released.
		preferred.setIsmStoreType(1);
		Store near = new Store("1002", "2200 Lake Ave", "WAG", "Springfield", "IL", "62704", "0.1", "217-555-0102", "39.77", "-89.70");
		near.setIsmStoreType(2);
		StoresDBManager.insertStores(app, Arrays.asList(preferred, near));
		// The user was near store 1002 and in in-store mode, on the home screen.
		CalberelSharedPreferenceManager.setNearStoreDetails(app, near);
		CalberelSharedPreferenceManager.setInstoreModeStatus(app, true);
		// ActivityManager reports this single task, so any lookup of the running top activity
		// finds the home screen.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, "com.veltatia.mobile.walgreen.Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** The system's connectivity broadcast, with the network up or down and the location providers on. */
	private void network(boolean up, String providers) {
		// The providers setting is a comma-separated list, so "gps,network" turns both providers
		// on and "gps" turns on only GPS.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, providers);
		// The detailed and coarse states are kept in agreement: both are CONNECTED or both are
		// DISCONNECTED, on a Wi-Fi network marked available.
		NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// The active network is set as well as put in the broadcast extra. Code that queries
		// ConnectivityManager then sees the same state as code that reads the intent.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		// The effects of the broadcast are only checked after idle() returns.
		idle();
	}

	private boolean nearStoreReleased() throws Exception {
		return StoresDBManager.getStoresbyId(app, "1002").getIsmStoreType() == 0;
	}

	@Test
	public void losingNetworkAndGpsLeavesInStoreMode() throws Exception {
		network(false, "");
		assertFalse(CalberelSharedPreferenceManager.isInInstoreMode(app));
		assertTrue(nearStoreReleased());
		// The recorded broadcasts include the test's own connectivity intent. The notify action
		// being the last one shows the app sent it after handling the network change.
		assertEquals("com.calberel.NEAREST_STORE_NOTIFY_LISTNER",
				shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
	}

	@Test
	public void aNetworkWithLocationKeepsInStoreMode() throws Exception {
		// With the network up and both location providers on, the state from setUp is left as it
		// was.
		network(true, "gps,network");
		assertTrue(CalberelSharedPreferenceManager.isInInstoreMode(app));
		assertFalse(nearStoreReleased());
	}

	@Test
	public void aNetworkWithGpsButNoNetworkLocationLeavesIt() throws Exception {
		// Here the network is up but only GPS is on, and that alone is enough to leave in-store
		// mode.
		network(true, "gps");
		assertFalse(CalberelSharedPreferenceManager.isInInstoreMode(app));
		assertTrue(nearStoreReleased());
	}

	@Test
	public void nothingChangesForAUserWhoOptedOut() throws Exception {
		// The opt-out is stored before the broadcast. The flags set in setUp must then survive
		// even a full loss of network and location.
		CalberelSharedPreferenceManager.setInstoreModeOptedStatus(app, false);
		network(false, "");
		assertTrue(CalberelSharedPreferenceManager.isInInstoreMode(app));
		assertFalse(nearStoreReleased());
	}

	/** The Play services error fragment is recreated on a rotation without its dialog, and the screen carries on. */
	@Test
	public void aRotationWhileThePlayServicesErrorShowsKeepsTheScreen() {
		// setup() takes the activity through create, start and resume, so the fragment is added to
		// a live screen.
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		ErrorDialogFragment error = new ErrorDialogFragment();
		error.setDialog(new Dialog(screen.get()));
		error.show(screen.get().getSupportFragmentManager(), "Geofence Detection");
		// Running the pending transactions attaches the fragment now. Without this step,
		// recreate() could run before the fragment is there.
		screen.get().getSupportFragmentManager().executePendingTransactions();
		// Recreating restores the fragment from saved state. The dialog set above is not carried
		// over to the new instance.
		screen.recreate();
		assertFalse(screen.get().isFinishing());
	}
}
