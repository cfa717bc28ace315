/*
 * Stores and reads per-country coupon client uids and access keys, plus the last used client uid,
 * for "us" and "pr" country codes. The codes are matched case-insensitively, and any other code
 * falls back to the US entry. Client uids go to encrypted files in a hidden folder on external
 * storage when Common.hasSDCardMounted() is true, and otherwise to the "Walgreen"
 * SharedPreferences file. Access keys live only in preferences. migrateCouponInfo copies older
 * single-country values into the US slots, reusing the same store and read methods the rest of the
 * app calls.
 */
package com.veltatia.mobile.walgreen.coupons;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.SimpleCrypto;
import com.calberel.android.framework.component.logging.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public final class CouponStorageManager {
    
    /**
     * Reassigned from the caller's context right before every preferences read or write in this
     * class, so no method depends on a value left here by an earlier call.
     */
    private static SharedPreferences prefs;
    
    /**
     * Opened with mode 0, which is Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    private static final String COUPON_DB = "Walgreen";
    
    /**
     * Folder created directly under the external storage root; the leading dot hides it from
     * default directory listings.
     */
    private static final String COUPON_FOLDER = ".walgreen";
    private static final String COUPON_FILE_US = "coupons_us.txt";
    private static final String COUPON_FILE_PR = "coupons_pr.txt";
    private static final String FILE_PATH_SEPARATOR = "/";
    
    private static final String ENCRYPTION_KEY = Constants.ENCRYPTION_KEY;
    
    /**
     * Legacy single-country file, only read and deleted during migration.
     */
    private static final String OLD_COUPON_FILE_3_0 = "coupons.txt";
    private static Logger logger = new Logger(CouponStorageManager.class);
    /**
     * Shared across countries: holds whichever uid was stored last, not one per country code.
     */
    private static final String LAST_USED_COUPON_FILE = "last_used_coupon.txt";
    private static final String US = "us";
    private static final String PR = "pr";

    /**
     * Client uid migration runs before access key migration inside one try block. An exception
     * from the first therefore skips the second for this call, and is only logged.
     */
    public static void migrateCouponInfo(Context context, Application application) {
        try {
            migrateClientUid(context, application);
            migrateAccessKey(context);
        } catch (Exception e) {
            logger.error(""+e.getMessage());
        }
    }
    
    public static String getAppId(String country) {
        String appId = null;
        // The country must not be null, because equalsIgnoreCase is called on it. For example,
        // "PR" selects the PR id, while "ca" or "" select the US id.
        if(country.equalsIgnoreCase(US)){
            appId = Constants.MCOUPON_APPID_US;
        } else if(country.equalsIgnoreCase(PR)){
            appId = Constants.MCOUPON_APPID_PR;
        }else {
            appId = Constants.MCOUPON_APPID_US;
        }
        logger.debug("getAppId = " + appId);
        return appId;
    }

    public static String getAppReleaseKey(String country) {
        String appReleaseKey = null;

        if (country.equalsIgnoreCase(US)) {
            appReleaseKey = Constants.MCOUPON_APP_RELEASEKEY_US;
        } else if (country.equalsIgnoreCase(PR)) {
            appReleaseKey = Constants.MCOUPON_APP_RELEASEKEY_PR;
        } else {
            appReleaseKey = Constants.MCOUPON_APP_RELEASEKEY_US;
        }
        // Logs the country rather than the key itself.
        logger.debug("getAppReleaseKey for country : " + country);
        return appReleaseKey;
    }
    /**
     * get the client uid based on country code passed
     * 
     * @param appContext
     * @param countryCode
     * @return client uid for particular country code
     */
    public static String getClientUid(Context appContext, Application application, String countryCode) {
        String properties = "";
        
        // The storage checked depends on the mount state at call time. The file path can return
        // null when the file is missing or cannot be read or decrypted, while the preferences path
        // returns "" when nothing is stored. Callers must handle both.
        if (Common.hasSDCardMounted()) {
            properties = getClientUidFromSDcard(application, getFileName(countryCode));
        } else {
            prefs = appContext.getSharedPreferences(COUPON_DB, 0);
            properties = prefs.getString(getClientPrefName(countryCode), "");
        }
        logger.debug("getClientUid clientUid : " + properties + " for country : " + countryCode);
        return properties;
    }

    // Returns corresponding file name to Country code.
    private static String getFileName(String country) {

        String fileName = null;

        if (country.equalsIgnoreCase(US)) {
            fileName = COUPON_FILE_US;
        } else if (country.equalsIgnoreCase(PR)) {
            fileName = COUPON_FILE_PR;
        } else {
            fileName = COUPON_FILE_US;
        }

        return fileName;
    }

    // Returns Client Id shared pref name based on country Code
    private static String getClientPrefName(String country) {

        // Keys inside the "Walgreen" preferences file. Unknown countries share the US key, so
        // storing for "ca" overwrites the US uid.
        String preName = null;

        if (country.equalsIgnoreCase(US)) {
            preName = "CLIENT_UID_US";
        } else if (country.equalsIgnoreCase(PR)) {
            preName = "CLIENT_UID_PR";
        } else {
            preName = "CLIENT_UID_US";
        }

        return preName;
    }
    
    // Returns Access Key shared pref name based on country Code
    private static String getAccessKeyPrefName(String country) {

        String preName = null;

        if (country.equalsIgnoreCase(US)) {
            preName = "ACCESS_KEY_US";
        } else if (country.equalsIgnoreCase(PR)) {
            preName = "ACCESS_KEY_PR";
        } else {
            preName = "ACCESS_KEY_US";
        }

        return preName;
    }

    /**
     * store the client uid based on country code passed
     * 
     * @param appContext
     * @param countryCode
     * @param uid
     */
    public static void storeClientUid(Context appContext, Application application, String countryCode, String uid) {
        // A value stored while storage is mounted is not visible to a later preferences read made
        // while it is unmounted, and the reverse is also true.
        if (Common.hasSDCardMounted()) {
            persistClientUidOnSDcard(application, getFileName(countryCode), uid);
        } else {
            prefs = appContext.getSharedPreferences(COUPON_DB, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getClientPrefName(countryCode), uid);
            // commit() writes synchronously and returns a success flag, which is ignored here.
            editor.commit();
            
        }
    }
    
    /**
     * get the access key based on country code passed
     * 
     * @param appContext
     * @param countryCode
     * @return access key for the passed country code
     */
    public static String getAccessKey(Context appContext, String countryCode){
        
        // Access keys ignore the storage state and are read only from preferences; this returns ""
        // when absent.
        prefs = appContext.getSharedPreferences(COUPON_DB, 0);
        return prefs.getString(getAccessKeyPrefName(countryCode), "");
    }
    
    /**
     * store the access key based on country code passed
     * 
     * @param appContext
     * @param countryCode
     * @param accessKey
     */
    public static void storeAccessKey(Context appContext, String countryCode, String accessKey){
        prefs = appContext.getSharedPreferences(COUPON_DB, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getAccessKeyPrefName(countryCode), accessKey);
        editor.commit();
    }
    
    public static String getLastUsedClientUid(Context appContext, Application application) {
        
        String clientUid;

        // Uses the same mount check and file format as the per-country uid, so the same
        // null-versus-"" difference applies.
        if (Common.hasSDCardMounted()) {
            clientUid = getClientUidFromSDcard(application, LAST_USED_COUPON_FILE);
        } else {
            prefs = appContext.getSharedPreferences(COUPON_DB, 0);
            clientUid = prefs.getString("LAST_USED_CLIENT_UID", "");
        }

        return clientUid;
    }
    
    public static void storeLastUsedClientUid(Context appContext, Application application, String uid) {
        logger.debug("storeLastUsedClientUid : " + uid);
        if (Common.hasSDCardMounted()) {
            persistClientUidOnSDcard(application, LAST_USED_COUPON_FILE, uid);
        } else {
            prefs = appContext.getSharedPreferences(COUPON_DB, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("LAST_USED_CLIENT_UID", uid);
            editor.commit();
        }
    }
    
    /**
     * write the encrypted client uid to the given file on external storage
     * 
     * @param application
     * @param fileName
     * @param uid
     */
    private static void persistClientUidOnSDcard(Application application, String fileName, String uid) {
        FileWriter writer = null;
        BufferedWriter out = null;

        try {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String fullPath = sdcardDir.getAbsolutePath();
            // mkdir creates only this one folder level. If it fails, the error is logged and the
            // FileWriter below throws, which is caught at the end, so nothing is stored and the
            // caller is not told.
            String dirPath = fullPath + FILE_PATH_SEPARATOR + COUPON_FOLDER;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    logger.error("Error! coupon directory could not be created.");
                }
            }
            // The encrypted text is written without a line break, so the file holds a single line,
            // matching the last-line read in getClientUidFromSDcard.
            String encrypted = SimpleCrypto.encrypt(application, ENCRYPTION_KEY, uid);
            File file = new File(dir.getAbsolutePath(), fileName);
            // The data goes to a sibling ".tmp" file first, and the target is replaced only by
            // renaming it after the write. If the rename fails, the previous file stays in place
            // and the temp file remains.
            File tmpFile = new File(dir.getAbsolutePath(), fileName + ".tmp");

            writer = new FileWriter(tmpFile);
            out = new BufferedWriter(writer);
            
            out.write(encrypted);
            out.flush();
            if (!tmpFile.renameTo(file)) {
                logger.error("Error! coupon file could not be replaced.");
            }
        } catch (Exception e) {
            logger.error(e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    logger.error(e.toString());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logger.error(e.toString());
                }
            }
        }
    }

    /**
     * read and decrypt the client uid from the given file on external storage
     * 
     * @param application
     * @param fileName
     * @return the decrypted client uid of the last line, or null if it could not be read
     */
    private static String getClientUidFromSDcard(Application application,String fileName) {
        String uid = null;
        FileInputStream fis = null;
        BufferedReader reader = null;

        try {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String fullPath = sdcardDir.getAbsolutePath();
            String filePath = fullPath + FILE_PATH_SEPARATOR + COUPON_FOLDER + FILE_PATH_SEPARATOR + fileName;
            fis = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(fis));
            String data = null;
            
            // Each line is decrypted in turn, and only the last one is kept. An empty file yields
            // null. If decrypt throws, the loop stops and uid keeps the previous line's value, or
            // null.
            while ((data = reader.readLine()) != null) {
                uid = SimpleCrypto.decrypt(application, ENCRYPTION_KEY, data);
            }
        } catch (Exception e) {
            logger.error(e.toString());
        } finally {
            // Both the stream and the reader are closed separately, and a failure in either close
            // is only logged.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    logger.error(e.toString());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.error(e.toString());
                }
            }
        }

        return uid;
    }
    
    /**
     * The no-argument overload always points at the legacy coupons.txt; the other overload builds
     * the path for any given file name in the same folder.
     */
    private static String getClientUidFilePath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        String fullPath = sdcardDir.getAbsolutePath();
        return fullPath + FILE_PATH_SEPARATOR + COUPON_FOLDER + FILE_PATH_SEPARATOR + OLD_COUPON_FILE_3_0;
    }
    
    private static String getClientUidFilePath(String fileName) {
        File sdcardDir = Environment.getExternalStorageDirectory();
        String fullPath = sdcardDir.getAbsolutePath();
        return fullPath + FILE_PATH_SEPARATOR + COUPON_FOLDER + FILE_PATH_SEPARATOR + fileName;
    }    
    
    private static String getClientUidFromSDCard(Application application) {
        
        String filePath = getClientUidFilePath();
        File oldCouponFile = new File(filePath);

        // Returns null without attempting a read when the legacy file does not exist, which leads
        // migrateClientUid straight to its delete step.
        return !oldCouponFile.exists() ? null : getClientUidFromSDcard(application, OLD_COUPON_FILE_3_0);
    }
    
    private static void deleteCouponFile() {

        String filePath = getClientUidFilePath();
        File oldCouponFile = new File(filePath);
        // Deletion is attempted only if the file exists; a failed delete is logged and the file
        // remains.
        if (oldCouponFile.exists() && !oldCouponFile.delete()) {
            logger.error("Error! could not delete old coupon file.");
        }
    }

    private static void migrateClientUid(Context context, Application application) {

        // The source depends on the mount state. With storage mounted, the legacy coupons.txt file
        // is read; otherwise the old "CLIENT_UID" preference is read, and that preference is left
        // in place.
        String clientId;//the client Id to be migrated
        
        if (Common.hasSDCardMounted()) {
            clientId = getClientUidFromSDCard(application);
        } else {
            clientId = context.getSharedPreferences(COUPON_DB, 0).getString("CLIENT_UID", "");
        }

        // A found uid becomes both the US uid and the last used uid. It is then read back through
        // getClientUid. For example, if legacy "abc" is written and read back as "abc", the legacy
        // file is deleted. If the write failed and the read returns null, the method returns
        // early, keeping the legacy file so a later call can try again.
        if (!TextUtils.isEmpty(clientId)) {
            storeClientUid(context, application, US, clientId);
            storeLastUsedClientUid(context, application, clientId);
            if (!clientId.equals(getClientUid(context, application, US))) {
                return;
            }
        }
        
        //delete the old coupon file
        deleteCouponFile();
    }
    
    private static void migrateAccessKey(Context context) {

        SharedPreferences sf = context.getSharedPreferences(COUPON_DB, 0);
        // The old unsuffixed key is moved to the US access key name in the same preferences file.
        String accessKey = sf.getString("ACCESS_KEY", "");
        if (!TextUtils.isEmpty(accessKey)) {
            storeAccessKey(context, US, accessKey);
            // The old entry is removed in a separate commit only after storeAccessKey has
            // committed, so an interruption leaves both entries rather than neither.
            SharedPreferences.Editor ed = sf.edit();
            ed.remove("ACCESS_KEY");
            ed.commit();
        }
    }

    /**
     * Delete client uid file for particular country
     * 
     * @param context
     * @param countryCode
     */
    public static void deleteClientUid(Context context, String countryCode) {
        // Only the store chosen by the current mount state is cleared, and the shared last used
        // uid is not touched. Deleting a missing file is a no-op.
        if (Common.hasSDCardMounted()) {
            
            String fileName = getFileName(countryCode);
            String filePath = getClientUidFilePath(fileName);
            File file = new File(filePath);
            
            if (file.exists() && !file.delete()) {
                logger.error("Error! could not delete coupon file for " + countryCode);
            }
        } else {
            prefs = context.getSharedPreferences(COUPON_DB, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(getClientPrefName(countryCode));
            editor.commit();
        }
    }
}
