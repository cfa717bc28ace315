/*
 * Mutable settings for a barcode view finder: its size, laser, result-point and frame colours,
 * view mode, scan state, and flags for flash, beep, vibration, clipboard copy and bulk mode. Each
 * setter stores its value with no range check, and the field defaults apply until a setter is
 * called.
 */
package com.calberel.android.framework.component.zxing;

import android.graphics.Color;

public class ViewFinderSettings
{
	/**
	 * A value for scanViewMode, but scanViewMode itself starts at 0, not at this value.
	 */
	public static final int LANDSCAPE_RECTANGLE = 0xc;
	
	/**
	 * START_SCAN and PAUSE_SCAN are distinct values for scanState.
	 */
	public static final int START_SCAN = 201;
	
	public static final int PAUSE_SCAN = 202;
	
	/**
	 * Width and height stay 0 until setViewFinderDimention is called, and nothing rejects zero or
	 * negative sizes.
	 */
	private int requiredWidth;
	
	private int requiredHeight;
	
	/**
	 * Colours are packed ARGB ints parsed from #AARRGGBB strings. Here ff alpha and ff red with
	 * zero green and blue give opaque red.
	 */
	private int laserColor = Color.parseColor("#ffff0000");
	
	/**
	 * An alpha of c0, which is 192 of 255, makes this yellow partly transparent.
	 */
	private int resultPointsColor = Color.parseColor("#c0ffff00");	

	private int frameColor = Color.parseColor("#ff000000");

	private int scanViewMode;
	
	private boolean isEnableFlashLight = false;
	
	private boolean isRequireBeepSound = true;
	
	private boolean isScannerRequireVibrate = false;
	
	private boolean isCopyToClipBoard = false;
	
	private boolean isNeedBulkMode = false;
	
	/**
	 * A new instance starts in START_SCAN, but setScanState accepts any int, not only START_SCAN
	 * or PAUSE_SCAN.
	 */
	private int scanState = START_SCAN;
	

	public int getLaserColor() {
		return laserColor;
	}

	public void setLaserColor(int laserColor) {
		this.laserColor = laserColor;
	}

	public int getResultPointsColor() {
		return resultPointsColor;
	}

	public void setResultPointsColor(int resultPointsColor) {
		this.resultPointsColor = resultPointsColor;
	}

	public int getFrameColor() {
		return frameColor;
	}

	public void setFrameColor(int frameColor) {
		this.frameColor = frameColor;
	}

	/**
	 * Sets both dimensions together, and getWidth and getHeight read them back separately.
	 */
	public void setViewFinderDimention(int width,int height)
	{
		requiredWidth = width;
		requiredHeight = height;
	}
	
	public int getWidth()
	{		
		return requiredWidth;		
	}
	
	public int getHeight()
	{
		return requiredHeight;
	}

	public void setEnableFlashLight(boolean enable)
	{
		isEnableFlashLight = enable;
	}
	
	public boolean isEnableFlashLight()
	{
		return isEnableFlashLight;
	}
	
	public boolean isRequireBeepSound() {
		return isRequireBeepSound;
	}

	public void setRequireBeepSound(boolean isRequireBeepSound) {
		this.isRequireBeepSound = isRequireBeepSound;
	}

	public boolean isScannerRequireVibrate() {
		return isScannerRequireVibrate;
	}

	public void setScannerRequireVibrate(boolean isScannerRequireVibrate) {
		this.isScannerRequireVibrate = isScannerRequireVibrate;
	}

	public boolean isCopyToClipBoard() {
		return isCopyToClipBoard;
	}

	public void setCopyToClipBoard(boolean isCopyToClipBoard) {
		this.isCopyToClipBoard = isCopyToClipBoard;
	}
	
	public boolean isNeedBulkMode() {
		return isNeedBulkMode;
	}

	public void setNeedBulkMode(boolean isNeedBulkMode) {
		this.isNeedBulkMode = isNeedBulkMode;
	}

	public int getScanViewMode() {
		return scanViewMode;
	}

	public void setScanViewMode(int scanViewMode) {
		this.scanViewMode = scanViewMode;
	}

	public int getScanState() {
		return scanState;
	}

	public void setScanState(int scanState) {
		this.scanState = scanState;
	}

}
