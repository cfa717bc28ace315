/*
 * Caches two sets of card template data in the app's local database and manages a folded-card file
 * cache directory. Saving walks each response tree, stamps the current time on each top-level
 * entry and inserts parents before children, creating the tables first. Reading selects every
 * top-level row back into a freshly built response object. The availability checks read through
 * those getters and treat the whole set as expired once any entry is 24 hours old. A failed insert
 * drops the related tables, discarding entries saved earlier in the same call as well, and the
 * clear methods drop tables and delete the ".FoldedCard" cache directory on demand.
 */
package com.calberel.android.application.photo.bl;

import android.app.Activity;
import android.app.Application;

import com.veltatia.mobile.walgreen.app.db.CalberelDB;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.photo.platform.network.response.FoldedCardTemplate;
import com.calberel.android.application.photo.platform.network.response.FoldedCardTemplateMetadata;
import com.calberel.android.application.photo.platform.network.response.FoldedCardsChildCategory;
import com.calberel.android.application.photo.platform.network.response.FoldedCardsDetails;
import com.calberel.android.application.photo.platform.network.response.FoldedCardsProductDetails;
import com.calberel.android.application.photo.platform.network.response.FoldedCardsServiceResponse;
import com.calberel.android.application.photo.platform.network.response.PhotoTemplate;
import com.calberel.android.application.photo.platform.network.response.PhotoTemplateResponse;
import com.calberel.android.application.photo.platform.network.response.Template;
import com.calberel.android.application.photo.platform.network.response.TemplateMetaData;
import com.calberel.android.framework.component.persistence.DatabaseEntityManager;
import com.calberel.android.framework.component.persistence.exception.DatabaseException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoCacheManager {
    /**
     * Age limit for cached entries, 24 × 60 × 60 × 1000 ms; an entry whose saved timestamp is this
     * old or older counts as expired.
     */
    private static final int TWENTY_FOUR_HOURS_IN_MILLIS = 86400000;

    /**
     * True only when at least one photo template is cached and every one was saved less than 24
     * hours ago; an empty table gives false. get(0) needs no size check because
     * getPhotoCardTemplates always adds one PhotoTemplate wrapper before querying. Example: an
     * entry saved 86,400,000 ms ago gives a difference equal to the limit, so the >= test marks
     * the whole set expired.
     */
    public static boolean isPhotoCardTemplatesAvailableAndNotExpired(Application context) {
        PhotoTemplateResponse response = getPhotoCardTemplates(context);
        PhotoTemplate photoTemplate = response.getPhotoTemplate().get(0);
        List<Template> templates = photoTemplate.getPhotoPrdTemplates();
        if (templates.size() != 0) {
            boolean isValid = true;
            Iterator<Template> it = templates.iterator();
            while (it.hasNext()) {
                // The first entry at or past the limit settles the answer, so the loop stops there
                // instead of checking the rest.
                if (System.currentTimeMillis() - it.next().getTimestamp() >= TWENTY_FOUR_HOURS_IN_MILLIS) {
                    isValid = false;
                    break;
                }
            }
            return isValid;
        }
        return false;
    }

    /**
     * Same rule as the photo check, applied to the top-level folded-card rows; only their
     * timestamps are read, since the nested rows are not stamped when saved.
     */
    public static boolean isFoldedCardTemplatesAvailableAndNotExpired(Application context) {
        FoldedCardsServiceResponse response = getFoldedCardTemplates(context);
        List<FoldedCardsDetails> details = response.getFoldedCardsDetails();
        if (details.size() != 0) {
            boolean isValid = true;
            Iterator<FoldedCardsDetails> it = details.iterator();
            while (it.hasNext()) {
                if (System.currentTimeMillis() - it.next().getTimestamp() >= TWENTY_FOUR_HOURS_IN_MILLIS) {
                    isValid = false;
                    break;
                }
            }
            return isValid;
        }
        return false;
    }

    /**
     * Presence only, without looking at age; a missing or empty table gives false.
     */
    public static boolean isPhotoCardTemplatesAvailable(Application context) {
        PhotoTemplateResponse response = getPhotoCardTemplates(context);
        PhotoTemplate photoTemplate = response.getPhotoTemplate().get(0);
        List<Template> templates = photoTemplate.getPhotoPrdTemplates();
        return templates.size() != 0;
    }

    /**
     * Counts top-level folded-card rows only; nested categories and products are not consulted.
     */
    public static boolean isFoldedCardTemplatesAvailable(Application context) {
        FoldedCardsServiceResponse response = getFoldedCardTemplates(context);
        List<FoldedCardsDetails> details = response.getFoldedCardsDetails();
        if (details.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new response holding exactly one PhotoTemplate and fills its template list from the
     * Template table, or with an empty list if the table has not been created yet. A
     * DatabaseException is swallowed, so callers get the wrapper back instead of an exception.
     */
    public static PhotoTemplateResponse getPhotoCardTemplates(Application context) {
        CalberelDB manager = CalberelDB.getInstance(context);
        DatabaseEntityManager dbEntityManager = manager.getEntityManager();
        PhotoTemplateResponse photoTemplatesCol = new PhotoTemplateResponse();
        PhotoTemplate photoTemplate = new PhotoTemplate();
        // The wrapper is added before the query so index 0 exists even when the database calls
        // fail.
        photoTemplatesCol.getPhotoTemplate().add(photoTemplate);
        try {
            boolean isTableExists = dbEntityManager.isTableExists(Template.class);
            if (isTableExists) {
                List<Template> templatesMainList = dbEntityManager.selectAll(Template.class);
                photoTemplate.setPhotoPrdTemplates(templatesMainList);
            } else {
                photoTemplate.setPhotoPrdTemplates(new ArrayList<>());
            }
        } catch (DatabaseException e) {
        }
        return photoTemplatesCol;
    }

    /**
     * Mirrors getPhotoCardTemplates for the top-level folded-card rows, without the wrapper level;
     * a missing table yields an empty list and a DatabaseException is swallowed.
     */
    public static FoldedCardsServiceResponse getFoldedCardTemplates(Application context) {
        CalberelDB manager = CalberelDB.getInstance(context);
        DatabaseEntityManager dbEntityManager = manager.getEntityManager();
        FoldedCardsServiceResponse foldedCardsServiceResponse = new FoldedCardsServiceResponse();
        try {
            boolean isTableExists = dbEntityManager.isTableExists(FoldedCardsDetails.class);
            if (isTableExists) {
                List<FoldedCardsDetails> foldedCardsDetailsList = dbEntityManager.selectAll(FoldedCardsDetails.class);
                foldedCardsServiceResponse.setFoldedCardsDetails(foldedCardsDetailsList);
            } else {
                foldedCardsServiceResponse.setFoldedCardsDetails(new ArrayList<>());
            }
        } catch (DatabaseException e) {
        }
        return foldedCardsServiceResponse;
    }

    /**
     * Returns the product rows whose foldedCardChildCategory_id column equals the given id, or
     * null when the product table does not exist or the query throws, so callers must handle null
     * as well as an empty list.
     */
    public static List<FoldedCardsProductDetails> getFoldedCardProductDetails(Application context, Integer _uniqueid) {
        CalberelDB manager = CalberelDB.getInstance(context);
        DatabaseEntityManager dbEntityManager = manager.getEntityManager();
        List<FoldedCardsProductDetails> foldedCardsProductDetailsList = null;
        try {
            boolean isTableExists = dbEntityManager.isTableExists(FoldedCardsProductDetails.class);
            if (isTableExists) {
                foldedCardsProductDetailsList = dbEntityManager.queryforWhere(FoldedCardsProductDetails.class, "foldedCardChildCategory_id", _uniqueid);
            }
        } catch (DatabaseException e) {
        }
        return foldedCardsProductDetailsList == null ? null : foldedCardsProductDetailsList;
    }

    /**
     * Drops both photo template tables, but only if the Template table exists; the metadata table
     * is dropped alongside it since createPhotoTemplateTable creates the two together.
     */
    public static void clearPhotoCardTemplatesCache(Application context) {
        CalberelDB calberelDB = CalberelDB.getInstance(context);
        DatabaseEntityManager dbEntityManager = calberelDB.getEntityManager();
        try {
            boolean isTableExists = dbEntityManager.isTableExists(Template.class);
            if (isTableExists) {
                dbEntityManager.dropTable(Template.class);
                dbEntityManager.dropTable(TemplateMetaData.class);
            }
        } catch (DatabaseException e) {
        }
    }

    /**
     * Drops all five folded-card tables when the top-level table exists, then deletes the
     * ".FoldedCard" cache directory whether or not the tables were present. The Application
     * supplies the database and the Activity locates the directory.
     */
    public static void clearFoldedCardTemplatesCache(Application context, Activity activity) {
        CalberelDB calberelDB = CalberelDB.getInstance(context);
        DatabaseEntityManager dbEntityManager = calberelDB.getEntityManager();
        try {
            boolean isTableExists = dbEntityManager.isTableExists(FoldedCardsDetails.class);
            if (isTableExists) {
                dbEntityManager.dropTable(FoldedCardsDetails.class);
                dbEntityManager.dropTable(FoldedCardsChildCategory.class);
                dbEntityManager.dropTable(FoldedCardsProductDetails.class);
                dbEntityManager.dropTable(FoldedCardTemplate.class);
                dbEntityManager.dropTable(FoldedCardTemplateMetadata.class);
            }
            // Runs after the drops, so a DatabaseException from any drop skips the directory
            // deletion.
            clearFoldedCardsCacheDir(activity);
        } catch (DatabaseException e) {
        } catch (Exception e2) {
        }
    }

    /**
     * Inserts each photo template in list order and stops at the first failure; that failure has
     * already dropped both photo tables, so templates saved earlier in this loop are discarded as
     * well. Expects index 0 of the response to hold the template list.
     */
    public static void savePhotoCardTemplates(PhotoTemplateResponse photoTemplatesCol, Application context) {
        PhotoTemplate photoTemplate = photoTemplatesCol.getPhotoTemplate().get(0);
        List<Template> templatesMainList = photoTemplate.getPhotoPrdTemplates();
        for (Template template : templatesMainList) {
            if (!insertPhotoTemplate(template, context)) {
                break;
            }
        }
    }

    /**
     * Creates the five folded-card tables once up front, then inserts each top-level entry with
     * its nested rows, stopping at the first failed entry, which has already dropped all five
     * tables.
     */
    public static void saveFoldedCardTemplates(FoldedCardsServiceResponse foldedCardsServiceResponse, Application context) {
        List<FoldedCardsDetails> foldedCardsDetailList = foldedCardsServiceResponse.getFoldedCardsDetails();
        CalberelDB manager = CalberelDB.getInstance(context);
        DatabaseEntityManager dbEntityManager = manager.getEntityManager();
        createFoldedCardTemplateTable(dbEntityManager);
        for (FoldedCardsDetails template : foldedCardsDetailList) {
            if (!insertFoldedCardTemplate(template, context)) {
                break;
            }
        }
    }

    /**
     * Writes one folded-card tree depth first: details, then each child category, its product
     * details, their templates and the templates' metadata. Each child receives its parent
     * reference before its own insert, so the parent is always inserted before the child that
     * points to it. Only the top-level entry gets the current timestamp, which the expiry checks
     * read. Any exception, not just DatabaseException, drops every folded-card table and returns
     * false.
     */
    private static boolean insertFoldedCardTemplate(FoldedCardsDetails foldedcardTemplate, Application context) {
        CalberelDB calberelDB = CalberelDB.getInstance(context);
        DatabaseEntityManager dbEntityManager = calberelDB.getEntityManager();
        try {
            foldedcardTemplate.setTimestamp(System.currentTimeMillis());
            dbEntityManager.insertEntry(FoldedCardsDetails.class, foldedcardTemplate);
            List<FoldedCardsChildCategory> fcList = foldedcardTemplate.getChildCategory();
            for (FoldedCardsChildCategory foldedCardsChildCategory : fcList) {
                foldedCardsChildCategory.setFoldedCardDetails(foldedcardTemplate);
                dbEntityManager.insertEntry(FoldedCardsChildCategory.class, foldedCardsChildCategory);
                List<FoldedCardsProductDetails> foldedCardsProductDetails = foldedCardsChildCategory.getProductDetails();
                for (FoldedCardsProductDetails foldedCardsProductDetails2 : foldedCardsProductDetails) {
                    foldedCardsProductDetails2.setFoldedCardChildCategory(foldedCardsChildCategory);
                    dbEntityManager.insertEntry(FoldedCardsProductDetails.class, foldedCardsProductDetails2);
                    List<FoldedCardTemplate> foldedCardtemplates = foldedCardsProductDetails2.getTemplates();
                    for (FoldedCardTemplate foldedCardTemplate : foldedCardtemplates) {
                        foldedCardTemplate.setFoldedCardProductDetail(foldedCardsProductDetails2);
                        dbEntityManager.insertEntry(FoldedCardTemplate.class, foldedCardTemplate);
                        List<FoldedCardTemplateMetadata> foldedCardTemplateMetaData = foldedCardTemplate.getTemplateMetaData();
                        for (FoldedCardTemplateMetadata foldedCardTemplateMetadata : foldedCardTemplateMetaData) {
                            foldedCardTemplateMetadata.setTemplate(foldedCardTemplate);
                            dbEntityManager.insertEntry(FoldedCardTemplateMetadata.class, foldedCardTemplateMetadata);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Common.printStackTrace(e, "PhotoCacheManager");
            dropFoldedCardTemplateTables(dbEntityManager);
            return false;
        }
        return true;
    }

    /**
     * Inserts one photo template and its metadata rows, linking each metadata row to the template
     * before inserting it. Table creation runs on every call and does nothing once the Template
     * table exists, so a later save after a failed one recreates the dropped tables. On any
     * exception both photo tables are dropped through clearPhotoCardTemplatesCache and false is
     * returned.
     */
    private static boolean insertPhotoTemplate(Template template, Application context) {
        CalberelDB calberelDB = CalberelDB.getInstance(context);
        DatabaseEntityManager dbEntityManager = calberelDB.getEntityManager();
        createPhotoTemplateTable(dbEntityManager);
        try {
            template.setTimestamp(System.currentTimeMillis());
            dbEntityManager.insertEntry(Template.class, template);
            List<TemplateMetaData> list = template.getTemplateMetaData();
            for (TemplateMetaData childTemplateData : list) {
                childTemplateData.setTemplate(template);
                dbEntityManager.insertEntry(TemplateMetaData.class, childTemplateData);
            }
        } catch (Exception e) {
            Common.printStackTrace(e, "PhotoCacheManager");
            clearPhotoCardTemplatesCache(context);
            return false;
        }
        return true;
    }

    /**
     * Creates the five folded-card tables in parent-to-child order when the top-level table is
     * missing; the other four are not checked individually. A DatabaseException stops creation
     * partway and is swallowed.
     */
    private static int createFoldedCardTemplateTable(DatabaseEntityManager dbEntityManager) {
        int status = -1;
        try {
            boolean isTableExists = dbEntityManager.isTableExists(FoldedCardsDetails.class);
            if (!isTableExists) {
                dbEntityManager.createTable(FoldedCardsDetails.class);
                dbEntityManager.createTable(FoldedCardsChildCategory.class);
                dbEntityManager.createTable(FoldedCardsProductDetails.class);
                dbEntityManager.createTable(FoldedCardTemplate.class);
                dbEntityManager.createTable(FoldedCardTemplateMetadata.class);
            }
        } catch (DatabaseException e) {
        }
        return status;
    }

    /**
     * Photo counterpart: creates Template, then TemplateMetaData, when Template is missing,
     * swallowing any DatabaseException.
     */
    private static int createPhotoTemplateTable(DatabaseEntityManager dbEntityManager) {
        int status = -1;
        try {
            boolean isTableExists = dbEntityManager.isTableExists(Template.class);
            if (!isTableExists) {
                dbEntityManager.createTable(Template.class);
                dbEntityManager.createTable(TemplateMetaData.class);
            }
        } catch (DatabaseException e) {
        }
        return status;
    }

    /**
     * Drops all five folded-card tables without checking that they exist; an exception on one drop
     * is logged and the remaining drops are skipped.
     */
    private static void dropFoldedCardTemplateTables(DatabaseEntityManager dbEntityManager) {
        try {
            dbEntityManager.dropTable(FoldedCardsDetails.class);
            dbEntityManager.dropTable(FoldedCardsChildCategory.class);
            dbEntityManager.dropTable(FoldedCardsProductDetails.class);
            dbEntityManager.dropTable(FoldedCardTemplate.class);
            dbEntityManager.dropTable(FoldedCardTemplateMetadata.class);
        } catch (DatabaseException e) {
            Common.printStackTrace(e, "PhotoCacheManager");
        }
    }

    /**
     * Recursively sums byte lengths under a directory, returning 0 for null or a plain file. Each
     * subdirectory contributes its own File.length() plus the total of its contents. Example: a
     * folder with a 500-byte file and a subfolder holding a 300-byte file gives 800 plus whatever
     * length the platform reports for the subfolder entry.
     */
    public static long getFolderSize(File folderPath) {
        long foldersize = 0;
        if (folderPath == null || !folderPath.isDirectory()) {
            return 0;
        }
        for (File file : folderPath.listFiles()) {
            if (file.isFile()) {
                foldersize += file.length();
            } else if (file.isDirectory()) {
                foldersize += file.length();
                foldersize += getFolderSize(file);
            }
        }
        return foldersize;
    }

    /**
     * Deletes the whole ".FoldedCard" directory, not individual files, once its contents grow past
     * the limit; any exception, including one from locating the directory, is logged and ignored.
     */
    public static void clearFoldedCardTemplateIfLimitExceed(Activity activity) {
        try {
            File folder = Common.getCalberelCacheDirectory(activity, ".FoldedCard");
            if (folder.exists()) {
                long size = getFolderSize(folder);
                // Both divisions are integer, so the test is whole megabytes above 10: 11,000,000
                // bytes gives 10,742 KB and then 10, which is kept, while 12,000,000 bytes gives
                // 11,718 KB and then 11, which is deleted.
                size /= 1024;
                // size is in KB here; clear when it exceeds 10 MB
                if (size / 1024 > 10) {
                    Common.deleteCalberelCacheDirectory(folder);
                }
            }
        } catch (Exception e) {
            Common.printStackTrace(e, "PhotoCacheManager");
        }
    }

    /**
     * Deletes the ".FoldedCard" cache directory unconditionally, logging instead of throwing on
     * failure; database tables are left untouched.
     */
    public static void clearFoldedCardsCacheDir(Activity activity) {
        try {
            File folderToDelete = Common.getCalberelCacheDirectory(activity, ".FoldedCard");
            Common.deleteCalberelCacheDirectory(folderToDelete);
        } catch (Exception e) {
            Common.printStackTrace(e, "PhotoCacheManager");
        }
    }

    /**
     * Deletes the folded-card file cache when no top-level entries are cached or any is at least
     * 24 hours old, then applies the size limit as well, so a valid but oversized cache is still
     * removed. Tables are not dropped here.
     */
    public static void clearFoldedCardCacheDirIfNotValid(Activity activity) {
        if (!isFoldedCardTemplatesAvailableAndNotExpired(activity.getApplication())) {
            clearFoldedCardsCacheDir(activity);
        }
        clearFoldedCardTemplateIfLimitExceed(activity);
    }
}
