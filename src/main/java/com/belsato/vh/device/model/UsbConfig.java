package com.belsato.vh.device.model;

/**
 * <b>Message Attributes</b>
 *<pre>
 *  <b>authWithSerialNumber</b> - {@link Boolean}
 *  <b>pollInterval</b>         - {@link Long}
 *</pre>
 */
public class UsbConfig {
    /**
     * A Boolean, so null means unset. Unboxing it without a check throws NullPointerException.
     */
    private Boolean authWithSerialNumber;
    /**
     * Unlike BluetoothLEConfig, this pollInterval has no default and stays null until set.
     * Unboxing it to long before then throws NullPointerException.
     */
    private Long pollInterval;


    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {
        return "UsbConfig{" +
            "pollInterval=" + pollInterval +
            ", authWithSerialNumber=" + authWithSerialNumber +
            '}';
    }

    /**
     * @return the authWithSerialNumber
     */
    public final Boolean getAuthWithSerialNumber() {
        return authWithSerialNumber;
    }


    /**
     * @return the pollInterval
     */
    public final Long getPollInterval() {
        return pollInterval;
    }


    /**
     * @param theAuthWithSerialNumber the authWithSerialNumber to set
     */
    public final void setAuthWithSerialNumber(final Boolean theAuthWithSerialNumber) {
        this.authWithSerialNumber = theAuthWithSerialNumber;
    }


    /**
     * @param thePollInterval the pollInterval to set
     */
    public final void setPollInterval(final Long thePollInterval) {
        this.pollInterval = thePollInterval;
    }
}
