/*
 * Receives string responses from the async HTTP library and forwards start, failure and finish
 * events to a ResponseListener. On success, JSON or XML content is parsed into a list of the
 * listener's target type, wrapped in a ServiceResponse with its status code and cache key, cached
 * under five policies, and delivered. Any other content type, or an exception anywhere on that
 * path, gives the listener the raw string instead. onFinish also removes the handler from
 * AsyncConnectionHandler's in-flight set.
 */
package com.calberel.android.framework.component.network.core;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calberel.android.framework.component.cache.CacheManager;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.ContentType;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AsyncResponseHandler<T extends Serializable> extends AsyncHttpResponseHandler {

    private ResponseListener<T> listener = null;
    private ContentType responseType = null;
    private ServiceRequest request = null;
    private Map<String, Class<?>> aliasMap;
    private Map<String, String> attributesMap;
    private CachePolicy activeCachePolicy;

    public AsyncResponseHandler(final ResponseListener<T> listener, final ContentType responseType, final ServiceRequest request,
            CachePolicy activeCachePolicy) {
        this.listener = listener;
        this.responseType = responseType;
        this.request = request;
        this.activeCachePolicy = activeCachePolicy;
    }

    public void setAliasMap(final Map<String, Class<?>> map) {
        this.aliasMap = map;
    }

    public void setAttributesMap(final Map<String, String> map) {
        this.attributesMap = map;
    }

    @Override
    public void onFailure(final Throwable error, final String content) {
        this.listener.onFailure(error, content);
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
    public void onSuccess(final int statusCode, final Header[] headers, final String content) {
        // The branch is chosen from the request's own response type, while the parser receives the
        // type given to the constructor.
        ContentType type = request.getResponseType();
        try{
            if (type == ContentType.JSON || type == ContentType.XML) {
                List<T> list = ConnectionHandler.prepareResponse(this.responseType, this.request, content, this.listener.getTargetType());
                ServiceResponse<List<T>> response = new ServiceResponse<List<T>>();
                response.setTargetType(list);
                // Appending an empty string turns whatever getCacheKey returns into its string
                // form.
                response.setCacheKey(CacheManager.getCacheKey(this.request) + "");
                response.setHttpStatusCode(statusCode);

    			// These are the same five policies the binary handler uses; an exception while
    			// storing lands in the catch below, so the listener then gets the raw content
    			// instead of the parsed list.
    			if(this.activeCachePolicy == CachePolicy.ENABLED
    					|| activeCachePolicy == CachePolicy.CACHE_HOURS_24
    					|| activeCachePolicy == CachePolicy.CACHE_MINS
    					|| activeCachePolicy == CachePolicy.RETURN_CACHE_AND_HIT_SERVICE
    					|| activeCachePolicy == CachePolicy.LOAD_ON_ERROR) {
    				CacheManager.storeEntitiesInCache(this.request, list);
    			}

                this.listener.onSuccess(response);
            } else {
                this.listener.onSuccess(content);
            }
        }catch (Exception e){
            // This catch also covers exceptions thrown from the listener's own
            // onSuccess(response), after which the listener is called again with the raw string.
            this.listener.onSuccess(content);
        }

    }
}
