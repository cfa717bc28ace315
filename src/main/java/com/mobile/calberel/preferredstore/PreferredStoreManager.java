/*
 * Keeps the user's preferred store in shared preferences through a single lazily created instance.
 * It converts the app's PreferredStoreInfo and PreferredStoreHours models to and from the stored
 * WagStoreInfo and WagStoreHoursNServices objects. City, state and zip are packed into one
 * comma-joined string on write, and the state is read back from it on read. Saving store details
 * also sets the preferred flag and resets the stored time, while the zip code lives only in a
 * static field in memory.
 */
package com.mobile.calberel.preferredstore;

import android.app.Application;

import com.mobile.calberel.preferredstore.model.PreferredStoreHours;
import com.mobile.calberel.preferredstore.model.PreferredStoreInfo;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.storelocator.WagStoreHoursNServices;
import com.veltatia.mobile.walgreen.storelocator.WagStoreInfo;
import com.calberel.android.application.storelocator.platform.network.response.Services;

import java.util.ArrayList;

public class PreferredStoreManager {
	
	private static PreferredStoreManager wagPrefStoreManager;
	private static final String STORE_SERVICES = "store_services";

	/**
	 * Static, so every caller shares one value. It is not written to preferences and is lost with
	 * the process.
	 */
	private static String zipCode;

	private PreferredStoreManager() {
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized PreferredStoreManager getInstance() {
		if (wagPrefStoreManager == null) {
			wagPrefStoreManager = new PreferredStoreManager();
		}
		return wagPrefStoreManager;
	}

	/**
	 * The only effect is a Common.updateOmniture call with the screen id, and only when a stored
	 * store exists whose number differs from storeNumber.
	 */
	public void setPreferredStore(boolean isPreferredStore, Application application, String storeNumber, int screenId) {
		PreferredStoreInfo storeInfo = getPreferredWagStoreDetails(application);
		if(storeInfo != null && !storeNumber.equals(storeInfo.getStoreNumber())) {
			Common.updateOmniture(screenId, null, null, null, null, application);
		}
	}
	
	public void setStoreServices(Application application, ArrayList<Services> mServices) {
		CalberelSharedPreferenceManager.setObjectValue(application,STORE_SERVICES,mServices);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Services> getStoreServices(Application application) {
		return (ArrayList<Services>) CalberelSharedPreferenceManager.getObjectValue(application,STORE_SERVICES);
	}
	
	public boolean hasPreferredStoreSet(Application application) {
		return CalberelSharedPreferenceManager.getisPreferredStore(application);
	}
	
	/**
	 * Returns null when nothing is stored. The state comes from field 1 of the merged city string,
	 * so "Springfield,IL,62701" gives "IL", and the zip comes from the separate postal code field.
	 */
	public PreferredStoreInfo getPreferredWagStoreDetails(Application application) {
		WagStoreInfo wagStoreInfo = (WagStoreInfo) CalberelSharedPreferenceManager.getPreferredStoreDetails(application);
		PreferredStoreInfo storeInfo = null;
		if(wagStoreInfo != null) {
			storeInfo = new PreferredStoreInfo(wagStoreInfo.mStoreName, wagStoreInfo.mStoreNumber, wagStoreInfo.mStoreStreet, wagStoreInfo
					.mStoreCity, unMerge(wagStoreInfo.mStoreCityZip)[1], wagStoreInfo
					.mStorePostalCode, wagStoreInfo.mStorePhone, wagStoreInfo.mStoreDistance, wagStoreInfo.mStoreLatitude, wagStoreInfo.mStoreLongitude);
		}
		return storeInfo;
	}
	
	public void updatePreferredStoreFlag(Application application, boolean isPreferredStore) {
		CalberelSharedPreferenceManager.setisPreferredStore(application, isPreferredStore);
	}
	

	/**
	 * A null argument writes nothing. Otherwise the details are stored, the preferred flag is set
	 * to true and the time is reset to 0; passing null for the hours stores nothing there.
	 */
	public void setPreferredWagStoreDetails(PreferredStoreInfo storeinfo, Application application) {
		if(storeinfo != null) {
			WagStoreInfo wagStoreInfo = new WagStoreInfo(storeinfo.getStoreName(),
					storeinfo.getStoreStreet(), merge(storeinfo.getStoreCity(),
							storeinfo.getStoreState(), storeinfo.getStorePostalCode()),
							storeinfo.getStorePhone(), storeinfo.getStoreNumber(), 
							storeinfo.getStoreDistance(),
							storeinfo.getStoreLatitude(),
							storeinfo.getStoreLongitude(), storeinfo.getStorePostalCode(),
							storeinfo.getStoreCity());
			CalberelSharedPreferenceManager.setPreferredStoreDetails(application, wagStoreInfo);
			CalberelSharedPreferenceManager.setisPreferredStore(application,true);
			setPreferredWagStoreHoursServices(null, application);
			setTime(0,application);
		}
	}
	
	/**
	 * Joins the parts with plain concatenation, so a null part becomes the text "null", for
	 * example "Austin,null,78701".
	 */
	private String merge(final String str1, final String str2, final String str3) {
		return str1 + "," + str2 + "," + str3;
	}
	
	/**
	 * String.split uses a regex and drops trailing empty strings, so "a,b," yields two elements.
	 */
	private String[] unMerge(final String mergedString) {
		return mergedString.split(",");
	}
	
	/**
	 * Returns null when no hours object is stored.
	 */
	public PreferredStoreHours getPreferredWagStoreHoursServices(Application application) {
		WagStoreHoursNServices waHoursNServices = (WagStoreHoursNServices) CalberelSharedPreferenceManager.getStoreHoursServices(application);
		PreferredStoreHours storeHoursServices = null;
		if(waHoursNServices != null) {
			storeHoursServices = new PreferredStoreHours(waHoursNServices.mPharmacyHrs,
					waHoursNServices.mClinicHrs, waHoursNServices.mStoreHrs, waHoursNServices.mStoreService,
					waHoursNServices.mStoreHeightLights, waHoursNServices.mPharamcistURL, waHoursNServices.mIsPharmacyHrsAvailable,
					waHoursNServices.mIsClinicHrsAvailable, waHoursNServices.mIsStoreHrsAvailable);
		}
		return storeHoursServices;
	}
	
	/**
	 * Null writes nothing and leaves any stored hours in place.
	 */
	public void setPreferredWagStoreHoursServices(PreferredStoreHours storeHoursServices, Application application) {
		if(storeHoursServices != null) {
			WagStoreHoursNServices waHoursNServices = new WagStoreHoursNServices(storeHoursServices
					.getPharmacyHours(), storeHoursServices.getClinicHours(), storeHoursServices.getStoreHours(),
					storeHoursServices.getStoreService(), storeHoursServices.getStoreHighlights(), 
					storeHoursServices.getPharmacistUrl(), storeHoursServices.isPharmacyHoursAvailable(),
					storeHoursServices.isClinicHoursAvailable(), storeHoursServices.isStoreHoursAvailable());
			CalberelSharedPreferenceManager.setStoreHoursServices(application, waHoursNServices);
		}
	}
	
	public long getTime(Application application) {
		return CalberelSharedPreferenceManager.getTime(application); 
	}
	
	public void setTime(long time, Application application) {
		CalberelSharedPreferenceManager.setTime(application, time);
	}

	/**
	 * Stores the raw response text exactly as given, with no parsing.
	 */
	public void setPreferredStoreListResponse(Application application, String preferredStoreListResponse) {
		CalberelSharedPreferenceManager.setPreferredStoreStoreListResponse(application, preferredStoreListResponse);
	}

	public String getPreferredStoreListResponse(Application application) {
		return CalberelSharedPreferenceManager.getPreferredStoreStoreListResponse(application);
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		PreferredStoreManager.zipCode = zipCode;
	}
}
