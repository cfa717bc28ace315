/*
 * Creates the SQLite database holding diagnostic event types and diagnostic requests, and seeds
 * the event-type table on first creation. onCreate builds both tables, then calls insertEventType
 * once per known event with its description and severity. Requests rows name their event through
 * the eventType text column, which references the event-type table. onUpgrade is empty, so a
 * version change runs no schema steps.
 */
package com.belsato.vh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.content.diagnostics.EventSeverity;
import com.belsato.vh.utility.Logger;

/**
 * Opened by Android's SQLiteOpenHelper on first use, which calls onCreate only when the database
 * file does not yet exist.
 */
public final class DiagnosticDbHelper extends SQLiteOpenHelper {

	public DiagnosticDbHelper(Context context) {
		// Database file name "diagnostic.db", no custom cursor factory, schema version 1.
		super(context, "diagnostic.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		Logger.v("DiagnosticDbHelper", "creating tables...");
		// eventType is UNIQUE with ON CONFLICT REPLACE, so inserting an existing eventType deletes
		// the old row and inserts a new one with a fresh _id.
		db.execSQL("CREATE TABLE diagnosticEventTypes (_id INTEGER PRIMARY KEY AUTOINCREMENT,eventType TEXT UNIQUE ON CONFLICT REPLACE,eventDescription TEXT,eventSeverity TEXT);");
		// requestStatus is a plain integer; the upload code uses 1 for pending, 2 for collecting
		// and 3 once logs are stored in logSnippet.
		db.execSQL("CREATE TABLE diagnosticRequests (_id INTEGER PRIMARY KEY AUTOINCREMENT,eventType TEXT,logSnippet BLOB,logStartDateReq INTEGER, logEndDateReq INTEGER, requestStatus INTEGER, requestCreatedOn INTEGER, eventUploadMsgId INTEGER, requestDescription TEXT, FOREIGN KEY(eventType) REFERENCES diagnosticEventTypes(eventType));");


		// Seed rows pair each event type's toString() name with a description and a severity name;
		// reruns replace rows instead of duplicating them.
		insertEventType(DiagnosticEventType.FILE_SYSTEM_WRITE_ERROR
				.toString(), "Could not write to Filesystem!",
				EventSeverity.CRITICAL.toString(), db);
		insertEventType(DiagnosticEventType.CONFIGURED_SENSORS_NOT_PRESENT
				.toString(), "Sensor not present!",
				EventSeverity.CRITICAL.toString(), db);
		insertEventType(DiagnosticEventType.SIM_SWAP_DETECTED.toString(),
				"Sim swap detected", EventSeverity.CRITICAL.toString(), db);
		insertEventType(DiagnosticEventType.ADB_IS_ON.toString(),
				"ADB On this hub was turned on!",
				EventSeverity.CRITICAL.toString(), db);

		insertEventType(DiagnosticEventType.CELLULAR_TPUT_DEGRADED.toString(),
				"Cellular throughput level has been degraded as of now!",
				EventSeverity.MINOR.toString(), db);
		insertEventType(DiagnosticEventType.BT_PAIRING_FAILURE.toString(),
				"Could not pair with a sensor!",
				EventSeverity.MAJOR.toString(), db);
		insertEventType(DiagnosticEventType.SENSOR_NOT_SUPPORTED_DA_MISSING
				.toString(),
				"An unsupported sensor has been configured with the hub!",
				EventSeverity.MAJOR.toString(), db);
		insertEventType(DiagnosticEventType.INVALID_FRAMES_RECEIVED.toString(),
				"Invalid frames from the sensor received",
				EventSeverity.MAJOR.toString(), db);
		insertEventType(DiagnosticEventType.HUB_SOFT_AP_MODE_FAILURE.toString(),
				"Could not turn on AP mode on the hub!",
				EventSeverity.MAJOR.toString(), db);

		insertEventType(DiagnosticEventType.SW_CRASH_DETECTED.toString(),
				"One of the hub support applications crashed!",
				EventSeverity.MAJOR.toString(), db);
		insertEventType(DiagnosticEventType.TIME_SET_ON_SENSOR_FAILED.toString(),
				"Could not set time on one of the sensors!",
				EventSeverity.MAJOR.toString(), db);

		insertEventType(DiagnosticEventType.HUB_REBOOT_DUE_TO_ERROR.toString(),
				"Hub rebooted due to a unrecoverable error!",
				EventSeverity.MINOR.toString(), db);
		insertEventType(DiagnosticEventType.HUB_INACTIVE.toString(),
				"Hub is now inactive!",
				EventSeverity.MAJOR.toString(), db);
		insertEventType(DiagnosticEventType.SENSOR_DATA_DECODE_FAILED.toString(),
				"Failed to decode data from one of the sensors!",
				EventSeverity.MINOR.toString(), db);

		// Log-request events use CRITICAL_RT_REPORT severity, unlike the device-fault events
		// above.
		insertEventType(
				com.belsato.vh.content.diagnostics.DiagnosticEventType.TIME_BASED_LOGS_REQ
						.toString(), "Time based logs requested from SP",
				EventSeverity.CRITICAL_RT_REPORT.toString(), db);
		insertEventType(
				com.belsato.vh.content.diagnostics.DiagnosticEventType.ALL_LOGS_REQ
						.toString(), "ALL logs requested from SP",
				EventSeverity.CRITICAL_RT_REPORT.toString(), db);
	}
	

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new row id, or -1 if SQLite reports an error; the onCreate callers ignore the
	 * value.
	 */
	private static long insertEventType(String eventType,
			String eventDescription, String eventSeverity, SQLiteDatabase db) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("eventType", eventType);
		contentValues.put("eventDescription",
				eventDescription);
		contentValues.put("eventSeverity",
				eventSeverity);
		return db.insertWithOnConflict("diagnosticEventTypes",
				null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
	}

}
