/*
 * Static helpers that build and show the app's common dialogs and a toast: a one-button notice
 * that records in shared preferences when it is acknowledged, a missing-internet notice with or
 * without a caller's OK handler, a plain message alert, an SD-card toast and a three-button
 * app-rating prompt. Each helper builds a fresh dialog from the given context, shows it at once
 * and keeps no reference to it, so the only state shared between calls is the ALERTS preferences
 * file. Callers learn about button presses only through the listeners they pass in.
 */
package com.veltatia.mobile.walgreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.Toast;

import com.calberel.connector.R;

public class CommonAlert {

    public static void beinformAlertMsg(Activity activity, String title, String Message)
    {
        // Mode 0 is private mode; prefs is final so the OK handler below can still write to it
        // after this method has returned.
        final SharedPreferences prefs = activity.getSharedPreferences("ALERTS", 0);
        AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
        alertbox.setTitle(title);
        alertbox.setMessage(Message);
        // An icon id of 0 shows no icon.
        alertbox.setIcon(0);
        alertbox.setPositiveButton(activity.getString(R.string.OK), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The flag is set to 1 only when OK is tapped; closing the dialog any other way
                // leaves it unchanged. commit() writes synchronously on the UI thread.
                prefs.edit().putInt("ALERTS_FLAG", 1).commit();
            }
        });
        alertbox.show();
    }
    /**
     * @Purpose To show the missing internet connection alert.
     */
    public static void internetAlertMsg(Context ctx) {
        // A null context shows nothing and throws nothing, whereas showAlert below uses ctx
        // without a check.
        if (ctx != null) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(ctx);
            alertbox.setTitle(ctx.getString(R.string.common_ui_alert_InternetConnection_title));
            alertbox.setMessage(ctx.getString(R.string.common_ui_alert_InternetConnection));
            alertbox.setPositiveButton(ctx.getString(R.string.OK), null);
            alertbox.show();
        }
    }

    /**
     * Same dialog as the overload above, but the caller's listener runs on OK; passing null
     * behaves like the one-argument version.
     */
    public static void internetAlertMsg(Context ctx, DialogInterface.OnClickListener clickListner) {
        if (ctx != null) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(ctx);
            alertbox.setTitle(ctx.getString(R.string.common_ui_alert_InternetConnection_title));
            alertbox.setMessage(ctx.getString(R.string.common_ui_alert_InternetConnection));
            alertbox.setPositiveButton(ctx.getString(R.string.OK), clickListner);
            alertbox.show();
        }
    }

    /*
     * alert to show that sdcard not mounted
     */
    public static void showSDCardDialog(Activity activity) {
        Toast.makeText(activity, activity.getString(R.string.toast_sdcard_msg), Toast.LENGTH_SHORT).show();
    }

    /**
     * @Purpose To Common Alert Message
     */
    public static void showAlert(String Message, String pTitle, Context ctx)
    {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(ctx);
        alertbox.setTitle(pTitle);
        alertbox.setMessage(Message);
        alertbox.setPositiveButton(ctx.getString(R.string.OK), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        alertbox.show();
    }
    
    /**
     * Shows the Dialog for App rating in Calberel app
     * @param context Activity context
     * @param onClickListener to get the click event
     * @param rateCalberelCode (Integer) to get custom code for rate calberel button, onClick
     * @param remindMeLaterCode (Integer) to get custom code for remind me later button, onClick
     * @param noThanksCode (Integer) to get custom code for no thanks button, onClick
     */
    public static void showAppRatingAlert(final Context context, final DialogInterface.OnClickListener onClickListener
            , final int rateCalberelCode, final int remindMeLaterCode, final int noThanksCode) {
        // Uses the support-library AlertDialog rather than the framework one used elsewhere in
        // this class.
        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertBuilder.setTitle(context.getString(R.string.app_rating_dialog_title));
        alertBuilder.setMessage(context.getString(R.string.app_rating_dialog_message));
        // Not cancelable, so back presses and outside touches do not close it; only one of the
        // three buttons does.
        alertBuilder.setCancelable(false);
        // Each button ignores the platform's which value and forwards the caller's own code to the
        // single shared listener. With codes 1, 2 and 3, the listener receives 1 for Rate, 2 for
        // Remind me later and 3 for No thanks. onClickListener must be non-null or any tap throws.
        alertBuilder.setPositiveButton(context.getString(R.string.app_rating_rate_calberel)
                , new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                onClickListener.onClick(dialog, rateCalberelCode);
            }});
        alertBuilder.setNegativeButton(context.getString(R.string.app_rating_remind_me_later)
                , new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                onClickListener.onClick(dialog, remindMeLaterCode);
            }});
        alertBuilder.setNeutralButton(context.getString(R.string.app_rating_no_thanks)
                , new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                onClickListener.onClick(dialog, noThanksCode);
            }});
        alertBuilder.setCancelable(false);
        // Create alert dialog from builder
        final android.support.v7.app.AlertDialog alertDialog = alertBuilder.create();
        // And finally show the dialog
        alertDialog.show();
        // Buttons are looked up only after show(), because the dialog creates them then; the null
        // checks keep a missing button from throwing. All three buttons get the same colour.
        Button buttonPositive = alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);
        if (buttonPositive != null) {
            buttonPositive.setTextColor(ContextCompat.getColor(context
                    , R.color.submit_prescription_bg_color));
        }
        Button buttonNeutral = alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEUTRAL);
        if (buttonNeutral != null) {
            buttonNeutral.setTextColor(ContextCompat.getColor(context
                    , R.color.submit_prescription_bg_color));
        }
        Button buttonNegative = alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE);
        if (buttonNegative != null) {
            buttonNegative.setTextColor(ContextCompat.getColor(context
                    , R.color.submit_prescription_bg_color));
        }
    }
}
