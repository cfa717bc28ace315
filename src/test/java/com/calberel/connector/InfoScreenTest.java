/*
 * Tests the info screen reached from the home menu: its three-page pager, the terms and privacy
 * links, and a device manual link. The privacy link must open CommonWebActivity on the test
 * server's privacy URL and load it. A device picture on the About page switches the pager to its
 * Devices page, whose manual link starts a view intent.
 */
package com.calberel.connector;

import static com.calberel.connector.ConnectorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.calberel.android.application.cordova.ui.activity.impl.CommonWebActivity;
import com.calberel.connector.activity.ConnectorHomeScreenActivity;
import com.calberel.connector.activity.InfoScreenFragmentActivity;
import com.calberel.connector.activity.TermsofuseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The info screen from home: about (terms, privacy pages, devices), the device manuals and contact. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {

	@Test
	public void aboutLeadsToTheTermsThePrivacyPageAndTheDevicesManuals() throws Exception {
		signIn();
		ConnectorHomeScreenActivity home = start(ConnectorHomeScreenActivity.class);
		shadowOf(home).clickMenuItem(R.id.connector_home_info);
		// The info screen is built from the intent that the home menu click started.
		final InfoScreenFragmentActivity info = start(InfoScreenFragmentActivity.class, next(home));
		ViewPager pager = (ViewPager) info.findViewById(R.id.infoScreenTabs);
		// Three pages, with the one at index 1 titled "Devices".
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Devices", pager.getAdapter().getPageTitle(1));

		info.findViewById(R.id.terms_of_use_layout).performClick();
		assertEquals(TermsofuseActivity.class.getName(), nextScreen(info));

		info.findViewById(R.id.connect_online_privacy_layout).performClick();
		Intent privacy = next(info);
		assertEquals(CommonWebActivity.class.getName(), privacy.getComponent().getClassName());
		final String url = privacy.getStringExtra("WEB_URL");
		// The privacy URL points at the test server's port, under /web/privacy.
		assertEquals("http://localhost:" + StubServer.PORT + "/web/privacy", url);
		CommonWebActivity web = start(CommonWebActivity.class, privacy);
		final WebView view = (WebView) web.findViewById(100);
		// The page counts as loaded once the shadow web view records it as its last loaded URL.
		waitFor(() -> url.equals(shadowOf(view).getLastLoadedUrl()));

		// A device picture on About turns to the Devices page, whose manual links open the manual.
		info.findViewById(R.id.info_wrist_cuff_monitor_image).performClick();
		// The picture click moves the pager to the Devices page at index 1.
		assertEquals(1, pager.getCurrentItem());
		info.findViewById(R.id.wrist_cuff_bp_moniter_view_mannual).performClick();
		Intent manual = next(info);
		assertEquals(Intent.ACTION_VIEW, manual.getAction());
		// The manual link ends with the monitor's model code, WGNBPW760BT.
		assertTrue(manual.getDataString().endsWith("/connector/manuals/WGNBPW760BT"));
	}
}
