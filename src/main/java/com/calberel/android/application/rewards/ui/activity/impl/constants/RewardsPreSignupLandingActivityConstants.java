/*
 * Banner image width and height, 480 by 854, as integer constants.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsPreSignupLandingActivityConstants {
	public static final int BANNER_IMAGE_WIDTH = 480;
	public static final int BANNER_IMAGE_HEIGHT = 854;
}
