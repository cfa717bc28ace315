/*
 * Base activity for fragment screens: onCreate sets fragment_activity_layout as its content, and
 * navigateToFragment adds fragments into idFragmentLayout. Like the plain base activity it runs
 * Adobe Mobile lifecycle collection between onResume and onPause, checks the force-upgrade flag on
 * each resume and offers the same action-bar helpers and menu building. Clicks go first to
 * onMenuActionSelected(MenuItem) and only then, if unhandled, to the id overload.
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

@SuppressWarnings("deprecation")
public class CalberelBaseFragmentActivity extends ActionBarActivity {

	/**
	 * Items pushed by updateMenuAction; the next onCreateOptionsMenu adds them and then nulls the
	 * field.
	 */
	private List<MenuAction> menuAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.setContext(this.getApplicationContext());
		// Content is set here, so navigateToFragment can target idFragmentLayout; a subclass
		// calling setContentView again replaces this layout.
		setContentView(R.layout.fragment_activity_layout);
		if (null != getSupportActionBar()) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	@Override
	protected void onResume()
	{
	 super.onResume();
	 // Lifecycle collection runs from here until onPause; the force-upgrade check that follows
	 // runs on every resume, so the notice reopens while its flag stays set.
	 Config.collectLifecycleData(this);
	 Analytics.sendQueuedHits();
	 	// Unlike CalberelBaseActivity, this does not update sForeGroundActivity.
	 	if(AppUpgradeSharedPrefMgr.hasForceNotification(getApplicationContext())) {
            
	          Intent notifyIntent = LaunchIntentManager.getForceUpgradeNotifyIntent(getApplicationContext(),new Intent());
	          notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	          startActivity(notifyIntent);
	   }
	}
	/**
	 * Adds rather than replaces and skips the back stack, so earlier fragments stay in the
	 * container beneath the new one.
	 */
	protected void navigateToFragment(Fragment fragment) {

		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.add(R.id.idFragmentLayout, fragment);

		fragmentTransaction.commit();
	}
	/**
	 * Turns the custom view off and title and home on, restoring the bar after
	 * setCustomContextualActionMode; assumes an action bar exists.
	 */
	protected void setTitle(String title) {
		ActionBar actionbar = getSupportActionBar();
		actionbar.setTitle(title);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		actionbar.setDisplayShowCustomEnabled(false);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);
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
	 * Consumes the hardware menu key by returning true; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Final here, unlike the other base classes; stores the list and forces a menu rebuild that
	 * adds it.
	 */
	protected final void updateMenuAction(List<MenuAction> menuActionList) {
		menuAction = menuActionList;
		invalidateOptionsMenu();
	}

	protected final void refreshMenuAction() {
		invalidateOptionsMenu();
	}

	/**
	 * -1 selects the getWagAction path; any other value is inflated as a menu resource.
	 */
	protected int getMenuActionResourceId() {
		return -1;
	}

	protected boolean onMenuActionSelected(int menuActionId) {
		return false;
	}

	/**
	 * Tried before the id overload in onOptionsItemSelected; the default false passes the item on.
	 */
	protected boolean onMenuActionSelected(MenuItem menuItem) {
		return false;
	}

	/**
	 * Returns null by default, so the list path adds nothing unless a subclass overrides this.
	 */
	protected List<MenuAction> getWagAction() {
		return null;
	}

	protected void hideActionBar() {
		getSupportActionBar().hide();
	}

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

		View leftActionContent = mCustomView
				.findViewById(R.id.left_action_view);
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

		// dividerImg goes to setBackgroundColor, so it is read as a color value, not a resource
		// id.
		mCustomView.findViewById(R.id.divider_bg_color).setBackgroundColor(dividerImg);

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		if (null != menu) {
			menu.clear();
		}
		int menuActionResId = getMenuActionResourceId();

		if (menuActionResId != -1) {

			// The resource replaces the getWagAction path entirely; pushed items are still added
			// below.
			getMenuInflater().inflate(menuActionResId, menu);
		} else {
			List<MenuAction> menuWagList = getWagAction();
			if (null != menuWagList) {
				for (MenuAction menuAction : menuWagList) {
					 

					// Items from getWagAction are added by title alone, so their group, id and
					// order are Menu.NONE; a subclass can only match them through
					// onMenuActionSelected(MenuItem), for example by title.
					menu.add(menuAction.getMenuActionName())
							.setIcon(menuAction.getMenuActionIcon())
							.setEnabled(menuAction.isSetEnable())
							.setShowAsAction(menuAction.getMenuActionType());
				}
			}
		}

		// Pushed items carry their own group, id and order, and are dropped after this build so
		// the next rebuild omits them.
		if (null != menuAction) {
			for (MenuAction menuAction : menuAction) {
				menu.add(menuAction.getMenuActionGroupId(), menuAction.getMenuActionItemId(), menuAction.getMenuActionOrder(),
						menuAction.getMenuActionName())
						.setIcon(menuAction.getMenuActionIcon())
						.setEnabled(menuAction.isSetEnable())
						.setShowAsAction(menuAction.getMenuActionType());
			}
			menuAction = null;
		}

		// Hook runs after all items are added, so a subclass can disable any of them.
		disableMenuActionifAny(menu);

		return super.onCreateOptionsMenu(menu);
	}

	protected void disableMenuActionifAny(Menu menu) {
		return;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		// Example: with neither overload overridden both return false and the item is left
		// unhandled; an override of the MenuItem form that returns true keeps the id form from
		// running.
		boolean isHandled = onMenuActionSelected(item);
		if (isHandled) {
			return true;
		}
		return onMenuActionSelected(item.getItemId());
	}

	/**
	 * Assumes an action bar exists.
	 */
	public void setSubTitle(String msg) {
		getSupportActionBar().setSubtitle(msg);

	}
	@Override
protected void onPause(){
	 super.onPause();
	 // Stops the lifecycle collection started in onResume.
	 Config.pauseCollectingLifecycleData();
}
}
