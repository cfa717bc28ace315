package com.calberel.android.framework.component.network;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Network monitor method implemented based on the network state 
 * Network监听响应的接口
 *
 */
public interface NetworkMonitor {
	/**
	 * Called for every connectivity broadcast, with the intent's extras, before networkUp or
	 * networkDown.
	 */
	public void onConnectivityChange(Context context, Intent intent, Map<String, Object> info);
	public void networkUp();
	public void networkDown();
}
