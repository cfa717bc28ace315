/*
 * Supplies fixed store address text, two message codes and a scan mode key for an Rx scan result
 * screen.
 */
package com.calberel.android.application.scanner.ui.activity.impl.constants;

public class RxDummyScanResultActivityConstants {
	public static final String storeAddress="100 Example Avenue";
	public static final String storeCity="Sample City";
	public static final String storeState="NV";
	public static final String storeZipCode="00000";
	public static final int DISMISS_DIALOG=1;
	public static final int SHOW_THANKYOU=2;
	/**
	 * Same text as SCANMODE in RxScanResultActivityConstants.
	 */
	public static final String keyScanMode="scanMode";
	
}
