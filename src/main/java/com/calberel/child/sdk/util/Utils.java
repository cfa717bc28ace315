/*
 * Static Android helpers that resolve drawables in the child application's package, load a UI
 * configuration from a bundled JSON asset, show an alert that closes its activity and send the
 * user to a companion app or its store page. The redirect methods read a package name and store
 * URL from ConfigManager using ConnectorAppConstants keys and check installation with
 * isApplicationExists. If the app is installed they launch it and background the current task;
 * otherwise they open the store link. The remaining methods report device, OS, version code and
 * application label details.
 */
package com.calberel.child.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.child.sdk.framework.internal.WagSdkContextFactory;
import com.calberel.child.sdk.model.UiConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Utility methods for UI configuration, alerts, app redirection and device info.
 * 
 */
public class Utils {
	
	private static final String UI_CONFIG_FILE = "uiconfig.json";

	/**
	 * The lookup runs in the child application's package rather than the activity's own, and
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	public static int getDrawableId(final String name, final Activity activity){
		final int resourceId = activity.getResources().getIdentifier(name, "drawable",WagSdkContextFactory.getChildApplication().getPackageName()); 
		return resourceId;			
	}
    /**
     * Synchronized on the class, so concurrent callers parse the asset one at a time. Any
     * exception, whether a missing file or bad JSON, yields null, and the stream is closed in
     * finally whether or not parsing succeeded.
     */
    public static synchronized UiConfiguration load(final Context context) {

        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(UI_CONFIG_FILE);
            return load(inputStream);
        } catch (final Exception e) {
            return null;
        } finally {
        	if (inputStream != null){
        		try {
					inputStream.close();
				} catch (final IOException e) {
				}
        	}
        }
    }
   

    /**
     * The caller owns the stream: this overload neither closes it nor the reader, and the reader
     * decodes with the platform default charset; Gson returns null for empty input.
     */
    public static UiConfiguration load(final InputStream inputStream) {
        final Gson gson = new Gson();
        final Reader reader = new InputStreamReader(inputStream);
        final UiConfiguration config = gson.fromJson(reader, UiConfiguration.class);
        return config;
    }
	
    /**
     * The OK button finishes the given activity, so the alert suits errors after which the screen
     * cannot continue.
     */
    public static void showErrorAlert(final Activity activity, final String title, final String message){
    	final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();    	
    	alertDialog.setTitle(title);
    	alertDialog.setMessage(message);
    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
    	   public void onClick(final DialogInterface dialog, final int which) {
    	      activity.finish();
    	      return;
    	   } });
    	alertDialog.show();  
    }
    
	/**
	 * Launches the configured main app when it is installed, otherwise opens its store URL; the
	 * install check decides which branch runs.
	 */
	public static void appDetectAndRedirect(final Activity activity) {
		final String flagship_pkg_name = ConfigManager.getInstance().getString(ConnectorAppConstants.WAG_PACKAGE_NAME);
		
		if(isApplicationExists(flagship_pkg_name, activity)){
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			// This replaces the ACTION_MAIN given to the constructor, so the intent carries
			// ACTION_VIEW together with the launcher category.
			intent.setAction(Intent.ACTION_VIEW);		
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// The class name is the package plus ".AppStart", so a package p targets the component
			// p.AppStart.
			final ComponentName componentName = new ComponentName(flagship_pkg_name,flagship_pkg_name+ ConnectorAppConstants.ACTIVITY_MAIN_FLAGSHIP);
				
			intent.setComponent(componentName);
			try {
				activity.startActivity(intent);
			} catch (final ActivityNotFoundException e) {
				// Falls back to the package's default launch intent when the explicit component
				// cannot be started.
				final PackageManager pm = activity.getPackageManager();
				final Intent newintent = pm.getLaunchIntentForPackage(flagship_pkg_name);
				activity.startActivity(newintent);
			}						
				// Runs after either launch path and sends this task to the background instead of
				// finishing it.
				activity.moveTaskToBack(true);
		} else {
			final Intent lLink = new Intent();
			lLink.setAction(Intent.ACTION_VIEW);
			lLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK); // Exits the embedded
			// activity and starts the target activity in a new task.

			final String flagship_marketurl = ConfigManager.getInstance().getString(ConnectorAppConstants.FlagShipApp_AndroidMarketURL);
			lLink.setData(Uri.parse(flagship_marketurl));

			// If nothing can handle the store URL, the exception is swallowed and no screen opens.
			try {
				activity.startActivity(lLink);
			} catch (final ActivityNotFoundException e) {
			}
		}
	}
	
	/**
	 * Same flow as appDetectAndRedirect, but with the package and store keys for the Striiv app;
	 * the component class is still built with the ".AppStart" suffix.
	 */
	public static void appStriivDetectAndRedirect(final Activity activity) {
		final String flagship_pkg_name = ConfigManager.getInstance().getString(ConnectorAppConstants.WAG_STRIIV_PACKAGE_NAME);
		if(isApplicationExists(flagship_pkg_name, activity)){
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
			final ComponentName componentName = new ComponentName(flagship_pkg_name,flagship_pkg_name+ ConnectorAppConstants.ACTIVITY_MAIN_FLAGSHIP);
				
			intent.setComponent(componentName);
			try {
				activity.startActivity(intent);
			} catch (final ActivityNotFoundException e) {
				final PackageManager pm = activity.getPackageManager();
				final Intent newintent = pm.getLaunchIntentForPackage(flagship_pkg_name);
				activity.startActivity(newintent);
			}						
				activity.moveTaskToBack(true);
		} else {
			final Intent lLink = new Intent();
			lLink.setAction(Intent.ACTION_VIEW);
			lLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			final String flagship_marketurl = ConfigManager.getInstance().getString(ConnectorAppConstants.StriivApp_AndroidMarketURL);
			lLink.setData(Uri.parse(flagship_marketurl));

			try {
				activity.startActivity(lLink);
			} catch (final ActivityNotFoundException e) {
			}
		}
	}
	
	
	public static boolean isApplicationExists(final String flagship_pkg_name, final Activity activity){
		boolean isInstalled = false;
		final PackageManager mPm = activity.getPackageManager();
		PackageInfo info = null;
		try
		{
			// Flags value 0 requests only basic package info; a successful lookup alone is what
			// counts as installed.
			info = mPm.getPackageInfo(flagship_pkg_name,0);
		}catch(final PackageManager.NameNotFoundException e)
		{
			// A missing package prints the trace and leaves info null, so the method returns false
			// instead of throwing.
			Common.printStackTrace(e, "Utils");
		}
		isInstalled = (info != null) ? true : false;
		return isInstalled;
	}


	public static void loadManualsInWebBrowser(final Activity activity,final String mDeviceURL) {
		// A null URL does nothing; a URL that no app can open throws ActivityNotFoundException to
		// the caller.
		if(mDeviceURL != null){
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(mDeviceURL));
			activity.startActivity(intent);
		}
	}

	/**
	 * Returns Device Manufacturer Name.
	 * @return the Device Manufacturer Name
	 */
	public static String getDeviceManufacturerName() {
		final String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The check is case-sensitive: manufacturer "Acme" with model "X1" gives "Acme X1", while
		// model "Acme X1" is returned unchanged.
		if (!model.startsWith(manufacturer))
		{model = manufacturer + " " + model;}
		return model;
	}


	/**
	 * Returns Android version.
	 * @return the android version
	 */
	public static String getAndroidVersion() {
		final String androidVersion = Build.VERSION.RELEASE;
		return androidVersion;
	}
	
	public static String getVersionName(final Activity activity) throws Exception {
        // Returns the integer versionCode as text, so 42 becomes "42"; a failed package lookup is
        // thrown to the caller.
        final int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        return versionCode+"";
	 }
	
	/**
	 * Retrieve the Application name using the information of Activity.
	 * @param activity [Activity of reference]
	 * @return Return the applicatonName.
	 */
	public static String getApplicationPackageName(final Activity activity) {
		final PackageManager pm= activity.getApplicationContext().getPackageManager();
		ApplicationInfo ai;
		try 
		{
			ai = pm.getApplicationInfo(activity.getPackageName(), 0);
		} 
		catch(final PackageManager.NameNotFoundException e) 
		{
			ai = null;
		}
		// Returns the user-visible application label, not the package name, and falls back to
		// "(unknown)" when the lookup fails.
		final String applicationName = (String)(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
		return applicationName;
		}	
}
