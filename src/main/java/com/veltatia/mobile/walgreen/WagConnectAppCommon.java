/*
 * Turns the device's ANDROID_ID into a name-based UUID string, so one ID always maps to the same
 * value; any failure, such as a null ID, is printed and yields an empty string.
 */
package com.veltatia.mobile.walgreen;

import android.content.Context;
import android.provider.Settings;

import com.veltatia.mobile.walgreen.app.util.Common;

import java.util.UUID;

/**
 * This class consist of CalberelApplication level common details
 */

public class WagConnectAppCommon {

	/**
	 * This method returns APID
	 */
	public static String generateApid(Context context){
		String deviceID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		String uniqueDevice = "";
		try {
			uniqueDevice = UUID.nameUUIDFromBytes(deviceID.getBytes()).toString();
		} catch (Exception e) {
			Common.printStackTrace(e, "ApidUtil");
		}
		return uniqueDevice;
	}
	


}
