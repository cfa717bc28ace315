/*
 * Immutable serializable holder for one store's hour strings, service and highlight text, a
 * pharmacist link, and a flag per hour value saying whether it is available. The constructor only
 * assigns fields and, in debug builds, logs the pharmacy hours.
 */
package com.veltatia.mobile.walgreen.storelocator;

import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;

import java.io.Serializable;

public class WagStoreHoursNServices implements Serializable {

    /**
     * Shares its value with the store info class; serialization checks each class only against its
     * own ID.
     */
    private static final long serialVersionUID = 6111124632481201549L;
    public final String mPharmacyHrs;
    public final String mClinicHrs;
    public final String mStoreHrs,mStoreService,mStoreHeightLights;
    public final String mPharamcistURL;
    /**
     * Passed in apart from the strings; nothing here derives them from those values.
     */
    public final boolean mIsPharmacyHrsAvailable, mIsClinicHrsAvailable, mIsStoreHrsAvailable;

    public WagStoreHoursNServices(String pharmacyHrs,String clinicHrs,String storeHrs,String storeService,String storeHeightLights,String PharamcistURL,boolean IsPharmacyHrsAvailable, boolean IsClinicHrsAvailable, boolean IsStoreHrsAvailable) {
        mPharmacyHrs = pharmacyHrs;
        mClinicHrs = clinicHrs;
        mStoreHrs = storeHrs;
        mStoreService = storeService;
        mStoreHeightLights = storeHeightLights;
        mPharamcistURL = PharamcistURL;
        mIsPharmacyHrsAvailable = IsPharmacyHrsAvailable;
        mIsClinicHrsAvailable = IsClinicHrsAvailable;
        mIsStoreHrsAvailable = IsStoreHrsAvailable;
        if(Common.DEBUG)
            Log.i("WagStoreHoursNServices", "PharmacyHrs :" + mPharmacyHrs);
    }
    
}
