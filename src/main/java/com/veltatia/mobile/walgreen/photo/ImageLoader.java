package com.veltatia.mobile.walgreen.photo;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * The URL image loader as the connector screens use it: made for one screen, it shows the image
 * of a URL in a view (through UrlImageLoader's memory and disk cache).
 */
public class ImageLoader extends UrlImageLoader {

	private final Activity activity;

	public ImageLoader(Context context) {
		super(context, false);
		activity = context instanceof Activity ? (Activity) context : null;
	}

	public void DisplayImage(String url, ImageView imageView) {
		displayImage(url, activity, imageView);
	}
}
