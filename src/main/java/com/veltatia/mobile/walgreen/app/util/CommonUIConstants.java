/*
 * Shared string keys and integer limits for UI code.
 */
package com.veltatia.mobile.walgreen.app.util;

public class CommonUIConstants {
	
	public static final String 	LOADING_DIALOG = "loadingDialog";
	public static final String 	SHOW_SPINNER = "showSpinner";
	public static final String 	MOVE_TO_LOGIN = "MoveToLogin";
	/**
	 * The leading zero makes 03 an octal literal; its value is still 3.
	 */
	public static final int CONNECTOR_APP_FLOW 	           = 03;  
	public static final int RX_TXT_PART1_MAX_LENGTH 	  = 7;
	public static final int RX_TXT_PART2_MIN_LENGTH 	  = 0;
	public static final String INSTORE_MODE = "InstoreMode";

	
}
