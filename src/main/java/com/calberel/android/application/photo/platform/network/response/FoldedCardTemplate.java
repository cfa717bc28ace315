/*
 * One folded card template, used both as a Gson model of a templates entry and as an ORMLite row
 * in folded_templates. Each row belongs to one FoldedCardsProductDetails through a NOT NULL
 * foreign column. Its metadata rows load eagerly whenever the template is read. The timestamp
 * column has no SerializedName and is set by callers with setTimestamp.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "folded_templates")
public class FoldedCardTemplate implements Serializable{
    
    /**
     * ORMLite assigns the id on insert; it stays null on objects built only by Gson.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    
	@DatabaseField
    private long timestamp;

    @SerializedName("templName")
    @DatabaseField
    protected String templateName;

    @SerializedName("templUrl")
    @DatabaseField
    protected String templateUrl;

    @SerializedName("templThumbUrl")
    @DatabaseField
    protected String templateThumbUrl;

    @SerializedName("templDispUrl")
    @DatabaseField
    protected String templateDispUrl;

    @SerializedName("templDispOrd")
    @DatabaseField
    protected String templateDispOrd;

    /**
     * The image count is kept as the string received, not as a number.
     */
    @SerializedName("tmplImgCount")
    @DatabaseField
    protected String tmplateImgCount;

    /**
     * Gson fills this with a list from the JSON; after a database read, ORMLite supplies an eager
     * foreign collection in its place.
     */
    @SerializedName("templateMetaData")
    @ForeignCollectionField(eager = true)
    protected Collection<FoldedCardTemplateMetadata> templateMetaData;

    
    /**
     * Not persisted and has no setter; it is false unless the JSON has an isStatic key.
     */
    protected boolean isStatic = false;
    
    /**
     * canBeNull = false makes this column NOT NULL, so setFoldedCardProductDetail must be called
     * before the row is created.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private FoldedCardsProductDetails foldedCardProductDetail;
    
    public String getTemplateName() {
		return templateName;
	}

	public Integer getId() {
		return id;
	}

	public String getTemplateUrl() {
		return templateUrl;
	}

	public String getTemplateThumbUrl() {
		return templateThumbUrl;
	}

	public String getTemplateDispUrl() {
		return templateDispUrl;
	}

	public String getTemplateDispOrd() {
		return templateDispOrd;
	}

	public String getTmplateImgCount() {
		return tmplateImgCount;
	}

	public List<FoldedCardTemplateMetadata> getTemplateMetaData() {
		// Returns a copy, so callers cannot change the held collection. Metadata that was never
		// set gives an empty list.
		return templateMetaData == null ? new ArrayList<FoldedCardTemplateMetadata>() : new ArrayList<FoldedCardTemplateMetadata>(templateMetaData);
	}

	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setTemplateMetaData(List<FoldedCardTemplateMetadata> templateMetaData) {
		this.templateMetaData = templateMetaData;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public FoldedCardsProductDetails getFoldedCardProductDetail() {
		return foldedCardProductDetail;
	}

	public void setFoldedCardProductDetail(
			FoldedCardsProductDetails foldedCardProductDetail) {
		this.foldedCardProductDetail = foldedCardProductDetail;
	}
    
}
