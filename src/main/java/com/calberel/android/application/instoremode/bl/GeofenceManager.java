/*
 * Runs in-store mode by registering Play services geofences around stores and removing them again.
 * enterISMMode reads stores from StoresDBManager and hands them to registerGeofences, which turns
 * each store into an enter/exit geofence keyed by store number. exitISMMode clears the mode flag
 * and notification and unregisters the saved near store by that same number. All work goes through
 * the static calberelApp object, looked up once when the class loads, and
 * onGooglePlayServicesConnectionResolution retries a request after a Play services error is
 * resolved.
 */
package com.calberel.android.application.instoremode.bl;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.mobile.calberel.preferredstore.PreferredStoreManager;
import com.mobile.calberel.preferredstore.model.PreferredStoreInfo;
import com.veltatia.mobile.walgreen.app.behav.ICalberelApp;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.instoremode.constant.GeofenceUtils;
import com.calberel.android.application.instoremode.utils.ErrorDialogFragment;
import com.calberel.android.application.instoremode.utils.GeofenceRemover;
import com.calberel.android.application.instoremode.utils.GeofenceRequester;
import com.calberel.android.application.instoremode.utils.SimpleGeofence;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.storelocator.bl.StoresDBManager;
import com.calberel.android.application.storelocator.platform.network.response.Store;
import com.calberel.android.framework.component.persistence.exception.DatabaseException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GeofenceManager {

    /**
     * Filled by reflection in the static block: the named class is loaded and its static
     * getCalberelApplication is invoked. If any step throws, the exception is only printed and the
     * field stays null; enterISMMode, exitISMMode and registerGeofences all dereference it.
     */
    public static ICalberelApp calberelApp;
    static {
        try {
            Class<?> klass = Class
                    .forName("com.veltatia.mobile.walgreen.CalberelApp");
            Method method = klass.getMethod("getCalberelApplication");
            calberelApp = (ICalberelApp) method.invoke(null);
        } catch (Exception e) {
            Common.printStackTrace(e, AuthenticatedUser.class.getName());
        }
    }

    /**
     * Id of the in-store notification that exitISMMode cancels.
     */
    public static int geofence_notificationId = 1111;
    /**
     * Fallback used when the stored in-store radius is empty; Float.valueOf turns it into 100.0,
     * which the Geofence API takes as metres.
     */
    private static String STORE_RADIUS = "100.00";

    public static void enterISMMode(Context activity) {
        // Exits when GPS is on without the network provider, or when GPS is off and there is no
        // internet. Execution still continues to the registration steps below.
        if ((Common.isGPSProviderEnabled(activity) && !Common
                .isNetworkProviderEnabled(activity))
                || (!Common.isGPSProviderEnabled(activity) && !Common
                        .isInternetAvailable(activity))) {
            exitISMMode();
        }
        List<Store> unloarded = null;
        PreferredStoreManager mPreferredStoreManager = PreferredStoreManager
                .getInstance();
        PreferredStoreInfo mPreferredStoreInfo = mPreferredStoreManager
                .getPreferredWagStoreDetails(calberelApp.getApplication());
        // Stores from the first query are registered only when a preferred store is set, while the
        // second query below runs regardless. Both registrations require internet plus either the
        // GPS or the network provider.
        if (mPreferredStoreInfo != null) {
            try {
                unloarded = StoresDBManager.selectAllStores(
                        calberelApp.getApplication(), 1);
                if ((Common.isGPSProviderEnabled(activity) && Common
                        .isInternetAvailable(activity))
                        || (Common.isNetworkProviderEnabled(activity) && Common
                                .isInternetAvailable(activity))){
                    registerGeofences(activity, unloarded);

                }
            } catch (DatabaseException e) {
                Common.printStackTrace(e, GeofenceManager.class.getName());
            }
        }
        List<Store> nearestStores = null;

        try {
            nearestStores = StoresDBManager.selectAllStores(
                    calberelApp.getApplication(), 2);
        } catch (DatabaseException e) {
            Common.printStackTrace(e, GeofenceManager.class.getName());
            // A failed second query ends the call, but any geofences already registered from the
            // first query stay registered.
            return;
        }

        if ((Common.isGPSProviderEnabled(activity) && Common
                .isInternetAvailable(activity))
                || (Common.isNetworkProviderEnabled(activity) && Common
                        .isInternetAvailable(activity))){
            registerGeofences(activity, nearestStores);
        }
    }

    /**
     * Steps run in order: cancel the notification, then clear the in-store flag. A saved near
     * store whose ISM type is 2 is reset to 0 and persisted before its geofence is removed. The
     * broadcast is sent only if the home screen is showing.
     */
    public static void exitISMMode() {
        GeofenceManager.clearNotification(geofence_notificationId,
                calberelApp.getApplication());
        CalberelSharedPreferenceManager.setInstoreModeStatus(calberelApp.getApplication(),
                false);
        Store nearStore = (Store) CalberelSharedPreferenceManager
                .getNearStoreDetails(calberelApp.getApplication());
        if (nearStore != null && nearStore.getIsmStoreType() == 2) {
            nearStore.setIsmStoreType(0);
            StoresDBManager.updateStore(calberelApp.getApplication(), nearStore);
            List<Store> nearestStores = new ArrayList<Store>();
            nearestStores.add(nearStore);
            unregisterGeofences(calberelApp.getApplication(), nearestStores);
        }
        if (Common.isInHomeScreen(calberelApp.getApplication())) {
            Intent nearestStroeIntent = new Intent();
            nearestStroeIntent.setAction("com.calberel.NEAREST_STORE_NOTIFY_LISTNER");
            calberelApp.getApplication().sendBroadcast(nearestStroeIntent);
        }

    }

    /**
     * Check if Google Play services is available.
     * 
     * @return true if it is available.
     */
    private static boolean servicesConnected(Context mContext) {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(mContext);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            // Continue
            return true;
            // Google Play services was not available for some reason.
        } else {
            // resultCode  holds the error code.
            // Get details of the error, display an error dialog if possible
            // Display an error dialog
            if (mContext instanceof Activity) {

                // The error dialog is shown only when the context is an ActionBarActivity, whose
                // support fragment manager hosts it. Other contexts get no dialog, and false is
                // returned either way.
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                        resultCode, (Activity) mContext, 0);
                if (errorDialog != null
                        && mContext instanceof ActionBarActivity) {
                    // Create a new DialogFragment in which to show the error dialog
                    ErrorDialogFragment errorFragment = new ErrorDialogFragment();
                    // Set the dialog in the DialogFragment
                    errorFragment.setDialog(errorDialog);
                    // Show the error dialog in the DialogFragment
                    errorFragment.show(
                            ((ActionBarActivity) mContext)
                                    .getSupportFragmentManager(),
                            "Geofence Detection");
                }
            }
            return false;
        }
    }

    /**
     * Geofence ids are store numbers, matching the ids registerGeofences assigns, so a store list
     * removes exactly the fences it created. An empty list sends no request.
     */
    public static void unregisterGeofences(Context activity,
            List<Store> mCurrentGeofences) {
        if (mCurrentGeofences.size() != 0) {
            GeofenceRemover mGeofenceRemover = new GeofenceRemover(activity);
            List<String> iDsToRemove = new ArrayList<String>();
            for (Store store : mCurrentGeofences)
                iDsToRemove.add(store.getStoreNumber());
            mGeofenceRemover.removeGeofencesById(iDsToRemove);
        }
    }

    /**
     * Builds one never-expiring geofence per store at its parsed latitude and longitude, then
     * submits them in one request only if Play services is available. An
     * UnsupportedOperationException from the requester is swallowed. Latitude, longitude and
     * radius strings must be numeric, or valueOf throws NumberFormatException.
     */
    public static void registerGeofences(Context activity,
            List<Store> mCurrentGeofences) {
        // Bitwise OR of both flags, so each fence fires on entering and on leaving.
        int mTransitionType = Geofence.GEOFENCE_TRANSITION_ENTER
                | Geofence.GEOFENCE_TRANSITION_EXIT;
        String mGeofenceRadiiStr =  CalberelSharedPreferenceManager
                .getInstoreRadius(calberelApp.getApplication());
        // The stored radius must be non-null; an empty value falls back to STORE_RADIUS.
        if (mGeofenceRadiiStr.equalsIgnoreCase(""))
            mGeofenceRadiiStr = STORE_RADIUS;
        if (mCurrentGeofences.size() != 0) {
            List<Geofence> mCurrentGeofencesToPass = new ArrayList<Geofence>();
            for (Store store : mCurrentGeofences) {
                SimpleGeofence mgeofences = new SimpleGeofence(
                        store.getStoreNumber(),
                        Double.valueOf(store.getStoreLatitude()),
                        Double.valueOf(store.getStoreLongitude()),
                        Float.valueOf(mGeofenceRadiiStr),
                        Geofence.NEVER_EXPIRE,
                        mTransitionType);
                mCurrentGeofencesToPass.add(mgeofences.toGeofence());
            }
            if (servicesConnected(activity)) {
                GeofenceRequester mGeofenceRequester;
                mGeofenceRequester = new GeofenceRequester(activity);
                try {
                    mGeofenceRequester.addGeofences(mCurrentGeofencesToPass);
                } catch (UnsupportedOperationException e) {
                }
            }
        }
    }

    /**
     * Cancel the notification with the given id.
     */
    public static void clearNotification(int mId, Context context) {
        // Get the notification manager
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);
        // Cancelling an id with no active notification has no effect.
        mNotificationManager.cancel(mId);
    }

    public static void onGooglePlayServicesConnectionResolution(int resultCode,
            Context mSelfContext, List<Store> mCurrentGeofences, GeofenceUtils.REQUEST_TYPE mRequestType) {
        // Choose what to do based on the result code
        switch (resultCode) {
        // Only RESULT_OK retries: ADD re-registers and REMOVE unregisters the given stores. Any
        // other result code, or another request type, does nothing.
        case Activity.RESULT_OK:
            // Try the request again
            if(GeofenceUtils.REQUEST_TYPE.ADD == mRequestType)
            registerGeofences(mSelfContext, mCurrentGeofences);
            else if (GeofenceUtils.REQUEST_TYPE.REMOVE == mRequestType)
            unregisterGeofences(mSelfContext, mCurrentGeofences);
            break;
            // If any other result was returned by Google Play services
        default:
            break;
        }
    }

}
