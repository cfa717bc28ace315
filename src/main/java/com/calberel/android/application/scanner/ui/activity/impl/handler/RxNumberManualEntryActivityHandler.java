/*
 * Receives IUIMessenger callbacks for manual Rx number entry through three integer codes. Code 1
 * dismisses the progress dialog, 3 dismisses it and hands the numeric error to the helper, and 2
 * opens the scan result screen with the validation result. Other codes and every four-argument
 * callback do nothing. The constructor values pass unchanged into the helper call or the result
 * intent.
 */
package com.calberel.android.application.scanner.ui.activity.impl.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.calberel.android.application.pharmacy.model.ExpressRxValidate;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanResultActivity;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxNumberManualEntryActivityHelper;

public class RxNumberManualEntryActivityHandler implements IUIMessenger{

	private Activity activityContext;
	private ProgressDialog progressDialog;
	private DialogInterface.OnClickListener callListener;
	private DialogInterface.OnClickListener clearDataListener;
	private int scanMode;
	private String scannerTitle;
	private String origin;
	private boolean isFromHome;
	
	public RxNumberManualEntryActivityHandler(Activity context,
			ProgressDialog progressDialog,int scanMode, String origin,
			String scannerTitle,
			DialogInterface.OnClickListener callListener,
			DialogInterface.OnClickListener clearDataListener,boolean isFromHome) {
		this.activityContext=context;
		this.progressDialog=progressDialog;
		this.scanMode=scanMode;
		this.origin=origin;
		this.scannerTitle=scannerTitle;
		this.callListener=callListener;
		this.clearDataListener=clearDataListener;
		this.isFromHome = isFromHome;
	}

	@Override
	public void handleMessage(int what, Object obj) {
		switch(what){
		case 1:
			RxNumberManualEntryActivityHelper.dismissDialog(progressDialog);
			break;
			
		case 3:
			RxNumberManualEntryActivityHelper.dismissDialog(progressDialog);
			// obj must be a non-null Integer: a different type fails the cast, and null fails
			// unboxing. The code is passed as text, so 42 becomes "42".
			RxNumberManualEntryActivityHelper.showError(activityContext,Integer.toString((Integer)obj),scanMode,origin,scannerTitle,callListener,clearDataListener, isFromHome);
			break;
			
		case 2:
			// Unlike the other two cases, this one leaves the progress dialog as it is. It opens
			// the result screen with the fixed markers Where=2 and scanWhere="enter" alongside the
			// caller's values.
			ExpressRxValidate responseResult=(ExpressRxValidate)obj;
			Intent intent=new Intent(activityContext,RxScanResultActivity.class);
			intent.putExtra("Where", 2);
            intent.putExtra("RESULT", responseResult);
            intent.putExtra("scanWhere", "enter");
            intent.putExtra("From", scanMode);
            intent.putExtra("Origin", origin);
            intent.putExtra("Screen", scannerTitle);
            intent.putExtra("isFromHome", isFromHome);
            // The entry screen is not finished, so back from the result screen returns here.
            activityContext.startActivity(intent);
			break;
		
		}
	}

	/**
	 * This is intentionally empty: no four-argument messages are handled.
	 */
	@Override
	public void handleMessage(int arg0, int arg1, int arg2, Object arg3) {
		
	}

}
