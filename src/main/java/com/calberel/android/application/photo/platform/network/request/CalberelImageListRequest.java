package com.calberel.android.application.photo.platform.network.request;

import android.text.TextUtils;

/**
 * Asks the photo gallery service for the pictures of one album, as XML:
 * &lt;imagelist&gt;&lt;albumid&gt;...&lt;/albumid&gt;&lt;/imagelist&gt;.
 */
public class CalberelImageListRequest {

	private final String albumID;

	public CalberelImageListRequest(String albumID) {
		this.albumID = albumID;
	}

	public String toXML() {
		return "<imagelist><albumid>" + TextUtils.htmlEncode(albumID) + "</albumid></imagelist>";
	}
}
