/*
 * Starts the app process: it installs a crash handler, wires event handling and SDK contexts,
 * loads global configuration with a network monitor that toggles in-store geofence mode, copies
 * production or staging keys into static constants, prepares an RSA key in the Android key store,
 * and finally starts the Apigee monitoring client. The Apigee client, monitoring client and data
 * client live in instance fields that the start, pause and resume methods rebuild or swap; every
 * new client is built from the single shared monitoringOptions object. onCreate fixes the order:
 * the static app reference comes first, configuration is loaded before the keys, and the org name,
 * app name and options are set before startApigeeClient reads them.
 */
package com.veltatia.mobile.walgreen;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.adobe.mobile.Config;
import com.apigee.sdk.ApigeeClient;
import com.apigee.sdk.apm.android.MonitoringClient;
import com.apigee.sdk.apm.android.MonitoringOptions;
import com.apigee.sdk.data.client.DataClient;
import com.veltatia.mobile.walgreen.app.behav.ICalberelApp;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.DeviceUtils;
import com.veltatia.mobile.walgreen.app.util.LibraryManager;
import com.veltatia.mobile.walgreen.app.util.SimpleCrypto;
import com.calberel.android.AppRatingManager;
import com.calberel.android.application.baseservice.constants.BaseServiceConstants;
import com.calberel.android.application.instoremode.bl.GeofenceManager;
import com.calberel.android.application.samsungwallet.constants.SamsungWalletServiceConstants;
import com.calberel.android.application.walgreensrearch.bl.AppConfigManager;
import com.calberel.android.framework.common.config.GlobalConfiguration;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.android.framework.component.network.NetworkMonitor;
import com.calberel.child.sdk.WagSdkContext;
import com.calberel.child.sdk.framework.internal.WagSdkContextFactory;
import com.calberel.child.sdk.util.Utils;
import com.calberel.connector.R;
import com.calberel.connector.qcl.sdk.QualcommSDKUtil;
import com.calberel.events.core.define.IFeatureContext;
import com.calberel.events.mgmt.impl.ServiceManager;

import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CalberelApp extends Application implements ICalberelApp {
	/**
	 * Public static switch read by the network monitor's networkUp callback: in-store mode is
	 * entered only while it is true.
	 */
	public static boolean isValidBuild = true;
	/**
	 * Shared static device list; the setter swaps the reference, so code holding the earlier list
	 * does not see the replacement.
	 */
	public static ArrayList<BluetoothDevice> listOfBluetoothDevice = new ArrayList<BluetoothDevice>();
    private static ICalberelApp calberelApp;
	private static CalberelContext wgContext;
    private static Application application;
    static boolean sVhStarted = false;
	
	private HashMap<String, String> map = null;
	/**
	 * These stay empty strings until onCreate reads them from configuration, so apigeeInitialize
	 * must not run before that point.
	 */
	private String ORG_NAME = "";
	private String APP_NAME = "";
	private String apigeeBaseUrl = "";
	
	private String LOG_TAG = CalberelApp.class.getSimpleName();
	
	public static ArrayList<BluetoothDevice> getListofbluetoothDevice() {
		return listOfBluetoothDevice;
	}

	public static void setListofbluetoothDevice(
			ArrayList<BluetoothDevice> listofbluetoothDevice) {
		CalberelApp.listOfBluetoothDevice = listofbluetoothDevice;
	}
	
	/**
	 * The constructor runs before any lifecycle callback, so the crash handler is in place for
	 * everything that onCreate does.
	 */
	public CalberelApp() {
		this.startWatchingCrash();
		monitoringClient = null;
		monitoringOptions = null;
		apigeeClient = null;
		dataClient = null;
	}
	
	/**
	 * Captures the previous default handler before replacing it, so after logging, every uncaught
	 * exception still goes on to whatever handler was installed before.
	 */
	private void startWatchingCrash() {
		final Thread.UncaughtExceptionHandler mDefaultHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
			    Common.log(R.string.omnitureCodeEmptyString, "", "", ex, CalberelApp.this);
				// getApplication returns the static set in onCreate, so a crash before that
				// assignment passes null here.
				AppRatingManager.getInstance().doNotShowAppRatingDialog(getApplication());
			    mDefaultHandler.uncaughtException(thread, ex);
			}
		});
	}


	private MonitoringClient monitoringClient;
	private MonitoringOptions monitoringOptions;
	private ApigeeClient apigeeClient;
	private DataClient dataClient;

	public MonitoringClient getMonitoringClient() {
		return monitoringClient;
	}

	public DataClient getDataClient() {
		return dataClient;
	}

	/**
	 * Builds a client only when none exists, and switches all monitoring options on first so the
	 * new client is created with crash reporting, auto upload and monitoring enabled; the
	 * monitoring and data client fields are not updated here.
	 */
	public void startApigeeClient() {
		if (getApigeeClient() == null) {
			handleMoniteringOptions(true);
			apigeeInitialize();
		}

	}

	@Override
	public void pauseMoniteringClient() {
		if (getApigeeClient() != null) {
			handleMoniteringOptions(false);
			apigeeInitialize();
		}
		setApigeeMonitoringClient(null);
	}

	@Override
	public void resumeMoniteringClient() {
		handleMoniteringOptions(true);
		if (apigeeClient != null) {
			apigeeInitialize();
		} else {
			startApigeeClient();
			monitoringClient = apigeeClient.getMonitoringClient();
			dataClient = apigeeClient.getDataClient();
		}

		// Re-installing the client resumes a paused monitoring client, or otherwise takes fresh
		// monitoring and data clients from it.
		setApigeeMonitoringClient(apigeeClient);
	}

	/**
	 * Has no effect until onCreate creates monitoringOptions. Because the same object is handed to
	 * every new ApigeeClient, a change only reaches clients built after it.
	 */
	public void handleMoniteringOptions(boolean isOption) {
		if (monitoringOptions != null) {
			monitoringOptions.setCrashReportingEnabled(isOption);
			monitoringOptions.setEnableAutoUpload(isOption);
			monitoringOptions.setMonitoringEnabled(isOption);
		}
	}

	/**
	 * With a client, a paused monitoring client is resumed rather than replaced; otherwise both
	 * monitoring and data clients are fetched from it. With null, the monitoring client is only
	 * paused and the data client is left as it is.
	 */
	public void setApigeeMonitoringClient(ApigeeClient apigeeClient) {
		this.apigeeClient = apigeeClient;
		if (this.apigeeClient != null) {
			if ((monitoringClient != null) && (monitoringClient.isPaused())) {
				monitoringClient.resume();
			} else {
				monitoringClient = apigeeClient.getMonitoringClient();
				dataClient = apigeeClient.getDataClient();
			}
		} else {
			if (monitoringClient != null) {
				monitoringClient.pause();
			}

		}
	}

	public ApigeeClient getApigeeClient() {
		return apigeeClient;
	}

	/**
	 * Always replaces apigeeClient with a new instance, and reads the base URL from configuration
	 * on each call. It leaves monitoringClient and dataClient unchanged, so callers that need them
	 * must take them from the new client.
	 */
	public void apigeeInitialize() {
		apigeeClient = new ApigeeClient(ORG_NAME, APP_NAME, ConfigManager
				.getInstance().getString("Calberel.AppConfigService.ApigeeBaseUrl"),
				monitoringOptions, this.getBaseContext()
						.getApplicationContext());
	}

	@Override
	public void onCreate() {
	    super.onCreate();
		// This is assigned first so that getCalberelApplication works for the setup steps below.
		calberelApp = this;

		// Only a provisional value; initializeApplicationApiKeys later sets DEBUG from the build
		// environment.
		Common.DEBUG = false;
	    LibraryManager.setContext(this);

	    // Runs early so that the CalberelContext returned by getCalberelContext exists before the
	    // later setup steps use the service manager.
	    this.initializeEventHandling();
		// Removes the notification whose id was saved in shared preferences.
		Common.clearNotificationById(this, CalberelSharedPreferenceManager.getNotificationId(this));
		Config.setContext(getApplicationContext());
		Config.setDebugLogging(true);
		WagSdkContext wagSdkContext = WagSdkContextFactory.getInstance(this).getWagContext();
		wagSdkContext.initUiConfiguration(Utils.load(this));
		QualcommSDKUtil.startVhFramework(getApplicationContext());
		// This static must be set before initializeApplicationKeyStore runs, because that method
		// is passed this field, and before getApplication is used by the crash handler.
		application = this;
		ContextUtil.setApplicationContext(this);
		//initialise app rating
		AppRatingManager.getInstance().appLaunched(application);
		
		// Uses reflection to force the hidden ViewConfiguration flag to false, so the system
		// treats the device as having no permanent menu key. Any failure, such as the field not
		// existing, is ignored.
		try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ex) {
            // Ignore if gets error
        }
		
		// Loads the named config file and registers the monitor below. A failure is only logged
		// and startup continues, so the later ConfigManager reads depend on this having succeeded.
		try {
			GlobalConfiguration.bootstrap(this, "imservice_config.plist",
					new NetworkMonitor() {
						@Override
						public void onConnectivityChange(Context arg0,
								Intent arg1, Map<String, Object> arg2) {

						}

						@Override
						public void networkUp() {

							// Enters in-store mode only when the user has opted in and
							// isValidBuild is true.
							if (CalberelSharedPreferenceManager
									.isInstoreModeOpted(CalberelApp.this)
									&& isValidBuild)

								GeofenceManager.enterISMMode(CalberelApp.this);
						}

						@Override
						public void networkDown() {

							// Leaves in-store mode only when the user has opted in and both the
							// GPS provider and the internet are unavailable; for example, with GPS
							// still on the mode stays active.
							if (CalberelSharedPreferenceManager
									.isInstoreModeOpted(CalberelApp.this)
									&& (!Common.isGPSProviderEnabled(getApplicationContext()) && !Common
									.isInternetAvailable(getApplicationContext())))

								GeofenceManager.exitISMMode();
						}
					});
		} catch (Exception e) {
			Common.printStackTrace(e, LOG_TAG);
		}
		
		// Must follow the bootstrap, because the environment check and the base service keys read
		// from ConfigManager.
		this.initializeApplicationApiKeys();

		Common.resourcesBundle = getResources();
		
		// Org and app names must be set before startApigeeClient, since apigeeInitialize passes
		// them to the client.
		ORG_NAME = ConfigManager.getInstance().getString(
				"Calberel.AppConfigService.OrgNameApigee");
		APP_NAME = ConfigManager.getInstance().getString(
				"Calberel.AppConfigService.AppNameApigee");

		// Created before startApigeeClient so that handleMoniteringOptions actually sets the flags
		// on it.
		monitoringOptions = new MonitoringOptions();
		
		if(CalberelSharedPreferenceManager.getApiGeeFlag(this).equalsIgnoreCase("true")){
		}
		
		// apigeeClient is still null from the constructor, so this builds the first client.
		startApigeeClient();
	}

	/**
	 * Returns true only when an entry in the running process list has this process's pid and a
	 * name equal to the package name, ignoring case, which identifies the main process rather than
	 * a secondary one.
	 */
	private boolean needLoadLibrary() {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo ai : am.getRunningAppProcesses()) {
			if (ai.pid == pid
					&& ai.processName.equalsIgnoreCase("com.veltatia.mobile.walgreen")) {
				return true;
			}
		}
		return false;
	}

	private void initializeApplicationApiKeys() {
		 // Each constant below takes the production resource when the environment is production
		 // and the staging resource otherwise. A few pairs name the same resource for both
		 // branches (sandbox app id, photo card group id), and print-from-phone falls back to
		 // aff_id_staging.
		 Constants.FLAG_PRODUCTION_BUILD = this.isProductionEnvironment();
		 Common.DEBUG = !Constants.FLAG_PRODUCTION_BUILD;
	
		 Constants.AFF_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.aff_id) : this.getString(R.string.aff_id_staging);
		 Constants.MCOUPON_APPID_US = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.coupon_us_app_id) :
		 	this.getString(R.string.coupon_us_app_id_staging);
		 Constants.MCOUPON_APPID_PR = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.coupon_pr_app_id) :
		 	this.getString(R.string.coupon_pr_app_id_staging);
		 Constants.MCOUPON_SANDBOX_APPID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.coupon_sandbox_app_id) :
		 	this.getString(R.string.coupon_sandbox_app_id);
		 Constants.MCOUPON_APP_RELEASEKEY_US = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.coupon_us_app_key) :
		 	this.getString(R.string.coupon_us_app_key_staging);
		 Constants.MCOUPON_APP_RELEASEKEY_PR = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.coupon_pr_app_key) :
		 	this.getString(R.string.coupon_pr_app_key_staging);
		 Constants.MCOUPON_SANDBOX_APP_RELEASE_KEY = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.coupon_sandbox_app_key) :
		 	this.getString(R.string.coupon_sandbox_app_key_staging);
		 Constants.MCOUPON_RX_FC = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.coupon_rx_fc) :
		 	this.getString(R.string.coupon_rx_fc_staging);
		 SamsungWalletServiceConstants.SECURETOKEN_KEY_VALUE = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.samsung_wallet_token_key) :
		 	this.getString(R.string.samsung_wallet_token_key_staging);
		 Constants.CUSTOMER_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.foresee_customer_id) :
		 	this.getString(R.string.foresee_customer_id_staging);
		 Constants.SURVEY_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.foresee_survey_id) :
		 	this.getString(R.string.foresee_survey_id_staging);
		 Constants.MEASURE_IDENTIFIER = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.foresee_measure_identifier) :
		 	this.getString(R.string.foresee_measure_identifier_staging);
		 Constants.OMNITURE_TRACKING_SERVER = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.omniture_tracker_server) :
		 	this.getString(R.string.omniture_tracker_server_staging);
		 Constants.OMNITURE_ACCOUNT = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.omniture_tracker_account) :
		 	this.getString(R.string.omniture_tracker_account_staging);
		 Constants.PHOTO_API_KEY = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.api_key) :
		 	this.getString(R.string.api_key_staging);
		 Constants.FBCONNECT_AFF_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.facebook_aff_id) :
		 	this.getString(R.string.facebook_aff_id_staging);
		 Constants.FBCONNECT_API_KEY = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.facebook_api_key) :
		 	this.getString(R.string.facebook_api_key_staging);
		 Constants.FBCONNECT_API_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.facebook_app_id) :
		 	this.getString(R.string.facebook_app_id_staging);
		 Constants.SOCIAL_PRINT_AFF_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.social_prints_aff_id) :
		 	this.getString(R.string.social_prints_aff_id_staging);
		 Constants.SOCIAL_PRINTS_API_KEY = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.social_prints_api_key) :
		 	this.getString(R.string.social_prints_api_key_staging);
		 Constants.PRINT_FROM_PHONE_AFF_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_print_from_phone_aff_id) :
		 	this.getString(R.string.aff_id_staging);
		 Constants.PRINT_FROM_CALBEREL_AFF_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_print_from_calberel_aff_id) :
		 	this.getString(R.string.photo_print_from_calberel_aff_id_staging);
		 Constants.PRINT_FROM_CALBEREL_API_KEY = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_print_from_calberel_api_key) :
		 	this.getString(R.string.photo_print_from_calberel_api_key_staging);
		 Constants.POSTER_AFF_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_posters_aff_id) :
		 	this.getString(R.string.photo_posters_aff_id_staging);
		 Constants.CANVAS_AFF_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_canvas_aff_id) :
		 	this.getString(R.string.photo_canvas_aff_id_staging);
		 Constants.INSTAGRAM_AFF_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_instagram_aff_id) :
		 	this.getString(R.string.photo_instagram_aff_id_staging);
		 Constants.INSTAGRAM_API_KEY = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_instagram_api_key) :
		 	this.getString(R.string.photo_instagram_api_key_staging);
		 Constants.ENCRYPTION_KEY = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.encryption_key) :
		 	this.getString(R.string.encryption_key_staging);
		 Constants.PHOTO_CARD_AFF_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_card_aff_id) :
		 	this.getString(R.string.photo_card_aff_id_staging);
		 Constants.PHOTO_CARD_API_KEY = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_card_api_key) :
		 	this.getString(R.string.photo_card_api_key_staging);
		 Constants.PHOTO_CARD_GROUP_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_card_group_id) :
		 	this.getString(R.string.photo_card_group_id);
		 Constants.PHOTO_COLLAGE_AFF_ID = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_collage_aff_id) :
		 	this.getString(R.string.photo_collage_aff_id_staging);
		 Constants.PHOTO_COLLAGE_API_KEY = Constants.FLAG_PRODUCTION_BUILD ? this
		 	.getString(R.string.photo_collage_api_key) :
		 	this.getString(R.string.photo_collage_api_key_staging);

		// Detected from the device at each launch; it does not depend on the build environment.
		Constants.IS_TABLET = DeviceUtils.isTablet(this);
	
		 // These two come from configuration rather than from the production or staging resource
		 // switch.
		 BaseServiceConstants.BASESERVICE_AFF_ID = ConfigManager.getInstance().getString("Calberel.AffId");
		 BaseServiceConstants.BASESERVICE_API_KEY = ConfigManager.getInstance().getString("Calberel.ApiKey");
    
        // The key store setup runs only from API 18 on; on older versions the stored preferences
        // are left as they are.
        if (Build.VERSION.SDK_INT >= 18) {
            this.initializeApplicationKeyStore(application);
        }
	}

	/**
	 * True only when the configured value equals "production", ignoring case: "Production" gives
	 * true, while "staging", an empty value or a missing value give false and select staging keys.
	 */
	private boolean isProductionEnvironment() {
		String buildEnviornment = ConfigManager.getInstance().getString(
				"Calberel.BuildEnvironment");
		return TextUtils.isEmpty(buildEnviornment) ? false : buildEnviornment
				.equalsIgnoreCase("production") ? true : false;
	}

	/**
	 * Static accessor; it returns null until onCreate has assigned calberelApp.
	 */
	public static ICalberelApp getCalberelApplication() {
	    return calberelApp;
	}
	
	public Application getApplication(){
	    return application;
	}
	public IFeatureContext getCalberelContext() {
		return wgContext;
	}
	
	/**
	 * Initialize event handling
	 */
	private void initializeEventHandling() {
		// The contexts are handed to ServiceManager before getInstance(null) fetches it, and the
		// context's feature handler is set before initialize runs.
		wgContext = new CalberelContext(this);
		ServiceManager.setContexts(wgContext, this);
		ServiceManager serviceManager = ServiceManager.getInstance(null);
		wgContext.setFeatureHandler(serviceManager);
		serviceManager.initialize();
	}
	
    private void initializeApplicationKeyStore(Application app){
        try {
            // Locks on the class so that two concurrent callers cannot generate keys or rewrite
            // preferences at the same time.
            synchronized(CalberelApp.class){
                // The Android key store must be loaded, with a null parameter, before its aliases
                // can be queried.
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
    
                // These three values are only logged; the branches below query the preferences and
                // key store again.
                boolean hasPrefValue = CalberelSharedPreferenceManager.hasValues(app);
                boolean hasEncryptionType = CalberelSharedPreferenceManager.hasEncryptionType(app);
                boolean contaisAlias = keyStore.containsAlias(Constants.KEY_STORE_ALIAS);
                
                Common.printLog("initializeApplicationKeyStore()", "hasPrefValue = ", ""+hasPrefValue);
                
                Common.printLog("initializeApplicationKeyStore()", "hasEncryptionType = ", ""+hasEncryptionType);
                
                Common.printLog("initializeApplicationKeyStore()", "contaisAlias = ", ""+contaisAlias);
                
                // Stored values and an encryption type exist but the key alias is gone. The
                // encrypted code and Google Now config are blanked, a new key is generated, and
                // the app config is fetched again.
                if(CalberelSharedPreferenceManager.hasValues(app) && CalberelSharedPreferenceManager.hasEncryptionType(app)
                        && !keyStore.containsAlias(Constants.KEY_STORE_ALIAS)){
                    //Key Lost Scenario!!!
                    Common.printLog(LOG_TAG, "initializeApplicationKeyStore()", "Key Lost Scenario");
                   
                    CalberelSharedPreferenceManager.saveBase64EncryptedCode(app, "");
                    CalberelSharedPreferenceManager.saveGoogleNowConfig(app, "");
                    
                    boolean isRsaKeyGeneration = SimpleCrypto.generateRSA2048Key(app);
                    
                    if(isRsaKeyGeneration){
                        Common.printLog(LOG_TAG,"initializeApplicationKeyStore()", "Keystore Lost - generateRSA2048Key");
                        CalberelSharedPreferenceManager.setRSAEncryptionType(app);
                    }
                    
                    AppConfigManager.callFetchAppConfigDataService(app, null, false);                    
                } else if(CalberelSharedPreferenceManager.hasValues(app) && !CalberelSharedPreferenceManager.hasEncryptionType(app)){
                    //Migration scenario 
                    Common.printLog(LOG_TAG, "initializeApplicationKeyStore()", " Migration scenario");
                    
                    // Migration case: values exist but no encryption type is recorded. The raw
                    // code and both pass phrases are read before the new key is made and the type
                    // is set, so they can be written back afterwards.
                    String rawKey = CalberelSharedPreferenceManager.getBase64EncryptedCode(app);
                    
                    String srvCryptPassPhrase = null;
                    String dbCryptedPassPhrase = null;
                    
                    // The stored boolean flag decides whether the pass phrases are read with the
                    // unencrypted getters or with the encrypted ones.
                    if(!CalberelSharedPreferenceManager.getBooleanValue(this, "si_lp_re_cne")){
                        srvCryptPassPhrase = CalberelSharedPreferenceManager.getUnEncryptedServiceCryptPassPhrase(app);
                        
                        dbCryptedPassPhrase = CalberelSharedPreferenceManager.getUnEncryptedDbCryptedPassPhrase(app);
                        
                        Common.printLog(LOG_TAG, "initializeApplicationKeyStore()", "OS not migrated but application is migrated");
                    } else{
                        // check whether migration is happening between below API 18 and API 18
                        Common.printLog(LOG_TAG, "initializeApplicationKeyStore()", "OS migrated from below API 18 to 18");
                        
                        srvCryptPassPhrase = CalberelSharedPreferenceManager.getServiceCryptPassPhrase(app);
                        
                        dbCryptedPassPhrase = CalberelSharedPreferenceManager.getDbCryptedPassPhrase(app);
                    }
                    
                    // If key generation fails, nothing is written back and the type stays unset,
                    // so the migration branch is taken again on the next launch.
                    boolean isRsaKeyGeneration = SimpleCrypto.generateRSA2048Key(app);
                    
                    if(isRsaKeyGeneration){                    
                        Common.printLog(LOG_TAG, "initializeApplicationKeyStore()", "SimpleCrypto.generateRSA2048Key()");
                        // Re-enterring the important encrypted key values
                        CalberelSharedPreferenceManager.setRSAEncryptionType(app);
                        CalberelSharedPreferenceManager.saveBase64EncryptedCode(app, rawKey);
                        CalberelSharedPreferenceManager.updateServiceCryptPassPhrase(app, srvCryptPassPhrase);
                        CalberelSharedPreferenceManager.updateDbCryptedPassPhrase(app, dbCryptedPassPhrase);
                    }
                } else if(!keyStore.containsAlias(Constants.KEY_STORE_ALIAS)){
                    //Pure Fresh Install and User without having KRYPTO_TYPE_RSA enterred in SP
                    boolean isRsaKeyGeneration = SimpleCrypto.generateRSA2048Key(app);
                    
                    // Reached only when the earlier branches did not match and no alias exists, as
                    // on a fresh install; the RSA type is recorded only if generation succeeded.
                    if(isRsaKeyGeneration){
                        Common.printLog(LOG_TAG, "initializeApplicationKeyStore()", "Pure Fresh install without alias");
                        CalberelSharedPreferenceManager.setRSAEncryptionType(this);
                    }
                }
                
                // Checked again after the branches: when an alias exists but no type has been
                // recorded, the RSA type is set so that later launches skip the migration branch.
                hasEncryptionType = CalberelSharedPreferenceManager.hasEncryptionType(this);
                
                Common.printLog(LOG_TAG, "initializeApplicationKeyStore()", "encType---"+hasEncryptionType);
                
                if(!hasEncryptionType && keyStore.containsAlias(Constants.KEY_STORE_ALIAS)){
                    Common.printLog(LOG_TAG, "initializeApplicationKeyStore()", "Pure Fresh install WorkAround");
                    CalberelSharedPreferenceManager.setRSAEncryptionType(app);
                }
            }
        }catch (Exception e){
            // Any key store or preference failure is logged, and startup continues without the key
            // steps that failed.
            Common.printStackTrace(e, LOG_TAG);
        }
    }
}
