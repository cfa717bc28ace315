/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm, no longer served; a push
 * service, which isn't rebuilt): only the members the app calls. There is no push service on
 * this machine, so registration fails the way the library reports it, with an IOException.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
