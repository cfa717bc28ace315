/*
 * Turns two explicit broadcast actions into hub start and stop requests. Each broadcast first
 * initializes logging and then records the started flag in VirtualHubPreferences before handing
 * off. Starting goes through TimeService time validation with a fresh ConfigManager, and stopping
 * goes to ActivationService.stopHub; any other action is ignored.
 */
package com.belsato.vh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.service.ActivationService;
import com.belsato.vh.service.LoggingService;
import com.belsato.vh.service.TimeService;
import com.belsato.vh.utility.Logger;

/**
 * Receiver to provide intent-based access to certain app/service actions.
 */
public class AppActionsReceiver extends BroadcastReceiver {
	public static final String TAG = AppActionsReceiver.class.getSimpleName();
	/**
	 * Senders put these strings in the intent action; matching is exact and case-sensitive.
	 */
	public static final String ACTION_START_SERVICES = "com.belsato.vh.action.START_SERVICES";
	public static final String ACTION_STOP_SERVICES = "com.belsato.vh.action.STOP_SERVICES";

	@Override
	public void onReceive(Context context, Intent intent)
	{
        // ensure LoggingService is initialized
        LoggingService.init(context);
        
        final String action = intent.getAction();
		// Putting the constant first means a null action matches neither branch instead of
		// throwing.
		if (ACTION_START_SERVICES.equals(action))
		{
		    Logger.i(TAG, "Starting 2net core");
		    // start the hub
		    VirtualHubPreferences.setHubStartedState(context, true);
		    // validate the time and then start hub services
		    TimeService.validateTimeAndStartServices(context, new ConfigManager(context));
		}
		else if (ACTION_STOP_SERVICES.equals(action))
		{
		    Logger.i(TAG, "Stopping 2net core");
		    // stop the hub
		    VirtualHubPreferences.setHubStartedState(context, false);
		    // Only the device-stop intent is sent, so network and hub-health work keep running,
		    // unlike a scheduled deactivation.
		    ActivationService.stopHub(context);
		}
	}

}
