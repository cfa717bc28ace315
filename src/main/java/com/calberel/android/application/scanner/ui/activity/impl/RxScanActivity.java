/*
 * Opens a scanner screen and handles what it returns, routing each code by its barcode format. QR
 * codes holding a URL open in the web container or, after a prompt, in the native browser. ITF and
 * CODE_128 codes go to prescription handling, or to a product lookup by WIC number when they are
 * six characters long and one of the entry flags is set. EAN and UPC codes go to a product lookup
 * by barcode. onCreate reads the launch mode from a wlgrn deep link or from intent extras into
 * fields, and those fields are passed to every listener, helper and relaunched scanner. Results
 * from the validation screen and from login arrive through the same onActivityResult, split by
 * request and result code.
 */
package com.calberel.android.application.scanner.ui.activity.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.zxing.BarcodeFormat;
import com.veltatia.mobile.walgreen.AdaptiveUtils;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.ScanStringUtils;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.model.ExpressRxValidate;
import com.calberel.android.application.pharmacy.platform.network.request.ProductDetailsRequest;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.constants.ScannerActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.handler.ProductSearchByBarcodeActivityHandler;
import com.calberel.android.application.scanner.ui.activity.impl.handler.RxScanActivityHandler;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxNumberManualEntryActivityHelper;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxScanActivityHelper;
import com.calberel.android.application.scanner.ui.listener.ProductSearchByBarcodeServiceResponseListener;
import com.calberel.android.application.scanner.ui.listener.RxScanActivityListener;
import com.calberel.connector.R;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SignatureException;
import java.util.HashMap;

/**
 * RxScanActivity launches the scanner and handles the scanned barcode or
 * QR code result.
 */
public class RxScanActivity extends CalberelBaseActivity {
	private static final String TAG = RxScanActivity.class.getSimpleName();
	/**
	 * Screen title handed to listeners and helpers; onCreate falls back to the refill-by-scan
	 * string when nothing else sets it.
	 */
	private String title = "";
	/**
	 * Set to 1, 2 or 3 from the link path or the scanned format, or read from the "From" extra; a
	 * value of 5 is kept by the ITF, EAN/UPC and unsupported-format branches instead of being
	 * overwritten.
	 */
	private int scanMode;
	/**
	 * Built once in onCreate and shared by the dummy-prescription path and processRxBarcode.
	 */
	private IUIMessenger handler;
	private ProgressDialog progressDialog;
	private String isorigin;
	private boolean isFromHome;
	private boolean isFromManual;
	/**
	 * Compared case-insensitively with "InstoreMode" when choosing the scan-to-order path; a null
	 * value simply fails that test.
	 */
	private String isInstoreMode="";
	private boolean isFromPharmacyRxScan;
	private boolean isForAccessibility;
	private boolean isFromDeeplinking;

	/* (non-Javadoc)
	 * @see com.veltatia.mobile.walgreen.CalberelBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rxscan);

		Uri uri = null;
		Bundle bundle = null;
		Intent launchIntent = this.getIntent();
		uri = launchIntent.getData();
		String host = null;
		String path = null;
		// A deep link takes precedence: when the intent has data, the extras are never read, so
		// every flag stays false and the title falls back to refill by scan.
		if (uri != null) {
			host = uri.getScheme();
			path = uri.getPath();

			if (host != null && host.equalsIgnoreCase("wlgrn") && path != null) {
				if (path.equalsIgnoreCase("/scanner/")) {

					scanMode = 1;
				} else if (path.equalsIgnoreCase("/refillbyscan/")) {
					scanMode = 2;
				}
			}
		} else {
			bundle = launchIntent.getExtras();
		}
		if (bundle != null) {
			// A missing "From" key reads as 0, so the title below becomes the scanner string.
			scanMode = bundle.getInt("From");
			if (2 == scanMode) {
				title = getString(R.string.refill_by_scan);
			} else {
				title = getString(R.string.scanner);
			}
			isFromHome = bundle
					.getBoolean("isFromHome");
			isFromManual = bundle.getBoolean("isFromManualEntry");
			isInstoreMode=bundle.getString("Screen");
			isorigin = bundle.getString("Origin");
			isFromPharmacyRxScan = bundle.getBoolean("isFromPharmacyRxScan");
			isForAccessibility=bundle.getBoolean("isForAccessibility");
			isFromDeeplinking = bundle.getBoolean("isDeepLinking");
		}
		if (TextUtils.isEmpty(this.title)) {
			this.title = getString(R.string.refill_by_scan);
		}

		// The scanner opens only on a fresh start, so recreating the activity does not launch a
		// second scanner.
		if (savedInstanceState == null) {
			goToScannerPage();
		}
		// The handler and its listener capture the field values as they stand at this point.
		progressDialog = new ProgressDialog(this);
		handler = new RxScanActivityHandler(this, progressDialog, new RxScanActivityListener(this, scanMode, title,
				isFromHome, isFromPharmacyRxScan, isFromDeeplinking, isFromManual));
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Adds an entry of its own to the saved state; on recreation the non-null bundle is what
		// stops onCreate from reopening the scanner.
		outState.putCharSequence("onSaveInstanceState", "State Saved");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// In accessibility mode every result, whatever its request code, is forwarded to a new
		// scanner launch instead of being handled here; a null intent is ignored.
		if(isForAccessibility)
		{
			if(intent!=null)
			{
			Intent accessibilityIntent = new Intent(
					getResources().getString(R.string.scan_action));
			accessibilityIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			accessibilityIntent.putExtra("From", scanMode);
			accessibilityIntent.putExtra("Screen", title);
			accessibilityIntent.putExtra("Origin",
					isorigin);
			
			accessibilityIntent.putExtra("isFromManualEntry", this.isFromManual);
			accessibilityIntent.putExtra("isForAccessibility",
					true);
			// The codes are written into the returned intent before its extras are copied below,
			// so the forwarded scanResult bundle carries them too.
			intent.putExtra("requestCode", requestCode);
			intent.putExtra("resultCode", resultCode);
			accessibilityIntent.putExtra("isFromPharmacyRxScan", isFromPharmacyRxScan);
			accessibilityIntent.putExtra("scanResult",
					intent.getExtras());
			startActivityForResult(accessibilityIntent, 0);
			}
		}else
		{
		// Request code 0 is the scanner launched by goToScannerPage.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				if (Common.DEBUG)
					Log.i("Scan2", "scan content :" + contents);
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				// The scanner's result overrides the manual-entry flag and defaults to false when
				// the extra is absent.
				this.isFromManual = intent.getBooleanExtra(
						"isFromManualEntry", false);
				if (format.equals(BarcodeFormat.QR_CODE.toString())) {
					// The mode is set before any check, so every listener and helper below sees
					// mode 3.
					scanMode = 3;
					// This fixed value skips all URL parsing and goes straight to the dummy
					// prescription flow, with a progress dialog shown first.
					if (contents.equals("999999999999")) {
						RxScanActivityHelper.showRxProgressDialog(RxScanActivity.this,
								progressDialog, scanMode, title, isFromHome,
								isFromPharmacyRxScan);
						RxScanActivityHelper.handleDummyRx(RxScanActivity.this, handler, contents,
								scanMode, title, isFromHome);
						return;
					}
					// Only contents containing "//" are tried as URLs; anything else is reported
					// as an unsupported QR code.
					if (contents.contains("//")) {
						URL url= null;
						boolean check=true;	
						try {
							 url = new URL(contents);
						} catch (MalformedURLException e) {
							if(Common.DEBUG)
								Common.printStackTrace(e, TAG);
							// A parse failure is remembered here rather than aborting, so the scan
							// is still logged to analytics before the unsupported alert is shown.
							check=false;
						}
						if(Common.DEBUG){
						Log.i("Scan2", "scan content - contents :" + contents);
						Log.i("Scan2", "scan content - url :" + url);
						}
						String prop2 = contents;
						HashMap<String, String> contextDataHashMap = new HashMap<String, String>();
						contextDataHashMap.put("prop2", prop2);
						Common.updateOmniture(R.string.omnitureCodeSuccessfullyScannedQRCode, "", contextDataHashMap, getApplication());				
						
						// check is false when URL parsing failed. The host is lowercased before
						// both domain tests. A valid Calberel domain opens in the web container;
						// any other valid domain goes through the external-website prompt to the
						// native browser.
						if (!TextUtils.isEmpty(contents) && check
								&& ScanStringUtils.isValidDomain(url.getHost().toLowerCase())) {

							if (ScanStringUtils
									.isValidWAGDomain(url.getHost().toLowerCase())) {
								RxScanActivityHelper.startWebContainer(RxScanActivity.this,
										url.toString(), scanMode, title, isFromHome);
							} else {
								Common.updateOmniture(R.string.omnitureCodeNonCalberelURLQRCode, "", getApplication());
								RxScanActivityHelper.showInNativeBrowser(RxScanActivity.this,
										getString(R.string.externalwebsite_title),
										getString(R.string.externalwebsite_message),
										url.toString(), scanMode, title, isFromHome,
										isFromPharmacyRxScan, isFromDeeplinking, isFromManual);
							}
						} else {
							// Parse failures and invalid domains share this alert: OK is handled
							// by a new RxScanActivityListener and Cancel by
							// activityFinishListener, which reopens the scanner.
							HashMap<String, String> contextHashMap = new HashMap<String, String>();
							contextHashMap.put("prop2",contents);
							Common.updateOmniture(R.string.omnitureCodeUnsupportedQRCodeMultiscanAndroid, "", contextHashMap, getApplication());
							Alert.showAlert(
									RxScanActivity.this,
									getString(R.string.unsupportedQRCode_title),
									getString(R.string.unsupportedQRCode_message),
									getString(R.string.alert_button_ok),
									new RxScanActivityListener(RxScanActivity.this, scanMode,
											title, isFromHome, isFromPharmacyRxScan, isFromDeeplinking, isFromManual),
									getString(R.string.alert_button_cancel),
									activityFinishListener);
						}
					} else {
						String prop2 = contents;
						HashMap<String, String> contextDataHashMap = new HashMap<String, String>();
						contextDataHashMap.put("prop2", prop2);
						Common.updateOmniture(R.string.omnitureCodeUnsupportedQRCodeMultiscanAndroid, "", contextDataHashMap, getApplication());
						Alert.showAlert(
								RxScanActivity.this,
								getString(R.string.unsupportedQRCode_title),
								getString(R.string.unsupportedQRCode_message),
								getString(R.string.alert_button_ok),
								new RxScanActivityListener(RxScanActivity.this, scanMode,
										title, isFromHome, isFromPharmacyRxScan, isFromDeeplinking, isFromManual),
								getString(R.string.alert_button_cancel),
								activityFinishListener);
					}
				} else if ((scanMode != 5 && format.equals(BarcodeFormat.ITF.toString()))
						|| format.equals(BarcodeFormat.CODE_128.toString())) {

					// In the condition above, the mode-5 exclusion binds only to ITF, so CODE_128
					// lands here in any mode, while ITF in mode 5 falls through to the
					// unsupported-format branch.
					scanMode = 2;
					int length=contents.length();
					// Six characters plus any of the three entry flags selects the WIC lookup. For
					// example, "123456" scanned from home goes there, while "1234567", or a
					// six-character code with every flag off, goes to processRxBarcode.
					if((isFromPharmacyRxScan||isFromHome||(isInstoreMode!=null && isInstoreMode.equalsIgnoreCase("InstoreMode")))&&length==6)
					{
						
						processProductBarcodeForScanToOrder(RxScanActivity.this,
								contents, scanMode, progressDialog);
																
					}
					else
					{
						RxScanActivityHelper.processRxBarcode(RxScanActivity.this,contents, format,scanMode, title, handler, progressDialog, activityFinishListener, isFromHome, false, isFromPharmacyRxScan);
					}
					} else if (format.equals(BarcodeFormat.EAN_13.toString())
						|| format.equals(BarcodeFormat.EAN_8.toString())
						||format.equals(BarcodeFormat.UPC_A.toString())
						|| format.equals(BarcodeFormat.UPC_E.toString())) {

					// Mode 5 is preserved; every other mode becomes 1 before the lookup.
					if (scanMode != 5) {
						scanMode = 1;

					}
					processProductBarcode(RxScanActivity.this, contents, scanMode,
							handler, progressDialog, true);
				} else {
					// Outside mode 5 the alert names the rejected format; mode 5 gets the add-item
					// message from the helper instead.
					if (scanMode != 5) {
						scanMode = 1;
						Alert.showAlert(
								RxScanActivity.this,
								getString(R.string.unsupportedBarCode_title),
								ScanStringUtils.formatString(
										getString(R.string.unsupported_barcode_message), format),
								getString(R.string.alert_button_ok),
								new RxScanActivityListener(RxScanActivity.this, scanMode, title,
										isFromHome, isFromPharmacyRxScan, isFromDeeplinking, isFromManual),
								null, null);
					} else {
                          
						RxScanActivityHelper.barCodeUnsupported(RxScanActivity.this,
								getString(R.string.unsupportedBarCode_title),
								getString(R.string.unsupported_barcode_add_item), scanMode,
								title, isFromHome, isFromPharmacyRxScan);

					}
					String prop24 = contents;
					HashMap<String, String> contextDataHashMap = new HashMap<String, String>();
					contextDataHashMap.put("prop24", prop24);
					
					
				}
			} else if (resultCode == RESULT_CANCELED) {
				// A cancelled scan finishes the activity; any other result code for request 0 does
				// nothing.
				finish();
			}
		} else if (requestCode == RxScanActivityConstants.REQUEST_VALIDATE) {
			// Only RX_SCAN_RESULT_CODE is handled for a validation result; other result codes are
			// ignored.
			if (resultCode == ScannerActivityConstants.RX_SCAN_RESULT_CODE) {
				Bundle b = intent.getExtras();
				String error = b.getString("error");
				ExpressRxValidate jsonResult = null;
				if (b.containsKey("json")) {
					Serializable serValue = b
							.getSerializable("json");
					// A serialized value equal to the empty string is treated as absent, leaving
					// jsonResult null.
					if (null != serValue && !"".equals(serValue)) {
						jsonResult = (ExpressRxValidate) serValue;
					}
				}

				// A null, empty or "999" error counts as success. A pickup store of "0" then shows
				// the mail-order alert; otherwise the result screen opens, receiving null when no
				// json extra came back.
				if (error == null || error.equalsIgnoreCase("999")
						|| error.equalsIgnoreCase("")) {
					if (jsonResult != null
							&& jsonResult.getPickupStoreNumber().equals("0")) {
						showMailOrderPrescriptionAlert(RxScanActivity.this);
					} else {
						RxScanActivityHelper.startRxScanResultActivity(RxScanActivity.this,
								jsonResult, scanMode, isFromHome, isFromPharmacyRxScan);

					}
				} else if (error.equalsIgnoreCase("128")) {
					RxScanActivityHelper.showCode128Alert(RxScanActivity.this, scanMode,
							title, isFromHome, isFromPharmacyRxScan);
				} else {
					RxScanActivityHelper.showError(this, error, scanMode, title,
							activityFinishListener, isFromHome, isFromPharmacyRxScan);
				}
			}
		}
		/* after a successful login, continues to the mail order flow and finishes the activity */
		else if(resultCode==WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE)
		{
		    // Reached only when the request code is neither 0 nor REQUEST_VALIDATE; if the user is
		    // not authenticated, nothing happens and the activity stays open.
		    AuthenticatedUser user = AuthenticatedUser.getInstance();
            if(user.isAuthenticated())
            {
              RxNumberManualEntryActivityHelper.MailOrderAfterLoginNavigation(getActivity(), scanMode,null, title, isFromHome);
              finish();
              return;
            }
		}
		else if (requestCode==RxScanActivityConstants.NAVIGATE_TO_WEB_ACTIVITY ) {
			// The mode is re-read from the original launch extras, undoing any change made by an
			// earlier scan, before the scanner reopens; with no extras the current mode stays.
			Bundle bundle = getIntent().getExtras();
			if(bundle != null)
	    		scanMode = bundle.getInt("From");

	    	goToScannerPage();
		}
		else{
			// Any other request code finishes the activity.
			finish();
		}
	}
	}

	/**
	 * Shows an alert whose only button, OK, just dismisses it; the activity stays on screen.
	 */
	private void showMailOrderPrescriptionAlert(Activity context) {
		DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		};
		Alert.showAlert(context, context.getString(R.string.alert_InvalidPrescriptionNumber_title),
				context.getString(R.string.alert_InvalidPrescriptionNumber), null,
				null, context.getString(R.string.alert_button_ok), okClickListener);
	}


/**
 * Looks up a product by WIC number for scan to order. Without connectivity only an alert is shown.
 * Otherwise the request is built with empty email, filter, text and mobile fields and the WIC
 * number set afterwards, and the response listener is told isScanToOrder is true.
 */
private void processProductBarcodeForScanToOrder(Activity activityContext,
			String wicNo, int scanMode, ProgressDialog progressDialog) {

		if (!Common.isInternetAvailable(this)) {
			Alert alert = new Alert(this, Alert.AlertType.InternetConnectionError);
			alert.displayAlert();
		} else {
			ProgressDialog dialog = RxScanActivityHelper.showBarcodeProgressDialog(
				activityContext, scanMode, title, isFromHome, isFromPharmacyRxScan);
			
			ProductSearchByBarcodeActivityHandler productSearchByBarcodeActivityHandler =
                    new ProductSearchByBarcodeActivityHandler(activityContext, dialog,
                            new RxScanActivityListener(RxScanActivity.this, scanMode, title,
                            isFromHome, isFromPharmacyRxScan, isFromDeeplinking,
                            isFromManual), null, title);
			
			ProductDetailsRequest productDetailsRequest = null;
			
			try {
				String appVersion = Common.getAppVersion(activityContext.getApplication());
				String emailID = "";
				String filter = "";
				String textList = "";
				String mobile = "";
				productDetailsRequest = new ProductDetailsRequest(appVersion, emailID, filter, textList, 
						mobile, AdaptiveUtils.checkIsAdaptiveEnabled(getApplication()));
				productDetailsRequest.setWicNo(wicNo);
				if(Common.DEBUG)
					Log.i("Scan2","Productdetail Scan to order request :"+ productDetailsRequest.toJson().toString());				
			} catch (SignatureException e) {
				// A failure while building the request dismisses the progress dialog and abandons
				// the lookup, with no alert shown.
				Common.printStackTrace(e, TAG);
				dialog.dismiss();
				return;
			}
			boolean isScanToOrder=true;
			PharmacyServiceManager.executeProductDetailsServiceByText(activityContext,
					productDetailsRequest, ProductSearchByBarcodeServiceResponseListener.getProductDetailsUIListener(
							productSearchByBarcodeActivityHandler, false, isScanToOrder));
		}	
		
	}

	/**
	 * Resolves an EAN or UPC scan. The fixed dummy value goes to the dummy prescription flow
	 * before any connectivity check, so it also works offline; any other code is looked up as a
	 * product.
	 */
	private void processProductBarcode(Activity activityContext, String contents,
			int scanMode, IUIMessenger handler, ProgressDialog progressDialog,
			boolean scanToOrder) {
		
		if (contents.equals("999999999999")) {
			RxScanActivityHelper.showRxProgressDialog(RxScanActivity.this,
					progressDialog, scanMode, title, isFromHome, isFromPharmacyRxScan);
			RxScanActivityHelper.handleDummyRx(RxScanActivity.this, handler, contents, scanMode,
					title, isFromHome);
		} else {
			
			// drop the trailing check digit
			String upcNumber;
			// For example, the UPC-A "012345678905" becomes "01234567890" and the EAN-8 "96385074"
			// becomes "9638507".
			upcNumber = contents.substring(0, contents.length() - 1);

			if (!Common.isInternetAvailable(this)) {
				Alert alert = new Alert(this, Alert.AlertType.InternetConnectionError);
				alert.displayAlert();
			} else {
				ProgressDialog dialog = RxScanActivityHelper.showBarcodeProgressDialog(
					activityContext, scanMode, title, isFromHome, isFromPharmacyRxScan);
				// A fresh progress dialog from the helper is tied to this lookup, and the result
				// is delivered through a new listener carrying the current flags.
				ProductSearchByBarcodeActivityHandler productSearchByBarcodeActivityHandler =
				        new ProductSearchByBarcodeActivityHandler(activityContext, dialog,
				                new RxScanActivityListener(RxScanActivity.this, scanMode, title, 
				                        isFromHome, isFromPharmacyRxScan, isFromDeeplinking, isFromManual), 
				                        null, this.title);
				
				callProductService(RxScanActivity.this,dialog,upcNumber, productSearchByBarcodeActivityHandler, scanToOrder);
			}			
		}
	}
	
	
	
	/**
	 * Builds a product-details request from the UPC and dispatches it, with the response reaching
	 * the handler through the product-details UI listener; scanToOrder is passed through
	 * unchanged. progressDialog may be null and is dismissed only when building the request fails.
	 */
	public static void callProductService(Activity activityContext,ProgressDialog progressDialog, String
            upcNumber,ProductSearchByBarcodeActivityHandler handler,boolean scanToOrder) {

			String prop24 = upcNumber;
			HashMap<String, String> contextDataHashMap = new HashMap<String, String>();
			contextDataHashMap.put("prop24", prop24);

			ProductDetailsRequest productDetailsRequest = null;
			try {
				String appVersion = Common.getAppVersion(activityContext.getApplication());
				String emailID = "";
				String filter = "";
				String textList = "";
				// This constructor takes the UPC as its second argument and has no mobile field,
				// unlike the WIC request above.
				productDetailsRequest = new ProductDetailsRequest(
						appVersion, upcNumber, emailID,
						                filter, textList,
						                AdaptiveUtils.checkIsAdaptiveEnabled(activityContext.getApplication()));
				if (Common.DEBUG)
					Log.i("Scan2","Productdetail request :" + productDetailsRequest.toJson().toString());
			} catch (SignatureException e) {
				Common.printStackTrace(e, TAG);
				if (progressDialog != null)
					progressDialog.dismiss();
				return;
			}
			
			
			PharmacyServiceManager.executeProductDetailsServiceByText(activityContext, 
					productDetailsRequest, ProductSearchByBarcodeServiceResponseListener.getProductDetailsUIListener(
						handler, false, scanToOrder));
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels pending service requests tied to this activity, finishes it and returns
		// true. Any other key returns false, even though super has already seen it.
		super.onKeyDown(keyCode, event);

		boolean retValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// cancel the request to the server
			PharmacyServiceManager.cancelRequest(this);
			finish();

			retValue = true;
			break;
		}
		return retValue;

	}
	private void goToScannerPage() {
	    	// Request code 0 routes the scanner's result into the scan-handling branch of
	    	// onActivityResult. The title is sent under "Screen", the key onCreate reads as the
	    	// in-store mode.
	    	Intent scan = new Intent(getResources().getString(R.string.scan_action));
			scan.putExtra("From", scanMode);
			scan.putExtra("Screen", title);
			scan.putExtra("Origin",isorigin);
			scan.putExtra("isDeepLinking", isFromDeeplinking);
			scan.putExtra("isFromHome", isFromHome);
			scan.putExtra("isFromManualEntry", isFromManual);
			scan.putExtra("isForAccessibility", isForAccessibility);
			scan.putExtra("isFromPharmacyRxScan", isFromPharmacyRxScan);
			startActivityForResult(scan, 0);
	}
	
	 /**
	  * Despite its name, clicking reopens the scanner rather than finishing the activity. It is
	  * the Cancel action of the unsupported-QR alerts and is also passed to the helpers that show
	  * errors.
	  */
	 private DialogInterface.OnClickListener activityFinishListener =
	            new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int id) {
	                   goToScannerPage();                   
	                   }                	
	            };
	
}
