/*
 * A store service entry with sequence number, service text and store number, all kept as strings
 * exactly as Gson reads them from seqNum, service and storeNum.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Services implements Serializable {

	@SerializedName("seqNum")
	private String seqNum;
	
	@SerializedName("service")
	private String service;

	@SerializedName("storeNum")
	private String storeNum;

	public String getSeqNum() {
		return seqNum;
	}

	public String getService() {
		return service;
	}

	public String getStoreNum() {
		return storeNum;
	}
}
