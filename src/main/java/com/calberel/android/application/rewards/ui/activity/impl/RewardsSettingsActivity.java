/*
 * Shows the rewards settings page in a web fragment and mirrors the page's header and button state
 * in the action bar. The page reports back through public callbacks: reagHtmlTags makes it call
 * showHTML and checkButtonState, and pageLoadCompleted, getHeaderInfo, onLoyaltyError and
 * onSessionExpired also arrive here. Each callback posts a Message to settingsHandler, so title,
 * menu and navigation changes run on the thread that built the activity. That handler sets flags
 * that decide whether the Edit item and the Cancel/Done contextual buttons show and respond. Taps
 * then call JavaScript functions in the page. Back presses, whether from the activity or from the
 * loading spinner dialog, go through goBack, which walks page history before closing.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;

import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.veltatia.mobile.walgreen.app.model.MenuAction;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsFragment;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsAccountActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsSettingsActivityHelper;
import com.calberel.connector.R;

import java.util.ArrayList;
import java.util.List;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsSettingsActivityConstants;

public class RewardsSettingsActivity extends CalberelBaseFragmentActivity

{
	ActionBar actionBar;
	RewardsFragment rewardsFragment;
	/**
	 * Read once in onCreate. showHome uses it to choose between finishing and going home, and the
	 * load-error alert receives it.
	 */
	private boolean isActivated;
	/**
	 * Becomes true once showHTML receives any header other than "Settings" and is never reset.
	 * While true, PAGE_LOADED and checkButtonState stop the spinner.
	 */
	private boolean isSettings = false;

	/**
	 * Set by CHECKOUT_EDIT_BUTTON_STATE; getWagAction adds the Edit item only while this is true.
	 */
	private boolean isEnableEdit = false;
	/**
	 * Click gates set together from the page-load state by PAGE_LOADED. A tap whose gate is false
	 * does nothing.
	 */
	private boolean isEnableEditClick = false;
	private boolean isEnableCancelClick = false;
	private boolean isEnableDoneClick = false;

	/**
	 * Explicit intent with no extras; the page to show is chosen later by navigateToHtmlFlow.
	 */
	public static Intent getLaunchIntent(Context ctx) {
		Intent i = new Intent();
		i.setClass(ctx, RewardsSettingsActivity.class);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rewards_settings);
		
		actionBar = getSupportActionBar();
		actionBar.setTitle("Settings");

		isActivated = RewardsBarcodeGeneratorManager
				.hasRewardsCardActivated(getApplication());
		// Requires the layout set above to contain this fragment id, so it must follow
		// setContentView.
		rewardsFragment = (RewardsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.wwwfragment);
		// Registered before the first page load so the spinner shown during that load already
		// handles back and search keys.
		rewardsFragment.setSpinnerKeyListener(spinnerKeyListener);
		RewardsSettingsActivityHelper.navigateToHtmlFlow(this, rewardsFragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Dispatch is on resultCode alone, except for the home-up case. Any code not matched here
		// resets refresh flags and moves on to the account screen.
		if (resultCode == RewardsSettingsActivityConstants.REQ_CODE_SUCCESS) {
			RewardsSettingsActivityHelper.onLoginSuccess(this, rewardsFragment,
					false);
		} else if (resultCode == RewardsSettingsActivityConstants.REQ_CODE_FAILURE) {
			finish();
		} else if (resultCode == RewardsSettingsActivityConstants.REQ_CODE_INVALID_USER) {
			// The dialog's OK button passes REQ_CODE_INVALID_USER on to this activity's caller and
			// closes it.
			displayCardDeletedAlert(getString(R.string.rewards_Different_User),
					getString(R.string.rewards_different_user_msg));
		} else if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
			RewardsSettingsActivityHelper.onLoginSuccess(this, rewardsFragment,
					false);
		} else if (resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE && requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) {
			finish();
		} else {
			RewardsAccountActivityHelper.resetAllRefreshFlag();
			Intent intent = RewardsAccountActivityHelper
					.getLaunchIntent(RewardsSettingsActivity.this);
			RewardsController.getInstance().showNextScreen(
					RewardsSettingsActivity.this, intent);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed so page history is tried first.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	private void goBack(){
		// The activity stays when backHistory returns true; a false result closes it.
		boolean historyFlag = rewardsFragment.backHistory();
		if(! historyFlag)
			finish();
	}

	private void displayCardDeletedAlert(String title, String msg) {
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(msg);
		alertbox.setTitle(title);
		// Not cancelable, so only OK closes it. The key listener swallows the first search press
		// (repeat count 0); repeats return false and go on to default handling.
		alertbox.setCancelable(false);
		alertbox.setPositiveButton(getString(R.string.common_ui_button_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setResult(RewardsSettingsActivityConstants.REQ_CODE_INVALID_USER);
						finish();
					}
				});
		alertbox.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		alertbox.show();
	}

	@Override
	protected List<MenuAction> getWagAction() {
		// Returns null, not an empty list, while Edit is hidden.
		List<MenuAction> arrActionItem = null;
		if (isEnableEdit) {
			arrActionItem = new ArrayList<MenuAction>();
			MenuAction menuActionHide = new MenuAction(0, 1, 0,
					getString(R.string.common_ui_button_Edit));
			menuActionHide
					.setMenuActionType(MenuAction.MenuActionType.SHOW_AS_ACTION_NEVER);
			arrActionItem.add(menuActionHide);
		}
		return arrActionItem;
	}

	@Override
	protected boolean onMenuActionSelected(int menuActionId) {
		switch (menuActionId) {
		case 0:
			// The gate is cleared before calling editUserData, so repeated taps do nothing until
			// the next PAGE_LOADED re-arms it.
			if (isEnableEditClick) {
				isEnableEditClick = false;
				rewardsFragment.setBooleanProperty("showSpinner", false);
				rewardsFragment.loadUrl("javascript:editUserData();");
			}
			break;
		case android.R.id.home:
			finish();
			break;
		}
		// Returns true for every id, including ones not listed.
		return true;
	}

	public void onConsoleMessage(String message, int lineNumber, String sourceID) {

	}
	
	/**
	 * Called with the page header's innerHTML. The title change is posted through settingsHandler
	 * rather than applied here.
	 */
	public void showHTML(String html) {
		// Comparison ignores case: "Personal Info" sets isSettings, while "settings" leaves it
		// unchanged.
		if (!html.equalsIgnoreCase("Settings"))
			isSettings = true;

		Message lmsg = settingsHandler.obtainMessage();
		lmsg.what = RewardsSettingsActivityConstants.CHECKOUT_SHOW_TITLE;
		lmsg.obj = html;
		settingsHandler.sendMessage(lmsg);
	}
	
	/**
	 * Clears refresh and history flags before logging out and back in, so the page starts fresh
	 * after the new login.
	 */
	public void onSessionExpired() {
		RewardsAccountActivityHelper.resetAllRefreshFlag();
		RewardsAccountActivityHelper.setClearHistoryFlags(rewardsFragment);
		RewardsSettingsActivityHelper.doLogoutAndLoginAfterSessionExpired(
				this, rewardsFragment);
	}

	public void closeLoader() {
	}

	/**
	 * pageState is a boolean string. PAGE_LOADED enables all three gates for "true" (any case) and
	 * disables them for anything else, including null.
	 */
	public void pageLoadCompleted(String pageState) {
		Message lmsg = settingsHandler.obtainMessage();
		lmsg.what = RewardsSettingsActivityConstants.PAGE_LOADED;
		lmsg.obj = pageState;
		settingsHandler.sendMessage(lmsg);
		if (Boolean.parseBoolean(pageState)) {
			rewardsFragment.spinnerStop();
		}
	}

	public void onLoyaltyError(int errorCode, String message) {
		RewardsAccountActivityHelper.resetAllRefreshFlag();
		RewardsAccountActivityHelper.setClearHistoryFlags(rewardsFragment);
		// These three codes open the card tab; every other code goes to showHome.
		if (errorCode == 1090
				|| errorCode == 1091
				|| errorCode == 1092) {
			Message lmsg = settingsHandler.obtainMessage();
			lmsg.what = RewardsSettingsActivityConstants.SHOW_CARD_SCREEN;
			settingsHandler.sendMessage(lmsg);
		} else {
			Message lmsg = settingsHandler.obtainMessage();
			lmsg.what = RewardsSettingsActivityConstants.SHOW_HOME;
			settingsHandler.sendMessage(lmsg);
		}
	}

	/**
	 * The READ_HEADER message makes reagHtmlTags ask the page to report its header and button
	 * attributes.
	 */
	public void getHeaderInfo() {
		Message lmsg = settingsHandler.obtainMessage();
		lmsg.what = RewardsSettingsActivityConstants.READ_HEADER;
		settingsHandler.sendMessage(lmsg);
	}

	/**
	 * The edit state is posted before the done state, and the handler processes them in that
	 * order. Example: done "true", edit "false" hides Edit and shows Cancel/Done.
	 */
	public void checkButtonState(String doneBtnState, String cancelBtnState,
			String editBtnState) {
		Message editMsg = settingsHandler.obtainMessage();
		editMsg.what = RewardsSettingsActivityConstants.CHECKOUT_EDIT_BUTTON_STATE;
		editMsg.obj = editBtnState;
		settingsHandler.sendMessage(editMsg);

		Message doneMsg = settingsHandler.obtainMessage();
		doneMsg.what = RewardsSettingsActivityConstants.CHECKOUT_DONE_BUTTON_STATE;
		doneMsg.obj = doneBtnState;
		settingsHandler.sendMessage(doneMsg);

		// The spinner stops here once the settings header has been seen, or when Edit is reported
		// visible.
		if (isSettings
				|| Boolean.parseBoolean(editBtnState)) {
			rewardsFragment.spinnerStop();
		}
	}

	/**
	 * Handles the two contextual action-bar buttons set up by setContextualActionButton. Each acts
	 * only if its gate is open.
	 */
	private View.OnClickListener onActionListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.left_action_view) {
				if (isEnableCancelClick) {
					rewardsFragment.spinnerStop();
					rewardsFragment.setBooleanProperty("showSpinner", false);
					rewardsFragment.loadUrl("javascript:cancelSettings();");
				}
			} else if (v.getId() == R.id.right_action_view) {
				if (isEnableDoneClick) {
					rewardsFragment.setBooleanProperty("showSpinner", false);
					rewardsFragment.loadUrl("javascript:submitUserData();");
				}
			}
		}
	};

	/**
	 * Unlike setDoneButtonEnableState, this and the edit setter refresh the menu so getWagAction
	 * is rebuilt.
	 */
	private void setCancelButtonEnableState(boolean hasToEnable) {
		isEnableCancelClick = hasToEnable;
		refreshMenuAction();
	}

	private void setEditButtonEnableState(boolean hasToEnable) {
		isEnableEditClick = hasToEnable;
		refreshMenuAction();
	}

	private void setDoneButtonEnableState(boolean hasToEnable) {
		isEnableDoneClick = hasToEnable;
	}

	/**
	 * Listener for the fragment's loading spinner dialog. A back press dismisses the dialog before
	 * goBack. Other key-downs go to the fragment, and a key-up returns whatever the fragment's
	 * onKeyUp returns.
	 */
	DialogInterface.OnKeyListener spinnerKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean retVal = true;
			if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
				return true;
			}

			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				dialog.dismiss();
				goBack();

			} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
				retVal = rewardsFragment.onKeyDown(keyCode, event);
			} else if (event.getAction() == KeyEvent.ACTION_UP
					&& rewardsFragment.onKeyUp(keyCode, event)) {
				retVal = true;
			} else
				retVal = false;
			return retVal;
		}
	};

	/**
	 * Two javascript: URLs. The second passes data-DoneBtn, data-CancelBtn and data-EditBtn in
	 * that order; a missing attribute arrives as null, which the handler reads as false.
	 */
	private void reagHtmlTags() {
		rewardsFragment.loadUrl("javascript:window.loyaltyhtml.showHTML("
				+ "document.getElementById('pageHeader').innerHTML);");

		rewardsFragment
				.loadUrl("javascript:window.loyaltyhtml.checkButtonState("
						+ "document.getElementById('pageHeader').getAttribute('data-DoneBtn'),"
						+ "document.getElementById('pageHeader').getAttribute('data-CancelBtn'),"
						+ "document.getElementById('pageHeader').getAttribute('data-EditBtn')"
						+ ");");
	}

	/**
	 * Created without an explicit Looper, so it binds to the looper of the thread that constructs
	 * the activity.
	 */
	Handler settingsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RewardsSettingsActivityConstants.SHOW_HOME:
				showHome(RewardsSettingsActivity.this, isActivated);
				break;
			case RewardsSettingsActivityConstants.READ_HEADER:
				reagHtmlTags();
				break;
			case RewardsSettingsActivityConstants.PAGE_LOADED:
				// Boolean.valueOf is true only for "true" in any case; null or other text gives
				// false.
				Boolean hasToEnable = Boolean.valueOf((String) msg.obj);
				setEditButtonEnableState(hasToEnable);
				setCancelButtonEnableState(hasToEnable);
				setDoneButtonEnableState(hasToEnable);
				if(isSettings)
					rewardsFragment.spinnerStop();
				break;
			case RewardsSettingsActivityConstants.CHECKOUT_LOAD_ERROR:
				RewardsCommon
						.displayErrorAlert(
								RewardsSettingsActivity.this,
								getString(R.string.service_unavailable),
								getString(R.string.login_temp_unavailable),
								isActivated, null,
								"LOYALTY_SETTINGS_ACTIVITY");
				break;
			case RewardsSettingsActivityConstants.CHECKOUT_SHOW_TITLE:
				setTitle(msg.obj.toString());
				break;
			case RewardsSettingsActivityConstants.CHECKOUT_DONE_BUTTON_STATE:
				// For example, "false" shows no contextual buttons and resets the title to
				// "Settings".
				setContextualActionButton(Boolean.valueOf((String) msg.obj));
				break;
			case RewardsSettingsActivityConstants.CHECKOUT_EDIT_BUTTON_STATE:
				setEditButtonVisbleState(Boolean.valueOf((String) msg.obj));
				break;
			case RewardsSettingsActivityConstants.SHOW_CARD_SCREEN:
				RewardsSettingsActivityHelper.navigateToCardTab();
				break;
			}
		}

		// True opens the contextual mode with cancel and done icons wired to onActionListner;
		// false only resets the title.
		private void setContextualActionButton(boolean hasEnabled) {
			if (hasEnabled) {
				setCustomContextualActionMode(R.drawable.abs_cancel_icon, R.drawable.abs_done_icon,
						getString(R.string.Cancel),
						getString(R.string.done), -1, onActionListner);
			} else if(!hasEnabled){
				setTitle("Settings");
			}
		}

		// With an activated card the activity just finishes; otherwise Common.goToHome takes the
		// user to the home screen.
		private void showHome(Activity activity, boolean isActivated) {
			if (isActivated) {
				activity.finish();
			} else {
				Common.goToHome(activity);
			}
		}

		// refreshMenuAction makes getWagAction run again with the new isEnableEdit.
		private void setEditButtonVisbleState(boolean hasToVisble) {
			isEnableEdit = hasToVisble;
			refreshMenuAction();
		}
	};
}
