package com.veltatia.mobile.walgreen.app.util;

import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs service requests: the atkn and transId of every request, the wallet tokens.
 */
public final class EncryptionManager {

	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

	private EncryptionManager() {
	}

	/**
	 * The RFC 2104 HMAC-SHA1 of data under key, in Base64.
	 *
	 * @throws SignatureException when the MAC can't be made
	 */
	public static String calculateHMAC(String data, String key) throws SignatureException {
		try {
			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1_ALGORITHM));
			return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
		} catch (Exception e) {
			throw new SignatureException("Failed to generate HMAC : " + e.getMessage(), e);
		}
	}
}
