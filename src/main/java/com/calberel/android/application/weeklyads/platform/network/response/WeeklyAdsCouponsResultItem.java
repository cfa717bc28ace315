/*
 * Gson model of one weekly-ad offer, used as an element of the Results lists in the offer search
 * and page listing responses. Most fields map a JSON key named by @SerializedName to a boxed
 * field, so a missing key reads back as null from its getter. Dates arrive as raw strings, often
 * paired with a separate ...String key, and nothing here parses or compares them. The item and the
 * types it holds are Serializable, so it can pass whole through Java serialization, and toJson
 * turns it back into JSON with a default Gson.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WeeklyAdsCouponsResultItem
        implements Serializable {

    /**
     * Free text kept exactly as received; nothing here trims or formats it.
     */
    @SerializedName("AdditionalDealInformation")
    private String additionalDealInformation;
    /**
     * Attributes declares no fields, so keys inside the JSON Attributes object are dropped on
     * parsing and the field holds an empty object, or null when the key is absent.
     */
    @SerializedName("Attributes")
    private Attributes attributes;
    @SerializedName("BrandID")
    private Integer brandID;
    @SerializedName("BrandName")
    private String brandName;
    @SerializedName("BuyOnlineUrl")
    private String buyOnlineUrl;
    @SerializedName("CircularPageNumber")
    private Integer circularPageNumber;
    @SerializedName("ContentRetailerAdPageID")
    private Integer contentRetailerAdPageID;
    @SerializedName("CustomProductDescription")
    private String customProductDescription;
    @SerializedName("Deal")
    private String deal;
    @SerializedName("Description")
    private String description;
    /**
     * Prices are boxed Double values: a JSON number such as 3.99 becomes 3.99, and a missing
     * FinalPrice, HighPrice or LowPrice stays null rather than 0.0, so arithmetic on a getter
     * result must check for null first.
     */
    @SerializedName("FinalPrice")
    private Double finalPrice;
    @SerializedName("FinePrint")
    private String finePrint;
    @SerializedName("GridListingOfferID")
    private Integer gridListingOfferID;
    @SerializedName("HighPrice")
    private Double highPrice;
    private Integer ID;
    /**
     * offerID also has no annotation and maps to a key offerID if the reply has one; unlike every
     * other field it has a setter, so callers can fill or replace it after parsing and toJson will
     * include the value they set.
     */
    private String offerID;

    public String getOfferID() {
        return offerID;
    }

    public void setOfferID(String offerID) {
        this.offerID = offerID;
    }

    @SerializedName("ImageLocation")
    private String imageLocation;
    @SerializedName("ImageNote")
    private String imageNote;
    /**
     * Uses WeeeklyAdsSearchImageSize, whose width and height are Integer, unlike
     * WeeklyAdsImageSizeInfo, which keeps the same keys as strings.
     */
    @SerializedName("ImageSize")
    private WeeeklyAdsSearchImageSize imageSize;
    /**
     * The Is... flags are boxed Boolean and null when absent, so test them with
     * Boolean.TRUE.equals rather than unboxing in a condition, which would throw
     * NullPointerException.
     */
    @SerializedName("IsAvailableOnline")
    private Boolean isAvailableOnline;
    @SerializedName("IsEarly")
    private Boolean isEarly;
    @SerializedName("IsSneakPeek")
    private Boolean isSneakPeek;
    @SerializedName("Keyword")
    private String keyword;
    @SerializedName("LargeImageExists")
    private Boolean largeImageExists;
    /**
     * Listing, post, promotion and sale dates are kept as the raw strings the service sends; the
     * ...String variants are separate keys, not values derived here.
     */
    @SerializedName("ListingEndDate")
    private String listingEndDate;
    @SerializedName("ListingStartDate")
    private String listingStartDate;
    @SerializedName("LowPrice")
    private Double lowPrice;
    @SerializedName("OnlineProductCode")
    private String onlineProductCode;
    @SerializedName("OriginalDeal")
    private String originalDeal;
    @SerializedName("PostEndDate")
    private String postEndDate;
    @SerializedName("PostEndDateString")
    private String postEndDateString;
    @SerializedName("PostStartDate")
    private String postStartDate;
    @SerializedName("PostStartDateString")
    private String postStartDateString;
    @SerializedName("PriceQualifier")
    private String priceQualifier;
    @SerializedName("ProductCode")
    private String productCode;
    @SerializedName("ProductDescription")
    private String productDescription;
    /**
     * HTML markup kept as a plain string; nothing here escapes or renders it.
     */
    @SerializedName("ProductHtml")
    private String productHtml;
    @SerializedName("PromotionCode")
    private String promotionCode;
    @SerializedName("PromotionID")
    private Integer promotionID;
    @SerializedName("PromotionIdentifier")
    private String promotionIdentifier;
    @SerializedName("PromotionStartDate")
    private String promotionStartDate;
    @SerializedName("PromotionStartDateString")
    private String promotionStartDateString;
    @SerializedName("PromotionTag")
    private String promotionTag;
    @SerializedName("PromotionTitle")
    private String promotionTitle;
    @SerializedName("PromotionTypeID")
    private Integer promotionTypeID;
    @SerializedName("PromotionVersionCode")
    private String promotionVersionCode;
    @SerializedName("PromotionEndDate")
    private String promotionEndDate;
    @SerializedName("PromotionEndDateString")
    private String promotionEndDateString;
    @SerializedName("QuantityAvailableMessageLong")
    private String quantityAvailableMessageLong;
    @SerializedName("QuantityAvailableMessageShort")
    private String quantityAvailableMessageShort;
    /**
     * Numeric id paired with the long and short quantity messages; all three are independent keys,
     * and any one may be null on its own.
     */
    @SerializedName("QuantityAvailableMessageID")
    private Integer quantityAvailableMessageID;
    @SerializedName("RetailerProductCode")
    private String retailerProductCode;
    @SerializedName("RetailerPromotionChildPageID")
    private Integer retailerPromotionChildPageID;
    @SerializedName("RetailerPromotionPageID")
    private Integer retailerPromotionPageID;
    @SerializedName("SaleEndDate")
    private String saleEndDate;
    @SerializedName("SaleStartDate")
    private String saleStartDate;
    @SerializedName("ShoppingListStoreID")
    private Integer shoppingListStoreID;
    /**
     * Gson builds this list from a JSON array of numbers, e.g. [3, 7] becomes a list of 3 and 7;
     * it is null when TagIDs is missing and is returned without copying, so changes by callers
     * alter this item.
     */
    @SerializedName("TagIDs")
    private List<Integer> tagIDs;
    @SerializedName("Title")
    private String title;
    public String getAdditionalDealInformation() {
        return additionalDealInformation;
    }

    public Integer getBrandID() {
        return brandID;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBuyOnlineUrl() {
        return buyOnlineUrl;
    }

    public Integer getCircularPageNumber() {
        return circularPageNumber;
    }

    public Integer getContentRetailerAdPageID() {
        return contentRetailerAdPageID;
    }

    public String getCustomProductDescription() {
        return customProductDescription;
    }

    public String getDeal() {
        return deal;
    }

    public String getDescription() {
        return description;
    }

    public Double getFinalPrice() {
        return finalPrice;
    }

    public String getFinePrint() {
        return finePrint;
    }

    public Integer getGridListingOfferID() {
        return gridListingOfferID;
    }

    public Double getHighPrice() {
        return highPrice;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public String getImageNote() {
        return imageNote;
    }

    public WeeeklyAdsSearchImageSize getImageSize() {
        return imageSize;
    }

    public Boolean getIsAvailableOnline() {
        return isAvailableOnline;
    }

    public Boolean getIsEarly() {
        return isEarly;
    }

    public Boolean getIsSneakPeek() {
        return isSneakPeek;
    }

    public String getKeyword() {
        return keyword;
    }

    public Boolean getLargeImageExists() {
        return largeImageExists;
    }

    public String getListingEndDate() {
        return listingEndDate;
    }

    public String getListingStartDate() {
        return listingStartDate;
    }

    public Double getLowPrice() {
        return lowPrice;
    }

    public String getOnlineProductCode() {
        return onlineProductCode;
    }

    public String getOriginalDeal() {
        return originalDeal;
    }

    public String getPostEndDate() {
        return postEndDate;
    }

    public String getPostStartDate() {
        return postStartDate;
    }

    public String getPriceQualifier() {
        return priceQualifier;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductHtml() {
        return productHtml;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public Integer getPromotionID() {
        return promotionID;
    }

    public String getPromotionIdentifier() {
        return promotionIdentifier;
    }

    public String getPromotionTag() {
        return promotionTag;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public Integer getPromotionTypeID() {
        return promotionTypeID;
    }

    public String getPromotionVersionCode() {
        return promotionVersionCode;
    }

    public String getPromotionEndDate() {
        return promotionEndDate;
    }

    public String getPromotionStartDate() {
        return promotionStartDate;
    }

    public String getQuantityAvailableMessageLong() {
        return quantityAvailableMessageLong;
    }

    public String getQuantityAvailableMessageShort() {
        return quantityAvailableMessageShort;
    }

    public Integer getQuantityAvailableMessageID() {
        return quantityAvailableMessageID;
    }

    public String getRetailerProductCode() {
        return retailerProductCode;
    }

    public Integer getRetailerPromotionChildPageID() {
        return retailerPromotionChildPageID;
    }

    public Integer getRetailerPromotionPageID() {
        return retailerPromotionPageID;
    }

    public String getSaleEndDate() {
        return saleEndDate;
    }

    public String getSaleStartDate() {
        return saleStartDate;
    }

    public Integer getShoppingListStoreID() {
        return shoppingListStoreID;
    }

    public List<Integer> getTagIDs() {
        return tagIDs;
    }

    public String getTitle() {
        return title;
    }

    public Integer getRevision() {
        return Revision;
    }

    /**
     * Declared after the getters; Gson binds fields by annotation, not by position, so field order
     * in the class does not matter.
     */
    @SerializedName("Revision")
    private Integer Revision;

    public String getSaleStartDateString() {
        return saleStartDateString;
    }

    @SerializedName("SaleStartDateString")
    private String saleStartDateString;

    public String getSaleEndDateString() {
        return saleEndDateString;
    }

    @SerializedName("SaleEndDateString")
    private String saleEndDateString;

    public String getSavingsProgramValue() {
        return savingsProgramValue;
    }

    /**
     * Kept as a string even though the key names a value, so any numeric use needs parsing by the
     * caller.
     */
    @SerializedName("SavingsProgramValue")
    private String savingsProgramValue;

    public String getPostStartDateString() {
        return postStartDateString;
    }

    public String getPromotionEndDateString() {
        return promotionEndDateString;
    }

    public String getPromotionStartDateString() {
        return promotionStartDateString;
    }

    public String getListingProductDescription() {
        return listingProductDescription;
    }

    @SerializedName("ListingProductDescription")
    private String listingProductDescription;

    /**
     * Kept as a String, so a code sent as "012345" keeps its leading zero, which a numeric type
     * would drop.
     */
    public String getUPC() {
        return UPC;
    }

    @SerializedName("UPC")
    private String UPC;

    public Attributes getAttributes() {
        return attributes;
    }

    public Integer getID() {
        return ID;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
