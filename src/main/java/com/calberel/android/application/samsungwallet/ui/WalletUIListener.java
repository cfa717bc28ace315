/*
 * Callback for a wallet UI flow: a typed success, an error, a duplicate error or a cancel.
 */
package com.calberel.android.application.samsungwallet.ui;

public interface WalletUIListener<T> {

	public void onSuccess(T responseObject);
	public void onError(String errorMsg);
	public void onDuplicateError(String errorMsg);
	public void onCancel();
}
