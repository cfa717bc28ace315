package com.belsato.vh.content;

import java.util.Arrays;
import java.util.Date;

/**
 * timestamp is in milliseconds since the epoch, because toString builds a Date from it.
 */
public final class TimedPayload {

    public long timestamp;
    public byte[] data;
    public String tag;

    /**
     * With this constructor, tag stays null.
     */
    public TimedPayload(long timestamp, byte[] data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public TimedPayload(long timestamp, byte[] data, String tag) {
        this.timestamp = timestamp;
        this.data = data;
        this.tag = tag;
    }

    @Override
    public final String toString() {
        Date date = new Date(timestamp);
        // tag is not included in this text.
        return "[" + date.toString() + "] " + Arrays.toString(data);
    }
}
