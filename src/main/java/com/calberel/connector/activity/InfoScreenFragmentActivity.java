/*
 * Hosts three info pages (About, Devices, Contact) in a ViewPager driven by a
 * PagerSlidingTabStrip, and also adds matching action-bar tabs whose selection moves the pager.
 * The adapter gets its fragments in the order About, Devices, Contact, so pager positions 0, 1 and
 * 2 map to those fragments. Each page change sends one analytics action chosen by position. When
 * AboutFragment reports a device click through its listener interface, the activity asks the
 * fragment at position 1 to refresh for that item and then switches the pager to it.
 */
package com.calberel.connector.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.adobe.mobile.Analytics;
import com.veltatia.custom.widget.PagerSlidingTabConstants;
import com.veltatia.custom.widget.PagerSlidingTabStrip;
import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.calberel.connector.R;
import com.calberel.connector.adapters.ViewPagerAdapter;
import com.calberel.connector.fragments.AboutFragment;
import com.calberel.connector.fragments.ContactFragment;
import com.calberel.connector.fragments.DeviceFragment;

import java.util.ArrayList;

public class InfoScreenFragmentActivity extends CalberelBaseFragmentActivity
		implements AboutFragment.InfoTabClickListener {
	private ViewPager viewPager;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	ViewPagerAdapter viewpageradapter;

	/**
	 * These titles go to the adapter, and their order must match the order in which the fragments
	 * are added below.
	 */
	String[] tabTitle = { "About", "Devices", "Contact" };
	public static final String DEVICE_TAB = "device_tab";
	public static final String ABOUT_TAB = "about_tab";
	public static final String CONTACT_TAB = "contact_tab";

	private static final String DEVICE_TAB_TITLE = "devices";
	public static final String ABOUT_TAB_TITLE = "about";
	private static final String CONTACT_TAB_TITLE = "contact";

	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoscreen_tab_activity);
		viewPager = (ViewPager) findViewById(R.id.infoScreenTabs);
		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		pagerSlidingTabStrip.setAttr(PagerSlidingTabConstants.INDICATOR_COLOR,
				getResources().getColor(R.color.pager_under_line_color),
				PagerSlidingTabConstants.DIVIDER_COLOR,
				PagerSlidingTabConstants.TAB_TEXT_COLOR,
				R.drawable.background_sliding_tab_pr);

		viewpageradapter = new ViewPagerAdapter(getSupportFragmentManager(),
				this, tabTitle);

		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		// The extras may be null; initializeTabs receives them but does not read them.
		final Bundle bundle = getIntent().getExtras();

		actionBar = getSupportActionBar();
		// actionBar must be assigned before this call, because initializeTabs adds its tabs to it.
		initializeTabs(bundle);

		AboutFragment abouFragment = new AboutFragment();
		fragmentsList.add(abouFragment);

		DeviceFragment deviceFragment = new DeviceFragment();
		fragmentsList.add(deviceFragment);

		ContactFragment contactfragment = new ContactFragment();
		fragmentsList.add(contactfragment);

		// A fragment's index in this list is its pager position (0 About, 1 Devices, 2 Contact),
		// and onDeviceClicked relies on index 1 being the DeviceFragment.
		viewpageradapter.setFragmentsList(fragmentsList);

		viewPager.setAdapter(viewpageradapter);
		pagerSlidingTabStrip.setViewPager(viewPager);
		// Page changes are observed through the strip after it is bound to the pager, so this
		// listener receives the pager's selection events.
		pagerSlidingTabStrip
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Moves the pager to the reported page before logging; a position outside
						// 0 to 2 logs nothing.
						viewPager.setCurrentItem(position);
						if (position == 0) {
							Analytics
									.trackAction(
											getResources().getString(R.string.omnitureAboutTabFragment),
											null);
						}

						else if (position == 1) {
							Analytics
									.trackAction(
											getResources().getString(R.string.omnitureDeviceTabFragment),
											null);
						}

						else if (position == 2) {
							Analytics
									.trackAction(
											getResources().getString(R.string.omnitureContactTabFragment),
											null);
						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

	}

	/**
	 * Adds three action-bar tabs in the same order as the pager pages, each with its own listener,
	 * so tab position 0, 1 or 2 selects the pager page with the same number. These lowercase
	 * titles are separate from tabTitle, which the strip uses.
	 */
	private void initializeTabs(Bundle bundle) {
		ActionBar.Tab tab = actionBar.newTab().setText(ABOUT_TAB_TITLE);
		InfoScreenTabListener tabListener = new InfoScreenTabListener();
		tab.setTabListener(tabListener);
		actionBar.addTab(tab);

		tab = actionBar.newTab().setText(DEVICE_TAB_TITLE);
		tabListener = new InfoScreenTabListener();
		tab.setTabListener(tabListener);
		actionBar.addTab(tab);

		tab = actionBar.newTab().setText(CONTACT_TAB_TITLE);
		tabListener = new InfoScreenTabListener();
		tab.setTabListener(tabListener);
		actionBar.addTab(tab);
	}

	@Override
	protected boolean onMenuActionSelected(int menuActionId) {
		if (menuActionId == android.R.id.home) {
			finish();
		}
		return super.onMenuActionSelected(menuActionId);
	}

	/**
	 * Acts only on selection, where it moves the pager to the tab's position; unselect and
	 * reselect do nothing.
	 */
	private class InfoScreenTabListener implements ActionBar.TabListener {
		private String TAG;
		private Fragment currentVisiblefragment;

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			TAG = getCurrentFlowTag(currentVisiblefragment);
			viewPager.setCurrentItem(tab.getPosition());
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}

	/**
	 * Maps a fragment to its tab key by runtime type. isInstance is false for null, so a null
	 * fragment or any other type yields the empty string.
	 */
	private String getCurrentFlowTag(Fragment currentVisiblefragment) {
		String CURRENT_FLOW = "";
		if (AboutFragment.class.isInstance(currentVisiblefragment)) {
			CURRENT_FLOW = ABOUT_TAB;
		} else if (DeviceFragment.class.isInstance(currentVisiblefragment)) {
			CURRENT_FLOW = DEVICE_TAB;
		} else if (ContactFragment.class.isInstance(currentVisiblefragment)) {
			CURRENT_FLOW = CONTACT_TAB;
		}
		return CURRENT_FLOW;
	}

	/**
	 * Implemented by the fragment at pager index 1, so the activity can push a selected position
	 * into it.
	 */
	public interface DeviceFragmentInterface {
		public void refreshLayout(int mPosition);
	}

	@Override
	public void onDeviceClicked(int mPosition) {

		// The item at index 1 must implement this interface or the cast throws ClassCastException;
		// a null item only skips the refresh.
		DeviceFragmentInterface deviceFragmentInterface = (DeviceFragmentInterface) viewpageradapter
				.getItem(1);
		if (deviceFragmentInterface != null) {

			deviceFragmentInterface.refreshLayout(mPosition);

		}
		// Switches to the Devices page whether or not the refresh ran.
		viewPager.setCurrentItem(1);

	}

}
