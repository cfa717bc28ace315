package com.belsato.vh.messaging;

import android.content.Context;

import com.belsato.vh.content.AlertCallback;
import com.belsato.vh.device.model.LogUpload;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.DeviceInfoDecoder;

/**
 * Uploads a log chunk to the server.
 */
public final class LogUploadRequest extends MessageTask {

    /**
     * The LogUpload object with the data to upload
     */
    private LogUpload payload;

    /**
     * The log ID sent with the message.
     */
    private int logId;

    /**
     * The database ID of the request entry that this object represents
     */
    private int databaseId;

    /**
     * Set to true if the request entry corresponding to the LogUpload request needs to be deleted
     * from the database.
     */
    private boolean shouldDelete = false;

    /**
     * Constructs a new instance of LogUploadRequest.
     *
     * @param context An instance of the calling context
     * @param networkService An instance of the network service
     * @param payload A log upload object with the data to upload
     */
    public LogUploadRequest(Context context, NetworkService networkService, LogUpload payload,
                            int logId, int databaseId) {
        // logId is placed in the message. databaseId identifies the row that
        // DiagnosticEventUploader deletes on success or sets back to status 3 on failure.
        super(context, networkService);
        this.payload = payload;
        this.logId = logId;
        final LogUploadRequest request = this;
        this.callback = new AlertCallback() {
            @Override
            public void onSuccess() {
                // Success flags the row for deletion. Failure clears the flag so the row is reset
                // instead.
                request.setShouldDelete(true);
                request.defaultCallback.onSuccess();
            }
            @Override
            public void onFailure(int reason, String message) {
                request.setShouldDelete(false);
                request.defaultCallback.onFailure(reason, message);
            }
        };
        this.databaseId = databaseId;
    }

    /**
     * Builds the log upload message carrying the log chunk.
     *
     * @param context An instance of the calling context
     * @return the payload with the request to be sent.
     */
    @Override
    public final Message2 createMessage(final Context context) {
        // logId is passed along with the packet type when the message is created.
        Message2 request = DeviceInfoDecoder
                .buildMessage(PacketType.LOG_UPLOAD, logId);
        request.setLogUpload(payload);
        return request;
    }

    /**
     * @return the databaseId
     */
    public final int getDatabaseId() {
        return databaseId;
    }

    /**
     * @return the shouldDelete
     */
    public final boolean getShouldDelete() {
        return shouldDelete;
    }

    public final void setShouldDelete(boolean value) {
        this.shouldDelete = value;
    }
}
