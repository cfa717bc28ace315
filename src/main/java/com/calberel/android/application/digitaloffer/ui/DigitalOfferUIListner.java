/*
 * Callback for a typed result, a Throwable with a message, or a cancel.
 */
package com.calberel.android.application.digitaloffer.ui;

public interface DigitalOfferUIListner<T> {

	public void onSuccess(T result);

	public void onFailure(Throwable throwable, String message);

	public void onCancel();

}
