/*
 * Numbers four message codes, 0 to 3, for progress, results and errors.
 */
package com.calberel.android.application.scanner.ui.activity.impl.constants;

public class ValidateRxActivityConstants {
	public static final int SHOW_PROGRESS=0;
	public static final int DISMISS_PROGRESS=1;
	public static final int SHOW_RX_RESULT_SCREEN=2;
	public static final int SHOW_ERROR_DIALOG=3;

}
