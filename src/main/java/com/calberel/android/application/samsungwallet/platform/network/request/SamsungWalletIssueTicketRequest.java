/*
 * Holds the parameters of a ticket issue call and turns them into JSON with Gson, whose
 * SerializedName annotations fix the keys, so storeNumber goes out as "storeNo". Its fields, keys,
 * constructor order and view derivation match the update request exactly, so the two differ only
 * in type, and a change to the wire format has to be made in both.
 */
package com.calberel.android.application.samsungwallet.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SamsungWalletIssueTicketRequest implements Serializable{

	private static final long serialVersionUID = 1L;
	@SerializedName("storeNo")
	private String storeNumber;
	@SerializedName("loyaltyMemberId")
	private String loyaltyMemberId;
	@SerializedName("secureToken")
	private String secureToken;
	@SerializedName("appid")
	private String appid;
	@SerializedName("loyaltyCardNo")
	private String loyaltyCardNo;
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
	
	/**
	 * All nine parameters are Strings, so a call that swaps two of them compiles without error.
	 * Callers must follow this order, where act comes first and storeNumber sixth.
	 */
	public SamsungWalletIssueTicketRequest(String act, String appver, String appid,
			String loyaltyCardNo, String loyaltyMemberId,
			String storeNumber, String affId, String secureToken, String devinf){
		
		this.act = act;
		this.appver = appver;
		this.appid = appid;
		this.loyaltyCardNo = loyaltyCardNo;
		this.loyaltyMemberId = loyaltyMemberId;
		this.affId = affId;
		this.storeNumber = storeNumber;
		this.secureToken = secureToken;
		// For example, act "issue" gives a view of "issueJSON".
		this.view = act+"JSON";
		this.devinf = devinf;
	}
	
	/**
	 * @return the storeNumber
	 */
	public String getStoreNumber() {
		return storeNumber;
	}
	/**
	 * @return the loyaltyMemberId
	 */
	public String getLoyaltyMemberId() {
		return loyaltyMemberId;
	}
	/**
	 * @return the secureToken
	 */
	public String getSecureToken() {
		return secureToken;
	}
	/**
	 * @return the appid
	 */
	public String getAppid() {
		return appid;
	}
	/**
	 * @return the loyaltyCardNo
	 */
	public String getLoyaltyCardNo() {
		return loyaltyCardNo;
	}
	/**
	 * @return the view
	 */
	public String getView() {
		return view;
	}
	/**
	 * @return the act
	 */
	public String getAct() {
		return act;
	}
	/**
	 * @return the affId
	 */
	public String getAffId() {
		return affId;
	}
	/**
	 * @return the devinf
	 */
	public String getDevinf() {
		return devinf;
	}
	/**
	 * @return the appver
	 */
	public String getAppver() {
		return appver;
	}
	public String toJSON() {
	    // Each call builds a new Gson with default settings, and by default Gson leaves null
	    // fields and static fields such as serialVersionUID out of the output.
	    Gson gson = new Gson();
	    return gson.toJson(this);
	}
}
