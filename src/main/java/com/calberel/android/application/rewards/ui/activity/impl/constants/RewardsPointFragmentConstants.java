/*
 * Holds no constants; it only declares a public no-argument constructor.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsPointFragmentConstants {
	public RewardsPointFragmentConstants() {
		super();
	}
}
