/*
 * Gathers static helpers for weekly-ad and coupon screens. They reformat date strings between
 * several SimpleDateFormat patterns, turn expiry dates into remaining-day counts, derive spacing
 * and midpoints from two-finger touches, and build offer ids from an expiry year plus codes. Parse
 * failures are caught and become a sentinel (0, "" or null). generateOfferId relies on the two
 * timestamp parsers returning 0.
 */
package com.calberel.android.application.dowa.utils;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.mobilelist.EnhancedListItem;
import com.calberel.android.application.weeklyads.platform.network.response.WeeklyAdsCouponsResultItem;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class WeeklyAdsCommonUtils {
	public static final String EXPIRY_DATE_FORMAT="MM/dd/yyyy";
	public static boolean omnitureFirstTimeWeeklyAds = true;
	public static WeeklyAdsCouponsResultItem offers = null;
	
	  /**
	   * Returns epoch milliseconds for a date-and-time string, or 0 when the string is null, empty
	   * or does not match. generateOfferId treats 0 as no value.
	   */
	  public static long stringToTimestamp(String string) {
	        long timestamp = 0;
	        if (!TextUtils.isEmpty(string)) {
	            try {                
	                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:ss:mm a");
	                Date date = df.parse(string);
	                Timestamp ts = new Timestamp(date.getTime());
	                timestamp = ts.getTime();
	            } catch (ParseException e) {
	                Common.printStackTrace(e, EnhancedListItem.class.getName());
	            }
	        }

	        return timestamp;
	    }

	
	    /**
	     * Uses the same pattern as stringToTimestamp, so feeding its output back yields the
	     * original time truncated to whole seconds.
	     */
	    public static String timestampToString(long milliSecond) {
	        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:ss:mm a");
	        String dateString = df.format(new Date(milliSecond));

	        return dateString;
	    }
	    
	    /**
	     * Date-only variant: the result is local midnight of the given day in the device's default
	     * time zone, and 0 marks empty or unparsable input.
	     */
	    public static long dateStringToTimestamp(String string) {
	        long timestamp = 0;
	        if (!TextUtils.isEmpty(string)) {
	            try {                
	                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	                Date date = df.parse(string);
	                Timestamp ts = new Timestamp(date.getTime());
	                timestamp = ts.getTime();
	            } catch (ParseException e) {
	                Common.printStackTrace(e, EnhancedListItem.class.getName());
	            }
	        }

	        return timestamp;
	    }
	
	    /**
	     * Convert the SalesDate in the right format
	     * 
	     * @param date
	     * @return formattedSalesDate
	     */
	    public static String getFormattedSalesDate(String date) {
	        String formattedSalesDate = "";
	        try {
	            // Only the day survives, because the time fields are parsed and then dropped by
	            // the date-only output pattern. Parse failure returns "", unlike formatDate's
	            // null.
	            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a");
	            Date temp = sdf.parse(date);

	            sdf = new SimpleDateFormat("MM/dd/yyyy");
	            formattedSalesDate = sdf.format(temp);
	        } catch (ParseException e) {}

	        return formattedSalesDate;
	    }
	
	    
	    /**
	     * Copies in 1024-byte chunks until read reports end of stream with -1, writing only the
	     * count actually read. Any exception ends the copy silently. Neither stream is flushed or
	     * closed, so both stay with the caller.
	     */
	    public static void CopyStream(InputStream is, OutputStream os)
	    {
	    	
	        final int buffer_size=1024;
	        try
	        {
	            byte[] bytes=new byte[buffer_size];
	            for(;;)
	            {
	              //Read bytes from input stream

	              int count=is.read(bytes, 0, buffer_size);
	              if(count==-1)
	                  break;

	              //Write bytes to output stream
	              os.write(bytes, 0, count);
	            }
	        }
	        catch(Exception ex){}
	    }
	    /**
	     * Format the date into required format
	     * @param date
	     * @return String
	     */	   
	  
      public static String dateFormat(String date){
		String returnDate = "";
	// Parses a 12-hour time with an AM/PM marker and outputs abbreviated weekday, abbreviated
	// month and day of month without a leading zero. Failure yields "" and is logged only when
	// Common.DEBUG is set.
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
	SimpleDateFormat sdfNew1 = new SimpleDateFormat("EEE MMM d");
	Date startDate1;
	try {
	startDate1 = sdf.parse(date);
	returnDate=sdfNew1.format(startDate1);
	} catch (ParseException e) {
	if(Common.DEBUG)
	Log.e(WeeklyAdsCommonUtils.class.getSimpleName(),e.toString()+"");
	}
	
	return returnDate;
	}
         /** Determine the space between the first two fingers */
   
        public static float spacing(MotionEvent event) {
                // Euclidean distance between pointers 0 and 1, so the event must carry at least
                // two pointers; offsets of 3 and 4 give 5.
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return FloatMath.sqrt(x * x + y * y);
        }

         /** Calculate the mid point of the first two fingers */
        public static void midPoint(PointF point, MotionEvent event) {
                // Writes the average of pointers 0 and 1 into the caller's PointF instead of
                // allocating one; points (10, 20) and (30, 40) give (20, 30).
                float x = event.getX(0) + event.getX(1);
                float y = event.getY(0) + event.getY(1);
                point.set(x / 2, y / 2);
        }


        /**
         * Counts whole calendar days from today (endDate) to the expiry, comparing LocalDate
         * values so time of day is ignored: expiry tomorrow gives 1, today 0, yesterday -1. An
         * unparsable date also gives 0, so it cannot be told apart from an expiry today.
         */
        public static int getRemainingDays(String expiryDate)
        {
            int numOfDaysForCoupon = 0;
            java.text.SimpleDateFormat inputDateFormatter = new SimpleDateFormat(EXPIRY_DATE_FORMAT);
            try {
                Date date = inputDateFormatter.parse(expiryDate);
                DateTime startDate = new DateTime(date.getTime());
                DateTime endDate = new DateTime();
                Days daysBetween =   Days.daysBetween(endDate.toLocalDate(),startDate.toLocalDate());
                numOfDaysForCoupon = daysBetween.getDays();
            }
            catch (ParseException e) {
            }
            return numOfDaysForCoupon;
        }

        public static String formatDate(String date)
        {
          String formattedDate = null;
          // Expects a time after the date. Only the MM/dd/yyyy part is kept, and null is returned
          // with a printed stack trace on failure.
          SimpleDateFormat inputDateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a");
          try
          {
            Date parsedDate = inputDateFormatter.parse(date);
            SimpleDateFormat outputDateFormatter = new SimpleDateFormat("MM/dd/yyyy");    
            formattedDate = outputDateFormatter.format(parsedDate);
          }
          catch (ParseException e)
          {
        	e.printStackTrace();
          }

          return formattedDate;
        }

        
        public static String getCurrentDate()
        {
            String formattedDate = null;
            SimpleDateFormat simpleDateFormatter = new SimpleDateFormat ("MM/dd/yyyy, h:mm a");
            Calendar today = Calendar.getInstance();
            formattedDate = simpleDateFormatter.format(today.getTime());
            return formattedDate;
        }
        
        /**
         * It is used to show the string 'DAY LEFT' (or) 'DAYS LEFT' depend upon numOfDays.
         * @param numOfDays
         * @return String
         */
        public static String getRemainingDaysTxtFromNumDay(int numOfDays)
        {
        	
            // Only exactly 1 is singular; 0, negative and larger counts all get the plural label,
            // and each label breaks onto two lines.
            if(numOfDays == 1){
            return "DAY\nLEFT";
            }
            else {
           return "DAYS\nLEFT";
            }
        	       
        }

    public static String formattedDate(String date) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");       
            // Takes the text between the first "(" and the first ")", so "x(1000)y" yields "1000".
            // Without a ")" substring throws StringIndexOutOfBoundsException; without "(" the text
            // is taken from the start.
            String actualTimeStamp = date.substring(date.indexOf("(") + 1 , date.indexOf(")"));            
            String formattedDate ="";
                try
                {
                    formattedDate = sdf.format(timeStringToDate(actualTimeStamp));
                }
                catch (android.net.ParseException e)
                {
                }
    return formattedDate;
    }
    /**
     * Splits on a literal plus sign, escaped because split takes a regular expression, and adds
     * the second number to the first as milliseconds: "1000+0500" gives 1500 ms after the epoch.
     * Without a plus sign the whole string is the value.
     */
    private static Date timeStringToDate(String timeString){
            long value = 0;
            long timeZoneOffSet = 0;
            if(timeString.contains("+")){
                    String[] str = timeString.split("\\+");
                    value = Long.valueOf(str[0]);
                    timeZoneOffSet = Long.valueOf(str[1]);
            }else{
                    value = Long.valueOf(timeString);
            }
            Date date = new Date(timeZoneOffSet + value);
            return date;

    }

    /**
     * Classifies a product code. Null or empty gives "EMPTY", all digits gives "NUMERIC", and
     * anything else, including spaces or punctuation, gives "ALPHA_NUMERIC".
     */
    public static String getOfferValue(String productCode) {
        String valueOffer ="";
        if(!TextUtils.isEmpty(productCode)){                                     
             if(TextUtils.isDigitsOnly(productCode))
                    valueOffer ="NUMERIC";
             else
                    valueOffer="ALPHA_NUMERIC";
        }else{
                valueOffer="EMPTY";
        }
        return valueOffer;
    }

    /**
     * Concatenates the four-digit expiry year with promo code, promo version and product code,
     * without separators; codes "A", "7" and "99" give yyyy + "A799". Any null or empty part, or
     * an expiry containing "-", gives "".
     */
    public static String generateOfferId(String expDate, String promoCode, String promoVersionCode, String productCode) {
        String itemId = "";
        String expiryDate = "";

            if (expDate == null || promoCode == null || promoVersionCode == null || productCode == null) {
                return "";
            }

            if (expDate.length() == 0 || expDate.contains("-") || promoCode.length() == 0 || promoVersionCode.length() == 0 || productCode.length() == 0) {
                return "";

            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            try {
                // The date-and-time pattern is tried first and the date-only pattern second; 0
                // from both means the expiry could not be read.
                long expTime = stringToTimestamp(expDate);
                if (expTime == 0) {
                    expTime = dateStringToTimestamp(expDate);
                }
                if (expTime == 0) {
                    return "";
                }
                expiryDate = sdf.format(expTime);
            } catch (android.net.ParseException pe) {
                if (Common.DEBUG) {
                    Log.e("generateOfferId: ", pe.toString() + "");
                }
                return "";
            }

            itemId = expiryDate + promoCode + promoVersionCode + productCode;
            return itemId;
        }


}
