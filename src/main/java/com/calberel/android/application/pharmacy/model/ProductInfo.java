package com.calberel.android.application.pharmacy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductInfo implements Serializable {

    /**
     * The JSON key is product_id, so renaming the field is safe, but changing the annotation
     * breaks parsing of existing responses.
     */
    @SerializedName("product_id")
    private String productId;

    @SerializedName("productName")
    private String productName;

    @SerializedName("smallImageURL")
    private String smallImageUrl;

    /**
     * The key is spelled largeImageURL while the field ends in Url; the same holds for
     * smallImageUrl and seoUrl.
     */
    @SerializedName("largeImageURL")
    private String largeImageUrl;
    
    @SerializedName("seoURL")
    private String seoUrl;

    /**
     * @return the productId
     */
    public String getProductId() {
        return productId;
    }

    /**
     * @return the productName
     */
    public String getProductName() {
        return productName;
    }

    /**
     * @return the smallImageUrl
     */
    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    /**
     * @return the largeImageUrl
     */
    public String getLargeImageUrl() {
        return largeImageUrl;
    }
    
    /**
     * @return the seoUrl
     */
    public String getSeoUrl() {
        return seoUrl;
    }

    /**
     * @return the productShortDescription
     */
    public String getProductShortDescription() {
        return productShortDescription;
    }

    /**
     * @return the productLongDescription
     */
    public String getProductLongDescription() {
        return productLongDescription;
    }

    /**
     * @return the currentPrice
     */
    public String getCurrentPrice() {
        return currentPrice;
    }

    /**
     * @return the regularPrice
     */
    public String getRegularPrice() {
        return regularPrice;
    }

    /**
     * @return the productSize
     */
    public String getProductSize() {
        return productSize;
    }

    /**
     * @return the shippingWeight
     */
    public String getShippingWeight() {
        return shippingWeight;
    }

    /**
     * @return the productDepth
     */
    public String getProductDepth() {
        return productDepth;
    }

    /**
     * @return the productWidth
     */
    public String getProductWidth() {
        return productWidth;
    }

    /**
     * @return the productHeight
     */
    public String getProductHeight() {
        return productHeight;
    }

    /**
     * @return the upcNumber
     */
    public String getUpcNumber() {
        return upcNumber;
    }

    /**
     * @param upcNumber
     *            the upcNumber to set
     */
    public void setUpcNumber(String upcNumber) {
        this.upcNumber = upcNumber;
    }

    /**
     * Fields are declared after the getters; Java allows forward references to fields from
     * methods, so the order has no effect.
     */
    @SerializedName("productDescShort")
    private String productShortDescription;

    /**
     * Maps productDescLong; its partner above maps productDescShort, not the field names.
     */
    @SerializedName("productDescLong")
    private String productLongDescription;

    @SerializedName("currentPrice")
    private String currentPrice;

    @SerializedName("regularPrice")
    private String regularPrice;

    @SerializedName("productSize")
    private String productSize;

    @SerializedName("shippingWeight")
    private String shippingWeight;

    @SerializedName("productDepth")
    private String productDepth;

    @SerializedName("productWidth")
    private String productWidth;

    @SerializedName("productHeight")
    private String productHeight;

    private String upcNumber;
    /**
     * Defaults to false, and a JSON response without this key leaves it false.
     */
    private boolean isOctPill = false;

    /**
     * Sets seven fields only; the price argument goes into currentPrice, and regularPrice is left
     * null.
     */
    public ProductInfo(String productName, String smallImageUrl,
            String productShortDesription, String price, String seoUrl, String upcNumber, boolean isOctPill) {
       
        this.productName = productName;
        this.smallImageUrl = smallImageUrl;
        this.productShortDescription = productShortDesription;
        this.currentPrice = price;
        this.seoUrl = seoUrl;
        this.upcNumber = upcNumber;
        this.isOctPill = isOctPill;
    }

	public boolean isOctPill() {
		return isOctPill;
	}

	public void setOctPill(boolean isOctPill) {
		this.isOctPill = isOctPill;
	}

}
