/*
 * Layout data for one folded card template: image and text display coordinates, image template
 * data and a default text colour, all kept as the strings received. It is read from the
 * templateMetaData JSON and stored as rows of foldedcard_template_metadata, each linked to its
 * FoldedCardTemplate.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "foldedcard_template_metadata")
public class FoldedCardTemplateMetadata implements Serializable{
    
    /**
     * It has no DatabaseField, so it is read from JSON but not written to the table, and it is
     * null after a database read.
     */
    @SerializedName("imgSeqNo")
    protected String imgSeqNo;

    /**
     * Filled from the JSON key imgDispCoordinates, not from a key named after the field.
     */
    @SerializedName("imgDispCoordinates")
    @DatabaseField
    protected String imgDisplayMetaData;

    @SerializedName("imgDispTmplData")
    @DatabaseField
    protected String imgDisplayTemplateData;

    @SerializedName("textDispCoordinates")
    @DatabaseField
    protected String textDisplayMetaData;

    @SerializedName("textDefaultColor")
    @DatabaseField
    protected String textDefaultColor;
    
    /**
     * It has no SerializedName, so Gson fills it only from a key named templateDispUrl;
     * setTemplateDispUrl can also set it.
     */
    @DatabaseField
    protected String templateDispUrl;

    /**
     * Link back to the owning template. The parent's eager collection is found through this
     * column, and it must be set before insert because it cannot be null.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private FoldedCardTemplate template;
    
	public String getImgSeqNo() {
		return imgSeqNo;
	}

	public String getImgDisplayMetaData() {
		return imgDisplayMetaData;
	}

	public String getImgDisplayTemplateData() {
		return imgDisplayTemplateData;
	}

	public String getTextDisplayMetaData() {
		return textDisplayMetaData;
	}

	public String getTextDefaultColor() {
		return textDefaultColor;
	}

	public void setImgSeqNo(String imgSeqNo) {
		this.imgSeqNo = imgSeqNo;
	}

	public void setImgDisplayMetaData(String imgDisplayMetaData) {
		this.imgDisplayMetaData = imgDisplayMetaData;
	}

	public void setImgDisplayTemplateData(String imgDisplayTemplateData) {
		this.imgDisplayTemplateData = imgDisplayTemplateData;
	}

	public void setTextDisplayMetaData(String textDisplayMetaData) {
		this.textDisplayMetaData = textDisplayMetaData;
	}

	public void setTextDefaultColor(String textDefaultColor) {
		this.textDefaultColor = textDefaultColor;
	}

	public String getTemplateDispUrl() {
		return templateDispUrl;
	}

	public void setTemplateDispUrl(String templateDispUrl) {
		this.templateDispUrl = templateDispUrl;
	}

	public FoldedCardTemplate getTemplate() {
		return template;
	}

	public void setTemplate(FoldedCardTemplate template) {
		this.template = template;
	}
    
}
