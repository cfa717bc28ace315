/*
 * Drives the Login screen under Robolectric and checks the outcome through the AuthenticatedUser
 * singleton and the activity's result code. Every test starts from a landing activity that setUp
 * builds after signedOut(). Most tests reach Login through openFromLanding; the pharmacy-chat test
 * calls LoginManager.doLogin instead. Tests that sign in wait for Login to start finishing before
 * reading its result. Tests that are refused read the alert straight after submit, then check that
 * Login is still open and that nobody is authenticated.
 */
package com.calberel.android.application.login;

import static com.calberel.android.application.login.LoginTestSupport.EMAIL;
import static com.calberel.android.application.login.LoginTestSupport.PASSWORD;
import static com.calberel.android.application.login.LoginTestSupport.alertMessage;
import static com.calberel.android.application.login.LoginTestSupport.loginScreen;
import static com.calberel.android.application.login.LoginTestSupport.signedOut;
import static com.calberel.android.application.login.LoginTestSupport.start;
import static com.calberel.android.application.login.LoginTestSupport.submit;
import static com.calberel.android.application.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calberel.android.application.login.bl.LoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.login.ui.activity.impl.fragment.PharmacyChatLoginFragment;
import com.calberel.connector.R;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in on the Login screen, in both of its flows, and the errors it shows. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Landing activity that opens Login; setUp rebuilds it for each test, so no screen state
	 * carries over between tests.
	 */
	private ConnectorLandingScreenActivity landing;

	@Before
	public void setUp() throws Exception {
		// Order matters: signedOut runs before the landing activity is created, so the activity is
		// built on top of that reset state.
		signedOut();
		landing = start(ConnectorLandingScreenActivity.class, new Intent());
	}

	/** The landing screen's Sign in button opens Login, which closes with result 1000 once signed in. */
	private Login openFromLanding() throws Exception {
		landing.findViewById(R.id.signin).performClick();
		// loginScreen is handed the activity that made the start request, the same host that the
		// pharmacy-chat test passes.
		return loginScreen(landing);
	}

	@Test
	public void signsInFromTheLandingScreen() throws Exception {
		Login login = openFromLanding();
		submit(login, EMAIL, PASSWORD);
		// The sign-in answer is handled away from the test thread, so the result code is read only
		// after Login has begun finishing.
		waitFor(login::isFinishing);

		assertEquals(1000, shadowOf(login).getResultCode());
		AuthenticatedUser user = AuthenticatedUser.getInstance();
		assertTrue(user.isAuthenticated());
		assertEquals(EMAIL, user.getUsername());
		// The first name is not typed anywhere, so finding it shows that the sign-in response for
		// EMAIL was stored on the user.
		assertEquals("Pat", user.getLoginResponse().getFirstName());
	}

	@Test
	public void signsInInThePharmacyChatFlow() throws Exception {
		// With these arguments Login shows PharmacyChatLoginFragment and the pharmacy-chat header
		// instead of the normal form, which the next two assertions check.
		LoginManager.doLogin(landing, false, new LoginRequestData(false, false, true), null, 2, false);
		Login login = loginScreen(landing);
		assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof PharmacyChatLoginFragment);
		assertEquals(login.getString(R.string.pharmacy_chat_login_header), login.getSupportActionBar().getTitle().toString());

		submit(login, EMAIL, PASSWORD);
		waitFor(login::isFinishing);
		assertEquals(1000, shadowOf(login).getResultCode());
		// Beyond the result code, this flow checks that the stored response marks the account as a
		// pharmacy user.
		assertTrue(AuthenticatedUser.getInstance().getLoginResponse().isPharmacyUser());
	}

	@Test
	public void anEmptyFieldIsRefused() throws Exception {
		Login login = openFromLanding();
		// An empty password is turned away with no wait: the alert is read at once, Login stays
		// open and no user is authenticated.
		submit(login, EMAIL, "");
		assertEquals(login.getString(R.string.photo_empty_username_password), alertMessage());
		assertFalse(login.isFinishing());
		assertFalse(AuthenticatedUser.getInstance().isAuthenticated());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		Login login = openFromLanding();
		// Unlike the empty case, this password is present but wrong, so the invalid-login message
		// must appear instead of the empty-field one.
		submit(login, EMAIL, "wrong");
		assertEquals(login.getString(R.string.photo_invalid_login), alertMessage());
		assertFalse(login.isFinishing());
		assertFalse(AuthenticatedUser.getInstance().isAuthenticated());
	}
}
