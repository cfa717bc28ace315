/*
 * Stand-in for the device's Android key store, which Robolectric 4.18.1 doesn't have
 * (KeyStore.getInstance("AndroidKeyStore") throws "AndroidKeyStore not found" there): a JCA
 * provider named "AndroidKeyStore" with a KeyStore and an RSA KeyPairGenerator, so the app's own
 * key store code (CalberelApp, SimpleCrypto) runs unchanged. Keys are made by the JDK's RSA
 * generator from the alias and size of the app's KeyPairGeneratorSpec and are kept in memory for
 * the life of the process. Tests and runs install it before the Application is created.
 */
package stubkeystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("serial")
public final class AndroidKeyStoreStandIn extends Provider {

	static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = new ConcurrentHashMap<String, KeyStore.PrivateKeyEntry>();

	private AndroidKeyStoreStandIn() {
		super("AndroidKeyStore", "1.0", "stand-in for the Android key store");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyPairGenerator.RSA", Generator.class.getName());
	}

	/** Registers the provider once per process. */
	public static synchronized void install() {
		if (Security.getProvider("AndroidKeyStore") == null) {
			Security.addProvider(new AndroidKeyStoreStandIn());
		}
	}

	/** Makes an RSA pair for the spec's alias and keeps it under that alias. */
	public static final class Generator extends KeyPairGeneratorSpi {
		private String alias;
		private int keySize = 2048;

		@Override
		public void initialize(int keysize, SecureRandom random) {
			keySize = keysize;
		}

		@Override
		public void initialize(AlgorithmParameterSpec spec, SecureRandom random) {
			try {
				alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
				int size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
				if (size > 0) {
					keySize = size;
				}
			} catch (Exception e) {
				throw new IllegalArgumentException("not a key store spec: " + spec, e);
			}
		}

		@Override
		public KeyPair generateKeyPair() {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
				generator.initialize(keySize);
				KeyPair pair = generator.generateKeyPair();
				ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(),
						new Certificate[] { new KeyCertificate(pair.getPublic()) }));
				return pair;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The public half of a stored pair, as the key store's certificate. */
	static final class KeyCertificate extends Certificate {
		private final PublicKey key;

		KeyCertificate(PublicKey key) {
			super("X.509");
			this.key = key;
		}

		@Override
		public byte[] getEncoded() {
			return key.getEncoded();
		}

		@Override
		public void verify(PublicKey other) throws SignatureException {
			if (!key.equals(other)) {
				throw new SignatureException("other key");
			}
		}

		@Override
		public void verify(PublicKey other, String sigProvider) throws SignatureException {
			verify(other);
		}

		@Override
		public String toString() {
			return "key store certificate for " + key.getAlgorithm();
		}

		@Override
		public PublicKey getPublicKey() {
			return key;
		}
	}

	/** The key store: the generated pairs by alias. */
	public static final class Store extends KeyStoreSpi {

		@Override
		public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
			return ENTRIES.get(alias);
		}

		@Override
		public Key engineGetKey(String alias, char[] password) {
			KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
			return entry == null ? null : entry.getPrivateKey();
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
			return entry == null ? null : entry.getCertificateChain();
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
			return entry == null ? null : entry.getCertificate();
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return ENTRIES.containsKey(alias) ? new Date() : null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			ENTRIES.put(alias, new KeyStore.PrivateKeyEntry((PrivateKey) key, chain));
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineDeleteEntry(String alias) {
			ENTRIES.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(ENTRIES.keySet());
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return ENTRIES.containsKey(alias);
		}

		@Override
		public int engineSize() {
			return ENTRIES.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return ENTRIES.containsKey(alias);
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			for (Map.Entry<String, KeyStore.PrivateKeyEntry> entry : ENTRIES.entrySet()) {
				if (entry.getValue().getCertificate().equals(cert)) {
					return entry.getKey();
				}
			}
			return null;
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) {
		}

		@Override
		public void engineLoad(InputStream stream, char[] password) {
		}
	}
}
