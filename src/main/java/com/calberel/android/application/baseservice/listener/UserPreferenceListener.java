package com.calberel.android.application.baseservice.listener;

import com.calberel.android.application.baseservice.exception.UserPreferenceServiceException;

/**
 * Callback that reports success, failure or cancellation of a user preference request.
 *
 * @param <RESULT> type of the successful result
 */
public interface UserPreferenceListener<RESULT> {
    void onSuccess(RESULT result);
    /**
     * The code is read through getErrorcode; an exception built from a cause alone reports 999.
     */
    void onFailure(UserPreferenceServiceException exception);
    void onCancel();
}
