package com.calberel.android.framework.component.cache;

import com.calberel.android.framework.common.config.GlobalConfiguration;
import com.calberel.android.framework.component.cache.core.CacheHandler;
import com.calberel.android.framework.component.cache.exception.CacheException;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * Static front for the cache that passes GlobalConfiguration's Context into each CacheHandler
 * call, so bootstrap must have run first. Entries are keyed by a generated string, a request
 * object, or an int derived from the entity itself.
 */
public class CacheManager {
	/**
	 * A random UUID differs on every call, so the caller must keep it to read or remove the entry
	 * later.
	 */
	public static String generateCacheKey() {
		return UUID.randomUUID().toString();
	}

	public static <T extends Serializable> T getEntityFromCache(String key)
			throws CacheException {
		return CacheHandler.get(GlobalConfiguration.context(), key);
	}

	public static <T extends Serializable> List<T> getResponseFromCache(
			Serializable request) throws CacheException {
		// Binds to CacheHandler's varargs get with the request as its only element, and the result
		// is cast to a List unchecked.
		return CacheHandler.get(GlobalConfiguration.context(), request);
	}

	public static <T extends Serializable> void storeEntityInCache(T entity)
			throws CacheException {
		// CacheHandler returns the int key but it is dropped here. getCacheKey(entity) yields the
		// same int, and its decimal string works with removeFromCache(String).
		CacheHandler.put(GlobalConfiguration.context(), entity);
	}

	public static <T extends Serializable> void storeEntityInCache(String key,
			T entity) throws CacheException {
		CacheHandler.put(GlobalConfiguration.context(), key, entity);
	}

	public static <T extends Serializable> void storeEntityInCache(
			Serializable request, T entity) throws CacheException {
		CacheHandler.put(GlobalConfiguration.context(), request, entity);
	}

	public static <T extends Serializable> void storeEntityInCache(
			Serializable request, List<T> entity) throws CacheException {
		CacheHandler.put(GlobalConfiguration.context(), request, entity);
	}

	public static <T extends Serializable> void storeEntitiesInCache(
			List<T> entities) throws CacheException {
		// The key is derived from the whole list, and the list is stored as an ArrayList copy.
		CacheHandler.put(GlobalConfiguration.context(), entities);
	}

	public static <T extends Serializable> void storeEntitiesInCache(
			Serializable request, List<T> entities) throws CacheException {
		CacheHandler.put(GlobalConfiguration.context(), request, entities);
	}

	/**
	 * A decimal int string is taken as a key from getCacheKey. Any other key, such as one from
	 * generateCacheKey, removes what storeEntityInCache stored under it.
	 */
	public static void removeFromCache(String cacheKey) throws CacheException {
		CacheHandler.remove(GlobalConfiguration.context(), cacheKey);
	}

	public static void removeFromCache(Object obj) throws CacheException {
		CacheHandler.remove(GlobalConfiguration.context(), obj);
	}

	public static void deleteCache() throws CacheException {
		try {
			CacheHandler.deleteCache(GlobalConfiguration.context());
		} catch (Exception e) {
			// Any failure while wiping the cache surfaces as CacheException, so callers handle one
			// exception type.
			throw new CacheException(e);
		}
	}

	public static int getCacheKey(Object obj) {
		return CacheHandler.generateCacheKey(obj);
	}
}
