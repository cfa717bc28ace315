package com.calberel.android.application.instoremode.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calberel.android.application.instoremode.constant.GeofenceUtils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.List;

/**
 * Registers store geofences with Play services' location API. Transitions come back as a
 * broadcast to this app in the location-services category.
 */
public class GeofenceRequester {

	private final Context mContext;

	public GeofenceRequester(Context context) {
		mContext = context;
	}

	public void addGeofences(List<Geofence> geofences) throws UnsupportedOperationException {
		GeofencingRequest request = new GeofencingRequest.Builder()
				.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
				.addGeofences(geofences)
				.build();
		LocationServices.getGeofencingClient(mContext).addGeofences(request, getTransitionPendingIntent());
	}

	/**
	 * Play services fills in the transition, so the intent is mutable; naming the package keeps it
	 * inside this app.
	 */
	private PendingIntent getTransitionPendingIntent() {
		Intent intent = new Intent().addCategory(GeofenceUtils.CATEGORY_LOCATION_SERVICES)
				.setPackage(mContext.getPackageName());
		return PendingIntent.getBroadcast(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}
}
