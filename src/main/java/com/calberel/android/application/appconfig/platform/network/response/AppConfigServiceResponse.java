/*
 * Gson target for the app-config response: the "appConfigParams" array becomes a list of
 * string-to-string maps, one per array element, and stays null when the key is absent.
 */
package com.calberel.android.application.appconfig.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.util.HashMap;
import java.util.List;

public class AppConfigServiceResponse extends BaseResponse {
	 
	/**
	 * Has effect only under Java serialization, where it marks the compatible form of stored
	 * instances.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("appConfigParams")
	private List<HashMap<String, String>> appConfigParams;
	public List<HashMap<String, String>> getAppConfigParams() {
		return appConfigParams;
	} 
 
}
