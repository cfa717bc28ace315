/*
 * Adds a date-of-birth field to the persisted login user and handles it with the same
 * encrypt-on-set and decrypt-on-get rules as the base class. updateLoginPersistence fills this
 * field with "" through Gson.
 */
package com.calberel.android.application.login.model;

import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.login.bl.LoginManager;

public class LoginUserPersistenceExtended extends LoginUserPersistence
{
  /**
   * Holds encrypted text, "", or null; Gson can set it directly, bypassing setDob.
   */
  private String dob;
  
  public LoginUserPersistenceExtended(String username, String password) {
    super(username, password);
  }
  
  public LoginUserPersistenceExtended() {}
  
  /**
   * An empty or null value is returned as it is; anything else is decrypted.
   */
  public String getDob() { return TextUtils.isEmpty(this.dob) ? this.dob : Common.getDecryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, this.dob);
  }
  
  public void setDob(String dob)
  {
    if (!TextUtils.isEmpty(dob)) {
      this.dob = Common.getEncryptValue(LoginManager.calberelApp.getApplication(), Constants.ENCRYPTION_KEY, dob);
    } else {
      this.dob = "";
    }
  }
}
