/*
 * Builds the callback that consumes the app-config service response. On a successful response it
 * walks the list of key/value maps, collecting the client and storage keys into a GoogleNowConfig
 * and writing other recognized keys into shared preferences. It then stores the crypt settings,
 * notifies the handler and switches the monitoring client. A null response or a failure resets the
 * recorded hit time to 0 so AppConfigManager's 24-hour check lets the next call through. Both
 * still release the handler and set monitoring from the saved flag.
 */
package com.calberel.android.application.walgreensrearch.ui.listener;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.behav.ICalberelApp;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.appconfig.platform.network.response.AppConfigServiceResponse;
import com.calberel.android.application.appconfig.platform.network.response.GoogleNowConfig;
import com.calberel.android.application.appconfig.ui.AppConfigServiceUIListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AppConfigServiceListener  {
	
	/**
	 * Config key whose value is saved as the tablet resolution preference.
	 */
	private static final String TAB_RES = "TAB_RES";
	private static final String ADAPTIVE_VACCINATION_URL = "vaccinationSchedulerURL";
	private static final String ADAPTIVE_VACCINATION_LEGACY_LOGIN_URL = "mWebLeagcyLogin";
	private static final String IS_WAG_ADAPTIVE = "WAG_isAdaptiveEnabled";
	private static final String IS_ADAPTIVE = "isAdaptiveEnabled";

	/**
	 * The application is cast to ICalberelApp in several branches, so it must implement that type.
	 * The handler may be null.
	 */
	public static AppConfigServiceUIListener<AppConfigServiceResponse> getWagAppConfigServiceListner(final Application application, final Handler appConfigHandler) {
		return new AppConfigServiceUIListener<AppConfigServiceResponse>() {
			
			@Override
			public void onSuccess(AppConfigServiceResponse appConfigServiceResponse) {
				if(Common.DEBUG){
					// the response carries keys and pass phrases, so only its status is logged
					Log.d("HealthCareSchedulerUIListener", "onSuccess :" + (appConfigServiceResponse != null && appConfigServiceResponse.isSuccess()));
				}
				// Defaults used when the response has no cryptEnabled or kph entry; they are
				// written even for a null response.
				String cryptEnabled = "true";
				String cryptPassPhrase = "";				
				if (appConfigServiceResponse != null) {					
					if (appConfigServiceResponse.isSuccess()) {
						String hasUrl = "";
						String apigeeInstrumentationEnabled = "";
						List<HashMap<String, String>> parseServiceResponse = appConfigServiceResponse.getAppConfigParams();
						GoogleNowConfig googleNowConfig = new GoogleNowConfig();
						// The six GoogleNow checks are independent ifs, but the keys from
						// findClinicUrl onward form an else-if chain, so a map is matched at most
						// once there. For example, a map holding both findClinicUrl and kph saves
						// only the URL.
						for (HashMap<String, String> hashMap : parseServiceResponse) {
							if (hashMap.containsKey("gnowAppClientId"))
								googleNowConfig.setGoogleAPIConsoleClientId(hashMap.get("gnowAppClientId"));
							
							if (hashMap.containsKey("s3Bucket"))
								googleNowConfig.setAwsBucket(hashMap.get("s3Bucket"));
							
							if (hashMap.containsKey("s3AccessKeyGet"))
								googleNowConfig.setAwsAccessKeyGET(hashMap.get("s3AccessKeyGet"));
							
							if (hashMap.containsKey("s3AccessKeyPut"))
								googleNowConfig.setAwsAccessKeyPUT(hashMap.get("s3AccessKeyPut"));
							
							if (hashMap.containsKey("s3SecretKeyGet"))
								googleNowConfig.setAwsSecretKeyGET(hashMap.get("s3SecretKeyGet"));
							
							if (hashMap.containsKey("s3SecretKeyPut"))
								googleNowConfig.setAwsSecretKeyPUT(hashMap.get("s3SecretKeyPut"));
							
							if (hashMap.containsKey("findClinicUrl"))
								hasUrl = hashMap.get("findClinicUrl");
							else if (hashMap.containsKey("APIGEEInstrumentationEnabled"))
								apigeeInstrumentationEnabled = hashMap.get("APIGEEInstrumentationEnabled");
							else if (hashMap.containsKey("cryptEnabled"))
								cryptEnabled = hashMap.get("cryptEnabled");
							else if (hashMap.containsKey("kph"))
								cryptPassPhrase = hashMap.get("kph");
							else if (hashMap.containsKey("offerSourceTypes")) {
								String offersList = hashMap.get("offerSourceTypes");
								CalberelSharedPreferenceManager.saveOfferSourceTypes(application, offersList);
							} else if (hashMap.containsKey("storeRadius")) {
								String storeRadiusFeets = hashMap.get("storeRadius");
								// Converts the configured feet to meters by dividing by
								// Constants.FEET_TO_METER_CONVERTOR and rounding to a whole
								// number. InStoreModeUtils can then read it with Integer.parseInt.
								// A non-numeric value throws NumberFormatException out of
								// onSuccess.
								String storeRaidusMeters = String.valueOf(Math.round(Double.parseDouble(storeRadiusFeets) / Constants.FEET_TO_METER_CONVERTOR.doubleValue()));
								CalberelSharedPreferenceManager.saveInstoreRadius(application, storeRaidusMeters);
								if(Common.DEBUG){
									Log.i("AppConfigServiceListener", "Radius - Feets = " + storeRadiusFeets + ", Meters = " + storeRaidusMeters);
								}
							}else if(hashMap.containsKey(ADAPTIVE_VACCINATION_URL)){
								CalberelSharedPreferenceManager.updateVaccinationLoginUrl(application, hashMap.get(ADAPTIVE_VACCINATION_URL));
							}else if(hashMap.containsKey(ADAPTIVE_VACCINATION_LEGACY_LOGIN_URL)){
								CalberelSharedPreferenceManager.updateVaccinationSchedulerUrl(application, hashMap.get(ADAPTIVE_VACCINATION_LEGACY_LOGIN_URL));
							}else if(hashMap.containsKey(TAB_RES)){
								CalberelSharedPreferenceManager.updateTabletResoultion(application, hashMap.get(TAB_RES));
							}
						}
						// Saved only when all six fields are non-empty, so a partial set leaves
						// any previously saved config in place.
						if(isValidGoogleNowConfig(googleNowConfig)) {
							final String googleNowResponseString = googleNowConfig.toJSon();
							CalberelSharedPreferenceManager.saveGoogleNowConfig(application, googleNowResponseString);
						}
						
						if (Common.DEBUG)
							Log.i("HealthCareSchedulerUIListener", "onSuccess findClinic url :" + hasUrl + "===" + apigeeInstrumentationEnabled);
						// The hit time is recorded only when a clinic URL arrived; otherwise the
						// throttle time is left as it was.
						if (!TextUtils.isEmpty(hasUrl)) {
							saveServiceHitTimeInPrefs(application);
							CalberelSharedPreferenceManager.updateHCSUrl(application, hasUrl);
						}
						
						// Written after the loop, so the last cryptEnabled and kph values seen
						// win, or the defaults if none appeared.
						updateDBCipherPreferences(application, cryptEnabled, cryptPassPhrase);
                        
						if (appConfigHandler != null) {
							// Dismiss is sent before loaded, so the dialog is closed before
							// listeners react to the loaded config.
							appConfigHandler.sendEmptyMessage(Constants.DISMISS_PROGRESS_DIALOG);
							appConfigHandler.sendEmptyMessage(Constants.APPCONFIG_LOADED);
						}
						
						// The flag is stored whatever its text, but only "true" or "false" (any
						// case) changes the monitoring client.
						if (!TextUtils.isEmpty(apigeeInstrumentationEnabled)) {
							saveServiceHitTimeInPrefs(application);
							CalberelSharedPreferenceManager.updateApiGeeFlag(application, apigeeInstrumentationEnabled);
							if (apigeeInstrumentationEnabled.equalsIgnoreCase("false"))
								((ICalberelApp)application).pauseMoniteringClient();
							else if (apigeeInstrumentationEnabled.equalsIgnoreCase("true"))
								((ICalberelApp)application).resumeMoniteringClient();
						}
					}
					
				} else {
					// A null response still writes the default crypt settings and clears the hit
					// time, so the next throttled call retries.
					updateDBCipherPreferences(application, cryptEnabled, cryptPassPhrase);
					
					clearServiceHitTimeInPrefs(application);
					if (appConfigHandler != null) {
						appConfigHandler.sendEmptyMessage(Constants.DISMISS_PROGRESS_DIALOG);
						appConfigHandler.sendEmptyMessage(Constants.APPCONFIG_LOADED);
					}
					
					// Falls back to the saved flag: only "true" resumes monitoring, and any other
					// value pauses it.
					if (CalberelSharedPreferenceManager.getApiGeeFlag(application).equalsIgnoreCase("true"))
						((ICalberelApp)application).resumeMoniteringClient();
					else
						((ICalberelApp)application).pauseMoniteringClient();
				}
			}
			
			@Override
			public void onFailure(int errorCode, String message) {
				if (Common.DEBUG)
					Log.i("HealthCareSchedulerUIListener", "onFailure :" + errorCode + " message :" + message);
				// Resetting the hit time to 0 makes AppConfigManager's 24-hour check pass on the
				// next call.
				clearServiceHitTimeInPrefs(application);
				if (appConfigHandler != null) {
					appConfigHandler.sendEmptyMessage(Constants.DISMISS_PROGRESS_DIALOG);
					appConfigHandler.sendEmptyMessage(Constants.APPCONFIG_LOADED);
				}
				
				if (CalberelSharedPreferenceManager.getApiGeeFlag(application).equalsIgnoreCase("true"))
					((ICalberelApp) application).resumeMoniteringClient();
				else
					((ICalberelApp) application).pauseMoniteringClient();
				
			}
		};
	}

	private static void saveServiceHitTimeInPrefs(Application application) {
		// Stores the current wall-clock time in milliseconds, which AppConfigManager compares
		// against 24 hours.
		CalberelSharedPreferenceManager.updateHCSConfigServiceTime(application, Calendar.getInstance().getTimeInMillis());
	}

	private static void clearServiceHitTimeInPrefs(Application application) {
		// Writes only when a time is actually recorded, so repeated failures do not rewrite the
		// preference.
		if (CalberelSharedPreferenceManager.getHCSConfigServiceTime(application) != 0)
			CalberelSharedPreferenceManager.updateHCSConfigServiceTime(application, 0);
	}
	
	/**
	 * Writes both values unconditionally, so an empty pass phrase replaces any previously saved
	 * one.
	 */
	private static void updateDBCipherPreferences(Application application, String cryptEnabled, String cryptPassPhrase) {
		// update the flags in preferences
		CalberelSharedPreferenceManager.updateCryptEnabledFlag(application, cryptEnabled);
		CalberelSharedPreferenceManager.updateServiceCryptPassPhrase(application, cryptPassPhrase);
	}
	
	/**
	 * Valid only when the client id, bucket and all four access and secret keys are non-empty.
	 */
	private static boolean isValidGoogleNowConfig(final GoogleNowConfig googleNowConfig) {
		boolean isValid = false;
		if(!TextUtils.isEmpty(googleNowConfig.getGoogleAPIConsoleClientId()) &&
		   !TextUtils.isEmpty(googleNowConfig.getAwsBucket()) && 
		   !TextUtils.isEmpty(googleNowConfig.getAwsAccessKeyGET()) && 
		   !TextUtils.isEmpty(googleNowConfig.getAwsAccessKeyPUT()) && 
		   !TextUtils.isEmpty(googleNowConfig.getAwsSecretKeyGET()) && 
		   !TextUtils.isEmpty(googleNowConfig.getAwsSecretKeyPUT()))
			isValid = true;
		
		return isValid;
	}
	
}
