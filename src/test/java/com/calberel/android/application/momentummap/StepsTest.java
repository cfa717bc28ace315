/*
 * Checks StepsManager's two routes from the steps tile. A signed-out user gets WalkWithWagLanding
 * from doStepsNavigation, and its buttons start Login for a result or a join screen. A signed-in
 * user gets WalkWithWagHtml from navigateToStepsFlow, and its fragment posts to the configured
 * steps URL. PostingWebView records that post, and the test then drives WalkWithCalberelPlugin
 * through the web view's _cordovaNative bridge, as page script would. setUp starts the stub server
 * and clears the session and stored credentials, so each test begins signed out.
 */
package com.calberel.android.application.momentummap;

import static com.calberel.android.application.FeaturesTestSupport.idle;
import static com.calberel.android.application.FeaturesTestSupport.signIn;
import static com.calberel.android.application.FeaturesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.momentummap.bl.StepsManager;
import com.calberel.android.application.momentummap.model.CalberelOffer;
import com.calberel.android.application.momentummap.ui.WalkWithCalberelFragment;
import com.calberel.android.application.momentummap.ui.WalkWithWagHtml;
import com.calberel.android.application.momentummap.ui.WalkWithWagLanding;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.connector.R;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * Steps from the home screen: the steps tile leads a signed-out user to the steps landing (log in
 * or create an account), and a loyalty member to the steps web page, whose page talks back
 * through the Walk-with plugin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StepsTest.PostingWebView.class)
public class StepsTest {

	/** Keeps what the page posted, which Robolectric's web view does not. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * URL from the latest postUrl call; null until the page posts.
		 */
		String postedUrl;
		/**
		 * Body bytes of that post, which the test decodes as UTF-8.
		 */
		byte[] postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	private Activity home;

	@Before
	public void setUp() {
		StubServer.start();
		AuthenticatedUser.getInstance().doSessionOut();
		LoginInfo.getInstance(RuntimeEnvironment.getApplication()).resetCredentials(null);
		// A plain Activity is enough as host, because the tests only look at which activity it
		// asked to start.
		home = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static CalberelOffer stepsTile() throws Exception {
		// Same tile shape the momentum map offers use, with login required and the walk map type.
		return new CalberelOffer("XHDPI", new JSONObject()
				.put("iconName", "Walk with us").put("sortorder", 1).put("weburl", "http://localhost/steps/landing")
				.put("login", "yes").put("mmap_type", "walk"));
	}

	@Test
	public void aSignedOutUserIsShownTheStepsLanding() throws Exception {
		StepsManager.doStepsNavigation(home, stepsTile());
		// getNextStartedActivity removes the intent from the queue, so each later check reads a
		// newer one.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(WalkWithWagLanding.class.getName(), next.getComponent().getClassName());

		WalkWithWagLanding landing = Robolectric.buildActivity(WalkWithWagLanding.class, next).setup().get();
		assertEquals("Walk with us", landing.getSupportActionBar().getTitle().toString());
		landing.findViewById(R.id.btn_login).performClick();
		// The login button's start is read from the for-result queue, while the create-account
		// button below uses a plain start that carries FROM.
		assertEquals(Login.class.getName(), shadowOf(landing).getNextStartedActivityForResult().intent.getComponent().getClassName());
		landing.findViewById(R.id.btn_create_account).performClick();
		assertEquals("LOYALITY_JOIN_NOW", shadowOf(landing).getNextStartedActivity().getStringExtra("FROM"));
	}

	@Test
	public void aMemberGetsTheStepsPageWhichTalksBackThroughThePlugin() throws Exception {
		// After signing in the session holds an access token, and the post body below must carry
		// it.
		signIn();
		StepsManager.navigateToStepsFlow(home);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(WalkWithWagHtml.class.getName(), next.getComponent().getClassName());

		WalkWithWagHtml page = Robolectric.buildActivity(WalkWithWagHtml.class, next).setup().get();
		WalkWithCalberelFragment fragment = (WalkWithCalberelFragment) page.getSupportFragmentManager().findFragmentById(R.id.wwwfragment);
		// The Cordova web view is a private field of the fragment, so it is read by reflection
		// under the name cordovaWebView.
		CordovaWebView cordovaWebView = ReflectionHelpers.getField(fragment, "cordovaWebView");
		WebView webView = (WebView) cordovaWebView.getView();
		PostingWebView posted = Shadow.extract(webView);
		String stepsUrl = ConfigManager.getInstance().getString("Calberel.APIService.StepsAdaptiveUrl");
		// The actual URL is passed as the assertion message, so a failure shows what was posted.
		assertTrue(posted.postedUrl, posted.postedUrl.startsWith(stepsUrl + "?landingURL="));
		// The body must carry the session's access token and ask for the one-time overlay.
		assertTrue(new String(posted.postedData, StandardCharsets.UTF_8)
				.contains("&wasTktId=" + AuthenticatedUser.getInstance().getLoginResponse().getAccessToken() + "&onetime_overlay=true"));

		// The page's overlay is done: the next post tells the page not to show it again.
		Object bridge = shadowOf(webView).getJavascriptInterface("_cordovaNative");
		// Calls exec on the bridge with plugin, action, callback id and JSON arguments, the same
		// four strings page script passes; reflection reaches exec without needing the bridge's
		// type.
		ReflectionHelpers.callInstanceMethod(bridge, "exec",
				ReflectionHelpers.ClassParameter.from(String.class, "WalkWithCalberelPlugin"),
				ReflectionHelpers.ClassParameter.from(String.class, "exec"),
				ReflectionHelpers.ClassParameter.from(String.class, "1"),
				ReflectionHelpers.ClassParameter.from(String.class, "[{\"plugin\":\"WalkWithCalberelPlugin\",\"action\":\"onOnetimeOverlay\"}]"));
		// Idles the looper before the preference is read, so any work the plugin queued has run.
		idle();
		assertFalse(CalberelSharedPreferenceManager.getOneTimeOverlay(page));

		// The page's home button leaves it for the app's home screen.
		ReflectionHelpers.callInstanceMethod(bridge, "exec",
				ReflectionHelpers.ClassParameter.from(String.class, "WalkWithCalberelPlugin"),
				ReflectionHelpers.ClassParameter.from(String.class, "onGoHome"),
				ReflectionHelpers.ClassParameter.from(String.class, "2"),
				ReflectionHelpers.ClassParameter.from(String.class, "[]"));
		// onGoHome closes the page and starts the home screen, which is checked by its class name
		// string.
		waitFor(page::isFinishing);
		assertEquals("com.calberel.connector.activity.ConnectorHomeScreenActivity",
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
