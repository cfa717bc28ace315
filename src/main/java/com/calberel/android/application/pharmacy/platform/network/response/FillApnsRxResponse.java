package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

/**
 * Answer to a refill from a push message; only its error fields are read.
 */
public class FillApnsRxResponse extends BaseResponse {

}
