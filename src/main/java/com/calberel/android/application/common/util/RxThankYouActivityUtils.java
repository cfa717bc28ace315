package com.calberel.android.application.common.util;

import android.util.Patterns;

/**
 * Field checks of the alert sign-up on the refill thank-you screen.
 */
public class RxThankYouActivityUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isValidEmailFormat(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Ten digits, with or without the dashes the mobile field types in: "312-555-0100". */
	public static boolean isValidPhone(String phone) {
		return phone.matches("\\d{3}-?\\d{3}-?\\d{4}");
	}
}
