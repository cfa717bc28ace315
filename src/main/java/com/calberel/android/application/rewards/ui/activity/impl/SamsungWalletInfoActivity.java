/*
 * Shows a fixed wallet information screen with its own layout and title; getLaunchIntent gives
 * callers an explicit intent to open it, and the home action closes it.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.calberel.connector.R;

public class SamsungWalletInfoActivity extends CalberelBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wallet_info);
		setTitle(getString(R.string.wallet_info_header));
	}

	public static Intent getLaunchIntent(Context packageContext)
	{
		Intent intent = new Intent();
		// The intent is explicit, targeting this class, and carries no extras or flags.
		intent.setClass(packageContext, SamsungWalletInfoActivity.class);
		return intent;
	}


	@Override
	protected boolean onMenuActionSelected(int id) {

		if(id==android.R.id.home)
		{

			// Every menu id returns true; only home also finishes the screen.
			finish();
		}
		return true;

	}

}
