package com.belsato.vh.device.model;

/**
 *  <b>Valid Values:</b>
 *  <pre>
 *   1 NONE - No encryption - open network
 *   2 WPA_PSK
 *  </pre>
 */

public enum WifiSecurityType {
    NONE(1), WPA_PSK(2);

    private int code;

    private WifiSecurityType(final int code) {
        this.code = code;
    }

    /**
     * Maps 1 to NONE and 2 to WPA_PSK. Any other code gives null rather than a default.
     */
    public static WifiSecurityType fromCode(final int code) {
        for (final WifiSecurityType value : WifiSecurityType.values()) {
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
