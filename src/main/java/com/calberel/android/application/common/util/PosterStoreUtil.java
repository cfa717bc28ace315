/*
 * Builds the path of a single fixed poster JPEG inside a "photo" cache directory. The directory
 * File is kept in a static field and looked up again only when it is null or no longer exists.
 * Every call returns the same file name within that directory.
 */
package com.calberel.android.application.common.util;

import android.content.Context;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;

import java.io.File;

public class PosterStoreUtil {

	private static String posterFileName = "posterSelectedImage.jpg";
	private static File photoCacheDirectory = null;
	private static String photoCacheDirectoryName = "photo";
	private static final String TAG = "PhotoCroperActivityUtil";

	public static String getPosterFilePath(Context context) {
		try {
			// Checking exists() means a directory deleted since the last call is looked up again
			// instead of being reused.
			if (photoCacheDirectory == null || !photoCacheDirectory.exists()) {
				photoCacheDirectory = Common.getCalberelCacheDirectory(
						context, photoCacheDirectoryName);
			}
			if (Common.DEBUG)
				Log.i(TAG,
						"photoCacheDirectory AbsolutePath : "
								+ photoCacheDirectory.getAbsolutePath());
		} catch (RuntimeException e) {
			if (Common.DEBUG) {
				Log.e(TAG,
						"RuntimeException while creating socialPrintCacheDirectory!");
				Log.e(TAG, "RuntimeException", e);
			}
		} catch (Exception e) {
			if (Common.DEBUG) {
				Log.e(TAG,
						"Exception while creating socialPrintCacheDirectory!");
				Log.e(TAG, "Exception", e);
			}
		}

		String posterSelectedImageFilePath = photoCacheDirectory
				.getAbsolutePath() + File.separator + posterFileName;

		if (Common.DEBUG)
			Log.e(TAG, "PosterSelectedImageFilePath "
					+ posterSelectedImageFilePath);

		return posterSelectedImageFilePath;
	}
}
