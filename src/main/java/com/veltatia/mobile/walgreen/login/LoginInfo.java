/*
 * Keeps one process-wide copy of the signed-in user's login details. Each text field holds the
 * value returned by Common.getEncryptValue, and each getter runs it back through
 * Common.getDecryptValue, both with Constants.ENCRYPTION_KEY. The first getInstance call loads the
 * stored user through LoginCommon. commit later refreshes this copy from a given user and writes
 * that user back through LoginSharedPreferenceManager.
 */
package com.veltatia.mobile.walgreen.login;

import android.app.Application;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.ContextUtil;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.login.bl.LoginManager;
import com.calberel.android.application.login.model.LoginSharedPreferenceManager;
import com.calberel.android.application.login.model.LoginUserPersistenceExtended;

public class LoginInfo
{
    /**
     * Created once by getInstance and never replaced.
     */
    private static LoginInfo loginInfo = null;
    private String userName;
    private String password;
    private String firstName;
    private String lastName;
    private String phone;
    private String email;
    private String dob;
    private boolean rememeberUsername;
    private boolean rememberPassword;
    private Application application;
    /**
     * Loading runs in the constructor, so the stored user is read only once, on the first
     * getInstance call.
     */
    private LoginInfo(Application application){
        this.application = application;
        load();
    }

    /**
     * Only the first caller's application is kept; later arguments are ignored. synchronized keeps
     * two threads from each building an instance.
     */
    public static synchronized LoginInfo getInstance(Application application){
        if(loginInfo == null){
            loginInfo = new LoginInfo(application);
        }
        return loginInfo;

    }

    public String getUserName(){
        // Empty or null values skip decryption and come back unchanged; every getter below follows
        // the same rule.
        return TextUtils.isEmpty(userName) ? userName : Common.getDecryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, userName);
    }

    public String getPassword(){
        return TextUtils.isEmpty(password) ? password : Common.getDecryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, password);

    }
    public  String getFirstName() {
        return TextUtils.isEmpty(firstName) ? firstName : Common.getDecryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, firstName);
    }

    public  String getLastName() {
        return TextUtils.isEmpty(lastName) ? lastName : Common.getDecryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, lastName);
    }

    public  String getEmail() {
        return TextUtils.isEmpty(email) ? email : Common.getDecryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, email);
    }

    public  String getPhone() {
        return TextUtils.isEmpty(phone) ? phone : Common.getDecryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, phone);
    }

    public  String getDob() {
        return TextUtils.isEmpty(dob) ? dob : Common.getDecryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, dob);
    }

    /**
     * resetCredentials runs before the username and password are blanked, so this in-memory copy
     * keeps both while the saved copy drops whichever one the user chose not to remember. Example:
     * with remember-username true and remember-password false, getPassword still returns the
     * password, but the stored record has an empty password. The passed object is changed in
     * place, and a null argument does nothing.
     */
    public void commit(LoginUserPersistenceExtended loginUserInfo){
        if(loginUserInfo != null){
            resetCredentials(loginUserInfo);
            if(!loginUserInfo.isRemberUsername()){
                loginUserInfo.setUsername("");
            }
            if(!loginUserInfo.isRemberPassword()){
                loginUserInfo.setPassword("");
            }
            LoginSharedPreferenceManager.saveWagLoginUser(ContextUtil.getApplicationContext(),loginUserInfo);
        }

    }

    private void load(){

        // A null stored user is handled by resetCredentials, which then clears the credentials and
        // both remember flags.
        LoginUserPersistenceExtended loginUserInfo = LoginCommon.getInstance().getStoredWagLoginUserinfo(application);
        resetCredentials(loginUserInfo);
    }

    /**
     * Asks LoginManager using the application passed in, not the one this instance holds.
     */
    public boolean hasUsernameAndPasswordSaved(Application application){
        return LoginManager.hasUsernamePassword(application);
    }

    public void setUserName(String userName){
        // Empty or null input is stored as "", which the getters return without decryption; any
        // other value is stored only in encrypted form. Every setter below follows this rule.
        if(!TextUtils.isEmpty(userName)){
            this.userName = Common.getEncryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, userName);
        }else{
            this.userName = "";
        }

    }
    public void setPassword(String password){
        if(!TextUtils.isEmpty(password)){
            this.password = Common.getEncryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, password);
        }else{
            this.password = "";
        }
    }


    public void setFirstName(String firstName) {
        if(!TextUtils.isEmpty(firstName)){
            this.firstName = Common.getEncryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, firstName);
        }else{
            this.firstName="";
        }
    }

    public void setLastName(String lastName) {
        if(!TextUtils.isEmpty(lastName)){
            this.lastName = Common.getEncryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, lastName);
        }else{
            this.lastName="";
        }
    }

    public void setPhone(String phone) {
        if(!TextUtils.isEmpty(phone)){
            this.phone = Common.getEncryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, phone);
        }else{
            this.phone="";
        }
    }

    public void setEmail(String email) {
        if(!TextUtils.isEmpty(email)){
            this.email = Common.getEncryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, email);
        }else{
            this.email="";
        }
    }

    public void setDob(String dob) {
        if(!TextUtils.isEmpty(dob)){
            this.dob =  Common.getEncryptValue(ContextUtil.getApplicationContext(),Constants.ENCRYPTION_KEY, dob);
        }else{
            this.dob="";
        }
    }


    public void resetCredentials(LoginUserPersistenceExtended loginUserInfo){
        if(loginUserInfo == null){
            userName = "";
            password = "";
            rememeberUsername = false;
            rememberPassword = false;
        }else{
            // Each value from loginUserInfo goes through its setter and so is encrypted as it is
            // stored here.
            setUserName(loginUserInfo.getUserName());
            setPassword(loginUserInfo.getPassword());
            setFirstName(loginUserInfo.getFirstName());
            setLastName(loginUserInfo.getLastName());
            setPhone(loginUserInfo.getPhone());
            setEmail(loginUserInfo.getEmail());
            setDob(loginUserInfo.getDob());
            rememeberUsername = loginUserInfo.isRemberUsername();
            rememberPassword = loginUserInfo.isRemberPassword();
        }
    }

    /**
     * Reflects the last resetCredentials or setRememberUsername call; commit reads the flags from
     * its argument, not from these fields.
     */
    public boolean getRememberUsername(){
        return rememeberUsername;
    }

    public boolean getRememberPassword(){
        return rememberPassword;
    }

    public void setRememberUsername(boolean rememeberUsername){
        this.rememeberUsername = rememeberUsername;
    }
    public void setRememberPassword(boolean rememberPassword){
        this.rememberPassword = rememberPassword;
    }

}
