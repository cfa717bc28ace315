/*
 * Gson model for one product line of a photo order: a product id, a multi-image quantity kept as a
 * string, and that line's image details. QPSubmitPhotoOrderRequest holds a list of these and
 * serializes each one as a nested object.
 */
package com.calberel.android.application.photo.platform.network.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductdetailRequest implements Serializable{
    
    @SerializedName("productId")
    private String        productId;

    @SerializedName("multiImageQuantity")
    private String        multiImageQuantity;
    
    
    /**
     * Each element becomes a nested object under imageDetails; a null list is left out of the
     * JSON.
     */
    @SerializedName("imageDetails")
    private List<ImageDetailsRequest> imageDetails;

    public List<ImageDetailsRequest> getImageDetails() {
        return imageDetails;
    }

    public void setImageDetails(List<ImageDetailsRequest> imageDetails) {
        this.imageDetails = imageDetails;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMultiImageQuantity() {
        return multiImageQuantity;
    }

    public void setMultiImageQuantity(String multiImageQuantity) {
        this.multiImageQuantity = multiImageQuantity;
    }
}
