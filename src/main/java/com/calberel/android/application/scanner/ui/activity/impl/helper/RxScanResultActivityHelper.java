/*
 * Supports the prescription scan result flow. It maps server error codes to alerts and analytics
 * calls, and it sends thank-you and dismiss requests through an IUIMessenger. It also records the
 * submission in analytics and routes to either a thank-you screen or a thank-you dialog. Both
 * thank-you paths call trackOmnitureForPrescriptionSubmission first. That method and the dialog's
 * Done button both branch on the static RxScanResultActivity.SCAN_RESULT, so that value must be
 * set before either path runs. Values other than 1, 2 or 3 record nothing and navigate nowhere.
 */
package com.calberel.android.application.scanner.ui.activity.impl.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.veltatia.custom.widget.WalgreenCustomDialog;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.DateTimeSelector;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.pharmacy.platform.network.response.ExpressRefillOrderDetails;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.scanner.bl.MailOrderPrescriptionManager;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanResultActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxThankYouActivity;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanResultActivityConstants;
import com.calberel.android.widget.DateTimeCardWidget;
import com.calberel.connector.R;

import java.util.HashMap;

public class RxScanResultActivityHelper {

  /**
   * Names the account prescriptions screen as a string, so the dialog's button resolves it through
   * ComponentName at run time instead of through a class reference.
   */
  private static String PRESCRIPTION_LIST_FROM_ACCOUNT_ACTIVITY =
      "com.calberel.android.application.pharmacy.ui.activity.impl.PrescriptionsListFromAccountActivity";

  /**
   * Compares errorCode with the resource codes 120 to 125 in order, then with the literal "--",
   * and shows the generic invalid alert for anything else. errorCode must be non-null, because
   * equals is called on it.
   */
  public static void showError(final Activity activityContext, final String errorCode,
      final DateTimeCardWidget dateTimeCard, final boolean isFromHome) {

    if (errorCode.equals(activityContext.getString(R.string.errocode120))) {
      final HashMap<String, String> propMap = new HashMap<String, String>();
      // prop5 is the only extra analytics property in this branch. The same key is reused with
      // different values in the 122, 123 and 124 branches.
      propMap.put("prop5", activityContext.getString(R.string.omnitureCodeProp5invalidprescriptionNumber));

      Common.updateOmniture(R.string.omnitureCodeConfirmRefillSelectionError120, null, null, propMap, null,
          activityContext.getApplication());

      final Intent rxScanIntent = new Intent(activityContext, RxScanActivity.class);

      // This alert alone receives an intent, to RxScanActivity. The other alerts are built from
      // their type only.
      final Alert at = new Alert(activityContext, Alert.AlertType.RxNotRefillablenew, rxScanIntent);
      at.displayAlert();

    } else if (errorCode.equals(activityContext.getString(R.string.errocode121))) {

      Common.updateOmniture(R.string.omnitureCodeConfirmRefillSelectionError121, null, null, null, null, activityContext
          .getApplication());

      final Alert at =
          new Alert(activityContext, Alert.AlertType.MedicarePartBStoreNew);
      at.displayAlert();

    } else if (errorCode.equals(activityContext.getString(R.string.errocode122))) {

      final HashMap<String, String> propMap = new HashMap<String, String>();
      propMap.put("prop5",
          activityContext.getString(R.string.omnitureCodeProp5InelligiblePrescriptionNumber));

      Common.updateOmniture(R.string.omnitureCodeConfirmRefillSelectionError122, null, null, propMap, null,
          activityContext.getApplication());

      final Alert at =
          new Alert(activityContext, Alert.AlertType.MailServiceStoreNew);
      at.displayAlert();

    } else if (errorCode.equals(activityContext.getString(R.string.errocode123))) {

      final HashMap<String, String> propMap = new HashMap<String, String>();
      propMap.put("prop5",
          activityContext.getString(R.string.omnitureCodeProp5InelligiblePrescriptionNumber));

      Common.updateOmniture(R.string.omnitureCodeConfirmRefillSelectionError123, null, null, propMap, null,
          activityContext.getApplication());

      // Code 123 shows no alert of its own and hands off to the mail-order manager. The manager
      // gets this result activity, the refill-by-scan label and the home flag.
      final MailOrderPrescriptionManager err123Manager =
          new MailOrderPrescriptionManager(activityContext,
           RxScanResultActivity.class, 4, 0, null,
          activityContext.getString(R.string.refill_by_scan), isFromHome);

      err123Manager.showMailOrderPrescriptionAlert();

    } else if (errorCode.equals(activityContext.getString(R.string.errocode124))) {

      final HashMap<String, String> propMap = new HashMap<String, String>();
      propMap.put("prop5",
          activityContext.getString(R.string.omnitureCodeProp5invalidprescriptionNumber));

      Common.updateOmniture(R.string.omnitureCodeConfirmRefillSelectionError124, null, null, propMap, null,
          activityContext.getApplication());

      final Alert at =
          new Alert(activityContext, Alert.AlertType.PrescriptionNumberIsNullNew);
      at.displayAlert();

    } else if (errorCode.equals(activityContext.getString(R.string.errocode125))) {
      // Code 125 records analytics without extra properties and shows a plain OK alert with title
      // and message from resources.
      Common.updateOmniture(R.string.omnitureCodeConfirmRefillSelectionError125, null, null, null, null, activityContext
          .getApplication());
      Alert.showAlert(activityContext, activityContext.getString(R.string.alert_IntercomPlusFailureNew_title),
          activityContext.getString(R.string.alert_IntercomPlusFailureNew),
          activityContext.getString(R.string.alert_button_ok), null, null, null);
    } else if (errorCode.equals("--")) {
      // The "--" code records no analytics and shows a server-error alert.
      Alert.showAlert(activityContext, activityContext.getString(R.string.scan_server_error_title),
          activityContext.getString(R.string.scan_server_error), activityContext.getString(R.string.alert_button_ok),
          null, null, null);

    } else {
      // The fallback for unknown codes records no analytics.
      final Alert at =
          new Alert(activityContext, Alert.AlertType.PrescriptionInvalidNew);
      at.displayAlert();
    }
  }

  /**
   * Forwards the order details unchanged under the SHOW_THANKS_DIALOG message.
   */
  public static void showAccountThanks(final IUIMessenger handler,
      final ExpressRefillOrderDetails expressRefillOrderDetails) {
    handler.handleMessage(RxScanResultActivityConstants.SHOW_THANKS_DIALOG, expressRefillOrderDetails);
  }

  public static void showThanks(final IUIMessenger handler,
      final ExpressRefillOrderDetails expressRefillOrderDetails, final String emailOptInIndicatior,
      final String smsOptInIndicator) {

    // Turns each opt-in string into 1 or 0, ignoring case: "TRUE" gives 1, while "yes" or "" gives
    // 0. A null indicator throws instead.
    handler.handleMessage(RxScanResultActivityConstants.SHOW_THANKS, emailOptInIndicatior.equalsIgnoreCase("true") ? 1 : 0,
        smsOptInIndicator.equalsIgnoreCase("true") ? 1 : 0, expressRefillOrderDetails);
  }

  public static void dissmissDialog(final IUIMessenger handler) {
    handler.handleMessage(RxScanResultActivityConstants.DISMISS_DIALOG, null);
  }

  /**
   * Each branch joins the event resource strings with commas and pairs them with a fixed products
   * string. Result 2 is tracked only when origin is non-null and equal to "PHARMACYSCAN".
   */
  public static void trackOmnitureForPrescriptionSubmission(final Activity activityContext,
      final String origin) {

    if (RxScanResultActivity.SCAN_RESULT == 1) {

      // For result 1 the events string has three parts: the purchase event, event 3 and event 5,
      // joined as "purchase,event3,event5".
      final String events =
          activityContext.getString(R.string.omnitureEventPurchase)
              + ","
              + activityContext.getString(R.string.omnitureEvent3)
              + ","
              + activityContext.getString(R.string.omnitureEvent5);
      final String products = ";RX-Pickup,;RX-RefillbyScan,;1,;0.00";

      Common.updateOmniture(R.string.omnitureCodeRxScanConfirmation, events, null, null, products, activityContext
          .getApplication());
    } else if (RxScanResultActivity.SCAN_RESULT == 2) {

      if (origin != null && origin.equals("PHARMACYSCAN")) {
        final String events =
            activityContext.getString(R.string.omnitureEventPurchase) + ","
                + activityContext.getString(R.string.omnitureEvent3) + ","
                + activityContext.getString(R.string.omnitureEvent16);
        final String products = ";RX-Pickup,;RX-ExpressRefill,;1,;0.00";

        Common.updateOmniture(R.string.omnitureCodeSuccessfullySubmittedExpressRefill, events, null, null, products,
            activityContext.getApplication());
      }
    } else if (RxScanResultActivity.SCAN_RESULT == 3) {
      final String events =
          activityContext.getString(R.string.omnitureEventPurchase) + ","
              + activityContext.getString(R.string.omnitureEvent3);
      final String products = ";RX-Pickup,;RX-RefillfromAccount,;1,;0.00";

      Common.updateOmniture(R.string.omnitureCodeSuccessfullySubmittedRefill, events, null, null, products,
          activityContext.getApplication());
    }
  }

  /**
   * Tracks the submission first, then opens the thank-you screen with the order and opt-in extras.
   */
  public static void showThankYouScreen(final Activity activityContext,
      final String rxNumber, final String storeNumber, final String pickUpLocation,
      final String pickUpTime, final String origin, final int scanMode, final String scannerTitle,
      final boolean emailOptIn, final boolean smsOptIn, final boolean isFromHome) {

    trackOmnitureForPrescriptionSubmission(activityContext, origin);

    final Intent thankYouIntent = new Intent(activityContext, RxThankYouActivity.class);
    // CLEAR_TOP, together with finish below, keeps a second copy of the thank-you screen off the
    // back stack when one is already there, and removes the result screen from it.
    thankYouIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    thankYouIntent.putExtra("PrescriptionNumber", rxNumber);
    thankYouIntent.putExtra(RxScanResultActivityConstants.keyStoreNumber, storeNumber);
    thankYouIntent.putExtra("pickup-location", pickUpLocation);
    thankYouIntent.putExtra("pickup-time", pickUpTime);
    thankYouIntent.putExtra("emailOptIn", emailOptIn);
    thankYouIntent.putExtra("smsOptIn", smsOptIn);
    thankYouIntent.putExtra("scanFrom", scanMode);
    thankYouIntent.putExtra("Screen", scannerTitle);
    thankYouIntent.putExtra("isFromHome", isFromHome);
    activityContext.startActivity(thankYouIntent);
    activityContext.finish();
  }

  public static void showThankYouDialog(final Activity activityContext, final String orderResponse,
      final String origin, final int scanMode, final String scannerTitle, final boolean isFromHome,
      final boolean isFromPharmacyScan) {

    trackOmnitureForPrescriptionSubmission(activityContext, origin);

    final WalgreenCustomDialog dialog =
        new WalgreenCustomDialog(activityContext, R.layout.thankyou);

    // Fetched once and reused for both button labels.
    final Typeface robotoMedium = CalberelRobotoFont.getRobotoMediumTypeface(activityContext);

    // Views are read from the dialog's inflated layout, so every id below must exist in the
    // thankyou layout or the cast call returns null.
    final TextView textView = (TextView) dialog.findViewById(R.id.tvAddress1);
    textView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(activityContext));

    final TextView thankYouLabel = (TextView) dialog.findViewById(R.id.thankyouLabel);
    thankYouLabel.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(activityContext));

    final TextView addressText = (TextView) dialog.findViewById(R.id.tvAddress);
    addressText.setText(orderResponse);

    TextView transferAnotherRxText = (TextView) dialog.findViewById(R.id.textRxTransferAnotherRx);
    transferAnotherRxText.setTypeface(robotoMedium);

    TextView rxDoneText = (TextView) dialog.findViewById(R.id.textRxDone);
    rxDoneText.setTypeface(robotoMedium);

    // Same view as transferAnotherRxText, now given the click handler.
    TextView transferAnotherRxButton = (TextView) dialog.findViewById(R.id.textRxTransferAnotherRx);
    transferAnotherRxButton.setClickable(true);
    transferAnotherRxButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent accountIntent = new Intent();
        // Opens the account prescription list with pageview 11. Unlike Done, it neither dismisses
        // the dialog nor finishes the activity.
        accountIntent.setComponent(new ComponentName(activityContext,
            PRESCRIPTION_LIST_FROM_ACCOUNT_ACTIVITY));
        accountIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        accountIntent.putExtra("pageview",  11);

        activityContext.startActivity(accountIntent);
      }
    });

    TextView transferRxDone = (TextView) dialog.findViewById(R.id.textRxDone);
    transferRxDone.setClickable(true);
    transferRxDone.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Done routes by SCAN_RESULT. 1 restarts scanning through RxScanActivityHelper. 2 opens
        // RxScanActivity with the mode and origin but no title. 3 opens the pharmacy screen with
        // pageview 11. Any other value only closes.
        if (RxScanResultActivity.SCAN_RESULT == 1) {
          RxScanActivityHelper.startRxScanActivity(activityContext, scanMode, scannerTitle,
              isFromHome, isFromPharmacyScan);
        } else if (RxScanResultActivity.SCAN_RESULT == 2) {
          Intent intent = new Intent(activityContext, RxScanActivity.class);
          intent.putExtra("From", scanMode);
          intent.putExtra("Origin", origin);
          activityContext.startActivity(intent);
        } else if (RxScanResultActivity.SCAN_RESULT == 3) {

          final Intent intent = new Intent();
          intent.putExtra("pageview",  11);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          activityContext
              .startActivity(LaunchIntentManager.getPharmacyLaunchIntent(activityContext, intent));

        }
        // Dismissed before finish, since a dialog still showing when its activity is destroyed
        // leaks its window.
        dialog.dismiss();
        activityContext.finish();

      }
    });

    // Neither Back nor an outside touch closes the dialog, so Done is the only control here that
    // closes it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);

    dialog.show();
  }

  public static void startStoresListForResult(final Activity activityContext, final String latitude,
      final String longitude) {
  }

  public static void startStoreLocator(final Activity activityContext, final int requestCode,
      final String storeNum) {
  }

  /**
   * The result comes back to the caller's onActivityResult under request code 0, with the Rx
   * number and JSON passed as "RxNo" and "json".
   */
  public static void startDateTimeSelectorForResult(final Activity acitivtyContext,
      final String prescriptionNo, final String jsonString) {
    Intent intent = new Intent(acitivtyContext, DateTimeSelector.class);
    intent.putExtra("RxNo", prescriptionNo);
    intent.putExtra("json", jsonString);
    acitivtyContext.startActivityForResult(intent, 0);
  }

  public static void startFindStoreForResult(final Activity activityContext, final String storeNum) {
  }
}
