/*
 * Static helpers for storing and querying photo-order data in local database tables: parent photos
 * (photo_details), their child copies (child_photo_details), a coupon table that
 * saveCouponDetailsInDb keeps to one row, bulk order info (bulkorder_info) and per-ratio price
 * info. Nearly every method fetches the entity manager from the shared database instance on each
 * call, and the class holds no fields of its own. Reads mostly use ORMLite query builders, while
 * counts, sums, deletes and the crop update build raw SQL text, passing quoted values through
 * escapeSql. Parents and children are linked by the imageUrl column: savePhotoModal inserts
 * children after their parent, and the loaders reattach them by matching the parent's encoded URL.
 * Most methods swallow DatabaseException and return a default (0, -1, false, null or an empty
 * list), while a few let it reach the caller.
 */
package com.calberel.android.application.photo.bl;

import android.app.Application;
import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.veltatia.mobile.walgreen.app.db.CalberelDB;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.photo.model.BulkOrderInfo;
import com.calberel.android.application.photo.model.ChildPhotoModel;
import com.calberel.android.application.photo.model.CouponModel;
import com.calberel.android.application.photo.model.PhotoModal;
import com.calberel.android.application.photo.model.PhotoPriceInfo;
import com.calberel.android.framework.component.persistence.DatabaseEntityManager;
import com.calberel.android.framework.component.persistence.exception.DatabaseException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoDBManager {

	/**
	 * Escapes single quotes so a value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(String value) {
		// Each single quote is doubled, so O'Brien becomes O''Brien and the literal closes at the
		// intended quote; a null input returns null, and string concatenation then writes the
		// letters null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 
	 * @param appContext
	 * @return The number photos fetched
	 * @throws DatabaseException
	 */
	public static long getPhotoDetailsCount(Application appContext) throws DatabaseException {
		// Starts at 0, so a DatabaseException from the query, caught below, yields 0, the same
		// value an empty table gives.
		long numRecs = 0;
		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();

		String query = "select count(*) from photo_details";
		try {
			numRecs = entityManager.selectByQuery(PhotoModal.class, query);
		} catch (DatabaseException dbException) {

		}
		return numRecs;

	}

	public static int getPhotosCountByImageShapeType(Application appContext, int type) throws DatabaseException {
		long numRecs = 0;
		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		// type is an int, so the concatenated SQL receives only digits and an optional minus sign.
		String query = "select count(*) from photo_details where imageShapeType= " + type;
		try {
			numRecs = entityManager.selectByQuery(PhotoModal.class, query);
		} catch (DatabaseException dbException) {

		}
		// The long result is narrowed by a cast, so a count above Integer.MAX_VALUE would wrap;
		// failures still give 0.
		return (int) numRecs;
	}

	public static boolean savePhotoModal(PhotoModal photoModal, Application application) {

		boolean isStored = false;
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		try {
			 // A parent with numPhotoCopies of 0 is not inserted, nor are its children, and false
			 // is returned.
			 if (photoModal.getNumPhotoCopies() != 0) {
				// The parent goes in first; if that insert throws, the catch skips the child loop
				// and isStored stays false. A failed child does not undo the parent row, and the
				// loop still tries the remaining children.
				entityManager.insertEntry(PhotoModal.class, photoModal);
				List<ChildPhotoModel> models = PhotoModal.toChilModals(photoModal.getChildPhotos());
				boolean allChildrenStored = true;
				for (ChildPhotoModel childPhotoModel : models) {
					// saveChildOrderList reports a child insert failure by returning false, so
					// false is returned when any child is missing.
					if (!saveChildOrderList(childPhotoModel, application))
						allChildrenStored = false;
				}
				isStored = allChildrenStored;
			}
		} catch (DatabaseException dbException) {

		}
		return isStored;
	}

	public static void closeDatabase(Application application) {
		// Releases the entity manager held by the shared database instance, the same object every
		// other method here obtains on each call.
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		entityManager.release();
	}

	public static boolean saveChildOrderList(ChildPhotoModel childPhotoModel, Application application) {
		boolean isStored = false;
		try {
			CalberelDB calberelDB = CalberelDB.getInstance(application);
			DatabaseEntityManager entityManager = calberelDB.getEntityManager();
			// A null child inserts nothing yet still falls through to true, so savePhotoModal
			// counts it as stored.
			if (childPhotoModel != null)
				entityManager.insertEntry(ChildPhotoModel.class, childPhotoModel);

			isStored = true;
		} catch (DatabaseException dbException) {

		}
		return isStored;
	}

	public static boolean createCouponDetailsTable(DatabaseEntityManager entityManager) {
		boolean isCreated = false;
		try {
			// True means this call created the table; an existing table, or a failed check or
			// create, gives false.
			if (!entityManager.isTableExists(CouponModel.class)) {
				entityManager.createTable(CouponModel.class);
				isCreated = true;
			}
		} catch (DatabaseException dbException) {

		}
		return isCreated;
	}

	public static int saveCouponDetailsInDb(CouponModel couponModel, Application application) {
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		int status = -1;
		try {
			// Clearing before the insert keeps at most one coupon row; if the delete succeeds and
			// the insert then fails, the table is left empty and -1 is returned.
			if (entityManager.isTableExists(CouponModel.class)) {
				entityManager.deleteAll(CouponModel.class);
			}
			// status is whatever insertEntry reports, and it stays -1 only when deleteAll or
			// insertEntry throws.
			status = entityManager.insertEntry(CouponModel.class, couponModel);
			if (Common.DEBUG)
				Log.d("photo", "status " + status);
		} catch (DatabaseException dbException) {
			Common.printStackTrace(dbException, PhotoDBManager.class.getSimpleName());
		}
		return status;
	}

	public static List<CouponModel> getCouponDetailsFromDb(Application application) {
		List<CouponModel> couponList = null;
		// The inner catch logs query failures and leaves null; the outer catch turns any other
		// exception into null as well, so callers get null rather than an empty list on failure.
		try {
			CalberelDB calberelDB = CalberelDB.getInstance(application);
			DatabaseEntityManager entityManager = calberelDB.getEntityManager();
			try {
				couponList = entityManager.selectAll(CouponModel.class);
			} catch (DatabaseException e) {
				Common.printStackTrace(e, PhotoDBManager.class.getSimpleName());
			}
		} catch (Exception e) {
			couponList = null;
		}

		return couponList;
	}

	public static int clearCouponDetails(Application application) {
		// -1 means the table did not exist or the check or delete failed; otherwise deleteAll's
		// own result is returned.
		int status = -1;
		try {
			CalberelDB calberelDB = CalberelDB.getInstance(application);
			DatabaseEntityManager entityManager = calberelDB.getEntityManager();
			if (entityManager.isTableExists(CouponModel.class)) {
				status = entityManager.deleteAll(CouponModel.class);
			}
		} catch (DatabaseException dbException) {

		}
		return status;
	}

	public static List<ChildPhotoModel> getChildPhotos(String parentImageUrl, Application application) {
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<ChildPhotoModel> childAllPhotos = new ArrayList<ChildPhotoModel>();
		try {
			QueryBuilder<ChildPhotoModel, String> qb = entityManager.getQueryBuilder(ChildPhotoModel.class);
			// Children are found by an equality match on their imageUrl column, and the loaders
			// below pass the parent's getEncodeImageUrl, so the key is the encoded parent URL. Any
			// exception leaves the list empty, never null.
			childAllPhotos.addAll(qb.where().eq("imageUrl", parentImageUrl).query());
		} catch (DatabaseException dbException) {

		} catch (Exception e) {

		}

		return childAllPhotos;
	}

	/**
	 * 
	 * @param application
	 * @return The records in photo_details table with the given image shape type
	 */
	public static List<PhotoModal> getAllPhotoByRatio(int imageShapeType, Application application) {
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<PhotoModal> allPhotos = new ArrayList<PhotoModal>();
		try {
			QueryBuilder<PhotoModal, String> qb = entityManager.getQueryBuilder(PhotoModal.class);
			// Only parent rows are read here; unlike getPhotoListByRatio, no child lists are
			// attached.
			allPhotos.addAll(qb.where().eq("imageShapeType", imageShapeType).query());
		} catch (DatabaseException dbException) {

		} catch (Exception e) {

		}

		return allPhotos;
	}

	public static List<PhotoModal> getPhotoList(Application application) {

		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<PhotoModal> allPhotos = new ArrayList<PhotoModal>();

		try {
			QueryBuilder<PhotoModal, String> qb = entityManager.getQueryBuilder(PhotoModal.class);
			// One child query runs per parent, so n parents cost n + 1 queries. getChildPhotos
			// handles its own errors, but if conversion or setChildPhotos throws, the parents
			// loaded so far are still returned and the later ones are not given a child list here.
			allPhotos.addAll(qb.query());
			for (PhotoModal parentPhotomodal : allPhotos) {
				List<ChildPhotoModel> chilPhotos = getChildPhotos(parentPhotomodal.getEncodeImageUrl(), application);
				List<PhotoModal> childPhotoModel = ChildPhotoModel.toPhotoModal(chilPhotos);
				parentPhotomodal.setChildPhotos(childPhotoModel);
			}
		} catch (DatabaseException dbException) {

		} catch (Exception e) {

		}
		return allPhotos;
	}

	public static List<PhotoModal> getPhotoListByRatioType(Application application, int IMAGE_SHAPE_TYPE) {
		List<PhotoModal> allPhotos = new ArrayList<PhotoModal>();
		try {
			// getPhotoListByRatio lets exceptions propagate; this wrapper logs them and returns
			// the initial empty list, because the assignment never happens.
			allPhotos = getPhotoListByRatio(application, IMAGE_SHAPE_TYPE);
		} catch (Exception e) {
			Common.printStackTrace(e, PhotoDBManager.class.getName());
		}
		return allPhotos;

	}

	/**
	 * Loads the parents of one image shape type with their children attached, as getPhotoList does
	 * for all rows, but any exception from the query builder reaches the caller; child lookups
	 * still absorb their own failures inside getChildPhotos.
	 */
	public static List<PhotoModal> getPhotoListByRatio(Application application, int IMAGE_SHAPE_TYPE) throws Exception {
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<PhotoModal> allPhotos = new ArrayList<PhotoModal>();
		QueryBuilder<PhotoModal, String> qb = entityManager.getQueryBuilder(PhotoModal.class);
		allPhotos.addAll(qb.where().eq("imageShapeType", IMAGE_SHAPE_TYPE).query());
		for (PhotoModal parentPhotomodal : allPhotos) {
			List<ChildPhotoModel> chilPhotos = getChildPhotos(parentPhotomodal.getEncodeImageUrl(), application);
			List<PhotoModal> childPhotoModel = ChildPhotoModel.toPhotoModal(chilPhotos);
			parentPhotomodal.setChildPhotos(childPhotoModel);
		}
		return allPhotos;
	}

	public static List<PhotoModal> getPhotoListByOrderByRatioType(Application application) {
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<PhotoModal> allPhotos = new ArrayList<PhotoModal>();

		try {
			QueryBuilder<PhotoModal, String> qb = entityManager.getQueryBuilder(PhotoModal.class);
			// orderBy with false sorts descending, so shape types 1, 3, 2 come back as 3, 2, 1;
			// rows sharing a type get no defined order.
			allPhotos.addAll(qb.orderBy("imageShapeType", false).query());
			for (PhotoModal parentPhotomodal : allPhotos) {
				List<ChildPhotoModel> chilPhotos = getChildPhotos(parentPhotomodal.getEncodeImageUrl(), application);
				List<PhotoModal> childPhotoModel = ChildPhotoModel.toPhotoModal(chilPhotos);
				parentPhotomodal.setChildPhotos(childPhotoModel);
			}
		} catch (DatabaseException dbException) {

		} catch (Exception e) {

		}
		return allPhotos;
	}

	/**
	 * 
	 * @param application
	 * @return The records in photo_details table with the given ratio type
	 */
	public static List<PhotoModal> getPhotosListByRatioType(Application application, String ratioType) {
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<PhotoModal> allPhotos = new ArrayList<PhotoModal>();
		try {
			QueryBuilder<PhotoModal, String> qb = entityManager.getQueryBuilder(PhotoModal.class);
			// An equality match rather than the LIKE used by the raw queries, and no children are
			// attached to the results.
			allPhotos.addAll(qb.where().eq("ratioType", ratioType).query());
		} catch (DatabaseException dbException) {

		} catch (Exception e) {

		}

		return allPhotos;
	}

	/**
	 * 
	 * @param application
	 * @return The records in child_photo_details table with the given ratio type
	 */
	public static List<ChildPhotoModel> getChildPhotosListByRatioType(Application application, String ratioType) {
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<ChildPhotoModel> allPhotos = new ArrayList<ChildPhotoModel>();
		try {
			QueryBuilder<ChildPhotoModel, String> qb = entityManager.getQueryBuilder(ChildPhotoModel.class);
			// Reads child rows directly by ratioType and returns them as ChildPhotoModel, without
			// conversion to PhotoModal.
			allPhotos.addAll(qb.where().eq("ratioType", ratioType).query());
		} catch (DatabaseException dbException) {

		} catch (Exception e) {

		}

		return allPhotos;
	}

	/**
	 * 
	 * @param application
	 * @return The distinct image shape types in photo_details table
	 */
	public static List<PhotoModal> getPhotoListImageTypes(Application application) {

		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<PhotoModal> allPhotos = new ArrayList<PhotoModal>();

		try {
			QueryBuilder<PhotoModal, String> qb = entityManager.getQueryBuilder(PhotoModal.class);
			// distinct with selectColumns returns one PhotoModal per different imageShapeType
			// value, so that is the only field meant to be read from each element.
			allPhotos.addAll(qb.distinct().selectColumns("imageShapeType").query());

		} catch (DatabaseException dbException) {

		} catch (Exception e) {

		}

		return allPhotos;

	}

	/**
	 * 
	 * @param application
	 * @return The distinct ratio types of parent and child photos
	 */
	public static List<String> getOrderPhotoListRatioType(Application application) {

		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<PhotoModal> allPhotos = new ArrayList<PhotoModal>();
		List<ChildPhotoModel> allChildPhotos = new ArrayList<ChildPhotoModel>();
		List<String> allTypesOrderdData = new ArrayList<String>();
		try {
			QueryBuilder<PhotoModal, String> qb = entityManager.getQueryBuilder(PhotoModal.class);
			// Both queries run before either loop, so a failure in the child query returns an
			// empty list even though the parent query succeeded.
			allPhotos.addAll(qb.distinct().selectColumns("ratioType").query());
			QueryBuilder<ChildPhotoModel, String> childQb = entityManager.getQueryBuilder(ChildPhotoModel.class);
			allChildPhotos.addAll(childQb.distinct().selectColumns("ratioType").query());
			for (PhotoModal photoModel : allPhotos) {
				allTypesOrderdData.add(photoModel.getRatioType());
			}
			for (ChildPhotoModel photoModel : allChildPhotos) {
				allTypesOrderdData.add(photoModel.getRatioType());
			}
			// The HashSet drops values found in both tables: parents A, B and children A, C give
			// three strings. HashSet iteration order is unspecified, so the result is neither
			// sorted nor in query order.
			Set<String> set = new HashSet<String>();
			set.addAll(allTypesOrderdData);
			allTypesOrderdData.clear();
			allTypesOrderdData.addAll(set);
		} catch (DatabaseException dbException) {

		} catch (Exception e) {

		}

		return allTypesOrderdData;

	}

	/**
	 * 
	 * @param application
	 * @return The image URLs of all records in photo_details table
	 */
	public static List<PhotoModal> getAllPhotoParentImageUrl(Application application) {
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<PhotoModal> allPhotos = new ArrayList<PhotoModal>();
		try {
			QueryBuilder<PhotoModal, String> qb = entityManager.getQueryBuilder(PhotoModal.class);
			// Only imageUrl is selected, so the other fields of each returned PhotoModal are not
			// read from the row.
			allPhotos.addAll(qb.selectColumns("imageUrl").query());
		} catch (DatabaseException dbException) {

		} catch (Exception e) {

		}

		return allPhotos;
	}

	/**
	 * 
	 * @param application
	 * @return All the records in child_photo_details table
	 */
	public static List<ChildPhotoModel> getAllPhotoChildImageUrl(Application application) {
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<ChildPhotoModel> allPhotos = new ArrayList<ChildPhotoModel>();
		try {
			QueryBuilder<ChildPhotoModel, String> qb = entityManager.getQueryBuilder(ChildPhotoModel.class);
			// Every column of every child row is loaded, not just imageUrl, and no filter is
			// applied.
			allPhotos.addAll(qb.query());
		} catch (DatabaseException dbException) {

		} catch (Exception e) {

		}

		return allPhotos;
	}

	/**
	 * 
	 * @param appContext
	 * @param imageShapeType
	 * @return Result of deleting the parents with the image shape type
	 * @throws DatabaseException
	 */
	public static long deleteParentByImgShapeType(Application appContext, int imageShapeType) throws DatabaseException {
		long numRecs = 0;
		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();

		String query = "delete from photo_details where imageShapeType = " + imageShapeType;
		// Child rows are not deleted here, and any DatabaseException reaches the caller instead of
		// being swallowed.
		numRecs = entityManager.executeRawQuery(PhotoModal.class, query);

		return numRecs;
	}

	/**
	 * 
	 * @param appContext
	 * @param imageUrl
	 * @return Result of deleting the records with the image URL
	 * @throws DatabaseException
	 */
	public static <T> long deleteImageUrl(Application appContext, String imageUrl,
		                                  String tableName, Class<T> type) throws DatabaseException {
		long numRecs = 0;
		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();

		// tableName is concatenated without escaping, so it must be a plain table name, and type
		// must be the entity class mapped to that table, because executeRawQuery receives type
		// while the SQL names tableName. LIKE removes every row whose imageUrl matches, so several
		// rows can go at once.
		String query = "delete from " + tableName + " where imageUrl like '" + escapeSql(imageUrl) + "'";
		numRecs = entityManager.executeRawQuery(type, query);

		return numRecs;
	}

	/**
	 * 
	 * @param appContext
	 * @param isChild
	 * @param needToUpload
	 * @param viewRect
	 * @throws DatabaseException
	 */
	public static void updateImageUrl(Application appContext, String imageUrl, String cropImageUrl, String ratioType, boolean isChild, boolean needToUpload,
		Rect viewRect) throws DatabaseException {
		// isChild picks the table name here and picks the entity class handed to executeRawQuery
		// below; the two must agree.
		String query = "UPDATE ";
		if (isChild) {
			query = query + "child_photo_details";
		} else {
			query = query + "photo_details";
		}

		// The boolean is stored as 1 or 0 in the needToUpload column.
		int uploadReq = 0;
		if (needToUpload) {
			uploadReq = 1;
		}

		// Image URLs are matched in their Base64-encoded form
		String img_Url = imageUrl;
		// An empty URL is matched as is; any other URL is Base64-encoded without padding or line
		// breaks, so ab becomes YWI. A null imageUrl throws NullPointerException at isEmpty before
		// any SQL is built.
		if (!imageUrl.isEmpty())
			img_Url = Base64.encodeToString(imageUrl.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);

		// Every row in the chosen table with this ratioType and encoded URL gets the same crop
		// URL, upload flag and the Rect edges left, top, right and bottom; a null viewRect throws
		// here while the text is built.
		query = query + " SET cropImageUrl = " + "'" + escapeSql(cropImageUrl) + "'" + "," + "needToUpload = " + uploadReq + "," + "cropImageLeft = " + viewRect.left + " "
			+ "," + "cropImageTop = " + viewRect.top + "," + "cropImageRigth = " + viewRect.right + " " + "," + "cropImageBottom = " + viewRect.bottom + " "
			+ "WHERE " + "ratioType LIKE '" + escapeSql(ratioType) + "' AND imageUrl LIKE '" + escapeSql(img_Url) + "'";

		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		try {
			if (isChild)
				entityManager.executeRawQuery(ChildPhotoModel.class, query);
			else
				entityManager.executeRawQuery(PhotoModal.class, query);
		} catch (DatabaseException dbException) {
			Common.printStackTrace(dbException, PhotoDBManager.class.getSimpleName());
			// Logs and then rethrows, so the caller still sees the failure.
			throw dbException;
		}
	}

	/**
	 * 
	 * @param appContext
	 * @param updatedModal
	 */
	public static void updateExistingEntry(Application appContext, PhotoModal updatedModal) {
		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		try {
			// Child entries are updated through raw SQL matched on ratioType and URL, with
			// needToUpload forced to true and the Rect rebuilt from the stored crop edges; parents
			// go through updateEntry. Failures on either path are logged and not rethrown.
			if (updatedModal.isChild()) {
				Rect viewRect = new Rect(updatedModal.getCropImageLeft(), updatedModal.getCropImageTop(), updatedModal.getCropImageRigth(),
					updatedModal.getCropImageBottom());
				updateImageUrl(appContext, updatedModal.getImageUrl(), updatedModal.getCropImageUrl(), updatedModal.getRatioType(), true, true, viewRect);
			} else
				entityManager.updateEntry(PhotoModal.class, updatedModal);
		} catch (DatabaseException dbException) {
			Common.printStackTrace(dbException, PhotoDBManager.class.getSimpleName());
		}
	}

	public static long getPhotoParentId(Application appContext, String encodeImageUrl) throws DatabaseException {
		long numRecs = 0;
		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		// Returns how many parent rows match the encoded URL, not a row id; 0 covers both no match
		// and a failed query.
		String query = "select count(imageUrl) from photo_details where imageUrl like '" + escapeSql(encodeImageUrl) + "'";
		try {
			numRecs = entityManager.selectByQuery(PhotoModal.class, query);
		} catch (DatabaseException dbException) {

		}
		return numRecs;
	}

	/**
	 * 
	 * @param appContext
	 * @param ratioType
	 * @return Number of records with the ratio type
	 * @throws DatabaseException
	 */
	public static <T> long getNumberOfCopies(Application appContext, String ratioType, String tableName, Class<T> type) throws DatabaseException {
		long numRecs = 0;
		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		// Counts rows whose ratioType matches the value; tableName and type must name the same
		// table, as in deleteImageUrl.
		String query = "select count(ratioType) from " + tableName + " where ratioType like '" + escapeSql(ratioType) + "'";
		try {
			numRecs = entityManager.selectByQuery(type, query);
		} catch (DatabaseException dbException) {

		}
		return numRecs;
	}

	public static <T> long getSumPhotoCopies(Application appContext, String ratioType, String tableName, Class<T> type) throws DatabaseException {
		long numRecs = 0;
		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		// Adds up numPhotoCopies instead of counting rows: rows with 2 and 3 copies give 5 here
		// but 2 from getNumberOfCopies.
		String query = "select sum(numPhotoCopies) from " + tableName + " where ratioType like '" + escapeSql(ratioType) + "'";
		try {
			numRecs = entityManager.selectByQuery(type, query);
		} catch (DatabaseException dbException) {

		}
		return numRecs;
	}

	public synchronized static boolean deleteOrderPhotListTable(Application application) {
		// synchronized static locks the PhotoDBManager class, so this method and
		// deleteChildListTable cannot run at the same time.
		DatabaseEntityManager entityManager = CalberelDB.getInstance(application).getEntityManager();
		boolean isDeleted = false;
		try {
			// The child table is dropped only when the parent table exists; if the child drop
			// throws after the parent drop, false is returned even though photo_details is already
			// gone.
			if (entityManager.isTableExists(PhotoModal.class)) {
				entityManager.dropTable(PhotoModal.class);
				entityManager.dropTable(ChildPhotoModel.class);
				isDeleted = true;
			}
		} catch (DatabaseException dbException) {

		}
		return isDeleted;

	}

	public synchronized static void deleteChildListTable(Application application) {
		DatabaseEntityManager entityManager = CalberelDB.getInstance(application).getEntityManager();

		try {
			if (entityManager.isTableExists(ChildPhotoModel.class)) {
				entityManager.dropTable(ChildPhotoModel.class);
			}
		} catch (DatabaseException dbException) {

		}

	}

	public static <T> long getImageScrType(Application appContext) throws DatabaseException {
		long numRecs = 0;
		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		// The result is whatever selectByQuery returns for this distinct select; failures give 0.
		String query = "select distinct imageSrcType from photo_details";
		try {
			numRecs = entityManager.selectByQuery(PhotoModal.class, query);
		} catch (DatabaseException dbException) {

		}
		return numRecs;
	}

	public static int deleteBulkOrderTable(Application application) {
		boolean isTableInitiated = false;
		DatabaseEntityManager entityManager = CalberelDB.getInstance(application).getEntityManager();
		int result = -1;
		try {
			// result is dropTable's return, or -1 when the table is missing or a call throws;
			// removePhotoModelChange runs only after the drop returns without throwing.
			isTableInitiated = entityManager.isTableExists(BulkOrderInfo.class);
			if (isTableInitiated) {
				result = entityManager.dropTable(BulkOrderInfo.class);
				CalberelSharedPreferenceManager.removePhotoModelChange(application);

			}

		} catch (DatabaseException dbException) {

		}
		return result;
	}

	public static void insertBultOrderInfo(BulkOrderInfo bulkOrderInfo, Application application) {
		try {
			DatabaseEntityManager entityManager = CalberelDB.getInstance(application).getEntityManager();
			// A null argument or a failed insert is ignored, and the caller gets no result.
			if (bulkOrderInfo != null)
				entityManager.insertEntry(BulkOrderInfo.class, bulkOrderInfo);
		} catch (DatabaseException dbException) {

		}
	}

	public static <T> long getBultOrderNumberOfCopies(Application appContext, String ratioType) throws DatabaseException {
		long numRecs = 0;
		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		// Selects the numPhotoCopies column without an aggregate, unlike getSumPhotoCopies; the
		// value for several matching rows depends on selectByQuery.
		String query = "select numPhotoCopies from bulkorder_info where ratioType like '" + escapeSql(ratioType) + "'";
		try {
			numRecs = entityManager.selectByQuery(BulkOrderInfo.class, query);
		} catch (DatabaseException dbException) {

		}
		return numRecs;
	}

	public static <T> long getBultOrderNumberOfRecord(Application appContext, String ratioType) throws DatabaseException {
		long numRecs = 0;
		CalberelDB calberelDB = CalberelDB.getInstance(appContext);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		// Counts bulk order rows for the ratio type; 0 also stands for a failed query.
		String query = "select count(*) from bulkorder_info where ratioType like '" + escapeSql(ratioType) + "'";
		try {
			numRecs = entityManager.selectByQuery(BulkOrderInfo.class, query);
		} catch (DatabaseException dbException) {

		}
		return numRecs;
	}

	public static void deletePhotoPriceTable(Application application) {
		boolean isTableInitiated = false;
		DatabaseEntityManager entityManager = CalberelDB.getInstance(application).getEntityManager();
		try {
			// Same steps as deleteBulkOrderTable, including the removePhotoModelChange call after
			// a drop, but nothing is returned.
			isTableInitiated = entityManager.isTableExists(PhotoPriceInfo.class);
			if (isTableInitiated) {
				entityManager.dropTable(PhotoPriceInfo.class);
				CalberelSharedPreferenceManager.removePhotoModelChange(application);

			}

		} catch (DatabaseException dbException) {

		}
	}

	public static void savePriceDetails(PhotoPriceInfo photoPriceInfo, Application application) {
		try {
			DatabaseEntityManager entityManager = CalberelDB.getInstance(application).getEntityManager();
			// Null entries are skipped and insert failures are swallowed.
			if (photoPriceInfo != null)
				entityManager.insertEntry(PhotoPriceInfo.class, photoPriceInfo);
		} catch (DatabaseException dbException) {

		}
	}

	public static PhotoPriceInfo getPriceByRatioType(Application application, String ratioType) {
		CalberelDB calberelDB = CalberelDB.getInstance(application);
		DatabaseEntityManager entityManager = calberelDB.getEntityManager();
		List<PhotoPriceInfo> allPhotosPrices = new ArrayList<PhotoPriceInfo>();
		try {
			// A missing table, no match or any exception all return null. The column here is
			// photoRatioType, not ratioType, and with several matches the first in query order
			// wins, since no ordering is requested.
			boolean isTableInitiated = entityManager.isTableExists(PhotoPriceInfo.class);
			if (isTableInitiated) {
				QueryBuilder<PhotoPriceInfo, String> qb = entityManager.getQueryBuilder(PhotoPriceInfo.class);
				allPhotosPrices.addAll(qb.where().eq("photoRatioType", ratioType).query());
			}
		} catch (DatabaseException dbException) {

		} catch (Exception e) {

		}

		return allPhotosPrices.isEmpty() ? null : allPhotosPrices.get(0);
	}

	public static List<PhotoPriceInfo> getPriceInfo(Application application) {
		List<PhotoPriceInfo> photoPriceInfoObjList = null;
		try {
			DatabaseEntityManager entityManager = CalberelDB.getInstance(application).getEntityManager();
			// Returns null, not an empty list, when the table is missing or the check fails; a
			// failed select is logged and also leaves null.
			boolean isTableInitiated = entityManager.isTableExists(PhotoPriceInfo.class);
			if (isTableInitiated) {
				try {
					photoPriceInfoObjList = entityManager.selectAll(PhotoPriceInfo.class);
				} catch (DatabaseException e) {
					Common.printStackTrace(e, PhotoDBManager.class.getSimpleName());
				}
			}
		} catch (DatabaseException dbException) {
			photoPriceInfoObjList = null;
		}

		return photoPriceInfoObjList;
	}

	public static int deleteBulkOrderByImageShapeType(Application application, int type) {
		boolean isTableInitiated = false;
		DatabaseEntityManager entityManager = CalberelDB.getInstance(application).getEntityManager();
		// Starts at 0, unlike the -1 of deleteBulkOrderTable, so a missing table or a failure
		// looks the same as deleting nothing.
		int result = 0;
		try {
			isTableInitiated = entityManager.isTableExists(BulkOrderInfo.class);
			if (isTableInitiated) {
				result = entityManager.executeRawQuery(BulkOrderInfo.class, "delete from bulkorder_info where imageShapeType = " + type);
			}
		} catch (DatabaseException dbException) {

		}
		return result;
	}

	public static boolean checkIsPhotoTableExist(Application application) {
		boolean isTableInitiated = false;
		DatabaseEntityManager entityManager = CalberelDB.getInstance(application).getEntityManager();
		try {
			// Checks the PhotoPriceInfo table, not photo_details; a failed check reports false.
			isTableInitiated = entityManager.isTableExists(PhotoPriceInfo.class);
		} catch (DatabaseException dbException) {

		}
		return isTableInitiated;

	}
}
