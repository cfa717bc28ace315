/*
 * Holds one push preference and its opt-in flag as strings that can only be read, through two
 * getters.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

/**
 * One push preference of a device.
 */
public class ApnsGetRxPreference {

    private String rxPreference;

    private String optInFlag;

    public String getRxPreference() {
        return rxPreference;
    }

    public String getOptInFlag() {
        return optInFlag;
    }
}
