/*
 * Sends a ServiceRequest synchronously and parses the reply as JSON or XML. executeByJSON and
 * executeByXML both call sendRequest, which sets the timeout, sends by HTTP verb, and rejects null
 * or ERR-prefixed replies before prepareResponse parses the text. A single static client serves
 * every caller, so the timeout set for one request stays on the client until the next request sets
 * it again.
 */
package com.calberel.android.framework.component.network.core;

import com.loopj.android.http.RequestParams;
import com.calberel.android.framework.common.config.GlobalConfiguration;
import com.calberel.android.framework.component.network.beans.ContentType;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SyncConnectionHandler extends ConnectionHandler
{
	/**
	 * Shared by all requests in the process; its verb methods are synchronized per call, but
	 * setTimeout runs as a separate step before them.
	 */
	private static SyncHttpClientImpl client = new SyncHttpClientImpl();

	public static <T> List<T> executeByJSON(ServiceRequest request, Class<T> clazz)
			throws NetworkException {
		String responseString = sendRequest(request);
		return prepareResponse(ContentType.JSON, request,	responseString, clazz);
	}

	private static String sendRequest(ServiceRequest serviceRequest)
			throws NetworkException {
		String responseString = null;
		// Set before sending so this request uses its own timeout.
		setTimeout(serviceRequest.getTimeout());
		try {
			switch (serviceRequest.getVerb()) {
			case GET: {
				Header[] headers = prepareHeaders(serviceRequest);
				RequestParams params = translate(serviceRequest.getParams());
				// GET carries params and no body.
				responseString = client.get(serviceRequest.getURL(),headers, params);

				break;
			}
			case PUT: {
	        Header[] headers = prepareHeaders(serviceRequest);
	        // PUT and POST send the body text, and pass the response type's value as the content
	        // type argument.
	        HttpEntity entity = translate(serviceRequest.getBody(),
	        		serviceRequest.isUtfEncodingRequired());
	    	responseString = client.put(serviceRequest.getURL(),headers, entity,
	    			serviceRequest.getResponseType().value());

				break;
			}
			case POST: {
			Header[] headers = prepareHeaders(serviceRequest);
			HttpEntity entity = translate(serviceRequest.getBody(),serviceRequest.isUtfEncodingRequired());

			responseString = client.post(serviceRequest.getURL(),headers, entity,
					serviceRequest.getResponseType().value());

				break;
			}
			case DELETE: {
				Header[] headers = prepareHeaders(serviceRequest);
				// DELETE sends only URL and headers.
				responseString = client.delete(serviceRequest.getURL(),headers);

				break;
			}
			// A verb not listed sends nothing and leaves responseString null, which the check
			// below reports as an empty response.
			default: {
				break;
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new NetworkException(e);
		}
		if (responseString == null)
			throw new NetworkException("Empty Response");
		// The client reports failures as text starting with its error prefix, so this check must
		// precede parsing.
		if(client.isErrorOccured(responseString)){
			throw new NetworkException("Error Ocurred:"+client.getErrorMessage(responseString));
		}
		return responseString;
	}

	public static <T> List<T> executeByXML(ServiceRequest serviceRequest,
			Class<T> clazz) throws NetworkException {
		String responseString = sendRequest(serviceRequest);
		return prepareResponse(ContentType.XML, serviceRequest, responseString, clazz);
	}

	/**
	 * Zero or negative falls back to the global default: 0 uses webserviceRequestTimeout(), 15000
	 * stays 15000.
	 */
	private static void setTimeout(int requestTimeOut) {
		client.setTimeout((requestTimeOut <= 0) ? GlobalConfiguration
				.webserviceRequestTimeout() : requestTimeOut);
	}

}
