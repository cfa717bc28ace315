/*
 * Carries a drug's monograph text and two image strings on top of the common response fields. Each
 * field has a plain getter and no setter, so outside code can set these private fields only by
 * reflection, as a JSON parser does.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

/**
 * The monograph of a drug.
 */
public class DrugInfoResponse extends BaseResponse {

    /**
     * Every field stays null when the response lacks it, so callers of each getter must allow for
     * null.
     */
    private String genericName;

    private String manufacturer;

    private String commonUse;

    private String beforeUse;

    private String howToUse;

    private String sideEffect;

    private String cautions;

    private String overdose;

    private String additionalInfo;

    private String disc;

    /**
     * The image fields are plain strings, and nothing here loads or checks them.
     */
    private String thumbnailImage;

    private String bigImage;

    public String getGenericName() {
        return genericName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getCommonUse() {
        return commonUse;
    }

    public String getBeforeUse() {
        return beforeUse;
    }

    public String getHowToUse() {
        return howToUse;
    }

    public String getSideEffect() {
        return sideEffect;
    }

    public String getCautions() {
        return cautions;
    }

    public String getOverdose() {
        return overdose;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getDisc() {
        return disc;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getBigImage() {
        return bigImage;
    }
}
