/*
 * Holds the numbers for rendering a barcode image: grid size, pixel size, padding, compression
 * quality, rotation and where the rewards part starts within the full card string.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsBarCodeGeneratorConstants {

	public static final int BARCODE_COLUMNS = 8;
	public static final int BARCODE_ROWS = 16;
	public static final int BARCODE_HEIGHT = 100;
	public static final int BARCODE_WIDTH = 300;
	public static final int HORIZONTAL_PADDING = 20;
	public static final int VERTICAL_PADDING = 20;
	public static final int BARCODE_BITMAP_QUALITY = 100;
	/**
	 * The negative value means a 90-degree rotation in the opposite direction to a positive angle.
	 */
	public static final int BARCODE_ROTATE_DEGREES = -90;
	/**
	 * 13 is exactly half of the full length 26, so starting there covers the last 13 characters.
	 */
	public static final int REWARDS_START_POSITION = 13;
	public static final int REWARDS_FULL_CARD_LENGTH = 26;

}
