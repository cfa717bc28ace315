/*
 * Holds the state of one session: the protocol version, the server's X.509 certificate, the hub id
 * and a java.security.KeyStore, all null until set. The class is final, and toString prints each
 * field through its own toString.
 */
package com.belsato.vh.device.model;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

/**
 * Models a session: protocol version, server certificate, hub id and keystore.
 */
public final class Session {
    private Integer version;
    /**
     * Stores the caller's KeyStore object, not a copy, so loading or changing entries through
     * either reference affects both.
     */
    private KeyStore keystore;
    private String hubId;
    /**
     * Stored by reference as given; getServerCert returns that same certificate object.
     */
    private X509Certificate serverCert;

    public Session() {
    }

    @Override
    public final String toString() {
        return "Session{" +
                "version=" + version +
                ", serverCert=" + serverCert +
                ", hubId='" + hubId + '\'' +
                ", keystore=" + keystore +
                '}';
    }

    public final KeyStore getKeystore() {
        return keystore;
    }

    public final String getHubId() {
        return hubId;
    }

    public final X509Certificate getServerCert() {
        return serverCert;
    }

    public final void setVersion(Integer version) {
        this.version = version;
    }

    public final void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public final void setKeystore(KeyStore keystore) {
        this.keystore = keystore;
    }

    public final void setServerCert(X509Certificate serverCert) {
        this.serverCert = serverCert;
    }

}
