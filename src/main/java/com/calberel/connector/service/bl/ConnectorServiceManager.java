/*
 * Sends four device requests to the connector service (status, add, remove and swap-all) and
 * passes each outcome to a ConnectorServiceRequestListener. Each method builds a ServiceRequest
 * with caching off, POST as the verb, the request object's JSON as the body and four headers:
 * manufacturer, Android version, package name and version name. It then hands the request to
 * NetworkManager.executeAsyncByJSON with an anonymous ResponseListener that turns the network
 * callbacks into listener calls. Building and sending sit in separate try blocks, so a request
 * that fails to build is never sent. One shared instance comes from getInstance. Calls share
 * nothing but the constant header names.
 */
package com.calberel.connector.service.bl;

import android.app.Activity;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;
import com.calberel.child.sdk.util.Utils;
import com.calberel.connector.service.exception.ConnectorServiceException;
import com.calberel.connector.service.listener.ConnectorServiceRequestListener;
import com.calberel.connector.service.listener.IConnectorService;
import com.calberel.connector.service.network.request.AddDeviceRequest;
import com.calberel.connector.service.network.request.DeviceStatusRequest;
import com.calberel.connector.service.network.request.RemoveDeviceRequest;
import com.calberel.connector.service.network.response.AddDeviceResponse;
import com.calberel.connector.service.network.response.DeviceServiceResponse;
import com.calberel.connector.service.network.response.SwapAllDevicesResponse;
import com.calberel.connector.service.util.ConnectorServiceEndPoints;

import java.util.List;

/**
 * Each call returns without waiting for a reply. The result reaches the listener later through
 * NetworkManager's callbacks, or at once if building or sending throws.
 */
public class ConnectorServiceManager implements IConnectorService {

    /**
     * Holds the single instance that getInstance creates lazily. It stays null until the first
     * getInstance call.
     */
    public static ConnectorServiceManager connectorServiceManager;
    private static final String DEVICE_DETAILS = "DeviceResponse";
    /**
     * Used as the tag when stack traces are printed through Common.
     */
    private String TAG = ConnectorServiceManager.class.getSimpleName();

    /**
     * Synchronized, so two threads making the first call at the same moment cannot each create an
     * instance. Every later call returns the same object.
     */
    public static synchronized ConnectorServiceManager getInstance() {
        if (connectorServiceManager == null)
            connectorServiceManager = new ConnectorServiceManager();
        return connectorServiceManager;
    }

    /**
     * Header names sent with every request. Each value is looked up through Utils when the request
     * is built: manufacturer under deviceInfo, Android version under os, package name under app
     * and version name under appver.
     */
    private String OS_TYPE = "os";
    private String APP_VERSION = "appver";
    private String DEVICE_INFO = "deviceInfo";
    private String APP_NAME = "app";


    /**
     * Posts the status request to the device-status endpoint and gives the listener the first
     * DeviceServiceResponse parsed from the reply.
     */
    @Override
    public void doDeviceStatusServiceCall(final Activity context, DeviceStatusRequest deviceStatusRequest, final ConnectorServiceRequestListener<DeviceServiceResponse> connectorServiceRequestListener) {
        // Null marks a build that did not finish. The check after the build block uses it to
        // decide whether anything is sent.
        ServiceRequest request = null;
        try {
            // Any exception while building, including one from toJson() or the Utils lookups, is
            // logged and reported to the listener as a failure. The request stays null and no call is sent.
            ServiceRequest.Builder builder = new ServiceRequest.Builder(ConnectorServiceEndPoints.getDeviceStatusEndpoint()).cache(CachePolicy.NEVER)
                    .verb(HttpVerb.POST).body(deviceStatusRequest.toJson());
            // Header values are read again on every call. The package and version lookups take the
            // passed Activity.
            builder.addHeader(DEVICE_INFO,Utils.getDeviceManufacturerName());
            builder.addHeader(OS_TYPE, Utils.getAndroidVersion());
            builder.addHeader(APP_NAME, Utils.getApplicationPackageName(context));
            builder.addHeader(APP_VERSION, Utils.getVersionName(context));
            request = builder.build();
        } catch (Exception e) {
            Common.printStackTrace(e, TAG);
            if (connectorServiceRequestListener != null) {
                connectorServiceRequestListener.onFailure(new ConnectorServiceException(e));
            }
        }

        if (request != null) {
            try {
                // A NetworkException here is logged and reported to the listener as a failure.
                NetworkManager.executeAsyncByJSON(context, request, DeviceServiceResponse.class, new ResponseListener<DeviceServiceResponse>() {

                    // The start and finish hooks are empty. Every outcome reaches the listener
                    // only through the success and failure callbacks below.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(ServiceResponse<List<DeviceServiceResponse>> response) {
                        // For a reply parsed into [a, b], the listener gets a and b is dropped.
                        // For [], it gets the failure below.
                        if (response != null && !response.getTargetType().isEmpty()) {
                            // Only the first item of the parsed list reaches the listener. An
                            // empty list is reported as a failure below.
                            connectorServiceRequestListener.onSuccess(response.getTargetType().get(0));
                        } else {
                            // A null response and an empty list end in the same failure, so the
                            // listener cannot tell them apart.
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(new Exception("Success Response is null")));
                        }
                    }

                    // This overload receives the raw String body instead of parsed objects. It is
                    // treated as a failure: the listener gets a ConnectorServiceException built
                    // from the int 600, and the body is not passed on.
                    @Override
                    public void onSuccess(String responseBody) {
                        if (connectorServiceRequestListener != null) {
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(600));
                        }
                    }

                    // The original Throwable is wrapped and passed on, but the response text is
                    // dropped.
                    @Override
                    public void onFailure(Throwable error, String response) {
                        if (connectorServiceRequestListener != null) {
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(error));
                        }
                    }

                    // Tells NetworkManager which class to parse the JSON into. It must match the
                    // class passed to executeAsyncByJSON above.
                    @Override
                    public Class<DeviceServiceResponse> getTargetType() {
                        return DeviceServiceResponse.class;
                    }

                });
            } catch (NetworkException e) {
                Common.printStackTrace(e, TAG);
                if (connectorServiceRequestListener != null) {
                    connectorServiceRequestListener.onFailure(new ConnectorServiceException(e));
                }
            }
        }
    }

    /**
     * Same flow as the status call, but it posts to the add-device endpoint and gives the listener
     * an AddDeviceResponse.
     */
    @Override
    public void doAddServiceServiceCall(final Activity context, AddDeviceRequest addDeviceRequest, final ConnectorServiceRequestListener<AddDeviceResponse> connectorServiceRequestListener) {
        ServiceRequest request = null;
        try {
            // This uses the same build pattern as the status call. A build failure leaves
            // request null and is reported to the listener as a failure.
            ServiceRequest.Builder builder = new ServiceRequest.Builder(ConnectorServiceEndPoints.getAddDeviceEndpoint()).cache(CachePolicy.NEVER)
                    .verb(HttpVerb.POST).body(addDeviceRequest.toJson());
            builder.addHeader(DEVICE_INFO,Utils.getDeviceManufacturerName());
            builder.addHeader(OS_TYPE, Utils.getAndroidVersion());
            builder.addHeader(APP_NAME, Utils.getApplicationPackageName(context));
            builder.addHeader(APP_VERSION, Utils.getVersionName(context));
            // The header order and values are the same as in the status call, so the server sees
            // the same client details on every request.
            request = builder.build();


        } catch (Exception e) {
            Common.printStackTrace(e, TAG);
            if (connectorServiceRequestListener != null) {
                connectorServiceRequestListener.onFailure(new ConnectorServiceException(e));
            }
        }

        if (request != null) {
            try {
                // The response class given here and the one returned by getTargetType below are
                // both AddDeviceResponse.
                NetworkManager.executeAsyncByJSON(context, request, AddDeviceResponse.class, new ResponseListener<AddDeviceResponse>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(ServiceResponse<List<AddDeviceResponse>> response) {
                        if (response != null && !response.getTargetType().isEmpty()) {
                            // As in the status call, only the first parsed item reaches the
                            // listener.
                            connectorServiceRequestListener.onSuccess(response.getTargetType().get(0));
                        } else {
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(new Exception("Success Response is null")));
                        }

                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        // The raw-body case again becomes a failure built from the int 600.
                        if (connectorServiceRequestListener != null) {
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(600));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String response) {
                        if (connectorServiceRequestListener != null) {
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(error));
                        }
                    }

                    @Override
                    public Class<AddDeviceResponse> getTargetType() {
                        return AddDeviceResponse.class;
                    }

                });
            } catch (NetworkException e) {
                // A dispatch failure is printed with TAG and passed to the listener, wrapped.
                Common.printStackTrace(e, TAG);
                if (connectorServiceRequestListener != null) {
                    connectorServiceRequestListener.onFailure(new ConnectorServiceException(e));
                }
            }
        }
    }

    /**
     * Posts the RemoveDeviceRequest body to the remove-device endpoint. Like the status call, it
     * parses the reply as DeviceServiceResponse and passes on the first item.
     */
    @Override
    public void doRemoveDeviceServiceServiceCall(final Activity activity, RemoveDeviceRequest addDeviceRequest, final ConnectorServiceRequestListener<DeviceServiceResponse> connectorServiceRequestListener) {

        ServiceRequest request = null;
        try {
            ServiceRequest.Builder builder = new ServiceRequest.Builder(ConnectorServiceEndPoints.getRemoveDeviceEndpoint()).cache(CachePolicy.NEVER)
                    .verb(HttpVerb.POST).body(addDeviceRequest.toJson());
            builder.addHeader(DEVICE_INFO,Utils.getDeviceManufacturerName());
            builder.addHeader(OS_TYPE, Utils.getAndroidVersion());
            // The passed Activity supplies the package name and version name headers.
            builder.addHeader(APP_NAME, Utils.getApplicationPackageName(activity));
            builder.addHeader(APP_VERSION, Utils.getVersionName(activity));
            request = builder.build();


        } catch (Exception e) {
            Common.printStackTrace(e, TAG);
            if (connectorServiceRequestListener != null) {
                connectorServiceRequestListener.onFailure(new ConnectorServiceException(e));
            }
        }

        if (request != null) {
            try {
                // A NetworkException here is logged and reported to the listener as a failure.
                NetworkManager.executeAsyncByJSON(activity, request, DeviceServiceResponse.class, new ResponseListener<DeviceServiceResponse>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(ServiceResponse<List<DeviceServiceResponse>> response) {
                        // A reply of [] fails here instead of being read at index 0.
                        if (response != null && !response.getTargetType().isEmpty()) {
                            connectorServiceRequestListener.onSuccess(response.getTargetType().get(0));
                        } else {
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(new Exception("Success Response is null")));
                        }
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        if (connectorServiceRequestListener != null) {
                            // The raw-body callback is turned into a failure built from the int
                            // 600.
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(600));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String response) {
                        if (connectorServiceRequestListener != null) {
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(error));
                        }
                    }

                    @Override
                    public Class<DeviceServiceResponse> getTargetType() {
                        // Matches the DeviceServiceResponse class passed to executeAsyncByJSON for
                        // the remove call.
                        return DeviceServiceResponse.class;
                    }

                });
            } catch (NetworkException e) {
                Common.printStackTrace(e, TAG);
                if (connectorServiceRequestListener != null) {
                    connectorServiceRequestListener.onFailure(new ConnectorServiceException(e));
                }
            }
        }
    }

    /**
     * Posts an AddDeviceRequest body to the swap-all endpoint and parses the reply as
     * SwapAllDevicesResponse.
     */
    @Override
    public void doSwapAllDevicesServiceServiceCall(final Activity activity, AddDeviceRequest addDeviceRequest, final ConnectorServiceRequestListener<SwapAllDevicesResponse> connectorServiceRequestListener) {

        ServiceRequest request = null;
        try {
            ServiceRequest.Builder builder = new ServiceRequest.Builder(ConnectorServiceEndPoints.getSwapAllDeviceEndpoint()).cache(CachePolicy.NEVER)
                    .verb(HttpVerb.POST).body(addDeviceRequest.toJson());
            builder.addHeader(DEVICE_INFO,Utils.getDeviceManufacturerName());
            builder.addHeader(OS_TYPE, Utils.getAndroidVersion());
            builder.addHeader(APP_NAME, Utils.getApplicationPackageName(activity));
            builder.addHeader(APP_VERSION, Utils.getVersionName(activity));
            request = builder.build();


        } catch (Exception e) {
            // A build failure is printed with TAG and leaves request null, so nothing is sent.
            Common.printStackTrace(e, TAG);
        }

        if (request != null) {
            try {
                // The response class given here and the one returned by getTargetType below are
                // both SwapAllDevicesResponse.
                NetworkManager.executeAsyncByJSON(activity, request, SwapAllDevicesResponse.class, new ResponseListener<SwapAllDevicesResponse>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(ServiceResponse<List<SwapAllDevicesResponse>> response) {
                        if (response != null) {
                            connectorServiceRequestListener.onSuccess(response.getTargetType().get(0));
                        } else {
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(new Exception("Success Response is null")));
                        }
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        if (connectorServiceRequestListener != null) {
                            // The String-body callback becomes a failure built from the int 600,
                            // as in the other three calls.
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(600));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String response) {
                        if (connectorServiceRequestListener != null) {
                            // Errors from the network layer reach the listener wrapped in a
                            // ConnectorServiceException.
                            connectorServiceRequestListener.onFailure(new ConnectorServiceException(error));
                        }
                    }

                    @Override
                    public Class<SwapAllDevicesResponse> getTargetType() {
                        // The parse target for the swap-all reply, matching the class passed
                        // above.
                        return SwapAllDevicesResponse.class;
                    }

                });
            } catch (NetworkException e) {
                // A dispatch failure is printed with TAG.
                Common.printStackTrace(e, TAG);
            }
        }
    }

}
