/*
 * Shows a confirmation dialog after a dummy prescription scan. Its custom title view lists the
 * current date with the device's time zone abbreviation, then the store's street, city, state and
 * zip. The dialog cannot be cancelled with Back or an outside touch; its OK button records an
 * analytics event through Common.updateOmniture, and the button press closes the dialog.
 */
package com.calberel.android.application.scanner.ui.activity.impl.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.ScanDateUtils;
import com.calberel.connector.R;

import java.util.Calendar;
import java.util.TimeZone;

public class RxDummyScanResultActivityHelper
{
    public static void showThankYou(final Activity activity, final int SCAN_RESULT, final int scanMode, String origin, final String scannerTitle, final String storeAddress, final String storeCity, final String storeState, final String storeZipCode, final boolean isFromHome)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(activity.getString(R.string.alert_button_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Common.updateOmniture(R.string.omnitureCodeRxScanDummyConfirmation, activity.getResources().getString(R.string.omnitureEvent9), activity.getApplication());
                if (SCAN_RESULT == 1)
                {   
                    
                }
                else if (SCAN_RESULT == 2)
                {
                    
                }
            }
        });
        final AlertDialog alert = builder.create();
        alert.setCancelable(false);
        // Inflated with a null parent because the view becomes the dialog's custom title and is
        // not added to a view group.
        final View view = LayoutInflater.from(activity).inflate(R.layout.dummythankyou, null);
        final TextView textView = (TextView) view.findViewById(R.id.tvAddress);
        // The date shown and the daylight-time check both use this one instant from ScanDateUtils.
        final Calendar currentDate = ScanDateUtils.customizedCalendar();
        // The zone label follows the device's time zone and whether daylight time applies at currentDate.
        final TimeZone zone = TimeZone.getDefault();
        String timezone = zone.getDisplayName(zone.inDaylightTime(currentDate.getTime()), TimeZone.SHORT);
        final StringBuilder orderResponse = new StringBuilder();
        // The text has three lines: date and zone, then the street, then city, state and zip
        // separated by single spaces. Any null part is appended as the word null.
        orderResponse.append(Common.getThankYouDateFormat(currentDate.getTime())).append(" ")
        .append(timezone).append("\n")
        .append(storeAddress).append("\n")
        .append(storeCity).append(" ")
        .append(storeState).append(" ")
        .append(storeZipCode);
        
        textView.setText(orderResponse.toString());
        alert.setCustomTitle(view);
        alert.show();
    }
}
