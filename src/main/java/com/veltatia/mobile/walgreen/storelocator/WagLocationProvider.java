/*
 * Supplies a best-effort last known device location through a lazily created, synchronized single
 * instance. getLocationEx obtains the LocationManager from the given context and, if no listener
 * is registered, registers one for updates on the best enabled provider. It then returns a cached
 * fix from fetchLocationEx, so a call may return null or an older fix while updates are still
 * arriving. The listener removes itself and drops the manager on its first update, so the next
 * call fetches the manager and registers again. unRegisterListener performs the same teardown on
 * demand.
 */
package com.veltatia.mobile.walgreen.storelocator;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.framework.component.logging.Logger;

public class  WagLocationProvider
{

    private static final String TAG =
            WagLocationProvider.class.getSimpleName();
    private static Logger logger = new Logger(WagLocationProvider.class);

    private static WagLocationProvider sInstance;
    private LocationManager locationManager;

    /**
     * Volatile because the listener callback and unRegisterListener clear it outside the
     * synchronized getLocationEx; it prevents a second registration while one is pending.
     */
    private volatile boolean isLocationRegistered = false;
    /**
     * Two minutes in milliseconds (120000), the age gap beyond which getBetterLocation decides on
     * time alone.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    public static synchronized WagLocationProvider getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new WagLocationProvider();
        }

        return sInstance;
    }

    public synchronized Location getLocationEx(Context pContext)
    {

        Location location = null;
        // Fetched again whenever the listener's first update or unRegisterListener has set the
        // manager to null.
        if(locationManager == null)
            locationManager =
                    (LocationManager) pContext
                            .getSystemService(Context.LOCATION_SERVICE);


        if(locationManager == null)
        {
            logger.error("Error!! Unable to instantiate location manager.");
            location = null;
        }
        else
        {

            // Criteria with no requirements plus enabledOnly true accepts any enabled provider;
            // null means none is enabled, so registration is skipped but cached fixes are still
            // read.
            String providerToUse =
                    locationManager.getBestProvider(new Criteria(), true);

            if(providerToUse != null && isLocationRegistered == false)
            {
                try
                {
                    // register for location updates. Note: GPS sometimes
                    // takes a long time to get a "fix" - so on return,
                    // you should
                    // be listening about location updates.
                    locationManager
                            .requestLocationUpdates(providerToUse, 0, 0,
                                    locationListener);
                    // Set only after the request returns, so an exception such as a missing
                    // permission leaves it false and the next call retries.
                    isLocationRegistered = true;
                    logger.info(" ###########  Location Registering with best Provider ############");
                }
                catch (Exception e)
                {
                    logger.error(e.toString());
                }
            }
            try
            {
                // Runs even when registration failed, so a previously cached fix can still be
                // returned.
                location = fetchLocationEx();
            }
            catch (Exception e)
            {
                logger.error(e.toString());
            }

        }

        return location;
    }

    /**
     * Tries GPS's cached fix first, then the network provider's, and asks the best enabled
     * provider only when both are null. For example, GPS disabled with a network fix present
     * returns the network fix without consulting the best provider.
     */
    private Location fetchLocationEx()
    {

        Location location = null;

        Location gpsLocation = null;
        Location bestLocation = null;
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try
        {
            // isProviderEnabled can throw for a provider the device lacks; the catch leaves the
            // flag false.
            gps_enabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ex)
        {
            // provider unavailable, treated as disabled
        }

        if(gps_enabled)
            gpsLocation =
                    locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if(gpsLocation == null)
        {
            try
            {
                network_enabled =
                        locationManager
                                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            catch (Exception ex)
            {
                // provider unavailable, treated as disabled
            }

            if(network_enabled)
                gpsLocation =
                        locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if(gpsLocation == null)
        {
            String providerToUse =
                    locationManager.getBestProvider(new Criteria(), true);

            if(Common.DEBUG)
            {
                logger.info("BEST PROVIDER = " + providerToUse);
            }

            if(providerToUse != null)
            {
                bestLocation =
                        locationManager.getLastKnownLocation(providerToUse);
            }
        }

        if((gpsLocation != null) && (bestLocation != null))
        {
            location = getBetterLocation(gpsLocation, bestLocation);

        }
        else
        {
            if(gpsLocation != null)
            {
                location = gpsLocation;

            }
            else
            {
                if(bestLocation != null)
                {
                    location = bestLocation;
                }
            }
        }
        return location;

    }

    /**
     * One-shot listener that exists to prompt fresh fixes for later getLastKnownLocation reads;
     * its first update unregisters it and clears both the manager and the registration flag.
     */
    private LocationListener locationListener = new LocationListener() {

        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        public void onProviderEnabled(String provider)
        {
        }

        public void onProviderDisabled(String provider)
        {
        }

        public void onLocationChanged(Location location)
        {
            logger.info("onLocationChanged  :" + location.getLatitude() + ", "
                    + location.getLongitude());
            if(locationManager != null)
            {
                locationManager.removeUpdates(this);
                locationManager = null;
            }

            isLocationRegistered = false;
        }
    };

    /**
     * Decides by time first, then by accuracy, where a larger accuracy value means a wider radius.
     * A fix more than two minutes newer wins outright, and one more than two minutes older loses
     * outright.
     */
    protected Location getBetterLocation(Location newLocation,
            Location currentBestLocation)
    {
        if(currentBestLocation == null)
        {
            // A new location is always better than no location
            return newLocation;
        }
        else
        {

            // Check whether the new location fix is newer or older
            boolean isSignificantlyNewer = false;
            long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
            // Exactly 120000 ms newer is not significant and falls through to the accuracy checks.
            if(timeDelta> TWO_MINUTES )
            {
                isSignificantlyNewer = true;
            }

            boolean isNewer = (timeDelta>0);



            // If it's been more than two minutes since the current location, use the new location
            // because the user has likely moved
            if (isSignificantlyNewer)
            {
                return newLocation;
                // If the new location is more than two minutes older, it must be worse
            }
            else if(timeDelta< (-1 * TWO_MINUTES))
            {
                return currentBestLocation;
            }

            // Check whether the new location fix is more or less accurate
            int accuracyDelta =
                     (int)(newLocation.getAccuracy() - currentBestLocation
                            .getAccuracy());
            // The float difference is truncated toward zero, so gaps under 1 m count as equal.
            // Example: new fix 30 s newer at 250 m against 20 m gives delta 230, over 200, so the
            // current fix is kept. At 120 m (delta 100) from the same provider, the new fix wins.
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            // Check if the old and new location are from the same provider
            boolean isFromSameProvider =
                    isSameProvider(newLocation.getProvider(),
                            currentBestLocation.getProvider());

            // Determine location quality using a combination of timeliness and
            // accuracy
            if(isMoreAccurate)
            {
                return newLocation;
            }
            else if(isNewer && !isLessAccurate)
            {
                return newLocation;
            }
            else if(isNewer && !isSignificantlyLessAccurate
                    && isFromSameProvider)
            {
                return newLocation;
            }
        }
        return currentBestLocation;
    }

    private boolean isSameProvider(String provider1, String provider2)
    {
        // Two null providers count as the same; a single null does not.
        if(provider1 == null)
        {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public void unRegisterListener()
    {
        // Does nothing once the manager is null, as after the listener's first update, so repeated
        // calls have no effect.
        if(locationManager != null)
        {
            locationManager.removeUpdates(locationListener);
            isLocationRegistered = false;
            locationManager = null;
            logger.info(" ########### On Background call unregistering ############");
        }
    }

}
