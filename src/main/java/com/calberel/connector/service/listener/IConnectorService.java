/*
 * Declares the four device operations a connector service offers. Each takes an Android Activity,
 * a request object and a ConnectorServiceRequestListener typed by the response that operation
 * yields, so the listener's onSuccess receives that response type.
 */
package com.calberel.connector.service.listener;

import android.app.Activity;

import com.calberel.connector.service.network.request.AddDeviceRequest;
import com.calberel.connector.service.network.request.DeviceStatusRequest;
import com.calberel.connector.service.network.request.RemoveDeviceRequest;
import com.calberel.connector.service.network.response.AddDeviceResponse;
import com.calberel.connector.service.network.response.DeviceServiceResponse;
import com.calberel.connector.service.network.response.SwapAllDevicesResponse;

public interface IConnectorService {

    void doDeviceStatusServiceCall(Activity aActivity, DeviceStatusRequest deviceStatusRequest,
                                   ConnectorServiceRequestListener<DeviceServiceResponse> aConnectorServiceRequestListener);

    /**
     * Removal reports back through the same DeviceServiceResponse type as the status call, so one
     * listener written for status results can serve both.
     */
    void doRemoveDeviceServiceServiceCall(Activity aActivity, RemoveDeviceRequest removeDeviceRequest,
                                          ConnectorServiceRequestListener<DeviceServiceResponse> aConnectorServiceRequestListener);

    void doAddServiceServiceCall(Activity aActivity, AddDeviceRequest addDeviceRequest,
                                 ConnectorServiceRequestListener<AddDeviceResponse> aAddDeviceResponse);

    /**
     * Swapping all devices reuses AddDeviceRequest as its input but delivers a
     * SwapAllDevicesResponse rather than an AddDeviceResponse.
     */
    void doSwapAllDevicesServiceServiceCall(Activity aActivity, AddDeviceRequest addDeviceRequest,
                                            ConnectorServiceRequestListener<SwapAllDevicesResponse> aAddDeviceResponse);


}
