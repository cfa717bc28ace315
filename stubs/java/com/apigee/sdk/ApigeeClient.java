/*
 * Stand-in for the Apigee App Services SDK (not served by any registry; an analytics and
 * monitoring service, which isn't rebuilt): the client that CalberelApp creates with the org,
 * app and base URL of its settings, with only the members the app calls.
 */
package com.apigee.sdk;

import android.content.Context;

import com.apigee.sdk.apm.android.MonitoringClient;
import com.apigee.sdk.apm.android.MonitoringOptions;
import com.apigee.sdk.data.client.DataClient;

public class ApigeeClient {

	private final MonitoringClient monitoringClient;
	private final DataClient dataClient;

	public ApigeeClient(String organizationId, String applicationId, String baseURL,
			MonitoringOptions monitoringOptions, Context context) {
		dataClient = new DataClient(organizationId, applicationId, baseURL);
		monitoringClient = new MonitoringClient(monitoringOptions);
	}

	public MonitoringClient getMonitoringClient() {
		return monitoringClient;
	}

	public DataClient getDataClient() {
		return dataClient;
	}
}
