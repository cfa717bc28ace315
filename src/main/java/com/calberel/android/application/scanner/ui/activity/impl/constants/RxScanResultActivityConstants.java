/*
 * Defines the message codes, request codes and string keys for an Rx scan result screen:
 * prescription, store and opt-in fields, pickup location and time, coordinates, mode and scan
 * origin.
 */
package com.calberel.android.application.scanner.ui.activity.impl.constants;

public class RxScanResultActivityConstants {

	/**
	 * Message codes run from 1 to 11 with 10 unused; RXSCAN_SEARCH and REQUEST_STORE both equal 1,
	 * so new codes must avoid the taken values.
	 */
	public static final int SHOW_SUCCESS_DIALOG = 3;
	public static final String PAGE_VIEW = "pageview";
	/**
	 * This and FROM_RX_MANUAL_ENTRY are the two origin values, scan and enter.
	 */
	public static final String FROM_RX_SCANNER = "scan";
	public static final String RUN_ONCE = "Walgreen";
	public static final int RXSCAN_SEARCH = 1;
	public static final int SHOW_INVALID_STORE_ALERT = 4;
	public static final int SHOW_THANKS = 5;
	public static final int NO_SERVICE = 6;
	public static final String FROM_RX_MANUAL_ENTRY = "enter";
	public static final String ERROR = "SCAN_ERROR";
	public static final int SCAN_ERROR = 7;
	public static final int SHOW_ERROR_DIALOG = 8;
	public static final int SHOW_THANKS_DIALOG = 9;
	public static final int DISMISS_DIALOG = 2;
	public static final int VIEW_NORMAL=11;
	public static final int REQUEST_STORE = 1;
	public static final int REQUEST_DATE_TIME = 0;
	public static final String keyPrescriptionNumber = "PrescriptionNumber";
	public static final String keyStoreName = "StoreName";
	public static final String keyStorePhone = "StoreStorePhone";
	public static final String keyStoreStreet = "StoreStreet";
	public static final String keyStoreCity = "StoreCity";
	public static final String keyEmailOptin = "emailOptIn";
	public static final String keyPharmacy = "Pharmacy";
	public static final String keyPickupLocation = "pickup-location";
	public static final String keySmsOptin = "smsOptIn";
	public static final String keyPickupTime = "pickup-time";
	public static final String keyLang="lang";
	public static final String keyLat="lat";
	public static final String keyMode="MODE";
	/**
	 * These four keys are not final, so any code can reassign them.
	 */
	public static String DISPLAYSTORE = "displayStore";
	public static String keyStoreNumber = "StoreNumber";
	public static String PRESCRIPTION = "PrescriptionNo";
	public static String SCANMODE="scanMode";
	/**
	 * Package-private, so only classes in this constants package can read it.
	 */
	static final int SELECT_DATE_TIME_REQUEST_CODE = 101;

}
