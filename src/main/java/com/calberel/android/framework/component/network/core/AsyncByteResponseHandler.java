/*
 * Bridges the async HTTP library's binary callbacks to a ByteResponseListener, forwarding start,
 * success, failure and finish events in turn. A successful body becomes the single element of a
 * list, is stored through CacheManager under five caching policies, and is delivered in a
 * ServiceResponse. onFinish also removes the handler from AsyncConnectionHandler's in-flight set,
 * which keeps it reachable while its request runs.
 */
package com.calberel.android.framework.component.network.core;

import android.os.Message;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.calberel.android.framework.component.cache.CacheManager;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.cache.exception.CacheException;
import com.calberel.android.framework.component.network.ByteResponseListener;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class AsyncByteResponseHandler extends BinaryHttpResponseHandler {
	private ServiceRequest request;
	private ByteResponseListener listener;
	private CachePolicy activeCachePolicy;

	public AsyncByteResponseHandler(final ServiceRequest request, final ByteResponseListener listener, CachePolicy activeCachePolicy) {
		// The library accepts only responses whose content type matches one of these types, here
		// the full list from the request.
		super(request.getResponseTypes());
		this.request = request;
		this.listener = listener;
		this.activeCachePolicy = activeCachePolicy;
	}
	
	/**
	 * Constructor that accepts only the given response content type instead of the
	 * response types set in the service request object.
	 */
	public AsyncByteResponseHandler(final ServiceRequest request, final String responseContenType, final ByteResponseListener listener, CachePolicy activeCachePolicy) {
		// Here the only allowed content type is the one given.
		super(new String[]{responseContenType});
		this.request = request;
		this.listener = listener;
		this.activeCachePolicy = activeCachePolicy;
	}

	@Override
	public void onFailure(final Throwable error, final String content) {
		this.listener.onFailure(error, content);
	}

	@Override
	public void onSuccess(final int statusCode, final byte[] data) {
		List<byte[]> list = new ArrayList<byte[]>();
		list.add(data);
		// With any other policy, including null, the bytes are delivered but not stored.
		if( this.activeCachePolicy == CachePolicy.ENABLED
				|| activeCachePolicy == CachePolicy.CACHE_HOURS_24 
				|| activeCachePolicy == CachePolicy.CACHE_MINS 
				|| activeCachePolicy == CachePolicy.RETURN_CACHE_AND_HIT_SERVICE
				|| activeCachePolicy == CachePolicy.LOAD_ON_ERROR) { 
			try {
				CacheManager.storeEntitiesInCache(this.request, list);
			} catch ( CacheException e ) {
				// A caching failure is printed and swallowed, so the listener still receives the
				// response below.
				e.printStackTrace();
			}
		}
		ServiceResponse<List<byte[]>> serviceResponse = new ServiceResponse<List<byte[]>>();
		serviceResponse.setHttpStatusCode(statusCode);
		serviceResponse.setTargetType(list);
		this.listener.onSuccess(serviceResponse);

	}

	@Override
	public void onFinish() {
		// Leaving the in-flight set before the listener is told lets the handler be collected once
		// its request is done.
		AsyncConnectionHandler.finished(this);
		this.listener.onFinish();
	}

	@Override
	public void onStart() {
		this.listener.onStart();
	}

	@Override
	protected void handleMessage(final Message message) {
		try {
			// A NullPointerException from the superclass's dispatch becomes a failure callback
			// with a null Throwable, so the listener must allow a null error.
			super.handleMessage(message);
		} catch (NullPointerException exception)    {
			onFailure(null,"Invalid URL/Content-Type");
		}
	}
}
