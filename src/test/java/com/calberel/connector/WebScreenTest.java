package com.calberel.connector;

import static com.calberel.connector.ConnectorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.calberel.android.application.login.twofactorauth.plugin.TwoFactorAuthenticationPlugin;
import com.calberel.customui.activity.ConnectorCommonWebActivity;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A connector web screen loads its page in the Cordova web view, and the page reaches the app's plugins. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

	@Test
	public void thePageLoadsShowsAndCallsAPluginThroughTheBridge() throws Exception {
		signIn();
		final String url = "http://localhost:" + StubServer.PORT + "/web/noticeofprivacy";
		Intent intent = new Intent(app(), ConnectorCommonWebActivity.class).putExtra("WEB_URL", url)
				.putExtra("HEADER", true).putExtra("HEADER_TEXT", "Notice");
		ConnectorCommonWebActivity screen = start(ConnectorCommonWebActivity.class, intent);
		final WebView view = (WebView) screen.findViewById(100);
		assertEquals(View.INVISIBLE, view.getVisibility());
		waitFor(() -> url.equals(shadowOf(view).getLastLoadedUrl()));
		// The page starts and finishes loading, as the platform web view reports it; then it shows.
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		idle();
		assertEquals(View.VISIBLE, view.getVisibility());

		final String[] token = new String[1];
		TwoFactorAuthenticationPlugin.setTwoFactorAuthListener(new TwoFactorAuthenticationPlugin.TwoFactorAuthListener() {
			@Override
			public void onSuccess(String authToken) {
				token[0] = authToken;
			}

			@Override
			public void onFailure() {
			}
		});
		SystemWebViewEngine.Bridge bridge = (SystemWebViewEngine.Bridge) shadowOf(view).getJavascriptInterface("_cordovaNative");
		bridge.exec("TwoFactorAuthenticationPlugin", "goNativeAppHome", "cb1",
				"[{\"featureSource\":\"twofactorauth\",\"authToken\":\"t-1\"}]");
		assertEquals("t-1", token[0]);
		// An action the plugin doesn't know is answered with an error callback to the page.
		bridge.exec("TwoFactorAuthenticationPlugin", "unknown", "cb2", "[]");
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:cordova.callbackFromNative(\"cb2\",false"));
	}

	@Test
	public void anIntentLinkToAnAppThePhoneLacksLeavesThePageOpenWhenNoStoreAppIsThere() throws Exception {
		signIn();
		final String url = "http://localhost:" + StubServer.PORT + "/web/noticeofprivacy";
		ConnectorCommonWebActivity screen = start(ConnectorCommonWebActivity.class,
				new Intent(app(), ConnectorCommonWebActivity.class).putExtra("WEB_URL", url));
		final WebView view = (WebView) screen.findViewById(100);
		waitFor(() -> url.equals(shadowOf(view).getLastLoadedUrl()));
		// The app isn't installed, so the link goes to the store, and this phone has no store app.
		shadowOf(app()).checkActivities(true);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"intent://scan/#Intent;scheme=reader;package=com.example.reader;end"));
		assertFalse(screen.isFinishing());
	}
}
