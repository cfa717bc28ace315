package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to an express refill: the order, and whether the user already gets SMS and e-mail alerts ("true" or "false").
 */
public class FillExpressRxResponse extends BaseResponse {

    @SerializedName("orderInfo")
    private ExpressRefillOrderDetails orderInfo;

    @SerializedName("smsInd")
    private String smsIndicator;

    @SerializedName("emailInd")
    private String emailIndicator;

    public ExpressRefillOrderDetails getOrderInfo() {
        return orderInfo;
    }

    public String getSmsIndicator() {
        return smsIndicator;
    }

    public String getEmailIndicator() {
        return emailIndicator;
    }
}
