/*
 * One entry of the newfeatureinfo list, filled by Gson with an int apiversion and a list of
 * PageInfo pages. A missing apiversion reads 0 and a missing pageinfo list reads null.
 */
package com.calberel.child.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Feature new information 
 */
public class NewFeatureInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName(value = "apiversion")
	private int apiVersion;
	
	@SerializedName(value = "pageinfo")
	private List<PageInfo> pageInfoList;
	
	public int getApiVersion() {
		return apiVersion;
	}
	
	public List<PageInfo> getPageInfoList() {
		return pageInfoList;
	}

}
