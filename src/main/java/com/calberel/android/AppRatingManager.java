/*
 * Keeps the app-rating prompt state in shared preferences through one process-wide instance: a
 * launch counter, a first launch time, a dialog status stored as an enum ordinal, and an
 * explicit-launch flag. Callers record launches with appLaunched and request the prompt with
 * haveToShowAppRating. They then ask isNeedToShowExplicitly or isNeedToShowAppRatingDialog before
 * showing it, and record the answer with dialogShown, remindMeLater or doNotShowAppRatingDialog.
 * DIALOG_SHOWN and NO_THANKS make every show check return false. REMIND_ME_LATER clears the
 * counter and flag, so a new request is needed.
 */
package com.calberel.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;

/**
 * * Common class to maintain App rating values. 
 *
 */
public class AppRatingManager {

	private static final String TAG = AppRatingManager.class.getSimpleName();
	
	// Whether the rating dialog is currently showing.
	private boolean isRatingDialogShowing;

	/**
	 * Statuses are persisted by ordinal, so reordering or inserting constants changes how already
	 * stored values are read back.
	 */
	public enum AppRatingDialogStatus {
		DIALOG_SHOWN, DIALOG_NOT_SHOWN, REMIND_ME_LATER, NO_THANKS
	};

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares the same in-memory showing flag.
	 */
	private static AppRatingManager sAppRatingManager = new AppRatingManager();

	public static AppRatingManager getInstance() {
		return sAppRatingManager;
	}

	// Shared Preference Keys.

	String APP_RATING_APP_LAUNCHED_COUNT = "APP_RATING_APP_LAUNCHED_COUNT";
	String APP_RATING_DIALOG_STATUS = "APP_RATING_DIALOG_STATUS";
	String APP_RATING_LAUNCHED_TIME = "APP_RATING_LAUNCHED_TIME";
	String APP_RATING_LAUNCH_EXPLICITLY = "APP_RATING_LAUNCH_EXPLICITLY";

	/**
	 * True only when the status is neither DIALOG_SHOWN nor NO_THANKS and the stored
	 * explicit-launch flag is true. For example, REMIND_ME_LATER plus a flag set by
	 * haveToShowAppRating gives true.
	 */
	public boolean isNeedToShowAppRatingDialog(Application application) {

		boolean isNeedToshow = false;
		AppRatingDialogStatus lDialogStatus = getAppRatingDialogStatus(application);
		if (lDialogStatus != AppRatingDialogStatus.DIALOG_SHOWN
				&& lDialogStatus != AppRatingDialogStatus.NO_THANKS) {

			isNeedToshow = CalberelSharedPreferenceManager.getBooleanValue(application, APP_RATING_LAUNCH_EXPLICITLY);
		}
		
		return isNeedToshow;
	}

	/**
	 * True when the status reads as DIALOG_NOT_SHOWN, which holds before any answer is recorded
	 * and again after clearRatingValues; any recorded answer makes this false.
	 */
	public boolean isNeedAppRatingSurvey(Application application) {

		boolean isSurveyDialog = false;
		AppRatingDialogStatus lDialogStatus = getAppRatingDialogStatus(application);
		if (lDialogStatus == AppRatingDialogStatus.DIALOG_NOT_SHOWN) 
		{
			isSurveyDialog= true;
		}
			
		return isSurveyDialog;
	}

	private AppRatingDialogStatus getAppRatingDialogStatus(Application application) {

		int lRatingDialogStatus = CalberelSharedPreferenceManager.getIntValue(application, APP_RATING_DIALOG_STATUS, -1);
		if (Common.DEBUG) {

			Log.i(TAG, "getAppRatingDialogStatus: [ App rating status ]" + lRatingDialogStatus);
		}

		// -1 is the default for an absent key and maps to DIALOG_NOT_SHOWN; any other value
		// indexes values(), e.g. 3 gives NO_THANKS and 2 gives REMIND_ME_LATER.
		return (lRatingDialogStatus == -1) ? AppRatingDialogStatus.DIALOG_NOT_SHOWN : AppRatingDialogStatus.values()[lRatingDialogStatus];
	}

	/*
	 * Set the dialog status to "no thanks".
	 */
	public void doNotShowAppRatingDialog(Application application) {
		
		CalberelSharedPreferenceManager.setIntValue(application, APP_RATING_DIALOG_STATUS, AppRatingDialogStatus.NO_THANKS.ordinal());
		
	}

	public void dialogShown(Application application) {
		
		// After this both show checks return false until clearRatingValues removes the status.
		CalberelSharedPreferenceManager.setIntValue(application, APP_RATING_DIALOG_STATUS, AppRatingDialogStatus.DIALOG_SHOWN.ordinal());
		
	}
     
	/*
	 * Update the number of times app launched && app launched time(only once, while the dialog has not been shown).
	 */
	public void appLaunched(Application application) {

		// The counter defaults to 0 when absent, so the first launch stores 1; remindMeLater sets
		// it back to 0.
		int appLaunchCount = CalberelSharedPreferenceManager.getIntValue(application, APP_RATING_APP_LAUNCHED_COUNT, 0);
		appLaunchCount++;

		CalberelSharedPreferenceManager.setIntValue(application, APP_RATING_APP_LAUNCHED_COUNT, appLaunchCount);
		setAppLaunchTime(application);
	}

	private void setAppLaunchTime(Application application) {

		long appLaunchedTime = CalberelSharedPreferenceManager.getLongValue(application, APP_RATING_LAUNCHED_TIME);
		AppRatingDialogStatus lAppRatingDialogStatus = getAppRatingDialogStatus(application);

		// A stored time of 0 counts as absent, so the time is written once, on the first launch
		// while no answer is recorded; a deferred or answered status never writes it.
		if (appLaunchedTime == 0 && lAppRatingDialogStatus == AppRatingDialogStatus.DIALOG_NOT_SHOWN) {
			
			CalberelSharedPreferenceManager.setLongValue(application, APP_RATING_LAUNCHED_TIME, System.currentTimeMillis());
		}
	}

	/*
	 * Clean all the rating related prference . 
	 */
	
	public void clearRatingValues(Context context) {

		// Removing all four keys restores the initial reading: status DIALOG_NOT_SHOWN, count 0,
		// no launch time and no flag, so the next appLaunched records a new time.
		CalberelSharedPreferenceManager.removeValues(context,APP_RATING_LAUNCHED_TIME);
		CalberelSharedPreferenceManager.removeValues(context,APP_RATING_DIALOG_STATUS);
		CalberelSharedPreferenceManager.removeValues(context,APP_RATING_APP_LAUNCHED_COUNT);
		CalberelSharedPreferenceManager.removeValues(context,APP_RATING_LAUNCH_EXPLICITLY);
		
	}

	/*
	 * Reset the app launch count.
	 */

	private void clearLaunchCount(Application application) {
		
		CalberelSharedPreferenceManager.setIntValue(application, APP_RATING_APP_LAUNCHED_COUNT, 0);
		CalberelSharedPreferenceManager.setBooleanValue(application, APP_RATING_LAUNCH_EXPLICITLY,false); // This will prevent explicitly launching dialog
	
	}

	/*
	 * Set the explicit launch flag while the dialog is not shown yet or deferred.
	 */
	private void setExplicitLaunchingDialog(Application application, AppRatingDialogStatus appRatingDialogStatus, boolean explicitStatus) {
		
		// Leaves the flag untouched for DIALOG_SHOWN and NO_THANKS, the same rule
		// haveToShowAppRating already applies before calling.
		if (appRatingDialogStatus == AppRatingDialogStatus.REMIND_ME_LATER|| appRatingDialogStatus == AppRatingDialogStatus.DIALOG_NOT_SHOWN) {
		
			CalberelSharedPreferenceManager.setBooleanValue(application, APP_RATING_LAUNCH_EXPLICITLY, explicitStatus);
		}
	}

	/*
	 * Set the dialog status to “remind me later”
	 */
	public void remindMeLater(Application application) {
		
		// The status is written first and the reset then clears the flag, so the prompt stays
		// hidden until haveToShowAppRating sets the flag again.
		CalberelSharedPreferenceManager.setIntValue(application, APP_RATING_DIALOG_STATUS, AppRatingDialogStatus.REMIND_ME_LATER.ordinal());
		clearLaunchCount(application);
		
	}

	/*
	 * Set app launch explicitly unless the dialog was already shown or declined.
	 */
	public void haveToShowAppRating(Application application) {
		
		AppRatingDialogStatus lAppRatingDialogStatus = getAppRatingDialogStatus(application);
		if (lAppRatingDialogStatus != AppRatingDialogStatus.DIALOG_SHOWN && lAppRatingDialogStatus != AppRatingDialogStatus.NO_THANKS) {
		
			setExplicitLaunchingDialog(application, lAppRatingDialogStatus, true);
		}
	}

	public boolean isRatingDialogShowing() {
		return isRatingDialogShowing;
	}

	public void setRatingDialogShowing(boolean ratingDialogShowing) {
		// Kept only in memory, so it starts false in each new process; callers set it on display
		// and clear it on dismissal.
		isRatingDialogShowing = ratingDialogShowing;
	}

	public boolean isNeedToShowExplicitly(Application application) {
		boolean isShowExplicitly = false;
		//check if dialog is not showing
		if (!isRatingDialogShowing()) {
			isShowExplicitly = isNeedToShowAppRatingDialog(application);
		}
		return isShowExplicitly;
	}
}
