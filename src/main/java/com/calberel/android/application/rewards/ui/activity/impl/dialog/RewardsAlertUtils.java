package com.calberel.android.application.rewards.ui.activity.impl.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.app.model.WalgreenDialog;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.common.util.RewardsErrorHandler;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsConfirmationActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsFragmentHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsUserMatchFoundActivityHelper;
import com.calberel.connector.R;

/**
 * Util class is a wrapper class for common Alert dialog
 *
 *
 */
public class RewardsAlertUtils {
	
	/**
     * Display internet alert for no signal or slow network.
     *
     * @param activity Activity in which the alert to be appeared appearErrorAlert
     */
	public static void showInternetAlertMsg(final Activity activity, final boolean isWalkWithWagMode) {
		// Builds the dialog directly rather than through Alert, so the OK listener can get the
		// isWalkWithWagMode flag.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		alertbox.setTitle(R.string.alert_InternetConnection_title);
		alertbox.setMessage(R.string.alert_InternetConnection);
		// Back and outside taps do not close it, so the OK listener always runs.
		alertbox.setCancelable(false);
		alertbox.setPositiveButton(activity.getString(R.string.common_ui_button_OK),RewardsConfirmationActivityHelper.getInternetAlertOkOnClickListener(activity, isWalkWithWagMode));
		alertbox.show();
	}
    
    /**
     * Display the error alert for the given error code, or the kill switch alert
     * when the kill switch is enabled for it
     * 
     * @param activity on which this alert trigger
     * @param errorCode error code used to pick the message and the click handling
     */
    public static void showErrorAlert(Activity activity, int errorCode) {
        // The kill switch takes precedence. When it is on for this code, the generic kill switch
        // alert replaces the code-specific message.
        if (RewardsController.isKillSwitchEnabled(errorCode)) {
            showKillSwitchAlert(activity, RewardsCommon.killSwitchAlertOnClickListener(activity));
        } else {
        	WalgreenDialog.WalgreenDialogDetails walgreenDialogDetails = new WalgreenDialog.WalgreenDialogDetails();
        	walgreenDialogDetails.dialogTitle = activity.getString(R.string.common_ui_alert_title_alert);
        	walgreenDialogDetails.dialogMessage = RewardsErrorHandler.getErrorMessage(errorCode, activity);
        	
            // The details object is never null here, so the private overload always shows the
            // dialog.
            showAlert(activity, walgreenDialogDetails, errorCode);
        }
    }
    
    /**
     * Display alert when server returns unexpected error
     * 
     * @param activity on which this alert trigger
     * @param fromHome if true alert will not finish the activity on click of
     *            ok button else this method will take the user to home screen
     *            and close the activity
     */
    public static void showExceptionalError(final Activity activity, final boolean fromHome) {
        // OK always dismisses. Only when fromHome is false does it go to home and finish this
        // activity.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                if (!fromHome) {
                    Intent intent = new Intent();
                    // CLEAR_TOP closes activities above an existing home instance, so back does
                    // not return into this flow.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(LaunchIntentManager.getHomeLaunchIntent(activity, intent));
                    // Finished after home starts, so this screen leaves the back stack.
                    activity.finish();
                }
            }
        };

        String title = activity.getResources().getString(R.string.alert_loyalty_reward_card_unavailable_title);
        String message = activity.getResources().getString(R.string.alert_loyalty_reward_card_unavailable_msg);
        String posBtnName = activity.getString(R.string.common_ui_button_OK);
        // Null negative name and listener give a single OK button.
        Alert.showAlert(activity, title, message, posBtnName,
                onClickListener, null, null);
    }
    
    /**
     * Call showAlert af Alert class with posBtnName
     * 
     * @param activity on which this alert trigger
     * @param pTitle title of the alert dialog
     * @param pMessage message to be displayed in alert dialog
     */
    public static void alertDialog(Activity activity, String pTitle, String pMessage) {
        // The OK listener is null, so what OK does beyond closing is left to Alert.showAlert.
        Alert.showAlert(activity, pTitle,
                pMessage, activity.getString(R.string.common_ui_button_OK), null, null, null);
    }
    
    /**
     * Display internet alert for no signal or slow network.
     *
     * @param context Context in which the alert to be appeared appearErrorAlert
     * @param onClickListner the listener to be triggered when the user click ok
     *            button
     */
    public static void showInternetAlert(Context context, OnClickListener onClickListner) {
    	// With no listener, fall back to the common internet alert. With one, build the same
    	// title, message and OK text so the caller's listener runs on OK.
    	if(onClickListner == null) {
    		CommonAlert.internetAlertMsg(context);
    		
    	} else {
    		String dialogTitle = context.getResources().getString(R.string.alert_InternetConnection_title);
        	String dialogMessage = context.getResources().getString(R.string.alert_InternetConnection);
        	String posBtnName = context.getResources().getString(R.string.common_ui_button_OK);
            Alert.showAlert(context, dialogTitle, dialogMessage, posBtnName, onClickListner, null, null);
    	}
       
    }
    
    /**
     * Show kill switch alert dialog on the kill switch screen
     * 
     * @param context screen activity on which users is navigate
     */
    public static void showKillSwitchAlert(Context context, OnClickListener onClickListener) {
        // What happens after OK depends only on the caller's listener.
        String dialogTitle = context.getResources().getString(R.string.common_ui_alert_kill_switch_title);
        String dialogMessage = context.getResources().getString(R.string.common_ui_alert_kill_switch_msg);
        String posBtnName = context.getResources().getString(R.string.common_ui_button_OK);

        Alert.showAlert(context, dialogTitle, dialogMessage, posBtnName, onClickListener, null, null);
    }
    
    /**
     * Display alert when Server is not responding
     * 
     * @param context Context in which the alert is to be appeared
     * @param onClickListener the listener to be invoked upon user's response
     *            appearErrorAlert
     */
    public static void showServiceUnavailableAlert(Context context, OnClickListener onClickListener) {
        // Title and message come from fixed resources. The caller's listener decides what OK does.
        String dialogTitle = context.getResources().getString(R.string.service_unavailable);
        String dialogMessage = context.getResources().getString(R.string.scan_server_error);
        String posBtnName = context.getResources().getString(R.string.common_ui_button_OK);
        Alert.showAlert(context, dialogTitle, dialogMessage, posBtnName, onClickListener, null, null);
    }
    
    /**
     * Used to show common alert for all modules where context is passed with two
     * buttons.
     * 
     * @param context Context in which the alert to be appeared
     * @param title The title of the dialog, if it is null, the title of dialog
     *            won't show
     * @param message The message content of the dialog
     * @param possitiveBtnName The name of positive button
     * @param possitiveBtnListener The listener to be invoked upon the user's
     *            response on positive button If listener's null, he view of the
     *            button won't show
     * @param negativeBtnName if negativeBtnName and negativeBtnListener is null
     *            then view of the alert have only one button which make it as a
     *            positive button
     * @param negativeBtnListener clicking listener for negative button
     * 
     */
    public static void showAlert(Context context, String title, String message, String possitiveBtnName,
            OnClickListener possitiveBtnListener, String negativeBtnName, OnClickListener negativeBtnListener) {
        // Pass-through; the arguments go to Alert unchanged.
        Alert.showAlert(context, title, message, possitiveBtnName, possitiveBtnListener,
                negativeBtnName, negativeBtnListener);
    }
    
    /**
     * Used to show common alert for all modules where context is passed with two
     * buttons.
     * 
     * @param context Context in which the alert to be appeared
     * @param title The title of the dialog, if it is null, the title of dialog
     *            won't show
     * @param view The text view shown as the content of the dialog
     * @param possitiveBtnName The name of positive button
     * @param possitiveBtnListener The listener to be invoked upon the user's
     *            response on positive button If listener's null, he view of the
     *            button won't show
     * @param negativeBtnName if negativeBtnName and negativeBtnListener is null
     *            then view of the alert have only one button which make it as a
     *            positive button
     * @param negativeBtnListener clicking listener for negative button
     * 
     */
    public static void showAlert(Activity context, String title, TextView view, String possitiveBtnName,
            OnClickListener possitiveBtnListener, String negativeBtnName, OnClickListener negativeBtnListener) {
        // Same as the String overload but takes a TextView as content, and so needs an Activity.
        Alert.showAlert(context, title, view, possitiveBtnName, possitiveBtnListener,
                negativeBtnName, negativeBtnListener);
    }
    
    /**
     * Display Alert based on Walgreen Dialog Details
     */
    private static void showAlert(Activity activity, WalgreenDialog.WalgreenDialogDetails walgreenDialogDetails, int errorCode) {
        // Null details show nothing.
        if (walgreenDialogDetails != null) {
        	// OK behaviour depends on the error code, through the user match helper.
        	DialogInterface.OnClickListener onClick = RewardsUserMatchFoundActivityHelper.getDialogOnClickListener(activity, errorCode); 
            Alert.showAlert(activity, walgreenDialogDetails.dialogTitle, walgreenDialogDetails.dialogMessage, activity.getString(R.string.common_ui_button_OK), onClick, null, null);
        }
    }
    
    /**
     * Show validation alert for input text fields
     * @param activity Context in which the alert is to be appeared
     * @param walgreenDialogDetails for validation error information.
     * 
     */
    public static void showValidationAlert(Activity activity, WalgreenDialog.WalgreenDialogDetails walgreenDialogDetails) {
        // OK only dismisses; no focus or navigation follows.
        DialogInterface.OnClickListener okButtonOnClickListner = new DialogInterface.OnClickListener() {
    
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        if (walgreenDialogDetails != null) {
            String okButton = activity.getString(R.string.common_ui_button_OK);
            // Blanks the title on the caller's object, so the passed details stay changed after
            // this call.
            walgreenDialogDetails.dialogTitle="";
            Alert.showAlert(activity, walgreenDialogDetails.dialogTitle, walgreenDialogDetails.dialogMessage,okButton, okButtonOnClickListner, null, null);
        }
    }
    
    /**
     * Show validation alert for input text fields
     * @param activity Context in which the alert is to be appeared
     * @param walgreenDialogDetails for validation error information.
     * @param view view that gets the focus when the alert is closed
     * 
     */
    public static void showValidationAlert(Activity activity, WalgreenDialog.WalgreenDialogDetails walgreenDialogDetails, final View view) {
        // Final so the OK listener can use it.
        DialogInterface.OnClickListener okButtonOnClickListner = new DialogInterface.OnClickListener() {
    
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Focus is requested before dismissing, so the field gets focus back. view must
                // not be null.
                view.requestFocus();
                dialog.dismiss();
            }
        };
        if (walgreenDialogDetails != null) {
            // An empty title is passed directly, so unlike the two-argument overload the details
            // object is left unchanged.
            Alert.showAlert(activity, "",  walgreenDialogDetails.dialogMessage,activity.getString(R.string.common_ui_button_OK), okButtonOnClickListner, null, null);
        }
    }

	/**
     * Show Alert when session has expired.
     * @param activity
     */
    public static void showSessionExpiredAlert(Activity activity,final boolean isWalkWithWagMode) {
      
        // OK ends the session, then navigates. During the pre-signup period it opens pre-signup
        // landing. Otherwise it opens rewards landing, unless isWalkWithWagMode is true, in which
        // case there is no navigation.
        showAlert(activity,activity.getString(R.string.sessionexpiry_title),
                activity.getString(R.string.sessionexpiry_message),
                activity.getString(R.string.common_ui_button_OK),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dailog,
                            int whichButton) {
                        dailog.dismiss();
                        // The session ends before any navigation, including in walk-with mode.
                        AuthenticatedUser.getInstance().doSessionOut();
                        RewardsPreSignupController rewardsPreSignupController = RewardsPreSignupController.instance(activity.getApplication());
                        if(rewardsPreSignupController.isPreSignUpPeriod()) {
                        	RewardsCommon.goToPreSignupLanding(activity);
                        } else {
                        	// This if has no braces, so only the landing call depends on the flag.
                        	if(!isWalkWithWagMode)
                        	RewardsCommon.goToRewardsLanding(activity);
                        }
                        
                    }
                }, null, null);
    }

    /**
     * Show validation alert for input text fields
     * 
     * @param activity Activity in which the alert to be appeared
     * @param walgreenDialogDetails for validation error information
     * 
     */
    public static void rewardsRegistrationValidationAlert(Activity activity, WalgreenDialog.WalgreenDialogDetails walgreenDialogDetails) {
    	// Null details show nothing. The title is always empty and the details are left unchanged.
    	if(walgreenDialogDetails != null)
        {
	        DialogInterface.OnClickListener okButtonOnClickListner = new DialogInterface.OnClickListener() {
	
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        };
	        Alert.showAlert(activity, "", walgreenDialogDetails.dialogMessage, activity.getString(R.string.common_ui_button_OK), okButtonOnClickListner, null, null);
        }
    }
    
    /**
     * Show validation alert for input text fields
     * 
     * @param activity Activity in which the alert to be appeared
     * @param title The title of the dialog
     * @param message The message content of the dialog
     * 
     */
    public static void showValidationAlert(Activity activity, String title, String message) {
        // OK only dismisses. The caller's title and message are used as given.
        DialogInterface.OnClickListener buttonOnClickListner = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        Alert.showAlert(activity, title, message, activity.getString(R.string.common_ui_button_OK), buttonOnClickListner, null, null);
    }
    
    /**
     * Show validation alert for input text fields
     * 
     * @param activity Activity in which the alert to be appeared
     * @param title The title of the dialog
     * @param message The message content of the dialog
     * @param buttonOnClickListner listener for the ok button
     * 
     */
    public static void showValidationAlert(Activity activity, String title, String message, DialogInterface.OnClickListener buttonOnClickListner) {
        // The caller's listener is used as is; nothing here dismisses the dialog.
        Alert.showAlert(activity, title, message, activity.getString(R.string.common_ui_button_OK), buttonOnClickListner, null, null);
    }
   
    /**
     * Display card deleted alert; its ok button removes the stored card and
     * goes to the rewards landing screen
     * @param activity Activity on which this alert trigger
     * @param title Title to be appeared on alert
     * @param message Message to be appeared on alert
     */
    public static void displayCardDeletedAlert(final Activity activity, String title, String message) {
        // OK removes the stored card, opens rewards landing, then finishes this activity.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, final int which) {
                // The card is removed before navigation, in this fixed order.
                RewardsBarcodeGeneratorManager.removeStoredRewardsCard(activity.getApplication());
                RewardsFragmentHelper.navigateToRewardsLanding(activity);
                activity.finish();
            }
        };
        Alert.showAlert(activity, title, message, activity.getString(R.string.common_ui_button_OK), onClickListener, null, null);
    }
    
    /**
     * Track the click and open the dialer with the customer care number
     * 
     * @param activity Activity on which this alert trigger
     * @param omnitureTrackId omniture id to track the click of each button
     */
    public static void customerCareCallPhoneAlert(Activity activity, int omnitureTrackId) {
        // The click is tracked before the dialer opens. The number is fixed in code.
        Common.updateOmniture(omnitureTrackId, null, null, null, null, activity.getApplication());
        Common.showCallDialer(activity, "800-555-0199");
    }
    
   /**
    * Show bluetooth input dialog
    * @param context Context in which the alert to be appeared
    * @param title The title of the dialog, if it is null, the title of dialog won't show
    * @param message The message content of the dialog
    * @param possitiveBtnName The name of positive button
    * @param possitiveBtnListener The listener to be invoked upon the user's response on positive button
    *                             If listener's null, he view of the button won't show
    * @param negativeBtnName if negativeBtnName and negativeBtnListener is null then
    *                        view of the alert have only one button which make it as a positive button
    * @param negativeBtnListener clicking listener for negative button
    * 
    */
    public static void showBluetoothAlert(Context context, String title, String message, String possitiveBtnName, OnClickListener possitiveBtnListener, 
        String negativeBtnName, OnClickListener negativeBtnListener) {
        // Pass-through to Alert's bluetooth variant with arguments unchanged.
        Alert.showBluetoothAlert(context, title, message, possitiveBtnName, possitiveBtnListener, negativeBtnName, negativeBtnListener);
    }
}
