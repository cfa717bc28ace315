/*
 * Gson holds two URL strings from offerWebconfig, one under each environment key. Callers choose
 * which one to use, and either reads null when its key is absent.
 */
package com.calberel.child.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Offer web page urls
 */
public class OfferWebConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName(value = "offerWebStagingUrl")
	private String offerWebStagingUrl;
	
	@SerializedName(value = "offerWebProductionUrl")
	private String offerWebProductionUrl;

	public String getOfferWebStagingUrl() {
		return offerWebStagingUrl;
	}

	public String getOfferWebProductionUrl() {
		return offerWebProductionUrl;
	}
	
	
}
