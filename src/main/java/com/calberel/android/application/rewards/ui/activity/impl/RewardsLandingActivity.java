/*
 * Lays out the rewards landing screen and dispatches taps on four option views to
 * RewardsLandingActivityHelper, RewardsController or WagConnectAppLoginManager. The
 * FROM_BLUE_BAR_KEY extra, read once in onCreate and mirrored into
 * RewardsCongratulationsActivityHelper.isFromWeeklyAds, decides whether home, back and login
 * results simply finish or open the connector landing screen. A login started here returns in
 * onActivityResult, which for a normal launch runs the helper's login steps and then notifies the
 * static OnLoginSuccessListener if one is set.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsCongratulationsActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsLandingActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsScannerActivityHelper;
import com.calberel.android.application.rewards.ui.listener.OnLoginSuccessListener;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.R;

public class RewardsLandingActivity extends CalberelBaseActivity implements View.OnClickListener{

	private TextView lbl_scan_card;
	private TextView lbl_join_now;
	private TextView join_in_store;
	private TextView loyalty_activate_onlinelabel;
	private TextView lbl_enter_info;
	private TextView lbl_login;
	/**
	 * Set from the launch extra in onCreate; false when the extra is missing.
	 */
	private boolean isFromBlueBar = false;
	private String TAG = RewardsLandingActivity.class.getSimpleName();
	
	/**
	 * Static, so every instance shares it and it outlives any one activity; it is called only
	 * after login success on a launch not from the blue bar.
	 */
	public static OnLoginSuccessListener mOnLoginSuccessListener = null;
	
	@Override
	protected void onCreate(final Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.rewards_landing_screen);
		
		this.lbl_join_now = (TextView) findViewById(R.id.lbl_join_now);
		this.lbl_scan_card = (TextView) findViewById(R.id.lbl_scan_card);
		this.lbl_enter_info = (TextView) findViewById(R.id.lbl_enter_info);
		this.loyalty_activate_onlinelabel = (TextView) findViewById(R.id.loyalty_activate_onlinelabel);
		this.lbl_login = (TextView) findViewById(R.id.lbl_login);	
		this.join_in_store = (TextView) findViewById(R.id.join_in_store);
		
		this.lbl_join_now.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		this.lbl_scan_card.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		this.lbl_enter_info.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		this.lbl_login.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		this.loyalty_activate_onlinelabel.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		this.join_in_store.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		
		this.isFromBlueBar = this.getIntent().getBooleanExtra("FROM_BLUE_BAR_KEY", false);
		// Copied into another helper's static field so later screens can read it; onBackPressed
		// resets it to false.
		RewardsCongratulationsActivityHelper.isFromWeeklyAds = this.isFromBlueBar;
		// The resource holds HTML; fromHtml then toString keeps only the plain text for the title.
		String bottomBarBalanceText = Html.fromHtml(getString(R.string.pre_signup_balance_txt)).toString();
		setTitle(bottomBarBalanceText);
		
	}
	
	public static void setOnLoginSuccessListener(OnLoginSuccessListener mOnLoginSuccessListener) {
		RewardsLandingActivity.mOnLoginSuccessListener = mOnLoginSuccessListener;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();
		// With nobody signed in the view stays as laid out; a signed-in user has the online
		// activate option disabled on each resume.
		if ((authenticatedUser == null) || (!authenticatedUser.isAuthenticated())) {
			
		} else {
			RewardsLandingActivityHelper.disableLoginButton((TextView) this.findViewById(R.id.loyalty_activate_onlinelabel),
					 (LinearLayout) this.findViewById(R.id.loyalty_activate_online));
		}
	}
	
	//Action for back press
	public void onLeftImageButtonClick(View view) {
		startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent()));
	}

	public void onClick(View clicked) {
		int id = clicked.getId();
		
		// The scan and enter-information options record an analytics event before moving on; join
		// and online activate do not.
		if(id == R.id.loyalty_scancard) {
			Common.updateOmniture(R.string.omnitureRewardsScanYourCard, null, null, null, null, getApplication());
			RewardsController.getInstance().showNextScreen(this, RewardsScannerActivityHelper.getLaunchIntent(this));	
		} else if(id == R.id.loyalty_join) {
			RewardsLandingActivityHelper.rewardsJoinNowClick(this);
		} else if(id == R.id.loyalty_dntscancard) {
			Common.updateOmniture(R.string.omnitureRewardsEnterYourInformation, null, null, null, null, getApplication());
			RewardsLandingActivityHelper.rewardsScanNowClick(this);
		} else if(id == R.id.loyalty_activate_online) {
			AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();
			// Not signed in starts a login whose result returns to onActivityResult; a login
			// exception is only logged, leaving the user here. Already signed in goes straight to
			// the helper's login step.
			if ((authenticatedUser == null) || (!authenticatedUser.isAuthenticated())) {
				LoginRequestData mLoginRequestData = new LoginRequestData(true, false, true);
				try {
					WagConnectAppLoginManager.doLogin(this, false, mLoginRequestData,
							null, 3, false);
				} catch (WagLoginException e) {
					Common.printStackTrace(e,TAG);
				} 
			} else {
				RewardsLandingActivityHelper.rewardsLoginClick(this);
			}
		}
	}
	
	//Menu items for landing screen
	@Override
	protected int getMenuActionResourceId() {
		return R.menu.loyaltylandinginfomenu;
	}

	@Override
	protected boolean onMenuActionSelected(int menuItemId) {
		
		if( menuItemId == R.id.info) {
			Analytics.trackAction(getResources().getString(R.string.omnitureBRInfoIconTap),null);
			Intent mIntent = new Intent(this, RewardsLandingInfoActivity.class);
			startActivity(mIntent);	
		} else if(menuItemId == android.R.id.home) {
			// From the blue bar, home just closes this screen to return to the caller; otherwise
			// it opens the connector landing screen and closes this one.
			if(isFromBlueBar) {
				this.finish();
			} else {
				startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent()));
				finish();
			}
		}
		// Returns false for every item, handled or not.
		return false;
	}
	
	//Back key returns to the connector landing screen unless opened from the blue bar
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean toBeReturned = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK && !isFromBlueBar) {
			startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent()));
			finish();
		} else {
			// Back on a blue-bar launch, and any other key, gets the default superclass handling.
			toBeReturned = super.onKeyDown(keyCode, event);
		}
		return toBeReturned;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Example: from the blue bar, a loyalty user makes this screen return the success code to
		// its caller and close, while a non-loyalty user stays here with only a debug log. A
		// normal launch runs the helper's login click and success steps, then the listener if set.
		if(resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
			if(isFromBlueBar) {
				AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();
				if(authenticateUser.isLoyaltyUser()) {
				if (Common.DEBUG) { 
					Log.e("LoginModal", "After Successful login, He is  BR User");
					Log.e("LoginModal", "He is  BR User");
				}
					setResult(WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE);
					finish();
				} else {
					if (Common.DEBUG) {
					Log.e("LoginModal", "After Successful login, He is not BR User");
					}
				}
			} else {
				RewardsLandingActivityHelper.rewardsLoginClick(this);
				RewardsLandingActivityHelper.onLoginSuccess(this);
				if (mOnLoginSuccessListener != null) {
					mOnLoginSuccessListener.onLoginSuccess(AuthenticatedUser.getInstance());
				}
			}
		} else if (WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE == resultCode && requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) {

			 if(isFromBlueBar){
				 this.finish();
			 }
		
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, clearing the weekly-ads flag set in onCreate.
		RewardsCongratulationsActivityHelper.isFromWeeklyAds = false;
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    if(Constants.FLAG_PRODUCTION_BUILD){
	    }	    
	    
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}	
}
