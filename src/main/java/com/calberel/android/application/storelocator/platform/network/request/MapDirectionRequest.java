/*
 * Carries the values for a directions lookup: origin, destination and travel mode come from the
 * caller while units and sensor are fixed, and toParam flattens them into a string map keyed by
 * the same names as the SerializedName annotations.
 */
package com.calberel.android.application.storelocator.platform.network.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class MapDirectionRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("origin")
	private String origin;
	
	@SerializedName("destination")
	private String destination;
	
	@SerializedName("mode")
	private String mode;
	
	@SerializedName("units")
	private String units;
	
	@SerializedName("sensor")
	private String sensor;

	public MapDirectionRequest(String origin, String destination, String mode) {
		this.origin = origin;
		this.destination = destination;
		this.mode = mode;
		// Units and sensor have no setters, so every request asks for metric units with sensor set
		// to the string false.
		this.units = "metric";
		this.sensor = "false";
	}

	public String getSource() {
		return origin;
	}

	public String getDestination() {
		return destination;
	}

	public String getMode() {
		return mode;
	}

	public String getUnits() {
		return units;
	}

	public String getSensor() {
		return sensor;
	}

	/**
	 * Returns a new map on each call with exactly five keys; a null origin, destination or mode is
	 * stored as a null value rather than left out, since HashMap accepts nulls.
	 */
	public HashMap<String, String> toParam() {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("origin", getSource());
		hashMap.put("destination", getDestination());
		hashMap.put("mode", getMode());
		hashMap.put("units", getUnits());
		hashMap.put("sensor", getSensor());
		
		return hashMap;
	}
}
