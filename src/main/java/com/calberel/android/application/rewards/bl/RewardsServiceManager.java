/*
 * Sends five rewards web-service calls as JSON POSTs and turns each asynchronous network outcome
 * into a single callback on a RewardsUIListener. Every public method follows the same path:
 * serialize the request with toJson, build the URL from the configured base plus a per-service
 * path key, wrap both in an uncached POST ServiceRequest, and hand it to
 * NetworkManager.executeAsyncByJSON with an anonymous ResponseListener. That listener treats only
 * a parsed list of exactly one non-null item as success. Every other outcome becomes onFailure
 * with a fixed numeric code. All methods are static and no per-call state is kept between calls.
 */
package com.calberel.android.application.rewards.bl;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.rewards.platform.network.request.RewardsAttachRewardRequest;
import com.calberel.android.application.rewards.platform.network.request.RewardsEnrollmentRequest;
import com.calberel.android.application.rewards.platform.network.request.RewardsFullRequest;
import com.calberel.android.application.rewards.platform.network.request.RewardsMemberLookupRequest;
import com.calberel.android.application.rewards.platform.network.request.RewardsStatusRequest;
import com.calberel.android.application.rewards.platform.network.response.RewardsAttachRewardResponse;
import com.calberel.android.application.rewards.platform.network.response.RewardsEnrollmentResponse;
import com.calberel.android.application.rewards.platform.network.response.RewardsFullResponse;
import com.calberel.android.application.rewards.platform.network.response.RewardsMemberLookupResponse;
import com.calberel.android.application.rewards.platform.network.response.RewardsStatusResponse;
import com.calberel.android.application.rewards.ui.RewardsUIListener;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.android.framework.component.logging.Logger;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.util.List;

public class RewardsServiceManager {

	/**
	 * Used as the label for Common.printStackTrace when a NetworkException is caught, so those
	 * traces carry this class's simple name.
	 */
	private static final String TAG = RewardsServiceManager.class.getSimpleName();
	private static final String DO_REWARDS_ENROLLMENT = "lytEnroll";
	private static final String DO_REWARDS_ATTACH_REWARD = "lytAtchRwd";
	private static final String DO_REWARDS_STATUS = "lytStatus";
	private static final String DO_REWARDS_MEMBER_LOOKUP = "lytMemLook";
	private static final String DO_REWARDS_FULL = "lytFull";
     private static final boolean isDummyServiceEnable = false; 

	/**
	 * Every public method calls logger.debug with the serialized request before doing anything
	 * else, whether or not Common.DEBUG is set; only the Log.d calls are gated by that flag.
	 */
	private static Logger logger = new Logger(RewardsServiceManager.class);

	/**
	 * Builds the request object with post methodology
	 * 
	 * @param requestEntity
	 *            - request parameters
	 * @param serviceUrl
	 *            - url of the service to interact with webservice
	 * @return the request object with the request parameters
	 */
	private static ServiceRequest getServiceRequest(String requestEntity,
			String serviceUrl) {
		// The body is the already-serialized JSON string, so this method never sees the request
		// object. POST and CachePolicy.NEVER are applied the same way to all five services.
		ServiceRequest request = new ServiceRequest.Builder(serviceUrl).cache(
				CachePolicy.NEVER).verb(HttpVerb.POST)
				.body(requestEntity).build();
		return request;
	}
	
	/**
	 * Gets the URL of the service
	 * 
	 * @param serviceId
	 *            - config key of the service path
	 * @return the service URL to interact with the webservice
	 */
	private static String getRewardsServiceUrl(String serviceId) {
		// The base URL and the service path are joined with no separator, so any slash must
		// already be in one of the configured values: a base ending in "/api" and a path "status"
		// would give "/apistatus". Under standard StringBuilder rules, a null base throws
		// NullPointerException here and a null path is appended as the text "null".
		StringBuilder baseUrl = new StringBuilder(ConfigManager.getInstance()
				.getString("Calberel.APIService.end_point_base_url"));
		baseUrl.append(ConfigManager.getInstance().getString(serviceId));

		return baseUrl.toString();
	}

	/**
	 * Call this method to call "rewards-status" service
	 * 
	 * @param context
	 *            - the base context which is activity context or application
	 *            context
	 * @param rewardsStatusRequest
	 *            - request object containing the request parameters
	 * @param rewardsUiListener
	 *            - the callback to be called when the request is processed and
	 *            response is received
	 */
	public static void doRewardsStatus(Context context,
			final RewardsStatusRequest rewardsStatusRequest,
			final RewardsUIListener<RewardsStatusResponse> rewardsUiListener) {		
		// toJson runs before the try block (here, for the body, and again in the debug log), so
		// anything it throws propagates to the caller and never reaches the listener; a null
		// request fails with NullPointerException on this line.
		logger.debug(rewardsStatusRequest.toJson());
		ServiceRequest request = getServiceRequest(rewardsStatusRequest.toJson(),
				getRewardsServiceUrl("Calberel.Rewards.rewards_status"));
		// When Common.DEBUG is set, the URL is read from config a second time just to log it, and
		// the request is serialized once more.
		if (Common.DEBUG) {
			Log.d("Rewards:: doRewardsStatus:: URL:: ", getRewardsServiceUrl("Calberel.Rewards.rewards_status"));
			Log.d("Rewards:: doRewardsStatus:: Request:: ", rewardsStatusRequest.toJson());
		}
		try {
			ResponseListener<RewardsStatusResponse> responseListener = new ResponseListener<RewardsStatusResponse>() {		

				// Outcome mapping traced: a list holding one non-null item calls onSuccess with
				// that item; a list holding one null item gives code 101; a null list, an empty
				// list or a list of two or more items gives 222, so extra items are never read.
				// The ServiceResponse wrapper itself must be non-null or this line throws.
				public void onSuccess(ServiceResponse<List<RewardsStatusResponse>> responseList) {
					List<RewardsStatusResponse> rewardsResponsesList = responseList
							.getTargetType();
					if (rewardsResponsesList != null
							&& rewardsResponsesList.size() == 1) {
						RewardsStatusResponse rewardsStatusResponse = rewardsResponsesList
								.get(0);
						if (rewardsStatusResponse != null) {
							if (Common.DEBUG) {
								// The whole wrapper is serialized with a new Gson only under
								// Common.DEBUG, so normal runs skip this work.
								Log.d("Rewards:: doRewardsStatus:: Response:: ", new Gson().toJson(responseList));																			
							}
							rewardsUiListener
									.onSuccess(rewardsStatusResponse);
						} else {
							rewardsUiListener.onFailure(
									101,
									"Rewards status not found");
						}
					} else {
						rewardsUiListener
								.onFailure(
										222,
										"Parsing Failed");
					}
				}

				// Failures reported by the network layer become code 333 with the raw error text;
				// the Throwable is not passed on, so the UI listener sees only errorResponse.
				public void onFailure(Throwable e, String errorResponse) {
					rewardsUiListener.onFailure(
							333,
							errorResponse);
				}

				// onStart and onFinish are empty, so no progress state changes here; callers that
				// show a loading dialog close it inside their own RewardsUIListener callbacks.
				public void onFinish() {
				}

				public void onStart() {
				}

				
				// Returns the same class that is passed to executeAsyncByJSON below; each of the
				// five methods keeps these two in step for its own response type.
				@Override
				public Class<RewardsStatusResponse> getTargetType() {
					return RewardsStatusResponse.class;
				}

				// A response delivered as a plain string lands here and is dropped, so on that
				// path the RewardsUIListener receives no callback at all.
				@Override
				public void onSuccess(String arg0) {
					  
				}
			};
			// Only a NetworkException thrown while starting the call is caught here. It maps to
			// code 111 with the exception's message, while failures that arrive later come through
			// onFailure as 333.
			NetworkManager.executeAsyncByJSON(context, request,
					RewardsStatusResponse.class, responseListener);
		} catch (NetworkException e) {
			Common.printStackTrace(e, TAG);
			rewardsUiListener.onFailure(
					111, e.getMessage());
		}
	}

	/**
	 * Call this method to call "rewards-memberlookup" service
	 * 
	 * @param context
	 *            - the base context which is activity context or application
	 *            context
	 * @param rewardsMemberLookupRequest
	 *            - request object containing the request parameters
	 * @param rewardsUiListener
	 *            - the callback to be called when the request is processed and
	 *            response is received
	 */
	public static void doRewardsMemberLookup(Context context,
			final RewardsMemberLookupRequest rewardsMemberLookupRequest,
			final RewardsUIListener<RewardsMemberLookupResponse> rewardsUiListener) {
		// Same flow as doRewardsStatus, using the member-lookup path key and
		// RewardsMemberLookupResponse as the parse target.
		logger.debug(rewardsMemberLookupRequest.toJson());
		ServiceRequest request = getServiceRequest(
				rewardsMemberLookupRequest.toJson(),
				getRewardsServiceUrl("Calberel.Rewards.rewards_member_lookup"));
		if (Common.DEBUG) {
			Log.d("Rewards:: doRewardsMemberLookup:: URL:: ", getRewardsServiceUrl("Calberel.Rewards.rewards_member_lookup"));
			Log.d("Rewards:: doRewardsMemberLookup:: Request:: ", rewardsMemberLookupRequest.toJson());
		}
		try {
			ResponseListener<RewardsMemberLookupResponse> responseListener = new ResponseListener<RewardsMemberLookupResponse>() {					
				public void onSuccess(ServiceResponse<List<RewardsMemberLookupResponse>> responseList) {
					List<RewardsMemberLookupResponse> rewardsResponsesList = responseList
							.getTargetType();
					// The same one-item rule applies: zero or several lookup results are reported
					// as 222 "Parsing Failed", not as an empty match.
					if (rewardsResponsesList != null
							&& rewardsResponsesList.size() == 1) {
						RewardsMemberLookupResponse rewardsMemberLookupResponse = rewardsResponsesList
								.get(0);
						if (rewardsMemberLookupResponse != null) {
							if (Common.DEBUG) {
								 Log.d("Rewards:: doRewardsMemberLookup:: Response:: ", new Gson().toJson(responseList));									
							}
							rewardsUiListener
									.onSuccess(rewardsMemberLookupResponse);
						} else {
							// A single null item reports code 101 with the same "Rewards status
							// not found" text used by every service in this class, so the code,
							// not the text, separates this case.
							rewardsUiListener
									.onFailure(
											101,
											"Rewards status not found");
						}
					} else {
						rewardsUiListener
								.onFailure(
										222,
										"Parsing Failed");
					}
				}

				public void onFailure(Throwable e, String errorResponse) {
					rewardsUiListener
							.onFailure(
									333,
									errorResponse);
				}

				public void onFinish() {

				}

				public void onStart() {

				}
				
				// A plain-string response is ignored here too, leaving the UI listener without a
				// callback.
				@Override
				public void onSuccess(String arg0) {
					
				}
				
				@Override
				public Class<RewardsMemberLookupResponse> getTargetType() {
					return RewardsMemberLookupResponse.class;
				}

			};
			// A synchronous NetworkException while starting the lookup becomes code 111; later
			// failures arrive as 333.
			NetworkManager.executeAsyncByJSON(context, request,
					RewardsMemberLookupResponse.class, responseListener);
		} catch (NetworkException e) {
			Common.printStackTrace(e, TAG);
			rewardsUiListener.onFailure(
					111, e.getMessage());
		}
	}

	/**
	 * Call this method to call "rewards-enroll" service
	 * 
	 * @param context
	 *            - the base context which is activity context or application
	 *            context
	 * @param rewardsEnrollmentRequest
	 *            - request object containing the request parameters
	 * @param rewardsUiListener
	 *            - the callback to be called when the request is processed and
	 *            response is received
	 */
	public static void doRewardsEnrollment(Context context,
			final RewardsEnrollmentRequest rewardsEnrollmentRequest,
			final RewardsUIListener<RewardsEnrollmentResponse> rewardsUiListener) {
		// Same flow as doRewardsStatus, using the enrollment path key and
		// RewardsEnrollmentResponse as the parse target.
		logger.debug(rewardsEnrollmentRequest.toJson());
		ServiceRequest request = getServiceRequest(
				rewardsEnrollmentRequest.toJson(),
				getRewardsServiceUrl("Calberel.Rewards.rewards_enroll"));
		if (Common.DEBUG) {
			Log.d("Rewards:: doRewardsEnrollment:: URL:: ", getRewardsServiceUrl("Calberel.Rewards.rewards_enroll"));
			Log.d("Rewards:: doRewardsEnrollment:: Request:: ", rewardsEnrollmentRequest.toJson());
		}
		try {
			ResponseListener<RewardsEnrollmentResponse> responseListener = new ResponseListener<RewardsEnrollmentResponse>() {					
				public void onSuccess(ServiceResponse<List<RewardsEnrollmentResponse>> responseList) {

					List<RewardsEnrollmentResponse> rewardsResponsesList = responseList
							.getTargetType();
					// Only exactly one enrollment item counts as success; an empty or longer list
					// reports 222.
					if (rewardsResponsesList != null
							&& rewardsResponsesList.size() == 1) {
						RewardsEnrollmentResponse rewardsEnrollmentResponse = rewardsResponsesList
								.get(0);
						if (rewardsEnrollmentResponse != null) {
							if (Common.DEBUG) {
								Log.d("Rewards:: doRewardsEnrollment:: Response:: ", new Gson().toJson(responseList));									
							}
							rewardsUiListener
									.onSuccess(rewardsEnrollmentResponse);
						} else {
							rewardsUiListener
									.onFailure(
											101,
											"Rewards status not found");
						}
					} else {
						rewardsUiListener
								.onFailure(
										222,
										"Parsing Failed");
					}
				}

				// Network-layer enrollment failures pass only the error text on, under code 333.
				public void onFailure(Throwable e, String errorResponse) {
					rewardsUiListener
							.onFailure(
									333,
									errorResponse);
				}

				public void onFinish() {

				}

				public void onStart() {

				}

			
				@Override
				public void onSuccess(String arg0) {
					
				}
				
				@Override
				public Class<RewardsEnrollmentResponse> getTargetType() {
					return RewardsEnrollmentResponse.class;
				}	

			};
			// A synchronous NetworkException while starting enrollment becomes code 111 with the
			// exception message.
			NetworkManager.executeAsyncByJSON(context, request,
					RewardsEnrollmentResponse.class, responseListener);
		} catch (NetworkException e) {
			Common.printStackTrace(e, TAG);
			rewardsUiListener.onFailure(
					111, e.getMessage());
		}
	}

	/**
	 * Call this method to call "rewards-attach_reward" service
	 * 
	 * @param context
	 *            - the base context which is activity context or application
	 *            context
	 * @param rewardsAttachRewardRequest
	 *            - request object containing the request parameters
	 * @param rewardsUIListener
	 *            - the callback to be called when the request is processed and
	 *            response is received
	 */
	public static void doRewardsAttachReward(Context context,
			final RewardsAttachRewardRequest rewardsAttachRewardRequest,
			final RewardsUIListener<RewardsAttachRewardResponse> rewardsUIListener) {
		// Same flow as doRewardsStatus, using the attach path key and RewardsAttachRewardResponse
		// as the parse target; the listener parameter here is named rewardsUIListener.
		logger.debug(rewardsAttachRewardRequest.toJson());
		ServiceRequest request = getServiceRequest(
				rewardsAttachRewardRequest.toJson(),
				getRewardsServiceUrl("Calberel.Rewards.rewards_attach"));
		if (Common.DEBUG) {
			Log.d("Rewards:: doRewardsAttachReward:: URL:: ", getRewardsServiceUrl("Calberel.Rewards.rewards_attach"));
			Log.d("Rewards:: doRewardsAttachReward:: Request:: ", rewardsAttachRewardRequest.toJson());
		}
		try {
			ResponseListener<RewardsAttachRewardResponse> responseListener = new ResponseListener<RewardsAttachRewardResponse>() {								
				public void onSuccess(ServiceResponse<List<RewardsAttachRewardResponse>> responseList) {
					List<RewardsAttachRewardResponse> rewardsResponsesList = responseList
							.getTargetType();
					// As in the other services, one non-null item is success, one null item is
					// 101, and any other list shape is 222.
					if (rewardsResponsesList != null
							&& rewardsResponsesList.size() == 1) {
						RewardsAttachRewardResponse rewardsAttachRewardResponse = rewardsResponsesList
								.get(0);
						if (rewardsAttachRewardResponse != null) {
							if (Common.DEBUG) {
								Log.d("Rewards:: doRewardsAttachReward:: Response:: ", new Gson().toJson(responseList));									
							}
							rewardsUIListener
									.onSuccess(rewardsAttachRewardResponse);
						} else {
							rewardsUIListener
									.onFailure(
											101,
											"Rewards status not found");
						}
					} else {
						rewardsUIListener
								.onFailure(
										222,
										"Parsing Failed");
					}
				}

				public void onFailure(Throwable e, String errorResponse) {
					rewardsUIListener
							.onFailure(
									333,
									errorResponse);
				}

				public void onFinish() {

				}

				public void onStart() {

				}
				
				@Override
				public void onSuccess(String arg0) {
					
				}
				 
				@Override
				public Class<RewardsAttachRewardResponse> getTargetType() {
					return RewardsAttachRewardResponse.class;
				}

			};
			// A synchronous NetworkException while starting the attach call becomes code 111.
			NetworkManager.executeAsyncByJSON(context, request,
					RewardsAttachRewardResponse.class, responseListener);
		} catch (NetworkException e) {
			Common.printStackTrace(e, TAG);
			rewardsUIListener.onFailure(
					111, e.getMessage());
		}
	}

	/**
	 * Call this method to call "rewards-full_registration" service
	 * 
	 * @param context
	 *            - the base context which is activity context or application
	 *            context
	 * @param rewardsFullRequest
	 *            - request object containing the request parameters
	 * @param rewardsUIListener
	 *            - the callback to be called when the request is processed and
	 *            response is received
	 */
	public static void doRewardsFull(Context context,
			final RewardsFullRequest rewardsFullRequest,
			final RewardsUIListener<RewardsFullResponse> rewardsUIListener) {
		// Same flow as doRewardsStatus, using the full-registration path key and
		// RewardsFullResponse as the parse target.
		logger.debug(rewardsFullRequest.toJson());
		ServiceRequest request = getServiceRequest(
				rewardsFullRequest.toJson(),
				getRewardsServiceUrl("Calberel.Rewards.rewards_full_registration"));
		if (Common.DEBUG) {
			Log.d("Rewards:: doRewardsFull:: URL:: ", getRewardsServiceUrl("Calberel.Rewards.rewards_full_registration"));
			Log.d("Rewards:: doRewardsFull:: Request:: ", rewardsFullRequest.toJson());
		}
		try {
			ResponseListener<RewardsFullResponse> responseListener = new ResponseListener<RewardsFullResponse>() {								
				public void onSuccess(ServiceResponse<List<RewardsFullResponse>> responseList) {
					List<RewardsFullResponse> rewardsResponsesList = responseList
							.getTargetType();
					// Success again requires a list of exactly one non-null item; otherwise 101 or
					// 222 follows as traced in doRewardsStatus.
					if (rewardsResponsesList != null
							&& rewardsResponsesList.size() == 1) {
						RewardsFullResponse rewardsFullResponse = rewardsResponsesList
								.get(0);
						if (rewardsFullResponse != null) {
							if (Common.DEBUG) {
								Log.d("Rewards:: doRewardsFull:: Response:: ", new Gson().toJson(responseList));									
							}
							rewardsUIListener.onSuccess(rewardsFullResponse);
						} else {
							rewardsUIListener
									.onFailure(
											101,
											"Rewards status not found");
						}
					} else {
						rewardsUIListener
								.onFailure(
										222,
										"Parsing Failed");
					}
				}

				// Network-layer failures for full registration pass only the error text on, under
				// code 333.
				public void onFailure(Throwable e, String errorResponse) {
					rewardsUIListener
							.onFailure(
									333,
									errorResponse);
				}

				public void onFinish() {

				}

				public void onStart() {

				}
				 
				@Override
				public void onSuccess(String arg0) {
					
				}
				 
				
				@Override
				public Class<RewardsFullResponse> getTargetType() {
					return RewardsFullResponse.class;
				}

			};
			// A synchronous NetworkException while starting full registration becomes code 111
			// with the exception message.
			NetworkManager.executeAsyncByJSON(context, request,
					RewardsFullResponse.class, responseListener);
		} catch (NetworkException e) {
			Common.printStackTrace(e, TAG);
			rewardsUIListener.onFailure(
					111, e.getMessage());
		}
	}

}
