/*
 * Shows a session screen that can be left only through its OK button. Pressing OK opens the
 * pharmacy launch intent, stops the Rx session in the notification service, and removes the stored
 * transfer Rx session time.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.rewards.bl.NotificationService;
import com.calberel.connector.R;

public class RewardsSessionDialogActivity extends CalberelBaseActivity
{
  // Back is ignored; the dialog is left through the OK button
  public void onBackPressed()
  {
  }

  public void onClick(View view)
  {
    // Only the OK button is acted on; clicks from other views do nothing.
    if (view.getId() == R.id.button_ok)
    {
      startActivity(LaunchIntentManager.getPharmacyLaunchIntent(getApplicationContext(), new Intent()));
      // The session is stopped and its saved time removed after the pharmacy screen starts; this
      // activity is not finished here.
      NotificationService.getInstance(this).stopRxSession();
      CalberelSharedPreferenceManager.removeTransferRxSessionTime(this, "TransferRxSessionTime");
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rewardssession);
  }
}
