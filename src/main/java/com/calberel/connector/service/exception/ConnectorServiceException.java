package com.calberel.connector.service.exception;

/**
 * ConnectorServiceException.java : Class to handle ConnectorServiceException
 */
public class ConnectorServiceException extends Exception {

    /**
     * Undefined Error Code
     */
    private static final int ERROR_UNDEFINED = -1;
    /**
     * Error code of ConnectorServiceException
     */
    private int errorCode;

    /**
     * Constractor for ConnectorServiceException
     *
     * @param cause Cause of the exception
     */
    public ConnectorServiceException(Throwable cause) {
        super(cause);
        // Only a cause is known here, so the code is -1 (ERROR_UNDEFINED); any other code comes
        // from a caller.
        this.errorCode = ERROR_UNDEFINED;
    }

    /**
     * Constractor for ConnectorServiceException
     *
     * @param errorCode Error code of connector
     */
    public ConnectorServiceException(int errorCode) {
        // No cause or message is attached, so the error code is the only detail a handler
        // receives.
        super();
        this.errorCode = errorCode;
    }

    /**
     * Constractor for ConnectorServiceException
     *
     * @param cause     Connector Exception
     * @param errorCode Error Code for connector service Exception
     */
    public ConnectorServiceException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    /**
     * @return Error code of ConnectorServiceException
     */
    public int getErrorcode() {
        return errorCode;
    }
}
