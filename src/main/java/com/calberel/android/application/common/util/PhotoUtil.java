/*
 * Static helpers for the photo screens: converting dp to pixels, listing gallery image paths
 * through MediaStore, logging Bundle contents, reading an image's dimensions without loading its
 * pixels, and building count and price labels. The methods share no mutable state.
 * getTotalPriceText depends on roundOff to trim the value to two decimals before formatting it.
 */
package com.calberel.android.application.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calberel.android.application.photo.model.ImageSize;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotoUtil {

	static final float memCacheSizePercen = 0.25f;

	public static void closeHttpURLConnection(HttpURLConnection urlConnection) {
		if (urlConnection != null)
			urlConnection.disconnect();
	}

	public static int convertDpToPixel(int dp) {
		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();
		// Scales by the density relative to the 160 dpi baseline, so 10 dp is 15 px at 240 dpi and
		// 30 px at 480 dpi; the result is rounded to the nearest pixel.
		float px = dp * (displayMetrics.densityDpi / 160f);
		return Math.round(px);
	}

	/**
	 * This method is Used to fetch all the photos present in the camera gallery
	 * @param activity
	 * @return List of images
	 */
	public static List<String> getLocalImages(Activity activity) {

		List<String> localImages = new ArrayList<String>();

		String[] thumbNailprojection = { MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID };
		Cursor thumbnails = activity.getContentResolver()
				.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbNailprojection,
						null, null, null);
		
		// Each thumbnail row supplies an IMAGE_ID. A second query reads the DATA column of that
		// image's mini-kind thumbnail, and a path is added only when that query returns a row.
		for(thumbnails.moveToFirst();!thumbnails.isAfterLast(); thumbnails.moveToNext()) {
			String id = thumbnails.getString(thumbnails
					.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));

			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor imageThumbCursor = MediaStore.Images.Thumbnails
					.queryMiniThumbnail(activity.getContentResolver(),
							Long.parseLong(id),
							MediaStore.Images.Thumbnails.MINI_KIND,
							filePathColumn);
			if (null != imageThumbCursor && imageThumbCursor.moveToFirst()) {
				String imagePath = imageThumbCursor.getString(imageThumbCursor
						.getColumnIndex(filePathColumn[0]));
				localImages.add(imagePath);
			}
			// This close sits outside the moveToFirst check so that a cursor with no rows is
			// closed too.
			if (null != imageThumbCursor) {
				imageThumbCursor.close();
			}
		}
		thumbnails.close();

		return localImages;
	}
	
	/**
	 * Method to log the values in bundle.
	 * @param bundle
	 * @param param - Set this to true to view the values in logcat
	 */
	public static void logBundleValues(Bundle bundle, boolean param) {
		if (param) {
			if (bundle != null) {
				Log.e("logBundleValues",
						"********** logBundleValues **********");
				for (String key : bundle.keySet()) {
					// Values whose text is "true" are logged at error level so they stand out in
					// logcat; every other value is logged at debug level.
					if (String.valueOf(bundle.get(key)).equalsIgnoreCase("true")) {
						Log.e("Bundel Values", key + " : " + bundle.get(key));
					} else {
						Log.d("Bundel Values", key + " : " + bundle.get(key));
					}
				}
			} else {
				Log.e("Bundel Is Null!", "Bundel Is Null!");
			}
		}

	}
	
	public static ImageSize getImageWidthAndHeightFromUri(String imagePath) {

		ImageSize result = new ImageSize(0, 0);
		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// With bounds-only decoding, decodeFile fills outWidth and outHeight without allocating
		// pixels. If the file cannot be decoded, both sizes come back as -1.
		options.inJustDecodeBounds = true;

		bitmap = BitmapFactory.decodeFile(Uri.parse(imagePath).getPath(),options);
		result.setWidth(options.outWidth);
		result.setHeight(options.outHeight);

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return result;
	}
	
	public static String getNoOfPhotosAndPrints(int photoSize,int printSize){
		String  photosTxt="";		
		// Any count below 2, including 0, uses the singular. The print part is appended only when
		// there are more prints than photos: (3, 5) gives "3 PHOTOS - 5 PRINTS", while (3, 3)
		// gives "3 PHOTOS".
		if (photoSize<2){
			photosTxt=photoSize+" PHOTO";
		}else{
			photosTxt=photoSize+" PHOTOS";
		}
		if (printSize>0 && photoSize < printSize) {
			if (printSize<2){
				photosTxt+=" - "+printSize+" PRINT";
			}else{
				photosTxt+=" - "+printSize+" PRINTS";
			}
		}
		return photosTxt;
	}
	
	/**
	 * @param price : double type
	 * @return the value in two decimal places
	 */
	private static double roundOff(double price){
		// Rounds through text with a '.' decimal separator. Example: 12.3456 becomes 12.35.
		DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		// US symbols keep '.' as the separator, so Double.valueOf can parse the text. The "#.##"
		// pattern drops trailing zeros, so 12.3 stays "12.3".
		return Double.valueOf(twoDForm.format(price));
	}
	
	/**
	 * @param totalOrderPrice
	 * @return the String of totalOrderPrice
	 */
	public static CharSequence getTotalPriceText(double totalOrderPrice) {
		// %.2f pads to two decimals in the default locale, so 12.3 becomes "$12.30".
		return "$" + String.format("%.2f", roundOff(totalOrderPrice));
	}
	
	/**
	 * @param photoPrice
	 * @return the String of photoPrice i.e.price per photo
	 */
	public static CharSequence getPricePerCopyText(double photoPrice) {
		// Plain concatenation is not padded to two decimals: 0.3 prints as "($0.3 ea)".
		return "($" + photoPrice + " ea)";
	}
	
	/**
	 * @param numOfPhotos
	 * @return the String of numOfPhotos
	 */
	public static CharSequence getNoOfPhotosText(int numOfPhotos) {
		return "(" + numOfPhotos + " Photos)";
	}

}
