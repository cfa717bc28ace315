package com.calberel.android.application.rewards.bl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calberel.android.application.rewards.ui.activity.impl.RewardsSessionDialogActivity;

/**
 * Receives the transfer-Rx session alarm that NotificationService sets and shows the session
 * dialog once the five minutes have run out.
 */
public class NotificationReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if ("ACTION_RX_SESSION".equals(intent.getAction()))
    {
      Intent dialogIntent = new Intent(context, RewardsSessionDialogActivity.class);
      dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(dialogIntent);
    }
  }
}
