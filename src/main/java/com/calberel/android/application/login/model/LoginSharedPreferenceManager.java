/*
 * Stores and loads the remembered login user in Android shared preferences. The full record sits
 * under one key as Gson JSON, while the older path also accepts an ObjectSerializer payload and
 * can rebuild a user from separate flag and field entries. Every read and write here locks on the
 * same "WalgreenPrefs" string literal, which Java interns, so these methods never run their
 * preference access at the same time as each other. updateLoginPersistence ties the two paths
 * together: it loads through getWagLoginUser, adds an empty "dob", and saves the result back as an
 * extended JSON record.
 */
package com.calberel.android.application.login.model;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.veltatia.mobile.walgreen.app.model.ObjectSerializer;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.login.bl.LoginManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the stored login user. The whole record lives under "walgreenuser" in the
 * "WalgreenPrefs" file. The separate remember flags and user fields live in the "CALBEREL" file.
 */
public class LoginSharedPreferenceManager
{
  /**
   * Key names for the separate remember flags and user fields in the "CALBEREL" file; the private
   * readers below use the same string values inline.
   */
  private static final String CALBEREL_PREFERENCE_DB = "CALBEREL";
  private static final String KEY_REMEMBER_USERNAME = "rememberUsername";
  private static final String KEY_REMEMBER_PASSWORD = "rememberPassword";
  private static final String KEY_USERNAME = "username";
  private static final String KEY_PASSWORD = "password";
  private static final String KEY_PHONE = "userphone";
  private static final String KEY_FIRST_NAME = "userfirstname";
  private static final String KEY_LAST_NAME = "userlastname";
  private static final String KEY_EMAIL = "useremail";
  private static final String PREFERENCE_FILENAME = "WalgreenPrefs";
  /**
   * Exposes the record key and the remember-username key so other code can use the same preference
   * names.
   */
  public static abstract interface Keys
  {
    static final String WALGREEN_USER = "walgreenuser";
    static final String REMEMBER_USERNAME_PREF_KEY = "rememberUsername";
  }
  
  /**
   * True only when an extended record exists and both of its remember flags are set; a missing
   * record gives false.
   */
  public static boolean hasStoredUserAndPassword(Application app)
  {
    boolean stored;
    // The nested lock taken inside getWagLoginExtendedUser is on the same interned object, and
    // Java monitors are reentrant, so this does not deadlock.
    synchronized ("WalgreenPrefs")
    {
      LoginUserPersistenceExtended usermodel = getWagLoginExtendedUser(app);
      stored = usermodel != null && usermodel.isRemberUsername() && usermodel.isRemberPassword();
    }
    return stored;
  }
  
  public static LoginUserPersistenceExtended getWagLoginExtendedUser(Application app)
  {
    LoginUserPersistenceExtended usermodel = null;
    synchronized ("WalgreenPrefs")
    {
      // Mode 0 is Context.MODE_PRIVATE.
      SharedPreferences sharedPrefs = app.getSharedPreferences("WalgreenPrefs", 0);
      String userLogin = sharedPrefs.getString("walgreenuser", null);
      if (userLogin != null)
      {
        Gson deserializeGson = new Gson();
        // Gson fills the fields by reflection and skips the setters, so the stored values stay in
        // their encrypted form.
        usermodel = deserializeGson.fromJson(userLogin, LoginUserPersistenceExtended.class);
        // getPhone returns the raw field when decryption gives an empty result, and setPhone
        // encrypts it again, so a phone that could not be decrypted ends up encrypted in memory.
        usermodel.setPhone(usermodel.getPhone());
      }
    }
    return usermodel;
  }
  
  /**
   * A null user is ignored and nothing is written.
   */
  public static void saveWagLoginUser(Application app, LoginUserPersistenceExtended usermodel)
  {
    if (usermodel != null) 
    {
      synchronized ("WalgreenPrefs")
      {
        SharedPreferences sharedPrefs = app.getSharedPreferences("WalgreenPrefs", 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson parseGSON = new Gson();
        // Gson writes the private fields as they are, so the JSON holds the encrypted strings and
        // not the plain values.
        String userLogin = parseGSON.toJson(usermodel);
        editor.putString("walgreenuser", userLogin);
        // commit writes synchronously, so the record is on disk before the lock is released.
        editor.commit();
      }
    }
  }
  
  /**
   * Prefers the serialized record under "walgreenuser". When it is absent or cannot be read, a
   * user is built from the separate "CALBEREL" entries. Returns null when neither remember flag
   * is set there.
   */
  public static LoginUserPersistence getWagLoginUser(Application app)
  {
    LoginUserPersistence userLogin;
    synchronized ("WalgreenPrefs")
    {
      SharedPreferences sharedPrefs = app.getSharedPreferences("WalgreenPrefs", 0);
      Object storedUser = null;
      try
      {
        // An absent key passes null to the deserializer; the code treats a null result the same as
        // a failure and builds the user from the fallback entries.
        storedUser = ObjectSerializer.deserialize(sharedPrefs.getString("walgreenuser", null));
      }
      catch (IOException e)
      {
        // unreadable stored user: fall back to the separate preference entries below
      }
      catch (ClassNotFoundException e)
      {
        // unreadable stored user: fall back to the separate preference entries below
      }
      userLogin = null;
      if (storedUser == null)
      {
        boolean remberUserName = getStoreRemberUsernameFlag(app);
        boolean remberPassword = getStoreRemberPasswordFlag(app);
        // Example: rememberUsername true with an empty stored username gives a user whose
        // remember-username flag is false and whose username field is left null.
        if (remberUserName || remberPassword)
        {
          userLogin = new LoginUserPersistence();
          userLogin.setRemberUsername(remberUserName);
          userLogin.setRemberPassword(remberPassword);
          String userName = getUserName(app);
          if (TextUtils.isEmpty(userName)) {
            userLogin.setRemberUsername(false);
          } else {
            userLogin.setUsername(userName);
          }
          String password = getPassword(app);
          if (TextUtils.isEmpty(password)) {
            userLogin.setRemberPassword(false);
          } else {
            userLogin.setPassword(password);
          }
          // These fallback values come from the "CALBEREL" file and are encrypted again by the
          // setters; an empty value is stored as "".
          userLogin.setFirstName(getFirstName(app));
          userLogin.setLastName(getLastName(app));
          userLogin.setPhone(getPhone(app));
          userLogin.setEmail(getEmail(app));
        }
      }
      else
      {
        // The deserialized object must be a LoginUserPersistence or a subclass of it.
        userLogin = (LoginUserPersistence)storedUser;
        // Same phone round trip as in getWagLoginExtendedUser.
        userLogin.setPhone(userLogin.getPhone());
      }
    }
    return userLogin;
  }
  
  private static boolean getStoreRemberUsernameFlag(Application app)
  {
    return app.getSharedPreferences("CALBEREL", 0).getBoolean("rememberUsername", false);
  }
  
  private static boolean getStoreRemberPasswordFlag(Application app)
  {
    return app.getSharedPreferences("CALBEREL", 0).getBoolean("rememberPassword", false);
  }
  
  private static String getUserName(Application app)
  {
    String userName = app.getSharedPreferences("CALBEREL", 0).getString("username", "");
    return userName;
  }
  
  private static String getPassword(Application app)
  {
    String password = app.getSharedPreferences("CALBEREL", 0).getString("password", "");
    return password;
  }
  
  private static String getFirstName(Application app)
  {
    return app.getSharedPreferences("CALBEREL", 0).getString("userfirstname", "");
  }
  
  private static String getLastName(Application app)
  {
    return app.getSharedPreferences("CALBEREL", 0).getString("userlastname", "");
  }
  
  private static String getPhone(Application app)
  {
    return app.getSharedPreferences("CALBEREL", 0).getString("userphone", "");
  }
  
  private static String getEmail(Application app)
  {
    return app.getSharedPreferences("CALBEREL", 0).getString("useremail", "");
  }
  
  public static void updateLoginPersistence()
  {
    LoginUserPersistence wagLoginUser;
    if (Common.DEBUG) {
      Log.e("updateLoginPersistence ", "-----updateLoginPersistence-------");
    }
    try
    {
      // Uses the application held by LoginManager.calberelApp, which must be set before this runs.
      wagLoginUser = getWagLoginUser(LoginManager.calberelApp.getApplication());
      Gson gsonLoginParse = new Gson();
      // When no user is stored, Gson turns null into the text "null" and the JSONObject
      // constructor throws a JSONException, which the catch below handles, so nothing is saved.
      String jsonLoginLoginUser = gsonLoginParse.toJson(wagLoginUser);
      JSONObject jsonLoginUser = new JSONObject(jsonLoginLoginUser);
      // Adds the extra field with an empty value so the extended record holds a "dob" key.
      jsonLoginUser.put(LOGIN_PERSISTENCE_DOB, "");
      if (Common.DEBUG) {
        Log.e(" json string values  ", "" + jsonLoginUser.toString());
      }
      // The JSON round trip copies the encrypted fields into the subclass as they are, without
      // calling the setters again.
      LoginUserPersistenceExtended loginUserPersistenceExtended = gsonLoginParse.fromJson(jsonLoginUser.toString(), LoginUserPersistenceExtended.class);
      saveWagLoginUser(LoginManager.calberelApp.getApplication(), loginUserPersistenceExtended);
    }
    catch (JSONException exception)
    {
      Common.printStackTrace(exception, LoginSharedPreferenceManager.class.getSimpleName());
      Log.e(LoginSharedPreferenceManager.class.getSimpleName(), "" + exception.getMessage());
    }
  }
  
  /**
   * Must match the name of the dob field in LoginUserPersistenceExtended, since Gson maps JSON
   * keys by field name.
   */
  private static String LOGIN_PERSISTENCE_DOB = "dob";
}
