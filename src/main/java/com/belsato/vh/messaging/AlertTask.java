/*
 * Sends one alert to the server as an ALERT packet and records whether that send succeeded. The
 * constructor replaces the inherited callback with one that first stores the outcome in the
 * succeeded flag and then forwards to defaultCallback. getSucceeded therefore reflects the last
 * reported result, and it stays false until a callback fires.
 */
package com.belsato.vh.messaging;

import android.content.Context;

import com.belsato.vh.content.AlertCallback;
import com.belsato.vh.device.model.Alert;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.DeviceInfoDecoder;

/**
 * An alert task.
 */
public final class AlertTask extends MessageTask {
    private Alert alert;
    private boolean succeeded = false;
    private int messageId;

    public AlertTask(Context context, NetworkService service, Alert alert, int msgId) {
        super(context, service);
        this.alert = alert;
        AlertTask task = this;
        // The wrapper sets the flag before delegating, so code reached through defaultCallback
        // already sees the final value.
        this.callback = new AlertCallback() {
            @Override
            public void onSuccess() {
                task.setSucceeded(true);
                task.defaultCallback.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                task.setSucceeded(false);
                task.defaultCallback.onFailure(errorCode, errorMessage);
            }
        };
        // Kept only for callers through getMessageId; createMessage does not use it.
        messageId = msgId;
    }

    @Override
    public final Message2 createMessage(Context context) {
        Message2 msg = DeviceInfoDecoder.buildMessage(PacketType.ALERT);
        msg.setAlert(alert);
        return msg;
    }

    public final int getMessageId() {
        return messageId;
    }

    public final boolean getSucceeded() {
        return succeeded;
    }

    public final void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }
}
