/* Stand-in for the Apigee SDK (see com.apigee.sdk.ApigeeClient): the data client of an org and app. */
package com.apigee.sdk.data.client;

public class DataClient {

	private final String organizationId;
	private final String applicationId;
	private final String baseURL;

	public DataClient(String organizationId, String applicationId, String baseURL) {
		this.organizationId = organizationId;
		this.applicationId = applicationId;
		this.baseURL = baseURL;
	}

	@Override
	public String toString() {
		return baseURL + "/" + organizationId + "/" + applicationId;
	}
}
