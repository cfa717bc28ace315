/*
 * Runs a camera scanner screen that uses its launch extras to choose an in-store setup, an
 * accessibility setup, or a mode taken from the From extra. It styles the shared view finder with
 * config values scaled to the screen size, and it routes scan results and manual entries. A
 * prescription number typed into an entry dialog is checked for connectivity and length, then sent
 * to PharmacyServiceManager for validation through a handler built for that request. A barcode
 * typed by hand is returned to the caller as a result. The scan state in the shared view finder
 * settings is set to PAUSE_SCAN around prescription alerts and menu-opened entry dialogs, and
 * their OK, next and cancel handlers return it to START_SCAN.
 */
package com.calberel.android.application.scanner.ui.activity.impl;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.mobile.calberel.dialog.RefillManualEntryDialog;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.app.model.MenuAction;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.ui.listener.ManualEntryDialogListener;
import com.calberel.android.application.common.util.ScanStringUtils;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.model.ExpressRxValidate;
import com.calberel.android.application.pharmacy.platform.network.request.ExpressRxValidateRequest;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.scanner.ui.activity.impl.constants.CalberelScanActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxNumberManualEntryActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.handler.RxNumberManualEntryActivityHandler;
import com.calberel.android.application.scanner.ui.activity.impl.handler.RxScanActivityHandler;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxNumberManualEntryActivityHelper;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxScanActivityHelper;
import com.calberel.android.application.scanner.ui.activity.impl.helper.CalberelScanActivityHelper;
import com.calberel.android.application.scanner.ui.listener.RxScanActivityListener;
import com.calberel.android.application.scanner.ui.listener.RxServiceResponseListener;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.android.framework.component.zxing.BaseScannerActivity;
import com.calberel.android.framework.component.zxing.ViewFinderSettings;
import com.calberel.connector.R;

import java.io.Serializable;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the prescription, barcode and QR buttons can switch scanMode,
 * the prompt text and the tracking code through onClick.
 */
public class CalberelScanActivity extends BaseScannerActivity implements
        View.OnClickListener {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Read from the isFromHome extra. With accessibility off, it chooses between home and pharmacy
     * landing for back and home navigation. It is also passed on to the scan listener, the helpers
     * and the handlers.
     */
    private boolean isFromHome;

    /**
     * When true, onCreate takes the accessibility branch, the options menu is empty, and back and
     * home open the status and history screen. Closing a prescription alert also relaunches the
     * scanner.
     */
    private boolean isForAccessibility;

    /**
     * Assigned only in the accessibility and default branches of onCreate; the in-store branch
     * leaves it null.
     */
    private TextView statusViewTop;

    /**
     * Replaced on each validation: a scan handler in processAccessibityScanResult and a
     * manual-entry handler in validateRxNumber. validateRefillRx passes the current one to the
     * response listener.
     */
    private IUIMessenger handler;

    /**
     * Reassigned for each request, and the same instance is handed to the handler built alongside
     * it.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds whichever manual entry dialog was shown last, Rx or barcode; the entry listeners read
     * typed input from it.
     */
    public RefillManualEntryDialog manualEntryDialog;

    /**
     * Same object as the static BaseScannerActivity.getViewFinderSettings(). It must be assigned
     * before setViewFinderSettings runs, because that method dereferences it.
     */
    private ViewFinderSettings viewFinderSettings;

    /**
     * Entry-point label (MULTISCAN, RXSCAN or PHARMACYSCAN) passed to the manual-entry helpers and
     * handler. It stays null when neither showBarcodeView nor setUiFromBundle sets it, as in the
     * accessibility branch.
     */
    private String origin;

    /**
     * Copied from the isDeepLinking, isFromPharmacyRxScan and isFromManualEntry extras;
     * isFromManual also opens the barcode entry dialog at start.
     */
    private boolean isFromDeeplinking;
    private boolean isFromPharmacyRxScan;
    private boolean isFromManual;
    /**
     * Number handed to the dummy scan result activity on the all-nines path of validateRxNumber.
     */
    private String enteredNumber;

    /**
     * Class names are given as strings, so ComponentName resolves the target activities at run
     * time without a compile-time reference to them.
     */
    private String PRESCRIPTION_STATUS_TAB_ACTIVITY =
        "com.calberel.android.application.pharmacy.ui.activity.impl.PrescriptionsStatusTabActivity";

    private String PRESCRIPTION_HISTORY_DETAIL_ACTIVITY =
        "com.calberel.android.application.pharmacy.ui.activity.impl.PrescriptionHistoryDetailsActivity";

    /**
     * Filled with the default display size at the top of onCreate, before getWidth and getHeight
     * use it to size the view finder.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Overwritten from the Screen extra, which yields null when that extra is absent.
     */
    private String scannerTitle = "";

    /**
     * Holds the Origin extra when one is present.
     */
    private String keyOrigin = "";

    /**
     * When the intent has no extras, only the base setup and the display metrics run, so the flags
     * stay false and the view finder is left unconfigured.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	// Base scanner setup runs before any header, title or view finder changes below.
    	super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            scannerTitle = bundle.getString("Screen");
            isFromHome = bundle.getBoolean("isFromHome");
            isForAccessibility =
                bundle.getBoolean("isForAccessibility");
            isFromDeeplinking =
                bundle.getBoolean("isDeepLinking");
            isFromPharmacyRxScan =
                bundle.getBoolean("isFromPharmacyRxScan");
            isFromManual =
                bundle.getBoolean("isFromManualEntry");

            // An exact match of the Screen extra selects the in-store setup: title, MULTISCAN
            // origin and view finder only, with no header and no status text view.
            if (!TextUtils.isEmpty(scannerTitle)
                    && scannerTitle.equals("InstoreMode")) {
                setTitle(getString(R.string.instore_mode_title));
                showBarcodeView();
                viewFinderSettings = getViewFinderSettings();
                configureViewFinderView();
            } else if (isForAccessibility) {
                setTitle(scannerTitle);
                addHeader();
                viewFinderSettings = getViewFinderSettings();
                configureViewFinderView();
                // A nested scanResult bundle with a requestCode means a scan already came back, so
                // it is validated now; the -1 default marks a missing code. Otherwise the prompt
                // is announced and the start is tracked.
                if (bundle.getBundle("scanResult") != null
                        && bundle.getBundle("scanResult").getInt(
                            "requestCode", -1) != -1) {
                    processAccessibityScanResult();
                } else {
                    sendAccessibilityEvent();
                    Common.updateOmniture(
                        R.string.omnitureCodeScannerStartScannerAccessibilityRxStatusandHistoryAndroid,
                        null, getApplication());
                }
                // Looked up after the branch above, so it is not yet set while a passed-in scan
                // result is processed.
                statusViewTop =
                    (TextView) findViewById(R.id.status_view_top);
                AccessibilityManager manager =
                    (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
                // Enlarges the top prompt to 27sp when an accessibility service is enabled.
                if (manager.isEnabled() && isForAccessibility) {
                    statusViewTop.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        27.0F);
                }
            } else {
                // statusViewTop must be found before setUiFromBundle, which writes the mode prompt
                // into it.
                addHeader();
                statusViewTop =
                    (TextView) findViewById(R.id.status_view_top);
                setTitle(scannerTitle);
                viewFinderSettings = getViewFinderSettings();
                configureViewFinderView();
                setUiFromBundle();
            }
            // Any non-null Origin extra opens the Rx manual entry dialog right after setup.
            if (bundle.getString("Origin") != null) {
                keyOrigin = bundle.getString("Origin");
                if (keyOrigin.equalsIgnoreCase(bundle.getString("Origin"))) {
                    showRxManualEntryDialog();
                }
            }
            // If both Origin and isFromManualEntry are given, both dialogs are shown, and
            // manualEntryDialog ends up pointing at the barcode one.
            if(isFromManual){
            	showBarcodeManualEntryDialog();
            }
        }
    }

    /**
     * Announces the prescription scan prompt to the screen reader as a TYPE_ANNOUNCEMENT event;
     * nothing is sent when accessibility is off.
     */
    private void sendAccessibilityEvent() {
        AccessibilityManager manager =
            (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager.isEnabled()) {
            AccessibilityEvent e = AccessibilityEvent.obtain();
            e.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            e.setClassName(getClass().getName());
            e.setPackageName(getPackageName());
            e.getText().add(getString(R.string.scan_prescrption_top_text));
            manager.sendAccessibilityEvent(e);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        // Only REQUEST_VALIDATE is handled as a validation result. Every other code closes the
        // screen.
        if (requestCode == RxScanActivityConstants.REQUEST_VALIDATE) {

            Bundle b = data.getExtras();
            String err = b.getString("error");

            // jsonResult stays null when the json extra is absent, null, or equal to the empty
            // string.
            ExpressRxValidate jsonResult = null;
            if (b.containsKey("json")) {
                Serializable serializable =
                    b.getSerializable("json");
                if ((serializable != null) && !"".equals(serializable)) {
                    jsonResult = ((ExpressRxValidate) serializable);
                }
            }

            // An error string takes priority over any json result: any value other than null,
            // empty or "999" shows the not-found alert. For example, err "404" gives not found
            // even with a json result, while "999" falls through to the json check. With neither
            // an error nor a result, nothing is shown.
            if ((err != null)
                    && !err.equalsIgnoreCase("999")
                    && !err.equalsIgnoreCase("")) {
                showPrescriptionNotFoundAlert();
                Common.updateOmniture(
                    R.string.omnitureCodePrescriptionNotFoundScannerStartScannerAccessibilityRxStatusandHistoryAndroid,
                    null, getApplication());

            } else if (jsonResult != null) {
                showHearDrugInfoAlert(jsonResult);
                Common.updateOmniture(
                    R.string.omnitureCodePrescriptionFoundScannerStartScannerAccessibilityRxStatusandHistoryAndroid,
                    null, getApplication());
            }
        } else {
            finish();
        }

    }

    /**
     * Validates a scan result handed over in the scanResult extras bundle. Only requestCode 0 with
     * RESULT_OK is processed. RESULT_CANCELED or any other request code closes the screen, and any
     * other result code does nothing.
     */
    private void processAccessibityScanResult() {
        progressDialog = new ProgressDialog(CalberelScanActivity.this);
        // The handler and progress dialog are created first because processRxBarcode receives
        // both.
        handler =
            new RxScanActivityHandler(this, progressDialog,
                new RxScanActivityListener(this, scanMode, scannerTitle,
                    isFromHome, isFromPharmacyRxScan,
                    isFromDeeplinking, isFromManual));
        Bundle b =
            getIntent().getExtras().getBundle("scanResult");
        // getInt returns 0 for a missing key, so an absent requestCode is treated as request code
        // 0.
        final int requestCode = b.getInt("requestCode");
        final int resultCode = b.getInt("resultCode");
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                final String contents = b.getString("SCAN_RESULT");
                final String formats = b.getString("SCAN_RESULT_FORMAT");
                // Rejects the scan when scanMode is 5 or the format is anything but CODE_128 or
                // ITF. For example, a QR_CODE result shows the not-found alert, while an ITF
                // result with scanMode 2 goes on to processRxBarcode.
                if ((scanMode == 5)
                        || (!formats.equals(BarcodeFormat.CODE_128.toString())
                            && !formats.equals(BarcodeFormat.ITF.toString()))) {

                    showPrescriptionNotFoundAlert();
                } else {
                    // Forces prescription mode before the barcode is processed.
                    scanMode = 2;
                    RxScanActivityHelper.processRxBarcode(
                        CalberelScanActivity.this, contents, formats,
                        scanMode, scannerTitle, handler, progressDialog,
                        activityFinishListener, isFromHome, isForAccessibility,
                            isFromPharmacyRxScan);
                }
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Restarts the scanner in accessibility mode with the refill-by-scan title.
     * FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the target in the
     * task.
     */
    private void reLaunchScannerActivity() {
        Intent scanIntent = new Intent();
        scanIntent.putExtra("From", 2);
        scanIntent.putExtra("Screen", getString(R.string.refill_by_scan));
        scanIntent.putExtra("isForAccessibility", true);
        scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(LaunchIntentManager.getRxScanLaunchIntent(this,
            scanIntent));
    }

    private void showPrescriptionNotFoundAlert() {
        // The state goes to PAUSE_SCAN while the alert is up. The OK handler puts it back to START_SCAN, and in
        // accessibility mode it also relaunches the scanner.
        getViewFinderSettings().setScanState(ViewFinderSettings.PAUSE_SCAN);
        final DialogInterface.OnClickListener okClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog,
                        final int which) {
                    dialog.dismiss();
                    if (BaseScannerActivity.getViewFinderSettings()
                            .getScanState() != ViewFinderSettings.START_SCAN) {
                        BaseScannerActivity.getViewFinderSettings()
                            .setScanState(ViewFinderSettings.START_SCAN);
                    }
                    if (isForAccessibility) {
                        reLaunchScannerActivity();
                    }
                }
            };

            // The message has a single OK button, wired to the listener above.
            Alert.showAlert(CalberelScanActivity.this, null,
                getString(R.string.prescription_not_found), null, null,
                getString(R.string.alert_button_ok), okClickListener);
    }

    private void showHearDrugInfoAlert(final ExpressRxValidate jsonResult) {
        // If the state is already PAUSE_SCAN, this returns without showing anything, so a second result
        // that arrives while an alert is up gets no alert of its own.
        if (getViewFinderSettings().getScanState() != ViewFinderSettings.PAUSE_SCAN) {
            getViewFinderSettings().setScanState(ViewFinderSettings.PAUSE_SCAN);
            DialogInterface.OnClickListener okClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                        final int which) {
                        Common.updateOmniture(
                            R.string.omnitureCodeOKPrescriptionFoundScannerStartScannerAccessibilityRxStatusandHistoryAndroid,
                            null, getApplication());
                        // Opens the history details screen by class name, passing the prescription
                        // number from the validation result and the accessibility flag.
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(
                            CalberelScanActivity.this,
                            PRESCRIPTION_HISTORY_DETAIL_ACTIVITY));
                        // FLAG_ACTIVITY_NEW_TASK starts the details screen as a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putString("rxnumber",
                            jsonResult.getRxInfo().getPrescriptionNumber());
                        bundle.putString("druginfo", Html.fromHtml(
                            "").toString());
                        bundle
                            .putBoolean("isForAccessibility",
                                isForAccessibility);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        dialog.dismiss();
                        // The scan state is restored only after the details screen is started and
                        // the dialog is dismissed.
                        if (BaseScannerActivity.getViewFinderSettings()
                            .getScanState() != ViewFinderSettings.START_SCAN) {
                            BaseScannerActivity.getViewFinderSettings()
                                .setScanState(ViewFinderSettings.START_SCAN);
                        }
                    }
                };

            DialogInterface.OnClickListener cancelClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                        final int which) {
                        Common.updateOmniture(
                            R.string.omnitureCodeCancelPrescriptionFoundScannerStartScannerAccessibilityRxStatusandHistoryAndroid,
                            null, getApplication());
                        dialog.dismiss();
                        if (BaseScannerActivity.getViewFinderSettings()
                            .getScanState() != ViewFinderSettings.START_SCAN) {
                            BaseScannerActivity.getViewFinderSettings()
                                .setScanState(ViewFinderSettings.START_SCAN);
                        }
                        // Cancel restores START_SCAN like OK does. In accessibility mode it also
                        // restarts the scanner instead of opening details.
                        if (isForAccessibility) {
                            reLaunchScannerActivity();
                        }
                    }
                };

                // OK opens the details screen and Cancel stays on the scanner; both record their
                // own tracking code first.
                Alert.showAlert(CalberelScanActivity.this,
                    getString(R.string.prescription_found),
                    getString(R.string.hear_drug_info),
                    getString(R.string.alert_button_ok), okClickListener,
                    getString(R.string.alert_button_cancel),
                    cancelClickListener);
        }
    }

    /**
     * Only sets origin; no view is changed here.
     */
    private void showBarcodeView() {
        origin = "MULTISCAN";
    }

    /**
     * Adds the pharmacy header layout to the scanner screen.
     */
    private void addHeader() {
        addHeaderView(R.layout.pharmacy_zxing_header);
    }

    private void addFooter() {
        addFooterView(R.layout.pharmacy_zxing_footer);
    }

    /**
     * Maps the From extra onto scanMode and origin, then sets the matching prompt and tracking
     * code. 1 is barcode with MULTISCAN, 2 is Rx with RXSCAN, 4 is the Rx prompt with
     * PHARMACYSCAN, and 3 is the QR prompt with origin unchanged. A missing extra gives 0, which
     * sets no origin and no prompt.
     */
    private void setUiFromBundle() {
        Bundle bundle =
            getIntent().getExtras();
        if (bundle != null) {
            scanMode =
                bundle.getInt("From");
        }
        if (scanMode == 2) {
            origin = "RXSCAN";
        } else if (scanMode == 1) {
            origin = "MULTISCAN";
        } else if (scanMode == 4) {
            origin = "PHARMACYSCAN";
        }
        if (scanMode == 1) { // barcode
            Common.updateOmniture(R.string.omnitureCodeScanningStandardBarcode,
                "", getApplication());
            statusViewTop
                .setText(R.string.scan_barcode_top_text);
        } else if (scanMode == 2
                || scanMode == 4) { // rx scan by barcode
                Common.updateOmniture(
                    R.string.omnitureCodeScanningPrescriptionBarcode, "",
                    getApplication());
                statusViewTop
                    .setText(R.string.scan_prescrption_top_text);
        } else if (scanMode == 3) { // qr
            Common.updateOmniture(R.string.omnitureCodeScanningQRCode, "",
                getApplication());
            statusViewTop
                .setText(R.string.scan_qr_top_text);
        }
    }

    /**
     * Reads the colors and focus-area percentages from ConfigManager and applies them with a white
     * result-points color. Width and height are taken as percents of the screen size.
     */
    private void configureViewFinderView() {
        try {
            Integer scanViewWidth;
            Integer scanViewHeight;
            ConfigManager configManager =
                ConfigManager.getInstance();
            String laserColor =
                configManager
                    .getString("Production.ScannerConfig.arrowColor.name");
            String frameColor =
                configManager
                    .getString("Production.ScannerConfig.focusBorderColor.name");
            scanViewWidth =
                configManager
                    .getInteger("Production.ScannerConfig.focusAreaWidth");
            scanViewHeight =
                configManager
                    .getInteger("Production.ScannerConfig.focusAreaHeight");
            // Example: focusAreaWidth 60 on a 1080-pixel-wide screen gives a 648-pixel frame
            // width.
            setViewFinderSettings(parseColor(frameColor),
                parseColor(laserColor), Color.WHITE, getWidth(scanViewWidth),
                getHeight(scanViewHeight));
        } catch (NullPointerException e) {
            // missing config values keep the default view finder
        } catch (Exception e) {
            Log.e(TAG, "Unable to configuring the custom scanner settings from config");
        }
    }

    /**
     * Returns 0 when the string cannot be parsed. Because 0 is not -1, setViewFinderSettings still
     * applies it as a color.
     */
    private int parseColor(final String colorString) {
        int color = 0;
        try {
            color = Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            Common.printStackTrace(e, TAG);
        }
        return color;
    }

    /**
     * Integer math truncates: (widthPixels * percent) / 100, so 720 * 33 / 100 = 237.
     */
    private int getWidth(final int configWidth) {
        return (displayMetrics.widthPixels * configWidth) / 100;
    }

    /**
     * Same scaling against the screen height: 1920 * 50 / 100 = 960.
     */
    private int getHeight(final int configHeight) {
        return (displayMetrics.heightPixels * configHeight) / 100;
    }

    /**
     * Handles the prescription, barcode and QR buttons by setting scanMode, the prompt text id and
     * a tracking code, then rebuilding the menu and restyling the prompt.
     */
    @Override
    public void onClick(final View v) {
        int scanTitleTextId = 0;
        int statusViewTextId = scanTitleTextId;
        // A value of -1 tells changeTextStyle and setViewFinderSettings to leave the color or size
        // as it is, so only the prompt text changes.
        int subTextColor = -1;
        int subHeaderTextSize = -1;
        int frameColor = -1;
        int laserColor = -1;
        int resultPointsColor = -1;
        int scanViewWidth = -1;
        int scanViewHeight = -1;

        if (v.getId() == R.id.btnPrescription) {
            Common.updateOmniture(
                R.string.omnitureCodeScanningPrescriptionBarcode, "",
                getApplication());
            scanMode =
                2;
            statusViewTextId = R.string.scan_prescrption_top_text;
        } else if (v.getId() == R.id.btnBarcode) {
            scanMode = 1;
            Common.updateOmniture(R.string.omnitureCodeScanningStandardBarcode,
                "", getApplication());
            statusViewTextId = R.string.scan_barcode_top_text;

        } else if (v.getId() == R.id.btnQrcode) {
            Common.updateOmniture(R.string.omnitureCodeScanningQRCode, "",
                getApplication());
            scanMode = 3;
            statusViewTextId = R.string.scan_qr_top_text;
        }
        // Runs after scanMode changes; getWagAction builds its items from scanMode.
        refreshMenuAction();
        changeTextStyle(statusViewTop, statusViewTextId, subTextColor,
            subHeaderTextSize);
        // The width and height of -1 are passed through as they are, since setViewFinderSettings
        // applies the dimensions without a -1 check.
        setViewFinderSettings(frameColor, laserColor, resultPointsColor,
            scanViewWidth, scanViewHeight);
    }

    /**
     * Always sets the text; the color and size are applied only when they are not -1.
     */
    private void changeTextStyle(final TextView txtView, final int textId,
            final int color, final int textSize) {

        txtView.setText(textId);

        if (color != -1) {
            txtView.setTextColor(color);
        }

        if (textSize != -1) {
            // The single-argument setTextSize takes scaled pixels.
            txtView.setTextSize(textSize);
        }
    }

    /**
     * Applies the view finder settings; a color of -1 leaves that color
     * unchanged.
     */
    private void setViewFinderSettings(final int frameColor,
        final int laserColor,
        final int resultPointsColor, final int viewWidth,
        final int viewHeight) {

        if (frameColor != -1) {
            viewFinderSettings.setFrameColor(frameColor);
        }

        if (laserColor != -1) {
            viewFinderSettings.setLaserColor(laserColor);
        }

        if (resultPointsColor != -1) {
            viewFinderSettings.setResultPointsColor(resultPointsColor);
        }

        // Dimensions are applied unconditionally, unlike the colors.
        viewFinderSettings.setViewFinderDimention(viewWidth, viewHeight);
    }

    /**
     * Accessibility mode gets an empty menu; otherwise the helper builds items for the current
     * scanMode.
     */
    @Override
    protected List<MenuAction> getWagAction() {
        List<MenuAction> menuAction;
        if (isForAccessibility) {
            menuAction = new ArrayList<MenuAction>();
        } else {
            menuAction = CalberelScanActivityHelper.prepareOptionsMenu(this, scanMode);
        }
        return menuAction;
    }

    @Override
    protected boolean onMenuActionSelected(final int menuActionId) {

        // The Rx and barcode items set the scan state to PAUSE_SCAN before opening an entry dialog; the dialog's
        // buttons and cancel listener set it back to START_SCAN.
        switch (menuActionId) {
        // The Rx item always tracks with MULTISCAN as its origin, whatever the origin field holds.
        case CalberelScanActivityConstants.RX_MENU_ITEM:
            getViewFinderSettings().setScanState(ViewFinderSettings.PAUSE_SCAN);
            RxNumberManualEntryActivityHelper.updatedOmniture(
                getApplication(), "MULTISCAN");
            showRxManualEntryDialog();
            break;
        // Opens the about-scan screen without changing the scan state.
        case CalberelScanActivityConstants.INFO_MENU_ITEM:
            CalberelScanActivityHelper.startAboutScanActivity(
                CalberelScanActivity.this);
            break;
        case CalberelScanActivityConstants.BAR_MENU_ITEM:
            getViewFinderSettings().setScanState(ViewFinderSettings.PAUSE_SCAN);
            Common.updateOmniture(
                R.string.omnitureCodeManuallyEnteredBarcodeNumber, "",
                getApplication());
            showBarcodeManualEntryDialog();
            break;
        // Home navigation: accessibility goes to status and history, and not-from-home goes to
        // pharmacy landing. From home, an isDeepLinking key of any value goes home. From home with
        // the scanner title, the screen just finishes; any other title goes home.
        case android.R.id.home:
            if (isForAccessibility) {
                showStatusAndHistory();
            } else {
                if (!isFromHome) {
                    Common.gotoPharmacyLanding(this);
                } else {
                    if (getIntent().getExtras() != null
                        && getIntent().getExtras().containsKey(
                            "isDeepLinking")) {
                        Common.goToHome(this);
                    } else {
                        if (scannerTitle.equalsIgnoreCase(
                            getString(R.string.scanner))
                            && !isForAccessibility) {
                            finish();
                        } else {
                            if (isFromHome) {
                                Common.goToHome(this);
                            } else {
                                Common.gotoPharmacyLanding(this);
                            }
                        }
                    }
                }
            }

            break;
        default:
            break;
        }
        // Every id, handled or not, reports the selection as consumed.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isForAccessibility) {
            showStatusAndHistory();
        } else {
            if (!isFromHome) {
                Common.gotoPharmacyLanding(this);
            } else if (isFromHome) {
                Common.goToHome(this);
            } else {
                if (getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey(
                        "isDeepLinking")) {
                    Common.goToHome(this);
                }
            }
        }

    }

    /**
     * Opens the prescription status tab screen in PHARMACY_HISTORY mode; CLEAR_TOP clears
     * activities above an existing instance of it.
     */
    private void showStatusAndHistory() {
        Intent i = new Intent();
        i.setComponent(new ComponentName(this,
            PRESCRIPTION_STATUS_TAB_ACTIVITY));
        i.putExtra("MODE", "PHARMACY_HISTORY");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Each call replaces the dialog, and the listeners read the entered number from
     * whichever dialog was created last.
     */
    public void showRxManualEntryDialog() {
        // Built with NEXT and CANCEL buttons, the shared cancel listener and the next-click
        // listener.
        manualEntryDialog = new RefillManualEntryDialog(
            CalberelScanActivity.this);
        manualEntryDialog.initializeDialog(
            "NEXT",
            "CANCEL", positiveBtnListener,
            negativeBtnListener, dialogCancelListener, manualEntryDialogListener);
        manualEntryDialog.showDialog();
    }

    /**
     * Dismisses the dialog, restores START_SCAN, then reads the Rx number from the latest dialog
     * and validates it.
     */
    ManualEntryDialogListener manualEntryDialogListener = new ManualEntryDialogListener() {
        @Override
        public void onNextClick() {
            if (manualEntryDialog != null) {
                manualEntryDialog.dismissDialog();
            }
            getViewFinderSettings()
                    .setScanState(ViewFinderSettings.START_SCAN);
            String value = manualEntryDialog.getRxNumber();
            validateRxNumber(value);
        }
    };

    /**
     * Passed to processRxBarcode as the listener that closes this screen.
     */
    private DialogInterface.OnClickListener activityFinishListener =
        new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                finish();
            }
        };

        /**
         * Only the all-nines literal skips the checks. After a SLEEP_TIME pause on a background
         * thread, it dismisses the progress dialog and starts the dummy scan result activity with
         * that number. Other input is checked in order: connectivity, empty, shorter than
         * RX_LENGTH. Only then is it sent for validation.
         */
        private void validateRxNumber(final String rxNumber) {
          if (rxNumber.equals("999999999999")) {
                enteredNumber = rxNumber;
                if (!rxNumber.equals("999999999999")) {
                    enteredNumber =
                        ScanStringUtils.formateRxNumber(rxNumber);
                }
                progressDialog =
                    RxNumberManualEntryActivityHelper
                        .showProgressDialog(CalberelScanActivity.this);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(RxNumberManualEntryActivityConstants.SLEEP_TIME);
                        } catch (InterruptedException e) {
                            if (Common.DEBUG) {
                                Common.printStackTrace(e, TAG);
                            }
                        }

                        RxNumberManualEntryActivityHelper
                            .dismissDialog(progressDialog);

                        RxNumberManualEntryActivityHelper
                            .startRxDummyScanResultActivity(
                                CalberelScanActivity.this, origin,
                                scanMode, enteredNumber, scannerTitle,
                                isFromHome, isFromPharmacyRxScan);
                    }
                }.start();
            } else {
                // Connectivity is checked before length, so an empty entry while offline shows the
                // connection alert, not the empty-number error.
                if (!Common.isInternetAvailable(this)) {
                    final Alert alert =
                        new Alert(this, Alert.AlertType.InternetConnectionError);
                    alert.displayAlert();
                } else if (rxNumber.length() == 0) {
                    // The error dialogs are given callListener and clearDataListener along with
                    // the current mode, origin and title.
                    RxNumberManualEntryActivityHelper
                        .showError(CalberelScanActivity.this,
                            getString(
                                R.string.enterrxnumber_EmptyPrescriptionnumber),
                            scanMode, origin, scannerTitle, callListener,
                            clearDataListener, isFromHome);
                } else if (rxNumber.length() < RxNumberManualEntryActivityConstants.RX_LENGTH) {
                    RxNumberManualEntryActivityHelper.showError(this,
                        getString(R.string.enterrxnumber_IncompleteRxNumber),
                        scanMode, origin, scannerTitle,
                        callListener, clearDataListener, isFromHome);
                } else {


                    // The progress dialog and handler are created before validateRefillRx, which
                    // passes this handler to the response listener.
                    progressDialog =
                        RxNumberManualEntryActivityHelper.showProgressDialog(this);

                    handler =
                        new RxNumberManualEntryActivityHandler(this,
                            progressDialog, scanMode, origin, scannerTitle,
                                callListener,
                            clearDataListener, isFromHome);
                    validateRefillRx(rxNumber);
                }
            }
      }

    /**
     * NEXT on the Rx dialog restores START_SCAN, then validates the number typed into the latest
     * dialog.
     */
    private DialogInterface.OnClickListener positiveBtnListener =
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogLocal,
                    final int which) {

                    getViewFinderSettings().setScanState(ViewFinderSettings.START_SCAN);
                    String value = manualEntryDialog.getRxNumber();
                    validateRxNumber(value);
            }
        };

    /**
     * Clears the current dialog's fields, then opens a fresh Rx dialog in its place.
     */
    private DialogInterface.OnClickListener clearDataListener =
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogLocal,
                    final int which) {
                manualEntryDialog.clearFields();
                showRxManualEntryDialog();
            }
        };

    /**
     * Opens the dialer with the phone number string resource.
     */
    private DialogInterface.OnClickListener callListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            Common.showCallDialer(getActivity(), getString(R.string.tel_8887278265));
        }

    };

    /**
     * CANCEL on the Rx dialog restores scanning and dismisses the dialog.
     */
    private DialogInterface.OnClickListener negativeBtnListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            getViewFinderSettings().setScanState(ViewFinderSettings.START_SCAN);
            dialog.dismiss();
        }
    };

    /**
     * Shared by both entry dialogs; it runs when a dialog is cancelled rather than closed by a
     * button.
     */
    private DialogInterface.OnCancelListener dialogCancelListener =
        new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                getViewFinderSettings().setScanState(ViewFinderSettings.START_SCAN);
                dialog.dismiss();
            }
        };

    /**
     * Formats the number with ScanStringUtils.formateRxNumber and builds a request from the app
     * version, the formatted number and an empty third argument. The request goes to
     * PharmacyServiceManager.validateByBarcode with a response listener built from the current
     * handler, scanMode and title, plus true.
     */
    private void validateRefillRx(final String rxNumber) {
        if (rxNumber.length() == 0) {
            RxNumberManualEntryActivityHelper
                .showError(CalberelScanActivity.this,
                    getString(
                        R.string.enterrxnumber_EmptyPrescriptionnumber),
                    scanMode, origin, scannerTitle, null, null, isFromHome);
        }

        String enteredRxNumber = ScanStringUtils.formateRxNumber(rxNumber);
        ExpressRxValidateRequest rxValidateRequest = null;
        try {
            rxValidateRequest =
                new ExpressRxValidateRequest(Common
                    .getAppVersion(getApplication()),
                    enteredRxNumber, "");
        } catch (SignatureException e) {
            Common.printStackTrace(e, TAG);
        }

        PharmacyServiceManager.validateByBarcode(CalberelScanActivity.this,
            rxValidateRequest, RxServiceResponseListener
                .getRxServiceResponseUiListener(
                    CalberelScanActivity.this, handler, scanMode,
                    scannerTitle, true));
    }

    /**
     * This dialog replaces manualEntryDialog, so any later read of the Rx number comes
     * from this barcode dialog.
     */
    private void showBarcodeManualEntryDialog() {
        // Uses the barcode layout with its own positive and negative listeners, but the same
        // cancel listener as the Rx dialog.
        manualEntryDialog = new RefillManualEntryDialog(CalberelScanActivity.this);
        manualEntryDialog.initializeBarcodeDialog("NEXT", "CANCEL",
            barcodePositiveBtnListener, barcodeNegativeBtnListener, dialogCancelListener);
        manualEntryDialog.showDialog();
    }

    /**
     * Restores START_SCAN, then checks the barcode value typed into the latest dialog.
     */
    private DialogInterface.OnClickListener barcodePositiveBtnListener =
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogLocal,
                    final int which) {

                    getViewFinderSettings().setScanState(ViewFinderSettings.START_SCAN);
                    String barCodeValue = manualEntryDialog.getBarCodeValue();
                    validateBarcodeNumber(barCodeValue);
            }
        };

        private DialogInterface.OnClickListener barcodeNegativeBtnListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogLocal,
                        final int which) {
                    getViewFinderSettings().setScanState(ViewFinderSettings.START_SCAN);
                    dialogLocal.dismiss();
                }
            };

    /**
     * OK on either barcode error alert opens a new barcode entry dialog.
     */
    private DialogInterface.OnClickListener barcodeshowlistener =
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogLocal,
                    final int which) {
                showBarcodeManualEntryDialog();
            }
        };

    /**
     * Length decides the outcome: 0 shows the empty-barcode alert and 1 shows the not-found alert.
     * Two or more characters, such as "12", are returned as a UPC_A scan result with
     * isFromManualEntry set, and the screen finishes.
     */
    private void validateBarcodeNumber(final String barCodeValue) {
        if (barCodeValue.length() == 0) {
            Alert.showAlert(CalberelScanActivity.this,
                this.getString(R.string.empty_barcode_msg),
                this.getString(R.string.valid_barcode_msg),
                getString(R.string.button_ok), barcodeshowlistener, null, null);
        } else if (barCodeValue.length() == 1) {
            Alert.showAlert(CalberelScanActivity.this,
                this.getString(R.string.barcodenumber_notfound_title),
                this.getString(R.string.barcodenumber_notfound_message),
                getString(R.string.button_ok), barcodeshowlistener, null, null);
        } else {

            Intent rxScan = new Intent();
            rxScan.putExtra("SCAN_RESULT", barCodeValue);
            rxScan.putExtra("SCAN_RESULT_FORMAT",
                BarcodeFormat.UPC_A.toString());
            rxScan.putExtra("isFromManualEntry", true);
            // setResult comes before finish so the result is delivered to the activity that
            // started this one for a result.
            setResult(RESULT_OK, rxScan);
            finish();

        }
    }

}
