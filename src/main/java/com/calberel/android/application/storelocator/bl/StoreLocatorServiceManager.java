/*
 * Issues the store locator network calls and turns their parsed results into either callbacks or
 * return values. The asynchronous methods each build a ServiceRequest from configuration keys
 * through the inherited prepareURL and populateCachePolicy, then run it with
 * NetworkManager.executeAsyncByJSON. They report through StoreLocatorUIListener with numeric
 * codes: 111 for network errors, 222 when the parsed list does not hold exactly one element, 101
 * when that element has no usable data, and 333 for a raw string reply in the store details call.
 * The synchronous methods block on executeByJSON and return null on any failure.
 * getUpdatedLocation compares the device's last known position with a saved one.
 */
package com.calberel.android.application.storelocator.bl;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.storelocator.model.LocationData;
import com.calberel.android.application.storelocator.platform.network.request.GeoLocationServiceRequest;
import com.calberel.android.application.storelocator.platform.network.request.MapDirectionRequest;
import com.calberel.android.application.storelocator.platform.network.request.StoreDetailsRequest;
import com.calberel.android.application.storelocator.platform.network.request.StoreListRequest;
import com.calberel.android.application.storelocator.platform.network.response.GeoLocationResponse;
import com.calberel.android.application.storelocator.platform.network.response.MapDirectionInfo;
import com.calberel.android.application.storelocator.platform.network.response.StoreDetailServiceInfo;
import com.calberel.android.application.storelocator.platform.network.response.StoreList;
import com.calberel.android.application.storelocator.ui.StoreLocatorUIListener;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.logging.Logger;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.util.List;

public class StoreLocatorServiceManager extends BaseServiceManager

{
	private static final String CHK_EXP_RX = "storeServc";
	private static final String FND_STORE = "fndStore";

	private static final String GEO_LOCATION = "geolocation";
	private static final String MAP_DIRECTION = "mapDirection";
	private static final int TEMP_STORE_DB_VERSION = 1;
	/**
	 * Used only by the synchronous calls to log a NetworkException before they return null.
	 */
	final static Logger logger = new Logger(StoreLocatorServiceManager.class);
	/**
	 * Passed to Common.printStackTrace in the map-route and store-details error paths.
	 */
	private static final String TAG = StoreLocatorServiceManager.class.getSimpleName();
	
	/**
	 * searchStore Method will search store on the basis of query
	 * @param context
	 * @param requestValue
	 * @param listener
	 */
	public static void searchStore(final Context context, StoreListRequest requestValue,
			final StoreLocatorUIListener<StoreList> listener)
	{
		// Builds the URL from a base-URL key and a store-search key. searchNearestStore and
		// getStoresList use the same pair, so all three reach the same endpoint.
		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.StoreLocator.StoreSearch.Url");

		ServiceRequest.Builder builder = new ServiceRequest.Builder(url).verb(HttpVerb.POST).body(requestValue.toJson());
		// Cache behaviour comes from configuration here, whereas getStoresList forces
		// CachePolicy.NEVER for the same endpoint.
		populateCachePolicy(builder, "Calberel.StoreLocator.StoreSearch.CachePolicy");

		ServiceRequest request = builder.build();

		try
		{
			NetworkManager.executeAsyncByJSON(context, request, StoreList.class, new ResponseListener<StoreList>()
			{
				@Override
				public Class<StoreList> getTargetType()
				{
					return StoreList.class;
				}

				@Override
				public void onFailure(Throwable t, String errorMsg)
				{
					// Transport failures reported by the network layer share code 111 with a
					// NetworkException thrown while dispatching.
					listener.onFailure(111, errorMsg);

				}

				@Override
				public void onFinish()
				{
				}

				@Override
				public void onStart()
				{

				}

				@Override
				public void onSuccess(ServiceResponse<List<StoreList>> responseList)
				{
					List<StoreList> list = responseList.getTargetType();
					// Exactly one parsed StoreList is expected; an empty list, a list of several
					// elements or a null list all become failure 222.
					if (list != null && list.size() == 1)
					{
						StoreList storeList = list.get(0);
						// A response counts as found if it has either a store list or a
						// multi-location list. The multi-location form is what
						// StoreListManager.getMultipleCityList turns into city choices. With
						// neither list present, the caller gets 101.
						if (storeList != null && storeList.getStoreInfoList() != null)
							listener.onSuccess(storeList);
						else if (storeList != null && storeList.getMultiLocationStoreList() != null)
							listener.onSuccess(storeList);
						else
							listener.onFailure(101, "No Store found");
					}
					else
					{
						listener.onFailure(222, "Parsing Failed");
					}
				}

				// A raw string reply is ignored here, so the listener receives no callback for it,
				// unlike getStoreDetails, which reports it as 333.
				@Override
				public void onSuccess(String data)
				{
				}
			});
		}
		catch (NetworkException e)
		{
			// Covers exceptions thrown synchronously by executeAsyncByJSON, before any callback
			// runs.
			listener.onFailure(111, e.getMessage());
		}

	}

	public static void getMapRoute(final Context context, MapDirectionRequest requestValue, final StoreLocatorUIListener<MapDirectionInfo> listener)
	{
		// The map-route URL uses a single configuration key, and the request is a GET whose query
		// parameters come from requestValue.toParam rather than a JSON body.
		String url = prepareURL("Calberel.APIService.GoogleUrl");

		ServiceRequest.Builder builder = new ServiceRequest.Builder(url).verb(HttpVerb.GET).parameters(requestValue.toParam());
		populateCachePolicy(builder, "Calberel.StoreLocator.GoogleMap.CachePolicy");

		ServiceRequest request = builder.build();

		try
		{
			NetworkManager.executeAsyncByJSON(context, request, MapDirectionInfo.class, new ResponseListener<MapDirectionInfo>()
			{
				@Override
				public Class<MapDirectionInfo> getTargetType()
				{
					return MapDirectionInfo.class;
				}

				@Override
				public void onFailure(Throwable t, String errorMsg)
				{
					listener.onFailure(111, errorMsg);

				}

				@Override
				public void onFinish()
				{

				}

				@Override
				public void onStart()
				{
				}

				@Override
				public void onSuccess(ServiceResponse<List<MapDirectionInfo>> responseList)
				{
					List<MapDirectionInfo> list = responseList.getTargetType();
					if (list != null && list.size() == 1)
					{
						MapDirectionInfo mapDirectionInfo = list.get(0);
						// Success requires at least one route; a parsed result with an empty
						// routes list is reported as 101 "No Route found".
						if (mapDirectionInfo != null && mapDirectionInfo.getRoutesList().size() > 0)
							listener.onSuccess(mapDirectionInfo);
						else
							listener.onFailure(101, "No Route found");
					}
					else
					{
						listener.onFailure(222, "Parsing Failed");
					}
				}

				@Override
				public void onSuccess(String data)
				{

				}

			});
		}
		catch (NetworkException ex)
		{
			// Unlike searchStore, this path also prints the stack trace before notifying the
			// listener.
			Common.printStackTrace(ex, TAG);
			listener.onFailure(111, ex.getMessage());
		}
	}

	public static void getStoreDetails(final Context context, StoreDetailsRequest requestValue, final StoreLocatorUIListener<StoreDetailServiceInfo> listener)
	{
		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.StoreLocator.StoreDetail.Url");

		ServiceRequest.Builder builder = new ServiceRequest.Builder(url).verb(HttpVerb.POST).body(requestValue.toJson());
		populateCachePolicy(builder, "Calberel.StoreLocator.StoreDetail.CachePolicy");

		ServiceRequest request = builder.build();

		try
		{
			NetworkManager.executeAsyncByJSON(context, request, StoreDetailServiceInfo.class,
					new ResponseListener<StoreDetailServiceInfo>()
					{
						@Override
						public Class<StoreDetailServiceInfo> getTargetType()
						{
							return StoreDetailServiceInfo.class;
						}

						@Override
						public void onFailure(Throwable t, String errorMsg)
						{
							listener.onFailure(111, errorMsg);

						}

						@Override
						public void onFinish()
						{
						}

						@Override
						public void onStart()
						{
						}

						@Override
						public void onSuccess(ServiceResponse<List<StoreDetailServiceInfo>> responseList)
						{
							List<StoreDetailServiceInfo> list = responseList.getTargetType();
							if (list != null && list.size() == 1)
							{

								StoreDetailServiceInfo storeDetailInfo = list.get(0);
								// Any non-null parsed element is passed through as success; its
								// fields are not inspected.
								if (storeDetailInfo != null)
									listener.onSuccess(storeDetailInfo);
								else
									listener.onFailure(101, "No details found for store");
							}
							else
							{
								listener.onFailure(222, "Parsing Failed");
							}
						}

						@Override
						public void onSuccess(String data)
						{
							// A reply delivered as a plain string rather than parsed JSON is
							// treated as a failure with code 333, and the raw text is used as the
							// message.
							listener.onFailure(333, data);
						}
					});
		}
		catch (NetworkException ex)
		{
			Common.printStackTrace(ex, TAG);
			listener.onFailure(111, ex.getMessage());
		}

	}

	/**
	 * Gets the last known location and calculates its distance from the
	 * saved location. Returns the new location only if that distance reaches
	 * Constants.LOCATION_MAX_DISTANCE, otherwise null.
	 * 
	 * @param mApplication
	 * @param savedLocation
	 * @return Location handle
	 */
	public synchronized static Location getUpdatedLocation(Application mApplication, LocationData savedLocation)
	{
		// Because the method is synchronized and static, concurrent callers are serialized on the
		// class lock. If either the last known location or the saved location is null, the method
		// returns null.
		Location location = Common.getLastKnownLocation(mApplication);

		if (location != null && savedLocation != null)
		{
			float[] result = new float[1];

			// Location.distanceBetween writes the distance in meters into result[0].
			Location.distanceBetween(savedLocation.getmLatitude(), savedLocation.getmLongitude(), location.getLatitude(), location.getLongitude(), result);

			float calc_distance = result[0];

			// A distance exactly equal to Constants.LOCATION_MAX_DISTANCE counts as changed, so
			// the new location is returned.
			boolean isLOCChanged = calc_distance >= Constants.LOCATION_MAX_DISTANCE;

			if (location != null && !isLOCChanged)
			{
				// Discarding the fresh location signals to the caller that the saved location is
				// still close enough to reuse.
				location = null;
			}
		}
		else
		{
			return null;
		}

		return location;
	}

	/**
	 * Blocking counterpart of searchStore, using the same URL and cache key. Unlike searchStore,
	 * it returns the single parsed StoreList without checking whether it holds stores.
	 */
	public static StoreList searchNearestStore(StoreListRequest requestValue)
	{
		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.StoreLocator.StoreSearch.Url");
		ServiceRequest.Builder builder = new ServiceRequest.Builder(url).verb(HttpVerb.POST).body(requestValue.toJson());
		populateCachePolicy(builder, "Calberel.StoreLocator.StoreSearch.CachePolicy");
		ServiceRequest request = builder.build();
		StoreList storeList = null;
		List<StoreList> list;
		try
		{
			list = NetworkManager.executeByJSON(request, StoreList.class);
			if (list != null && list.size() == 1)
			{
				storeList = list.get(0);
			}
			else
			{
				// Zero or several parsed elements return null immediately, while a
				// NetworkException is logged and also ends with null, since storeList was never
				// assigned.
				return null;
			}
		}
		catch (NetworkException ex)
		{
			logger.error("SearchNearByStore", ex);
		}

		return storeList;
	}

	/**
	 * This method will call the geolocation proximity service.
	 * 
	 * @param requestValue
	 *            -Contains the input parameters for the service call.
	 * @return GeoLocationResponse
	 * */
	public static GeoLocationResponse getGeoLocationRadius(GeoLocationServiceRequest requestValue)
	{
		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.InStoreMode.GeoLocProximity");

		// Caching and the "text/html" encoding type are set directly on the builder rather than
		// read from a cache-policy key. The result is the single parsed GeoLocationResponse, or
		// null on any failure.
		ServiceRequest.Builder builder = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).encodingType("text/html").verb(HttpVerb.POST)
				.body(requestValue.toJson());

		ServiceRequest request = builder.build();
		GeoLocationResponse geoLoation = null;
		try
		{
			List<GeoLocationResponse> list = NetworkManager.executeByJSON(request, GeoLocationResponse.class);
			if (list != null && list.size() == 1)
			{
				geoLoation = list.get(0);
			}
			else
			{
				return null;
			}
		}
		catch (NetworkException ex)
		{
			logger.error("getGeoLocationRadius", ex);
		}

		return geoLoation;
	}

	/**
	 * This method will call the store search service without caching.
	 * 
	 * @param requestValue
	 *            -Contains the input parameters for the service call.
	 * @return StoreList
	 * */
	public static StoreList getStoresList(StoreListRequest requestValue)
	{
		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.StoreLocator.StoreSearch.Url");

		// Same endpoint and body as searchStore, but CachePolicy.NEVER is forced, so no configured
		// cache policy applies.
		ServiceRequest.Builder builder = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).encodingType("text/html").verb(HttpVerb.POST)
				.body(requestValue.toJson());

		ServiceRequest request = builder.build();
		StoreList storeList = null;
		try
		{
			List<StoreList> list = NetworkManager.executeByJSON(request, StoreList.class);
			if (list != null && list.size() == 1)
			{
				storeList = list.get(0);
			}
			else
			{
				return null;
			}
		}
		catch (NetworkException ex)
		{
			logger.error("GeoLocationResponse", ex);
		}

		return storeList;
	}
	
	public static void cancelRequest(Context context){
        NetworkManager.cancelAsyncRequests(context);
	}
}
