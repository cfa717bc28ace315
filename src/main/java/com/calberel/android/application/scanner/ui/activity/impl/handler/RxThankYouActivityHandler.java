/*
 * Turns messages posted to the thank-you screen into UI actions. One message dismisses the
 * progress dialog if it is showing. The other maps a service error code to a message and shows it
 * in an alert whose OK listener receives that code plus the scan context held in the fields. The
 * fields are set once in the constructor and are only read when that alert is built.
 */
package com.calberel.android.application.scanner.ui.activity.impl.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.Alert;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxThankYouActivityConstants;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxThankYouActivityHelper;
import com.calberel.connector.R;

public class RxThankYouActivityHandler implements IUIMessenger {
	private Activity activity;
	private ProgressDialog progressDialog;
	/**
	 * These values are never changed here; they are only handed to
	 * RxThankYouActivityHelper.getErrorMsgOkClickListener, so the OK action knows how the user
	 * reached this screen.
	 */
	private boolean isClickedRefillAnother;
	private int scanMode;
	private String scannerTitle;
	private boolean isFromHome;
    private boolean isFromPharmacyRxScan;
	
    public RxThankYouActivityHandler(Activity activity, ProgressDialog progressDialog, boolean isClickedOnRefillAnother, int scanMode, String scanTitle, boolean isFromHome, boolean isFromPharmacyRxScan) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.isClickedRefillAnother = isClickedOnRefillAnother;
        this.scanMode = scanMode;
        this.scannerTitle = scanTitle;
        this.isFromHome = isFromHome;
        this.isFromPharmacyRxScan = isFromPharmacyRxScan;
    }
    
	/**
	 * The four-argument form ignores every message; only the two-argument form below acts on a
	 * condition.
	 */
	public void handleMessage(int condition, int arg1, int arg2, Object object) {
		
	}

	public void handleMessage(int condition, Object object) {
		switch(condition){
		case RxThankYouActivityConstants.DISMISS_PROGRESS:
			// A null dialog or one already closed is left alone, so DISMISS_PROGRESS is harmless
			// to send more than once.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			break;
		case RxThankYouActivityConstants.SHOW_ERROR:
			// Closes the progress dialog before the alert appears, by re-entering this method with
			// DISMISS_PROGRESS.
			handleMessage(RxThankYouActivityConstants.DISMISS_PROGRESS, null);
			String error = object.toString();
			String erroMessage = activity.getString(R.string.thankyou_service_unavailable_msg);
			// Codes are matched as strings ignoring case. An empty code, code 150 and any code not
			// listed all keep the service-unavailable text: "1008" picks the opt-in failure text,
			// while "999" shows service unavailable.
			if(!TextUtils.isEmpty(error) && !error.equalsIgnoreCase("150")){
				if(error.equalsIgnoreCase("809") || error.equalsIgnoreCase("1007")){
					erroMessage = activity.getString(R.string.thankyou_service_moblie_not_found_msg);
				}else if(error.equalsIgnoreCase("1008")){
					erroMessage = activity.getString(R.string.thankyou_service_email_optin_failed_msg);
				}else if(error.equalsIgnoreCase("1001")){
					erroMessage = activity.getString(R.string.thankyou_service_missing_req_params_msg);
				}else if(error.equalsIgnoreCase("1006")){
					erroMessage = activity.getString(R.string.thankyou_service_invalid_inputs_msg);
				}else if(error.equalsIgnoreCase("1009")){
					erroMessage = activity.getString(R.string.thankyou_service_sms_email_optin_failed_msg);
				}else if(error.equalsIgnoreCase("630")){
					erroMessage = activity.getString(R.string.thankyou_invalid_mobile_msg);
				}else if(error.equalsIgnoreCase("1106")){
					erroMessage = activity.getString(R.string.thankyou_invalid_email_msg);
				}
			}else{
				erroMessage = activity.getString(R.string.thankyou_service_unavailable_msg);
			}
			// The OK listener gets the raw error code, not the chosen message text, along with the
			// stored flags, scan mode and title.
			Alert.showAlert(activity, null, erroMessage, activity.getString(R.string.OK), RxThankYouActivityHelper.getErrorMsgOkClickListener(activity, error, isClickedRefillAnother, scanMode, scannerTitle, isFromHome, isFromPharmacyRxScan), null, null);
			break;
		default:
			break;
		}
	}

}
