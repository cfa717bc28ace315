package com.belsato.vh.device.model;

/**
 *  <b>Valid Values:</b>
 *  <pre>
 *   1 SUPPORTED The feature is supported
 *   2 NOT_SUPPORTED The feature is not supported
 *  </pre>
 */
public enum SupportStatus {
    SUPPORTED(1), 
    NOT_SUPPORTED(2);

    private int code;

    private SupportStatus(final int code) {
        this.code = code;
    }

    /**
     * Maps 1 to SUPPORTED and 2 to NOT_SUPPORTED. Any other code returns null, so callers must
     * check before switching on the result.
     */
    public static SupportStatus fromCode(final int code) {
        for (final SupportStatus value : SupportStatus.values()) {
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
