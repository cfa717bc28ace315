/*
 * Shows a review screen for a dummy prescription with a placeholder pickup address and the current
 * date and time, then simulates submitting it. onCreate copies the intent extras into fields and
 * derives scanResult from scanWhere. Submit shows a progress dialog that cannot be closed and
 * starts a thread that sleeps ten seconds, then posts a dismiss message and a thank-you message to
 * the handler. The handler opens the thank-you screen through RxScanResultActivityHelper. Back and
 * the home action reopen the scan screen when scanWhere is 1 or FROM_MANUAL_ENTRY, and otherwise
 * finish.
 */
package com.calberel.android.application.scanner.ui.activity.impl;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.veltatia.custom.widget.LabelContentView;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.common.util.ScanDateUtils;
import com.calberel.android.application.common.util.ScanStringUtils;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxDummyScanResultActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxScanActivityHelper;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxScanResultActivityHelper;
import com.calberel.android.widget.DateTimeCardWidget;
import com.calberel.android.widget.PickUpLocationWidget;
import com.calberel.connector.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RxDummyScanResultActivity extends CalberelBaseActivity {
    private static final String TAG = RxDummyScanResultActivity.class
            .getSimpleName();
    /**
     * These values come from the intent extras and are forwarded unchanged to the thank-you screen
     * or back to the scan screen.
     */
    private String origin;
    private String scannerTitle;
    private int scanMode;
    private String dispRxNumber;
    PickUpLocationWidget pickupLocaitonWidget;

    private LabelContentView prescriptionNumberTextView;
    /**
     * Both builders are created in onCreate only when the intent has extras, and the handler reads
     * them when it shows the thank-you screen.
     */
    private StringBuilder displayStore;
    private StringBuilder displayTime;
    private DateTimeCardWidget dateTimeCard;
    private int scanWhere;
    /**
     * Derived in onCreate from scanWhere, giving 1, 2 or 3.
     */
    private int scanResult;
    private boolean isFromHome;
    private boolean isFromPharmacyScan;

    private ProgressDialog progressDialog;
    /**
     * Set in onDestroy so the handler ignores any message that arrives after teardown.
     */
    private boolean destroyed;

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnSubmitScan) {
                // The dialog is indeterminate and not cancelable, so a touch outside it does not
                // close it.
                progressDialog = ProgressDialog.show(
                        RxDummyScanResultActivity.this,
                        getString(R.string.progress_title_submitting),
                        getString(R.string.progress_message_please_wait), true,
                        false);
                // Returning true consumes every key, including back, so only the DISMISS_DIALOG
                // message closes the dialog.
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return true;
                    }
                });

                // The ten-second sleep stands in for a real submission; if the thread is
                // interrupted, the exception is logged and the messages are still sent.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            Common.printStackTrace(e, TAG);
                        }

                        // Messages sent to one handler are processed in order, so the dialog is
                        // dismissed before the thank-you screen opens.
                        handler.sendEmptyMessage(RxDummyScanResultActivityConstants.DISMISS_DIALOG);
                        Message msg = handler.obtainMessage(RxDummyScanResultActivityConstants.SHOW_THANKYOU);
                        // The bundle captures the field values at send time, and the handler reads
                        // it on the main thread.
                        Bundle bundle = new Bundle();
                        bundle.putInt("SCAN_RESULT", scanResult);
                        bundle.putInt("scanMode", scanMode);
                        bundle.putString("Origin", origin);
                        bundle.putString("Screen", scannerTitle);
                        bundle.putBoolean("isFromHome", isFromHome);
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    }
                }.start();
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The background thread can still send messages after onDestroy has cleared the queue,
            // and this check drops them.
            if (destroyed) {
                return;
            }
            switch (message.what) {
                case RxDummyScanResultActivityConstants.SHOW_THANKYOU:
                    Bundle bundle = (Bundle) message.obj;
                    int sMode = bundle.getInt("scanMode");
                    String orig = bundle.getString("Origin");
                    String scannerTitle = bundle.getString("Screen");
                    // The store address and the time are the strings built in onCreate, and the
                    // remaining arguments are fixed literals.
                    RxScanResultActivityHelper.showThankYouScreen(getActivity(), dispRxNumber, "99999999", displayStore.toString(),
                            displayTime.toString(), orig, sMode, scannerTitle, false, false, isFromHome);
                    break;
                case RxDummyScanResultActivityConstants.DISMISS_DIALOG:
                    // The dialog is assigned on each click before the thread starts, so it is set
                    // by the time this message arrives.
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rxdummyscanresult);
        setTitle(getString(R.string.review_title));
        Button submitbutton = (Button) findViewById(R.id.btnSubmitScan);
        submitbutton.setOnClickListener(actionClickListener);
        pickupLocaitonWidget = (PickUpLocationWidget) findViewById(R.id.pickupLocationWidget);
        prescriptionNumberTextView = (LabelContentView) findViewById(R.id.txtRxNumber);
        prescriptionNumberTextView.setTypeface(
                CalberelRobotoFont.getRobotoRegularTypeface(this));
        dateTimeCard = ((DateTimeCardWidget) findViewById(R.id.dateTimeCard));

        dateTimeCard.setProgressBarVisibility(View.GONE);
        // With no extras, every field keeps its default and none of the text views are filled in.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            scanWhere = bundle.getInt("scanWhere");
            scanMode = bundle.getInt("From");
            origin = bundle.getString("Origin");
            scannerTitle = bundle.getString("Screen");
            isFromHome = bundle.getBoolean("isFromHome");
            isFromPharmacyScan = bundle.getBoolean("isFromPharmacyRxScan");

            String rxNumber = bundle.getString("DUMMY_RX");

            // For example, scanWhere 1 gives scanResult 1, Constants.FROM_MANUAL_ENTRY gives 2,
            // and any other value, including the default 0, gives 3.
            if (scanWhere == 1) {
                scanResult = 1;
            } else if (scanWhere == Constants.FROM_MANUAL_ENTRY) {/* From manual entry */
                scanResult = 2;
            } else {
                scanResult = 3;
            }

            /* Setting the Rx Number */
            dispRxNumber = ScanStringUtils.formatDummyRxNumber(rxNumber);

            /* Setting the Address */
            displayStore = new StringBuilder();
            // The result is "123 Sample Street", a space, a line break, then "Springfield NV
            // 00000".
            displayStore.append("123 Sample Street").append(" ").append("\n")
                    .append("Springfield").append(" ").append("NV")
                    .append(" ").append("00000");

            // One calendar instant is formatted two ways: the long form goes into displayTime and
            // MM/dd/yyyy goes onto the date card.
            Calendar cal = ScanDateUtils.customizedCalendar();
            displayTime = new StringBuilder();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            displayTime.append(sdfNew(cal.getTime()));
            // The leading space separates the number from the widget's label.
            prescriptionNumberTextView.setContentText(" " + dispRxNumber);
            pickupLocaitonWidget.setChildViewsVisibility(View.VISIBLE);
            pickupLocaitonWidget.setStreetNameText("123 Sample Street");
            pickupLocaitonWidget.setAddressLineTwoText("Springfield, NV, 00000");
            dateTimeCard.setDateText(dateFormat.format(cal.getTime()));
        }
    }

    @Override
    protected boolean onMenuActionSelected(int menuActionId) {
        switch (menuActionId) {
            case android.R.id.home:
                // scanWhere is reset to 0 before the scan screen is restarted, matching the
                // back-key path in onKeyDown.
                if (scanWhere == 1
                        || scanWhere == Constants.FROM_MANUAL_ENTRY) {
                    scanWhere = 0;
                    RxScanActivityHelper.startRxScanActivity(this, scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
                } else {
                    this.finish();
                }
                break;
        }
        // The method returns true for every menu id, so no action falls through to other handling.
        return true;
    }

    /**
     * Formats as abbreviated weekday, abbreviated month, day without padding, four-digit year,
     * then 12-hour time with an AM/PM marker, using the default locale.
     */
    public String sdfNew(Date time) {
        SimpleDateFormat reqFormat = new SimpleDateFormat("EEE, MMM d, yyyy, hh:mma");
        // DateFormat.format(Object) treats a Number as epoch milliseconds, so the boxed Long
        // formats the same instant as the Date.
        return reqFormat.format(Long.valueOf(time.getTime()));
    }

    @Override
    public void onDestroy() {
        // The flag is set first so a message posted during teardown is still ignored.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        // Closing a showing dialog here keeps its window from outliving the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and returns true, and every other key is passed to the
        // superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (scanWhere == 1
                    || scanWhere == Constants.FROM_MANUAL_ENTRY) {
                scanWhere = 0;
                RxScanActivityHelper.startRxScanActivity(this, scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
            } else
                this.finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
