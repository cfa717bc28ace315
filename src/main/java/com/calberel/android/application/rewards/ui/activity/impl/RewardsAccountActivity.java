/*
 * Shows a three-tab rewards screen (card, points, activity) on a ViewPager, with a tab strip whose
 * page listener records the selected page, updates the title and runs that tab's validation.
 * Static fields hold the latest instance and its action bar so other code can reach them. Callback
 * methods near the end forward to the points or activity fragment according to the pager's current
 * item. onActivityResult instead branches on the page last reported to the listener, then on the
 * login result code. One-shot shared-preference values read in onCreate and onResume choose a
 * starting tab or pass a store number to the card fragment.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.veltatia.custom.widget.HeaderView;
import com.veltatia.custom.widget.PagerSlidingTabConstants;
import com.veltatia.custom.widget.PagerSlidingTabStrip;
import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsLandingManager;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsPresignupDialog;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsCardFragment;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsAccountActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsFragmentHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPointsFragmentHelper;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsCardFragmentConstants;
import com.calberel.connector.adapters.ViewPagerAdapter;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.R;

import java.util.ArrayList;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;

public class RewardsAccountActivity extends CalberelBaseFragmentActivity {
	/**
	 * Static so getActivityTabHost works without an instance; each onCreate overwrites it, so it
	 * belongs to the most recently created activity.
	 */
	private static ActionBar actionBar;
	/**
	 * Holds the most recently created instance for static lookup until that instance is destroyed.
	 * It is assigned only after the
	 * pager and tabs are built.
	 */
	private static RewardsAccountActivity tabActivityContext;
	private static final String TAG = RewardsAccountActivity.class
			.getSimpleName();
	/**
	 * Only onPageSelected writes this, so it holds the last page the listener reported, starting
	 * at 0; onActivityResult routes on it rather than on getPagerPosition.
	 */
	private int position = 0;
	RewardsAccountFragmentActivity rewardsAccountFragmentActivity;
	RewardsPointsFragmentActivity rewardsPointsFragmentActivity;
	private String currentFlow;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private ViewPager rewardsPager;
	RewardsCardFragment rewardsCardFragment;
	private RewardsPresignupDialog rewardsPresignupDialog;

	public static RewardsAccountActivity getTabActivityContext() {
		return tabActivityContext;
	}

	public static ActionBar getActivityTabHost() {
		return actionBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_account_view);
		actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.tab_title_rewards));
		// The three fragments are kept in fields so the routing methods can call them directly;
		// their order in fragmentsList fixes index 0 as card, 1 as points and 2 as activity, which
		// every numeric position check in this class depends on.
		rewardsCardFragment = new RewardsCardFragment();
		rewardsPointsFragmentActivity = new RewardsPointsFragmentActivity();
		rewardsAccountFragmentActivity = new RewardsAccountFragmentActivity();

		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.clippedcoupons_tabs);
		pagerSlidingTabStrip.setShouldExpand(true);
		pagerSlidingTabStrip.setAttr(
				PagerSlidingTabConstants.INDICATOR_COLOR,
				PagerSlidingTabConstants.UNDERLINE_COLOR,
				PagerSlidingTabConstants.DIVIDER_COLOR,
				PagerSlidingTabConstants.TAB_TEXT_COLOR,
				R.drawable.background_sliding_tab_pr);

		rewardsPager = (ViewPager) findViewById(R.id.pager);
		// Titles are in the same order as fragmentsList, since the adapter pairs the two by index.
		String[] tabTitle = { getString(R.string.card),
				getString(R.string.tab_title_points),
				getString(R.string.tab_title_activity) };
		FragmentManager fm = getSupportFragmentManager();
		ViewPagerAdapter viewpageradapter = new ViewPagerAdapter(fm, this,
				tabTitle);
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(rewardsCardFragment);
		fragmentsList.add(rewardsPointsFragmentActivity);
		fragmentsList.add(rewardsAccountFragmentActivity);
		viewpageradapter.setFragmentsList(fragmentsList);
		rewardsPager.setAdapter(viewpageradapter);
		pagerSlidingTabStrip.setViewPager(rewardsPager);
		pagerSlidingTabStrip
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int selectedPage) {
						position = selectedPage;

						// Any tab other than the card tab has the helper update the action bar
						// title; moving back to tab 0 leaves the current title in place.
						if(position>0)
							RewardsAccountActivityHelper.titleTextChanged(RewardsAccountActivity.this, actionBar);
						// Tab 1 validates the points fragment and tab 2 the activity fragment; tab
						// 0 triggers no validation.
						if (position == 1)
							rewardsPointsFragmentActivity.validation();
						else if (position == 2)
							rewardsAccountFragmentActivity.validation();
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

		tabActivityContext = this;
		// In the pre-signup period the "TrackRewardsDays" extra, false when absent, goes into the
		// helper's static flag and an overlay dialog is built over the tabs.
		if(RewardsPreSignupController.instance(getApplication()).isPreSignUpPeriod()){
			RewardsAccountActivityHelper.isPresignup = getIntent().getBooleanExtra("TrackRewardsDays", false);
			rewardsPresignupDialog = RewardsCommon.loadPresignupLoayalityScreen(this, R.style.OverlayDialog,
					R.layout.rewards_cards_overlay_image,2, false, null);
			HeaderView view = (HeaderView)rewardsPresignupDialog.findViewById(R.id.cardOverlayHeaderView);
			ImageButton homeButton = (ImageButton) view.findViewById(R.id.rightImageButton);
			// The header's right button sends the user home before dismissing the dialog, the same
			// as Back in the key listener below.
			homeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					Common.goToHome(RewardsAccountActivity.this);
					rewardsPresignupDialog.dismiss();
				}
			});

			rewardsPresignupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				 @Override
                 public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					 boolean consumed = false;
					 // Search is consumed on its first press only, so it does not reach the
					 // dialog. Back sends the user home and closes the dialog. Other keys pass
					 // through unconsumed.
					 if (keyCode == KeyEvent.KEYCODE_SEARCH&&event.getRepeatCount()==0) {
							consumed = true;
						}else if (keyCode == KeyEvent.KEYCODE_BACK){
							Common.goToHome(RewardsAccountActivity.this);
							rewardsPresignupDialog.dismiss();
						}
					 return consumed;
				 }
			});
			// The days-to-go-live string from the controller is handed to the helper to render
			// inside the dialog.
			String days =RewardsPreSignupController.instance(getApplication()).getDaysToGoLive();
			RewardsAccountActivityHelper.displayDays(this,rewardsPresignupDialog,days);
		}
		// Each flag is cleared before the jump, so it applies to one launch only; the points flag
		// is checked first, so if both are set the points tab opens and the activity flag stays
		// set for a later launch.
		if (CalberelSharedPreferenceManager.getGoToRewardsPointsTabStatus(this)) {
			CalberelSharedPreferenceManager.setGoToRewardsPointsTabStatus(this, false);
			repositionToFirst(1);
		} else if (CalberelSharedPreferenceManager.getGoToRewardsActivityTabStatus(this)){
			CalberelSharedPreferenceManager.setGoToRewardsActivityTabStatus(this, false);
			repositionToFirst(2);
		}
	}
	/**
	 * Moves the pager to any index, not only the first; 0 is the card tab, 1 points, 2 activity.
	 */
	public void repositionToFirst(int index) {
		rewardsPager.setCurrentItem(index);
	}
	public int getPagerPosition() {
		return rewardsPager.getCurrentItem();
	}

	@Override
	protected boolean onMenuActionSelected(int menuActionId) {
		// For the Up button, a cancel-enabled activity fragment handles it with onCancelClick;
		// otherwise the connector landing screen starts. In both cases super still runs and its
		// result is returned.
		if (menuActionId == android.R.id.home) {
			if (rewardsAccountFragmentActivity.isCanacelBackEnable()) {
				rewardsAccountFragmentActivity.onCancelClick();
			} else {

		        startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent()));
			}
		}
		return super.onMenuActionSelected(menuActionId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String storeNumber = CalberelSharedPreferenceManager
				.getStringValue(getApplication(),
						"samsung_wallet_store_number");
		// The stored store number is cleared before being forwarded, so a later resume does not
		// send it again. It reaches the card fragment as a "StoreNumber" extra with request code 1
		// and result code 2, plus the handler the fragment can post progress messages to.
		if (!TextUtils.isEmpty(storeNumber)) {
			CalberelSharedPreferenceManager.setStringValue(getApplication(),
					"samsung_wallet_store_number", null);
			if (rewardsCardFragment != null) {
				Intent data = new Intent();
				data.putExtra("StoreNumber", storeNumber);
				rewardsCardFragment.onFragmentActivityResult(1, 2, data,handler);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points at this instance, so a newer
		// instance created before this one is destroyed keeps its reference.
		if (tabActivityContext == this) {
			tabActivityContext = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and starts the connector landing screen; this activity is not
		// finished here. Other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 
			        startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent()));
			        return true;
			 

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Null titles are dropped; others are posted to titleHandler, which applies them on the thread
	 * that created the activity.
	 */
	public void changeTitle(String title) {
		if(title!=null){
		Message handlerMessage = titleHandler.obtainMessage();
		handlerMessage.obj = title;
		titleHandler.sendMessage(handlerMessage);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routing uses the page last reported by onPageSelected, then the result code. On the
		// points tab, a successful login first resets every refresh flag.
		if (position == 1) {
			if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
				RewardsAccountActivityHelper.resetAllRefreshFlag();
				AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();
				// A loyalty user's stored card is replaced with the barcode and member id from the
				// login response before the points helper is told. Otherwise a user with the
				// required info goes to the pharmacy user-info screen, and anyone else is marked
				// as failed and sent to registration; both of those paths finish this activity.
				if ((authenticateUser.isLoyaltyUser())) {
					BarcodeDetails barcodeDetails = authenticateUser.getLoginResponse().getBarcodeDetails();
					String loyaltyMemeberID = authenticateUser.getLoginResponse().getLoyaltyMemId();
					RewardsBarcodeGeneratorManager.removeStoredRewardsCard(getApplication());
					RewardsBarcodeGeneratorManager.saveRewardsCardDetails(getApplication(), barcodeDetails,loyaltyMemeberID,
							RewardsPreSignupController.instance(getApplication()).isPreSignUpPeriod());
					RewardsPointsFragmentHelper.onLoginSuccess(rewardsPointsFragmentActivity,false,rewardsPointsFragmentActivity.isActivated,
							rewardsPointsFragmentActivity.rewardsPointsFragment);
				} else if (authenticateUser.hasLoyaltyRequiredInfo()) {
					RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(this,null);
					finish();
				} else {
					rewardsPointsFragmentActivity.isLoginRequestFailed = true;
					RewardsLandingManager.navigateToRewardsRegistrationActivity(this,"LOYALITY_JOIN_NOW");
					finish();
				}
			} else if (resultCode == Activity.RESULT_CANCELED
					&& requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) {
				repositionToFirst(0);
			}else{
				rewardsPointsFragmentActivity.isLoginRequestFailed = RewardsFragmentHelper.decideLoginStatus(resultCode, this, 
						rewardsPointsFragmentActivity.rewardsPointsFragment);
			}
		}else if(position==2){
			// The activity tab follows the same pattern, but success is handled by the fragment
			// itself and the helper's status check uses the static rewardsActivityFragment.
			if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
				rewardsAccountFragmentActivity.onLoginSuccess(this,false);
			} else if (resultCode == Activity.RESULT_CANCELED
					&& requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) {
				repositionToFirst(0);
			}else{
				rewardsAccountFragmentActivity.isLoginRequestFailed = RewardsFragmentHelper.decideLoginStatus(resultCode, this, 
						RewardsAccountFragmentActivity.rewardsActivityFragment);
			}
		}else{
			// On the card tab, only login success is acted on; a cancel or any other result code
			// returns the pager to tab 0.
			if (resultCode == Activity.RESULT_CANCELED
					&& requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) {
				repositionToFirst(0);
			}else if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
				RewardsAccountActivityHelper.onLoginSuccess(RewardsAccountActivity.this);
			} else {
				repositionToFirst(0);
			}
		}
	}

	/**
	 * Receives progress messages from the card fragment: one code shows the loading dialog,
	 * another dismisses it, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RewardsCardFragmentConstants.SAMSUNG_WALLET_PROGRESS_DIALOGE_SHOW:
				DialogUtils.showLoadingProgressDialog(
						RewardsAccountActivity.this,
						getString(R.string.loading),
						getString(R.string.common_ui_alert_message_pleasewait));
				break;
			case RewardsCardFragmentConstants.SAMSUNG_WALLET_DISMISS_DIALOGE_SHOW:
				DialogUtils.dismissLoadingProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The title is applied only when the activity's own title, not the action bar's, differs from
	 * the rewards tab title ignoring case. For example, if getTitle() returns the rewards title
	 * text, the message is ignored.
	 */
	public Handler titleHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if ((message.obj != null)
					&& (!getTitle().toString()
							.equalsIgnoreCase(
									getString(R.string.tab_title_rewards)))) {
				actionBar.setTitle(message.obj.toString());
			}
		}
	};

	/**
	 * Always forwarded to the activity fragment, whichever page is showing.
	 */
	public void onConsoleMessage(String message, int lineNumber,
			String sourceID) {
		rewardsAccountFragmentActivity.onConsoleMessage(message, lineNumber,
				sourceID);
	}

	/**
	 * Page 1 goes to the points fragment; every other page, including the card tab, goes to the
	 * activity fragment. closeLoader and onLoyaltyError follow the same split.
	 */
	public void showHTML(String html) {
		if (getPagerPosition() == 1)
			rewardsPointsFragmentActivity.showHTML(html);
		else
			rewardsAccountFragmentActivity.showHTML(html);
	}

	public void closeLoader() {
		if (getPagerPosition() == 1)
			rewardsPointsFragmentActivity.closeLoader();
		else
			rewardsAccountFragmentActivity.closeLoader();
	}

	/**
	 * Delivered only while the activity tab is current and dropped on other pages; checkState,
	 * getHeaderInfo and pushShopListItems behave the same way.
	 */
	public void pageLoadCompleted(String pageState) {
		if (getPagerPosition() == 2)
			rewardsAccountFragmentActivity.pageLoadCompleted(pageState);
	}

	public void checkState(String homeState, String cancelState, String submitState, String addTransactionState,
			String infoState) {
		if (getPagerPosition() == 2)
			rewardsAccountFragmentActivity.checkState(homeState, cancelState, submitState, addTransactionState,
					infoState);
	}

	/**
	 * The split is the reverse of showHTML: page 2 goes to the activity fragment, and every other
	 * page, including the card tab, goes to the points fragment.
	 */
	public void onSessionExpired() {
		if (getPagerPosition() == 2)
			rewardsAccountFragmentActivity.onSessionExpired();
		else
			rewardsPointsFragmentActivity.onSessionExpired();
	}

	public void getHeaderInfo() {
		if (getPagerPosition() == 2)
			rewardsAccountFragmentActivity.getHeaderInfo();
	}

	public void onLoyaltyError(int errorCode, String message) {
		if (getPagerPosition() == 1)
			rewardsPointsFragmentActivity.onLoyaltyError(errorCode, message);
		else
			rewardsAccountFragmentActivity.onLoyaltyError(errorCode, message);
	}

	public void pushShopListItems(String listItems) {
		if (getPagerPosition() == 2)
			rewardsAccountFragmentActivity.pushShopListItems(listItems);
	}

}
