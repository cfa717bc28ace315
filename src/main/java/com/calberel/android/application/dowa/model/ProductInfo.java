/*
 * Serializable holder for one response's offers, its pagination data and an error string. The
 * recommended-offer response is kept in a static field, so every instance and the static accessors
 * read and write one shared value. Two static setters and one instance setter all write it, and
 * two static getters return it.
 */
package com.calberel.android.application.dowa.model;

import com.calberel.android.application.digitaloffer.platform.network.response.GetRecommendedOfferResponse;
import com.calberel.android.application.digitaloffer.platform.network.response.Offers;
import com.calberel.android.application.digitaloffer.platform.network.response.PaginationInfo;

import java.io.Serializable;
import java.util.List;

public class ProductInfo implements Serializable{
	
	/**
	 * Static, so it is one value for the whole process and Java serialization leaves it out. A set
	 * made through any instance replaces it for all callers.
	 */
	private static GetRecommendedOfferResponse getRecommendedOfferResponse;
	private List<Offers> offers;
    private PaginationInfo paginationInfo;
    private String err;
	
	public static GetRecommendedOfferResponse getGetRecommendedOfferResponse() {
		return getRecommendedOfferResponse;
	}
	
	public static void setGetRecommendedOfferResponse(
			GetRecommendedOfferResponse pRecommendedOfferResponse) {
		 getRecommendedOfferResponse = pRecommendedOfferResponse;
	}

	public List<Offers> getOffers() {
		return offers;
	}
	
	public void setOffers(List<Offers> offers) {
		this.offers = offers;
    }
    
	public PaginationInfo getPaginationInfo() {
		return paginationInfo;
    }
	
	public void setPaginationInfo(PaginationInfo paginationInfo) {
		this.paginationInfo = paginationInfo;
    }

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}

	/**
	 * Returns the same field as getGetRecommendedOfferResponse.
	 */
	public static GetRecommendedOfferResponse getRecommendedOfferResponse() {
		return getRecommendedOfferResponse;
	}
	
	/**
	 * Looks like an instance setter but writes the shared static field.
	 */
	public void setGetRecommendedResponse(GetRecommendedOfferResponse pResponse) {
		getRecommendedOfferResponse = pResponse;
		
	}
	
	
}
