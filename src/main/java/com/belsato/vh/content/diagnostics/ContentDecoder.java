package com.belsato.vh.content.diagnostics;

import android.net.Uri;

import com.belsato.vh.codec.ChunkEncoder;
import com.belsato.vh.device.model.LogRequest;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The tables of the diagnostics provider, under the authority the provider sets when it is
 * created. An instance made with a ChunkEncoder reads a LogRequest: start in field 1, end in
 * field 2.
 */
public final class ContentDecoder implements ProtoReader.Reader<LogRequest> {

    /**
     * The diagnostic requests.
     */
    public static final class RequestsTable {
        public static Uri uri;
    }

    /**
     * The requests joined with their event types.
     */
    public static final class EventsTable {
        public static Uri uri;
    }

    /**
     * The request count of each event type and status.
     */
    public static final class EventTotalsTable {
        public static Uri uri;
    }

    public static void setAuthority(String authority) {
        RequestsTable.uri = Uri.parse("content://" + authority + "/diagnosticRequests");
        EventsTable.uri = Uri.parse("content://" + authority + "/diagnosticRequestsExtended");
        EventTotalsTable.uri = Uri.parse("content://" + authority + "/diagnosticRequestSummary");
    }

    public ContentDecoder(ChunkEncoder encoder) {
    }

    @Override
    public final Object read(ByteArrayInputStream in) throws IOException {
        final LogRequest request = new LogRequest();
        ProtoAdapter.readFields(in, (field, data) -> {
            switch (field) {
                case 1: request.setStart(ProtoReader.readVarint(data)); break;
                case 2: request.setEnd(ProtoReader.readVarint(data)); break;
                default: return false;
            }
            return true;
        });
        return request;
    }
}
