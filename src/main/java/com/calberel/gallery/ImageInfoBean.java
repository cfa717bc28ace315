/*
 * Holds one picture's id, three image addresses and print size, plus two flags for the user's
 * selection and upload state. Each field has a getter and setter that only store or return the
 * value, and being Serializable the bean can travel in an Intent or a Bundle.
 */
package com.calberel.gallery;

import java.io.Serializable;

/**
 * One picture of an online album: its thumbnail, preview and print addresses, the print size, and
 * whether the user has selected it and whether it is uploaded.
 */
public class ImageInfoBean implements Serializable {

	private String imageID;
	private String thumbImagePath;
	private String previewImagePath;
	private String printImagePath;
	/**
	 * Both print dimensions are 0 until set, and nothing here checks that they are positive.
	 */
	private int printImageWidth;
	private int printImageHeight;
	/**
	 * Both flags start false and change only through their setters; nothing here keeps them
	 * consistent with each other.
	 */
	private boolean selected;
	private boolean uploaded;

	public String getImageID() {
		return imageID;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public String getThumbImagePath() {
		return thumbImagePath;
	}

	public void setThumbImagePath(String thumbImagePath) {
		this.thumbImagePath = thumbImagePath;
	}

	public String getPreviewImagePath() {
		return previewImagePath;
	}

	public void setPreviewImagePath(String previewImagePath) {
		this.previewImagePath = previewImagePath;
	}

	public String getPrintImagePath() {
		return printImagePath;
	}

	public void setPrintImagePath(String printImagePath) {
		this.printImagePath = printImagePath;
	}

	public int getPrintImageWidth() {
		return printImageWidth;
	}

	public void setPrintImageWidth(int printImageWidth) {
		this.printImageWidth = printImageWidth;
	}

	public int getPrintImageHeight() {
		return printImageHeight;
	}

	public void setPrintImageHeight(int printImageHeight) {
		this.printImageHeight = printImageHeight;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}
}
