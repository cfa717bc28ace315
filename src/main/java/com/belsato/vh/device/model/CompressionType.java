/*
 * Pairs each compression type with an integer code, NONE as 1 and GZIP as 2. fromCode turns a code
 * back into its constant.
 */
package com.belsato.vh.device.model;

public enum CompressionType {
    NONE(1), GZIP(2);

    private int code;

    private CompressionType(final int code) {
        this.code = code;
    }

    public static CompressionType fromCode(final int code) {
        for (final CompressionType value : CompressionType.values()) {
            if (value.code == code) {
                return value;
            }
        }
        // Any other code, such as 0 or 3, gives null.
        return null;
    }

    /**
     * @return the code
     */
    public final int getCode() {
        return code;
    }

}
