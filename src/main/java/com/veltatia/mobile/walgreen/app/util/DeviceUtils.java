package com.veltatia.mobile.walgreen.app.util;

import android.content.Context;
import android.content.res.Configuration;

import com.calberel.android.application.common.util.PhotoUtil;

/**
 * Facts about the device's screen.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** True on a large or extra-large screen. */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int convertDpToPixel(int dp) {
		return PhotoUtil.convertDpToPixel(dp);
	}
}
