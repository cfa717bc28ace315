/*
 * Holds a store's pharmacy, clinic and store hours, its service and highlight text, a pharmacist
 * URL, and three availability flags. All are set once by the constructor and only read through
 * getters.
 */
package com.mobile.calberel.preferredstore.model;

import java.io.Serializable;

public class PreferredStoreHours implements Serializable{
	

	
	/**
	 * Changing this value stops previously serialized instances from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = 6111124632481201549L;
	
	private String pharmacyHours;
	private String clinicHours;
	private String storeHours;
	
	private String storeService;
	private String storeHighlights;
	
	private String pharmacistUrl;
	/**
	 * The flags are stored separately from the hours strings; nothing checks that a flagged string
	 * is non-null.
	 */
	private boolean isPharmacyHoursAvailable;
	private boolean isClinicHoursAvailable;
	private boolean isStoreHoursAvailable;
	
	
	
	/**
	 * Values are taken by position; storeHightLights fills storeHighlights and pharamcistUrl fills
	 * pharmacistUrl.
	 */
	public PreferredStoreHours(String pharmacyHours, String clinicHours,
			String storeHours, String storeService, String storeHightLights,
			String pharamcistUrl, boolean isPharmacyHoursAvailable,
			boolean isClinicHoursAvailable, boolean isStoreHoursAvailable) {
		super();
		this.pharmacyHours = pharmacyHours;
		this.clinicHours = clinicHours;
		this.storeHours = storeHours;
		this.storeService = storeService;
		this.storeHighlights = storeHightLights;
		// No this. is needed because the parameter name differs from the field's.
		pharmacistUrl = pharamcistUrl;
		this.isPharmacyHoursAvailable = isPharmacyHoursAvailable;
		this.isClinicHoursAvailable = isClinicHoursAvailable;
		this.isStoreHoursAvailable = isStoreHoursAvailable;
	}



	public String getPharmacyHours() {
		return pharmacyHours;
	}



	public String getClinicHours() {
		return clinicHours;
	}



	public String getStoreHours() {
		return storeHours;
	}



	public String getStoreService() {
		return storeService;
	}



	public String getStoreHighlights() {
		return storeHighlights;
	}



	public String getPharmacistUrl() {
		return pharmacistUrl;
	}



	public boolean isPharmacyHoursAvailable() {
		return isPharmacyHoursAvailable;
	}



	public boolean isClinicHoursAvailable() {
		return isClinicHoursAvailable;
	}



	public boolean isStoreHoursAvailable() {
		return isStoreHoursAvailable;
	}

	
}
