/*
 * Padding schemes keyed by their declared position: NA is 0, NONE is 1 and the RSA OAEP scheme is
 * 2.
 */
package com.belsato.vh.device.model;

/**
 * Encryption padding schemes, looked up by ordinal.
 */
public enum EncryptionPadding {
    NA,
    NONE,
    RSA_ECB_OAEPWithSHA_1AndMGF1Padding;

    /**
     * Reordering or inserting constants changes these numbers, and unknown values give null.
     */
    public static EncryptionPadding fromOrdinal(int od){
        for (final EncryptionPadding ep: EncryptionPadding.values()){
            if (ep.ordinal()==od){
                return ep;
            }
        }
        return null;
    }
}
