/*
 * Uploads stored sensor readings to the server one message at a time. uploadPendingReadings
 * collects every sensor with readings, and buildUploadMessages splits each sensor's rows into
 * DataUploadTask messages of at most BLOB_LIMIT readings. The tasks are then sent in turn, each
 * blocking on a latch that onComplete releases before the next goes out. The latch and sentCount
 * fields are shared between the sending loop and onComplete, and the method is synchronized so two
 * upload passes on one instance cannot interleave.
 */
package com.belsato.vh.messaging;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belsato.vh.device.model.Blob;
import com.belsato.vh.device.model.DataUpload;
import com.belsato.vh.device.model.DeviceData;
import com.belsato.vh.device.model.EncryptionPadding;
import com.belsato.vh.device.model.EncryptionType;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.util.TimeOffset;
import com.belsato.vh.content.VirtualHubProvider;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

/**
 * The data uploader.
 */
public final class DataUploader implements MessageTask.CompletionListener {
    private static final String TAG = "DataUploader";
    /**
     * Maximum number of readings per DataUpload message; 250 readings for one sensor become
     * messages of 100, 100 and 50.
     */
    private static final int BLOB_LIMIT = 100;
    /**
     * Replaced with a fresh one-count latch before each send; onComplete counts down whichever
     * latch is current.
     */
    private CountDownLatch latch;
    private int sentCount;

    public final synchronized void uploadPendingReadings(Context context, NetworkService service) {
        List<DataUploadTask> allTasks = new ArrayList<>();

        // Need to get all of the sensor IDs that have readings
        LinkedHashSet hs = getSensorIdsWithReadings(context);

        // IDs arrive in order of first appearance in a newest-first query, so reversing puts first
        // the sensor whose latest reading is oldest. For example, rows for sensor 7 at t=30,
        // sensor 3 at t=20 and sensor 7 at t=10 give {7, 3}, which reverses to [3, 7].
        List<Long> sensors = new ArrayList<>(hs);
        Collections.reverse(sensors);

        Logger.i(TAG, String.format("sensors with readings: %s", sensors));
        for (Long sId : sensors) {
            List<DataUploadTask> tasks = buildUploadMessages(context, service, sId);
            if (tasks != null && tasks.size() > 0) {
                allTasks.addAll(tasks);
            }
        }
        if (allTasks.size() == 0) {
            return;
        }
        sentCount = 0;
        try {
            for (DataUploadTask task : allTasks) {
                // The latch is created before send so that a completion reported during send
                // counts down this latch rather than the previous one.
                latch = new CountDownLatch(1);

                task.addCompletionListener(this);
                task.send();
                sentCount++;

                Logger.i(TAG, String.format("data upload message %d sent", sentCount));

                // Blocks the caller until onComplete fires for this task, so messages go out
                // strictly one after another.
                latch.await();

                Logger.i(TAG, String.format("data upload message %d finished", sentCount));
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "InterruptedException while sending readings", e);
        }
    }

    @Override
    public final void onComplete(MessageTask task) {
        latch.countDown();
    }

    /**
     * Gets the IDs of the sensors that have readings.
     * @param context The context.
     * @return The set of sensor IDs.
     */
    private static LinkedHashSet getSensorIdsWithReadings(Context context) {
        LinkedHashSet<Long> results = new LinkedHashSet<>();

        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    "sensorId"
            };

            Uri uri = VirtualHubProvider.getReadingsUri(context);
            // Newest rows come first, which sets the insertion order of the LinkedHashSet that the
            // caller then reverses; each sensor ID is kept once, at its newest row.
            String sortOrder = "dateCreated DESC";
            cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    results.add(cursor.getLong(cursor.getColumnIndex("sensorId")));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Build the data upload messages for a sensor, starting a new message
     * every BLOB_LIMIT readings.
     * @param context The context.
     * @param service The networking service.
     * @param sensorId The sensor ID for the messages.
     * @return A list of messages, or null if the readings could not be queried.
     */
    private static ArrayList<DataUploadTask> buildUploadMessages(
            Context context, NetworkService service, Long sensorId) {
        ArrayList<DataUploadTask> tasks = null;
        Cursor cursor = queryReadings(context, sensorId);

        // A null cursor yields null, which the caller skips; a cursor with no rows yields an empty
        // list.
        if (cursor != null) {
            Logger.d(TAG, String.format("found %d readings for sensor: %d",
                    cursor.getCount(), sensorId));
            tasks = new ArrayList<>();

            int dataUploadCount = 0;
            int deviceDataCount = 0;

            byte[] lastKey = null;
            int blobCounter = 0;

            HashSet<String> blobIds = null;
            DataUpload dataUpload = null;
            DataUploadTask task;
            DeviceData deviceData = null;

            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                cursor.getLong(cursor.getColumnIndex("sensorId"));
                long dateCreated =
                        cursor.getLong(cursor.getColumnIndex("dateCreated"));
                byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                byte[] dataDecoded = cursor.getBlob(cursor.getColumnIndex(
                        "dataDecoded"));
                byte[] key = cursor.getBlob(cursor.getColumnIndex("key"));
                byte[] iv = cursor.getBlob(cursor.getColumnIndex("iv"));
                int uploadAttempts = cursor.getInt(cursor.getColumnIndex(
                        "uploadAttemtps"));
                SensorState sensorState = ByteUtils.readSensorState(cursor);

                // Start a new message every BLOB_LIMIT readings
                if (blobCounter % BLOB_LIMIT == 0) {
                    dataUpload = new DataUpload();
                    dataUploadCount++;
                    blobIds = new HashSet<>();
                    task = new DataUploadTask(context, service, dataUpload, blobIds);
                    tasks.add(task);
                    deviceData = new DeviceData();
                    deviceData.setSensorId(sensorId);
                    deviceData.setEncryptionKey(key);
                    deviceData.setRsaPaddingType(EncryptionPadding.RSA_ECB_OAEPWithSHA_1AndMGF1Padding);
                    deviceData.setEncryptionType(EncryptionType.AES128);
                    deviceDataCount++;
                    dataUpload.addDeviceData(deviceData);
                    // Setting lastKey to this row's key makes the key check below false for the
                    // first row of each message, so no empty DeviceData is added.
                    lastKey = key;
                }
                boolean newKey = !Arrays.equals(key, lastKey);

                // Check if the key has changed
                if (newKey) {
                    Logger.v(TAG, "Creating new device data set for sensor " + sensorId + " due to new key");
                    deviceData = new DeviceData();
                    deviceData.setSensorId(sensorId);
                    deviceData.setEncryptionKey(key);
                    deviceData.setRsaPaddingType(
                            EncryptionPadding.RSA_ECB_OAEPWithSHA_1AndMGF1Padding);
                    deviceData.setEncryptionType(EncryptionType.AES128);
                    deviceDataCount++;
                    dataUpload.addDeviceData(deviceData);
                    lastKey = key;
                }
                blobIds.add(Long.toString(id));
                // TimeZone.getOffset returns milliseconds, so dividing by 60,000 gives minutes;
                // for example, 7,200,000 becomes 120.
                int timeZoneOffset = TimeZone.getDefault().getOffset((new Date()).getTime()) / (1000 * 60);
                TimeOffset receiveTime = new TimeOffset();
                // Integer division truncates, so a dateCreated of 5,999 becomes 5.
                receiveTime.setTime(Long.valueOf(dateCreated / 1000));
                receiveTime.setOffset(timeZoneOffset);

                Blob blob = new Blob();
                blob.setReceiveTime(receiveTime);
                blob.setData(data);
                blob.setId(id);
                blob.setIv(iv);
                blob.setQclJson(dataDecoded);

                deviceData.addBlob(blob);
                // These are set on every row, so a DeviceData keeps the retry flag and sensor
                // state of the last row added to it; retry is true when that row has any recorded
                // upload attempt.
                deviceData.setRetry(uploadAttempts > 0);
                deviceData.setSensorState(sensorState);
                blobCounter++;
            }
            Logger.i(TAG, String.format("sensor=%d #du=%d, #dd=%d",
                    sensorId, dataUploadCount, deviceDataCount));

            cursor.close();
        }

        return tasks;
    }

    /**
     * Query for readings for a given sensor ID.
     * @param context The context.
     * @param sensorId The sensor ID.
     * @return The readings.
     */
    static Cursor queryReadings(Context context, Long sensorId) {
        String[] projection = new String[] {
                "_id",
                "sensorId",
                "data",
                "key",
                "iv",
                "sensorState",
                "sensorStateTime",
                "dateCreated",
                "uploadAttemtps",
                "dataDecoded"
            };
        String selection = "sensorId=?";
        String[] selectionArgs = new String[] {
                        sensorId.toString()
                };
        // Sorting by date and then key places readings with the same key at the same timestamp
        // next to each other, which keeps key changes, and thus DeviceData groups, to a minimum in
        // buildUploadMessages.
        String sortOrder = "dateCreated ASC, key ASC";
        Uri uri = VirtualHubProvider.getReadingsUri(context);

        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
