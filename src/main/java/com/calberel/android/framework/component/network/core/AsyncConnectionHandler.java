/*
 * Sends asynchronous HTTP requests through one static AsyncHttpClient shared by every caller, and
 * manages that client's cookies and cancellation. Each executeAsyncRequest first records its
 * response handler in the in-flight set, and the handler's onFinish calls finished to remove it.
 * The generic overload sets the client timeout and picks the library call from the request's verb,
 * while the byte overload always issues a GET. Because the timeout and the cookie store belong to
 * the shared client, changing them affects every request issued afterwards.
 */
package com.calberel.android.framework.component.network.core;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calberel.android.framework.common.config.GlobalConfiguration;
import com.calberel.android.framework.component.network.beans.FileUploadData;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Responsible for performing the asynchronous requests.
 */
public class AsyncConnectionHandler extends ConnectionHandler {

    /**
     * Shared by all requests, so the timeout set for one generic request stays in force for later
     * ones until changed.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The response handlers of the requests in flight. The library holds a handler only weakly
     * while its answer waits for the main thread, so it is held here until its request finishes.
     */
    private static final Set<AsyncHttpResponseHandler> inFlight = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

    /**
     * Called from the onFinish of both handler types in this package.
     */
    static void finished(final AsyncHttpResponseHandler responseHandler) {
        inFlight.remove(responseHandler);
    }

    public static <T extends Serializable> void executeAsyncRequest(final Context ctx, final ServiceRequest request,
            final AsyncResponseHandler<T> responseHandler) throws NetworkException {
        // Added before dispatch; it leaves the set only when the handler's onFinish runs.
        inFlight.add(responseHandler);
        try {
            // A timeout that is zero or less falls back to the global default inside setTimeout.
            setTimeout(request.getTimeout());
            switch (request.getVerb()) {
            case GET:
                client.get(request.getURL(), translate(request.getParams()), responseHandler);
                break;
            case PUT:
                // PUT sends the translated body with the request's response type value as its
                // content type and attaches no prepared headers.
                client.put(ctx, request.getURL(), translate(request.getBody()), request.getResponseType().value(), responseHandler);
                break;
            case POST:
                FileUploadData fdata = request.getFileUploadData();
                // Without an upload, POST sends headers from prepareHeaders and the body,
                // UTF-encoded when the request asks for it; with an upload, the params and the
                // file stream travel together as RequestParams and no prepared headers are sent.
                if (fdata == null) {
                    client.post(ctx, request.getURL(), prepareHeaders(request), translate(request.getBody(), request.isUtfEncodingRequired()), request
                            .getResponseType().value(), responseHandler);
                } else {
                    RequestParams requestParams = translate(fdata, request.getParams());
                    client.post(ctx, request.getURL(), requestParams, responseHandler);
                }
                break;
            case DELETE:
                client.delete(ctx, request.getURL(), responseHandler);
                break;
            default:
                break;
            }
        } catch (UnsupportedEncodingException e) {
            // Encoding failures from body translation are rethrown wrapped in NetworkException.
            throw new NetworkException(e);
        }
    }

    public static void executeAsyncRequest(final Context ctx, final ServiceRequest request, final AsyncByteResponseHandler responseHandler)
            throws NetworkException {
        inFlight.add(responseHandler);
        // Binary requests always go out as GET with the translated params, whatever verb the
        // request holds, and no timeout is set here, so the last value on the shared client
        // applies.
        client.get(request.getURL(), translate(request.getParams()), responseHandler);
    }

    /**
     * Starts from the plain parameters and adds the upload stream under its key with its file
     * name, so one RequestParams carries both.
     */
    private static RequestParams translate(final FileUploadData fileData, final Map<String, String> map) {
        RequestParams requestParams = translate(map);
        String key = fileData.getKey();
        InputStream inputStream = fileData.getInputStream();
        String fileName = fileData.getFileName();
        requestParams.put(key, inputStream, fileName);

        return requestParams;
    }

    private static void setTimeout(final int requestTimeOut) {
        // A request timeout of 0 or below uses the configured default; a positive value such as
        // 15000 is passed on unchanged.
        int timeOut = requestTimeOut > 0 ? requestTimeOut : GlobalConfiguration.webserviceRequestTimeout();
        client.setTimeout(timeOut);
    }

    public static void clearCookie() throws NetworkException {
        HttpClient httpclient = client.getHttpClient();
        // Cookies can be reached only when the library's underlying client is a DefaultHttpClient;
        // otherwise nothing is cleared.
        if (httpclient instanceof DefaultHttpClient) {
            DefaultHttpClient dh = (DefaultHttpClient) httpclient;
            CookieStore cs = dh.getCookieStore();
            cs.clear();
        }
    }

    /**
     * Returns the shared client's live cookie store, or null when the underlying client is not a
     * DefaultHttpClient.
     */
    public static CookieStore getCookie() throws NetworkException {
        CookieStore cookie = null;
        HttpClient httpclient = client.getHttpClient();
        if (httpclient instanceof DefaultHttpClient) {
            DefaultHttpClient dh = (DefaultHttpClient) httpclient;
            cookie = dh.getCookieStore();
        }
        return cookie;
    }

    public static void cancelRequests(final Context ctx) {
        // Passing true allows requests already running to be interrupted, not only those still
        // queued.
        client.cancelRequests(ctx, true);
    }

    /**
     * Replaces the store on the shared client, so it applies to all later requests.
     */
    public static void setCookies(final CookieStore cookies) {
        client.setCookieStore(cookies);
    }
}
