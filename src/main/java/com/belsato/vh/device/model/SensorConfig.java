package com.belsato.vh.device.model;

/**
 * A <b>SensorConfig</b> represents a configuration item/setting
 */
public class SensorConfig {
    private String key;
    private byte[] value;
    private SensorKind target;

    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {

        // value prints as hex rather than text, since it may hold arbitrary bytes.
        return "SensorConfig{" +
                "key='" + key + '\'' +
                ", value=" + com.belsato.vh.codec.ByteFormatter.HexFormatter.toHex(value) +
                ", target=" + target +
                '}';
    }

    /**
     * Nulls ARE ALLOWED
     * @return the target
     */
    public final SensorKind getTarget() {
        return target;
    }

    /**
     * @exclude
     */
    public final String getValueString() {
        // new String(byte[]) decodes with the platform default charset, so non-ASCII bytes can
        // decode differently across platforms. Returns null, not an empty string, when value is
        // null.
        return (value != null)? new String(value) : null;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the value
     */
    public final byte[] getValue() {
        return value;
    }


    /**
     * @return the key
     */
    public final String getKey() {
        return key;
    }


    /**
     * @param theTarget the target to set
     */
    public final void setTarget(final SensorKind theTarget) {
        this.target = theTarget;
    }


    /**
     * @param theKey the key to set
     */
    public final void setKey(final String theKey) {
        this.key = theKey;
    }


    /**
     * @param theValue the value to set
     */
    public final void setValue(final byte[] theValue) {
        this.value = theValue;
    }
}
