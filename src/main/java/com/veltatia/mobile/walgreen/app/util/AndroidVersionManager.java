/*
 * Reports whether the device's API level, Build.VERSION.SDK_INT, is at least the Honeycomb or the
 * Jelly Bean version code.
 */
package com.veltatia.mobile.walgreen.app.util;

import android.os.Build;

public class AndroidVersionManager {

	public static boolean isHoneyCombAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	}

	public static boolean isJellyBeanAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
	}
}
