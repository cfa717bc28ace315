/*
 * Holds configuration lookup keys for the store locator, not the endpoints themselves: each value
 * is a dotted key string. Store search, store detail and directions each pair a URL key with a
 * cache policy key, while geolocation proximity has only a URL key.
 */
package com.calberel.android.application.storelocator.constants;

public interface StoreLocatorConstants {
	public static final String STORELOCATOR_SEARCH_URL = "Calberel.StoreLocator.StoreSearch.Url";
	public static final String STORELOCATOR_SEARCH_CACHE_POLICY = "Calberel.StoreLocator.StoreSearch.CachePolicy";
	public static final String STORELOCATOR_DETAILS_URL = "Calberel.StoreLocator.StoreDetail.Url";
	public static final String STORELOCATOR_DETAILS_CACHE_POLICY = "Calberel.StoreLocator.StoreDetail.CachePolicy";
	public static final String STORELOCATOR_DIRECTION_URL = "Calberel.APIService.GoogleUrl";
	public static final String STORELOCATOR_DIRECTION_CACHE_POLICY = "Calberel.StoreLocator.GoogleMap.CachePolicy";
	public static final String GEO_LOCATION_PROXIMITY_URL = "Calberel.InStoreMode.GeoLocProximity";
}
