/*
 * Walks the two-factor branch of sign-in from end to end. Signing in with TWO_FACTOR_EMAIL makes
 * Login, or the splash screen during auto sign-in, start TwoFactorAuthenticationFragmentActivity,
 * and the test builds that page from the recorded intent. sendCode posts the intent's wri value
 * and a code to StubServer's /login/twofactor and returns any authToken; pageHandsBack then passes
 * that token to the page's Cordova plugin manager. Results are carried back by hand with
 * receiveResult, because Robolectric does not pass activity results between the screens it builds.
 * The fields login, twoFactorIntent and twoFactor are set by the helpers and must be filled before
 * sendCode or pageHandsBack is called.
 */
package com.calberel.android.application.login;

import static com.calberel.android.application.login.LoginTestSupport.PASSWORD;
import static com.calberel.android.application.login.LoginTestSupport.TWO_FACTOR_EMAIL;
import static com.calberel.android.application.login.LoginTestSupport.app;
import static com.calberel.android.application.login.LoginTestSupport.loginScreen;
import static com.calberel.android.application.login.LoginTestSupport.nextScreen;
import static com.calberel.android.application.login.LoginTestSupport.signedOut;
import static com.calberel.android.application.login.LoginTestSupport.start;
import static com.calberel.android.application.login.LoginTestSupport.submit;
import static com.calberel.android.application.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.model.LoginUserPersistenceExtended;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.login.ui.activity.impl.TwoFactorAuthenticationFragmentActivity;
import com.calberel.android.application.login.ui.activity.impl.fragment.TwoFactorAuthenticationFragment;
import com.calberel.connector.R;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.calberel.customui.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltatia.mobile.walgreen.login.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Two-factor sign-in: error "199" opens the two-factor page, which hands its token back to the
 * app through TwoFactorAuthenticationPlugin. The test plays the page's part: it sends the code to
 * the sign-in service and calls the plugin as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorLoginTest {

	/**
	 * Login screen that opened the two-factor page; set by signInOnTheLoginScreen, or later from
	 * the splash in the auto-login test.
	 */
	private Login login;
	/**
	 * Intent that opened the two-factor page; sendCode reads its extra_wri_code extra, and
	 * receiveResult reuses it as the request.
	 */
	private Intent twoFactorIntent;
	/**
	 * The running two-factor page, built from twoFactorIntent.
	 */
	private TwoFactorAuthenticationFragmentActivity twoFactor;

	@Before
	public void setUp() throws Exception {
		// Only the sign-out happens here; each test starts its own host, either the landing screen
		// or the splash.
		signedOut();
	}

	/** Signs in on the Login screen, which answers the service's "199" with the two-factor page. */
	private void signInOnTheLoginScreen() throws Exception {
		Activity host = start(ConnectorLandingScreenActivity.class, new Intent());
		// Opens Login the same way the stored-credentials tests do, then signs in with the
		// two-factor account, so Login moves on to the two-factor page instead of finishing.
		WagConnectAppLoginManager.doLogin(host, false, new LoginRequestData(true, false, true), null);
		login = loginScreen(host);
		submit(login, TWO_FACTOR_EMAIL, PASSWORD);
		openThePage(login);
	}

	private void openThePage(Activity opener) throws Exception {
		// Takes the intent the opener started for the two-factor page and builds the page from it;
		// both fields are needed later.
		twoFactorIntent = nextScreen(opener, TwoFactorAuthenticationFragmentActivity.class);
		twoFactor = start(TwoFactorAuthenticationFragmentActivity.class, twoFactorIntent);
	}

	/** What the page's script does once the code is accepted. */
	private void pageHandsBack(String token) {
		TwoFactorAuthenticationFragment page = (TwoFactorAuthenticationFragment) twoFactor.getSupportFragmentManager()
				.findFragmentById(R.id.two_factor_auth_fragment);
		// Calls goNativeAppHome on TwoFactorAuthenticationPlugin with callback id "1" and a
		// one-element JSON array that carries featureSource and the token, in the same four-string
		// form a page script uses.
		page.getWebView().getPluginManager().exec("TwoFactorAuthenticationPlugin", "goNativeAppHome", "1",
				"[{\"featureSource\":\"twofactorauth\",\"authToken\":\"" + token + "\"}]");
	}

	/** What the page does with the code the user types: the service answers a device token. */
	private String sendCode(String code) throws Exception {
		JsonObject body = new JsonObject();
		// The wri value ties the code to the sign-in that asked for it; it is read from the page's
		// intent, so sendCode works only after openThePage.
		body.addProperty("wri", twoFactorIntent.getStringExtra("extra_wri_code"));
		body.addProperty("code", code);
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + StubServer.PORT + "/login/twofactor").openConnection();
		connection.setDoOutput(true);
		// try-with-resources closes the body stream before the answer is read.
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		JsonObject answer = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
		// A missing authToken gives null, which is how a rejected code shows up; the leaving test
		// relies on "000000" getting null.
		return answer.has("authToken") ? answer.get("authToken").getAsString() : null;
	}

	@Test
	public void theSecondFactorCompletesTheSignIn() throws Exception {
		signInOnTheLoginScreen();
		// Nobody is authenticated yet: the password alone stopped at the second factor.
		assertFalse(AuthenticatedUser.getInstance().isAuthenticated());
		pageHandsBack(sendCode("246810"));
		waitFor(twoFactor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(twoFactor).getResultCode());
		assertTrue(AuthenticatedUser.getInstance().isAuthenticated());

		// Hands the page's result and result intent to Login; only after this does Login finish
		// with 1000.
		shadowOf(login).receiveResult(twoFactorIntent, Activity.RESULT_OK, shadowOf(twoFactor).getResultIntent());
		waitFor(login::isFinishing);
		assertEquals(1000, shadowOf(login).getResultCode());
		assertEquals(TWO_FACTOR_EMAIL, AuthenticatedUser.getInstance().getUsername());
	}

	@Test
	public void leavingThePageKeepsTheUserSignedOut() throws Exception {
		signInOnTheLoginScreen();
		// The rejected code gets no token, so the test leaves the page with back instead of
		// handing anything over.
		assertEquals(null, sendCode("000000"));
		twoFactor.onBackPressed();
		assertTrue(twoFactor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(twoFactor).getResultCode());

		shadowOf(login).receiveResult(twoFactorIntent, Activity.RESULT_CANCELED, shadowOf(twoFactor).getResultIntent());
		// Gives Login time to act on the cancel; it must stay open and signed out, with the user
		// name kept and the password cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(login.isFinishing());
		assertFalse(AuthenticatedUser.getInstance().isAuthenticated());
		assertEquals(TWO_FACTOR_EMAIL, ((EditText) login.findViewById(R.id.txtuname)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.txtpword)).getText().toString());
	}

	@Test
	public void autoLoginAsksForTheSecondFactorThenForTheLoginScreen() throws Exception {
		// Stores the two-factor account with both remember flags set, so the splash screen signs
		// in without any typing.
		LoginUserPersistenceExtended stored = new LoginUserPersistenceExtended(TWO_FACTOR_EMAIL, PASSWORD);
		stored.setRemberUsername(true);
		stored.setRemberPassword(true);
		LoginInfo.getInstance(app()).commit(stored);

		Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// Advances the main looper three seconds so the splash screen's delayed work runs and
		// opens the two-factor page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		openThePage(splash);
		pageHandsBack(sendCode("246810"));
		waitFor(twoFactor::isFinishing);

		// Once the page has finished, the splash opens Login; a second sign-in with the same
		// details completes by starting the landing activity.
		login = loginScreen(splash);
		submit(login, TWO_FACTOR_EMAIL, PASSWORD);
		// peekNextStartedActivity is null-checked first because waitFor can poll before the splash
		// has started anything.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null
				&& ConnectorLandingScreenActivity.class.getName().equals(shadowOf(splash).peekNextStartedActivity().getComponent().getClassName()));
		assertTrue(login.isFinishing());
		assertTrue(AuthenticatedUser.getInstance().isAuthenticated());

		// The two-factor flow has ended, so the next start signs in again, now on a trusted device.
		AuthenticatedUser.getInstance().doSessionOut();
		Activity again = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// No two-factor page is opened by the test this time: the wait passes only if the splash
		// signs in and starts its next screen by itself.
		waitFor(() -> AuthenticatedUser.getInstance().isAuthenticated() && shadowOf(again).peekNextStartedActivity() != null);
	}
}
