/*
 * Tests the app-config fetch run by AppConfigManager and the values it stores through
 * CalberelSharedPreferenceManager, against a stub server. A Handler on the main looper records
 * each message's what code, so a test compares the sequence of codes a fetch sends. The tests
 * cover the fetch the splash screen starts, skipping a second fetch within a day, and skipping the
 * fetch when there is no network.
 */
package com.veltatia.mobile.walgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.calberel.android.application.walgreensrearch.bl.AppConfigManager;
import com.calberel.customui.activity.SplashActivity;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppConfigHandler;
import stubserver.StubServer;

/** The app-config fetch that the start makes, and the rules it runs by. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	private Application app;
	/**
	 * Codes in arrival order; only the handler adds to it, and it runs on the main looper.
	 */
	private final List<Integer> messages = new ArrayList<Integer>();
	private Handler handler;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// The callback returns add's result, true, so each message counts as handled.
		handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
	}

	@Test
	public void splashFetchesAppConfigIntoPreferences() {
		// Sets what the stub server answers for the config fetch, including the pass phrase
		// checked below.
		AppConfigHandler.put("WAG", "kph", "db-pass-phrase");
		Robolectric.buildActivity(SplashActivity.class).setup();
		// A nonzero service time marks the fetch as done; until then Wait keeps idling the looper
		// while the network call works.
		Wait.until(() -> CalberelSharedPreferenceManager.getHCSConfigServiceTime(app) > 0);

		// 500 feet, kept in metres
		assertEquals("152", CalberelSharedPreferenceManager.getInstoreRadius(app));
		assertEquals("true", CalberelSharedPreferenceManager.getApiGeeFlag(app));
		// the pass phrase is kept under the key store's RSA key
		assertEquals("db-pass-phrase", CalberelSharedPreferenceManager.getServiceCryptPassPhrase(app));
		assertNotEquals("db-pass-phrase", CalberelSharedPreferenceManager.getUnEncryptedServiceCryptPassPhrase(app));
	}

	@Test
	public void aFetchWithinADayIsNotRepeated() {
		AppConfigManager.callFetchAppConfigDataService(app, handler, true);
		// Waits for code 4437; the first code delivered must be 4567.
		Wait.until(() -> messages.contains(4437));
		assertEquals(Integer.valueOf(4567), messages.get(0));

		messages.clear();
		AppConfigManager.callFetchAppConfigDataService(app, handler, true);
		shadowOf(Looper.getMainLooper()).idle();
		// A second call at once is answered only by 765233, and no fetch follows.
		assertEquals(List.of(765233), messages);
	}

	@Test
	public void noFetchWithoutNetwork() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the device looks offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		AppConfigManager.callFetchAppConfigDataService(app, handler, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(765233), messages);
		// The same single code comes back, and the service time stays 0, so nothing was fetched or
		// stored.
		assertTrue(CalberelSharedPreferenceManager.getHCSConfigServiceTime(app) == 0);
	}
}
