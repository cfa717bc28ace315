/*
 * BaseResponse with a toJson method that turns the object back into JSON.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.google.gson.Gson;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

public class SetEmailPrefResponse extends BaseResponse {

	public String toJson(){
		// A new default Gson each call writes the inherited fields too and omits null ones.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
