/*
 * Caches the user's activated digital offers in a database through DODBManager, and keeps the
 * total clipped count, the total dollar savings and the loyalty ID that the cache belongs to in
 * private shared preferences. Offers are addressed by pages of 20, derived from a start index.
 * updateCache stores a server page and overwrites the totals, constructResponse rebuilds a
 * response from the cache, and updateOfferActivationState shifts the totals by one offer at a
 * time. clearDODatabaseCache wipes the cache when the loyalty ID changes.
 */
package com.calberel.android.application.digitaloffer.bl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calberel.android.application.digitaloffer.platform.network.response.GetActivatedOfferResponse;
import com.calberel.android.application.digitaloffer.platform.network.response.Offers;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.weeklyads.bl.WeeklyAdsCouponsCacheManager;

import java.util.ArrayList;
import java.util.List;

public class DOCacheManager {

  private static final String PREFERENCE_FILENAME = "WalgreenPrefs";
  private static final String DIGITAL_OFFERS_TOTAL_CLIPPED_COUPON_KEY = "digital.offers.totalcouponsclipped.key";
  private static final String DIGITAL_OFFERS_TOTAL_DOLLAR_SAVINGS_COUPON_KEY = "digital.offers.totaldollarsavings.key";
  private static final String DIGITAL_OFFERS_SAVED_BR_KEY = "digital.offers.saved.br.key";
  private static final int PAGE_SIZE = 20;

  /**
   * Integer division: indices 0 to 19 give page 0, and 45 gives page 2.
   */
  private static int getPageFromIndex(int startIndex) {
    return startIndex / PAGE_SIZE;
  }

  static boolean isPageValid(Application context, int startIndex) {
    int pageNo = getPageFromIndex(startIndex);
    return DODBManager.isPageValid(context, pageNo);
  }

  /**
   * commit writes synchronously and returns a success flag, which is ignored here.
   */
  static void setTotalClippedCouponCount(Context context, int totalClippedCount) {
    SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILENAME , Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putInt(DIGITAL_OFFERS_TOTAL_CLIPPED_COUPON_KEY , totalClippedCount);
    prefsEditor.commit();
  }
    
  /**
   * Returns 0 when context is null or no count has been stored.
   */
  public static synchronized int getTotalClippedCount(Context context) {
    int totalCount = 0;
    if(context != null) {
      SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILENAME , Context.MODE_PRIVATE);   
      totalCount = prefs.getInt(DIGITAL_OFFERS_TOTAL_CLIPPED_COUPON_KEY , 0);
    }
    return totalCount;
  }
   
  static void setTotalDollarSavings(Context context, float totalDollarSavings) {
    SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILENAME , Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putFloat(DIGITAL_OFFERS_TOTAL_DOLLAR_SAVINGS_COUPON_KEY , totalDollarSavings);
    prefsEditor.commit();
  }

  /**
   * Unlike getTotalClippedCount, there is no null check on context here.
   */
  public synchronized static float getTotalDollarSavings(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILENAME , Context.MODE_PRIVATE);
    float totalDollarSavings = prefs.getFloat(DIGITAL_OFFERS_TOTAL_DOLLAR_SAVINGS_COUPON_KEY , 0.0f);
    return totalDollarSavings;
  }

  /**
   * The stored ID is what clearDODatabaseCache compares against, through getSavedforBrID.
   */
  static void  updateFetchedForBrID(Context context, String loyalityID) {
    SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILENAME , Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putString(DIGITAL_OFFERS_SAVED_BR_KEY , loyalityID);
    prefsEditor.commit();
  }

  public synchronized static String getSavedforBrID(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILENAME , Context.MODE_PRIVATE);
    // An empty result means no owner was saved, and clearDODatabaseCache then keeps the cache.
    String offerSavedforID = prefs.getString(DIGITAL_OFFERS_SAVED_BR_KEY , "");
    return offerSavedforID;
  }

  private static List<Offers> getOffers(Application context, int startIndex) {
    int pageNo = getPageFromIndex(startIndex);
    return DODBManager.constructResponseFromDb(context, pageNo);
  }

  static void updateOffers(int startIndex, Application context, List<Offers> offersList) {
    // Compare offers in DB with this: a partial update is just stored, otherwise offers beyond the new response are removed
    List<Offers> storedOffersforPage = getOffers(context , startIndex);
    // Stores the offers when the page has none cached, when the response is a full page of 20, or
    // when it is no smaller than what is cached. For example, 15 cached and 10 received takes the
    // removal branch instead.
    if(storedOffersforPage.size() == 0 || offersList.size() == PAGE_SIZE || storedOffersforPage.size() <= offersList.size())
      DODBManager.storeOffersFromResponse(context, offersList , AuthenticatedUser.getInstance().getLoginResponse().getLoyaltyMemId());
    else if(storedOffersforPage.size() > offersList.size()){
      List<Offers> totalOffers = DODBManager.getTotalOffers(context);
      List<Offers> tobeRemovedOffers = new ArrayList<Offers>();

      // An empty response removes every stored offer. Otherwise removal works on all stored
      // offers, starting after the response's last offer as found by equals.
      if(offersList.size() > 0){
        // Example: if the response's last offer sits at index 32 of 40 stored offers, indices 33
        // to 39 are removed. If it is not found (-1), nothing is removed, and in this branch the
        // response's offers are not written.
        int fromIndex = totalOffers.indexOf(offersList.get(offersList.size()-1));
        int toIndex = totalOffers.size();
        if(fromIndex >= 0)
          tobeRemovedOffers.addAll(totalOffers.subList(fromIndex + 1 , toIndex));
      }else{
        tobeRemovedOffers.addAll(totalOffers);
      }
      DODBManager.removeOffers(tobeRemovedOffers , context);
    }
  }
  
  /**
   * A visibility of "yes", in any case, adds one to the count and the offer's value to the
   * savings, and any other value subtracts them. The read-modify-write holds the class lock that
   * the synchronized getters also use. A non-numeric offer value throws after the database has
   * already been updated.
   */
  static synchronized void updateOfferActivationState(Application app, String offerID, String visibility, Offers offer) {
	  DODBManager.updateOfferActivationState(app, offerID, visibility, offer);
    if(visibility.equalsIgnoreCase("yes")) {
      setTotalClippedCouponCount(app, getTotalClippedCount(app)+1);
      if(offer.getOfferRewards() != null)
        setTotalDollarSavings(app, getTotalDollarSavings(app)+Float.parseFloat(offer.getOfferRewards().getOfferValue()));
    }else {
      setTotalClippedCouponCount(app, getTotalClippedCount(app)-1);
      if(offer.getOfferRewards() != null)
        setTotalDollarSavings(app, getTotalDollarSavings(app)-Float.parseFloat(offer.getOfferRewards().getOfferValue()));
    }
  }

  /**
   * Returns the offers in toBeFiltered that equal no stored offer, or all of them when the store
   * is empty. Any exception yields null, so callers must check for it.
   */
  public static List<Offers> filterActivatedCoupons(Application app, List<Offers> toBeFiltered) {
    List<Offers> filteredCoupons = new ArrayList<Offers>();
    List<Offers> totalOffers = DODBManager.getTotalOffers(app);
    try {
      if(totalOffers.size() == 0)
        filteredCoupons.addAll(toBeFiltered);
      else {
        for(Offers toBeItem : toBeFiltered) {
          boolean matchFound = false;
          for (Offers dbItem : totalOffers) {
            if(toBeItem.equals(dbItem)) {
              matchFound = true;
              break;
            }
          }
          if (!matchFound)
            filteredCoupons.add(toBeItem);
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
      filteredCoupons = null;
    }
    return filteredCoupons;
  }
  
  /**
   * Offers are stored first, then the totals are overwritten from the server's strings. A null or
   * empty string leaves the stored total unchanged, and a non-numeric one throws
   * NumberFormatException.
   */
  static void updateCache(int startIndex, Application application,  GetActivatedOfferResponse response) {
    List<Offers> offers = response.getOffers();
    updateOffers(startIndex , application, offers);
    
    if (response.getTotalDollarSavings() != null
      && response.getTotalDollarSavings().length() > 0)
      setTotalDollarSavings(application,
        Float.parseFloat(response.getTotalDollarSavings()));
    if (response.getPaginationInfo().getTotalRecords() != null
      && response.getPaginationInfo().getTotalRecords().length() > 0)
      setTotalClippedCouponCount(application,
        Integer.parseInt(response.getPaginationInfo()
            .getTotalRecords()));
  }

  /**
   * Resets both totals to zero, then clears the database offers and the weekly-ad coupons for the
   * logged-in member's loyalty ID. The saved loyalty ID itself is kept.
   */
  public synchronized static void clearOffersForLoyalityID(Application context) {
    setTotalDollarSavings(context , 0.0f);
    setTotalClippedCouponCount(context , 0);
    DODBManager.clearOffersForLoyalityID(context);
    WeeklyAdsCouponsCacheManager.clearOffersForLoyalityID(context, AuthenticatedUser.getInstance().getLoginResponse().getLoyaltyMemId());
  }

  /**
   * Totals become strings by concatenation, for example 12.5f gives "12.5" and 3 gives "3". The
   * start record is the raw index, not the start of its page.
   */
  synchronized static GetActivatedOfferResponse constructResponse(Application context, int startIndex) {
    GetActivatedOfferResponse tempResponse = new GetActivatedOfferResponse();
    tempResponse.setOffers(getOffers(context, startIndex));
    tempResponse.setTotalDollarSavings(""+getTotalDollarSavings(context));
    tempResponse.getPaginationInfo().setTotalRecords(""+getTotalClippedCount(context));
    tempResponse.getPaginationInfo().setStartRecord(""+startIndex);
    return tempResponse;
  }
  
  /**
   * An empty ID always clears the cache. Otherwise it clears only when a different, non-empty ID
   * was saved, compared ignoring case.
   */
  public static void clearDODatabaseCache(Application app, String loyalityId) {
    if(loyalityId.length() == 0) {
      DOCacheManager.clearOffersForLoyalityID(app);
    }else {
      String oldUser = DOCacheManager.getSavedforBrID(app);
      if(oldUser.length() > 0 && !oldUser.equalsIgnoreCase(loyalityId))
        DOCacheManager.clearOffersForLoyalityID(app);
    }
  }
}
