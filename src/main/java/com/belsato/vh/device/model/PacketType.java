package com.belsato.vh.device.model;

/**
 * The various packet types.
 */
public enum PacketType {
    /**
     * Values run from 1 to 17 with no gaps, so fromValue returns null only outside that range,
     * such as for 0 or 18.
     */
    ACK(1),
    NACK(2),
    DATA_UPLOAD(3),
    LOG_UPLOAD(4),
    POLL(5),
    CONFIG_REQUEST(6),
    CONFIG(7),
    COMMAND(8),
    LOG_REQUEST(9),
    HEALTH_INFO_REQUEST(10),
    HEALTH_INFO(11),
    COMMAND_RESPONSE(12),
    ALERT(13),
    CERTIFICATE_RENEWAL(14),
    CERTIFICATE_RENEWAL_RESPONSE(15),
    GCDA_CONFIG_REQUEST(16),
    GCDA_COFNIG_RESPONSE(17);

    private int value;

    /**
     * @param value The value for the enum.
     */
    private PacketType(final int value) {
        this.value = value;
    }

    /**
     * Fetches the enum constant corresponding to the specified {@code value}.
     * @param value The enum value.
     * @return The {@code PacketType} enum corresponding to the specified {@code
     * value}; {@code null} if the value is not recognized or an enum
     * constant could not be found.
     */
    public static PacketType fromValue(final int value) {
        // A linear scan of up to 17 comparisons; the first constant with a matching value wins.
        for (PacketType packetType : values()) {
            if (packetType.value == value) {
                return packetType;
            }
        }

        return null;
    }

    /**
     * Returns the integer value corresponding to the enum constant.
     * @return The value for the enum constant.
     */
    public final int getValue() {
        return value;
    }
}
