/*
 * Starts the app as the launcher would, from the manifest's launch intent, and checks that the
 * splash screen hands off to the landing screen and finishes.
 */
package com.veltatia.mobile.walgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/** The app starts from its manifest, and the splash screen leads to the landing screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashLeadsToLandingScreen() throws Exception {
		StubServer.start();
		// no one signed in, as in a new process (the user is a singleton that other tests sign in)
		AuthenticatedUser.getInstance().doSessionOut();
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's application class must be the one Robolectric created.
		assertTrue(app instanceof CalberelApp);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// Moves the main looper's clock ahead 3 seconds, so that delayed posts from the splash,
		// such as a timed hand-off, get to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash screen started nothing", next);
		assertEquals(ConnectorLandingScreenActivity.class.getName(), next.getComponent().getClassName());
		// The splash must finish itself after the hand-off.
		assertTrue(splash.isFinishing());
		Activity landing = Robolectric.buildActivity(ConnectorLandingScreenActivity.class, next).setup().get();
		// isShown holds only when the decor view and all of its parents are visible and attached.
		assertTrue(landing.getWindow().getDecorView().isShown());
	}
}
