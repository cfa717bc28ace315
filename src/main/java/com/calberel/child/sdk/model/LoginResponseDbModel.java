package com.calberel.child.sdk.model;

import android.app.Application;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.child.sdk.framework.internal.WagSdkContextFactory;
import com.calberel.connector.R;

/**
 * 
 * @see: this model class stores User data. like first name, last name, zipcode etc
 *
 */
public class LoginResponseDbModel {
	/**
	 * Assigned by the database on insert; 0 until the row is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * Every string column holds encrypted text, or "" for an empty value. Only the getters and
	 * setters below convert to and from plain values, so never write these fields directly.
	 */
	@DatabaseField
	private String firstName;
	
	@DatabaseField
	private String lastName;
	
	@DatabaseField
	private String zip;
	
	@DatabaseField
	private String phoneNumber;
	
	@DatabaseField
	private String dateOfBirth;
	
	@DatabaseField
	private String accessToken;
	
	@DatabaseField
	private String userName;
	
	@DatabaseField
	private String password;
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Each getter decrypts on every call with the child application's encryption_key resource.
	 */
	public String getFirstName() {
		return getDecryptedValue(firstName);
	}
	/**
	 * The Application only supplies the key resource and is not kept.
	 */
	public void setFirstName(String firstName,Application app) {
		this.firstName = getEncryptedValue(app,firstName);;
	}
	public String getLastName() {
		return getDecryptedValue(lastName);
	}
	public void setLastName(String lastName,Application app) {
		this.lastName = getEncryptedValue(app,lastName);
	}
	public String getZip() {
		return getDecryptedValue(zip);
	}
	public void setZip(String zip,Application app) {
		this.zip = getEncryptedValue(app,zip);
	}
	public String getPhoneNumber() {
		return getDecryptedValue(phoneNumber);
	}
	public void setPhoneNumber(String phoneNumber,Application app) {
		this.phoneNumber = getEncryptedValue(app,phoneNumber);
	}
	public String getDateOfBirth() {
		return getDecryptedValue(dateOfBirth);
	}
	public void setDateOfBirth(String dateOfBirth,Application app) {
		this.dateOfBirth = getEncryptedValue(app,dateOfBirth);
	}
	
	public String getAccessToken() {
		return getDecryptedValue(accessToken);
	}

	public void setAccessToken(String accessToken,Application app) {
		this.accessToken = getEncryptedValue(app,accessToken);
	}
	public String getUserName() {
		return getDecryptedValue(userName);
	}
	public void setUserName(String userName,Application app) {
		this.userName = getEncryptedValue(app,userName);;
	}
	public String getPassword() {
		return getDecryptedValue(password);
	}
	public void setPassword(String password,Application app) {
		this.password = getEncryptedValue(app,password);
	}
	
	/**
	 * Decrypts a stored value; an empty value, or one saved from an empty value, yields an empty string.
	 * @param encryptedVal
	 * @return
	 */
	private String getDecryptedValue(String encryptedVal){
		
		String key = WagSdkContextFactory.getChildApplication().getResources().getString(R.string.encryption_key);
		if(TextUtils.isEmpty(encryptedVal) || encryptedVal.equals(key)){
			return "";
		}
		return Common.getDecryptValue(WagSdkContextFactory.getChildApplication(), 
				key, 
				encryptedVal);
	}
	
	/**
	 * Same steps and key resource as DeviceResponseDbModel.getEncryptedValue, so a value encrypted
	 * in either class decrypts in the other. Keep the two in step.
	 */
	private String getEncryptedValue(Application app, String unEncryptedVal){
		
		if(TextUtils.isEmpty(unEncryptedVal)){
			return "";
		}
		return Common.getEncryptValue(app, app.getResources().getString(R.string.encryption_key), unEncryptedVal);
	}
	
}
