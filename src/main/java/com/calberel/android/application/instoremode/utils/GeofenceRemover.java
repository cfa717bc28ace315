package com.calberel.android.application.instoremode.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationServices;

import java.util.List;

/**
 * Removes store geofences from Play services' location API by their ids (store numbers). Without
 * Play services no geofence was ever registered, so there is nothing to remove.
 */
public class GeofenceRemover {

	private final Context mContext;

	public GeofenceRemover(Context context) {
		mContext = context;
	}

	public void removeGeofencesById(List<String> geofenceIds) {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) != ConnectionResult.SUCCESS) {
			return;
		}
		LocationServices.getGeofencingClient(mContext).removeGeofences(geofenceIds);
	}
}
