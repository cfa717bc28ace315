/*
 * Carries barcode and loyalty card fields that Gson fills in plain form and that are then
 * encrypted in place, once, by getEncryptedBarCodeDetails. LoginResponse.setBarcodeDetails calls
 * that method before storing the object. Each getter passes the stored value to
 * Common.getDecryptValue on every call, using the application from LoginServiceManager.calberelApp
 * and Constants.ENCRYPTION_KEY. The getters therefore expect the encryption step to have run
 * first. The isEncrypted flag shared by these methods keeps the encryption from running twice.
 */
package com.calberel.android.application.login.platform.network.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.login.bl.LoginServiceManager;

import java.io.Serializable;

/**
 * <p>
 * Decryption and encryption happens in getter and setter respectively for all the fields
 * </p>
 * 
 */

public class BarcodeDetails implements Serializable {

    private static final long serialVersionUID = -8577975699079489593L;

    @SerializedName("bcd_ver")
    private String barcodeVersion;

    @SerializedName("bcd_type")
    private String barcodeType;

    @SerializedName("wagIssuerInd")
    private String issuerIndicator;

    /**
     * With no SerializedName annotation, Gson uses the field name itself as the JSON key.
     */
    private String loyaltyCardNumber;

    @SerializedName("card_typeInd")
    private String cardTypeIndicator;

    /**
     * Keeps a track of encrypted value
     */
    private boolean isEncrypted = false;

    /**
     * Gives the barcode type
     * 
     * @return
     */
    public String getBarcodeType() {
        // A null value comes back as null and "" comes back as "" without decryption; any other
        // value is decrypted again on each call, with no cached plain copy.
        return TextUtils.isEmpty(barcodeType) ? barcodeType : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, barcodeType);
    }

    /**
     * Gives the barcode version
     * 
     * @return
     */
    public String getBarcodeVersion() {
        // Same empty check and per-call decryption as getBarcodeType.
        return TextUtils.isEmpty(barcodeVersion) ? barcodeVersion : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, barcodeVersion);
    }

    /**
     * Gives the issuer indicator
     * 
     * @return
     */
    public String getIssuerInd() {
        return TextUtils.isEmpty(issuerIndicator) ? issuerIndicator : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, issuerIndicator);
    }

    /**
     * Gives the loyalty card number
     * 
     * @return
     */
    public String getLoyaltyCardNumber() {
        // Same empty check and per-call decryption as getBarcodeType.
        return TextUtils.isEmpty(loyaltyCardNumber) ? loyaltyCardNumber : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, loyaltyCardNumber);
    }

    /**
     * Gives back the card type indicator
     * 
     * @return
     */
    public String getCardTypeIndicator() {
        return TextUtils.isEmpty(cardTypeIndicator) ? cardTypeIndicator : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, cardTypeIndicator);
    }

    /**
     * Method to encrypt the barcode type
     * 
     * @param barcodeType
     */
    private void setBarcodeType(String barcodeType) {
        // The private setters are called only from getEncryptedBarCodeDetails, with the field's
        // own current value. A null or empty input is stored as "", so after encryption a missing
        // field reads back as "" rather than null.
        if (!TextUtils.isEmpty(barcodeType)) {
            this.barcodeType = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, barcodeType);
        } else {
            this.barcodeType = "";
        }
    }

    /**
     * Method to encrypt the card type indicator
     * 
     * @param cardTypeIndicator
     */
    private void setCardTypeIndicator(String cardTypeIndicator) {
        // Same encrypt-or-blank rule as setBarcodeType.
        if (!TextUtils.isEmpty(cardTypeIndicator)) {
            this.cardTypeIndicator = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, cardTypeIndicator);
        } else {
            this.cardTypeIndicator = "";
        }
    }

    /**
     * Method to encrypt the barcode version
     * 
     * @param barcodeVersion
     */
    private void setBarcodeVersion(String barcodeVersion) {
        if (!TextUtils.isEmpty(barcodeVersion)) {
            this.barcodeVersion = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, barcodeVersion);
        } else {
            this.barcodeVersion = "";
        }
    }

    /**
     * Method to encrypt the issuer indicator
     * 
     * @param issuerIndicator
     */
    private void setIssuerIndicator(String issuerIndicator) {
        // Same encrypt-or-blank rule as setBarcodeType.
        if (!TextUtils.isEmpty(issuerIndicator)) {
            this.issuerIndicator = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, issuerIndicator);
        } else {
            this.issuerIndicator = "";
        }
    }

    /**
     * Method to encrypt the loyalty card number
     * 
     * @param loyaltyCardNumber
     */
    private void setLoyaltyCardNumber(String loyaltyCardNumber) {
        // Same encrypt-or-blank rule as setBarcodeType.
        if (!TextUtils.isEmpty(loyaltyCardNumber)) {
            this.loyaltyCardNumber = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, loyaltyCardNumber);
        } else {
            this.loyaltyCardNumber = "";
        }
    }

    /**
     * Method to get encrypted values
     * 
     * @return
     */
    public BarcodeDetails getEncryptedBarCodeDetails() {
        // The flag stops a repeated call from passing values that are already encrypted through
        // getEncryptValue a second time.
        if (!isEncrypted) {
            // Each call reads the field and overwrites it with its encrypted form, so the order of
            // these five calls does not matter.
            this.setBarcodeType(barcodeType);
            this.setBarcodeVersion(barcodeVersion);
            this.setCardTypeIndicator(cardTypeIndicator);
            this.setIssuerIndicator(issuerIndicator);
            this.setLoyaltyCardNumber(loyaltyCardNumber);
            // The flag is set only after all five fields have been rewritten.
            isEncrypted = true;
        }
        // The same instance is returned, changed in place rather than copied, so any other
        // reference to it now also sees the encrypted fields.
        return this;
    }
}
