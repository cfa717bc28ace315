/*
 * Holds the Rx number length and key, menu ids, a result code and a sleep time for manual Rx
 * entry.
 */
package com.calberel.android.application.scanner.ui.activity.impl.constants;

public class RxNumberManualEntryActivityConstants {

	public static final int RX_LENGTH=12;
	public static final String RX="rx";
	public static final int MENU_SCAN=1;
	public static final int MENU_INFO=2;
	/**
	 * Shares the value 2 with MENU_INFO.
	 */
	public static final int SCAN_RESULT=2;
	public static final int SLEEP_TIME=3000;
}
