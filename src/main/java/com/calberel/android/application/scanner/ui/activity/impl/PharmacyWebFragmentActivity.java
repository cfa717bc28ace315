/*
 * Hosts a PharmacyWebFragment that shows a pharmacy web page, taking its title, URL and analytics
 * event from the launch extras. When online, validateAndLoad either loads the URL directly or, for
 * a KBA notification launch, first makes sure the user is signed in through the auto-login helper
 * and checks whether they are already a pharmacy user. A login result in onActivityResult rebuilds
 * the URL and runs the same check again. Back presses from the web view or its spinner dialog step
 * back through web history, and once it is empty they return to pharmacy home and finish.
 */
package com.calberel.android.application.scanner.ui.activity.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.veltatia.mobile.walgreen.AdaptiveUtils;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.scanner.ui.activity.impl.constants.PharmacyWebContainerActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.fragment.PharmacyWebFragment;
import com.calberel.android.application.scanner.ui.activity.impl.handler.PharmacyAutoLoginHandler;
import com.calberel.android.application.scanner.ui.activity.impl.helper.PharmacyAutoLoginHelper;
import com.calberel.android.application.scanner.ui.listener.PharmacyAutoLoginListener;
import com.calberel.connector.R;

public class PharmacyWebFragmentActivity  extends CalberelBaseFragmentActivity {
	private PharmacyWebFragment pharmacyWebFragment;
	private String url;
	private boolean isFromKbaNotification;
	private boolean isFromCreateNotification;
	private int fromWhereFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.pharmacy_web_fragmentactivity);
	    // The fragment is declared in the layout, so it exists only after setContentView. The
	    // listeners attached next send back presses to goBack and every other key into the web
	    // content.
	    pharmacyWebFragment = (PharmacyWebFragment) getSupportFragmentManager().findFragmentById(R.id.pharmacyFragment);
	    pharmacyWebFragment.setCordovaWebViewKeyListener(onKeyListener);
	    pharmacyWebFragment.setSpinnerKeyListener(spinnerKeyListener);
	    // This must run before the notification checks below, because both flags come from the
	    // launch extras. With no extras they stay false and url stays null.
	    initializeBundle();

	    if (isFromKbaNotification) {
			   Common.updateOmniture(R.string.omnitureCodeKBAAuthenticationNotificationPharmacyRegistrationAndroid, null, null, null, null, getApplication());
		} else if( isFromCreateNotification ){
			   Common.updateOmniture(R.string.omnitureCodeCreateAccountPharmacyRegistrationAndroid, null, null, null, null, getApplication());
		}

		// Without a connection nothing is loaded, and the alert's button sends the user to
		// pharmacy home through onclickListner.
		if (Common.isInternetAvailable(this)) {
			validateAndLoad();
		} else {
			CommonAlert.internetAlertMsg(this, onclickListner);
		}
	}

	private void initializeBundle() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			url = bundle.getString(PharmacyWebContainerActivityConstants.WEB_CONTAINER_URL);
			// A missing key reads as 0, which falls through to the default pharmacy header. For
			// example, 11 selects the health info title and 4 a fixed literal.
			int checkingType = bundle.getInt(PharmacyWebContainerActivityConstants.FLAG_SET_TITLE);
			isFromKbaNotification = bundle.getBoolean("from_gcm_notification",false);
			isFromCreateNotification = bundle.getBoolean("from_create_acc_gcm_notification",false);
			fromWhereFlag = bundle.getInt("scanFrom",0);
			if (checkingType == 1) {
				setTitle(getString(R.string.pharmacy_immunization_header));
			} else if (checkingType == 2) {
				setTitle(getString(R.string.pharmacy_family_header));
			} else if (checkingType == 11) {
				setTitle(getString(R.string.pharmacy_healthinfo_text));
			} else if (checkingType == 4) {
				setTitle("Calberel");
			} else {
				setTitle(getString(R.string.pharmacy_header));
			}
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is tested before the request code, so a success result reloads whatever
        // the request was. Any other result for the login request closes this screen.
        if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
        	LoginInfo currentUser = LoginInfo.getInstance(getApplication());
        	String pharmacyUrl = Common.buildWebURL(getApplication(), Constants.PHARMACY_REFILL_URL);
			if (!AdaptiveUtils.checkIsAdaptiveEnabled(getApplication())){
				// With adaptive login off, the refill URL template is filled with the user name
				// and the URI-encoded password. Otherwise the url from the extras is kept.
				url = String.format(pharmacyUrl, currentUser.getUserName(), Uri.encode(currentUser.getPassword()));
			}
			validateAndLoad();
        } else if (requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) {
        	finish();
        }
	}

	private void goBack() {
		// backHistory reports false when the web view has nothing to go back to, and only then
		// does the screen leave.
		boolean historyFlag = pharmacyWebFragment.backHistory();
		if (!historyFlag) {
			fromWhereFlag = 0;
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Pharmacy home is started with CLEAR_TOP, then the web cache, cookies and history are
			// wiped before this activity finishes.
			startActivity(LaunchIntentManager.getPharmacyLaunchIntent(this, i));

			pharmacyWebFragment.clearCache();
			pharmacyWebFragment.clearCookie();
			pharmacyWebFragment.clearHistory();
			finish();
		}
	}
	
	
	private void loadUrl() {
		pharmacyWebFragment.loadUrl(url);
	}

	private void validateAndLoad() {
		// Only the KBA notification path checks sign-in. An absent or unauthenticated user
		// triggers the auto-login service, whose listener calls back into this method to check
		// again.
		if (isFromKbaNotification) {
			LoginInfo currentUser = LoginInfo.getInstance(getApplication());
			if (currentUser == null || !AuthenticatedUser.getInstance().isAuthenticated()) {
				PharmacyAutoLoginHandler handler = new PharmacyAutoLoginHandler(this, true);
				PharmacyAutoLoginHelper.callAutoLoginService(this, true, false, false, true, autoLoginListner, handler);
			} else {
			    startKbaFlow(currentUser);
			}
		} else {
			loadUrl();
		}
	}
	
	private void startKbaFlow(LoginInfo currentUser) {
		// A signed-in user who is not yet a valid pharmacy user gets the page. One who already is
		// gets the already-registered alert, whose OK leaves the screen.
		if (currentUser == null || !AuthenticatedUser.getInstance().isValidPharmacyUser()) {
			loadUrl();
		} else {
			showAlert();
		}
	}
	
	private PharmacyAutoLoginListener autoLoginListner = new PharmacyAutoLoginListener() {
		@Override
		public void isAutoLoginSuccess(boolean isSuccess) {
			// On success, validateAndLoad runs again so the now-authenticated user goes through
			// startKbaFlow. On failure, the alert built from the user_too_manytickets strings
			// appears, and its OK leaves the screen.
			if (isSuccess) {
				validateAndLoad();
			} else {
				showAlert(PharmacyWebFragmentActivity.this, getString(R.string.user_too_manytickets_title), getString(R.string.user_too_manytickets_msg),
						getString(R.string.alert_button_ok), mButtonClicklistener , null, null);
			}
		}

	};

	 private DialogInterface.OnClickListener onclickListner = new DialogInterface.OnClickListener() {
			@Override
	        public void onClick(DialogInterface dialog, int which) 
			{
				navigateToPharmacy();
	        }
		};

		private void navigateToPharmacy()
		{
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(LaunchIntentManager.getPharmacyLaunchIntent(this, intent));
		}
		
		private void showAlert(){
			// The dialog is not cancelable, so the only way out is OK, which navigates to pharmacy
			// home and finishes.
			final AlertDialog.Builder	alertbox = new AlertDialog.Builder(this);
				alertbox.setTitle("");
				alertbox.setCancelable(false);
				alertbox.setMessage(R.string.msg_already_pharmacy_user);
				alertbox.setPositiveButton(this.getString(R.string.OK), mButtonClicklistener);
			alertbox.show();
		}
		
		private static void showAlert(Context mContext, String title, String message, String possitiveBtnName,
				DialogInterface.OnClickListener possitiveBtn, String negativeBtnName, DialogInterface.OnClickListener negativeBtn){
			Alert.showAlert(mContext, title, message, possitiveBtnName, possitiveBtn, negativeBtnName, negativeBtn);
		}
		
		/**
		 * Listens to the Soft key and sends KeyEvent to Pharmacy html app for processing.
		 */
		View.OnKeyListener onKeyListener = new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is acted on only at ACTION_DOWN, but both its down and up events return
				// true. Other keys return whatever the fragment reports, and actions other than
				// down or up return false.
				boolean handledKeyEvent = true;
				//Catches only BACK KEY PRESS
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						goBack();
					}
				//Let html app handle all other Key Events
				} else {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {

						handledKeyEvent = pharmacyWebFragment.onKeyDown(keyCode, event);

					} else if (event.getAction() == KeyEvent.ACTION_UP) {

						handledKeyEvent = pharmacyWebFragment.onKeyUp(keyCode, event);
					} else {
						handledKeyEvent = false;
					}
				}

				return handledKeyEvent;
			}
		};

		DialogInterface.OnKeyListener spinnerKeyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handledKeyEvent = true;
				// Let html app handle all Key Events except a back key press
				if (keyCode != KeyEvent.KEYCODE_SEARCH || event.getRepeatCount() != 0) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						goBack();
					} else {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							handledKeyEvent = pharmacyWebFragment.onKeyDown(keyCode, event);

						} else if (event.getAction() == KeyEvent.ACTION_UP) {
							handledKeyEvent = pharmacyWebFragment.onKeyUp(keyCode, event);
						} else {
							handledKeyEvent = false;
						}
					}

				}
				return handledKeyEvent;
			}
		};

		/**
		 * Listens to the user click after getting an alert message
		 */
		private DialogInterface.OnClickListener mButtonClicklistener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				navigateToPharmacy();
				finish();
			}
		};

		@Override
		protected boolean onMenuActionSelected(int menuActionId) {
			boolean isMenuActionHandled;
			switch (menuActionId) {

			case android.R.id.home:
				// The home button is passed to the fragment with the argument 2 and is always
				// reported as handled. Other ids go to the base class.
				pharmacyWebFragment.handleUpsNavigation(2);
				isMenuActionHandled = true;
				break;

			default:
				isMenuActionHandled = super.onMenuActionSelected(menuActionId);
				break;
			}
			return isMenuActionHandled;
		}
}
