package com.belsato.vh.codec;

import android.content.Context;

import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Platform system properties, and the reading keys of the USB readers.
 */
public final class SystemPropertyReader {

    public static final class KeyUtil {

        /**
         * The value of a system property, or null where the platform does not give one.
         */
        public static String get(String key) {
            try {
                return (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class).invoke(null, key);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * A new AES key, or null if none can be made.
         */
        public static SecretKeySpec generateDataKey() {
            try {
                return KeyProvider.CipherHelper.generateKey();
            } catch (Exception e) {
                Logger.e("SystemPropertyReader", "Failed to generate a key", e);
                return null;
            }
        }

        /**
         * The key wrapped with the server's public key (RSA OAEP, SHA-1, MGF1), or null.
         */
        public static byte[] encryptDataKey(Context context, SecretKeySpec key) {
            try {
                Cipher rsaCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
                rsaCipher.init(Cipher.ENCRYPT_MODE, NetworkService.getPublicKey(context));
                return rsaCipher.doFinal(key.getEncoded());
            } catch (Exception e) {
                Logger.e("SystemPropertyReader", "Failed to encrypt a key", e);
                return null;
            }
        }
    }
}
