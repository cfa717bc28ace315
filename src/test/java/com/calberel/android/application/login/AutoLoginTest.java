/*
 * Covers signing in again without the user typing anything. Each test starts signed out on the
 * landing screen, then signs in with or without remembered credentials, and often ends only the
 * local session with doSessionOut. From there it checks: sign-in when the app starts from the
 * splash screen, LoginManager.doLogin with and without stored credentials, refusal of an
 * auto-login while signed in, ticket validation that signs in only when the user is not already
 * signed in, session renewal, and sign-out when the server rejects the session. Callback results
 * are collected in a Result and awaited on the main looper.
 */
package com.calberel.android.application.login;

import static com.calberel.android.application.login.LoginTestSupport.EMAIL;
import static com.calberel.android.application.login.LoginTestSupport.app;
import static com.calberel.android.application.login.LoginTestSupport.nextScreen;
import static com.calberel.android.application.login.LoginTestSupport.signIn;
import static com.calberel.android.application.login.LoginTestSupport.signedOut;
import static com.calberel.android.application.login.LoginTestSupport.start;
import static com.calberel.android.application.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calberel.android.application.login.LoginTestSupport.Result;
import com.calberel.android.application.login.bl.LoginManager;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.pharmacy.platform.network.response.SessionValidateResponse;
import com.calberel.android.application.pharmacy.ui.PharmacyUIListener;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.connector.activity.ConnectorHomeScreenActivity;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.calberel.customui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Signing in again without the Login screen: stored credentials, a ticket, a checked session. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	private Activity host;

	@Before
	public void setUp() throws Exception {
		signedOut();
		host = start(ConnectorLandingScreenActivity.class, new Intent());
	}

	@Test
	public void theAppSignsInWithStoredCredentialsWhenItStarts() throws Exception {
		signIn(host, EMAIL, true);
		// Only the local session ends here. The credentials remembered by signIn stay stored, so
		// the splash screen can use them.
		AuthenticatedUser.getInstance().doSessionOut();

		Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// Moves the main looper's clock on by three seconds, running anything the splash screen
		// posted with a delay up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Both conditions are polled together because sign-in and the start of the next screen may
		// land on different looper turns.
		waitFor(() -> AuthenticatedUser.getInstance().isAuthenticated() && shadowOf(splash).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent that was peeked above.
		assertEquals(ConnectorHomeScreenActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(EMAIL, AuthenticatedUser.getInstance().getUsername());
	}

	@Test
	public void reLoginUsesTheStoredCredentials() throws Exception {
		signIn(host, EMAIL, true);
		AuthenticatedUser.getInstance().doSessionOut();

		Result<LoginResponse> result = new Result<LoginResponse>();
		LoginManager.doLogin(host, true, new LoginRequestData(true, false, false), result);
		// started is checked before await(), so onAutoLoginStart must have been called during the
		// doLogin call itself.
		assertTrue(result.started);
		assertTrue(result.await().value.isSuccess());
		assertTrue(AuthenticatedUser.getInstance().isAuthenticated());
	}

	@Test
	public void withoutStoredCredentialsReLoginOpensTheLoginScreen() throws Exception {
		signIn(host, EMAIL, false);
		AuthenticatedUser.getInstance().doSessionOut();

		Result<LoginResponse> result = new Result<LoginResponse>();
		// With no stored credentials and no request data, the call reports ERROR_AUTO_LOGIN_FAIL
		// and then opens the Login screen for a result.
		LoginManager.doLogin(host, true, null, result);
		assertEquals(WagLoginException.ERROR_AUTO_LOGIN_FAIL, result.await().error.getErrorCode());
		nextScreen(host, Login.class);
	}

	@Test
	public void autoLoginWhileSignedInIsRefused() throws Exception {
		signIn(host, EMAIL, true);
		try {
			// The refusal is thrown straight out of doLogin and is not reported through the
			// callback.
			WagConnectAppLoginManager.doLogin(host, true, null, new Result<LoginResponse>());
			fail("an auto-login while signed in went ahead");
		} catch (WagLoginException e) {
			assertEquals(WagLoginException.ERROR_ALREADY_LOGGED_IN, e.getErrorCode());
		}
	}

	@Test
	public void aTicketSignsInOnlyWhenItIsNew() throws Exception {
		signIn(host, EMAIL, false);
		String ticket = AuthenticatedUser.getInstance().getLoginResponse().getAccessToken();

		Result<LoginResponse> same = new Result<LoginResponse>();
		// While the user is signed in with this same ticket, the call finishes with no value and
		// never signals an auto-login start.
		LoginManager.validateWasTktIdAndUpdateUserInfo(host, same, true, false, ticket);
		assertNull(same.await().value);
		assertFalse(same.started);

		// Once the local session has ended, the same ticket counts as new and signs the user in
		// again.
		AuthenticatedUser.getInstance().doSessionOut();
		Result<LoginResponse> fresh = new Result<LoginResponse>();
		LoginManager.validateWasTktIdAndUpdateUserInfo(host, fresh, true, false, ticket);
		assertTrue(fresh.await().value.isSuccess());
		assertEquals(EMAIL, AuthenticatedUser.getInstance().getLoginResponse().getEmail());
	}

	@Test
	public void aCheckedSessionIsRenewed() throws Exception {
		signIn(host, EMAIL, false);
		String ticket = AuthenticatedUser.getInstance().getLoginResponse().getAccessToken();

		final Boolean[] renewed = new Boolean[1];
		// The callback receives a Boolean. Null in the array means no answer has come yet.
		WagConnectAppLoginManager.validateSessionAndLogin(host, true, flag -> renewed[0] = flag);
		waitFor(() -> renewed[0] != null);
		assertTrue(renewed[0]);
		assertTrue(AuthenticatedUser.getInstance().isAuthenticated());
		// A renewed session carries an access token different from the one issued at sign-in.
		assertNotEquals(ticket, AuthenticatedUser.getInstance().getLoginResponse().getAccessToken());
	}

	@Test
	public void anExpiredSessionSignsTheUserOut() throws Exception {
		signIn(host, EMAIL, false);
		// Clearing NetworkManager's async cookie is what makes the check below come back with the
		// session not valid.
		NetworkManager.clearAsyncCookie();

		final SessionValidateResponse[] answer = new SessionValidateResponse[1];
		LoginManager.validateSessionandDoLogoutifSessionExpired(host, new PharmacyUIListener<SessionValidateResponse>() {
			@Override
			public void onSuccess(SessionValidateResponse response) {
				answer[0] = response;
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				fail(errorMessage);
			}
		});
		waitFor(() -> answer[0] != null);
		assertFalse(answer[0].isSessionState());
		// The expired answer also ends the local session.
		assertFalse(AuthenticatedUser.getInstance().isAuthenticated());
	}
}
