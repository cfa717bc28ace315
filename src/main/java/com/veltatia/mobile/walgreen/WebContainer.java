/*
 * Hosts a WebContainerFragment for a URL passed in the intent extras, and first clears the cache,
 * history and session cookies. The extras also set the title, the up-navigation mode, and which
 * scanner screen the back button returns to. The Back key goes through the fragment's web history
 * first and closes the screen only when there is none left; onBackPressed relaunches the scan or
 * manual-entry screen that opened this one. Fragment data is cleared again on destroy and in
 * goBack.
 */
package com.veltatia.mobile.walgreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.connector.R;

public class WebContainer extends CalberelBaseFragmentActivity {

	/**
	 * Extra key for the URL passed on to the fragment's loadUrl.
	 */
	public static final String LOAD_URL_KEY = "webcontainer_url";
	private WebContainerFragment webContainerFragment;

	String calberelHeader = "";
	private String headerName;
	private boolean gotoHome = false;
	/**
	 * 1 sends Back to the prescription scan screen and FROM_MANUAL_ENTRY to the manual entry
	 * screen; any other value just closes. Both are reset to 0 before the relaunch.
	 */
	private int scanWhere;
	private int scanMode;
	private int kbaScreen;
	private String origin;
	
	/**
	 * Back is acted on only on ACTION_DOWN, and every Back event is consumed. Other keys go to the
	 * fragment's key handlers, and actions other than down and up return false.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
      
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean retValue = true;
			
			if(keyCode == KeyEvent.KEYCODE_BACK) {

				if(event.getAction()== KeyEvent.ACTION_DOWN) {

					boolean historyFlag = webContainerFragment.backHistory();
					if(!historyFlag) {
						goBack();
					}
				}
			} else {

				if(event.getAction() == KeyEvent.ACTION_DOWN){
					retValue = webContainerFragment.onKeyDown(keyCode, event);
				} else if(event.getAction() == KeyEvent.ACTION_UP) {
					retValue = webContainerFragment.onKeyUp(keyCode, event);
				} else {
					retValue = false;
				}
			}			
			
			return retValue;
		 }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webcontainerfragment);
		webContainerFragment = (WebContainerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.webcontainer_fragment);

		// Runs before the listeners are attached and the URL loads, so the first page starts with
		// no cache, history or session cookies.
		clearWebviewSavedData();

		webContainerFragment.setSpinnerKeyListener(spinnerKeyListener);
		webContainerFragment.setCordovaWebViewKeyListener(onKeyListener);

		Intent intent = getIntent();
		Bundle mBundle = intent.getExtras();
		if (mBundle != null) {
			scanWhere = mBundle.getInt("scanFrom");
			scanMode = mBundle.getInt("From");
			kbaScreen = mBundle.getInt("KBA");
			origin = mBundle.getString("Origin");
			
			String loadUrl = mBundle.getString(LOAD_URL_KEY);
			webContainerFragment.loadUrl(loadUrl);
			headerName = (mBundle.getString("header"));
			// Only the presence of the GOTO_HOME key matters, not its value.
			if (mBundle.containsKey("GOTO_HOME")) {

				gotoHome = true;
			}
		}

		// Every branch sets the title to headerName's own text; with no header extra the default
		// title stays.
		if (headerName != null) {
			if (headerName.equals("More Info")) {
				setTitle("More Info");
			} else if (headerName.equals("Calberel")) {
				setTitle("Calberel");
			} else if (headerName.equals("Refill from Account")) {
				setTitle("Refill from Account");
			} else if (headerName.equals("Deal Alerts")) {
				setTitle("Deal Alerts");
			} else {
				setTitle(headerName);

			}
		}

	}

	private void clearWebviewSavedData() {
		webContainerFragment.clearCache();
		webContainerFragment.clearHistory();

		// The sync manager is created before the cookie manager is used to remove session cookies.
		CookieSyncManager.createInstance(getApplication());
		CookieManager cookieManager = CookieManager.getInstance();
		if (cookieManager != null) {
			cookieManager.removeSessionCookie();
		}
	}

	@Override
	protected void onDestroy() {
		webContainerFragment.clearData();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// Leaves only when the fragment's onBack() returns true, and clears the web view client
		// first.
		if(webContainerFragment.onBack()) {
			webContainerFragment.setWebViewClient(null);
			if (scanWhere == 1) {
				scanWhere = 0;
				Intent i = LaunchIntentManager.getRxScanLaunchIntent(this, new Intent());
				// When no activity can handle the intent, nothing starts and this screen stays
				// open.
				if(LaunchIntentManager.isActivityAvailable(this, i)){
					i.putExtra("From", scanMode);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(i);
					this.finish();
				}
			} else if (scanWhere == Constants.FROM_MANUAL_ENTRY) {
				scanWhere = 0;
				Intent i = LaunchIntentManager.getScannerRxManualEntryIntent(this, new Intent());
				if(LaunchIntentManager.isActivityAvailable(this, i)){
					i.putExtra("From", scanMode);
					i.putExtra("Origin", origin);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(i);
					this.finish();
				}
			} else {
				this.finish();
			}
		}
	}

	@Override
	protected boolean onMenuActionSelected(int menuActionId) {
		// Up navigation passes 1 to the fragment when GOTO_HOME was supplied and 0 otherwise, then
		// falls through to the base handling.
		if (menuActionId == android.R.id.home) {
			if (gotoHome) {
				webContainerFragment.handleUpsNavigation(1);
			} else {
				webContainerFragment.handleUpsNavigation(0);
			}
		}

		return super.onMenuActionSelected(menuActionId);
	}

	/**
	 * Key handling while the fragment's spinner dialog is up. The first press of the search key is
	 * consumed, and Back dismisses the dialog before the same history check as onKeyListener.
	 */
	DialogInterface.OnKeyListener spinnerKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean retValue = true;

			// Consume the first press of the search key
			if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
				return true;
			}

			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

				dialog.dismiss();
				boolean historyFlag = webContainerFragment.backHistory();
				if (!historyFlag) {
					goBack();
				}

			} else {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					retValue = webContainerFragment.onKeyDown(keyCode, event);
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					retValue = webContainerFragment.onKeyUp(keyCode, event);
				} else {
					retValue = false;
				}

			}
			return retValue;
		}
	};

	/**
	 * Clears the fragment's web view data before finishing, the same teardown onDestroy runs.
	 */
	public void goBack() {
		webContainerFragment.clearData();
		finish();
	}

}
