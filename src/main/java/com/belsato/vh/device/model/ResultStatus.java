package com.belsato.vh.device.model;

/**
 *  <b>Valid Values:</b>
 *  <pre>
 *   1 SUCCESS The result was successful
 *   2 ERROR   The result was not successful
 *  </pre>
 */

public enum ResultStatus {
    SUCCESS(1), ERROR(2);

    private int code;

    private ResultStatus(final int code) {
        this.code = code;
    }

    /**
     * Linear scan over SUCCESS(1) and ERROR(2). Any other code gives null, so callers must handle
     * null.
     */
    public static ResultStatus fromCode(final int code) {
        for (final ResultStatus value : ResultStatus.values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }

    /**
     * @return the code
     */
    public final int getCode() {
        return code;
    }

}
