/*
 * Wraps one health report: an UploadReason, the time offset it refers to and the HealthData
 * payload. All three are null until set, and toString prints the time first, then the type, then
 * the payload through its own toString.
 */
package com.belsato.vh.device.model;

import com.belsato.vh.util.TimeOffset;

/**
 * Encapsulates health information with its time and type.
 */
public class HealthInfo {
    /**
     * Typed UploadReason; the accessors call it the type.
     */
    private UploadReason type;
    private TimeOffset time;
    private HealthData healthData;

    public HealthInfo() {
    }

    @Override
    public String toString() {
        return "HealthInfo{" +
                "time=" + time +
                ", type=" + type +
                ", healthData=" + healthData +
                '}';
    }

    public final HealthData getHealthData() {
        return healthData;
    }

    public final UploadReason getType() {
        return type;
    }

    public final TimeOffset getTime() {
        return time;
    }

    public final void setType(UploadReason type) {
        this.type = type;
    }

    public final void setHealthData(HealthData healthData) {
        this.healthData = healthData;
    }

    public final void setTime(TimeOffset time) {
        this.time = time;
    }

}
