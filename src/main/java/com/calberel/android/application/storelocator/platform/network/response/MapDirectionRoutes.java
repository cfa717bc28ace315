package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MapDirectionRoutes implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("bounds")
	private Bounds bounds;
	
	@SerializedName("copyrights")
	private String copyrights;
	
	@SerializedName("legs")
	private List<MapDirectionLegs> legs;
	
	/**
	 * Comes from the overview_polyline key and is a separate value from the per-step polylines in
	 * MapDirectionSteps.
	 */
	@SerializedName("overview_polyline")
	private PolyLine overViewPolyLine;
	
	@SerializedName("summary")
	private String summary;
	
	@SerializedName("waypoint_order")
	private List<WayPointOrder> wayPointOrder;

	public Bounds getBounds() {
		return bounds;
	}

	public String getCopyrights() {
		return copyrights;
	}

	public List<MapDirectionLegs> getLegs() {
		return legs;
	}

	public PolyLine getOverViewPolyLine() {
		return overViewPolyLine;
	}

	public String getSummary() {
		return summary;
	}
	
	public List<WayPointOrder> getWayPointOrder() {
		return wayPointOrder;
	}
	
}
