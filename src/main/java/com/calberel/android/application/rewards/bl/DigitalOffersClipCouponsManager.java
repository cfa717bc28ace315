/*
 * Keeps clipped offers as rows in the shared CalberelDB, reads them back as Offers, and deletes
 * them all. Saving writes twenty-two offer fields into ContentValues. Reading rebuilds each Offers
 * from only eight of those columns. Each method looks up the database instance itself, so no
 * cursor or connection is held between calls.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.veltatia.mobile.walgreen.app.db.CalberelDB;
import com.calberel.android.application.digitaloffer.platform.network.response.OfferImage;
import com.calberel.android.application.digitaloffer.platform.network.response.Offers;

import java.util.ArrayList;
import java.util.List;

public class DigitalOffersClipCouponsManager
{
  /**
   * Used by every method to fetch the CalberelDB instance for each call.
   */
  Application application;
  CalberelDB digitalOffersClipcouponsdb;

  public DigitalOffersClipCouponsManager(Application application)
  {
    this.digitalOffersClipcouponsdb = CalberelDB.getInstance(application);
    this.application = application;
  }

  /**
   * Removes every clipped coupon row through the database helper; this class holds no copy that
   * would also need clearing.
   */
  public void deleteAllClippedCouponInDatabase()
  {
    CalberelDB db = CalberelDB.getInstance(this.application);
    db.deleteClippedCoupons();
  }

  /**
   * Returns Offers filled only with image1, expiry, summary, description, brand, activate date,
   * fine print and disclaimer. Fields such as offer id, code and value stay unset.
   */
  public List<Offers> getClippedCoupons()
  {
    ArrayList<Offers> offersLocalList = new ArrayList<>();
    CalberelDB db = CalberelDB.getInstance(this.application);
    Cursor cursor = db.getClippedCouponsList();
    // A null cursor returns an empty list, and nothing needs closing.
    if (cursor == null)
      return offersLocalList;
    try
    {
      // The result of moveToFirst is not checked. On an empty cursor the first getString throws,
      // and that exception is what ends the method.
      cursor.moveToFirst();
      do
      {
        OfferImage offerImage = new OfferImage();
        // getColumnIndex returns -1 for a missing column, and getString then throws. An offer is
        // added only after all eight reads succeed, so a failure on row 3 returns the two offers
        // from rows 1 and 2.
        int columnIndex = cursor.getColumnIndex("offerImage1");
        String value = cursor.getString(columnIndex);
        offerImage.setOfferImage1(value);
        Offers offer = new Offers();
        offer.setOfferImage(offerImage);
        columnIndex = cursor.getColumnIndex("offerExpiryDate");
        value = cursor.getString(columnIndex);
        offer.setOfferExpiryDate(value);
        columnIndex = cursor.getColumnIndex("offerSummary");
        value = cursor.getString(columnIndex);
        offer.setOfferSummary(value);
        columnIndex = cursor.getColumnIndex("offerDescription");
        value = cursor.getString(columnIndex);
        offer.setOfferDescription(value);
        columnIndex = cursor.getColumnIndex("brandName");
        value = cursor.getString(columnIndex);
        offer.setBrandName(value);
        columnIndex = cursor.getColumnIndex("offerActivateDate");
        value = cursor.getString(columnIndex);
        offer.setOfferActivateDate(value);
        columnIndex = cursor.getColumnIndex("offerFinePrint");
        value = cursor.getString(columnIndex);
        offer.setOfferFinePrint(value);
        columnIndex = cursor.getColumnIndex("offerDisclaimer");
        value = cursor.getString(columnIndex);
        offer.setOfferDisclaimer(value);
        offersLocalList.add(offer);
      }
      while (cursor.moveToNext());
      return offersLocalList;
    }
    catch (Exception exception)
    {
      // an empty or unreadable cursor yields the offers read so far
    }
    finally
    {
      // Closes the cursor on every path: after the loop's return, after a caught exception, and
      // after a normal finish.
      cursor.close();
    }
    return offersLocalList;
  }

  /**
   * offer, its OfferImage and its offer-rewards object must all be non-null; otherwise a getter
   * chain throws NullPointerException before anything is written. The keys must match the column
   * names getClippedCoupons reads, such as offerImage1.
   */
  public void saveClippedCouponInDatabase(Offers offer)
  {
    ContentValues offerValues = new ContentValues();
    offerValues.put("offerid", offer.getOfferId());
    offerValues.put("offercode", offer.getOfferCode());
    offerValues.put("visible", offer.getVisible());
    offerValues.put("isAutoActivated", offer.getIsAutoActivated());
    offerValues.put("targetType", offer.getTargetType());
    offerValues.put("redemptionDate", offer.getRedemptionDate());
    offerValues.put("activationDate", offer.getActivationDate());
    offerValues.put("manufacturerCode", offer.getManufacturerCode());
    offerValues.put("offerFeaturedText", offer.getOfferFeaturedText());
    offerValues.put("offerDisclaimer", offer.getOfferDisclaimer());
    offerValues.put("offerFinePrint", offer.getOfferFinePrint());
    offerValues.put("offerSummary", offer.getOfferSummary());
    offerValues.put("companyName", offer.getCompanyName());
    offerValues.put("brandName", offer.getBrandName());
    offerValues.put("offerDescription", offer.getOfferDescription());
    offerValues.put("offerExpiryDate", offer.getOfferExpiryDate());
    offerValues.put("offerActivateDate", offer.getOfferActivateDate());
    offerValues.put("offerImage1", offer.getOfferImage().getOfferImage1());
    offerValues.put("offerImage2", offer.getOfferImage().getOfferImage2());
    offerValues.put("offerValue", offer.getOfferRewards().getOfferValue());
    offerValues.put("categoryName", offer.getCategoryName());
    offerValues.put("rewardQuantity", offer.getRewardQuantity());
    CalberelDB db = CalberelDB.getInstance(this.application);
    // What happens to a duplicate offerid depends on clipCoupan, not on this method.
    db.clipCoupan(offerValues);
  }
}
