/*
 * Holds one offer, built either from a server JSON object or from a stored table row. The JSON
 * constructor reads each optional key, and a missing key becomes null, -1 for sort order, or
 * "noOfferParameter" for the parameter. HomeIcon picks the normal and touch icon URLs for the
 * device resolution, falling back to the "Default" entry. All fields except mOfferId are final.
 */
package com.calberel.android.application.momentummap.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalberelOffer {

	/**
	 * JSON keys of an offer object; the icon entries use the keys inside HomeIcon.
	 */
	private static final String KEY_OFFER_ICONS = "iconImages";
	private static final String KEY_OFFER_ICON_NAME = "iconName";

	private static final String KEY_OFFER_SORT_ORDER = "sortorder";
	private static final String KEY_OFFER_WEB_URL = "weburl";
	private static final String KEY_OFFER_PARAMETER = "parameter";
	private static final String KEY_OFFER_START_DATE = "offerStartDateTime";
	private static final String KEY_EXPIRATION_DATE = "offerExpirationDateTime";
	private static final String KEY_FEATURE_TITLE = "title";
	private static final String KEY_FEATURE_DESC = "shortDesc";
	private static final String KEY_HERO_IMAGE_URL = "bannerImage";
	private static final String KEY_OFFER_GROUP_ID = "groupId";
	private static final String KEY_LOGIN = "login";
	private static final String KEY_MAP_TYPE = "mmap_type";

	/**
	 * Stored in mOfferParameter when the JSON has no parameter; the DB helper then adds no udid.
	 */
	public static final String DEFAULT_OFFER_PARAMETER = "noOfferParameter";
	
	/**
	 * Name of the query parameter appended to the offer URL on insert.
	 */
	public static final String UDID = "udid";
	
	/**
	 * Resolution label of the fallback icon entry, matched ignoring case.
	 */
	public static final String DEFULT = "Default";
    public static final String LDPI = "LDPI";
    public static final String MDPI = "MDPI";
    public static final String HDPI = "HDPI";
    public static final String XHDPI = "XHDPI";
    public static final String XXHDPI = "XXHDPI";
    public static final String XXXHDPI = "XXXHDPI";
    

	public final String mOfferImageName;
	public final int mOfferSortOrder;
	public final String mOfferWebUrl;
	public final String mOfferParameter;
	public final String mHeroImageUrl;
	public final String mFeatureTitle;
	public final String mFeatureDesc;
	public final String mOfferGroupId;
	public final String mOfferStartDateTime;
	public final String mOfferExpirationDateTime;
	public final HomeIcon mHomeIcon;
	public final String mLogin;
	public final String mMapType;

	/**
	 * Not final; the JSON constructor leaves it 0, and the row constructor sets it from the
	 * table's offerId.
	 */
	public int mOfferId;

	/**
	 * Holds decoded drawables (rebuilt from stored blobs), URLs, or both.
	 */
	public static class HomeIcon {
		private static final String KEY_DEVICE_RESOLUTION = "resolution";
		private static final String KEY_ICON_NORMAL_STATE = "iconUrl";
		private static final String KEY_ICON_TOUCH_STATE = "iconUrlTouch";

		public Drawable mIcon;
		public Drawable mIconTouch;
		public String mIconUrl;
		public String mIconUrlTouch;

		public HomeIcon(Drawable icon, Drawable iconTouch ) {
			mIcon = icon;
			mIconTouch = iconTouch;
		}

		public HomeIcon() { }

		/**
		 * Scans the array in order. "Default" entries set the fallback URLs, and the first entry
		 * matching deviceResolution is taken before the loop stops, so later entries are ignored.
		 * getString throws JSONException when an entry has no resolution, and entries with an
		 * empty resolution are skipped. Example: [Default{a,b}, HDPI{c}] with "HDPI" gives
		 * mIconUrl c and mIconUrlTouch b.
		 */
		public HomeIcon(String deviceResolution, JSONArray iconsArray) throws JSONException {
			String resolutionIconUrl = null; 
			String resolutionIconUrlTouch = null;

			String iconUrl = null;
			String iconUrlTouch = null;			
			
			int length = iconsArray.length();			
			for(int iconIndex = 0; iconIndex < length; iconIndex++) {
				JSONObject iconObj = iconsArray.getJSONObject(iconIndex);
				String deviceResolutionKey = iconObj.getString(KEY_DEVICE_RESOLUTION);
				if(TextUtils.isEmpty(deviceResolutionKey))continue; 
				if(deviceResolutionKey.equalsIgnoreCase(DEFULT)) {
					if(iconObj.has(KEY_ICON_NORMAL_STATE)) {
						iconUrl = iconObj.getString(KEY_ICON_NORMAL_STATE);
					} else {
						// A later Default entry replaces an earlier one, and clears a URL to null
						// if the key is absent.
						iconUrl = null;
					}
					if(iconObj.has(KEY_ICON_TOUCH_STATE)) {
						iconUrlTouch = iconObj.getString(KEY_ICON_TOUCH_STATE);
					} else {
						iconUrlTouch = null;
					}
				} else if(deviceResolutionKey.equalsIgnoreCase(deviceResolution)) {
					if(iconObj.has(KEY_ICON_NORMAL_STATE)) {
						resolutionIconUrl = iconObj.getString(KEY_ICON_NORMAL_STATE);
					}
					if(iconObj.has(KEY_ICON_TOUCH_STATE)) {
						resolutionIconUrlTouch = iconObj.getString(KEY_ICON_TOUCH_STATE);
					}
					break;
				}
			}
			
			// The resolution URL wins only when non-empty, so an empty value falls back to
			// Default.
			if(TextUtils.isEmpty(resolutionIconUrl)) {
				mIconUrl = iconUrl;
			} else {
				mIconUrl = resolutionIconUrl;
			}
			
			if(TextUtils.isEmpty(resolutionIconUrlTouch)) {
				mIconUrlTouch = iconUrlTouch;
			} else {
				mIconUrlTouch = resolutionIconUrlTouch;
			}
		}
	}

	/**
	 * Row form: the parameter is always null, so the udid logic never applies to rebuilt offers.
	 */
	public CalberelOffer(int offerId, String offerName, int offerSortorder, String offerWebUrl, String heroImgUrl, String titleDesc, String shortDesc, String groupId, 
			String startDateTime, String expirationDateTime, String login,String mapType, HomeIcon homeIcon) {
		mOfferId = offerId;
		mOfferImageName = offerName;
		mOfferSortOrder = offerSortorder;
		mOfferWebUrl = offerWebUrl;
		mHeroImageUrl = heroImgUrl;
		mFeatureTitle = titleDesc;
		mFeatureDesc = shortDesc;
		mOfferGroupId = groupId;
		// Set to null here because the row constructor takes no parameter argument.
		mOfferParameter = null;

		mOfferStartDateTime = startDateTime;
		mOfferExpirationDateTime = expirationDateTime;
		mLogin = login;
		mHomeIcon = homeIcon;
		mMapType = mapType;
	}

	public CalberelOffer(String deviceResolution, JSONObject offerJsonObj) throws JSONException {
		String offerName;
		int offerSortOrder;
		String offerWebUrl;
		String offerParameter;
		String heroImageUrl;
		String featureTitle;
		String featureDesc;
		String offerGroupId;
		String startDateTime;
		String expirationDateTime;
		String login;
		String maptype;
		HomeIcon homeIcon;
		
		if(offerJsonObj.has(KEY_OFFER_ICON_NAME)){
			offerName = offerJsonObj.getString(KEY_OFFER_ICON_NAME);
		} else {
			offerName = null;
		}

		if(offerJsonObj.has(KEY_OFFER_SORT_ORDER)){
			// getInt throws JSONException if the value isn't numeric.
			offerSortOrder = offerJsonObj.getInt(KEY_OFFER_SORT_ORDER);
		} else {
			offerSortOrder = -1;
		}

		if(offerJsonObj.has(KEY_OFFER_WEB_URL)){
			offerWebUrl = offerJsonObj.getString(KEY_OFFER_WEB_URL);
		} else {
			offerWebUrl = null;
		}		

		if(offerJsonObj.has(KEY_OFFER_PARAMETER)){
			offerParameter = offerJsonObj.getString(KEY_OFFER_PARAMETER);
		} else {
			offerParameter = DEFAULT_OFFER_PARAMETER;
		}

		if(offerJsonObj.has(KEY_OFFER_START_DATE)){
			startDateTime = offerJsonObj.getString(KEY_OFFER_START_DATE);
		} else {
			startDateTime = null;
		}

		if(offerJsonObj.has(KEY_EXPIRATION_DATE)){
			expirationDateTime = offerJsonObj.getString(KEY_EXPIRATION_DATE);
		} else {
			expirationDateTime = null;
		}

		if(offerJsonObj.has(KEY_HERO_IMAGE_URL)){
			heroImageUrl = offerJsonObj.getString(KEY_HERO_IMAGE_URL);
		} else {
			heroImageUrl = null;
		}

		if(offerJsonObj.has(KEY_FEATURE_TITLE)){
			featureTitle = offerJsonObj.getString(KEY_FEATURE_TITLE);
		} else {
			featureTitle = null;
		}

		if(offerJsonObj.has(KEY_FEATURE_DESC)){
			featureDesc = offerJsonObj.getString(KEY_FEATURE_DESC);
		} else {
			featureDesc = null;
		}

		if(offerJsonObj.has(KEY_OFFER_GROUP_ID)){
			offerGroupId = offerJsonObj.getString(KEY_OFFER_GROUP_ID);
		}else{
			offerGroupId = null;
		}
		if(offerJsonObj.has(KEY_LOGIN)){
			login = offerJsonObj.getString(KEY_LOGIN);
		}else{
			login = null;
		}

		if(offerJsonObj.has(KEY_MAP_TYPE)){
			maptype = offerJsonObj.getString(KEY_MAP_TYPE);
		}else{
			maptype = null;
		}
		
		if(offerJsonObj.has(KEY_OFFER_ICONS)) {
			// Without an iconImages array the offer has no HomeIcon.
			homeIcon = new HomeIcon(deviceResolution, offerJsonObj.getJSONArray(KEY_OFFER_ICONS));
		} else {
			homeIcon = null;
		}
		
		
		mOfferImageName = offerName;
		mOfferSortOrder = offerSortOrder;
		mOfferWebUrl = offerWebUrl;
		mOfferParameter = offerParameter;

		mHeroImageUrl = heroImageUrl;
		mFeatureTitle = featureTitle;
		mFeatureDesc = featureDesc;
		mOfferGroupId = offerGroupId;

		mOfferStartDateTime = startDateTime;
		mOfferExpirationDateTime = expirationDateTime;
		mLogin = login;
		mMapType = maptype;
		mHomeIcon = homeIcon;
	}
	
	/**
	 * True only for "walk" after trimming, ignoring case.
	 */
	public boolean isMapType() {
		return !TextUtils.isEmpty(mMapType) && mMapType.trim().equalsIgnoreCase("walk");
	}
	
	/**
	 * True only for "yes" after trimming, ignoring case; null or empty means no login.
	 */
	public boolean needLogin() {
		return !TextUtils.isEmpty(mLogin) && mLogin.trim().equalsIgnoreCase("yes");
	}

	/**
	 * Returns true for every offer whatever its fields.
	 */
	public boolean hasToShowOffer() {
		return true;
	}
}
