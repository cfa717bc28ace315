/*
 * One leg of a route: total distance and duration, both addresses and coordinates, the ordered
 * steps and the via waypoints, all filled by Gson from snake_case keys such as end_address.
 * Nothing is derived or checked here; each getter returns the stored value, or null for a missing
 * key.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MapDirectionLegs implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("distance")
	private DistanceAndDuration distance;
	
	@SerializedName("duration")
	private DistanceAndDuration duration;
	
	@SerializedName("end_address")
	private String endAddress;
	
	@SerializedName("end_location")
	private LocationPoint endLocation;
	
	@SerializedName("start_address")
	private String startAddress;
	
	@SerializedName("start_location")
	private LocationPoint startLocation;
	
	/**
	 * The list keeps the order the steps had in the JSON array, which is the order Gson reads
	 * them.
	 */
	@SerializedName("steps")
	private List<MapDirectionSteps> steps;
	
	@SerializedName("via_waypoint")
	private List<WayPoint> viaPoint;
	
	public DistanceAndDuration getDistance() {
		return distance;
	}

	public DistanceAndDuration getDuration() {
		return duration;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public LocationPoint getEndLocation() {
		return endLocation;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public LocationPoint getStartLocation() {
		return startLocation;
	}

	public List<MapDirectionSteps> getSteps() {
		return steps;
	}

	public List<WayPoint> getViaPoint() {
		return viaPoint;
	}
}
