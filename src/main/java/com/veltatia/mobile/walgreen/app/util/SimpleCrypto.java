package com.veltatia.mobile.walgreen.app.util;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * The app's encryption.
 * <ul>
 * <li>RSA-2048: a key pair that lives in the Android key store under
 * {@link Constants#KEY_STORE_ALIAS} protects the pass phrases kept in preferences.</li>
 * <li>AES: values and files under a pass phrase (AES-256/CBC, key = SHA-256 of the pass phrase,
 * an IV from pass phrase and clear text in front of each cipher text, so equal values
 * give equal cipher texts, which the stored-card rows are matched by).</li>
 * </ul>
 */
public final class SimpleCrypto {

	private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
	private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private SimpleCrypto() {
	}

	/** Makes the key store's RSA-2048 pair; true when it is there afterwards. */
	public static boolean generateRSA2048Key(Context context) {
		try {
			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			end.add(Calendar.YEAR, 25);
			KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
					.setAlias(Constants.KEY_STORE_ALIAS)
					.setSubject(new X500Principal("CN=" + Constants.KEY_STORE_ALIAS))
					.setSerialNumber(BigInteger.ONE)
					.setKeySize(2048)
					.setStartDate(start.getTime())
					.setEndDate(end.getTime())
					.build();
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
			generator.initialize(spec);
			generator.generateKeyPair();
			return keyEntry() != null;
		} catch (Exception e) {
			Common.printStackTrace(e, "SimpleCrypto");
			return false;
		}
	}

	/** The Base64 RSA cipher text of text, or null when the key store can't encrypt. */
	public static String RSA2048Encrypt(Context context, String text) {
		try {
			Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keyEntry().getCertificate().getPublicKey());
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			Common.printStackTrace(e, "SimpleCrypto");
			return null;
		}
	}

	/** The text of a Base64 RSA cipher text, or null when it can't be decrypted. */
	public static String RSA2048Decrypt(Context context, String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keyEntry().getPrivateKey());
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			Common.printStackTrace(e, "SimpleCrypto");
			return null;
		}
	}

	public static String encrypt(Context context, String passPhrase, String cleartext) throws Exception {
		return Base64.encodeToString(encrypt(context, passPhrase, cleartext.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(Context context, String passPhrase, String encrypted) throws Exception {
		return new String(decrypt(context, passPhrase, Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
	}

	public static byte[] encrypt(Context context, String passPhrase, byte[] clear) throws Exception {
		byte[] iv = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest((passPhrase + "|" + new String(clear, "ISO-8859-1")).getBytes("ISO-8859-1")), IV_LENGTH);
		byte[] sealed = aes(Cipher.ENCRYPT_MODE, passPhrase, iv).doFinal(clear);
		byte[] result = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
		return result;
	}

	public static byte[] decrypt(Context context, String passPhrase, byte[] encrypted) throws Exception {
		byte[] iv = Arrays.copyOf(encrypted, IV_LENGTH);
		return aes(Cipher.DECRYPT_MODE, passPhrase, iv).doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
	}

	private static Cipher aes(int mode, String passPhrase, byte[] iv) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	private static KeyStore.PrivateKeyEntry keyEntry() throws Exception {
		KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
		keyStore.load(null);
		return (KeyStore.PrivateKeyEntry) keyStore.getEntry(Constants.KEY_STORE_ALIAS, null);
	}
}
