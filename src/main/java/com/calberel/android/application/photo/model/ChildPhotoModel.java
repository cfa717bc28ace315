/*
 * OrmLite entity for table child_photo_details describing one photo: its source type, URL, copy
 * count, pixel size, crop rectangle and crop URL, ratio type and upload flag. setImageUrl stores
 * the URL Base64-encoded and getImageUrl decodes it, while getEncodeImageUrl returns the stored
 * form unchanged. toPhotoModal turns a list of these into PhotoModal objects by copying fields
 * through the decoding getters. Price, quantity and the no-more-size flag have no DatabaseField
 * annotation, so they are not persisted to the table.
 */
package com.calberel.android.application.photo.model;

import android.text.TextUtils;
import android.util.Base64;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "child_photo_details")
public class ChildPhotoModel implements Serializable, Cloneable {

	protected ChildPhotoModel() {
	}

	public ChildPhotoModel(int imageSrcType, String imageUrl, int numPhotos,
			int imgWidth, int imgHeight, boolean needToUpload) {
		super();
		this.imageSrcType = imageSrcType;
		// Going through the setter stores the URL already encoded; a null or empty URL leaves
		// imageUrl null.
		setImageUrl(imageUrl);
		this.numPhotoCopies = numPhotos;
		this.imageWidth = imgWidth;
		this.imageHeight = imgHeight;
		this.needToUpload = needToUpload;
	}

	public int getImageHeight() {
		return this.imageHeight;
	}

	public int getImageWidth() {
		return this.imageWidth;
	}

	public ChildPhotoModel(boolean isChild, int imageSrcType, String imageUrl, int numPhotos,
			int imgWidth, int imgHeight, boolean needToUpload) {
		this(imageSrcType, imageUrl, numPhotos, imgWidth, imgHeight, needToUpload);
		// Delegates to the six-argument constructor first and then sets isChild; the other
		// constructors leave isChild at false.
		this.isChild=isChild;
	}

	public String getCropImageUrl() {
		return cropImageUrl;
	}

	public void setCropImageUrl(String cropImageUrl) {
		this.cropImageUrl = cropImageUrl;
	}

	public int getImageShapeType() {
		return imageShapeType;
	}

	public int getNumPhotoCopies() {
		return numPhotoCopies;
	}
	public void setNumPhotoCopies(int numPhotoCopies) {
		this.numPhotoCopies = numPhotoCopies;
	}

	public boolean isChild() {
		return isChild;
	}

	public void setChild(boolean isChild) {
		this.isChild = isChild;
	}
	public void setImageSrcType(int srcType) {
		this.imageSrcType = srcType;
	}
	public int getImageSrcType() {
		return imageSrcType;
	}

	public void setImageUrl(String imageUri) {
		// Null or empty input is ignored and the previous value is kept, so this setter cannot
		// clear the URL.
		if (!TextUtils.isEmpty(imageUri)) {
			// NO_PADDING and NO_WRAP produce a single line with no trailing '=' characters, e.g.
			// "ab" is stored as "YWI" rather than "YWI=".
			this.imageUrl = Base64.encodeToString(imageUri.getBytes(), android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
		}
	}

	public String getImageUrl() {
		// Decodes with the same flags used by setImageUrl, so the original string comes back; a
		// null or empty stored value is returned as is.
		return !TextUtils.isEmpty(imageUrl) ? new String(Base64.decode(imageUrl.getBytes(), android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP)) : imageUrl;
	}
	
	public String getEncodeImageUrl(){
		// Both branches return the stored field, so this always yields the encoded form (or null
		// or empty unchanged).
		return !TextUtils.isEmpty(imageUrl) ? imageUrl : imageUrl;
	}
	public String getRatioType() {
		return ratioType;
	}
	public void setPhotoPrice(double photoPrice) {
		this.photoPrice = photoPrice;
	}
	public double getPhotoPrice() {
		return photoPrice;
	}
	
	public void setPhotoQuantity(int photoQuantity) {
		this.photoQuantity = photoQuantity;
	}
	public int getPhotoQuantity() {
		return photoQuantity;
	}
	public void setRatioType(String ratioType) {
		this.ratioType = ratioType;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone copies every field, including id; all fields are primitives or Strings, so
		// the copy shares no mutable state with this object.
		return super.clone();
	}

	public ChildPhotoModel copyObject() throws CloneNotSupportedException{
		return (ChildPhotoModel) this.clone();
	}

	/**
	 * True only when the count is exactly 0; a negative count returns false.
	 */
	public boolean isMimimumPhotoCopiesReached() {
		return numPhotoCopies == 0;
	}

	public void setNoMoreSizeAvailable(boolean isNoMoreSizeAvailable) {
		this.isNoMoreSizeAvailable = isNoMoreSizeAvailable;
	}

	public boolean isNoMoreSizeAvailable() {
		return isNoMoreSizeAvailable;
	}

	public String getUploadUrl() {
		// The crop URL wins when set; otherwise the decoded original URL is returned.
		return TextUtils.isEmpty(cropImageUrl) ? getImageUrl() : cropImageUrl;
	}

	public static List<PhotoModal>  toPhotoModal(List<ChildPhotoModel> childPhoto) {
		List<PhotoModal> photoModel = new ArrayList<PhotoModal>();
		for (ChildPhotoModel childPhotoModel : childPhoto) {
			// getImageUrl passes the decoded URL to PhotoModal, not the stored Base64 form.
			PhotoModal photoModal = new PhotoModal(childPhotoModel.getImageSrcType(), childPhotoModel.getImageUrl(), childPhotoModel.getNumPhotoCopies(), childPhotoModel.getImageWidth(), childPhotoModel.getImageHeight(),childPhotoModel.isNeedToUpload());
			photoModal.setRatioType(childPhotoModel.getRatioType());
			photoModal.setCropImageUrl(childPhotoModel.getCropImageUrl());
			// Every converted item is marked as a child, whatever this object's own isChild value
			// is.
			photoModal.setChild(true);
			photoModal.setCropImageLeft(childPhotoModel.getCropImageLeft());
			photoModal.setCropImageTop(childPhotoModel.getCropImageTop());
			photoModal.setCropImageRigth(childPhotoModel.getCropImageRigth());
			photoModal.setCropImageBottom(childPhotoModel.getCropImageBottom());
			photoModel.add(photoModal);
		}
		return photoModel;
	}

	public boolean isNeedToUpload() {
		return needToUpload;
	}

	public void setNeedToUpload(boolean needToUpload) {
		this.needToUpload = needToUpload;
	}

	public int getCropImageTop() {
		return cropImageTop;
	}

	public void setCropImageTop(int cropImageTop) {
		this.cropImageTop = cropImageTop;
	}

	public int getCropImageBottom() {
		return cropImageBottom;
	}

	public void setCropImageBottom(int cropImageBottom) {
		this.cropImageBottom = cropImageBottom;
	}

	public int getCropImageLeft() {
		return cropImageLeft;
	}

	public void setCropImageLeft(int cropImageLeft) {
		this.cropImageLeft = cropImageLeft;
	}

	public int getCropImageRigth() {
		return cropImageRigth;
	}

	public void setCropImageRigth(int cropImageRigth) {
		this.cropImageRigth = cropImageRigth;
	}

	/**
	 * The database assigns this id on insert, so a new, unsaved object holds 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int imageSrcType;
	@DatabaseField
	private String imageUrl;
	@DatabaseField
	private int numPhotoCopies;
	@DatabaseField
	private int imageWidth;
	@DatabaseField
	private int imageHeight;
	@DatabaseField
	private boolean isChild;
	@DatabaseField
	private String ratioType;
	@DatabaseField
	private int imageShapeType;
	@DatabaseField
	private String cropImageUrl;
	/**
	 * The public constructors overwrite this default, so it applies only to objects created
	 * through the protected no-argument constructor.
	 */
	@DatabaseField
	private boolean needToUpload = true;
	@DatabaseField
	private int cropImageLeft;
	@DatabaseField
	private int cropImageTop;
	@DatabaseField
	private int cropImageRigth;
	@DatabaseField
	private int cropImageBottom;
	/**
	 * These three fields are not columns, so their values are lost when a row is reloaded from the
	 * database.
	 */
	private double photoPrice;
	private int photoQuantity;
	private boolean isNoMoreSizeAvailable = false;
}
