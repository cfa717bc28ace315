package com.calberel.android.application.samsungwallet.ui;

/**
 * The Interface SamsungWalletManagerListener.
 *
 * @param <T> the generic type
 */
public interface SamsungWalletManagerListener<T> {
	/**
	 * On success.
	 *
	 * @param obj the obj
	 */
	public void onSuccess(T obj);
	
	/**
	 * On failure.
	 *
	 * @param responseCode the response code
	 * @param responseMsg the response msg
	 */
	public void onFailure(int responseCode, String responseMsg);
}
