/*
 * One metadata entry of a Template, read from JSON by Gson and kept as a row of
 * photocard_template_metadata. The template field is a non-null foreign key back to the owning
 * Template. That key is how the eager foreign collection in Template finds these rows when it
 * loads. The display metadata and default text colour arrive as strings and are stored unchanged.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "photocard_template_metadata")
public class TemplateMetaData implements Serializable {

   
    @SerializedName("imgSeqNo")
    @DatabaseField
    protected String imgSeqNo;

    @SerializedName("imgDisplMetaData")
    @DatabaseField
    protected String imgDisplayMetaData;

    @SerializedName("imgDisplTemplData")
    @DatabaseField
    protected String imgDisplayTemplateData;

    @SerializedName("txtDisplMetaData")
    @DatabaseField
    protected String textDisplayMetaData;

    @SerializedName("txtDfltClr")
    @DatabaseField
    protected String textDefaultColor;
    
    @DatabaseField
    protected String templateDispUrl;

    /**
     * Generated by the database on insert, so it stays null until the row is saved.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * Stored as the owning Template's id. It must be set with setTemplate before insert, since the
     * column cannot be null.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private Template template;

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

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    

}
