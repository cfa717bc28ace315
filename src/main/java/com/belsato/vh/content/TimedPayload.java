/*
 * Pairs raw bytes with a millisecond timestamp and an optional decoded string, all held in public
 * mutable fields.
 */
package com.belsato.vh.content;

import java.util.Arrays;
import java.util.Date;

public final class TimedPayload {

    public long timestamp;
    public byte[] data;
    public String decodedData;

    /**
     * With this constructor, decodedData stays null.
     */
    public TimedPayload(long timestamp, byte[] data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public TimedPayload(long timestamp, byte[] data, String decodedData) {
        this.timestamp = timestamp;
        this.data = data;
        this.decodedData = decodedData;
    }

    @Override
    public final String toString() {
        // The timestamp is read as epoch milliseconds, and Date.toString prints it in the default
        // time zone.
        Date date = new Date(timestamp);
        // decodedData is not included in this text.
        return "[" + date.toString() + "] " + Arrays.toString(data);
    }
}
