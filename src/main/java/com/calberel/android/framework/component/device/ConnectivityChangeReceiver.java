package com.calberel.android.framework.component.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.calberel.android.framework.component.network.NetworkMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * To monitor connectivity change state.
 *
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver{

	/**
	 * Set once in the constructor; every broadcast is forwarded to this monitor.
	 */
	private NetworkMonitor monitor;
	
	public ConnectivityChangeReceiver(NetworkMonitor monitor){
		this.monitor = monitor;
	}
	
	/**
	  * To get informed about changes in connectivity.
	  * Based on the connectivity details, it fires appropriate API on its listener
	  * 
	  * @param	context Context Object
	  * @param	intent Intent Object
	  */
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		debugIntent(intent);
		
		Map<String, Object> info =  debugIntent(intent);

		// The monitor gets the raw intent and the extras map before networkUp or networkDown, so
		// this callback always comes first.
		monitor.onConnectivityChange(context, intent, info);

		NetworkInfo networkInfo = (NetworkInfo)info.get("networkInfo");
		
		// Connecting counts as up, so networkUp fires before the link is fully established.
		if(networkInfo.isConnectedOrConnecting()){
			monitor.networkUp();
		}
		else{
			monitor.networkDown();
		}
	}
	
	/**
	 * Copies every extra of the intent into a new map. An intent without extras gives an empty
	 * map, never null.
	 */
	private Map<String, Object> debugIntent(Intent intent){
		Map<String, Object>info = new HashMap<String, Object>();
		
		Bundle bundle = intent.getExtras();
		
		if(bundle != null){
			
			for(String key : bundle.keySet()){
				
				info.put(key, bundle.get(key));
			}
		}
		
		return info;
	}
}
