/*
 * A dialog button listener that reopens the Rx scan screen with the same settings it was built
 * with. The constructor stores the activity, the scan mode, the title and four origin flags, and
 * onClick passes all of them unchanged to RxScanActivityHelper.startSelf.
 */
package com.calberel.android.application.scanner.ui.listener;

import android.app.Activity;
import android.content.DialogInterface;

import com.calberel.android.application.scanner.ui.activity.impl.helper.RxScanActivityHelper;

public class RxScanActivityListener implements DialogInterface.OnClickListener {

    private Activity activity;
    private int scanMode;
    private String scanTitle;
    private boolean isFromHome;
    private boolean isFromPharmacyRxScan;
    private boolean isFromDeeplinking;
    private boolean isFromManual;

    public RxScanActivityListener(
            final Activity currentActivity,
            final int scanMode,
            final String scanTitle,
            final boolean isFromHome,
            final boolean isFromPharmacyRxScan,
            final boolean isFromDeeplinking, final boolean isFromManual) {

        this.activity = currentActivity;
        this.scanMode = scanMode;
        this.scanTitle = scanTitle;
        this.isFromHome = isFromHome;
        this.isFromPharmacyRxScan = isFromPharmacyRxScan;
        this.isFromDeeplinking = isFromDeeplinking;
        this.isFromManual=isFromManual;
    }

    /**
     * The dialog and the button id are ignored, so any button wired to this listener reopens the
     * scan.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        RxScanActivityHelper.startSelf(activity, scanMode, scanTitle,
                isFromHome, isFromPharmacyRxScan, isFromDeeplinking, isFromManual);
    }
}
