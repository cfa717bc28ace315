/*
 * Decides when to call the app-config web service and starts the call. Callers either force a call
 * or ask for one only when 24 hours have passed since the hit time recorded in preferences. When
 * no call is made, the optional handler still receives APPCONFIG_LOADED so waiting screens can
 * continue. The response goes to the listener from AppConfigServiceListener, which records the hit
 * time or resets it to 0. The methods are synchronized on the class.
 */
package com.calberel.android.application.walgreensrearch.bl;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.appconfig.bl.AppConfigServiceManager;
import com.calberel.android.application.appconfig.platform.network.request.AppConfigServiceRequest;
import com.calberel.android.application.walgreensrearch.ui.listener.AppConfigServiceListener;

import java.security.SignatureException;

public class AppConfigManager {

	/**
	 * Application name sent in every config request.
	 */
	private static String appName = "WAG";

	/**
	 * The handler may be null, in which case no progress or loaded messages are sent.
	 */
	public static synchronized void callFetchAppConfigDataService(
			Application application, Handler appConfigHandler,
			boolean is24HoursNeeded) {
		if (Common.DEBUG)
			Log.i("HealthCareSchedulerManager",
					"callFetchHASUrlService -------------------------");
		if (is24HoursNeeded) {
			if (is24HoursElapsed(application))
				callAppConfigService(application, appConfigHandler);
			else if (appConfigHandler != null)
				appConfigHandler
						.sendEmptyMessage(Constants.APPCONFIG_LOADED);
		} else
			callAppConfigService(application, appConfigHandler);
	}

	/**
	 * Throttled call with no handler, so nothing is notified.
	 */
	public static synchronized void callFetchAppConfigDataService(
			Application application) {
		callFetchAppConfigDataService(application, null, true);

	}

	private static boolean is24HoursElapsed(Application application) {
		boolean is24HoursElapsed = false;
		long recordedAppConfigServiceHitTime = CalberelSharedPreferenceManager
				.getHCSConfigServiceTime(application);
		if (Common.DEBUG)
			Log.i("HManager", "recordedTime :"
					+ recordedAppConfigServiceHitTime);
		// A recorded time of 0 counts as elapsed. The listener writes 0 after a failure or null
		// response, so the next throttled call goes to the service instead of being skipped.
		is24HoursElapsed = Common.isTimeExpired(recordedAppConfigServiceHitTime, 24)
				|| recordedAppConfigServiceHitTime == 0;
		return is24HoursElapsed;
	}

	private static void callAppConfigService(Application application,
			Handler appConfigHandler) {
		// Without connectivity no request is made and the saved hit time stays as it is. The
		// handler is told the config is loaded so the UI proceeds on the saved values.
		if (Common.isInternetAvailable(application)) {
			AppConfigServiceRequest appConfigServiceRequest = null;
			try {
				appConfigServiceRequest = new AppConfigServiceRequest(
						Common.getAppVersion(application), appName, "");
				// The progress dialog is requested only once the request is built; the listener
				// sends the dismiss message.
				if (appConfigHandler != null)
					appConfigHandler
							.sendEmptyMessage(Constants.SHOW_PROGRESS_DIALOG);
				AppConfigServiceManager.getInstance().callAppConfigService(
						application, appConfigServiceRequest,
						AppConfigServiceListener.getWagAppConfigServiceListner(application,
								appConfigHandler));
			} catch (SignatureException e) {
				Common.printStackTrace(e, "AppConfigManager");
			}
		} else if (appConfigHandler != null)
			appConfigHandler
					.sendEmptyMessage(Constants.APPCONFIG_LOADED);
	}

}
