/*
 * Callbacks for an asynchronous request whose result is delivered as a list of byte arrays inside
 * a service response.
 */
package com.calberel.android.framework.component.network;

import com.calberel.android.framework.component.network.beans.ServiceResponse;

import java.util.List;

public interface ByteResponseListener {

	
	void onStart();

	void onFinish();
	
	void onSuccess(ServiceResponse<List<byte[]>> byteArrReponse);
	
	void onFailure(Throwable error, String errorResponse);
	
}
