/*
 * Builds offers and a refresh time from a JSON string, or takes them as given values. Parsing
 * reads the "content" object, and an "err" entry there throws the nested exception carrying that
 * code. If "content" is absent, the refresh time is -1 and the offers are null. The offers are
 * null too when "content" has no "offers" array.
 */
package com.calberel.android.application.momentummap.bl;

import com.calberel.android.application.momentummap.model.CalberelOffer;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentumMap
{
	private static final String KEY_CONTENT = "content";
	private static final String KEY_OFFERS = "offers";
	private static final String KEY_REFRESH_TIME = "refreshTime";
	
	public static final String KEY_ERROR = "err";
	
	public final TreeMap<Integer, CalberelOffer> mCalberelOffers;
	public final int mRefreshTime;

	public MomentumMap(final String pDeviceResolution ,String pContents) throws JSONException, MomentumMapException
	{
		JSONObject json = new JSONObject(pContents);
		if (json.has(KEY_CONTENT)) {
			JSONObject jObj = json.getJSONObject(KEY_CONTENT);
			if(jObj.has(KEY_ERROR)){
				throw new MomentumMapException(jObj.getInt(KEY_ERROR));
			}
			// This is read before the offers, so a missing refreshTime throws JSONException even
			// when offers are present.
			mRefreshTime = jObj.getInt(KEY_REFRESH_TIME);
			if(jObj.has(KEY_OFFERS)) {
				mCalberelOffers = new TreeMap<>();
				JSONArray jOffers = jObj.getJSONArray(KEY_OFFERS);
				int size = jOffers.length();
				for (int i = 0; i < size; i++) {
					CalberelOffer calberelOffer = new CalberelOffer(pDeviceResolution,jOffers.getJSONObject(i));
					// The map is keyed by sort order, so offers iterate in ascending order, and a
					// later offer with the same sort order replaces the earlier one.
					mCalberelOffers.put(calberelOffer.mOfferSortOrder, calberelOffer);
				}
			}else {
				mCalberelOffers = null;
			}
		}else {
			mRefreshTime = -1;
			mCalberelOffers = null;
		}
	}
	
	public MomentumMap(int pRefreshTime,TreeMap<Integer, CalberelOffer> pCalberelOffers)
	{
		mRefreshTime = pRefreshTime;
		mCalberelOffers = pCalberelOffers;
	}
	
	public class MomentumMapException extends java.lang.Throwable
	{
		public static final int ERROR_CODE_CAMPAIGN_FAILED = 504;
		public static final String ERROR_MSG_CAMPAIGN_FAILED = "This is default Contents. Please check your Date and Time in your device.";

		public int mErrorCode;
		public MomentumMapException(int pErrorCode)
		{
			mErrorCode = pErrorCode;
		}
		
		@Override
		public String getMessage() {
			// Only code 504 gets a message; for any other code the message is an empty string.
			return(mErrorCode == ERROR_CODE_CAMPAIGN_FAILED) ? ERROR_MSG_CAMPAIGN_FAILED : "";
		}
	}
}
