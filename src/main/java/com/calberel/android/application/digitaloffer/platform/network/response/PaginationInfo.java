/*
 * Holds the paging block of an offers response (start record, records on this page, expected
 * records per page and total records) as strings read by Gson. ORMLite saves it as a row of its
 * own table.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Pagination_info")
public class PaginationInfo implements Serializable {

	/**
	 * Set by ORMLite when the row is created. Only a getter exists, so callers never assign it.
	 */
	@DatabaseField(generatedId = true)
	private int recordId;

	public int getRecordId() {
		return recordId;
	}

	@DatabaseField
	@SerializedName("startRecord")
	private String startRecord;

	@DatabaseField
	@SerializedName("totalRecordsPerPage")
	private String totalRecordsPerPage;

	@DatabaseField
	@SerializedName("expectedRecordsPerPage")
	private String expectedRecordsPerPage;

	/**
	 * Defaults to "0", so a response without this key yields a count that parses to a number
	 * instead of null.
	 */
	@DatabaseField
	@SerializedName("totalRecords")
	private String totalRecords = "0";

	public String getStartRecord() {
		return startRecord;
	}

	public void setStartRecord(String startRecord) {
		this.startRecord = startRecord;
	}

	public String getTotalRecordsPerPage() {
		return totalRecordsPerPage;
	}

	public void setTotalRecordsPerPage(String totalRecordsPerPage) {
		this.totalRecordsPerPage = totalRecordsPerPage;
	}

	public String getExpectedRecordsPerPage() {
		return expectedRecordsPerPage;
	}

	public void setExpectedRecordsPerPage(String expectedRecordsPerPage) {
		this.expectedRecordsPerPage = expectedRecordsPerPage;
	}

	public String getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(String totalRecords) {
		this.totalRecords = totalRecords;
	}

	public String toJson() {

		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
