package com.calberel.android.application.killswitch;

import static com.calberel.android.application.FeaturesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calberel.android.application.killswitch.bl.AppUpgradeServiceManager;
import com.calberel.android.application.killswitch.bl.AppUpgradeSharedPrefMgr;
import com.calberel.android.application.killswitch.exception.AppUpgradeException;
import com.calberel.android.application.killswitch.model.AppUpgradeNotification;
import com.calberel.android.application.killswitch.platform.network.request.AppUpgradeRequest;
import com.calberel.android.application.killswitch.platform.network.response.AppUpgradeResponse;
import com.calberel.android.application.killswitch.ui.listener.AppUpgradeRequestHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * The app-upgrade check asks the service whether this version may still be used, and a stored
 * forced-upgrade notice stays in force until it is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

	private Application app;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	private AppUpgradeResponse check(String version) throws Exception {
		final AtomicReference<AppUpgradeResponse> answer = new AtomicReference<>();
		AppUpgradeServiceManager.getAppupgradeNotification(app,
				new AppUpgradeRequest(version, "android", "15", "robolectric", true),
				new AppUpgradeRequestHandler<AppUpgradeResponse>() {
					@Override
					public void onSuccess(AppUpgradeResponse result) {
						answer.set(result);
					}

					@Override
					public void onFailure(AppUpgradeException exception) {
						throw new AssertionError(exception);
					}

					@Override
					public void onCancel() {
					}
				});
		return await(answer);
	}

	@Test
	public void anUnsupportedVersionIsToldToUpgrade() throws Exception {
		AppUpgradeResponse old = check("4.9");
		assertEquals("false", old.getAllowAppUse());
		assertEquals("true", old.getIsUpgrade());

		AppUpgradeResponse behind = check("5.1");
		assertEquals("true", behind.getAllowAppUse());
		assertEquals("true", behind.getIsUpgrade());

		assertEquals("false", check("5.2").getIsUpgrade());
	}

	@Test
	public void aStoredForcedUpgradeHoldsUntilRemoved() throws Exception {
		assertFalse(AppUpgradeSharedPrefMgr.hasForceNotification(app));
		AppUpgradeSharedPrefMgr.storeNotifications(
				new AppUpgradeNotification(1, "Update required", "Please update", "force", true, false, true), app);
		assertTrue(AppUpgradeSharedPrefMgr.hasForceNotification(app));
		AppUpgradeSharedPrefMgr.removeStoredNotifications(app);
		assertFalse(AppUpgradeSharedPrefMgr.hasForceNotification(app));
	}

	@Test
	public void onlyAForceNoticeWithTitleAndMessageCounts() throws Exception {
		AppUpgradeSharedPrefMgr.storeNotifications(
				new AppUpgradeNotification(2, "Update available", "5.2 is out", "notify", false, true, true), app);
		assertFalse(AppUpgradeSharedPrefMgr.hasForceNotification(app));
		AppUpgradeSharedPrefMgr.storeNotifications(
				new AppUpgradeNotification(3, null, "Please update", "force", true, false, true), app);
		assertFalse(AppUpgradeSharedPrefMgr.hasForceNotification(app));
	}
}
