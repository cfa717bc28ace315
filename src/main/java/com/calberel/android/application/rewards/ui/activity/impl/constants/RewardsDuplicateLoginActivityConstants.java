/*
 * String constants for duplicate login: a mail id key, a sample mail address and a two-character
 * token.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsDuplicateLoginActivityConstants {
	public static final String WAG_MAIL_ID = "WAG_ID";
	public static final String DUPLICATE_MAIL_ID = "sample.user@mail.example";
	public static final String LYT_DUPLICATE_LOGIN = "&&";
}
