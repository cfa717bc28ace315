package com.calberel.android.application.samsungwallet.bl;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.EncryptionManager;
import com.calberel.android.application.samsungwallet.constants.SamsungWalletServiceConstants;
import com.calberel.android.framework.component.logging.Logger;

import java.security.SignatureException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

/**
 * Static helpers for wallet support checks, app id and secure token generation, and the stored
 * ticket id.
 */
public class SamsungWalletUtils {
	
	private static Logger logger;
	public static String TAG = SamsungWalletUtils.class.getSimpleName();
	
	static{
		logger = new Logger(SamsungWalletUtils.class);
	}

	/**
	 * checks whether the application is installed or not
	 * @param packageName is the packageName of the application
	 * @return true or false
	 */
	public static boolean isAppInstalled(Application app,String packageName) {
	    PackageManager packageManager = app.getPackageManager();
	    boolean installed = false;
	    try {
	        // getPackageInfo throws NameNotFoundException for a package that is not installed,
	        // which is mapped to false.
	        PackageInfo packageInfo = packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
	        if(packageInfo != null) {
	           installed = true;
	        } else {
	           installed = false;
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	        installed = false;
	    }
	    return installed;
	}

	/**
	 * Method to generated APPID using UniqueID of Device
	 * @param application Object
	 * @return appId
	 */
	public static String generateAppid(Application application){
		// ANDROID_ID is stable per device, so the app id below is the same on every call for a
		// device.
		String ANDROID_ID = Settings.Secure.getString(application.getContentResolver(),Settings.Secure.ANDROID_ID);
		String appId = null;
		try{
			// nameUUIDFromBytes gives a name-based, version 3 UUID, so equal input bytes always
			// give the same id. If ANDROID_ID is null the call throws, the exception is caught,
			// and null is returned.
			appId = UUID.nameUUIDFromBytes(ANDROID_ID.getBytes()).toString();
		}catch (Exception exception) {
			if(Common.DEBUG){
				exception.printStackTrace();
			}
			logger.warn(TAG, "Error while generating the APPID generateAppid()");
		}
		return appId;
	}

	/**
	 * Method  to Generate the SecureToken
	 * @param loyaltyCardNo
	 * @param loyaltyMemberId
	 * @param appId
	 * @return
	 * @throws SignatureException
	 */
	public static String generateSecureToken(String loyaltyCardNo,String loyaltyMemberId,String appId)throws SignatureException{
		StringBuilder secureData = new StringBuilder();
		// Parts are joined with "+". For example, card "123", app id "abc" and member "9" give
		// "123+abc+9", and with no member id the result is "123+abc".
		if(loyaltyMemberId !=null){
			secureData.append(loyaltyCardNo).append("+").append(appId).append("+").append(loyaltyMemberId);
		}else{
			secureData.append(loyaltyCardNo).append("+").append(appId);
		}
		String token =  null;
		try{
			 // A SignatureException is logged here and then passed on to the caller as the declared
			 // exception.
			 token = EncryptionManager.calculateHMAC(secureData.toString(),SamsungWalletServiceConstants.SECURETOKEN_KEY_VALUE).trim();
		}catch (SignatureException e) {
			if(Common.DEBUG){
				e.printStackTrace();
			}
			logger.debug(TAG, "Error while generating the SecureToken generateSecureToken()");
			throw e;
		}
		return token;
	}
	
	public static String getDeviceModel(){
		return Build.MODEL;
	}
	
	/**
	 * Method will return true if device support to bounce to samsung wallet otherwise return false
	 * @return true or false
	 */
	public static boolean isDeviceSupportsForSamsung(){
		 boolean deviceSupportFalg = false;
		HashSet<String> samsungModels = new HashSet<String>();
		 samsungModels.add("GT-I9300");
		 samsungModels.add("GT-I9305");
		 samsungModels.add("SGH-T999");
		 samsungModels.add("SGH-I747");
		 samsungModels.add("SCH-R530");
		 samsungModels.add("SCH-I535");
		 samsungModels.add("SPH-L710");
		 samsungModels.add("GT-N7100");
		 samsungModels.add("GT-N7105");
		 samsungModels.add("SCH-I605");
		 samsungModels.add("SGH-I317");
		 samsungModels.add("SGH-I317M");
		 samsungModels.add("SGH-T889");
		 samsungModels.add("SGH-T889V");
		 samsungModels.add("SPH-L900");
		 samsungModels.add("SCH-R950");
		 samsungModels.add("GT-N7000");
		 samsungModels.add("SGH-I717");
		 samsungModels.add("SGH-T879");
		 samsungModels.add("GT-I9500");
		 samsungModels.add("GT-I9505");
		 samsungModels.add("SGH-I337");
		 samsungModels.add("SGH-M919");
		 samsungModels.add("SCH-I545");
		 samsungModels.add("SPH-L720");
		String deviceModelName = getDeviceModel();
		Iterator<String> iterator = samsungModels.iterator();
		while(iterator.hasNext()){
			String value = iterator.next();
			// This is a substring match on the upper-cased model. Any model name containing a
			// listed entry qualifies, and "SGH-I317M" already satisfies the "SGH-I317" entry.
			if(deviceModelName.toUpperCase().contains(value)){
				deviceSupportFalg = true;
			}
		}
		return deviceSupportFalg;
	}
	/**
	 * delete the ticketID from Prefs
	 * @param application
	 */
	public static void deleteTicketIdFromPrefs(Application application){
		CalberelSharedPreferenceManager.setSamsungWalletTicketID(null, application);
	}
}
