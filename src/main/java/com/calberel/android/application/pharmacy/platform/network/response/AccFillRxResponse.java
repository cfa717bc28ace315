package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

/**
 * Answer to a refill from the account; only its error fields are read.
 */
public class AccFillRxResponse extends BaseResponse {

}
