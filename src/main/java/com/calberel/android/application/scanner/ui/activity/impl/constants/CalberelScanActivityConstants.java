/*
 * Holds constants for a scan screen: dotted configuration paths for the focus area's height, width
 * and two colors, the origin strings that mark where a scan began, and ids for three menu items.
 */
package com.calberel.android.application.scanner.ui.activity.impl.constants;

public class CalberelScanActivityConstants {

	public static final String focusAreaHeightConfigPath = "Production.ScannerConfig.focusAreaHeight";
	public static final String focusAreaWidthConfigPath = "Production.ScannerConfig.focusAreaWidth";
	/**
	 * laserColorConfigPath reads the arrowColor entry.
	 */
	public static final String laserColorConfigPath = "Production.ScannerConfig.arrowColor.name";
	public static final String frameColorConfigPath = "Production.ScannerConfig.focusBorderColor.name";
	public static final String ORIGIN_PHARMACY_SCAN = "PHARMACYSCAN";
	public static final String ORIGIN_RX_SCAN = "RXSCAN";
	public static final String ORIGIN_MULTI_SCAN = "MULTISCAN";
	public static final int RX_MENU_ITEM = 1;
	public static final int INFO_MENU_ITEM = 2;
	public static final int BAR_MENU_ITEM = 3;

}
