/*
 * Holds the paging details of a search reply, read by Gson into four strings under their
 * @SerializedName keys, and exposes them read-only with toJson for writing the object back out.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SearchPaginationInfo implements Serializable {
	@SerializedName("totalRecordsPerPage")
	private String totalRecordsPerPage;
	@SerializedName("expectedRecordsPerPage")
	private String expectedRecordsPerPage;
	@SerializedName("startRecord")
	private String startRecord;
	@SerializedName("totalRecords")
	private String totalRecords;
	public String getTotalRecordsPerPage() {
		return totalRecordsPerPage;
	}
	public String getExpectedRecordsPerPage() {
		return expectedRecordsPerPage;
	}
	public String getStartRecord() {
		return startRecord;
	}
	public String getTotalRecords() {
		return totalRecords;
	}

	/**
	 * Builds a new default Gson on each call, so fields that are still null are left out of the
	 * output.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
