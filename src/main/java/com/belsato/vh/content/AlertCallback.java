package com.belsato.vh.content;

/**
 * The outcome of a message sent to the server: acknowledged, or failed with one of the
 * NetworkService error codes.
 */
public interface AlertCallback {

    void onSuccess();

    void onFailure(int errorCode, String message);
}
