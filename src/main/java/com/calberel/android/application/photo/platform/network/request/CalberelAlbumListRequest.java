package com.calberel.android.application.photo.platform.network.request;

/**
 * Asks the photo gallery service for the user's albums. The gallery speaks XML, so the body is
 * the single empty element "albumlist".
 */
public class CalberelAlbumListRequest {

	public String toXML() {
		return "<albumlist/>";
	}
}
