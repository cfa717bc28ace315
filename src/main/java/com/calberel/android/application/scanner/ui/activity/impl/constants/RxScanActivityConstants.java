/*
 * Gathers an Rx scan screen's message and request codes, keys for an image's title, price,
 * description and URLs, plus host names and logging strings.
 */
package com.calberel.android.application.scanner.ui.activity.impl.constants;

public class RxScanActivityConstants {

	public static final int REQUEST_VALIDATE = 1;
	public static final int DISMISS_DIALOG = 2;
	public static final int NO_UPC_AVAILABLE = 3;
	public static final int CONNECTION_ERROR = 4;
	public static final int NAVIGATE_TO_ITEMDETAILS = 5;
	public static final int BARCODE_SERVER_RESPONSE_ERROR = 6;
	/**
	 * At 504 this sits well outside the 2 to 7 range of the other message codes, so it cannot
	 * collide with them.
	 */
	public static final int SERVER_ERROR = 504;
	public static final int NAVIGATE_TO_WEB_ACTIVITY = 7;
	/**
	 * Shares the value 1 with REQUEST_VALIDATE, so one switch cannot use both as case labels.
	 */
	public final static int SCAN_RESULT = 1;

	public static final String IMAGE_TITLE = "image_title";
	public static final String IMAGE_PRICE = "image_price";
	public static final String IMAGE_DESCRIPTION = "image_description";
	public static final String IMAGE_URL = "image_url";
	public static final String IMAGE_SEO_URL = "image_seo_url";

	public static final String SCAN = "scan";
	/**
	 * A string, not an int, so compare it with equals.
	 */
	public static final String CODE_128_ERROR_CODE = "128";
	
	
	public static final String wlgrnCo="shortlink-one.example";
	public static final String wlgrncom="shortlink-two.example";
	public static final String calberelCom="retailer.example";
	public static final String onSaveInstanceState="onSaveInstanceState";
	public static final String stateSaved="State Saved";
	
	
	
	
}
