/*
 * Full registration keys and limits; the name lengths 15 and 21 match the dot-com info constants,
 * but the password sizes here are 14 and 10, not 14 and 14.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsUserRegistrationActivityConstants {
    public static final String FULL_REG_USER_ACTIVITY = "RewardsUserRegistrationActivity";
    public static final String FULL_REG_USER_INFO = "FULL_REG_USER_INFO";
    public static final int PHONENUMBER_MAX_LENGTH = 13;
    public static final int MOBILE_TEXT_VALIDATION = 10;
    public static final int PASSWORD_ON_TEXT_CHANGED_SIZE = 14;
    public static final int PASSWORD_AFTER_TEXT_CHANGED_SIZE = 10;
    public static final int FIRST_NAME_MAX_LENGTH = 15;
	public static final int LAST_NAME_MAX_LENGTH = 21;
}
