/*
 * Helps the thank-you screen. It shows a blocking progress dialog whose Back press cancels the
 * pending pharmacy request, and it relaunches the Rx scanner in place of the current screen. It
 * also builds alert listeners for field validation and for server errors. Both relaunch methods
 * get their intent from LaunchIntentManager, add CLEAR_TOP and their extras, start it and finish
 * the calling activity. The error listener either reuses that relaunch or goes home.
 */
package com.calberel.android.application.scanner.ui.activity.impl.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.connector.R;

public class RxThankYouActivityHelper {
  public static ProgressDialog showProgressDialog(final Activity activityContext) {

    // Indeterminate and not cancelable, so the default Back handling is off and the key listener
    // below decides what Back does.
    final ProgressDialog progressDialog =
        ProgressDialog.show(activityContext, activityContext.getString(R.string.loading),
            activityContext.getString(R.string.pleasewait), true, false);

    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(final DialogInterface dialog, final int keyCode,
          final KeyEvent event) {
        boolean result = false;

        // Only the first Back event counts (repeat count 0): it closes the dialog and cancels the
        // request, and returning true consumes the key. Repeated events fall through and return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
          dialog.dismiss();

          PharmacyServiceManager.cancelRequest(activityContext);

          result = true;
        }

        else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
          // A first Search press is consumed and does nothing else.
          result = true;
        }

        return result;
      }
    });
    return progressDialog;
  }

  public static void startScanActivity(final Activity activity, final int scanMode,
      final String scannerTitle, final boolean isFromHome, final boolean isFromPharmacyRxScan) {
    final Intent rxScanIntent = LaunchIntentManager.getRxScanLaunchIntent(activity, new Intent());
    rxScanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    rxScanIntent.putExtra("From", scanMode);
    rxScanIntent.putExtra("isFromHome", isFromHome);
    rxScanIntent.putExtra("isFromPharmacyRxScan", isFromPharmacyRxScan);
    rxScanIntent.putExtra("Screen", scannerTitle);
    activity.startActivity(rxScanIntent);
    activity.finish();
  }

  /**
   * Same as startScanActivity, except it sets isForAccessibility in place of isFromPharmacyRxScan.
   */
  public static void startAccessibilityScanActivity(final Activity activity, final int scanMode,
      final String scannerTitle, final boolean isForAccessibility, final boolean isFromHome) {
    final Intent rxScanIntent = LaunchIntentManager.getRxScanLaunchIntent(activity, new Intent());
    rxScanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    rxScanIntent.putExtra("From", scanMode);
    rxScanIntent.putExtra("Screen", scannerTitle);
    rxScanIntent.putExtra("isFromHome", isFromHome);
    rxScanIntent.putExtra("isForAccessibility", isForAccessibility);
    activity.startActivity(rxScanIntent);
    activity.finish();
  }

  public static void showFieldValidationAlert(final Activity activity, final String message,
      final EditText editText) {
    // OK moves focus back to the field that failed validation. The alert has no title.
    Alert.showAlert(activity, null, message, activity.getString(R.string.OK),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            editText.requestFocus();
          }
        }, null, null);
  }

  /**
   * The listener always dismisses the dialog. For any code other than 630 or 1106, compared
   * ignoring case, it then either relaunches the scanner (refill another) or goes home. A null
   * code matches neither, so it navigates too. For 630 or 1106 the user stays on the current
   * screen.
   */
  public static DialogInterface.OnClickListener getErrorMsgOkClickListener(final Activity activity,
      final String errorCode, final boolean isClickedRefillAnother, final int scanMode,
      final String scannerTitle, final boolean isFromHome, final boolean isFromPharmacyRxScan) {
    final DialogInterface.OnClickListener errorClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

        if (!("630".equalsIgnoreCase(errorCode) || "1106".equalsIgnoreCase(errorCode))) {
          if (isClickedRefillAnother) {
            startScanActivity(activity, scanMode, scannerTitle, isFromHome, isFromPharmacyRxScan);
          } else {
            Common.goToHome(activity);
          }
        }
      }
    };
    return errorClickListener;
  }
}
