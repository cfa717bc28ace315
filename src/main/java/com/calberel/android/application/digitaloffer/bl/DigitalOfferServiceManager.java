/*
 * Sends the Digital Offers web-service calls (recommended offers, recommended offers by category,
 * search, activate, and the activated-offer list) and reshapes each reply before handing it to a
 * UI listener. Each public call builds its URL from ConfigManager keys, builds a POST
 * ServiceRequest whose body is the request's JSON, and runs it through
 * NetworkManager.executeAsyncByJSON with an anonymous ResponseListener that forwards results to
 * the caller's listener. The recommended, by-category and search calls use a five-minute response
 * cache; their cache keys are saved through DigitialOfferServiceManagerUtils and evicted whenever
 * a call fails. The activate and activated-offer calls bypass that cache and instead write to
 * DOCacheManager, which getPagedActivatedOffers reads before it goes to the network.
 */
package com.calberel.android.application.digitaloffer.bl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.digitaloffer.exception.DOServiceException;
import com.calberel.android.application.digitaloffer.platform.network.request.ActivateOfferRequest;
import com.calberel.android.application.digitaloffer.platform.network.request.FetchCategoryRequest;
import com.calberel.android.application.digitaloffer.platform.network.request.GetActivatedOfferRequest;
import com.calberel.android.application.digitaloffer.platform.network.request.GetRecommendedOfferRequest;
import com.calberel.android.application.digitaloffer.platform.network.request.SearchOfferRequest;
import com.calberel.android.application.digitaloffer.platform.network.response.ActivateOfferResponse;
import com.calberel.android.application.digitaloffer.platform.network.response.Category;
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
import com.calberel.android.application.dowa.utils.DigitalOffersCommonUtils;
import com.calberel.android.application.dowa.utils.DigitialOfferServiceManagerUtils;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.weeklyads.bl.WeeklyAdsCouponsCacheManager;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Service calls for Digital Offers.
 */

public class DigitalOfferServiceManager {

	public static final String SEARCH_OFFER_ACTION = "searchOffer";

	/**
	 * Timeout in minutes, used together with CachePolicy.CACHE_MINS by the recommended,
	 * by-category and search requests; the activate and activated-offer requests use
	 * CachePolicy.NEVER and ignore it.
	 */
	public static final int CACHE_TIME_OUT_MINS = 5;

	public static final String GET_TARGETED_OFFERS = "getTargetedOffer";

	public static final String GET_USER_STATUS = "getUserStatus";

	public static final String GET_OFFERS_BY_CAT = "getRcmndOffrByCat";

	public static final String GET_RECOMMENDED_OFFERS = "getRecommendOffer";

	public static final String GET_ACTIVATED_OFFERS = "getActivatedOffer";

	public static final String ACTIVATE_OFFER = "activateOffer";

	/**
	 * Fetches recommended offers and removes those DOCacheManager reports as already activated,
	 * adjusting the total record count to match. The result is delivered only through uiListener,
	 * never returned. Passing isForceUpdateCache evicts the cached reply for this exact request,
	 * so the network is hit again.
	 */
	public static void getRecommendedOffer(Context context, GetRecommendedOfferRequest request, final GetRecommendedOfferUIListener<GetRecommendedOfferResponse> uiListener, boolean isForceUpdateCache, final Application application) {

		ConfigManager configManager = ConfigManager.getInstance();
		// The endpoint is the shared base URL followed by a path read from a second config key;
		// the two values are joined with no separator added.
		String digitalOffersURL = configManager.getString("Calberel.APIService.DigitalOfferUrl") + configManager.getString("Calberel.DigitalOffersService.Recommended");
		ServiceRequest.Builder builder = new ServiceRequest.Builder(digitalOffersURL).verb(HttpVerb.POST).cache(CachePolicy.CACHE_MINS);
		ServiceRequest req = builder.cacheTimeout(CACHE_TIME_OUT_MINS).body(request.toJson()).build();

		if (isForceUpdateCache) {
			// The cache key is derived from the built request, so eviction has to happen after
			// build() and before execution for the forced refresh to take effect.
			DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
		}

		if (Common.DEBUG) {
			Log.i("DO:: getRecommendedOffer", "Url: " + digitalOffersURL);
			Log.d("DO:: getRecommendedOffer:: Request:: ", request.toJson());
		}

		try {
			NetworkManager.executeAsyncByJSON(context, req, GetRecommendedOfferResponse.class, new ResponseListener<GetRecommendedOfferResponse>() {

				@Override
				public void onSuccess(ServiceResponse<List<GetRecommendedOfferResponse>> response) {
					List<GetRecommendedOfferResponse> list = response.getTargetType();
					// Only a reply that parses to exactly one object counts as usable; a null,
					// empty or multi-element list goes to the else branch and is reported as
					// DOServiceException 1111.
					if (list != null && list.size() == 1) {
						// The key is saved before success is checked, so a failed reply is both
						// recorded and then evicted from the cache on the next line.
						DigitialOfferServiceManagerUtils.saveCahceKeyInDB(application, response.getCacheKey());
						if (!list.get(0).isSuccess()) {
							// Evicting an unsuccessful reply stops it from being served from cache
							// for the next five minutes; it is still passed to onSuccess below, so
							// the UI must check isSuccess itself.
							DigitialOfferServiceManagerUtils.removeFromCache(response.getCacheKey());
						} else {
							// Filter activated offers from the recommended offers
							final List<Offers> toBeFileterd = list.get(0).getOffers();
							final List<Offers> filtered = DOCacheManager.filterActivatedCoupons(application, toBeFileterd);
							list.get(0).setOffers(filtered);
							// Example: the server returns 10 offers with totalRecords "25" and 3
							// of them are already activated. Filtering leaves 7 offers,
							// filteredRecords is 3, and totalRecords becomes 22. A non-numeric
							// total makes parseInt throw inside this callback.
							int filteredRecords = toBeFileterd.size() - filtered.size();
							int totalRecords = Integer.parseInt(list.get(0).getPaginationInfo().getTotalRecords()) - filteredRecords;
							list.get(0).getPaginationInfo().setTotalRecords(totalRecords + "");

						}
						uiListener.onSuccess(list.get(0));
						if (Common.DEBUG) {
							Log.d("DO:: getRecommendedOffer:: Response:: ", new Gson().toJson(response));
						}
					} else {
						// A malformed reply is evicted under the key computed from req, because
						// this branch may have no response key to use.
						DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
						uiListener.onFailure(new DOServiceException(1111));
					}
				}

				@Override
				public void onSuccess(String response) {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public Class<GetRecommendedOfferResponse> getTargetType() {

					return GetRecommendedOfferResponse.class;
				}

				@Override
				public void onFailure(Throwable error, String content) {

					DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
					uiListener.onFailure(new DOServiceException(error, content));
				}

				@Override
				public void onStart() {

				}
			});

		} catch (Exception ex) {
			// Any exception thrown while starting the call, not only NetworkException, is turned
			// into a listener failure after the cache entry is evicted.
			DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
			uiListener.onFailure(new DOServiceException(ex));
		}

	}

	/**
	 * Fetches recommended offers grouped by category, applies the same activated-offer filter to
	 * each category, then reshapes the category list for authenticated loyalty users. It uses the
	 * same caching and eviction rules as getRecommendedOffer.
	 */
	public static void getRecommendedOfferByCategories(Context context, final FetchCategoryRequest request, final DigitalOffersByCategoryUIListener<FetchCategoryResponse> uiListener,
			boolean isForceUpdateCache, final Application application) {

		// creates the Service Template. It will be used to create a cache key.
		ConfigManager configManager = ConfigManager.getInstance();
		String digitalOffersURL = configManager.getString("Calberel.APIService.DigitalOfferUrl") + configManager.getString("Calberel.DigitalOffersService.RecommendedByCatgeory");
		ServiceRequest.Builder builder = new ServiceRequest.Builder(digitalOffersURL).verb(HttpVerb.POST).cache(CachePolicy.CACHE_MINS);
		final ServiceRequest req = builder.cacheTimeout(CACHE_TIME_OUT_MINS).body(request.toJson()).build();

		if (Common.DEBUG) {
			Log.d("DO::", "WS-isForceUpdate = " + isForceUpdateCache);
			Log.d("DO:: getRecommendedOfferByCategories:: URL:: ", digitalOffersURL);
			Log.d("DO:: getRecommendedOfferByCategories:: Request:: ", request.toJson());
		}

		// checks to see if the caller really wants to clear the cache.
		if (isForceUpdateCache) {
			DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
		}
		try {
			NetworkManager.executeAsyncByJSON(context, req, FetchCategoryResponse.class, new ResponseListener<FetchCategoryResponse>() {

				@Override
				public void onSuccess(ServiceResponse<List<FetchCategoryResponse>> response) {
					final List<FetchCategoryResponse> list = response.getTargetType();
					if (list != null && list.size() == 1) {
						if (Common.DEBUG) {
							Log.d("DO:: WS-getRecommendedOfferByCategories:: Response:: ", new Gson().toJson(response));
						}
						DigitialOfferServiceManagerUtils.saveCahceKeyInDB(application, response.getCacheKey());
						if (!list.get(0).isSuccess()) {
							DigitialOfferServiceManagerUtils.removeFromCache(response.getCacheKey());
						} else {
							// Filter activated offers from the recommended offers
							final List<Category> categories = list.get(0).getCategoryList();
							// Each category's count is a string that is adjusted on its own.
							// Example: count "12" with 4 listed offers, 1 of which is activated,
							// leaves 3 offers and count "11".
							for (Category category : categories) {
								final List<Offers> toBeFilterd = category.getOffers();
								final List<Offers> filtered = DOCacheManager.filterActivatedCoupons(application, toBeFilterd);
								category.setOffers(filtered);
								int filteredRecords = toBeFilterd.size() - filtered.size();
								int totalRecords = Integer.parseInt(category.getCount()) - filteredRecords;
								category.setCount(totalRecords + "");
							}
						}

						// For authenticated loyalty users, the reply's first category gets special
						// handling. When the request named no categories it is renamed "Suggested
						// For You"; when categories were named it is dropped. Other users receive
						// the list unchanged.
						if (AuthenticatedUser.getInstance().isAuthenticated() && AuthenticatedUser.getInstance().isLoyaltyUser()) {
							// getCategories() is dereferenced directly, so the request must carry
							// a non-null category list.
							if (request.getCategories().isEmpty()) {
								List<Category> categoryList = list.get(0).getCategoryList();
								if (categoryList != null && !categoryList.isEmpty()) {
									categoryList.get(0).setName("Suggested For You");
								}
							} else {

								List<Category> categoryList = list.get(0).getCategoryList();
								if (categoryList != null && !categoryList.isEmpty()) {
									categoryList.remove(0);
								}
							}
						}

						if (Common.DEBUG) {
							Log.d("DO:: getRecommendedOffer:: Response:: ", new Gson().toJson(response));
						}

						uiListener.onSuccess(list.get(0));

					} else {
						DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
						uiListener.onFailure(new DOServiceException(1111));
					}
				}

				@Override
				public void onSuccess(String response) {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public Class<FetchCategoryResponse> getTargetType() {

					return FetchCategoryResponse.class;
				}

				@Override
				public void onFailure(Throwable error, String content) {

					DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
					uiListener.onFailure(new DOServiceException(error, content));
				}

				@Override
				public void onStart() {

				}
			});

		} catch (NetworkException ex) {
			// Only NetworkException is caught here; any other exception thrown while starting the
			// call propagates to the caller.
			DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
			uiListener.onFailure(new DOServiceException(ex));
		}

	}

	@SuppressWarnings("unused")
	private static FetchCategoryResponse removeCateogoryIfCouponsNotAvailableForJustForYou(FetchCategoryResponse recommendedCoupons) {

		if (recommendedCoupons != null && recommendedCoupons.getCategoryList() != null) {
			List<Category> categoriesList = recommendedCoupons.getCategoryList();

			int categoriesCount = categoriesList.size();
			Category category = null;
			int totalCouponsCount = 0;

			// The loop runs from last to first so that remove(i) only shifts entries that have
			// already been checked.
			for (int i = categoriesCount - 1; i >= 0; i--) {
				category = categoriesList.get(i);
				try {
					totalCouponsCount = Integer.parseInt(category.getCount());
				} catch (NumberFormatException nfe) {
					// A count that cannot be parsed is treated as zero, so that category is
					// removed as well.
					totalCouponsCount = 0;
				}
				if (totalCouponsCount == 0) {
					categoriesList.remove(i);
				}
			}
		}

		return recommendedCoupons;
	}
	

	/**
	 * Activates one offer and, when the reply signals success, stamps offerToUpdate with today's
	 * formatted date and records its activation in DOCacheManager. It also stores weekly ad
	 * coupons in WeeklyAdsCouponsCacheManager. The request is never cached.
	 */
	public static void activateOffer(Context context, ActivateOfferRequest request, ActivatelOfferUIListener<ActivateOfferResponse> uiListener, Offers offerToUpdate, Application application) {

		ConfigManager configManager = ConfigManager.getInstance();
		String digitalOffersURL = configManager.getString("Calberel.APIService.DigitalOfferUrl") + configManager.getString("Calberel.DigitalOffersService.Activate");
		ServiceRequest.Builder builder = new ServiceRequest.Builder(digitalOffersURL).verb(HttpVerb.POST).cache(CachePolicy.NEVER);
		ServiceRequest req = builder.body(request.toJson()).build();

		if (Common.DEBUG) {
			Log.d("DO:: activateOffer:: URL:: ", digitalOffersURL);
			Log.d("DO:: activateOffer:: Request:: ", request.toJson());
		}

		try {
			NetworkManager.executeAsyncByJSON(context, req, ActivateOfferResponse.class, new ResponseListener<ActivateOfferResponse>() {

				@Override
				public void onSuccess(ServiceResponse<List<ActivateOfferResponse>> response) {
					List<ActivateOfferResponse> list = response.getTargetType();

					if (Common.DEBUG) {
						Log.d("DO:: activateOffer:: Response:: ", new Gson().toJson(response));
					}

					if (list != null && list.size() == 1) {
						final ActivateOfferResponse activateResponse = list.get(0);
						// Success here means the error code is present and equal to the empty
						// string; a null error code follows neither branch but is still passed to
						// onSuccess.
						if (activateResponse != null && activateResponse.getErrorCode() != null && activateResponse.getErrorCode().equals("")) {
							
							 offerToUpdate.setActivationDate(DigitalOffersCommonUtils.formatDate(new
							 Date()));
							// With a non-empty offerId, the cache update is keyed by the offer
							// code offerToUpdate already holds. Otherwise the request's offer code
							// is first copied into offerToUpdate so that the stored offer carries
							// it.
							if (request.getOfferId() != null && !request.getOfferId().equals("")) {
								DOCacheManager.updateOfferActivationState(application, offerToUpdate.getOfferCode(), request.getVisible(), offerToUpdate);
							} else {
								offerToUpdate.setOfferCode(request.getOfferCode());
								DOCacheManager.updateOfferActivationState(application, request.getOfferCode(), request.getVisible(), offerToUpdate);
							}

							// Remember activated weekly ad coupons in the local cache
							if(offerToUpdate.getOfferSource().equalsIgnoreCase("Weekly Ad Coupons")){
								WeeklyAdCoupon weeklyAdCoupon = new WeeklyAdCoupon(AuthenticatedUser.getInstance().getLoginResponse().getLoyaltyMemId(),request.getOfferCode());
								WeeklyAdsCouponsCacheManager.addWeeklyAdCoupon(weeklyAdCoupon, application, AuthenticatedUser.getInstance().getLoginResponse().getLoyaltyMemId());

							}
							
							// clearDoCache runs last, after the activation state and any weekly ad
							// coupon are stored.
							DigitialOfferServiceManagerUtils.clearDoCache(application);
						} else if(activateResponse != null && "2212".equals(activateResponse.getErrorCode())){
							// Error code "2212" records the weekly ad coupon without marking the
							// offer activated and without clearing the DO cache; the source is not
							// checked in this branch.
							WeeklyAdCoupon weeklyAdCoupon = new WeeklyAdCoupon(AuthenticatedUser.getInstance().getLoginResponse().getLoyaltyMemId(),request.getOfferCode());
							WeeklyAdsCouponsCacheManager.addWeeklyAdCoupon(weeklyAdCoupon, application, AuthenticatedUser.getInstance().getLoginResponse().getLoyaltyMemId());
						} 
						// Every single-element reply reaches onSuccess, whatever its error code,
						// so the UI decides how to show a refused activation.
						uiListener.onSuccess(list.get(0));
					} else {
						uiListener.onFailure(new DOServiceException(1111));
					}
				}

				@Override
				public void onSuccess(String response) {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public Class<ActivateOfferResponse> getTargetType() {

					return ActivateOfferResponse.class;
				}

				@Override
				public void onFailure(Throwable error, String content) {
					uiListener.onFailure(new DOServiceException(error, content));
				}

				@Override
				public void onStart() {

				}
			});

		} catch (NetworkException ex) {
			ex.printStackTrace();
			uiListener.onFailure(new DOServiceException(ex));
		}

	}

	/**
	 * This Method gets the Activated Offer thru WS-application
	 * 
	 * @param context
	 * @param request
	 * @param uiListener
	 * @param application
	 */
	public static void getActivatedOfferFromService(Activity context, GetActivatedOfferRequest request, final GetActivatedOfferUIListener<GetActivatedOfferResponse> uiListener, final Application application, boolean isUpdateDB) {

		ConfigManager configManager = ConfigManager.getInstance();
		String digitalOffersURL = configManager.getString("Calberel.APIService.DigitalOfferUrl") + configManager.getString("Calberel.DigitalOffersService.GetActivated");
		ServiceRequest.Builder builder = new ServiceRequest.Builder(digitalOffersURL).verb(HttpVerb.POST).cache(CachePolicy.NEVER);
		ServiceRequest req = builder.body(request.toJson()).build();

		if (Common.DEBUG) {
			Log.d("DO:: getActivatedOfferFromService:: URL:: ", digitalOffersURL);
			Log.d("DO:: getActivatedOfferFromService:: Request:: ", request.toJson());
		}

		try {
			NetworkManager.executeAsyncByJSON(context, req, GetActivatedOfferResponse.class, new ResponseListener<GetActivatedOfferResponse>() {

				@Override
				public void onSuccess(ServiceResponse<List<GetActivatedOfferResponse>> response) {
					List<GetActivatedOfferResponse> list = response.getTargetType();

					if (Common.DEBUG) {
						Log.d("DO:: getActivatedOfferFromService:: Response:: ", new Gson().toJson(response));
					}

					if (list != null && list.size() == 1) {

						// Error code "999" is turned into a successful empty page (no offers, zero
						// savings and zero records) whose start record echoes the request index,
						// instead of a failure. getErrorCode() must be non-null for this
						// comparison.
						if (list.get(0).getErrorCode().equalsIgnoreCase("999")) {
							// Parsing "{}" yields a blank response object, whose pagination info
							// is then filled in on the lines that follow.
							GetActivatedOfferResponse getActivateViewTempResp = new Gson().fromJson("{}", GetActivatedOfferResponse.class);
							getActivateViewTempResp.setOffers(new ArrayList<Offers>());
							getActivateViewTempResp.setTotalDollarSavings("0");
							getActivateViewTempResp.getPaginationInfo().setTotalRecords("0");
							getActivateViewTempResp.getPaginationInfo().setStartRecord(request.getIndex());
							uiListener.onSuccess(getActivateViewTempResp);
						} else {
							if (list.get(0).isSuccess()) {
								DOCacheManager.updateCache(Integer.parseInt(request.getIndex()), context.getApplication(), list.get(0));
							}
							uiListener.onSuccess(list.get(0));
						}

					} else {
						uiListener.onFailure(new DOServiceException(1111));
					}
				}

				@Override
				public void onSuccess(String response) {
					// A reply that arrives as a raw string, not a parsed object, is reported as
					// DOServiceException 1111.
					uiListener.onFailure(new DOServiceException(1111));

				}

				@Override
				public void onFinish() {

				}

				@Override
				public Class<GetActivatedOfferResponse> getTargetType() {

					return GetActivatedOfferResponse.class;
				}

				@Override
				public void onFailure(Throwable error, String content) {
					uiListener.onFailure(new DOServiceException(error, content));
				}

				@Override
				public void onStart() {

				}
			});

		} catch (NetworkException ex) {
			uiListener.onFailure(new DOServiceException(ex));
		}

	}

	/**
	 * Serves a page of activated offers from DOCacheManager when that page is still valid, calling
	 * the listener synchronously and returning true. Otherwise it starts a network call and
	 * returns false before the listener fires. A non-numeric request index throws
	 * NumberFormatException before any listener call.
	 */
	public static boolean getPagedActivatedOffers(final Activity context, GetActivatedOfferRequest request, final GetActivatedOfferUIListener<GetActivatedOfferResponse> uiListener, final Application application)
			throws NumberFormatException {

		int index = Integer.parseInt(request.getIndex());
		boolean isCachedData = false;

		if (DOCacheManager.isPageValid(context.getApplication(), index)) {
			isCachedData = true;
			GetActivatedOfferResponse activatedOfferResponse = DOCacheManager.constructResponse(context.getApplication(), index);
			uiListener.onSuccess(activatedOfferResponse);
		} else {

			ConfigManager configManager = ConfigManager.getInstance();
			String digitalOffersURL = configManager.getString("Calberel.APIService.DigitalOfferUrl") + configManager.getString("Calberel.DigitalOffersService.GetActivated");
			ServiceRequest.Builder builder = new ServiceRequest.Builder(digitalOffersURL).verb(HttpVerb.POST).cache(CachePolicy.NEVER);
			ServiceRequest req = builder.body(request.toJson()).build();

			if (Common.DEBUG) {
				Log.d("DO:: getPagedActivatedOffers:: URL:: ", digitalOffersURL);
				Log.d("DO:: getPagedActivatedOffers:: Request:: ", request.toJson());
			}

			try {

				NetworkManager.executeAsyncByJSON(context, req, GetActivatedOfferResponse.class, new ResponseListener<GetActivatedOfferResponse>() {

					@Override
					public void onSuccess(ServiceResponse<List<GetActivatedOfferResponse>> response) {
						List<GetActivatedOfferResponse> list = response.getTargetType();

						if (Common.DEBUG) {
							Log.d("DO:: getPagedActivatedOffers:: Response:: ", new Gson().toJson(response));
						}

						if (list != null && list.size() == 1) {

							if (list.get(0).isSuccess()) {
								// A successful page is stored under its index before the raw reply
								// is delivered.
								DOCacheManager.updateCache(Integer.parseInt(request.getIndex()), context.getApplication(), list.get(0));
								DOCacheManager.constructResponse(application, Integer.parseInt(request.getIndex()));
								uiListener.onSuccess(list.get(0));
							} else {
								// On an unsuccessful reply the cached copy of this page is
								// preferred. Only when it has no offers does the error code
								// decide: "999" yields a synthesized empty page, and anything else
								// passes the error reply through.
								GetActivatedOfferResponse activatedOfferResponse = DOCacheManager.constructResponse(application, index);

								if (activatedOfferResponse.getOffers().isEmpty()) {
									if (list.get(0).getErrorCode().equalsIgnoreCase("999")) {
										GetActivatedOfferResponse getActivateViewTempResp = new Gson().fromJson("{}", GetActivatedOfferResponse.class);
										getActivateViewTempResp.setOffers(new ArrayList<Offers>());
										getActivateViewTempResp.setTotalDollarSavings("0");
										getActivateViewTempResp.getPaginationInfo().setTotalRecords("0");
										// The start record here comes from the locally parsed
										// index, while getActivatedOfferFromService copies the
										// request's index string directly.
										getActivateViewTempResp.getPaginationInfo().setStartRecord(index + "");
										uiListener.onSuccess(getActivateViewTempResp);
									} else {
										uiListener.onSuccess(list.get(0));
									}
								} else {
									uiListener.onSuccess(activatedOfferResponse);
								}
							}

						} else {
							uiListener.onFailure(new DOServiceException(1111));
						}
					}

					@Override
					public void onSuccess(String response) {
						// A raw string reply on this path is reported with code 999, not the 1111
						// used by getActivatedOfferFromService.
						uiListener.onFailure(new DOServiceException(999));

					}

					@Override
					public void onFinish() {

					}

					@Override
					public Class<GetActivatedOfferResponse> getTargetType() {
						return GetActivatedOfferResponse.class;
					}

					@Override
					public void onFailure(Throwable error, String content) {

						// On a network failure, cached offers for this page are delivered as a
						// success; the error reaches the UI only when the cache has no offers for
						// it.
						GetActivatedOfferResponse activatedOfferResponse = DOCacheManager.constructResponse(application, index);
						if (activatedOfferResponse.getOffers().isEmpty()) {
							uiListener.onFailure(new DOServiceException(error, content));
						} else {
							uiListener.onSuccess(activatedOfferResponse);
						}
					}

					@Override
					public void onStart() {

					}
				});

			} catch (NetworkException ex) {
				uiListener.onFailure(new DOServiceException(ex));
			}
		}

		return isCachedData;
	}

	/*
	** This Method gets the Search Offer from WS-application
	 */
	public static void searchOfferService(Context context, SearchOfferRequest request, final DigitalOfferUIListner<SearchOfferResponse> uiListener, boolean isForceUpdateCache, final Application application) {

		ConfigManager configManager = ConfigManager.getInstance();
		// Unlike the other calls, the path is a literal "/search" appended to the base URL, not
		// read from config.
		String digitalOffersURL = configManager.getString("Calberel.APIService.DigitalOfferUrl") + "/search";
		ServiceRequest.Builder builder = new ServiceRequest.Builder(digitalOffersURL).verb(HttpVerb.POST).cache(CachePolicy.CACHE_MINS);
		ServiceRequest req = builder.cacheTimeout(CACHE_TIME_OUT_MINS).body(request.toJson()).build();

		// checks to see if we should remove the cached object.
		if (isForceUpdateCache) {
			DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
		}

		if (Common.DEBUG) {
			Log.d("DO:: searchOfferService:: URL:: ", digitalOffersURL);
			Log.d("DO:: searchOfferService:: Request:: ", request.toJson());
		}

		try {
			NetworkManager.executeAsyncByJSON(context, req, SearchOfferResponse.class, new ResponseListener<SearchOfferResponse>() {

				@Override
				public void onSuccess(ServiceResponse<List<SearchOfferResponse>> response) {
					List<SearchOfferResponse> list = response.getTargetType();
					if (list != null && list.size() == 1) {

						if (Common.DEBUG) {
							Log.d("DO:: searchOfferService:: Response:: ", new Gson().toJson(response));
						}

						DigitialOfferServiceManagerUtils.saveCahceKeyInDB(application, response.getCacheKey());
						// An unsuccessful reply is evicted from the cache but still filtered and
						// delivered to onSuccess.
						if (!list.get(0).isSuccess()) {
							DigitialOfferServiceManagerUtils.removeFromCache(response.getCacheKey());
						}
						// Filter non redeemable coupons from the search offers
						final SearchOfferResponse searchOfferResponseList = list.get(0);
						final List<Offers> searchOfferList = searchOfferResponseList.getSearchOffers().getOffersList();
						for (int i = 0; i < searchOfferList.size(); i++) {
							// Offers whose isRedeemableOffer is anything other than "true"
							// (ignoring case) are removed in place. The i-- re-checks the element
							// that shifts into slot i. Example: flags [true, false, false, true]
							// remove index 1, then re-check index 1 (the second false) and remove
							// it, leaving two offers.
							if (!searchOfferList.get(i).getIsRedeemableOffer().equalsIgnoreCase("true")) {
								searchOfferList.remove(i);
								i--;
							}

						}

						uiListener.onSuccess(list.get(0));
					} else {
						DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
						// A malformed reply is reported with a null throwable and the message
						// "Parsing Failed".
						uiListener.onFailure(null, "Parsing Failed");
					}
				}

				@Override
				public void onSuccess(String response) {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public Class<SearchOfferResponse> getTargetType() {

					return SearchOfferResponse.class;
				}

				@Override
				public void onFailure(Throwable error, String content) {

					DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
					uiListener.onFailure(error, content);

				}

				@Override
				public void onStart() {

				}
			});

		} catch (NetworkException ex) {
			DigitialOfferServiceManagerUtils.removeFromCache(DigitialOfferServiceManagerUtils.getCacheKeyForObject(req));
			uiListener.onFailure(ex, ex.getMessage());
		}

	}

	public static void clearCookies() throws NetworkException {

		// Delegates to NetworkManager; a NetworkException it throws propagates to the caller.
		NetworkManager.clearAsyncCookie();

	}

	// Cancel the network requests for Digital Offers
	public static void cancelDigitalOffersRequests(Context context) {

		// Cancellation is scoped to the given context, so only requests started with that same
		// context are affected.
		NetworkManager.cancelAsyncRequests(context);

	}

}
