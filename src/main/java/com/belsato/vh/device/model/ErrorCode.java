/*
 * Maps error kinds to integer codes 1 through 4. fromCode scans values() to turn a code back into
 * its constant.
 */
package com.belsato.vh.device.model;

public enum ErrorCode {
    INVALID_FRAME_TYPE(1),
    INVALID_PAYLOAD(2),
    NOT_INITIALIZED(3),
    NOT_ALLOWED(4);

    private int code;

    private ErrorCode(final int code) {
        this.code = code;
    }
    public static ErrorCode fromCode(final int code) {
        for (final ErrorCode value : ErrorCode.values()) {
            if (value.code == code) {
                return value;
            }
        }
        // Codes outside 1 to 4, such as 0 or 5, return null.
        return null;
    }

    /**
     * @return the code
     */
    public final int getCode() {
        return code;
    }

}
