/*
 * Drives the store-locator code in Robolectric, with the stub server started before each test. One
 * test puts a GPS fix into the shadow LocationManager and lets the current-store update pick the
 * nearest store. One calls the details and search services through a listener that records either
 * the answer or the failure. One works directly on the local store table. The tests share only the
 * Application field, which setUp takes afresh for each test.
 */
package com.calberel.android.application.storelocator;

import static com.calberel.android.application.FeaturesTestSupport.await;
import static com.calberel.android.application.FeaturesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.calberel.android.application.storelocator.bl.StoreLocatorServiceManager;
import com.calberel.android.application.storelocator.bl.StoresDBManager;
import com.calberel.android.application.storelocator.platform.network.request.StoreDetailsRequest;
import com.calberel.android.application.storelocator.platform.network.request.StoreListRequest;
import com.calberel.android.application.storelocator.platform.network.response.Store;
import com.calberel.android.application.storelocator.platform.network.response.StoreDetailServiceInfo;
import com.calberel.android.application.storelocator.platform.network.response.StoreList;
import com.calberel.android.application.storelocator.ui.StoreLocatorUIListener;
import com.mobile.calberel.geolocationperformancetuning.util.GeolocationPerformanceManager;
import com.mobile.calberel.preferredstore.PreferredStoreManager;
import com.mobile.calberel.preferredstore.model.PreferredStoreInfo;
import com.veltatia.mobile.walgreen.storelocator.WagLocationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * Store search from the device's position (which sets the nearest store as the current one),
 * store details, the local store table and the preferred store.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

	private Application app;

	@Before
	public void setUp() {
		// Started before every test because the current-store update and the details and search
		// calls in these tests reach this server.
		StubServer.start();
		// Settings, shared preferences and system services below are all read from this test's
		// Application.
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Only provider, latitude, longitude and a current timestamp are set; accuracy, altitude and
	 * speed stay at their defaults.
	 */
	private Location at(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** GPS on with a last fix, and the user's answer that the app may use it (run-once slot 1). */
	private void gpsAt(double lat, double lng) {
		// GPS is marked allowed in the secure settings and also enabled in the shadow
		// LocationManager, so a check through either route sees it on.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// No location updates are pushed, so the code under test has only this last known GPS fix
		// to work from.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(lat, lng));
		// commit() writes synchronously, so the value is in place before the code under test reads
		// it.
		app.getSharedPreferences("Walgreen", Context.MODE_PRIVATE).edit().putString("Walgreen1", "1").commit();
		// The app's location provider is made once a process; here each test has a new app.
		ReflectionHelpers.setField(WagLocationProvider.getInstance(), "locationManager", null);
	}

	@Test
	public void theNearestStoreBecomesTheCurrentStore() throws Exception {
		// This fix is expected to resolve to store 1001 in IL, as the asserts below check.
		gpsAt(39.80, -89.64);
		final PreferredStoreManager stores = PreferredStoreManager.getInstance();
		GeolocationPerformanceManager.updateCurrentStore(app, "Calberel", "5.2");
		// The update finishes in the background, so the looper is pumped until store details
		// exist; hasPreferredStoreSet must stay false, showing the store was set as the current
		// one rather than a chosen one.
		waitFor(() -> stores.getPreferredWagStoreDetails(app) != null && !stores.hasPreferredStoreSet(app));

		PreferredStoreInfo current = stores.getPreferredWagStoreDetails(app);
		assertEquals("1001", current.getStoreNumber());
		assertEquals("Calberel,WAG", current.getStoreName());
		assertEquals("IL", current.getStoreState());
		// A move of under two miles keeps the store; a longer one asks again.
		assertFalse(GeolocationPerformanceManager.canUpdateStore(app, at(39.81, -89.64)));
		// Worked distances from 39.80, -89.64: 0.01° of latitude is about 0.7 miles, while 0.69°
		// of longitude at this latitude is about 37 miles.
		assertTrue(GeolocationPerformanceManager.canUpdateStore(app, at(39.84, -88.95)));
	}

	/**
	 * Returns at once without waiting; the caller polls result. The failure reference may be
	 * shared across calls, so an earlier failure stays in it.
	 */
	private <T> AtomicReference<T> call(final AtomicReference<String> failure, final AtomicReference<T> result,
			java.util.function.Consumer<StoreLocatorUIListener<T>> request) {
		request.accept(new StoreLocatorUIListener<T>() {
			@Override
			public void onSuccess(T value) {
				result.set(value);
			}

			@Override
			public void onFailure(int code, String message) {
				// Code and message are joined with one space, so code 101 with "No Store found"
				// gives the string asserted below.
				failure.set(code + " " + message);
			}
		});
		return result;
	}

	@Test
	public void storeDetailsAndAnAddressWithNoStore() throws Exception {
		AtomicReference<String> failure = new AtomicReference<>();
		final StoreDetailsRequest details = new StoreDetailsRequest("1003", "5.2");
		AtomicReference<StoreDetailServiceInfo> info = call(failure, new AtomicReference<StoreDetailServiceInfo>(),
				l -> StoreLocatorServiceManager.getStoreDetails(app, details, l));
		// The first read goes through await because the answer arrives through the listener; the
		// next line can then use get() directly.
		assertEquals("Decatur", await(info).getStoreDetailInfo().getStoreDetailStoreInfo().getCity());
		assertEquals("Y", info.get().getStoreDetailInfo().getStoreDetailStoreInfo().getTwentyFourHour());

		// A place name with an empty second field, for which the service answers with a failure
		// rather than an empty list.
		final StoreListRequest nowhere = new StoreListRequest("Atlantis", "", "5.2");
		call(failure, new AtomicReference<StoreList>(), l -> StoreLocatorServiceManager.searchStore(app, nowhere, l));
		assertEquals("101 No Store found", await(failure));
	}

	/**
	 * Every store shares address, city, state, zip and phone; only number, type and coordinates
	 * differ.
	 */
	private static Store store(String number, String type, String lat, String lng) {
		return new Store(number, "1 Main St", type, "Springfield", "IL", "62701", "1.0", "217-555-0100", lat, lng);
	}

	@Test
	public void onlyOwnStoresAreKeptAndReadBackByInStoreType() throws Exception {
		List<Store> found = Arrays.asList(store("1001", "WAG", "39.80", "-89.64"), store("9001", "OTHER", "39.70", "-89.60"),
				store("1002", "wag", "39.77", "-89.70"));
		// Of three stores, the two whose type matches the own-store type in either letter case are
		// stored and OTHER is left out, as storeCount shows; insertStores itself returns 1 here.
		assertEquals(1, StoresDBManager.insertStores(app, found));
		assertEquals(2, StoresDBManager.storeCount(app));

		// Store 1002 is read back, its in-store type is set to 2, and it is written back so that a
		// type-2 query finds it alone.
		Store near = StoresDBManager.getStoresbyId(app, "1002");
		near.setIsmStoreType(2);
		StoresDBManager.updateStore(app, near);
		List<Store> nearby = StoresDBManager.selectAllStores(app, 2);
		assertEquals(1, nearby.size());
		assertEquals("1002", nearby.get(0).getStoreNumber());
		// The longitude comes back as the same string it was stored with.
		assertEquals("-89.70", nearby.get(0).getStoreLongitude());

		// Only type-2 rows are removed, so store 1001 is left and the untyped select returns it
		// alone.
		StoresDBManager.deleteStoreList(app, 2);
		assertEquals(1, StoresDBManager.selectAllStores(app).size());
	}
}
