package com.calberel.android.application.login.platform.network.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.calberel.android.application.login.bl.LoginServiceManager;

/**
 * <p>
 * Response POJO containing response data of Login Service call.
 * </p>
 * 
 */
public class LoginResponse extends BaseResponse {

    /**
     * Changing this value stops earlier serialized LoginResponse instances from deserializing.
     */
    private static final long serialVersionUID = -5878995995787199271L;

    @SerializedName("lname")
    private String lastName;

    @SerializedName("fname")
    private String firstName;

    /**
     * The JSON key "wasTktId" fills accessToken. Once encrypted, it is read back through
     * getAccessToken.
     */
    @SerializedName("wasTktId")
    private String accessToken;

    /**
     * A missing "rxAuth" key leaves this false. This flag is never encrypted.
     */
    @SerializedName("rxAuth")
    private boolean isPharmacyUser;

    @SerializedName("dob")
    private String dateOfBirth;

    @SerializedName("phone")
    private String phoneNumber;

    private String preSignUp;

    private String loyaltyMemId;

    private String email;

    private String phoneType;

    private String zip;

    private BarcodeDetails barcodeDetails;

    private SnapFishResponse snapFishResponse;

    /**
     * This flag is not transient, so toJson writes it. A response rebuilt from that JSON keeps its
     * encrypted state and is not encrypted a second time.
     */
    private boolean isEncrypted = false;

    /**
     * This method is used get the status of the user whether it is pharmacy user or not
     * 
     * @return
     */
    public boolean isPharmacyUser() {
        // isPharmacyUser and snapFishResponse are stored and returned as received, without
        // encryption.
        return isPharmacyUser;
    }

    /**
     * This method is used to get SnapFish Response
     * 
     * @return
     */
    public SnapFishResponse getSnapFishResponse() {
        return snapFishResponse;
    }

    /**
     * This method gives the first name
     * 
     * @return
     */
    public String getFirstName() {
        // Like the other string getters, this decrypts any non-empty value. It yields plaintext
        // only after getEncryptedLoginResponse has run. Null and "" are returned unchanged.
        return TextUtils.isEmpty(firstName) ? firstName : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, firstName);
    }

    /**
     * The method return last name
     * 
     * @return
     */
    public String getLastName() {
        return TextUtils.isEmpty(lastName) ? lastName : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, lastName);
    }

    /**
     * This method return Zip
     * 
     * @return
     */
    public String getZip() {
        return TextUtils.isEmpty(zip) ? zip : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, zip);
    }

    /**
     * Method returns phone number
     * 
     * @return
     */
    public String getPhoneNumber() {
        return TextUtils.isEmpty(phoneNumber) ? phoneNumber : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, phoneNumber);
    }

    /**
     * This method gives access to email
     * 
     * @return
     */
    public String getEmail() {
        return TextUtils.isEmpty(email) ? email : Common.getDecryptValue(LoginServiceManager.calberelApp.getApplication(),
                Constants.ENCRYPTION_KEY, email);
    }

    /**
     * Method to give date of birth
     * 
     * @return
     */
    public String getDateOfBirth() {
        return TextUtils.isEmpty(dateOfBirth) ? dateOfBirth : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, dateOfBirth);
    }

    /**
     * Method to give access token
     * 
     * @return
     */
    public String getAccessToken() {
        return TextUtils.isEmpty(accessToken) ? accessToken : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, accessToken);
    }

    /**
     * Method which returns barcode details
     * 
     * @return
     */
    public BarcodeDetails getBarcodeDetails() {
        return barcodeDetails;
    }

    /**
     * Method to setBarcode details
     * 
     * @param barcodeDetails
     */
    public void setBarcodeDetails(BarcodeDetails barcodeDetails) {
        // The object passed in is encrypted in place and kept as is, not copied. The caller's
        // instance therefore holds ciphertext afterwards. Null clears the field.
        if (barcodeDetails == null) {
            this.barcodeDetails = null;
        } else {
            this.barcodeDetails = barcodeDetails.getEncryptedBarCodeDetails();
        }
    }

    /**
     * Method to return phone type
     * 
     * @return
     */
    public String getPhoneType() {
        return TextUtils.isEmpty(phoneType) ? phoneType : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, phoneType);
    }

    public String getLoyaltyMemId() {
        return TextUtils.isEmpty(loyaltyMemId) ? loyaltyMemId : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, loyaltyMemId);
    }

    /**
     * Public, unlike the other setters. It encrypts on every call, independent of isEncrypted.
     * Null or empty input is stored as "".
     */
    public void setLoyaltyMemId(String loyaltyMemId) {
        if (!TextUtils.isEmpty(loyaltyMemId)) {
            this.loyaltyMemId = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, loyaltyMemId);
        } else {
            this.loyaltyMemId = "";
        }

    }

    public String getPreSignUp() {
        return TextUtils.isEmpty(preSignUp) ? preSignUp : Common.getDecryptValue(
                LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, preSignUp);
    }

    /**
     * This returns all the login response values into a json string
     * 
     * @return
     */
    public String toJson() {
        // Gson reads the fields directly, not the getters. After getEncryptedLoginResponse the
        // JSON therefore carries ciphertext, and any "" placeholders.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * This method gives encrypted login response
     * 
     * @return
     */
    public LoginResponse getEncryptedLoginResponse() {
        // The guard keeps a second call from encrypting ciphertext again. Later calls return this
        // unchanged.
        if (!isEncrypted) {
            // Each setter takes the field's current plaintext and overwrites it with ciphertext.
            // Null or empty input becomes "".
            this.setFirstName(firstName);
            this.setLastName(lastName);
            this.setAccessToken(accessToken);
            this.setDateOfBirth(dateOfBirth);
            this.setEmail(email);
            this.setPhoneType(phoneType);
            this.setPhoneNumber(phoneNumber);
            this.setZip(zip);
            this.setPreSignUp(preSignUp);
            this.setLoyaltyMemId(loyaltyMemId);
            // Barcode details are encrypted through their own isEncrypted flag, so this step is
            // guarded even if they were encrypted earlier.
            this.setBarcodeDetails(barcodeDetails);
            isEncrypted = true;
        }
        return this;
    }

    /**
     * Private method to set encryted firstName
     * 
     * @param firstName
     */
    private void setFirstName(String firstName) {
        // Empty input is stored as "" rather than encrypted, which is why the getters skip
        // decryption for empty values.
        if (!TextUtils.isEmpty(firstName)) {
            this.firstName = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, firstName);
        } else {
            this.firstName = "";
        }
    }

    /**
     * Private method to set encryted last Name
     * 
     * @param lastName
     */
    private void setLastName(String lastName) {
        if (!TextUtils.isEmpty(lastName)) {
            this.lastName = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, lastName);
        } else {
            this.lastName = "";
        }
    }

    /**
     * Private method to encrypted date of birth
     * 
     * @param dateOfBirth
     */
    private void setDateOfBirth(String dateOfBirth) {
        if (!TextUtils.isEmpty(dateOfBirth)) {
            this.dateOfBirth = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, dateOfBirth);
        } else {
            this.dateOfBirth = "";
        }
    }

    /**
     * Private method to set encrypted email
     * 
     * @param email
     */
    private void setEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            this.email = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY,
                    email);
        } else {
            this.email = "";
        }
    }

    /**
     * Private method to set encrypted phone number
     * 
     * @param phoneNumber
     */
    private void setPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.phoneNumber = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, phoneNumber);
        } else {
            this.phoneNumber = "";
        }
    }

    /**
     * Private method to set encrypted phone type
     * 
     * @param phoneType
     */
    private void setPhoneType(String phoneType) {
        if (!TextUtils.isEmpty(phoneType)) {
            this.phoneType = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, phoneType);
        } else {
            this.phoneType = "";
        }
    }

    /**
     * Private method to set encrypted preSignUp
     * 
     * @param preSignUp
     */
    private void setPreSignUp(String preSignUp) {
        if (!TextUtils.isEmpty(preSignUp)) {
            this.preSignUp = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, preSignUp);
        } else {
            this.preSignUp = "";
        }
    }

    /**
     * Private method to set encrypted zip
     * 
     * @param zip
     */
    private void setZip(String zip) {
        if (!TextUtils.isEmpty(zip)) {
            this.zip = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY,
                    zip);
        } else {
            this.zip = "";
        }
    }

    /**
     * Private method to set encrypted access token
     * 
     * @param accessToken
     */
    private void setAccessToken(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            this.accessToken = Common.getEncryptValue(LoginServiceManager.calberelApp.getApplication(),
                    Constants.ENCRYPTION_KEY, accessToken);
        } else {
            this.accessToken = "";
        }
    }
}
