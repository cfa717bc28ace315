/*
 * Holds six scan-mode codes as consecutive ints from 1 to 6, so each one is distinct and callers
 * can compare or switch on them by value.
 */
package com.calberel.android.framework.component.zxing;

public class ScanModeConstants
{
	public static final int SCAN_UPC_CODE				=		0x00000001;
	
	public static final int SCAN_ITF_CODE             	=             	0x00000002;

	public static final int SCAN_QR_CODE   				=	        0x00000003;
	public static final int SCAN_MANUAL_CODE   				=	        0x00000004;

	public static final int SCAN_REPLENISH              	=          		0x00000005;

	public static final int SCAN_LOYALITY                	=                0x00000006;

}
