/*
 * Forwards every X509KeyManager call unchanged to the key manager it wraps, so client alias
 * choice, certificate chains and private keys come from the base manager that
 * SecureSocketConnector built from its key store. The connector's wrapKeyManagers creates one
 * wrapper for each X509KeyManager it gets from the factory and hands the array to the SSL context.
 */
package com.belsato.vh.client;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

final class KeyManagerWrapper implements X509KeyManager {

    private X509KeyManager delegate;
    private SecureSocketConnector outer;

    /**
     * Every method dereferences base, so it must not be null; wrapKeyManagers passes only managers
     * that passed an instanceof check, and that check is false for null.
     */
    KeyManagerWrapper(final SecureSocketConnector aConnector, final X509KeyManager base) {
        delegate = base;
        outer = aConnector;
    }

    @Override
    public final String chooseClientAlias(final String[] keyTypes, final Principal[] issuers, final Socket socket) {
        return delegate.chooseClientAlias(keyTypes, issuers, socket);
    }

    @Override
    public final String chooseServerAlias(final String keyType, final Principal[] issuers, final Socket socket) {
        return delegate.chooseServerAlias(keyType, issuers, socket);
    }

    @Override
    public final X509Certificate[] getCertificateChain(final String alias) {
        return delegate.getCertificateChain(alias);
    }

    @Override
    public final String[] getClientAliases(final String keyType, final Principal[] issuers) {
        return delegate.getClientAliases(keyType, issuers);
    }

    @Override
    public final PrivateKey getPrivateKey(final String alias) {
        return delegate.getPrivateKey(alias);
    }

    @Override
    public final String[] getServerAliases(final String keyType, final Principal[] issuers) {
        return delegate.getServerAliases(keyType, issuers);
    }
}
