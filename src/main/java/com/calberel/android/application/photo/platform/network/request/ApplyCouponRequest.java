/*
 * Builds the "getdiscount" request that sends a coupon code with a list of product detail maps.
 * The caller constructs it, sets the code and the details, then calls toJson; Gson writes the
 * SerializedName keys together with the fields inherited from BaseRequest.
 */
package com.calberel.android.application.photo.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.io.Serializable;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.List;

public class ApplyCouponRequest extends BaseRequest implements Serializable {
    @SerializedName("productDetails")
    private List<HashMap<String, String>> productDetails;
    @SerializedName("couponCode")
    private String couponCode;

    public String getCouponCode() {
        return this.couponCode;
    }

    public void setCouponCode(final String couponCode) {
        this.couponCode = couponCode;
    }

    public List<HashMap<String, String>> getProductDetails()
    {
        return this.productDetails;
    }

    public void setProductDetails(List<HashMap<String, String>> productDetails)
    {
        this.productDetails = productDetails;
    }

    /**
     * Any SignatureException comes from the BaseRequest constructor, the only call here that can
     * throw it.
     */
    public ApplyCouponRequest(String appVer, String affId) throws SignatureException {
        super("getdiscount", appVer, affId);
    }

    public String toJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }
}
