/*
 * Carries the loyalty, photo, close-screen and re-login flags for a login and lets them pass
 * between Android components as a Parcelable, each flag stored as one byte.
 */
package com.calberel.android.application.login.bl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @category Login
 * @purpose This class includes the login data
 * 
 */
public class LoginRequestData implements Parcelable {
    public static final String KEY_LOGIN_DATA = "logindata";
    private boolean loyaltyIndicator;
    private boolean photoIndicator;
    private boolean closeLoginScreen;
    private boolean isRelogin;

    public LoginRequestData() {

    }

    /**
     * This constructor leaves the re-login flag at false, and the no-argument constructor leaves
     * all four flags false.
     */
    public LoginRequestData(final boolean aLoyaltyInd, final boolean aPhotoInd,
            final boolean aCloseLoginScreen) {
        super();
        loyaltyIndicator = aLoyaltyInd;
        photoIndicator = aPhotoInd;
        closeLoginScreen = aCloseLoginScreen;
    }

    public boolean isPhotoIndicator() {
        return photoIndicator;
    }

    public void setPhotoIndicator(final boolean aPhotoInd) {
        photoIndicator = aPhotoInd;
    }

    public boolean isLoyaltyIndicator() {
        return loyaltyIndicator;
    }

    public void setLoyaltyIndicator(final boolean aLoyaltyInd) {
        loyaltyIndicator = aLoyaltyInd;
    }

    public void setCloseLoginScreen(final boolean isFromSetting) {
        closeLoginScreen = isFromSetting;
    }

    public boolean closeLoginScreen() {
        return closeLoginScreen;
    }

    public void setRelogin(final boolean isReLogin) {
        isRelogin = isReLogin;
    }

    public boolean isReLogin() {
        return isRelogin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes the four flags in a fixed order, 1 for true and 0 for false. readFromParcel must
        // read them back in exactly this order, or the flags end up in the wrong fields.
        dest.writeByte((byte) (loyaltyIndicator ? 1 : 0));
        dest.writeByte((byte) (photoIndicator ? 1 : 0));
        dest.writeByte((byte) (closeLoginScreen ? 1 : 0));
        dest.writeByte((byte) (isRelogin ? 1 : 0));
    }

    public LoginRequestData(Parcel lParcel) {
        readFromParcel(lParcel);
    }

    private void readFromParcel(Parcel lParcel) {
        // Only a byte equal to 1 maps to true, so any other value read from the parcel yields
        // false.
        this.loyaltyIndicator = (lParcel.readByte() == 1);
        this.photoIndicator = (lParcel.readByte() == 1);
        this.closeLoginScreen = (lParcel.readByte() == 1);
        this.isRelogin = (lParcel.readByte() == 1);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, and each one is
     * rebuilt through the Parcel constructor above.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public LoginRequestData createFromParcel(Parcel in) {
            return new LoginRequestData(in);
        }

        @Override
        public LoginRequestData[] newArray(int size) {
            return new LoginRequestData[size];
        }
    };
}
