package com.belsato.vh.device.model;

/**
 * Denotes the type of a device.
 */
public enum DeviceType {
    /**
     * A value of {@code 1} denotes that the device is the hub.
     */
    HUB(1),
    /**
     * A value of {@code 2} denotes that the device is a sensor.
     */
    SENSOR(2),
    /**
     * A value of {@code 3} denotes that the device is a DA.
     */
    DA(3);

    /**
     * Numbers start at 1 and differ from ordinal() by one. Persist or send getValue(), never the
     * ordinal.
     */
    private int value;

    /**
     * @param value The value for the enum.
     */
    private DeviceType(final int value) {
        this.value = value;
    }

    /**
     * Fetches the enum constant corresponding to the specified {@code value}.
     *
     * @param value The enum value.
     * @return The {@code DeviceType} corresponding to the specified {@code
     * value}; {@code null} if the value is not recognized or an enum
     * constant could not be found.
     */
    public static DeviceType fromValue(final int value) {
        // Looks up by the assigned number: 1 gives HUB and 3 gives DA. Anything else, such as 0 or
        // 4, gives null.
        for (DeviceType deviceType : values()) {
            if (deviceType.value == value) {
                return deviceType;
            }
        }

        return null;
    }

    /**
     * Returns the integer value corresponding to the enum constant.
     *
     * @return The value for the enum constant.
     */
    public final int getValue() {
        return value;
    }
}
