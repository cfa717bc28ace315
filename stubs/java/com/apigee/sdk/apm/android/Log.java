/* Stand-in for the Apigee SDK (see com.apigee.sdk.ApigeeClient): its log, which writes to Android's. */
package com.apigee.sdk.apm.android;

public class Log {

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, String.valueOf(msg));
	}
}
