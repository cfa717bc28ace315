/*
 * Adds to BaseResponse one flag, read from the JSON key sessionValid and returned by
 * isSessionState.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

public class SessionValidateResponse extends BaseResponse
{
    /**
     * A missing sessionValid key leaves this at false.
     */
    @SerializedName("sessionValid")
    private boolean sessionState;

    public boolean isSessionState()
    {
        return sessionState;
    }
}
