/*
 * Holds one album's id, name, image path and picture count, with a getter and setter for each;
 * being Serializable, it can travel in an Intent or a Bundle.
 */
package com.calberel.gallery;

import java.io.Serializable;

/**
 * One album of the user's online photo gallery, as the album list gives it.
 */
public class AlbumInfoBean implements Serializable {

	private String albumID;
	private String albumName;
	private String albumImagePath;
	/**
	 * Stays 0 until setTotalImageCount is called; nothing here ties it to any list of images.
	 */
	private int totalImageCount;

	public String getAlbumID() {
		return albumID;
	}

	public void setAlbumID(String albumID) {
		this.albumID = albumID;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumImagePath() {
		return albumImagePath;
	}

	public void setAlbumImagePath(String albumImagePath) {
		this.albumImagePath = albumImagePath;
	}

	public int getTotalImageCount() {
		return totalImageCount;
	}

	public void setTotalImageCount(int totalImageCount) {
		this.totalImageCount = totalImageCount;
	}
}
