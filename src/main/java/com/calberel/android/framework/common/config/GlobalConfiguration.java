/*
 * Process-wide settings that bootstrap fills once from a config file loaded through ConfigManager.
 * bootstrap registers a connectivity receiver for the NetworkMonitor and builds the shared request
 * executor. It then reads the request timeout, cache policy and cache duration. Every getter only
 * reads the static fields, so bootstrap must run first. Until then the getters return null, and
 * the int getters fail when they unbox their unset Integer.
 */
package com.calberel.android.framework.common.config;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.android.framework.component.device.ConnectivityChangeReceiver;
import com.calberel.android.framework.component.logging.Logger;
import com.calberel.android.framework.component.network.NetworkMonitor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class GlobalConfiguration {
	private static final String TAG = "GlobalConfiguration";
	/**
	 * 50000 ms, so a request times out after 50 seconds unless the config file sets the timeout
	 * key.
	 */
	private static final Integer DEFAULT_WEBSERVICE_REQUEST_TIMEOUT_IN_MILLIS = Integer
			.valueOf(50000);
	private static final Integer DEFAULT_QUEUE_SIZE = Integer
			.valueOf(10);
	private static final Integer DEFAULT_QUEUE_MAX_POOL_SIZE = Integer
			.valueOf(25);
	private static final Integer DEFAULT_QUEUE_KEEPALIVE_TIME = Integer
			.valueOf(100);
	private static final Integer DEFAULT_CACHE_DURATION = Integer.valueOf(100);
	private static final String DEFAULT_CACHE_POLICY = "ENABLED";
	/**
	 * Config keys; bootstrap pairs each with the default of the same meaning, passing both to
	 * ConfigManager.
	 */
	private static final String REQUEST_WEBSERVICE_REQUEST_TIMEOUT = "Framework.WebService.Request.TimeoutInMillis";
	private static final String REQUEST_WEBSERVICE_REQUEST_CACHE_TIMEOUT = "Framework.WebService.Cache.Timeout";
	private static final String REQUEST_WEBSERVICE_REQUEST_CACHE_POLICY = "Framework.WebService.Cache.Policy";
	private static final String REQUEST_QUEUE_SIZE_KEY = "Framework.WebService.RequestQueue.Size";
	private static final String REQUEST_QUEUE_MAX_SIZE_KEY = "Framework.WebService.RequestQueue.MaxSize";
	private static final String REQUEST_QUEUE_KEEP_ALIVE_TIME_KEY = "Framework.WebService.RequestQueue.KeepAliveTime";
	private static Context context;
	private static Integer requestTimeout;
	private static Integer cacheDuration;
	private static CachePolicy cachePolicy;
	private static PausableThreadPoolExecutor requestQueue;
	/**
	 * Set as the last step of bootstrap, so it stays false if any earlier step throws.
	 */
	private static boolean bootstrapped;
	private static Logger logger = new Logger(GlobalConfiguration.class);

	public static void bootstrap(Context appContext, String cfgFile,
			NetworkMonitor networkMonitor) throws Exception {
		context = appContext;
		// The receiver is registered before the config file is loaded, so it stays registered even
		// when loading or parsing then throws.
		context.registerReceiver(new ConnectivityChangeReceiver(
				networkMonitor), new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		ConfigManager manager = ConfigManager.getInstance();
		logger.info(TAG, "Loading Global Config file for " + cfgFile);
		manager.load(appContext, cfgFile);

		Integer queueSize = manager.getInteger(
				REQUEST_QUEUE_SIZE_KEY, DEFAULT_QUEUE_SIZE);
		Integer queueMaxSize = manager.getInteger(
				REQUEST_QUEUE_MAX_SIZE_KEY, DEFAULT_QUEUE_MAX_POOL_SIZE);
		Integer queueKeepAliveTime = manager.getInteger(
				REQUEST_QUEUE_KEEP_ALIVE_TIME_KEY,
				DEFAULT_QUEUE_KEEPALIVE_TIME);
		// With the defaults this gives 10 core threads, a maximum of 25, and a keep-alive of 100,
		// read as milliseconds.
		startRequestQueue(queueSize.intValue(), queueMaxSize.intValue(),
				queueKeepAliveTime.intValue());

		requestTimeout = manager.getInteger(
				REQUEST_WEBSERVICE_REQUEST_TIMEOUT,
				DEFAULT_WEBSERVICE_REQUEST_TIMEOUT_IN_MILLIS);
		String policy = manager.getString(
				REQUEST_WEBSERVICE_REQUEST_CACHE_POLICY, "ENABLED");
		// valueOf needs an exact, case-sensitive constant name: "ENABLED" works, but "enabled"
		// throws IllegalArgumentException and bootstrap ends unfinished.
		cachePolicy = CachePolicy.valueOf(policy);

		cacheDuration = manager.getInteger(
				REQUEST_WEBSERVICE_REQUEST_CACHE_TIMEOUT,
				DEFAULT_CACHE_DURATION);

		bootstrapped = true;
	}

	/**
	 * Builds a new array on each call, so callers may modify the result freely.
	 */
	public static String[] getRequiredPermissions() {
		String[] permissions = { "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_FINE_LOCATION",
				"android.permission.INTERNET",
				"android.permission.ACCOUNT_MANAGER",
				"android.permission.MANAGE_ACCOUNTS",
				"android.permission.USE_CREDENTIALS" };

		return permissions;
	}

	private static void startRequestQueue(int queueSize, int queueMaxSize,
			long queueKeepAliveTime) {
		// The work queue has no capacity bound, so it grows with the number of pending requests.
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		// TimeUnit.MILLISECONDS means the keep-alive value from the config is read in
		// milliseconds.
		requestQueue = new PausableThreadPoolExecutor(queueSize, queueMaxSize,
				queueKeepAliveTime, TimeUnit.MILLISECONDS, workQueue);
	}

	public static PausableThreadPoolExecutor getRequestQueue() {
		return requestQueue;
	}

	public static int webserviceRequestTimeout() {
		return requestTimeout.intValue();
	}

	public static CachePolicy cachePolicy() {
		return cachePolicy;
	}

	public static int getCacheDuration() {
		return cacheDuration.intValue();
	}

	public static Context context() {
		return context;
	}

	public static boolean isBootStrapped() {
		return bootstrapped;
	}
}
