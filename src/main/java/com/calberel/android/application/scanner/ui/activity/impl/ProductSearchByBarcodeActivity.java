/*
 * Lets the user type a barcode number and look up the product for it. The enter key and the Go
 * button both hide the soft keyboard and run goBarcodeScan. That method validates the text, checks
 * connectivity and hands the lookup to a helper, along with a handler holding the progress dialog,
 * input field and scanner title. The keyboard is shown only on the first start and is hidden
 * whenever the screen pauses.
 */
package com.calberel.android.application.scanner.ui.activity.impl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.scanner.ui.activity.impl.handler.ProductSearchByBarcodeActivityHandler;
import com.calberel.android.application.scanner.ui.activity.impl.helper.ProductSearchByBarcodeActivityHelper;
import com.calberel.android.application.scanner.ui.activity.impl.helper.CalberelScanActivityHelper;
import com.calberel.connector.R;

public class ProductSearchByBarcodeActivity extends CalberelBaseActivity implements View.OnClickListener {
	
	private int scanMode;
	private String scannerTitle;
	private EditText barcodeNoText;
	private boolean isFromHome;
	private boolean isRestarted;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_by_barcode_no);
		setTitle(getString(R.string.search_by_barcode_title));
		// This is reset on every creation so that onStart shows the keyboard on the first start of
		// this instance.
		isRestarted = false;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
		  scanMode = bundle.getInt("From");
		  scannerTitle = bundle.getString("Screen");
		  isFromHome = bundle.getBoolean("isFromHome");
		}
		barcodeNoText = (EditText) findViewById(R.id.txtBarcode);
		barcodeNoText.setImeOptions(EditorInfo.IME_ACTION_GO);
		barcodeNoText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event of ENTER triggers the search and is consumed. Its up event
				// and every other key return false.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if(keyCode == KeyEvent.KEYCODE_ENTER)
					{
						ProductSearchByBarcodeActivityHelper.hideSoftKeyBoard(ProductSearchByBarcodeActivity.this, barcodeNoText.getApplicationWindowToken());
						goBarcodeScan();
						return true;
					}
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onRestart() {
	    super.onRestart();
	    // This flag is never cleared again, so after the first return to this screen onStart no
	    // longer shows the keyboard.
	    isRestarted = true;
	}
	@Override
	protected void onStart() {
        super.onStart();
        if(!isRestarted){
    		ProductSearchByBarcodeActivityHelper.showSoftKeyBoard(this);
        }

	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnGo){
			ProductSearchByBarcodeActivityHelper.hideSoftKeyBoard(ProductSearchByBarcodeActivity.this, barcodeNoText.getApplicationWindowToken());
			goBarcodeScan();
		}
	}
	

	/** Method to call service to fetch the details of the product scanned */
	private boolean goBarcodeScan() {
		boolean isTextValid = true;
		

		String searchText = barcodeNoText.getText().toString().trim();
		int searchTextLength = searchText.length();
		/** Validating the barcode number */
		if (searchTextLength == 0) {
			Alert.showAlert(ProductSearchByBarcodeActivity.this, getString(R.string.empty_barcode_msg),
					getString(R.string.valid_barcode_msg), getString(R.string.button_ok), null, null, null);
			isTextValid = false;
			
		} else if (searchText.length() == 1) {
			Alert.showAlert(ProductSearchByBarcodeActivity.this, getString(R.string.barcodenumber_notfound_title),
					getString(R.string.barcodenumber_notfound_message), getString(R.string.button_ok), null, null, null);
			isTextValid = false;
		}
		/** Service call is made to fetch the info for the barcode scanned */
        else if (Common.isInternetAvailable(this) && !Common.isAirplaneModeOn(this)) {
			ProgressDialog progressDialog = ProductSearchByBarcodeActivityHelper.showProgressDialog(this);
			ProductSearchByBarcodeActivityHandler handler = new ProductSearchByBarcodeActivityHandler(
					ProductSearchByBarcodeActivity.this, progressDialog, null, barcodeNoText,scannerTitle);
			int barcodeLength = searchText.length();
			// The last character is dropped before the call. For example, the 12-character entry
			// "012345678905" is sent as "01234567890".
			searchText = searchText.substring(0, barcodeLength - 1);

			ProductSearchByBarcodeActivityHelper.callProductDetailsService(this, handler, searchText, true);
		}

		/** Alert the user about the missing connection */
		else {
			Alert alert = new Alert(this, Alert.AlertType.InternetConnectionError);
			alert.displayAlert();
		}
		
		// This is true for any text of two or more characters, even when a missing connection
		// stopped the lookup.
		return isTextValid;
	}
	
	@Override
	protected int getMenuActionResourceId() {
		return R.menu.rx_searchbybarcode_menu;
	}
	
	@Override
	protected boolean onMenuActionSelected(int menuItemId) {
		// Every branch falls through to the base class after its own action. The barcode item does
		// nothing here, and home finishes this screen before the base handler runs.
		switch (menuItemId) {
		case R.id.scanner_barcode:
			break;
		case R.id.scanner_info:
			final CalberelBaseActivity activity = (CalberelBaseActivity) getActivity();
			CalberelScanActivityHelper.startAboutScanActivity(activity);
			break;
			
		case android.R.id.home:
			this.finish();
			break;
		default:
			break;
		}
		return super.onMenuActionSelected(menuItemId);
	}
	

    @Override
    public void onPause() {
        super.onPause();
		// This runs on every pause, so the keyboard is put away whenever this screen leaves the
		// foreground.
		ProductSearchByBarcodeActivityHelper.hideSoftKeyBoard(ProductSearchByBarcodeActivity.this,
				barcodeNoText.getApplicationWindowToken());
    }

}
