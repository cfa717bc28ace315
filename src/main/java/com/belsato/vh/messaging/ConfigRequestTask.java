/*
 * Asks the server for the hub configuration only while none is stored: createMessage checks
 * ConfigManager and returns a CONFIG_REQUEST message when the hub is not initialized, and null
 * when it already is.
 */
package com.belsato.vh.messaging;

import android.content.Context;

import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.DeviceInfoDecoder;
import com.belsato.vh.utility.Logger;

/**
 * A Virtual Hub configuration request task.
 */
public final class ConfigRequestTask extends MessageTask {

    public ConfigRequestTask(Context context, NetworkService service) {
        super(context, service);
    }

    @Override
    public final Message2 createMessage(Context context) {
        Message2 message = null;

        // A fresh ConfigManager is created on each call, so the check reflects the stored state at
        // the time the message is built.
        if (new ConfigManager(context).isHubInitialized()) {
            Logger.v(tag, "VH configuration is present");
        } else {
            Logger.i(tag, "Requesting VH configuration...");
            message = DeviceInfoDecoder.buildMessage(PacketType.CONFIG_REQUEST);
        }
        return message;
    }
}
