/*
 * Static helpers for the UI and app data: a stream copy, styling of a support SearchView's text
 * field and icons, label and date-string formatting, a URL scheme test, and a database check for a
 * stored loyalty card. The methods share no state apart from the database handle field, which the
 * card check sets on each call.
 */
package com.veltatia.mobile.walgreen.photo;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.veltatia.mobile.walgreen.app.db.CalberelDB;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.connector.R;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	private static final String TAG = Utils.class.getSimpleName();
	/**
	 * Reassigned on every isRewardCardAvailable call from the CalberelDB singleton.
	 */
	private static SQLiteDatabase rewardsDB;

   /**
    * Copies in 1024-byte chunks until read returns -1; any exception ends the copy silently, so
    * output may be partial, and neither stream is closed.
    */
   public static void CopyStream(InputStream is, OutputStream os)
   {
           try
           {
                   byte[] bytes=new byte[1024];
                   for(;;)
                   {
                           int count=is.read(bytes, 0, 1024);
                           if(count==-1)
                                   break;
                           os.write(bytes, 0, count);
                   }
           }
           catch(Exception ex){}
   }
   
   //Sets white text and hint colors and the search and clear icons of a search view
   public static void setTextColorAndClearIcon(Resources resourcesRes, SearchView searchView, String hint){
	   
	   	// Looks up the search view's internal text field by id; it sets white text and hint
	   	// colours and puts the search icon at the text's start.
	   	AutoCompleteTextView at = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
		at.setTextColor(Color.WHITE);
		at.setHintTextColor(Color.WHITE);
		at.setHint(hint);
	    // AutoCompleteTextView applies a threshold of 1 for values of 0 or below, so suggestions
	    // show after the first character.
	    at.setThreshold(-1);
	    at.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.abs__ic_search_api_holo_light, 0, 0, 0);
	    ImageView clearIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
		clearIcon.setImageDrawable(resourcesRes.getDrawable(R.drawable.abs__ic_clear_normal));	
	   
	   
   }
   
   //Sets white text, a pink hint color, the search plate background and the search and clear icons of a search view
   public static void setTextColorAndClearIcon(Resources resourcesRes, SearchView searchView, String textInItalic, String hint){
	   
	   	AutoCompleteTextView at = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
	   at.setTextColor(Color.WHITE);
		// Same text-field setup as above, but with a pink hint, the app's search-plate background,
		// and its own magnifier and clear icons.
		at.setHintTextColor(Color.parseColor("#f08c9a"));
		at.setHint(hint);
	               at.setThreshold(-1);

	               View searchplate = searchView.findViewById(R.id.search_plate);
               searchplate.setBackgroundResource(R.drawable.abs__textfield_searchview_calberel);
	               
               ImageView hintIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
               hintIcon.setImageDrawable(resourcesRes.getDrawable(R.drawable.abs__ic_search));
	               ImageView clearIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
	           	clearIcon.setImageDrawable(resourcesRes.getDrawable(R.drawable.abs__ic_clear_normal));	
   }
   
   /**
    * Singular only for exactly 1; 0 and negative values also get "DAYS\nLEFT".
    */
   public static String getRemainingDaysTxtFromNumDay(int remainingDays){
	   String numberOfDaysTxt ="DAYS\nLEFT"; 
	   if(remainingDays==1){
		   numberOfDaysTxt ="DAY\nLEFT";
	   }
	   return numberOfDaysTxt;
   }
   
   /**
    * Case-insensitive; any string starting with "http", including "https", counts, and url must be
    * non-null.
    */
   public static boolean isRemoteUrl(String url){
	    String convertedUrl = url.toUpperCase();
		return (convertedUrl.startsWith("HTTP")|| convertedUrl.startsWith("HTTPS"));
	}
   
   public static String getPromiseTime(Context context, String input){

	   String promiseTime="";

	   // An empty input or that fixed far-future sentinel gives the localized pick-time text.
	   if (TextUtils.isEmpty(input) || "01-01-3000 12:00 AM".equals(input)) {
		   promiseTime = context.getString(R.string.picktime_text);

	   }else{

		   try {

			   // For "MM-DD-YYYY hh:mm AM", the split gives "MM", "DD" and "YYYY hh:mm AM";
			   // removing the first four characters of the third part and prefixing a comma yields
			   // "MM/DD, hh:mm AM". Input with fewer than three parts throws, is logged, and
			   // returns "".
			   String []array=input.split("-");
			   String replaceString =array[2].substring(0,4);
			   array[2]=array[2].replace(replaceString,"");
			   StringBuilder timeSuffix =new StringBuilder();
			   timeSuffix=timeSuffix.append(","+array[2]);


			   promiseTime+= array[0]+"/"+array[1]+timeSuffix;

		   } catch (Exception e) {
			   Common.printStackTrace(e,"Utils");
		   }
	   }

	   return promiseTime;

   }
   
   /**
	 * 
	 * @param applicationObj
	 *            the current application.
	 * @return boolean , return true if reward card is available , else return
	 *         false.
	 */
	public static boolean isRewardCardAvailable(Application applicationObj) {

		rewardsDB = CalberelDB.getInstance(applicationObj)
				.getCalberelDatabase();

		boolean isRewardCardAvailable = false;
		Cursor rewardsCursor = null;

		try {
			
			// check if reward card list is present on db on not and if the
			// reward card present in list is of is_presignup!='T'
			String selectQuery = "SELECT loyalty_card FROM loyalty_rewards_card WHERE is_presignup!='T'";

			rewardsCursor = rewardsDB.rawQuery(selectQuery, null);

			// Only the first matching row is checked; a null or zero-length blob there gives
			// false.
			if (rewardsCursor != null && rewardsCursor.moveToFirst()) {

				byte[] almenuBlob = rewardsCursor.getBlob(rewardsCursor
						.getColumnIndexOrThrow("loyalty_card"));

				if (almenuBlob != null && almenuBlob.length > 0) {

					isRewardCardAvailable = true;

				}
			}

		} catch (SQLiteException sqe) {
			if (Common.DEBUG)
				Log.e(TAG, "" + sqe.getMessage());
		} catch (Exception e) {
			if (Common.DEBUG) {
				Log.i("CalberelDB", "Exception");
				Log.e(TAG, "" + e.getMessage());
			}
		} finally {
				closeCursor(rewardsCursor);

		}
		return isRewardCardAvailable;
	}
		
		/**
		 * Skips null or already closed cursors so the finally block can call it unconditionally.
		 */
		private static void closeCursor(Cursor cursor) {

			if (cursor != null &&  !cursor.isClosed()) {
				cursor.close();
			}
		}
}
