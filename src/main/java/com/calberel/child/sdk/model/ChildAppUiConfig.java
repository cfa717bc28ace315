/*
 * Gson maps the uiconfig JSON object onto this class through @SerializedName, giving login
 * indicator, splash, feature-info list and offer web settings. Its fields are filled only by
 * deserialization, and a key missing from the JSON leaves its getter returning null.
 */
package com.calberel.child.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Ui configurations settings 
 */
public class ChildAppUiConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName(value = "loginindicatorconfig")
	private LoginIndicatorConfig loginIndicatorConfig;
	
	@SerializedName(value = "splashconfig")
	private SplashConfig splashConfig;
	
	@SerializedName(value = "newfeatureinfo")
	private List<NewFeatureInfo> newFeatureInfoList;
	
	@SerializedName(value = "offerWebconfig")
	private OfferWebConfig offerWebconfig;
	
	public OfferWebConfig getOfferWebconfig() {
		return offerWebconfig;
	}
	
	public LoginIndicatorConfig getLoginIndicatorConfig() {
		return loginIndicatorConfig;
	}
	
	public SplashConfig getSplashConfig() {
		return splashConfig;
	}
	
	public List<NewFeatureInfo> getNewFeatureInfoList() {
		return newFeatureInfoList;
	}

}
