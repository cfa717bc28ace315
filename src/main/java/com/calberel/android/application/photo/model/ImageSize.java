package com.calberel.android.application.photo.model;

/**
 * A width and height in pixels, as the crop helpers measure images and products.
 */
public class ImageSize {

	private int width;
	private int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
