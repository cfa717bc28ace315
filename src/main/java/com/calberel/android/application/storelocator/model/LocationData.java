/*
 * Serializable, immutable latitude and longitude pair; both values are fixed at construction and
 * only read back afterwards.
 */
package com.calberel.android.application.storelocator.model;

import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;

import java.io.Serializable;

public class LocationData implements Serializable {

	private static final long serialVersionUID = -294514950787626190L;
	private final double mLatitude;
	private final double mLongitude;

	public LocationData(double mLatitude, double mLongitude) {
		this.mLatitude = mLatitude;
		this.mLongitude = mLongitude;

		// Logging runs only when Common.DEBUG is true, so with the flag false the string building
		// is skipped too.
		if(Common.DEBUG)
			Log.i("LOCATION_DATA", "Latitude :" + mLatitude + ", Longitude :" + mLongitude);

	}

	public double getmLatitude() {
		return mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}
}
