/*
 * Holds one store's detail record as Gson builds it from a JSON object. Each private field is
 * bound by its @SerializedName key rather than by its Java name, and is exposed through a plain
 * getter. Almost every value stays as the raw string from the payload, including coordinates,
 * phone parts and the start and end timestamps, and nothing here parses or validates them. The one
 * derived value is isDHLShippingSpot, which turns the dhlCd string into a boolean. The class is
 * Serializable, so a parsed record can be passed whole through Java serialization.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson fills instances by reflection through the implicit no-argument constructor, so every field
 * whose key is absent from the JSON keeps its Java default: null for the String fields and false
 * for the two boolean flags.
 */
public class StoreDetailStoreInfo implements Serializable {

	/**
	 * Pinned to 1L so Java serialization does not derive an id from the class shape; adding or
	 * removing fields then leaves older serialized copies readable, with new fields left at their
	 * defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The start1/end1 through start3/end3 Dttm fields, together with freqStartDttm and
	 * freqEndDttm, are kept exactly as the server sends them; any comparison or formatting must
	 * parse them first.
	 */
	@SerializedName("end3Dttm")
	private String end3Dttm;

	@SerializedName("freqCd")
	private String freqCode;

	@SerializedName("healthClinicInd")
	private String healthClinicInd;

	@SerializedName("dvdInd")
	private String dvdInd;

	/**
	 * The Java name is spelled differently from the JSON key compoundingInd; only the annotation
	 * value decides which key fills the field, so renaming the field or its getter does not change
	 * parsing.
	 */
	@SerializedName("compoundingInd")
	private String compundingInd;

	/**
	 * Latitude and longitude arrive as strings and stay strings; a caller converting them, for
	 * example with Double.parseDouble, has to handle null when the key is missing and
	 * NumberFormatException on a malformed value.
	 */
	@SerializedName("latitude")
	private String latitude;

	@SerializedName("longitude")
	private String longitude;

	@SerializedName("twentyFourHr")
	private String twentyFourHour;

	@SerializedName("managerTitle")
	private String managerTitle;

	@SerializedName("districtNum")
	private String districtNumber;

	@SerializedName("inkjeti")
	private String inkjeti;

	@SerializedName("adminCd")
	private String adminCode;

	@SerializedName("freqStartDttm")
	private String freqStartDttm;

	/**
	 * Holds the raw dhlCd text; isDHLShippingSpot gives the boolean view of it and
	 * getDhlShippingSpot returns it unchanged.
	 */
	@SerializedName("dhlCd")
	private String dhlShippingSpot;

	@SerializedName("dpii")
	private String dpii;

	/**
	 * Primitive boolean, so a missing or JSON-null hasConvenienceService key reads as false and
	 * cannot be told apart from an explicit false.
	 */
	@SerializedName("hasConvenienceService")
	private boolean hasConvenienceService;

	@SerializedName("liqDeptCd")
	private String liqDepartmentCode;

	@SerializedName("unitedPostalService")
	private String unitedPostalService;

	@SerializedName("isLiquorDate")
	private String isLiquorDate;

	@SerializedName("ssDeptCd")
	private String ssDeptCode;

	@SerializedName("storeAreaCd")
	private String storeAreaCode;

	@SerializedName("nonWagStoreCd")
	private String nonWagStoreCode;

	@SerializedName("formattedIntersection")
	private String formattedIntersection;

	@SerializedName("filmProcessorInd")
	private String filmProcessorInd;

	@SerializedName("dt")
	private String dt;

	/**
	 * Same default rule as hasConvenienceService: a missing or null key leaves this false.
	 */
	@SerializedName("hasHealthService")
	private boolean hasHealthService;

	@SerializedName("timeOffsetCode")
	private String timeOffsetCode;

	@SerializedName("managerFName")
	private String managerFirstName;

	@SerializedName("rxDeptCd")
	private String rxDeptCode;

	@SerializedName("fluInd")
	private String fluInd;

	/**
	 * Read by both getRxHour and getRx24Hour, which return this same value.
	 */
	@SerializedName("rx24hr")
	private String rx24Hour;

	@SerializedName("managerMiddleInit")
	private String managerMiddleInitial;

	/**
	 * The timezone, stdTimeOffset, dayltTimeOffset and timeOffsetCode values are separate raw
	 * strings; nothing here combines them into a zone or computes a local time.
	 */
	@SerializedName("timezone")
	private String timeZone;

	@SerializedName("isDevInd")
	private String isDevInd;

	@SerializedName("beverageFixtureCd")
	private String beverageFixtureCode;

	@SerializedName("rxManagerFName")
	private String rxManagerFirstName;

	@SerializedName("stdTimeOffset")
	private String stdTimeOffset;

	@SerializedName("dayltTimeOffset")
	private String daylightTimeOffset;

	@SerializedName("immCd")
	private String immCode;

	@SerializedName("phrmFaxAreaCd")
	private String phrmFaxAreaCode;

	@SerializedName("phrmFaxNum")
	private String pharmacyFaxNumber;

	@SerializedName("rxManagerMiddleInit")
	private String rxManagerMiddleInitial;

	@SerializedName("street")
	private String street;

	@SerializedName("freqEndDttm")
	private String freqEndDttm;

	@SerializedName("intersection")
	private String intersection;

	@SerializedName("emergencyCd")
	private String emergencyCode;

	@SerializedName("phrmPhoneNum")
	private String pharmacyPhoneNumber;

	@SerializedName("storeType")
	private String storeType;

	@SerializedName("storePhotoStatusCd")
	private String storePhotoStatusCode;

	@SerializedName("storePhoneNum")
	private String storePhoneNumber;

	@SerializedName("emergencyMsg")
	private String emergencyMessage;

	/**
	 * Pharmacy phone and fax numbers come split into area code and number keys (phrmAreaCd with
	 * phrmPhoneNum, phrmFaxAreaCd with phrmFaxNum); joining them for display is left to callers.
	 */
	@SerializedName("phrmAreaCd")
	private String pharmacyAreaCode;

	@SerializedName("start2Dttm")
	private String start2Dttm;

	/**
	 * The field and its getter keep the spelling streetAddres2, while the JSON key is streetAddr2.
	 */
	@SerializedName("streetAddr2")
	private String streetAddres2;

	@SerializedName("state")
	private String state;

	/**
	 * Bound to the key storeNum and exposed as getStoreNum, not getStoreNumber.
	 */
	@SerializedName("storeNum")
	private String storeNumber;

	@SerializedName("dppi")
	private String dppi;

	@SerializedName("zip")
	private String zipCode;

	@SerializedName("start1Dttm")
	private String start1Dttm;

	@SerializedName("managerLName")
	private String managerLName;

	@SerializedName("rxManagerTitle")
	private String rxManagerTitle;

	@SerializedName("city")
	private String city;

	@SerializedName("start3Dttm")
	private String start3Dttm;

	@SerializedName("rxManagerLName")
	private String rxManagerLastName;

	@SerializedName("end1Dttm")
	private String end1Dttm;

	@SerializedName("end2Dttm")
	private String end2Dttm;

	public String getHealthClinicInd() {
		return healthClinicInd;
	}
	public String getStreet() {
		return street;
	}
	public String getStart3Dttm() {
		return start3Dttm;
	}
	public String getFreqCode() {
		return freqCode;
	}
	public String getCity() {
		return city;
	}

	/**
	 * Returns rx24Hour, the same value as getRx24Hour.
	 */
	public String getRxHour() {
		return rx24Hour;
	}

	public String getDvdInd() {
		return dvdInd;
	}

	public String getPharmacyAreaCode() {
		return pharmacyAreaCode;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getCompundingInd() {
		return compundingInd;
	}

	public String getRxManagerLastName() {
		return rxManagerLastName;
	}


	/**
	 * Returns true only when dhlCd is non-empty and equals Y in any letter case. TextUtils.isEmpty
	 * covers both null and the empty string, so equalsIgnoreCase is never called on null. Traced:
	 * "y" gives true, "N" gives false, null gives false, and " Y" gives false because nothing is
	 * trimmed.
	 */
	public boolean isDHLShippingSpot() {
		return !TextUtils.isEmpty(dhlShippingSpot)?dhlShippingSpot.equalsIgnoreCase("Y"):false;
	}
	public String getDhlShippingSpot() {
		return dhlShippingSpot;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getEnd2Dttm() {
		return end2Dttm;
	}

	public String getUnitedPostalService() {
		return unitedPostalService;
	}

	public String getIsLiquorDate() {
		return isLiquorDate;
	}
	public String getTwentyFourHour() {
		return twentyFourHour;
	}

	public String getManagerTitle() {
		return managerTitle;
	}

	public String getPharmacyPhoneNumber() {
		return pharmacyPhoneNumber;
	}

	public String getTimeOffsetCode() {
		return timeOffsetCode;
	}

	public String getStdTimeOffset() {
		return stdTimeOffset;
	}

	public String getBeverageFixtureCode() {
		return beverageFixtureCode;
	}

	public String getSsDeptCode() {
		return ssDeptCode;
	}

	public String getPharmacyFaxNumber() {
		return pharmacyFaxNumber;
	}

	public String getStorePhotoStatusCode() {
		return storePhotoStatusCode;
	}

	public String getDistrictNumber() {
		return districtNumber;
	}

	public String getStreetAddres2() {
		return streetAddres2;
	}

	public String getStoreType() {
		return storeType;
	}

	public String getStorePhoneNumber() {
		return storePhoneNumber;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getImmCode() {
		return immCode;
	}

	public String getEnd1Dttm() {
		return end1Dttm;
	}

	public String getEnd3Dttm() {
		return end3Dttm;
	}

	public String getDt() {
		return dt;
	}

	public String getStoreAreaCode() {
		return storeAreaCode;
	}

	public String getIsDevInd() {
		return isDevInd;
	}

	public String getEmergencyMessage() {
		return emergencyMessage;
	}

	public String getState() {
		return state;
	}

	public String getStart2Dttm() {
		return start2Dttm;
	}

	public String getStoreNum() {
		return storeNumber;
	}

	public String getDpii() {
		return dpii;
	}

	public String getRxManagerMiddleInitial() {
		return rxManagerMiddleInitial;
	}
	public String getFluInd() {
		return fluInd;
	}

	public String getInkjeti() {
		return inkjeti;
	}

	/**
	 * Returns the parsed flag, which is false whenever hasHealthService was missing from the JSON.
	 */
	public boolean isHasHealthService() {
		return hasHealthService;
	}
	public boolean isHasConvenienceService() {
		return hasConvenienceService;
	}

	public String getManagerFirstName() {
		return managerFirstName;
	}

	public String getRxManagerTitle() {
		return rxManagerTitle;
	}
	public String getIntersection() {
		return intersection;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getEmergencyCode() {
		return emergencyCode;
	}

	public String getStart1Dttm() {
		return start1Dttm;
	}

	public String getAdminCode() {
		return adminCode;
	}

	public String getDppi() {
		return dppi;
	}

	public String getManagerMiddleInitial() {
		return managerMiddleInitial;
	}

	public String getLiqDepartmentCode() {
		return liqDepartmentCode;
	}

	public String getFormattedIntersection() {
		return formattedIntersection;
	}

	public String getRxDeptCode() {
		return rxDeptCode;
	}
	public String getDaylightTimeOffset() {
		return daylightTimeOffset;
	}

	public String getFreqEndDttm() {
		return freqEndDttm;
	}

	public String getFilmProcessorInd() {
		return filmProcessorInd;
	}

	public String getNonWagStoreCode() {
		return nonWagStoreCode;
	}

	public String getManagerLName() {
		return managerLName;
	}
	public String getRx24Hour() {
		return rx24Hour;
	}

	public String getPhrmFaxAreaCode() {
		return phrmFaxAreaCode;
	}

	public String getRxManagerFirstName() {
		return rxManagerFirstName;
	}

	public String getFreqStartDttm() {
		return freqStartDttm;
	}
}
