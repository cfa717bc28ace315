package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

/**
 * Answer to the push refill look-up; only its error fields are read.
 */
public class GetApnsForRefillResponse extends BaseResponse {

}
