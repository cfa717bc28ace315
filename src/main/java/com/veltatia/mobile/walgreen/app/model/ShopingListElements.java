/*
 * Plain holder for one shopping list entry's fields; the is-prefixed fields are stored as ints.
 */
package com.veltatia.mobile.walgreen.app.model;

public class ShopingListElements {
	public String itemName;
	public String price;
	public int listId;
	public int isCompleted;
	public int isWeeklyAds;
	public String notes;
	public String imageUrl;
	public String validFrom;
	public String validTo;
	public int isHistory;
	public String moreInfo;
	public String additionalInfo;
	public String loyaty_points;
}
