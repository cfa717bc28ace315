/*
 * Persists hub state in three kinds of storage: small values in the default SharedPreferences,
 * written synchronously with commit; a channel-to-master-sensor map in a private text file; and
 * sensor readings and update configuration rows through content providers. Readings flow from
 * encryptAndSaveReading, which compresses and encrypts the payload, down through the
 * saveEncryptedReading overloads into one insert. After that insert, the pending readings count
 * preference is refreshed. Most failures are logged and reported as null, false or a default value
 * rather than thrown.
 */
package com.belsato.vh.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.belsato.vh.device.codec.Compressor;
import com.belsato.vh.codec.ConfigSchemaRegistrar;
import com.belsato.vh.codec.KeyProvider;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.content.VirtualHubProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PersistenceUtil {
    public final static String TAG = "PersistenceUtil";

    /**
     * Returns null until setVhId stores an id; Logger reports a null id as an unauthenticated hub.
     */
    public static String getVhId(Context context) {
        SharedPreferences sharedPreferences=  PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("VhId", null);
    }

    /**
     * commit blocks until the preference is written to storage.
     */
    public static void setVhId(Context context, String id) {
        SharedPreferences sharedPreferences=  PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("VhId", id).commit();
    }

    /**
     * Delegates to a fresh ConfigManager, so this value lives in the config store rather than in
     * SharedPreferences like its neighbours.
     */
    public static long getPollingServiceInterval(Context context) {
        ConfigManager configMgr = new ConfigManager(context);
        return configMgr.getPollingServiceInterval();
    }

    public static void setPollingServiceInterval(Context context, long interval) {
        ConfigManager configMgr = new ConfigManager(context);
        configMgr.setPollingServiceInterval(interval);
    }

    public static void setVhServer(Context context, String url) {
        SharedPreferences sharedPreferences=  PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("vhc_server_url", url).commit();
    }

    public static String getVhServer(Context context, String defaultValue) {
        SharedPreferences sharedPreferences=  PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("vhc_server_url", defaultValue);
    }

    public static void setAuthServer(Context context, String url) {
        SharedPreferences sharedPreferences=  PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("auth_server_url", url).commit();
    }
    public static String getAuthServer(Context context, String defaultValue) {
        SharedPreferences sharedPreferences=  PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("auth_server_url", defaultValue);
    }

    /**
     * Stored as a raw long. The getter returns 0 when nothing has been written, meaning no upload
     * has been recorded yet.
     */
    public static void setLastHubHealthUploadTime(Context context, long time) {
        SharedPreferences sharedPreferences=  PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putLong("last_hub_health_upload_time", time).commit();
    }

    public static long getLastHubHealthUploadTime(Context context) {
        SharedPreferences sharedPreferences=  PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong("last_hub_health_upload_time",0);
    }


    public static void setServerCommunicationFailureTimeStamp(Context context, long time) {
        SharedPreferences sharedPreferences=  PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putLong("last_server_comm_failure_timestamp", time).commit();
    }

    /**
     * Returns a boxed Long, which is 0 when no failure has been recorded.
     */
    public static Long getServerCommunicationFailureTimeStamp(Context context) {
        SharedPreferences sharedPreferences=  PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong("last_server_comm_failure_timestamp",0);
    }

    /**
     * Save a mapping of a channel string to a master sensor id, to persistent storage
     * @param channel    The channel string to map
     * @param masterId   The id of the master sensor
     * @return           True if the mapping was saved, false otherwise.
     */
    public static boolean saveChannelForMaster(Context context, String channel, Integer masterId) {
        // Reads the whole current map, adds or replaces this channel's entry, and then rewrites
        // the whole file. A channel that already exists simply gets its new master id.
        HashMap<String, Integer> channelMap = getChannelToMasterMap(context);

        channelMap.put(channel, masterId);

        Logger.d(TAG, "Saving channel map: " + channelMap);

        BufferedWriter bw = null;

        try {
            // MODE_PRIVATE truncates the file, so each save replaces all earlier lines. Each entry
            // becomes one line, such as "ch1,5".
            bw = new BufferedWriter(new OutputStreamWriter(
                    context.openFileOutput("channel_map.txt", Context.MODE_PRIVATE)));

            // Create the content of the file by writing the content of the channel map
            for (Map.Entry<String, Integer> entry: channelMap.entrySet()) {
                bw.append(entry.getKey()).append(",").append(entry.getValue().toString()).append('\n');
            }

            // Flush the writer
            bw.flush();
        } catch (Exception e) {
            // Any failure while opening or writing is logged and reported as false; the finally
            // block still closes the writer.
            Logger.e(TAG, "Error saving channel mapping", e);
            return false;
        } finally {
            if (bw != null) {
                try { bw.close(); } catch (IOException ignore) {}
            }
        }

        return true;
    }

    /**
     * Parses lines of the form channel,masterId, so "ch1,5" maps ch1 to 5. Channels must not
     * contain commas, since each line is split at every comma and only the first two pieces are
     * used.
     */
    public static HashMap<String, Integer> getChannelToMasterMap(Context context) {
        HashMap<String, Integer> channelMap = new HashMap<String, Integer>();
        BufferedReader br = null;
        FileInputStream fis = null;

        try {
            // A missing file, as before the first save, yields an empty map. Any other error is
            // logged, and the method returns whatever lines were read so far.
            fis = context.openFileInput("channel_map.txt");
            br = new BufferedReader(new InputStreamReader(fis));
            String line;

            while ((line = br.readLine()) != null) {
                String[] keyValue = line.split(",");
                // Save the channel mapping to the map
                try {
                    // A line with no second piece, or with a non-numeric id, throws here and is
                    // skipped without logging.
                    channelMap.put(keyValue[0], Integer.parseInt(keyValue[1]));
                } catch (Exception e) {
                    // Skip lines that cannot be parsed
                }
            }
            Logger.d(TAG, "Read channel map: " + channelMap);
        } catch (FileNotFoundException e) {
            // Interpret no channel mapping as an empty channel map
        } catch (Exception e) {
            Logger.e(TAG, "Error reading channel map", e);
        } finally {
            if (br != null) {
                try { br.close(); } catch (IOException ignore) {}
            }
        }

        return channelMap;
    }

    /**
     * Convenience overload that passes no IV and no sensor state.
     */
    public static Uri saveEncryptedReading(Context context, long id, String address,
                                          byte[] data, byte[] key, byte[] dataDecoded,
                                          long dateCreated) {
        return saveEncryptedReading(context, id, address, data, key, null, dataDecoded, dateCreated);
    }

    public static Uri saveEncryptedReading(Context context, long id, String address,
                                           byte[] data, byte[] key, byte[] iv, byte[] dataDecoded,
                                           long dateCreated) {

        // Forwards with a null sensor state.
        return saveEncryptedReading( context,  id,  address,data,  key,  iv, dataDecoded,
                null, dateCreated);

    }

    /**
     * Encrypts payLoad.data and, when compressDecodedData is set, the gzipped payLoad.decodedData.
     * Returns the new reading's URI, or null if encryption or the insert fails.
     */
    public static Uri encryptAndSaveReading(Context context, SecretKeySpec ks,
                                            byte[] secKey,
                                            long id,
                                            String address,
                                            TimedPayload payLoad,
                                            SensorState sensorState,
                                            long dateCreated,
                                            boolean compressDecodedData) {

        // Compression runs only when it is requested and decoded text exists. Its input is the
        // text's bytes in the platform default charset. If compression fails, the failure is
        // logged and the reading is still saved.
        byte[] compressedDecodedData = null;
        if (compressDecodedData && payLoad.decodedData != null) {
            try {
                // compress the decoded data
                ByteArrayInputStream bAis = new ByteArrayInputStream(payLoad.decodedData.getBytes());
                compressedDecodedData = Compressor.Gzip.compress(bAis);
            } catch (IOException e) {
                Logger.e(TAG, "Could not compress the decoded data for " + address, e);
            }
        }

        Uri readingURI = null;
        try {
            // Yields the IV and the ciphertext of payLoad.data. A GeneralSecurityException here or
            // below is logged, and the method then returns null.
            byte[][] encryptedData = KeyProvider.CipherHelper.encrypt(ks, payLoad.data);
            if (compressedDecodedData != null) {
                // The compressed decoded data takes the reading's key and IV, the only ones its
                // upload carries.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Uses the same key and IV as data, so one IV column decrypts both. PKCS5 padding
                // makes the output a multiple of 16 bytes.
                cipher.init(Cipher.ENCRYPT_MODE, ks, new IvParameterSpec(encryptedData[0]));
                encryptedData[2] = cipher.doFinal(compressedDecodedData);
            }

            // Result layout: [0] goes to the iv column, [1] to data, and [2] to dataDecoded only
            // when compressDecodedData is set.
            readingURI = saveEncryptedReading(context, id, address, encryptedData[1], secKey,
                                encryptedData[0], compressDecodedData ? encryptedData[2] : null,
                                sensorState, dateCreated);
        } catch (GeneralSecurityException e) {
            Logger.e(TAG, "!!!Failed to encrypt and save reading !!!", e);
        }

        return readingURI;
    }

    /**
     * Writes one row to the readings store: secKey lands in the key column as given,
     * uploadAttemtps starts at 0, and ByteUtils.writeSensorState adds the sensor state fields.
     * Returns the inserted row's URI from the content resolver, or null if anything throws.
     */
    public static Uri saveEncryptedReading(Context context, long id, String address,
                                           byte[] data, byte[] key,
                                           byte[] iv, byte[] dataDecoded,
                                           SensorState state, long dateCreated) {
        Uri readingURI = null;

        try {
            ContentValues cv = new ContentValues();
            cv.put("sensorId", id);
            cv.put("address", address);
            cv.put("data", data);
            cv.put("dataDecoded", dataDecoded);
            cv.put("key", key);
            cv.put("iv", iv);
            cv.put("dateCreated", dateCreated);
            cv.put("uploadAttemtps", 0);
            ByteUtils.writeSensorState(state, cv);
            Uri uri = VirtualHubProvider.getReadingsUri(context);
            ContentResolver cr = context.getContentResolver();
            readingURI = cr.insert(uri, cv);
            Logger.d(TAG, "New reading URI: " + readingURI);
            // Runs after readingURI is assigned, so a failure while counting still returns the new
            // URI.
            updatePendingReadingsCount(context);
        } catch (Throwable t) {
            Logger.e(TAG, "Error saving a reading into the database", t);
        }
        return readingURI;
    }

    /**
     * Counts every row in the readings store, with no filter, and stores that number as the
     * pending readings count. A null cursor leaves the stored count unchanged.
     */
    public static void updatePendingReadingsCount(Context context) {
        String[] projection = new String[1];
        projection[0] = "_id";

        // Get a URI to the readings store
        Uri uri = VirtualHubProvider.getReadingsUri(context);

        // Query the readings store
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, null, null, null);
        if (cursor != null) {
            int numOfPendingReadings = cursor.getCount();
            cursor.close();
            VirtualHubPreferences.setPendingReadingsCount(context, numOfPendingReadings);
        }
    }

    /**
     * Stores the decoded text as is, without encryption, in the decoded readings store. Null text
     * is refused with a warning and returns null. Unlike the encrypted saves, this does not
     * refresh the pending count.
     */
    public static Uri saveUnencryptedDecodedReading(Context context,
                                             String address, String decodedData, long dateCreated) {
        if (decodedData == null) {
            Logger.w(TAG, "decoded data is NULL");
            return null;
        }
        Uri readingURI = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put("address", address);
            cv.put("data", decodedData);
            cv.put("dateCreated", dateCreated);
            Uri uri = VirtualHubProvider.getDecodedReadingsUri(context);
            ContentResolver cr = context.getContentResolver();
            readingURI = cr.insert(uri, cv);
            Logger.d(TAG, "New reading URI: " + readingURI);
        } catch (Throwable t) {
            Logger.e(TAG, "Error saving a reading into the database", t);
        }
        return readingURI;
    }

    /**
     * Works as an upsert: it inserts a row when the update config store is empty or cannot be
     * queried, and otherwise updates every row, since the update has no selection. Failures are
     * only logged.
     */
    public static void setUpdateCheckInterval(Context context, long interval) {

        ContentValues cv = new ContentValues();
        cv.put("update_check_interval", interval);

        // Get the URI for the config store
        Uri configUri =  ConfigSchemaRegistrar.UpdateConfig.getUri();
        Cursor configCursor =  context.getContentResolver().query(configUri, null, null, null, null);
        if (configCursor == null || configCursor.getCount() == 0) {
            Uri insertUri = context.getContentResolver().insert(configUri, cv);
            if (insertUri == null) {
                Logger.e(TAG, "failed to create updater config");
            }
        } else {
            if(context.getContentResolver().update(configUri, cv,  null, null)==0)Logger.e(TAG, "failed to update updated config");
        }

        // The cursor was needed only to count rows, so it is closed after the insert or update.
        if (configCursor != null) {
            configCursor.close();
        }
    }

    /**
     * Returns the update_check_interval column of the first row. It returns defaultInSeconds when
     * no row exists, when the query returns null, or when reading throws.
     */
    public static long getUpgradeCheckIntervalInSeconds(Context context,long defaultInSeconds) {
        long interval = defaultInSeconds;
        Cursor cur = null;
        // Get the URI for the config store
        try {
            Uri configUri = ConfigSchemaRegistrar.UpdateConfig.getUri();
            cur = context.getContentResolver().query(configUri, null, null, null, null);
            if (cur == null || cur.getCount() <= 0) {
                Logger.e(TAG, "unabled to read update configuration");
                // The finally block still closes the cursor on this early return.
                return interval;
            }

            if (cur.moveToFirst()) {
                interval = cur.getLong(cur.getColumnIndex("update_check_interval"));
            }
        } catch(Exception e)
        {
            Logger.e(TAG, "unabled to read update configuration - " + e.getLocalizedMessage());
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        return interval;
    }
}
