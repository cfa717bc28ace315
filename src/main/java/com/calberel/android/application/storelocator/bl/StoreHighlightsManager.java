/*
 * Static checks that turn single string flags of a StoreDetailStoreInfo into booleans for store
 * feature highlights. Each method reads one getter and returns true only when the value is
 * non-empty and equals, ignoring case, either "1" or "Y", depending on which marker that field
 * uses. Any other value, including null or an empty string, yields false. No state is shared, so
 * the checks can be called in any order.
 */
package com.calberel.android.application.storelocator.bl;

import android.text.TextUtils;

import com.calberel.android.application.storelocator.platform.network.response.StoreDetailStoreInfo;

public class StoreHighlightsManager
{
  public static final String NULL_STRING = "null";
  /**
   * Marker for fields that arrive as "1": the beverage fixture code, the health clinic indicator
   * and the compounding indicator.
   */
  public static final String ONE = "1";
  /**
   * Marker for the remaining fields; because comparison ignores case, "y" also counts as true.
   */
  public static final String Y = "Y";
  
  public static boolean isBeverageAvailable(StoreDetailStoreInfo storeDetail)
  {
    boolean flag;
    // TextUtils.isEmpty runs first so a null field short-circuits to false before equalsIgnoreCase
    // is called on it. The storeDetail argument itself must not be null, or the getter call
    // throws.
    if (TextUtils.isEmpty(storeDetail.getBeverageFixtureCode()) || !storeDetail.getBeverageFixtureCode().equalsIgnoreCase(ONE))
    {
      flag = false;
    }
    else
    {
      flag = true;
    }
    return flag;
  }
  
  public static boolean isDHLShippingSpot(StoreDetailStoreInfo storeDetail)
  {
    boolean flag;
    if (TextUtils.isEmpty(storeDetail.getDhlShippingSpot()) || !storeDetail.getDhlShippingSpot().equalsIgnoreCase(Y))
    {
      flag = false;
    }
    else
    {
      flag = true;
    }
    return flag;
  }
  
  public static boolean isDriveThruServicesAvailable(StoreDetailStoreInfo storeDetail)
  {
    boolean flag;
    if (TextUtils.isEmpty(storeDetail.getDt()) || !storeDetail.getDt().equalsIgnoreCase(Y))
    {
      flag = false;
    }
    else
    {
      flag = true;
    }
    return flag;
  }
  
  public static boolean isFluVaccinesAvailable(StoreDetailStoreInfo storeDetail)
  {
    boolean flag;
    // Example: a flu indicator of "y" gives true, while "N", "1" or null give false, because this
    // field is compared against Y rather than ONE.
    if (TextUtils.isEmpty(storeDetail.getFluInd()) || !storeDetail.getFluInd().equalsIgnoreCase(Y))
    {
      flag = false;
    }
    else
    {
      flag = true;
    }
    return flag;
  }
  
  public static boolean isHealthClinicAvailable(StoreDetailStoreInfo storeDetail)
  {
    boolean flag;
    // Unlike the Y-based checks, here "Y" gives false and only "1" gives true.
    if (TextUtils.isEmpty(storeDetail.getHealthClinicInd()) || !storeDetail.getHealthClinicInd().equalsIgnoreCase(ONE))
    {
      flag = false;
    }
    else
    {
      flag = true;
    }
    return flag;
  }
  
  public static boolean isInkjetRefillsAvailable(StoreDetailStoreInfo storeDetail)
  {
    boolean flag;
    if (TextUtils.isEmpty(storeDetail.getInkjeti()) || !storeDetail.getInkjeti().equalsIgnoreCase(Y))
    {
      flag = false;
    }
    else
    {
      flag = true;
    }
    return flag;
  }
  
  public static boolean isMedicationCompoundingAvailable(StoreDetailStoreInfo storeDetail)
  {
    boolean flag;
    if (TextUtils.isEmpty(storeDetail.getCompundingInd()) || !storeDetail.getCompundingInd().equalsIgnoreCase(ONE))
    {
      flag = false;
    }
    else
    {
      flag = true;
    }
    return flag;
  }
  
  public static boolean isRentalDVDAvailable(StoreDetailStoreInfo storeDetail)
  {
    boolean flag;
    if (TextUtils.isEmpty(storeDetail.getDvdInd()) || !storeDetail.getDvdInd().equalsIgnoreCase(Y))
    {
      flag = false;
    }
    else
    {
      flag = true;
    }
    return flag;
  }
  
  public static boolean isTwentyFourStore(StoreDetailStoreInfo storeDetail)
  {
    boolean flag;
    if (TextUtils.isEmpty(storeDetail.getTwentyFourHour()) || !storeDetail.getTwentyFourHour().equalsIgnoreCase(Y))
    {
      flag = false;
    }
    else
    {
      flag = true;
    }
    return flag;
  }
}
