/*
 * Dialogs and actions for the rewards web fragment. displayList lets the user pick a shopping list
 * or create one; createNewList, onDoneClick and addItemToDB store the items and tell the page
 * through JavaScript. When the name is empty, showErrorMsgListNameEmpty reopens createNewList, so
 * the user is asked again until a name is given or Cancel is pressed. The chosen row is kept in
 * the static position field, which every displayList dialog shares and which OK or Cancel resets
 * to 0. handleSubmitButton shows or hides the footer submit layout and records the choice in
 * showSubmitButton, which RewardsAccountActivityHelper reads.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veltatia.mobile.walgreen.WagDBConfigMgr;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.mobilelist.EnhancedList;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.bl.RewardsAccountFragmentManager;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsAccountActivity;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsFragment;
import com.calberel.connector.R;

import java.util.ArrayList;

public class RewardsAccountFragmentHelper {
	/**
	 * Row picked in displayList: 0 means create a new list, and row n maps to shoppingListItem
	 * entry n - 1.
	 */
	private static int position;
	/**
	 * Set by handleSubmitButton; RewardsAccountActivityHelper.titleTextChanged reads it.
	 */
	public static boolean showSubmitButton = false;

	public RewardsAccountFragmentHelper() {

	}

	/**
	 * With an activated card, OK switches the account tab host to tab 0; without one, it goes to
	 * the home screen.
	 */
	public DialogInterface.OnClickListener getLoginOkListener(final Activity activity, final boolean isActivated) {
		DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				if(isActivated) {
					RewardsAccountActivity.getActivityTabHost().setSelectedNavigationItem(0);
				}
				else
				{
					Common.goToHome(activity);
				}
				
			}
		};
		return okClickListener;
	}

	/**
	 * @param activity
	 * @param itemDescription
	 * @param displayItem
	 * @param rewardsFragment
	 * @param shoppingListItem
	 */
	public static void displayList(final Activity activity, final ArrayList<String> itemDescription, final String[] displayItem, final RewardsFragment rewardsFragment, final ArrayList<EnhancedList> shoppingListItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.add_to_list));

		// Row 0 starts checked, which matches the reset value of position, so OK with no tap
		// creates a new list.
		builder.setSingleChoiceItems(displayItem, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				position = item;

			}
		});
		builder.setPositiveButton(activity.getString(R.string.common_ui_button_OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// When the item list is not valid, OK adds nothing.
				if (RewardsAccountFragmentManager.isValidArrayList(itemDescription)) {
					// The first entry creates a new list, the others map to existing lists
					if (position == 0) {
						createNewList(activity, itemDescription, rewardsFragment);
					} else {
						// Example: with displayItem of three rows and the third row tapped,
						// position is 2 and entry 1 is used. displayItem must therefore have
						// exactly one more row than shoppingListItem.
						EnhancedList shopping = shoppingListItem.get(position - 1);
						int listId = shopping.getListId();
						addItemToDB(activity, itemDescription, listId, rewardsFragment);
						RewardsAlertUtils.alertDialog(activity, activity.getResources().getString(R.string.item_added_alert_msg), null);
					}
					// Reset so the next dialog again starts from the new-list row.
					position = 0;
				}
			}
		});
		builder.setNegativeButton(activity.getString(R.string.common_ui_button_Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				position = 0;
			}
		});

		// Not cancelable, so only OK or Cancel closes the dialog, and both reset position.
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		// The list view exists only after create(), so the divider is set between create() and
		// show().
		alert.getListView().setDivider(activity.getResources().getDrawable(R.drawable.divider_res_new));
		alert.show();

	}

	/**
	 * @param activity
	 * @param itemDescription
	 * @param listId
	 * @param rewardsFragment
	 */
	public static void addItemToDB(Activity activity, ArrayList<String> itemDescription, int listId, RewardsFragment rewardsFragment) {
		// The page is notified, the spinner stopped and analytics recorded once for each item; an
		// empty list does none of these.
		for (String itemNameDescription : itemDescription) {
			WagDBConfigMgr.createCalberelDBInstance(activity.getApplication());

			WagDBConfigMgr.getCalberelDBInstance().addShoppingListItem(itemNameDescription, "", null, null, null, null, 0, listId, null, 0, null, 0, null);
			rewardsFragment.loadUrl("javascript:itemAddedSuccessfully();");
			rewardsFragment.spinnerStop();
			Common.updateOmniture(R.string.omnitureCodeMovetoListShoppingListAndrod, "", activity.getApplication());
		}
	}

	/**
	 * @param activity
	 * @param itemDescription
	 */
	private static void createNewList(final Activity activity, final ArrayList<String> itemDescription, final RewardsFragment rewardsFragment) {
		View v = LayoutInflater.from(activity).inflate(R.layout.rewards_addnewlist, null);// Inflating the layout for create a new list
		final EditText newListNameEditView = (EditText) v.findViewById(R.id.newlistname);
		newListNameEditView.setFilters(RewardsCommon.getInputFilterArray(20));
		// The keyboard is shown 100 ms later, once the dialog has had time to appear.
		newListNameEditView.postDelayed(new Runnable() {
			public void run() {
				RewardsCommon.showSoftKeyboard(activity, newListNameEditView);
			}
		}, 100);

		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setTitle(activity.getString(R.string.shop_enter_list));
		adb.setView(v);
		adb.setCancelable(false);
		adb.setPositiveButton(activity.getString(R.string.done), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The name is trimmed, so a name made only of spaces is empty and leads to the
				// error dialog.
				String listName = newListNameEditView.getText().toString().trim();
				boolean process = onDoneClick(activity, itemDescription, listName, rewardsFragment);
				RewardsCommon.hideSoftKeyboard(activity, newListNameEditView.getApplicationWindowToken());
				dialog.dismiss();
				// On failure the error dialog's OK reopens this dialog; on success a second
				// analytics event is recorded on top of those from addItemToDB.
				if (!process) {
					showErrorMsgListNameEmpty(activity, itemDescription, rewardsFragment);
				} else {
					Common.updateOmniture(R.string.omnitureCodeMovetoListShoppingListAndrod, "", activity.getApplication());
				}

			}
		});

		adb.setNegativeButton(activity.getString(R.string.common_ui_button_Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RewardsCommon.hideSoftKeyboard(activity, newListNameEditView.getApplicationWindowToken());
				dialog.dismiss();
			}
		});

		AlertDialog dialog = adb.create();
		dialog.show();
	}

	/**
	 * @param activity
	 * @param itemDescription
	 * @param listName
	 * @param rewardsFragment
	 * @return boolean
	 */
	private static boolean onDoneClick(Activity activity, ArrayList<String> itemDescription, String listName, RewardsFragment rewardsFragment) {

		boolean status = false;

		if (listName.trim().length() > 0) {
			WagDBConfigMgr.createCalberelDBInstance(activity.getApplication());
			// The id returned for the new list is where every item is added.
			int listId = WagDBConfigMgr.getCalberelDBInstance().addNewList(listName);
			addItemToDB(activity, itemDescription, listId, rewardsFragment);
			RewardsAlertUtils.alertDialog(activity, activity.getResources().getString(R.string.item_added_alert_msg), null);
			status = true;

		}

		return status;
	}

	/**
	 * @param activity
	 * @param itemDescription
	 */
	private static void showErrorMsgListNameEmpty(final Activity activity, final ArrayList<String> itemDescription, final RewardsFragment rewardsFragment) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		alertbox.setTitle(null);
		alertbox.setMessage(R.string.error_mesg_list_empty_text);
		alertbox.setCancelable(false);

		alertbox.setPositiveButton(activity.getString(R.string.common_ui_button_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Reopens the name dialog; the item list and fragment are carried over unchanged.
				createNewList(activity, itemDescription, rewardsFragment);
			}
		});

		alertbox.show();
	}

	/**
	 * @param activity
	 * @param isActivated
	 * @param rewardsSubmit
	 * @param isSubmitButton
	 * @param rewardsFragment
	 */
	public static void handleSubmitButton(final Activity activity, final boolean isActivated, Button rewardsSubmit, String isSubmitButton, final RewardsFragment rewardsFragment) {

		// A null flag or activity leaves the layout and showSubmitButton unchanged.
		if (isSubmitButton != null && activity != null) {

			// submitbutton
			if (isSubmitButton.equalsIgnoreCase("true") && rewardsSubmit != null) {
				showSubmitButton = true;

				activity.findViewById(R.id.submitlayout).setVisibility(View.VISIBLE);

				rewardsSubmit.setText(activity.getString(R.string.common_ui_button_Submit));
				rewardsSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Common.isInternetAvailable(activity)) {
							// The page's JavaScript submits only when a connection is available;
							// otherwise the connection alert is shown.
							rewardsFragment.loadUrl("javascript:submitMissingTransaction();");
							rewardsFragment.spinnerStop();
						} else {
							RewardsCommon.displayErrorAlert(activity, activity.getString(R.string.alert_InternetConnection_title), activity.getString(R.string.alert_InternetConnection), isActivated, null, "ACCOUNT_ACTIVITY_FRAGMENT");
						}

					}
				});

			} else {// submitbutton hide
				showSubmitButton = false;
				View uiElement = activity.findViewById(R.id.submitlayout);
				// The layout may be missing from the activity, so it is hidden only when found.
				if (uiElement != null)
					uiElement.setVisibility(View.GONE);
			}

		}
	}
}
