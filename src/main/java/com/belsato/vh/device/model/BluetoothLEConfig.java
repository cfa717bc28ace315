package com.belsato.vh.device.model;

/**
 * <b>Message Attributes</b>
 *<pre>
 *   <b>password</b>     - {@link String} An optional password for the bluetooth device
 *   <b>pollInterval</b> - {@link Long} Defaults to 0
 *</pre>
 */
 
public class BluetoothLEConfig {

    private String password;
    /**
     * Starts at 0, so a config whose poll interval is never set reports 0, not null.
     * setPollInterval(null) can still make it null.
     */
    private Long pollInterval = new Long(0);


    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {
        // Unlike the other fields in these classes, password is printed without surrounding
        // quotes.
        return "BluetoothLEConfig{" +
            "password=" + password +
            ", pollInterval=" + pollInterval +
            '}';
    }

    /**
     * @return the pollInterval
     */
    public final Long getPollInterval() {
        return pollInterval;
    }

    /**
     * @return the password
     */
    public final String getPassword() {
        return password;
    }

    /**
     * @param thePollInterval the pollInterval to set
     */
    public final void setPollInterval(final Long thePollInterval) {
        this.pollInterval = thePollInterval;
    }

    /**
     * @param thePassword the password to set
     */
    public final void setPassword(final String thePassword) {
        this.password = thePassword;
    }
}
