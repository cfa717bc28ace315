/*
 * Holds the "getphotoprods" request: the product group, source and SDK version are set once in the
 * constructor, have only getters, and are serialized by toJson through Gson along with
 * BaseRequest's fields.
 */
package com.calberel.android.application.photo.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.io.Serializable;
import java.security.SignatureException;

public class PhotoPriceRequest extends BaseRequest implements Serializable {
	@SerializedName("prodGroupId")
	private String prodGroupId;

	@SerializedName("sourceId")
	private String sourceId;

	/**
	 * It has no SerializedName, so Gson writes it under its field name, "sdkVer".
	 */
	private String sdkVer;

	/**
	 * @return the prodGroupId
	 */
	public String getProdGroupId() {
		return this.prodGroupId;
	}

	/**
	 * @return the sourceId
	 */
	public String getSourceId() {
		return this.sourceId;
	}

	/**
	 * @return the sdkVer
	 */
	public String getSdkVer() {
		return this.sdkVer;
	}

	/**
	 * There are no setters, so a different group or source needs a new instance.
	 * SignatureException can only come from the super call.
	 */
	public PhotoPriceRequest(final String appVer, final String prodGroupId,
			final String sourceId, final String sdkVer,String affId) throws SignatureException {
		super("getphotoprods", appVer,affId);
		this.prodGroupId = prodGroupId;
		this.sourceId = sourceId;
		this.sdkVer = sdkVer;
	}

	public String toJson() {
		final Gson gson = new Gson();
		return gson.toJson(this);
	}
}
