/*
 * Gives each log level an integer, from VERBOSE as 1 to ERROR as 5. fromValue and getValue convert
 * between the constant and its integer.
 */
package com.belsato.vh.device.model;

public enum LogLevel {


    VERBOSE(1), DEBUG(2),
            INFO(3), WARNING(4),
            ERROR(5);

    private int value;

    private LogLevel(final int theValue) {
        this.value = theValue;
    }

    public static LogLevel fromValue(final int value) {
        for (final LogLevel type : LogLevel.values()) {
            if (type.value == value) {
                return type;
            }
        }

        // Values outside 1 to 5 return null.
        return null;
    }

    /**
     * @return the value
     */
    public final int getValue() {
        return value;
    }
}
