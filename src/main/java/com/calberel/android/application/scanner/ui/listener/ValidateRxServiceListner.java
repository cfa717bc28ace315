/*
 * Chains prescription validation into refill submission. When validation succeeds, the listener
 * asks the activity for the refill request and sends it through PharmacyServiceManager.refillRx,
 * with a RxRefillServiceListener built from the same arguments. A validation failure or a
 * connection error dismisses the dialog and posts SCAN_ERROR.
 */
package com.calberel.android.application.scanner.ui.listener;

import android.app.Activity;

import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.model.ExpressRxValidate;
import com.calberel.android.application.pharmacy.platform.network.request.FillExpressRxRequest;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.pharmacy.ui.UiListener;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanResultActivity;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanResultActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxScanResultActivityHelper;

public class ValidateRxServiceListner {

    public static UiListener<ExpressRxValidate> getValidateRxServiceListner(final Activity activity,
            final IUIMessenger handler, final boolean isFromRefillAccount, final String scanWhere) {
        return new UiListener<ExpressRxValidate>() {

            @Override
            public void onFailure(final int eroroCode, final String message) {
                RxScanResultActivityHelper.dissmissDialog(handler);
                // 7: network error
                handler.handleMessage(RxScanResultActivityConstants.SCAN_ERROR, null);
            }

            @Override
            public void onSuccess(final ExpressRxValidate responseObj) {
                // The validated response is not used. The request comes from the activity's own
                // state, which must be an RxScanResultActivity, or the cast throws.
                final FillExpressRxRequest fillExpressRxRequest = ((RxScanResultActivity) activity).getFillRxRequest(isFromRefillAccount);
                // The progress dialog stays open here, because the refill listener dismisses it
                // when that call completes.
                PharmacyServiceManager.refillRx(activity, fillExpressRxRequest, RxRefillServiceListener.getRxRefillServiceResponseListener(activity,
                        handler, isFromRefillAccount, scanWhere));
            }

            @Override
            public void onConnectionError(final int errorCode) {
                RxScanResultActivityHelper.dissmissDialog(handler);
                // Reports the same error as onFailure, so the user cannot tell a connection error
                // from a validation failure.
                handler.handleMessage(RxScanResultActivityConstants.SCAN_ERROR, null);
            }
        };

    }
}
