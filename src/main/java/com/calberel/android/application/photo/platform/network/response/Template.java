/*
 * A photo template that Gson reads from JSON and ORMLite stores in photocard_templates. Its
 * metadata entries live in their own table and link back through the foreign template field in
 * TemplateMetaData. Eager loading fills templateMetaData whenever a Template row is read. The
 * generated id and the timestamp serve only the database and have no JSON key.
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

@DatabaseTable(tableName = "photocard_templates")
public class Template implements Serializable {

	@SerializedName("templName")
	@DatabaseField
	protected String templateName;

	@SerializedName("tmplImgCount")
	@DatabaseField
	protected String tmplateImgCount;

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

	@SerializedName("templateMetaData")
	@ForeignCollectionField(eager = true)
	protected Collection<TemplateMetaData> templateMetaData;

	protected boolean isStatic = false;

	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField
	private long timestamp;

	public String getTemplateName() {
		return templateName;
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

	public List<TemplateMetaData> getTemplateMetaData() {
		// Returns a new list on each call, or an empty one when the collection is null. Adding to
		// or removing from the result leaves templateMetaData unchanged.
		return templateMetaData == null ? new ArrayList<TemplateMetaData>() : new ArrayList<TemplateMetaData>(templateMetaData);
	}

	/**
	 * Each TemplateMetaData in the list needs setTemplate before it is saved, because its template
	 * column cannot be null.
	 */
	public void setTemplateMetaData(List<TemplateMetaData> templateMetaData) {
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

}
