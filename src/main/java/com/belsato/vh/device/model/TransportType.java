package com.belsato.vh.device.model;

/**
 * Enumeration of transport types.
 */
public enum TransportType {
    /**
     * BLUETOOTH and BLUETOOTHLE are separate codes, 1 and 5. A new transport needs an unused
     * number.
     */
    BLUETOOTH(1),
    WIFI(2),
    ANTPLUS(3),
    USB(4),
    BLUETOOTHLE(5);

    private int value;

    /**
     * @param value The value for the enum.
     */
    private TransportType(final int value) {
        this.value = value;
    }

    /**
     * Fetches the {@code TransportType} corresponding to the specified {@code
     * value}.
     *
     * @param value The transport type value.
     * @return The {@code TransportType} corresponding to the specified {@code
     * value}; {@code null} if the value is not recognized or an enum
     * constant could not be found.
     */
    public static TransportType fromValue(final int value) {
        // Unknown codes such as 0 or 6 return null instead of throwing, so callers must handle
        // null.
        for (TransportType transportType : values()) {
            if (transportType.value == value) {
                return transportType;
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
