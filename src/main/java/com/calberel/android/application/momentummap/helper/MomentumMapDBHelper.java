/*
 * Saves the offers of a MomentumMap as rows in the wag_offers_info table of the shared CalberelDB,
 * and later rebuilds a MomentumMap from those rows. On insert, an offer with a real parameter gets
 * a udid query parameter added to its web URL. Icon images are written to the row afterwards by
 * updateWagOffersIcons, keyed by offerId. On read, only rows that MomentumMapService accepts as
 * valid are kept, and a "walk" offer on either path sets Constants.STEP_IMAGENAME.
 */
package com.calberel.android.application.momentummap.helper;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.db.CalberelDB;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.momentummap.bl.MomentumMap;
import com.calberel.android.application.momentummap.bl.MomentumMapContoller;
import com.calberel.android.application.momentummap.bl.MomentumMapService;
import com.calberel.android.application.momentummap.model.CalberelOffer;
import com.calberel.android.application.momentummap.model.CalberelOffer.HomeIcon;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Singleton over the shared CalberelDB that stores offers in the wag_offers_info table and
 * rebuilds them into a MomentumMap.
 */
public class MomentumMapDBHelper {
	/**
	 * Created lazily; getInstance is synchronized, so only one instance is ever built.
	 */
	private static MomentumMapDBHelper momentumMapDbHelperObj = null;
	private CalberelDB mCalberelDBObj = null;
	private Application mApplication;
	/**
	 * Static, but only getAllWagOffers (synchronized) assigns it, and closeCursor closes and nulls
	 * it in finally.
	 */
	private static Cursor mCursor ;

	private MomentumMapDBHelper(Application applnInstance) {
		mApplication = applnInstance;
		mCalberelDBObj = CalberelDB.getInstance(applnInstance);
	}

	/**
	 * Only the Application passed on the first call is kept; later arguments are ignored.
	 */
	public synchronized static MomentumMapDBHelper getInstance(Application appInstance) {
		if(momentumMapDbHelperObj == null) {
			momentumMapDbHelperObj = new MomentumMapDBHelper(appInstance);
		}
		return momentumMapDbHelperObj;
	}

	/**
	 * Inserts in ascending key order because the offers are in a TreeMap. A null map or empty
	 * offers does nothing. Rows are appended, since the table is not cleared here. The first
	 * failed insert throws and stops the loop, and rows already inserted stay.
	 */
	public void addWagOffers(MomentumMap momentumMap) throws SQLiteException {

		if(null != momentumMap) {

			TreeMap<Integer, CalberelOffer> offers = momentumMap.mCalberelOffers;

			if(null != offers && !offers.isEmpty()) {

				Iterator<Map.Entry<Integer, CalberelOffer>> iterator = offers.entrySet().iterator();
				while(iterator.hasNext()) {
					Map.Entry<Integer, CalberelOffer> entry = iterator.next();
					CalberelOffer offer = offers.get(entry.getKey());
					insertWagOffers(offer);
				}
			}
		}
	}

	public void clearWagOffers() {
		if (null!=mCalberelDBObj) {
			// A null where clause deletes every row; the count is only logged.
			int countRowDeleted = mCalberelDBObj.deleteTable("wag_offers_info",null, null);
			if(Common.DEBUG){Log.d("MomentumMap Offers Table cleared", countRowDeleted+" rows cleard..");}
		}
	}

	public void insertWagOffers(CalberelOffer wagOffer) throws SQLiteException {

		if(null != wagOffer) {

			// Matches "walk" ignoring case but without trimming, unlike isMapType.
			if( !TextUtils.isEmpty(wagOffer.mMapType) && wagOffer.mMapType.equalsIgnoreCase("walk")){
				Constants.STEP_IMAGENAME = wagOffer.mOfferImageName;
			}

			ContentValues contentValues = new ContentValues();
			contentValues.put("offerSortOrder", wagOffer.mOfferSortOrder);
			contentValues.put("offerName", wagOffer.mOfferImageName);
			String offerUrl = wagOffer.mOfferWebUrl;
			// If the string can't be parsed, url stays null: no udid is appended and the original
			// string is still stored.
			URL url= null;
			try {
				url = new URL(offerUrl);
			} catch (MalformedURLException e) {
				if(Common.DEBUG){
					e.printStackTrace();
					Log.e("Momentum map Url wrong:",""+offerUrl);
				}
			}

			// A missing JSON parameter becomes "noOfferParameter" and is skipped here. Example:
			// parameter "x" and URL ".../p" gives ".../p?udid=<id>"; with ".../p?a=1" it gives
			// ".../p?a=1&udid=<id>".
			if(!TextUtils.isEmpty(wagOffer.mOfferParameter)
					&& !wagOffer.mOfferParameter.trim().equalsIgnoreCase("noOfferParameter")){
				if(url != null) {
					if(url.getQuery() == null) {
						offerUrl += "?"+CalberelOffer.UDID+"="+getUDID();
					} else {
						offerUrl += "&"+CalberelOffer.UDID+"="+getUDID();
					}
				}
			}

			if(Common.DEBUG){Log.d("Momentume map :Offer / url",wagOffer.mOfferImageName+ " / "+offerUrl);}
			contentValues.put("offerUrl", offerUrl);
			contentValues.put("offerStartTime", wagOffer.mOfferStartDateTime);
			contentValues.put("login", wagOffer.mLogin);
			contentValues.put("mmapType", wagOffer.mMapType);
			contentValues.put("offerExpireTime", wagOffer.mOfferExpirationDateTime);

			// Without a HomeIcon, neither icon URL column is put into the values.
			HomeIcon homeIcon = wagOffer.mHomeIcon;

			if(null != homeIcon) {
				contentValues.put("offerNonTouchUrl", homeIcon.mIconUrl);
				contentValues.put("offerTouchUrl", homeIcon.mIconUrlTouch);
			}

			if(wagOffer.mHeroImageUrl!=null){
				contentValues.put("heroImageUrl", wagOffer.mHeroImageUrl);
			}else{
				contentValues.put("heroImageUrl", wagOffer.mHeroImageUrl);
			}

			// A null title, description or group id is stored as an empty string.
			if(wagOffer.mFeatureTitle!=null){
				contentValues.put("offerTitle", wagOffer.mFeatureTitle);
			}else{
				contentValues.put("offerTitle", "");
			}

			if(wagOffer.mFeatureDesc!=null){
				contentValues.put("offerDesc", wagOffer.mFeatureDesc);
			}else{
				contentValues.put("offerDesc", "");
			}

			if(wagOffer.mOfferGroupId!=null){
				contentValues.put("offerGroupId", wagOffer.mOfferGroupId);
			}else{
				contentValues.put("offerGroupId", "");
			}


			// A negative row id means the insert failed. It is turned into an SQLiteException so
			// that addWagOffers stops.
			long rowID = mCalberelDBObj.insertTable("wag_offers_info", null, contentValues);
			if(rowID < 0) {
				if(Common.DEBUG){Log.e(this.getClass().getSimpleName(), "whithin CALBEREL_OFFER_INFO_TABLE table record insertion failed");}
				throw new SQLiteException("Failed to insert row into wag_offers_info");
			} else {
				if(Common.DEBUG){Log.d(this.getClass().getSimpleName(), "whithin CALBEREL_OFFER_INFO_TABLE table "+rowID+ " record(s) inserted");}
			}
		}
	}

	private String getUDID(){

		// A new controller is made on each call, which is once per inserted offer with a
		// parameter.
		MomentumMapService mService = new MomentumMapContoller();
		return mService.getMomentumMapUniqueId(mApplication);
	}

	/**
	 * Picks the touch or non-touch blob column and updates the row whose offerId matches. The
	 * number of rows changed is not checked.
	 */
	public void updateWagOffersIcons(boolean isTouch, int offerId, byte[] image) {

		ContentValues values = new ContentValues();
		if(isTouch) {
			values.put("offerTouchImage", image);
		} else {
			values.put("offerNonTouchImage", image);
		}

		mCalberelDBObj.updateTable("wag_offers_info", values, "offerId="+offerId, null);
	}

	/**
	 * Returns null if the cursor is null or any exception is caught. Otherwise it returns a map,
	 * which may be empty when no rows are valid.
	 */
	public synchronized MomentumMap getAllWagOffers() {

		MomentumMap map = null;

		try {
			mCursor = mCalberelDBObj.selectTable("select * from wag_offers_info", null);

			if(null != mCursor) {
				// On an empty result, isAfterLast is already true, so the loop never runs and the
				// map is empty.
				mCursor.moveToFirst();

				TreeMap<Integer, CalberelOffer> calberelOffers = new TreeMap<Integer, CalberelOffer>();
				MomentumMapService mService = new MomentumMapContoller();
				while(!mCursor.isAfterLast()) {
					int offerId = mCursor.getInt(mCursor.getColumnIndex("offerId"));
					String offerName = mCursor.getString(mCursor.getColumnIndex("offerName"));

					String startDateStr = mCursor.getString(mCursor.getColumnIndex("offerStartTime"));
					String expireDateStr = mCursor.getString(mCursor.getColumnIndex("offerExpireTime"));
					String weburl = mCursor.getString(mCursor.getColumnIndex("offerUrl"));

					// Validity comes from the service using the dates, name and URL.
					if(!mService.isValidOffer(startDateStr, expireDateStr,offerName,
							weburl)) {

						if(Common.DEBUG){Log.d("Momentum Map :", " Start Date:"+startDateStr+" :: Expire Date:"+
								expireDateStr+" :: Web Url :"+weburl);}

						if(Common.DEBUG){Log.d("Momentum Map :", " Invalid offer : offer Id :"+offerId+" :: offer name :"+offerName);}
						// Moving the cursor before continue is required; without it the loop would
						// test the same row forever.
						mCursor.moveToNext();
						continue;
					}

					if(Common.DEBUG){Log.d("Momentum Map :", " Start Date:"+startDateStr+" :: Expire Date:"+
							expireDateStr+" :: Web Url :"+weburl);}

					if(Common.DEBUG){Log.d("Momentum Map :", " Valid offer : offer Id :"+offerId+" :: offer name :"+offerName);}


					String heroImageUrl = mCursor.getString(mCursor.getColumnIndex("heroImageUrl"));

					String title = mCursor.getString(mCursor.getColumnIndex("offerTitle"));

					String shortDesc = mCursor.getString(mCursor.getColumnIndex("offerDesc"));
					String groupId = mCursor.getString(mCursor.getColumnIndex("offerGroupId"));

					int sortOrder = mCursor.getInt(mCursor.getColumnIndex("offerSortOrder"));

					String iconUrl = mCursor.getString(mCursor.getColumnIndex("offerNonTouchUrl"));
					String iconUrlTouch = mCursor.getString(mCursor.getColumnIndex("offerTouchUrl"));
					byte[] iconByte = mCursor.getBlob(mCursor.getColumnIndex("offerNonTouchImage"));
					byte[] iconTouchByte = mCursor.getBlob(mCursor.getColumnIndex("offerTouchImage"));

					String maptype =mCursor.getString(mCursor.getColumnIndex("mmapType"));


					// Cached icon images are used only when both states are stored
					HomeIcon homeIcon;
					// Drawables are decoded only when both blobs exist; otherwise the icon carries
					// its URLs alone.
					if(null != iconByte && null != iconTouchByte) {

						homeIcon = new HomeIcon(
								new BitmapDrawable(mApplication.getResources(), BitmapFactory.decodeByteArray(iconByte, 0, iconByte.length)),
								new BitmapDrawable(mApplication.getResources(), BitmapFactory.decodeByteArray(iconTouchByte, 0, iconTouchByte.length)));
					} else {
						homeIcon = new HomeIcon();
					}

					homeIcon.mIconUrl = iconUrl;
					homeIcon.mIconUrlTouch = iconUrlTouch;

					String login = mCursor.getString(mCursor.getColumnIndex("login"));
					if( !TextUtils.isEmpty(maptype) && maptype.equalsIgnoreCase("walk")){
						Constants.STEP_IMAGENAME = offerName.trim();
					}

					// Trims offerName, so a null name reaching here throws, and the catch makes
					// the whole result null.
					CalberelOffer offer = new CalberelOffer(offerId, offerName.trim(), sortOrder, weburl,heroImageUrl,title,shortDesc,groupId,
							startDateStr, expireDateStr, login,maptype, homeIcon);
					// Keyed by sort order: a later row with the same sort order replaces the
					// earlier one, and iteration runs in ascending sort order.
					calberelOffers.put(sortOrder, offer);
					mCursor.moveToNext();
				}

				// The refresh interval is read from shared preferences, not from the table.
				map = new MomentumMap((CalberelSharedPreferenceManager.getMomentumMapRefreshIntervalTime(mApplication)), calberelOffers);
			}
		} catch (Exception e) {
			if(Common.DEBUG)e.printStackTrace();
		} finally {
			closeCursor();
		}
		return map;
	}

	/**
	 * Nulling the field after closing keeps later calls from closing a stale cursor.
	 */
	private void closeCursor() {
		if(mCursor != null) {
			if (!mCursor.isClosed()) {
				mCursor.close();
			}
			mCursor = null;
		}
	}
}
