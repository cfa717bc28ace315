package com.calberel.android.framework.component.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calberel.android.framework.common.config.GlobalConfiguration;

/**
 * Device state that the network layer asks about.
 */
public class DeviceManager {

	/**
	 * True when the framework is bootstrapped and the device has no connected or connecting
	 * network. Before bootstrap there is no context to ask, and the device counts as online.
	 */
	public static boolean isDeviceOffline() {
		Context context = GlobalConfiguration.context();
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null || !info.isConnectedOrConnecting();
	}
}
