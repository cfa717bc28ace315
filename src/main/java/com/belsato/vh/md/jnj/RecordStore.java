package com.belsato.vh.md.jnj;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsato.vh.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * The Class RecordStore is used for storing the records read from the device and compressing
 * them together with the device meta data.
 */
public class RecordStore {

    /**
     * The device id.
     */
    private String deviceId;

    /**
     * The device prefs.
     */
    private SharedPreferences devicePrefs;

    /**
     * The tag.
     */
    private static String tag = RecordStore.class.getSimpleName();

    /**
     * The temporaray suffix.
     */
    private static String tempSuffix = "temporaray";

    /**
     * The prefs.
     */
    private static SharedPreferences prefs;

    /**
     * The stored records.
     */
    private ArrayList dataList = null;

    /**
     * Whether the stored records are kept when compressing.
     */
    boolean reading = true;

    /**
     * Instantiates a new record store.
     *
     * @param context            the context
     * @param devicePreferenceId the device preference id
     * @param deviceType         the device type
     * @param recordStorePrefs   the record store prefs
     */
    public RecordStore(Context context, String devicePreferenceId, String deviceType, boolean recordStorePrefs) {
        // A fresh, empty record list is created for every instance; storeData appends to it and
        // setReadings replaces it.
        dataList = new ArrayList();
        // prefs is static, so the last instance built decides which file the static
        // clearLastCommunicated writes to, and that method needs at least one instance to exist
        // first.
        prefs = context.getSharedPreferences("JNJRecords", 0);
        String[] prefsName = devicePreferenceId.split(":");
        // A three-part id such as "x:y:123" with deviceType "T" opens the file "x_y_T" and sets
        // deviceId to "123"; any other id is used whole as the file name and deviceId stays null.
        if (prefsName.length == 3) {
            deviceId = prefsName[2];
            devicePrefs = context.getSharedPreferences(prefsName[0] + "_" + prefsName[1] + "_" + deviceType, 0);
        } else {
            devicePrefs = context.getSharedPreferences(devicePreferenceId, 0);
        }
        reading = false;
    }

    /**
     * Store data into the record list.
     *
     * @param records the records
     * @return true, if successful
     */
    public final boolean storeData(byte[] records) {
        dataList.add(records);
        Logger.v(tag, "storeData mReading size " + dataList.size());
        return true;
    }

    /**
     * Sets the records.
     *
     * @param recordsSet the records set
     * @return true, if successful
     */
    public final boolean setReadings(final ArrayList recordsSet) {
        // The list is kept by reference, so later changes by the caller show up in what
        // compressData packs.
        dataList = recordsSet;
        return true;
    }

    /**
     * Total length.
     *
     * @param list the list
     * @return the int
     */
    private static int totalLength(final Object[] list) {
        int length = 0;
        for (int i = 0; i < list.length; i++) {
            byte[] subArray = (byte[]) list[i];
            length += subArray.length;
        }
        return length;
    }

    /**
     * Compress the meta data and the stored records.
     *
     * @param metaData : meta deta containing information about the device
     * @return byte[] of compressed data, or null if there are no records
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public final byte[] compressData(final byte[] metaData) throws IOException {
        byte[] data = null;
        Logger.i(tag, "send to hub is =" + reading);
        // reading is set false in the constructor, so the list is emptied here unless reading has
        // been set true since.
        if (!reading) {
            dataList.clear();
        }
        List records = dataList;
        if (records.size() > 0) {
            Object[] list = records.toArray(new Object[records.size()]);
            int totalLength = totalLength(list);
            byte[] sampleData = new byte[totalLength];

            // Null and empty records are skipped, so for records [1,2], [] and [3] the buffer
            // becomes [1,2,3].
            int k = 0;
            for (byte[] elem : (List<byte[]>) records) {
                if (elem != null) {
                    int length = elem.length;
                    if (length > 0) {
                        System.arraycopy(elem, 0, sampleData, k, length);
                        k += length;
                    }
                }
            }

            ByteArrayOutputStream aos = new ByteArrayOutputStream();
            final GZIPOutputStream stream = new GZIPOutputStream(aos);
            // The gzip output holds metaData first and then the joined records, with no separator
            // between them.
            stream.write(metaData);
            stream.write(sampleData);
            // finish() writes the gzip trailer; the bytes taken from aos are only a complete
            // stream after this.
            stream.finish();
            stream.close();
            data = aos.toByteArray();
        }
        return data;
    }


    /**
     * Record last device id & time of communication and append the temporary upload ids
     * to the device entry. This time is further used to confirm whether the cooloff period has
     * elapsed or not.
     */
    public final void recordCommunication() {
        //Log the name of the device
        prefs.edit().putString("lastDeviceCommunicated", deviceId).commit();
        //Log the time of communication with the device
        prefs.edit().putLong("lastDeviceCommTime", System.currentTimeMillis()).commit();
        //Log the name of the device and its unique id in device prefs
        if (devicePrefs.getString(deviceId, null) == null) {
            Logger.d(tag, "Persisted Hash Maps has null Value currently");
            devicePrefs.edit().putString(deviceId, "").commit();
        }
        // The temporary ids are appended after a "|", so an entry "" with temporary "A" becomes
        // "|A", and a later "B" gives "|A|B".
        String uniqueUploadIds = devicePrefs.getString(deviceId, null) + "|" + devicePrefs.getString(deviceId + tempSuffix, null);
        devicePrefs.edit().putString(deviceId, uniqueUploadIds).commit();
        // Emptying the temporary entry stops the same ids from being appended again on the next
        // call.
        devicePrefs.edit().putString(deviceId + tempSuffix, "").commit();

    }

    /**
     * Checks if the cooloff period has expired or has not started atall. In case the last communicated device
     * is not same as current device, this returns true.
     *
     * @return true, if cooloff period has expired.
     */
    public final boolean hasCoolOffPeriodExpired() {
        boolean isCoolOffPeriodExpired = true;
        Logger.d(tag, "hasCoolOffPeriodExpired " + prefs.getString("lastDeviceCommunicated", null));
        Logger.d(tag, "LAST_DEVICE_COMMUNICATION_TIME " + prefs.getLong("lastDeviceCommTime", -1));
        String lastDeviceCommunicated = prefs.getString("lastDeviceCommunicated", null);
        // With no recorded device, or with a different one (case ignored), the cool-off counts as
        // expired.
        if (lastDeviceCommunicated != null && deviceId.equalsIgnoreCase(lastDeviceCommunicated)) {
            Logger.d(tag, "*******");
            Long commTime = prefs.getLong("lastDeviceCommTime", -1);
            // The window is 15 * 60 * 1000 = 900000 ms, inclusive; -1 means no time has been
            // stored yet.
            if (-1 != commTime && System.currentTimeMillis() - commTime <= 15L * 60L * 1000L) {
                isCoolOffPeriodExpired = false;
                Logger.d(tag, "******* false");
            }
        }
        Logger.d(tag, "***" + isCoolOffPeriodExpired);
        return isCoolOffPeriodExpired;
    }

    /**
     * Clear the last communicated entries.
     */
    public static void clearLastCommunicated() {

        // A null value passed to putString removes the key.
        prefs.edit().putString("lastDeviceCommunicated", null).commit();
    }

    /**
     * Removes the device entry.
     *
     * @param deviceIdentifier the device identifier
     */
    public final void removeDeviceEntry(final String deviceIdentifier) {
        String[] prefsName = deviceIdentifier.split(":");
        // Only three-part ids are handled; the third part is the key removed, and other ids change
        // nothing.
        if (prefsName.length == 3) {
            String id = prefsName[2];
            devicePrefs.edit().putString(id, null).commit();
        }
    }

    /**
     * Clear the deviceprefs completely.
     */
    public final void clearAll() {
        // This removes every key in the device file, temporary ids included, but leaves the shared
        // "JNJRecords" entries as they are.
        devicePrefs.edit().clear().commit();
    }
}
