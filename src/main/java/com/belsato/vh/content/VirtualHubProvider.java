/*
 * Serves a SQLite-backed content provider under two authorities. The package name covers devices,
 * device classes, readings, commands, command responses and three config tables in vhub.db, and
 * the package name plus .diagnostics covers diagnostic request tables in a second database. One
 * static UriMatcher turns each collection or row URI into an integer code, and query, getType,
 * getStreamTypes, insert, bulkInsert and tableNameFor (which delete and update use) all branch on
 * those codes, so a new table needs entries in each. Decoded readings never reach SQLite: they sit
 * in an insertion-ordered map, expire after 24 hours and are dropped on their first read. Writes
 * carrying batch=true defer change notifications to a URI set that applyBatch flushes after its
 * transaction, and the nested VirtualHubDbHelper creates, migrates and seeds the schema.
 */
package com.belsato.vh.content;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.belsato.vh.content.diagnostics.ContentDecoder;
import com.belsato.vh.content.diagnostics.DiagnosticsConfig;
import com.belsato.vh.codec.AdapterRegistry;
import com.belsato.vh.codec.ConfigSchemaRegistrar;
import com.belsato.vh.codec.DeviceSchemaRegistrar;
import com.belsato.vh.db.DiagnosticDbHelper;
import com.belsato.vh.utility.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Content provider for persisting data.
 */
public class VirtualHubProvider extends ContentProvider {

    /**
     * Transport type recorded for a device class. getValue returns the integer stored in the
     * deviceClasses interfaceType column, so existing rows depend on these numbers: onUpgrade step
     * 31 writes 1 for every old class, and the seed helpers write 1 for Bluetooth rows and 2 for
     * USB rows.
     */
    public enum InterfaceType {
        UNKNOWN(0), BLUETOOTH(1), USB(2), WIFI(3);
        /**
         * Persisted number for the constant. fromValue matches on it and takes the first hit in
         * declaration order, so two constants must not share a value.
         */
        private int value;

        private InterfaceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Maps a stored integer back to a constant by scanning values() in declaration order. A
         * number with no constant returns null rather than UNKNOWN: fromValue(2) gives USB,
         * fromValue(0) gives UNKNOWN and fromValue(7) gives null. Callers reading the column must
         * therefore check for null.
         */
        public static InterfaceType fromValue(int value) {
            InterfaceType[] interfaceTypes = InterfaceType.values();
            InterfaceType type = null;
            for (InterfaceType iType : interfaceTypes) {
                if (iType.value == value) {
                    type = iType;
                    break;
                }
            }
            return type;
        }
    }

    /**
     * Values for the usbDeviceClass column, written only by insertUsbDeviceClass. In the seed list
     * one entry uses MASS_STORAGE (8) and the other USB entries use UNKNOWN (0); Bluetooth rows
     * leave the column NULL.
     */
    public static final int USB_DEVICE_CLASS_UNKNOWN = 0;
    public static final int USB_DEVICE_CLASS_MASS_STORAGE = 8;

    public static Uri getDevicesUri(Context context) {
        String authority = context.getPackageName();
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority + "/" + TABLE_NAME_DEVICES);
    }

    public static Uri getDeviceClassesUri(Context context) {
        String authority = context.getPackageName();
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority + "/" + TABLE_NAME_DEVICE_CLASSES);
    }

    public static Uri getReadingsUri(Context context) {
        String authority = context.getPackageName();
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority + "/" + TABLE_NAME_READINGS);
    }

    public static Uri getCommandsUri(Context context) {
        String authority = context.getPackageName();
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority + "/" + TABLE_NAME_COMMANDS);
    }

    public static Uri getCommandResponsesUri(Context context) {
        String authority = context.getPackageName();
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
                + authority + "/"
                + TABLE_NAME_COMMAND_RESPONSES);
    }

    /**
     * The decoded readings URI maps to code 10. Inserting through it stores into the in-memory
     * cache, and the row URI that insert returns, such as .../decodedReadings/3, can be queried
     * once to read and remove that entry.
     */
    public static Uri getDecodedReadingsUri(Context context) {
        String authority = context.getPackageName();
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
                + authority + "/"
                + TABLE_NAME_DECODED_READINGS);
    }

    public static final String QUERY_PARAM_DISTINCT = "distinct";

    /**
     * Table names double as URI path segments: the matcher, tableNameFor and the notification URIs
     * built in insert, delete and update all use them. Renaming one therefore changes both the SQL
     * table and the public URI, and needs a migration.
     */
    public static final String TABLE_NAME_DEVICES = "devices";
    public static final String TABLE_NAME_DEVICE_CLASSES = "deviceClasses";
    public static final String TABLE_NAME_READINGS = "readings";
    public static final String TABLE_NAME_DECODED_READINGS = "decodedReadings";
    public static final String TABLE_NAME_COMMANDS = "commands";
    public static final String TABLE_NAME_COMMAND_RESPONSES = "commandResponses";

    /**
     * Primary key column of every table created by VirtualHubDbHelper. Row URIs end with its
     * value, and parseRowId reads it back from the last path segment.
     */
    public static final String _ID = "_id";

    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_SENSOR_ID = "sensorId";
    public static final String COLUMN_NAME_ADDRESS = "address";
    public static final String COLUMN_NAME_PIN = "pin";
    public static final String COLUMN_NAME_PASSWORD = "password";
    public static final String COLUMN_NAME_DATA = "data";
    public static final String COLUMN_NAME_KEY = "key";
    public static final String COLUMN_NAME_IV = "iv";
    public static final String COLUMN_NAME_DATE_CREATED = "dateCreated";
    public static final String COLUMN_NAME_CHANNEL_NUMBER = "channelNumber";
    public static final String COLUMN_NAME_CHANNEL_MODE = "channelMode";
    public static final String COLUMN_NAME_IS_BONDED = "isBonded";
    public static final String COLUMN_NAME_IS_BLE = "isBle";
    public static final String COLUMN_NAME_INTERFACE_TYPE = "interfaceType";
    public static final String COLUMN_NAME_USB_DEVICE_CLASS = "usbDeviceClass";
    public static final String COLUMN_NAME_UUID_LSBS = "uuidLsbs";
    public static final String COLUMN_NAME_UUID_MSBS = "uuidMsbs";
    public static final String COLUMN_NAME_UUID_STRING = "uuidString";
    public static final String COLUMN_NAME_SERVICE_NAME = "serviceName";
    public static final String COLUMN_NAME_IS_MASTER = "isMaster";
    public static final String COLUMN_NAME_IS_SLAVE = "isSlave";
    public static final String COLUMN_NAME_IS_ALWAYS_ON = "isAlwaysOn";
    public static final String COLUMN_NAME_REQUIRES_DISCOVERY = "requiresDiscovery";
    public static final String COLUMN_NAME_REQUIRES_EXPLICIT_BONDING = "requiresExplicitBonding";
    public static final String COLUMN_NAME_IS_INSECURE = "isInsecure";
    public static final String COLUMN_NAME_IS_CONTINUA = "isContinua";
    public static final String COLUMN_NAME_DEVICE_ADAPTER = "deviceAdapter";
    public static final String COLUMN_NAME_DECODER_TYPE = "decoder_type";
    public static final String COLUMN_NAME_LAST_READING_TIME = "lastReadingTime";
    public static final String COLUMN_NAME_LAST_SEEN_TIME = "lastSeenTime";
    public static final String COLUMN_NAME_LAST_CONNECT_ATTEMPT_TIME = "lastConnectAttemptTime";
    public static final String COLUMN_NAME_LAST_SUCCESSFUL_DISCONNECT_TIME = "lastSuccessfulDisconnectTime";
    public static final String COLUMN_NAME_LAST_UNSUCCESSFUL_DISCONNECT_TIME = "lastUnsuccessfulDisconnectTime";
    public static final String COLUMN_NAME_DEVICE_CLASS_NAME = "deviceClassName";
    public static final String COLUMN_NAME_LAST_SET_DATE_TIME = "lastSetDateTime";
    public static final String COLUMN_NAME_TIME_SET_TYPE = "timeSetType";
    public static final String COLUMN_NAME_TIME_SET_FREQUENCY = "timeSetFrequency";
    public static final String COLUMN_NAME_FILTER_INVALID_FRAMES = "filterInvalidFrames";
    public static final String COLUMN_NAME_FILTER_INVALID_READINGS = "filterInvalidReadings";
    /**
     * The string is the column name already stored in existing databases, spelled as it is.
     * Editing it, or the heartbeat and upload attempts names nearby, without an ALTER step in
     * onUpgrade makes queries and inserts miss the column.
     */
    public static final String COLUMN_NAME_POLL_INTERVAL = "pollInteval";
    public static final String COLUMN_NAME_HEARTBEAT_INTERVAL = "heartbeatInteval";
    public static final String COLUMN_NAME_SENSOR_CONFIG = "sensorConfig";
    public static final String COLUMN_NAME_AUTO_CONNECT_COOL_OFF_TIME = "auto_connect_cool_off_time";
    public static final String COLUMN_NAME_SENSOR_STATE = "sensorState";
    public static final String COLUMN_NAME_SENSOR_STATE_TIME = "sensorStateTime";
    public static final String COLUMN_NAME_VERIFY_SERIAL_NUM = "verifySerialNum";
    public static final String COLUMN_NAME_DEVICE_TYPE = "deviceType";
    public static final String COLUMN_NAME_DEVICE_MODEL = "deviceModel";
    public static final String COLUMN_NAME_SERIAL_NUMBER = "serialNumber";
    public static final String COLUMN_NAME_DATA_DECODED = "dataDecoded";
    /**
     * Same text as COLUMN_NAME_DATA, so the decoded cache and the readings table both expose their
     * payload under the column name data. buildDecodedCursor matches it through COLUMN_NAME_DATA.
     */
    public static final String COLUMN_NAME_DECODED_DATA = "data";
    public static final String COLUMN_NAME_DECODE_DATA = "decodeData";
    public static final String COLUMN_NAME_UPLOAD_DECODED_DATA = "uploadDecodedData";
    public static final String COLUMN_NAME_UPLOAD_ATTEMPTS = "uploadAttemtps";

    public static final String COLUMN_NAME_COMMAND = "command";
    public static final String COLUMN_NAME_COMMAND_TYPE = "commandType";
    public static final String COLUMN_NAME_COMMAND_RESPONSE = "response";
    public static final String COLUMN_NAME_COMMAND_RESPONSE_TYPE = "type";
    public static final String COLUMN_NAME_COMMAND_RESPONSE_DESC = "description";
    public static final String COLUMN_NAME_MESSAGE_ID = "messageId";

    public static final String COLUMN_NAME_CUSTOMER_ID = "customerId";
    public static final String COLUMN_NAME_MODEL_ID = "modelId";

    /**
     * MIME types returned by getType: the dir form for a collection code, the item form for the
     * matching row code.
     */
    public static final String CONTENT_TYPE_DEVICES =
            "vnd.android.cursor.dir/vnd.qcl.vhub.devices";
    public static final String CONTENT_ITEM_TYPE_DEVICES =
            "vnd.android.cursor.item/vnd.qcl.vhub.devices";
    public static final String CONTENT_TYPE_READINGS =
            "vnd.android.cursor.dir/vnd.qcl.vhub.readings";
    public static final String CONTENT_ITEM_TYPE_READINGS =
            "vnd.android.cursor.item/vnd.qcl.vhub.readings";
    /**
     * The only type getStreamTypes offers, and only for a single reading row. openTypedAssetFile
     * then streams that row's data blob through BlobPipeWriter.
     */
    public static final String MIME_TYPE_READINGS_ITEM = "application/octet-stream";
    public static final String CONTENT_TYPE_DECODED_READINGS =
            "vnd.android.cursor.dir/vnd.qcl.vhub.decoded_readings";
    public static final String CONTENT_ITEM_TYPE_DECODED_READINGS = "vnd.android.cursor.item/vnd.qcl.vhub.decoded_readings";

    /**
     * Static, so one matcher serves every instance in the process. Codes 16 to 22 are registered
     * under the diagnostics authority on this same matcher; because matching includes the
     * authority, diagnosticRequests under the main authority returns NO_MATCH. Every switch in
     * this class depends on these codes.
     */
    private static UriMatcher uriMatcher;

    /**
     * Helper for vhub.db, created in onCreate and used for URIs whose authority equals AUTHORITY.
     */
    private VirtualHubDbHelper dbHelper;
    /**
     * Helper for the diagnostics database, chosen by query and writableDatabaseFor when the
     * authority equals AUTHORITY_DIAGNOSTICS.
     */
    private DiagnosticDbHelper diagnosticsDbHelper;
    /**
     * Both authorities are static and assigned in onCreate from the package name, then handed to
     * the registrars. Until onCreate runs they are null.
     */
    public static String AUTHORITY;
    public static String AUTHORITY_DIAGNOSTICS;

    /**
     * Next id for a decoded reading. It starts at 1 in each process and only grows, so ids are not
     * reused while the process lives but start again at 1 after a restart. Reads and increments
     * happen under the provider lock held by insert and bulkInsert.
     */
    private static long nextDecodedId = 1;
    /**
     * Cache of decoded readings keyed by id. LinkedHashMap iterates in insertion order, which the
     * TTL sweep in insertDecodedReading relies on to stop at the first young entry. Each access
     * synchronizes on the map itself.
     */
    private LinkedHashMap<Long, CachedReading> decodedRows =
            new LinkedHashMap<Long, CachedReading>();

    /**
     * Table-level URIs whose notifications were deferred by writes with batch=true. Because this
     * is a set, one hundred batched inserts into readings leave a single entry and produce one
     * notifyChange when notifyPendingUris runs.
     */
    private HashSet<Uri> pendingNotifyUris = new HashSet<Uri>();

    /**
     * Called once per provider instance on the main thread before any other call. Authorities are
     * assigned before addURI because the matcher keeps the authority string given at registration.
     * The database is opened last, so the helper has created or upgraded the schema before
     * seeding.
     */
    @Override
    public boolean onCreate() {
        // set the authority for the schema registrars
        AUTHORITY = this.getContext().getPackageName();
        // Each of the three codec classes gets the main authority here, before the first query or
        // insert can reach this provider.
        DeviceSchemaRegistrar.setAuthority(AUTHORITY);

        AdapterRegistry.setAuthority(AUTHORITY);

        ConfigSchemaRegistrar.setAuthority(AUTHORITY);

        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        }
        // Each table has a collection path and a row path whose code is one higher; # matches one
        // segment of digits only. Example: devices maps to 0 and devices/5 to 1. The same numbers
        // appear in query, getType, getStreamTypes, insert, bulkInsert and tableNameFor, so adding
        // a table means touching all of them.
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_DEVICES, 0);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_DEVICES + "/#", 1);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_DEVICE_CLASSES, 4);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_DEVICE_CLASSES + "/#", 5);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_READINGS, 2);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_READINGS + "/#", 3);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_DECODED_READINGS, 10);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_DECODED_READINGS + "/#", 11);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_COMMANDS, 6);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_COMMANDS + "/#", 7);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_COMMAND_RESPONSES, 8);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME_COMMAND_RESPONSES + "/#", 9);
        // The three config tables have no name constants. These literal strings must match those
        // in tableNameFor, query and the CREATE TABLE statements in the helper.
        uriMatcher.addURI(AUTHORITY, "wifiConfig", 12);
        uriMatcher.addURI(AUTHORITY, "wifiConfig/#", 13);
        uriMatcher.addURI(AUTHORITY, "buzzerConfig", 14);
        uriMatcher.addURI(AUTHORITY, "buzzerConfig/#", 15);
        uriMatcher.addURI(AUTHORITY, "updaterConfig", 23);
        uriMatcher.addURI(AUTHORITY, "updaterConfig/#", 24);

        // diagnostics authority and uri matcher
        AUTHORITY_DIAGNOSTICS = this.getContext().getPackageName() + ".diagnostics";
        DiagnosticsConfig.setAuthority(AUTHORITY_DIAGNOSTICS);
        ContentDecoder.setAuthority(AUTHORITY_DIAGNOSTICS);

        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        }
        uriMatcher.addURI(AUTHORITY_DIAGNOSTICS, "diagnosticRequests", 16);
        uriMatcher.addURI(AUTHORITY_DIAGNOSTICS, "diagnosticRequests/#", 17);
        uriMatcher.addURI(AUTHORITY_DIAGNOSTICS, "diagnosticEventTypes", 18);
        uriMatcher.addURI(AUTHORITY_DIAGNOSTICS, "diagnosticEventTypes/#", 19);
        // The summary path has no row form; query answers it with grouped counts. The extended
        // path has both forms and joins event types to each request.
        uriMatcher.addURI(AUTHORITY_DIAGNOSTICS, "diagnosticRequestSummary", 20);
        uriMatcher.addURI(AUTHORITY_DIAGNOSTICS, "diagnosticRequestsExtended", 21);
        uriMatcher.addURI(AUTHORITY_DIAGNOSTICS, "diagnosticRequestsExtended/#", 22);

        // getReadableDatabase opens or creates vhub.db and runs the helper's onCreate or onUpgrade
        // first, so deviceClasses exists with current columns when seeding starts.
        // SQLiteOpenHelper hands back a writable handle here unless the file can only be opened
        // read-only, so the seed inserts work through it. Seeding runs on every start, so missing
        // classes are added back each time.
        dbHelper = new VirtualHubDbHelper(this.getContext());
        VirtualHubDbHelper.seedDeviceClasses(dbHelper.getReadableDatabase());

        // Only constructed here; SQLiteOpenHelper opens the diagnostics file lazily on the first
        // getReadableDatabase or getWritableDatabase call.
        diagnosticsDbHelper = new DiagnosticDbHelper(this.getContext());

        return true;
    }

    /**
     * Picks the database by authority, and the tables, row filter, projection map and grouping by
     * matcher code, then runs one SQLiteQueryBuilder query. It is synchronized on the provider,
     * like insert, update, delete, bulkInsert and applyBatch, so these never run concurrently on
     * one instance. Decoded-reading rows are the exception and return straight from memory.
     */
    @Override
    public synchronized Cursor query(
            Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        String authority = uri.getAuthority();
        SQLiteDatabase db = null;

        // The authority only chooses the database; the matcher decides the rest. An unknown path
        // under a known authority still throws from the default branch.
        if (authority.equals(AUTHORITY)) {
            db = dbHelper.getReadableDatabase();
        }

        if (authority.equals(AUTHORITY_DIAGNOSTICS)) {
            db = diagnosticsDbHelper.getReadableDatabase();
        }

        // Null except for the summary query, where it becomes the GROUP BY clause.
        String myGroupBy = null;

        switch (uriMatcher.match(uri)) {
            // querying for device info
            case 0:
                // LEFT OUTER JOIN keeps devices whose deviceClassName has no deviceClasses row;
                // their class columns come back null. _id, deviceClassName and dateCreated exist
                // in both tables, so callers projecting them must qualify them with a table name
                // or SQLite reports an ambiguous column.
                queryBuilder.setTables(TABLE_NAME_DEVICES + " LEFT OUTER JOIN "
                        + TABLE_NAME_DEVICE_CLASSES
                        + " ON (" + TABLE_NAME_DEVICES + "." + COLUMN_NAME_DEVICE_CLASS_NAME + "="
                        + TABLE_NAME_DEVICE_CLASSES + "." + COLUMN_NAME_DEVICE_CLASS_NAME + ")");
                // Only devices with an address are returned. The column exists only in devices, so
                // it needs no prefix, and appendWhere is ANDed with any selection.
                queryBuilder.appendWhere(COLUMN_NAME_ADDRESS + " IS NOT NULL");
                break;
            // querying for device info
            case 1:
                queryBuilder.setTables(TABLE_NAME_DEVICES + " LEFT OUTER JOIN "
                        + TABLE_NAME_DEVICE_CLASSES
                        + " ON (" + TABLE_NAME_DEVICES + "." + COLUMN_NAME_DEVICE_CLASS_NAME + "="
                        + TABLE_NAME_DEVICE_CLASSES + "." + COLUMN_NAME_DEVICE_CLASS_NAME + ")");
                queryBuilder.appendWhere(COLUMN_NAME_ADDRESS + " IS NOT NULL");
                // Qualified with the table because _id is in both joined tables. The caller's
                // selection and arguments are replaced, not combined: devices/5 with selection
                // name=? still returns row 5, and the address filter from appendWhere still
                // applies.
                selection = TABLE_NAME_DEVICES + "." + _ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            // querying for reading info
            case 2:
                queryBuilder.setTables(TABLE_NAME_READINGS);
                break;
            // querying for reading info
            case 3:
                queryBuilder.setTables(TABLE_NAME_READINGS);
                // Row URIs here and in the cases below replace the caller's selection with _id=?,
                // bound to the last path segment, which the # pattern guarantees is digits. The
                // cursor holds the row with that id, or is empty.
                selection = _ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            // querying for device classes
            case 4:
                queryBuilder.setTables(TABLE_NAME_DEVICE_CLASSES);
                break;
            // querying for specific device class
            case 5:
                queryBuilder.setTables(TABLE_NAME_DEVICE_CLASSES);
                selection = _ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            // querying commands
            case 6:
                queryBuilder.setTables(TABLE_NAME_COMMANDS);
                break;
            // querying for specific command
            case 7:
                queryBuilder.setTables(TABLE_NAME_COMMANDS);
                selection = _ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            // querying command responses
            case 8:
                queryBuilder.setTables(TABLE_NAME_COMMAND_RESPONSES);
                break;
            // querying for specific command response
            case 9:
                queryBuilder.setTables(TABLE_NAME_COMMAND_RESPONSES);
                selection = _ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            // querying for decoded info
            case 11:
                // Decoded readings don't get stored in the database and are
                // deleted after being read. Any query on a
                // specific decoded reading is assumed to be a delete.
                long id = Long.valueOf(uri.getLastPathSegment());
                // The cursor is filled before the entry is removed, so the first query gets the
                // row and a later query for the same id gets an empty cursor with the same
                // columns. An entry already swept by the 24 hour TTL also gives an empty cursor.
                // This early return skips setNotificationUri.
                MatrixCursor cursor = buildDecodedCursor(id, projection);
                synchronized (decodedRows) {
                    decodedRows.remove(id);
                }
                Logger.i(VirtualHubProvider.class.getSimpleName(),
                        String.format("deleted decoded data row id %d", id));
                return cursor;
            case 12:
                queryBuilder.setTables("wifiConfig");
                break;
            case 13:
                queryBuilder.setTables("wifiConfig");
                selection = _ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            case 14:
                queryBuilder.setTables("buzzerConfig");
                break;
            case 15:
                queryBuilder.setTables("buzzerConfig");
                selection = _ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            case 23:
                queryBuilder.setTables("updaterConfig");
                break;
            case 24:
                queryBuilder.setTables("updaterConfig");
                selection = _ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            // diagnostics queries
            case 16:
                queryBuilder.setTables("diagnosticRequests");
                break;

            case 17:
                queryBuilder.setTables("diagnosticRequests");
                selection = _ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;

            case 19:
                queryBuilder.setTables("diagnosticEventTypes");
                selection = _ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;

            case 18:
                queryBuilder.setTables("diagnosticEventTypes");
                break;

            // All requests and extended attributes
            case 21:
                // The projection map turns client column names into the SQL emitted. With a map
                // set, SQLiteQueryBuilder rejects a requested column missing from the map with
                // IllegalArgumentException, and a null projection selects every mapped column.
                HashMap<String, String> projectionMapT = new HashMap<String, String>();
                setupColumnMap(21, projectionMapT);
                queryBuilder.setProjectionMap(projectionMapT);
                // eventType is in both joined tables, so the caller's selection is rewritten by
                // plain text substitution: eventType=? becomes diagnosticRequests.eventType=?.
                // Every occurrence is replaced, including inside longer names or quoted values. A
                // null selection is left alone.
                if (selection != null) {
                    selection = selection.replace("eventType", projectionMapT.get("eventType"));
                }
                // The join is on eventType, so each request row carries the columns of its event
                // type. Requests whose type has no row there keep null event columns.
                queryBuilder.setTables("diagnosticRequests"
                        + " LEFT OUTER JOIN " + "diagnosticEventTypes"
                        + " ON (" + "diagnosticRequests" + "." + "eventType" + "="
                        + "diagnosticEventTypes" + "." + "eventType" + ")");
                break;

            case 22:
                // Row form of the extended list. The id filter is qualified with
                // diagnosticRequests because _id is in both tables, and as with other row URIs the
                // caller's selection is dropped. It reuses the type 21 map, so both forms return
                // the same columns.
                selection = "diagnosticRequests" + "." + _ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                HashMap<String, String> projectionMapExt = new HashMap<String, String>();
                setupColumnMap(21, projectionMapExt);
                queryBuilder.setProjectionMap(projectionMapExt);
                selection = selection.replace("eventType", projectionMapExt.get("eventType"));
                queryBuilder.setTables("diagnosticRequests"
                        + " LEFT OUTER JOIN " + "diagnosticEventTypes"
                        + " ON (" + "diagnosticRequests" + "." + "eventType" + "="
                        + "diagnosticEventTypes" + "." + "eventType" + ")");
                break;

            case 20:
                HashMap<String, String> projectionMap = new HashMap<String, String>();

                setupColumnMap(20, projectionMap);

                // Groups by the qualified eventType and requestStatus. Because eventTotal maps to
                // count(*), each result row is one pair plus how many requests share it. Example:
                // requests (A, open), (A, open) and (A, closed) give two rows, with eventTotal 2
                // and 1.
                myGroupBy = projectionMap.get("eventType")
                        + ","
                        + projectionMap.get("requestStatus");

                queryBuilder.setProjectionMap(projectionMap);
                queryBuilder.setTables("diagnosticRequests"
                        + " LEFT OUTER JOIN " + "diagnosticEventTypes"
                        + " ON (" + "diagnosticRequests" + "." + "eventType" + "="
                        + "diagnosticEventTypes" + "." + "eventType" + ")");

                break;

            default:
                // Codes without a case here throw IllegalArgumentException, including the decoded
                // readings collection (10), which getType and insert accept.
                throw new IllegalArgumentException(
                        "Unsupported URI: " + uri.toString());
        }

        // Rows are not de-duplicated for any code.
        queryBuilder.setDistinct(false);


        // having is always null. Selection, arguments and sortOrder are the caller's except where
        // a case above rewrote them, and the arguments bind to the ? placeholders in order.
        Cursor c = queryBuilder.query(
                db,
                projection,
                selection,
                selectionArgs,
                myGroupBy,
                null,
                sortOrder);
        // setNotificationUri observes this URI and its descendants. A notifyChange on a row such
        // as readings/42, or on the table URI queued by a batch, therefore reaches a cursor opened
        // on readings.
        c.setNotificationUri(
                this.getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Fills the caller's map for type 20 (summary) or 21 (extended list); any other type, or a
     * null map, leaves it unchanged. Keys are the names clients use and values are the SQL
     * emitted. eventTotal expands to count(*) as eventTotal, so it gives a per-group count only
     * with the GROUP BY that query sets for type 20.
     */
    protected void setupColumnMap(int type, HashMap<String, String> projectionMap) {

        if (projectionMap != null) {
            if (type == 20) {
                projectionMap.put("_id", "diagnosticRequests._id");
                projectionMap.put("eventType", "diagnosticRequests.eventType");
                projectionMap.put("requestStatus", "diagnosticRequests.requestStatus");
                projectionMap.put("eventSeverity", "diagnosticEventTypes.eventSeverity");
                projectionMap.put("eventTotal", "count(*) as eventTotal");
            }

            if (type == 21) {
                // In the extended map only _id and eventType are prefixed with a table; the other
                // names pass through unchanged.
                projectionMap.put("_id", "diagnosticRequests._id");
                projectionMap.put("eventType", "diagnosticRequests.eventType");
                projectionMap.put("eventDescription", "eventDescription");
                projectionMap.put("eventSeverity", "eventSeverity");
                projectionMap.put("logEndDateReq", "logEndDateReq");
                projectionMap.put("logSnippet", "logSnippet");
                projectionMap.put("logStartDateReq", "logStartDateReq");
                projectionMap.put("requestCreatedOn", "requestCreatedOn");
                projectionMap.put("requestStatus", "requestStatus");
                projectionMap.put("eventUploadMsgId", "eventUploadMsgId");
                projectionMap.put("requestDescription", "requestDescription");
            }
        }
    }

    /**
     * Maps matcher codes to MIME types. Codes with no case throw IllegalArgumentException, as an
     * unmatched URI does: the device classes, commands and command responses codes (4 to 9) and
     * the summary and extended diagnostics codes (20 to 22).
     */
    @Override
    public String getType(Uri uri) {
        String contentType = null;
        switch (uriMatcher.match(uri)) {
            case 0:
                contentType = CONTENT_TYPE_DEVICES;
                break;

            case 1:
                contentType = CONTENT_ITEM_TYPE_DEVICES;
                break;

            case 2:
                contentType = CONTENT_TYPE_READINGS;
                break;

            case 3:
                contentType = CONTENT_ITEM_TYPE_READINGS;
                break;

            case 10:
                contentType = CONTENT_TYPE_DECODED_READINGS;
                break;

            case 11:
                contentType = CONTENT_ITEM_TYPE_DECODED_READINGS;
                break;

            case 12:
                contentType = "vnd.android.cursor.dir/vnd.qcl.vhub.wificonfig";
                break;

            case 13:
                contentType = "vnd.android.cursor.item/vnd.qcl.vhub.wificonfig";
                break;

            case 14:
                contentType = "vnd.android.cursor.dir/vnd.qcl.vhub.buzzerconfig";
                break;

            case 15:
                contentType = "vnd.android.cursor.item/vnd.qcl.vhub.buzzerconfig";
                break;

            case 16:
                contentType = "vnd.android.cursor.dir/vnd.qcl.vhub.diagreq";
                break;

            case 17:
                contentType = "vnd.android.cursor.item/vnd.qcl.vhub.diagreq";
                break;

            case 18:
                contentType = "vnd.android.cursor.dir/vnd.qcl.vhub.diageventtypes";
                break;

            case 19:
                contentType = "vnd.android.cursor.item/vnd.qcl.vhub.diageventtypes";
                break;

            case 23:
                contentType = "vnd.android.cursor.dir/vnd.qcl.vhub.updateconfig";
                break;

            case 24:
                contentType = "vnd.android.cursor.item/vnd.qcl.vhub.updateconfig";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return contentType;
    }

    /**
     * Special handling for the blob file content, when the stream
     * MIME type is application/octet-stream.
     *
     * @param uri      The URI for this provider.
     * @param mimeType MIME type filter, which for this provider we only support
     *                 "application/octet-stream".
     * @return A new asset file descriptor, from which input stream can be
     * created.
     */
    @Override
    @SuppressLint("NewApi")
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts)
            throws FileNotFoundException {
        // getStreamTypes returns non-null only for a reading row asked for exactly
        // application/octet-stream, so only that case streams. Other matched URIs go to the
        // superclass, and unmatched ones throw from getStreamTypes.
        String[] mimeTypeStream = getStreamTypes(uri, mimeType);
        if (mimeTypeStream != null) {
            // Calls this provider's own query, re-entering its lock, for the row's _id and data. A
            // missing row fails moveToFirst and raises FileNotFoundException after the cursor is
            // closed.
            Cursor cursor = query(uri, new String[]{
                            _ID, COLUMN_NAME_DATA
                    }, null, null, null
            );
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                throw new FileNotFoundException("Unable to query " + uri);
            }
            // openPipeHelper creates a pipe, runs BlobPipeWriter on a background thread with the
            // cursor as its argument and returns the read end. The writer closes the cursor, so it
            // stays open here. The length is unknown because the blob size is not read ahead.
            return new AssetFileDescriptor(
                    openPipeHelper(uri, mimeTypeStream[0], opts, cursor, new BlobPipeWriter()), 0,
                    AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        return super.openTypedAssetFile(uri, mimeType, opts);
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        switch (uriMatcher.match(uri)) {
            case 0:
            case 1:
            case 2:
                break;

            case 3:
                return mimeTypeFilter.equals(MIME_TYPE_READINGS_ITEM)
                        ? new String[]{MIME_TYPE_READINGS_ITEM} :
                        null;
            // diagnostics
            case 16:
            case 17:
            case 18:
            case 19:
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return null;
    }

    /**
     * Accepts only collection codes; a row URI such as devices/5 throws. The values are copied
     * into a new ContentValues so the caller's object is not modified, and a null argument becomes
     * an empty set. Returns the row URI of the new entry.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues initialValues) {
        int uriType = uriMatcher.match(uri);

        // Validate the requested uri
        if (uriType != 0 && uriType != 2 && uriType != 4
                && uriType != 6 && uriType != 8
                && uriType != 10
                && uriType != 12
                && uriType != 14
                && uriType != 16 && uriType != 23) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        long rowId = 0;

        // Resolved from the same matcher code. It is not null here because every accepted code has
        // a table.
        String tableName = tableNameFor(uri);

        // Decoded readings go to the memory cache and never touch SQLite; their id comes from
        // nextDecodedId.
        if (uriType == 10) {
            rowId = insertDecodedReading(tableName, values);
        } else {
            // SQLiteDatabase.insert returns -1 on failure, which the rowId > 0 test turns into an
            // SQLException. For devices, commands and command responses, a duplicate address or
            // messageId replaces the old row because of ON CONFLICT REPLACE, and the new row gets
            // a new id.
            SQLiteDatabase db = writableDatabaseFor(uri.getAuthority());
            // Insert the new row, will return the row number if successful
            rowId = db.insert(tableName, null, values);
        }

        // If successfully inserted
        if (rowId > 0) {
            // Composite Uri for the specific row
            Uri specificUri = ContentUris.withAppendedId(
                    Uri.parse(ContentResolver.SCHEME_CONTENT
                            + "://" + uri.getAuthority()
                            + "/" + tableName), rowId);
            String batch = uri.getQueryParameter("batch");
            if (batch == null || !"true".equals(batch)) {
                // notify about an insert for the specific row
                this.getContext().getContentResolver().notifyChange(specificUri, null);
            } else {
                if (tableName != null) {
                    addPendingUri(Uri.parse(ContentResolver.SCHEME_CONTENT +
                            "://" + uri.getAuthority() + "/" + tableName));
                }
            }
            return specificUri;
        }
        // Reached when nothing was stored: -1 from SQLite, or a zero id.
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Stores one decoded reading in memory and returns its id. For any table other than
     * decodedReadings the guard returns 0, which insert treats as failure. Before storing, entries
     * older than 24 hours are swept.
     */
    private long insertDecodedReading(String tableName, ContentValues values) {
        long rowId = 0;
        if (!TABLE_NAME_DECODED_READINGS.equals(tableName)) {
            return rowId;
        }

        // Decoded readings are only stored temporarily in memory, so remove
        // entries created more than 24 hours ago
        synchronized (decodedRows) {
            // Keys are copied to an array so entries can be removed while walking them. The sweep
            // goes in insertion order and stops at the first entry not older than 86,400,000 ms,
            // so it assumes callers insert in ascending dateCreated order; an old entry behind a
            // younger one stays. Example: now 90,000,000 and dateCreated 3,000,000 differ by
            // 87,000,000, which exceeds the limit, so that entry goes.
            Long[] tempKeys = new Long[decodedRows.size()];
            decodedRows.keySet().toArray(tempKeys);
            Logger.v(VirtualHubProvider.class.getSimpleName(),
                    "decoded data table rows: " + Arrays.toString(tempKeys));
            long checkTime = System.currentTimeMillis();
            for (int i = 0; i < tempKeys.length; i++) {
                if (checkTime - decodedRows.get(tempKeys[i]).dateCreated
                        > 86400000L) {
                    decodedRows.remove(tempKeys[i]);
                    Logger.i(VirtualHubProvider.class.getSimpleName(),
                            String.format("purged decoded data row id %d due to its TTL", tempKeys[i]));
                } else {
                    break;
                }
            }
        }

        // cache the decoded reading
        String address = values.getAsString(COLUMN_NAME_ADDRESS);
        String data = values.getAsString(COLUMN_NAME_DATA);
        // dateCreated is required: getAsLong returns null for a missing or unparsable value, and
        // unboxing that into long throws NullPointerException. It is the caller's timestamp, not
        // the clock at insert, and the TTL sweep compares it with System.currentTimeMillis.
        // address and data may be null.
        long dateCreated = values.getAsLong(COLUMN_NAME_DATE_CREATED);
        CachedReading cachedReading = new CachedReading(address, data, dateCreated);
        // The counter is read and advanced outside the map lock. Its callers insert and bulkInsert
        // are synchronized on the provider, so two of them do not run this step at once.
        synchronized (decodedRows) {
            decodedRows.put(nextDecodedId, cachedReading);
        }
        rowId = nextDecodedId;
        nextDecodedId++;

        return rowId;
    }

    /**
     * Builds an empty or one-row MatrixCursor for a cached reading. A null projection yields the
     * four known columns in fixed order. Otherwise the columns are the requested names plus _id,
     * de-duplicated by a HashSet whose order is not the caller's, so columns must be looked up by
     * name; projection {data} gives _id and data in some order.
     */
    private MatrixCursor buildDecodedCursor(long id, String[] projection) {
        // Ensure that the _ID column is included in the array of column names
        String[] colNames;
        if (projection != null) {
            HashSet<String> set = new HashSet<String>(Arrays.asList(projection));
            set.add(_ID);
            colNames = set.toArray(new String[set.size()]);
        } else {
            colNames = new String[]{
                    _ID, COLUMN_NAME_ADDRESS, COLUMN_NAME_DATA, COLUMN_NAME_DATE_CREATED
            };
        }

        MatrixCursor cursor = new MatrixCursor(colNames);

        MatrixCursor.RowBuilder rowBuilder = null;
        // The map lock is held while reading the entry, so a concurrent sweep cannot remove it
        // mid-copy. A missing id leaves the cursor without rows.
        synchronized (decodedRows) {
            CachedReading theRow = decodedRows.get(id);
            if (theRow != null) {
                rowBuilder = cursor.newRow();
                // Requested names other than the four known columns get a null value.
                for (String colName : colNames) {
                    if (colName.equals(_ID)) {
                        rowBuilder.add(id);
                    } else if (colName.equals(COLUMN_NAME_ADDRESS)) {
                        rowBuilder.add(theRow.address);
                    } else if (colName.equals(COLUMN_NAME_DATA)) {
                        rowBuilder.add(theRow.data);
                    } else if (colName.equals(COLUMN_NAME_DATE_CREATED)) {
                        rowBuilder.add(theRow.dateCreated);
                    } else {
                        rowBuilder.add(null);
                    }
                }
            }
        }

        return cursor;
    }

    /**
     * Maps a URI to its table by matcher code; collection and row codes share a table. Unmatched
     * URIs and the summary and extended diagnostics codes 20 to 22 yield null, which update
     * rejects with IllegalArgumentException.
     */
    private static String tableNameFor(Uri uri) {
        int uriType = uriMatcher.match(uri);
        String tableName = null;

        switch (uriType) {
            case 0:
            case 1:
                tableName = TABLE_NAME_DEVICES;
                break;
            case 2:
            case 3:
                tableName = TABLE_NAME_READINGS;
                break;
            case 4:
            case 5:
                tableName = TABLE_NAME_DEVICE_CLASSES;
                break;
            case 6:
            case 7:
                tableName = TABLE_NAME_COMMANDS;
                break;
            case 8:
            case 9:
                tableName = TABLE_NAME_COMMAND_RESPONSES;
                break;
            case 10:
            case 11:
                tableName = TABLE_NAME_DECODED_READINGS;
                break;
            case 12:
            case 13:
                tableName = "wifiConfig";
                break;
            case 14:
            case 15:
                tableName = "buzzerConfig";
                break;
            case 16:
            case 17:
                tableName = "diagnosticRequests";
                break;

            case 18:
            case 19:
                tableName = "diagnosticEventTypes";
                break;
            case 23:
            case 24:
                tableName = "updaterConfig";
                break;
        }

        return tableName;
    }

    /**
     * Chooses the helper by authority; an authority matching neither leaves null.
     * getWritableDatabase may create or upgrade the file on its first call.
     */
    private SQLiteDatabase writableDatabaseFor(String authority) {
        SQLiteDatabase db = null;

        if (authority.equals(AUTHORITY)) {
            db = dbHelper.getWritableDatabase();
        }

        if (authority.equals(AUTHORITY_DIAGNOSTICS)) {
            db = diagnosticsDbHelper.getWritableDatabase();
        }

        return db;
    }

    /**
     * Resolves the table, then deletes either the rows matching the caller's selection or one row
     * by id, and returns how many rows SQLite removed. It returns 0 without touching SQLite for
     * decoded readings, which are removed by reading them, and for diagnosticEventTypes, which
     * this provider does not delete from.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        String tableName = tableNameFor(uri);
        // decoded readings are not stored in the database
        if (TABLE_NAME_DECODED_READINGS.equals(tableName)) {
            return count;
        }
        // intercept deletes from Diagnostics Events Table
        if ("diagnosticEventTypes".equals(tableName)) {
            return count;
        }
        SQLiteDatabase db = writableDatabaseFor(uri.getAuthority());

        // parseRowId gives -1 for a collection URI because its last segment is the table name, so
        // the caller's selection covers the whole table. A null selection deletes every row.
        long rowId = parseRowId(uri);
        if (rowId < 0) {
            // Matches all rows
            // Normally it wouldn't make sense for
            // the client application to call delete with
            // _ID=? without the rowId appended, but we test
            // it so that our own code can call delete
            // without first having to parse the rowId
            // from the Uri.
            count = db.delete(tableName, selection, selectionArgs);
        } else {
            // Find by unique ID
            String rowSelection = _ID + "=" + rowId;
            // The id is concatenated directly because parseRowId returned a number, and any caller
            // selection is ANDed in parentheses. Example: readings/7 with sensorId=? gives _id=7
            // AND (sensorId=?), still bound to the caller's arguments.
            if (selection != null) {
                rowSelection += " AND (" + selection + ")";
            }

            count = db.delete(tableName, rowSelection, selectionArgs);
        }

        // If successfully deleted one or more rows
        if (count > 0) {
            // Notification needs at least one removed row. Without batch=true the request URI is
            // notified at once; with it, the table URI is queued for applyBatch.
            String batch = uri.getQueryParameter("batch");
            if (batch == null || !"true".equals(batch)) {
                // notify about a delete
                this.getContext().getContentResolver().notifyChange(uri, null);
            } else {
                if (tableName != null) {
                    addPendingUri(Uri.parse(ContentResolver.SCHEME_CONTENT
                            + "://" + uri.getAuthority() + "/" + tableName));
                }
            }
        }
        return count;
    }

    /**
     * Returns the last path segment as a long, or -1 when it is not a number. A URI without a path
     * gives a null segment, for which parseLong also throws NumberFormatException. A negative
     * segment such as -3 parses, and the rowId < 0 tests treat it like a collection.
     */
    private static long parseRowId(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        long columnId = -1;
        try {
            columnId = Long.parseLong(lastPathSegment);
        } catch (NumberFormatException nfe) {
            // swallow
        }
        return columnId;
    }

    /**
     * Uses the same table resolution and id handling as delete, but a URI without a table throws,
     * and the notify parameter can silence notifications. Returns the number of rows SQLite
     * changed.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {
        int count = 0;
        Logger.d("VirtualHubProvider", "Update uri=" + uri);

        String tableName = tableNameFor(uri);
        // decoded readings are not stored in the database
        if (TABLE_NAME_DECODED_READINGS.equals(tableName)) {
            return count;
        }
        // intercept updates of Diagnostics Events Table
        if ("diagnosticEventTypes".equals(tableName)) {
            return count;
        }
        SQLiteDatabase db = writableDatabaseFor(uri.getAuthority());

        // Checked after the database lookup, so an unmatched URI fails here with
        // IllegalArgumentException.
        if (tableName == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        long rowId = parseRowId(uri);
        // Without an id the values apply to every row matching the caller's selection, or to the
        // whole table when the selection is null. With an id, the id and selection are ANDed as in
        // delete.
        if (rowId < 0) {
            // Matches all rows
            count = db.update(tableName, values, selection, selectionArgs);
        } else {
            // Find by unique ID
            String rowSelection = _ID + "=" + rowId;
            if (selection != null) {
                rowSelection += " AND (" + selection + ")";
            }

            count = db.update(tableName, values, rowSelection, selectionArgs);
        }

        // notify defaults to on. When present, only true or 1 keeps it on; false, 0 or any other
        // text turns it off. Unlike delete, the notification does not depend on the count, so an
        // update matching no rows still notifies unless disabled.
        boolean notifyEnabled = true;
        String notifyStr = uri.getQueryParameter("notify");
        if (notifyStr != null) {
            notifyEnabled = "true".equals(notifyStr) ||
                    "1".equals(notifyStr);
        }

        if (notifyEnabled) {

            Logger.d(VirtualHubProvider.class.getSimpleName(), "Notifying listeners...");

            // batch=true queues the table URI for applyBatch instead of notifying the request URI
            // now.
            String batch = uri.getQueryParameter("batch");
            if (batch == null || !"true".equals(batch)) {
                // notify about an update
                this.getContext().getContentResolver().notifyChange(uri, null);
            } else {
                if (tableName != null) {
                    addPendingUri(Uri.parse(ContentResolver.SCHEME_CONTENT +
                            "://" + uri.getAuthority() + "/" + tableName));
                }
            }
        }
        return count;
    }

    /**
     * Applies all operations in one transaction on the database of their shared authority. The
     * first loop rejects mixed authorities before anything is written, since the transaction
     * covers only one database. super.applyBatch calls insert, update and delete on this thread;
     * Java monitors are reentrant, so those synchronized methods run under this lock and join the
     * open transaction.
     */
    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        Uri uri = null;
        for (ContentProviderOperation cpo : operations) {
            if (uri == null) {
                uri = cpo.getUri();
            } else if ((uri.getAuthority().equals(cpo.getUri().getAuthority())) == false) {
                throw new OperationApplicationException(
                        "Batch operations can only be performed for a unique authority.");
            }
        }

        SQLiteDatabase db = writableDatabaseFor(uri.getAuthority());
        db.beginTransaction();

        // The pre-sized array is replaced by the superclass result.
        ContentProviderResult[] cpr = new ContentProviderResult[operations.size()];
        try {
            cpr = super.applyBatch(operations);
            // Marked successful only when every operation returned without throwing.
            // endTransaction in finally then commits; otherwise it rolls all of them back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Deferred notifications go out after the transaction ends, so observers requery committed
        // data; this step is skipped when the batch throws. Operations whose URIs lack batch=true
        // already notified inside the transaction.
        notifyPendingUris();

        return cpr;
    }

    /**
     * Copies the set to an array, notifies each table URI once and clears the set. A lone insert,
     * update or delete with batch=true also reaches addPendingUri, and its URI waits until the
     * next applyBatch flushes it.
     */
    private synchronized void notifyPendingUris() {
        if (this.pendingNotifyUris.size() > 0) {
            Uri[] tempKeys = new Uri[this.pendingNotifyUris.size()];
            this.pendingNotifyUris.toArray(tempKeys);
            for (int i = 0; i < tempKeys.length; i++) {
                this.getContext().getContentResolver().notifyChange(tempKeys[i], null);
            }
            this.clearPendingUris();
        }
    }

    /**
     * Inserts many rows for one collection URI and returns the count. Database rows go in one
     * transaction, all or nothing: the first -1 from insert stops the loop and skips
     * setTransactionSuccessful, so endTransaction rolls back the earlier rows and an SQLException
     * follows. Example: three values where the second fails leave no rows and throw.
     */
    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        int uriType = uriMatcher.match(uri);

        // Validate the requested uri
        if (uriType != 0 && uriType != 2 && uriType != 4
                && uriType != 6 && uriType != 8
                && uriType != 10
                && uriType != 12
                && uriType != 14
                && uriType != 16 && uriType != 23) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues[] cvs;
        // The array is copied by reference, not deeply. A null or empty array becomes one empty
        // ContentValues, so one insert is still attempted.
        if (values != null && values.length > 0) {
            cvs = new ContentValues[values.length];
            int i = 0;
            for (ContentValues cv : values) {
                cvs[i] = cv;
                i++;
            }
        } else {
            cvs = new ContentValues[]{new ContentValues()};
        }

        int rows = 0;

        String tableName = tableNameFor(uri);

        // Decoded readings are cached one by one without a transaction, and each counts toward the
        // result.
        if (uriType == 10) {
            for (ContentValues cv : cvs) {
                long rowId = insertDecodedReading(tableName, cv);
                if (rowId != -1) {
                    rows++;
                }
            }
        } else {
            SQLiteDatabase db = writableDatabaseFor(uri.getAuthority());
            db.beginTransaction();
            try {
                for (ContentValues cv : cvs) {
                    // Insert the new row will return the current rowID
                    long rowId = db.insert(tableName, null, cv);
                    if (rowId == -1) {
                        rows = -1;
                        break; // breaking the whole batch... all or nothing.
                    }
                    rows++;
                }
                if (rows != -1) {
                    db.setTransactionSuccessful();
                }
            } finally {
                db.endTransaction();
            }
        }


        // If successfully inserted
        if (rows > 0) {
            // notify about inserts
            this.getContext().getContentResolver().notifyChange(uri, null);
            // The notification above always goes out at once on the request URI and ignores the
            // batch parameter. The return value is the number of rows stored.
            return rows;
        }

        // Reached when the rows were rolled back (-1) or none were stored.
        throw new SQLException("Failed to perform bulk insert fro " + uri);
    }

    /**
     * Both pending-URI helpers are synchronized on the provider, the same lock as the write
     * methods and applyBatch.
     */
    private synchronized void clearPendingUris() {
        this.pendingNotifyUris.clear();
    }

    private synchronized void addPendingUri(Uri uri) {
        this.pendingNotifyUris.add(uri);
    }

    /**
     * In-memory row for a decoded reading: the address, the decoded payload as text, and the
     * caller-supplied creation time in milliseconds that the 24 hour sweep compares with the
     * clock. It is an inner class, so each instance also refers to its provider.
     */
    final class CachedReading {

        private VirtualHubProvider owner;

        public String address;
        public String data;
        public long dateCreated;

        public CachedReading(String address, String data, long dateCreated) {
            this.owner = VirtualHubProvider.this;

            this.address = address;
            this.data = data;
            this.dateCreated = dateCreated;
        }
    }

    /**
     * This BlobPipeWriter writes blob data onto a pipe
     */
    @SuppressLint("NewApi")
    final static class BlobPipeWriter implements PipeDataWriter {
        /**
         * Runs on the background thread that openPipeHelper starts. It reads the data blob of the
         * row openTypedAssetFile already moved to and writes it in one call. In finally it closes
         * the cursor and the write end, which the reader sees as end of stream. A write error is
         * only logged, so the reader gets a short stream rather than an exception.
         */
        @Override
        public final void writeDataToPipe(ParcelFileDescriptor output,
                                          Uri uri, String mimeType, Bundle opts, Object obj) {
            Cursor cursor = (Cursor) obj;
            FileOutputStream fout = new FileOutputStream(output.getFileDescriptor());
            try {
                // The column is found by name; query was asked for _id and data, so it is present.
                byte[] b = cursor.getBlob(cursor.getColumnIndex(COLUMN_NAME_DATA));
                fout.write(b);
            } catch (IOException e) {
                Logger.w("VirtualHubProvider", "Error writing to stream", e);
            } finally {
                cursor.close();

                try {
                    // Flush and close failures are ignored so that both steps are always
                    // attempted.
                    fout.flush();
                } catch (IOException ioe) {
                    // swallow
                }

                try {
                    fout.close();
                } catch (IOException ioe) {
                    // swallow
                }
            }
        }
    }

    /**
     * Owns vhub.db. onCreate writes the current schema for a new file, onUpgrade walks an older
     * file forward one version step at a time, and the static helpers seed device classes for both
     * paths and for every provider start.
     */
    static final class VirtualHubDbHelper extends SQLiteOpenHelper {
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade with the old number. Each schema
         * change needs a new block in onUpgrade and the same change in onCreate, because a new
         * install never runs onUpgrade.
         */
        private static final int DATABASE_VERSION = 44;
        private static final String DATABASE_NAME = "vhub.db";

        VirtualHubDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            Logger.v(VirtualHubDbHelper.class.getSimpleName(), "creating tables...");
            // address is UNIQUE ON CONFLICT REPLACE: inserting a device whose address exists
            // deletes the old row and inserts a new one with a new _id. A row URI held for the old
            // row then stops matching.
            db.execSQL(
                    "CREATE TABLE " + TABLE_NAME_DEVICES + " ("
                            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + COLUMN_NAME_NAME + " TEXT,"
                            + COLUMN_NAME_SENSOR_ID + " INTEGER, "
                            + COLUMN_NAME_DEVICE_MODEL + " TEXT,"
                            + COLUMN_NAME_DEVICE_TYPE + " TEXT,"
                            + COLUMN_NAME_DEVICE_CLASS_NAME + " TEXT,"
                            + COLUMN_NAME_SERIAL_NUMBER + " TEXT,"
                            + COLUMN_NAME_VERIFY_SERIAL_NUM + " INTEGER,"
                            + COLUMN_NAME_ADDRESS + " TEXT UNIQUE ON CONFLICT REPLACE,"
                            + COLUMN_NAME_PIN + " INTEGER,"
                            + COLUMN_NAME_PASSWORD + " TEXT,"
                            + COLUMN_NAME_IS_BONDED + " INTEGER,"
                            + COLUMN_NAME_CHANNEL_NUMBER + " INTEGER,"
                            + COLUMN_NAME_LAST_READING_TIME + " INTEGER,"
                            + COLUMN_NAME_LAST_SEEN_TIME + " INTEGER,"
                            + COLUMN_NAME_LAST_CONNECT_ATTEMPT_TIME + " INTEGER,"
                            + COLUMN_NAME_LAST_SET_DATE_TIME + " INTEGER,"
                            + COLUMN_NAME_TIME_SET_TYPE + " INTEGER,"
                            + COLUMN_NAME_TIME_SET_FREQUENCY + " INTEGER,"
                            + COLUMN_NAME_FILTER_INVALID_FRAMES + " INTEGER,"
                            + COLUMN_NAME_FILTER_INVALID_READINGS + " INTEGER,"
                            + COLUMN_NAME_HEARTBEAT_INTERVAL + " INTEGER,"
                            + COLUMN_NAME_SENSOR_CONFIG + " TEXT,"
                            + COLUMN_NAME_SENSOR_STATE + " TEXT,"
                            + COLUMN_NAME_SENSOR_STATE_TIME + " INTEGER,"
                            + COLUMN_NAME_DATE_CREATED + " INTEGER,"
                            + COLUMN_NAME_LAST_SUCCESSFUL_DISCONNECT_TIME + " INTEGER,"
                            + COLUMN_NAME_LAST_UNSUCCESSFUL_DISCONNECT_TIME + " INTEGER,"
                            + COLUMN_NAME_DECODE_DATA + " INTEGER,"
                            + COLUMN_NAME_UPLOAD_DECODED_DATA + " INTEGER,"
                            + COLUMN_NAME_MODEL_ID + " INTEGER,"
                            + COLUMN_NAME_CUSTOMER_ID + " INTEGER"
                            + ");");

            // deviceClassName is UNIQUE with the default conflict action, so a duplicate insert
            // fails and SQLiteDatabase.insert returns -1. seedDeviceClasses checks for existence
            // first.
            db.execSQL(
                    "CREATE TABLE " + TABLE_NAME_DEVICE_CLASSES + " ("
                            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + COLUMN_NAME_DEVICE_CLASS_NAME + " TEXT UNIQUE,"
                            + COLUMN_NAME_IS_CONTINUA + " INTEGER,"
                            + COLUMN_NAME_IS_BLE + " INTEGER,"
                            + COLUMN_NAME_INTERFACE_TYPE + " INTEGER,"
                            + COLUMN_NAME_USB_DEVICE_CLASS + " INTEGER,"
                            + COLUMN_NAME_UUID_LSBS + " INTEGER,"
                            + COLUMN_NAME_UUID_MSBS + " INTEGER,"
                            + COLUMN_NAME_UUID_STRING + " TEXT,"
                            + COLUMN_NAME_SERVICE_NAME + " TEXT,"
                            + COLUMN_NAME_IS_MASTER + " INTEGER,"
                            + COLUMN_NAME_IS_SLAVE + " INTEGER,"
                            + COLUMN_NAME_IS_ALWAYS_ON + " INTEGER,"
                            + COLUMN_NAME_REQUIRES_DISCOVERY + " INTEGER, "
                            + COLUMN_NAME_REQUIRES_EXPLICIT_BONDING + " INTEGER, "
                            + COLUMN_NAME_IS_INSECURE + " INTEGER,"
                            + COLUMN_NAME_POLL_INTERVAL + " INTEGER,"
                            + COLUMN_NAME_AUTO_CONNECT_COOL_OFF_TIME + " INTEGER,"
                            + COLUMN_NAME_CHANNEL_MODE + " INTEGER,"
                            + COLUMN_NAME_DEVICE_ADAPTER + " TEXT,"
                            + COLUMN_NAME_DATE_CREATED + " INTEGER"
                            + ");");

            // data, key, iv and dataDecoded are BLOB columns; data is the one BlobPipeWriter
            // streams for a reading row.
            db.execSQL(
                    "CREATE TABLE " + TABLE_NAME_READINGS + " ("
                            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + COLUMN_NAME_SENSOR_ID + " INTEGER, "
                            + COLUMN_NAME_ADDRESS + " TEXT,"
                            + COLUMN_NAME_DATA + " BLOB,"
                            + COLUMN_NAME_KEY + " BLOB,"
                            + COLUMN_NAME_IV + " BLOB,"
                            + COLUMN_NAME_DATE_CREATED + " INTEGER,"
                            + COLUMN_NAME_SENSOR_STATE + " TEXT,"
                            + COLUMN_NAME_SENSOR_STATE_TIME + " INTEGER,"
                            + COLUMN_NAME_UPLOAD_ATTEMPTS + " INTEGER,"
                            + COLUMN_NAME_DATA_DECODED + " BLOB"
                            + ");");

            // messageId is UNIQUE ON CONFLICT REPLACE, so storing a command whose messageId is
            // already present replaces the older row. Command responses below follow the same
            // rule.
            db.execSQL(
                    "CREATE TABLE " + TABLE_NAME_COMMANDS + " ("
                            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + COLUMN_NAME_COMMAND + " BLOB,"
                            + COLUMN_NAME_COMMAND_TYPE + " INTEGER, "
                            + COLUMN_NAME_MESSAGE_ID + " INTEGER UNIQUE ON CONFLICT REPLACE, "
                            + COLUMN_NAME_SENSOR_ID + " INTEGER, "
                            + COLUMN_NAME_DEVICE_CLASS_NAME + " TEXT"
                            + ");");

            db.execSQL(
                    "CREATE TABLE " + TABLE_NAME_COMMAND_RESPONSES + " ("
                            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + COLUMN_NAME_COMMAND_RESPONSE_TYPE + " INTEGER, "
                            + COLUMN_NAME_COMMAND_RESPONSE + " BLOB,"
                            + COLUMN_NAME_COMMAND_RESPONSE_DESC + " TEXT,"
                            + COLUMN_NAME_SENSOR_ID + " INTEGER, "
                            + COLUMN_NAME_MESSAGE_ID + " INTEGER UNIQUE ON CONFLICT REPLACE "
                            + ");");

            // The config tables are created here and again in onUpgrade steps 34, 38 and 41 with
            // the same SQL; the two copies must stay alike.
            db.execSQL(
                    "CREATE TABLE " + "wifiConfig" + " ("
                            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "ssid" + " TEXT, "
                            + "psk" + " TEXT, "
                            + "securityType" + " TEXT "
                            + ");");

            db.execSQL(
                    "CREATE TABLE " + "buzzerConfig" + " ("
                            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "enabled" + " INTEGER "
                            + ");");

            db.execSQL(
                    "CREATE TABLE " + "updaterConfig" + " ("
                            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "update_check_interval" + " INTEGER "
                            + ");");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Blocks test oldVersion independently, not with else, so every step newer than the
            // file runs in ascending order. Example: a file at version 41 runs the blocks for 42,
            // 43 and 44 and nothing earlier. SQLiteOpenHelper wraps this method in a transaction,
            // so a failing statement leaves the file at its old version. Existing rows are kept
            // except where a step deletes or drops them.
            Logger.w(VirtualHubDbHelper.class.getSimpleName(), "Upgrading database from version " +
                    oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Columns added to deviceClasses before version 13 are lost when step 13 rebuilds the
            // table, and the rebuilt table includes them again.
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICE_CLASSES + " ADD COLUMN " +
                        COLUMN_NAME_IS_INSECURE + " INTEGER;");
            }
            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICE_CLASSES + " ADD COLUMN " +
                        COLUMN_NAME_REQUIRES_EXPLICIT_BONDING + " INTEGER;");
            }
            if (oldVersion < 4) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_SENSOR_ID + " INTEGER;");
            }
            if (oldVersion < 5) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_READINGS + " ADD COLUMN " +
                        COLUMN_NAME_SENSOR_ID + " INTEGER;");
            }
            if (oldVersion < 6) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_LAST_SEEN_TIME + " INTEGER;");
            }
            if (oldVersion < 7) {
                // add commands table
                db.execSQL(
                        "CREATE TABLE " + TABLE_NAME_COMMANDS + " ("
                                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + COLUMN_NAME_COMMAND + " BLOB,"
                                + COLUMN_NAME_COMMAND_TYPE + " INTEGER, "
                                + COLUMN_NAME_MESSAGE_ID + " INTEGER UNIQUE ON CONFLICT REPLACE, "
                                + COLUMN_NAME_SENSOR_ID + " INTEGER, "
                                + COLUMN_NAME_DEVICE_CLASS_NAME + " TEXT"
                                + ");");
            }
            // The version 8 table has only response and messageId. Steps 10 and 17 add type,
            // description and sensorId to reach the onCreate layout.
            if (oldVersion < 8) {
                // add command responses table
                db.execSQL(
                        "CREATE TABLE " + TABLE_NAME_COMMAND_RESPONSES + " ("
                                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + COLUMN_NAME_COMMAND_RESPONSE + " BLOB,"
                                + COLUMN_NAME_MESSAGE_ID + " INTEGER UNIQUE ON CONFLICT REPLACE "
                                + ");");
            }
            // adding last connect attempt time
            if (oldVersion < 9) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_LAST_CONNECT_ATTEMPT_TIME + " INTEGER;");
            }
            // adding response type to command response table
            if (oldVersion < 10) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_COMMAND_RESPONSES + " ADD COLUMN " +
                        COLUMN_NAME_COMMAND_RESPONSE_TYPE + " INTEGER;");
                db.execSQL("ALTER TABLE " + TABLE_NAME_COMMAND_RESPONSES + " ADD COLUMN " +
                        COLUMN_NAME_COMMAND_RESPONSE_DESC + " TEXT;");
            }
            // adding initial key to readings table
            if (oldVersion < 11) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_READINGS + " ADD COLUMN " +
                        COLUMN_NAME_KEY + " BLOB;");
            }
            // adding time set capability to devices table
            if (oldVersion < 12) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_TIME_SET_TYPE + " INTEGER;");
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_TIME_SET_FREQUENCY + " INTEGER;");
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_LAST_SET_DATE_TIME + " INTEGER;");
            }
            // migration/restructure/redo for device class
            if (oldVersion < 13) {
                // Dropping deviceClasses discards every class row. The rebuilt table has only that
                // era's columns; steps 14, 18, 21, 23, 27 and 31 add isContinua, isBle,
                // isAlwaysOn, requiresDiscovery, the cool-off time and the two interface columns.
                // Rows come back through seedDeviceClasses at step 44 and on each provider start.
                db.execSQL("DROP TABLE " + TABLE_NAME_DEVICE_CLASSES);

                db.execSQL(
                        "CREATE TABLE " + TABLE_NAME_DEVICE_CLASSES + " ("
                                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + COLUMN_NAME_DEVICE_CLASS_NAME + " TEXT UNIQUE,"
                                + COLUMN_NAME_UUID_LSBS + " INTEGER,"
                                + COLUMN_NAME_UUID_MSBS + " INTEGER,"
                                + COLUMN_NAME_UUID_STRING + " TEXT,"
                                + COLUMN_NAME_SERVICE_NAME + " TEXT,"
                                + COLUMN_NAME_IS_MASTER + " INTEGER,"
                                + COLUMN_NAME_IS_SLAVE + " INTEGER,"
                                + COLUMN_NAME_REQUIRES_EXPLICIT_BONDING + " INTEGER, "
                                + COLUMN_NAME_IS_INSECURE + " INTEGER,"
                                + COLUMN_NAME_POLL_INTERVAL + " INTEGER,"
                                + COLUMN_NAME_CHANNEL_MODE + " INTEGER,"
                                + COLUMN_NAME_DEVICE_ADAPTER + " TEXT,"
                                + COLUMN_NAME_DATE_CREATED + " INTEGER"
                                + ");");
            }
            // add is continua into device classes table
            if (oldVersion < 14) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICE_CLASSES + " ADD COLUMN " +
                        COLUMN_NAME_IS_CONTINUA + " INTEGER;");
            }
            // adding filter options to device table
            if (oldVersion < 15) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_FILTER_INVALID_FRAMES + " INTEGER;");

                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_FILTER_INVALID_READINGS + " INTEGER;");
            }

            if (oldVersion < 16) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_READINGS + " ADD COLUMN " +
                        COLUMN_NAME_UPLOAD_ATTEMPTS + " INTEGER;");
            }

            if (oldVersion < 17) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_COMMAND_RESPONSES + " ADD COLUMN " +
                        COLUMN_NAME_SENSOR_ID + " INTEGER;");
            }

            // Added new column for BLE-based adapters
            if (oldVersion < 18) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICE_CLASSES + " ADD COLUMN " +
                        COLUMN_NAME_IS_BLE + " INTEGER;");
            }

            // Added IV to readings table
            if (oldVersion < 19) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_READINGS + " ADD COLUMN " +
                        COLUMN_NAME_IV + " BLOB;");
            }

            // add serial number field for devices
            if (oldVersion < 20) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_SERIAL_NUMBER + " TEXT;");
            }

            // Add always on flag and clear out BLE device classes
            if (oldVersion < 21) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICE_CLASSES + " ADD COLUMN " +
                        COLUMN_NAME_IS_ALWAYS_ON + " INTEGER;");
                // Rows with isBle=1 are deleted; seedDeviceClasses inserts them again with current
                // values the next time it runs.
                db.execSQL("DELETE FROM " + TABLE_NAME_DEVICE_CLASSES + " WHERE " +
                        COLUMN_NAME_IS_BLE + "=1;");
            }

            // Add heart beat interval to table
            if (oldVersion < 22) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_HEARTBEAT_INTERVAL + " INTEGER;");
            }

            // add require device discovery to table
            // and clear out BLE device classes
            if (oldVersion < 23) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICE_CLASSES + " ADD COLUMN " +
                        COLUMN_NAME_REQUIRES_DISCOVERY + " INTEGER;");
                db.execSQL("DELETE FROM " + TABLE_NAME_DEVICE_CLASSES + " WHERE " +
                        COLUMN_NAME_IS_BLE + "=1;");
            }

            if (oldVersion < 24) {
                // Removes one class row by name. The seed list still has this name, so
                // seedDeviceClasses inserts it again with current values at step 44 or on the next
                // provider start. The same holds for the deletions at steps 30 and 35.
                db.execSQL("DELETE FROM " + TABLE_NAME_DEVICE_CLASSES
                        + " WHERE " + COLUMN_NAME_DEVICE_CLASS_NAME + "='A&D_Ci_Generic'");
            }

            // Add sensor config for default channel configuration
            if (oldVersion < 25) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_SENSOR_CONFIG + " TEXT;");
            }

            // Add password column, initialised from PIN
            if (oldVersion < 26) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_PASSWORD + " TEXT;");

                // Copies pin into the new password column for every device. TEXT affinity stores
                // an integer pin such as 1234 as the text 1234, and a null pin leaves password
                // null.
                db.execSQL("UPDATE " + TABLE_NAME_DEVICES + " set " +
                        COLUMN_NAME_PASSWORD + "=" + COLUMN_NAME_PIN + ";");
            }

            // Set default cool off Auto Connect time for BLE device classes
            if (oldVersion < 27) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICE_CLASSES + " ADD COLUMN " +
                        COLUMN_NAME_AUTO_CONNECT_COOL_OFF_TIME + " INTEGER;");

                // Sets 10000 ms for the BLE classes present now; rows seeded later take the value
                // passed to insertBluetoothDeviceClass.
                db.execSQL("UPDATE " + TABLE_NAME_DEVICE_CLASSES + " set " +
                        COLUMN_NAME_AUTO_CONNECT_COOL_OFF_TIME + "=10000 where " +
                        COLUMN_NAME_IS_BLE + "=1;");
            }

            if (oldVersion < 28) {
                seedDeviceClasses(db);
            }

            // Adding sensor states to devices and readings
            if (oldVersion < 29) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_SENSOR_STATE + " TEXT;");
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_SENSOR_STATE_TIME + " INTEGER;");

                db.execSQL("ALTER TABLE " + TABLE_NAME_READINGS + " ADD COLUMN " +
                        COLUMN_NAME_SENSOR_STATE + " TEXT;");
                db.execSQL("ALTER TABLE " + TABLE_NAME_READINGS + " ADD COLUMN " +
                        COLUMN_NAME_SENSOR_STATE_TIME + " INTEGER;");
            }

            if (oldVersion < 30) {
                db.execSQL("DELETE FROM " + TABLE_NAME_DEVICE_CLASSES
                        + " WHERE " + COLUMN_NAME_DEVICE_CLASS_NAME + "='Fora-IR20_BLE_Server'");
            }

            if (oldVersion < 31) {
                // New column for serial number verification
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_VERIFY_SERIAL_NUM + " INTEGER;");

                // New columns for drivers
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICE_CLASSES + " ADD COLUMN " +
                        VirtualHubProvider.COLUMN_NAME_INTERFACE_TYPE + " INTEGER;");

                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICE_CLASSES + " ADD COLUMN " +
                        VirtualHubProvider.COLUMN_NAME_USB_DEVICE_CLASS + " INTEGER;");

                // Set existing drivers to Bluetooth
                ContentValues values = new ContentValues();
                // There is no WHERE clause, so every class row present now gets interfaceType 1
                // (BLUETOOTH). USB classes are seeded afterwards with value 2.
                values.put(VirtualHubProvider.COLUMN_NAME_INTERFACE_TYPE, InterfaceType.BLUETOOTH.getValue());
                db.update(VirtualHubProvider.TABLE_NAME_DEVICE_CLASSES, values, null, null);
            }

            if (oldVersion < 32) {
                // Cool off time for the Nonin 3230
                db.execSQL("UPDATE " + VirtualHubProvider.TABLE_NAME_DEVICE_CLASSES + " set " +
                        VirtualHubProvider.COLUMN_NAME_AUTO_CONNECT_COOL_OFF_TIME + "=10000 WHERE " +
                        COLUMN_NAME_DEVICE_CLASS_NAME + "=" + "'Nonin-3230_BLE_Server'" + ";");
            }

            if (oldVersion < 33) {
                // New column for last successful disconnect time
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        VirtualHubProvider.COLUMN_NAME_LAST_SUCCESSFUL_DISCONNECT_TIME + " INTEGER;");
                // Backfills the new column from lastSeenTime for every device, so existing rows
                // start from their last seen time.
                db.execSQL("UPDATE " + TABLE_NAME_DEVICES + " set " +
                        COLUMN_NAME_LAST_SUCCESSFUL_DISCONNECT_TIME + "=" + COLUMN_NAME_LAST_SEEN_TIME + ";");

                // DayPak cool off time follows its poll interval
                db.execSQL("UPDATE " + VirtualHubProvider.TABLE_NAME_DEVICE_CLASSES + " set " +
                        VirtualHubProvider.COLUMN_NAME_AUTO_CONNECT_COOL_OFF_TIME + "=" +
                        VirtualHubProvider.COLUMN_NAME_POLL_INTERVAL + " WHERE " +
                        COLUMN_NAME_DEVICE_CLASS_NAME + "=" + "'iMPakHealth-DayPak_BLE_Server'" + ";");
            }

            if (oldVersion < 34) {
                // Add table for Wi-Fi Configuration
                db.execSQL(
                        "CREATE TABLE " + "wifiConfig" + " ("
                                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "ssid" + " TEXT, "
                                + "psk" + " TEXT, "
                                + "securityType" + " TEXT "
                                + ");");
            }

            if (oldVersion < 35) {
                // Remove ResMed driver
                db.execSQL("DELETE FROM " + TABLE_NAME_DEVICE_CLASSES + " WHERE " +
                        COLUMN_NAME_DEVICE_CLASS_NAME + "='ResMed-MassStorage_Usb'");
            }

            if (oldVersion < 36) {
                // Remove Generic USB MassStorage driver
                db.execSQL("DELETE FROM " + TABLE_NAME_DEVICE_CLASSES + " WHERE " +
                        COLUMN_NAME_DEVICE_CLASS_NAME + "='Generic-MassStorage_Usb'");
            }

            if (oldVersion < 37) {
                // New columns for device model and type
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_DEVICE_MODEL + " TEXT;");
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_DEVICE_TYPE + " TEXT;");
                // Runs after both ALTERs because it writes the new deviceType column.
                populateDeviceTypes(db);
            }

            if (oldVersion < 38) {
                // Add table for Buzzer Configuration
                db.execSQL(
                        "CREATE TABLE " + "buzzerConfig" + " ("
                                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "enabled" + " INTEGER "
                                + ");");
            }

            if (oldVersion < 39) {
                // Cool off time for the ChoiceMMed OX200
                db.execSQL("UPDATE " + VirtualHubProvider.TABLE_NAME_DEVICE_CLASSES + " set " +
                        VirtualHubProvider.COLUMN_NAME_AUTO_CONNECT_COOL_OFF_TIME + "=" +
                        "15000 WHERE " +
                        COLUMN_NAME_DEVICE_CLASS_NAME + "=" + "'ChoiceMMed-OX200_BLE_Server'" + ";");
            }

            // Adding lastUnsuccessfulDisconnectTime in devices table
            if (oldVersion < 40) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        VirtualHubProvider.COLUMN_NAME_LAST_UNSUCCESSFUL_DISCONNECT_TIME + " INTEGER;");
            }

            // Add table for Updater Configuration
            if (oldVersion < 41) {
                db.execSQL(
                        "CREATE TABLE " + "updaterConfig" + " ("
                                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "update_check_interval" + " INTEGER "
                                + ");");
            }

            if (oldVersion < 42) {

                // Columns for decoded data
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_DECODE_DATA + " INTEGER;");
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_UPLOAD_DECODED_DATA + " INTEGER;");
                db.execSQL("ALTER TABLE " + TABLE_NAME_READINGS + " ADD COLUMN " +
                        COLUMN_NAME_DATA_DECODED + " BLOB;");
            }

            if (oldVersion < 43) {
                // Add model and customer columns
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_MODEL_ID + " INTEGER;");
                db.execSQL("ALTER TABLE " + TABLE_NAME_DEVICES + " ADD COLUMN " +
                        COLUMN_NAME_CUSTOMER_ID + " INTEGER;");
            }

            if (oldVersion < 44) {
                // Seeding again adds classes introduced since the last upgrade. Existing names are
                // skipped, so rows already present keep their stored values even when the seed
                // list differs.
                seedDeviceClasses(db);
            }
        }

        /**
         * Take the device type from the last word of the device name for any
         * registered devices.
         */
        private static void populateDeviceTypes(SQLiteDatabase db) {
            // Reads every device's address and name and stores the last space-separated word of
            // the name as deviceType, matching the row by its unique address. Example: a name of
            // Home Blood Pressure stores Pressure.
            Cursor cursor = db.query(
                    TABLE_NAME_DEVICES,
                    new String[]{
                            COLUMN_NAME_ADDRESS, COLUMN_NAME_NAME
                    }, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String address = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ADDRESS));
                        String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
                        String deviceType = null;
                        if (name != null) {
                            // split drops trailing empty strings, so a name ending in a space
                            // still yields its last word, and a name of only spaces yields an
                            // empty array, which the length check catches. String.valueOf then
                            // stores a null type as the four-letter text null, not SQL NULL.
                            String[] splits = name.split(" ");
                            if (splits.length > 0) {
                                deviceType = splits[splits.length - 1];
                            }
                        }
                        Logger.i("VirtualHubDbHelper", String.format("saving type to %s " +
                                "for %s(%s)", deviceType, name, address));
                        db.execSQL(
                                "UPDATE " + TABLE_NAME_DEVICES + " set " +
                                        COLUMN_NAME_DEVICE_TYPE + "=? WHERE " +
                                        COLUMN_NAME_ADDRESS + "=?;",
                                new Object[]{String.valueOf(deviceType), String.valueOf(address)});
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }

        /**
         * Add records for supported device classes
         */
        static void seedDeviceClasses(SQLiteDatabase db) {
            // Asthmapolis
            if (!deviceClassExists(db, "Asthmapolis_Insecure")) {
                // Each entry is inserted only when its name is missing, so seeding never updates
                // an existing row and changed values reach only new rows. Arguments are
                // positional: name, isContinua, isBle, uuid lsb, uuid msb, uuid string and service
                // name; then isMaster, isSlave, isAlwaysOn, requiresDiscovery,
                // requiresExplicitBonding and insecure socket; then channelMode, pollInterval,
                // cool-off ms and adapter class.
                insertBluetoothDeviceClass(db, "Asthmapolis_Insecure", false, false, 0, 0,
                        "00001101-0000-1000-8000-00805F9B34FB",
                        "ASMPLSBluetooth",
                        true,
                        false,
                        false,
                        false,
                        true,
                        false,
                        0,
                        0,
                        0,
                        "com.belsato.vh.md.asthmapolis.AsthmapolisDescreteReadingsAdapter");
            }

            // Nonin 9560
            if (!deviceClassExists(db, "Nonin-9560BT_Slave")) {
                // Classic entries that name the service by two longs pass null for the UUID string
                // and service name; the longs are stored as given in uuidLsbs and uuidMsbs.
                insertBluetoothDeviceClass(db, "Nonin-9560BT_Slave", false, false,
                        -9223371485494954757L,
                        18695992643584L,
                        null,
                        null,
                        false,
                        true,
                        false,
                        false,
                        false,
                        false,
                        0,
                        15000,
                        0,
                        "com.belsato.vh.md.nonin.NoninDiscreteReadingsAdapter");
            }

            // Entra
            if (!deviceClassExists(db, "Entra_Insecure")) {
                insertBluetoothDeviceClass(db, "Entra_Insecure", false, false,
                        -9223371485494954757L,
                        18695992643584L,
                        null,
                        null,
                        false,
                        true,
                        false,
                        false,
                        false,
                        true, // is insecure
                        0,
                        30000,
                        0,
                        "com.belsato.vh.md.entra.EntraDiscreteReadingsAdapter");
            }

            // ForaGeneric
            if (!deviceClassExists(db, "Fora_Generic")) {
                insertBluetoothDeviceClass(db, "Fora_Generic", false, false,
                        -9223371485494954757L,
                        18695992643584L,
                        null,
                        null,
                        false,
                        true,
                        false,
                        false,
                        false,
                        false,
                        0,
                        60000,
                        0,
                        "com.belsato.vh.md.fora.ForaDiscreteReadingsAdapter");
            }

            // A&D SC Blood Pressure Cuff
            if (!deviceClassExists(db, "A&D_SC_BP")) {
                // This entry and the next have identical arguments, adapter included, and differ
                // only by name; they are the only entries with channelMode 1.
                insertBluetoothDeviceClass(db, "A&D_SC_BP", false, false,
                        0,
                        0,
                        "00001101-0000-1000-8000-00805F9B34FB",
                        "PWAccessP",
                        true,
                        false,
                        false,
                        false,
                        false,
                        false,
                        1,
                        0,
                        0,
                        "com.belsato.vh.discrete.and.AndDiscreteReadingsAdapter");
            }

            // Polymap
            if (!deviceClassExists(db, "Polymap_Master")) {
                insertBluetoothDeviceClass(db, "Polymap_Master", false, false,
                        0,
                        0,
                        "00001101-0000-1000-8000-00805F9B34FB",
                        "PWAccessP",
                        true,
                        false,
                        false,
                        false,
                        false,
                        false,
                        1,
                        0,
                        0,
                        "com.belsato.vh.discrete.and.AndDiscreteReadingsAdapter");
            }

            // PARI
            if (!deviceClassExists(db, "PARI-eFlow_Master")) {
                // Sets isMaster and requiresExplicitBonding, with a service name instead of UUID
                // longs.
                insertBluetoothDeviceClass(db, "PARI-eFlow_Master", false, false,
                        0,
                        0,
                        "00001101-0000-1000-8000-00805F9B34FB",
                        "1234_2net_hub",
                        true,
                        false,
                        false,
                        false,
                        true,
                        false,
                        0,
                        0,
                        0,
                        "com.belsato.vh.md.parieflow.PariEflowDiscreteReadingsAdapter");
            }

            // ChoiceMMed MD300C318T2
            if (!deviceClassExists(db, "ChoiceMMed-MD300C318T2_Master")) {
                // The only entry with both isMaster and isSlave set.
                insertBluetoothDeviceClass(db, "ChoiceMMed-MD300C318T2_Master", false, false,
                        0,
                        0,
                        "00001101-0000-1000-8000-00805F9B34FB",
                        "ChoiceMMedDa",
                        true,
                        true,
                        false,
                        false,
                        true,
                        false,
                        0,
                        0,
                        0,
                        "com.belsato.vh.md.choicemmed.ChoiceMMedDiscreteAdapter");
            }

            // Spirotel
            if (!deviceClassExists(db, "MIR_SPIROTEL")) {
                insertBluetoothDeviceClass(db, "MIR_SPIROTEL", false, false,
                        -9223371485494954757L,
                        18695992643584L,
                        null,
                        null,
                        false,
                        true,
                        false,
                        false,
                        false,
                        false,
                        0,
                        60000,
                        0,
                        "com.belsato.vh.md.spirotel.SpirotelDiscreteReadingsAdapter");
            }

            // A&D Ci Blood Pressure Cuff
            if (!deviceClassExists(db, "A&D_Ci_Generic")) {
                // Explicit bonding and the insecure socket are both set. onUpgrade step 24 deletes
                // this name, and seeding inserts it again.
                insertBluetoothDeviceClass(db, "A&D_Ci_Generic", false, false,
                        0,
                        0,
                        "00001101-0000-1000-8000-00805F9B34FB",
                        "PWAccessP",
                        true,
                        false,
                        false,
                        false,
                        true,
                        true, // is insecure
                        0,
                        0,
                        0,
                        "com.belsato.vh.discrete.and.AndPbtCiDiscreteReadingsAdapter");
            }

            // Renlevel
            if (!deviceClassExists(db, "Vitlograph_Generic")) {
                insertBluetoothDeviceClass(db, "Vitlograph_Generic", false, false,
                        -9223371485494954757L,
                        18695992643584L,
                        null,
                        null,
                        false,
                        true,
                        false,
                        false,
                        false,
                        false,
                        0,
                        30000,
                        0,
                        "com.renlevel.device.RenlevelDiscreteReadingAdapter");
            }

            // Continua
            if (!deviceClassExists(db, "Continua_Generic")) {
                // The only entry with isContinua true. It has no adapter class and passes -1 for
                // channelMode and pollInterval with a zero cool-off.
                insertBluetoothDeviceClass(db, "Continua_Generic", true, false,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        true,
                        false,
                        -1,
                        -1,
                        0,
                        null);
            }

            // Nonin 3230 BLE Server
            if (!deviceClassExists(db, "Nonin-3230_BLE_Server")) {
                // BLE entries pass isBle true, zeros and nulls for the classic service fields, -1
                // for channelMode and, except for two entries, -1 for pollInterval. The last
                // number before the adapter is the cool-off time in ms.
                insertBluetoothDeviceClass(db, "Nonin-3230_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.md.nonin.NoninGattClient");
            }

            // ChoiceMMed BLE Server
            if (!deviceClassExists(db, "ChoiceMMed_BLE_Server")) {
                insertBluetoothDeviceClass(db, "ChoiceMMed_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.md.choicemmed.ChoiceMMedGattClient");
            }

            // ChoiceMMed OX200 BLE Server
            if (!deviceClassExists(db, "ChoiceMMed-OX200_BLE_Server")) {
                insertBluetoothDeviceClass(db, "ChoiceMMed-OX200_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        15000,
                        "com.belsato.vh.md.choicemmed.ChoiceMMedOximeterGattClient");
            }

            // Propeller BLE Server
            if (!deviceClassExists(db, "PropellerHealth_BLE_Server")) {
                insertBluetoothDeviceClass(db, "PropellerHealth_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.md.propellerhealth.PropellerGattClient");
            }

            // Propeller Squid BLE Server
            if (!deviceClassExists(db, "Propeller-Squid_BLE_Server")) {
                insertBluetoothDeviceClass(db, "Propeller-Squid_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.md.propellerhealth.PropellerSquidGattClient");
            }

            // Propeller Sunfish BLE Server
            if (!deviceClassExists(db, "Propeller-Sunfish_BLE_Server")) {
                insertBluetoothDeviceClass(db, "Propeller-Sunfish_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.md.propellerhealth.PropellerSunfishGattClient");
            }

            // IDT PE128 BLE Server
            if (!deviceClassExists(db, "IDT-PE128_BLE_Server")) {
                // requiresDiscovery is set, unlike the preceding BLE entries.
                insertBluetoothDeviceClass(db, "IDT-PE128_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        true,
                        false,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.md.idt.PE128GattClient");
            }

            // DayPak BLE Server
            if (!deviceClassExists(db, "iMPakHealth-DayPak_BLE_Server")) {
                // isAlwaysOn and requiresDiscovery are set. pollInterval and cool-off are both
                // 3,600,000 ms, one hour, so the step 33 copy of pollInterval into cool-off gives
                // the same value.
                insertBluetoothDeviceClass(db, "iMPakHealth-DayPak_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        true,
                        true,
                        false,
                        false,
                        -1,
                        3600000,
                        3600000,
                        "com.belsato.vh.medical.impakhealth.DayPakGattClient");
            }

            // A&D BPM BLE Server
            if (!deviceClassExists(db, "A&D_BPM_BLE_Server")) {
                insertBluetoothDeviceClass(db, "A&D_BPM_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        true,
                        false,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.discrete.and.AndBpmGattClient");
            }

            // A&D Weight Scale BLE Server
            if (!deviceClassExists(db, "A&D_WeightScale_BLE_Server")) {
                // requiresExplicitBonding is set here.
                insertBluetoothDeviceClass(db, "A&D_WeightScale_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        true,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.discrete.and.AndWeightScaleGattClient");
            }

            // WGN BLE Series BPM BLE Servers
            // WGNBPA755BT
            if (!deviceClassExists(db, "WGNBPA755BT_BLE_Server")) {
                // Cool-off is 60,000 ms for this entry and the next.
                insertBluetoothDeviceClass(db, "WGNBPA755BT_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        60000,
                        "com.belsato.vh.md.calberel.WgnBPA755BTGattClient");
            }

            // WGNBPW760BT
            if (!deviceClassExists(db, "WGNBPW760BT_BLE_Server")) {
                insertBluetoothDeviceClass(db, "WGNBPW760BT_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        60000,
                        "com.belsato.vh.md.calberel.WgnBPW760BTGattClient");
            }

            // Nipro BGM
            if (!deviceClassExists(db, "NiproBGM_BLE_Server")) {
                // Cool-off is 35,000 ms.
                insertBluetoothDeviceClass(db, "NiproBGM_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        35000,
                        "com.belsato.vh.md.nipro.NiproBGMGattClient");
            }

            // Roche BGM BLE Server
            if (!deviceClassExists(db, "Roche-Accu-Chek_BLE_Server")) {
                insertBluetoothDeviceClass(db, "Roche-Accu-Chek_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        true,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.md.roche.RocheBgmGattClient");
            }

            // Roche CoaguChek BLE Server
            if (!deviceClassExists(db, "Roche-CCXS_BLE_Server")) {
                insertBluetoothDeviceClass(db, "Roche-CCXS_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.md.roche.RocheCoaguChekGattClient");
            }

            // Fora Thermometer BLE Server
            if (!deviceClassExists(db, "Fora-IR20_BLE_Server")) {
                // onUpgrade step 30 deletes this name; seeding inserts it again.
                insertBluetoothDeviceClass(db, "Fora-IR20_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        true,
                        false,
                        false,
                        -1,
                        -1,
                        30000,
                        "com.belsato.vh.md.fora.ForaThermometerGattClient");
            }

            // Fora TNG Voice Glucose Meter BLE Server
            if (!deviceClassExists(db, "Fora-Test-N-Go-Voice_BLE_Server")) {
                insertBluetoothDeviceClass(db, "Fora-Test-N-Go-Voice_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        true,
                        false,
                        false,
                        -1,
                        -1,
                        30000,
                        "com.belsato.vh.md.fora.ForaTestNGoBGMGattClient");
            }

            // Omron HEM-9200T BLE Server
            if (!deviceClassExists(db, "Omron-HEM-9200T_BLE_Server")) {
                insertBluetoothDeviceClass(db, "Omron-HEM-9200T_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.md.omron.OmronBPMGattClient");
            }

            // ResMed mass storage
            if (!deviceClassExists(db, "ResMed-MassStorage_Usb")) {
                // USB entries get interfaceType 2 and pollInterval -1 from insertUsbDeviceClass.
                // This one alone uses mass storage class 8; onUpgrade step 35 deletes it, and
                // seeding inserts it again.
                insertUsbDeviceClass(db, "ResMed-MassStorage_Usb",
                        USB_DEVICE_CLASS_MASS_STORAGE,
                        "com.belsato.vh.md.resmed.ResMedMassStorageDeviceAdapter");
            }

            // JnJ Ultra Mini BGM
            if (!deviceClassExists(db, "JnJ-UltraMini_Usb")) {
                insertUsbDeviceClass(db, "JnJ-UltraMini_Usb",
                        USB_DEVICE_CLASS_UNKNOWN,
                        "com.belsato.vh.md.jnj.UltraMiniDeviceAdapter");
            }

            // JnJ Ultra Two BGM
            if (!deviceClassExists(db, "JnJ-Ultra2_Usb")) {
                insertUsbDeviceClass(db, "JnJ-Ultra2_Usb",
                        USB_DEVICE_CLASS_UNKNOWN,
                        "com.belsato.vh.md.jnj.UltraTwoDeviceAdapter");
            }

            // JnJ Verio IQ BGM
            if (!deviceClassExists(db, "JnJ-VerioIQ_Usb")) {
                insertUsbDeviceClass(db, "JnJ-VerioIQ_Usb",
                        USB_DEVICE_CLASS_UNKNOWN,
                        "com.belsato.vh.md.jnj.VerioIQDeviceAdapter");
            }

            // JnJ Ping Meter
            if (!deviceClassExists(db, "JnJ-PingMeter_Usb")) {
                insertUsbDeviceClass(db, "JnJ-PingMeter_Usb",
                        USB_DEVICE_CLASS_UNKNOWN,
                        "com.belsato.vh.md.jnj.PingMeterDeviceAdapter");
            }

            // JnJ Ping Insulin Pump
            if (!deviceClassExists(db, "JnJ-PingPump_Usb")) {
                insertUsbDeviceClass(db, "JnJ-PingPump_Usb",
                        USB_DEVICE_CLASS_UNKNOWN,
                        "com.belsato.vh.md.jnj.PingPumpDeviceAdapter");
            }

            // JnJ Animas Vibe Pump
            if (!deviceClassExists(db, "JnJ-AnimasVibe_Usb")) {
                insertUsbDeviceClass(db, "JnJ-AnimasVibe_Usb",
                        USB_DEVICE_CLASS_UNKNOWN,
                        "com.belsato.vh.md.jnj.AnimasVibeDeviceAdapter");
            }

            // Striiv Touch BLE Server
            if (!deviceClassExists(db, "Striiv-Touch_BLE_Server")) {
                // isAlwaysOn is set; pollInterval and cool-off are both 900,000 ms, fifteen
                // minutes.
                insertBluetoothDeviceClass(db, "Striiv-Touch_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        true,
                        false,
                        false,
                        false,
                        -1,
                        900000,
                        900000,
                        "com.belsato.vh.md.striiv.StriivTouchGattClient");
            }

            // Fora TNG Weight Scale 550 BLE Server
            if (!deviceClassExists(db, "Fora-Test-N-Go-WeightScale-550_BLE_Server")) {
                insertBluetoothDeviceClass(db, "Fora-Test-N-Go-WeightScale-550_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        true,
                        false,
                        false,
                        -1,
                        -1,
                        30000,
                        "com.belsato.vh.md.fora.ForaTestNGoScaleGattClient");
            }

            // ActiGraph GT9X Activity Monitor BLE Server
            if (!deviceClassExists(db, "Actigraph-GT9X_BLE_Server")) {
                // requiresDiscovery is set; the cool-off expression evaluates to 1,800,000 ms.
                insertBluetoothDeviceClass(db, "Actigraph-GT9X_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        true,
                        false,
                        false,
                        -1,
                        -1,
                        30 * 60 * 1000, // 30 minutes
                        "com.belsato.vh.md.actigraph.ActigraphGattClient");
            }


            // Novartis Breezhaler Zigbee
            if (!deviceClassExists(db, "Novartis-Breezhaler_Zigbee")) {
                // Stored through the USB helper, so it gets interfaceType 2, pollInterval -1 and
                // usbDeviceClass 0 like the other USB entries.
                insertUsbDeviceClass(db, "Novartis-Breezhaler_Zigbee",
                        USB_DEVICE_CLASS_UNKNOWN,
                        "com.belsato.vh.md.novartis.NovartisContinuaAdapter");
            }

            // WGN BLE Series BPM BLE Servers
            // WGNBPA960BT
            if (!deviceClassExists(db, "WGNBPA-960BT_BLE_Server")) {
                // This entry and the next use a 10,000 ms cool-off, unlike the 60,000 ms of the
                // earlier pair.
                insertBluetoothDeviceClass(db, "WGNBPA-960BT_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.md.calberel.WgnBPA960BTGattClient");
            }

            // WGNBPW930BT
            if (!deviceClassExists(db, "WGNBPW-930BT_BLE_Server")) {
                insertBluetoothDeviceClass(db, "WGNBPW-930BT_BLE_Server", false, true,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        -1,
                        -1,
                        10000,
                        "com.belsato.vh.md.calberel.WgnBPW930BTGattClient");
            }
        }

        /**
         * Parameterized lookup by exact name; returns true when at least one row matches. The
         * finally block closes the cursor after the return value is computed.
         */
        private static boolean deviceClassExists(SQLiteDatabase db, String deviceClass) {
            Cursor cursor = null;
            try {
                cursor = db.query(
                        TABLE_NAME_DEVICE_CLASSES,
                        new String[]{
                                COLUMN_NAME_DEVICE_CLASS_NAME
                        },
                        COLUMN_NAME_DEVICE_CLASS_NAME + "=?",
                        new String[]{
                                deviceClass
                        }, null, null, null);
                return cursor != null && cursor.getCount() != 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * Writes a USB class row; columns not set here, such as isBle or the cool-off time, stay
         * NULL. Returns the new row id, or -1 when SQLite rejects the insert, for example for a
         * duplicate name; seedDeviceClasses ignores the result.
         */
        private static long insertUsbDeviceClass(SQLiteDatabase db,
                                                 String className, int usbDeviceClass, String deviceAdapterClassName) {
            ContentValues values = new ContentValues();
            values.put(
                    COLUMN_NAME_DEVICE_CLASS_NAME, className);

            values.put(
                    COLUMN_NAME_INTERFACE_TYPE, InterfaceType.USB.getValue());

            values.put(
                    COLUMN_NAME_USB_DEVICE_CLASS, usbDeviceClass);

            // no polling for USB device classes
            values.put(
                    COLUMN_NAME_POLL_INTERVAL, -1);

            values.put(
                    COLUMN_NAME_DEVICE_ADAPTER, deviceAdapterClassName);

            // Creation time is the wall clock at seeding, in milliseconds.
            values.put(
                    COLUMN_NAME_DATE_CREATED, System.currentTimeMillis());
            return db.insert(TABLE_NAME_DEVICE_CLASSES, null, values);
        }


        /**
         * Writes one Bluetooth class row. Booleans become 1 or 0, interfaceType is always 1
         * whether or not isBle is set, and usbDeviceClass is left NULL. The insecure-socket
         * argument lands in isInsecure. Returns the row id, or -1 on rejection.
         */
        private static long insertBluetoothDeviceClass(SQLiteDatabase db,
                                                       String className,
                                                       boolean isContinua,
                                                       boolean isBle,
                                                       long uuidLsb,
                                                       long uuidMsb,
                                                       String uuid,
                                                       String serviceName,
                                                       boolean isMaster,
                                                       boolean isSlave,
                                                       boolean isAlwaysOn,
                                                       boolean requiresDiscovery,
                                                       boolean requiresExplicitBonding,
                                                       boolean requiresInsecureRfcommSocket,
                                                       int channelMode,
                                                       long pollInterval,
                                                       int autoConnectCoolOffTime,
                                                       String deviceAdapterClassName) {
            ContentValues values = new ContentValues();

            values.put(VirtualHubProvider.COLUMN_NAME_INTERFACE_TYPE, InterfaceType.BLUETOOTH.getValue());

            values.put(
                    COLUMN_NAME_DEVICE_CLASS_NAME, className);

            values.put(
                    COLUMN_NAME_IS_CONTINUA, isContinua ? 1 : 0);

            values.put(
                    COLUMN_NAME_IS_BLE, isBle ? 1 : 0);

            values.put(
                    COLUMN_NAME_UUID_LSBS, uuidLsb);

            values.put(
                    COLUMN_NAME_UUID_MSBS, uuidMsb);

            values.put(
                    COLUMN_NAME_UUID_STRING, uuid);

            values.put(
                    COLUMN_NAME_SERVICE_NAME, serviceName);

            values.put(
                    COLUMN_NAME_IS_MASTER, isMaster ? 1 : 0);

            values.put(
                    COLUMN_NAME_IS_SLAVE, isSlave ? 1 : 0);

            values.put(
                    COLUMN_NAME_IS_ALWAYS_ON, isAlwaysOn ? 1 : 0);

            values.put(
                    COLUMN_NAME_REQUIRES_DISCOVERY, requiresDiscovery ? 1 : 0);

            values.put(
                    COLUMN_NAME_REQUIRES_EXPLICIT_BONDING, requiresExplicitBonding ? 1 : 0);

            values.put(
                    COLUMN_NAME_IS_INSECURE, requiresInsecureRfcommSocket ? 1 : 0);

            // pollInterval arrives as a long and cool-off as an int; both are stored as SQLite
            // integers.
            values.put(
                    COLUMN_NAME_POLL_INTERVAL, pollInterval);

            values.put(
                    COLUMN_NAME_AUTO_CONNECT_COOL_OFF_TIME, autoConnectCoolOffTime);

            values.put(
                    COLUMN_NAME_CHANNEL_MODE, channelMode);

            values.put(
                    COLUMN_NAME_DEVICE_ADAPTER, deviceAdapterClassName);

            values.put(
                    COLUMN_NAME_DATE_CREATED, System.currentTimeMillis());
            return db.insert(TABLE_NAME_DEVICE_CLASSES, null, values);
        }
    }
}
