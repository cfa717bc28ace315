/*
 * Routes plugin callbacks to whichever rewards activity currently hosts the plugin. Most callbacks
 * take a JSON array and read fields from its first object. Each one checks the host's type through
 * the inherited cordova field's getActivity(), casts it, and forwards the values to the method of
 * the same name on RewardsSettingsActivity or RewardsAccountActivity. If the host is neither type,
 * or is null, the call does nothing. A JSON error is printed and swallowed, so that forward is
 * skipped.
 */
package com.calberel.android.application.rewards.ui.listener;

import android.app.Activity;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsAccountActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsSettingsActivity;
import com.calberel.android.framework.component.cordova.ui.listener.RewardsPluginInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsPlugin extends RewardsPluginInterface {

	/**
	 * Used both for Log calls and as the tag given to Common.printStackTrace.
	 */
	private static final String TAG = RewardsPlugin.class.getSimpleName();
	/**
	 * Read from Common.DEBUG when the plugin is built. It gates only the Log calls in this class,
	 * not the stack-trace printing in the catch blocks.
	 */
	private boolean logStatus = Common.DEBUG;
	/**
	 * Key names read from the console-message payload in onConsoleMessage.
	 */
	public static final String SOURCE_ID = "sourceID";
	public static final String CONSOLE_MESSAGE = "message";
	/**
	 * Both fields hold the last host activity cast by a dispatch method. Every use is preceded by
	 * an assignment in the same branch, so no value carries over between calls.
	 */
	private RewardsSettingsActivity rewardsSettingsActivity;
	private RewardsAccountActivity rewardsAccountFragmentActivity;

	/**
	 * Only RewardsSettingsActivity handles button state. On any other host the payload is parsed
	 * but ignored.
	 */
	@Override
	public void checkButtonState(JSONArray checkButtonStateJSONArray) {
		if(logStatus) {
			Log.e(TAG, " ********** checkButtonState ********** ");
			Log.i(TAG, "JsonArray : "+checkButtonStateJSONArray);
		}
		try {
			// Only element 0 is used. An empty array or a non-object element throws JSONException,
			// which is caught below, so nothing is forwarded.
			JSONObject jsonObject = checkButtonStateJSONArray.getJSONObject(0);
			if(isFromSettings(cordova.getActivity())) {
				rewardsSettingsActivity = (RewardsSettingsActivity)cordova.getActivity();
				// Passed in the order done, cancel, edit. A missing key throws before the call, so
				// the activity gets all three values or none.
				rewardsSettingsActivity.checkButtonState(jsonObject.getString("doneBtnState"), jsonObject.getString("cancelBtnState") , jsonObject.getString("editBtnState"));
			}
		} catch (JSONException e) {
			Common.printStackTrace(e,TAG);
		}
	}

	/**
	 * Counterpart of checkButtonState that only RewardsAccountActivity handles, with five state
	 * keys.
	 */
	@Override
	public void checkState(JSONArray checkStateJSONArray) {
		if(logStatus) {
			Log.e(TAG, " ********** checkState ********** ");
			Log.i(TAG, "JsonArray : "+checkStateJSONArray);
		}
		try {
			JSONObject jsonObject = checkStateJSONArray.getJSONObject(0);
			if(isFromAccount(cordova.getActivity())) {
				rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();				
				// Example:
				// {"btnHomeState":"a","btnCancelState":"b","btnSubmitState":"c","mnAddTransactionState":"d","mnInfoState":"e"}
				// becomes checkState("a","b","c","d","e"). If any key is missing, no call is made.
				rewardsAccountFragmentActivity.checkState(jsonObject.getString("btnHomeState"), jsonObject.getString("btnCancelState") , jsonObject.getString("btnSubmitState"), jsonObject.getString("mnAddTransactionState"), jsonObject.getString("mnInfoState"));
			} 
		} catch (JSONException e) {
			Common.printStackTrace(e,TAG);
		}
	}

	/**
	 * Takes no payload, so it has no try block. The host is checked against each type in turn and
	 * the first match gets closeLoader().
	 */
	@Override
	public void closeLoader() {
		if(isFromSettings(cordova.getActivity())) {
			rewardsSettingsActivity = (RewardsSettingsActivity)cordova.getActivity();
			rewardsSettingsActivity.closeLoader();
		} else if(isFromPoints(cordova.getActivity())) {
			rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
			rewardsAccountFragmentActivity.closeLoader();
		} else if(isFromAccount(cordova.getActivity())) {
			rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
			rewardsAccountFragmentActivity.closeLoader();
		}
	}

	/**
	 * Takes no payload. Only the settings and account activities are asked for header info.
	 */
	@Override
	public void getHeaderInfo() {
		if(logStatus) {
			Log.e(TAG, " ********** getHeaderInfo ********** ");
		}
		if(isFromSettings(cordova.getActivity())) {
			rewardsSettingsActivity = (RewardsSettingsActivity)cordova.getActivity();
			rewardsSettingsActivity.getHeaderInfo();
		} else if(isFromAccount(cordova.getActivity())) {
			rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
			rewardsAccountFragmentActivity.getHeaderInfo();
		}
		
	}

	/**
	 * Forwards a console message with its line number and source id to the matching host.
	 */
	@Override
	public void onConsoleMessage(JSONArray onConsoleMessageJSONArray) {
		if(logStatus) {
			Log.e(TAG, " ********** onConsoleMessage ********** ");
			Log.i(TAG, "JsonArray : "+onConsoleMessageJSONArray);
		}
		try {
			JSONObject jsonObject = onConsoleMessageJSONArray.getJSONObject(0);
			if(isFromSettings(cordova.getActivity())) {
				rewardsSettingsActivity = (RewardsSettingsActivity)cordova.getActivity();
				// lineNumber is read with getInt. A missing or non-numeric value throws
				// JSONException, and the message is dropped.
				rewardsSettingsActivity.onConsoleMessage(jsonObject.getString(CONSOLE_MESSAGE), jsonObject.getInt("lineNumber"), jsonObject.getString(SOURCE_ID));
			} else if(isFromPoints(cordova.getActivity())) {
				rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
				rewardsAccountFragmentActivity.onConsoleMessage(jsonObject.getString(CONSOLE_MESSAGE), jsonObject.getInt("lineNumber"), jsonObject.getString(SOURCE_ID));
			} else if(isFromAccount(cordova.getActivity())) {
				rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
				rewardsAccountFragmentActivity.onConsoleMessage(jsonObject.getString(CONSOLE_MESSAGE), jsonObject.getInt("lineNumber"), jsonObject.getString(SOURCE_ID));
			}
		} catch (JSONException e) {
			Common.printStackTrace(e,TAG);
		}
	}

	/**
	 * Reads an int errorCode and a string message. Both must be present, or nothing is forwarded.
	 */
	@Override
	public void onLoyaltyError(JSONArray onLoyaltyErrorJSONArray) {
		if(logStatus) {
			Log.e(TAG, " ********** onLoyaltyError ********** ");
			Log.i(TAG, "JsonArray : "+onLoyaltyErrorJSONArray);
		}
		try {
			JSONObject jsonObject = onLoyaltyErrorJSONArray.getJSONObject(0);
			if(isFromSettings(cordova.getActivity())) {
				rewardsSettingsActivity = (RewardsSettingsActivity)cordova.getActivity();
				rewardsSettingsActivity.onLoyaltyError(jsonObject.getInt("errorCode"), jsonObject.getString("message"));
			} else if(isFromPoints(cordova.getActivity())) {
				rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
				rewardsAccountFragmentActivity.onLoyaltyError(jsonObject.getInt("errorCode"), jsonObject.getString("message"));
			} else if(isFromAccount(cordova.getActivity())) {
				rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
				rewardsAccountFragmentActivity.onLoyaltyError(jsonObject.getInt("errorCode"), jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			Common.printStackTrace(e,TAG);
		}
	}

	/**
	 * Takes no payload. The same type chain as closeLoader picks the activity that handles expiry.
	 */
	@Override
	public void onSessionExpired() {
		if(logStatus) {
			Log.e(TAG, " ********** onSessionExpired ********** ");
		}
		if(isFromSettings(cordova.getActivity())) {
			rewardsSettingsActivity = (RewardsSettingsActivity)cordova.getActivity();
			rewardsSettingsActivity.onSessionExpired();
		} else if(isFromPoints(cordova.getActivity())) {
			rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
			rewardsAccountFragmentActivity.onSessionExpired();
		} else if(isFromAccount(cordova.getActivity())) {
			rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
			rewardsAccountFragmentActivity.onSessionExpired();
		}
	}

	/**
	 * Forwards the pageState string. It is passed through as-is, without checking its value.
	 */
	@Override
	public void pageLoadCompleted(JSONArray pageLoadCompletedJSONArray) {
		if(logStatus) {
			Log.e(TAG, " ********** pageLoadCompleted ********** ");
			Log.i(TAG, "JsonArray : "+pageLoadCompletedJSONArray);
		}
		try {
			JSONObject jsonObject = pageLoadCompletedJSONArray.getJSONObject(0);
			if(isFromSettings(cordova.getActivity())) {
				rewardsSettingsActivity = (RewardsSettingsActivity)cordova.getActivity();
				rewardsSettingsActivity.pageLoadCompleted(jsonObject.getString("pageState"));
			} else if(isFromPoints(cordova.getActivity())) {
				rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
				rewardsAccountFragmentActivity.pageLoadCompleted(jsonObject.getString("pageState"));
			} else if(isFromAccount(cordova.getActivity())) {
				rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
				rewardsAccountFragmentActivity.pageLoadCompleted(jsonObject.getString("pageState"));
			}
		} catch (JSONException e) {
			Common.printStackTrace(e,TAG);
		}
	}

	/**
	 * Only RewardsAccountActivity receives shopping-list items. listItems is read with getString,
	 * and that text is what the activity gets.
	 */
	@Override
	public void pushShopListItems(JSONArray pushShopListItemsJSONArray) {
		if(logStatus) {
			Log.e(TAG, " ********** pushShopListItems ********** ");
			Log.i(TAG, "JsonArray : "+pushShopListItemsJSONArray);
		}
		try {
			JSONObject jsonObject = pushShopListItemsJSONArray.getJSONObject(0);
			if(isFromAccount(cordova.getActivity())) {
				rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
				rewardsAccountFragmentActivity.pushShopListItems(jsonObject.getString("listItems"));
			}
			 
		} catch (JSONException e) {
			Common.printStackTrace(e,TAG);
		}
	}

	/**
	 * Forwards the html string to the matching host for display.
	 */
	@Override
	public void showHTML(JSONArray showHTMLJSONArray) {
		if(logStatus) {
			Log.e(TAG, " ********** showHTML ********** ");
			Log.i(TAG, "JsonArray : "+showHTMLJSONArray);
		}
		try {
			JSONObject jsonObject = showHTMLJSONArray.getJSONObject(0);
			if(isFromSettings(cordova.getActivity())) {
				rewardsSettingsActivity = (RewardsSettingsActivity)cordova.getActivity();
				rewardsSettingsActivity.showHTML(jsonObject.getString("html"));
			} else if(isFromPoints(cordova.getActivity())) {
				rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
				rewardsAccountFragmentActivity.showHTML(jsonObject.getString("html"));
			} else if(isFromAccount(cordova.getActivity())) {
				rewardsAccountFragmentActivity = (RewardsAccountActivity)cordova.getActivity();
				rewardsAccountFragmentActivity.showHTML(jsonObject.getString("html"));
			}
		} catch (JSONException e) {
			Common.printStackTrace(e,TAG);
		}
	}
	
	/**
	 * Class.isInstance returns false for null, so a missing host makes every check fail and every
	 * dispatch a no-op.
	 */
	private boolean isFromSettings(Activity activity) {
		return RewardsSettingsActivity.class.isInstance(activity);
	}

	/**
	 * Matches RewardsAccountActivity and its subclasses.
	 */
	private boolean isFromPoints(Activity activity) {
		return RewardsAccountActivity.class.isInstance(activity);
	}

	/**
	 * Tests the same class as isFromPoints, so the two always return the same result.
	 */
	private boolean isFromAccount(Activity activity) {
		return RewardsAccountActivity.class.isInstance(activity);
	}
}
