/*
 * Result of a ticket update call, holding a description and an error text under the keys
 * "description" and "err". It is built either through the constructor or by Gson decoding, and it
 * is read-only afterwards.
 */
package com.calberel.android.application.samsungwallet.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SamsungWalletUpdateTicketResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("description")
	private String description;
	@SerializedName("err")
	private String err;
	
	public SamsungWalletUpdateTicketResponse(String description, String err){
		this.description = description;
		this.err = err;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getErr() {
		return err;
	}	
}
