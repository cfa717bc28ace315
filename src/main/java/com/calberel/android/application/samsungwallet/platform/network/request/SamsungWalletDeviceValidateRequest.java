/*
 * Carries the parameters of a device validation call, and each SerializedName gives the JSON key
 * Gson uses for that field. All values come in through the constructor and are only read
 * afterwards. Unlike the two ticket requests, it has no toJSON method of its own.
 */
package com.calberel.android.application.samsungwallet.platform.network.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SamsungWalletDeviceValidateRequest implements Serializable{

	private static final long serialVersionUID = 1L;
	@SerializedName("atkn")
	private String atkn;
	@SerializedName("view")
	private String view;
	@SerializedName("act")
	private String act;
	@SerializedName("affId")
	private String affId;
	@SerializedName("devinf")
	private String devinf;
	@SerializedName("appver")
	private String appver;
	
	public SamsungWalletDeviceValidateRequest(String devinf, String appver, String act, String affId, String atkn){
		this.devinf = devinf;
		this.appver = appver;
		this.act = act;
		// view is derived from act rather than passed in; for example, "validate" becomes
		// "validateJSON".
		this.view = act+"JSON";
		this.affId = affId;
		this.atkn = atkn;
	}
	
	public String getDevinf() {
		return devinf;
	}

	public String getAppver() {
		return appver;
	}

	public String getact() {
		return act;
	}

	public String getView() {
		return view;
	}

	public String getAffId() {
		return affId;
	}	

	public String getAtkn() {
		return atkn;
	}
}
