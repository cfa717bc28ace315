package com.belsato.vh.codec;

import com.belsato.vh.utility.ByteUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests used by the device readers, mostly to turn a device address into a stable key for
 * their stored state.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static final class Digester {

        private Digester() {
        }

        /**
         * The digest of data under the named algorithm (MD5, SHA, ...) as hex text.
         */
        public static String digest(String algorithm, byte[] data) {
            try {
                return ByteUtils.toHexString(MessageDigest.getInstance(algorithm).digest(data));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalArgumentException(algorithm, e);
            }
        }
    }
}
