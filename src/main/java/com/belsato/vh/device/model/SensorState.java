/*
 * Pairs a timestamp with a list of key-value entries for a sensor's state, appended one at a time
 * or replaced wholesale.
 */
package com.belsato.vh.device.model;

import java.util.ArrayList;

/**
 * Models the state of a sensor along with the KEY-VALUE pairs associated with
 * the state.
 */
public class SensorState {
    /**
     * Starts at 0 rather than null, so getTimestamp returns 0 before setTimestamp.
     */
    private Long timestamp = 0L;
    private ArrayList keyValues;

    public SensorState() {
    }

    @Override
    public String toString() {
        return "SensorState{" +
                "timestamp=" + timestamp +
                ", keyValues=" + keyValues +
                '}';
    }

    public final ArrayList getKeyValues() {
        return keyValues;
    }

    public final Long getTimestamp() {
        return timestamp;
    }

    /**
     * Creates the list on first use, so getKeyValues returns null until the first add or set;
     * after setKeyValues, entries go into the caller's list.
     */
    public final void addKeyValue(KeyValue keyValue) {
        if (keyValues == null)
            keyValues = new ArrayList();

        keyValues.add(keyValue);
    }

    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setKeyValues(ArrayList keyValues) {
        this.keyValues = keyValues;
    }


}
