package com.belsato.vh.content;

import com.belsato.vh.device.model.Command;

/**
 * Immutable record of a command together with its message id and the row id it is stored under.
 */
public final class ConfigEntry {

    private Command command;
    private int messageId;
    private long id;

    public ConfigEntry(Command command, int messageId, long id) {
        this.command = command;
        this.messageId = messageId;
        this.id = id;
    }

    public final Command getCommand() {
        return command;
    }

    public final int getMessageId() {
        return messageId;
    }

    public final long getId() {
        return id;
    }


}
