/*
 * Static helpers that read a field from a JSON string, read a stored string preference and strip
 * HTML markup. The JSON and HTML helpers return an empty string on null input or failure, while
 * the preference reader returns null when nothing is stored.
 */
package com.calberel.android.application.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class RxScanActivityUtils {

	public static String getPrescriptionNumber(String s) {
		String PresNumber = "";
		// Catching Exception makes a missing rxInfo object, a missing presNo or malformed JSON all
		// yield the empty string.
		if (s != null)
			try {
				JSONObject jsonObject = new JSONObject(s);
				PresNumber = jsonObject.getJSONObject("rxInfo").get("presNo")
						.toString();
			} catch (Exception e) {
				if (Common.DEBUG)
					Log.e("RxScanActivity",
							"Error ! while parsing json to get prescription number got error");
			}
		return PresNumber;
	}

	public static String getStoreNumber(String s) {
		String StoreNumber = "";
		if (s != null)
			try {
				JSONObject jsonObject = new JSONObject(s);
				StoreNumber = jsonObject.get("pkStoreNo").toString();
			} catch (JSONException e) {
				if (Common.DEBUG)
					Log.e("RxScanActivity",
							"Error ! while parsing json to get Store Number got error");
			}
		return StoreNumber;
	}

	public static String fetchRunOncePref(Context context, int index) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Walgreen", Context.MODE_PRIVATE);
		// The file name and the key prefix are the same literal, with the index appended to the
		// key; index 3 reads the key ending in 3.
		String runOnceFlag = sharedPreferences
				.getString("Walgreen" + index, null);
		if (runOnceFlag == null)
			runOnceFlag = null;
		return runOnceFlag;
	}

	public static String checkHtmlContent(String msg) {
		String message = "";
		if (msg != null) {
			// The markup is parsed into styled text and toString keeps only its characters, so
			// "<b>Hi</b> &amp; bye" becomes "Hi & bye".
			message = Html.fromHtml(msg).toString();
		}
		return message;
	}
}
