/*
 * Holds the fields Gson parses from a login JSON reply and keeps the personal ones encrypted with
 * the app's shared key once getEncryptedLoginResponse has run; AuthenticatedUser.setLoginResponse
 * calls it before storing the response. That method passes each sensitive field's current value
 * back through its setter, which encrypts a non-empty value and turns null or empty into an empty
 * string. It then sets a flag so that a second call changes nothing. The getters decrypt any
 * non-empty stored value and return empty or null ones unchanged. isSuccess widens the base
 * success check with one extra error code.
 */
package com.calberel.android.application.login.bl.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.veltatia.mobile.walgreen.ContextUtil;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.login.platform.network.response.SnapFishResponse;

/**
 * @category Login
 * @purpose This class stores the data received in login json response in the
 *          form of java data members
 * 
 * 
 */

public class LoginResponse extends BaseResponse {

    private static final long serialVersionUID = -5878995995787199271L;

    @SerializedName("fname")
    private String firstName;

    @SerializedName("lname")
    private String lastName;

    /**
     * The JSON key wasTktId lands in accessToken, which is encrypted like the personal fields,
     * while refreshToken, authToken, memberID and wasRefId stay as parsed.
     */
    @SerializedName("wasTktId")
    private String accessToken;

    @SerializedName("refreshToken")
    private String refreshToken;

    @SerializedName("meId")
    private String memberID;

    private String email;
    private String loyaltyMemId;

    @SerializedName("dob")
    private String dateOfBirth;

    @SerializedName("phone")
    private String phoneNumber;

    private String phoneType;
    private String zip;
    private String preSignUp;
    private BarcodeDetails barcodeDetails;

    @SerializedName("rxAuth")
    private boolean isPharmacyUser;

    /**
     * Held unencrypted; AuthenticatedUser counts the user as a photo user only when this response
     * succeeded and carries a non-blank auth code.
     */
    private SnapFishResponse snapFishResponse;

    @SerializedName("isBeautyClubUser")
    private boolean isBeautyClubUser;

    @SerializedName("authToken")
    private String authToken;

    @SerializedName("isEMPLUser")
    private boolean isWAGEmployee;

    @SerializedName("wri")
    private String wasRefId;

    /**
     * Marks that the personal fields now hold ciphertext, and getEncryptedLoginResponse checks it
     * so fields are never encrypted twice. Because it is not transient, toJson writes it too.
     */
    private boolean isEncrypted = false;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public boolean isBeautyClubUser() {
        return isBeautyClubUser;
    }

    public void setBeautyClubUser(boolean isBeautyClubUser) {
        this.isBeautyClubUser = isBeautyClubUser;
    }

    /**
     * Mapped from the JSON key rxAuth, and it stays false when the key is missing.
     */
    public boolean isPharmacyUser() {
        return isPharmacyUser;
    }

    public SnapFishResponse getSnapFishResponse() {
        return snapFishResponse;
    }

    /**
     * The decrypting getters expect getEncryptedLoginResponse to have already run, since they pass
     * any non-empty stored value to decryption. A null field reads back as null and an emptied one
     * as an empty string.
     */
    public String getFirstName() {
        if(TextUtils.isEmpty(firstName)) {
            return firstName;
        } else {
            return Common.getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, firstName);
        }
    }

    public String getLastName() {
        if(TextUtils.isEmpty(lastName)) {
            return lastName;
        } else {
            return Common.getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, lastName);
        }
    }

    public String getZip() {
        if(TextUtils.isEmpty(zip)) {
            return zip;
        } else {
            return Common.getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, zip);
        }
    }

    public String getPhoneNumber() {
        if(TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        } else {
            return Common.getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, phoneNumber);
        }
    }

    public String getEmail() {
        if(TextUtils.isEmpty(email)) {
            return email;
        } else {
            return Common.getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, email);
        }
    }

    public String getDateOfBirth() {
        if(TextUtils.isEmpty(dateOfBirth)) {
            return dateOfBirth;
        } else {
            return Common
                    .getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, dateOfBirth);
        }
    }

    /**
     * AuthenticatedUser.isAuthenticated treats an empty result here, together with an empty
     * username, as a lost session and clears it.
     */
    public String getAccessToken() {
        if(TextUtils.isEmpty(accessToken)) {
            return accessToken;
        } else {
            return Common
                    .getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, accessToken);
        }
    }

    public BarcodeDetails getBarcodeDetails() {
        return barcodeDetails;
    }

    /**
     * A null argument clears the details; otherwise the stored object is whatever
     * getEncryptedBarCodeDetails returns for the given one.
     */
    public void setBarcodeDetails(BarcodeDetails barcodeDetails1) {
        if(null == barcodeDetails1) {
            this.barcodeDetails = null;
        } else {
            this.barcodeDetails = barcodeDetails1.getEncryptedBarCodeDetails();
        }
    }

    /*
     * Returns the decrypted phone type.
     */
    public String getPhoneType() {
        if(TextUtils.isEmpty(phoneType)) {
            return phoneType;
        } else {
            return Common.getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, phoneType);
        }
    }

    /**
     * Returns the refresh token, or null when it is empty.
     * 
     */
    public String getRefreshToken() {
        if(TextUtils.isEmpty(refreshToken)) {
            return null;
        } else {
            return refreshToken;
        }
    }

    /**
     * When this returns empty, AuthenticatedUser.isLoyaltyUser is false. hasLoyaltyRequiredInfo
     * likewise needs a non-empty date of birth, zip and phone number from these getters.
     */
    public String getLoyaltyMemId() {
        if(TextUtils.isEmpty(loyaltyMemId)) {
            return loyaltyMemId;
        } else {
            return Common.getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, loyaltyMemId);
        }
    }

    /**
     * Public and encrypting on every call, so a value given here is stored encrypted straight
     * away, and an empty or null one becomes an empty string.
     */
    public void setLoyaltyMemId(String loyalMemId1) {
        if(!TextUtils.isEmpty(loyalMemId1)) {
            this.loyaltyMemId = Common.getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY,
                    loyalMemId1);
        } else {
            this.loyaltyMemId = "";
        }
    }

    public String getPreSignUp() {
        if(TextUtils.isEmpty(preSignUp)) {
            return preSignUp;
        } else {
            return Common.getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, preSignUp);
        }
    }

    /**
     * Gson reads the fields directly, not through the getters, so after encryption the JSON
     * carries the encrypted strings and the isEncrypted flag. The static serialVersionUID is
     * skipped.
     */
    public String toJson() {
        Gson lGson = new Gson();
        return lGson.toJson(this);
    }

    /**
     * Encrypts the sensitive fields once and returns this instance.
     * 
     * @return Encrypted version of this instance.
     */
    public LoginResponse getEncryptedLoginResponse() {
        // Each setter receives its field's own current value. For example, a null zip becomes an
        // empty string, and a zip of 12345 becomes its encrypted form, which getZip later decrypts
        // back to 12345.
        if(!isEncrypted) {
            setFirstName(firstName);
            setLastName(lastName);
            setAccessToken(accessToken);
            setDateOfBirth(dateOfBirth);
            setEmail(email);
            setPhoneType(phoneType);
            setPhoneNumber(phoneNumber);
            setZip(zip);
            setPreSignUp(preSignUp);
            setLoyaltyMemId(loyaltyMemId);
            // Barcode details are handed to their own getEncryptedBarCodeDetails rather than
            // encrypted with the shared key here.
            setBarcodeDetails(barcodeDetails);
            // The flag is set last, after all eleven fields have been passed through their
            // setters.
            isEncrypted = true;
        }
        return this;

    }

    private void setFirstName(String firstName1) {
        if(!TextUtils.isEmpty(firstName1)) {
            this.firstName = Common.getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY,
                    firstName1);
        } else {
            this.firstName = "";
        }
    }

    private void setLastName(String lastName1) {
        if(!TextUtils.isEmpty(lastName1)) {
            this.lastName = Common.getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY,
                    lastName1);
        } else {
            this.lastName = "";
        }
    }

    /**
     * Public, like setPhoneNumber, setZip and setLoyaltyMemId, so callers can replace the value
     * later. It is encrypted straight away, which matches what the decrypting getters expect.
     */
    public void setDateOfBirth(String dOB) {
        if(!TextUtils.isEmpty(dOB)) {
            this.dateOfBirth = Common.getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY,
                    dOB);
        } else {
            this.dateOfBirth = "";
        }
    }

    private void setEmail(String email1) {
        if(!TextUtils.isEmpty(email1)) {
            this.email = Common.getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, email1);
        } else {
            this.email = "";
        }
    }

    public void setPhoneNumber(String phoneNum) {
        if(!TextUtils.isEmpty(phoneNum)) {
            this.phoneNumber = Common
                    .getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, phoneNum);
        } else {
            this.phoneNumber = "";
        }
    }

    private void setPhoneType(String phoneType1) {
        if(!TextUtils.isEmpty(phoneType1)) {
            this.phoneType = Common.getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY,
                    phoneType1);
        } else {
            this.phoneType = "";
        }
    }

    private void setPreSignUp(String preSignUp1) {
        if(!TextUtils.isEmpty(preSignUp1)) {
            this.preSignUp = Common.getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY,
                    preSignUp1);
        } else {
            this.preSignUp = "";
        }
    }

    public void setZip(String zip1) {
        if(!TextUtils.isEmpty(zip1)) {
            this.zip = Common.getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, zip1);
        } else {
            this.zip = "";
        }
    }

    private void setAccessToken(String accessToken1) {
        if(!TextUtils.isEmpty(accessToken1)) {
            this.accessToken = Common.getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY,
                    accessToken1);
        } else {
            this.accessToken = "";
        }
    }

    @Override
    public boolean isSuccess() {
        // The error code is parsed only when the base check fails. A missing or non-numeric
        // code counts as failure. Code 800 counts as success.
        if(super.isSuccess()) {
            return true;
        }
        try {
            // Integer.parseInt accepts leading zeros and a plus sign, so a code of 0800 or +800
            // also counts as success, while 800 with surrounding spaces throws and gives false.
            return 800 == Integer.parseInt(getErrorCode());
        } catch(NumberFormatException e) {
            return false;
        }
    }

    public String getMemberID() {
        return memberID;
    }

    public boolean isWAGEmployee() {
        return isWAGEmployee;
    }

    public void setWAGEmployee(boolean WAGEmployee) {
        isWAGEmployee = WAGEmployee;
    }

    public String getWasRefId() {
        return wasRefId;
    }

    public void setWasRefId(String wasRefId) {
        this.wasRefId = wasRefId;
    }

}
