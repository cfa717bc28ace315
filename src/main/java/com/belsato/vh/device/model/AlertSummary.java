/*
 * Carries a summary of alerts of one error type and severity: a count, the time offset of the last
 * occurrence and the last log upload. Nothing is computed here, because whatever builds the
 * summary sets each value through the setters, and every field stays null until then.
 */
package com.belsato.vh.device.model;

import com.belsato.vh.util.TimeOffset;

/**
 * Encapsulates the summary of various alerts.
 */
public class AlertSummary {
    private ErrorType alertType;
    private AlertSeverity alertSeverityType;
    /**
     * Boxed Integer, so it is null before setCount runs; unboxing getCount() into an int at that
     * point throws a NullPointerException.
     */
    private Integer count;
    private TimeOffset lastOccurrence;
    private LogUpload lastLog;

    public AlertSummary() {
    }

    @Override
    public String toString() {
        return "AlertSummary{" +
                "alertType=" + alertType +
                ", alertSeverityType=" + alertSeverityType +
                ", count=" + count +
                ", lastOccurrence=" + lastOccurrence +
                ", lastLog=" + lastLog +
                '}';
    }

    public final LogUpload getLastLog() {
        return lastLog;
    }

    public final TimeOffset getLastOccurrence() {
        return lastOccurrence;
    }

    public final Integer getCount() {
        return count;
    }

    public final AlertSeverity getAlertSeverityType() {
        return alertSeverityType;
    }

    public final ErrorType getAlertType() {
        return alertType;
    }

    public final void setAlertType(ErrorType alertType) {
        this.alertType = alertType;
    }

    public final void setLastLog(LogUpload lastLog) {
        this.lastLog = lastLog;
    }

    public final void setAlertSeverityType(AlertSeverity alertSeverityType) {
        this.alertSeverityType = alertSeverityType;
    }

    public final void setLastOccurrence(TimeOffset lastOccurrence) {
        this.lastOccurrence = lastOccurrence;
    }

    public final void setCount(Integer count) {
        this.count = count;
    }

}
