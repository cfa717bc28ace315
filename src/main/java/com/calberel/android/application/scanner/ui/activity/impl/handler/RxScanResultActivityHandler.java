/*
 * Receives IUIMessenger callbacks for the Rx scan result screen. It shows and dismisses its own
 * progress dialog, reports errors, and formats the store address for two thank-you variants. The
 * progress dialog starts null and is set only by code 333, so DISMISS_DIALOG has an effect only
 * after a 333 message. The two-argument path puts the pickup date on the last line of the address
 * text. The four-argument path passes address and date separately, with two check flags taken from
 * arg1 and arg2.
 */
package com.calberel.android.application.scanner.ui.activity.impl.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.veltatia.mobile.walgreen.Alert;
import com.calberel.android.application.common.util.ScanDateUtils;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.platform.network.response.ExpressRefillOrderDetails;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanResultActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxScanResultActivityHelper;
import com.calberel.android.widget.DateTimeCardWidget;
import com.calberel.connector.R;

public class RxScanResultActivityHandler implements IUIMessenger{

	private Activity activityContext;
	
	private String origin;
    
    private String scannerTitle;
    
    private int scanMode;
    
    /**
     * This field is not set by the constructor; it holds the dialog from the latest 333 message.
     */
    private ProgressDialog progressDialog;
    
    private DateTimeCardWidget dateTimeCard;
    
    private boolean isFromHome;
    
    private boolean isFromPharmacyScan;
    
    public RxScanResultActivityHandler(Activity context,
    		DateTimeCardWidget dateTimeCard,String origin, int scanMode,
    		String scannerTitle,
    		boolean isFromHome, boolean isFromPharmacyScan) {
		this.activityContext=context;
		this.dateTimeCard=dateTimeCard;
		this.origin=origin;
		this.scanMode=scanMode;
		this.scannerTitle=scannerTitle;
		this.isFromHome = isFromHome ;
		this.isFromPharmacyScan = isFromPharmacyScan;
	}

	@Override
	public void handleMessage(int msgId, Object obj) {
		
		switch (msgId) {
		case  RxScanResultActivityConstants.DISMISS_DIALOG :
            
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            
            break;
            
        case RxScanResultActivityConstants.SHOW_ERROR_DIALOG:
            
            // obj must be non-null here; its string form is shown as the store's open timings.
            String openTimings=obj.toString();
            RxScanResultActivityHelper.showError(activityContext, openTimings, dateTimeCard, isFromHome);
            break;
            
        case RxScanResultActivityConstants.SHOW_THANKS_DIALOG: {
            
            ExpressRefillOrderDetails exprRefillOrderDetails = (ExpressRefillOrderDetails) obj;
            String fillDate = exprRefillOrderDetails.getFillDate();
            StringBuilder responseBuilder=new StringBuilder();
            
            // When the formatter returns null, the raw fill date is shown instead.
            String refillDate = ScanDateUtils.getThankyoutScreenFormattedPickupDateTime(fillDate);

            if (refillDate == null) {
            	refillDate = fillDate ;
            }
            
            // This builds "addr\ncity, state zip\ndate", for example a store line, then "City, ST
            // 12345", then the formatted date.
            responseBuilder.append(exprRefillOrderDetails.getStoreAddr()).append("\n");
            responseBuilder.append(exprRefillOrderDetails.getStoreCity())
            		.append(", ");
            responseBuilder.append(exprRefillOrderDetails.getStoreState())
            				.append(" ");
            responseBuilder.append(exprRefillOrderDetails.getStoreZipcode())
        					.append("\n");
            responseBuilder.append(refillDate);

            RxScanResultActivityHelper.showThankYouDialog(activityContext,
					responseBuilder.toString(), origin, scanMode,
					scannerTitle, isFromHome, isFromPharmacyScan);
            break;
        }
            
        case 333:
        	// obj's string form becomes the dialog title. A new 333 message replaces the stored
        	// reference.
        	progressDialog = showProgressDialog(obj.toString());
        	break;
            
        case RxScanResultActivityConstants.SHOW_INVALID_STORE_ALERT:
            
            Alert.showAlert(activityContext, activityContext.getString(R.string.alert_InvalidRefillStore_title), activityContext.getString(R.string.alert_InvalidRefillStore),activityContext.getString(R.string.alert_button_ok), null, null, null);
        
            break;
            
        case RxScanResultActivityConstants.NO_SERVICE:
            
            Toast.makeText(activityContext, activityContext.getString(R.string.rxscanresult_servcieunavailable), Toast.LENGTH_LONG).show();
            
            break;
     
        case RxScanResultActivityConstants.SCAN_ERROR:
            
            // This routes through the dismiss case above, so the dialog is hidden before the
            // failure alert.
            handleMessage(RxScanResultActivityConstants.DISMISS_DIALOG, null);
            
            Alert.showAlert(activityContext, activityContext.getString(R.string.alert_IntercomPlusFailureNew_title), activityContext.getString(R.string.alert_IntercomPlusFailureNew),activityContext.getString(R.string.alert_button_ok), null, null, null);
            
            break;
            
        default:
            break;
            
        }
	}

	@Override
	public void handleMessage(int what, int arg1, int arg2, Object obj) {
		switch(what){
		case RxScanResultActivityConstants.SHOW_THANKS:
			
			ExpressRefillOrderDetails refillOrder=(ExpressRefillOrderDetails)obj;
			// Only the value 1 counts as checked; for example arg1=1 and arg2=0 give isChecked
			// true and isSMSChecked false.
			boolean isChecked=arg1==1?true:false;
			boolean isSMSChecked=arg2==1?true:false;
			
			StringBuilder orderResponseBuilder=new StringBuilder();
			
			// This uses a different date formatter from the two-argument thank-you path, with the
			// same fallback to the raw fill date on null.
			String pickUpDate=ScanDateUtils.getFormattedThankYouScreenPickupTime(refillOrder.getFillDate());
			
			if(pickUpDate==null)
				pickUpDate=refillOrder.getFillDate();
			
			orderResponseBuilder.append(refillOrder.getStoreAddr()).append("\n");
			orderResponseBuilder.append(refillOrder.getStoreCity()).append(", ");
			orderResponseBuilder.append(refillOrder.getStoreState()).append(" ");
			// No trailing newline or date is added, because the pickup date is passed to the
			// helper as its own argument.
			orderResponseBuilder.append(refillOrder.getStoreZipcode());
			
			RxScanResultActivityHelper.showThankYouScreen(activityContext,refillOrder.getRxNumber(), refillOrder.getStoreNumber(),orderResponseBuilder.toString(), pickUpDate, origin, scanMode, scannerTitle,isChecked,isSMSChecked, isFromHome);
			break;
		}
	}
	
	
	

	/**
	 * Shows a progress dialog whose back key cancels the pending
	 * pharmacy request.
	 * 
	 * @param title
	 * @return dialogObj
	 */

	private ProgressDialog showProgressDialog(String title){
		// The dialog is indeterminate and not cancelable, so back is handled only by the listener
		// below.
		ProgressDialog dialogObj = ProgressDialog.show(activityContext,title ,activityContext.getString(R.string.progress_message_please_wait) , true, false);
		dialogObj.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean keyResult = false;
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
					keyResult = true;
					dialog.dismiss();
					// Back cancels the pending request but, unlike the auto-login dialog, never
					// finishes the activity.
					PharmacyServiceManager.cancelRequest(activityContext);
				} else if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
					keyResult = true;
				}
				return keyResult;
			}
		});
		return dialogObj;
	}

}
