/*
 * Tests the app's start with no member signed in; setup resets the process state and ends any
 * session. One test stores credentials with both remember flags and launches the splash from the
 * package's launch intent. It expects the splash to sign the member in, open home and start
 * nothing else. The other tests follow the landing screen's sign-in to home and its rewards button
 * to the rewards landing.
 */
package com.calberel.connector;

import static com.calberel.connector.ConnectorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginUserPersistenceExtended;
import com.calberel.connector.activity.ConnectorHomeScreenActivity;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.calberel.customui.activity.ConnectorRewardsLandingActivity;
import com.calberel.customui.activity.SplashActivity;
import com.veltatia.mobile.walgreen.login.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The start: auto-login with saved credentials, and the landing screen's ways on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void signedOut() {
		// Each test starts from a reset process with the session ended, so a sign-in from an
		// earlier test does not carry over.
		freshProcess();
		AuthenticatedUser.getInstance().doSessionOut();
	}

	@Test
	public void savedCredentialsSignTheMemberInAtStartAndOpenHome() throws Exception {
		// The member ticked "remember me" when signing in before, as the login screen stores it.
		LoginUserPersistenceExtended saved = new LoginUserPersistenceExtended(EMAIL, PASSWORD);
		saved.setRemberUsername(true);
		saved.setRemberPassword(true);
		// The saved credentials are committed through LoginInfo before the splash starts.
		LoginInfo.getInstance(app()).commit(saved);

		Activity splash = start(SplashActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		// Lets 2.5 seconds of scheduled work run so the splash can move on.
		idleFor(2500);
		Intent home = next(splash);
		assertEquals(ConnectorHomeScreenActivity.class.getName(), home.getComponent().getClassName());
		// The home intent marks it as opened from app start and carries a logo_Pos array.
		assertTrue(home.getBooleanExtra("isFromAppStart", false));
		assertNotNull(home.getIntArrayExtra("logo_Pos"));
		assertTrue(AuthenticatedUser.getInstance().isAuthenticated());
		// Home is the only screen the splash started.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void landingSignsInAMemberToHome() throws Exception {
		ConnectorLandingScreenActivity landing = start(ConnectorLandingScreenActivity.class);
		landing.findViewById(R.id.signin).performClick();
		Intent login = next(landing);
		assertNotNull("the login screen opened", login);
		// The member is signed in before the login result arrives.
		signIn();
		// The login screen reports a successful sign-in.
		shadowOf(landing).receiveResult(login, 1000, null);
		assertEquals(ConnectorHomeScreenActivity.class.getName(), nextScreen(landing));
	}

	@Test
	public void landingJoinRewardsOpensTheRewardsLanding() throws Exception {
		ConnectorLandingScreenActivity landing = start(ConnectorLandingScreenActivity.class);
		landing.findViewById(R.id.reward).performClick();
		assertEquals(ConnectorRewardsLandingActivity.class.getName(), nextScreen(landing));
		// The landing screen finishes as it opens the rewards landing.
		assertTrue(landing.isFinishing());
	}
}
