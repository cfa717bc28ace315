package com.calberel.android.application.instoremode.utils;

import com.google.android.gms.location.Geofence;

/**
 * One store's circular geofence: its id (the store number), centre, radius in metres, expiry and
 * the transitions to report.
 */
public class SimpleGeofence {

	private final String mId;
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final long mExpirationDuration;
	private final int mTransitionType;

	public SimpleGeofence(String geofenceId, double latitude, double longitude, float radius,
			long expiration, int transition) {
		this.mId = geofenceId;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mRadius = radius;
		this.mExpirationDuration = expiration;
		this.mTransitionType = transition;
	}

	/**
	 * Builds the Play services geofence for this store.
	 */
	public Geofence toGeofence() {
		return new Geofence.Builder()
				.setRequestId(mId)
				.setTransitionTypes(mTransitionType)
				.setCircularRegion(mLatitude, mLongitude, mRadius)
				.setExpirationDuration(mExpirationDuration)
				.build();
	}
}
