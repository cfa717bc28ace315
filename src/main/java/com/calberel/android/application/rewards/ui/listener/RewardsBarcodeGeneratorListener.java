/*
 * Callback for barcode generation: the bitmap and its number, or an error.
 */
package com.calberel.android.application.rewards.ui.listener;

import android.graphics.Bitmap;

public interface RewardsBarcodeGeneratorListener {

	public abstract void onSuccess(Bitmap barcodeBitmap, String barcodeNumber);

	public abstract void onError(Error error);

}
