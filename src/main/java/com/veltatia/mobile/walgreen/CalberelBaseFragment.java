/*
 * Base fragment that gives screens hosted in an action-bar activity the same title, menu and
 * custom-bar helpers as the base activity, all working on the host's action bar through
 * getActivity(). The helpers cast the host to ActionBarActivity, so the fragment must be attached
 * to one before they run. onResume repeats the force-upgrade check using the application context.
 * Subclasses shape the options menu through getMenuActionResourceId, getWagAction or
 * updateMenuAction, and receive clicks through onMenuActionSelected.
 */
package com.veltatia.mobile.walgreen;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class CalberelBaseFragment extends Fragment {

	/**
	 * Items pushed by updateMenuAction; the next onCreateOptionsMenu adds them and sets this to
	 * null, so each pushed list shows in one menu build only.
	 */
	private List<MenuAction> menuAction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the up-arrow flag is set here; the base Fragment returns null from onCreateView, so
		// a subclass must override this to supply a view.
		ActionBar actionbar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		if (actionbar != null) {
			actionbar.setDisplayHomeAsUpEnabled(true);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
  public void onResume() {
    super.onResume();
    // Runs on every resume of the fragment, so the notice reopens each time while the flag stays
    // set; setFlags leaves FLAG_ACTIVITY_NEW_TASK as the intent's only flag.
    if (AppUpgradeSharedPrefMgr.hasForceNotification(getActivity().getApplicationContext())) {

      Intent notifyIntent = LaunchIntentManager.getForceUpgradeNotifyIntent(getActivity().getApplicationContext(),
          new Intent());
      notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(notifyIntent);
    }
  }
	
  protected CharSequence getActionBarTitle() {
		ActionBar actionbar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		// Returns an empty string instead of null when the host has no action bar.
		return actionbar != null ? actionbar.getTitle() : "";
	}

	protected void hideActionBar() {
		((ActionBarActivity) getActivity()).getSupportActionBar().hide();
	}

	/**
	 * Adds rather than replaces and skips the back stack, so fragments already in idFragmentLayout
	 * stay beneath the new one. The host's layout needs a view with that id.
	 */
	protected void navigateToFragment(Fragment fragment) {
		FragmentManager fragmentManager = ((ActionBarActivity) getActivity())
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.idFragmentLayout, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Turns the custom view off and title and home on, undoing setCustomContextualActionMode;
	 * unlike getActionBarTitle it assumes the host has an action bar.
	 */
	protected void setTitle(String title) {
		ActionBar actionbar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		actionbar.setTitle(title);
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayShowCustomEnabled(false);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);
	}

	protected final void setActionBarBackground(Drawable drawable) {
		ActionBar mActionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		mActionBar.setBackgroundDrawable(drawable);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	protected final void setDisplayHomeAsUpEnabled(boolean show) {
		ActionBar mActionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(show);
	}

	protected final void setDisplayShowTitleEnabled(boolean show) {
		ActionBar mActionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(show);
	}

	protected final void setHomeButtonEnabled(boolean show) {
		ActionBar mActionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		mActionBar.setHomeButtonEnabled(show);
	}

	/**
	 * Stores the list and asks the host to rebuild its menu, where onCreateOptionsMenu adds it.
	 */
	protected void updateMenuAction(List<MenuAction> menuActionList) {
		menuAction = menuActionList;
		((ActionBarActivity) getActivity()).supportInvalidateOptionsMenu();
	}

	protected final void refreshMenuAction() {
		((ActionBarActivity) getActivity()).invalidateOptionsMenu();
	}

	/**
	 * -1 means no menu resource and selects getWagAction; any other value is inflated as a menu
	 * resource.
	 */
	protected int getMenuActionResourceId() {
		return -1;
	}

	protected boolean onMenuActionSelected(int menuActionId) {
		return false;
	}

	/**
	 * Returns null by default, so the list path adds nothing unless a subclass overrides this.
	 */
	protected List<MenuAction> getWagAction() {
		return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (null != menu) {
			// clear() drops everything already in the shared menu, so items added before this call
			// do not survive it.
			menu.clear();
		}
		int menuActionResId = getMenuActionResourceId();

		// There is no -111 case here, unlike CalberelBaseActivity.
		if (menuActionResId != -1) {
			((ActionBarActivity) getActivity()).getMenuInflater().inflate(
					menuActionResId, menu);
		} else {
			List<MenuAction> menuWagList = getWagAction();
			if (null != menuWagList) {
				for (MenuAction menuAction : menuWagList) {
					 
					menu.add(menuAction.getMenuActionGroupId(), menuAction.getMenuActionItemId(), menuAction.getMenuActionOrder(),
							menuAction.getMenuActionName())
							.setIcon(menuAction.getMenuActionIcon())
							.setEnabled(menuAction.isSetEnable())
							.setShowAsAction(menuAction.getMenuActionType());
				}
			}
		}

		// Pushed items are added after the resource or list items; their place in the menu still
		// follows each item's order value.
		if (null != menuAction) {
			for (MenuAction menuAction : menuAction) {
				 
				menu.add(menuAction.getMenuActionGroupId(), 
				menuAction.getMenuActionItemId(), menuAction.getMenuActionOrder(),menuAction.getMenuActionName())
						.setIcon(menuAction.getMenuActionIcon())
						.setEnabled(menuAction.isSetEnable())
						.setShowAsAction(menuAction.getMenuActionType());
			}
			menuAction = null;
		}

		// The base Fragment implementation adds nothing; the call only keeps the superclass
		// contract.
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Final, so clicks always go to onMenuActionSelected by item id; the default false reports the
	 * item as not handled here.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		return onMenuActionSelected(item.getItemId());
	}

	/**
	 * Replaces the host's bar with the custom_action_mode layout. This overload sets the given
	 * listener directly on both areas and leaves the divider as the layout has it; the listener
	 * tells the areas apart by the clicked view. A null title keeps the layout's text.
	 */
	protected void setCustomContextualActionMode(int leftImgResId,
			int rightImgResId, String leftTitle, String rightTitle,
			View.OnClickListener actionClickListner) {

		ActionBar mActionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		// setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears every other display flag, hiding
		// title and home until setTitle restores them.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Inflated with no parent, so the root's layout params from XML are dropped; MATCH_PARENT
		// params are set by hand next.
		View mCustomView = LayoutInflater.from(
				((ActionBarActivity) getActivity()).getApplicationContext())
				.inflate(R.layout.custom_action_mode, null);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mCustomView.setLayoutParams(mLayoutParams);
		mActionBar.setCustomView(mCustomView);

		View leftActionContent = mCustomView
				.findViewById(R.id.left_action_view);
		leftActionContent.setOnClickListener(actionClickListner);
		((ImageView) mCustomView.findViewById(R.id.left_action_img)).setImageResource(leftImgResId);

		if (null != leftTitle) {
			((TextView) mCustomView.findViewById(R.id.left_action_text)).setText(leftTitle);
		}
		View rightActionContent = mCustomView
				.findViewById(R.id.right_action_view);
		rightActionContent.setOnClickListener(actionClickListner);

		((ImageView) mCustomView.findViewById(R.id.right_action_img)).setImageResource(rightImgResId);

		if (null != rightTitle) {
			((TextView) mCustomView.findViewById(R.id.right_action_text)).setText(rightTitle);
		}
	}

	/**
	 * Same as the five-argument overload, but wraps the listener in a handler per area and colors
	 * divider_bg_color with dividerImg, which setBackgroundColor reads as a color value.
	 */
	protected void setCustomContextualActionMode(int leftImgResId,
			int rightImgResId, String leftTitle, String rightTitle,
			int dividerImg, final View.OnClickListener actionClickListner) {

		ActionBar mActionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View mCustomView = LayoutInflater.from(
				((ActionBarActivity) getActivity()).getApplicationContext())
				.inflate(R.layout.custom_action_mode, null);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mCustomView.setLayoutParams(mLayoutParams);
		mActionBar.setCustomView(mCustomView);

		View leftActionContent = mCustomView
				.findViewById(R.id.left_action_view);
		leftActionContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wrapper passes the clicked area view through, so the listener can still
				// check its id.
				actionClickListner.onClick(v);

			}
		});

		((ImageView) mCustomView.findViewById(R.id.left_action_img)).setImageResource(leftImgResId);

		if (null != leftTitle) {
			((TextView) mCustomView.findViewById(R.id.left_action_text)).setText(leftTitle);
		}
		View rightActionContent = mCustomView
				.findViewById(R.id.right_action_view);
		rightActionContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionClickListner.onClick(v);

			}
		});

		((ImageView) mCustomView.findViewById(R.id.right_action_img)).setImageResource(rightImgResId);

		if (null != rightTitle) {
			((TextView) mCustomView.findViewById(R.id.right_action_text)).setText(rightTitle);
		}

		mCustomView.findViewById(R.id.divider_bg_color).setBackgroundColor(dividerImg);

	}

}
