/*
 * Holds one row of user and device details for an ORMLite table, with every string column stored
 * encrypted. Setters encrypt the plain value through Common, using the app's encryption_key string
 * resource. Getters decrypt with the same key, taken from the child application in
 * WagSdkContextFactory, and the getEncrypted* methods return the raw stored text. Each setter
 * needs an Application passed in, while getters rely on the factory already holding the child
 * application.
 */
package com.calberel.child.sdk.model;

import android.app.Application;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.child.sdk.framework.internal.WagSdkContextFactory;
import com.calberel.connector.R;

/**
 * User device details, stored encrypted in the db.
 */
public class DeviceResponseDbModel {
	
	/**
	 * ORMLite assigns this on insert, so a new object holds 0 until it is saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * canBeNull=false still accepts an empty input, because getEncryptedValue stores "" rather
	 * than null. A field whose setter was never called stays null, and the NOT NULL column rejects
	 * it.
	 */
	@DatabaseField(columnName = Keys.DEVICE_NAME, canBeNull=false)
	private String DEVICE_NAME;
	
	@DatabaseField(columnName = Keys.DEVICE_ADDRESS, canBeNull=false)
	private String DEVICE_ADDRESS;
	
	@DatabaseField(columnName = Keys.BR_USER_EMAIL, canBeNull=false)
	private String BR_USER_EMAIL;
	
	@DatabaseField(columnName = Keys.BR_USER_NAME, canBeNull=false)
	private String BR_USER_NAME;
	
	
	
	public String getDeviceName() {
		return getDecryptedValue(DEVICE_NAME);
	}
	
	public void setDeviceName(String deviceName,Application app) {
		this.DEVICE_NAME = getEncryptedValue(app,deviceName);
	}
	
	public String getDeviceAddress() {
		return getDecryptedValue(DEVICE_ADDRESS);
	}
	
	public void setDeviceAddress(String deviceAddress,Application app) {
		this.DEVICE_ADDRESS = getEncryptedValue(app,deviceAddress);
	}
	
	public String getBrUserEmail() {
		return getDecryptedValue(BR_USER_EMAIL);
	}
	
	public void setBrUserEmail(String brEmail,Application app) {
		this.BR_USER_EMAIL = getEncryptedValue(app,brEmail);
	}
	
	public String getBrUserName() {
		return getDecryptedValue(BR_USER_NAME);
	}
	
	public void setBrUserName(String brUserName,Application app) {
		this.BR_USER_NAME =  getEncryptedValue(app,brUserName);
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public interface Keys {
		String DEVICE_NAME = "DEVICE_NAME";
		String DEVICE_ADDRESS = "DEVICE_ADDRESS";
		String BR_USER_EMAIL = "BR_USER_EMAIL";
		String BR_USER_NAME = "BR_USER_NAME";
		
	}
	
	/**
	 * @return the stored, still encrypted value
	 */
	public String getEncryptedBrUserName() {
		return BR_USER_NAME;
	}
	/**
	 * @return the stored, still encrypted value
	 */
	public String getEncryptedUserDeviceName() {
		return DEVICE_NAME;
	}
	/**
	 * @return the stored, still encrypted value
	 */
	public String getEncryptedDeviceAddress() {
		return DEVICE_ADDRESS;
	}
	/**
	 * @return the stored, still encrypted value
	 */
	public String getEncryptedBrUserEmail() {
		return BR_USER_EMAIL;
	}
	
	/**
	 * Decrypts a stored value; an empty value, or one saved from an empty value, yields an empty string.
	 * @param encryptedVal
	 * @return
	 */
	public static String getDecryptedValue(String encryptedVal){
		
		String key = WagSdkContextFactory.getChildApplication().getResources().getString(R.string.encryption_key);
		// Text equal to the key itself is treated like an empty column and returns "" without
		// calling the decrypt routine.
		if(TextUtils.isEmpty(encryptedVal) || encryptedVal.equals(key)){
			return "";
		}
		return Common.getDecryptValue(WagSdkContextFactory.getChildApplication(), 
				key, 
				encryptedVal);
	}
	
	public static String getEncryptedValue(Application app, String unEncryptedVal){
		
		// Null or empty input skips encryption and is stored as "", which getDecryptedValue turns
		// back into "".
		if(TextUtils.isEmpty(unEncryptedVal)){
			return "";
		}
		return Common.getEncryptValue(app, app.getResources().getString(R.string.encryption_key), unEncryptedVal);
	}

}
