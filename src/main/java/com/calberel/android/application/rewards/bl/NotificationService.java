/*
 * Schedules and cancels one alarm that broadcasts to NotificationReceiver. start and stop build
 * equal PendingIntents (same receiver, data, action and request code 0), so cancel matches the
 * alarm that was set.
 */
package com.calberel.android.application.rewards.bl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class NotificationService
{
  public static Context context;
  /**
   * Created once by getInstance; later calls ignore their context argument.
   */
  private static NotificationService rxSessionInstance = null;

  public NotificationService(Context ctx)
  {
    // Writes the shared static field, so calling this constructor directly also changes the
    // context the singleton uses.
    context = ctx;
  }

  private PendingIntent getPendingIntent()
  {
    Intent notifyIntent = new Intent(context, NotificationReceiver.class);
    notifyIntent.setData(Uri.parse("1"));
    notifyIntent.setAction("ACTION_RX_SESSION");
    return PendingIntent.getBroadcast(context, 0, notifyIntent, 134217728);
  }

  public static synchronized NotificationService getInstance(Context mContext)
  {
    if (rxSessionInstance == null)
      rxSessionInstance = new NotificationService(mContext);
    return rxSessionInstance;
  }

  /**
   * timeInMilliSec is the absolute trigger time passed to AlarmManager.set. Setting it again
   * replaces the pending alarm.
   */
  public void startRxSession(long timeInMilliSec)
  {
    ((AlarmManager)context.getSystemService("alarm")).set(0, timeInMilliSec, getPendingIntent());
  }

  public void stopRxSession()
  {
    ((AlarmManager)context.getSystemService("alarm")).cancel(getPendingIntent());
  }
}
