package com.calberel.android.application.digitaloffer.platform.network.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One category asked for in the "getRcmndOffrByCat" request.
 */
public class Categories implements Serializable {

	@SerializedName("name")
	private String name;

	public Categories(String name) {
		this.name = name;
	}
}
