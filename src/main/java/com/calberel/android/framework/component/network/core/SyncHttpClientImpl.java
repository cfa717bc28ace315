/*
 * Wraps the library's synchronous client so each verb call returns the reply text directly. The
 * shared handler writes either the body or a failure string into result, and the verb method
 * returns that field once the library call returns. Failure strings start with ERR_PREFIX, which
 * isErrorOccured and getErrorMessage detect. The verb methods are synchronized, so two calls on
 * one instance cannot interleave their writes to result.
 */
package com.calberel.android.framework.component.network.core;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SyncHttpClientImpl extends SyncHttpClient
{

	/**
	 * Marks failure strings; isErrorOccured and getErrorMessage test for it.
	 */
	private static final String ERR_PREFIX = "ERR:";

	/** The answer of the last call: its text, or onRequestFailed's text on failure. */
	private String result;

	/** Runs on the calling thread (the library's synchronous mode) and keeps the answer in result. */
	private final AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			result = content;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			result = onRequestFailed(error, content);
		}
	};

	/**
	 * An error message of "timeout" with null content gives "ERR::timeout:null", with a doubled
	 * colon because the prefix already ends in one.
	 */
	public String onRequestFailed(Throwable throwable,
			String message) {
		return ERR_PREFIX + ":"+ throwable.getMessage() + ":" + message;
	}

	public synchronized String get(String url, Header[] headers, RequestParams params)
	{
		// The library call completes before result is read, so the returned text belongs to this
		// call.
		super.get(null,url,headers,params,responseHandler);
		return result;
	}

	public synchronized String put(String url, Header[] headers, HttpEntity body, String contentType)
	{
		super.put(null,url,headers,body,contentType,responseHandler);
		return result;
	}

	public synchronized String post(String url, Header[] headers, HttpEntity body, String contentType)
	{
		super.post(null,url,headers,body,contentType,responseHandler);
		return result;
	}

	public synchronized String delete(String url, Header[] headers)
	{
		super.delete(null,url,headers,responseHandler);
		return result;
	}

	/**
	 * A null response counts as no error.
	 */
	public boolean isErrorOccured(String response) {
		return (response != null && response.startsWith(ERR_PREFIX));
	}

	/**
	 * Drops only the four prefix characters: "ERR::timeout:null" becomes ":timeout:null"; other
	 * text is returned unchanged.
	 */
	public String getErrorMessage(String response) {
		return (response != null && response.startsWith(ERR_PREFIX)) ? response.substring(ERR_PREFIX.length()) : response;
	}

}
