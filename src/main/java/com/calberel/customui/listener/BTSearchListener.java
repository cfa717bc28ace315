package com.calberel.customui.listener;

import java.util.List;

/**
 * Callbacks raised during a Bluetooth device search, typed by the device entry class.
 */
public interface BTSearchListener<T> {
    void onScanCompleted(final List<T> deviceList);

    void onLogOutSuccess();

    void onErrorToHideAnimationImageView();

    void onSearchAgain(boolean isSearchAgain);
}
