/*
 * Handles the reply to an SMS/email opt-in request from the Rx thank-you screen. On a successful
 * reply it records an analytics event for each channel that is not empty, then either restarts the
 * scan flow, if the user chose to refill another, or goes to home. A failure, a null reply or an
 * unsuccessful reply posts SHOW_ERROR to the handler with an error code.
 */
package com.calberel.android.application.scanner.ui.listener;

import android.util.Log;

import com.google.gson.Gson;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RxThankYouActivityUtils;
import com.calberel.android.application.pharmacy.platform.network.response.SmsEmailOptInResponse;
import com.calberel.android.application.pharmacy.ui.PharmacyUIListener;
import com.calberel.android.application.scanner.ui.activity.impl.RxThankYouActivity;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxThankYouActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.handler.RxThankYouActivityHandler;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxThankYouActivityHelper;
import com.calberel.connector.R;

public class SmsEmailOptInServiceListener {

    /**
     * mobile and email decide which analytics events are sent. isClckedRefillAnother chooses where
     * the user goes next. scanMode, title and the two origin flags are needed only to restart the
     * scan.
     */
    public static PharmacyUIListener<SmsEmailOptInResponse> getSmsEmailOptInServiceListener(final RxThankYouActivity rxThankYouActivity,
            final RxThankYouActivityHandler smsEmailOptInHandler, final String mobile, final String email, final boolean isClckedRefillAnother,
            final int scanMode, final String title, final boolean isFromHome, final boolean isFromPharmacyRxScan,
            final boolean isMktgEmailOptnEnabled) {
        return new PharmacyUIListener<SmsEmailOptInResponse>() {

            // The errorCode and the message are ignored. Every failure is reported with the fixed
            // code "150".
            @Override
            public void onFailure(final int errorCode, final String errMsg) {
                // 2: opt-in error, "150": network error
                smsEmailOptInHandler.handleMessage(RxThankYouActivityConstants.SHOW_ERROR, "150");
            }

            @Override
            public void onSuccess(final SmsEmailOptInResponse smsEmailOptInResponse) {
                // Writes the whole reply as JSON to the log, only when Common.DEBUG is set.
                if(Common.DEBUG){ Log.i("SmsEmailOptInServiceListener", "Response :" + new Gson().toJson(smsEmailOptInResponse)); }
			
                // The null check comes first, so isSuccess is never called on a null reply.
                if (smsEmailOptInResponse != null && smsEmailOptInResponse.isSuccess()) {
                    if (!RxThankYouActivityUtils.isEmpty(email)) {
                        Common.updateOmniture(R.string.omnitureCodeSuccessfulEmailOptInRefillbyScanPharmacyAndroid,
                                rxThankYouActivity.getResources().getString(R.string.omnitureEvent32), null, null, null,
                                rxThankYouActivity.getApplication());
                        // With email present, both branches send the marketing opt-in code. Only
                        // the first one sends event 32 as well.
                        if (isMktgEmailOptnEnabled)
                            Common.updateOmniture(R.string.omnitureCodeSuccessfulMarketingEmailOptInRefillbyScanPharmacyAndroid,
                                    rxThankYouActivity.getResources().getString(R.string.omnitureEvent32), null, null,
                                    null, rxThankYouActivity.getApplication());
                        else
                            Common.updateOmniture(R.string.omnitureCodeSuccessfulMarketingEmailOptInRefillbyScanPharmacyAndroid,
                                    rxThankYouActivity.getResources().getString(R.string.omnitureCodeSuccessfulMarketingEmailOptInRefillbyScanPharmacyAndroid),
                                    rxThankYouActivity.getApplication());
                    }
                    // The SMS event is independent of the email events. When both fields are
                    // filled in, both channels are recorded.
                    if (!RxThankYouActivityUtils.isEmpty(mobile)) {
                        Common.updateOmniture(R.string.omnitureCodeSuccessfulSMSOptInRefillbyScanPharmacyAndroid,
                                rxThankYouActivity.getResources().getString(R.string.omnitureEvent21), null, null, null,
                                rxThankYouActivity.getApplication());
                    }
                    // Navigation happens only after all analytics calls, and only on success. On
                    // failure the user stays on the thank-you screen.
                    if (isClckedRefillAnother) {
                        RxThankYouActivityHelper.startScanActivity(rxThankYouActivity, scanMode, title, isFromHome, isFromPharmacyRxScan);
                    } else {
                        Common.goToHome(rxThankYouActivity);
                    }
                } else {
                    // An unsuccessful reply passes on the server's own error code, and a null
                    // reply uses "150", the same as a network failure.
                    smsEmailOptInHandler.handleMessage(RxThankYouActivityConstants.SHOW_ERROR,
                            smsEmailOptInResponse != null ? smsEmailOptInResponse.getErrorCode() : "150");
                }
            }
        };

    }

}
