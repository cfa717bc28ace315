/*
 * Collects constants for scanner screens: progress dialog message codes, a result code and a
 * session expired code, keys for store details and scan results, origin values, prescription list
 * fields, and flags for accessibility, manual entry and pharmacy Rx scan.
 */
package com.calberel.android.application.scanner.ui.activity.impl.constants;

public class ScannerActivityConstants {

	public static final int SHOW_PROGRESS_DIALOG = 1;
	/**
	 * The message codes are 1, 2 and 5, while RX_SCAN_RESULT_CODE is 100 and SESSION_EXPIRED is
	 * 899.
	 */
	public static final int DISSMISS_DIALOG = 2;
	public static final int SHOW_LOADING_PROGRESS_DIALOG = 5;
	public static final int RX_SCAN_RESULT_CODE = 100;
	public static final int SESSION_EXPIRED = 899;
	public static final String KEY_STORE_HOURS = "storeHours";
	public static final String KEY_STORE_STATE = "storeState";
	/**
	 * The key text is storeStreatName as written, so readers must use this constant rather than a
	 * retyped string.
	 */
	public static final String KEY_STORE_STREET_NAME = "storeStreatName";
	public static final String KEY_STORE_CITY = "storeCity";
	public static final String KEY_STORE_ZIP = "storeZip";
	public static final String REQUEST_CODE = "requestCode";
	public static final String RESULT_CODE = "resultCode";
	/**
	 * SCAN_RESULT holds scanResult while keyScanResult holds SCAN_RESULT, so the two keys never
	 * match each other.
	 */
	public static final String SCAN_RESULT = "scanResult";
	public static final String keyResult="RESULT";
	public static final String keyError="error";
	/**
	 * RXSCAN, PHARMACYSCAN and MULTISCAN equal the ORIGIN_* strings in
	 * CalberelScanActivityConstants. Change both sets together or origin checks stop matching.
	 */
	public static final String keyRxscan="RXSCAN";
	public static final String keyPharmacyScan="PHARMACYSCAN";
	
	/**
	 * DUMMY_RX has no counterpart among the ORIGIN strings.
	 */
	public static final String keyDummyRx="DUMMY_RX";
	public static final String keyMultiScan="MULTISCAN";
	public static final String keyScanWhere = "scanWhere";
	public static final String keyOrigin = "Origin";
	public static final String keyScanResultFormat = "SCAN_RESULT_FORMAT";
	public static final String keyScanResult = "SCAN_RESULT";
	/**
	 * RxNumber and RxNo are separate keys with different text.
	 */
	public static final String keyRxNumber = "RxNumber";
	public static final String keyDr = "Dr";
	public static final String keyDrugName = "DrugName";
	public static final String keyRxNo = "RxNo";
	public static final String keyWhere = "Where";
	public static final String keyLastFilled = "LastFilled";
	public static final String keyListId = "ListId";
	public static final String keyQty = "Qty";
	public static final String keyRefills = "Refills";
	public static final String keyAutoRefillsStatus = "AutoRefillsStatus";
	public static final String keyJson = "json";
	public static final String keyPrescriptionlist = "prescriptionlist";
	/**
	 * Each of these three keys holds its own field name as text.
	 */
	public static final String isForAccessibility="isForAccessibility";
	public static final String isFromManualEntry="isFromManualEntry";
	public static final String isFromPharmacyRxScan="isFromPharmacyRxScan";
	
	
	
	
}
