/*
 * Base list fragment that configures the support action bar and builds the options menu from up to
 * three sources. A subclass either returns a menu resource id from getMenuActionResourceId or a
 * list of MenuAction objects from getWagAction. onCreateOptionsMenu uses the resource when the id
 * is not -1 and the list otherwise, appends any actions queued through updateMenuAction, then
 * disables the items named by the two disable lists. updateMenuAction and both disable setters
 * store their list and invalidate the options menu, so onCreateOptionsMenu runs again and applies
 * them. Selections are routed to onMenuActionSelected by item id, and the action bar helpers cast
 * the host activity to ActionBarActivity.
 */
package com.veltatia.mobile.walgreen;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.app.model.MenuAction;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.killswitch.bl.AppUpgradeSharedPrefMgr;
import com.calberel.connector.R;

import java.util.List;

public class CalberelBaseListFragment extends ListFragment {

	/**
	 * Extra actions queued by updateMenuAction; they are added after the base items on the next
	 * menu build, then cleared.
	 */
	private List<MenuAction> menuAction;
	/**
	 * Item ids to disable; kept across rebuilds until replaced, so they apply on every later menu
	 * build.
	 */
	private List<Integer> disableListMenuActionById;
	/**
	 * Zero-based item positions to disable; kept across rebuilds and counted over every item in
	 * the rebuilt menu, base and extra.
	 */
	private List<Integer> disableListMenuActionByIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs each time the view is created, turning on the up affordance when the host activity
		// has a support action bar.
		android.support.v7.app.ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Checked on every resume, so coming back to this screen launches the upgrade notice again
		// for as long as hasForceNotification reports true.
		if (AppUpgradeSharedPrefMgr
				.hasForceNotification(getActivity().getApplicationContext())) {
			Intent intent = null;
			intent = com.veltatia.mobile.walgreen.app.util.LaunchIntentManager
					.getForceUpgradeNotifyIntent(getActivity()
							.getApplicationContext(), new Intent());
			// setFlags overwrites any flags the returned intent already carried rather than adding
			// to them.
			intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	protected void hideActionBar() {
		((ActionBarActivity) getActivity()).getSupportActionBar().hide();
	}

	protected void navigateToFragment(Fragment fragment) {

		final FragmentManager fragmentManager = ((ActionBarActivity) getActivity())
				.getSupportFragmentManager();
		final FragmentTransaction transaction = fragmentManager
				.beginTransaction();

		// add stacks the fragment on top of whatever idFragmentLayout already holds, and without
		// addToBackStack the back button does not reverse this transaction.
		transaction.add(R.id.idFragmentLayout, fragment);
		transaction.commit();
	}

	/**
	 * Restores the standard title, home and up display and turns the custom view off, so it can
	 * bring the bar back after setCustomContextualActionMode.
	 */
	protected void setTitle(String title) {
		ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		actionBar.setTitle(title);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
	}

	protected final void setActionBarBackground(Drawable drawable) {
		ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		actionBar.setBackgroundDrawable(drawable);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	protected final void setDisplayHomeAsUpEnabled(boolean isShow) {
		ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(isShow);
	}

	protected final void setDisplayShowTitleEnabled(boolean isShow) {
		ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(isShow);
	}

	protected final void setHomeButtonEnabled(boolean isEnabled) {
		ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		actionBar.setHomeButtonEnabled(isEnabled);
	}

	protected void updateMenuAction(List<MenuAction> menuAction) {
		this.menuAction = menuAction;
		((ActionBarActivity) getActivity()).supportInvalidateOptionsMenu();
	}

	protected void disbleMenuActionById(List<Integer> menuAction) {
		this.disableListMenuActionById = menuAction;
		((ActionBarActivity) getActivity()).supportInvalidateOptionsMenu();
	}

	protected void disbleMenuActionByIndex(List<Integer> menuIntext) {
		this.disableListMenuActionByIndex = menuIntext;
		((ActionBarActivity) getActivity()).supportInvalidateOptionsMenu();
	}

	/**
	 * Returning any value other than -1 makes onCreateOptionsMenu inflate that menu resource and
	 * skip getWagAction entirely.
	 */
	protected int getMenuActionResourceId() {
		return -1;
	}

	/**
	 * Receives the id of every selected options item, the up button's included, through the final
	 * onOptionsItemSelected; false reports it as not handled.
	 */
	protected boolean onMenuActionSelected(int menuActionId) {
		return false;
	}

	/**
	 * Consulted only when getMenuActionResourceId returns -1; returning null adds no base items.
	 */
	protected List<MenuAction> getWagAction() {
		return null;
	}

	/**
	 * Replaces the action bar contents with a two-sided custom view whose sides both forward
	 * clicks to the same listener; the listener gets the clicked left_action_view or
	 * right_action_view and can tell the sides apart by its id.
	 */
	protected void setCustomContextualActionMode(int leftViewImgId,
			int rightViewImgId, String leftViewStrId, String rightViewStrId,
			int bgColor, final View.OnClickListener actionClickListner) {

		ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		// Passing only DISPLAY_SHOW_CUSTOM clears every other display flag, which hides the title,
		// the home icon and the up arrow.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		View view = LayoutInflater.from(getActivity().getApplicationContext())
				.inflate(R.layout.custom_action_mode, null);

		// The view was inflated with a null parent, so it gets explicit layout params that fill
		// the bar.
		android.widget.LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		view.setLayoutParams(linearLayout);

		actionBar.setCustomView(view);

		view.findViewById(R.id.left_action_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						actionClickListner.onClick(v);
					}
				});

		((ImageView) view.findViewById(R.id.left_action_img))
				.setImageResource(leftViewImgId);

		// A null string keeps whatever text the layout defines, while the image resource is set on
		// every call.
		if (leftViewStrId != null) {
			((TextView) view.findViewById(R.id.left_action_text))
					.setText(leftViewStrId);
		}

		view.findViewById(R.id.right_action_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionClickListner.onClick(v);
					}
				});

		((ImageView) view.findViewById(R.id.right_action_img))
				.setImageResource(rightViewImgId);

		if (rightViewStrId != null) {
			((TextView) view.findViewById(R.id.right_action_text))
					.setText(rightViewStrId);
		}

		view.findViewById(R.id.divider_bg_color).setBackgroundColor(bgColor);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu,
			final MenuInflater inflater) {

		// Clearing first stops each rebuild triggered by an invalidation from duplicating the
		// items left from the previous build.
		if (menu != null) {
			menu.clear();
			int menuActionResId = getMenuActionResourceId();

			// Example: a subclass returning a menu resource gets only that resource's items, while
			// one returning -1 together with a two-element list gets exactly those two items.
			if (menuActionResId != -1) {
				((ActionBarActivity) getActivity()).getMenuInflater().inflate(
						menuActionResId, menu);
			} else {

				List<MenuAction> actionLists = getWagAction();

				if (actionLists != null) {
					menu.clear();
					for (MenuAction menuAction : actionLists) {
						MenuItem item = menu.add(
								menuAction.getMenuActionGroupId(),
								menuAction.getMenuActionItemId(),
								menuAction.getMenuActionOrder(),
								menuAction.getMenuActionName());

						item.setIcon(menuAction.getMenuActionIcon());
						item.setEnabled(menuAction.isSetEnable());
						item.setShowAsAction(menuAction.getMenuActionType());
					}

				}
			}

			// Queued extras are appended after the base items, whichever source produced those.
			if (menuAction != null) {

				for (MenuAction menuAction : menuAction) {
					MenuItem item = menu.add(menuAction.getMenuActionGroupId(),
							menuAction.getMenuActionItemId(),
							menuAction.getMenuActionOrder(),
							menuAction.getMenuActionName());

					item.setIcon(menuAction.getMenuActionIcon());
					item.setEnabled(menuAction.isSetEnable());
					item.setShowAsAction(menuAction.getMenuActionType());
				}

				// Clearing the field makes the extras one-shot: a later rebuild, for example one
				// started by a disable setter, leaves them out unless updateMenuAction is called
				// again.
				menuAction = null;
			}

			if (disableListMenuActionById != null
					&& disableListMenuActionById.size() > 0) {
				// findItem looks items up by id, which matches either MenuAction item ids or ids
				// from the inflated menu resource.
				for (int menuId : disableListMenuActionById) {
					MenuItem checkItem = menu.findItem(menuId);
					checkItem.setEnabled(false);
				}
			}

			if (disableListMenuActionByIndex != null
					&& disableListMenuActionByIndex.size() > 0) {
				// getItem works by position, and positions follow the menu's sorted item order,
				// which the order values given to add decide.
				for (int menuId : disableListMenuActionByIndex) {
					MenuItem item = menu.getItem(menuId);
					item.setEnabled(false);
				}
			}
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		// Final, so subclasses handle selections only by overriding onMenuActionSelected.
		return onMenuActionSelected(item.getItemId());
	}
}
