package com.belsato.vh.device.model;

/**
 * <b>Message Attributes</b>
 *<pre>
 *  <b>ssid</b>         - {@link String} A network Service Set ID.
 *  <b>securityType</b> - {@link WifiSecurityType} - The Wi-Fi encryption
 *  <b>psk</b>          - {@link String} A Wi-Fi AP password.
 *</pre>
 */
public class WifiConfig {
    
    private String ssid;
    /**
     * Nothing ties securityType to psk. A WPA_PSK config may lack a psk, and a NONE config may
     * still carry one.
     */
    private WifiSecurityType securityType;
    private String psk;

    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {
        // Prints psk as is inside quotes, so the password appears wherever this object is printed.
        // An unset psk prints as null.
        return "WifiConfig{" +
                "ssid='" + ssid + '\'' +
                ", securityType=" + securityType +
                ", psk='" + psk + '\'' +
                '}';
    }

    /**
     * Nulls ARE ALLOWED
     * @exclude
     * @return the psk
     */
    public final String getPsk() {
        return psk;
    }

    /**
     * @return the securityType
     */
    public final WifiSecurityType getSecurityType() {
        return securityType;
    }

    /**
     * @param thePsk the psk to set
     * @exclude
     */
    public final void setPsk(final String thePsk) {
        this.psk = thePsk;
    }

    /**
     * @return the ssid
     */
    public final String getSsid() {
        return ssid;
    }

    /**
     * @param theSecurityType the securityType to set
     */
    public final void setSecurityType(final WifiSecurityType theSecurityType) {
        this.securityType = theSecurityType;
    }

    /**
     * @param theSsid the ssid to set
     */
    public final void setSsid(final String theSsid) {
        this.ssid = theSsid;
    }
}
