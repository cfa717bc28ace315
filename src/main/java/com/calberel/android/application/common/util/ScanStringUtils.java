package com.calberel.android.application.common.util;

import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanActivityConstants;

import java.util.regex.Pattern;

/**
 * Text helpers of the scanner: prescription and phone numbers as the pharmacy service takes them,
 * and the checks on a scanned QR code's address.
 */
public class ScanStringUtils {

	/** Labels of letters, digits and inner hyphens, at least two, the last all letters. */
	private static final Pattern DOMAIN = Pattern.compile(
			"([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}");

	/**
	 * A label's twelve digits go out as the seven-digit prescription number, a dash and the
	 * five-digit store number: "123456789012" becomes "1234567-89012". Anything shorter is sent
	 * as its digits.
	 */
	public static String formateRxNumber(String rxNumber) {
		String digits = rxNumber.replaceAll("[^0-9]", "");
		if (digits.length() < 12) {
			return digits;
		}
		return digits.substring(0, 7) + "-" + digits.substring(7, 12);
	}

	public static String formatDummyRxNumber(String rxNumber) {
		return formateRxNumber(rxNumber);
	}

	/** The digits of a typed phone number: "312-555-0100" becomes "3125550100". */
	public static String formatPhone(String phone) {
		return phone.replaceAll("[^0-9]", "");
	}

	public static String formatString(String format, Object... args) {
		return String.format(format, args);
	}

	/** The address in a scanned text, from its scheme on. */
	public static String getUrl(String content) {
		int start = content.toLowerCase().indexOf("http");
		return (start > 0 ? content.substring(start) : content).trim();
	}

	public static boolean isValidDomain(String host) {
		return host != null && DOMAIN.matcher(host).matches();
	}

	/** The retailer's own hosts, and their sub-domains. */
	public static boolean isValidWAGDomain(String host) {
		for (String domain : new String[] { RxScanActivityConstants.calberelCom,
				RxScanActivityConstants.wlgrnCo, RxScanActivityConstants.wlgrncom }) {
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}
}
