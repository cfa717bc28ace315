/*
 * Gson holds the splash screen's image name (JSON key imageName) and an int timeout. Absent keys
 * give null and 0.
 */
package com.calberel.child.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Splash screen configurations 
 */
public class SplashConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName(value = "imageName")
	private String splashImageName;
	
	@SerializedName(value = "timeout")
	private int timeOut;
	
	public String getSplashImageName() {
		return splashImageName;
	}
	
	public int getTimeOut() {
		return timeOut;
	}
	

}
