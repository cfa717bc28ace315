/*
 * Same success and failure callbacks as PharmacyUIListener, plus onConnectionError, which takes
 * one int.
 */
package com.calberel.android.application.pharmacy.ui;

public interface UiListener<T> {

    public void onSuccess(T pResponseData);

    public void onFailure(int pResponseCode, String pErrorMessage);

    public void onConnectionError(int actionbarMessage);
}
