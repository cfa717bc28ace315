/*
 * Stores and reads screen-to-screen navigation state in an Android Bundle through static helpers
 * over a fixed set of string keys. It covers boolean source and mode flags, string and int
 * identifiers, serializable product objects and image path lists. A caller sets flags on an
 * outgoing bundle, and the receiving screen queries them with single getters or with the "flow"
 * predicates, which AND two to four flags. Many flag setters write more than their own key:
 * choosing one source, such as local, calberel, FB connect, instagram, posters or canvas, clears a
 * different subset of the other flags, so the order of setter calls decides the final state.
 * Readers treat a null bundle or a missing key as false, null or 0, except the checkout template
 * reader, which falls back to a fixed string; most writers call put directly and need a non-null
 * bundle.
 */
package com.calberel.android.application.photo.bl;

import android.os.Bundle;

import com.calberel.android.application.photo.model.PhotoProductInfoBean;
import com.calberel.android.application.photo.platform.network.response.FoldedCardsProductDetails;
import com.calberel.android.application.photo.platform.network.response.Template;

import java.util.ArrayList;

public class PhotoBundelManager {
	/**
	 * Public key names kept apart from the bundle keys; none of the helpers in this class read or
	 * write them.
	 */
	public static class SharedPreferenceKeys {
		public static final String CREATE_PHOTO_LAUNCH_COUNT = "CREATE_PHOTO_LAUNCH_COUNT";
		public static final String BROWSE_PHOTO_LAUNCH_COUNT = "BROWSE_PHOTO_LAUNCH_COUNT";
		public static final String PHOTO_USER_IMAGE = "PHOTO_USER_IMAGE";
		public static final String PHOTO_USER_NAME = "PHOTO_USER_NAME";
		public static final String CANVAS_TOOL_TIP="CANVAS_TOOL_TIP";
	}

	/**
	 * Source flags. The setters below clear these in overlapping but unequal subsets, so two
	 * sources can end up true together depending on which setters ran and in what order.
	 */
	private static final String IS_FROM_SOCIAL_PRINTS = "IS_FROM_SOCIAL_PRINTS";
	private static final String IS_FROM_INSTAGRAM = "IS_FROM_INSTAGRAM";
	private static final String IS_FROM_FBCONNECT = "IS_FROM_FBCONNECT";
	private static final String IS_FROM_CALBEREL = "IS_FROM_CALBEREL";
	private static final String IS_FROM_CREATE_PHOTO = "IS_FROM_CREATE_PHOTO";
	private static final String IS_FROM_BROWSE_PHOTO = "IS_FROM_BROWSE_PHOTO";
	/**
	 * Multi-select follows the argument of setIsFromCreate, and is forced false by the browse,
	 * photo products, posters, canvas, photo card, social prints and folded-card variant setters.
	 */
	private static final String IS_MULTI_SELECT_MODE = "IS_MULTI_SELECT_MODE";
	private static final String IS_FROM_PHOTO_PRODUCTS = "IS_FROM_PHOTO_PRODUCTS";
	private static final String IS_FROM_POSTER = "IS_FROM_POSTER";
	private static final String IS_FROM_CANVAS = "IS_FROM_CANVAS";
	private static final String IS_FROM_PHOTO_CARD ="IS_FROM_PHOTO_CARD";
	private static final String IS_PHOTO_CARD_GENERATED ="IS_PHOTO_CARD_GENERATED";

	private static final String IS_FROM_PHOTO_COLLAGE = "IS_FROM_PHOTO_COLLAGE";

	private static final String IS_SHARE_TO_TIMELINE_ENABLE = "IS_SHARE_TO_TIMELINE_ENABLE";
	private static final String IS_FROM_PHOTO_CARD_EDITOR = "IS_FROM_PHOTO_CARD_EDITOR";
	private static final String IS_FROM_CAMERA = "IS_FROM_CAMERA";
	private static final String IS_FROM_LOCAL = "IS_FROM_LOCAL";
	private static final String IS_FROM_ADD_CALBEREL_ALBUM = "IS_FROM_ADD_CALBEREL_ALBUM";
	private static final String THUMB_IMAGE_PATH_LIST = "THUMB_IMAGE_PATH_LIST";
	private static final String PREVIEW_IMAGE_PATH_LIST = "PREVIEW_IMAGE_PATH_LIST";
	private static final String PREVIEW_IMAGE_SIZE_LIST = "PREVIEW_IMAGE_SIZE_LIST";

	/**
	 * Used by setFoldedCardTempList and getFoldedCardTempList; setFoldedCardTemplateList and
	 * getFoldedCardTemplateList use the product-list key on the next line instead.
	 */
	public static final String FOLDEDCARD_TEMPLATE_LIST = "FOLDEDCARD_TEMPLATE_LIST";
	private static final String FOLDEDCARD_PRODECT_LIST = "FOLDEDCARD_PRODECT_LIST";
	/**
	 * Public so other code can address these entries directly; the getters here return 0 when they
	 * are absent.
	 */
	public static final String FOLDEDCARD_PRODUCT_POSTION = "FOLDEDCARD_PRODUCT_POSTION";
	public static final String FOLDEDCARD_SIGN_POSITION = "FOLDEDCARD_SIGN_POSITION";
	public static final String FOLDEDCARD_SUPERCATEGORY_CATEGORY_NAME = "FOLDEDCARD_SUPERCATEGORY_CATEGORY_NAME";

	private static final String IS_FROM_IMAGE_PREVIEW = "IS_FROM_IMAGE_PREVIEW";
	private static final String IS_FROM_FOLDED_CARDS = "IS_FROM_FOLDED_CARDS";

	/**
	 * The stored key string differs from the constant name, so anything reading the bundle by hand
	 * must use this constant rather than a typed string.
	 */
	public static final String FOLDEDCARD_CATEGORY_NAME = "FOLDED_CARD_CATEGORY_NAME";

	public static final String FOLDEDCARD_CATEGORY_ID = "FOLDEDCARD_CATEGORY_ID";
	/**
	 * Read and written only by the checkout template size pair; its stored string also differs
	 * from the constant name.
	 */
	private static final String COLLAGE_TEMPLATE_GROUPID = "COLLAGE_CHECKOUT_GROUPID";

	private static final String IMAGE_ID = "IMAGE_ID";
	private static final String IMAGE_COMMENT_COUNT = "IMAGE_COMMENT_COUNT";
	private static final String ORIGINAL_IMAGE_PATH = "ORIGINAL_IMAGE_PATH";
	private static final String PREVIEW_IMAGE_PATH = "PREVIEW_IMAGE_PATH";
	private static final String ALBUM_ID = "ALBUM_ID";
	private static final String ALBUM_NAME = "ALBUM_NAME";
	private static final String ALBUM_IMAGE_COUNT = "ALBUM_IMAGE_COUNT";
	private static final String POSTER_PRODUCT = "POSTER_PRODUCT";
	private static final String CANVAS_PRODUCT = "CANVAS_PRODUCT";
	private static final String PHOTO_CARD = "PHOTO_CARD";
	private static final String CURRENT_FRAGMENT_TAG = "CURRENT_FRAGMENT_TAG";

	/**
	 * All helpers are static and hold no state of their own; every value lives in the bundle
	 * passed in.
	 */
	private PhotoBundelManager() {
	}

	/**
	 * A null bundle and a missing key both read as false, the same convention every boolean getter
	 * here uses.
	 */
	public static boolean isFromPhotoCardEditor(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_PHOTO_CARD_EDITOR, false) : false);
	}
	
	public static void setIsFromPhotoCardEditor(Bundle bundle,boolean value) {
		if (bundle != null){
			bundle.putBoolean(IS_FROM_PHOTO_CARD_EDITOR, value);
		}
	}

	/**
	 * Written by setIsFromCreate and forced true by every folded-card setter;
	 * setIsFromBrowseAndEdit always clears it.
	 */
	public static boolean isFromCreate(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_CREATE_PHOTO, false) : false);
	}

	/**
	 * setIsFromCreate and the four folded-card variants clear this, but setIsFromFoldedCards does
	 * not, so after that call create and browse can both be true.
	 */
	public static boolean isFromBrowseAndEdit(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_BROWSE_PHOTO, false) : false);
	}
	
	public static boolean isMultiSelectModeEnable(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_MULTI_SELECT_MODE, false) : false);
	}

	/**
	 * Only setIsFromPhotoProducts writes this flag; no other setter clears it.
	 */
	public static boolean isFromPhotoProducts(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_PHOTO_PRODUCTS, false) : false);
	}

	/**
	 * Cleared by photo products, local, calberel, FB connect, instagram, canvas and the
	 * folded-card variants, but not by social prints or camera.
	 */
	public static boolean isFromPosters(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_POSTER, false) : false);
	}
	
	public static boolean isFromCanvas(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_CANVAS, false) : false);
	}

	/**
	 * Only the one-argument setIsFromLocal and setIsFromFBConnect clear this; instagram, calberel,
	 * posters, canvas and the copy setter for local leave it as it was.
	 */
	public static boolean isFromCamera(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_CAMERA, false) : false);
	}
	
	public static boolean isFromPhotoCard(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_PHOTO_CARD, false) : false);
	}
	
	/**
	 * Stands alone: only setPhotoCardGenerated writes it and no flow predicate reads it.
	 */
	public static boolean isPhotoCardGenerated(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_PHOTO_CARD_GENERATED, false) : false);
	}

	/**
	 * Besides its own setter, only setIsFromPhotoProducts clears this flag.
	 */
	public static boolean isFromPhotoCollage(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_PHOTO_COLLAGE, false) : false);
	}

	/**
	 * The two-argument setter and the folded local setter write this; many source setters clear
	 * it, so it is true only if nothing clearing it ran afterwards.
	 */
	public static boolean isFromLocal(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_LOCAL, false) : false);
	}

	public static boolean isFromImagePreview(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_IMAGE_PREVIEW, false) : false);
	}

	public static boolean isFromAddCalberelAlbum(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_ADD_CALBEREL_ALBUM, false) : false);
	}
	
	/**
	 * Unlike setIsFromFoldedCardsLocal, this only adds folded-cards, create and local. Flags
	 * already in the bundle, such as calberel, browse or camera, stay as they are. A null bundle
	 * is ignored.
	 */
	public static void setIsFromFoldedCards(Bundle bundle) {
		if (bundle != null) {
			// This method, setIsFromPhotoCardEditor and setCheckOutTemplateSize are the only
			// writers that check for a null bundle; the other setters call put on it directly and
			// would throw on null.
			bundle.putBoolean(IS_FROM_FOLDED_CARDS, true);
			bundle.putBoolean(IS_FROM_CREATE_PHOTO, true);
			bundle.putBoolean(IS_FROM_LOCAL, true);
		}
	}

	/**
	 * Set by every folded-card setter; nothing in this class ever writes it false.
	 */
	public static boolean isFromFoldedCards(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_FOLDED_CARDS, false) : false);
	}



	/**
	 * Besides direct setters, setIsFromAddCalberelAlbum and setIsFromFoldedCardCalberel also
	 * turn this flag on.
	 */
	public static boolean isFromCalberel(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_CALBEREL, false) : false);
	}

	public static boolean isFromFBConnect(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_FBCONNECT, false) : false);
	}

	public static boolean isFromInstagram(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_INSTAGRAM, false) : false);
	}

	public static boolean isFromSocialPrints(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_FROM_SOCIAL_PRINTS, false) : false);
	}

	/**
	 * Read on its own here, or through canShareToTimeLine, which also needs the create and social
	 * prints flags.
	 */
	public static boolean isShareToTimeLineEnable(Bundle bundle) {
		return (bundle != null ? bundle.getBoolean(IS_SHARE_TO_TIMELINE_ENABLE, false) : false);
	}
	
	public static String getAlbumId(Bundle bundle){
		// containsKey guards only absence; a key stored with a null value also returns null, so
		// callers cannot tell the two cases apart.
		return (bundle!= null && bundle.containsKey(ALBUM_ID)) ? bundle.getString(ALBUM_ID) : null;
	}

	public static String getFoldedCategoryName(Bundle bundle){
		return (bundle != null && bundle.containsKey(FOLDEDCARD_CATEGORY_NAME)) ? bundle.getString(FOLDEDCARD_CATEGORY_NAME) : null;
	}

	public static String getFoldedSuperCategoryName(Bundle bundle){
		return (bundle != null && bundle.containsKey(FOLDEDCARD_SUPERCATEGORY_CATEGORY_NAME)) ? bundle.getString(FOLDEDCARD_SUPERCATEGORY_CATEGORY_NAME) : null;
	}

	public static Integer getFoldedCategoryId(Bundle bundle){
		// Returns a boxed Integer that is null when absent, so assigning the result straight to an
		// int throws NullPointerException in that case.
		return (bundle != null && bundle.containsKey(FOLDEDCARD_CATEGORY_ID)) ? bundle.getInt(FOLDEDCARD_CATEGORY_ID) : null;
	}

	public static String getAlbumName(Bundle bundle){
		return (bundle!= null && bundle.containsKey(ALBUM_NAME)) ? bundle.getString(ALBUM_NAME) : null;
	}
	
	public static String getCurrentFragemntTag(final Bundle bundle) {
		return (bundle != null && bundle.containsKey(CURRENT_FRAGMENT_TAG)) ? bundle.getString(CURRENT_FRAGMENT_TAG) : null;
	}
	
	
	public static String getImageId(Bundle bundle){
		return (bundle!= null && bundle.containsKey(IMAGE_ID)) ? bundle.getString(IMAGE_ID) : null;
	}
	
	public static int getImageCommentsCount(Bundle bundle){
		// Both branches yield 0 when the count is missing, so a stored 0 and an absent key look
		// the same.
		return (bundle!= null && bundle.containsKey(IMAGE_COMMENT_COUNT)) ? bundle.getInt(IMAGE_COMMENT_COUNT,0) : 0;
	}
	
	
	public static int getAlbumImageCount(Bundle bundle){
		// Unlike the category id getter, this returns a primitive and falls back to 0 rather than
		// null.
		return (bundle!= null && bundle.containsKey(ALBUM_IMAGE_COUNT)) ? bundle.getInt(ALBUM_IMAGE_COUNT) : 0;
	}
	
	
	public static PhotoProductInfoBean getPosterProduct(Bundle bundle){
		// The stored object is cast to PhotoProductInfoBean; a different Serializable type under
		// this key would throw ClassCastException here.
		return (bundle!= null && bundle.containsKey(POSTER_PRODUCT)) ? (PhotoProductInfoBean)bundle.getSerializable(POSTER_PRODUCT) : null;
	}
	public static PhotoProductInfoBean getCanvasProduct(Bundle bundle){
		return (bundle!= null && bundle.containsKey(CANVAS_PRODUCT)) ? (PhotoProductInfoBean)bundle.getSerializable(CANVAS_PRODUCT) : null;
	}
	
	
	/**
	 * Same pattern as the product getters, but cast to Template.
	 */
	public static Template getPhotoCard(Bundle bundle){
		return (bundle!= null && bundle.containsKey(PHOTO_CARD)) ? (Template)bundle.getSerializable(PHOTO_CARD) : null;
	}
	
	
	/**
	 * The preview path list and preview size list are set and read separately; nothing here checks
	 * that their lengths match.
	 */
	public static ArrayList<String> getPreviewImagePathList(Bundle bundle) {
		return (bundle!= null && bundle.containsKey(PREVIEW_IMAGE_PATH_LIST)) ? bundle.getStringArrayList(PREVIEW_IMAGE_PATH_LIST) : null;
	}
	
	public static ArrayList<String> getPreviewImageSizeList(Bundle bundle) {
		return (bundle!= null && bundle.containsKey(PREVIEW_IMAGE_SIZE_LIST)) ? bundle.getStringArrayList(PREVIEW_IMAGE_SIZE_LIST) : null;
	}
	
	public static ArrayList<String> getThumbImagePathList(Bundle bundle) {
		return (bundle!= null && bundle.containsKey(THUMB_IMAGE_PATH_LIST)) ? bundle.getStringArrayList(THUMB_IMAGE_PATH_LIST) : null;
	}
	
	public static String getPreviewImagePath(Bundle bundle){
		return (bundle!= null && bundle.containsKey(PREVIEW_IMAGE_PATH)) ? bundle.getString(PREVIEW_IMAGE_PATH) : null;
	}
	
	
	public static String getOriginalImagePath(Bundle bundle){
		return (bundle!= null && bundle.containsKey(ORIGINAL_IMAGE_PATH)) ? bundle.getString(ORIGINAL_IMAGE_PATH) : null;
	}
	
	/**
	 * Goes through the two-argument form, so multi-select is turned on and browse is cleared as
	 * well.
	 */
	public static void setIsFromCreate(Bundle bundle){
		setIsFromCreate(bundle , true);
	}
	
	
	/**
	 * Unlike create, turning multi-select on here touches no other flag.
	 */
	public static void setMultiSelectModeEnable(Bundle bundle){
		setMultiSelectModeEnable(bundle ,  true);
	}
	
	/**
	 * Also clears create and multi-select through the two-argument form.
	 */
	public static void setIsFromBrowseAndEdit(Bundle bundle){
		setIsFromBrowseAndEdit(bundle ,  true);
	}
	
	/**
	 * Clears eleven other flags; see the two-argument form for the list.
	 */
	public static void setIsFromPhotoProducts(Bundle bundle){
		setIsFromPhotoProducts(bundle ,  true);
	}
	
	public static void setIsShareToTimeLineEnable(Bundle bundle){
		setIsShareToTimeLineEnable(bundle ,  true);
	}
	
	/**
	 * Clears canvas among others, and setIsFromCanvas clears posters, so whichever of the two runs
	 * last stays true.
	 */
	public static void setIsFromPosters(Bundle bundle){
		setIsFromPosters(bundle ,  true);
	}
	

	public static void setIsFromCanvas(Bundle bundle){
		setIsFromCanvas(bundle ,  true);
	}
	
	/**
	 * Also forces multi-select off.
	 */
	public static void setIsFromPhotoCard(Bundle bundle){
		setIsFromPhotoCard(bundle ,  true);
	}
	public static void setPhotoCardGenerated(Bundle bundle){
		setPhotoCardGenerated(bundle ,  true);
	}
	
	/**
	 * Touches only the collage flag.
	 */
	public static void setIsFromPhotoCollage(Bundle bundle){
		setIsFromPhotoCollage(bundle ,  true);
	}

	/**
	 * Camera and local are exclusive sources. Clearing local goes through the two-argument
	 * setIsFromLocal, which also clears calberel, FB connect, instagram, poster, canvas, social
	 * prints and add-calberel-album. So picking the camera wipes every other source flag, not
	 * just local.
	 */
	public static void setIsFromCamera(Bundle bundle){
		setIsFromCamera(bundle ,  true);
		setIsFromLocal(bundle ,  false);
	}
	
	public static void setIsFromLocal(Bundle bundle){
		// The two-argument form also clears calberel, FB connect, instagram, poster, canvas,
		// social prints and add-calberel-album.
		setIsFromLocal(bundle ,  true);
		// The two-argument setIsFromLocal leaves camera alone, so this extra write is what keeps
		// camera and local from both being true.
		setIsFromCamera(bundle ,  false);
	}
	
	/**
	 * Clearing add-calberel-album happens in the two-argument form.
	 */
	public static void setIsFromImagePreview(Bundle bundle){
		setIsFromImagePreview(bundle ,  true);
	}
	
	/**
	 * Calberel is turned on as well, so this alone satisfies the calberel part of the browse album
	 * flows.
	 */
	public static void setIsFromAddCalberelAlbum(Bundle bundle){
		setIsFromAddCalberelAlbum(bundle ,  true);
	}
	
	public static void setIsFromCalberel(Bundle bundle){
		setIsFromCalberel(bundle ,  true);
	}
	
	/**
	 * Unlike instagram and calberel, this path also clears camera.
	 */
	public static void setIsFromFBConnect(Bundle bundle){
		setIsFromFBConnect(bundle ,  true);
	}
	
	public static void setIsFromInstagram(Bundle bundle){
		setIsFromInstagram(bundle ,  true);
	}
	
	/**
	 * Leaves posters, canvas and camera untouched.
	 */
	public static void setIsFromSocialPrints(Bundle bundle){
		setIsFromSocialPrints(bundle ,  true);
	}
	
	public static void setPreviewImagePathList(Bundle bundle, ArrayList<String> galleryImagePathList){
		// A null list is stored under the key, so the getter's containsKey check passes and it
		// returns null; the bundle must be non-null.
		bundle.putStringArrayList(PREVIEW_IMAGE_PATH_LIST, galleryImagePathList);
	}
	
	public static void setPreviewImageSizeList(Bundle bundle, ArrayList<String> galleryImageSizeList){
		bundle.putStringArrayList(PREVIEW_IMAGE_SIZE_LIST, galleryImageSizeList);
	}
	
	public static void setThumbImagePathList(Bundle bundle, ArrayList<String> galleryImagePathList){
		bundle.putStringArrayList(THUMB_IMAGE_PATH_LIST, galleryImagePathList);
	}
	
	public static void setIsFromCreate(Bundle bundle , boolean isFromCreate){
		// Multi-select mirrors the argument, so setIsFromCreate(b, true) leaves create and
		// multi-select both true.
		bundle.putBoolean(IS_FROM_CREATE_PHOTO, isFromCreate);
		bundle.putBoolean(IS_MULTI_SELECT_MODE, isFromCreate);
		// Browse is cleared whatever the argument is; setIsFromCreate(b, false) leaves create,
		// multi-select and browse all false.
		bundle.putBoolean(IS_FROM_BROWSE_PHOTO, false);
	} 
	
	public static void setMultiSelectModeEnable(Bundle bundle, boolean isMultiSelectEnable){
		bundle.putBoolean(IS_MULTI_SELECT_MODE, isMultiSelectEnable);
	}
	
	public static void setIsFromBrowseAndEdit(Bundle bundle , boolean isFromBrowseAndEdit){
		// Create and multi-select are cleared even when the argument is false, so
		// setIsFromBrowseAndEdit(b, false) resets all three mode flags.
		bundle.putBoolean(IS_FROM_BROWSE_PHOTO, isFromBrowseAndEdit);
		bundle.putBoolean(IS_MULTI_SELECT_MODE, false);
		bundle.putBoolean(IS_FROM_CREATE_PHOTO, false);
	}
	
	public static void setIsFromPhotoProducts(Bundle bundle , boolean isFromPhotoProducts){
		// The broadest reset here: local, calberel, FB connect, instagram, poster, photo card,
		// collage, social prints, multi-select, add-calberel-album and canvas are all forced
		// false. Camera, create and browse are left. Because posters is cleared too,
		// isCreatePosterFlow needs setIsFromPosters called after this.
		bundle.putBoolean(IS_FROM_PHOTO_PRODUCTS, isFromPhotoProducts);
		bundle.putBoolean(IS_FROM_LOCAL, false);
		bundle.putBoolean(IS_FROM_CALBEREL, false);
		bundle.putBoolean(IS_FROM_FBCONNECT, false);
		bundle.putBoolean(IS_FROM_INSTAGRAM, false);
		bundle.putBoolean(IS_FROM_POSTER, false);
		bundle.putBoolean(IS_FROM_PHOTO_CARD,false);
		bundle.putBoolean(IS_FROM_PHOTO_COLLAGE,false);
		bundle.putBoolean(IS_FROM_SOCIAL_PRINTS, false);
		bundle.putBoolean(IS_MULTI_SELECT_MODE, false);
		bundle.putBoolean(IS_FROM_ADD_CALBEREL_ALBUM, false);
		bundle.putBoolean(IS_FROM_CANVAS, false);
	}
	
	public static void setIsShareToTimeLineEnable(Bundle bundle , boolean isShareToTimelineEnable){
		bundle.putBoolean(IS_SHARE_TO_TIMELINE_ENABLE, isShareToTimelineEnable);
	}
	
	public static void setIsFromPosters(Bundle bundle , boolean isFromPosters){
		// Canvas, local, calberel, FB connect, instagram, multi-select and add-calberel-album are
		// cleared; photo products, social prints, camera and photo card are kept.
		bundle.putBoolean(IS_FROM_POSTER, isFromPosters);

		bundle.putBoolean(IS_FROM_CANVAS, false);
		// setIsFromLocal clears posters in turn, so between these two setters only the one called
		// last leaves its flag set.
		bundle.putBoolean(IS_FROM_LOCAL, false);
		bundle.putBoolean(IS_FROM_CALBEREL, false);
		bundle.putBoolean(IS_FROM_FBCONNECT, false);
		bundle.putBoolean(IS_FROM_INSTAGRAM, false);
		bundle.putBoolean(IS_MULTI_SELECT_MODE, false);
		bundle.putBoolean(IS_FROM_ADD_CALBEREL_ALBUM, false);
	}
	
	public static void setIsFromPhotoCard(Bundle bundle , boolean isFromPhotoCard){
		// Only multi-select is cleared with it; the source flags are kept, which is what the photo
		// card flow predicates combine with.
		bundle.putBoolean(IS_FROM_PHOTO_CARD, isFromPhotoCard);
		bundle.putBoolean(IS_MULTI_SELECT_MODE, false);
	}	
	
	public static void setPhotoCardGenerated(Bundle bundle , boolean isFromPhotoCard){
		// The parameter sets the generated flag, not the photo card flow flag.
		bundle.putBoolean(IS_PHOTO_CARD_GENERATED, isFromPhotoCard);
	}
	
	public static void setIsFromPhotoCollage(Bundle bundle , boolean isFromPhotoCollage){
		bundle.putBoolean(IS_FROM_PHOTO_COLLAGE, isFromPhotoCollage);
	}
	
	public static void setIsFromCamera(Bundle bundle , boolean isFromCamera){
		// Writes camera only; the one-argument form is the one that also clears local.
		bundle.putBoolean(IS_FROM_CAMERA, isFromCamera);
	}
	
	
	public static void setIsFromLocal(Bundle bundle , boolean isFromLocal){
		// The seven clears below run even when the argument is false, so setIsFromLocal(b, false)
		// leaves no remote source set. Camera, photo card, collage and photo products are kept.
		bundle.putBoolean(IS_FROM_LOCAL, isFromLocal);
		bundle.putBoolean(IS_FROM_CALBEREL, false);
		bundle.putBoolean(IS_FROM_FBCONNECT, false);
		bundle.putBoolean(IS_FROM_INSTAGRAM, false);
		bundle.putBoolean(IS_FROM_POSTER, false);
		bundle.putBoolean(IS_FROM_CANVAS, false);
		bundle.putBoolean(IS_FROM_SOCIAL_PRINTS, false);
		bundle.putBoolean(IS_FROM_ADD_CALBEREL_ALBUM, false);
	}
	
	
	/**
	 * This clears add-calberel-album. Calling it after setIsFromAddCalberelAlbum makes
	 * isBrowseAddCalberelAlbumFlow and isBrowseAddImagesToCalberelAlbumFlow return false.
	 */
	public static void setIsFromImagePreview(Bundle bundle , boolean isFromImagePreview){
		bundle.putBoolean(IS_FROM_IMAGE_PREVIEW, isFromImagePreview);
		bundle.putBoolean(IS_FROM_ADD_CALBEREL_ALBUM, false);
	}
	
	/**
	 * The calberel flag is forced to true even when the value passed is false. Other source flags
	 * are left alone. Local, FB connect, instagram, social prints, posters, canvas, photo products
	 * and image preview all clear add-calberel-album, so set this flag after those.
	 */
	public static void setIsFromAddCalberelAlbum(Bundle bundle , boolean isFromAddCalberelAlbum){
		bundle.putBoolean(IS_FROM_ADD_CALBEREL_ALBUM, isFromAddCalberelAlbum);
		bundle.putBoolean(IS_FROM_CALBEREL, true);
	}
	
	/**
	 * Add-calberel-album is not cleared here, so a prior setIsFromAddCalberelAlbum survives this
	 * call in either order.
	 */
	public static void setIsFromCalberel(Bundle bundle , boolean isFromCalberel){
		bundle.putBoolean(IS_FROM_CALBEREL, isFromCalberel);
		// These six clears run even when the argument is false; camera and add-calberel-album are
		// kept.
		bundle.putBoolean(IS_FROM_FBCONNECT, false);
		bundle.putBoolean(IS_FROM_INSTAGRAM, false);
		bundle.putBoolean(IS_FROM_LOCAL, false);
		bundle.putBoolean(IS_FROM_CANVAS, false);
		bundle.putBoolean(IS_FROM_POSTER, false);
		bundle.putBoolean(IS_FROM_SOCIAL_PRINTS, false);
	}

	/**
	 * Calberel and folded-cards are set together with create, and multi-select and browse are
	 * cleared. Photo card is not cleared here.
	 */
	public static void setIsFromFoldedCardCalberel(Bundle bundle){
		// Create is forced on and browse off, so isCreateCalberelFlow is true right after this
		// call.
		bundle.putBoolean(IS_FROM_CREATE_PHOTO, true);
		bundle.putBoolean(IS_MULTI_SELECT_MODE, false);
		bundle.putBoolean(IS_FROM_BROWSE_PHOTO, false);
		bundle.putBoolean(IS_FROM_CALBEREL, true);
		bundle.putBoolean(IS_FROM_FOLDED_CARDS, true);
		bundle.putBoolean(IS_FROM_FBCONNECT, false);
		bundle.putBoolean(IS_FROM_INSTAGRAM, false);
		bundle.putBoolean(IS_FROM_LOCAL, false);
		bundle.putBoolean(IS_FROM_CANVAS, false);
		bundle.putBoolean(IS_FROM_POSTER, false);
		bundle.putBoolean(IS_FROM_SOCIAL_PRINTS, false);
	}

	/**
	 * The boolean argument does not affect what is written. Folded-cards, create and local are
	 * always set true, and photo card is cleared, which the calberel, FB connect and instagram
	 * folded-card variants do not do.
	 */
	public static void setIsFromFoldedCardsLocal(Bundle bundle , boolean isFromFoldedCards){
		// Browse is cleared and create set, so isCreateLocalFlow is true right after this call.
		bundle.putBoolean(IS_FROM_CREATE_PHOTO, true);
		bundle.putBoolean(IS_MULTI_SELECT_MODE, false);
		bundle.putBoolean(IS_FROM_BROWSE_PHOTO, false);
		bundle.putBoolean(IS_FROM_CALBEREL, false);
		bundle.putBoolean(IS_FROM_PHOTO_CARD, false);
		bundle.putBoolean(IS_FROM_FOLDED_CARDS, true);
		bundle.putBoolean(IS_FROM_FBCONNECT, false);
		bundle.putBoolean(IS_FROM_INSTAGRAM, false);
		bundle.putBoolean(IS_FROM_CANVAS, false);
		bundle.putBoolean(IS_FROM_LOCAL, true);
		bundle.putBoolean(IS_FROM_POSTER, false);
		bundle.putBoolean(IS_FROM_SOCIAL_PRINTS, false);
	}

	/**
	 * Besides the other remote sources, this clears the camera flag, which setIsFromInstagram and
	 * setIsFromCalberel leave untouched.
	 */
	public static void setIsFromFBConnect(Bundle bundle , boolean isFromFBConnect){
		bundle.putBoolean(IS_FROM_FBCONNECT, isFromFBConnect);
		// Also clears add-calberel-album, so a browse album flow set up earlier turns false after
		// this call.
		bundle.putBoolean(IS_FROM_CALBEREL, false);
		bundle.putBoolean(IS_FROM_INSTAGRAM, false);
		bundle.putBoolean(IS_FROM_CAMERA, false);
		bundle.putBoolean(IS_FROM_LOCAL, false);
		bundle.putBoolean(IS_FROM_POSTER, false);
		bundle.putBoolean(IS_FROM_SOCIAL_PRINTS, false);
		bundle.putBoolean(IS_FROM_ADD_CALBEREL_ALBUM, false);
		bundle.putBoolean(IS_FROM_CANVAS, false);
	}
	
	public static void setIsFromInstagram(Bundle bundle , boolean isFromInstagram){
		// Clears calberel, FB connect, local, poster, social prints, add-calberel-album and
		// canvas, but keeps camera and multi-select.
		bundle.putBoolean(IS_FROM_INSTAGRAM, isFromInstagram);
		bundle.putBoolean(IS_FROM_CALBEREL, false);
		bundle.putBoolean(IS_FROM_FBCONNECT, false);
		bundle.putBoolean(IS_FROM_LOCAL, false);
		bundle.putBoolean(IS_FROM_POSTER, false);
		bundle.putBoolean(IS_FROM_SOCIAL_PRINTS, false);
		bundle.putBoolean(IS_FROM_ADD_CALBEREL_ALBUM, false);
		bundle.putBoolean(IS_FROM_CANVAS, false);
	}

	public static void setIsFromFoldedCardInstagram(Bundle bundle){
		// Mirrors setIsFromFoldedCardCalberel with instagram as the only source turned on; photo
		// card, camera and add-calberel-album are left as they were.
		bundle.putBoolean(IS_FROM_CREATE_PHOTO, true);
		bundle.putBoolean(IS_MULTI_SELECT_MODE, false);
		bundle.putBoolean(IS_FROM_BROWSE_PHOTO, false);
		bundle.putBoolean(IS_FROM_CALBEREL, false);
		bundle.putBoolean(IS_FROM_FOLDED_CARDS, true);
		bundle.putBoolean(IS_FROM_FBCONNECT, false);
		bundle.putBoolean(IS_FROM_INSTAGRAM, true);
		bundle.putBoolean(IS_FROM_LOCAL, false);
		bundle.putBoolean(IS_FROM_POSTER, false);
		bundle.putBoolean(IS_FROM_SOCIAL_PRINTS, false);
		bundle.putBoolean(IS_FROM_CANVAS, false);
	}

	public static void setIsFromFoldedCardFBConnect(Bundle bundle){
		// Unlike setIsFromFBConnect, camera and add-calberel-album are not cleared here; photo
		// card is left too.
		bundle.putBoolean(IS_FROM_CREATE_PHOTO, true);
		bundle.putBoolean(IS_MULTI_SELECT_MODE, false);
		bundle.putBoolean(IS_FROM_BROWSE_PHOTO, false);
		bundle.putBoolean(IS_FROM_CALBEREL, false);
		bundle.putBoolean(IS_FROM_FOLDED_CARDS, true);
		bundle.putBoolean(IS_FROM_FBCONNECT, true);
		bundle.putBoolean(IS_FROM_INSTAGRAM, false);
		bundle.putBoolean(IS_FROM_LOCAL, false);
		bundle.putBoolean(IS_FROM_POSTER, false);
		bundle.putBoolean(IS_FROM_SOCIAL_PRINTS, false);
		bundle.putBoolean(IS_FROM_CANVAS, false);
	}
	
	public static void setIsFromSocialPrints(Bundle bundle , boolean isFromSocialPrints){
		// Clears local, calberel, FB connect, instagram, multi-select and add-calberel-album;
		// posters, canvas, camera and create are left, so a preceding setIsFromCreate still counts
		// for canShareToTimeLine.
		bundle.putBoolean(IS_FROM_SOCIAL_PRINTS, isFromSocialPrints);
		bundle.putBoolean(IS_FROM_LOCAL, false);
		bundle.putBoolean(IS_FROM_CALBEREL, false);
		bundle.putBoolean(IS_FROM_FBCONNECT, false);
		bundle.putBoolean(IS_FROM_INSTAGRAM, false);
		bundle.putBoolean(IS_MULTI_SELECT_MODE, false);
		bundle.putBoolean(IS_FROM_ADD_CALBEREL_ALBUM, false);
	}
	
	public static void setAlbumId(Bundle bundle , String albumId){
		bundle.putString(ALBUM_ID, albumId);
	}

	public static void setFoldedCardCategoryName(Bundle bundle , String categoryName){
		bundle.putString(FOLDEDCARD_CATEGORY_NAME, categoryName);
	}

	public static void setFoldedCardSuperCategoryName(Bundle bundle , String categoryName){
		bundle.putString(FOLDEDCARD_SUPERCATEGORY_CATEGORY_NAME, categoryName);
	}

	public static void setAlbumName(Bundle bundle , String albumName){
		bundle.putString(ALBUM_NAME, albumName);
	}

	public static void setFoldedCardCategoryID(Bundle bundle , Integer categoryId){
		// The Integer is unboxed for putInt, so a null category id throws NullPointerException
		// here.
		bundle.putInt(FOLDEDCARD_CATEGORY_ID, categoryId);
	}
	
	public static void setCurrentFragmentTag(final Bundle bundle , final String currentFragmentTag) {
		bundle.putString(CURRENT_FRAGMENT_TAG, currentFragmentTag);
	}
	
	
	public static void setImageId(Bundle bundle , String albumId){
		bundle.putString(IMAGE_ID, albumId);
	}
	
	public static void setImageCommentCounts(Bundle bundle ,int commentsCount){
		// Pairs with getImageCommentsCount, which returns 0 when this was never called.
		bundle.putInt(IMAGE_COMMENT_COUNT, commentsCount);
	}
	
	
	public static void setPreviewImagePath(Bundle bundle , String previewImagePath){
		bundle.putString(PREVIEW_IMAGE_PATH, previewImagePath);
	}
	
	public static void setOriginalImagePath(Bundle bundle , String originalImagePath){
		bundle.putString(ORIGINAL_IMAGE_PATH, originalImagePath);
	}
	
	public static void setAlbumImageCount(Bundle bundle , int albumImageCount){
		bundle.putInt(ALBUM_IMAGE_COUNT, albumImageCount);
	}
	
	public static void setPosterProduct(Bundle bundle , PhotoProductInfoBean photoProductInfoBean){
		// The product is stored under its own key, separate from the canvas product, so one bundle
		// can hold both.
		bundle.putSerializable(POSTER_PRODUCT, photoProductInfoBean);
	}
	
	public static void setCanvasProduct(Bundle bundle , PhotoProductInfoBean photoProductInfoBean){
		bundle.putSerializable(CANVAS_PRODUCT, photoProductInfoBean);
	}
	
	
	public static void setPhotoCard(Bundle bundle , Template photoCard){
		// Read back by getPhotoCard with a cast to Template.
		bundle.putSerializable(PHOTO_CARD, photoCard);
	}

	/**
	 * The copy setters below read the source, where a missing key or null bundle counts as false,
	 * null or 0. They then go through the normal setter, so all its side effects hit the target.
	 * For example, copying a source with no local flag still clears calberel, FB connect and the
	 * other flags in the target.
	 */
	public static void setIsFromCreate(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromCreate(targetBundle, isFromCreate(sourceBundle));
	}

	public static void setMultiSelectModeEnable(Bundle targetBundle, Bundle sourceBundle) {
		setMultiSelectModeEnable(targetBundle, isMultiSelectModeEnable(sourceBundle));
	}

	public static void setIsFromBrowseAndEdit(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromBrowseAndEdit(targetBundle, isFromBrowseAndEdit(sourceBundle));
	}

	public static void setIsFromPhotoProducts(Bundle targetBundle, Bundle sourceBundle) {
		// A source without the photo products flag still clears the eleven flags listed in the
		// two-argument setter on the target.
		setIsFromPhotoProducts(targetBundle, isFromPhotoProducts(sourceBundle));
	}

	public static void setIsShareToTimeLineEnable(Bundle targetBundle, Bundle sourceBundle) {
		setIsShareToTimeLineEnable(targetBundle, isShareToTimeLineEnable(sourceBundle));
	}

	public static void setIsFromPosters(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromPosters(targetBundle, isFromPosters(sourceBundle));
	}

	public static void setIsFromPhotoCard(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromPhotoCard(targetBundle, isFromPhotoCard(sourceBundle));
	}

	public static void setIsFromPhotoCollage(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromPhotoCollage(targetBundle, isFromPhotoCollage(sourceBundle));
	}

	public static void setIsFromLocal(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromLocal(targetBundle, isFromLocal(sourceBundle));
	}

	public static void setIsFromImagePreview(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromImagePreview(targetBundle, isFromImagePreview(sourceBundle));
	}

	/**
	 * The target always ends up with calberel true, whatever the source holds, because the setter
	 * forces it.
	 */
	public static void setIsFromAddCalberelAlbum(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromAddCalberelAlbum(targetBundle, isFromAddCalberelAlbum(sourceBundle));
	}

	public static void setIsFromCalberel(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromCalberel(targetBundle, isFromCalberel(sourceBundle));
	}

	public static void setIsFromFBConnect(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromFBConnect(targetBundle, isFromFBConnect(sourceBundle));
	}

	public static void setIsFromInstagram(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromInstagram(targetBundle, isFromInstagram(sourceBundle));
	}

	public static void setIsFromSocialPrints(Bundle targetBundle, Bundle sourceBundle) {
		setIsFromSocialPrints(targetBundle, isFromSocialPrints(sourceBundle));
	}

	public static void setAlbumId(Bundle targetBundle, Bundle sourceBundle) {
		// A source without an album id writes a null value, after which the target holds the key
		// and getAlbumId on it returns null.
		setAlbumId(targetBundle, getAlbumId(sourceBundle));
	}

	public static void setAlbumName(Bundle targetBundle, Bundle sourceBundle) {
		setAlbumName(targetBundle, getAlbumName(sourceBundle));
	}

	public static void setAlbumImageCount(Bundle targetBundle, Bundle sourceBundle) {
		// A missing count in the source is copied as an explicit 0.
		setAlbumImageCount(targetBundle, getAlbumImageCount(sourceBundle));
	}
	
	public static void setCheckOutTemplateSize(Bundle bundle , String templateGroupId){
		// Null-guarded, unlike the other string setters; a null bundle is ignored.
		if(bundle!=null){
			bundle.putString(COLLAGE_TEMPLATE_GROUPID, templateGroupId);
		}
	}
	
	public static String getCheckOutTemplateSize(Bundle bundle){
		// Fallback group id returned when the bundle is null or lacks the key; a key stored with
		// null still returns null.
		String templateGroupID="COL04";
		if(bundle!=null && bundle.containsKey(COLLAGE_TEMPLATE_GROUPID)){
			templateGroupID=bundle.getString(COLLAGE_TEMPLATE_GROUPID);
		}
		return templateGroupID;
	}

		public static Bundle copyBundle(final Bundle targetBundle, final Bundle sourceBundle) {
		// Entries from the source overwrite equal keys in the target and the target's other keys
		// stay; the same target is returned so calls can be chained.
		targetBundle.putAll(sourceBundle);
		return targetBundle;
	}
	
	
	public static boolean isCreateLocalFlow(Bundle bundle){
		// Each flow predicate is a short-circuit AND of single getters, so a null bundle gives
		// false. setIsFromCreate then setIsFromLocal makes this true, while a later
		// setIsFromBrowseAndEdit turns it false because browse clears create.
		return isFromCreate(bundle) && isFromLocal(bundle);
	}
	
	public static boolean isCreateLocalImagePreviewFlow(Bundle bundle){
		return isFromCreate(bundle) && isFromLocal(bundle) && isFromImagePreview(bundle);
	}
	
	public static boolean isCreateFBConnectFlow(Bundle bundle){
		return isFromCreate(bundle) && isFromFBConnect(bundle);
	}
	
	public static boolean isCreateCalberelFlow(Bundle bundle){
		return isFromCreate(bundle) && isFromCalberel(bundle);
	}
	
	public static boolean isCreateInstagramFlow(Bundle bundle){
		return isFromCreate(bundle) && isFromInstagram(bundle);
	}
	
	public static boolean isCreateSocialPrintsFlow(Bundle bundle){
		return isFromCreate(bundle) && isFromSocialPrints(bundle);
	}
	
	public static boolean isCreatePosterFlow(Bundle bundle){
		// setIsFromPhotoProducts clears posters, so for this to be true posters must be set after
		// photo products, with create set at any point.
		return isFromCreate(bundle) && isFromPhotoProducts(bundle) && isFromPosters(bundle);
	}
	
	public static boolean isCreateMultiSelectFlow(Bundle bundle){
		// setIsFromCreate(b, true) alone makes this true because it also turns multi-select on.
		return isFromCreate(bundle) && isMultiSelectModeEnable(bundle);
	}
	
	public static boolean isBrowseLocalImagePreviewFlow(Bundle bundle){
		// setIsFromImagePreview does not touch local or browse, so it can be called before or
		// after them.
		return isFromBrowseAndEdit(bundle) && isFromLocal(bundle) && isFromImagePreview(bundle);
	}
	
	public static boolean isBrowseImagePreviewFlow(Bundle bundle){
		return isFromBrowseAndEdit(bundle)  && isFromImagePreview(bundle);
	}
	
	public static boolean isBrowseMultiSelectFlow(Bundle bundle){
		// setIsFromBrowseAndEdit clears multi-select, so multi-select has to be enabled after
		// browse for this to hold.
		return isFromBrowseAndEdit(bundle)  && isMultiSelectModeEnable(bundle);
	}
	
	public static boolean isBrowseLocalFlow(Bundle bundle){
		return isFromBrowseAndEdit(bundle) && isFromLocal(bundle);
	}
	
	public static boolean isBrowseFBConnectFlow(Bundle bundle){
		return isFromBrowseAndEdit(bundle) && isFromFBConnect(bundle);
	}
	
	public static boolean isBrowseCalberelFlow(Bundle bundle){
		return isFromBrowseAndEdit(bundle) && isFromCalberel(bundle);
	}
	
	public static boolean isBrowseInstagramFlow(Bundle bundle){
		return isFromBrowseAndEdit(bundle) && isFromInstagram(bundle);
	}
	
	public static boolean isBrowsePosterFlow(Bundle bundle){
		// Needs local and posters together, but the two setters clear each other; the flags must
		// come from another writer such as setIsFromFoldedCards or copyBundle.
		return isFromBrowseAndEdit(bundle) && isFromLocal(bundle) && isFromPosters(bundle);
	}
	
	public static boolean isBrowseLocalMutilpleImageUploadFlow(Bundle bundle){
		// As with the browse multi-select flow, multi-select must be set after browse, and after
		// local if local is set by a setter that clears it later.
		return isFromBrowseAndEdit(bundle) && isFromLocal(bundle) && isMultiSelectModeEnable(bundle);
	}
	
	public static boolean isBrowseAddCalberelAlbumFlow(Bundle bundle){
		// After browse, one setIsFromAddCalberelAlbum call makes this true, since it also sets
		// calberel; a later local, FB connect, instagram, social prints, posters, canvas, photo
		// products or image preview call turns it false again.
		return isFromBrowseAndEdit(bundle) && isFromCalberel(bundle) && isFromAddCalberelAlbum(bundle);
	}
	
	/**
	 * Browse clears multi-select, and image preview clears add-calberel-album. Set multi-select
	 * and add-calberel-album last for this to be true.
	 */
	public static boolean isBrowseAddImagesToCalberelAlbumFlow(Bundle bundle){
		return isFromBrowseAndEdit(bundle) && isFromCalberel(bundle) && isFromAddCalberelAlbum(bundle) && isMultiSelectModeEnable(bundle);
	}
	
	
	public static boolean isPhotoCardFacebookFlow(Bundle bundle){
		// setIsFromPhotoCard keeps source flags, so the source may be set before or after the
		// photo card flag.
		return isFromPhotoCard(bundle) && isFromFBConnect(bundle);
	}
	
	public static boolean isPhotoCardLocalFlow(Bundle bundle){
		return isFromPhotoCard(bundle) && isFromLocal(bundle);
	}
	
	public static boolean isPhotoCardCameraFlow(Bundle bundle){
		// Camera survives most source setters, so this can stay true after a calberel or instagram
		// call that did not clear it.
		return isFromPhotoCard(bundle) && isFromCamera(bundle);
	}
	
	public static boolean isPhotoCollageFacebookFlow(Bundle bundle){
		// Only setIsFromPhotoProducts clears collage, so the collage flag persists across source
		// changes.
		return isFromPhotoCollage(bundle) && isFromFBConnect(bundle);
	}
	
	public static boolean isPhotoCollageLocalFlow(Bundle bundle){
		return isFromPhotoCollage(bundle) && isFromLocal(bundle);
	}
	
	public static boolean isPhotoCollageCameraFlow(Bundle bundle){
		return isFromPhotoCollage(bundle) && isFromCamera(bundle);
	}
	public static boolean canShareToTimeLine(Bundle bundle){
		// setIsFromCreate, setIsFromSocialPrints and setIsShareToTimeLineEnable together make this
		// true in any order, since none of them clears another's flag.
		return isCreateSocialPrintsFlow(bundle) && isShareToTimeLineEnable(bundle);
	}

	public static boolean isFoldedCardFacebookFlow(Bundle bundle){
		// setIsFromFoldedCardFBConnect sets both flags, so it alone makes this true.
		return isFromFoldedCards(bundle) && isFromFBConnect(bundle);
	}

	public static void setFoldedCardTemplateList(Bundle bundle , FoldedCardsProductDetails list){
		// Stored under the product-list key; the temp list pair below uses the template-list key.
		bundle.putSerializable(FOLDEDCARD_PRODECT_LIST, list);
	}
	public static FoldedCardsProductDetails getFoldedCardTemplateList(Bundle bundle) {
		return (bundle != null && bundle.containsKey(FOLDEDCARD_PRODECT_LIST)) ? (FoldedCardsProductDetails) bundle.getSerializable(FOLDEDCARD_PRODECT_LIST) : null;
	}

	public static void setFoldedCardTempList(Bundle bundle , FoldedCardsProductDetails list){
		bundle.putSerializable(FOLDEDCARD_TEMPLATE_LIST, list);
	}
	public static FoldedCardsProductDetails getFoldedCardTempList(Bundle bundle) {
		return (bundle != null && bundle.containsKey(FOLDEDCARD_TEMPLATE_LIST)) ? (FoldedCardsProductDetails) bundle.getSerializable(FOLDEDCARD_TEMPLATE_LIST) : null;
	}

	public static void setFoldedCardProductPosition(Bundle bundle , int position){
		bundle.putInt(FOLDEDCARD_PRODUCT_POSTION, position);
	}

	public static void setFoldedCardSignPosition(Bundle bundle , int position){
		bundle.putInt(FOLDEDCARD_SIGN_POSITION, position);
	}

	public static int getFoldedCardSignPosition(Bundle bundle) {
		// 0 is returned both when the position is absent and when 0 was stored, so callers cannot
		// tell them apart.
		return (bundle != null && bundle.containsKey(FOLDEDCARD_SIGN_POSITION)) ? (int) bundle.getInt(FOLDEDCARD_SIGN_POSITION) : 0;
	}

	public static int getFoldedCardProductPosition(Bundle bundle) {
		return (bundle != null && bundle.containsKey(FOLDEDCARD_PRODUCT_POSTION)) ? (int) bundle.getInt(FOLDEDCARD_PRODUCT_POSTION) : 0;
	}
	
	public static void setIsFromCanvas(Bundle bundle , boolean isFromCanvas){
		// Mirrors setIsFromPosters: clears posters, local, calberel, FB connect, instagram,
		// multi-select and add-calberel-album, and keeps photo products, social prints, camera and
		// photo card.
		bundle.putBoolean(IS_FROM_CANVAS, isFromCanvas);
		bundle.putBoolean(IS_FROM_POSTER, false);
		bundle.putBoolean(IS_FROM_LOCAL, false);
		bundle.putBoolean(IS_FROM_CALBEREL, false);
		bundle.putBoolean(IS_FROM_FBCONNECT, false);
		bundle.putBoolean(IS_FROM_INSTAGRAM, false);
		bundle.putBoolean(IS_MULTI_SELECT_MODE, false);
		bundle.putBoolean(IS_FROM_ADD_CALBEREL_ALBUM, false);
	}
}
