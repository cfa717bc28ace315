/*
 * Declares no members, so everything it carries comes from BaseResponse.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

public class UserPreferenceUpdateResponse extends BaseResponse {

}
