package com.calberel.connector.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tabbed screen: one fragment a page, titled by the tab title at the same position
 * (info screen, rewards account).
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private final String[] tabTitles;
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();

	public ViewPagerAdapter(FragmentManager fm, Context context, String[] tabTitles) {
		super(fm);
		this.tabTitles = tabTitles;
	}

	public void setFragmentsList(ArrayList<Fragment> fragmentsList) {
		this.fragmentsList = fragmentsList;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}
}
