/*
 * Normalizes date strings by parsing them as month/day/year and formatting them back in that same
 * MM/dd/yyyy pattern, and formats Date values into it. Each call builds its own formatters, so no
 * formatter is shared between threads.
 */
package com.calberel.android.application.dowa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DigitalOffersCommonUtils {
	public static final String EXPIRY_DATE_FORMAT="MM/dd/yyyy";

	/**
	 * Returns null when parsing fails. Lenient parsing rolls out-of-range fields over, so month 13
	 * becomes January of the next year.
	 */
	public static String formatDate(String date)
	  {
	    String formattedDate = null;
	    SimpleDateFormat inputDateFormatter = new SimpleDateFormat("MM/dd/yyyy");
	    try
	    {
	      Date parsedDate = inputDateFormatter.parse(date);
	      SimpleDateFormat outputDateFormatter = new SimpleDateFormat("MM/dd/yyyy");    
	      formattedDate = outputDateFormatter.format(parsedDate);
	    }
	    catch (ParseException e)
	    {
	    }

	    return formattedDate;
	  }
	  
	  public static String formatDate(final Date date) {
	 	    String formattedDate = "";
	 	        SimpleDateFormat outputDateFormatter = new SimpleDateFormat("MM/dd/yyyy");    
	 	        formattedDate = outputDateFormatter.format(date);      
	 	    return formattedDate;
	 	  }
	  

	 }
