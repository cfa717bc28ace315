package com.calberel.android.framework.component.network;

import android.content.Context;

import com.calberel.android.framework.common.config.GlobalConfiguration;
import com.calberel.android.framework.common.config.PausableThreadPoolExecutor;
import com.calberel.android.framework.component.cache.CacheManager;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.device.DeviceManager;
import com.calberel.android.framework.component.network.beans.ContentType;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.core.AsyncByteResponseHandler;
import com.calberel.android.framework.component.network.core.AsyncConnectionHandler;
import com.calberel.android.framework.component.network.core.AsyncResponseHandler;
import com.calberel.android.framework.component.network.core.CacheableNetworkOperation;
import com.calberel.android.framework.component.network.core.SyncConnectionHandler;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

import org.apache.http.client.CookieStore;

/**
 * This class will have all the static methods to make network calls. There two
 * types of calls
 * <p>
 * <b>Synchronous</b>- Here all the methods will run in a single thread and UI
 * is bound to wait till the operation is completed
 * </p>
 * <p>
 * <b>Asynchronous</b>- Here the method executes in separate thread, which will
 * call the provided success or failure callback implementation. onSuccess will
 * be called with the expected return type otherwise onFailure will be called
 * for the failure cases with the response.
 * </p>
 * 
 * 
 * <b>Usage for Asynchronous approach:</b>
 * 
 * <pre>
 * //Add the service request.
 * ServiceRequest request = new ServiceRequest(targetUrl);
 * addActivityParameters(request);
 * addActivityHeaders(request)
 * 
 * //Add the expected return type
 * ResponseListener&lt;TargetType&gt; listener = new ResponseListener&lt;TargetType&gt;() {
 * 
 *     &#064;Override
 *     public Class&lt;TargetType&gt; getTargetType() {
 * 	return TargetType.class; //Target Type
 *     }
 * 
 *     &#064;Override
 *     public void onStart() {
 * 	//called on start of the async request
 *     }
 * 
 *     &#064;Override
 *     public void onFinish() {
 * 	//called in the end of the async request
 *     }
 * 
 *     &#064;Override
 *     public void onSuccess(ServiceResponse&lt;List&lt;TargetType&gt;&gt; response) {
 * 	// Called if the async operation completes successfully and its
 * 	// returns the expected return type.
 *     }
 * 
 *     &#064;Override
 *     public void onFailure(Throwable error, String response) {
 * 	//called if the async operation fails.
 *     }
 * };
 * 
 * NetworkManager.executeAsyncByJSON(this, request, TargetType.class, listener);
 * </pre>
 * 
 * 
 * <b>Usage for Synchronous approach:</b>
 * Synchronous will be same as the asynchronous approach, only the difference is
 * that we need to have a try/catch and execute the synchronous method with the
 * exception
 * 
 * <pre>
 * //Add the service request.
 * ServiceRequest request = new ServiceRequest(targetUrl);
 * addActivityParameters(request);
 * addActivityHeaders(request)
 * List&lt;TargetType&gt; response = null;
 * 
 * try {
 * 	response = NetworkManager.executeByJSON(request, TargetType.class);
 * }
 * catch (NetworkException e) {
 * }
 * 
 * </pre>
 * 
 * 
 */
public class NetworkManager {

	/**
	 * This method will hit the network synchronous(in the same thread) with the request entity
	 * and returns the data in the provided return type. 
	 * Please note that the data expected in the JSON format only
	 * 
	 * @param request Service Request Object
	 * @param entity Return type class 
	 * @return Collection of return type objects
	 * @throws NetworkException Exception that may occur when this method is in execution
	 */
	public static <T extends Serializable> List<T> executeByJSON(
			final ServiceRequest request, final Class<T> entity)
			throws NetworkException {
		try {	
			// The request is wrapped in a callable so the same work can run now through the cache
			// layer or later from the pending queue.
			Callable<List<T>> operation = new Callable<List<T>>() {
				public List<T> call() throws Exception {
					return SyncConnectionHandler.executeByJSON(request, entity);
				}
			};
			
			List<T> list;
			
			// When offline, only CACHE_HOURS_24 and CACHE_MINS requests still go through the cache
			// layer. Every other policy, including none, is queued and returns an empty list, so
			// an empty result can mean either queued or truly empty.
			if(DeviceManager.isDeviceOffline() && request.cachePolicy() != CachePolicy.CACHE_HOURS_24 && request.cachePolicy() != CachePolicy.CACHE_MINS){
				addIntoQueue(request,operation);
				list = Collections.emptyList();
			}
			else{
				list = executeAndCache(request, operation);
			}
			
			return list;		
	   } catch(Exception ex) {
	   		// Any failure, whether from the request, the cache layer or queueing, reaches the
	   		// caller as NetworkException.
	   		throw new NetworkException(ex);
		}
	}

	/**
	 * This method will hit the network synchronous(in the same thread) with the request entity
	 * and returns the data in the provided return type. 
	 * Please note that the data expected in the XML format only
	 * 
	 * @param request Service Request Object
	 * @param entity Return type class 
	 * @return Collection of return type objects
	 * @throws NetworkException Exception that may occur when this method is in execution
	 */
	public static <T extends Serializable> List<T> executeByXML(
			final ServiceRequest request, final Class<T> entity)
			throws NetworkException {

		try {
			Callable<List<T>> operation = new Callable<List<T>>() {
                public List<T> call() throws Exception {
                    return SyncConnectionHandler.executeByXML(request, entity);
                }
            };

			List<T> list;
			
			// Same offline rule as executeByJSON: queue unless the policy is CACHE_HOURS_24 or
			// CACHE_MINS, and return an empty list when queued.
			if(DeviceManager.isDeviceOffline() && request.cachePolicy() != CachePolicy.CACHE_HOURS_24 && request.cachePolicy() != CachePolicy.CACHE_MINS){
				addIntoQueue(request,operation);
				list = Collections.emptyList();
			}
			else{
				list = executeAndCache(request, operation);
			}
			
			return list;	
		} catch (Exception e) {
			throw new NetworkException(e);
		}		
	}

	/**
	 * This method will hit the network asynchronous(in the separate thread) with the request entity
	 * and returns the data in the provided return type. 
	 * Please note that the data expected in the XML format only
	 * 
	 * @param ctx Context
	 * @param request Service Request Object
	 * @param entity Return type class
	 * @param asyncListener failure or success callback implementation
	 * @throws NetworkException Exception that may occur when this method is in execution
	 */
	public static <T extends Serializable> void executeAsyncByXML(
			final Context ctx, final ServiceRequest request,
			final Class<T> entity, ResponseListener<T> asyncListener) throws NetworkException {
		
		try {
			// The policy is resolved here the same way executeAndCache resolves it, so the handler
			// and the cache layer work from one policy.
			final AsyncResponseHandler<T> handler = new AsyncResponseHandler<T>(
					asyncListener, ContentType.XML, request, getActivePolicy(request.cachePolicy()));
			// Only the XML path passes alias and attribute maps to the handler.
			handler.setAliasMap(request.getAliasMap());
			handler.setAttributesMap(request.getAttributesMap());

			// pass the values to the async executor.
			Callable<List<T>> operation = prepareAsyncCallable(ctx, request,
					handler);

			List<T> list;

			// Unlike the JSON, text and byte variants, this XML variant still queues
			// RETURN_CACHE_AND_HIT_SERVICE requests when offline.
			if (DeviceManager.isDeviceOffline()
					&& request.cachePolicy() != CachePolicy.CACHE_HOURS_24
					&& request.cachePolicy() != CachePolicy.CACHE_MINS) {

				addIntoQueue(request, operation);
			} else {
				list = executeAndCache(request, operation);
				// The operation always returns null, so a non-null list here does not come from
				// the request itself. The network result reaches the listener through the handler
				// instead.
				if (list != null) {
					
					ServiceResponse<List<T>> apiResponse = new ServiceResponse<List<T>>();
					apiResponse.setTargetType(list);
					// The cache key is turned into a String by concatenation, so a null key
					// arrives as the text "null".
					apiResponse.setCacheKey(CacheManager.getCacheKey(request)+"");
					asyncListener.onSuccess(apiResponse);
				}
			}
		} catch (Exception e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * This method will hit the network asynchronous(in the separate thread) with the request entity
	 * and returns the data in the provided return type. 
	 * Please note that the data expected in the JSON format only
	 * 
	 * @param ctx Context
	 * @param request Service Request Object
	 * @param entity Return type class
	 * @param asyncListener failure or success callback implementation
	 * @throws NetworkException Exception that may occur when this method is in execution
	 */
	public static <T extends Serializable> void executeAsyncByJSON(
			final Context ctx, final ServiceRequest request,
			final Class<T> entity, ResponseListener<T> asyncListener)
			throws NetworkException {
		try {

			final AsyncResponseHandler<T> handler;
			handler = new AsyncResponseHandler<T>(asyncListener,
					ContentType.JSON, request, getActivePolicy(request.cachePolicy()));

			// pass the values to the async executor.
			Callable<List<T>> operation = prepareAsyncCallable(ctx, request,
					handler);

			List<T> list;

			// Offline, only CACHE_HOURS_24, CACHE_MINS and RETURN_CACHE_AND_HIT_SERVICE bypass the
			// queue. Nothing is returned to the caller when a request is queued.
			if (DeviceManager.isDeviceOffline()
					&& request.cachePolicy() != CachePolicy.CACHE_HOURS_24
					&& request.cachePolicy() != CachePolicy.CACHE_MINS
					&& request.cachePolicy() != CachePolicy.RETURN_CACHE_AND_HIT_SERVICE) {

				addIntoQueue(request, operation);
			} else {
				list = executeAndCache(request, operation);
				// Non-null only when the cache layer supplies a list. The operation's own return
				// value is always null.
				if (list != null) {
					
					ServiceResponse<List<T>> apiResponse = new ServiceResponse<List<T>>();
					apiResponse.setTargetType(list);
					apiResponse.setCacheKey(CacheManager.getCacheKey(request)+"");
					asyncListener.onSuccess(apiResponse);
				}
			}
		} catch (Exception e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * This method will hit the network asynchronous(in the separate thread) with the request entity
	 * and returns the data in the provided return type. 
	 * Please note that the data expected in the TEXT format only
	 * 
	 * @param ctx Context
	 * @param request Service Request Object
	 * @param entity Return type class
	 * @param asyncListener failure or success callback implementation
	 * @throws NetworkException Exception that may occur when this method is in execution
	 */
	public static <T extends Serializable> void executeAsyncByText(
			final Context ctx, final ServiceRequest request,
			final Class<T> entity, ResponseListener<T> asyncListener)
			throws NetworkException {
		
		try {
			final AsyncResponseHandler<T> handler;
			handler = new AsyncResponseHandler<T>(asyncListener,
					ContentType.TEXT, request, getActivePolicy(request.cachePolicy()));

			// pass the values to the async executor.
			Callable<List<T>> operation = prepareAsyncCallable(ctx, request,
					handler);

			List<T> list;

			// Same offline rule as executeAsyncByJSON.
			if (DeviceManager.isDeviceOffline()
					&& request.cachePolicy() != CachePolicy.CACHE_HOURS_24
					&& request.cachePolicy() != CachePolicy.CACHE_MINS
					&& request.cachePolicy() != CachePolicy.RETURN_CACHE_AND_HIT_SERVICE) {

				addIntoQueue(request, operation);
			} else {
				list = executeAndCache(request, operation);
				if (list != null) {
					
					ServiceResponse<List<T>> apiResponse = new ServiceResponse<List<T>>();
					apiResponse.setTargetType(list);
					apiResponse.setCacheKey(CacheManager.getCacheKey(request)+"");
					asyncListener.onSuccess(apiResponse);					
				}
			}
		} catch (Exception e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * This method will hit the network asynchronously (in the separate thread)
	 * with the request entity and returns the data in the byte[] -response.
	 *  
	 * @param ctx
	 * @param request
	 * @param byteResponseListener
	 * @throws NetworkException
	 */
	public static <T extends Serializable> void executeAsyncByByte(
			final Context ctx, final ServiceRequest request,
			final ByteResponseListener byteResponseListener) throws NetworkException {
		try {

			// pass the values to the async executor.
			Callable<List<T>> operation = new Callable<List<T>>() {
				public List<T> call() throws Exception {
					// The handler is built inside call(), so a queued request gets its handler
					// only when it actually runs. A custom content type, when set, takes priority.
					AsyncByteResponseHandler handler = null;
					if(request.getCustomContentType() == null)
						handler = new AsyncByteResponseHandler(request,byteResponseListener, getActivePolicy(request.cachePolicy()));
					else
						handler = new AsyncByteResponseHandler(request,request.getCustomContentType(),byteResponseListener, getActivePolicy(request.cachePolicy()));
					AsyncConnectionHandler.executeAsyncRequest(ctx, request, handler);
					// Bytes are delivered to byteResponseListener through the handler, not through
					// this return value.
					return null;
				}
			};

			List<T> list;

			if (DeviceManager.isDeviceOffline()
					&& request.cachePolicy() != CachePolicy.CACHE_HOURS_24
					&& request.cachePolicy() != CachePolicy.CACHE_MINS
					&& request.cachePolicy() != CachePolicy.RETURN_CACHE_AND_HIT_SERVICE) {

				addIntoQueue(request, operation);
			} else {
				list = executeAndCache(request, operation);
				if (list != null) {
					
					// Unlike the other async variants, no cache key is set on byte responses.
					ServiceResponse apiResponse = new ServiceResponse<List<T>>();
					apiResponse.setTargetType(list);
					byteResponseListener.onSuccess(apiResponse);
				}
			}
		} catch (Exception e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * Reads response from the cache if applicable else, get the response from
	 * server and store in the cache for future usage.
	 * 
	 * @param request
	 *            -Service request object
	 * @param operation
	 *            -Callable object for the operation to be performed
	 * @return
	 * @throws NetworkException
	 * @scope Private 
	 */
	private static <T extends Serializable> List<T> executeAndCache(
			ServiceRequest request, Callable<List<T>> operation)
			throws NetworkException {
		try {
			// Resolved again from the request, so a null request policy falls back to the global
			// one here too.
			CachePolicy policy = getActivePolicy(request.cachePolicy());
			CacheableNetworkOperation<T> callable = new CacheableNetworkOperation<T>(
					request, operation, policy, false);

			return callable.execute();
		} catch (Exception e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * If cache policy is not specified for service request, global cache policy
	 * will be used.
	 * 
	 * @param requestPolicy
	 *            Action cache policy if any.
	 * @return Active cache policy to be used for current service call.
	 * @scope Private 
	 */
	private static CachePolicy getActivePolicy(CachePolicy requestPolicy) {
		// A null request policy means the global policy applies. Any explicit policy wins, even if
		// it matches the global one.
		return requestPolicy == null ? GlobalConfiguration.cachePolicy()
				: requestPolicy;
	}

	/**
	 * Prepared a callable object used to perform asynchronous operation. Since,
	 * the servicecall happening asynchronously from a service, return of value
	 * from the service is void.
	 * 
	 * @param ctx
	 *            - Context Object
	 * @param request
	 *            - Service request
	 * @param handler
	 *            - Async response handler to receive the response.
	 * @return Callable object to perform the async operation.
	 * @scope Private 
	 */
	private static <T extends Serializable> Callable<List<T>> prepareAsyncCallable(
			final Context ctx, final ServiceRequest request,
			final AsyncResponseHandler<T> handler) {
		// Returns null because the result is delivered to the handler's listener, not to the
		// caller.
		Callable<List<T>> operation = new Callable<List<T>>() {
			public List<T> call() throws Exception {
				AsyncConnectionHandler.executeAsyncRequest(ctx, request,
						handler);
				return null;
			}
		};
		return operation;
	}

	/**
	 * Puts the current service call to pending request job queue
	 * 
	 * @param request
	 *            Service Request
	 * @param operation
	 *            Operation to be performed
	 * @scope Private 
	 */

	private static <T extends Serializable> void addIntoQueue(
			ServiceRequest request, Callable<List<T>> operation) {
		// Wraps the request and its operation as a Runnable so it can sit in the shared request
		// executor.
		ConnectionThread<T> task = new ConnectionThread<T>(request, operation);
		// All queued work shares one executor taken from GlobalConfiguration.
		// executeQueuedRequests resubmits whatever is still waiting there.
		GlobalConfiguration.getRequestQueue().submit(task);
	}

	/**
	 * Executes all the pending jobs that are waiting in pending jobs queue
	 * 
	 * @scope Public 
	 */
	public static void executeQueuedRequests() {
		PausableThreadPoolExecutor queue = GlobalConfiguration
				.getRequestQueue();

		// This is the executor's internal work queue, so only tasks not yet started are affected.
		BlockingQueue<Runnable> tasks = GlobalConfiguration.getRequestQueue()
				.getQueue();

		List<Runnable> TaskList = new ArrayList<Runnable>();

		// Moving pending tasks into a separate list first keeps the loop from iterating the queue
		// while execute adds to it. An empty queue leaves the list empty, and nothing is
		// resubmitted.
		tasks.drainTo(TaskList);

		for (Runnable aTask : TaskList) {
			// Tasks are handed back in the order they were drained.
			queue.execute(aTask);
		}
	}

	/**
	 * Cancel all pending requests that may exist in pending queue
	 * 
	 * @param ctx
	 *            - Application Context
	 * @scope Public
	 */
	public static void cancelAsyncRequests(Context ctx) {
		// Applies to the async connection layer only. Tasks waiting in the pending request queue
		// are not removed here.
		AsyncConnectionHandler.cancelRequests(ctx);
	}

	/**
	 * Clears the cookies from the existing store
	 * @throws NetworkException 
	 * @scope Public
	 */
	public static void clearAsyncCookie() throws NetworkException {
		AsyncConnectionHandler.clearCookie();

	}

	/**
	 * Returns the existing cookie store 
	 * @throws NetworkException 
	 * 
	 * @scope Public
	 */
	public static CookieStore getAsyncCookie() throws NetworkException {
		return AsyncConnectionHandler.getCookie();
	}

	/**
	 * Runs a queued service call and stores its result through the cache.
	 * 
	 * @param <T>
	 *            - Target type object.
	 * @param request
	 *            - Service request that was queued.
	 * @param operation
	 *            - Operation that was queued as executable command.
	 * @scope Private 
	 */
	private static class ConnectionThread<T extends Serializable> implements
			Runnable {
		private ServiceRequest request;
		private Callable<List<T>> operation;

		/**
		 * Request and operation are fixed when the task is created and never replaced.
		 */
		public ConnectionThread(ServiceRequest request,
				Callable<List<T>> operation) {
			this.request = request;
			this.operation = operation;
		}

		@Override
		public void run() {
			// Failures are only printed. The task is not resubmitted and no listener is told from
			// here.
			try {
				// make the real service call by executing the call and store in
				// cache.
				NetworkManager.executeAndCache(request, operation);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
