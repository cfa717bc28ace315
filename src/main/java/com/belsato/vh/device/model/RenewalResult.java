/*
 * Renewal outcomes coded 1 for SUCCESS and 2 for FAILED; fromCode scans the constants and returns
 * null for any other code, such as 0.
 */
package com.belsato.vh.device.model;

public enum RenewalResult {

    SUCCESS(1),
    FAILED(2),
    ;

    private int code;

    RenewalResult(int i) {
        this.code = i;
    }

    public final int getCode() {
        return code;
    }

    public static RenewalResult fromCode(int i) {
        RenewalResult retVal = null;

        for (RenewalResult renewalResult : values()) {
            if (renewalResult.code == i) {
                retVal = renewalResult;
                break;
            }
        }
        return retVal;
    }
}
