/*
 * Sends the app-configuration request to a URL built from three configuration values and reports
 * the outcome to an AppConfigServiceUIListener. One lazily created instance is shared through
 * getInstance; it keeps no state of its own, so one instance can serve any number of calls.
 * callAppConfigService POSTs the request's JSON with caching disabled and runs it asynchronously.
 * Its anonymous listener turns a parsed result into onSuccess and a parse or transport problem
 * into onFailure, and a synchronous NetworkException is reported the same way.
 */
package com.calberel.android.application.appconfig.bl;

import android.content.Context;

import com.calberel.android.application.appconfig.constants.AppConfigServiceManagerConstants;
import com.calberel.android.application.appconfig.platform.network.request.AppConfigServiceRequest;
import com.calberel.android.application.appconfig.platform.network.response.AppConfigServiceResponse;
import com.calberel.android.application.appconfig.ui.AppConfigServiceUIListener;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.util.List;

public class AppConfigServiceManager extends  BaseServiceManager{

	private static AppConfigServiceManager healthCareSchedulerManager;

	private AppConfigServiceManager() {

	}

	/**
	 * Synchronized so that two threads calling at the same moment cannot each create an instance.
	 */
	public static synchronized AppConfigServiceManager getInstance() {
		if (healthCareSchedulerManager == null) {
			healthCareSchedulerManager = new AppConfigServiceManager();
		}
		return healthCareSchedulerManager;

	}

	public void callAppConfigService(final Context mContext,
			AppConfigServiceRequest appConfigScheduleServiceRequest,final AppConfigServiceUIListener<AppConfigServiceResponse> uiListener) {
		ConfigManager.getInstance();
		// prepareURL looks up each key in ConfigManager and joins the values with no separator, so
		// the configured parts must carry their own slashes; values "A", "B/" and "C" give "AB/C".
		String url = prepareURL( "Calberel.APIService.end_point_base_url",
				AppConfigServiceManagerConstants.APP_CONFIG_SERVICE_URL,
				AppConfigServiceManagerConstants.APP_CONFI_SERVICE_URL_ACTION);
		ServiceRequest request = new ServiceRequest.Builder(url)
		.cache(CachePolicy.NEVER).verb(HttpVerb.POST)
		.body(appConfigScheduleServiceRequest.toJson()).build();

		try {
			NetworkManager.executeAsyncByJSON(mContext, request,
					AppConfigServiceResponse.class,
					new ResponseListener<AppConfigServiceResponse>() {

						@Override
						public void onSuccess(
								ServiceResponse<List<AppConfigServiceResponse>> serviceResponse) {
							List<AppConfigServiceResponse> healthScheduleListResponse = serviceResponse
									.getTargetType();
							// Only exactly one parsed element counts as success; a null list, an
							// empty list or two elements all report ERROR_CODE_222 with the
							// parsing-failed text.
							if (healthScheduleListResponse != null
									&& healthScheduleListResponse.size() == 1) {
								AppConfigServiceResponse response = healthScheduleListResponse
										.get(0);
								uiListener.onSuccess(response);

							} else {
								uiListener.onFailure(AppConfigServiceManagerConstants.ERROR_CODE_222, AppConfigServiceManagerConstants.PARSING_FAILED);
							}

						}

						// The start, finish and plain-string callbacks are empty, so a response
						// that arrives as raw text reaches neither uiListener method.
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(String s) {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public Class<AppConfigServiceResponse> getTargetType() {
							return AppConfigServiceResponse.class;
						}

						@Override
						public void onFailure(Throwable error, String message) {
							error.printStackTrace();
							// Transport failures pass the framework's message through under
							// ERROR_CODE_111, the same code used when executeAsyncByJSON throws.
							uiListener.onFailure(AppConfigServiceManagerConstants.ERROR_CODE_111, message);
						}
					});
		} catch (NetworkException e) {
			uiListener.onFailure(AppConfigServiceManagerConstants.ERROR_CODE_111, e.getMessage());
		}
	}


}
