/*
 * Shows the information page for the rewards landing screen, records an analytics page view on
 * creation and sets a fixed title, while the home item behaves like the back key.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.os.Bundle;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.connector.R;

public class RewardsLandingInfoActivity extends CalberelBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.rewards_landing_info);

		Common.updateOmniture(R.string.omnitureBRInfoPageLanding, null, null, null, null, getApplication());
		
		setTitle("About Balance Rewards");
	}

	@Override
	protected boolean onMenuActionSelected(int menuItemId) {
		
		if(menuItemId == android.R.id.home) {
			this.onBackPressed();
		}		
		// Returns true for every menu item, whether or not it was home.
		return true;
	}
}
