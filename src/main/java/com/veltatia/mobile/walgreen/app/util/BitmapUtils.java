/*
 * Decodes an image at a reduced sample size, from a file path or else from raw bytes. After each
 * null result or OutOfMemoryError it doubles that size, until a decode succeeds or the limit is
 * passed.
 */
package com.veltatia.mobile.walgreen.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	public static Bitmap getBitmap(String imageLocation, byte[] imgRawBytes) {
		// Starts at sample size 2, so each dimension is halved and the bitmap holds about a
		// quarter of the pixels.
		return getResizedImage(imageLocation, imgRawBytes, 2);
	}

	private static Bitmap getResizedImage(String imageLocation,
			byte[] imgRawBytes, int divisor) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
			bfoOptions.inSampleSize = divisor;
			bfoOptions.inPurgeable = true;
			bfoOptions.inInputShareable = true;

			// A non-null path wins; otherwise imgRawBytes must be non-null, since its length is
			// read and only OutOfMemoryError is caught.
			if (imageLocation != null) {
				bitmap = BitmapFactory.decodeFile(imageLocation, bfoOptions);
			} else {
				bitmap = BitmapFactory.decodeByteArray(imgRawBytes, 0,
						imgRawBytes.length, bfoOptions);
			}

			if (bitmap == null) {
				bitmap = retryGetResizedImage(imageLocation, imgRawBytes,
						divisor);
			}

		} catch (OutOfMemoryError e) {
			bitmap = retryGetResizedImage(imageLocation, imgRawBytes, divisor);
		}
		return bitmap;
	}

	private static Bitmap retryGetResizedImage(String imageLocation,
			byte[] imgRawBytes, int divisor) {
		Bitmap bitmap;
		// Tries are made at 2, 4, 8, 16 and 32; after a failure at 32 this returns null, so the
		// caller gets null rather than an error.
		if (divisor <= 16) {
			bitmap = getResizedImage(imageLocation, imgRawBytes, divisor * 2);
		} else {
			bitmap = null;
		}

		return bitmap;
	}

}
