/*
 * Declares no members, so all its content comes from BaseResponse.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

public class RxTransferResponse extends BaseResponse
{

}
