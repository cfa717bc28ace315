/*
 * Maps upload error kinds to integer codes. getCode encodes a constant and fromCode scans values()
 * to decode one.
 */
package com.belsato.vh.device.model;

/**
 *<pre>
 *<b>Valid Values:</b>
 *   1  OTHER
 *   2  CONFIG_PARSE_ERROR_1
 *   3  DATA_UPLOAD_ERROR_1
 *   4  DATA_UPLOAD_ERROR_2
 *   5  DATA_UPLOAD_ERROR_3
 *   9  BILLING_STATUS_INACTIVE
 *</pre>
 */
public enum UploadErrorType {
    OTHER(1),
    CONFIG_PARSE_ERROR_1(2),
    
    DATA_UPLOAD_ERROR_1(3),
    DATA_UPLOAD_ERROR_2(4),
    DATA_UPLOAD_ERROR_3(5),

    /**
     * No constant uses codes 6 to 8, so this one jumps to 9.
     */
    BILLING_STATUS_INACTIVE(9)
    ;
    private int code;

    private UploadErrorType(final int code) {
        this.code = code;
    }

    public static UploadErrorType fromCode(final int code) {
        for (final UploadErrorType type : UploadErrorType.values()) {
            if (type.code == code) {
                return type;
            }
        }

        // Codes with no constant, such as 7 or 0, return null, so callers must check the result.
        return null;
    }

    /**
     * @return the code
     */
    public final int getCode() {
        return code;
    }
}
