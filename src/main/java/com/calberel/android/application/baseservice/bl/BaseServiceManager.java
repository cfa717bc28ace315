/*
 * Static helpers for service managers such as AppConfigServiceManager, which extends this class:
 * composing URLs and cache policies from ConfigManager keys, reading integer settings, cancelling
 * a context's pending requests, and two user-preference calls. Both preference calls follow one
 * path. Each builds a URL from two configuration values, POSTs the request's JSON with caching off
 * through NetworkManager.executeAsyncByJSON, and turns the framework callbacks into
 * UserPreferenceListener calls, wrapping every failure in a UserPreferenceServiceException. No
 * state is kept; ConfigManager is fetched afresh on each call.
 */
package com.calberel.android.application.baseservice.bl;

import android.content.Context;
import android.text.TextUtils;

import com.calberel.android.application.baseservice.exception.UserPreferenceServiceException;
import com.calberel.android.application.baseservice.listener.UserPreferenceListener;
import com.calberel.android.application.baseservice.platform.network.request.GetUserPreferenceRequest;
import com.calberel.android.application.baseservice.platform.network.request.SetUserPreferenceRequest;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.calberel.android.application.baseservice.platform.network.response.GetUserPreferenceResponse;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.util.List;

public class BaseServiceManager {

	/**
	 * Each argument is a configuration key, not a literal: its value is looked up and appended in
	 * order, so keys whose values are "x" and "y" give "xy", and no arguments give an empty
	 * string.
	 */
	public static String prepareURL(String... args) {
		ConfigManager configManager = ConfigManager.getInstance();
		StringBuilder builder = new StringBuilder();
		for(String arg : args) {
			builder.append(configManager.getString(arg));
		}
		return builder.toString();
	}

	public static void cancelServiceRequest(Context context) {
		com.calberel.android.framework.component.network.NetworkManager
		.cancelAsyncRequests(context);
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so a missing or empty setting leaves the
	 * builder's current policy untouched, while a non-empty value is converted by name with
	 * CachePolicy.valueOf.
	 */
	protected static void populateCachePolicy(ServiceRequest.Builder builder,
			String cachePolicyKey) {
		ConfigManager configManager = ConfigManager.getInstance();
		String cachePolicyStr = configManager.getString(cachePolicyKey);
		if (TextUtils.isEmpty(cachePolicyStr) == false) {
			CachePolicy cachePolicy = CachePolicy.valueOf(cachePolicyStr);
			builder.cache(cachePolicy);
		}
	}

	public static int getConfigIntValue(String paramName) {
		ConfigManager configManager = ConfigManager.getInstance();
		return configManager.getInteger(paramName);

	}

	/**
	 * The URL is the ApnsUrl value followed directly by the ApnsUserPref action value; a null
	 * listener is allowed, since every callback checks it before use.
	 */
	public static void updateUserPreference(final Context mContext,SetUserPreferenceRequest userPreferenceRequest,final UserPreferenceListener<BaseResponse> userPreferenceListener) {

		ConfigManager configMgr = ConfigManager.getInstance();
		String url = configMgr.getString("Calberel.APIService.ApnsUrl")
				+ configMgr.getString("Calberel.Pharmacy.RxAction.ApnsUserPref" );
		ServiceRequest request = new ServiceRequest.Builder(url)
				.cache(CachePolicy.NEVER).verb(HttpVerb.POST)
				.body(userPreferenceRequest.toJson()).build();
		try {
			NetworkManager.executeAsyncByJSON(mContext, request,BaseResponse.class,new ResponseListener<BaseResponse>() {

				@Override
				public Class<BaseResponse> getTargetType() {
					return BaseResponse.class;
				}

				@Override
				public void onFailure(Throwable error, String message) {
					// Transport errors are wrapped with their Throwable, and the message argument
					// is dropped.
					if(userPreferenceListener!=null) {
						userPreferenceListener.onFailure(new UserPreferenceServiceException(error));
					}
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(
						ServiceResponse<List<BaseResponse>> serviceResponse) {
					if(userPreferenceListener!=null) {
						// Only the first parsed element is delivered; any further elements are
						// ignored.
						BaseResponse baseResponse = serviceResponse
								.getTargetType().get(0);
						userPreferenceListener.onSuccess(baseResponse);
					}
				}

				// a plain string response is treated as a failure
				@Override
				public void onSuccess(String responseText) {
					if(userPreferenceListener!=null) {
						// The plain-text case is reported with the numeric code 600 instead of a
						// Throwable.
						userPreferenceListener.onFailure(new UserPreferenceServiceException(600));
					}
				}
			});
		} catch (NetworkException e) {
			// A NetworkException thrown while starting the call goes through the same onFailure
			// path as an asynchronous error, so callers handle both alike.
			if(userPreferenceListener!=null) {
				userPreferenceListener.onFailure(new UserPreferenceServiceException(e));
			}
		}

	}



	/**
	 * Same flow as updateUserPreference, but with the GetApnsRxPreference action and
	 * GetUserPreferenceResponse as the parsed type, so the listener receives the first element of
	 * that parsed list.
	 */
	public static void getUserPreferenceFromService(final Context mContext,GetUserPreferenceRequest userPreferenceRequest,final UserPreferenceListener<GetUserPreferenceResponse> userPreferenceListener) {

		ConfigManager configMgr = ConfigManager.getInstance();
		String url = configMgr.getString("Calberel.APIService.ApnsUrl")
				+ configMgr.getString("Calberel.Pharmacy.RxAction.GetApnsRxPreference" );
		ServiceRequest request = new ServiceRequest.Builder(url)
		.cache(CachePolicy.NEVER).verb(HttpVerb.POST)
		.body(userPreferenceRequest.toJson()).build();
		try {
			NetworkManager.executeAsyncByJSON(mContext, request,GetUserPreferenceResponse.class,new ResponseListener<GetUserPreferenceResponse>() {

				@Override
				public Class<GetUserPreferenceResponse> getTargetType() {
					return GetUserPreferenceResponse.class;
				}

				@Override
				public void onFailure(Throwable error, String message) {
					if(userPreferenceListener!=null) {
						userPreferenceListener.onFailure(new UserPreferenceServiceException(error));
					}
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(
						ServiceResponse<List<GetUserPreferenceResponse>> serviceResponse) {
					if(userPreferenceListener!=null) {
						GetUserPreferenceResponse baseResponse = serviceResponse
								.getTargetType().get(0);
						userPreferenceListener.onSuccess(baseResponse);
					}
				}

				// a plain string response is treated as a failure
				@Override
				public void onSuccess(String responseText) {
					if(userPreferenceListener!=null) {
						userPreferenceListener.onFailure(new UserPreferenceServiceException(600));
					}
				}
			});
		} catch (NetworkException e) {
			if(userPreferenceListener!=null) {
				userPreferenceListener.onFailure(new UserPreferenceServiceException(e));
			}
		}

	}


}
