package com.calberel.android.application.digitaloffer.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

/**
 * Answer of the "activateOffer" call; only its error code is read (empty when the offer was clipped).
 */
public class ActivateOfferResponse extends BaseResponse
{
}
