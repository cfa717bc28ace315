/*
 * Immutable, Serializable holder for a store's hours strings, service and highlight text, a
 * pharmacist link and three availability flags, all fixed once by the constructor. The flags are
 * passed separately from the hours strings, so nothing here keeps a flag consistent with its
 * matching string; callers supply both.
 */
package com.calberel.android.application.storelocator.model;

import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;

import java.io.Serializable;

public class WagStoreHoursNServices implements Serializable {


	private static final long serialVersionUID = 6111124632481201549L;
	
	private final String mPharmacyHrs;

	private final String mClinicHrs;

	private final String mStoreHrs;

	private final String mStoreService;

	private final String mStoreHeightLights;

	private final String mPharamcistURL;

	private final boolean mIsPharmacyHrsAvailable;

	private final boolean mIsClinicHrsAvailable;

	private final boolean mIsStoreHrsAvailable;

	public WagStoreHoursNServices(String pharmacyHrs, String clinicHrs,
			String storeHrs, String storeService, String storeHeightLights, String pharamcistURL,
			boolean isPharmacyHrsAvailable, boolean isClinicHrsAvailable,
			boolean isStoreHrsAvailable) {
		super();
		this.mPharmacyHrs = pharmacyHrs;
		this.mClinicHrs = clinicHrs;
		this.mStoreHrs = storeHrs;
		this.mStoreService = storeService;
		this.mStoreHeightLights = storeHeightLights;
		this.mPharamcistURL = pharamcistURL;
		this.mIsPharmacyHrsAvailable = isPharmacyHrsAvailable;
		this.mIsClinicHrsAvailable = isClinicHrsAvailable;
		this.mIsStoreHrsAvailable = isStoreHrsAvailable;
		
		// Only the pharmacy hours are logged, and only when Common.DEBUG is true; the other eight
		// values never reach the log.
		if(Common.DEBUG)
			Log.i("WagStoreHoursNServices", "PharmacyHrs :" + mPharmacyHrs );
		
	}

}
