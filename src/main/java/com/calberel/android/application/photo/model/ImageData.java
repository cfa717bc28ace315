/*
 * Holds a source image's pixel size together with crop settings: an aspect ratio parsed from a
 * "AxB" string, a crop flag, a point and an orientation. updateSrcImgWidthAndHeight fills in the
 * orientation from CropUtility and the real bitmap size, doing so only while orientation still
 * holds -1.
 */
package com.calberel.android.application.photo.model;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.calberel.android.application.common.util.CropUtility;

public class ImageData {
	private boolean needCrop;
	private String aspectRatio;
	private Point coordinates;
	private int srcImageWidth = 0;
	private int srcImageHeight = 0;
	private int aspectHeight;
	private int aspectWidth;
	/**
	 * -1 marks that updateSrcImgWidthAndHeight has not yet filled in orientation and size.
	 */
	private int orientation = -1;

	public ImageData(int width, int height) {
		this.srcImageWidth = width;
		this.srcImageHeight = height;
	}

	public int getSrcImageWidth() {
		return srcImageWidth;
	}

	public int getSrcImageHeight() {
		return srcImageHeight;
	}

	public void setCoordinates(Point Cords) {
		this.coordinates = Cords;
	}

	public Point getCoordinates() {
		return coordinates;
	}

	public void setAspectRatio(String aspectRatio) {
		this.aspectRatio = aspectRatio;
		if (!TextUtils.isEmpty(this.aspectRatio)) {
			// For example "4x6" gives aspectHeight 4 and aspectWidth 6, so the first number is the
			// height. A string that does not split into exactly two parts leaves the previous
			// values, and non-numeric parts throw NumberFormatException after aspectRatio has
			// already been assigned.
			String[] arr = this.aspectRatio.split("x");
			if (arr.length == 2) {
				aspectHeight = Integer.parseInt(arr[0]);
				aspectWidth = Integer.parseInt(arr[1]);
			}

		}
	}

	public String getAspectRatio() {
		return aspectRatio;
	}

	public void disableCrop(boolean needCrop) {
		// Stores the argument directly, so passing true makes isNeedCrop return true.
		this.needCrop = needCrop;
	}

	public boolean isNeedCrop() {
		return needCrop;
	}
	public int getAspectHeight(){
		return aspectHeight;
	}
	public int getAspectWidth(){
		return aspectWidth;
	}
	public int getOrientation() {
		return orientation;
	}

	public void updateSrcImgWidthAndHeight(String Uri, Bitmap image) {

		// The guard means that once orientation has been set to a value other than -1, later calls
		// with a different bitmap change nothing.
		if (orientation == -1) {
			int imgType = CropUtility.getImageType(android.net.Uri.parse(Uri));
			orientation = imgType;
			this.srcImageWidth = image.getWidth();
			this.srcImageHeight = image.getHeight();
		}
	}

}
