/*
 * Decides, per CachePolicy, whether a list of results comes from the local cache through
 * CacheManager, from the Callable that contacts the service, or from both. execute is the entry
 * point: it switches on the policy and combines loadFromCache, performOperation and two
 * age-checked cache readers. performOperation writes results back to the cache only under ENABLED.
 * The age checks look in the app cache directory for a file named from the request's hash. When
 * DeviceManager reports the device offline and no usable cache exists, the cache-age policies and
 * RETURN_CACHE_AND_HIT_SERVICE raise NetworkErrorException.
 */
package com.calberel.android.framework.component.network.core;

import android.accounts.NetworkErrorException;

import com.calberel.android.framework.common.config.GlobalConfiguration;
import com.calberel.android.framework.component.cache.CacheManager;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.cache.exception.CacheException;
import com.calberel.android.framework.component.device.DeviceManager;
import com.calberel.android.framework.component.network.beans.ServiceRequest;

import java.io.File;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * During the cacheable network operation it either performs the operation on the web service or it load the data from the local cache.
 */
public class CacheableNetworkOperation<T extends Serializable> {

    /**
     * Suffix of the cache files that the age checks look for in the app cache directory.
     */
    private String CACHE_EXTENSION = ".obj.cache";
    private ServiceRequest request;
    private Callable<List<T>> operation;
    private CachePolicy policy;

    public CacheableNetworkOperation(final ServiceRequest request, final Callable<List<T>> operation, final CachePolicy policy, final boolean isConcurrentMapKey) {
        this.request = request;
        this.operation = operation;
        this.policy = policy;
    }

    private List<T> performOperation() throws Exception {
        List<T> res = this.operation.call();
        // Only ENABLED stores here, and only a non-null result.
        if (this.policy == CachePolicy.ENABLED && res != null) {
            CacheManager.storeEntityInCache(this.request, res);
        }
        return res;
    }

    /**
     * Load the data from local cache
     * 
     * @return the cached response
     * @throws CacheException
     */
    private List<T> loadFromCache() throws CacheException {
        return CacheManager.getResponseFromCache(this.request);
    }

    /**
     * Check the cache have required request data is in cache of last 24 hours
     * 
     * @return the cached response, or null if there is none younger than a day
     * @throws CacheException
     */
    private List<T> check24CacheAndLoad() throws CacheException {
        List<T> response = null;
        // Without an application context there is no cache directory to inspect, so null is
        // returned and execute goes to the service.
        if (GlobalConfiguration.context() != null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long lastModTimeinHours = 0;
            File dir = GlobalConfiguration.context().getCacheDir();
            for (final File file : dir.listFiles()) {
                // The expected name is Arrays.deepHashCode of a one-element array holding the
                // request (31 plus the request's hashCode) followed by the extension; the first
                // match ends the loop, fresh or not.
                if (file.getName().endsWith(this.CACHE_EXTENSION) && file.getName().equalsIgnoreCase(Arrays.deepHashCode(new Object[] { this.request }) + this.CACHE_EXTENSION)) {
                    // This is whole days, truncated: a file written 23 hours ago gives 82,800,000
                    // / 86,400,000 = 0 and is read, while one written 25 hours ago gives 1 and is
                    // skipped.
                    lastModTimeinHours = (currentTime - file.lastModified()) / (1000 * 60 * 60 * 24);
                    if (lastModTimeinHours < 1) {
                        response = CacheManager.getResponseFromCache(this.request);
                    }
                    break;
                }
            }
        }
        return response;
    }

    /**
     * Check the cache have required request data is in cache of configured time if not connect server.
     * 
     * @return the cached response, or null if there is none within the request's cache timeout
     * @throws CacheException
     */
    private List<T> checkMinsCacheAndLoad() throws CacheException {
        List<T> response = null;
        if (GlobalConfiguration.context() != null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            File dir = GlobalConfiguration.context().getCacheDir();
            for (final File file : dir.listFiles()) {
                if (file.getName().endsWith(this.CACHE_EXTENSION) && file.getName().equalsIgnoreCase(Arrays.deepHashCode(new Object[] { this.request }) + this.CACHE_EXTENSION)) {
                    // Age in whole minutes, truncated, compared inclusively with the request's
                    // cache timeout: with a timeout of 2, a file 179 seconds old gives 2 and is
                    // read, while one 180 seconds old gives 3 and is skipped.
                    long lastModTime = (currentTime - file.lastModified()) / (1000 * 60);
                    if (lastModTime <= this.request.getCacheTimeout()) {
                        response = CacheManager.getResponseFromCache(this.request);
                    }
                    break;
                }
            }
        }
        return response;
    }

    /**
     * During the cacheable network operation it either performs the operation on the web service or it load the data from the local cache.
     */
    public List<T> execute() throws Exception {
        List<T> res = null;
        switch (this.policy) {
        case ENABLED:
        case NETWORK_ENABLED:
            // Both policies try the cache first and call the service only on a miss; only ENABLED
            // then stores the fresh result.
            res = loadFromCache();
            if (res == null) {
                res = performOperation();
            }
            break;
        case ETAG:
            // ETAG has no implementation and always throws.
            throw new UnsupportedOperationException();
        case LOAD_IF_OFFLINE:
            if (DeviceManager.isDeviceOffline()) {
                res = loadFromCache();
            } else {
                // The operation is called directly, so the online result is not stored in the
                // cache.
                res = this.operation.call();
            }
            break;
        case LOAD_IF_TIMEOUT:
            try {
                res = performOperation();
            } catch (final ConnectTimeoutException exception) {
                res = loadFromCache();
            } catch (final SocketTimeoutException exception) {
                res = loadFromCache();
            }
            break;
        case LOAD_ON_ERROR:
            try {
                res = performOperation();
            } catch (final Exception exception) {
                res = loadFromCache();
            }
            break;
        case CACHE_HOURS_24:
            res = check24CacheAndLoad();
            if (res == null) {
                // A stale or missing cache goes to the service when online; when offline, an error
                // is raised instead of returning an empty result.
                if (DeviceManager.isDeviceOffline()) {
                    throw new NetworkErrorException("Device is in Offline.");
                } else {
                    res = performOperation();
                }
            }
            break;
        case CACHE_MINS:
            res = checkMinsCacheAndLoad();
            if (res == null) {
                if (DeviceManager.isDeviceOffline()) {
                    throw new NetworkErrorException("Device is in Offline.");
                } else {
                    res = performOperation();
                }
            }
            break;
        case RETURN_CACHE_AND_HIT_SERVICE:
            // The cached value is what gets returned; when online the service is still called, but
            // its result is discarded here. Offline with a cache returns the cache, and offline
            // without one is an error.
            res = loadFromCache();
            if (!DeviceManager.isDeviceOffline()) {
                performOperation();
            } else if (DeviceManager.isDeviceOffline() && res == null) {
                throw new NetworkErrorException("Device is in Offline.");
            }
            break;
        default:
            // Any other policy skips the cache and always calls the service.
            res = performOperation();
            break;
        }
        return res;
    }
}
