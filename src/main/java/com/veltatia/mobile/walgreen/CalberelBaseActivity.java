/*
 * Base activity that ties each screen into the Adobe Mobile lifecycle tracking, a force-upgrade
 * check and a shared action-bar and options-menu scheme. onCreate hands the analytics library a
 * context, onResume records the foreground instance, sends queued hits and opens the upgrade
 * notice when its flag is set, and onPause stops lifecycle collection. Subclasses shape the menu
 * by overriding getMenuActionResourceId, getWagAction and disableMenuActionifAny, or by pushing
 * items through updateMenuAction, and receive clicks through onMenuActionSelected.
 * setCustomContextualActionMode swaps the bar for a two-area custom view, and setTitle switches it
 * back to a plain titled bar.
 */
package com.veltatia.mobile.walgreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.veltatia.mobile.walgreen.app.model.MenuAction;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.killswitch.bl.AppUpgradeSharedPrefMgr;
import com.calberel.connector.R;

import java.util.List;

public abstract class CalberelBaseActivity extends ActionBarActivity {
	/**
	 * Value of getMenuActionResourceId that means no menu resource, so onCreateOptionsMenu builds
	 * items from getWagAction instead of inflating XML.
	 */
	public static final int WAG_NO_ACTION_MENU = -1;

	/**
	 * Static, so it is shared by every instance; onResume sets it to the instance being resumed,
	 * and the upgrade check there reads it.
	 */
	public static Activity sForeGroundActivity;

	/**
	 * Items pushed by updateMenuAction; onCreateOptionsMenu adds them and then nulls the field, so
	 * a pushed list shows only in the next menu build.
	 */
	private List<MenuAction> menuAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives the analytics library the application context here, before onResume calls
		// collectLifecycleData.
		Config.setContext(this.getApplicationContext());
		 
		if (null != getSupportActionBar()) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		 
	}

	 

	protected void hideActionBar() {
		getSupportActionBar().hide();
	}

	/**
	 * setCustomContextualActionMode replaces every display option with DISPLAY_SHOW_CUSTOM, so
	 * this turns the custom view off and the title and home back on, restoring the plain bar.
	 * Assumes the activity has an action bar.
	 */
	protected final void setTitle(String title) {
		 
		 
		ActionBar actionbar = getSupportActionBar();  

		actionbar.setTitle(title); 
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		actionbar.setDisplayShowCustomEnabled(false);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);
	}
	
	 

	protected Activity getActivity() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with pauseCollectingLifecycleData in onPause; sendQueuedHits then asks the
		// library to send any hits it is holding.
		Config.collectLifecycleData(this);
		Analytics.sendQueuedHits();

		sForeGroundActivity = getActivity();

		// Checked on every resume, so the notice screen opens again each time the activity returns
		// while the flag stays set. setFlags replaces any flags on the built intent with
		// FLAG_ACTIVITY_NEW_TASK alone.
		if (AppUpgradeSharedPrefMgr
				.hasForceNotification(CalberelBaseActivity.sForeGroundActivity)) {
 
			Intent notifyIntent = LaunchIntentManager
					.getForceUpgradeNotifyIntent(
							CalberelBaseActivity.sForeGroundActivity,
							new Intent());
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(notifyIntent);
		}

	}

	protected final void setActionBarBackground(Drawable drawable) {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(drawable);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	protected final void setDisplayHomeAsUpEnabled(boolean show) {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(show);
	}

	protected final void setDisplayShowTitleEnabled(boolean show) {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(show);
	}

	protected final void setHomeButtonEnabled(boolean show) {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setHomeButtonEnabled(show);
	}

	/**
	 * Subclasses return a menu resource id to inflate; the default -1 equals WAG_NO_ACTION_MENU
	 * and selects the getWagAction path.
	 */
	protected int getMenuActionResourceId() {
		return -1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the hardware menu key by returning true without calling the superclass; every
		// other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected boolean onMenuActionSelected(int menuActionId) {
		return false;
	}

	/**
	 * Stores the list and forces a menu rebuild, in which onCreateOptionsMenu adds it; passing
	 * null only rebuilds.
	 */
	protected void updateMenuAction(List<MenuAction> menuActionList) {
		menuAction = menuActionList;
		invalidateOptionsMenu();
	}

	/**
	 * Rebuilds the menu without new items; a list pushed earlier was already dropped after its
	 * first build.
	 */
	protected final void refreshMenuAction() {
		invalidateOptionsMenu();
	}

	/**
	 * Default returns the pushed list itself; onCreateOptionsMenu detects that by identity so the
	 * items are not added twice.
	 */
	protected List<MenuAction> getWagAction() {
		return menuAction;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		if (menu != null) {
			// Clearing first makes each rebuild start from an empty menu, so invalidation never
			// duplicates items.
			menu.clear();
		}

		// A subclass returning -111 skips building the menu here and only
		// gets the default handling
		if (getMenuActionResourceId() != -111) {

			int menuActionResId = getMenuActionResourceId();
			if (menuActionResId != WAG_NO_ACTION_MENU) {
				getMenuInflater().inflate(menuActionResId, menu);
			} else {
				List<MenuAction> wagMenuList = getWagAction();
				// The identity test catches the default getWagAction, which returns the same list
				// handled below. Example: after updateMenuAction(list) with no override,
				// wagMenuList == menuAction, so this loop is skipped and the list is added once by
				// the next block.
				if (null != wagMenuList && wagMenuList != menuAction) {
					for (MenuAction menuAction : wagMenuList) {
						menu.add(menuAction.getMenuActionGroupId(),
								menuAction.getMenuActionItemId(),
								menuAction.getMenuActionOrder(),
								menuAction.getMenuActionName())
								.setIcon(menuAction.getMenuActionIcon())
								.setEnabled(menuAction.isSetEnable())
								.setShowAsAction(menuAction.getMenuActionType());
					}
				}
			}

			// Pushed items are added on top of the inflated resource or the getWagAction items.
			if (null != menuAction) {
				for (MenuAction menuAction : menuAction) {
					menu.add(menuAction.getMenuActionGroupId(),
							menuAction.getMenuActionItemId(),
							menuAction.getMenuActionOrder(),
							menuAction.getMenuActionName())
							.setIcon(menuAction.getMenuActionIcon())
							.setEnabled(menuAction.isSetEnable())
							.setShowAsAction(menuAction.getMenuActionType());
				}
				menuAction = null;
			}
			// Hook runs after all items are added, so a subclass can disable any of them here.
			disableMenuActionifAny(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	protected void disableMenuActionifAny(Menu menu) {
		return;
	}

	/**
	 * Final, so every selection goes to onMenuActionSelected by item id; the default returns false
	 * and leaves the item unhandled.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		return onMenuActionSelected(item.getItemId());
	}

	/**
	 * Replaces the bar's contents with the custom_action_mode layout. Both areas forward to the
	 * same listener, which tells them apart by the clicked view, left_action_view or
	 * right_action_view. A null title leaves that area's text as the layout sets it.
	 */
	protected void setCustomContextualActionMode(int leftImgResId,
			int rightImgResId, String leftTitle, String rightTitle,
			int dividerImg, final View.OnClickListener actionClickListner) {

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		// setDisplayOptions with this one flag clears every other display option, hiding title and
		// home until setTitle restores them.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View mCustomView = LayoutInflater.from(this.getApplicationContext())
				.inflate(R.layout.custom_action_mode, null);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mCustomView.setLayoutParams(mLayoutParams);
		mActionBar.setCustomView(mCustomView);

		View leftActionContent = mCustomView.findViewById(R.id.left_action_view);
		leftActionContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionClickListner.onClick(v);

			}
		});

		((ImageView) mCustomView.findViewById(R.id.left_action_img)).setImageResource(leftImgResId);

		if (null != leftTitle) {
			((TextView) mCustomView.findViewById(R.id.left_action_text)).setText(leftTitle);
		}
		View rightActionContent = mCustomView.findViewById(R.id.right_action_view);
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

		// dividerImg goes to setBackgroundColor, so it is read as a color value, not a resource
		// id.
		mCustomView.findViewById(R.id.divider_bg_color).setBackgroundColor(dividerImg);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the lifecycle collection started in onResume.
		Config.pauseCollectingLifecycleData();
	}

}
