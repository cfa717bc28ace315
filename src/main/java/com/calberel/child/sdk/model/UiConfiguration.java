/*
 * Top-level Gson target whose only field takes the uiconfig JSON object, so getApplicationUiConfig
 * returns null when that key is absent.
 */
package com.calberel.child.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * User configurations settings 
 */
public class UiConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName(value = "uiconfig")
	private ChildAppUiConfig childAppUiConfig;
	
	public ChildAppUiConfig getApplicationUiConfig() {
		return childAppUiConfig;
	}
	
	

}
