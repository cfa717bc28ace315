/*
 * Keeps the remembered login details (credentials, name, phone, email, birth date and the remember
 * flags) as a lazily created singleton. Construction loads the stored record through
 * LoginManager.loginCommon and copies it in with resetCredentials; commit does the same copy with
 * a new record and then saves it. Every text field is held encrypted and passed through Common
 * with Constants.ENCRYPTION_KEY on each set and get, using the application from
 * LoginManager.calberelApp rather than the one stored here.
 */
package com.calberel.android.application.login.model;

import android.app.Application;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.login.bl.LoginManager;

public class LoginInfo
{

    private static LoginInfo loginInfo = null;
    private boolean rememberPassword;
    private boolean rememeberUsername;
    private String userName;
    private String password;

    private String firstName;
    private String lastName;
    private String phone;
    private String email;
    private String dob;

    /**
     * Used only by load; the encrypt and decrypt calls take the application from LoginManager
     * instead.
     */
    private Application application;
    
    private LoginInfo(Application application) {
        this.application = application;
        load();
    }

    /**
     * The application argument is used only on the first call; later calls return the existing
     * instance whatever is passed.
     */
    public static synchronized LoginInfo getInstance(Application app) {
        if( null == loginInfo )
            loginInfo = new LoginInfo(app);
        
        return loginInfo;
    }

    /**
     * Null and empty values are returned without decryption, so a field never set stays null and a
     * cleared one returns the empty string.
     */
    public String getUserName() {
        //Decrypting UserName
        if(TextUtils.isEmpty(userName))
        {    return userName; }
        else {return  Common.getDecryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,userName); }
    }

    public String getPassword()
    {
        //Decrypting Password
        if(TextUtils.isEmpty(password))
        {    return password; }
        else {return  Common.getDecryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,password); }
    }

    public String getFirstName() {
        //Decrypting firstname
        if(TextUtils.isEmpty(firstName))
        {    return firstName; }
        else {return  Common.getDecryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,firstName); }
    }

    public String getLastName() {
        //Decrypting lastname
        if(TextUtils.isEmpty(lastName))
        {    return lastName; }
        else {return  Common.getDecryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,lastName); }
    }

    public String getEmail() {
        //Decrypting email
        if(TextUtils.isEmpty(email))
        {    return email; }
        else {return  Common.getDecryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,email); }
    }

    public String getPhone() {
        //Decrypting phone
        if(TextUtils.isEmpty(phone))
        {    return phone; }
        else {return  Common.getDecryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,phone); }
    }

    public String getDob() {
        //Decrypting dob
        if(TextUtils.isEmpty(dob))
        {    return dob; }
        else {return  Common.getDecryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,dob); }
    }

    public void commit(LoginUserPersistenceExtended userInfo) {
        // A null record is ignored; otherwise memory is updated first, then the same record is
        // persisted.
        if (null != userInfo) {
        resetCredentials(userInfo);
        	LoginManager.loginCommon.saveWagLoginUserInfo(LoginManager.calberelApp.getApplication(), userInfo);
        }
    }

    private void load() {
        // Runs during construction, so LoginManager.loginCommon must already be usable when
        // getInstance is first called.
        LoginUserPersistenceExtended userInfo = LoginManager.loginCommon.getStoredWagLoginUserinfo(this.application);
        resetCredentials(userInfo);
    }

    /**
     * Answers from LoginManager, not from the fields of this instance; the passed application is
     * handed straight through.
     */
    public boolean hasUsernameAndPasswordSaved(Application application) {
        return LoginManager.hasUsernamePassword(application);
    }

    /**
     * Null or empty input is stored as the empty string rather than encrypted, which keeps the
     * getters from decrypting it; the same rule holds for each setter below.
     */
    public void setUserName(String userName) {
        //Encrypting Username
        if(!TextUtils.isEmpty(userName))
            this.userName= Common.getEncryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,userName);
        else
            this.userName="";
    }

    public void setPassword(String password)
    {
        //Encrypting password
        if(!TextUtils.isEmpty(password))
            this.password= Common.getEncryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,password);
        else
            this.password="";
    }

    public void setFirstName(String firstName)
    {
        //Encrypting Firsttname
        if(!TextUtils.isEmpty(firstName))
            this.firstName= Common.getEncryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,firstName);
        else
            this.firstName="";
    }

    public void setLastName(String lastName)
    {
        //Encrypting Lastname
        if(!TextUtils.isEmpty(lastName))
            this.lastName= Common.getEncryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,lastName);
        else
            this.lastName="";
    }

    public void setPhone(String phone) {
        //Encrypting phone
        if(!TextUtils.isEmpty(phone))
            this.phone= Common.getEncryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,phone);
        else
            this.phone="";
    }

    public void setEmail(String email)
    {
        //Encrypting email
        if(!TextUtils.isEmpty(email))
            this.email= Common.getEncryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,email);
        else
            this.email="";
    }

    public void setDob(String dob)
    {
        //Encrypting dob
        if(!TextUtils.isEmpty(dob))
            this.dob= Common.getEncryptValue(LoginManager.calberelApp.getApplication(),Constants.ENCRYPTION_KEY,dob);
        else
            this.dob="";
    }

    /**
     * Copying goes through the setters, so every text value from the record is encrypted before it
     * is stored.
     */
    public void resetCredentials(LoginUserPersistenceExtended userInfo)
    {

    	// With no stored record, username and password become empty and both remember flags false;
    	// the name, phone, email and birth date fields keep their current values.
    	if (userInfo == null) {

    		userName = "";
            password = "";

            rememeberUsername = false;
            rememberPassword = false;
    	}
    	else{
        	setUserName(userInfo.getUserName());
            setPassword(userInfo.getPassword());

            setFirstName(userInfo.getFirstName())  ;
            setLastName(userInfo.getLastName());
            setPhone(userInfo.getPhone());

            setEmail(userInfo.getEmail());
            setDob(userInfo.getDob());

            // Remember flags are copied as given, unencrypted.
            this.rememeberUsername = userInfo.isRemberUsername();
            this.rememberPassword = userInfo.isRemberPassword();
    	}
    }



    public boolean getRememberUsername()
    {
        return rememeberUsername;
    }

    public boolean getRememberPassword()
    {
        return rememberPassword;
    }

}
