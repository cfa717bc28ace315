/*
 * Acts as a main-thread Handler that shows and hides a blocking progress dialog in response to
 * message codes, and offers static helpers that open a pharmacy web page and close the current
 * screen. Both show codes store their dialog in one field, and the dismiss code closes whatever
 * that field holds, so only the most recently shown dialog is tracked. Pressing back on either
 * dialog dismisses it, cancels the pending pharmacy request, and finishes the activity when the
 * constructor flag asks for that. The static navigation path does not touch the handler's state.
 */
package com.calberel.android.application.scanner.ui.activity.impl.handler;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.veltatia.mobile.walgreen.AdaptiveUtils;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.scanner.ui.activity.impl.PharmacyWebFragmentActivity;
import com.calberel.android.application.scanner.ui.activity.impl.constants.PharmacyWebContainerActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.constants.ScannerActivityConstants;
import com.calberel.connector.R;

public class PharmacyAutoLoginHandler  extends Handler{
    /**
     * When true, backing out of a progress dialog also finishes the host activity, not just the
     * dialog.
     */
    private boolean canFinishActivityOnCancel=false;

	private Activity activityContext;

	/**
	 * Holds the dialog from the latest show message; it is reset to null after dismissal, so a
	 * repeated dismiss message does nothing.
	 */
	private ProgressDialog progressDialog;
	
	public PharmacyAutoLoginHandler(Activity context,boolean canFinishActivityOnCancel){
		this.activityContext=context;
		this.canFinishActivityOnCancel=canFinishActivityOnCancel;
	}

	@Override
	public void handleMessage(Message msg) {
		
		// This guard covers every code, dismiss included, so a dialog still showing when the
		// activity starts finishing is not dismissed by this handler.
		if(activityContext==null || activityContext.isFinishing()){
			// Just be aware that your activity is potentially
			// not performing. Drop requests to update the view.
			return;
		}
			
		
		switch(msg.what){
		case ScannerActivityConstants.SHOW_PROGRESS_DIALOG:
			// auto-login progress
			this.progressDialog=ProgressDialog.show(activityContext, activityContext.getString(R.string.progress_auto_login), activityContext.getString(R.string.progress_rx_msg), false, false);
			// The dialog was created non-cancelable, so the system back handling does not close
			// it; this listener supplies the back behaviour instead.
			this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean keyResult = false;
					// The zero repeat count makes a held back key act once. The search key is
					// consumed so it has no effect while the dialog is up.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						keyResult = true;
						dialog.dismiss();
						// The dialog is dismissed before the request is cancelled, and the
						// activity is finished only after both steps.
						PharmacyServiceManager.cancelRequest(activityContext);
						if(canFinishActivityOnCancel)
							activityContext.finish();
					} else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
						keyResult = true;
					}
					return keyResult;
				}
			});
			break;
		case ScannerActivityConstants.SHOW_LOADING_PROGRESS_DIALOG:
			// default progress
			this.progressDialog=ProgressDialog.show(activityContext, activityContext.getString(R.string.progress_default_title), activityContext.getString(R.string.progress_rx_msg), false, false);
			// This has the same back and search handling as the auto-login dialog; only the title
			// differs.
			this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean keyResult = false;
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						keyResult = true;
						dialog.dismiss();
						PharmacyServiceManager.cancelRequest(activityContext);
						if(canFinishActivityOnCancel)
							activityContext.finish();
					} else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
						keyResult = true;
					}
					return keyResult;
				}
			});
			break;


		// The null check lets a dismiss message arrive before any show message, or twice in a row,
		// without failing.
		case ScannerActivityConstants.DISSMISS_DIALOG:
			// hide progress
			if(this.progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			break;

		default:
			break;
		}
	}
	
	
	
	
	
    /**
     * Builds the pharmacy web intent only when a LoginInfo instance is returned. It then starts
     * that intent and finishes the caller so back does not return to it.
     */
    public static void navigateToKbaFlow(Activity activity) {
            Intent intent = null;
            Application applicationContext = activity.getApplication();

            LoginInfo userInfo = LoginInfo.getInstance(applicationContext);
            if (userInfo != null) {
                    intent = getKbaUserIntent(activity, userInfo);
            }
            activity.startActivity(intent);
            activity.finish();
    }

    /**
     * Builds the refill URL for the web screen. When adaptive mode is off, the URL is used as a
     * format string whose two placeholders get the user name and the Uri-encoded password;
     * otherwise it is passed unformatted.
     */
    private static Intent getKbaUserIntent(Activity activity, LoginInfo userInfo) {
            Intent intent;
            Application application = activity.getApplication();
            String url = Common.buildWebURL(application, Constants.PHARMACY_REFILL_URL);
            if (!AdaptiveUtils.checkIsAdaptiveEnabled(application)) {
                    url = String.format(url, userInfo.getUserName(), Uri.encode(userInfo.getPassword()));
            }
            intent = new Intent(activity, PharmacyWebFragmentActivity.class);
            intent.putExtra(PharmacyWebContainerActivityConstants.WEB_CONTAINER_URL, url);
            intent.putExtra("from_gcm_notification", true);
            intent.putExtra("header", "Pharmacy");
            // If the web activity is already in the task, the activities above it are cleared and
            // it is reused instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
    }
	
}
