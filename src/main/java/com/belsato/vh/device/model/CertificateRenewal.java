package com.belsato.vh.device.model;

public class CertificateRenewal {

    /**
     * The keystore, certificate and private key are separate optional fields. Nothing requires any
     * of them, or any pairing between them.
     */
    private byte[] pkcs12Keystore;
    private byte[] certificate;
    private byte[] privateKey;

    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {
        
        // Each array prints as hex, including privateKey, so the full key bytes appear in this
        // output.
        return "CertificateRenewal{" +
                "privateKey=" + com.belsato.vh.codec.ByteFormatter.HexFormatter.toHex(privateKey) +
                ", certificate=" + com.belsato.vh.codec.ByteFormatter.HexFormatter.toHex(certificate) +
                ", pkcs12Keystore=" + com.belsato.vh.codec.ByteFormatter.HexFormatter.toHex(pkcs12Keystore) +
                '}';
    }

    /**
     * Nulls ARE ALLOWED
     * @return the pkcs12Keystore
     */
    public final byte[] getPkcs12Keystore() {
        // Returns the stored array, not a copy. It is null when never set.
        return pkcs12Keystore;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the certificate
     */
    public final byte[] getCertificate() {
        return certificate;
    }


    /**
     * Nulls ARE ALLOWED
     * @return the privateKey
     */
    public final byte[] getPrivateKey() {
        return privateKey;
    }


    /**
     * @param thePkcs12Keystore the pkcs12Keystore to set
     */
    public final void setPkcs12Keystore(final byte[] thePkcs12Keystore) {
        this.pkcs12Keystore = thePkcs12Keystore;
    }


    /**
     * @param theCertificate the certificate to set
     */
    public final void setCertificate(final byte[] theCertificate) {
        this.certificate = theCertificate;
    }


    /**
     * @param thePrivateKey the privateKey to set
     */
    public final void setPrivateKey(final byte[] thePrivateKey) {
        this.privateKey = thePrivateKey;
    }

}
