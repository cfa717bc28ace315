/*
 * Reads the default display's metrics once, on the first getDisplayInfo call, into one shared
 * instance and into static fields that other code reads without a Context. DEVICE_DENSITY_DPI and
 * APPLICATION_IMAGE_DPI stay 0 until that first call, so it must run before they are read.
 */
package com.veltatia.custom.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Helper class wraps user interface displays properties.
 */
public class DisplayInfo {

	/**
	 * Shared display values used when scaling image dimensions.
	 */
	
	public static int DEVICE_DENSITY_DPI; // Density value
	public static int DEVICE_WIDTH;
	public static int DEVICE_HEIGHT;
	public static int APPLICATION_IMAGE_DPI;
	private static DisplayInfo instance;
	private int densityDpi;
	private Float dpHeight;
	private Float dpWidth;

	private DisplayInfo() {
		super();
	}

	/**
	 * Synchronized so only one instance is built; the context is read only on that first call and
	 * ignored afterwards.
	 */
	public static synchronized DisplayInfo getDisplayInfo(Context context) {
		if (instance == null) {
			instance = new DisplayInfo();
			instance.initializeDisplayMatrix(context);
		}
		return instance;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	public Float getDpHeight() {
		return dpHeight;
	}

	public Float getDpWidth() {
		return dpWidth;
	}

	private void initializeDisplayMatrix(Context context) {
		WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = winManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		densityDpi = displayMetrics.densityDpi;
		DEVICE_DENSITY_DPI = densityDpi;
		float scale = displayMetrics.density;
        APPLICATION_IMAGE_DPI = DisplayMetrics.DENSITY_HIGH;
		// Pixels divided by density give dp: 1080 px at density 3.0 yields 360 dp.
		dpHeight = displayMetrics.heightPixels / scale;
		dpWidth = displayMetrics.widthPixels / scale;		
	}


}
