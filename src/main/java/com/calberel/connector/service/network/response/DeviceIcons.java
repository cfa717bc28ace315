package com.calberel.connector.service.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * DeviceIcons.java : Class to hold all Device Icons
 */
public class DeviceIcons implements Serializable {

    /**
     * All four values are kept as plain strings, resolution and osType included, so their format
     * is not checked when JSON is read. SupportedDevice holds a list of these under "iconImages".
     */
    @SerializedName("iconThumbUrl")
    String iconThumbUrl;
    @SerializedName("iconUrl")
    String iconUrl;
    @SerializedName("resolution")
    String resolution;
    @SerializedName("osType")
    String osType;

    /**
     * Constractor for DeviceIcons
     *
     * @param iconThumbUrl iconThumbUrl
     * @param iconUrl      iconUrl
     * @param resolution   resolution
     * @param osType       osType
     */
    public DeviceIcons(String iconThumbUrl, String iconUrl, String resolution, String osType) {
        this.iconThumbUrl = iconThumbUrl;
        this.iconUrl = iconUrl;
        this.resolution = resolution;
        this.osType = osType;
    }

    /**
     * @return iconThumbUrl
     */
    public String getIconThumbUrl() {
        return iconThumbUrl;
    }

    /**
     * @return osType
     */
    public String getOsType() {
        return osType;
    }

    /**
     * @return iconUrl
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * @return resolution
     */
    public String getResolution() {
        return resolution;
    }
}
