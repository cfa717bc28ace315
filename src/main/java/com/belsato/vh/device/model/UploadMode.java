package com.belsato.vh.device.model;

/**
 * The mode to use when uploading data.
 */
public enum UploadMode {
    /**
     * A value of {@code 1}: never.
     */
    NEVER(1),
    /**
     * A value of {@code 2}: when a device connects.
     */
    ON_DEVICE_CONNECT(2),
    /**
     * A value of {@code 3}: on a schedule.
     */
    SCHEDULED(3);

    /**
     * Numbers start at 1, so they differ from ordinal() by one. Send or store getValue(), not the
     * ordinal.
     */
    private int value;

    /**
     * @param value The value for the enum.
     */
    private UploadMode(final int value) {
        this.value = value;
    }

    /**
     * Fetches the enum constant corresponding to the specified {@code value}.
     *
     * @param value The enum value.
     * @return The {@code UploadMode} enum corresponding to the specified
     *         {@code value}; {@code null} if the value is not recognized or an
     *         enum constant could not be found.
     */
    public static UploadMode fromValue(final int value) {
        // Linear scan over the three constants. Any number outside 1 to 3, including 0 and
        // negatives, returns null, so callers must check the result before use.
        for (UploadMode uploadMode : values()) {
            if (uploadMode.value == value) {
                return uploadMode;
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
