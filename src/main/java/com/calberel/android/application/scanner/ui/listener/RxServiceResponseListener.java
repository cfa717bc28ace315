/*
 * Sends the result of Rx validation either back into the current screen or out to the activity
 * that started it. For manual entry, outcomes go to the IUIMessenger as message codes, except a
 * mail order prescription, which shows an alert instead. For scans, setResultToCaller puts the
 * result, the error text, the scan mode and the title into a result Intent, sets
 * RX_SCAN_RESULT_CODE and finishes the activity.
 */
package com.calberel.android.application.scanner.ui.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.veltatia.mobile.walgreen.Alert;
import com.calberel.android.application.pharmacy.model.ExpressRxValidate;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.pharmacy.ui.UiListener;
import com.calberel.android.application.scanner.ui.activity.impl.constants.ScannerActivityConstants;
import com.calberel.connector.R;

import java.io.Serializable;

public class RxServiceResponseListener {

    /**
     * isFromManualEntry picks between the two routes. scanMode and scannerTitle are used only on
     * the scan route, where they are returned to the caller.
     */
    public static UiListener<ExpressRxValidate> getRxServiceResponseUiListener(
            final Activity activityContext, final IUIMessenger handler,
            final int scanMode, final String scannerTitle,final boolean isFromManualEntry) {
        return new UiListener<ExpressRxValidate>() {
            @Override
            public void onSuccess(final ExpressRxValidate result) {
                if(isFromManualEntry){
                //A pickup store number of 0 marks a mail order prescription
                    if (result.getPickupStoreNumber().equals("0")) {
                        showMailOrderPrescriptionAlert(activityContext);
                    } else {
                        // 2: validate Rx success
                        handler.handleMessage(2, result);
                    }

                }else{
                     // On success the validated object is passed as the result and the error is
                     // null.
                     setResultToCaller(activityContext, result, null, scanMode, scannerTitle);
                }
            }

            @Override
            public void onFailure(final int errCode, final String errMsg) {
                if(isFromManualEntry){
                    // 3: validate Rx error
                    handler.handleMessage(3, Integer.valueOf(errCode));
                }else{
                    // On the scan route the error message is placed in the "json" slot, and the
                    // numeric code, as text, is placed in the "error" slot. For example, 500
                    // becomes "500".
                    setResultToCaller(activityContext, errMsg, Integer.toString(errCode), scanMode, scannerTitle);
                }
            }

            // Operation Failed
            @Override
            public void onConnectionError(final int errorCode) {
                // 1: dismiss progress
                handler.handleMessage(1, null);
                // Manual entry gets two messages in order: first the dismiss, then the error with
                // the code.
                if (isFromManualEntry) {
                    handler.handleMessage(3, Integer.valueOf(errorCode));
                } else {
                    final String error = activityContext.getString(R.string.unknownerror);
                    // The result is an empty string and the error is the localized unknown-error
                    // text, so the connection error code is not passed on.
                    setResultToCaller(activityContext, "", error, scanMode, scannerTitle);
                }
            }
        };
    }
    
    private static void showMailOrderPrescriptionAlert(final Activity activity) {

        // OK only dismisses the dialog. The activity stays open.
        final DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        };

        Alert.showAlert(activity, activity.getString(R.string.alert_InvalidPrescriptionNumber_title),
                activity.getString(R.string.alert_InvalidPrescriptionNumber), null, null,
                activity.getString(R.string.alert_button_ok), okClickListener);

    }

    /**
     * Stores the values under the bundle keys "error", "json", "From" and "Screen". setResult must
     * come before finish so that the result reaches the caller.
     */
    public static void setResultToCaller(final Activity activityContext, final Serializable result, final String error,
            final int scanMode, final String scannerTitle) {
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putString("error", error);
        bundle.putSerializable("json", result);
        bundle.putInt("From", scanMode);
        bundle.putString("Screen", scannerTitle);
        intent.putExtras(bundle);
        activityContext.setResult(ScannerActivityConstants.RX_SCAN_RESULT_CODE, intent);
        activityContext.finish();
    }
}
