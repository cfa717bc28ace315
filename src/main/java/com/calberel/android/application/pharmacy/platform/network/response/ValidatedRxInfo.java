/*
 * One prescription from a pickup check: its number, its name, a status under the JSON key vstat,
 * and an excluded flag; all are read-only and the class is Serializable.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidatedRxInfo implements Serializable {

    @SerializedName("rx")
    private String rxNum;

    @SerializedName("rxName")
    private String rxName;

    @SerializedName("vstat")
    private String vstat;

    /**
     * The field and getter are spelled exluded while the JSON key is excluded; a missing key
     * leaves the flag false.
     */
    @SerializedName("excluded")
    private boolean exluded;

    /**
     * @return the rxNum
     */
    public String getRxNum() {
        return rxNum;
    }

    /**
     * @return the rxName
     */
    public String getRxName() {
        return rxName;
    }

    /**
     * @return the vstat
     */
    public String getVstat() {
        return vstat;
    }

    /**
     * @return the exluded
     */
    public boolean isExluded() {
        return exluded;
    }

}
