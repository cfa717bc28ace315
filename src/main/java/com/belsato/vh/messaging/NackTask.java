/*
 * Sends a NACK back to the server for a received command, carrying the given UploadErrorType as
 * the NACK's type.
 */
package com.belsato.vh.messaging;

import android.content.Context;

import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.Nack;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.device.model.UploadErrorType;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.DeviceInfoDecoder;

/**
 * A NACK task.
 */
public final class NackTask extends MessageTask {
    private Message2 command;
    private UploadErrorType request;

    public NackTask(Context context, Message2 command, UploadErrorType request,
                    NetworkService service) {
        super(context, service);
        this.command = command;
        this.request = request;
    }

    @Override
    public final Message2 createMessage(Context context) {
        Nack nack = new Nack();
        nack.setType(request);

        // The NACK reuses the rejected command's message ID so the reply refers to that command;
        // command and its ID must be non-null, since intValue is called on the ID.
        Message2 message = DeviceInfoDecoder
                .buildMessage(PacketType.NACK, command.getId().intValue());
        message.setNack(nack);

        return message;
    }
}
