package com.calberel.android.application.instoremode.utils;

import android.content.Context;

import com.google.android.gms.location.LocationServices;

import java.util.List;

/**
 * Removes store geofences from Play services' location API by their ids (store numbers).
 */
public class GeofenceRemover {

	private final Context mContext;

	public GeofenceRemover(Context context) {
		mContext = context;
	}

	public void removeGeofencesById(List<String> geofenceIds) {
		LocationServices.getGeofencingClient(mContext).removeGeofences(geofenceIds);
	}
}
