/*
 * Exercises NetworkManager against the stub server's app-config endpoint, whose served value each
 * test sets through AppConfigHandler.put. A change in that value then shows whether a reply came
 * from the cache or the network. The tests cover the ENABLED and NEVER cache policies, direct
 * CacheManager entries, calls with no active network, and an asynchronous call. In that last case
 * the listener must still be called after garbage collections run while the reply waits for the
 * main looper.
 */
package com.calberel.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calberel.android.application.appconfig.platform.network.request.AppConfigServiceRequest;
import com.calberel.android.application.appconfig.platform.network.response.AppConfigServiceResponse;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.framework.component.cache.CacheManager;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.core.AsyncConnectionHandler;
import com.calberel.android.framework.component.network.exception.NetworkException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.AppConfigHandler;
import stubserver.StubServer;

/** The cache and offline rules of the network layer that every service call goes through. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

	private String url;

	@Before
	public void setUp() {
		StubServer.start();
		// The URL is put together from three configuration keys, so every request here goes to the
		// app-config endpoint.
		url = BaseServiceManager.prepareURL("Calberel.APIService.end_point_base_url",
				"Calberel.APIService.AppConfigUrl", "Calberel.AppConfigService.AppConfig");
	}

	private ServiceRequest request(CachePolicy policy, String param) throws Exception {
		// Each request is a POST whose body names the RULES group and one parameter, so two
		// requests for the same parameter differ only in cache policy.
		return new ServiceRequest.Builder(url).verb(HttpVerb.POST).cache(policy)
				.body(new AppConfigServiceRequest("1.0", "RULES", param).toJson()).build();
	}

	private static String value(List<AppConfigServiceResponse> answer, String name) {
		// The value comes from the first response's first parameter map.
		return answer.get(0).getAppConfigParams().get(0).get(name);
	}

	@Test
	public void enabledCacheAnswersARepeatedRequest() throws Exception {
		AppConfigHandler.put("RULES", "colour", "red");
		assertEquals("red", value(NetworkManager.executeByJSON(request(CachePolicy.ENABLED, "colour"), AppConfigServiceResponse.class), "colour"));

		AppConfigHandler.put("RULES", "colour", "blue");
		// The server now serves blue, yet a repeated ENABLED request still gets red from the
		// cache, while NEVER bypasses the cache and sees blue.
		assertEquals("red", value(NetworkManager.executeByJSON(request(CachePolicy.ENABLED, "colour"), AppConfigServiceResponse.class), "colour"));
		assertEquals("blue", value(NetworkManager.executeByJSON(request(CachePolicy.NEVER, "colour"), AppConfigServiceResponse.class), "colour"));
	}

	@Test
	public void anEntryStoredUnderAGeneratedKeyIsRemovedByThatKey() throws Exception {
		String key = CacheManager.generateCacheKey();
		CacheManager.storeEntityInCache(key, "red");
		assertEquals("red", CacheManager.getEntityFromCache(key));
		CacheManager.removeFromCache(key);
		assertNull(CacheManager.getEntityFromCache(key));
	}

	@Test
	public void offlineRequestsAreQueuedOrRefused() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the network layer treats the device as offline.
		shadowOf(manager).setActiveNetworkInfo(null);

		// Offline, a NEVER request returns an empty list instead of throwing.
		assertTrue(NetworkManager.executeByJSON(request(CachePolicy.NEVER, "shape"), AppConfigServiceResponse.class).isEmpty());
		try {
			// With CACHE_HOURS_24 and nothing cached for this parameter, the offline call throws
			// NetworkException.
			NetworkManager.executeByJSON(request(CachePolicy.CACHE_HOURS_24, "shape"), AppConfigServiceResponse.class);
			fail("an offline request with nothing cached must fail");
		} catch (NetworkException expected) {
		}
	}

	@Test
	public void anAnswerReachesItsListenerThoughTheCollectorRunsWhileItWaits() throws Exception {
		AppConfigHandler.put("RULES", "size", "large");
		List<String> answers = new ArrayList<String>();
		// The async client's thread pool is reached by reflection, so the test can tell when the
		// HTTP task has ended.
		ThreadPoolExecutor requests = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AsyncConnectionHandler.class, "client"), "threadPool");
		// This is the baseline count taken before the call; a rise past it means the request task
		// is done.
		long done = requests.getCompletedTaskCount();
		NetworkManager.executeAsyncByJSON(RuntimeEnvironment.getApplication(), request(CachePolicy.NEVER, "size"),
				AppConfigServiceResponse.class, new ResponseListener<AppConfigServiceResponse>() {
					public Class<AppConfigServiceResponse> getTargetType() {
						return AppConfigServiceResponse.class;
					}
					public void onStart() {
					}
					public void onFinish() {
					}
					public void onSuccess(ServiceResponse<List<AppConfigServiceResponse>> response) {
						answers.add(value(response.getTargetType(), "size"));
					}
					public void onSuccess(String cache) {
					}
					public void onFailure(Throwable error, String content) {
						answers.add("failed");
					}
				});
		// Polls every 20 ms, for at most 10 seconds, until the completed-task count rises.
		for (long end = System.currentTimeMillis() + 10000; requests.getCompletedTaskCount() == done && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
		}
		// the answer waits for the main thread, and the collector runs meanwhile
		System.gc();
		System.gc();
		// Idling the main looper delivers the waiting answer; the list must hold exactly large, so
		// either a failure entry or no call at all fails the test.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("large"), answers);
	}
}
