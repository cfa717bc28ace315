/*
 * Wraps an X509TrustManager so that the connector records the server's leaf certificate and checks
 * that it names the connected host before the delegate validates the chain. Host matching first
 * tries the first CN value of the subject, then any dNSName subject alternative name, both
 * case-insensitively. Both checks and getAcceptedIssuers log the certificates through Log2. A null
 * delegate, which the connector passes only in its default-trust branch, skips delegate
 * validation, so the host name check is then the only one done.
 */
package com.belsato.vh.client;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import com.belsato.vh.util.DistinguishedName;
import com.belsato.vh.util.Log2;

final class TrustManagerWrapper implements X509TrustManager {

    private X509TrustManager delegate;
    private SecureSocketConnector outer;

    TrustManagerWrapper(final SecureSocketConnector aConnector, final X509TrustManager base) {
        outer = aConnector;
        delegate = base;
    }

    @Override
    public final void checkClientTrusted(final X509Certificate[] certs, final String authType) throws CertificateException {
        StringBuffer aBuffer = new StringBuffer();
        aBuffer.append("checkClientTrusted certs=[");
        SecureSocketConnector.appendCertificates(aBuffer, certs);
        aBuffer.append("], authType=").append(authType);
        Log2.debug("SecureSocketPool", aBuffer.toString());
        // With a null delegate, client certificates are logged and accepted without further
        // checks.
        if (delegate != null) {
            delegate.checkClientTrusted(certs, authType);
        }
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] certs, final String authType) throws CertificateException {
        if (certs != null && certs.length > 0) {
            // Stored on the connector before any check runs, so getServerCertificate returns this
            // leaf even when the host or chain check below throws.
            outer.serverCertificate = certs[0];
            if (SecureSocketConnector.VERIFY_HOSTNAME) {
                String hostname = null;
                DistinguishedName distinguishedName = null;
                distinguishedName = new DistinguishedName(outer.serverCertificate.getSubjectDN().getName());
                List<String> values = distinguishedName.getValues("CN");
                if (values != null) {
                    hostname = values.get(0);
                }
                // When getValues gives null, hostname stays null, and equalsIgnoreCase returns
                // false for null, so the alternative names decide.
                if (!outer.host.equalsIgnoreCase(hostname)) {
                    boolean found = false;
                    Collection<List<?>> subjectNames = outer.serverCertificate.getSubjectAlternativeNames();
                    if (subjectNames != null) {
                        for (List<?> sans : subjectNames) {
                            // Each entry is a list whose first element is the name type and whose
                            // second is the value; type 2 (dNSName) carries a String, for example
                            // [2, host].
                            Integer type = (Integer) sans.get(0);
                            if (type.intValue() == SecureSocketConnector.DNS_NAME_TYPE.intValue()) {
                                String alternativeName = (String) sans.get(1);
                                if (outer.host.equalsIgnoreCase(alternativeName)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!found) {
                        // The message shows the CN value, or null when none was found, not the
                        // alternative names that were tried.
                        String tmp = "invalid hostname: " + hostname;
                        throw new CertificateException(tmp);
                    }
                }
            }
        }
        // The chain is logged only after the host check passes, so a host name failure throws
        // without this log line.
        StringBuffer aBuffer = new StringBuffer();
        aBuffer.append("checkServerTrusted certs=[");
        if (certs != null) {
            SecureSocketConnector.appendCertificates(aBuffer, certs);
        }
        aBuffer.append("]");
        Log2.debug("SecureSocketPool", aBuffer.toString());
        if (delegate != null) {
            // Chain validation runs last, after the leaf was stored and the host matched.
            delegate.checkServerTrusted(certs, authType);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // With a null delegate this stays null, and the log then shows an empty issuer list.
        X509Certificate[] rval = null;
        if (delegate != null) {
            rval = delegate.getAcceptedIssuers();
        }
        StringBuffer aBuffer = new StringBuffer();
        aBuffer.append("getAcceptedIssuers issuers=[");
        if (rval != null) {
            SecureSocketConnector.appendCertificates(aBuffer, rval);
        }
        aBuffer.append("]");
        Log2.debug("SecureSocketPool", aBuffer.toString());
        return rval;
    }
}
