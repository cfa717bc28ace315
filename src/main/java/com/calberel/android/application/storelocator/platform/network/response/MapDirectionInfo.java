/*
 * Top of the parsed directions response: a status string and a list of routes, each route holding
 * legs that in turn hold steps.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MapDirectionInfo extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("status")
	private String status;
	
	@SerializedName("routes")
	private List<MapDirectionRoutes> routesList;
	

	public List<MapDirectionRoutes> getRoutesList() {
		return routesList;
	}

	public String getStatus() {
		return status;
	}
	
	/**
	 * Re-serializes the parsed tree with Gson defaults, so null fields are dropped and inherited
	 * instance fields are included.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
