/*
 * Holds drug information as twelve strings: name, maker, two image strings and several usage-text
 * sections. The constructor sets every field once. The class has only getters and no setters, so a
 * built instance does not change. Fields may be null, because nothing checks the arguments.
 */
package com.calberel.android.application.pharmacy.model;

public class DrugInfo {
    private String genericName;

    private String manufacturer;

    private String thumbnailImage;

    private String bigImage;

    private String commonUse;

    private String beforeUse;

    private String howToUse;

    private String cautions;

    private String sideEffect;

    private String overdose;

    private String additionalInfo;

    private String disc;

    /**
     * All twelve parameters are Strings in the same order as the fields, so swapping two arguments
     * still compiles and silently stores text under the wrong getter.
     */
    public DrugInfo(String genericName, String manufacturer, String thumbnailImage,
            String bigImage, String commonUse, String beforeUse, String howToUse, String cautions,
            String sideEffect, String overdose, String additionalInfo, String disc) {
        // Calls Object's constructor, which does nothing here; removing it changes nothing.
        super();
        this.genericName = genericName;
        this.manufacturer = manufacturer;
        this.thumbnailImage = thumbnailImage;
        this.bigImage = bigImage;
        this.commonUse = commonUse;
        this.beforeUse = beforeUse;
        this.howToUse = howToUse;
        this.cautions = cautions;
        this.sideEffect = sideEffect;
        this.overdose = overdose;
        this.additionalInfo = additionalInfo;
        this.disc = disc;
    }

    /**
     * @return the genericName
     */
    public String getGenericName() {
        return genericName;
    }

    /**
     * @return the manufacturer
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * @return the thumbnailImage
     */
    public String getThumbnailImage() {
        return thumbnailImage;
    }

    /**
     * @return the bigImage
     */
    public String getBigImage() {
        return bigImage;
    }

    /**
     * @return the commonUse
     */
    public String getCommonUse() {
        return commonUse;
    }

    /**
     * @return the beforeUse
     */
    public String getBeforeUse() {
        return beforeUse;
    }

    /**
     * @return the howToUse
     */
    public String getHowToUse() {
        return howToUse;
    }

    /**
     * @return the cautions
     */
    public String getCautions() {
        return cautions;
    }

    /**
     * @return the sideEffect
     */
    public String getSideEffect() {
        return sideEffect;
    }

    /**
     * @return the overdose
     */
    public String getOverdose() {
        return overdose;
    }

    /**
     * @return the additionalInfo
     */
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * @return the disc
     */
    public String getDisc() {
        return disc;
    }
}
