package com.belsato.vh.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import com.belsato.vh.util.Log2;

public final class SecureSocketConnector implements Connector {

    /**
     * Read by TrustManagerWrapper. When true, the server certificate's CN or one of its dNSName
     * entries must equal host, ignoring case.
     */
    static final Boolean VERIFY_HOSTNAME = true;
    /**
     * When false, init throws on a null trust store instead of building a trust manager with no
     * delegate.
     */
    private static final Boolean ALLOW_DEFAULT_TRUST = false;
    // subject alternative name type of a dNSName entry
    static final Integer DNS_NAME_TYPE = 2;
    private KeyStore trustStore;
    private KeyStore keyStore;
    private int port;
    String host;
    /**
     * Written by TrustManagerWrapper during a handshake with the first certificate the server
     * sent. It stays null until a handshake runs, and each later handshake overwrites it.
     */
    X509Certificate serverCertificate;
    private SSLSocketFactory socketFactory;
    /**
     * 30 * 1000 = 30000 ms. It bounds only the TCP connect; reads are timed by their callers.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;

    /**
     * Creates an SSLSocketFactory for creating an SSL Connection.
     *
     * @param host             hostname to connect to
     * @param port             port to connect to
     * @param trustStore       truststore of root certificate
     * @param keyStore         key store which contains users certificates and private key for
     *                         communication with server
     * @param userKeystorePass keystore user password
     */
    SecureSocketConnector(final String host, final int port, final KeyStore trustStore,
                          final KeyStore keyStore, final char[] userKeystorePass) throws GeneralSecurityException {
        this.host = host;
        this.port = port;
        this.trustStore = trustStore;
        this.keyStore = keyStore;
        // Must run after the fields are assigned, because init reads trustStore and keyStore.
        init(userKeystorePass);
    }

    /**
     * Appends a readable description of the given certificates to the buffer.
     *
     * @param aBuffer      buffer to append to
     * @param certificates certificates to describe, may be null
     * @return the given buffer
     */
    static StringBuffer appendCertificates(StringBuffer aBuffer, final X509Certificate[] certificates) {
        if (certificates != null) {
            for (int i = 0; i < certificates.length; i++) {
                final X509Certificate certificate = certificates[i];
                aBuffer.append("X509Certificate{subject='").append(certificate.getSubjectDN().getName());
                aBuffer.append("', issuer='").append(certificate.getIssuerDN().getName());
                aBuffer.append("', publicKey='");
                PublicKey publicKey = certificate.getPublicKey();
                if (publicKey instanceof RSAPublicKey) {
                    RSAPublicKey rsa = (RSAPublicKey) publicKey;
                    aBuffer.append("RSAPublicKey{format=").append(rsa.getFormat());
                    aBuffer.append(", algorithm=").append(rsa.getAlgorithm());
                    int keySize = rsa.getModulus().bitLength();
                    aBuffer.append(", keySize=").append(keySize);
                    aBuffer.append("}");
                } else {
                    aBuffer.append(publicKey.toString());
                }
                aBuffer.append("', validity='").append(certificate.getNotBefore());
                aBuffer.append(" to ").append(certificate.getNotAfter()).append("'}");
                if (i + 1 < certificates.length)
                    aBuffer.append(", ");
            }
        }
        return aBuffer;
    }

    /**
     * Creates an SSL Socket Factory for creating an SSL Connection.
     *
     * @param userKeystorePass keystore user password
     */
    private void init(final char[] userKeystorePass) throws GeneralSecurityException {
        TrustManager[] trustManagers;
        KeyManager[] keyManagers = null;
        if (trustStore == null) {
            if (ALLOW_DEFAULT_TRUST) {
                trustManagers = new TrustManager[]{new TrustManagerWrapper(this, null)};
            } else {
                throw new GeneralSecurityException("trustStore required");
            }
        } else {
            KeyStore ks = trustStore;
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(ks);
            // Wrapping is what lets checkServerTrusted record the server certificate and check the
            // hostname for each handshake.
            trustManagers = wrapTrustManagers(trustManagerFactory.getTrustManagers());
        }
        if (keyStore != null) {
            KeyStore ks = keyStore;
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(ks, userKeystorePass);
            keyManagers = wrapKeyManagers(keyManagerFactory.getKeyManagers());
        }
        // Logging only; these loops do not change the managers handed to the context.
        for (TrustManager tm : trustManagers) {
            StringBuffer aBuffer = new StringBuffer();
            aBuffer.append("TrustManager{");
            if (tm instanceof X509TrustManager) {
                X509Certificate[] issuers = ((X509TrustManager) tm).getAcceptedIssuers();
                aBuffer.append("issuers=[");
                appendCertificates(aBuffer, issuers);
                aBuffer.append("]");
            }
            Log2.debug("SecureSocketPool", aBuffer.append("}").toString());
        }
        if (keyManagers != null) {
            for (KeyManager km : keyManagers) {
                StringBuffer aBuffer = new StringBuffer();
                aBuffer.append("KeyManager{");
                if (km instanceof X509KeyManager) {
                    // Only the alias "client" is looked up. If the key store has no entry under
                    // that name the chain is null and nothing is listed.
                    X509Certificate[] chain = ((X509KeyManager) km).getCertificateChain("client");
                    aBuffer.append("chain=[");
                    appendCertificates(aBuffer, chain);
                    aBuffer.append("]");
                }
                Log2.debug("SecureSocketPool", aBuffer.append("}").toString());
            }
        }
        SSLContext sslContext = SSLContext.getInstance("SSL");
        SecureRandom randomSRC = new SecureRandom();
        sslContext.init(keyManagers, trustManagers, randomSRC);
        // Built once here and shared by every connect call.
        socketFactory = sslContext.getSocketFactory();
    }

    /**
     * Opens a new SSL connection to the configured host and port.
     *
     * @return new connection using proper authentication
     * @throws IOException if the connection fails
     */
    @Override
    public final Socket connect() throws IOException {
        // Each call opens a new socket. The TLS handshake, and with it the update of
        // serverCertificate, happens on first I/O, not here.
        Log2.debug("SecureSocketPool", "connecting to " + host + " port " + port);
        InetSocketAddress saddr = new InetSocketAddress(host, port);
        Socket socket = socketFactory.createSocket();
        try {
            socket.connect(saddr, CONNECT_TIMEOUT);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // keep the connect failure as the reported cause
            }
            throw e;
        }
        return socket;
    }

    /**
     * Wraps every X509KeyManager of the given array, other managers are kept as they are.
     */
    private KeyManager[] wrapKeyManagers(final KeyManager[] keyManagers) {
        KeyManager[] un = null;
        if (keyManagers != null) {
            un = new KeyManager[keyManagers.length];
            for (int i = 0; i < keyManagers.length; i++) {
                if (keyManagers[i] instanceof X509KeyManager) {
                    X509KeyManager base = (X509KeyManager) keyManagers[i];
                    un[i] = new KeyManagerWrapper(this, base);
                } else {
                    un[i] = keyManagers[i];
                }
            }
        }
        return un;
    }

    /**
     * Wraps every X509TrustManager of the given array, other managers are kept as they are.
     */
    private TrustManager[] wrapTrustManagers(final TrustManager[] trustManagers) {
        TrustManager[] un = null;
        if (trustManagers != null) {
            un = new TrustManager[trustManagers.length];
            for (int i = 0; i < trustManagers.length; i++) {
                if (trustManagers[i] instanceof X509TrustManager) {
                    X509TrustManager base = (X509TrustManager) trustManagers[i];
                    un[i] = new TrustManagerWrapper(this, base);
                } else {
                    un[i] = trustManagers[i];
                }
            }
        }
        return un;
    }

    /**
     * Certificate from the latest handshake on any socket made by this connector, or null if none
     * has run yet.
     */
    public final X509Certificate getServerCertificate() {
        return serverCertificate;
    }

}
