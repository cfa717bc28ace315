/*
 * Hosts the two-factor fragment declared in its layout and decides what leaving that screen means.
 * The intent supplies a flow number and a LoginRequest. On back, the fragment first steps back
 * through its own history, and only when it cannot does the activity finish. In flow 2 it returns
 * RESULT_CANCELED with the LoginRequest that Login.onActivityResult reads; in flow 1 it asks
 * TwoFactorLoginHelper for a new login.
 */
package com.calberel.android.application.login.ui.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.twofactorauth.TwoFactorLoginHelper;
import com.calberel.android.application.login.ui.activity.impl.fragment.TwoFactorAuthenticationFragment;
import com.calberel.connector.R;

public class TwoFactorAuthenticationFragmentActivity extends CalberelBaseFragmentActivity {
	private TwoFactorAuthenticationFragment mTwoFactorAuthFragment;
	/**
	 * Defaults to 2 both here and when the intent lacks the extra, so a cancel result is the
	 * default outcome.
	 */
	private int isFromFlow = 2;

	private LoginRequest mLoginRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_two_factor_authentication);

		initViews();
	}

	private void initViews() {
		final Intent lIntent = getIntent();
		if(lIntent != null) {
			isFromFlow = lIntent.getIntExtra("extra_flow_from", 2);
			// Null when the extra is absent; it is then sent back as null.
			mLoginRequest = (LoginRequest) lIntent.getSerializableExtra("extra_login_request");
		}

		mTwoFactorAuthFragment =
			(TwoFactorAuthenticationFragment) getSupportFragmentManager().findFragmentById(R.id.two_factor_auth_fragment);

	}

	@Override
	protected boolean onMenuActionSelected(int aiMenuItemId) {
		switch(aiMenuItemId) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		// The up arrow is routed through onBackPressed, and the base class's result is still
		// returned.
		return super.onMenuActionSelected(aiMenuItemId);
	}

	@Override
	public void onBackPressed() {
		if(mTwoFactorAuthFragment == null || !mTwoFactorAuthFragment.canGoBack()) {
			setBackProcess();
		} else {
			mTwoFactorAuthFragment.backHistory();
		}
	}

	private void setBackProcess() {
		// Any flow other than 1 or 2 only finishes, with no result set.
		if(isFromFlow == 2) {
			final Intent lIntent = new Intent();
			lIntent.putExtra("extra_login_request", mLoginRequest);
			setResult(Activity.RESULT_CANCELED, lIntent);
		} else if(isFromFlow == 1) {
			//send back to login again
			TwoFactorLoginHelper.sendTwoFactorAuthenticationNeedLoginAgain();
		}

		finish();
	}
}
