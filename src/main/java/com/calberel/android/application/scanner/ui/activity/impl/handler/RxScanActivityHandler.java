/*
 * Receives IUIMessenger callbacks for the Rx photo scan screen. It dismisses the caller-supplied
 * progress dialog, or shows a connection or server error alert whose OK button runs the retry
 * listener given at construction. Other codes and the four-argument callback do nothing.
 */
package com.calberel.android.application.scanner.ui.activity.impl.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.veltatia.mobile.walgreen.Alert;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanActivityConstants;
import com.calberel.connector.R;

public class RxScanActivityHandler implements IUIMessenger{

    
    private Activity activityContext;
    
    private ProgressDialog progressDialog;
    
    /**
     * This listener is attached to the OK button of both error alerts.
     */
    private DialogInterface.OnClickListener rxScanActivityListener;
    
    public RxScanActivityHandler(Activity context,ProgressDialog dialog,DialogInterface.OnClickListener retryTakePhoto){
        this.activityContext=context;
        this.progressDialog=dialog;
        this.rxScanActivityListener=retryTakePhoto;
        
    }
    @Override
    public void handleMessage(int what, Object result) {
    
        switch (what) {
        
        case RxScanActivityConstants.DISMISS_DIALOG:
            
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            
            break;

        // The connection alert reuses the no-UPC message text under the scan server error title;
        // neither alert case dismisses the progress dialog.
        case RxScanActivityConstants.CONNECTION_ERROR:
            
            Alert.showAlert(activityContext, activityContext.getString(R.string.scan_server_error_title),activityContext.getString(R.string.noupcinfo_message),activityContext.getString(R.string.alert_button_ok), rxScanActivityListener, null, null);

            break;

        case RxScanActivityConstants.SERVER_ERROR:
            
            Alert.showAlert(activityContext, activityContext.getString(R.string.photo_login_server__title),activityContext.getString(R.string.photo_server_error),activityContext.getString(R.string.alert_button_ok), rxScanActivityListener, null, null);

            break;
            
        default:
            break;
        }
    }
    
    /**
     * This is intentionally empty; this screen sends only two-argument messages.
     */
    @Override
    public void handleMessage(int arg0, int arg1, int arg2, Object arg3) {
    
        
    }

}
