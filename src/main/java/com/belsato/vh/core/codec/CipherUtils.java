package com.belsato.vh.core.codec;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES block ciphers of the device session handshakes. The data is a whole number of 16-byte
 * blocks; nothing is padded.
 */
public final class CipherUtils {

    private CipherUtils() {
    }

    public static final class Encryptor {

        private Encryptor() {
        }

        /** AES in ECB mode. */
        public static byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        }

        /** AES in CBC mode with an all-zero initial vector. */
        public static byte[] encryptWithIv(byte[] key, byte[] data) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        }
    }
}
