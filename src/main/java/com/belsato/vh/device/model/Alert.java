/*
 * Holds one alert as a mutable bean: an error type, a severity, a time offset, a description and
 * an attached log upload. The no-argument constructor leaves every field null, so whoever builds
 * an alert must fill it through the setters, and nothing here checks the values or how they
 * combine. The accessors are final, so a subclass can change only toString.
 */
package com.belsato.vh.device.model;

import com.belsato.vh.util.TimeOffset;

/**
 * Encapsulates a single alert with its type, severity, time and log.
 */
public class Alert {
    /**
     * Typed ErrorType, though the accessor pair names it the alert type.
     */
    private ErrorType alertType;
    private AlertSeverity alertSeverityType;
    private TimeOffset time;
    private String description;
    /**
     * Null unless setLogUpload was called; getLogUpload then returns the same object reference
     * that was stored.
     */
    private LogUpload logUpload;

    public Alert() {
    }

    @Override
    public String toString() {
        // Prints description first. logUpload appears through its own toString, or as null.
        return "Alert{" +
                "description='" + description + '\'' +
                ", time=" + time +
                ", alertType=" + alertType +
                ", alertSeverityType=" + alertSeverityType +
                ", logUpload=" + logUpload +
                '}';
    }

    public final LogUpload getLogUpload() {
        return logUpload;
    }

    public final AlertSeverity getAlertSeverityType() {
        return alertSeverityType;
    }

    public final ErrorType getAlertType() {
        return alertType;
    }

    public final TimeOffset getTime() {
        return time;
    }

    public final String getDescription() {
        return description;
    }

    public final void setAlertType(ErrorType alertType) {
        this.alertType = alertType;
    }

    public final void setLogUpload(LogUpload logUpload) {
        this.logUpload = logUpload;
    }

    public final void setAlertSeverityType(AlertSeverity alertSeverityType) {
        this.alertSeverityType = alertSeverityType;
    }

    public final void setTime(TimeOffset time) {
        this.time = time;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

}
