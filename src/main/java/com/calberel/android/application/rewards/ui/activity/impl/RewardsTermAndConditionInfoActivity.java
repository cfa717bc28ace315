/*
 * Shows the rewards terms and conditions page in a fragment. onCreate sets the title, sends a
 * tracking update through Common, and loads a URL built by BaseServiceManager.prepareURL from a
 * service key. Home acts as back, and activity results are passed on to the fragment.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsTermAndConditionInfoFragment;
import com.calberel.connector.R;

public class RewardsTermAndConditionInfoActivity extends
		CalberelBaseFragmentActivity {

	private RewardsTermAndConditionInfoFragment rewardsTermAndConditionInfoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_term_condition);
		setTitle(getResources().getString(R.string.termcondition));
		Common.updateOmniture(R.string.omnitureTermsandConditions, null, null,
				null, null, getApplication());

		// Requires the layout set above to contain this fragment, so it must follow
		// setContentView.
		rewardsTermAndConditionInfoFragment = (RewardsTermAndConditionInfoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.rewardFragment);

		String url = BaseServiceManager
				.prepareURL("Calberel.Rewards.rewards_terms_and_condition_connect");
		// The URL is logged only when Common.DEBUG is set.
		if (Common.DEBUG) {
			Log.d("RewardsTermAndConditionInfoActivity", "url -- " + url);
		}
		rewardsTermAndConditionInfoFragment.loadUrl(url);
	}

	@Override
	protected boolean onMenuActionSelected(int menuActionId) {

		switch (menuActionId) {
		// Home behaves like back; every id, handled or not, returns true.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the base handling so the fragment sees the same request code, result code and
		// data.
		rewardsTermAndConditionInfoFragment.onActivityResult(requestCode, resultCode, data);
	}

}
