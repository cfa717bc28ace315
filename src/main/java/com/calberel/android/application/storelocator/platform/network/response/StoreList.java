/*
 * Carries a store search result on top of the shared BaseResponse fields: the stores and multiLoc
 * lists and the next and srchSt strings, with toJSON to turn the object back into JSON text.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class StoreList extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("multiLoc")
	private List<MultiLocation> multiLocationStoreList;

	@SerializedName("next")
	private String next;

	@SerializedName("srchSt")
	private String searchState;

	@SerializedName("stores")
	private List<Store> storeInfoList;

	public List<Store> getStoreInfoList() {
		return storeInfoList;
	}

	public List<MultiLocation> getMultiLocationStoreList() {
		return multiLocationStoreList;
	}

	public String getNext() {
		return next;
	}

	public String getSearchState() {
		return searchState;
	}

	/**
	 * Builds a new Gson on each call; the output includes the inherited BaseResponse fields and,
	 * by Gson's defaults, leaves out null fields and the static serialVersionUID.
	 */
	public String toJSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Raw-typed access to the same list returned by getStoreInfoList.
	 */
	public List getStores() {
		return storeInfoList;
	}

}
