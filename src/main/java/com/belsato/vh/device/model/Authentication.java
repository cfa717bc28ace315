package com.belsato.vh.device.model;

/**
 * <b>Message Attributes</b>
 *<pre>
 *   <b>appId</b>    - {@link String}
 *   <b>mcdId</b>    - {@link String}
 *   <b>authCode</b> - {@link String}
 *</pre>
 */
public class Authentication {
    /**
     * Authentication holds three String fields, all null until set.
     */
    private String authCode;
    private String mcdId;
    private String appId;

    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {
        // Prints in appId, mcdId, authCode order, matching the class Javadoc rather than
        // declaration order. An unset field prints as null inside the quotes.
        return "Authentication{" +
            "appId='" + appId + '\'' +
            ", mcdId='" + mcdId + '\'' +
            ", authCode='" + authCode + '\'' +
            '}';
    }

    /**
     * @return the authCode
     */
    public final String getAuthCode() {
        return authCode;
    }


    /**
     * @param theAuthCode the authCode to set
     */
    public final void setAuthCode(final String theAuthCode) {
        this.authCode = theAuthCode;
    }

    /**
     * @return the mcdId
     */
    public final String getMcdId() {
        return mcdId;
    }


    /**
     * @param theMcdId the mcdId to set
     */
    public final void setMcdId(final String theMcdId) {
        this.mcdId = theMcdId;
    }


    /**
     * @return the appId
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * @param theAppId the appId to set
     */
    public final void setAppId(final String theAppId) {
        this.appId = theAppId;
    }
}
