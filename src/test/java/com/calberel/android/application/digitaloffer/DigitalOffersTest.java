/*
 * Runs the digital-offer calls of DigitalOfferServiceManager against StubServer as a signed-in
 * loyalty member. It checks both the answers and what DOCacheManager, DODBManager and CalberelDB
 * keep locally. setUp starts the server, signs in through FeaturesTestSupport, and takes the
 * access token and loyalty member id that every request then carries. Each call is handed a
 * Result, one listener class that implements all five offer listener interfaces, and the test
 * blocks in its get until onSuccess has set a value. Several tests clip offers and then unclip or
 * clear them, so the server and the local store are left unclipped for the other tests.
 */
package com.calberel.android.application.digitaloffer;

import static com.calberel.android.application.FeaturesTestSupport.await;
import static com.calberel.android.application.FeaturesTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.calberel.android.application.digitaloffer.bl.DOCacheManager;
import com.calberel.android.application.digitaloffer.bl.DODBManager;
import com.calberel.android.application.digitaloffer.bl.DigitalOfferServiceManager;
import com.calberel.android.application.digitaloffer.exception.DOServiceException;
import com.calberel.android.application.digitaloffer.platform.network.request.ActivateOfferRequest;
import com.calberel.android.application.digitaloffer.platform.network.request.Categories;
import com.calberel.android.application.digitaloffer.platform.network.request.FetchCategoryRequest;
import com.calberel.android.application.digitaloffer.platform.network.request.GetActivatedOfferRequest;
import com.calberel.android.application.digitaloffer.platform.network.request.GetRecommendedOfferRequest;
import com.calberel.android.application.digitaloffer.platform.network.request.SearchOfferRequest;
import com.calberel.android.application.digitaloffer.platform.network.response.ActivateOfferResponse;
import com.calberel.android.application.digitaloffer.platform.network.response.FetchCategoryResponse;
import com.calberel.android.application.digitaloffer.platform.network.response.GetActivatedOfferResponse;
import com.calberel.android.application.digitaloffer.platform.network.response.GetRecommendedOfferResponse;
import com.calberel.android.application.digitaloffer.platform.network.response.Offers;
import com.calberel.android.application.digitaloffer.platform.network.response.SearchOfferResponse;
import com.calberel.android.application.digitaloffer.ui.ActivatelOfferUIListener;
import com.calberel.android.application.digitaloffer.ui.DigitalOfferUIListner;
import com.calberel.android.application.digitaloffer.ui.DigitalOffersByCategoryUIListener;
import com.calberel.android.application.digitaloffer.ui.GetActivatedOfferUIListener;
import com.calberel.android.application.digitaloffer.ui.GetRecommendedOfferUIListener;
import com.calberel.android.application.dowa.model.WeeklyAdCoupon;
import com.calberel.android.application.weeklyads.platform.network.response.WeeklyAdSearchOfferServiceResponse;
import com.calberel.android.framework.component.network.beans.ContentType;
import com.calberel.android.framework.component.network.core.ConnectionHandler;
import com.calberel.android.framework.component.persistence.DatabaseEntityManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.veltatia.mobile.walgreen.app.db.CalberelDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * Digital offers of the signed-in loyalty member: recommended, by category and searched offers,
 * clipping (and unclipping) one, and the clipped pages that the rewards card counts, kept in the
 * local offer DB.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalOffersTest {

	/**
	 * Set in setUp before each test; token and member come from the login response after sign-in
	 * and go into every request.
	 */
	private Application app;
	private Activity activity;
	private String token;
	private String member;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		signIn();
		// A plain activity is built because getPagedActivatedOffers takes an Activity, while the
		// other calls take the application.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		token = AuthenticatedUser.getInstance().getLoginResponse().getAccessToken();
		member = AuthenticatedUser.getInstance().getLoginResponse().getLoyaltyMemId();
	}

	/** Collects what one call hands its listener; a failure fails the test. */
	private static final class Result<T> implements GetRecommendedOfferUIListener<T>, ActivatelOfferUIListener<T>,
			GetActivatedOfferUIListener<T>, DigitalOffersByCategoryUIListener<T>, DigitalOfferUIListner<T> {
		/**
		 * Only onSuccess sets this value; both failure callbacks throw, and onCancel leaves it
		 * null, so get times out.
		 */
		final AtomicReference<T> value = new AtomicReference<>();

		@Override
		public void onSuccess(T result) {
			value.set(result);
		}

		@Override
		public void onFailure(DOServiceException e) {
			throw new AssertionError(e);
		}

		@Override
		public void onFailure(Throwable e, String message) {
			throw new AssertionError(message, e);
		}

		@Override
		public void onCancel() {
		}

		/**
		 * Waits through FeaturesTestSupport.await, running the main looper for up to 20 seconds;
		 * this is where every helper blocks on its call.
		 */
		T get() throws Exception {
			return await(value);
		}
	}

	private List<Offers> recommended() throws Exception {
		Result<GetRecommendedOfferResponse> result = new Result<>();
		// Returns just the offers list of the response; the first test counts six before a clip
		// and five after.
		DigitalOfferServiceManager.getRecommendedOffer(app,
				new GetRecommendedOfferRequest(token, member, "", "20", "0", "5.2", "62701", "", ""), result, true, app);
		return result.get().getOffers();
	}

	/**
	 * Linear search by offer code that returns the first match, or null if no offer has that code.
	 */
	private static Offers find(List<Offers> offers, String code) {
		for (Offers offer : offers) {
			if (offer.getOfferCode().equals(code)) {
				return offer;
			}
		}
		return null;
	}

	/**
	 * As used here, "yes" clips the offer and "no" unclips it; a successful answer has an empty
	 * error code.
	 */
	private ActivateOfferResponse clip(Offers offer, String visible) throws Exception {
		Result<ActivateOfferResponse> result = new Result<>();
		DigitalOfferServiceManager.activateOffer(app,
				new ActivateOfferRequest(token, member, visible, offer.getOfferId(), "5.2", offer.getOfferCode()), result, offer, app);
		return result.get();
	}

	/**
	 * getPagedActivatedOffers returns whether it served the page from the offer DB before
	 * returning, and that flag is stored in fromCache; the page itself still arrives through the
	 * listener.
	 */
	private GetActivatedOfferResponse clippedPage(AtomicReference<Boolean> fromCache) throws Exception {
		Result<GetActivatedOfferResponse> result = new Result<>();
		fromCache.set(DigitalOfferServiceManager.getPagedActivatedOffers(activity,
				new GetActivatedOfferRequest(token, member, "", "0", "", "", "", "", "5.2", "both"), result, app));
		return result.get();
	}

	@Test
	public void aClippedOfferLeavesTheRecommendedOnesAndJoinsTheClippedPage() throws Exception {
		List<Offers> offers = recommended();
		// Before anything is clipped, the server lists six recommended offers for this member.
		assertEquals(6, offers.size());
		Offers vitamins = find(offers, "OC100");

		// Clipping OC100 raises the cached clipped count to one and the dollar savings to 2.0, and
		// removes the offer from the next recommended list, so six becomes five.
		assertEquals("", clip(vitamins, "yes").getErrorCode());
		assertEquals(1, DOCacheManager.getTotalClippedCount(app));
		assertEquals(2.0f, DOCacheManager.getTotalDollarSavings(app), 0.001f);
		assertEquals(5, recommended().size());

		// The first page comes from the service and is stored with its totals ...
		AtomicReference<Boolean> fromCache = new AtomicReference<>();
		GetActivatedOfferResponse page = clippedPage(fromCache);
		assertFalse(fromCache.get());
		assertEquals("OC100", page.getOffers().get(0).getOfferCode());
		assertNotNull(page.getOffers().get(0).getActivationDate());
		// The first page is stored as a single row, and the cached count stays at one instead of
		// counting OC100 a second time.
		assertEquals(1, DODBManager.getTotalOffers(app).size());
		assertEquals(1, DOCacheManager.getTotalClippedCount(app));

		// ... and while fresh, it comes from the offer DB before the call returns.
		page = clippedPage(fromCache);
		assertTrue(fromCache.get());
		assertEquals("OC100", page.getOffers().get(0).getOfferCode());
		// The pagination total comes back as a string, so "1" is compared as text.
		assertEquals("1", page.getPaginationInfo().getTotalRecords());

		// Unclipping brings both the cached count and the stored offers back to zero.
		assertEquals("", clip(vitamins, "no").getErrorCode());
		assertEquals(0, DOCacheManager.getTotalClippedCount(app));
		assertEquals(0, DODBManager.getTotalOffers(app).size());
		// Nothing clipped: the service's "none" (999) is shown as an empty page.
		page = clippedPage(fromCache);
		assertTrue(page.getOffers().isEmpty());
		assertEquals("0", page.getPaginationInfo().getTotalRecords());
	}

	@Test
	public void aWeeklyAdOfferWhoseLowPriceHasCentsIsRead() throws Exception {
		// Parses JSON directly through ConnectionHandler without any server call; the low price
		// must keep its cents, and the comparison uses zero tolerance.
		WeeklyAdSearchOfferServiceResponse answer = ConnectionHandler.prepareResponse(ContentType.JSON, null,
				"{\"Results\":[{\"LowPrice\":2.49,\"HighPrice\":3.99}]}", WeeklyAdSearchOfferServiceResponse.class).get(0);
		assertEquals(2.49, answer.getResults().get(0).getLowPrice(), 0);
	}

	@Test
	public void clippedWeeklyAdCouponsAreRememberedUntilTheMembersOffersAreCleared() throws Exception {
		Offers faceCream = find(recommended(), "OC200");
		assertEquals("", clip(faceCream, "yes").getErrorCode());
		// A second clip of the same offer answers with error code "2212" instead of an empty code.
		assertEquals("2212", clip(faceCream, "yes").getErrorCode());
		// Clipped offers are also kept as WeeklyAdCoupon rows whose brId is the member id; the two
		// clip calls leave only one row.
		List<WeeklyAdCoupon> remembered = CalberelDB.getInstance(app).getEntityManager()
				.queryforWhere(WeeklyAdCoupon.class, "brId", member);
		assertEquals(1, remembered.size());
		assertEquals("OC200", remembered.get(0).getOfferCode());

		// Clearing the member's offers also removes these rows; the final unclip with "no" resets
		// OC200 at the server for the other tests.
		DOCacheManager.clearOffersForLoyalityID(app);
		assertTrue(CalberelDB.getInstance(app).getEntityManager().queryforWhere(WeeklyAdCoupon.class, "brId", member).isEmpty());
		clip(faceCream, "no");
	}

	@Test
	public void byCategoryTheMembersSuggestionsLeadOrGiveWay() throws Exception {
		Result<FetchCategoryResponse> all = new Result<>();
		// An empty category list returns every category, led by the member's suggestions, four in
		// total.
		DigitalOfferServiceManager.getRecommendedOfferByCategories(app, new FetchCategoryRequest(token, member,
				new ArrayList<Categories>(), "5.2", "62701", "", ""), all, true, app);
		assertEquals("Suggested For You", all.get().getCategoryList().get(0).getName());
		assertEquals(4, all.get().getCategoryList().size());

		Result<FetchCategoryResponse> beauty = new Result<>();
		// Asking for Beauty alone returns only that category, with count "2", and no suggestions
		// entry ahead of it.
		DigitalOfferServiceManager.getRecommendedOfferByCategories(app, new FetchCategoryRequest(token, member,
				Collections.singletonList(new Categories("Beauty")), "5.2", "62701", "", ""), beauty, true, app);
		assertEquals(1, beauty.get().getCategoryList().size());
		assertEquals("Beauty", beauty.get().getCategoryList().get(0).getName());
		assertEquals("2", beauty.get().getCategoryList().get(0).getCount());
	}

	@Test
	public void searchShowsOnlyRedeemableOffers() throws Exception {
		Result<SearchOfferResponse> result = new Result<>();
		// The search term "bright" must match exactly one offer, OC300.
		DigitalOfferServiceManager.searchOfferService(app, new SearchOfferRequest(member, "bright", token, "0", "20", "62701", "5.2"),
				result, true, app);
		List<Offers> found = result.get().getSearchOffers().getOffersList();
		assertEquals(1, found.size());
		assertEquals("OC300", found.get(0).getOfferCode());
	}

	/** Unclips an offer at the service alone, as the member's other devices do. */
	private void unclipElsewhere(Offers offer) throws Exception {
		// Posts the unclip request JSON straight to the server's activate endpoint, bypassing
		// DigitalOfferServiceManager, so only the server forgets the clip while the local cache
		// and DB keep it.
		HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:" + StubServer.PORT + "/offers/activate").openConnection();
		post.setDoOutput(true);
		try (OutputStream body = post.getOutputStream()) {
			body.write(new ActivateOfferRequest(token, member, "no", offer.getOfferId(), "5.2", offer.getOfferCode()).toJson()
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, post.getResponseCode());
	}

	@Test
	public void aStalePageDropsOnlyTheOffersThatTheServiceNoLongerLists() throws Exception {
		// Starts from an empty local store, so the page holds only the three offers clipped below.
		DOCacheManager.clearOffersForLoyalityID(app);
		List<Offers> offers = recommended();
		for (String code : new String[] {"OC100", "OC101", "OC201"}) {
			assertEquals("", clip(find(offers, code), "yes").getErrorCode());
		}
		// Fetching the page stores these offers locally; the try makes sure every offer on it is
		// unclipped at the server and the store is cleared even if an assertion fails.
		List<Offers> page = clippedPage(new AtomicReference<Boolean>()).getOffers();
		try {
			// the stored page goes stale, kept in the service's order, and its last offer is unclipped elsewhere
			DatabaseEntityManager db = CalberelDB.getInstance(app).getEntityManager();
			// Each stored row gets timestamp 1000 minus its index, for example 1000, 999 and 998
			// for three offers, so the values decrease in page order.
			for (int i = 0; i < page.size(); i++) {
				Offers stored = db.queryForSameId(Offers.class, page.get(i));
				stored.setTimeStamp(1000L - i);
				db.updateEntry(Offers.class, stored);
			}
			// Only the third offer on the page, at index 2, is unclipped at the server.
			unclipElsewhere(page.get(2));
			AtomicReference<Boolean> fromCache = new AtomicReference<>();
			// The stale page is fetched from the service again (fromCache false) and lists two
			// offers; the stored rows shrink to the same two, in their original order.
			assertEquals(2, clippedPage(fromCache).getOffers().size());
			assertFalse(fromCache.get());
			List<Offers> stored = DODBManager.getTotalOffers(app);
			assertEquals(2, stored.size());
			assertEquals(page.get(0).getOfferCode(), stored.get(0).getOfferCode());
			assertEquals(page.get(1).getOfferCode(), stored.get(1).getOfferCode());
		} finally {
			// Unclips all three offers at the server, including the one already unclipped, then
			// clears the member's local offers.
			for (Offers offer : page) {
				unclipElsewhere(offer);
			}
			DOCacheManager.clearOffersForLoyalityID(app);
		}
	}
}
