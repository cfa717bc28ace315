/*
 * Checks AppUpgradeSharedPrefMgr's force-notice flag as notices are stored in and removed from the
 * application's preferences. All calls use the same Context, so the read sees what the write left.
 */
package com.calberel.android.application.killswitch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calberel.android.application.killswitch.bl.AppUpgradeSharedPrefMgr;
import com.calberel.android.application.killswitch.model.AppUpgradeNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A stored forced-upgrade notice stays in force until it is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void aStoredForcedUpgradeHoldsUntilRemoved() throws Exception {
		// Nothing has been stored in this test's application yet, so the flag starts false.
		assertFalse(AppUpgradeSharedPrefMgr.hasForceNotification(app));
		AppUpgradeSharedPrefMgr.storeNotifications(
				new AppUpgradeNotification(1, "Update required", "Please update", "force", true, false, true), app);
		assertTrue(AppUpgradeSharedPrefMgr.hasForceNotification(app));
		// Removing the stored notices clears the flag again, with no other call needed.
		AppUpgradeSharedPrefMgr.removeStoredNotifications(app);
		assertFalse(AppUpgradeSharedPrefMgr.hasForceNotification(app));
	}

	@Test
	public void onlyAForceNoticeWithTitleAndMessageCounts() throws Exception {
		// Neither a "notify" notice nor a "force" notice whose title is null makes
		// hasForceNotification return true.
		AppUpgradeSharedPrefMgr.storeNotifications(
				new AppUpgradeNotification(2, "Update available", "5.2 is out", "notify", false, true, true), app);
		assertFalse(AppUpgradeSharedPrefMgr.hasForceNotification(app));
		AppUpgradeSharedPrefMgr.storeNotifications(
				new AppUpgradeNotification(3, null, "Please update", "force", true, false, true), app);
		assertFalse(AppUpgradeSharedPrefMgr.hasForceNotification(app));
	}
}
