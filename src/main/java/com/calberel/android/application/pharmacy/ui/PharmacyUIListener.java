/*
 * Callback pair: onSuccess gets typed data, onFailure a response code and message.
 */
package com.calberel.android.application.pharmacy.ui;

public interface PharmacyUIListener<T> {

    public void onSuccess(T pResponseData);

    public void onFailure(int pResponseCode, String pErrorMessage);
}
