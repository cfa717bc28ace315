/*
 * Result of a ticket issue call. It has no constructor or setters, so its fields are filled only
 * by Gson decoding, and a key missing from the JSON makes its getter return null.
 */
package com.calberel.android.application.samsungwallet.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SamsungWalletIssueTicketResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("ticketId")
	private String ticketId;
	@SerializedName("description")
	private String description;
	@SerializedName("err")
	private String err;

	public String getTicketId() {
		return ticketId;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getErr() {
		return err;
	}	

}
