/*
 * Stores an Android package's name, version string and version code as three mutable strings, all
 * null until set.
 */
package com.belsato.vh.device.model;

/**
 * Name and version information of an Android package.
 */
public class AndroidPackage {
    private String name;
    private String version;
    /**
     * Kept as a String rather than a number, so callers must parse it to compare version codes,
     * and toString quotes it like the other two fields.
     */
    private String versionCode;

    public AndroidPackage() {
    }

    @Override
    public String toString() {
        return "AndroidPackage{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", versionCode='" + versionCode + '\'' +
                '}';
    }

    public final String getVersionCode() {
        return versionCode;
    }

    public final void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

}
