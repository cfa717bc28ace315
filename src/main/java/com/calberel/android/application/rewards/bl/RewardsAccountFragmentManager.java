package com.calberel.android.application.rewards.bl;

import android.content.Context;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.mobilelist.EnhancedList;
import com.calberel.connector.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validation helpers for the raw JSON details got from the server and for
 * building list details shown on the rewards account screens.
 */
public class RewardsAccountFragmentManager {

	/**
	 * This is to validate the appHistoryList got from the server. The input
	 * string must be a non-empty JSONArray.
	 * 
	 * @param appHistoryList
	 *            raw appHistoryList
	 * @return true/false depending upon the response
	 */
	public static boolean isValidResponse(String appHistoryList) {
		// The empty check runs first, so null and "" are rejected before parsing. Only syntax is
		// tested, so "[]" passes.
		if (isValidEmpty(appHistoryList) && (isValidJSON(appHistoryList))) {
			return true;
		}
		return false;
	}

	/**
	 * This is to validate the appHistoryList is a JSONArray.
	 * 
	 * @param appHistoryList
	 *            raw appHistoryList
	 * @return false, if not a proper appHistoryList json. true, if appHistoryList
	 *         is a valid JSONArray.
	 */
	public static boolean isValidJSON(String appHistoryList) {
		try {
			// The parsed array is discarded. Any JSONException, e.g. for "{}" or "abc", gives
			// false.
			new JSONArray(appHistoryList);
			return true;
		} catch (JSONException j) {
			return false;
		}
	}

	/**
	 * Checks whether the appHistory is empty or not.
	 * 
	 * @param appHistoryList
	 *            raw appHistoryList
	 * @return false for empty string and true for non empty strings.
	 */
	public static boolean isValidEmpty(String appHistoryList) {
		// Despite the name, this returns true when the string has content. Null and "" count as
		// empty; " " does not.
		if (!TextUtils.isEmpty(appHistoryList)) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether the given JSONObject contains the node or not.
	 * 
	 * @param appDetailsObj
	 *            appDetails object of json
	 * @param nodeName
	 *            node name
	 * @return true, if contains, otherwise false.
	 */
	public static boolean isValidNode(JSONObject appDetailsObj, String nodeName) {
		// appDetailsObj must not be null. A key mapped to JSON null still counts as present.
		return appDetailsObj.has(nodeName);
	}

	/**
	 * Checks whether the given string is empty or not.
	 * 
	 * @param nodeValue
	 *            node value
	 * @return false, if the value is empty. True, if its non empty.
	 */
	public static boolean isNodeEmpty(String nodeValue) {
		// Returns true when the value is non-empty, the reverse of what the name suggests.
		if (!TextUtils.isEmpty(nodeValue)) {
			return true;
		}
		return false;
	}

	/**
	 * Verifies whether the given arraylist is a valid one.
	 * 
	 * @param itemDescription
	 * @return true - if the given itemDescription is non-null and not empty,
	 *         otherwise false.
	 */
	public static boolean isValidArrayList(ArrayList<String> itemDescription) {
		if ((itemDescription != null) && (itemDescription.size() > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the list names, with the "create new list" entry first.
	 * 
	 * @param list
	 * @param context
	 * @return the list names, or null if the list is null
	 */
	public static String[] getEnhancedListDetailsFromDB(
			ArrayList<EnhancedList> list, Context context) {
		int index = 0;
		String[] tempStr = null;
		if (list != null) {
			// The array is one longer than the list. Slot 0 holds the "create new list" label and
			// list names follow in order, e.g. 3 lists give 4 entries. An empty list gives only
			// the label; a null list gives null.
			tempStr = new String[list.size() + 1];
			tempStr[index] = context.getString(R.string.shop_creat_new_list);
			++index;
			for (EnhancedList eList : list) {
				tempStr[index] = eList.getListName();
				index++;
			}
		}
		return tempStr;
	}
}
