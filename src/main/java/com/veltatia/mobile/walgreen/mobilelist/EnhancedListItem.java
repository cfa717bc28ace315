/*
 * Holds one entry of a list as a row of the ORMLite "list_item" table, tied to its list through
 * LIST_ID, and as an Android Parcelable. Unset numbers default to -1 and unset text to "", so
 * isSameAs can compare fields on objects built here without null checks. validPeriod lives only in
 * memory and in parcels, because it has no database column. isSameAs decides whether two items are
 * the same entry, by id when both have one and by field values otherwise.
 */
package com.veltatia.mobile.walgreen.mobilelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.veltatia.mobile.walgreen.app.util.Common;

@DatabaseTable(tableName = "list_item")
public class EnhancedListItem implements Parcelable {
    /**
     * Primary key that the caller supplies. A new object has itemId -1, so isSameAs compares by
     * fields unless both items have an id.
     */
    @DatabaseField(columnName = "ITEM_ID",id = true)
    private int itemId = -1;
    @DatabaseField(columnName = "ITEM_NAME")
    private String itemName = "";
    @DatabaseField(columnName = "ADDITIONAL_INFO")
    private String info = "";
    /**
     * -1 means no start time; the String overload of setValidFrom fills it from
     * Common.stringToTimestamp.
     */
    @DatabaseField(columnName = "VALID_FROM")
    private long validFrom = -1;
    @DatabaseField(columnName = "VALID_TO")
    private long validTo = -1;
    @DatabaseField(columnName = "PRICE")
    private String price = "";
    @DatabaseField(columnName = "IMAGE_URL")
    private String imageUrl = "";
    @DatabaseField(columnName = "IS_WEEKLYAD")
    private int isWeeklyAds = -1;
    @DatabaseField(columnName = "CREATEDDATE")
    private long createdDate = -1;
    /**
     * Refers to the same LIST_ID value that EnhancedList uses, so items can be looked up by their
     * list; it stays -1 until a list is assigned.
     */
    @DatabaseField(columnName = "LIST_ID")
    private int listId = -1;
    @DatabaseField(columnName = "MORE_INFO_URL")
    private String moreInfo = "";
    /**
     * Defaults to 0, unlike the -1 used by most other numeric fields; isHistory does the same.
     */
    @DatabaseField(columnName = "IS_COMPLETED")
    private int isCompletedListItem = 0;
    @DatabaseField(columnName = "NOTES")
    private String notes = "";
    @DatabaseField(columnName = "IS_HISTORY")
    private int isHistory = 0;
    @DatabaseField(columnName = "LOYALTY_POINTS")
    private String loyaltyPoints = "";
    @DatabaseField(columnName = "RETAILER_PRODUCT_CODE")
    private String retailerProductCode = "";
    @DatabaseField(columnName = "ADDTIONAL_DATA")
    private String additionalInformation = "";
    private String validPeriod = "";

    /**
     * ORMLite needs this no-argument constructor to build rows read from the table.
     */
    public EnhancedListItem() {
    }

    /**
     * Implementation for {@link Parcelable}
     */
    private EnhancedListItem(Parcel source) {
        // Field order here must match writeToParcel exactly; a mismatch shifts every later value
        // into the wrong field.
        this.itemId = source.readInt();
        this.itemName = source.readString();
        this.info = source.readString();
        this.isWeeklyAds = source.readInt();
        this.validFrom = source.readLong();
        this.validTo = source.readLong();
        this.price = source.readString();
        this.validPeriod = source.readString();
        this.imageUrl = source.readString();
        this.createdDate = source.readLong();
        this.listId = source.readInt();
        this.moreInfo = source.readString();
        this.isCompletedListItem = source.readInt();
        this.notes = source.readString();
        this.isHistory = source.readInt();
        this.retailerProductCode = source.readString();
        this.additionalInformation = source.readString();
    }

    /**
     * Leaves itemId at -1 and every other field at its default.
     */
    public EnhancedListItem(String itemNAme, String info, int listID) {
        super();
        this.listId = listID;
        this.info = info;
        this.itemName = itemNAme;

    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    /**
     * Converts the text through Common.stringToTimestamp before storing it; the long overload
     * above stores its argument as is.
     */
    public void setValidFrom(String validFrom) {
        this.validFrom = Common.stringToTimestamp(validFrom);
    }

    public long getValidTo() {
        return validTo;
    }

    public void setValidTo(long validTo) {
        this.validTo = validTo;
    }

    /**
     * Uses the same conversion as setValidFrom(String).
     */
    public void setValidTo(String validTo) {
        this.validTo = Common.stringToTimestamp(validTo);
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsWeeklyAds() {
        return isWeeklyAds;
    }

    public void setIsWeeklyAds(int isWeeklyAds) {
        this.isWeeklyAds = isWeeklyAds;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public int getIsCompletedListItem() {
        return isCompletedListItem;
    }

    public void setIsCompletedListItem(int isCompletedListItem) {
        this.isCompletedListItem = isCompletedListItem;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(int isHistory) {
        this.isHistory = isHistory;
    }

    public String getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public void setLoyaltyPoints(String loyaltyPoints) {
        this.loyaltyPoints = loyaltyPoints;
    }

    public String getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(String validPeriod) {
        this.validPeriod = validPeriod;
    }

    public String getRetailerProductCode() {
        return retailerProductCode;
    }

    public void setRetailerProductCode(String retailerProductCode) {
        this.retailerProductCode = retailerProductCode;
    }

    public String getAdditionalInformation() {
        return additionalInformation;
    }

    public void setAdditionalInformation(String additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write needs a matching read at the same position in the Parcel constructor;
        // isWeeklyAds sits between info and validFrom, not in declaration order.
        dest.writeInt(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.info);
        dest.writeInt(this.isWeeklyAds);
        dest.writeLong(this.validFrom);
        dest.writeLong(this.validTo);
        dest.writeString(this.price);
        dest.writeString(this.validPeriod);
        dest.writeString(this.imageUrl);
        dest.writeLong(this.createdDate);
        dest.writeInt(this.listId);
        dest.writeString(this.moreInfo);
        dest.writeInt(this.isCompletedListItem);
        dest.writeString(this.notes);
        dest.writeInt(this.isHistory);
        dest.writeString(this.retailerProductCode);
        dest.writeString(this.additionalInformation);

    }

    /**
     * Android finds this static CREATOR by name when rebuilding items from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public EnhancedListItem createFromParcel(Parcel in) {
            return new EnhancedListItem(in);
        }

        public EnhancedListItem[] newArray(int size) {
            return new EnhancedListItem[size];
        }
    };

    /**
     * The argument must not be null, because its fields are read directly. When both items have a
     * real id, only the ids decide: items 5 and 5 match even if their names differ, while 5 and 6
     * do not. Otherwise the six numeric fields must be exactly equal and the nine text fields
     * equal ignoring case.
     */
    public boolean isSameAs(EnhancedListItem item) {
        boolean isSame = false;

        // -1 marks an item with no id yet, so a single such item is enough to fall back to
        // comparing contents.
        if ((itemId != -1) && (item.itemId != -1)) {
            isSame = (itemId == item.itemId);
        } else {
            boolean validFromEquals = (validFrom == item.validFrom);
            boolean validToEquals = (validTo == item.validTo);
            boolean createdDateEquals = (createdDate == item.createdDate);
            boolean isHistoryEquals = (isHistory == item.isHistory);
            boolean listIdEquals = (listId == item.listId);
            boolean isWeeklyAdsEquals = (isWeeklyAds == item.isWeeklyAds);

            // The cheap numeric checks run first, so the string comparisons happen only when all
            // of them pass.
            if (validFromEquals && validToEquals && createdDateEquals &&
                    isHistoryEquals && listIdEquals && isWeeklyAdsEquals) 
            {
                // equalsIgnoreCase treats "Milk" and "MILK" as the same item. validPeriod is
                // compared too, so an item read from the table, where it stays "", fails to match
                // a parceled copy whose validPeriod is set.
                isSame = (itemName.equalsIgnoreCase(item.itemName)
                                && imageUrl.equalsIgnoreCase(item.imageUrl)
                                && info.equalsIgnoreCase(item.info)
                                && price.equalsIgnoreCase(item.price)
                                && loyaltyPoints.equalsIgnoreCase(item.loyaltyPoints)
                                && notes.equalsIgnoreCase(item.notes)
                                && validPeriod.equalsIgnoreCase(item.validPeriod)
                                && retailerProductCode.equalsIgnoreCase(item.retailerProductCode) 
                                && additionalInformation.equalsIgnoreCase(item.additionalInformation));
            }
        }

        // Stays false when any numeric check fails, since isSame starts out false.
        return isSame;
    }
}
