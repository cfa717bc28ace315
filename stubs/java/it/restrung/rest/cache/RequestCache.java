/*
 * Stand-in for restrung's RequestCache, which no registry serves: a working file cache with only
 * the members that the framework's CacheHandler calls. A value is serialized into the app's cache
 * folder as "<key>.obj.cache", where the key is the deep hash code of the parts that name it.
 */
package it.restrung.rest.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

public class RequestCache {

	private static final String CACHE_EXTENSION = ".obj.cache";

	public static int cacheKey(Object... params) {
		return Arrays.deepHashCode(params);
	}

	private static File file(Context context, Object... params) {
		return new File(context.getCacheDir(), cacheKey(params) + CACHE_EXTENSION);
	}

	/** The value stored under these parts, or null when there is none or it can't be read. */
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T get(Context context, Object... params) {
		File file = file(context, params);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (T) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static <T extends Serializable> void put(Context context, T value, Object... params) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, params)))) {
			out.writeObject(value);
		} catch (Exception e) {
			file(context, params).delete();
		}
	}

	public static void invalidate(Context context, Object... params) {
		file(context, params).delete();
	}

	public static void invalidateAll(Context context) {
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(CACHE_EXTENSION)) {
					file.delete();
				}
			}
		}
	}
}
