package com.belsato.vh.md.resmed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps "|"-separated hash code lists per key in private SharedPreferences named ResmedRecords.
 */
public final class ResmedHashStore {
	
	private HashMap unusedCache = new HashMap();
	/**
	 * Static and set only by the constructor, so the static methods need one instance to exist
	 * first.
	 */
	private static SharedPreferences prefs;
	
	public ResmedHashStore(Context context) {
		prefs = context.getSharedPreferences("ResmedRecords", Context.MODE_PRIVATE);
	}
	
	public static String getRecord(String recordSign) {
		return prefs.getString(recordSign, null);
	}
	
	/**
	 * Add the hashcodes' string to tail of original records
	 * @param signName the signature name that the records belongs to.
	 * @param hashCodeList arlist that contains the hashcode.
	 */
	public static void appendRecord(String signName, ArrayList hashCodeList) {
		StringBuffer sb = new StringBuffer();
		Iterator iterator;
		String record;
		
		if (hashCodeList != null) {
			for (iterator = hashCodeList.iterator(); iterator.hasNext();) {
				record = String.valueOf((Integer) iterator.next());
				// Each code is followed by "|": [5, -7] gives "5|-7|".
				sb.append(record).append("|");
			}
		}

		record = sb.toString();
		if (record != null) {
			String oldRecord = prefs.getString(signName, null);
			if (oldRecord != null){
				//an old record longer than 100000 characters is cut down before appending
				record = oldRecord.length() > 100000 ? oldRecord.substring(oldRecord.indexOf('|', oldRecord.length() - 90000) + 1) : oldRecord;
				// The join adds one more "|": "5|-7|" then "9|" gives "5|-7||9|". The empty entry
				// never matches a code.
				record = record+"|"+sb.toString();
			}
		}

		prefs.edit().putString(signName, record).commit();
	}
	
	public static void removeRecord(String signName) {
		prefs.edit().putString(signName, null).commit();
	}
}
