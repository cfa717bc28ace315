/*
 * Sends the app upgrade check as a JSON POST and yields the first parsed AppUpgradeResponse,
 * either through a handler callback or as a return value. Both methods build the request the same
 * way: URL from the inherited prepareURL, body from the request's toJson, cache policy from
 * populateCachePolicy, and a fixed timeout only when the request says it comes from app start. The
 * async path turns each failure into an AppUpgradeException for the handler, including an
 * unparsable raw-string reply and a NetworkException thrown while starting the call.
 */
package com.calberel.android.application.killswitch.bl;

import android.content.Context;

import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.killswitch.common.AppUpgradeConstant;
import com.calberel.android.application.killswitch.exception.AppUpgradeException;
import com.calberel.android.application.killswitch.platform.network.request.AppUpgradeRequest;
import com.calberel.android.application.killswitch.platform.network.response.AppUpgradeResponse;
import com.calberel.android.application.killswitch.ui.listener.AppUpgradeRequestHandler;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.util.List;

public class AppUpgradeServiceManager extends BaseServiceManager {
	/**
	 * Passed to the builder's timeout call only for app-start requests; other requests keep
	 * whatever timeout the builder already has.
	 */
	private static final int TIMEOUT_FOR_APPSTART_SERVICE_CALL_IN_SEC = 5000;

	/**
	 * Application Upgrade Notification web service call. If calling service from
	 * application start, make sure to set FromAppStart boolean in AppUpgradeRequest
	 * as true, so the service call uses the TIMEOUT_FOR_APPSTART_SERVICE_CALL_IN_SEC timeout.
	 * 
	 * @param context
	 * @param upgradeRequest
	 * @param appUpgradeRequestHandler
	 */
	public static void getAppupgradeNotification(Context context, AppUpgradeRequest upgradeRequest,
			final AppUpgradeRequestHandler<AppUpgradeResponse> appUpgradeRequestHandler) {
		String serviceUrl = prepareURL(
				"Calberel.APIService.end_point_base_url",
				AppUpgradeConstant.APP_UPGRADE_URL);
		ServiceRequest.Builder serviceBuilder = new ServiceRequest.Builder(
				serviceUrl).verb(HttpVerb.POST).encodingType(null)
				.body(upgradeRequest.toJson());
		// Applied before build, so the cache policy is part of the built ServiceRequest.
		populateCachePolicy(serviceBuilder, AppUpgradeConstant.APP_UPGRADE_CACHE);
		if (upgradeRequest.isFromAppStart()) {
			serviceBuilder.timeout(TIMEOUT_FOR_APPSTART_SERVICE_CALL_IN_SEC);
		}
		final ServiceRequest serviceRequest = serviceBuilder.build();
		try {
			NetworkManager.executeAsyncByJSON(context, serviceRequest,
					AppUpgradeResponse.class,
					new ResponseListener<AppUpgradeResponse>() {
						@Override
						public void onFailure(Throwable cause, String content) {
							// Every callback checks for a null handler, so a caller may pass null
							// and the outcome is simply dropped.
							if (appUpgradeRequestHandler != null)
								appUpgradeRequestHandler
										.onFailure(new AppUpgradeException(cause,
												content));
						}

						@Override
						public void onSuccess(
								ServiceResponse<List<AppUpgradeResponse>> response) {
							// Only the first element of the parsed list reaches the handler; an
							// empty list makes get(0) throw IndexOutOfBoundsException inside this
							// callback.
							if (appUpgradeRequestHandler != null)
								appUpgradeRequestHandler.onSuccess(response
										.getTargetType().get(0));
						}

						@Override
						public Class<AppUpgradeResponse> getTargetType() {
							return AppUpgradeResponse.class;
						}

						// Start and finish need no action here; outcomes go only through the
						// success and failure callbacks.
						@Override
						public void onFinish() {

						}

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(String content) {
							// A raw string response cannot be parsed, so report it as a failure.
							if (appUpgradeRequestHandler != null)
								appUpgradeRequestHandler
										.onFailure(new AppUpgradeException(
												AppUpgradeException.ERROR_UNPARSABLE_RESPONSE));
						}
					});
		} catch (NetworkException e) {
			// A NetworkException thrown while starting the call reaches the handler like any later
			// failure, so this method itself never throws it.
			if (appUpgradeRequestHandler != null)
				appUpgradeRequestHandler.onFailure(new AppUpgradeException(e));
		}
	}

	
	/**
	 * Blocking variant with the same request construction, but the caller supplies the parse type
	 * and any NetworkException propagates to the caller.
	 */
	public static AppUpgradeResponse getAppupgradeNotificationSynchronous(Context context, AppUpgradeRequest upgradeRequest, Class<AppUpgradeResponse> targetType) throws NetworkException {
		String serviceUrl = prepareURL(
				"Calberel.APIService.end_point_base_url",
				AppUpgradeConstant.APP_UPGRADE_URL);
		ServiceRequest.Builder serviceBuilder = new ServiceRequest.Builder(
				serviceUrl).verb(HttpVerb.POST).encodingType(null)
				.body(upgradeRequest.toJson());
		populateCachePolicy(serviceBuilder, AppUpgradeConstant.APP_UPGRADE_CACHE);

		if (upgradeRequest.isFromAppStart()) {
			serviceBuilder.timeout(TIMEOUT_FOR_APPSTART_SERVICE_CALL_IN_SEC);
		}
		ServiceRequest serviceRequest = serviceBuilder.build();
		List<AppUpgradeResponse> parse = NetworkManager.executeByJSON(serviceRequest, targetType);
		// Returns the first parsed element; an empty list throws IndexOutOfBoundsException here.
		return parse.get(0);
	}



}
