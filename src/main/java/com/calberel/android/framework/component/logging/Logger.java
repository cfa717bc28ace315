/*
 * Each method forwards to the matching android.util.Log level. String.valueOf turns a null message
 * into the text "null" before it reaches Log.
 */
package com.calberel.android.framework.component.logging;

import android.util.Log;

/**
 * Framework logger: one instance per class, tagged with the class's simple name, writing to
 * android.util.Log. The two-argument forms take their own tag.
 */
public class Logger {

	private final String tag;

	public Logger(Class<?> clazz) {
		this.tag = clazz.getSimpleName();
	}

	public void debug(String message) {
		Log.d(tag, String.valueOf(message));
	}

	/**
	 * The parameter hides the field, so this form logs under the caller's tag, not the class name.
	 */
	public void debug(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public void info(String message) {
		Log.i(tag, String.valueOf(message));
	}

	public void info(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public void warn(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}

	public void error(String message) {
		Log.e(tag, String.valueOf(message));
	}

	public void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public void error(String message, Throwable throwable) {
		Log.e(tag, String.valueOf(message), throwable);
	}

	public void error(Throwable throwable) {
		// The throwable's toString becomes the message, and Log appends its stack trace.
		Log.e(tag, String.valueOf(throwable), throwable);
	}

	/**
	 * Returns the trace as text without logging it.
	 */
	public String stackTraceToString(Throwable throwable) {
		return Log.getStackTraceString(throwable);
	}
}
