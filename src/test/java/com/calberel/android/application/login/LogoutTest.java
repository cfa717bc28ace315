/*
 * Each test signs in from the landing screen and then ends the session in one of four ways: with
 * the Login screen's button when it is shown to a signed-in user, with LoginManager.doLogout and a
 * Result callback, with WagConnectAppLoginManager.doLogout and no callback, or with
 * AuthenticatedUser.doLogout. After each one, the user must no longer be authenticated on the
 * device, and serverSessionValid must report false.
 */
package com.calberel.android.application.login;

import static com.calberel.android.application.login.LoginTestSupport.EMAIL;
import static com.calberel.android.application.login.LoginTestSupport.app;
import static com.calberel.android.application.login.LoginTestSupport.loginScreen;
import static com.calberel.android.application.login.LoginTestSupport.signIn;
import static com.calberel.android.application.login.LoginTestSupport.signedOut;
import static com.calberel.android.application.login.LoginTestSupport.start;
import static com.calberel.android.application.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.calberel.android.application.login.LoginTestSupport.Result;
import com.calberel.android.application.login.bl.LoginManager;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.platform.network.request.SessionValidateRequest;
import com.calberel.android.application.pharmacy.platform.network.response.SessionValidateResponse;
import com.calberel.android.application.pharmacy.ui.PharmacyUIListener;
import com.calberel.connector.R;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.veltatia.mobile.walgreen.app.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out, from the Login screen (the new stack), through LoginManager (the old one) and on the device alone. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	private Activity host;

	@Before
	public void setUp() throws Exception {
		signedOut();
		host = start(ConnectorLandingScreenActivity.class, new Intent());
		signIn(host, EMAIL, false);
	}

	/** Whether the server still holds the session, as the pharmacy session check asks it. */
	private boolean serverSessionValid() throws Exception {
		// The one-element array lets the anonymous listener pass the answer back to the test.
		final SessionValidateResponse[] answer = new SessionValidateResponse[1];
		// The check goes through PharmacyServiceManager, a separate path from the login managers
		// that are under test.
		PharmacyServiceManager.sessionValidate(host, new SessionValidateRequest(Common.getAppVersion(app())),
				new PharmacyUIListener<SessionValidateResponse>() {
					@Override
					public void onSuccess(SessionValidateResponse response) {
						answer[0] = response;
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						// A failed check fails the test outright. A false result therefore always
						// means the server answered that the session is no longer valid, never
						// that the call broke.
						fail(errorMessage);
					}
				});
		waitFor(() -> answer[0] != null);
		return answer[0].isSessionState();
	}

	@Test
	public void logsOutOnTheLoginScreen() throws Exception {
		// This precondition proves the session existed on the server, so the false at the end
		// comes from the logout.
		assertTrue(serverSessionValid());
		// For a signed-in user the Login screen turns its main button into a logout button and
		// disables the user name field.
		WagConnectAppLoginManager.doLogin(host, false, new LoginRequestData(true, false, true), null);
		Login login = loginScreen(host);
		Button button = (Button) login.findViewById(R.id.btnLogin);
		assertEquals(login.getString(R.string.logout_button), button.getText().toString());
		assertFalse(login.findViewById(R.id.txtuname).isEnabled());

		button.performClick();
		waitFor(login::isFinishing);
		// The finishing Login screen must hand result code 1002 back to its caller.
		assertEquals(1002, shadowOf(login).getResultCode());
		assertFalse(AuthenticatedUser.getInstance().isAuthenticated());
		assertFalse(serverSessionValid());
	}

	@Test
	public void logsOutThroughLoginManager() throws Exception {
		Result<LogoutResponse> result = new Result<LogoutResponse>();
		LoginManager.doLogout(host, result);
		// await() waits on the main looper until the callback reports back.
		assertTrue(result.await().value.isSuccess());
		assertFalse(AuthenticatedUser.getInstance().isAuthenticated());
		assertFalse(serverSessionValid());
	}

	@Test
	public void logsOutWithoutACallback() throws Exception {
		// A null callback is accepted. The logout still finishes later, which is why the test
		// polls for it.
		WagConnectAppLoginManager.doLogout(host, null);
		waitFor(() -> !AuthenticatedUser.getInstance().isAuthenticated());
		assertFalse(serverSessionValid());
	}

	@Test
	public void logsOutOnTheDevice() throws Exception {
		// The state is checked right after the call with no waiting, so this logout completes
		// before it returns.
		AuthenticatedUser.getInstance().doLogout(app());
		assertFalse(AuthenticatedUser.getInstance().isAuthenticated());
		assertFalse(serverSessionValid());
	}
}
