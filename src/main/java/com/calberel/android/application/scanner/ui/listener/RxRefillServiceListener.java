/*
 * Handles the result of a refill submission for the Rx scan result screen and reports each outcome
 * through the IUIMessenger. In most branches the progress dialog is dismissed through the helper
 * before a thanks screen or an alert is shown. When a refill from the account fails with
 * SESSION_EXPIRED, doResetSessionAndAutoLogin resets the session and runs auto login. If that
 * succeeds, it shows progress again and calls refillSubmit(true) on the activity, which must be an
 * RxScanResultActivity. ValidateRxServiceListner creates this listener once validation has
 * succeeded.
 */
package com.calberel.android.application.scanner.ui.listener;

import android.app.Activity;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.pharmacy.constants.PharmacyServiceConstants;
import com.calberel.android.application.pharmacy.model.FillExpressRx;
import com.calberel.android.application.pharmacy.platform.network.response.ExpressRefillOrderDetails;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.pharmacy.ui.UiListener;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanResultActivity;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanResultActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.constants.ScannerActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.handler.PharmacyAutoLoginHandler;
import com.calberel.android.application.scanner.ui.activity.impl.helper.PharmacyAutoLoginHelper;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxScanResultActivityHelper;
import com.calberel.connector.R;

public class RxRefillServiceListener {
    /**
     * isFromRefillAccount selects the account thanks screen and the session-expiry retry path.
     * scanWhere decides whether the analytics event is sent.
     */
    public static UiListener<FillExpressRx> getRxRefillServiceResponseListener(final Activity activity,
            final IUIMessenger handler, final boolean isFromRefillAccount, final String scanWhere) {
        return new UiListener<FillExpressRx>() {
            @Override
            public void onSuccess(FillExpressRx responseObj) {
                final ExpressRefillOrderDetails expressRefillOrderDetails = responseObj.getOrderInfo();
                // Missing order details count as an error. This branch posts SCAN_ERROR without
                // dismissing the dialog first.
                if (expressRefillOrderDetails != null) {
                    RxScanResultActivityHelper.dissmissDialog(handler);
                    if (isFromRefillAccount) {
                        RxScanResultActivityHelper.showAccountThanks(handler, expressRefillOrderDetails);
                    } else {
                        // The email and SMS indicators from the response go to the plain thanks
                        // screen only, not to the account version.
                        RxScanResultActivityHelper.showThanks(handler, expressRefillOrderDetails, responseObj.getEmailIndicator(), responseObj.getSmsIndicator());
                    }

//                Omniture for clicks on refill of Rx.
                    if (scanWhere.equals("enter")) {
                        // The two event strings are joined with a comma into one events value, for
                        // example "eventA,eventB".
                        String clicksEvt = activity.getString(R.string.omnitureEvent8) + "," + activity.getString(R.string.omnitureEvent3);
                        Common.updateOmniture(R.string.omnitureCodeSuccessfullySubmittedExpressRefill,
                                clicksEvt, activity.getApplication());
                    }
                } else {
                    // 7: refill network error
                    handler.handleMessage(RxScanResultActivityConstants.SCAN_ERROR, null);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

                // 222: invalid refill request, 4: refill request error
                if (errorCode == PharmacyServiceConstants.ERROR_CODE_222) {
                    RxScanResultActivityHelper.dissmissDialog(handler);
                    handler.handleMessage(RxScanResultActivityConstants.SHOW_INVALID_STORE_ALERT, null);
                } else if (isFromRefillAccount) {
                    RxScanResultActivityHelper.dissmissDialog(handler);
                    // Session expiry does not post an error right away. The outcome is decided
                    // later by the auto-login callback.
                    if (errorCode == ScannerActivityConstants.SESSION_EXPIRED) {
                        doResetSessionAndAutoLogin(activity, handler);

                    } else {
                        handler.handleMessage(RxScanResultActivityConstants.SCAN_ERROR, null);
                    }
                } else {
                    // Outside the account flow, every non-222 error shows the same invalid-store
                    // alert as code 222.
                    RxScanResultActivityHelper.dissmissDialog(handler);
                    handler.handleMessage(RxScanResultActivityConstants.SHOW_INVALID_STORE_ALERT, null);
                }
            }

            @Override
            public void onConnectionError(int errorCode) {
                // Unlike onFailure, this path posts SCAN_ERROR without dismissing the dialog
                // first.
                handler.handleMessage(RxScanResultActivityConstants.SCAN_ERROR, null);
            }
        };

    }

    /**
     * Resets the session and starts auto login. The listener below resubmits the refill on success
     * or posts SCAN_ERROR on failure. The activity must be an RxScanResultActivity, or the cast
     * inside the callback throws ClassCastException.
     */
    private static void doResetSessionAndAutoLogin(final Activity activity, final IUIMessenger handler) {

        final PharmacyAutoLoginListener autoLoginListner = new PharmacyAutoLoginListener() {

            @Override
            public void isAutoLoginSuccess(final boolean isSuccess) {
                if (isSuccess) {
                    // The progress title is read from resources here, inside the callback, because
                    // it is needed only once login has succeeded.
                    final String progress_title_submitting = activity
                            .getString(R.string.progress_title_submitting);
                    // 333: show progress
                    handler.handleMessage(333, progress_title_submitting);
                    //True satisfies the autologin scenario.
                    ((RxScanResultActivity) activity).refillSubmit(true);
                } else {
                    handler.handleMessage(RxScanResultActivityConstants.SCAN_ERROR, null);
                }
            }
        };
        // A new handler is created for each auto-login attempt and passed to the helper together
        // with the listener.
        final PharmacyAutoLoginHandler pharmacyAutoLoginHandler = new PharmacyAutoLoginHandler(activity, false);
        PharmacyAutoLoginHelper.resetSessionAndCallAutoLoginService(activity, true, false, false, true,
                autoLoginListner, pharmacyAutoLoginHandler);
    }
}
