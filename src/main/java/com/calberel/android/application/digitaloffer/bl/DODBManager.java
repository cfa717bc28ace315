/*
 * Stores each fetched offer with its rewards, image, hierarchy, clearing-house, condition and item
 * records as rows, and reads them back in 20-row pages ordered by activationDate and then
 * timeStamp, both descending. storeOffersFromResponse creates missing tables and upserts each
 * offer through insertIntoDB. isPageValid judges freshness from the page that
 * constructResponseFromDb returns. removeOffers and updateOfferActivationState change single
 * offers, and clearOffersForLoyalityID drops all seven tables. Writers set the DOCacheManager
 * fetched marker to the ticket id on a store and to an empty string on failure or clearing.
 */
package com.calberel.android.application.digitaloffer.bl;

import android.app.Application;

import com.veltatia.mobile.walgreen.app.db.CalberelDB;
import com.calberel.android.application.digitaloffer.platform.network.response.ClearingHouse;
import com.calberel.android.application.digitaloffer.platform.network.response.Hierarchy;
import com.calberel.android.application.digitaloffer.platform.network.response.OfferCondition;
import com.calberel.android.application.digitaloffer.platform.network.response.OfferImage;
import com.calberel.android.application.digitaloffer.platform.network.response.OfferItems;
import com.calberel.android.application.digitaloffer.platform.network.response.OfferRewards;
import com.calberel.android.application.digitaloffer.platform.network.response.Offers;
import com.calberel.android.framework.component.persistence.DatabaseEntityManager;
import com.calberel.android.framework.component.persistence.exception.DatabaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that keep fetched offers and their child records in the local CalberelDB tables.
 * Most methods synchronize on the class, so writes and page reads do not interleave.
 */
public class DODBManager {

    /**
     * Not synchronized itself. It reads the page through constructResponseFromDb, so freshness
     * comes from the timestamps stamped at store time. Example: on a 20-offer page, one offer
     * stored 300000 ms or more ago makes the whole page invalid.
     */
    static boolean isPageValid(Application app, int pageNo) {
		List<Offers> offers = constructResponseFromDb(app, pageNo);
		boolean isPageValid = true;
		for (Offers offer : offers) {
			// a page older than five minutes is stale
			if((System.currentTimeMillis() - offer.getTimeStamp()) >= 300000L){
				isPageValid = false;
				break;
			}
		}
		// An empty page counts as invalid. A missing table, a page past the end and a read error
		// all yield an empty list.
		if(offers.size()==0){
			isPageValid=false;
		}
		return isPageValid;

	}
    /**
     * Creates only tables that are absent, so it can run on every store. A DatabaseException stops
     * creation of the tables after the failing one.
     */
    private static synchronized int createActivatedOfferTables(DatabaseEntityManager dbEntityManager){
    	
		int erroCode = -1;
    	try {
    		if(!(dbEntityManager.isTableExists(Offers.class))){
    			dbEntityManager.createTable(Offers.class);
    		}
    		if(!(dbEntityManager.isTableExists(OfferItems.class))){
    			dbEntityManager.createTable(OfferItems.class);
    		}
    		if(!(dbEntityManager.isTableExists(OfferCondition.class))){
    			dbEntityManager.createTable(OfferCondition.class);
    		}
    		if(!(dbEntityManager.isTableExists(OfferRewards.class))){
    			dbEntityManager.createTable(OfferRewards.class);
    		}
    		if(!(dbEntityManager.isTableExists(OfferImage.class))){
    			dbEntityManager.createTable(OfferImage.class);
    		}
    		if(!(dbEntityManager.isTableExists(Hierarchy.class))){
    			dbEntityManager.createTable(Hierarchy.class);
    		}
    		if(!(dbEntityManager.isTableExists(ClearingHouse.class))){
    			dbEntityManager.createTable(ClearingHouse.class);
    		}
    	} catch (DatabaseException e) {
    		erroCode = -1;
    		e.printStackTrace();
    	}
		return erroCode;
    }

	/**
	 * Records tktId as the fetched marker before writing any row. It recreates tables that
	 * clearOffersForLoyalityID may have dropped.
	 */
	static synchronized void storeOffersFromResponse(Application app,
			List<Offers> offers, String tktId) {
		try {
			DOCacheManager.updateFetchedForBrID(app, tktId);

			DatabaseEntityManager dbEntityManager = CalberelDB.getInstance(
					app).getEntityManager();
			createActivatedOfferTables(dbEntityManager);
			// Iterating from the end stamps the last offer first, so earlier list items get equal
			// or later timestamps. With the timeStamp DESC tie-break, offers sharing an
			// activationDate read back in response order when their milliseconds differ.
			for (int i = (offers.size() - 1); i >= 0; i--) {
				Offers offer = offers.get(i);
				offer.setTimeStamp(System.currentTimeMillis());
				insertIntoDB(dbEntityManager, offer);
			}
		} catch (Exception e) {
			// insertIntoDB catches its own failures, so they never reach this block. Only errors
			// such as a null list or failed setup reset the marker here.
			DOCacheManager.updateFetchedForBrID(app, "");
			e.printStackTrace();
		}

	}
	/**
	 * Returns all stored offers in the paged order, without taking the class lock. A missing table
	 * or a failed query gives an empty list.
	 */
	public static List<Offers> getTotalOffers(Application app){
		DatabaseEntityManager dbEntityManager = CalberelDB.getInstance(
				app).getEntityManager();
		List<Offers> allOffers = new ArrayList<Offers>();
		try {
			if((dbEntityManager.isTableExists(Offers.class))){
	    		
				allOffers.addAll(dbEntityManager.getQueryBuilder(Offers.class).orderByRaw("activationDate DESC, timeStamp DESC").query());

	    	}
		} catch (DatabaseException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return allOffers;
	}

	/**
	 * Example with 45 rows: page 2 starts at index 40, its end is clamped from 60 to 45, and it
	 * returns 5 offers.
	 */
	static synchronized List<Offers> constructResponseFromDb(Application app, int pageNo) {
    	DatabaseEntityManager dbEntityManager = CalberelDB.getInstance(app).getEntityManager();
    	List<Offers> pageOffers = new ArrayList<Offers>();
    	List<Offers> allOffers;
    	try {
			if((dbEntityManager.isTableExists(Offers.class))){
				allOffers = dbEntityManager.getQueryBuilder(Offers.class).orderByRaw("activationDate DESC, timeStamp DESC").query();
	    		int startIndex = pageNo*20;
	    		int endIndex = pageNo*20+20;
	    		if(endIndex > allOffers.size()){
	    			endIndex = allOffers.size();
	    		}
	    		// When the start passes the row count, subList throws and the broad catch returns
	    		// an empty page. Examples are page 3 of 45 rows (start 60, end 45) or a negative
	    		// pageNo.
	    		pageOffers.addAll(allOffers.subList(startIndex, endIndex));
	    	}
		} catch (DatabaseException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return pageOffers;
    }
	
	/**
	 * Clears the marker first, then drops the tables rather than deleting rows, so the next store
	 * recreates them empty. The drops run only when the Offers table exists.
	 */
	public static synchronized void clearOffersForLoyalityID(Application app) {
		DOCacheManager.updateFetchedForBrID(app, "");
		DatabaseEntityManager dbEntityManager = CalberelDB.getInstance(app).getEntityManager();
		try {
			if((dbEntityManager.isTableExists(Offers.class))){
				dbEntityManager.dropTable(Offers.class);
				dbEntityManager.dropTable(OfferItems.class);
				dbEntityManager.dropTable(OfferCondition.class);
				dbEntityManager.dropTable(ClearingHouse.class);
				dbEntityManager.dropTable(Hierarchy.class);
				dbEntityManager.dropTable(OfferImage.class);
				dbEntityManager.dropTable(OfferRewards.class);
	    	}
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Upserts each child and then the offer: a lookup by id chooses insertEntry or updateEntry, so
     * storing an offer twice updates it rather than duplicating it. One try covers all steps, so
     * an exception skips the rest, including the offer row, and is only printed.
     */
    private static synchronized void insertIntoDB(DatabaseEntityManager dbEntityManager, Offers offer) {
		// updating/storing the related tables
		try {
			OfferRewards offerRewardsinDb = dbEntityManager.queryForSameId(OfferRewards.class,
					offer.getOfferRewards());
			if (offerRewardsinDb == null) {
				dbEntityManager.insertEntry(OfferRewards.class, offer.getOfferRewards());
			} else {
				dbEntityManager.updateEntry(OfferRewards.class, offer.getOfferRewards());
			}
			OfferImage offerImageinDb = dbEntityManager.queryForSameId(OfferImage.class,
					offer.getOfferImage());
			if (offerImageinDb == null) {
				dbEntityManager.insertEntry(OfferImage.class, offer.getOfferImage());
			} else {
				dbEntityManager.updateEntry(OfferImage.class, offer.getOfferImage());
			}
			Hierarchy offerHierarchyinDb = dbEntityManager.queryForSameId(Hierarchy.class,
					offer.getHierarchy());
			if (offerHierarchyinDb == null) {
				dbEntityManager.insertEntry(Hierarchy.class, offer.getHierarchy());
			} else {
				dbEntityManager.updateEntry(Hierarchy.class, offer.getHierarchy());
			}
			ClearingHouse offerClearingHouseinDb = dbEntityManager.queryForSameId(
					ClearingHouse.class, offer.getClearingHouse());
			if (offerClearingHouseinDb == null) {
				dbEntityManager.insertEntry(ClearingHouse.class, offer.getClearingHouse());
			} else {
				dbEntityManager.updateEntry(ClearingHouse.class, offer.getClearingHouse());
			}
			OfferCondition offerConditioninDb = dbEntityManager.queryForSameId(
					OfferCondition.class, offer.getOfferCondition());
			if (offerConditioninDb == null) {
				dbEntityManager.insertEntry(OfferCondition.class, offer.getOfferCondition());
			} else {
				dbEntityManager.updateEntry(OfferCondition.class, offer.getOfferCondition());
			}
			// Items are the only child checked for null. initialiseStringValues is applied before
			// both the lookup and the write.
			if (offer.getOfferItems() != null) {
				OfferItems offerItemsinDb = dbEntityManager.queryForSameId(
						OfferItems.class,
						offer.getOfferItems().initialiseStringValues());
				if (offerItemsinDb == null) {
					dbEntityManager.insertEntry(OfferItems.class,
							offer.getOfferItems().initialiseStringValues());
				} else {
					dbEntityManager.updateEntry(OfferItems.class,
							offer.getOfferItems().initialiseStringValues());
				}
			}
			Offers offerinDb = dbEntityManager.queryForSameId(
					Offers.class, offer);
			if (offerinDb == null) {
				dbEntityManager.insertEntry(Offers.class, offer);
			} else {
				dbEntityManager.updateEntry(Offers.class, offer);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	

	/**
	 * Deletes the stored copy of each listed offer and skips offers not stored. Only Offers rows
	 * are removed, and one error stops the rest of the list.
	 */
	static synchronized void removeOffers(List<Offers> tobeRemovedOffers,
			Application app) {
		DatabaseEntityManager dbEntityManager = CalberelDB.getInstance(app).getEntityManager();
    	try {
			if((dbEntityManager.isTableExists(Offers.class))){
				Offers localOffer;
				for (Offers offers : tobeRemovedOffers) {
					
					
					localOffer = dbEntityManager.queryForSameId( Offers.class, offers);
					if(localOffer!=null){
						dbEntityManager.deleteEntry(Offers.class, localOffer);
					}
				}
	    	}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Compares visibility case-insensitively. "no" deletes a stored offer, and "yes" inserts the
	 * given offer, stamped with the current time, when none is stored. Other cases, a missing
	 * table or a null visible change nothing.
	 */
	static synchronized void updateOfferActivationState(Application app,
			String offerCode, String visible, Offers offer) {
		try {
			DatabaseEntityManager dbEntityManager = CalberelDB.getInstance(app)
					.getEntityManager();
			// The lookup probe carries only offerCode, so the match is found through that value,
			// not the passed offer.
			Offers localOffer= new Offers();
			localOffer.setOfferCode(offerCode);
			if ((dbEntityManager.isTableExists(Offers.class))) {
				Offers offerinDb = dbEntityManager.queryForSameId(
						Offers.class, localOffer);
				if (offerinDb != null &&  visible.equalsIgnoreCase("no")) {
					dbEntityManager.deleteEntry(Offers.class, offerinDb);
				}else if (offerinDb == null && visible.equalsIgnoreCase("yes")) {
					offer.setVisible(visible);
					offer.setTimeStamp(System.currentTimeMillis());
					insertIntoDB(dbEntityManager, offer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
}
