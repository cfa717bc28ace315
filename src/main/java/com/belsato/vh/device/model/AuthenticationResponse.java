package com.belsato.vh.device.model;

/**
 * <b>Message Attributes</b>
 *<pre>
 *   <b>authenticationResponseType</b> - {@link ResultCode} The result of authentication
 *   <b>iv</b>                         - byte[]
 *   <b>sessionKey</b>                 - byte[]
 *   <b>hubId</b>                      - {@link String}
 *   <b>signature</b>                  - byte[]
 *</pre>
 */
public class AuthenticationResponse {
    /**
     * Typed as ResultCode, a different enum from ResultStatus, and null until set.
     */
    private ResultCode authenticationResponseType;
    private byte[] iv;
    private byte[] sessionKey;
    private String hubId;
    private byte[] signature;



    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {
        // Only the result type and hubId are printed. The iv, sessionKey and signature bytes are
        // left out of this output.
        return "AuthenticationResponse{" +
                "authenticationResponseType=" + authenticationResponseType +
                ", hubId='" + hubId + '\'' +
                '}';
    }


    /**
     * Nulls ARE ALLOWED
     * @return the sessionKey
     */
    public final byte[] getSessionKey() {
        // Returns the stored array itself, not a copy. Writing into it changes the key held here,
        // and it is null when never set.
        return sessionKey;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the iv
     */
    public final byte[] getIv() {
        return iv;
    }

    /**
     * @param theSessionKey the sessionKey to set
     */
    public final void setSessionKey(final byte[] theSessionKey) {
        // Stores the caller's array reference, so later changes to that array show up in this
        // object.
        this.sessionKey = theSessionKey;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the signature
     */
    public final byte[] getSignature() {
        return signature;
    }


    /**
     * Nulls ARE ALLOWED
     * @return the hubId
     */
    public final String getHubId() {
        return hubId;
    }

    /**
     * @param theIv the iv to set
     */
    public final void setIv(final byte[] theIv) {
        this.iv = theIv;
    }

    /**
     * @return the authenticationResponseType
     */
    public final ResultCode getAuthenticationResponseType() {
        return authenticationResponseType;
    }

    /**
     * @param theAuthenticationResponseType the authenticationResponseType to set
     */
    public final void setAuthenticationResponseType(final ResultCode theAuthenticationResponseType) {
        this.authenticationResponseType = theAuthenticationResponseType;
    }


    /**
     * @param theHubId the hubId to set
     */
    public final void setHubId(final String theHubId) {
        this.hubId = theHubId;
    }


    /**
     * @param theSignature the signature to set
     */
    public final void setSignature(final byte[] theSignature) {
        this.signature = theSignature;
    }
}
