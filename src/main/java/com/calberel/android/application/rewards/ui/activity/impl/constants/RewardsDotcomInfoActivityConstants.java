/*
 * Integer limits for text size and for first and last name length; both password sizes are 14.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsDotcomInfoActivityConstants {
	public static final int PASSWORD_TEXT_SIZE = 14;
	public static final int PASSWORD_AFTER_CHANGE_TEXT_SIZE = 14;
	public static final int FIRST_NAME_MAX_LENGTH = 15;
	public static final int LAST_NAME_MAX_LENGTH = 21;
}
