package com.belsato.vh.content;

import com.belsato.vh.device.model.Command;

/**
 * Immutable record of a command together with the sensor id and timestamp it was received for.
 */
public final class ConfigEntry {

    private Command command;
    private int sensorId;
    private long timestamp;

    public ConfigEntry(Command command, int sensorId, long timestamp) {
        this.command = command;
        this.sensorId = sensorId;
        this.timestamp = timestamp;
    }

    public final Command getCommand() {
        return command;
    }

    public final int getSensorId() {
        return sensorId;
    }

    public final long getTimestamp() {
        return timestamp;
    }


}
