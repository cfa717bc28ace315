/*
 * Decides which rewards fragment counts as active by combining the fragment back stack with
 * visibility checks. Each public check is a fixed-tag wrapper around isFragmentActive.
 */
package com.calberel.android.application.rewards.bl;

import android.support.v4.app.FragmentManager;

public class RewardsFragmentNavigationManager {
	
	private static final String TAG = "PhotoFragmentNavigationManager";
	
	private RewardsFragmentNavigationManager() {
	}
	
	/**
	 * These tags must match the names given to back-stack entries and the fragment tags used
	 * elsewhere.
	 */
	public static class FragmentTags{
		public static final String REWARDS_CARD_FRAGMENT = "REWARDS_CARD_FRAGMENT";
		public static final String REWARDS_POINTS_FRAGMENT = "REWARDS_POINTS_FRAGMENT";
		public static final String REWARDS_ACTIVITY_FRAGMENT = "REWARDS_ACTIVITY_FRAGMENT";
	}
	
	public static String getActiveFragmentTag(FragmentManager fragmentManager){
		int backStackCount = fragmentManager.getBackStackEntryCount();
		// The newest back-stack entry is at index count - 1, so with 3 entries index 2 is read; an
		// empty stack gives null.
		String activeFragmentTag = backStackCount == 0 ? null : fragmentManager.getBackStackEntryAt(backStackCount - 1).getName();
		return activeFragmentTag;
	}		

	public static boolean isFragmentActive(FragmentManager fragmentManager, String fragmentTag) {
		String activeFragmentTag = getActiveFragmentTag(fragmentManager);
		// An empty back stack always gives false. A top entry whose name matches gives true.
		// Otherwise the fragment found by tag must exist and be visible, so with a stack of CARD
		// then POINTS, asking for CARD depends on CARD's isVisible().
		return activeFragmentTag == null ? false : activeFragmentTag.equals(fragmentTag) ? true : ((fragmentManager.findFragmentByTag(fragmentTag)) == null ? false : fragmentManager.findFragmentByTag(fragmentTag).isVisible()) ;
	}
	
	public static boolean isRewardsCardFragmentActive(FragmentManager fragmentManager) {
		return isFragmentActive(fragmentManager, FragmentTags.REWARDS_CARD_FRAGMENT);
	}
	
	public static boolean isRewardsPointsFragmentActive(FragmentManager fragmentManager) {
		return isFragmentActive(fragmentManager, FragmentTags.REWARDS_POINTS_FRAGMENT);
	}
	
	public static boolean isRewardsActivityFragmentActive(FragmentManager fragmentManager) {
		return isFragmentActive(fragmentManager, FragmentTags.REWARDS_ACTIVITY_FRAGMENT);
	}
	
}
