/*
 * Tests the RSA key that app start leaves in the key store, and two kinds of encryption. Codes
 * saved to WalgreenPrefs are encrypted under that key and decrypted when read back. Common's AES,
 * keyed by a PIN, encrypts strings and byte arrays.
 */
package com.veltatia.mobile.walgreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyStore;

/** The key store set-up at start, and the app's RSA and AES encryption. */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startLeavesAnRsaKeyThatGuardsStoredCodes() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		keyStore.load(null);
		assertTrue(keyStore.containsAlias(Constants.KEY_STORE_ALIAS));
		assertTrue(CalberelSharedPreferenceManager.hasEncryptionType(app));

		CalberelSharedPreferenceManager.saveBase64EncryptedCode(app, "c2VjcmV0LWNvZGU=");
		String stored = app.getSharedPreferences("WalgreenPrefs", 0)
				.getString(CalberelSharedPreferenceManager.Keys.USER_DATA_ENCRYPTION_KEY, "");
		assertNotEquals("c2VjcmV0LWNvZGU=", stored);
		// The raw preference differs from the input while the getter returns the input, so the
		// code is stored encrypted and decrypted on read.
		assertEquals("c2VjcmV0LWNvZGU=", CalberelSharedPreferenceManager.getBase64EncryptedCode(app));
	}

	@Test
	public void aesNeedsTheSamePin() {
		String sealed = Common.getEncryptValue(app, "pin-1", "coupon-uid");
		assertNotEquals("coupon-uid", sealed);
		// The same PIN and text always give the same result, so the encryption is deterministic.
		assertEquals(sealed, Common.getEncryptValue(app, "pin-1", "coupon-uid"));
		assertEquals("coupon-uid", Common.getDecryptValue(app, "pin-1", sealed));
		// A wrong PIN yields something other than the plain text, and returns rather than throws.
		assertNotEquals("coupon-uid", Common.getDecryptValue(app, "pin-2", sealed));

		byte[] bytes = { 1, 2, 3, 4, 5 };
		// The byte-array overloads must round-trip as well.
		assertArrayEquals(bytes, Common.getDecryptValue(app, "pin-1", Common.getEncryptValue(app, "pin-1", bytes)));
	}
}
