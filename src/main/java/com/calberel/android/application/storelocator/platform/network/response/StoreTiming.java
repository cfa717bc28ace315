/*
 * Holds one set of weekly hours as Gson reads it: an open and a close string for each day, a
 * 24-hour flag for each day, and the avail, storeNum and wkdaySameInd strings. StoreInfo uses this
 * same type for its store, pharmacy and clinic hours, so each schedule is its own object. Times
 * stay as raw strings and are not parsed here.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreTiming implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The field and its getter keep the spelling avaiable, while the JSON key is avail.
	 */
	@SerializedName("avail")
	private String avaiable;

	@SerializedName("storeNum")
	private String storeNumber;

	/**
	 * Stored as the raw wkdaySameInd string. This class does not use it to copy one day's hours
	 * onto the others, so each day's getters return only what that day's keys held.
	 */
	@SerializedName("wkdaySameInd")
	private String weekDaySameInd;

	/**
	 * Open and close values are unparsed strings and are null for a day whose key is absent. A
	 * reader should also check that day's 24-hour flag, because this class does not tie the flag
	 * to the strings.
	 */
	@SerializedName("monOpen")
	private String mondayOpenTiming;

	@SerializedName("monClose")
	private String mondayCloseTiming;

	@SerializedName("tueOpen")
	private String tuesdayOpenTiming;

	@SerializedName("tueClose")
	private String tuesdayCloseTiming;

	@SerializedName("wedOpen")
	private String wednesdayOpenTiming;

	@SerializedName("wedClose")
	private String wednesdayCloseTiming;

	@SerializedName("thuOpen")
	private String thursdayOpenTiming;

	@SerializedName("thuClose")
	private String thursdayCloseTiming;

	@SerializedName("friOpen")
	private String fridayOpenTiming;

	@SerializedName("friClose")
	private String fridayCloseTiming;

	@SerializedName("satOpen")
	private String saturdayOpenTiming;

	@SerializedName("satClose")
	private String saturdayCloseTiming;

	@SerializedName("sunOpen")
	private String sundayOpenTiming;

	@SerializedName("sunClose")
	private String sundayCloseTiming;

	/**
	 * Primitive booleans: a missing or null day flag reads as false, so false does not prove the
	 * server said the day is not open 24 hours.
	 */
	@SerializedName("mon24Hrs")
	private boolean isMonday24Hours;

	@SerializedName("tue24Hrs")
	private boolean isTuesday24Hours;

	@SerializedName("wed24Hrs")
	private boolean isWednesday24Hours;

	@SerializedName("thu24Hrs")
	private boolean isThursday24Hours;

	@SerializedName("fri24Hrs")
	private boolean isFriday24Hours;

	@SerializedName("sat24Hrs")
	private boolean isSaturday24Hours;

	@SerializedName("sun24Hrs")
	private boolean isSunday24Hours;

	public String getWeekDaySameInd() {
		return weekDaySameInd;
	}

	public String getMondayOpenTiming() {
		return mondayOpenTiming;
	}

	public String getMondayCloseTiming() {
		return mondayCloseTiming;
	}

	public String getTuesdayOpenTiming() {
		return tuesdayOpenTiming;
	}

	public String getTuesdayCloseTiming() {
		return tuesdayCloseTiming;
	}

	public String getWednesdayOpenTiming() {
		return wednesdayOpenTiming;
	}

	public String getWednesdayCloseTiming() {
		return wednesdayCloseTiming;
	}

	public String getThursdayOpenTiming() {
		return thursdayOpenTiming;
	}

	public String getThursdayCloseTiming() {
		return thursdayCloseTiming;
	}

	public String getFridayOpenTiming() {
		return fridayOpenTiming;
	}

	public String getFridayCloseTiming() {
		return fridayCloseTiming;
	}

	public String getSaturdayOpenTiming() {
		return saturdayOpenTiming;
	}

	public String getSaturdayCloseTiming() {
		return saturdayCloseTiming;
	}

	public String getSundayOpenTiming() {
		return sundayOpenTiming;
	}

	public String getSundayCloseTiming() {
		return sundayCloseTiming;
	}

	public boolean isMonday24Hours() {
		return isMonday24Hours;
	}

	public boolean isTuesday24Hours() {
		return isTuesday24Hours;
	}

	public boolean isWednesday24Hours() {
		return isWednesday24Hours;
	}

	public boolean isThursday24Hours() {
		return isThursday24Hours;
	}

	public boolean isFriday24Hours() {
		return isFriday24Hours;
	}

	public boolean isSaturday24Hours() {
		return isSaturday24Hours;
	}

	public boolean isSunday24Hours() {
		return isSunday24Hours;
	}

	public String getAvaiable() {
		return avaiable;
	}

	public String getStoreNumber() {
		return storeNumber;
	}
}
