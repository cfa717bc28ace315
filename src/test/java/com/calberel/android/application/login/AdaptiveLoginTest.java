/*
 * Every test starts signed out, opens the landing screen and signs in on the Login screen without
 * remembering credentials. The first test opens a web page and waits for the adaptive-login
 * answer. It then checks that the ticket sent was the login's access token and that a webSession
 * cookie exists, both in ConnectAppLoginServiceManager's cookie store and in the WebView
 * CookieManager for that page. The second test calls doAdaptiveLogin directly with a ticket the
 * server never issued. It expects a failed answer with a message code and no session cookie.
 */
package com.calberel.android.application.login;

import static com.calberel.android.application.login.LoginTestSupport.EMAIL;
import static com.calberel.android.application.login.LoginTestSupport.app;
import static com.calberel.android.application.login.LoginTestSupport.signIn;
import static com.calberel.android.application.login.LoginTestSupport.signedOut;
import static com.calberel.android.application.login.LoginTestSupport.start;
import static com.calberel.android.application.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.calberel.android.application.cordova.ui.activity.impl.CommonWebActivity;
import com.calberel.android.application.login.bl.ConnectAppLoginServiceManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.exception.LoginServiceException;
import com.calberel.android.application.login.listener.LoginServiceRequestListener;
import com.calberel.android.application.login.platform.network.request.AdaptiveLoginRequest;
import com.calberel.android.application.login.platform.network.response.AdaptiveLoginResponse;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.veltatia.mobile.walgreen.app.util.Common;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adaptive login: a signed-in user's ticket opens a web session whose cookie the web pages get. */
@RunWith(RobolectricTestRunner.class)
public class AdaptiveLoginTest {

	private Activity host;

	@Before
	public void setUp() throws Exception {
		signedOut();
		host = start(ConnectorLandingScreenActivity.class, new Intent());
		signIn(host, EMAIL, false);
	}

	/**
	 * Matches on the cookie name alone; the value, domain and expiry are not looked at.
	 */
	private static boolean hasWebSessionCookie() throws Exception {
		for (Cookie cookie : ConnectAppLoginServiceManager.getCookie().getCookies()) {
			if (cookie.getName().equals("webSession")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aWebPageOpensWithTheWebSessionCookie() throws Exception {
		String page = Common.buildWebURL(app(), 2147483637);
		Intent intent = new Intent(host, CommonWebActivity.class).putExtra("WEB_URL", page);
		start(CommonWebActivity.class, intent);
		// waitFor runs the main looper until the response is set, failing after 20 seconds.
		waitFor(() -> AuthenticatedUser.getInstance().getAdaptiveLoginResponse() != null);

		// The ticket that adaptive login used is the access token from the sign-in in setUp.
		assertEquals(AuthenticatedUser.getInstance().getLoginResponse().getAccessToken(),
				AuthenticatedUser.getInstance().getAdaptiveLoginResponse().getWasTicketId());
		assertTrue(hasWebSessionCookie());
		// The WebView cookie is polled because it may arrive after the client-side cookie.
		// getCookie gives null while that URL has no cookie, so null is ruled out before
		// contains() is called.
		waitFor(() -> CookieManager.getInstance().getCookie(page) != null
				&& CookieManager.getInstance().getCookie(page).contains("webSession="));
	}

	@Test
	public void aStaleTicketGetsNoWebSession() throws Exception {
		// The one-element array lets the anonymous listener hand its answer back to the test.
		final AdaptiveLoginResponse[] answer = new AdaptiveLoginResponse[1];
		// The cookie store is cleared first, so any webSession cookie found afterwards could only
		// come from this call.
		ConnectAppLoginServiceManager.clearCookie();
		ConnectAppLoginServiceManager.doAdaptiveLogin(host, new AdaptiveLoginRequest("stale", "EXT", "", "", "false", "", ""),
				new LoginServiceRequestListener<AdaptiveLoginResponse>() {
					@Override
					public void onSuccess(AdaptiveLoginResponse response) {
						answer[0] = response;
					}

					@Override
					public void onFailure(LoginServiceException exception) {
						// A rejected ticket must come back through onSuccess as an unsuccessful
						// response. Reaching onFailure fails the test.
						throw new AssertionError(exception);
					}

					@Override
					public void onCancel() {
					}
				}, Common.getAppVersion(app()));
		waitFor(() -> answer[0] != null);
		assertFalse(answer[0].isSuccess());
		assertNotNull(answer[0].getMessages());
		assertEquals("WAG_I_LOGIN_1001", answer[0].getMessages().getCode());
		assertFalse(hasWebSessionCookie());
	}
}
