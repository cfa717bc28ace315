/*
 * One step within a leg: its distance, duration, start and end points, polyline, travel mode and
 * instruction text, all mapped by Gson from the directions JSON and returned unchanged.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MapDirectionSteps implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("distance")
	private DistanceAndDuration distance;
	
	@SerializedName("duration")
	private DistanceAndDuration duration;
	
	@SerializedName("end_location")
	private LocationPoint endLocation;
	
	/**
	 * Filled from the html_instructions key and returned by getHtml_instructions as received, so
	 * any markup stays in the string until a caller strips or renders it.
	 */
	@SerializedName("html_instructions")
	private String directionInstructions;
	
	@SerializedName("polyline")
	private PolyLine polyLine;
	
	@SerializedName("start_location")
	private LocationPoint startLocation;
	
	@SerializedName("travel_mode")
	private String travelMode;

	public DistanceAndDuration getDistance() {
		return distance;
	}

	public DistanceAndDuration getDuration() {
		return duration;
	}

	public LocationPoint getEndLocation() {
		return endLocation;
	}

	public String getHtml_instructions() {
		return directionInstructions;
	}

	public PolyLine getPolyLine() {
		return polyLine;
	}

	public LocationPoint getStartLocation() {
		return startLocation;
	}

	public String getTravel_mode() {
		return travelMode;
	}	
}
