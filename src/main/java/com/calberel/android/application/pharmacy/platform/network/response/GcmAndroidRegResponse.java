package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

/**
 * Answer to a push registration; only its error fields are read.
 */
public class GcmAndroidRegResponse extends BaseResponse {

}
