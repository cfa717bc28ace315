/*
 * Resolves a location for a background step: when none was passed in, onPreExecute fills it from
 * the last known device location, logging it in debug builds. doInBackground then turns the
 * coordinates into strings and checks internet availability, returning early when offline.
 */
package com.mobile.calberel.geolocationperformancetuning;

import android.app.Application;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;

public class SavingCurrentStore extends AsyncTask<Void, Void, Void> {

	private Location mLocation;
	private final Application mApplication;

	public SavingCurrentStore(Location mLocation, Application mApplication, String geoLevelPosition) {
		this.mLocation = mLocation;
		this.mApplication = mApplication;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// This runs on the calling thread before doInBackground, so the background step sees the
		// fallback location instead of null.
		if (mLocation == null) {
			mLocation =Common.getLastKnownLocation( mApplication);
			if(Common.DEBUG)
				if (mLocation != null)
					if (Common.DEBUG) {
						Log.i("CurrentLocation", "Location EQUALS NULL CONDITION \"SavingCurrentStore\""
								+ mLocation.getLatitude() + "," + mLocation.getLongitude());
					}

		} else {
			if(Common.DEBUG)
			Log.i("CurrentLocation", "Location NOT NULL CONDITION  \"SavingCurrentStore\"");
		}

	}

	@Override
	protected Void doInBackground(Void... args) {
		// If neither the constructor nor the fallback gave a location, the task does nothing.
		if (mLocation != null) {
			String prevlatitude = null;
			String prevlongitude = null;
			prevlatitude = Double.toString(mLocation.getLatitude());
			prevlongitude = Double.toString(mLocation.getLongitude());

			try {
				if (Common.isInternetAvailable(mApplication) && "" != null) {

				} else {
					return null;
				}
			} catch (Exception e) {
				if (Common.DEBUG)

					e.printStackTrace();
			}

		}
		return null;
	}

}
