/*
 * Gson model of one weekly-ad promotion as listed in WeeklyAdsPromotionsResponse. Every scalar is
 * read as a String, so numbers, flags and dates keep the text the service sent, e.g. a JSON true
 * becomes "true" and 12 becomes "12". Type is the one structured field: it holds a
 * WeeklyAdsPromotionsType, which in turn holds a WeeklyAdsPromotionsChildType, each with a name
 * and id. The class exposes only getters, so callers cannot change an instance after parsing.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeeklyAdsPromotions
 implements Serializable
{
  /**
   * Ordering value kept as text, so sorting it as a string puts "10" before "9"; parse it first
   * for numeric order.
   */
  @SerializedName("DisplayOrder")
  private String displayOrder;
  @SerializedName("ID")
  private String id;
  /**
   * HasListings, IsSneakPeek, IsEarly and IsFeatured are flag strings; a missing key leaves null,
   * so compare with "true".equals(value) to avoid a NullPointerException.
   */
  @SerializedName("HasListings")
  private String hasListings;
  @SerializedName("PreviewEndDate")
  private String previewEndDate;
  @SerializedName("IsSneakPeek")
  private String isSneakPeek;
  @SerializedName("SaleEndDate")
  private String saleEndDate;
  @SerializedName("PreviewEndDateString")
  private String previewEndDateString;
  @SerializedName("IsEarly")
  private String isEarly;
  @SerializedName("Identifier")
  private String identifier;
  @SerializedName("PreviewStartDate")
  private String previewStartDate;
  @SerializedName("Message")
  private String message;
  @SerializedName("Code")
  private String code;
  /**
   * Pages and CurrentPages are separate keys, both kept as strings and not checked against each
   * other.
   */
  @SerializedName("Pages")
  private String pages;
  @SerializedName("PostStartDate")
  private String postStartDate;
  @SerializedName("PreviewStartDateString")
  private String previewStartDateString;
  @SerializedName("Title")
  private String title;
  /**
   * The only field parsed into an object rather than a string; null when the reply has no Type
   * key.
   */
  @SerializedName("Type")
  private WeeklyAdsPromotionsType type;
  @SerializedName("SaleStartDate")
  private String saleStartDate;
  @SerializedName("PostStartDateString")
  private String postStartDateString;
  @SerializedName("IsFeatured")
  private String isFeatured;
  @SerializedName("ImageLocation")
  private String imageLocation;
  @SerializedName("Tag")
  private String tag;
  @SerializedName("PostEndDateString")
  private String postEndDateString;
  @SerializedName("SaleEndDateString")
  private String saleEndDateString;
  @SerializedName("SaleStartDateString")
  private String saleStartDateString;
  @SerializedName("CurrentPages")
  private String currentPages;
  /**
   * PostEndDate maps to postendDate, read through getPostendDate with its lower-case e, while the
   * PostEndDateString text has its own field.
   */
  @SerializedName("PostEndDate")
  private String postendDate;
  
  public String getCode()
  {
    return this.code;
  }
  
  public String getDisplayOrder()
  {
    return this.displayOrder;
  }
  
  public String getIdentifier()
  {
    return this.identifier;
  }
  
  public String getImageLocation()
  {
    return this.imageLocation;
  }
  
  public String getHasListings()
  {
    return this.hasListings;
  }
  
  public String getIsFeatured()
  {
    return this.isFeatured;
  }
  
  public String getIsEarly()
  {
    return this.isEarly;
  }
  
  public String getIsSneakPeek()
  {
    return this.isSneakPeek;
  }
  
  public String getMessage()
  {
    return this.message;
  }
  
  public String getPages()
  {
    return this.pages;
  }
  
  public String getCurrentPages()
  {
    return this.currentPages;
  }
  
  public String getPostendDate()
  {
    return this.postendDate;
  }
  
  public String getPostStartDate()
  {
    return this.postStartDate;
  }
  
  public String getPreviewEndDate()
  {
    return this.previewEndDate;
  }
  
  public String getPreviewStartDate()
  {
    return this.previewStartDate;
  }
  
  public String getSaleEndDate()
  {
    return this.saleEndDate;
  }
  
  public String getSaleStartDate()
  {
    return this.saleStartDate;
  }
  
  public String getPostEndDateString()
  {
    return this.postEndDateString;
  }
  
  public String getPostStartDateString()
  {
    return this.postStartDateString;
  }
  
  public String getPreviewEndDateString()
  {
    return this.previewEndDateString;
  }
  
  public String getPreviewStartDateString()
  {
    return this.previewStartDateString;
  }
  
  public String getSaleEndDateString()
  {
    return this.saleEndDateString;
  }
  
  public String getSaleStartDateString()
  {
    return this.saleStartDateString;
  }
  
  public WeeklyAdsPromotionsType getType()
  {
    return this.type;
  }
  
  public String getTag()
  {
    return this.tag;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  /**
   * Inner (non-static) class, so each instance keeps a hidden reference to an enclosing
   * WeeklyAdsPromotions; Java serialization writes that enclosing object too, which works because
   * it is Serializable.
   */
  public class WeeklyAdsPromotionsType
   implements Serializable
  {
    /**
     * Holds the child type, itself an inner class of this type, so it also carries a reference to
     * its enclosing WeeklyAdsPromotionsType.
     */
    @SerializedName("ChildType")
    private WeeklyAdsPromotionsType.WeeklyAdsPromotionsChildType weeklyAdsPromotionsChildType;
    @SerializedName("Name")
    private String name;
    @SerializedName("ID")
    private String id;
    
    public WeeklyAdsPromotionsType.WeeklyAdsPromotionsChildType getChildType()
    {
      return this.weeklyAdsPromotionsChildType;
    }
    
    public String getName()
    {
      return this.name;
    }
    
    public String getId()
    {
      return this.id;
    }
    
    public class WeeklyAdsPromotionsChildType
     implements Serializable
    {
      @SerializedName("Name")
      private String name;
      /**
       * Flag kept as a string, e.g. "true" or "false" as the service sent it, and null when
       * absent.
       */
      @SerializedName("IsDefaultChildType")
      private String isDefaultChildType;
      @SerializedName("ID")
      private String id;
      
      public String getIsDefaultChildType()
      {
        return this.isDefaultChildType;
      }
      
      public String getName()
      {
        return this.name;
      }
      
      public String getId()
      {
        return this.id;
      }
    }
  }
}
