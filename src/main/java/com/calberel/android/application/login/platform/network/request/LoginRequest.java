/*
 * Login request body sent under the "mobLogin" action through BaseRequest. One constructor carries
 * an email and password. The other carries a ticket id and sets the email and password to empty
 * strings. Gson serializes the object, including inherited BaseRequest fields, using the annotated
 * wire names.
 */
package com.calberel.android.application.login.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class LoginRequest
  extends BaseRequest
{
  /**
   * Sent as "email", and the password as "mp".
   */
  @SerializedName("email")
  private String user;
  @SerializedName("mp")
  private String password;
  /**
   * No annotation, so Gson uses the field names "token" and "gcmId".
   */
  private String token;
  private String gcmId;
  @SerializedName("photoInd")
  private boolean photoIndidator;
  @SerializedName("loyaltyInd")
  private boolean loyaltyIndicator;
  @SerializedName("wasTktId")
  private String wasTktId;
  
  /**
   * Both Boolean arguments are unboxed, so they must not be null. This form leaves wasTktId null,
   * which Gson then omits.
   */
  public LoginRequest(String appVer, String user, String password, String token, String gcmId, Boolean photoIndicator, Boolean loyaltyIndicator)
    throws SignatureException
  {
    // Declared to throw SignatureException because the BaseRequest constructor can throw it.
    super("mobLogin", appVer);
    this.user = user;
    this.password = password;
    this.token = token;
    this.gcmId = gcmId;
    this.photoIndidator = photoIndicator.booleanValue();
    this.loyaltyIndicator = loyaltyIndicator.booleanValue();
  }
  
  public LoginRequest(String appVer, String token, String gcmId, Boolean photoIndicator, Boolean loyaltyIndicator, String wasTktId)
    throws SignatureException
  {
    super("mobLogin", appVer);
    this.token = token;
    this.gcmId = gcmId;
    this.photoIndidator = photoIndicator.booleanValue();
    this.loyaltyIndicator = loyaltyIndicator.booleanValue();
    this.wasTktId = wasTktId;
    // Set to "" rather than left null so Gson still writes the "email" and "mp" keys.
    this.password = "";
    this.user = "";
  }
  
  public String getEmail() {
    return this.user;
  }
  
  public String getPassword()
  {
    return this.password;
  }
  
  public String getToken() {
    return this.token;
  }
  
  public String getGcmId() {
    return this.gcmId;
  }
  
  public boolean getPhotoIndicator() {
    return this.photoIndidator;
  }
  
  public boolean getLoyaltyIndicator() {
    return this.loyaltyIndicator;
  }
  
  public String getWasTktId() {
    return this.wasTktId;
  }
  
  public String toJson()
  {
    // Gson also serializes the fields inherited from BaseRequest.
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
