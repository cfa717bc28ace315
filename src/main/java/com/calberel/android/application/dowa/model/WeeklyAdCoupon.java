/*
 * ORMLite entity mapped to the WeeklyAd_Coupons table. Each row records an offer code, an
 * associated brId and a long timestamp.
 */
package com.calberel.android.application.dowa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "WeeklyAd_Coupons") 
public class WeeklyAdCoupon {
	@DatabaseField
	private String brId;
	// offerCode is the primary key, so there is one row per offer code, and a save with the same
	// code refers to that row.
	@DatabaseField(id = true)
	private String offerCode;
	@DatabaseField
	private long timestamp;
	
	// ORMLite needs a no-argument constructor to create objects when it reads rows.
	public WeeklyAdCoupon(){}
	
	// timestamp stays 0 until setTimestamp is called.
	public WeeklyAdCoupon(String brId, String offerCode) {
		super();
		this.brId = brId;
		this.offerCode = offerCode;
	}
	public String getBrId() {
		return brId;
	}
	public void setBrId(String brId) {
		this.brId = brId;
	}
	public String getOfferCode() {
		return offerCode;
	}
	public void setOfferCode(String offerCode) {
		this.offerCode = offerCode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
