/*
 * Maps the two response types to codes, 1 for SUCCESS and 2 for ERROR. getCode encodes a constant
 * and fromCode scans values() to decode one.
 */
package com.belsato.vh.device.model;

/**
 *  <b>Valid Values:</b>
 *  <pre>
 *   1 SUCCESS
 *   2 ERROR
 *  </pre>
 */
public enum InitResponseType {
    SUCCESS(1), ERROR(2);

    private int code;

    private InitResponseType(final int code) {
        this.code = code;
    }

    public static InitResponseType fromCode(final int code) {
        for (final InitResponseType value : InitResponseType.values()) {
            if (value.code == code) {
                return value;
            }
        }
        // Any other code, such as 0 or 3, gives null rather than an exception.
        return null;
    }

    /**
     * @return the code
     */
    public final int getCode() {
        return code;
    }

}
