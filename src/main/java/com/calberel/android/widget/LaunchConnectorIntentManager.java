/*
 * Builds explicit intents for the connector screens. Each intent is aimed at a fixed activity
 * class name, resolved in the given context's package through ComponentName. Most methods copy the
 * caller's intent first, which keeps its action, data and extras. CLEAR_TOP is added where an
 * existing instance should be brought back and the screens above it closed.
 */
package com.calberel.android.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class LaunchConnectorIntentManager
{
  private static final String CONNECTOR_HOMESCREEN_ACTIVITY = "com.calberel.connector.activity.ConnectorHomeScreenActivity";
  private static final String CHILD_LANDING_SCREEN = "com.calberel.connector.activity.ConnectorLandingScreenActivity";
  private static final String CONNECTOR_SELECT_YOUR_DEVICE_ACTIVITY = "com.calberel.connector.activity.SelectYourDeviceActivity";
  private static final String CONNECTOR_REWARDS_ACCOUNT_ACTIVITY = "com.calberel.customui.activity.ConnectorRewardsAccountActivity";
  private static final String CONNECTOR_REWARDS_lANDING_ACTIVITY = "com.calberel.customui.activity.ConnectorRewardsLandingActivity";
  /**
   * Key of the boolean extra set by the Activity overload; the receiving activity must read the
   * same key.
   */
  private static String EXTRA_IS_FROM_APP_START = "isFromAppStart";

  public static final Intent getConnectorLandingScreen(Context context, Intent connectorLandingScreenIntents) {
    // The copy constructor keeps the caller's action, data, extras and flags; the flag and
    // component below are layered on top.
    Intent intent = new Intent(connectorLandingScreenIntents);
    // An existing instance is reused and the activities above it are finished.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setComponent(new ComponentName(context, "com.calberel.connector.activity.ConnectorLandingScreenActivity"));
    return intent;
  }

  /**
   * No flags are added, so a new instance is stacked even if one is already running.
   */
  public static final Intent getConnectorRewardsAccountActivity(Context context, Intent connectorRewardsAccountActivityIntents) {
    Intent intent = new Intent(connectorRewardsAccountActivityIntents);
    intent.setComponent(new ComponentName(context, "com.calberel.customui.activity.ConnectorRewardsAccountActivity"));
    return intent;
  }

  /**
   * Starts from an empty intent, so the target activity receives no extras.
   */
  public static final Intent getConnectorRewardsLandingActivity(Context context)
  {
    Intent intent = new Intent();

    intent.setComponent(new ComponentName(context, "com.calberel.customui.activity.ConnectorRewardsLandingActivity"));
    return intent;
  }

  public static final Intent getConnectorHomeScreenActivity(Context context, Intent connectorHomeScreenActivityIntents) {
    Intent intent = new Intent(connectorHomeScreenActivityIntents);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setComponent(new ComponentName(context, "com.calberel.connector.activity.ConnectorHomeScreenActivity"));
    return intent;
  }

	/**
	 * Builds a fresh intent rather than copying one; CLEAR_TOP together with SINGLE_TOP delivers
	 * it to an existing instance through onNewIntent instead of recreating that instance.
	 */
	public static Intent getConnectorHomeScreenActivity(Activity aSource, boolean isFromApphome) {
		Intent nextStep = new Intent();
		nextStep.setComponent(new ComponentName(aSource,
				"com.calberel.connector.activity.ConnectorHomeScreenActivity"));
		nextStep.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		nextStep.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		nextStep.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		nextStep.putExtra(EXTRA_IS_FROM_APP_START, isFromApphome);
		return nextStep;
	}
  /**
   * Also clears the activities above any existing instance of the device-selection screen.
   */
  public static final Intent getConnectorSelectYourDeviceActivity(Context context, Intent connectorSelectYourDeviceActivityIntents) {
    Intent intent = new Intent(connectorSelectYourDeviceActivityIntents);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setComponent(new ComponentName(context, "com.calberel.connector.activity.SelectYourDeviceActivity"));
    return intent;
  }
}
