package com.belsato.vh.device.model;

/**
 * Enumeration of message types.
 */
public enum MessageType {
    /**
     * Requests and the client message use 1 to 4, while responses, the server message and ERROR
     * use 97 to 101. Every value from 5 to 96 maps to null.
     */
    VERSION(1),
    AUTHENTICATION_REQUEST(2),
    INIT_REQUEST(3),
    CLIENT_MESSAGE(4),
    VERSION_RESPONSE(97),
    AUTHENTICATION_RESPONSE(98),
    INIT_RESPONSE(99),
    SERVER_MESSAGE(100),
    ERROR(101);

    private int value;

    /**
     * @param value The value for the enum.
     */
    private MessageType(final int value) {
        this.value = value;
    }

    /**
     * Fetches the enum constant corresponding to the specified {@code value}.
     *
     * @param value The enum value.
     * @return The {@code MessageType} corresponding to the specified {@code
     *         value}; {@code null} if the value is not recognized or an enum
     *         constant could not be found.
     */
    public static MessageType fromValue(final int value) {
        // Each value must stay unique, because the first matching constant in declaration order
        // wins.
        for (MessageType messageType : values()) {
            if (messageType.value == value) {
                return messageType;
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
