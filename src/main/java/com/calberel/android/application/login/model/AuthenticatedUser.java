/*
 * Holds the signed-in user's session as a lazily created process-wide singleton. setLoginResponse
 * stores the encrypted form of the server response together with the encrypted username and
 * password, and derives the authenticated flag from it. The pharmacy, loyalty and Snapfish queries
 * then read that stored response. Credentials stay encrypted in memory and are decrypted on each
 * getter call, using the application held by LoginServiceManager. doSessionOut clears the fields
 * and drops the singleton, so the next getInstance starts empty.
 */
package com.calberel.android.application.login.model;

import android.app.Application;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.login.bl.LoginServiceManager;
import com.calberel.android.application.login.constant.LoginServiceConstant;
import com.calberel.android.application.login.platform.network.response.AdaptiveLoginResponse;
import com.calberel.android.application.login.platform.network.response.LoginResponse;
import com.calberel.android.application.login.platform.network.response.SnapFishResponse;

public class AuthenticatedUser
{

  private LoginResponse loginResponse;
  private AdaptiveLoginResponse adaptiveLoginResponse;
  private static AuthenticatedUser authenticateUser = null;
  private String username;
  private String password;
  private boolean isAuthenticated;
  private boolean photoInd;
  private boolean loyaltyInd;
  private String token;
  private String gcmId;
  /**
   * Set on each setLoginResponse call and not cleared on session out.
   */
  private long lastSnapfishResponseTime = 0;

  private AuthenticatedUser() {}

  public static synchronized AuthenticatedUser getInstance()
  {
    if (authenticateUser == null)
    {
      authenticateUser = new AuthenticatedUser();
    }
    return authenticateUser;
  }

  public LoginResponse getLoginResponse()
  {
    return this.loginResponse;
  }

  public AdaptiveLoginResponse getAdaptiveLoginResponse()
  {
    return this.adaptiveLoginResponse;
  }

  public void setAdaptiveLoginResponse(AdaptiveLoginResponse response)
  {
    this.adaptiveLoginResponse = response;
  }

  /**
   * Encrypts with the passed application; an empty or null name is stored as the empty string so
   * the getter skips decryption.
   */
  public void setUserName(Application application,String uname)
  {
     //Encrypting Username
    if(!TextUtils.isEmpty(uname))
        this.username= Common.getEncryptValue(application,Constants.ENCRYPTION_KEY,uname);
    else
        this.username="";
  }
  public void setLoginResponse(Application application,LoginResponse response,String uname,String pwd)
  {
    // Only the encrypted copy from getEncryptedLoginResponse is kept, so later checks read that
    // copy rather than the response passed in.
    this.loginResponse = response != null ? response.getEncryptedLoginResponse() : null;

    //Enrypting Username and Password
    if(!TextUtils.isEmpty(uname))
        this.username = Common.getEncryptValue(application,Constants.ENCRYPTION_KEY,uname);
    else
        this.username="";

    if(!TextUtils.isEmpty(pwd))
        this.password = Common.getEncryptValue(application,Constants.ENCRYPTION_KEY,pwd);
    else
        this.password="";


    // Example: isSuccess false with error code 800 in any letter case still counts as
    // authenticated, since the server reports the user already logged in; a null response is never
    // authenticated.
    boolean isAuthenticate = response != null && ( response.isSuccess() ||
            LoginServiceConstant.ALREADY_LOGIN_ERROR_800.equalsIgnoreCase(response.getErrorCode()  ));
    this.setAuthenticate(isAuthenticate);
    // Stamped even when the response is null or the login failed.
    this.lastSnapfishResponseTime = System.currentTimeMillis();
  }

  public void setLoyaltyIndicator(boolean indicator)
  {
    this.loyaltyInd  = indicator;
  }
  public void setPhotoIndicator(boolean indicator)
  {
    this.photoInd = indicator;
  }
  public void setAuthenticate(boolean valuen)
  {
    this.isAuthenticated = valuen;
  }

  public boolean isAuthenticated()
  {
    return this.isAuthenticated;
  }

  public boolean isValidPharmacyUser()
  {
    return this.loginResponse != null && this.loginResponse.isPharmacyUser();
  }

  /**
   * Birth date, zip and phone must all be non-empty; a missing response gives false.
   */
  public boolean hasLoyaltyRequiredInfo()
  {
    return this.loginResponse != null && ( !TextUtils.isEmpty(this.loginResponse.getDateOfBirth()) &&
        !TextUtils.isEmpty(this.loginResponse.getZip()) &&
        !TextUtils.isEmpty(this.loginResponse.getPhoneNumber()) );
  }

  public boolean isSnapfishUser()
  {
    return this.loginResponse != null && validateSnapfishRespose();
  }

  public boolean isLoyaltyUser()
  {
    return this.loginResponse != null && !TextUtils.isEmpty(this.loginResponse.getLoyaltyMemId());
  }

  public String getUsername()
  {
        //Decrypting Username
        if(TextUtils.isEmpty(username))
        {   return username;      }
      else {return  Common.getDecryptValue(LoginServiceManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,username); }
  }

  public String getPassword()
  {
      //Decrypting Password
      if(TextUtils.isEmpty(password))
      {   return password;      }
      else {return  Common.getDecryptValue(LoginServiceManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,password); }
  }

  public void doSessionOut()
  {
    this.resetAuthenticateUser();
  }

  /**
   * Clearing the static reference makes the next getInstance build a fresh object. The fields are
   * cleared too, so code still holding this object sees no user; only the response time stays.
   */
  private void resetAuthenticateUser()
  {
    authenticateUser = null;
    loginResponse = null;

    token = null;
    gcmId = null;

    username = null;
    password = null;

    loyaltyInd = false;
    photoInd = false;
    isAuthenticated = false;
    adaptiveLoginResponse = null;
  }

  public boolean getPhotoIndicator() {
    return photoInd;
  }

  public void setToken(String token)
  {
    this.token = token;
  }

  public String getToken()
  {
    return this.token;
  }

  public void setGcmId(String gcmId)
  {
    this.gcmId = gcmId;
  }

  public String getGcmId()
  {
    return this.gcmId;
  }

  public boolean getLoyaltyIndicator()
  {
    return this.loyaltyInd;
  }

  public long getLastSnapfishResponseTime()
  {
    return this.lastSnapfishResponseTime;
  }

  /**
   * Valid only when the Snapfish response exists, reports success, and both auth code and smart
   * host are non-empty after trimming; for example, an auth code of only spaces trims to empty and
   * fails.
   */
  private boolean validateSnapfishRespose()
  {
    boolean valid = false;
    SnapFishResponse response = this.loginResponse.getSnapFishResponse();
    if(response != null)
    {
      String authccode = null;
      String smartHost = null;

      if(response.getAuthcode() != null) authccode = response.getAuthcode().trim();
      if(response.getSmarthost() != null) smartHost = response.getSmarthost().trim();

      valid = response.isSuccess() && !TextUtils.isEmpty(authccode) && !TextUtils.isEmpty(smartHost);
    }
    return valid;
  }
}
