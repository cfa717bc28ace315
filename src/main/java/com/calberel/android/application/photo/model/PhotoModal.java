/*
 * Holds one photo chosen for printing and maps it to the photo_details table through ORMLite,
 * where only fields marked @DatabaseField are stored. The constructor records the size, derives
 * the shape from width and height, and from that shape picks a print ratio. The source address is
 * kept Base64-encoded, which is also the table key, and is decoded on read. Children form a tree
 * that copyObject deep-copies, and the static helpers turn photos into ChildPhotoModel objects
 * with the same ratio and crop settings.
 */
package com.calberel.android.application.photo.model;

import android.text.TextUtils;
import android.util.Base64;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.calberel.android.application.common.util.CropUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "photo_details")
public class PhotoModal implements Serializable, Cloneable {
	/**
	 * Upper bound tested by isMaximumPhotoCopiesReached; setNumPhotoCopies does not clamp, so
	 * callers must stop at this value themselves.
	 */
	public static final int MAX_NUM_PHOTO_COPIES = 20;

	/**
	 * Codes returned by CropUtility.getImageShapeType and read by updateImageRatioType to choose a
	 * ratio.
	 */
	public static class ImageShapes {
		public static final int IMAGE_SHAPE_SQUARE = 1;
		public static final int IMAGE_SHAPE_RECTANGLE = 2;
	}

	/*
	 * Constants to represent the type of the path of the Image
	 */
	public static class ImageSrcType {
		public static final int LOCAL = 0;
		public static final int CALBEREL = 1;
		public static final int FACEBOOK = 2;
		public static final int INSTAGRAM = 3;
	}

	/*
	 * Aspect ratios
	 */
	public static class AspectRatios {
		public static final String IMAGE_RATIO_4_4 = "4x4";
		public static final String IMAGE_RATIO_4_6 = "4x6";
		public static final String IMAGE_RATIO_5_7 = "5x7";
		public static final String IMAGE_RATIO_8_8 = "8x8";
		public static final String IMAGE_RATIO_8_10 = "8x10";
	}

	/*
	 * These parameters hold original image
	 */
	@DatabaseField(id = true)
	private String imageUrl;
	@DatabaseField
	private int imageShapeType;
	@DatabaseField
	private int imageSrcType;
	@DatabaseField
	private boolean isChild;
	@DatabaseField
	private int numPhotoCopies;
	@DatabaseField
	private int imageWidth;
	@DatabaseField
	private int imageHeight;
	@DatabaseField
	private String ratioType;

	/**
	 * Not a column, so children are not restored when a row is loaded; it starts empty rather than
	 * null so it can be iterated at once.
	 */
	private List<PhotoModal> childPhotos = new ArrayList<PhotoModal>();

	/*
	 * These parameters hold cropped image if cropping is applied on the image.
	 */
	@DatabaseField
	private String cropImageUrl;
	@DatabaseField
	private int cropImageTop;
	@DatabaseField
	private int cropImageRigth;
	@DatabaseField
	private int cropImageBottom;
	@DatabaseField
	private int cropImageLeft;
	/**
	 * Public constructors overwrite this default, so it holds only on the protected constructor
	 * path.
	 */
	@DatabaseField
	private boolean needToUpload = true;
	
	/**
	 * This field and the four after it are not annotated, so they live only in memory and hold
	 * Java defaults on any row loaded from the table.
	 */
	private double photoPrice;
	private String productId;
	private boolean undoAnimationRequired;
	private boolean newRowAnimationRequired;
	private int photoQuantity;

	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	protected PhotoModal() {
	}

	/**
	 * Shape must be computed before updateImageRatioType, which reads it; reversing the two steps
	 * would leave ratioType null.
	 */
	public PhotoModal(int imageSrcType, String imageUrl, int noOfPhotos,
			int width, int height, boolean needToUpload) {
		this.imageSrcType = imageSrcType;
		setImageUrl(imageUrl);
		this.numPhotoCopies = noOfPhotos;
		this.imageWidth = width;
		this.imageHeight = height;
		this.needToUpload = needToUpload;

		this.imageShapeType = CropUtility.getImageShapeType(width, height);

		updateImageRatioType();
	}

	/**
	 * With no default branch, a shape code other than 1 or 2 leaves ratioType unchanged, which is
	 * null on a new object.
	 */
	private void updateImageRatioType() {
		switch (imageShapeType) {
		case ImageShapes.IMAGE_SHAPE_SQUARE:
			ratioType = AspectRatios.IMAGE_RATIO_4_4;
			break;
		case ImageShapes.IMAGE_SHAPE_RECTANGLE:
			ratioType = AspectRatios.IMAGE_RATIO_4_6;
			break;
		}
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	/**
	 * Runs the full constructor first, so shape and ratio are set before the child flag.
	 */
	public PhotoModal(boolean isChild, int source, String imageUri, int noOfPhotos,
			int width, int height, boolean needToUpload) {
		this(source, imageUri, noOfPhotos, width, height, needToUpload);
		this.isChild = isChild;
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

	public List<PhotoModal> getChildPhotos() {
		return childPhotos;
	}

	public boolean isChild() {
		return isChild;
	}

	public void setChild(boolean isChild) {
		this.isChild = isChild;
	}

	public void setImageSrcType(int imageSrcType) {
		this.imageSrcType = imageSrcType;
	}

	public int getImageSrcType() {
		return imageSrcType;
	}

	/**
	 * A null or empty argument leaves the stored value unchanged. With NO_PADDING, a 4-byte
	 * address becomes 6 characters instead of 8, and NO_WRAP keeps the key on one line.
	 */
	public void setImageUrl(String imageUri) {
		if (!TextUtils.isEmpty(imageUri))
			this.imageUrl = Base64.encodeToString(imageUri.getBytes(),
					Base64.NO_WRAP | Base64.NO_PADDING);
	}

	/**
	 * Decodes with the same flags used in setImageUrl, so it returns the address as it was given.
	 */
	public String getImageUrl() {
		if (TextUtils.isEmpty(imageUrl)) {
			return imageUrl;
		} else {
			return new String(Base64.decode(imageUrl.getBytes(),
					Base64.NO_WRAP | Base64.NO_PADDING));
		}
	}

	/**
	 * Returns the stored encoded form, the same value used as the row key.
	 */
	public String getEncodeImageUrl() {
		if (TextUtils.isEmpty(imageUrl)) {
			return imageUrl;
		} else {
			return imageUrl;
		}
	}
	
	public String getRatioType() {
		return ratioType;
	}

	
	public void setPhotoPrice(double photoPrice){
		this.photoPrice=photoPrice;
	}
	
	public double getPhotoPrice(){
		return this.photoPrice;
	}
	
	
	public void setPhotoQuantity(int quantity){
		this.photoQuantity=quantity;
	}
	
	public int getPhotoQuantity(){
		return this.photoQuantity;
	}
	
	public void setRatioType(String ratioType) {
		this.ratioType = ratioType;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone copies field by field, so the copy shares the childPhotos list with this
		// object.
		return super.clone();
	}

	/**
	 * Replaces the shared child list with recursive copies so that edits to the copy's children
	 * leave this object unchanged.
	 */
	public PhotoModal copyObject() throws CloneNotSupportedException {
		PhotoModal photoModal = (PhotoModal) this.clone();
		List<PhotoModal> childPhotoModals = new ArrayList<PhotoModal>();
		for (PhotoModal childModal : photoModal.getChildPhotos()) {
			childPhotoModals.add(childModal.copyObject());
		}
		photoModal.setChildPhotos(childPhotoModals);
		return photoModal;
	}

	public void setChildPhotos(List<PhotoModal> childPhotos) {
		this.childPhotos = childPhotos;
	}

	/**
	 * Tests for exact equality, so 20 gives true and 19 gives false.
	 */
	public boolean isMaximumPhotoCopiesReached() {
		if (numPhotoCopies == PhotoModal.MAX_NUM_PHOTO_COPIES) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isMimimumPhotoCopiesReached() {
		if (numPhotoCopies == 0) {
			return true;
		} else {
			return false;
		}

	}

	public String getCropImageUrl() {
		return cropImageUrl;
	}

	public void setCropImageUrl(String cropImageUrl) {
		this.cropImageUrl = cropImageUrl;
	}
	
	/**
	 * Zeroes only the four edges; cropImageUrl is kept, so getUploadUrl still prefers it.
	 */
	public void removeCropBoundary(){
	    this.cropImageLeft=0;
      this.cropImageTop=0;
      this.cropImageRigth=0;
      this.cropImageBottom=0;
	}

	/**
	 * Passes the decoded address and copies ratio and crop fields through setters. Children,
	 * price, product id and quantity are not carried over, and a null list throws
	 * NullPointerException in the loop.
	 */
	public static List<ChildPhotoModel> toChilModals(
			List<PhotoModal> parentPhotoModel) {
		List<ChildPhotoModel> childphotoModel = new ArrayList<ChildPhotoModel>();
		for (PhotoModal photoModel : parentPhotoModel) {
			ChildPhotoModel childPhoto = new ChildPhotoModel(
					photoModel.getImageSrcType(), photoModel.getImageUrl(),
					photoModel.getNumPhotoCopies(), photoModel.getImageWidth(),
					photoModel.getImageHeight(), photoModel.isNeedToUpload());
			childPhoto.setRatioType(photoModel.getRatioType());
			childPhoto.setCropImageUrl(photoModel.getCropImageUrl());
			childPhoto.setCropImageLeft(photoModel.getCropImageLeft());
			childPhoto.setCropImageTop(photoModel.getCropImageTop());
			childPhoto.setCropImageRigth(photoModel.getCropImageRigth());
			childPhoto.setCropImageBottom(photoModel.getCropImageBottom());
			childphotoModel.add(childPhoto);
		}

		return childphotoModel;
	}

	/**
	 * Single-photo form of toChilModals, with the same copying.
	 */
	public static ChildPhotoModel toChilModal(
			PhotoModal photoModel) {
		ChildPhotoModel childPhoto = new ChildPhotoModel(
				photoModel.getImageSrcType(), photoModel.getImageUrl(),
				photoModel.getNumPhotoCopies(), photoModel.getImageWidth(),
				photoModel.getImageHeight(), photoModel.isNeedToUpload());
		childPhoto.setRatioType(photoModel.getRatioType());
		childPhoto.setCropImageUrl(photoModel.getCropImageUrl());
		childPhoto.setCropImageLeft(photoModel.getCropImageLeft());
		childPhoto.setCropImageTop(photoModel.getCropImageTop());
		childPhoto.setCropImageRigth(photoModel.getCropImageRigth());
		childPhoto.setCropImageBottom(photoModel.getCropImageBottom());

		return childPhoto;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public boolean isUndoAnimationRequired() {
		return undoAnimationRequired;
	}

	public void setUndoAnimationRequired(boolean animationRequired) {
		this.undoAnimationRequired = animationRequired;
	}

	public boolean isNewRowAnimationRequired() {
		return newRowAnimationRequired;
	}

	public void setNewRowAnimationRequired(boolean newRowAnimationRequired) {
		this.newRowAnimationRequired = newRowAnimationRequired;
	}
	
	/**
	 * Prefers a non-empty crop address; otherwise it falls back to the decoded original.
	 */
	public String getUploadUrl(){
		return TextUtils.isEmpty(cropImageUrl) ? getImageUrl() : cropImageUrl;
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

}
