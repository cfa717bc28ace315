/*
 * One page of a NewFeatureInfo entry as parsed by Gson: an int appVersion and three strings for
 * title image, text and image. The strings are kept as given and not resolved here. An absent
 * appVersion reads 0 and an absent string reads null.
 */
package com.calberel.child.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Feature new information page
 */
public class PageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName(value = "appVersion")
	private int appVersion;
	
	@SerializedName(value = "infoTitleImageResource")
	private String infoTitleImageResource;
	
	@SerializedName(value = "infoTextResource")
	private String infoTextResource;
	
	@SerializedName(value = "infoImageResource")
	private String infoImageResource;
	
	public String getInfoImageResource() {
		return infoImageResource;
	}
	
	public String getInfoTitleImageResource() {
		return infoTitleImageResource;
	}
	
	public String getInfoTextResource() {
		return infoTextResource;
	}
	
	public int getAppVersion() {
		return appVersion;
	}

}
