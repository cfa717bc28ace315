/*
 * Registers a device with the "androidReg" service by sending an app id, a GCM id, a user name and
 * a password as JSON.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class GcmAndroidRegRequest extends BaseRequest
{
	/**
	 * The appId value goes out under the key "token", not "appId".
	 */
	@SerializedName("token")
	private String appId;
	@SerializedName("gcmId")
	private String gcmId;
	@SerializedName("u")
	private String userName;
	@SerializedName("p")
	private String password;
	public GcmAndroidRegRequest(String p_appVer, String p_appId, String p_gcmId, String p_userName,String p_password) throws SignatureException 
	{
		super("androidReg", p_appVer);
		this.appId=p_appId;
		this.gcmId=p_gcmId;
		this.userName=p_userName;
		this.password=p_password;
	}
	
	public String getAppId() {
		return appId;
	}
	public String getGcmId() {
		return gcmId;
	}
	public String getUserName() {
		return userName;
	}
	public String getPassword() {
		return password;
	}
	public String toJson() 
	{
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		return gson.toJson(this);
	}
}
