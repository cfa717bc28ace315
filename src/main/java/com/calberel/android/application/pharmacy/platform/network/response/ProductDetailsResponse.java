package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.pharmacy.model.ProductInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to a product look-up by barcode: the product, or the service's error code ("errCode").
 * The text variant builds it by hand, the JSON variant through Gson.
 */
public class ProductDetailsResponse implements Serializable {

    @SerializedName("errCode")
    private String errorCode;

    @SerializedName("productInfo")
    private ProductInfo productInfo;

    public ProductDetailsResponse(String errorCode, ProductInfo productInfo) {
        this.errorCode = errorCode;
        this.productInfo = productInfo;
    }

    /**
     * Null when the service named no error.
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * True when there is no error code and the product could be read.
     */
    public boolean isSuccess() {
        return errorCode == null && productInfo != null;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }
}
