/*
 * Parses server time strings of the form day-name month day time zone year by blanking the fifth
 * token, the zone, and reading the rest in DATE_FORMAT. The three parsers then print the date in
 * different styles, and only one of them appends the zone back. Each returns null when parsing
 * fails or the input has too few tokens. customizedCalendar gives tomorrow at 10:00:00 local time.
 */
package com.calberel.android.application.common.util;

import com.veltatia.mobile.walgreen.app.util.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScanDateUtils {
    /**
     * kk is hour 1-24. Names are read in English, as the server writes them.
     */
    private static final String DATE_FORMAT = "EEE MMM dd kk:mm:ss yyyy";
    private static String TAG = ScanDateUtils.class.getSimpleName();

    public static String getFormattedPickupDateTime(String time) {
	SimpleDateFormat formatter = null;
	String gmtTimeZone = "";
	String formattedDate = null;
	try {
	    formatter = new SimpleDateFormat(DATE_FORMAT, Locale.US);
	    // Null input or fewer than five space-separated tokens throws here or at dates[4], and the
	    // generic catch turns that into a null result.
	    String[] dates = time.split(" ");
	    if (dates.length > 0) {
		gmtTimeZone = dates[4];
		dates[4] = "";
	    }
	    // Arrays.toString yields "[t0, t1, t2, t3, , t5]". Removing commas and brackets leaves the
	    // tokens joined by spaces, with a gap where the zone was. Any comma inside a token is
	    // dropped as well.
	    String dateString = Arrays.toString(dates);
	    dateString = dateString.replace(",", "");
	    dateString = dateString.replace("[", "");
	    dateString = dateString.replace("]", "");
	    dateString = dateString.trim();
	    Date pickUpDateTime = formatter.parse(dateString);
	    // The removed zone token is appended unchanged after the formatted date, so the output
	    // keeps whatever zone text the server sent.
	    formattedDate = Common.getThankYouDateFormat(pickUpDateTime) + " " + gmtTimeZone;
	} catch (ParseException pe) {
	    Common.printStackTrace(pe, TAG);
	} catch (Exception e) {

	}
	return formattedDate;
    }

    public static String getThankyoutScreenFormattedPickupDateTime(String time) {
	SimpleDateFormat formatter = null;
	String formattedDate = null;
	try {
	    formatter = new SimpleDateFormat(DATE_FORMAT, Locale.US);
	    String[] dates = time.split(" ");
	    String gmtTimeZone;
	    if (dates.length > 0) {
		gmtTimeZone = dates[4];
		dates[4] = "";
	    }
	    String dateString = Arrays.toString(dates);
	    dateString = dateString.replace(",", "");
	    dateString = dateString.replace("[", "");
	    dateString = dateString.replace("]", "");
	    dateString = dateString.trim();
	    Date pickUpDateTime = formatter.parse(dateString);
	    // This format, and the one in getThankYouScreenDateFormat, uses the device's default
	    // locale. Month names, day names and AM/PM markers may therefore differ from the English
	    // input.
	    SimpleDateFormat reqFormat = new SimpleDateFormat("MM/dd/yyyy 'at' hh:mma");
	    formattedDate = reqFormat.format(pickUpDateTime.getTime());
	} catch (ParseException pe) {
	    Common.printStackTrace(pe, TAG);
	} catch (Exception e) {

	}
	return formattedDate;
    }

    public static String getFormattedThankYouScreenPickupTime(String time) {
	SimpleDateFormat formatter = null;
	String formattedDate = null;
	try {
	    formatter = new SimpleDateFormat(DATE_FORMAT, Locale.US);
	    String[] dates = time.split(" ");
	    if (dates.length > 0) {
		dates[4] = "";
	    }
	    String dateString = Arrays.toString(dates);
	    dateString = dateString.replace(",", "");
	    dateString = dateString.replace("[", "");
	    dateString = dateString.replace("]", "");
	    dateString = dateString.trim();
	    Date pickUpDateTime = formatter.parse(dateString);
	    // Unlike the two methods above, the zone token is dropped entirely rather than reattached.
	    formattedDate = getThankYouScreenDateFormat(pickUpDateTime);
	} catch (ParseException pe) {

	} catch (Exception e) {

	}
	return formattedDate;
    }

    private static String getThankYouScreenDateFormat(Date date) {
	SimpleDateFormat reqFormat = new SimpleDateFormat("EEE, MMM d, yyyy, hh:mma");
	return reqFormat.format(date.getTime());
    }

    public static Calendar customizedCalendar() {
	Calendar calender = Calendar.getInstance();
	// Adding to DAY_OF_MONTH rolls over month and year ends. The hour, minute and second are then
	// fixed, giving tomorrow at 10:00:00.
	calender.add(Calendar.DAY_OF_MONTH, 1);
	calender.set(Calendar.HOUR_OF_DAY, 10);
	calender.set(Calendar.SECOND, 0);
	calender.set(Calendar.MINUTE, 0);
		return calender;
    }
}
