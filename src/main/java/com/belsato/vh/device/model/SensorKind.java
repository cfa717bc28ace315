package com.belsato.vh.device.model;

/**
 * List of possible kinds of a sensor.
 */
public enum SensorKind {
    NA, SENSOR, SENSOR_CLASS;


    /**
     * Gets the {@code SensorKind} enum from an ordinal.
     *
     * @param ordinal The enum to map by.
     * @return The enum; {@code null} if the ordinal could not be matched to any
     *         enum.
     */
    public static SensorKind fromOrdinal(int ordinal) {
        // Maps by declaration order, so 0 is NA and 2 is SENSOR_CLASS. Reordering the constants
        // changes every mapping, and any other number returns null.
        for (SensorKind kind : values()) {
            if (kind.ordinal() == ordinal) {
                return kind;
            }
        }

        return null;
    }
}
