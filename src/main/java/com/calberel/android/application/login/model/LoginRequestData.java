/*
 * Carries the options of a login request (loyalty and photo indicators, whether to close the login
 * screen, token, GCM id and a relogin flag) and can be passed between Android components as a
 * Parcelable. writeToParcel and readFromParcel must keep the same field order. The token and GCM
 * id getters never return null.
 */
package com.calberel.android.application.login.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LoginRequestData implements Parcelable {

  public static final String KEY_LOGIN_DATA = "logindata";

  private boolean loyaltyIndicator;
  private boolean photoIndicator;
  private boolean closeLoginScreen;
  private String token;
  private String gcmId;
  private boolean isRelogin;

  public LoginRequestData() {

  }

  /**
   * The isFromSettings argument becomes the closeLoginScreen flag; isRelogin is left false.
   */
  public LoginRequestData(boolean loyaltyInd, boolean photoInd, boolean isFromSettings,
                          String token, String gcmId) {
    this.loyaltyIndicator = loyaltyInd;
    this.photoIndicator = photoInd;
    this.closeLoginScreen = isFromSettings;
    this.token = token;
    this.gcmId = gcmId;
  }

  public LoginRequestData(boolean loyaltyInd, boolean photoInd, boolean isFromSettings) {
    // Token and GCM id default to empty strings.
    this(loyaltyInd, photoInd, isFromSettings, "", "");
  }

  public LoginRequestData(Parcel lParcel) {
    readFromParcel(lParcel);
  }

  public boolean isPhotoIndicator() {
    return this.photoIndicator;
  }

  public void setPhotoIndicator(boolean photoInd) {
    this.photoIndicator = photoInd;
  }

  public boolean isLoyaltyIndicator() {
    return this.loyaltyIndicator;
  }

  public void setLoyaltyIndicator(boolean loyaltyind) {
    this.loyaltyIndicator = loyaltyind;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getToken() {
    // Null and empty both map to the empty string.
    return TextUtils.isEmpty(this.token) ? "" : this.token;
  }

  public void setGcmId(String gcmId) {
    this.gcmId = gcmId;
  }

  public String getGcmId() {
    return TextUtils.isEmpty(this.gcmId) ? "" : this.gcmId;
  }

  public void setCloseLoginScreen(boolean isFromSetting) {
    this.closeLoginScreen = isFromSetting;
  }

  public boolean closeLoginScreen() {
    return this.closeLoginScreen;
  }

  public void setRelogin(boolean isRelogin) {
    this.isRelogin = isRelogin;
  }

  public boolean isReLogin() {
    return this.isRelogin;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flag) {
    // Order is three booleans as bytes, token, GCM id, then the relogin byte; readFromParcel reads
    // in exactly this order, so changing one side alone misreads every later field.
    parcel.writeByte((byte) (this.loyaltyIndicator ? 1 : 0));
    parcel.writeByte((byte) (this.photoIndicator ? 1 : 0));
    parcel.writeByte((byte) (this.closeLoginScreen ? 1 : 0));
    parcel.writeString(this.token);
    parcel.writeString(this.gcmId);
    parcel.writeByte((byte) (this.isRelogin ? 1 : 0));
  }

  /**
   * Rebuilds instances through the Parcel constructor.
   */
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

    public LoginRequestData createFromParcel(Parcel in) {
      return new LoginRequestData(in);
    }

    public LoginRequestData[] newArray(int size) {
      return new LoginRequestData[size];
    }
  };

  private void readFromParcel(Parcel lParcel) {

    // Only a byte equal to 1 is read back as true, matching the 1 or 0 written.
    this.loyaltyIndicator = (lParcel.readByte() == 1);
    this.photoIndicator = (lParcel.readByte() == 1);
    this.closeLoginScreen = (lParcel.readByte() == 1);
    this.token = lParcel.readString();
    this.gcmId = lParcel.readString();
    this.isRelogin = (lParcel.readByte() == 1);
  }

}
