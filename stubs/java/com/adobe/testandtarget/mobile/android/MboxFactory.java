/*
 * Stand-in for Adobe Test&Target's mobile library (not served by any registry; a campaign
 * targeting service, which isn't rebuilt): only the members the app calls. No targeting server
 * is reached, so an mbox always delivers its default content, as the library does when its
 * server can't be had.
 */
package com.adobe.testandtarget.mobile.android;

import android.content.Context;

public class MboxFactory {

	private final String clientCode;

	public MboxFactory(Context context, String clientCode) {
		this.clientCode = clientCode;
	}

	public Mbox create(String name) {
		return new Mbox(clientCode, name);
	}
}
