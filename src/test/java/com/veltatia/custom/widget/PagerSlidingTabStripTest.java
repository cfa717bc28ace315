/*
 * Checks that the info screen's tab strip holds one tab view for each pager page, and that tapping
 * a tab moves the ViewPager to that page.
 */
package com.veltatia.custom.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberel.connector.R;
import com.calberel.connector.activity.InfoScreenFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The info screen's tab row: one tab a page, and tapping a tab shows its page. */
@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

	@Test
	public void tappingATabShowsItsPage() {
		// The stub server starts before the screen is built, so it is running during set-up.
		StubServer.start();
		InfoScreenFragmentActivity screen = Robolectric.buildActivity(InfoScreenFragmentActivity.class).setup().get();
		// The strip's first child holds the tab views: three here, the second titled Devices.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.infoScreenTabs);

		assertEquals(3, tabs.getChildCount());
		assertEquals("Devices", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(2).performClick();
		// Idling lets any work the click queued on the main looper finish before the pager is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
	}
}
