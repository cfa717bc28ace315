package com.belsato.vh.messaging;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.content.diagnostics.ContentDecoder;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.content.diagnostics.EventSeverity;
import com.belsato.vh.codec.DiagnosticRecordCursorReader;
import com.belsato.vh.codec.DiagnosticRequestCursorReader;
import com.belsato.vh.device.model.Alert;
import com.belsato.vh.device.model.AlertSeverity;
import com.belsato.vh.device.model.CompressionType;
import com.belsato.vh.device.model.ErrorType;
import com.belsato.vh.device.model.LogUpload;
import com.belsato.vh.util.Log2;
import com.belsato.vh.util.TimeOffset;
import com.belsato.vh.diagnostics.request.DiagnosticRequest;
import com.belsato.vh.diagnostics.request.DiagnosticResult;
import com.belsato.vh.service.NetworkService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads pending diagnostic events. As completion listener of the tasks it starts, it deletes
 * each request row whose upload succeeded and sets the others back to status 3.
 */
public final class DiagnosticEventUploader implements MessageTask.CompletionListener {

    private static final String TAG = "DiagnosticEventUploader";

    /**
     * The event type of each row whose upload has started, by row id, until its task completes.
     */
    private final Map<Integer, String> typesInFlight = Collections.synchronizedMap(new HashMap<Integer, String>());

    /**
     * Uploads events stored in the tables one at a time, oldest first.
     *
     * @param context The calling context
     * @param networkService The network interface to which requests are sent
     */
    public final synchronized void uploadPendingEvents(final Context context, final NetworkService networkService) {
        // Synchronized so that two passes on this instance cannot pick and mark the same rows at
        // the same time.
        Log2.info(TAG, "Checking for diagnostic events to upload..");
        // Fetch the event records of the listed severities with requestStatus == 3
        EventSeverity[] eventTypes = {EventSeverity.CRITICAL_RT_REPORT};
        String[] columns = {"_id",
                "eventSeverity",
                "eventType",
                "requestStatus",
                "eventDescription",
                "logEndDateReq",
                "logStartDateReq",
                "requestCreatedOn"};

        StringBuilder queryBuilder = new StringBuilder()
                .append("(requestStatus=?)");
        String selection = queryBuilder.toString();
        // Only the status placeholder is bound here. The severities are written into the SQL text
        // as quoted literals, so this array keeps exactly one element.
        String[] values = {Integer.toString(3)};

        if (eventTypes != null && eventTypes.length > 0) {
            // quoted, comma-separated list of the severities
            StringBuilder valuesBuilder = new StringBuilder();
            // Two severities give "'A', 'B'". A single severity gets no comma, so the selection
            // becomes "(requestStatus=?) AND eventSeverity IN ('A')".
            for (int i = 0; i < eventTypes.length; i++) {
                valuesBuilder.append("'");
                valuesBuilder.append(eventTypes[i].toString());
                valuesBuilder.append("'");
                if (i < eventTypes.length - 1) {
                    valuesBuilder.append(", ");
                }
            }
            selection = queryBuilder.append(" AND eventSeverity")
                    .append(" IN (")
                    .append(valuesBuilder.toString())
                    .append(")").toString();
        }

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ContentDecoder.EventsTable.uri, columns, selection, values, null);
        // The cursor is closed right after this call, so the reader must copy everything it needs
        // from the rows before returning.
        ArrayList<DiagnosticRequest> DiagnosticRequests =
                DiagnosticRecordCursorReader.DiagnosticRequestReader.read(cursor);
        if (cursor != null) {
            cursor.close();
        }

        if (DiagnosticRequests != null && DiagnosticRequests.size() > 0) {
            for (DiagnosticRequest DiagnosticRequest : DiagnosticRequests) {
                // Each matching row is uploaded by its own id. A null event type makes
                // uploadOldestEvent select by id alone.
                uploadOldestEvent(context, networkService, DiagnosticRequest.getRequestId(), null);
            }
        }


        // Second pass: at most one upload per distinct critical event type, not one per totals
        // row.
        ArrayList<DiagnosticEventType> diagnosticEventTypes = new ArrayList<DiagnosticEventType>();

        String[] eventTotalsColumns = {"_id",
                "eventType",
                "eventTotal"};

        String[] criticalEventTotalsValues = {Integer.toString(3),
                EventSeverity.CRITICAL.toString()};

        Cursor totalsCursor = contentResolver.query(ContentDecoder.EventTotalsTable.uri, eventTotalsColumns,
                "(requestStatus=?) AND eventSeverity=?", criticalEventTotalsValues, null);

        if (totalsCursor != null) {
            if (totalsCursor.getCount() > 0) {
                totalsCursor.moveToFirst();
                while(!totalsCursor.isAfterLast()) {
                    String eventTypeString = totalsCursor.getString(totalsCursor.getColumnIndex("eventType"));
                    DiagnosticEventType eventType = null;
                    if (eventTypeString != null) {
                        try {
                            // valueOf throws for names outside the enum. Such rows are logged and
                            // skipped, and the loop continues.
                            eventType = DiagnosticEventType.valueOf(eventTypeString);
                        } catch (Exception e) {
                            Log2.error(TAG, "Unrecognized event Type "+eventTypeString);
                        }
                    }
                    // Types already recorded in preferences as uploaded, or whose upload is under
                    // way, are skipped. The contains check keeps one entry per type when several
                    // totals rows name it.
                    if (eventType != null && !VirtualHubPreferences.isEventUploaded(context,
                            eventTypeString) && !typesInFlight.containsValue(eventTypeString)
                            && ! diagnosticEventTypes.contains(eventType)) {
                        diagnosticEventTypes.add(eventType);
                    }
                    totalsCursor.moveToNext();
                }
            }
            totalsCursor.close();
        }

        if (diagnosticEventTypes.size() > 0) {
            for (DiagnosticEventType eventType : diagnosticEventTypes) {
                // An id of -1 is not appended to the URI, so the query runs on the whole events
                // table filtered by type.
                uploadOldestEvent(context, networkService, -1, eventType);
            }
        } else {
            Log2.debug(TAG, "No critical events to upload as of now");
        }
    }


    /**
     * Marks an event as uploaded by updating the requestStatus to 4
     *
     * @param context An instance of the calling context
     * @param databaseId The ID to mark as uploaded
     * @return true if the update went through, false otherwise
     */
    private static boolean markUploaded(final Context context, final int databaseId) {
        // update this to requestStatus = 4
        ContentValues cv = new ContentValues();
        // Status 4 keeps the row out of uploadPendingEvents, which selects only status 3.
        cv.put("requestStatus", 4);
        int updateCount = context.getContentResolver().update(
                ContentUris.withAppendedId(ContentDecoder.RequestsTable.uri, databaseId), cv, null, null);
        // Exactly one row must change. A result of 0 means no row has this id in the requests
        // table.
        return (updateCount == 1);
    }

    /**
     * Uploads the given DiagnosticResult as a log upload or as an alert.
     *
     * @param context The calling context
     * @param networkService The NetworkService instance of the interface being used.
     * @param requestResult The DiagnosticRequestResult to upload
     */
    private void uploadRequest(final Context context, final NetworkService networkService,
                               final DiagnosticResult requestResult) {

        // A null result sends nothing and starts no task, so no completion callback follows.
        if (requestResult != null && requestResult.getEventType() != null) {
            LogUpload payload = new LogUpload();
            payload.setChunk(requestResult.getData());
            // The chunk is labelled gzip without being compressed here, so the stored data must
            // already be gzip.
            payload.setEncodingType(CompressionType.GZIP);
            switch (requestResult.getEventType()) {
                case ALL_LOGS_REQ:
                case TIME_BASED_LOGS_REQ:
                    // The result's sequence becomes the database id that onRequestFinished reads
                    // back to delete or reset the row.
                    LogUploadRequest logUploadReq = new LogUploadRequest(context, networkService,
                            payload, requestResult.getOffset(), requestResult.getSequence());
                    logUploadReq.addCompletionListener(this);
                    logUploadReq.send();
                    break;

                default:
                    if (requestResult.getEventType() != null) {
                        // report any other event type as an alert
                        Alert alertPayload = new Alert();
                        alertPayload.setAlertSeverityType(DiagnosticEventUploader.
                                toAlertSeverity(requestResult.getSource()));
                        alertPayload.setAlertType(DiagnosticEventUploader.toAlertType(requestResult
                                .getEventType()));
                        // The name is preferred as the description, with the path as fallback.
                        alertPayload.setDescription(requestResult.getName() != null
                                ? requestResult.getName() : requestResult.getPath());
                        alertPayload.setLogUpload(payload);
                        TimeOffset time = new TimeOffset();
                        time.setOffset(NetworkService.getGmtOffsetInMinutes());
                        // Converts milliseconds to whole seconds by integer division, e.g. 1999
                        // becomes 1.
                        time.setTime(requestResult.getPosition()/1000);
                        alertPayload.setTime(time);
                        // The sequence is passed as the message id, which onRequestFinished uses
                        // as the row id.
                        AlertTask alertTask = new AlertTask(context, networkService, alertPayload,
                                requestResult.getSequence());
                        alertTask.addCompletionListener(this);
                        alertTask.send();
                    }
                    break;

            }
        }

    }


    /**
     * Converts a DiagnosticEventType code into an ErrorType
     *
     * @param type The given DiagnosticEventType
     * @return the equivalent ErrorType
     */
    public static ErrorType toAlertType(final DiagnosticEventType type) {
        // Matching uses the numeric code of the event type, not its enum name.
        ErrorType alertType = ErrorType.fromCode(type.getCode());
        if (alertType == null) {
            // unknown codes are reported as ErrorType.OTHER
            alertType = ErrorType.OTHER;
            Log2.error(TAG, "Unknown alert type " + type + " in the database. " +
                    "Will be reported as " + ErrorType.OTHER.toString());
        }
        return alertType;
    }

    /**
     * Converts an EventSeverity code into an AlertSeverity.
     *
     * @param severity The given EventSeverity
     * @return the equivalent AlertSeverity
     */
    public static AlertSeverity toAlertSeverity(final EventSeverity severity) {
        // Every severity other than CRITICAL and MAJOR, including CRITICAL_RT_REPORT, maps to
        // MINOR.
        AlertSeverity alertsev = AlertSeverity.MINOR;
        switch (severity) {
            case CRITICAL:
                alertsev = AlertSeverity.CRITICAL;
                break;

            case MAJOR:
                alertsev = AlertSeverity.MAJOR;
                break;

            case MINOR:
            default:
                alertsev = AlertSeverity.MINOR;
                break;
        }
        return alertsev;
    }

    /**
     * Uploads the oldest event for the given event type in the event table. If the id parameter
     * is present, uploads the event corresponding to the given id.
     *
     * @param context The calling context
     * @param networkService an instance of the interface on which the upload is done
     * @param id an optional ID for the event instead of the oldest event in the table
     * @param eventType The event type for which oldest event is picked
     */
    private void uploadOldestEvent(Context context, NetworkService networkService, int id, DiagnosticEventType eventType) {
        String[] eventsColumn = {"_id",
                "eventType",
                "logSnippet",
                "eventUploadMsgId",
                "eventSeverity",
                "requestCreatedOn",
                "requestDescription",
                "eventDescription"};
        // With a type, only that type is selected, and LIMIT 1 inside the sort order returns just
        // the oldest row.
        String selection = (eventType != null ? "eventType=?" : null);
        String[] selectionValue = (eventType != null ? new String[] {eventType.toString()} : null);
        String sortOrder = (eventType != null ? "requestCreatedOn ASC LIMIT 1" : null);
        // Only a positive id is appended to the URI. An id of 0 or -1 queries the whole table.
        Uri queryUri = id > 0
                ? ContentUris.withAppendedId(ContentDecoder.EventsTable.uri, id) : ContentDecoder.EventsTable.uri;
        Cursor eventsCursor = context.getContentResolver().query(queryUri, eventsColumn,
                selection, selectionValue, sortOrder);
        if (eventsCursor != null) {
            ArrayList<DiagnosticResult> results = DiagnosticRequestCursorReader.DiagnosticResultReader.read(eventsCursor);
            eventsCursor.close();
            // Only the first returned row is uploaded.
            if (results != null && results.size() > 0) {
                Log2.info(TAG, "Uploading event "+results.get(0).getSequence());
                // The type is held as under way and the row set to status 4 before the task
                // starts, as a task that cannot be queued completes at once. onComplete later
                // deletes the row and records the type as uploaded, or sets the row back to 3.
                if (results.get(0).getEventType() != null) {
                    typesInFlight.put(results.get(0).getSequence(), results.get(0).getEventType().toString());
                }
                if (!markUploaded(context, results.get(0).getSequence())) {
                    Log2.error(TAG, "Could not update status to 4 for ID "+results.get(0).getSequence());
                }
                uploadRequest(context, networkService, results.get(0));
            }
        }
    }

    @Override
    public final void onComplete(MessageTask task) {
        // Only LogUploadRequest and AlertTask are handled. Any other task type leaves the database
        // unchanged.
        LogUploadRequest logUploadRequest = (task instanceof LogUploadRequest)
                ? (LogUploadRequest) task : null;
        AlertTask alertTask = (task instanceof  AlertTask) ? (AlertTask) task : null;
        if (logUploadRequest != null || alertTask != null) {
            // Success is read from shouldDelete for log uploads and from getSucceeded for alerts.
            boolean delete = (logUploadRequest != null ? logUploadRequest.getShouldDelete()
                    : (alertTask != null) ? alertTask.getSucceeded() : false);
            int id = (logUploadRequest != null ? logUploadRequest.getDatabaseId() : (alertTask != null
                    ? alertTask.getMessageId() : -1));
            String eventType = typesInFlight.remove(id);
            if (!delete) {
                // mark the request as failed
                ContentValues cv = new ContentValues();
                cv.put("requestStatus", 3);
                // Returns the row to status 3, the value uploadPendingEvents selects on.
                int retVal = task.context.getContentResolver().update(ContentUris.withAppendedId
                        (ContentDecoder.RequestsTable.uri, id), cv, null, null);
                if (retVal != 1) {
                    Log2.error(TAG, "Could not update the status for databaseId " + id
                            + " to 3. It will not be retried");
                }
            } else {
                // delete if it has been now successfully uploaded, and record its type as uploaded
                if (eventType != null) {
                    VirtualHubPreferences.addEventUploaded(task.context, eventType);
                }
                int retVal = task.context.getContentResolver().delete(ContentUris.withAppendedId
                        (ContentDecoder.RequestsTable.uri, id), null, null);
                // Anything other than one deleted row is only logged.
                if (retVal != 1) {
                    Log2.error(TAG, "Diagnostic request ID " + id + " could not be deleted.");
                }
            }
        }
    }
}
