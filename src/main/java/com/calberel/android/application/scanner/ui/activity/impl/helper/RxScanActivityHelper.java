/*
 * Static helpers that move the Rx-scanning screens between each other and show their alerts and
 * progress dialogs. A scanned or typed number enters through processRxBarcode or validateRxNumber,
 * which reports the barcode format, shows a progress dialog or checks connectivity, and then
 * either starts ValidateRxActivity for a result or runs the dummy-Rx thread. showError maps a
 * returned error code to an alert whose buttons mostly lead back through startRxScanActivity. The
 * scan mode, screen title and origin flags are passed along unchanged on every call so that each
 * restarted RxScanActivity gets the same extras as before.
 */
package com.calberel.android.application.scanner.ui.activity.impl.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;

import com.google.zxing.BarcodeFormat;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.ScanStringUtils;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.model.ExpressRxValidate;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.scanner.bl.MailOrderPrescriptionManager;
import com.calberel.android.application.scanner.task.RxScanDummyActivityThread;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanResultActivity;
import com.calberel.android.application.scanner.ui.activity.impl.ScannerWebActivity;
import com.calberel.android.application.scanner.ui.activity.impl.ValidateRxActivity;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanActivityConstants;
import com.calberel.connector.R;

import java.util.HashMap;

/**
 * Holds no state; every method works only on the Activity and values passed to it.
 */
public class RxScanActivityHelper {

    /**
     * Shows a one-button alert for a barcode type the scanner cannot use. Pressing OK reopens the
     * scanner through startRxScanActivity, which also finishes this activity.
     */
    public static void barCodeUnsupported(final Activity activity, String title,
            String pMessage, final int multiScan, final String scannerTitle, final boolean isFromHome, final boolean isFromPharmacyScan) {

        DialogInterface.OnClickListener addBarcodeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startRxScanActivity(activity, multiScan, scannerTitle, isFromHome, isFromPharmacyScan);
            }
        };

        Alert.showAlert(activity, title, pMessage,
                activity.getString(R.string.alert_button_ok), addBarcodeListener, null, null);
    }

    /**
     * Shows an error alert whose buttons lead back to the scanner. When call is true the alert
     * gets two buttons, Call Now and Refill Another. When it is false there is only OK, and it
     * behaves like Refill Another.
     */
    public static void alertMsg(final Activity actvityContext, String pTitle,
            String pMessage, boolean call, final int pScanMode, final String scannerTitle, final boolean isFromHome, final boolean isFromPharmacyScan) {

        DialogInterface.OnClickListener rxScanActivityListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startRxScanActivity(actvityContext, pScanMode, scannerTitle,
                        isFromHome, isFromPharmacyScan);
            }
        };

        DialogInterface.OnClickListener callNowListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reopens the scanner first, then the dialer opens above it. When the call ends
                // the user lands on a fresh scanner and not on this activity, because this
                // activity is finished right after.
                Intent i = new Intent(actvityContext, RxScanActivity.class);
                i.putExtra("From", pScanMode);
                i.putExtra("Screen", scannerTitle);
                i.putExtra("isFromHome", isFromHome);
                actvityContext.startActivity(i);
                Common.showCallDialer(actvityContext,
                        actvityContext.getString(R.string.tel_8887278265));
                actvityContext.finish();
            }
        };

        // showError sets call to true only for error code 121, the order-by-phone case.
        if (call) {
            Alert.showAlert(actvityContext, pTitle, pMessage,
                    actvityContext.getString(R.string.Call_Now), callNowListener,
                    actvityContext.getString(R.string.Refill_Another),
                    rxScanActivityListener);
        }
        else {
            Alert.showAlert(actvityContext, pTitle, pMessage,
                    actvityContext.getString(R.string.alert_button_ok), rxScanActivityListener, null, null);
        }

    }

    /**
     * Alert for a failed web-service call. The title and message always come from the
     * scan_server_error strings, and OK restarts the scanner.
     */
    public static void serverAlertMsg(final Activity activity,
            final int multiScan, final String scannerTitle, final boolean isFromHome, final boolean isFromPharmacyScan) {
        DialogInterface.OnClickListener rxScanActivityListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startRxScanActivity(activity, multiScan, scannerTitle, isFromHome, isFromPharmacyScan);
            }
        };

        Alert.showAlert(activity,
                activity.getString(R.string.scan_server_error_title),
                activity.getString(R.string.scan_server_error),
                activity.getString(R.string.alert_button_ok),
                rxScanActivityListener, null, null);
    }

    /**
     * Central way back to the scanner, used by most alert buttons and both back-key handlers. It
     * finishes the calling activity after starting the new one.
     */
    public static void startRxScanActivity(Activity activity, int scanMode, String scannerTitle, boolean isFromHome, boolean isFromPharmacyScan) {
        Intent intent = new Intent(activity, RxScanActivity.class);
        // Pharmacy scans and the "Refill by Scan" title always force mode 2. For example, mode 1
        // with title "Refill by Scan" becomes 2, and mode 1 from another title with
        // isFromPharmacyScan false stays 1.
        scanMode = isFromPharmacyScan || "Refill by Scan".equals(scannerTitle) ? 2 : scanMode;

        // If an RxScanActivity is already in the task, the activities above it are cleared and it
        // is reused, so repeated retries do not stack up scanner screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("From", scanMode);
        intent.putExtra("Screen", scannerTitle);
        intent.putExtra("isFromHome", isFromHome);
        intent.putExtra("isFromPharmacyRxScan", isFromPharmacyScan);

        activity.startActivity(intent);
        activity.finish();

    }

    /**
     * Explains that the number must be entered by hand. The listener passed with the OK label goes
     * to manual entry with origin "RXSCAN" and a clear-top intent. The listener passed with the
     * Cancel label restarts the scanner. Neither path finishes the activity directly, although
     * startRxScanActivity does.
     */
    public static void showCode128Alert(final Activity activityContext, final int scanMode, final String scannerTitle,
            final boolean isFromHome, final boolean isFromPharmacyScan) {

        DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startManualEntry(activityContext, scanMode, "RXSCAN", true, scannerTitle, isFromHome, isFromPharmacyScan);
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startRxScanActivity(activityContext, scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
                dialog.dismiss();
            }
        };

        Alert.showAlert(activityContext, activityContext.getString(R.string.str_enter_rx_number),
                activityContext.getString(R.string.str_info_enter_12digit_no), activityContext
                        .getString(R.string.alert_button_cancel), cancelClickListener, activityContext
                        .getString(R.string.alert_button_ok), okClickListener);

    }

    /**
     * Public entry to manual entry without clearing the back stack. The caller chooses the origin
     * string.
     */
    public static void startRxManualEntryActivity(final Activity activityContext, int scanMode, String origin,
            final String scannerTitle, final boolean isFromHome, final boolean isFromPharmacyScan) {

        startManualEntry(activityContext, scanMode, origin, false, scannerTitle, isFromHome, isFromPharmacyScan);

    }

    /**
     * Builds the RxScanActivity intent for typing a number. Unlike startRxScanActivity, it keeps
     * scanMode as given and does not finish the caller.
     */
    private static void startManualEntry(final Activity activityContext, int scanMode, String origin, boolean isNeedClearTop,
            final String scannerTitle, final boolean isFromHome, final boolean isFromPharmacyScan) {

        Intent enterRxNumberIntent = new Intent(activityContext, RxScanActivity.class);

        if (isNeedClearTop) {
            // setFlags replaces any flags on the new intent, which is the same as adding them here
            // because the intent has just been created.
            enterRxNumberIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        enterRxNumberIntent.putExtra("From", scanMode);
        enterRxNumberIntent.putExtra("Origin", origin);
        enterRxNumberIntent.putExtra("Screen", scannerTitle);
        enterRxNumberIntent.putExtra("isFromHome", isFromHome);
        enterRxNumberIntent.putExtra("isFromPharmacyRxScan", isFromPharmacyScan);
        activityContext.startActivity(enterRxNumberIntent);

    }

    /**
     * Restarts the scanner with extra flags for manual entry and deep linking. Unlike
     * startRxScanActivity, it does not clear the top of the stack.
     */
    public static void startSelf(Activity activityContext, int scanMode, String scannerTitle,
            boolean isFromHome, boolean isFromPharmacyRxScan, boolean isFromDeeplinking, boolean isFromManual) {
        Intent i = new Intent(activityContext, RxScanActivity.class);
        // Here only the title decides the override, and it also forces the pharmacy flag on. An
        // incoming isFromPharmacyRxScan of true leaves scanMode unchanged.
        if ("Refill by Scan".equals(scannerTitle)) {
            scanMode = 2;
            isFromPharmacyRxScan = true;
        }
        i.putExtra("From", scanMode);
        i.putExtra("Screen", scannerTitle);
        i.putExtra("isFromHome", isFromHome);
        i.putExtra("isFromPharmacyRxScan", isFromPharmacyRxScan);
        i.putExtra("isFromManualEntry", isFromManual);
        i.putExtra("isDeepLinking", isFromDeeplinking);
        activityContext.startActivity(i);
        activityContext.finish();
    }

    /**
     * Posts an empty message with what equal to 2. The handler's own code decides what that
     * message does.
     */
    public static void dissmissDialog(final Handler handler) {
        handler.sendEmptyMessage(2);
    }

    // maintains the list of error code and its perspective action
    public static void showError(final Activity activityContext, String errorCode,
            final int scanMode, final String scannerTitle, DialogInterface.OnClickListener activityFinishListener,
            boolean isFromHome, boolean isFromPharmacyScan) {
        // Codes are compared with the app's string resources in order, and errorCode must not be
        // null. Any code not listed falls through to the generic invalid-prescription alert at the
        // end.
        if (errorCode.equals(activityContext.getString(R.string.errocode120))) {
            // The 120, 122, 123 and 124 branches send a prop5 value with their tracking call. The
            // 121 and 125 branches use the shorter updateOmniture overload without props.
            HashMap<String, String> propMap = new HashMap<String, String>();
            propMap.put("prop5", activityContext.getString(R.string.omnitureCodeProp5invalidprescriptionNumber));
            Common.updateOmniture(R.string.omnitureCodeError120, null, null, propMap, null, activityContext.getApplication());
            alertMsg(activityContext,
                    activityContext.getString(R.string.alert_IneligiblePrescriptionNumber2_title),
                    activityContext.getString(R.string.alert_IneligiblePrescriptionNumber2),
                    false, scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
        }
        else if (errorCode.equals(activityContext.getString(R.string.errocode121))) {
            Common.updateOmniture(R.string.omnitureCodeError121, null, activityContext.getApplication());
            alertMsg(activityContext,
                    activityContext.getString(R.string.alert_OrderByPhone_title),
                    activityContext.getString(R.string.alert_OrderByPhone), true,
                    scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
        } else if (errorCode.equals(activityContext.getString(R.string.errocode122))) {
            HashMap<String, String> propMap = new HashMap<String, String>();
            propMap.put("prop5", activityContext.getString(R.string.omnitureCodeProp5InelligiblePrescriptionNumber));
            Common.updateOmniture(R.string.omnitureCodeError122, null, null, propMap, null, activityContext.getApplication());
            alertMsg(activityContext,
                    activityContext.getString(R.string.alert_IneligiblePrescriptionNumber1_title),
                    activityContext.getString(R.string.alert_IneligiblePrescriptionNumber1),
                    false, scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
        } else if (errorCode.equals(activityContext.getString(R.string.errocode123))) {
            HashMap<String, String> propMap = new HashMap<String, String>();
            propMap.put("prop5", activityContext.getString(R.string.omnitureCodeProp5InelligiblePrescriptionNumber));
            Common.updateOmniture(R.string.omnitureCodeError123, null, null, propMap, null, activityContext.getApplication());
            // Error 123 does not use alertMsg. It hands off to MailOrderPrescriptionManager, which
            // builds its own alert and is told to return to RxScanActivity. isFromPharmacyScan is
            // not passed on.
            MailOrderPrescriptionManager err123Manager = new MailOrderPrescriptionManager(activityContext,
                    RxScanActivity.class, 1, scanMode, null, scannerTitle, isFromHome);
            err123Manager.showMailOrderPrescriptionAlert();
        } else if (errorCode.equals(activityContext.getString(R.string.errocode124))) {
            HashMap<String, String> propMap = new HashMap<String, String>();
            propMap.put("prop5", activityContext.getString(R.string.omnitureCodeProp5invalidprescriptionNumber));
            Common.updateOmniture(R.string.omnitureCodeError124, null, null, propMap, null, activityContext.getApplication());
            // validateRxNumber also sends an empty number here, as error 124, so empty input gets
            // the incomplete-number alert.
            alertMsg(activityContext,
                    activityContext.getString(R.string.alert_IncompleteRxNumber_title),
                    activityContext.getString(R.string.alert_IncompleteRxNumber),
                    false, scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
        } else if (errorCode.equals(activityContext.getString(R.string.errocode125))) {
            Common.updateOmniture(R.string.omnitureCodeError125, null, activityContext.getApplication());
            alertMsg(activityContext,
                    activityContext.getString(R.string.alert_IntercomPlusFailure_title),
                    activityContext.getString(R.string.alert_IntercomPlusFailure), false,
                    scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
        } else if (errorCode.equals(activityContext.getString(R.string.scan_webserver_errorcode))) {
            serverAlertMsg(activityContext, scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
        } else if (errorCode.equals(activityContext.getString(R.string.unknownerror))) {
            // The unknown-error case is the only branch that uses the caller's
            // activityFinishListener instead of going back to the scanner.
            Alert.showAlert(activityContext,
                    activityContext.getString(R.string.photo_login_server__title),
                    activityContext.getString(R.string.photo_server_error),
                    activityContext.getString(R.string.alert_button_ok),
                    activityFinishListener, null, null);
        } else {
            alertMsg(activityContext,
                    activityContext.getString(R.string.alert_InvalidPrescriptionNumber_title),
                    activityContext.getString(R.string.alert_InvalidPrescriptionNumber),
                    false, scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
        }
    }

    /**
     * Asks whether scanned content that holds a link should open outside the app. OK opens the
     * link in a browser and finishes this activity. Cancel restarts the scanner through startSelf
     * with all the flags it was given.
     */
    public static void showInNativeBrowser(final Activity activityContext, String title,
            String pMessage, final String content, final int scanMode, final String scannerTitle,
            final boolean isFromHome, final boolean isFromPharmacyRxScan, final boolean isFromDeeplinking, final boolean isFromManual) {

        DialogInterface.OnClickListener cancelButonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startSelf(activityContext, scanMode, scannerTitle, isFromHome, isFromPharmacyRxScan, isFromDeeplinking, isFromManual);
            }
        };

        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // ScanStringUtils.getUrl pulls the link out of the raw scanned content. The scheme
                // checks that follow need a non-null result.
                String url = ScanStringUtils.getUrl(content);

                if (url.toUpperCase().startsWith("HTTPS"))
                    url = String.format("https%s", url.substring(5));
                else if (url.toUpperCase().startsWith("HTTP"))
                    url = String.format("http%s", url.substring(4));

                Intent nativeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activityContext.startActivity(nativeIntent);
                activityContext.finish();
            }
        };

        Alert.showAlert(activityContext, title, pMessage,
                activityContext.getString(R.string.alert_button_ok), okButtonListener,
                activityContext.getString(R.string.Cancel), cancelButonListener);
    }

    /**
     * Hands the formatted number to ValidateRxActivity, together with the mode and the
     * accessibility and pharmacy flags. The screen title is not passed.
     */
    public static void startValidateRxActivityForResult(final Activity activityContext,
            String rxNumber, final int scanMode, final boolean isFromHome,  final boolean isForAccessibility, final boolean isFromPharmacyScan) {

        Intent intent = new Intent(activityContext, ValidateRxActivity.class);
        intent.putExtra("RxNo", rxNumber);
        intent.putExtra("From", scanMode);
        intent.putExtra("isFromHome", isFromHome);
        intent.putExtra("isForAccessibility", isForAccessibility);
        intent.putExtra("isFromPharmacyRxScan", isFromPharmacyScan);
        // REQUEST_VALIDATE comes back to activityContext's onActivityResult. The caller is not
        // finished, so it can still receive the result.
        activityContext.startActivityForResult(intent, RxScanActivityConstants.REQUEST_VALIDATE);

    }

    /**
     * Opens the result screen after validation and finishes the caller. ExpressRxValidate has to
     * be Serializable or Parcelable for this putExtra call to compile.
     */
    public static void startRxScanResultActivity(final Activity activityContext, ExpressRxValidate jsonResult, int scanMode, boolean isFromHome, boolean isFromPharmacyScan) {

        Intent rxScanResultIntent = new Intent(activityContext, RxScanResultActivity.class);
        // Where is set to 1 and scanWhere to "scan" to mark this as coming from a scan.
        // RxScanResultActivity reads these values.
        rxScanResultIntent.putExtra("Where", 1);
        rxScanResultIntent.putExtra("RESULT", jsonResult);
        rxScanResultIntent.putExtra("scanWhere", "scan");
        rxScanResultIntent.putExtra("From", scanMode);
        rxScanResultIntent.putExtra("isFromPharmacyRxScan", isFromPharmacyScan);
        rxScanResultIntent.putExtra("isFromHome", isFromHome);
        activityContext.startActivity(rxScanResultIntent);
        activityContext.finish();
    }

    // Dummy Rx ID
    public static void handleDummyRx(final Activity activityContext,
            IUIMessenger handler, String contents, int scanMode, String scannerTitle, boolean isFromHome) {

        // Runs RxScanDummyActivityThread on a new plain thread and passes it the messenger. The
        // caller is not blocked, and nothing here waits for the thread.
        new Thread(new RxScanDummyActivityThread(activityContext, handler,
                contents, scanMode, scannerTitle, isFromHome)).start();
    }



    /**
     * Checks an Rx number before it is sent to validation. Empty input becomes error 124. No
     * connection shows an alert that uses activityFinishListener. In every other case the
     * formatted number goes to ValidateRxActivity.
     */
    public static void validateRxNumber(final Activity activityContext,
            String rxNumber, final int scanMode, final String scannerTitle,
            DialogInterface.OnClickListener activityFinishListener, boolean isFromHome, boolean isForAccessibility, final boolean isFromPharmacyScan) {

        // The length is taken from the raw input, before formatting, so a number that formats to
        // something empty still passes this check.
        int length = rxNumber.length();
        if (length == 0) {
            showError(activityContext, activityContext.getString(R.string.errocode124), scanMode,
                    scannerTitle, activityFinishListener, isFromHome, isFromPharmacyScan);
        } else {
            // The number is formatted before the connectivity check, but only the online branch
            // uses the result.
            String formattedRxNumber = ScanStringUtils.formateRxNumber(rxNumber);
            if (!Common.isInternetAvailable(activityContext)) {

                Alert.showAlert(activityContext,
                        activityContext.getString(R.string.alert_InternetConnection_title),
                        activityContext.getString(R.string.alert_InternetConnection),
                        activityContext.getString(R.string.alert_button_ok),
                        activityFinishListener, null, null);

            } else {

                startValidateRxActivityForResult(activityContext, formattedRxNumber, scanMode, isFromHome, isForAccessibility, isFromPharmacyScan);
            }
        }
    }

    /**
     * Opens ScannerWebActivity with a header bar and scanFrom 1. The caller is not finished, so it
     * stays in its own task.
     */
    public static void startWebContainer(final Activity activityContext, String calberelUrl,
            final int scanMode, final String scannerTitle, final boolean isFromHome) {
        Intent webContainerIntent = new Intent(activityContext, ScannerWebActivity.class);
        webContainerIntent.putExtra("WEB_URL", calberelUrl);
        webContainerIntent.putExtra("HEADER", true);
        webContainerIntent.putExtra("HEADER_TEXT", "Examplemart");
        webContainerIntent.putExtra("scanFrom", 1);
        webContainerIntent.putExtra("From", scanMode);
        webContainerIntent.putExtra("Screen", scannerTitle);
        webContainerIntent.putExtra("isFromHome", isFromHome);
        // FLAG_ACTIVITY_NEW_TASK starts the web screen as the root of a new task, or brings an
        // existing task with it to the front.
        webContainerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityContext.startActivity(webContainerIntent);
    }


    /**
     * Sets up and shows a progress dialog the caller already created, and does nothing if it is
     * null. The dialog can be cancelled, but Back is taken over so that it also cancels the
     * request.
     */
    public static void showRxProgressDialog(final Activity activityContext,
            ProgressDialog progressDialog, final int scanMode, final String scannerTitle,
            final boolean isFromHome, final boolean isFromPharmacyScan) {
        if (progressDialog != null) {
            progressDialog.setTitle(activityContext
                    .getString(R.string.rx_wag_ws_lookup_progress_title));
            progressDialog.setMessage(activityContext
                    .getString(R.string.rx_wag_ws_lookup_progress_msg));
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    boolean mConsumed = false;

                    // Only the first Back event, with repeat count 0, cancels the pending pharmacy
                    // request and returns to the scanner. A held Back key is not consumed here and
                    // gets the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        dialog.dismiss();
                        PharmacyServiceManager.cancelRequest(activityContext);
                        startRxScanActivity(activityContext, scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
                        mConsumed = true;
                    } else {
                        // Search is swallowed without doing anything, so it cannot replace the
                        // screen while the lookup runs.
                        mConsumed = keyCode == KeyEvent.KEYCODE_SEARCH
                                && event.getRepeatCount() == 0;
                    }
                    return mConsumed;
                }
            });
            progressDialog.show();
        }
    }

    /**
     * Entry point for a decoded barcode. It first records which barcode format was read, then
     * chooses the dummy path or the validation path.
     */
    public static void processRxBarcode(final Activity activityContext,
            String contents, String formats, final int scanMode, final String scannerTitle,
            IUIMessenger handler, ProgressDialog progressDialog,
            DialogInterface.OnClickListener activityFinishListener, boolean isFromHome,
            boolean isForAccessibility, final boolean isFromPharmacyScan) {
        // formats is the name of a BarcodeFormat and must not be null. ITF and CODE_128 each send
        // a different prop5 value. Any other format is not reported but is still processed below.
        if (formats.equals(BarcodeFormat.ITF.toString())) {
            // log omniture
            HashMap<String, String> propMap = new HashMap<String, String>();
            propMap.put("prop5", activityContext.getString(R.string.omnitureCodeNonCentralProp5));
            Common.updateOmniture(R.string.omnitureCodeSuccessfullyScannedRxNumber, null, null, propMap, null,activityContext.getApplication());

        } else if (formats.equals(BarcodeFormat.CODE_128.toString())) {
            HashMap<String, String> propMap = new HashMap<String, String>();
            propMap.put("prop5", activityContext.getString(R.string.omnitureCodePowerProp5));
            Common.updateOmniture(R.string.omnitureCodeSuccessfullyScannedRxNumber, null, null, propMap, null,activityContext.getApplication());
        }

        // the dummy rx number is handled locally, any other number is validated
        if (contents.equals("999999999999")) {
            // The dialog is shown before the thread starts, so it is already visible when the
            // thread reports back through handler.
            showRxProgressDialog(activityContext, progressDialog, scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
            handleDummyRx(activityContext, handler, contents, scanMode, scannerTitle, isFromHome);
        } else {
            // Every number other than the dummy one goes through validateRxNumber, including the
            // empty check and the connectivity check.
            validateRxNumber(activityContext, contents, scanMode, scannerTitle, activityFinishListener, isFromHome, isForAccessibility, isFromPharmacyScan);
        }
    }

    /**
     * Creates and shows an indeterminate progress dialog that Back cannot cancel, so the key
     * listener below is the only way out. The dialog is returned so the caller can dismiss it when
     * the barcode work is finished.
     */
    public static ProgressDialog showBarcodeProgressDialog(
            final Activity acitivityContext, final int scanMode, final String scannerTitle, final boolean isFromHome
            , final boolean isFromPharmacyScan) {
        ProgressDialog progressDialog = ProgressDialog.show(acitivityContext,
                acitivityContext.getString(R.string.loading),
                acitivityContext
                        .getString(R.string.progress_message_please_wait), true, false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                boolean mConsumed = false;
                // Same rule as in showRxProgressDialog: the first Back dismisses the dialog,
                // cancels the request and restarts the scanner, and Search is swallowed.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    PharmacyServiceManager.cancelRequest(acitivityContext);
                    startRxScanActivity(acitivityContext, scanMode, scannerTitle, isFromHome, isFromPharmacyScan);
                    mConsumed = true;
                } else {
                    mConsumed = keyCode == KeyEvent.KEYCODE_SEARCH
                            && event.getRepeatCount() == 0;
                }
                return mConsumed;
            }
        });
        return progressDialog;
    }

}
