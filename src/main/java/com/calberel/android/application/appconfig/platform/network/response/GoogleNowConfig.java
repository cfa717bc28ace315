/*
 * Mutable holder for six string settings, with a getter and a setter for each field and toJSon to
 * serialize it. No @SerializedName annotations are used, so Gson writes each Java field name as
 * the JSON key. By Gson's default, fields that are still null are left out; with only the bucket
 * set, the output is an object with the single member "awsBucket".
 */
package com.calberel.android.application.appconfig.platform.network.response;

import com.google.gson.Gson;

public class GoogleNowConfig 
{
	private String awsBucket;
	private String googleAPIConsoleClientId;
	private String awsAccessKeyPUT;
	private String awsSecretKeyPUT;
	private String awsAccessKeyGET;
	private String awsSecretKeyGET;
	
	public String getAwsBucket() {
		return awsBucket;
	}
	public void setAwsBucket(String awsBucket) {
		this.awsBucket = awsBucket;
	}
	public String getGoogleAPIConsoleClientId() {
		return googleAPIConsoleClientId;
	}
	public void setGoogleAPIConsoleClientId(String googleAPIConsoleClientId) {
		this.googleAPIConsoleClientId = googleAPIConsoleClientId;
	}
	public String getAwsAccessKeyPUT() {
		return awsAccessKeyPUT;
	}
	public void setAwsAccessKeyPUT(String awsAccessKeyPUT) {
		this.awsAccessKeyPUT = awsAccessKeyPUT;
	}
	public String getAwsAccessKeyGET() {
		return awsAccessKeyGET;
	}
	public void setAwsAccessKeyGET(String awsAccessKeyGET) {
		this.awsAccessKeyGET = awsAccessKeyGET;
	}
	public String getAwsSecretKeyPUT() {
		return awsSecretKeyPUT;
	}
	public void setAwsSecretKeyPUT(String awsSecretKeyPUT) {
		this.awsSecretKeyPUT = awsSecretKeyPUT;
	}
	public String getAwsSecretKeyGET() {
		return awsSecretKeyGET;
	}
	public void setAwsSecretKeyGET(String awsSecretKeyGET) {
		this.awsSecretKeyGET = awsSecretKeyGET;
	}
	
	/**
	 * Builds a new Gson on each call; no base method is overridden here.
	 */
	public String toJSon()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
}
