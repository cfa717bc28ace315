/*
 * Converts BluetoothConfig to and from protobuf: pollInterval is a varint under field 1 and
 * password a string under field 2. DiagnosticRequestReader turns cursor rows into
 * DiagnosticRequest objects. It walks the cursor forward with moveToNext, builds each request from
 * its _id column, and sets only those optional columns the cursor actually has.
 */
package com.belsato.vh.codec;

import android.database.Cursor;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.device.model.BluetoothConfig;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.diagnostics.request.DiagnosticRequest;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;
import java.util.ArrayList;

/**
 * Protobuf adapter for BluetoothConfig. DiagnosticRequestReader reads diagnostic request rows. Fields in declaration order: pollInterval 1, password 2.
 */
public final class DiagnosticRecordCursorReader extends ProtoAdapter implements TypeAdapter<BluetoothConfig> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final BluetoothConfig value = new BluetoothConfig();
            readFields(in, (field, data) -> {
                switch (field) {
                    // Field 1 is read as a raw varint, field 2 as a string; the writer below uses
                    // the same numbers.
                    case 1: value.setPollInterval(ProtoReader.readVarint(data)); break;
                    case 2: value.setPassword(ProtoReader.readString(data)); break;
                    // Returning false reports a field number other than 1 or 2.
                    default: return false;
                }
                return true;
            });
            return value;
        };
    }

    @Override
    public final ProtoWriter.Writer getWriter() {
        return (stream, o) -> {
            final BluetoothConfig value = (BluetoothConfig) o;
            getProtoWriter().writeField(stream, 1, value.getPollInterval());
            getProtoWriter().writeField(stream, 2, value.getPassword());
        };
    }

    /**
     * Reads the diagnostic request rows of a cursor, from its current position on. Columns the
     * query left out keep the request's defaults. A null cursor gives an empty list.
     */
    public static final class DiagnosticRequestReader {
        public static ArrayList<DiagnosticRequest> read(Cursor cursor) {
            ArrayList<DiagnosticRequest> requests = new ArrayList<DiagnosticRequest>();
            // moveToNext both advances the cursor and ends the loop. Earlier rows are not
            // revisited, and the cursor is left past its last row, not closed.
            while (cursor != null && cursor.moveToNext()) {
                // _id is the one column read without a presence check. The request starts with
                // null and -1 for its other constructor arguments, and the columns below overwrite
                // fields only when present.
                DiagnosticRequest request = new DiagnosticRequest(cursor.getInt(cursor.getColumnIndex("_id")), null, -1, -1);
                int column = cursor.getColumnIndex("eventType");
                // getColumnIndex gives -1 for a column the cursor lacks, so each setter runs only
                // for columns the query included.
                if (column >= 0) {
                    // The event type is stored as text and mapped by name through
                    // DiagnosticEventType.fromName.
                    request.setEventType(DiagnosticEventType.fromName(cursor.getString(column)));
                }
                // column is reused for each lookup by assigning it inside the condition.
                if ((column = cursor.getColumnIndex("requestStatus")) >= 0) {
                    request.setStatus(cursor.getInt(column));
                }
                if ((column = cursor.getColumnIndex("requestCreatedOn")) >= 0) {
                    // The creation time and the log start and end times are read as longs.
                    request.setTimestamp(cursor.getLong(column));
                }
                if ((column = cursor.getColumnIndex("logStartDateReq")) >= 0) {
                    request.setStartTime(cursor.getLong(column));
                }
                if ((column = cursor.getColumnIndex("logEndDateReq")) >= 0) {
                    request.setEndTime(cursor.getLong(column));
                }
                if ((column = cursor.getColumnIndex("logSnippet")) >= 0) {
                    // The log snippet is read as raw bytes from a blob column.
                    request.setLogSnippet(cursor.getBlob(column));
                }
                // One request is added per row, so an empty cursor or a cursor already past its
                // end gives an empty list.
                requests.add(request);
            }
            return requests;
        }
    }
}
