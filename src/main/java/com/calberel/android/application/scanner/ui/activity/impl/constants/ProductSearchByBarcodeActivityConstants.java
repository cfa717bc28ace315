/*
 * Defines message codes, menu ids and strings for a barcode product search screen.
 */
package com.calberel.android.application.scanner.ui.activity.impl.constants;

public class ProductSearchByBarcodeActivityConstants {
	public static final int DISMISS_DIALOG=1;
	/**
	 * MENU_INFO and NO_UPC_AVAILABLE both equal 2, so one switch cannot use both as case labels.
	 */
	public static final int MENU_INFO=2;	
	public static final int NO_UPC_AVAILABLE =2;
	public static final int CONNECTION_ERROR =3;
	public static final int NAVIGATE_TO_ITEMDETAILS=4;
	public static final int BARCODE_SERVER_RESPONSE_ERROR=5;
	public static final int RESET_BARCODE_FIELD=6;	
	public static final String BARCODE_FLAG_STRING="barcode";
	/**
	 * The hint is twelve digits long.
	 */
	public static final String PRODUCT_SEARCH_EDIT_TEXT_HINT="123456789012";
	public static final int MENU_BARCODE_SCAN=1;
	public static final int SERVER_ERROR=504;

}
