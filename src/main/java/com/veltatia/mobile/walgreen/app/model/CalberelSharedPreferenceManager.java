/*
 * Keeps the app's small persistent values in one private Android SharedPreferences file, behind
 * static getter and setter pairs that callers use without an instance. Almost every method opens
 * the file by name, reads a typed value with a fallback or writes through an Editor followed by a
 * synchronous commit, and holds the shared syncObj monitor so calls through this class from
 * different threads do not interleave. Some strings are encrypted before they are written and
 * decrypted after they are read, either with SimpleCrypto's RSA2048 helpers, when an
 * encryption-type marker is stored, or with Common's keyed helpers otherwise. Serializable objects
 * are turned into strings by ObjectSerializer, and one decrypted value is cached in a static field
 * that its setter clears. The settings methods use a second file named by Keys.KEY and run without
 * the lock, and hasStoredUserAndPassword reads a third file.
 */
package com.veltatia.mobile.walgreen.app.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.SimpleCrypto;
import com.calberel.android.framework.component.logging.Logger;

import java.io.IOException;
import java.io.Serializable;

/**
 * Every member is static and the only mutable state is the cached code field, so all callers in
 * the process share one view of the file through these methods.
 */
public class CalberelSharedPreferenceManager {

    /**
     * Name of the main preferences file used by nearly every accessor below. Renaming it would
     * make existing installs read only defaults, because values already on disk stay under the old
     * name.
     */
    private static final String PREFERENCE_FILENAME = "WalgreenPrefs";
    /**
     * Used only by the object-serialization paths, which log IOException and
     * ClassNotFoundException and carry on instead of passing them to the caller.
     */
    private static Logger logger = new Logger(CalberelSharedPreferenceManager.class);

    /**
     * Encrypts only when the RSA marker is stored and the input is non-empty; empty strings are
     * stored as they are, and a null input reaches putString, which Android treats as removing the
     * key. Encryption runs before the lock is taken, so only the write and the cache reset are
     * serialized. Clearing the cache makes the next getBase64EncryptedCode reload and decrypt what
     * was just committed instead of returning a stale value.
     */
    public static void saveBase64EncryptedCode(Application applicationContext, String base64EncryptedCode) {

        String value = base64EncryptedCode;

        // An empty value is never passed to the RSA helper, which matches the getter: it also
        // decrypts only when the stored string is non-empty, so empty round-trips as empty.
        if (hasEncryptionType(applicationContext) && !TextUtils.isEmpty(base64EncryptedCode)) {
            value = SimpleCrypto.RSA2048Encrypt(applicationContext, base64EncryptedCode);
        }

        // The write and the cache reset share one critical section, so a concurrent getter cannot
        // reload the old value between the commit and the reset and then keep it cached.
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putString(Keys.USER_DATA_ENCRYPTION_KEY, value);

            // commit writes to disk before returning; its boolean result is not checked here.
            prefs.commit();

            // Resetting the cache to null, not to the new value, keeps the cache holding only
            // decrypted text produced by the getter's own load path.
            CalberelSharedPreferenceManager.base64EncryptedCode = null;
        }

    }

    /**
     * Single monitor shared by every synchronized block in this class. It only orders calls made
     * through these methods; code that opens the same file directly is not covered by it.
     */
    private static final Object syncObj = new Object();

    /**
     * Cached decrypted code. Null or empty means the getter reloads it from disk on its next call;
     * only saveBase64EncryptedCode sets it back to null.
     */
    private static String base64EncryptedCode;

    /**
     * Loads lazily under the lock. For example, with ciphertext "X" stored and the marker set, the
     * first call reads "X", decrypts it and caches the plain result, and later calls return the
     * cache without touching disk. When nothing is stored, the cache becomes "" and, since an
     * empty string counts as unloaded, every call reads the file again.
     */
    public static String getBase64EncryptedCode(Application applicationContext) {

        synchronized (syncObj) {

            if (TextUtils.isEmpty(base64EncryptedCode)) {

                SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
                // The empty-string fallback makes an absent key and a stored empty value look the
                // same, and neither reaches the decryptor.
                base64EncryptedCode = settings.getString(Keys.USER_DATA_ENCRYPTION_KEY, "");

                // The decryption path is chosen by the marker as it is now, not as it was at write
                // time, so the marker must be set before the value is saved for a later read to
                // decrypt it.
                if (hasEncryptionType(applicationContext)) {

                    if (!TextUtils.isEmpty(base64EncryptedCode)) {
                        base64EncryptedCode = SimpleCrypto.RSA2048Decrypt(applicationContext, base64EncryptedCode);

                    }
                }

            }

            return base64EncryptedCode;
        }
    }


    /**
     * Returns "" when no store ID has been saved, so callers test for empty instead of null.
     */
    public static String getNearestStoreID(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getString(Keys.NEAREST_STORE_ID, "");
        }

    }

    /**
     * Passing null removes the key, after which getNearestStoreID returns "" again.
     */
    public static void saveNearestStoreID(Context ctx, String storeID) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putString(Keys.NEAREST_STORE_ID, storeID);
            prefs.commit();
        }

    }


    /**
     * The radius is kept as a string exactly as given; parsing and units are left to the caller.
     */
    public static void saveInstoreRadius(Application applicationContext, String instoreRadius) {

        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putString(Keys.INSTORE_RADIUS, instoreRadius);

            prefs.commit();
        }

    }

    /**
     * "" when the radius has never been saved.
     */
    public static String getInstoreRadius(Application applicationContext) {

        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String instoreRadius = settings.getString(Keys.INSTORE_RADIUS, "");
            return instoreRadius;
        }

    }

    /**
     * Always runs the value through Common's keyed encryption with Constants.ENCRYPTION_KEY,
     * including empty input, and never checks the RSA marker, so this key always uses the same
     * scheme whatever the marker says.
     */
    public static void saveGoogleNowConfig(Application applicationContext, String config) {

        synchronized (syncObj) {

            String value = Common.getEncryptValue(applicationContext, Constants.ENCRYPTION_KEY, config);

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putString(Keys.GOOGLE_NOW_CONFIG, value);

            prefs.commit();
        }

    }

    /**
     * Reads the stored cipher text, or "" when absent, and always hands it to the keyed decryptor;
     * what comes back for the empty fallback depends on that helper.
     */
    public static String getGoogleNowConfig(Application applicationContext) {

        synchronized (syncObj) {

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String value = settings.getString(Keys.GOOGLE_NOW_CONFIG, "");

            value = Common.getDecryptValue(applicationContext, Constants.ENCRYPTION_KEY, value);

            return value;
        }

    }

    /**
     * Stored as one plain string; any structure inside it is the caller's to encode and parse.
     */
    public static void saveOfferSourceTypes(Application applicationContext, String value) {

        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putString(Keys.OFFER_SOURCE_TYPES, value);

            prefs.commit();
        }

    }

    /**
     * "" when never saved.
     */
    public static String getOfferSourceTypes(Application applicationContext) {

        synchronized (syncObj) {

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String value = settings.getString(Keys.OFFER_SOURCE_TYPES, "");

            return value;
        }

    }

    /**
     * Latitude and longitude are stored under separate keys with separate commits, so a caller
     * that updates one must also save the other to keep the pair matched.
     */
    public static void savePrevUserLat(Application applicationContext, String value) {

        synchronized (syncObj) {

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putString(Keys.PREV_USER_LAT, value);

            prefs.commit();
        }

    }

    /**
     * "" when no previous latitude has been saved.
     */
    public static String getPrevUserLat(Application applicationContext) {

        synchronized (syncObj) {

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String value = settings.getString(Keys.PREV_USER_LAT, "");

            return value;
        }

    }


    /**
     * Companion to savePrevUserLat; see that method for why both are saved together.
     */
    public static void savePrevUserLon(Application applicationContext, String value) {

        synchronized (syncObj) {

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putString(Keys.PREV_USER_LON, value);

            prefs.commit();
        }

    }

    /**
     * "" when no previous longitude has been saved.
     */
    public static String getPrevUserLon(Application applicationContext) {

        synchronized (syncObj) {

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String value = settings.getString(Keys.PREV_USER_LON, "");

            return value;
        }

    }


    /**
     * Stores the status as an int; the meaning of each value is set by the callers.
     */
    public static void saveRxAlertStatus(Context ctx, int status) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putInt(Keys.RX_ALERTS_FLAG, status);
            prefs.commit();
        }

    }

    /**
     * Returns 0 when no status has been stored.
     */
    public static int getRxAlertStatus(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getInt(Keys.RX_ALERTS_FLAG, 0);
        }

    }

    /**
     * Reads INSTORE_MODE with a false fallback, so a fresh install reports that the mode is not
     * active.
     */
    public static boolean isInInstoreMode(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getBoolean(Keys.INSTORE_MODE, false);
        }

    }

    /**
     * Despite the parameter name, this writes INSTORE_MODE, the key read by isInInstoreMode, not
     * the opted key.
     */
    public static void setInstoreModeStatus(Context ctx, boolean isInStoreModeOpted) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putBoolean(Keys.INSTORE_MODE, isInStoreModeOpted);
            prefs.commit();
        }

    }

    /**
     * Unlike the mode flag, the opted flag falls back to true, so it reports opted in until
     * setInstoreModeOptedStatus writes false.
     */
    public static boolean isInstoreModeOpted(Context ctx) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getBoolean(Keys.INSTORE_MODE_OPTED, true);
        }

    }

    /**
     * Writes INSTORE_MODE_OPTED, the key read by isInstoreModeOpted.
     */
    public static void setInstoreModeOptedStatus(Context ctx, boolean isInStoreModeOpted) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putBoolean(Keys.INSTORE_MODE_OPTED, isInStoreModeOpted);
            prefs.commit();
        }

    }

    /**
     * false until setGoToRewardsPointsTabStatus writes true.
     */
    public static boolean getGoToRewardsPointsTabStatus(Context ctx) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getBoolean(Keys.GO_TO_REWARDS_POINTS_TAB, false);
        }

    }

    /**
     * The parameter is named after the in-store option but its value goes to
     * GO_TO_REWARDS_POINTS_TAB.
     */
    public static void setGoToRewardsPointsTabStatus(Context ctx, boolean isInStoreModeOpted) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putBoolean(Keys.GO_TO_REWARDS_POINTS_TAB, isInStoreModeOpted);
            prefs.commit();
        }

    }

    /**
     * false until setGoToRewardsActivityTabStatus writes true.
     */
    public static boolean getGoToRewardsActivityTabStatus(Context ctx) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getBoolean(Keys.GO_TO_REWARDS_Activity_TAB, false);
        }

    }

    /**
     * Writes the boolean under GO_TO_REWARDS_Activity_TAB, read back by
     * getGoToRewardsActivityTabStatus.
     */
    public static void setGoToRewardsActivityTabStatus(Context ctx, boolean val) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putBoolean(Keys.GO_TO_REWARDS_Activity_TAB, val);
            prefs.commit();
        }

    }

    /**
     * Result depends on whether the key exists. Trace: nothing saved gives true; after
     * savePromotionalPopupRunOnce(ctx, "x") the key holds a string and the result is false; after
     * removePromotionalPopupPrefs the key is gone and it is true again.
     */
    public static boolean fetchPromotionalPopupRunOnce(Context ctx) {

        synchronized (syncObj) {
            // Starts at true so the absent-key case needs no branch of its own.
            boolean isPromoPopoverAlreadyShownInCurrentOfferSession = true;
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            if (sharedPreference.contains(Keys.PROMOTIONAL_POPUP_RUN_ONCE)) {
                String promotionalPopupRunOnce = sharedPreference.getString(Keys.PROMOTIONAL_POPUP_RUN_ONCE, null);
                if (promotionalPopupRunOnce != null) {
                    isPromoPopoverAlreadyShownInCurrentOfferSession = false;
                } else {
                    isPromoPopoverAlreadyShownInCurrentOfferSession = true;
                }

            }
            return isPromoPopoverAlreadyShownInCurrentOfferSession;
        }
    }

    /**
     * The string's content is never read back, only whether the key exists. Passing null removes
     * the key, which has the same effect as removePromotionalPopupPrefs.
     */
    public static void savePromotionalPopupRunOnce(Context ctx, String runOnceKeyValue) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putString(Keys.PROMOTIONAL_POPUP_RUN_ONCE, runOnceKeyValue);
            prefs.commit();
        }

    }

    /**
     * false until setBoardingScreensViewed writes true.
     */
    public static boolean isBoardingScreensViewed(Context ctx) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getBoolean(Keys.USER_VIEWED_ONBORADING_SCREENS, false);
        }

    }

    /**
     * Writes the flag that isBoardingScreensViewed reads.
     */
    public static void setBoardingScreensViewed(Context ctx, boolean isViewed) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putBoolean(Keys.USER_VIEWED_ONBORADING_SCREENS, isViewed);
            prefs.commit();
        }

    }

    /**
     * Stores a long under SET_TIME; what clock and unit it holds is decided by the callers.
     */
    public static void setTime(Application applicationContext, long number) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putLong(Keys.SET_TIME, number);

            prefs.commit();
        }
    }

    /**
     * Returns 0 when setTime has never run.
     */
    public static long getTime(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            long number = settings.getLong(Keys.SET_TIME, 0);
            return number;
        }
    }

    /**
     * Writes the boolean that getisPreferredStore reads under SET_PREFERRED_STORE.
     */
    public static void setisPreferredStore(Application applicationContext, boolean isSetPreferred) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putBoolean(Keys.SET_PREFERRED_STORE, isSetPreferred);

            prefs.commit();
        }
    }

    /**
     * false when nothing has been stored.
     */
    public static boolean getisPreferredStore(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean isSetPreferred = settings.getBoolean(Keys.SET_PREFERRED_STORE, false);
            return isSetPreferred;
        }
    }


    /**
     * "" when no prescription number has been saved.
     */
    public static String getPrescriptionNo(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String pNo = settings.getString(Keys.SET_PREFERRED_PRESCRIPTION_NO, "");
            return pNo;
        }
    }

    /**
     * Stored as plain text; a null argument removes the key.
     */
    public static void setPrescriptionNo(Application applicationContext, String pNo) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putString(Keys.SET_PREFERRED_PRESCRIPTION_NO, pNo);
            prefs.commit();
        }
    }


    /**
     * Writes the flag that hasLocationChanged reads.
     */
    public static void setLocationChanged(Application applicationContext, boolean isLocationChanged) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putBoolean(Keys.LOCATION_CHANGED, isLocationChanged);

            prefs.commit();
        }
    }

    /**
     * false until setLocationChanged writes true.
     */
    public static boolean hasLocationChanged(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean isLocationChanged = settings.getBoolean(Keys.LOCATION_CHANGED, false);
            return isLocationChanged;
        }
    }

    // Setting preferred store object
    public static <T extends Serializable> void setPreferredStoreDetails(Application applicationContext, T obj) {
        // Serializes the object to a string first. If that throws IOException, the error is logged
        // and commit still runs with an editor that has no changes, so the previously stored
        // details stay in place.
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            try {
                prefs.putString(Keys.PREFERRED_STORE_DETAILS, ObjectSerializer.serialize(obj));
            } catch (IOException e) {
                logger.error(e.toString());
            }
            prefs.commit();
        }
    }

    // Getting the preferred store object
    public static <T> T getPreferredStoreDetails(Application applicationContext) {
        // Reads with a "" fallback and deserializes. Both checked exceptions are logged and give a
        // null result. The cast to T is unchecked, so a mismatched type only fails at the caller's
        // assignment, not inside this method.
        synchronized (syncObj) {
            T obj = null;
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            try {
                obj = (T) ObjectSerializer.deserialize(settings.getString(Keys.PREFERRED_STORE_DETAILS, ""));
            } catch (IOException e) {
                logger.error(e.toString());
            } catch (ClassNotFoundException e) {
                logger.error(e.toString());
            }
            return obj;
        }
    }


    // Near obj
    public static <T extends Serializable> void setNearStoreDetails(Application applicationContext, T obj) {
        // Same pattern as setPreferredStoreDetails, under NEAR_STORE_DETAILS; a serialization
        // failure keeps the old value.
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            try {
                prefs.putString(Keys.NEAR_STORE_DETAILS, ObjectSerializer.serialize(obj));
            } catch (IOException e) {
                logger.error(e.toString());
            }
            prefs.commit();
        }
    }

    /**
     * Same pattern as getPreferredStoreDetails, with a "" fallback for an absent key; failures are
     * logged and give null.
     */
    public static <T> T getNearStoreDetails(Application applicationContext) {
        synchronized (syncObj) {
            T obj = null;
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            try {
                obj = (T) ObjectSerializer.deserialize(settings.getString(Keys.NEAR_STORE_DETAILS, ""));
            } catch (IOException e) {
                logger.error(e.toString());
            } catch (ClassNotFoundException e) {
                logger.error(e.toString());
            }
            return obj;
        }
    }

    // setting preferred store map detail object
    public static <T extends Serializable> void setPreferredStoreMapBundleDetails(Application applicationContext, T obj) {
        // Serializes the map bundle object under its own key; on IOException nothing is changed
        // and the error is logged.
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            try {
                prefs.putString(Keys.PREFERRED_STORE_MAP_BUNDLE_DETAILS, ObjectSerializer.serialize(obj));
            } catch (IOException e) {
                logger.error(e.toString());
            }
            prefs.commit();
        }

    }

    // getting the preferred store map details object
    public static <T> T getPreferredStoreMapBundleDetails(Application applicationContext) {
        // Unlike the preferred and near store getters, the fallback passed to deserialize here is
        // null, not "", so the two kinds of getter hand different inputs to ObjectSerializer when
        // the key is absent.
        synchronized (syncObj) {
            T obj = null;
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            try {
                obj = (T) ObjectSerializer.deserialize(settings.getString(Keys.PREFERRED_STORE_MAP_BUNDLE_DETAILS, null));
            } catch (IOException e) {
                logger.error(e.toString());
            } catch (ClassNotFoundException e) {
                logger.error(e.toString());
            }
            return obj;
        }
    }


    // Store hour Cache Object
    public static <T extends Serializable> void setStoreHoursServices(Application applicationContext, T obj) {
        // Caches the store hours object; on serialization failure the older cached copy remains.
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            try {
                prefs.putString(Keys.PREFERRED_STORE_HOURS_SERVICES, ObjectSerializer.serialize(obj));
            } catch (IOException e) {
                logger.error(e.toString());
            }
            prefs.commit();
        }
    }

    public static <T> T getStoreHoursServices(Application applicationContext) {
        // Reads with a null fallback; deserialization errors are logged and the method returns
        // null.
        synchronized (syncObj) {
            T obj = null;
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            try {
                obj = (T) ObjectSerializer.deserialize(settings.getString(Keys.PREFERRED_STORE_HOURS_SERVICES, null));
            } catch (IOException e) {
                logger.error(e.toString());
            } catch (ClassNotFoundException e) {
                logger.error(e.toString());
            }
            return obj;
        }
    }

    // Location Cache Object

    public static <T extends Serializable> void setLocation(Application applicationContext, T locationObj) {
        // The IOException is caught without logging here, unlike the other object setters; commit
        // then writes no change, so an earlier cached location stays readable.
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            try {
                prefs.putString(Keys.LOCATION_DATA, ObjectSerializer.serialize(locationObj));
            } catch (IOException e) {
            }
            prefs.commit();
        }
    }

    public static <T> T getLocation(Application applicationContext) {
        // Null fallback for an absent key; errors are logged and give a null location.
        synchronized (syncObj) {
            T loc = null;
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            try {
                loc = (T) ObjectSerializer.deserialize(settings.getString(Keys.LOCATION_DATA, null));
            } catch (IOException e) {
                logger.error(e.toString());
            } catch (ClassNotFoundException e) {
                logger.error(e.toString());
            }
            return loc;
        }
    }

    /**
     * After this runs, fetchPromotionalPopupRunOnce returns true again because the key no longer
     * exists.
     */
    public static void removePromotionalPopupPrefs(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(Keys.PROMOTIONAL_POPUP_RUN_ONCE);
            editor.commit();

        }
    }


    /**
     * The three loyalty URLs are independent keys, each written with its own commit.
     */
    public static void saveLoyaltyPointsUrl(Application applicationContext, String urlPoint) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.LOYALTY_HTML_POINTS, urlPoint);
            editor.commit();
        }
    }

    /**
     * Stores the activity URL read back by getLoyaltyActivityUrl.
     */
    public static void saveLoyaltyActivityUrl(Application applicationContext, String urlActivity) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.LOYALTY_HTML_ACTIVITY, urlActivity);
            editor.commit();
        }
    }

    /**
     * Stores the settings URL read back by getLoyaltySettingsUrl.
     */
    public static void saveLoyaltySettingsUrl(Application applicationContext, String urlSettings) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.LOYALTY_HTML_SETTINGS, urlSettings);
            editor.commit();
        }
    }

    /**
     * Returns "" when the key has never been written, otherwise the stored string.
     */
    public static String getLoyaltyPointsUrl(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String loyaltyPointsUrl = "";
            if (sharedPreference.contains(Keys.LOYALTY_HTML_POINTS)) {
                loyaltyPointsUrl = sharedPreference.getString(Keys.LOYALTY_HTML_POINTS, "");
            }
            return loyaltyPointsUrl;
        }
    }

    /**
     * "" when never stored.
     */
    public static String getLoyaltyActivityUrl(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String loyaltyActivityUrl = "";

            if (sharedPreference.contains(Keys.LOYALTY_HTML_ACTIVITY)) {
                loyaltyActivityUrl = sharedPreference.getString(Keys.LOYALTY_HTML_ACTIVITY, "");
            }

            return loyaltyActivityUrl;
        }
    }

    /**
     * "" when never stored.
     */
    public static String getLoyaltySettingsUrl(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String loyaltySettingsUrl = "";

            if (sharedPreference.contains(Keys.LOYALTY_HTML_SETTINGS)) {
                loyaltySettingsUrl = sharedPreference.getString(Keys.LOYALTY_HTML_SETTINGS, "");
            }

            return loyaltySettingsUrl;
        }
    }

    /**
     * false when the key is absent, otherwise the stored boolean.
     */
    public static boolean getPresignUp(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean preSignUpState = false;
            if (sharedPreference.contains(Keys.PRE_SIGN_UP_KEY)) {
                preSignUpState = sharedPreference.getBoolean(Keys.PRE_SIGN_UP_KEY, false);
            }

            return preSignUpState;
        }
    }

    /**
     * Writes the state that getPresignUp reads.
     */
    public static void setPresignUp(Application applicationContext, boolean value) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(Keys.PRE_SIGN_UP_KEY, value);
            editor.commit();
        }
    }

    /**
     * Commits true before starting the expiry alarm through Common, so the flag is already on disk
     * when the alarm helper runs. The helper is called while the lock is held, so it must not call
     * back into this class from another thread and wait on it.
     */
    public static void rememberNotificationCheck(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(Keys.NOTIFICATION_KEY, true);
            editor.commit();
            Common.startWeeklyAdsExpiryAlarm(context);
        }
    }

    /**
     * Mirror of rememberNotificationCheck: commits false, then stops the alarm. The key stays
     * present, so isNotificationCheckCreated still reports true afterwards.
     */
    public static void forgotNotificationCheck(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(Keys.NOTIFICATION_KEY, false);
            editor.commit();
            Common.stopWeeklyAdsExpiryAlarm(context);
        }
    }

    /**
     * Reports only whether the key exists, not its value. For example, after
     * forgotNotificationCheck it stores false and this returns true; on a fresh install it returns
     * false.
     */
    public static boolean isNotificationCheckCreated(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean isPresent = false;
            if (sharedPreference.contains(Keys.NOTIFICATION_KEY)) {
                isPresent = true;
            }
            return isPresent;
        }
    }

    /**
     * Returns the stored boolean, or false when neither rememberNotificationCheck nor
     * forgotNotificationCheck has ever run.
     */
    public static boolean isNotificationCheckRemeberd(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean isForgotedDuringLogin = false;

            if (sharedPreference.contains(Keys.NOTIFICATION_KEY)) {
                isForgotedDuringLogin = sharedPreference.getBoolean(Keys.NOTIFICATION_KEY, false);

            }
            return isForgotedDuringLogin;
        }
    }

    /**
     * Unlike the other object setters, an IOException from serialize propagates to the caller; it
     * is thrown before commit, so nothing is written.
     */
    public static <T extends Serializable> void storeNotifications(T appUpgradeNotification, Context context) throws IOException {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.STORE_KEY_APP_UPGRADE_NOTIFICATION, ObjectSerializer.serialize(appUpgradeNotification));
            editor.commit();
        }
    }

    /**
     * Propagates both deserialization exceptions to the caller instead of logging them. The
     * fallback for an absent key is null, and the cast to T is unchecked.
     */
    public static <T extends Serializable> T getStoredNotifications(Context context) throws IOException, ClassNotFoundException {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            T appUpgradeNotificationModel = (T) ObjectSerializer.deserialize(sharedPreference.getString(Keys.STORE_KEY_APP_UPGRADE_NOTIFICATION, null));
            return appUpgradeNotificationModel;
        }
    }


    /**
     * Removing the key makes getStoredNotifications pass null to ObjectSerializer on its next
     * call.
     */
    public static void removeStoredNotifications(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(Keys.STORE_KEY_APP_UPGRADE_NOTIFICATION);
            editor.commit();
        }
    }

    /**
     * Declares IOException, so every caller has to handle it, although the body only writes a
     * long.
     */
    public static void storeBackgroundTime(long l, Context context) throws IOException {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putLong(Keys.BACKGROUND_START_TIME, l);
            editor.commit();
        }
    }

    /**
     * Returns 0 when no background time is stored or after removeStoredBackgroundTime.
     */
    public static long getBackgroundTime(Context context) throws IOException, ClassNotFoundException {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);

            return sharedPreference.getLong(Keys.BACKGROUND_START_TIME, 0);
        }
    }

    /**
     * Clears the key so getBackgroundTime falls back to 0.
     */
    public static void removeStoredBackgroundTime(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(Keys.BACKGROUND_START_TIME);
            editor.commit();
        }
    }

    /**
     * The key name comes from the caller and shares the main file with every fixed key, so a name
     * equal to one of the Keys constants overwrites that entry.
     */
    public static void storeWSFailFlag(Context context, boolean wsFailedFlag, String name) throws IOException {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(name, wsFailedFlag);
            editor.commit();
        }
    }


    /**
     * false for any name that has never been written.
     */
    public static boolean getWSFailFlag(Context context, String name) throws IOException, ClassNotFoundException {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);

            return sharedPreference.getBoolean(name, false);
        }
    }

    // Ail411 Product, Category Search Sync Time Storage Methods
    public static void storeAilesProductSearchTime(long l, Context context) {
        // Stores the timestamp as given; its unit and clock are up to the caller.
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putLong(Keys.AILES_PRODUCT_SEARCH_RETRY_TIME, l);
            editor.commit();
        }
    }

    /**
     * Returns 0 when no time is stored or after removeAilesProductSearchTime.
     */
    public static long getAilesProductSearchTime(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return sharedPreference.getLong(Keys.AILES_PRODUCT_SEARCH_RETRY_TIME, 0);
        }
    }

    /**
     * Clears the stored time so the getter falls back to 0.
     */
    public static void removeAilesProductSearchTime(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(Keys.AILES_PRODUCT_SEARCH_RETRY_TIME);
            editor.commit();
        }
    }


    // TransferRx Session Sync Time Storage Methods
    public static void storeTransferRxSessionTime(long l, Context context, String KEY_NAME) {
        // The key is supplied by the caller, so several sessions can keep separate times in the
        // same file.
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putLong(KEY_NAME, l);
            editor.commit();
        }
    }

    /**
     * 0 for a key that has never been written.
     */
    public static long getTransferRxSessionTime(Context context, String KEY_NAME) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return sharedPreference.getLong(KEY_NAME, 0);
        }
    }

    /**
     * Removes only the named key.
     */
    public static void removeTransferRxSessionTime(Context context, String KEY_NAME) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(KEY_NAME);
            editor.commit();
        }
    }

    // Transferrx user UserName and Password
    public static boolean hasStoredUserAndPassword(String REMEMBER_USERNAME_PREF_KEY, String REMEMBER_PASSWORD_PREF_KEY, Context context) {
        // Reads a separate preferences file, not PREFERENCE_FILENAME, and both flags fall back to
        // false. The result is true only when both are true; for example, username stored true and
        // password absent gives false.
        synchronized (syncObj) {
            SharedPreferences pref = context.getSharedPreferences("CALBEREL", Context.MODE_PRIVATE);
            boolean hasAuthData = pref.getBoolean(REMEMBER_USERNAME_PREF_KEY, false);
            boolean hasPasswordData = pref.getBoolean(REMEMBER_PASSWORD_PREF_KEY, false);

            if (hasAuthData && hasPasswordData) {
                return true;
            }
            return false;
        }
    }

    //Momentum Map

    public static void saveMomentumMapRefreshIntervalTime(Context context, int time) {
        // Stores the interval as an int; the unit is up to the caller.
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putInt(Keys.MOMENTUM_MAP_REFRESH_DELAY_TIME, time);
            prefs.commit();
        }
    }

    /**
     * Declares IOException although it only writes a long; callers must still handle it.
     */
    public static void saveMomentumMapLastRefreshedTime(long time, Context context) throws IOException {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putLong(Keys.MOMENTUM_MAP_REFRESHED_TIME, time);
            editor.commit();
        }
    }

    /**
     * Writes -1, the same value the getter uses as its fallback, so a reset interval and one that
     * was never saved read back the same.
     */
    public static void resetMomentumMapRefreshIntervalTime(Context context) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putInt(Keys.MOMENTUM_MAP_REFRESH_DELAY_TIME, -1);
            prefs.commit();
        }
    }

    /**
     * Same reset convention as the interval: -1 matches the fallback in
     * getMomentumMaplastRefreshedTime.
     */
    public static void resetMomentumMapLastRefreshedTime(Context context) throws IOException {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putLong(Keys.MOMENTUM_MAP_REFRESHED_TIME, -1);
            editor.commit();
        }
    }

    /**
     * -1 when never saved or after a reset.
     */
    public static long getMomentumMaplastRefreshedTime(Context context) throws IOException {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);

            return sharedPreference.getLong(Keys.MOMENTUM_MAP_REFRESHED_TIME, -1);
        }
    }

    /**
     * -1 when never saved or after a reset.
     */
    public static int getMomentumMapRefreshIntervalTime(Context context) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getInt(Keys.MOMENTUM_MAP_REFRESH_DELAY_TIME, -1);
        }
    }

    /**
     * Unlike most string getters here, the fallback is null rather than "", so callers must check
     * for null.
     */
    public static String getUDID(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return sharedPreference.getString(Keys.MOMENTUM_MAP_OFFER_UDID, null);
        }

    }


    /**
     * A null UDID removes the key, after which getUDID returns null again.
     */
    public static void updateUDID(Context context, String UDID) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.MOMENTUM_MAP_OFFER_UDID, UDID);
            editor.commit();
        }
    }


    /**
     * Writes the choice that retrieveUserGCMSelection reads.
     */
    public static void rememberUserGCMSelection(Context ctx, boolean isUserOptedForGCM) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putBoolean(Keys.USER_OPTED_FOR_GCM, isUserOptedForGCM);
            prefs.commit();
        }
    }

    /**
     * false when no choice has been stored, otherwise the stored value.
     */
    public static boolean retrieveUserGCMSelection(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean isUserOptedForGCM = false;
            if (sharedPreference.contains(Keys.USER_OPTED_FOR_GCM)) {
                isUserOptedForGCM = sharedPreference.getBoolean(Keys.USER_OPTED_FOR_GCM, false);

            }
            return isUserOptedForGCM;
        }
    }

    /**
     * Writes the flag that isAppUpgraded reads.
     */
    public static void saveAppUpgradeStatus(Context ctx, boolean status) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putBoolean(Keys.APP_UPGRADE, status);
            prefs.commit();
        }
    }

    /**
     * false until saveAppUpgradeStatus stores true.
     */
    public static boolean isAppUpgraded(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean isAppUpgrade = false;
            if (sharedPreference.contains(Keys.APP_UPGRADE)) {
                isAppUpgrade = sharedPreference.getBoolean(Keys.APP_UPGRADE, false);

            }
            return isAppUpgrade;
        }
    }

    /**
     * Writes the completion flag read by getGCM45DaysCheckStatus.
     */
    public static void saveGCM45DaysCheckStatus(Context ctx, boolean status) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putBoolean(Keys.GCM_45_DAYS_CHECK_DONE, status);
            prefs.commit();
        }
    }

    /**
     * false when the check flag has never been stored.
     */
    public static boolean getGCM45DaysCheckStatus(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean isAppUpgrade = false;
            if (sharedPreference.contains(Keys.GCM_45_DAYS_CHECK_DONE)) {
                isAppUpgrade = sharedPreference.getBoolean(Keys.GCM_45_DAYS_CHECK_DONE, false);

            }
            return isAppUpgrade;
        }
    }


    /**
     * Stores the long as given; despite the name, the value is whatever millisecond count the
     * caller passes.
     */
    public static void saveGcm45DaysCheckDateInMillis(Context ctx, long daysInMillis) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putLong(Keys.GCM_45_DAYS_CHECK_DATE_KEY, daysInMillis);
            prefs.commit();
        }
    }

    /**
     * 0 when never saved.
     */
    public static long getGcm45DaysCheckDateInMillis(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return sharedPreference.getLong(Keys.GCM_45_DAYS_CHECK_DATE_KEY, 0);
        }
    }

    /**
     * Writes the display flag read by getGcmRegAlertDisplayStatus.
     */
    public static void saveGcmRegAlertDisplayStatus(Context ctx, boolean isDisPlayed) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putBoolean(Keys.WAG_GCM_ALERT_DISPLAY_STATUS, isDisPlayed);
            prefs.commit();
        }
    }

    /**
     * false when the key is absent.
     */
    public static boolean getGcmRegAlertDisplayStatus(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean isDisPlayed = false;
            if (sharedPreference.contains(Keys.WAG_GCM_ALERT_DISPLAY_STATUS)) {
                isDisPlayed = sharedPreference.getBoolean(Keys.WAG_GCM_ALERT_DISPLAY_STATUS, false);

            }
            return isDisPlayed;
        }
    }

    /**
     * The parameter is named for display but the value is stored as the registration status.
     */
    public static void saveGcmRegStatusWithWag(Context ctx, boolean isDisPlayed) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putBoolean(Keys.WAG_GCM_REG_STATUS, isDisPlayed);
            prefs.commit();
        }
    }

    /**
     * false when no registration status has been stored.
     */
    public static boolean getGcmRegStatusWithWag(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean isDisPlayed = false;
            if (sharedPreference.contains(Keys.WAG_GCM_REG_STATUS)) {
                isDisPlayed = sharedPreference.getBoolean(Keys.WAG_GCM_REG_STATUS, false);

            }
            return isDisPlayed;
        }
    }

    /**
     * Stored as plain text; a null key removes the entry.
     */
    public static void saveGCMKey(Context ctx, String gcmkey) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putString(Keys.GCM_KEY, gcmkey);
            prefs.commit();
        }
    }

    /**
     * "" when no key has been stored.
     */
    public static String getGCMKey(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String gcmkey = "";
            if (sharedPreference.contains(Keys.GCM_KEY)) {
                gcmkey = sharedPreference.getString(Keys.GCM_KEY, "");

            }
            return gcmkey;
        }
    }

    /**
     * Stored as plain text alongside the other push keys.
     */
    public static void saveUaApiKey(Context ctx, String uaApiKey) {

        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putString(Keys.UA_API_KEY, uaApiKey);
            prefs.commit();
        }
    }

    /**
     * "" when absent.
     */
    public static String getUaApiKey(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String uaApiKey = "";
            if (sharedPreference.contains(Keys.UA_API_KEY)) {
                uaApiKey = sharedPreference.getString(Keys.UA_API_KEY, "");

            }
            return uaApiKey;
        }
    }

    // Preferred store Store List Response

    public static String getPreferredStoreStoreListResponse(Application applicationContext) {
        // Returns the raw response string as stored, or null when nothing was cached.
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String obj;
            obj = settings.getString(Keys.PREFERRED_STORE_STORELIST_RESPONSE, null);
            return obj;
        }
    }

    /**
     * Stores the response as a plain string; null removes the cached copy.
     */
    public static void setPreferredStoreStoreListResponse(Application applicationContext, String obj) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putString(Keys.PREFERRED_STORE_STORELIST_RESPONSE, obj);

            prefs.commit();
        }
    }

    // weeklyad store details
    public static void setWeeklyAdsStoreDetails(Application applicationContext, Serializable obj) {
        // Takes any Serializable rather than a type parameter; on IOException the error is logged
        // and the old value stays.
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            try {
                prefs.putString(Keys.WEEKLYAD_STORE_DETAILS, ObjectSerializer.serialize(obj));
            } catch (IOException e) {
                logger.error(e.toString());
            }
            prefs.commit();
        }
    }

    // weekly ads store details
    public static <T> T getWeeklyAdsStoreDetails(Application applicationContext) {
        // Null fallback for an absent key; errors are logged and give null.
        synchronized (syncObj) {
            T obj = null;
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            try {
                obj = (T) ObjectSerializer.deserialize(settings.getString(Keys.WEEKLYAD_STORE_DETAILS, null));
            } catch (IOException e) {
                logger.error(e.toString());
            } catch (ClassNotFoundException e) {
                logger.error(e.toString());
            }
            return obj;
        }
    }

    // Location Cache weeklyad Object

    public static <T extends Serializable> void setWeeklyAdLocation(Application applicationContext, T locationObj) {
        // Separate key from LOCATION_DATA, so this cache and the general location cache can hold
        // different objects.
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            try {
                prefs.putString(Keys.WEEKLYAD_LOCATION_DATA, ObjectSerializer.serialize(locationObj));
            } catch (IOException e) {
                logger.error(e.toString());
            }
            prefs.commit();
        }
    }

    // Location Get Cache Object for weeklyad
    public static <T> T getWeeklyAdLocation(Application applicationContext) {
        // Null fallback for an absent key; deserialization errors are logged and give null.
        synchronized (syncObj) {
            T loc = null;
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            try {
                loc = (T) ObjectSerializer.deserialize(settings.getString(Keys.WEEKLYAD_LOCATION_DATA, null));
            } catch (IOException e) {
                logger.error(e.toString());
            } catch (ClassNotFoundException e) {
                logger.error(e.toString());
            }
            return loc;
        }
    }

    /**
     * Uses the settings file named by Keys.KEY and takes no lock. If the encrypted key is empty,
     * it reads the legacy plain key, saves that value encrypted through setSetting and returns it.
     * For example, legacy "1234" with no new entry returns "1234" and writes its encrypted form,
     * so later calls take the decrypt branch. The legacy key itself is left in place.
     */
    public static String getSetting(Application applicationContext) {
        SharedPreferences editor = applicationContext.getSharedPreferences(Keys.KEY, Activity.MODE_PRIVATE);
        String newPasswordKeyValue = editor.getString(Keys.PILLREMINDER_PASSWORD_KEY, "");
        String value;
        if (TextUtils.isEmpty(newPasswordKeyValue)) {
            value = editor.getString(Keys.PASSWORD_KEY, "");
            setSetting(applicationContext, value);
        } else {
            value = Common.getDecryptValue(applicationContext, Constants.ENCRYPTION_KEY, newPasswordKeyValue);
        }
        return value;
    }

    /**
     * Goes through getSetting, so calling it can also perform the legacy migration write.
     */
    public static boolean hasSetting(Application applicationContext) {
        String setting = getSetting(applicationContext);
        return !TextUtils.isEmpty(setting);
    }

    /**
     * Always encrypts with the keyed helper and Constants.ENCRYPTION_KEY before writing the new
     * key; the RSA marker is not consulted.
     */
    public static void setSetting(Application applicationContext, String value) {
        SharedPreferences.Editor editor = applicationContext.getApplicationContext().getSharedPreferences(Keys.KEY, Activity.MODE_PRIVATE).edit();
        editor.putString(Keys.PILLREMINDER_PASSWORD_KEY, Common.getEncryptValue(applicationContext, Constants.ENCRYPTION_KEY, value));
        editor.commit();

    }

    /**
     * Writes any key in the settings file with no encryption. getSetting decrypts
     * PILLREMINDER_PASSWORD_KEY, so that key should be written through the two-argument form.
     */
    public static void setSetting(Application applicationContext, String key, String value) {
        SharedPreferences.Editor editor = applicationContext.getApplicationContext().getSharedPreferences(Keys.KEY, Activity.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * Removes both the legacy key and the encrypted key in a single commit, so hasSetting returns
     * false afterwards unless a value comes back.
     */
    public static void removeSetting(Application applicationContext) {
        SharedPreferences.Editor editor = applicationContext.getApplicationContext().getSharedPreferences(Keys.KEY, Activity.MODE_PRIVATE).edit();
        editor.remove(Keys.PASSWORD_KEY);
        editor.remove(Keys.PILLREMINDER_PASSWORD_KEY);
        editor.commit();
    }

    // weeklyad Offer Web url  details for weekly ads and offers

    public static void setOfferWebUrl(String weburl, Context context) {
        // Stores the URL as plain text; null removes it.
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.OFFER_WEB_URL, weburl);
            editor.commit();
        }
    }

    /**
     * Returns "" when the key is absent; when it exists, the stored string is returned and the
     * null fallback is not used.
     */
    public static String getOfferWebUrl(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String url = "";
            if (sharedPreference.contains(Keys.OFFER_WEB_URL)) {
                url = sharedPreference.getString(Keys.OFFER_WEB_URL, null);

            }
            return url;
        }
    }

    /**
     * Writes the flag that getOneTimeOverlay reads.
     */
    public static void setOneTimeOverlay(boolean overLay, Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(Keys.ONE_TIME_OVERLAY, overLay);
            editor.commit();
        }
    }

    /**
     * Treats a missing key as true. Trace: fresh install gives true; after
     * setOneTimeOverlay(false, ctx) it gives false; after setOneTimeOverlay(true, ctx) it gives
     * true.
     */
    public static boolean getOneTimeOverlay(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean overLay = false;
            if (!sharedPreference.contains(Keys.ONE_TIME_OVERLAY)) {
                overLay = true;

            } else {
                overLay = sharedPreference.getBoolean(Keys.ONE_TIME_OVERLAY, false);
            }
            return overLay;
        }
    }

    /**
     * Generic object read for any caller-chosen key, with a null fallback; errors are logged and
     * give null, and the cast to T is unchecked.
     */
    public static <T> T getObjectValue(Application applicationContext, String keyName) {
        synchronized (syncObj) {
            T obj = null;
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            try {
                obj = (T) ObjectSerializer.deserialize(settings.getString(keyName, null));
            } catch (IOException e) {
                logger.error(e.toString());
            } catch (ClassNotFoundException e) {
                logger.error(e.toString());
            }
            return obj;
        }
    }

    /**
     * Generic object write; on serialization failure the error is logged and the old value under
     * that key is kept.
     */
    public static <T extends Serializable> void setObjectValue(Application applicationContext, String key, T obj) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            try {
                prefs.putString(key, ObjectSerializer.serialize(obj));
            } catch (IOException e) {
                logger.error(e.toString());
            }
            prefs.commit();
        }
    }

    /**
     * Same effect as removeValues; this overload takes an Application.
     */
    public static void removeValue(Application applicationContext, String key) {

        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Same effect as removeValue, for callers that only hold a Context.
     */
    public static void removeValues(Context context, String key) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Stores a long under any caller-chosen key in the main file.
     */
    public static void setLongValue(Application context, String key, long value) {

        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putLong(key, value);

            prefs.commit();
        }
    }

    /**
     * 0 for a key that has never been written.
     */
    public static long getLongValue(Application context, String Key) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getLong(Key, 0);
        }
    }

    /**
     * Returns the caller's default when the key is absent, unlike the two-argument form, which
     * falls back to 0.
     */
    public static int getIntValue(Application context, String Key, int defvalue) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getInt(Key, defvalue);
        }
    }

    /**
     * Plain string write; null removes the key.
     */
    public static void setStringValue(Application context, String key, String value) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putString(key, value);

            prefs.commit();
        }
    }

    /**
     * null fallback, so an absent key and a removed one both read as null.
     */
    public static String getStringValue(Application context, String Key) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getString(Key, null);
        }
    }

    /**
     * Plain boolean write under any key.
     */
    public static void setBooleanValue(Application context, String key, boolean value) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putBoolean(key, value);

            prefs.commit();
        }
    }

    /**
     * Chosen by overload resolution when the argument's static type is Application; it behaves the
     * same as the Context overload.
     */
    public static boolean getBooleanValue(Application context, String Key) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getBoolean(Key, false);
        }
    }

    /**
     * Same read as the Application overload, for callers holding only a Context.
     */
    public static boolean getBooleanValue(Context context, String Key) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getBoolean(Key, false);
        }
    }

    /**
     * Plain int write under any key.
     */
    public static void setIntValue(Application context, String key, int value) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putInt(key, value);

            prefs.commit();
        }
    }

    /**
     * 0 fallback; use the three-argument overload for a different default.
     */
    public static int getIntValue(Application context, String Key) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getInt(Key, 0);
        }
    }

    /**
     * Stores the result code as plain text.
     */
    public static void setSamsungWalletResultFlag(String flag, Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.SAMSUNG_WALLET_RESULT_CODE, flag);
            editor.commit();
        }
    }

    /**
     * "" when the key is absent; when present, the stored string is returned.
     */
    public static String getSamsungWalletResultFlag(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String samsung_wallet_result_code = "";
            if (sharedPreference.contains(Keys.SAMSUNG_WALLET_RESULT_CODE)) {
                samsung_wallet_result_code = sharedPreference.getString(Keys.SAMSUNG_WALLET_RESULT_CODE, null);
            }
            return samsung_wallet_result_code;
        }
    }

    /**
     * Encrypts a non-empty ID with the keyed helper. An empty or null ID leaves value null, and
     * putString with null removes the key, so after setSamsungWalletTicketID("", app) the getter
     * returns "".
     */
    public static void setSamsungWalletTicketID(String samsung_wallet_ticketID, Application application) {
        synchronized (syncObj) {

            String value = null;
            if (!TextUtils.isEmpty(samsung_wallet_ticketID)) {
                value = Common.getEncryptValue(application, Constants.ENCRYPTION_KEY, samsung_wallet_ticketID);
            }
            SharedPreferences sharedPreference = application.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.SAMSUNG_WALLET_TICKET_ID, value);
            editor.commit();
        }
    }

    /**
     * Decrypts only when the key exists; an absent key gives "" without calling the decryptor.
     */
    public static String getSamsungWalletTicketID(Application application) {
        synchronized (syncObj) {

            SharedPreferences sharedPreference = application.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String samsung_wallet_ticketID = "";
            if (sharedPreference.contains(Keys.SAMSUNG_WALLET_TICKET_ID)) {
                samsung_wallet_ticketID = Common.getDecryptValue(application, Constants.ENCRYPTION_KEY, sharedPreference.getString(Keys.SAMSUNG_WALLET_TICKET_ID, ""));
            }

            return samsung_wallet_ticketID;
        }
    }

    /**
     * 0 when no savings total has been stored.
     */
    public static float getTotalSavings(Context context) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getFloat(Keys.TOTAL_SAVINGS, 0);
        }
    }

    /**
     * Clamps negative totals to zero before writing; for example -12.5 is stored as 0 and 3.75 is
     * stored unchanged. The value is a float, so amounts carry float precision.
     */
    public static void setTotalSavings(Context context, float dollarSavings) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            if (dollarSavings < 0) {
                dollarSavings = 0;
            }
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putFloat(Keys.TOTAL_SAVINGS, dollarSavings);
            prefs.commit();
        }
    }

    /**
     * 0 when no count has been stored.
     */
    public static int getTotalClippedCoupons(Context context) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getInt(Keys.TOTAL_CLIPPED_COUPONS, 0);
        }
    }

    /**
     * Negative counts are clamped to 0, so -2 is stored as 0.
     */
    public static void setTotalClippedCoupons(Context context, int clippedCouponCount) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            if (clippedCouponCount < 0) {
                clippedCouponCount = 0;
            }
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putInt(Keys.TOTAL_CLIPPED_COUPONS, clippedCouponCount);
            prefs.commit();
        }
    }

    /**
     * "" when no date has been stored; the format is whatever the caller saved.
     */
    public static String getLastModifiedDate(Context context) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getString(Keys.LAST_MODIFIED_DATE, "");
        }
    }

    /**
     * Stores the date string without parsing or validation.
     */
    public static void setLastModifiedDate(Context context, String modifiedDate) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putString(Keys.LAST_MODIFIED_DATE, modifiedDate);
            prefs.commit();
        }
    }

    /**
     * 0 when no count has been stored.
     */
    public static int getTotalExpiringCouponsCount(Context context) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getInt(Keys.TOTAL_EXPIRING_COUPONS_COUNT, 0);
        }
    }

    /**
     * Unlike the other counters, a negative count is written as given, with no clamping.
     */
    public static void setTotalExpiringCouponsCount(Context context, int expiringCouponsCnt) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();
            prefs.putInt(Keys.TOTAL_EXPIRING_COUPONS_COUNT, expiringCouponsCnt);
            prefs.commit();
        }
    }

    /**
     * false when the key is absent.
     */
    public static boolean isUserHoldingCard(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean userHoldsARewardsCard = false;
            if (sharedPreference.contains(Keys.USER_HOLDS_A_CARD)) {
                userHoldsARewardsCard = sharedPreference.getBoolean(Keys.USER_HOLDS_A_CARD, false);

            }
            return userHoldsARewardsCard;
        }
    }

    /**
     * Writes the flag read by isUserHoldingCard.
     */
    public static void setUserHoldingCard(Application applicationContext, boolean isUserHoldingCard) {

        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(Keys.USER_HOLDS_A_CARD, isUserHoldingCard);
            editor.commit();
        }
    }

    /**
     * false when the key is absent.
     */
    public static boolean isFromReviewScreen(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean fromReviewScreen = false;
            if (sharedPreference.contains(Keys.FROM_REVIEW_CARD)) {
                fromReviewScreen = sharedPreference.getBoolean(Keys.FROM_REVIEW_CARD, false);

            }
            return fromReviewScreen;
        }
    }

    /**
     * Writes the flag read by isFromReviewScreen.
     */
    public static void setFromReviewScreen(Application applicationContext, boolean isFromReviewScreen) {

        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(Keys.FROM_REVIEW_CARD, isFromReviewScreen);
            editor.commit();
        }
    }

    /**
     * The argument must not be null, because trim() is called on it. A blank value such as "   "
     * writes nothing and keeps the old URL, while a non-blank value is stored untrimmed.
     */
    public static void updateHCSUrl(Application applicationContext, String hcsUrl) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            if (!TextUtils.isEmpty(hcsUrl.trim())) {
                editor.putString(Keys.HCS_SERVICE_URL, hcsUrl);
            }
            editor.commit();
        }
    }

    /**
     * Same blank-skip rule as updateHCSUrl; the argument must be non-null.
     */
    public static void updateVaccinationLoginUrl(Application applicationContext, String txUrl) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            if (!TextUtils.isEmpty(txUrl.trim())) {
                editor.putString(Keys.ADAPTIVE_VACCINATION_URL_KEY, txUrl);
            }
            editor.commit();
        }
    }

    /**
     * Same rule: blank input leaves the stored URL unchanged and null input throws from trim().
     */
    public static void updateVaccinationSchedulerUrl(Application applicationContext, String txUrl) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            if (!TextUtils.isEmpty(txUrl.trim()))
                editor.putString(Keys.ADAPTIVE_VACCINATION_LEGACY_LOGIN_URL_KEY, txUrl);
            editor.commit();
        }
    }

    /**
     * Blank input keeps the previous resolution; non-blank input is stored untrimmed.
     */
    public static void updateTabletResoultion(Application applicationContext, String res) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            if (!TextUtils.isEmpty(res.trim())) {
                editor.putString(Keys.TAB_RES_KEY, res);
            }
            editor.commit();
        }
    }

    /**
     * "" when no resolution has been stored.
     */
    public static String getTabletResoultion(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String tabRes = "";
            tabRes = sharedPreference.getString(Keys.TAB_RES_KEY, "");
            return tabRes;
        }
    }

    /**
     * Stores the caller's timestamp as given.
     */
    public static void updateHCSConfigServiceTime(Application applicationContext, long currentTime) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putLong(Keys.HCS_SERVICE_HIT_RECORDED_TIME, currentTime);
            editor.commit();
        }
    }

    /**
     * "" when updateHCSUrl has never stored a non-blank value.
     */
    public static String getHCSUrl(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String hcsUrl = "";
            hcsUrl = sharedPreference.getString(Keys.HCS_SERVICE_URL, "");
            return hcsUrl;
        }
    }

    /**
     * 0 when no time has been recorded or after removeHCSConfigServiceHitTime.
     */
    public static long getHCSConfigServiceTime(Context context) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getLong(Keys.HCS_SERVICE_HIT_RECORDED_TIME, 0);
        }
    }

    /**
     * Clears the recorded time so getHCSConfigServiceTime falls back to 0.
     */
    public static void removeHCSConfigServiceHitTime(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(Keys.HCS_SERVICE_HIT_RECORDED_TIME);
            editor.commit();
        }
    }

    /**
     * The flag is a string; blank input is skipped and null input throws from trim().
     */
    public static void updateApiGeeFlag(Application applicationContext, String apiGee) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            if (!TextUtils.isEmpty(apiGee.trim())) {
                editor.putString(Keys.APIGEE_SERVICE_FLAG, apiGee);
            }
            editor.commit();
        }
    }

    /**
     * Falls back to the string "false", so callers compare text instead of reading a boolean.
     */
    public static String getApiGeeFlag(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String apigeeflag = "false";
            apigeeflag = sharedPreference.getString(Keys.APIGEE_SERVICE_FLAG, "false");
            return apigeeflag;
        }
    }

    /**
     * Stores the flag as a string with no blank check; null removes it, after which the getter
     * reads "true".
     */
    public static void updateCryptEnabledFlag(Context context, String cryptEnabled) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.CRYPT_ENABLED_FLAG, cryptEnabled);
            editor.commit();
        }
    }

    /**
     * Falls back to "true", so an unset flag reads as enabled.
     */
    public static String getCryptEnabledFlag(Context context) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String cryptStatus = "true";
            cryptStatus = sharedPreference.getString(Keys.CRYPT_ENABLED_FLAG, "true");
            return cryptStatus;
        }
    }

    // Stores the service crypt passphrase, encrypted
    public static void updateServiceCryptPassPhrase(Application applicationContext, String cryptPassPhrase) {
        // Logs a mask, "****" or "", instead of the passphrase.
        Common.printLog("updateServiceCryptPassPhrase() - Before Save", "ServiceCryptPassPhrase", TextUtils.isEmpty(cryptPassPhrase) ? "" : "****");
        String passPhrase = "";

        // Turns null into "", so a null argument stores an empty passphrase instead of removing
        // the key.
        if (cryptPassPhrase != null) {
            passPhrase = cryptPassPhrase;
        }

        // Empty passphrases are stored as they are. Otherwise the scheme is picked by the marker:
        // RSA when it is stored, Common's keyed helper when it is not.
        if (!TextUtils.isEmpty(passPhrase)) {
            if (hasEncryptionType(applicationContext)) {
                passPhrase = SimpleCrypto.RSA2048Encrypt(applicationContext, passPhrase);
            } else {
                passPhrase = Common.getEncryptValue(applicationContext, Constants.ENCRYPTION_KEY, passPhrase);
            }
        }

        // Only the write holds the lock; encryption has already happened outside it.
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.SERVICE_CRYPT_PASS_PHRASE, passPhrase);
            editor.commit();
        }
    }

    // Reads and decrypts the service crypt passphrase
    public static String getServiceCryptPassPhrase(Application applicationContext) {
        // The read holds the lock, but decryption runs after the lock is released.
        String val;

        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            val = sharedPreference.getString(Keys.SERVICE_CRYPT_PASS_PHRASE, "");
        }

        // Uses the marker as it is at read time, so the marker must not change between
        // updateServiceCryptPassPhrase and this call or the wrong decryptor is applied.
        if (!TextUtils.isEmpty(val)) {
            if (hasEncryptionType(applicationContext)) {
                val = SimpleCrypto.RSA2048Decrypt(applicationContext, val);
            } else {
                val = Common.getDecryptValue(applicationContext, Constants.ENCRYPTION_KEY, val);
            }
        }

        // Logs only whether a value was found, masked as "****".
        Common.printLog("getServiceCryptPassPhrase()", "ServiceCryptPassPhrase", TextUtils.isEmpty(val) ? "" : "****");

        return val;
    }

    /**
     * Returns the stored string with no decryption, that is, the encrypted form written by
     * updateServiceCryptPassPhrase, or "" when absent.
     */
    public static String getUnEncryptedServiceCryptPassPhrase(Context context) {
        String val;
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            val = sharedPreference.getString(Keys.SERVICE_CRYPT_PASS_PHRASE, "");
        }
        Common.printLog("getUnEncryptedDbCryptedPassPhrase()", "DbCryptedPassPhrase", TextUtils.isEmpty(val) ? "" : "****");
        return val;
    }


    // Stores the db crypted passphrase, encrypted
    public static void updateDbCryptedPassPhrase(Application applicationContext, String cryptedPassPhrase) {
        // Masked log before saving, same as the service passphrase.
        Common.printLog("updateDbCryptedPassPhrase() - Before Save", "DbCryptedPassPhrase", TextUtils.isEmpty(cryptedPassPhrase) ? "" : "****");
        String passPhrase = "";

        // null becomes "" and is stored as an empty string.
        if (cryptedPassPhrase != null) {
            passPhrase = cryptedPassPhrase;
        }

        // Same scheme choice as updateServiceCryptPassPhrase: RSA when the marker is stored, keyed
        // encryption otherwise.
        if (!TextUtils.isEmpty(passPhrase)) {
            if (hasEncryptionType(applicationContext)) {
                passPhrase = SimpleCrypto.RSA2048Encrypt(applicationContext, passPhrase);
            } else {
                passPhrase = Common.getEncryptValue(applicationContext, Constants.ENCRYPTION_KEY, passPhrase);
            }
        }

        // Commits the already encrypted string under DB_CRYPTED_PASS_PHRASE.
        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.DB_CRYPTED_PASS_PHRASE, passPhrase);
            editor.commit();
        }
    }

    // Reads and decrypts the db crypted passphrase
    public static String getDbCryptedPassPhrase(Application applicationContext) {
        // Read under the lock; decryption follows outside it.
        String val;

        synchronized (syncObj) {
            SharedPreferences sharedPreference = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            val = sharedPreference.getString(Keys.DB_CRYPTED_PASS_PHRASE, "");
        }

        // Empty values skip decryption; otherwise the current marker picks the decryptor, so it
        // must match the one in force when the value was stored.
        if (!TextUtils.isEmpty(val)) {

            if (hasEncryptionType(applicationContext)) {
                val = SimpleCrypto.RSA2048Decrypt(applicationContext, val);
            } else {
                val = Common.getDecryptValue(applicationContext, Constants.ENCRYPTION_KEY, val);
            }
        }

        // Masked log of the result.
        Common.printLog("getDbCryptedPassPhrase()", "DbCryptedPassPhrase", TextUtils.isEmpty(val) ? "" : "****");

        return val;
    }

    /**
     * Returns the stored database passphrase as written, still encrypted, or "" when absent.
     */
    public static String getUnEncryptedDbCryptedPassPhrase(Context context) {
        String val;
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            val = sharedPreference.getString(Keys.DB_CRYPTED_PASS_PHRASE, "");
        }
        Common.printLog("getUnEncryptedServiceCryptPassPhrase()", "ServiceCryptPassPhrase", TextUtils.isEmpty(val) ? "" : "****");
        return val;
    }


    /*
     * photo model changes
     */
    public static void setBulkOrderUpdate(Context context, Boolean value) {
        // Boxed Boolean parameter: a null argument is unboxed by putBoolean and throws
        // NullPointerException.
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(Keys.IS_BULK_ORDER_CHANGE, value);
            editor.commit();
        }
    }

    /**
     * false when never stored or after removePhotoModelChange.
     */
    public static boolean getBulkOrderUpdate(Context context) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean isEdtied = settings.getBoolean(Keys.IS_BULK_ORDER_CHANGE, false);
            return isEdtied;
        }
    }

    /**
     * Same unboxing rule as setBulkOrderUpdate: the Boolean must not be null.
     */
    public static void setIndividivalChanges(Context context, Boolean value) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(Keys.IS_INDIVIDUAL_CHANGE, value);
            editor.commit();
        }
    }

    /**
     * false when never stored or after removePhotoModelChange.
     */
    public static boolean isIndividivalChanges(Context context) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            boolean isEdtied = settings.getBoolean(Keys.IS_INDIVIDUAL_CHANGE, false);
            return isEdtied;
        }
    }

    /**
     * Clears both change flags in one commit so the two never disagree after a reset.
     */
    public static void removePhotoModelChange(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(Keys.IS_INDIVIDUAL_CHANGE);
            editor.remove(Keys.IS_BULK_ORDER_CHANGE);
            editor.commit();
        }
    }

    // For QP notification id
    public static void saveNotificationId(Context ctx, int notificationId) {
        // Stores the notification ID for later lookup.
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putInt(Keys.QP_NOTIFICATION_KEY, notificationId);
            editor.commit();
        }
    }

    /**
     * -1 when no ID has been stored.
     */
    public static int getNotificationId(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getInt(Keys.QP_NOTIFICATION_KEY, -1);
        }
    }

    //Photo Filters
    public static void setCurrentColor(Context context,  int selectedColorPosition) {
        // Stores the selected position as an int.
        synchronized (syncObj) {
            SharedPreferences sharedPreference = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putInt(Keys.SELECTED_COLOR, selectedColorPosition);
            editor.commit();
        }
    }

    /**
     * 0 when no color has been stored or after removeCurrentColor.
     */
    public static int getCurrentColor(Context context) {
        synchronized (syncObj) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getInt(Keys.SELECTED_COLOR, 0);
        }
    }

    /**
     * After removal getCurrentColor falls back to 0.
     */
    public static void removeCurrentColor(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(Keys.SELECTED_COLOR);
            editor.commit();
        }
    }

    /**
     * Writes the flag read by getIsPreferredStoreUpdated.
     */
    public static void setIsPreferredStoreUpdated(Context ctx, boolean isPreferredStoreUpdated) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(Keys.IS_PREFERRED_STORE_UPDATED, isPreferredStoreUpdated);
            editor.commit();
        }
    }

    /**
     * false when never stored.
     */
    public static boolean getIsPreferredStoreUpdated(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getBoolean(Keys.IS_PREFERRED_STORE_UPDATED, false);

        }
    }

    /**
     * Stored as plain text; null removes the key.
     */
    public static void setUploadedBRCardImageUrl(Context ctx, String uploadedImageUrl) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(Keys.UPLOADED_BRCARD_IMAGE_URL, uploadedImageUrl);
            editor.commit();
        }
    }

    /**
     * null fallback, so callers must check for null.
     */
    public static String getUploadedBRCardImageUrl(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getString(Keys.UPLOADED_BRCARD_IMAGE_URL, null);

        }
    }

    /**
     * Writes the flag read by getIsGoogleNowCardCreated.
     */
    public static void setIsGoogleNowCardCreated(Context ctx, boolean isGoogleNowCardCreated) {
        synchronized (syncObj) {
            SharedPreferences sharedPreference = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(Keys.IS_GOOGLENOW_CARD_CREATED, isGoogleNowCardCreated);
            editor.commit();
        }
    }

    /**
     * false when never stored.
     */
    public static boolean getIsGoogleNowCardCreated(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            return settings.getBoolean(Keys.IS_GOOGLENOW_CARD_CREATED, false);

        }
    }

    /**
     * Writes a non-empty marker; from then on every marker-checking method encrypts and decrypts
     * with the RSA helpers. Values written earlier through the keyed helper would then be read
     * through RSA decryption, so this has to be called before such values are stored.
     */
    public static void setRSAEncryptionType(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefs = settings.edit();

            prefs.putString(Keys.ENCRYPTION_TYPE, "RSA");

            prefs.commit();
        }
    }

    /**
     * "" when no marker has been written.
     */
    private static String getEncryptionType(Application applicationContext) {
        synchronized (syncObj) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            String encType = settings.getString(Keys.ENCRYPTION_TYPE, "");
            return encType;
        }
    }

    /**
     * Checks only that the marker is non-empty; its content is never compared, so any stored text
     * counts as RSA.
     */
    public static boolean hasEncryptionType(Application applicationContext) {
        return !TextUtils.isEmpty(getEncryptionType(applicationContext));
    }

    /**
     * True when the main file holds at least one entry of any key; getAll() loads every entry to
     * count them.
     */
    public static boolean hasValues(Application app) {
        synchronized (syncObj) {
            SharedPreferences settings = app.getSharedPreferences(PREFERENCE_FILENAME, Activity.MODE_PRIVATE);
            int size = settings.getAll().size();
            if (size > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    // for interface with keys
    public interface Keys {

        //Photo Filters
        String SELECTED_COLOR                               = "selected color";


        /**
         * Key for the encrypted settings value in the Keys.KEY file, read and migrated by
         * getSetting.
         */
        String PILLREMINDER_PASSWORD_KEY                    = "pillreminder_password";

        /**
         * Used as a preferences file name by the settings methods, not as a key inside the main
         * file.
         */
        String KEY                                          = "RxmindMe.GeneralSettings";

        /**
         * Legacy plain settings key; getSetting reads it only when the encrypted key is empty.
         */
        String PASSWORD_KEY = "passwordkey";

        /**
         * Every field in this interface is implicitly public, static and final, so the ones
         * declared without modifiers are constants too.
         */
        String 
        SAMSUNG_WALLET_RESULT_CODE = "samsung_wallet_result_code";
        String ADAPTIVE_VACCINATION_URL_KEY                 = "adaptive_vaccination_url";
        String ADAPTIVE_VACCINATION_LEGACY_LOGIN_URL_KEY    = "adaptive_vaccination_legacy_url";

        String HCS_SERVICE_URL                              = "HCS_URL";
        String APIGEE_SERVICE_FLAG                          = "apigee_service_flag";
        String CRYPT_ENABLED_FLAG                           = "crypt_enabled_flag";

        /**
         * Holds the encrypted database passphrase written by updateDbCryptedPassPhrase.
         */
        String DB_CRYPTED_PASS_PHRASE                       = "db_crypted_pass_phrase";
        /**
         * Holds the encrypted service passphrase written by updateServiceCryptPassPhrase.
         */
        String SERVICE_CRYPT_PASS_PHRASE                    = "service_crypt_pass_phrase";

        String TOTAL_SAVINGS = "total_dollar_savings";
        String TOTAL_CLIPPED_COUPONS = "total_clipped_coupons";
        String LAST_MODIFIED_DATE = "last_modified_date";
        // expiring coupon separate keys
        String TOTAL_EXPIRING_COUPONS_COUNT = "expiring_coupons_count";
         String FROM_REVIEW_CARD                              = "FROM_REVIEW_CARD";
         String USER_HOLDS_A_CARD                             = "USER_HOLDS_A_CARD";
        
         String HCS_SERVICE_HIT_RECORDED_TIME                = "hcs_service_hit_time";

        
        /**
         * The explicit modifiers here change nothing; interface fields are always public static
         * final.
         */
        public static final  String TAB_RES_KEY                              = "TAB_RES";
         String AILES_PRODUCT_SEARCH_RETRY_TIME              = "Ailes411ProductDbLastUpdateTime";
         String GCM_KEY = "GCM_KEY";
         String UA_API_KEY = "UA_APIKey";
         String WAG_GCM_ALERT_DISPLAY_STATUS                 = "WAG_GCM_ALERT_DISPLAY_STATUS";
         String WAG_GCM_REG_STATUS                           = "WAG_GCM_REG_STATUS";
         String GO_TO_REWARDS_POINTS_TAB                     = "GO_TO_REWARDS_POINTS_TAB";
         String GO_TO_REWARDS_Activity_TAB                   = "GO_TO_REWARDS_Activity_TAB";

         String GCM_45_DAYS_CHECK_DONE                       = "GCM_45_DAYS_CHECK_DONE";
        String GCM_45_DAYS_CHECK_DATE_KEY                   = "GCM_45_DAYS_CHECK_DATE_KEY";
         String APP_UPGRADE                                  = "APP_UPGRADE";
         String USER_OPTED_FOR_GCM                           = "USER_OPTED_FOR_GCM";

         /**
          * Its presence, not its value, is what isNotificationCheckCreated tests.
          */
         String NOTIFICATION_KEY = "NOTIFICATION_STATE";

         String STORE_KEY_APP_UPGRADE_NOTIFICATION           = "StoreKeyAppUpgradeNotification";
         String BACKGROUND_START_TIME                        = "BackgroundTime";
        String MOMENTUM_MAP_REFRESH_DELAY_TIME = "MomentumMapRefreshDelayTime";
         String MOMENTUM_MAP_REFRESHED_TIME                  = "MomentumMapRefreshedTime";
         String MOMENTUM_MAP_OFFER_UDID                      = "MomentumMapOfferUDID";
         String PRE_SIGN_UP_KEY                              = "PRESIGNUP_STATE";
         /**
          * Key of the value cached in base64EncryptedCode.
          */
         String USER_DATA_ENCRYPTION_KEY                     = "USER_DATA_ENCRYPTION_KEY";

         String NEAREST_STORE_ID                             = "nearest_store_id";
         String OFFER_SOURCE_TYPES                           = "offerSourceTypes";
         String PREV_USER_LAT                                = "prev_user_lat";
         String PREV_USER_LON                                = "prev_user_lon";
         String GOOGLE_NOW_CONFIG                            = "GOOGLE_NOW_CONFIG";

         String INSTORE_RADIUS                               = "instore_radius";
         String INSTORE_RADIUS_SERVICE_TIME_STAMP            = "instore_radius_service_time";
         String RUN_ONCE                                     = "Walgreen";                           // Run Once

         /**
          * Only the existence of this key is checked, by fetchPromotionalPopupRunOnce.
          */
         String PROMOTIONAL_POPUP_RUN_ONCE                   = "promotional_popup40";

         String SET_TIME = "SetTime";
         // For set preferred store
         String SET_PREFERRED_STORE = "SetDefaultStore";
         String SET_PREFERRED_STORE_COUNT = "SetDefaultStoreCount"; // Count
         String SET_PREFERRED_PRESCRIPTION_NO = "SetPreferredPrescriptionNo";

         String LOCATION_CHANGED = "LOCATION_CHANGED";
         // For store caching
         String PREFERRED_STORE_DETAILS = "preferredStoredDetails";
         // near store cache
         String NEAR_STORE_DETAILS = "nearStoredDetails";
         // For Preferred store map details
         String PREFERRED_STORE_MAP_BUNDLE_DETAILS = "preferredStoredMapBundleDetails";
         // For Store hours caching
         String PREFERRED_STORE_HOURS_SERVICES = "preferredStoredHoursServices";
         // For Preferred store Store List Response
         String PREFERRED_STORE_STORELIST_RESPONSE = "SetPreferredStoreStoreListResponse";
         // For weeklyads Store Details.
         String WEEKLYAD_STORE_DETAILS = "WEEKLYAD_STORE_DETAILS";
        // For weeklyads Location Details.
        String WEEKLYAD_LOCATION_DATA = "weeklyadlocationData";
        // For caching location data
        String LOCATION_DATA = "locationData";
         String INSTOREMODE_STORE_LAT_LONG = "inmod_store_lat_long";
         String INSTOREMODE_HOME_PAGE_ID = "instore_mode_page_id";
        // For pharmacy loyalty html url
        String LOYALTY_HTML_POINTS = "LOYALTY_HTML_POINTS";
        // For pharmacy activity html url
        String LOYALTY_HTML_ACTIVITY = "LOYALTY_HTML_ACTIVITY";
        // For pharmacy setting html url
        String LOYALTY_HTML_SETTINGS = "LOYALTY_HTML_SETTINGS";
        String USER_PREF_USERNAME = "USER_PREF_UN";
        String USER_PREF_ALREADY_SET = "usere_pref_set";

        // For weeklyads and offers opening and closing offer web url
        String OFFER_WEB_URL = "offer_weburl";
        // opening shows only once
        String ONE_TIME_OVERLAY = "First_Time";

        // Photo Prints
        String IS_BULK_ORDER_CHANGE = "is_bulk_order_change";
        String IS_INDIVIDUAL_CHANGE = "is_individual_change";

        String SAMSUNG_WALLET_TICKET_ID = "samsung_wallet_ticket_id";
        String SAMSUNG_WALLET_STORE_NUMBER = "samsung_wallet_store_number";

        String INSTORE_MODE = "instore_mode";
         String INSTORE_MODE_OPTED = "instore_mode_opted";
         String QP_NOTIFICATION_KEY                          = "QP_NOTIFICATION_KEY";

        String IS_PILL_REMAINDER_ENCRYPETED                 = "si_lp_re_cne";

        // Google now card container
         String IS_GOOGLENOW_CARD_CREATED               = "is_googlenow_card _created";
         /**
          * Marker key written by setRSAEncryptionType and tested by hasEncryptionType.
          */
         String ENCRYPTION_TYPE                         = "encryption_type";

         String IS_PREFERRED_STORE_UPDATED                      = "is_preferred_store_updated";
         String UPLOADED_BRCARD_IMAGE_URL                      = "uploaded_barcard_image_url";

         String USER_VIEWED_ONBORADING_SCREENS                 = "USER_VIEWED_ONBORADING_SCREENS";
        /**
         * Int status written by saveRxAlertStatus.
         */
        String RX_ALERTS_FLAG = "RX_ALERTS_FLAG";

        //counter Variables
        public static final String IMAGE_SHAPE_RECTANGLE = "image_rec_numCopies";
        public static final String IMAGE_SHAPE_SQUARE = "image_square_numCopies";

    }

}
