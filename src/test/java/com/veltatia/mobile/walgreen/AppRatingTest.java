/*
 * Checks that the launch count behind the rating prompt is reset when the app receives
 * MY_PACKAGE_REPLACED.
 */
package com.veltatia.mobile.walgreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each start counts toward the rating prompt, and an upgrade of the app starts the count over. */
@RunWith(RobolectricTestRunner.class)
public class AppRatingTest {

	@Test
	public void upgradeClearsTheLaunchCount() {
		Application app = RuntimeEnvironment.getApplication();
		// Creating the application counts as one launch, so the count starts at 1.
		assertEquals(1, CalberelSharedPreferenceManager.getIntValue(app, "APP_RATING_APP_LAUNCHED_COUNT", 0));

		app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
		// The broadcast is delivered on the main looper, so idle runs the receiver before the
		// count is read; setPackage limits it to this app.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, CalberelSharedPreferenceManager.getIntValue(app, "APP_RATING_APP_LAUNCHED_COUNT", 0));
	}
}
