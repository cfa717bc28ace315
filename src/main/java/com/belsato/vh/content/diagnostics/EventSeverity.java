package com.belsato.vh.content.diagnostics;

/**
 * How urgent a diagnostic event is. CRITICAL_RT_REPORT marks the log requests, which are uploaded
 * as soon as their logs are collected.
 */
public enum EventSeverity {
    CRITICAL,
    MAJOR,
    MINOR,
    CRITICAL_RT_REPORT;

    /**
     * The constant of that name, or null.
     */
    public static EventSeverity fromName(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return null;
        }
    }
}
