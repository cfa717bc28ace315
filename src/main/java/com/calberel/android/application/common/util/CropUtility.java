package com.calberel.android.application.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.photo.ImageUtils;
import com.calberel.android.application.photo.model.ImageData;
import com.calberel.android.application.photo.model.ImageSize;

import java.io.IOException;

/**
 * 
 * Utility class to hold the functions which are common for the crop image.
 * 
 *
 */
public class CropUtility
{

	/**
	 * Returns the type of the image based on its orientation:
	 * 1 for square, 2 for portrait, 3 for landscape.
	 * 
	 * @param mImageUri
	 * @return
	 */
	public static int getImageType(Uri mImageUri) {
		// A failed orientation lookup keeps this default, so the result is 1 (square) rather than
		// an error.
		String imageOrientation = "SQUARE";
		try {
			imageOrientation = ImageUtils.getImageOrientation(mImageUri);
		} catch (IOException e) {
			if(Common.DEBUG)
				e.printStackTrace();
		} catch (Exception e) {
			
		}	
        // Comparison ignores case; any value other than these two also yields 1.
        if ((imageOrientation).equalsIgnoreCase("LANDSCAPE")) {
			return 3;
		} else if ((imageOrientation).equalsIgnoreCase("PORTRAIT")) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Only portrait (2) swaps aspect width and height; square and landscape keep them, and any
	 * other type leaves the size at 0 x 0.
	 */
	public static ImageSize getRelativeProductSize(ImageData productInfo,
			int imageType) {
		ImageSize imageSize = new ImageSize(0, 0);
		switch (imageType) {
		case 1: {
			imageSize.setHeight(productInfo.getAspectHeight());
			imageSize.setWidth(productInfo.getAspectWidth());
			break;
		}
		case 2: {
			imageSize.setHeight(productInfo.getAspectWidth());
			imageSize.setWidth(productInfo.getAspectHeight());
			break;
		}
		case 3: {
			imageSize.setHeight(productInfo.getAspectHeight());
			imageSize.setWidth(productInfo.getAspectWidth());
			break;
		}
		}
		return imageSize;
	}

	/**
	 * Returns the largest size with the relative product's width:height ratio that fits inside the
	 * image, as (width, height). Example, portrait: image 1000 x 1200, product 4 x 6 gives height
	 * 1000 * 1.5 = 1500 > 1200, so height 1200 and width 1200 * 4 / 6 = 800.
	 */
	public static ImageSize getCorpImageSize(ImageSize imageSize,
			ImageSize relativeProductSize, int imageType) {

		int imgHeight = 0;
		int imgWidth = 0;

		double newHeight = imageSize.getHeight();
		double newWidth = imageSize.getWidth();

		switch (imageType) {
		// Type 1 and any unknown type return the image size unchanged.
		default: {
			imgHeight = imageSize.getHeight();
			imgWidth = imageSize.getWidth();
			break;
		}
		case 2: {
			newHeight = imageSize.getWidth()
					* ((double) relativeProductSize.getHeight() / (double) relativeProductSize
							.getWidth());
			newWidth = imageSize.getWidth();
			if (newHeight > imageSize.getHeight()) {
				newHeight = imageSize.getHeight();
				newWidth = imageSize.getHeight()
						* ((double) relativeProductSize.getWidth() / (double) relativeProductSize
								.getHeight());
			}
			// The int cast truncates, so the crop can be up to one pixel short of the exact ratio.
			imgHeight = (int) newHeight;
			imgWidth = (int) newWidth;
			break;
		}
		case 3: {
			newHeight = imageSize.getHeight();
			newWidth = imageSize.getHeight()
					* ((double) relativeProductSize.getWidth() / (double) relativeProductSize
							.getHeight());
			if (newWidth > imageSize.getWidth()) {
				newHeight = imageSize.getWidth()
						* ((double) relativeProductSize.getHeight() / (double) relativeProductSize
								.getWidth());
				newWidth = imageSize.getWidth();
			}
			imgHeight = (int) newHeight;
			imgWidth = (int) newWidth;
			break;
		}
		}
		return new ImageSize(imgWidth, imgHeight);
	}

	/**
	 * Opens a region decoder for the image and releases it again.
	 * No region is decoded, so the result is always null.
	 * 
	 * @param mImageUri
	 *            - Uri of the source image.
	 * @param srcImageSize
	 *            - size of the source image.
	 * @param cropedimageSize
	 *            - size of the cropped image.
	 * @return - null.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap crop(Uri mImageUri, ImageSize srcImageSize,
			ImageSize cropedimageSize) {
		BitmapRegionDecoder regionDecoder = null;
		Bitmap croppedBitmap = null;

		try {
			regionDecoder = BitmapRegionDecoder.newInstance(
					mImageUri.getPath(), false);
		} catch (IOException e) {
			if(Common.DEBUG)
				e.printStackTrace();
		} finally {
			// Recycling in finally releases the decoder on every path; errors from recycle are
			// ignored.
			try {
				if (regionDecoder != null)
					regionDecoder.recycle();
			} catch (Throwable e) {

			}
		}

		return croppedBitmap;
	}

	/**
	 * Returns shape of the image based on the width and height of the image:
	 * 1 for square, 2 for rectangular.
	 * 
	 * @param imgWidth
	 * @param imgHeight
	 * @return
	 */
	public static int getImageShapeType(int imgWidth, int imgHeight) {
		float ratio;

		// The short side is divided by the long side, so the ratio is at most 1. Example: 1000 x
		// 960 gives 96, which counts as square, while 1000 x 940 gives 94, which counts as
		// rectangular. 0 x 0 gives NaN, which rounds to 0 and so counts as rectangular.
		if (imgWidth > imgHeight) {
			ratio = (float) imgHeight / imgWidth;
		} else {
			ratio = (float) imgWidth / imgHeight;
		}

		int scale = Math.round(ratio * 100);

		if (scale >= 95 && scale <= 100) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Only 90 is handled; any other degree returns the same Rect instance, not a copy.
	 */
	public static Rect getRectBasedOnDegree(Rect imageShapeRect, int degree) {
		Rect tempRect = imageShapeRect;
		switch (degree) {
		case 90:
			tempRect = new Rect(imageShapeRect.top, imageShapeRect.left,
					imageShapeRect.bottom, imageShapeRect.right);
			break;
		}
		return tempRect;
	}

	/**
	 * For 90 degrees, rect (10, 20, 30, 40) with imgWidth 100 and srcImgHeight 200 becomes (20,
	 * 70, 40, 190). Other degrees return the passed instance.
	 */
	public static Rect getRectForRotatedImage(Rect imageShapeRect,
			int imgWidth, int srcImgHeight, int degree) {
		Rect newRect = imageShapeRect;
		switch (degree) {
		case 90:
			newRect = new Rect(imageShapeRect.top, imgWidth
					- imageShapeRect.right, imageShapeRect.bottom,
					srcImgHeight - imageShapeRect.left);
			break;
		}
		return newRect;
	}

}
