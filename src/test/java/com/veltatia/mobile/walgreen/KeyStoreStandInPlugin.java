package com.veltatia.mobile.walgreen;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import stubkeystore.AndroidKeyStoreStandIn;

/**
 * Robolectric has no Android key store: this installs its stand-in before each test's
 * Application is created, so CalberelApp's key store set-up runs as on a device.
 */
public class KeyStoreStandInPlugin implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		AndroidKeyStoreStandIn.install();
	}
}
