/*
 * Opens the Login screen from different callers and taps its links to check where each one leads.
 * loginFrom starts a caller, asks WagConnectAppLoginManager for the Login screen with a given flow
 * value, and starts that screen with the caller as its calling activity. webPage clicks a view and
 * checks that the next screen is CommonWebActivity with a header. Sign-up opens a web page except
 * from the rewards landing screen, where it opens rewards registration. With no network, a link
 * starts nothing and shows an alert instead.
 */
package com.calberel.android.application.login;

import static com.calberel.android.application.login.LoginTestSupport.app;
import static com.calberel.android.application.login.LoginTestSupport.loginScreen;
import static com.calberel.android.application.login.LoginTestSupport.signedOut;
import static com.calberel.android.application.login.LoginTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calberel.android.application.cordova.ui.activity.impl.CommonWebActivity;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsLandingActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsUserRegistrationActivity;
import com.calberel.connector.R;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.veltatia.mobile.walgreen.app.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The Login screen's links: forgot password, forgot user name, sign up and pharmacy-chat join. */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {

	/**
	 * Every expected URL starts with this local StubServer address, so the app's web links are
	 * expected to resolve there.
	 */
	private static final String BASE = "http://localhost:" + StubServer.PORT;

	@Before
	public void setUp() throws Exception {
		signedOut();
	}

	private static Login loginFrom(Class<? extends Activity> caller, int flow) throws Exception {
		Activity host = start(caller, new Intent());
		// The flow value is passed through unchanged. The tests use 2 for the Login screen that
		// has the pharmacy-chat join link and 1 for the others.
		WagConnectAppLoginManager.doLogin(host, false, new LoginRequestData(true, false, true), null, flow, false);
		return loginScreen(host);
	}

	/** The web page the link opened, with the header CommonWebActivity shows. */
	private static Intent webPage(Login login, int link) {
		login.findViewById(link).performClick();
		// getNextStartedActivity removes the intent it returns, so two webPage calls on one screen
		// each read only their own click.
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getBooleanExtra("HEADER", false));
		return page;
	}

	@Test
	public void forgotPasswordAndUserNameOpenTheirPages() throws Exception {
		Login login = loginFrom(ConnectorLandingScreenActivity.class, 1);
		assertEquals(BASE + "/web/resetpassword", webPage(login, R.id.layoutForgotPass).getStringExtra("WEB_URL"));
		assertEquals(BASE + "/web/resetusername", webPage(login, R.id.layoutForgotUser).getStringExtra("WEB_URL"));
	}

	@Test
	public void signUpOpensTheWebPageOrTheRewardsRegistration() throws Exception {
		assertEquals(BASE + "/web/signup", webPage(loginFrom(ConnectorLandingScreenActivity.class, 1), R.id.txtsignup).getStringExtra("WEB_URL"));

		// From the rewards landing screen, sign-up opens the app's own registration screen and not
		// a web page.
		Login fromRewards = loginFrom(RewardsLandingActivity.class, 1);
		fromRewards.findViewById(R.id.txtsignup).performClick();
		assertEquals(RewardsUserRegistrationActivity.class.getName(),
				shadowOf(fromRewards).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signUpOnALoginStartedWithoutACallerOpensTheWebPage() throws Exception {
		// Login is started directly, with no calling activity, and the MODE extra is passed as is.
		Login login = start(Login.class, new Intent().putExtra("MODE", "WALKWITHWAG"));
		assertEquals(BASE + "/web/signup", webPage(login, R.id.txtsignup).getStringExtra("WEB_URL"));
	}

	@Test
	public void pharmacyChatJoinNowOpensItsPage() throws Exception {
		Login login = loginFrom(ConnectorLandingScreenActivity.class, 2);
		Intent page = webPage(login, R.id.pharmacy_join_now);
		// The expected URL is built the same way the app builds it, and it must also sit under
		// BASE.
		assertEquals(Common.buildWebURL(app(), 2147483633), page.getStringExtra("WEB_URL"));
		assertTrue(page.getStringExtra("WEB_URL").startsWith(BASE + "/"));
		assertEquals(login.getString(R.string.pharmacy_chat_login_header), page.getStringExtra("HEADER_TEXT"));
	}

	@Test
	public void offlineTheLinksOnlyWarn() throws Exception {
		Login login = loginFrom(ConnectorLandingScreenActivity.class, 1);
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app sees being offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Intent before = shadowOf(login).peekNextStartedActivity();
		login.findViewById(R.id.layoutForgotPass).performClick();
		// peek does not consume the intent, so the same object before and after the click means
		// the click started no screen.
		assertSame(before, shadowOf(login).peekNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
