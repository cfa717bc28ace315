package com.calberel.connector.service.listener;

import com.calberel.connector.service.exception.ConnectorServiceException;

/**
 * Callback for one connector service call; T is the parsed response type passed to onSuccess.
 */
public interface ConnectorServiceRequestListener<T> {

    /**
     * Successful HTTP response.
     *
     * @param aConnectorServiceData Response of Connector Service
     */
    void onSuccess(T aConnectorServiceData);

    /**
     * HTTP failure.
     *
     * @param aConnectorServiceException Exception
     */
    void onFailure(ConnectorServiceException aConnectorServiceException);

    /**
     * HTTP cancelled.
     */
    void onCancel();
}
