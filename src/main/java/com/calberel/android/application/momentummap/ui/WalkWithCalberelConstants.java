/*
 * Holds the message codes that WalkWithWagHtml's handler switches on, the activity result codes it
 * checks, and the source tag the landing screen passes to registration.
 */
package com.calberel.android.application.momentummap.ui;

/**
 * Constants used by the Walk with Calberel screens.
 */
public class WalkWithCalberelConstants {

	public static final int PAGE_LOADED = 3;

	public static final int SHOW_LANDING = 1;

	public static final int SHOW_HOME = 2;

	public static final int DISMISS_DIALOG = 4;

	public static final int CONNECTION_FAILED_ERROR = 5;

	public static final int SHOW_LOGIN = 6;

	public static final int REQ_CODE_INVALID_USER = 3320;

	public static final int REQ_CODE_SUCCESS = 2523;

	public static final int REQ_CODE_FAILURE = 3352;

	public static final String LANDING_FROM_REWARDS = "FROM";
}
