/*
 * Decides whether the device still needs GCM registration and starts the right step, using values
 * read through CalberelSharedPreferenceManager. A user who opted in but has no stored app id gets
 * a background registration with Google Play services, and the returned ID is saved. A user who
 * opted in and has an app id, but whose registration status is not marked successful, gets a
 * service started with both IDs as extras. checkPlayServices gates the registration and shows the
 * platform error dialog for problems the user can fix.
 */
package com.veltatia.mobile.walgreen.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;

import java.io.IOException;

/**
 * The Class Miscellaneous contains methods and constant for miscellaneous cases.
 */
public class Miscellaneous {

	public static final String GCM_SERVICE_ACTION = "com.calberel.mobile.android.GCMSERVICE";

    public static final String ACTION_GCMID_APPID_REGISTRATION = "com.veltatia.mobile.walgreen.WAG_APPKEY_REGISTER";
    
    /**
     * Request code for the error dialog, returned to the activity's onActivityResult when the
     * dialog's resolution finishes.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
    public static void checkForGCMRegistrattion(Activity activityContext){

		String App_id =CalberelSharedPreferenceManager.getUaApiKey(activityContext.getApplication());
		String Gcm_Reg_id =CalberelSharedPreferenceManager.getGCMKey(activityContext.getApplication());
		boolean isOptedForGcm = CalberelSharedPreferenceManager.retrieveUserGCMSelection(activityContext.getApplication());
		boolean isWagRegSuccess = CalberelSharedPreferenceManager.getGcmRegStatusWithWag(activityContext.getApplication());
		boolean isHavingAppid = false;

		// TextUtils.isEmpty treats both null and "" as no app id.
		if(!TextUtils.isEmpty(App_id)){
			isHavingAppid = true;
		}

		// The missing app id case is checked first; a user who has not opted in gets neither step.
		if(isOptedForGcm && !isHavingAppid){
			startGCMReg(activityContext);
		}else if(isOptedForGcm && !isWagRegSuccess){
			Intent intent = new Intent();
			intent.setAction(GCM_SERVICE_ACTION);
			// The service reads these extra keys; the GCM ID may be null or "" if registration
			// never stored one.
			intent.putExtra("APP_ID", App_id);
			intent.putExtra("GCM_REG_ID", Gcm_Reg_id);
			activityContext.startService(intent);
		}
}

	public static void startGCMReg(Activity activityContext){
		if (checkPlayServices(activityContext)) {
			getGCMRegistrationTask(activityContext).execute();
		}
}

	/**
	 * Returns false for any result other than SUCCESS, and shows a dialog only when the error is
	 * one the user can resolve.
	 */
	private static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } 
            return false;
        }
        return true;
    }
	
	/**
	 * Each returned task can be executed only once, so every call builds a new one.
	 */
	private static AsyncTask<Void, Void, String> getGCMRegistrationTask( final Context activityContext) {
	     AsyncTask<Void, Void, String> gCMRegistrationTask = new AsyncTask<Void, Void, String>() {
		   @Override
		   protected String doInBackground(Void... params) {
			    // register blocks on network I/O, so it runs in doInBackground, off the main
			    // thread.
			    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activityContext);
				// Stays "" when register throws, and onPostExecute then saves nothing.
				String gcmID = "";
				try {
					gcmID = gcm.register("YOUR_GCM_SENDER_ID");
				} catch (IOException e) {
					if(Common.DEBUG)
					e.printStackTrace();
				}	
			 return gcmID;
		}

		   @Override
		   protected void onPostExecute(String gcmID) {
			   // Saved for the login requests, which send it; "" leaves any earlier ID in place.
			   if (!TextUtils.isEmpty(gcmID)) {
				   CalberelSharedPreferenceManager.saveGCMKey(activityContext, gcmID);
			   }
		   }
	};	
	return gCMRegistrationTask;
	}
}
