/*
 * Hosts a CommonWebFragment that loads a URL passed in the launch intent and routes key events
 * from the web view and its loading spinner to that fragment. The back key steps back through web
 * history and closes the screen, clearing cache, cookies and history, once no history is left. The
 * up action either asks the fragment for navigation or, for pages opened from the scanner,
 * relaunches the scan screen with the mode, title and home flag saved from the intent extras.
 */
package com.calberel.customui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.cordova.ui.activity.impl.fragment.CommonWebFragment;
import com.calberel.connector.R;

public class ConnectorCommonWebActivity extends CalberelBaseFragmentActivity {

	/**
	 * Set only when the intent carries a "GOTO_HOME" key. It makes the up action call
	 * handleUpsNavigation(1) instead of the scan or default path.
	 */
	private boolean gotoHome = false;

	/**
	 * -1 means no "scanFrom" extra was given. Only the value 1 triggers the scan relaunch in
	 * onMenuActionSelected.
	 */
	private int scanWhere = -1;
	private int scanMode = -1;
	private String scannerTitle = "";
	private boolean isFromHome = false;
	private CommonWebFragment commonWebFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.connector_web_activity_layout);
		// The listeners and initializeBundle all use this fragment, so it must be found before
		// they are set and before any URL is loaded.
		commonWebFragment =(CommonWebFragment)getSupportFragmentManager().findFragmentById(R.id.web_fragment);
		commonWebFragment.setCordovaWebViewKeyListener(onKeyListener);
		commonWebFragment.setSpinnerKeyListener(spinnerKeyListener);
		initializeBundle();
	}
	
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean historyFlag = false;
			boolean returnStatus = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Go back in the web history, or close the screen when there is none
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					historyFlag = commonWebFragment.backHistory();
					if (!historyFlag) {
						goBack();
					}
				}
				// Both the down and the up of the back key are consumed, so the default back
				// handling never also runs. Only the down moves through history.
				returnStatus = true;

			} else {
				if(event.getAction() == KeyEvent.ACTION_DOWN)
					returnStatus = commonWebFragment.onKeyDown(keyCode, event);
				else if(event.getAction() == KeyEvent.ACTION_UP){
					//If the corresponding KeyDown has been handled, then handle the KeyUp. 
					if(commonWebFragment.onKeyUp(keyCode, event)){
						returnStatus = true;
					} else {
						returnStatus = false;
					}
				}
			}
			return returnStatus;
		}

	};

	/**
	 * Handles keys while the fragment's spinner dialog is showing. Search presses are swallowed,
	 * and back closes the dialog before moving back.
	 */
	DialogInterface.OnKeyListener spinnerKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// 84: for KEYCODE_SEARCH
			if (keyCode == 84 && event.getRepeatCount() == 0) {
				// return and disable search
				return true;
			}
			boolean historyFlag =false;
			boolean returnStatus = false;
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_BACK)) {
				// The spinner is dismissed first so it does not stay on screen over the previous
				// page or over a finishing activity.
				dialog.dismiss();
				historyFlag = commonWebFragment.backHistory();
				if (!historyFlag) {
					goBack();
				}
				returnStatus = true;
			} else {

				if (event.getAction() == KeyEvent.ACTION_DOWN)
					returnStatus = commonWebFragment.onKeyDown(keyCode, event);
				else if (event.getAction() == KeyEvent.ACTION_UP) {
					// If the corresponding KeyDown has been handled, then
					// handle the KeyUp.
					if (commonWebFragment.onKeyUp(keyCode, event)) {
						returnStatus = true;
					} else {
						returnStatus = false;
					}
				}
			}
			return returnStatus;
		}
	};

	/**
	 * Reads each optional extra and leaves the field defaults in place when a key is absent. If
	 * there are no extras at all, no URL is loaded and the spinner property is left unset.
	 */
	private void initializeBundle() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			if (bundle.containsKey("HEADER")
					&& bundle.getBoolean("HEADER")) {
				if (bundle.containsKey("HEADER_TEXT")) {
					String title = bundle.getString("HEADER_TEXT");
					setTitle(title);
				}
			}

			if (bundle.containsKey("scanFrom")) {
				scanWhere = bundle.getInt("scanFrom");
			}

			if (bundle.containsKey("From")) {
				scanMode = bundle.getInt("From");
			}
			if (bundle.containsKey("Screen")) {
				scannerTitle = bundle.getString("Screen");
			}
			if (bundle.containsKey("WEB_URL")) {
				String url = bundle.getString("WEB_URL");
				commonWebFragment.loadUrl(url);
			}
			// Only the presence of the key counts, so even a false value sets gotoHome.
			if (bundle.containsKey("GOTO_HOME")) {
				gotoHome = true;
			}
			if (bundle.containsKey("isFromHome")) {
				isFromHome = bundle.getBoolean("isFromHome");
			}
			// With no "cancelableSpinner" extra, the spinner is made cancelable (default true).
			commonWebFragment.setBooleanProperty("cancelableSpinner", bundle.getBoolean("cancelableSpinner", true));
		}
	}

	@Override
	protected boolean onMenuActionSelected(int menuActionId) {
		if (menuActionId == android.R.id.home) {
			if (gotoHome) {
				commonWebFragment.handleUpsNavigation(1);
			} else {
				if (scanWhere == 1) {
					// scanWhere is reset before relaunching, so a second up press on this instance
					// will not open the scanner again.
					scanWhere = 0;
					Intent i = LaunchIntentManager.getRxScanLaunchIntent(this,
							new Intent());

					// If no activity resolves the intent, nothing is started and this screen stays
					// open.
					if (LaunchIntentManager.isActivityAvailable(this, i)) {
						i.putExtra("From", scanMode);
						i.putExtra("Screen", scannerTitle);
						i.putExtra("isFromHome", isFromHome);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
				} else {
					commonWebFragment.handleUpsNavigation(0);
				}
			}
		}
		// super runs for every menu id, including home after it has been handled here.
		return super.onMenuActionSelected(menuActionId);
	}

	/**
	 * Cache, cookies and history are cleared before finish, so the web state from this screen does
	 * not carry over.
	 */
	public void goBack() {
		// clear cache and all the history
		commonWebFragment.clearCache();
		commonWebFragment.clearCookie();
		commonWebFragment.clearHistory();
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		commonWebFragment.onActivityResult(requestCode, resultCode, intent);
	}
}
