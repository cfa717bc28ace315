/*
 * Checks how MomentumMapContoller keeps campaign offers. updateMomentumMapInLocal parses and
 * stores content, getMomentumMapLocal reads back only the offers that pass its filters, and
 * hasToUpdateMomentumMap reports whether a refresh is due. fetch wraps the asynchronous
 * updateMomentumMapFromServer in a callback that records the map, or fails the test on onError,
 * and waits for the map with await.
 */
package com.calberel.android.application.momentummap;

import static com.calberel.android.application.FeaturesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.calberel.android.application.momentummap.bl.MomentumMap;
import com.calberel.android.application.momentummap.bl.MomentumMapContoller;
import com.calberel.android.application.momentummap.bl.MomentumMapService;
import com.calberel.android.application.momentummap.model.CalberelOffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The momentum map: home-screen offers that a campaign delivers, kept in the DB with their
 * refresh interval; only offers that are current and point at a web page come back.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentumMapTest {

	private Application app;
	/**
	 * Production controller, used through its service interface with the application as context.
	 */
	private final MomentumMapService service = new MomentumMapContoller();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private static JSONObject offer(String name, int order, String url, String end) throws Exception {
		// Builds one offer with a fixed login flag, map type and start date; only the name, order,
		// URL and expiry vary, so each offer differs in the one field it is meant to pass or fail
		// on.
		return new JSONObject().put("iconName", name).put("sortorder", order).put("weburl", url).put("login", "yes")
				.put("mmap_type", "walk").put("offerStartDateTime", "2020-01-01 00:00:00").put("offerExpirationDateTime", end);
	}

	private MomentumMap fetch() throws Exception {
		final AtomicReference<MomentumMap> fetched = new AtomicReference<>();
		service.updateMomentumMapFromServer(app, new MomentumMapService.MomentumMapServiceCallback() {
			@Override
			public void onUpdateCompleted(MomentumMap map) {
				fetched.set(map);
			}

			@Override
			public void onError() {
				fail("the campaign content did not parse");
			}
		}, "XHDPI");
		return await(fetched);
	}

	@Test
	public void currentOffersAreKeptUntilAFetchBringsNone() throws Throwable {
		String content = new JSONObject().put("content", new JSONObject().put("refreshTime", 6).put("offers", new JSONArray()
				.put(offer("Walk with us", 1, "http://localhost/steps/landing", "2099-12-31 23:59:59"))
				.put(offer("Old deal", 2, "http://localhost/deals", "2021-01-01 00:00:00"))
				.put(offer("Broken", 3, "not a url", "2099-12-31 23:59:59")))).toString();
		// Of the three offers, "Old deal" has already expired and "Broken" has no usable URL, so
		// only the first survives; the offers are keyed by sortorder, which is why the next lines
		// expect size 1 and read get(1).
		service.updateMomentumMapInLocal(app, new MomentumMap("XHDPI", content));

		MomentumMap stored = service.getMomentumMapLocal(app);
		assertEquals(1, stored.mCalberelOffers.size());
		CalberelOffer walk = stored.mCalberelOffers.get(1);
		assertEquals("Walk with us", walk.mOfferImageName);
		assertTrue(walk.isMapType() && walk.needLogin());
		// The refreshTime of 6 is kept with the map, and right after storing no update is due.
		assertEquals(6, stored.mRefreshTime);
		assertFalse(service.hasToUpdateMomentumMap(app));

		// The targeting stand-in only ever gives the campaign's default content, which has no offers.
		assertNull(fetch().mCalberelOffers);
		assertTrue(service.getMomentumMapLocal(app).mCalberelOffers.isEmpty());
		assertTrue(service.hasToUpdateMomentumMap(app));
	}
}
