/*
 * Defines two string key constants, each equal to its own name.
 */
package com.calberel.android.application.instoremode.constant;

public class InstoreIntentServiceConstants {

	public final static String LATITUDE = "LATITUDE";
	public final static String LONGITUDE = "LONGITUDE";

}
