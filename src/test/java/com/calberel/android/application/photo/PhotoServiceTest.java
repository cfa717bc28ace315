/*
 * Runs the photo service managers under Robolectric against a local stub server, calling each
 * manager with a listener and blocking until that listener is filled. Result keeps the one success
 * value in an AtomicReference and turns any failure into an AssertionError, so a test either sees
 * data or fails. Several tests depend on order inside them: the template test ages the rows
 * written by its first call, and the gallery test lists albums again after an upload to see the
 * new picture. setUp starts the stub server before each test so every request has something to
 * answer it.
 */
package com.calberel.android.application.photo;

import static com.calberel.android.application.FeaturesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.calberel.android.application.photo.bl.PhotoCacheManager;
import com.calberel.android.application.photo.bl.PhotoDBManager;
import com.calberel.android.application.photo.bl.PhotoProductServiceManager;
import com.calberel.android.application.photo.exception.PhotoServiceException;
import com.calberel.android.application.photo.model.CouponModel;
import com.calberel.android.application.photo.model.PhotoModal;
import com.calberel.android.application.photo.platform.network.request.ApplyCouponRequest;
import com.calberel.android.application.photo.platform.network.request.CalberelAlbumListRequest;
import com.calberel.android.application.photo.platform.network.request.CalberelImageListRequest;
import com.calberel.android.application.photo.platform.network.request.PhotoProductRequest;
import com.calberel.android.application.photo.platform.network.request.PhotoStoreAvailablityRequest;
import com.calberel.android.application.photo.platform.network.request.PhotoStoreDeatilsRequest;
import com.calberel.android.application.photo.platform.network.request.PhotoTemplateRequest;
import com.calberel.android.application.photo.platform.network.request.ProductdetailRequest;
import com.calberel.android.application.photo.platform.network.request.QPSubmitPhotoOrderRequest;
import com.calberel.android.application.photo.platform.network.response.ApplyCouponResponse;
import com.calberel.android.application.photo.platform.network.response.FoldedCardsDetails;
import com.calberel.android.application.photo.platform.network.response.FoldedCardsServiceResponse;
import com.calberel.android.application.photo.platform.network.response.PhotoProductResponse;
import com.calberel.android.application.photo.platform.network.response.PhotoStoreAvailabilityResponse;
import com.calberel.android.application.photo.platform.network.response.PhotoStoreDetailsServiceResponse;
import com.calberel.android.application.photo.platform.network.response.PhotoTemplateResponse;
import com.calberel.android.application.photo.platform.network.response.QPSubmitOrderResponse;
import com.calberel.android.application.photo.platform.network.response.Template;
import com.calberel.android.application.photo.ui.CalberelAlbumListUIListener;
import com.calberel.android.application.photo.ui.CalberelImageListUIListener;
import com.calberel.android.application.photo.ui.PhotoUIListener;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.gallery.AlbumInfoBean;
import com.calberel.gallery.ImageInfoBean;
import com.veltatia.mobile.walgreen.app.db.CalberelDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * The photo service calls: prints and their prices, photo stores, coupon and quick-print order,
 * card templates kept in the DB, the online gallery's XML lists and uploads, and the local
 * photo DB.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoServiceTest {

	/**
	 * Robolectric's application, passed wherever a manager wants a Context; the store calls also
	 * take an Activity built in the test.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Started before anything else because every manager call below goes over the network to
		// this server.
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Collects what one call hands its listener; a failure fails the test. */
	private static final class Result<T> implements PhotoUIListener<T> {
		/**
		 * Holds null until onSuccess runs; the AtomicReference makes a value set on a callback
		 * thread visible to the test thread, and lets a test read it directly to see whether an
		 * answer has already arrived.
		 */
		final AtomicReference<T> value = new AtomicReference<>();

		@Override
		public void onSuccess(T result) {
			value.set(result);
		}

		@Override
		public void onFailure(PhotoServiceException e) {
			// Throwing here fails the test with the service's error code in the message instead of
			// leaving get() to wait for a value that never comes.
			throw new AssertionError("code " + e.getErrorCode(), e);
		}

		/**
		 * Blocks through await until onSuccess has stored a value, so assertions never read an
		 * empty result.
		 */
		T get() throws Exception {
			return await(value);
		}
	}

	/**
	 * Builds the product list shape that the store, store-detail and coupon requests take: one map
	 * with "productId" and "quantity", both as strings, e.g. items("4x6", "10") is ten 4x6 prints.
	 * The list is a singleton and cannot be added to.
	 */
	private static List<HashMap<String, String>> items(String productId, String quantity) {
		HashMap<String, String> item = new HashMap<>();
		item.put("productId", productId);
		item.put("quantity", quantity);
		return Collections.singletonList(item);
	}

	@Test
	public void printsAreListedAndOrderedAtAPhotoStore() throws Exception {
		Result<PhotoProductResponse> products = new Result<>();
		PhotoProductServiceManager.productInfo(app, new PhotoProductRequest("5.2", "prints", "app", "1", "qpinsta"), products);
		assertEquals(2, products.get().getProducts().size());
		assertEquals("0.29", products.get().getProducts().get(0).getProdPrice());

		// The store calls take an Activity as well as the application, so a real one is built and
		// taken through its lifecycle first.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Result<PhotoStoreAvailabilityResponse> stores = new Result<>();
		PhotoProductServiceManager.getAvailableStoreList(activity,
				new PhotoStoreAvailablityRequest("39.80", "-89.64", "5.2", items("5x7", "1"), "qpinsta"), stores, app);
		assertEquals(1, stores.get().getPhotoStoreList().size());
		assertEquals("1001", stores.get().getPhotoStoreList().get(0).getStoreNumber());

		Result<PhotoStoreDetailsServiceResponse> details = new Result<>();
		PhotoProductServiceManager.getPhotoStoreDeatils(activity,
				new PhotoStoreDeatilsRequest("1001", "5.2", items("5x7", "1"), "qpinsta"), details);
		assertEquals("Springfield", details.get().getPhotoStoreDeatils().getCity());

		ApplyCouponRequest couponRequest = new ApplyCouponRequest("5.2", "qpinsta");
		couponRequest.setCouponCode("SAVE10");
		couponRequest.setProductDetails(items("4x6", "10"));
		Result<ApplyCouponResponse> coupon = new Result<>();
		PhotoProductServiceManager.getDiscountAmount(app, couponRequest, coupon);
		// Worked numbers: ten 4x6 prints at 0.29 each give a subtotal of 2.90, and the coupon
		// takes off 0.29, a tenth of it; the 0.001 delta absorbs double rounding.
		assertEquals(2.90, coupon.get().getSubTotalPrice(), 0.001);
		assertEquals(0.29, coupon.get().getTotalOrderDiscount(), 0.001);

		ProductdetailRequest line = new ProductdetailRequest();
		line.setProductId("5x7");
		line.setMultiImageQuantity("1");
		Result<QPSubmitOrderResponse> order = new Result<>();
		PhotoProductServiceManager.getVendorId(app, new QPSubmitPhotoOrderRequest("submitphotoorder", "5.2", "qpinsta",
				"SAVE10", "Ada", "Lovelace", "2175550100", "ada@example.com", "1001", "1 hour",
				Collections.singletonList(line)), order);
		// Submitting the quick-print order answers with success and a vendor order id beginning
		// "QP".
		assertTrue(order.get().isSuccess());
		assertTrue(order.get().getVendorOrderId().startsWith("QP"));
	}

	@Test
	public void cardTemplatesAreKeptInTheDbForADay() throws Exception {
		Result<PhotoTemplateResponse> first = new Result<>();
		PhotoProductServiceManager.photoTemplates(app, new PhotoTemplateRequest("photoTemplates", "5.2", "android"), first, app);
		assertEquals(1, first.get().getPhotoTemplate().get(0).getPhotoPrdTemplates().size());
		// The first fetch saves the set to the DB, so the cache now reports it present and fresh.
		assertTrue(PhotoCacheManager.isPhotoCardTemplatesAvailableAndNotExpired(app));

		// A fresh set answers before the call returns, from the DB.
		Result<PhotoTemplateResponse> cached = new Result<>();
		PhotoProductServiceManager.photoTemplates(app, new PhotoTemplateRequest("photoTemplates", "5.2", "android"), cached, app);
		// Reads value directly without waiting: this only works because a fresh cached set reaches
		// onSuccess before photoTemplates returns; if it were answered later this line would throw
		// a NullPointerException.
		assertEquals("Folded card", cached.value.get().getPhotoTemplate().get(0).getPhotoPrdTemplates().get(0).getTemplateName());

		// A day later the set has expired and is fetched and saved again.
		Template stored = PhotoCacheManager.getPhotoCardTemplates(app).getPhotoTemplate().get(0).getPhotoPrdTemplates().get(0);
		// 86400000 ms is 24 hours, so the stored template now looks a full day old, which the next
		// assertion shows is enough to count as expired.
		stored.setTimestamp(System.currentTimeMillis() - 86400000L);
		// Written back through the entity manager so the expiry check reads the aged timestamp
		// from the DB rather than from this in-memory copy.
		CalberelDB.getInstance(app).getEntityManager().updateEntry(Template.class, stored);
		assertFalse(PhotoCacheManager.isPhotoCardTemplatesAvailableAndNotExpired(app));
		Result<PhotoTemplateResponse> refetched = new Result<>();
		PhotoProductServiceManager.photoTemplates(app, new PhotoTemplateRequest("photoTemplates", "5.2", "android"), refetched, app);
		// Null right after the call shows an expired set is not served from the DB; the answer
		// arrives later from the network, and get() waits for it.
		assertNull(refetched.value.get());
		refetched.get();
		assertTrue(PhotoCacheManager.isPhotoCardTemplatesAvailableAndNotExpired(app));
		// The fetched set is saved again in place of the old one, still holding exactly one
		// template rather than two.
		assertEquals(1, PhotoCacheManager.getPhotoCardTemplates(app).getPhotoTemplate().get(0).getPhotoPrdTemplates().size());
	}

	@Test
	public void foldedCardTemplatesAreSavedInTheDb() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Result<FoldedCardsServiceResponse> cards = new Result<>();
		PhotoProductServiceManager.getFoldedCardsTemplates(activity, new PhotoTemplateRequest("foldedCards", "5.2", "android"), cards, app);
		assertEquals("Cards", cards.get().getFoldedCardsDetails().get(0).getCategoryName());

		List<FoldedCardsDetails> stored = PhotoCacheManager.getFoldedCardTemplates(app).getFoldedCardsDetails();
		assertEquals(1, stored.size());
		FoldedCardsDetails category = stored.get(0);
		// Each level is copied into an ArrayList so get(0) can index it whatever collection type
		// the getters hand back; the path is category, first child category, first product, first
		// template.
		assertEquals("Folded card", new ArrayList<>(new ArrayList<>(new ArrayList<>(category.getChildCategory()).get(0)
				.getProductDetails()).get(0).getTemplates()).get(0).getTemplateName());
		assertTrue(PhotoCacheManager.isFoldedCardTemplatesAvailableAndNotExpired(app));
	}

	@Test
	public void galleryListsAlbumsAndPicturesAndTakesUploads() throws Exception {
		// The gallery listeners report failure with an int code and message rather than a
		// PhotoServiceException, so Result cannot be used and plain AtomicReferences with await
		// take its place.
		final AtomicReference<ArrayList<AlbumInfoBean>> albums = new AtomicReference<>();
		PhotoProductServiceManager.getCalberelAlbumList(app, new CalberelAlbumListRequest(), albumListener(albums));
		AlbumInfoBean summer = await(albums).get(0);
		assertEquals("Summer", summer.getAlbumName());
		// The first album is "Summer" with two pictures before any upload.
		assertEquals(2, summer.getTotalImageCount());

		final AtomicReference<ArrayList<ImageInfoBean>> pictures = new AtomicReference<>();
		CalberelImageListUIListener<ImageInfoBean> pictureListener = new CalberelImageListUIListener<ImageInfoBean>() {
			@Override
			public void onFailure(int errorCode, String errorMessage) {
				throw new AssertionError(errorCode);
			}

			@Override
			public void onSuccess(ArrayList<ImageInfoBean> images) {
				pictures.set(images);
			}
		};
		PhotoProductServiceManager.getCalberelAlbumImages(app, new CalberelImageListRequest(summer.getAlbumID()), pictureListener);
		ImageInfoBean beach = await(pictures).get(0);
		assertEquals("P1", beach.getImageID());
		assertEquals(1600, beach.getPrintImageWidth());
		// For a listed picture the print path is the same as the preview path, and pictures start
		// unselected.
		assertEquals(beach.getPreviewImagePath(), beach.getPrintImagePath());
		assertFalse(beach.isSelected());

		// The upload goes to the configured API base URL with "/photo/upload" appended.
		String uploadUrl = ConfigManager.getInstance().getString("Calberel.APIService.end_point_base_url") + "/photo/upload";
		Result<String> upload = new Result<>();
		PhotoProductServiceManager.uploadImagesToCalberel(app, uploadUrl, new ByteArrayInputStream(new byte[] {1, 2, 3}),
				"party.jpg", upload);
		// The three-byte body is accepted and the service answers with the new picture's id, "P3".
		assertEquals("P3", upload.get());

		// Cleared first so await waits for the new listing instead of returning the list from
		// before the upload; pictures is cleared the same way before the second image listing.
		albums.set(null);
		PhotoProductServiceManager.getCalberelAlbumList(app, new CalberelAlbumListRequest(), albumListener(albums));
		// After the upload a second album, "Uploads", appears at index 1 holding the one new
		// picture.
		AlbumInfoBean uploads = await(albums).get(1);
		assertEquals("Uploads", uploads.getAlbumName());
		assertEquals(1, uploads.getTotalImageCount());

		// The uploaded picture has no size yet; its album still lists it.
		pictures.set(null);
		PhotoProductServiceManager.getCalberelAlbumImages(app, new CalberelImageListRequest(uploads.getAlbumID()), pictureListener);
		ImageInfoBean party = await(pictures).get(0);
		assertEquals("P3", party.getImageID());
		// A width of 0 marks the uploaded picture as having no known size.
		assertEquals(0, party.getPrintImageWidth());
	}

	/**
	 * Shared by both album listings; each success overwrites whatever the reference held, and any
	 * failure fails the test.
	 */
	private static CalberelAlbumListUIListener<AlbumInfoBean> albumListener(final AtomicReference<ArrayList<AlbumInfoBean>> albums) {
		return new CalberelAlbumListUIListener<AlbumInfoBean>() {
			@Override
			public void onFailure(int errorCode, String errorMessage) {
				throw new AssertionError(errorCode + " " + errorMessage);
			}

			@Override
			public void onSuccess(ArrayList<AlbumInfoBean> list) {
				albums.set(list);
			}
		};
	}

	@Test
	public void photosNeedCopiesAndOnlyTheLastCouponIsKept() throws Exception {
		// A photo with zero copies is refused and not stored; the same photo id with two copies is
		// saved, so the count afterwards is one.
		assertFalse(PhotoDBManager.savePhotoModal(new PhotoModal(1, "content://photos/1", 0, 1600, 1200, true), app));
		assertTrue(PhotoDBManager.savePhotoModal(new PhotoModal(1, "content://photos/2", 2, 1600, 1200, true), app));
		assertEquals(1, PhotoDBManager.getPhotoDetailsCount(app));

		PhotoDBManager.saveCouponDetailsInDb(new CouponModel("SAVE10", 0.29, true, false, new HashMap<String, Integer>()), app);
		// Saving a second coupon replaces the first rather than adding to it, so reading back
		// gives one row and it is "SAVE20".
		PhotoDBManager.saveCouponDetailsInDb(new CouponModel("SAVE20", 0.58, true, false, new HashMap<String, Integer>()), app);
		List<CouponModel> coupons = PhotoDBManager.getCouponDetailsFromDb(app);
		assertNotNull(coupons);
		assertEquals(1, coupons.size());
		assertEquals("SAVE20", coupons.get(0).getCouponCode());
	}
}
