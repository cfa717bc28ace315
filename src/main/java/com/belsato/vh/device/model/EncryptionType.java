/*
 * Encryption types keyed by ordinal, so the declaration order fixes the values NA=0, NONE=1 and
 * AES128=2.
 */
package com.belsato.vh.device.model;

public enum EncryptionType {
    NA,
    NONE,
    AES128;

    public static EncryptionType fromOrdinal(int i) {
        // Any other ordinal, such as 3, falls through the loop and returns null.
        EncryptionType retVal = null;
        for (EncryptionType et : values()) {
            if (et.ordinal() == i) {
                retVal = et;
                break;
            }
        }
        return retVal;
    }
}
