package com.belsato.vh.device.model;

/**
 * <b>Message Attributes</b>
 *<p><b>version</b>  - {@link Integer} - version number of the message format.
 */
public class Version {
    /**
     * An Integer, so an unset version stays null and can be told apart from 0.
     */
    private Integer version;

    public String toString() {
        
        return "Version{" +
                "version=" + version +
                '}';
    }

    /**
     * @return version
     */
    public final Integer getVersion() {
        return version;
    }

    /**
     * @param theVersion the version to set
     */
    public final void setVersion(final Integer theVersion) {
        this.version = theVersion;
    }
}
