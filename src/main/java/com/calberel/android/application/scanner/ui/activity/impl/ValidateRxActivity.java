/*
 * Validates a scanned prescription number with the pharmacy service while showing a blocking
 * progress dialog. onCreate reads the number, scan mode and title from the extras, builds the
 * validate request and passes the listener an IUIMessenger. The listener shows and dismisses the
 * dialog through that messenger. onDestroy cancels the pending request and closes the dialog.
 */
package com.calberel.android.application.scanner.ui.activity.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.platform.network.request.ExpressRxValidateRequest;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.scanner.ui.activity.impl.constants.ValidateRxActivityConstants;
import com.calberel.android.application.scanner.ui.listener.RxServiceResponseListener;
import com.calberel.connector.R;

import java.security.SignatureException;

public class ValidateRxActivity extends Activity{
	private static final String TAG = ValidateRxActivity.class.getName();
	private ProgressDialog progressDialog;
	/**
	 * Only SHOW_PROGRESS and DISMISS_PROGRESS change anything; every other condition, and the
	 * four-argument overload, is ignored.
	 */
	private IUIMessenger handler = new IUIMessenger() {
		@Override
		public void handleMessage(int condition, Object object) {
			switch (condition) {
			case ValidateRxActivityConstants.SHOW_PROGRESS:
				showProgressDialog();
				break;
			case ValidateRxActivityConstants.DISMISS_PROGRESS:
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
		@Override
		public void handleMessage(int condition, int arg1, int arg2,
				Object object) {
		}
	};
	private boolean isForAccessibility;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validaterx);
		String rxNumber = null;
		int scanMode = 0;
		String scannerTitle = "";
		final Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				rxNumber = bundle.getString("RxNo");
				scanMode = bundle.getInt("From");
				scannerTitle = bundle.getString("Screen");
				isForAccessibility = bundle.getBoolean("isForAccessibility", false);
			}
		}
		Common.updateOmniture(R.string.omnitureCodeRxScanValidate, null, getApplication());

		// The progress dialog is skipped in accessibility mode; the request is sent either way.
		if(!isForAccessibility)
		handler.handleMessage(ValidateRxActivityConstants.SHOW_PROGRESS, null);
		
		ExpressRxValidateRequest rxValidateRequest = null;
		try {
			rxValidateRequest = new ExpressRxValidateRequest(Common.getAppVersion(getApplication()), rxNumber, "");
		} catch (SignatureException exception) {
			Common.printStackTrace(exception, TAG);
		}

		PharmacyServiceManager.validateByBarcode(this, rxValidateRequest, RxServiceResponseListener.getRxServiceResponseUiListener(this, handler,scanMode, scannerTitle, false));
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending request so its listener does not act on a destroyed activity, then
		// closes any dialog still showing.
		PharmacyServiceManager.cancelRequest(this);
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	private void showProgressDialog(){
		// The last two arguments make the dialog determinate-style and not cancelable, so only
		// DISMISS_PROGRESS or onDestroy closes it.
		progressDialog = ProgressDialog.show(this, getString(R.string.successfully_scan), getString(R.string.connecting_calberel), false, false);
		progressDialog.show();
	}
}
