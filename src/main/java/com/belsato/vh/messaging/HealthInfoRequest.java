package com.belsato.vh.messaging;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.SystemClock;

import com.belsato.vh.content.AlertCallback;
import com.belsato.vh.content.CommandsManager;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.VirtualHubProvider;
import com.belsato.vh.content.diagnostics.ContentDecoder;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.content.diagnostics.EventSeverity;
import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.codec.DiagnosticRecordCursorReader;
import com.belsato.vh.codec.SystemPropertyReader;
import com.belsato.vh.device.model.AlertSummary;
import com.belsato.vh.device.model.AndroidPackage;
import com.belsato.vh.device.model.CompressionType;
import com.belsato.vh.device.model.FileSystemInfo;
import com.belsato.vh.device.model.HealthData;
import com.belsato.vh.device.model.HealthInfo;
import com.belsato.vh.device.model.LogUpload;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.device.model.SensorHealthData;
import com.belsato.vh.device.model.UploadReason;
import com.belsato.vh.util.TimeOffset;
import com.belsato.vh.diagnostics.request.DiagnosticRequest;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.service.VirtualHub;
import com.belsato.vh.utility.DeviceInfo;
import com.belsato.vh.utility.DeviceInfoDecoder;
import com.belsato.vh.utility.Logger;
import com.belsato.vh.utility.NetworkUtil;

import java.util.ArrayList;
import java.util.Set;

/**
 * Reads and uploads health data from the Tablet/Phone and its peripherals.
 */

public final class HealthInfoRequest extends MessageTask {

    /**
     * Whether the last health report upload succeeded.
     */
    private boolean uploading = false;

    /**
     * The event trigger.
     */
    private UploadReason trigger;

    /**
     * Constructs a new instance of HealthInfoRequest.
     *
     * @param networkService the NetworkService instance to use to send the health report
     */
    public HealthInfoRequest(final EventsUploadListener listener, final Context context,
               final NetworkService networkService, final UploadReason trigger) {
        super(context, networkService);
        final HealthInfoRequest request = this;
        // The callback stores the outcome in uploading before forwarding it to the listener, so
        // getUploading reflects the last attempt.
        callback = new AlertCallback() {
            @Override
            public void onSuccess() {
                request.setUploading(true);
                request.defaultCallback.onSuccess();
            }
            @Override
            public void onFailure(int reason, String message) {
                request.setUploading(false);
                request.defaultCallback.onFailure(reason, message);
            }
        };
        this.trigger = trigger;
    }

    @Override
    public final Message2 createMessage(Context context) {
        Message2 payload = DeviceInfoDecoder.buildMessage(PacketType.HEALTH_INFO);
        payload.setHealthInfo(buildHealthReport(this.context));
        return payload;
    }

    /**
     * Constructs a new HealthReport, encapsulated in a HealthInfo tag, with all the details
     * retrieved from the connected peripherals and from the device itself.
     *
     * @param context The context used to retrieve any peripheral information
     * @return an instance of HealthInfo
     */
    public final HealthInfo buildHealthReport(final Context context) {
        int offset = NetworkService.getGmtOffsetInMinutes();
        TimeOffset time = new TimeOffset();
        // Wall-clock time in seconds since the epoch; the offset is in minutes.
        time.setTime(System.currentTimeMillis() / 1000);
        time.setOffset(offset);
        HealthInfo info = new HealthInfo();
        info.setTime(time);
        info.setType(trigger);
        info.setHealthData(buildHealthInfo(context, trigger));
        return info;
    }

    /**
     * Constructs a HealthData tag consisting of the device info, along with the summary information
     * about all the registered sensors.
     *
     * @param context The context to the health data.
     * @param eventType The UploadReason
     * @return an instance of HealthData
     */
    private HealthData buildHealthInfo(final Context context, final UploadReason eventType) {
        HealthData data = new HealthData();

        // Device properties
        data.setMake(Build.MANUFACTURER);
        data.setModel(Build.MODEL);
        data.setOs("Android");
        data.setSoftwareVersion(Build.VERSION.RELEASE);
        data.setFirmwareVersion(Build.DISPLAY);
        data.setHubVersion(VirtualHub.getVersion());
        // Uptime in seconds since boot, counting time spent in deep sleep.
        data.setUptime(SystemClock.elapsedRealtime() / 1000);
        data.setGmtOffset(NetworkService.getGmtOffsetInMinutes());

        // Interface information
        boolean wifiEnabled = NetworkUtil.isWifiConnected(context);
        data.setWifiEnabled(wifiEnabled);
        boolean btEnabled = BluetoothBonder.SocketOpener.isEnabled(context);
        data.setBluetoothEnabled(btEnabled);

        if (eventType != null) {
            // Only scheduled reports carry alert summaries. Building them also moves every status
            // 3 request to status 4.
            if (eventType.equals(UploadReason.SCHEDULED)) {
                ArrayList<AlertSummary> alertSummary = getAlertSummaries(context);
                data.setAlertSummaries(alertSummary);
            }
        }

        // Sensor summaries
        Set<MedicalDevice> devices = new DeviceManager(context).findAll();

        // One entry per registered device, in the set's iteration order.
        ArrayList<SensorHealthData> sensorDatas = new ArrayList<SensorHealthData>(devices.size());

        // The offset is read once so that every sensor summary uses the same value.
        int offset = NetworkService.getGmtOffsetInMinutes();
        for (MedicalDevice sensor : devices) {
            SensorHealthData sensorData = buildDeviceSummary(context, offset, sensor);
            sensorDatas.add(sensorData);
        }
        data.setSensorHealthDatas(sensorDatas);

        // The extended fields are sent only when this system property is non-empty. The property
        // is read again below for the chipset version.
        String chipVersion = SystemPropertyReader.KeyUtil.get("ro.qm8626.version");
        if (chipVersion != null && !chipVersion.isEmpty()) {
            // Provide the file system information
            data.setFileSystemInfo(buildFileSystemInfo());
            // Provide the version information for specific packages
            data.setInstalledPackages(buildInstalledPackages(context));
            // ICCID
            data.setIccid(DeviceInfo.getSimSerialNumber(context));
            // IP Address
            data.setIpAddress(NetworkUtil.getLocalIpAddress());
            // Chipset version
            data.setPlatformVersion(SystemPropertyReader.KeyUtil.get("ro.qm8626.version"));
        }

        return data;
    }

    /**
     * Constructs the list of file system information.
     */
    private static ArrayList<FileSystemInfo> buildFileSystemInfo() {
        ArrayList<FileSystemInfo> fsInfo = new ArrayList<FileSystemInfo>();
        // One entry per storage location, with total and available sizes in KB.
        for (DeviceInfo.StorageLocation location : DeviceInfo.StorageLocation.values()) {
            FileSystemInfo fileSystemInfo = new FileSystemInfo();
            fileSystemInfo.setName(location.name());
            fileSystemInfo.setSize(location.getTotalKb());
            fileSystemInfo.setAvailable(location.getAvailableKb());
            fsInfo.add(fileSystemInfo);
        }
        return fsInfo;
    }

    /**
     * Constructs the list of installed packages and their versions.
     */
    private static ArrayList<AndroidPackage> buildInstalledPackages(Context context) {
        ArrayList<AndroidPackage> androidPackages = new ArrayList<AndroidPackage>();
        for (DeviceInfo.AppPackage app : DeviceInfo.AppPackage.values()) {
            String version = app.getVersionName(context);
            // Entries whose version name is null are left out of the list.
            if (version != null) {
                AndroidPackage androidPackage = new AndroidPackage();
                androidPackage.setName(app.name());
                androidPackage.setVersion(version);
                androidPackage.setVersionCode(app.getVersionCode(context));
                androidPackages.add(androidPackage);
            }
        }
        return androidPackages;
    }

    /**
     * Marks the requests with requestStatus 3 as 4 and builds a summary of the event totals with
     * requestStatus 4, each with the log snippet of its latest event.
     *
     * @param context An instance of the calling context.
     * @return the alert summaries.
     */
    private ArrayList<AlertSummary> getAlertSummaries(final Context context) {
        ArrayList<AlertSummary> summaries = new ArrayList<AlertSummary>();

        // Update the status to 4 for all records with requestStatus = 3
        ContentValues cv = new ContentValues();
        cv.put("requestStatus", 4);
        String whereClause = "requestStatus=?";
        String[] whereArgs = { Integer.toString(3) };
        // Every status 3 request moves to 4 before the totals are read. From then on,
        // uploadPendingEvents no longer selects those rows.
        int updateCount = context.getContentResolver().update(
                ContentDecoder.RequestsTable.uri, cv, whereClause, whereArgs);
        // When no row changed, the result is an empty list, even if totals with status 4 already
        // exist.
        if (updateCount > 0) {
            // Read all event totals with requestStatus = 4
            String[] eventsColumn = { "_id",
                    "eventTotal",
                    "eventType",
                    "eventSeverity",
                    "requestStatus" };

            String whereClause1 = "requestStatus=?";
            String[] whereArgs1 = { Integer.toString(4) };
            Cursor cursor = context.getContentResolver().query(ContentDecoder.EventTotalsTable.uri,
                    eventsColumn, whereClause1, whereArgs1, null);

            if (cursor != null) {
                // The first moveToNext goes from before the first row to the first row. An empty
                // cursor yields no summaries.
                while (cursor.moveToNext()) {
                    String sev = cursor.getString(cursor.getColumnIndex("eventSeverity"));
                    String eType = cursor.getString(cursor.getColumnIndex("eventType"));
                    int count = cursor.getInt(cursor.getColumnIndex("eventTotal"));
                    // A totals row is skipped when no status 4 request of its type exists or when
                    // its type or severity name is unknown.
                    DiagnosticRequest latestEvent = findLatestEvent(context, eType);
                    if (latestEvent != null) {
                        final DiagnosticEventType eventType = DiagnosticEventType.fromName(eType);
                        final EventSeverity severity = EventSeverity.fromName(sev);
                        if (eventType != null && severity != null) {
                            AlertSummary summary = new AlertSummary();
                            summary.setAlertSeverityType(DiagnosticEventUploader.toAlertSeverity(severity));
                            summary.setAlertType(DiagnosticEventUploader.toAlertType(eventType));
                            summary.setCount(count);
                            byte[] bytes = latestEvent.getLogSnippet();
                            LogUpload payload = new LogUpload();
                            payload.setChunk(bytes);
                            payload.setEncodingType(CompressionType.GZIP);
                            summary.setLastLog(payload);
                            // The timestamp is divided by 1000 to give seconds, the same unit as
                            // the other TimeOffset values.
                            long timestamp = latestEvent.getTimestamp();
                            TimeOffset offset = new TimeOffset();
                            offset.setOffset(NetworkService.getGmtOffsetInMinutes());
                            offset.setTime(timestamp/1000);
                            summary.setLastOccurrence(offset);
                            summaries.add(summary);
                            Logger.d(tag, "AlertSummary " + summary + " added to the list");
                        }
                    }
                }

                cursor.close();
            }
        }

        return summaries;
    }

    /**
     * Finds the latest request of the given event type with requestStatus 4.
     *
     * @param context The context
     * @param eventType The event type
     * @return A DiagnosticRequest object if found, null otherwise
     */
    private static DiagnosticRequest findLatestEvent(Context context, String eventType) {
        String[] columns = {"_id",
                "logSnippet",
                "eventType",
                "requestCreatedOn"};
        String selection = "requestStatus=? AND eventType=?";
        String[] values = { Integer.toString(4),
                eventType };
        Cursor cursor = context.getContentResolver().query(ContentDecoder.RequestsTable.uri, columns, selection,
                values,
                "requestCreatedOn DESC LIMIT 1");
        DiagnosticRequest eventEntry = null;
        if (cursor != null) {
            ArrayList<DiagnosticRequest> events = DiagnosticRecordCursorReader.DiagnosticRequestReader.read(cursor);
            if (events != null && events.size() > 0) {
                eventEntry = events.get(0);
            }
            cursor.close();
        }
        return eventEntry;
    }

    /**
     * Builds the health info summary for a single device, including last seen and last read times,
     * along with its pending readings and commands.
     *
     * @param context The context
     * @param offset The time offset to use while creating the objects
     * @param device The device to use for the information
     * @return an instance of SensorHealthData
     */
    private static SensorHealthData buildDeviceSummary(final Context context, final int offset,
                                                       final MedicalDevice device) {
        SensorHealthData sensorData = new SensorHealthData();

        // Device identifier
        sensorData.setId((int) device.getSensorId());

        // Connectivity
        TimeOffset lastSeenTime = new TimeOffset();
        // Milliseconds become seconds for both the last seen and the last read times.
        lastSeenTime.setTime(device.getLastSeenTime() / 1000);
        lastSeenTime.setOffset(offset);
        sensorData.setLastSeenTime(lastSeenTime);
        TimeOffset lastReadTime = new TimeOffset();
        lastReadTime.setTime(device.getLastReadingTime() / 1000);
        lastReadTime.setOffset(offset);
        sensorData.setLastReadTime(lastReadTime);

        // Bond state is read only for Bluetooth devices whose address does not start with
        // "dynamic_". getRemoteDevice throws for strings that are not valid MAC addresses. The
        // paired flag stays unset for all other devices.
        if (device.getInterfaceType() == VirtualHubProvider.InterfaceType.BLUETOOTH
                && !device.getAddress().startsWith("dynamic_")) {
            // pairing status for bluetooth devices
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice remoteDevice = adapter.getRemoteDevice(device.getAddress());
            boolean paired = remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED;
            sensorData.setPaired(paired);
        }

        // Pending readings
        Cursor readingCursor = DataUploader.queryReadings(context, device.getSensorId());
        if (readingCursor != null) {
            // The row count is taken as the number of pending readings. A null cursor leaves the
            // field unset.
            sensorData.setPendingReadings(readingCursor.getCount());
            readingCursor.close();
        }

        // Pending commands
        CommandsManager commandsManager = new CommandsManager(context);
        // Both counts come from the lists returned for this sensor id.
        sensorData.setPendingCommands(commandsManager.getCommandsForSensor(device.getSensorId()).size());
        sensorData.setPendingCommandResponses(
                commandsManager.getResponsesForSensor(device.getSensorId()).size());

        return sensorData;
    }

    /**
     * @return true if the last health report upload succeeded, false otherwise
     */
    public final boolean getUploading() {
        return uploading;
    }

    public final void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

}
