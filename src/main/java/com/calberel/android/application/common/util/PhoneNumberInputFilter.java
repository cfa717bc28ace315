/*
 * Filters each edit to a phone field. It drops everything but digits and dashes, then cuts the
 * insert so the whole text stays within twelve characters.
 */
package com.calberel.android.application.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a phone field to digits and dashes, at most "312-555-0100" long.
 */
public class PhoneNumberInputFilter implements InputFilter {

	private static final int MAX_LENGTH = 12;

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (Character.isDigit(c) || c == '-') {
				kept.append(c);
			}
		}
		// Room is what is left once the replaced span is gone: with 10 characters in dest and 2
		// replaced, room is 12-8=4.
		int room = MAX_LENGTH - (dest.length() - (dend - dstart));
		if (kept.length() > room) {
			kept.setLength(Math.max(room, 0));
		}
		// Returning null tells Android to accept the edit unchanged, so this happens only when
		// nothing was dropped or cut.
		return kept.length() == end - start ? null : kept;
	}
}
