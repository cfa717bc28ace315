/*
 * Picks a nearby store as the preferred store from the device location, and caches it in shared
 * preferences. updateCurrentStore starts a background task that goes on only when no preferred
 * store is flagged, GPS is enabled and run-once preference 1 holds "1". The task chooses a
 * location with getUpdatedLocation, sends a store list request for those coordinates, and on
 * success saves the first returned store along with that location. The saved location, store
 * details and time are shared through preferences with PreferredStoreManager, and canUpdateStore
 * and getUpdatedLocation measure distance against that saved point.
 */
package com.mobile.calberel.geolocationperformancetuning.util;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.mobile.calberel.preferredstore.PreferredStoreManager;
import com.mobile.calberel.preferredstore.model.PreferredStoreInfo;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.storelocator.bl.StoreLocatorServiceManager;
import com.calberel.android.application.storelocator.model.LocationData;
import com.calberel.android.application.storelocator.platform.network.request.StoreListRequest;
import com.calberel.android.application.storelocator.platform.network.response.Store;
import com.calberel.android.application.storelocator.platform.network.response.StoreList;
import com.calberel.android.application.storelocator.ui.StoreLocatorUIListener;

import java.security.SignatureException;
import java.util.ArrayList;

public class GeolocationPerformanceManager
{
	/**
	 * The task's constructor takes the version before the reference id, which it keeps as
	 * storeName and later uses as the name prefix of each parsed store.
	 */
	public static void updateCurrentStore(Application application, String referenceID, String versionnumber) {
		new GeoLocationUpdateTask(application, versionnumber, referenceID).execute(new Void[0]);
	}

	/**
	 * A missing run-once value counts as not allowed, as does any value other than "1".
	 */
	private static boolean isGpsAllowed(Application application){
		String isRunOnce = Common.fetchRunOncePref(application,1);
		return Common.isGPSEnabled(application) && isRunOnce != null && isRunOnce.equals("1");
	}

	/**
	 * Used when saving the nearest store throws; it nulls the saved location and resets the stored
	 * time to 0, after which canUpdateStore returns false for any non-null location.
	 */
	private static void clearDataInPreference(PreferredStoreManager prefManager, Application application) {
		prefManager.setPreferredWagStoreDetails(null, application);
		prefManager.setPreferredWagStoreHoursServices(null, application);
		prefManager.setTime(0L, application);
		storeLocationData(null, application);

	}

	/**
	 * The saved point is the location the request was built from, so later distance checks measure
	 * from where this store was found.
	 */
	private static void setDataInPreference(Application application, PreferredStoreManager prefManager, Location location, PreferredStoreInfo storesInfo) {
		final LocationData data = new LocationData(location.getLatitude(), location.getLongitude());
		storeLocationData(data, application);
		prefManager.setPreferredWagStoreDetails(storesInfo, application);
		prefManager.setPreferredWagStoreHoursServices(null, application);
		prefManager.setTime(0L, application);
	}

	public static void printTimeLog(String s){
		if(Common.DEBUG)
			Log.i("TIME_TAG", "============= "+s+" ============= ");
	}

	// Uses the saved location unless the device has moved at least LOCATION_MAX_DISTANCE away from it
	public synchronized static Location getUpdatedLocation(Application mApplication) {
		// Stays null unless the saved point is used, so the result is either the live fix, a copy
		// of the saved point, or null.
		Location updatedLocation = null;
		LocationData savedLocationPoint = getLocationData(mApplication);
		Location currentLocation  = Common.getLastKnownLocation(mApplication);

		// With neither a saved point nor a live fix, null is returned; with only a live fix, that
		// fix is returned unchanged.
		if (savedLocationPoint == null && currentLocation == null) {

		} else if(savedLocationPoint != null){
			// No live fix: the saved coordinates are wrapped in a Location with an empty provider
			// name.
			if (currentLocation == null){
				updatedLocation = new Location("");
				updatedLocation.setLatitude(savedLocationPoint.getmLatitude());
				updatedLocation.setLongitude(savedLocationPoint.getmLongitude());
				currentLocation = updatedLocation;
			} else {
				// distanceBetween writes the distance in metres into calc_distance[0]; the
				// mCurrent values hold the saved point and the mStore values hold the live fix.
				float calc_distance[] = new float[1];
				double mCurrentLatitude = savedLocationPoint.getmLatitude();
				double mCurrentLongitude = savedLocationPoint.getmLongitude();
				double mStoreLatitude = currentLocation.getLatitude();
				double mStoreLongitude = currentLocation.getLongitude();
				Location.distanceBetween(mCurrentLatitude, mCurrentLongitude, mStoreLatitude, mStoreLongitude, calc_distance);
				float distance = calc_distance[0];
					// At or beyond the limit the live fix is kept; below it the saved point wins,
					// so small moves keep reusing the same coordinates.
					if (distance >= Constants.LOCATION_MAX_DISTANCE) {

					} else {
						updatedLocation = new Location("");
						updatedLocation.setLatitude(savedLocationPoint.getmLatitude());
						updatedLocation.setLongitude(savedLocationPoint.getmLongitude());
						currentLocation = updatedLocation;
					}
				}
			}
		return currentLocation;
	}

	/**
	 * Only the first parsed store is kept, so the order of the response decides the choice. The
	 * method returns false for a null location or an empty list, or when saving throws, in which
	 * case stored data is reset.
	 */
	public static boolean hasCurrentStoreInfoStored(StoreList storeList, Location updatedLocation, Application application, String referenceId) {
		PreferredStoreManager prefManager = PreferredStoreManager.getInstance();
		ArrayList<PreferredStoreInfo> nearbyStoresInfo = parseNearestStoreDetails(storeList, application, referenceId);
		boolean success = false;
		if (nearbyStoresInfo != null && nearbyStoresInfo.size() >0 && updatedLocation != null){
			try {
				final PreferredStoreInfo storesInfo = nearbyStoresInfo.get(0);
				setDataInPreference(application, prefManager, updatedLocation, storesInfo);
				success = true;
			} catch (Exception e){
				if(Common.DEBUG)
					e.printStackTrace();
				success = false;
				clearDataInPreference(prefManager, application);
			}
		}
		return  success;
	}

	/**
	 * A null location always gives true. With no saved point the result is false. Otherwise it is
	 * true only when the move is at least the limit, so a fix 0 m from the saved point gives
	 * false.
	 */
	public static boolean canUpdateStore(Application application, Location currentLoc) {
		boolean canUpdate = true;
		if(currentLoc != null){
			LocationData locationData = getLocationData(application);
			if(locationData != null) {
				float calc_distance[] = new float[1];
				Location.distanceBetween(locationData.getmLatitude(), locationData.getmLongitude(), currentLoc.getLatitude(), currentLoc.getLongitude(), calc_distance);
				final float distance = calc_distance[0];
				canUpdate = distance >= Constants.LOCATION_MAX_DISTANCE;
			} else {
				canUpdate = false;
			}
		}
		return canUpdate;
	}

	/**
	 * Each store's name becomes referenceId + "," + its store type, and HTML in the address is
	 * reduced to plain text. The response order is kept.
	 */
	private static ArrayList<PreferredStoreInfo> parseNearestStoreDetails(StoreList storeList, Context context, String referenceId) {
		ArrayList<PreferredStoreInfo> mStoreInfoList = new ArrayList<PreferredStoreInfo>();
		for (Store store : storeList.getStoreInfoList()) {
			PreferredStoreInfo storesInfo = new PreferredStoreInfo(referenceId + "," + store.getStoreType(), store.getStoreNumber(),
						Html.fromHtml(store.getStoreAddress()).toString(), store.getStoreCity(), store.getStoreState(), store.getStoreZip(),
						store.getStorePhone(), store.getStoreDistance(), store.getStoreLatitude(), store.getStoreLongitude());
						mStoreInfoList.add(storesInfo);
			}
		return mStoreInfoList;
	}

	private static void storeLocationData(LocationData locationData, Application application) {
		CalberelSharedPreferenceManager.setLocation(application, locationData);
	}

	public static LocationData getLocationData(Application application) {
		return (LocationData) CalberelSharedPreferenceManager.getLocation(application);
	}

	public void setLocationChanged(boolean isLocationChanged, Application application) {
		CalberelSharedPreferenceManager.setLocationChanged(application, isLocationChanged);
	}

	public boolean hasLocationChanged(Application application) {
		return CalberelSharedPreferenceManager.hasLocationChanged(application);
	}

	/**
	 * Runs the whole lookup off the main thread. The network result comes back through the
	 * listener.
	 */
	private static class GeoLocationUpdateTask extends AsyncTask<Void, Void, Void> {

		private Application application;
		private String versionNumber;
		private String storeName;

		public GeoLocationUpdateTask(Application application, String versionNumber, String storeName) {
			this.application = application;
			this.versionNumber = versionNumber;
			this.storeName = storeName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Skips everything when a preferred store is already flagged or GPS is not allowed.
			if (!PreferredStoreManager.getInstance().hasPreferredStoreSet(application) && isGpsAllowed(application)) {
				Common.getLastKnownLocation(application);
					Location updatedLocation = getUpdatedLocation(application);
					// No request is sent while Constants.isPopupDisplayed is set.
					if (updatedLocation != null && !Constants.isPopupDisplayed) {
						StoreListRequest requestValue = null;
						String latitude = Double.toString(updatedLocation.getLatitude());
						String longitude = Double.toString(updatedLocation.getLongitude());
						// A SignatureException leaves requestValue null, so no request is sent.
						try {
							requestValue = new StoreListRequest(latitude, longitude,"", versionNumber);
						} catch (SignatureException e) {}
						if (requestValue != null) {
							StoreLocatorServiceManager.searchStore(application, requestValue, new StoreLocatorUIListener<StoreList>() {
								@Override
								public void onSuccess(StoreList storeList) {
									// The save result is not checked. The flag is set to false
									// after the save, which overrides the true that
									// setPreferredWagStoreDetails writes.
									hasCurrentStoreInfoStored(storeList, updatedLocation, application, storeName);
									PreferredStoreManager prefManager = PreferredStoreManager.getInstance();
									prefManager.updatePreferredStoreFlag(application,false);
								}

								// A failed search leaves every stored value as it was.
								@Override
								public void onFailure(int errorCode, String errorMessage) {
								}
							});
						}
					}
			}
			return null;
		}
	}
}
