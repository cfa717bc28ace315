package com.calberel.android.application.login.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

/**
 * <p>
 * Response POJO containing response data of Logout Service call.
 * </p>
 * 
 */
public class LogoutResponse extends BaseResponse {

	/**
	 * Adds no fields of its own. The explicit serialVersionUID keeps serialized instances
	 * compatible.
	 */
	private static final long serialVersionUID = -4148416100667493971L;

}
