/*
 * Shows a rewards home layout whose single button opens the loyalty landing screen through
 * LoyaltyStartingPage.showLoyaltyLanding. A private helper can bootstrap the global configuration
 * from a plist name, passing a network monitor whose callbacks do nothing.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calberel.android.framework.common.config.GlobalConfiguration;
import com.calberel.android.framework.component.network.NetworkMonitor;
import com.calberel.connector.R;

import java.util.Map;

public class RewardsHome extends Activity{
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_home);
		
		Button rewards = (Button)findViewById(R.id.rewardsClick);
		rewards.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				LoyaltyStartingPage.showLoyaltyLanding(RewardsHome.this);
			}
		});
	}
	
	/**
	 * Any exception from bootstrap is caught and discarded, so this method never throws and
	 * reports no outcome.
	 */
	private void tempInitialize() {
		try {
			GlobalConfiguration.bootstrap(this, "wgservice_config.plist",
					new NetworkMonitor() {
						
						public void networkUp() {
						}
						
						public void networkDown() {
						}
						
						public void onConnectivityChange(Context arg0, Intent arg1,
								Map<String, Object> arg2) {
						}
					});
		} catch (Exception e) {
		}
	}
}
