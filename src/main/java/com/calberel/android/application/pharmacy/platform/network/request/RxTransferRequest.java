/*
 * Packs a person's name, date of birth, phone number, a prescription image held as a String, store
 * and pharmacy numbers and an SMS option value into one JSON request for the "picToFax" service.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class RxTransferRequest extends BaseRequest {

	/**
	 * Static, so Gson leaves it out of the JSON.
	 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("fname")
	private String firstName;
	@SerializedName("lname")
	private String lastName;
	@SerializedName("dob")
	private String dateOfBirth;
	@SerializedName("phno")
	private String phoneNumber;
	/**
	 * The image travels as a single String inside the JSON body, so its length directly sets the
	 * request size; this class neither encodes nor checks it.
	 */
	@SerializedName("rximg")
	private String rxImageString;
	@SerializedName("storeno")
	private String storeNumber;
	@SerializedName("pharmacyNo")
	private String pharmacyNumber;
	@SerializedName("smsOptSer")
	private String smsOptionsService; 
	
	/**
	 * Nine String arguments are taken by position; swapping two of them still compiles but sends
	 * the values under the wrong keys.
	 */
	public RxTransferRequest(String p_appVer, String p_fname, String p_lname,
			String p_dob, String p_ph_no, String p_image_str,
			String p_store_no, String p_pharmacy_no, String p_sms_opt_service) throws SignatureException {
		super("picToFax", p_appVer);
		this.firstName=p_fname;
		this.lastName=p_lname;
		this.dateOfBirth=p_dob;
		this.phoneNumber=p_ph_no;
		this.rxImageString=p_image_str;
		this.storeNumber=p_store_no;
		this.pharmacyNumber=p_pharmacy_no;
		this.smsOptionsService=p_sms_opt_service;
	}
    
	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getRxImageString() {
		return rxImageString;
	}

	public String getStoreNumber() {
		return storeNumber;
	}

	public String getPharmacyNumber() {
		return pharmacyNumber;
	}

	public String getSmsOptionsService() {
		return smsOptionsService;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

}
