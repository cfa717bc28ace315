package com.veltatia.mobile.walgreen.photo;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The Class ThumbImageLoader.
 */
public abstract class ThumbImageLoader {
	
	/** The required size. */
	int requiredSize = 200;
	
	/**
	 * Recycle bitmaps.
	 */
	public abstract void recycleBitmaps();
	
	/**
	 * Gets the required size.
	 *
	 * @return the required size
	 */
    public int getRequiredSize() {
		return requiredSize;
	}

	/**
	 * Sets the required size.
	 *
	 * @param requiredSize the new required size
	 */
	public void setRequiredSize(int requiredSize) {
		// No range check is made. Subclasses in this package can read the field directly or
		// through getRequiredSize(); the default is 200.
		this.requiredSize = requiredSize;
	}
	
	/**
	 * Display image.
	 *
	 * @param url the url
	 * @param activity the activity
	 * @param imageView the image view
	 */
    abstract public void displayImage(String url, Activity activity, ImageView imageView);
	
}
