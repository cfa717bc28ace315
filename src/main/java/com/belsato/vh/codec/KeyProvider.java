package com.belsato.vh.codec;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES keys that readings are stored and uploaded with.
 */
public final class KeyProvider {

    public static final class CipherHelper {

        /**
         * A new 128-bit AES key.
         */
        public static SecretKeySpec generateKey() throws GeneralSecurityException {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            return new SecretKeySpec(generator.generateKey().getEncoded(), "AES");
        }

        /**
         * Encrypts data with AES/CBC/PKCS5Padding under a fresh IV. Returns the IV, the cipher
         * text, and a third slot for decoded data, which stays null here.
         */
        public static byte[][] encrypt(SecretKeySpec key, byte[] data) throws GeneralSecurityException {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            return new byte[][] {iv, cipher.doFinal(data), null};
        }
    }
}
