/*
 * Holds the coupon result that Gson parses: the subtotal, the total discount, the pluNbrArray
 * string list, and the err field inherited from BaseResponse, which it exposes through getErr and
 * setErr. toJSON writes the object back out with the same keys.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ApplyCouponResponse extends BaseResponse implements Serializable {
    /**
     * Both amounts are primitive doubles, so a key missing from the response leaves 0.0. A zero
     * discount therefore cannot be told apart from an absent one.
     */
    @SerializedName("subTotalPrice")
    private double subTotalPrice;
    @SerializedName("totalOrderDiscount")
    private double totalOrderDiscount;
    /**
     * The field is public and also has a getter and setter; it stays null when the key is absent.
     */
    @SerializedName("pluNbrArray")
    public List<String> pluNbrArray;


    public double getSubTotalPrice() {
        return this.subTotalPrice;
    }

    public void setSubTotalPrice(double subTotalPrice) {
        this.subTotalPrice = subTotalPrice;
    }

    public double getTotalOrderDiscount() {
        return this.totalOrderDiscount;
    }

    public void setTotalOrderDiscount(final double totalOrderDiscount) {
        this.totalOrderDiscount = totalOrderDiscount;
    }

    public List<String> getPluNbrArray() {
        return pluNbrArray;
    }

    public void setPluNbrArray(List<String> pluNbrArray) {
        this.pluNbrArray = pluNbrArray;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String toJSON() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }
}
