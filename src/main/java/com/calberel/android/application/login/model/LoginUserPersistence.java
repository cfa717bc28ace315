/*
 * Holds the remembered login user and keeps every text field encrypted in memory. Each setter
 * encrypts a non-empty value through Common.getEncryptValue with Constants.ENCRYPTION_KEY and
 * stores "" for null or empty input. Each getter returns an empty or null field as it is and
 * decrypts anything else. Both directions need LoginManager.calberelApp to be set first. Java or
 * Gson serialization of this object therefore carries the encrypted strings.
 */
package com.calberel.android.application.login.model;

import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.login.bl.LoginManager;

import java.io.Serializable;

/**
 * The remember flags are stored as plain booleans; all the String fields hold encrypted text, "",
 * or null when the setter was never called.
 */
public class LoginUserPersistence implements Serializable
{
  private boolean remberUsername;
  private boolean remberPassword;
  private String username;
  private String password;
  private String firstName;
  private String lastName;
  private String email;
  private String phone;
  
  /**
   * Goes through the setters, so both values are encrypted on construction.
   */
  public LoginUserPersistence(String username, String password)
  {
    setUsername(username);
    setPassword(password);
  }
  
  public LoginUserPersistence() {}
  
  public boolean isRemberUsername()
  {
    return this.remberUsername;
  }
  
  public void setRemberUsername(boolean remberUsername)
  {
    this.remberUsername = remberUsername;
  }
  
  public boolean isRemberPassword()
  {
    return this.remberPassword;
  }
  
  public void setRemberPassword(boolean remberPassword)
  {
    this.remberPassword = remberPassword;
  }
  
  /**
   * Clears the value directly without going through the encrypt path.
   */
  public void removePassword() {
    this.password = "";
  }
  
  /**
   * Example: null or "" stores ""; any other value is replaced by its encrypted form.
   */
  public void setPassword(String password) {
    if (!TextUtils.isEmpty(password)) {
      this.password = Common.getEncryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, password);
    } else
      this.password = "";
  }
  
  public void setUsername(String username) {
    if (!TextUtils.isEmpty(username)) {
      this.username = Common.getEncryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, username);
    } else
      this.username = "";
  }
  
  public String getUserName() {
    // A null field comes back as null and an empty field as "", with no decryption call made.
    return TextUtils.isEmpty(this.username) ? this.username : Common.getDecryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, this.username);
  }
  
  public String getPassword() {
    return TextUtils.isEmpty(this.password) ? this.password : Common.getDecryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, this.password);
  }
  
  public String getFirstName()
  {
    return TextUtils.isEmpty(this.firstName) ? this.firstName : Common.getDecryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, this.firstName);
  }
  
  public void setFirstName(String firstName) {
    if (!TextUtils.isEmpty(firstName)) {
      this.firstName = Common.getEncryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, firstName);
    } else {
      this.firstName = "";
    }
  }
  
  public String getLastName() { return TextUtils.isEmpty(this.lastName) ? this.lastName : Common.getDecryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, this.lastName);
  }
  
  public void setLastName(String lastName)
  {
    if (!TextUtils.isEmpty(lastName)) {
      this.lastName = Common.getEncryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, lastName);
    } else {
      this.lastName = "";
    }
  }
  
  public String getEmail() {
    return TextUtils.isEmpty(this.email) ? this.email : Common.getDecryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, this.email);
  }
  
  public void setEmail(String email) {
    if (!TextUtils.isEmpty(email)) {
      this.email = Common.getEncryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, email);
    } else {
      this.email = "";
    }
  }
  
  public String getPhone() {
    // Decryption runs only for a non-empty field.
    String temp = TextUtils.isEmpty(this.phone) ? this.phone : Common.getDecryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, this.phone);
    // keep the stored value when it cannot be decrypted
    if (TextUtils.isEmpty(temp)) {
      temp = this.phone;
    }
    return temp;
  }
  
  /**
   * Mirrors the other setters; an empty phone is stored as "" rather than encrypted.
   */
  public void setPhone(String phone) {
    if (!TextUtils.isEmpty(phone)) {
      this.phone = Common.getEncryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, phone);
    } else {
      this.phone = "";
    }
  }
}
