package com.calberel.android.framework.component.cache.core;

import android.content.Context;

import it.restrung.rest.cache.RequestCache;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CacheHandler {
	private static final String CACHE_EXTENSION = ".obj.cache";

	public static <T extends Serializable> T get(Context context,
			String cacheKey) {
		return RequestCache.get(context, cacheKey);
	}

	public static <T extends Serializable> List<T> get(Context context,
			Object... params) {
		return (List<T>) RequestCache.get(context, params);
	}

	public static <T extends Serializable> void put(Context context,
			Object request, T entity) {
		// RequestCache takes the value first and the key parts after it.
		RequestCache.put(context, entity, request);
	}

	public static <T extends Serializable> int put(Context context, T entity) {
		int cacheKey = RequestCache.cacheKey(entity);
		RequestCache.put(context, entity, cacheKey);
		return cacheKey;
	}

	public static <T extends Serializable> int put(Context context,
			List<T> entities) {
		int cacheKey = RequestCache.cacheKey(entities);
		// The entities are copied into an ArrayList, so any List implementation is accepted.
		RequestCache.put(context, new ArrayList<T>(entities), cacheKey);
		return cacheKey;
	}

	public static <T extends Serializable> void put(Context context,
			Object request, List<T> entities) {
		RequestCache.put(context, new ArrayList<T>(entities), request);
	}

	public static void remove(Context context, String cacheKey) {
		// A missing file is ignored, and the result of delete is not checked.
		File file = getCacheFile(context, cacheKey);
		if (file.exists()) {
			file.delete();
		}
	}

	private static File getCacheFile(Context context, String cacheKey) {
		// A decimal key is the cache key itself: key "42" maps to the file 42.obj.cache inside the
		// cache directory. Any other key, such as a generated one, maps to the file put stored it in.
		return new File(String.format("%s/%d%s",
				new Object[] { context.getCacheDir(), cacheKey.matches("-?\\d+") ? Integer.valueOf(cacheKey) : RequestCache.cacheKey(cacheKey),
						CACHE_EXTENSION }));
	}

	public static void remove(Context context, Object obj) {
		RequestCache.invalidate(context, obj);
	}

	public static void deleteCache(Context context) {
		RequestCache.invalidateAll(context);
	}

	public static int generateCacheKey(Object obj) {
		return RequestCache.cacheKey(obj);
	}
}
