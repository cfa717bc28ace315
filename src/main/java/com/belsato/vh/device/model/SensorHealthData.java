/*
 * Records one sensor's health snapshot: its id, when it was last seen and last read, how many
 * readings, commands and command responses are pending, whether it is paired, and a count of
 * invalid packets. Every field is a boxed wrapper or a TimeOffset reference with no initializer,
 * so each reads as null until its setter runs, and an unset value can be told apart from zero or
 * false. The accessors do no checks and are final.
 */
package com.belsato.vh.device.model;

import com.belsato.vh.util.TimeOffset;

/**
 * Captures various health information about a sensor.
 */
public class SensorHealthData {
    private Integer id;
    private TimeOffset lastSeenTime;
    private TimeOffset lastReadTime;
    /**
     * The three pending counts are Integers, so they need a null check before arithmetic, because
     * a null unboxes with a NullPointerException.
     */
    private Integer pendingReadings;
    private Integer pendingCommands;
    private Integer pendingCommandResponses;
    /**
     * Boolean, so it has three states: true, false, or null when pairing was never set; using
     * getPaired() directly in an if while it is null throws a NullPointerException on unboxing.
     */
    private Boolean paired;
    private Integer invalidPackets;

    public SensorHealthData() {

    }

    @Override
    public String toString() {
        return "SensorHealthData{" +
                "id=" + id +
                ", lastSeenTime=" + lastSeenTime +
                ", lastReadTime=" + lastReadTime +
                ", pendingReadings=" + pendingReadings +
                ", pendingCommands=" + pendingCommands +
                ", pendingCommandResponses=" + pendingCommandResponses +
                ", paired=" + paired +
                ", invalidPackets=" + invalidPackets +
                '}';
    }

    public final Integer getPendingCommands() {
        return pendingCommands;
    }

    public final void setInvalidPackets(Integer invalidPackets) {
        this.invalidPackets = invalidPackets;
    }

    public final Integer getPendingCommandResponses() {
        return pendingCommandResponses;
    }

    public final Boolean getPaired() {
        return paired;
    }

    public final Integer getInvalidPackets() {
        return invalidPackets;
    }

    public final Integer getPendingReadings() {
        return pendingReadings;
    }

    public final void setPendingCommandResponses(Integer pendingCommandResponses) {
        this.pendingCommandResponses = pendingCommandResponses;
    }

    public final TimeOffset getLastReadTime() {
        return lastReadTime;
    }

    public final void setPendingCommands(Integer pendingCommands) {
        this.pendingCommands = pendingCommands;
    }

    public final TimeOffset getLastSeenTime() {
        return lastSeenTime;
    }

    public final void setLastReadTime(TimeOffset lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public final void setPendingReadings(Integer pendingReadings) {
        this.pendingReadings = pendingReadings;
    }

    public final Integer getId() {
        return id;
    }

    public final void setLastSeenTime(TimeOffset lastSeenTime) {
        this.lastSeenTime = lastSeenTime;
    }

    public final void setPaired(Boolean paired) {
        this.paired = paired;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

}
