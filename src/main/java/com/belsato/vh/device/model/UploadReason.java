/*
 * Upload reasons coded 1 to 6 in declaration order; fromCode returns the constant whose code
 * matches and null otherwise, so 0 or 7 yield null.
 */
package com.belsato.vh.device.model;

public enum UploadReason {
    SERVER_REQUEST(1),
    SCHEDULED(2),
    REBOOT(3),
    UPGRADE(4),
    AUTH_SUCCESS(5),
    OTHER(6);
    private int code;

    UploadReason(int code) {
        this.code = code;
    }

    public final int getCode() { return code; }

    public static UploadReason fromCode(int i) {
        UploadReason retVal = null;
        for (UploadReason et : values()) {
            if (et.code == i) {
                retVal = et;
                break;
            }
        }
        return retVal;
    }
}
