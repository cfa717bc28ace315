package com.calberel.android.framework.component.cache.beans;

/**
 * Cache behaviours chosen by name; GlobalConfiguration parses its configured policy string with
 * valueOf.
 */
public enum CachePolicy {
	NEVER, LOAD_IF_OFFLINE, LOAD_ON_ERROR, ETAG, ENABLED, LOAD_IF_TIMEOUT, NETWORK_ENABLED, 
	CACHE_HOURS_24,CACHE_MINS,RETURN_CACHE_AND_HIT_SERVICE;
}
