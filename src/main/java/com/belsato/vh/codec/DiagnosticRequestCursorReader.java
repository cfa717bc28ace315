package com.belsato.vh.codec;

import android.database.Cursor;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.content.diagnostics.EventSeverity;
import com.belsato.vh.device.model.BluetoothLEConfig;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.diagnostics.request.DiagnosticResult;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;
import java.util.ArrayList;

/**
 * Protobuf adapter for BluetoothLEConfig. DiagnosticResultReader reads the extended diagnostic rows to upload. Fields in declaration order: password 1, pollInterval 2.
 */
public final class DiagnosticRequestCursorReader extends ProtoAdapter implements TypeAdapter<BluetoothLEConfig> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final BluetoothLEConfig value = new BluetoothLEConfig();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setPassword(ProtoReader.readString(data)); break;
                    case 2: value.setPollInterval(ProtoReader.readVarint(data)); break;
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
            final BluetoothLEConfig value = (BluetoothLEConfig) o;
            getProtoWriter().writeField(stream, 1, value.getPassword());
            getProtoWriter().writeField(stream, 2, value.getPollInterval());
        };
    }

    /**
     * Reads the extended diagnostic rows of a cursor: the row id is the sequence, the upload
     * message id the offset, the creation time the position, the request and event descriptions
     * the name and path. A null cursor gives an empty list.
     */
    public static final class DiagnosticResultReader {
        public static ArrayList<DiagnosticResult> read(Cursor cursor) {
            ArrayList<DiagnosticResult> results = new ArrayList<DiagnosticResult>();
            while (cursor != null && cursor.moveToNext()) {
                DiagnosticResult result = new DiagnosticResult(cursor.getInt(cursor.getColumnIndex("_id")), null, -1, -1);
                result.setEventType(DiagnosticEventType.fromName(cursor.getString(cursor.getColumnIndex("eventType"))));
                result.setData(cursor.getBlob(cursor.getColumnIndex("logSnippet")));
                result.setOffset(cursor.getInt(cursor.getColumnIndex("eventUploadMsgId")));
                result.setSource(EventSeverity.fromName(cursor.getString(cursor.getColumnIndex("eventSeverity"))));
                result.setPosition(cursor.getLong(cursor.getColumnIndex("requestCreatedOn")));
                result.setName(cursor.getString(cursor.getColumnIndex("requestDescription")));
                result.setPath(cursor.getString(cursor.getColumnIndex("eventDescription")));
                results.add(result);
            }
            return results;
        }
    }
}
