/*
 * Hosts one RewardsCardFragment in a stack container and routes login results and a stored store
 * number to it. addFragmentView builds the fragment from the launch extras when the activity is
 * created. onResume reads a store number saved in shared preferences, clears it, and passes it to
 * the fragment along with handler. The fragment then posts messages to that handler to show or
 * dismiss a loading dialog. Back always returns to home.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsCardFragment;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsCardFragmentHelper;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsCardFragmentConstants;
import com.calberel.connector.R;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;

public class RewardsStackActivity extends FragmentActivity {

	private RewardsCardFragment rewardsCardFragment = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.rewards_account_stack);

		addFragmentView();
	}

	private void addFragmentView() {
		Bundle bundle = getIntent().getExtras();
		String tabTitle = getString(R.string.card);
		// The title defaults to the card string. If "activeTab" is present but maps to null,
		// tabTitle becomes null and no fragment is added.
		if (bundle != null && bundle.containsKey("activeTab")) {
			tabTitle = bundle.getString("activeTab");
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (tabTitle != null) {
			rewardsCardFragment = new RewardsCardFragment();
			// The whole extras bundle becomes the fragment's arguments, but only when a "From" key
			// is present.
			if (bundle != null && bundle.containsKey("From")) {
				rewardsCardFragment.setArguments(bundle);
			}
			addFragmentView(rewardsCardFragment, false, fragmentTransaction);
		}
	}

	/**
	 * Replaces the content of the stack layout with the given fragment and commits the transaction.
	 * @param frament fragment to show
	 * @param isBackStackEnable whether the transaction is added to the back stack
	 * @param fragmentTransaction transaction to use
	 */
	public static void addFragmentView(Fragment frament,  boolean isBackStackEnable, FragmentTransaction fragmentTransaction) {
		// replace removes whatever fragment the container already holds.
		fragmentTransaction.replace(R.id.idLoyalityStackLayout, frament);
		if(isBackStackEnable)
			fragmentTransaction.addToBackStack(null);

		fragmentTransaction.commit();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Common.goToHome(this);
			return true;
		} return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than login success selects navigation item 0 on the account activity's
		// tab host.
		if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
			RewardsCardFragmentHelper.onLoginSuccess(this);
		} else {
			RewardsAccountActivity.getActivityTabHost().setSelectedNavigationItem(0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String storeNumber = 
			CalberelSharedPreferenceManager.getStringValue(
					getApplication(), 
					"samsung_wallet_store_number");
	
		if (!TextUtils.isEmpty(storeNumber)) {
			// Cleared before delivery so the value is used once. If the fragment is null, the
			// value is still dropped.
			CalberelSharedPreferenceManager.setStringValue(
					getApplication(), 
					"samsung_wallet_store_number", null);
	
			if (rewardsCardFragment != null) {
				Intent data = new Intent();
				data.putExtra("StoreNumber" , storeNumber);
				// The store number goes in under "StoreNumber", and the handler lets the fragment
				// toggle the loading dialog.
				rewardsCardFragment.onFragmentActivityResult(
						1, 
						2, 
						data, 
						handler);
			}
		}
	}
	
	/**
	 * Only the show and dismiss codes are acted on; any other message is ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == RewardsCardFragmentConstants.SAMSUNG_WALLET_PROGRESS_DIALOGE_SHOW)
				DialogUtils.showLoadingProgressDialog(RewardsStackActivity.this, getString(R.string.loading), getString(R.string.common_ui_alert_message_pleasewait));
			else if(msg.what == RewardsCardFragmentConstants.SAMSUNG_WALLET_DISMISS_DIALOGE_SHOW)
				DialogUtils.dismissLoadingProgressDialog();
		}
	};
}
