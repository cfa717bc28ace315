/*
 * Base request for template listings: the caller supplies the action name and device type, and a
 * subclass fills the protected photoProductType. Unlike the other requests here it calls the
 * two-argument BaseRequest constructor, without an affiliate.
 */
package com.calberel.android.application.photo.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.io.Serializable;
import java.security.SignatureException;

public class PhotoTemplateRequest extends BaseRequest implements Serializable {

	@SerializedName("photoPrdType")
	protected String photoProductType;

	@SerializedName("deviceType")
	private String deviceType;

	/**
	 * photoProductType stays null until a subclass sets it, and Gson omits it while it is null.
	 */
	public PhotoTemplateRequest(final String actionType,final String appVer,final String deviceType) throws SignatureException {
		super(actionType,appVer);
		this.deviceType=deviceType;
	}

	public String getPhotoProductType() {
		return photoProductType;
	}


	public String getDeviceType() {
		return deviceType;
	}

	public String toJson() {
		final Gson gson = new Gson();
		return gson.toJson(this);
	}

}
