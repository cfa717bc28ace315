/*
 * Sends the app's broadcasts for activation changes, time-service state, certificate expiry,
 * connection changes, auth results, sensor readings and server-communication status. Each static
 * method builds an Intent from one action string, fills it with the matching extras and sends it
 * at once. Most broadcasts reach only receivers holding a permission named after the sending app's
 * package plus one of two suffixes, so the permission name follows the host package. The auth
 * result instead uses no permission and is addressed to the app's own package.
 */
package com.belsato.vh.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.belsato.vh.service.ActivationService;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public final class BroadcastNotifier {

	public static final String ACTION_READING_RECEIVED = "com.belsato.vh.action.READING_RECEIVED";
	public static final String ACTION_AUTH_RESULT_RECEIVED = "com.belsato.vh.action.AUTH_RESULT_RECEIVED";
	public static final String ACTION_CONNECTION_STATE_CHANGED = "com.belsato.vh.action.CONNECTION_STATE_CHANGED";
	public static final String ACTION_SERVER_COMM_STATUS_RECEIVED = "com.belsato.vh.action.SERVER_COMM_STATUS_RECEIVED";
	public static final String ACTION_CERTIFICATE_EXPIRED = "com.belsato.vh.action.CERTIFICATE_EXPIRED";
	public static final String ACTION_ACTIVATION_STATE_CHANGED = "com.belsato.vh.action.ACTIVATION_STATE_CHANGED";
	
	/**
	 * Keys under which the senders below store extras; receivers must read them with these same
	 * constants.
	 */
	public static final String EXTRA_ADDRESS = "com.belsato.vh.extra.ADDRESS";
	public static final String EXTRA_DATA = "com.belsato.vh.extra.DATA";
	public static final String EXTRA_TIME = "com.belsato.vh.extra.TIME";
	public static final String EXTRA_CONNECTION_STATE = "com.belsato.vh.extra.CONNECTION_STATE";
	public static final String EXTRA_AUTH_RESULT = "com.belsato.vh.extra.AUTH_STATUS";
	public static final String EXTRA_SERVER_COMM_STATUS = "com.belsato.vh.extra.SERVER_COMM_STATUS";
	public static final String EXTRA_DECODED_DATA = "com.belsato.vh.extra.DECODED_DATA";
	public static final String EXTRA_IS_ACTIVE = "com.belsato.vh.extra.IS_ACTIVE";
	public static String EXTRA_ACTIVATION_STARTS = "com.belsato.vh.extra.ACTIVATION_STARTS_AT";
	public static String EXTRA_ACTIVATION_ENDS = "com.belsato.vh.extra.ACTIVATION_ENDS_AT";

	/**
	 * Connection-state codes; sendConnectionState forwards its int argument into
	 * EXTRA_CONNECTION_STATE without checking it against these.
	 */
	public static final int CONNECTED = 1;
	public static final int DISCONNECTED = 2;

	/**
	 * Appended to Context.getPackageName(): a host package a.b gives
	 * a.b.vh.permission.RECEIVE_SENSOR_READINGS, so only receivers granted that permission see
	 * reading broadcasts.
	 */
	public static final String PERMISSION_RECEIVE_READINGS_SUFFIX = ".vh.permission.RECEIVE_SENSOR_READINGS";
	public static final String PERMISSION_RECEIVE_CONTROL_EVENTS_SUFFIX = ".vh.permission.RECEIVE_CONTROL_EVENTS";
	
	/**
	 * Announces an activation change together with the start and end dates read from config at
	 * call time, so config must be non-null.
	 */
	public static void sendActivationState(Context context, boolean isActive,
			ConfigManager config) {
		String permission = context.getPackageName() + PERMISSION_RECEIVE_CONTROL_EVENTS_SUFFIX;
		Intent intent = new Intent(ACTION_ACTIVATION_STATE_CHANGED);
		intent.putExtra(EXTRA_IS_ACTIVE, isActive);
		intent.putExtra(EXTRA_ACTIVATION_STARTS, config.getActivationStartDate());
		intent.putExtra(EXTRA_ACTIVATION_ENDS, config.getActivationEndDate());
		
		// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12 and lets receivers in apps that are in
		// the stopped state get the broadcast; setFlags replaces any flags already on the intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);				
		
		context.sendBroadcast(intent, permission);
	}
	
	/**
	 * Uses literal action and extra names instead of the constants above, so receivers must match
	 * those strings; no stopped-package flag is set here.
	 */
	public static void sendTimeServiceState(Context context, int state) {
		String permission = context.getPackageName() + PERMISSION_RECEIVE_CONTROL_EVENTS_SUFFIX;
		Intent intent = new Intent("com.belsato.vh.timeservice.action.STATE_CHANGED");
		intent.putExtra("com.belsato.vh.timeservice.EXTRA_STATE", state);
		context.sendBroadcast(intent, permission);
	}
	
	/**
	 * Takes the service itself as the Context; the intent carries no extras.
	 */
	public static void sendCertificateExpired(ActivationService service) {
		String permission = service.getPackageName() + PERMISSION_RECEIVE_CONTROL_EVENTS_SUFFIX;
		Intent intent = new Intent(ACTION_CERTIFICATE_EXPIRED);
		service.sendBroadcast(intent, permission);
	}
	
	public static void sendConnectionState(Context context, String address, int state) {
		String permission = context.getPackageName() + PERMISSION_RECEIVE_CONTROL_EVENTS_SUFFIX;
		Intent intent = new Intent(ACTION_CONNECTION_STATE_CHANGED);
		intent.putExtra(EXTRA_ADDRESS, address);
		intent.putExtra(EXTRA_CONNECTION_STATE, state);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);				
		
		context.sendBroadcast(intent, permission);
	}

	/**
	 * No permission is given; setPackage restricts delivery to receivers inside the sending app's
	 * own package.
	 */
	public static void sendAuthResult(Context context, int result) {		
		Intent intent = new Intent(ACTION_AUTH_RESULT_RECEIVED);
		intent.putExtra(EXTRA_AUTH_RESULT, result);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * data must be non-null since its data and timestamp fields are read; vhDataUri travels
	 * alongside them under EXTRA_DECODED_DATA, and the readings permission rather than the control
	 * one guards delivery.
	 */
	public static void sendReadingBroadcast(Context context, String address,
			TimedPayload data, Uri vhDataUri) {
		String permission = context.getPackageName() + PERMISSION_RECEIVE_READINGS_SUFFIX;
		Intent intent = new Intent(ACTION_READING_RECEIVED);
		intent.putExtra(EXTRA_ADDRESS, address);
		intent.putExtra(EXTRA_DATA, data.data);
		intent.putExtra(EXTRA_TIME, data.timestamp);
		intent.putExtra(EXTRA_DECODED_DATA, vhDataUri);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent, permission);
	}

	/**
	 * Reports a boolean server-communication status under the control-events permission.
	 */
	public static void sendServerCommStatus(Context context, boolean status) {		
		String permission = context.getPackageName() + PERMISSION_RECEIVE_CONTROL_EVENTS_SUFFIX;
		Intent intent = new Intent(ACTION_SERVER_COMM_STATUS_RECEIVED);
		intent.putExtra(EXTRA_SERVER_COMM_STATUS, status);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);				
		
		context.sendBroadcast(intent, permission);
	}
}
