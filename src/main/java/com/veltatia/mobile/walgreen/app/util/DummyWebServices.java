/*
 * Supplies canned data in place of server calls, from a hidden directory on external storage and
 * from hard-coded strings. It reads a kill-switch response from a text file in that directory. It
 * offers an APK from the same directory for install only when its package name and signatures
 * match the running app. It also builds a fixed request carrying an HMAC token, and a fixed
 * response.
 */
package com.veltatia.mobile.walgreen.app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.calberel.android.framework.component.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DummyWebServices {
	public static final boolean CAN_USE_DUMMY_SERVICE     = true;
	/**
	 * Resolved once, when the class loads, from the external storage root at that time.
	 */
	private static final String DUMMY_DIR_PATH 		      = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.walgreen/";
	private static final String DUMMY_KILL_SWITCH_FILE_NAME	= "killswitch.txt";
	private static final String DUMMY_UPGRADE_APP_NAME = "Calberel32.apk";
	private static Logger logger = new Logger(DummyWebServices.class);
	
	public static void dummyUpgradeApplicationNow(Activity act) {
		String path = DUMMY_DIR_PATH + DUMMY_UPGRADE_APP_NAME;
		File toInstall = new File(path);
		// Nothing happens when the file is missing or fails the signature check; otherwise the
		// package-archive MIME type routes the view intent to the system installer.
		if (toInstall.exists() && isSignedAsThisApp(act, path)) {
			Intent promptInstall = new Intent(Intent.ACTION_VIEW);
			promptInstall.setDataAndType(Uri.fromFile(toInstall),
					"application/vnd.android.package-archive");
			act.startActivity(promptInstall);
		}
	}

	private static boolean isSignedAsThisApp(Activity act, String apkPath) {
		PackageManager pm = act.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		// Returns false when the archive can't be parsed, carries no signatures or names a
		// different package.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !act.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so both
			// must hold the same signatures in the same order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			logger.error(e.toString());
			return false;
		}
	}
	
	public static String dummyGetAppUpgradeStatus() {
		String temp;
		temp = getKillResFromSDcard();
		return temp;
	}

	public static String gethardccodedRequest(){
		final String APP_VERSION = "3.1";
		final String OS_VERSION = "2.1";
		final String MODEL_NO = "Nexus";
		final String AFF_INFO = "YOUR_AFFILIATE_ID";
		final String STR_ACTION = "appNote";
		final String STR_VIEW = "appNoteJSON";
		String strHmac = "";
		String request = ""; 
		try{
			// The token is an HMAC over the affiliate id and the action joined by a plus sign,
			// keyed with Constants.ENCRYPTION_KEY.
			strHmac = EncryptionManager.calculateHMAC(AFF_INFO+"+"+STR_ACTION,Constants.ENCRYPTION_KEY);
			logger.debug("*************HMAC : ", strHmac);
			request = "{\"devType\":\"android\",\"appVer\":\""+APP_VERSION+"\",\"osVer\":\""+OS_VERSION+"\""+",\"modNo\":\""+MODEL_NO+" \""+",\"act\":\""+
					STR_ACTION+"\""+",\"view\":\""+STR_VIEW+"\""+",\"affId\":\""+AFF_INFO+"\""+",\"atkn\":\""+strHmac+"\""+"}";
		}catch(Exception exe){
			// On any failure the request stays empty and the empty string is returned.
			logger.error(exe.toString());
		}
		logger.debug("*************Req : ", request);
		return request;
	}
	
	public static String gethardcodedResponse(){
		String response = "{\"messageType\":\"11\",\"message\":\"Server DownTime.\",\"messageNo\":100010,"+
				"\"messageTitle\":\"DownTime\",\"messageRepeat\":\"true\",\"allowAppUse\":\"true\",\"isUpgrade\":\"true\",\"err\":\"\"}";
		return response;
	}
	
	public static void showLog(String title,String msg){
		logger.info(title+msg);
	}

	private static String getKillResFromSDcard() {
		logger.debug("getKillResFromSDcard---> called-1");
		FileInputStream fstream = null;
		BufferedReader br = null;
		String strLine = null;
		String jsonRes = null;
		try {
			String filePath = DUMMY_DIR_PATH + DUMMY_KILL_SWITCH_FILE_NAME;
			fstream = new FileInputStream(filePath);
			br = new BufferedReader(new InputStreamReader(fstream));
			// Lines are joined with no separator, so a JSON object split over lines arrives as one
			// string. A missing or empty file yields null, and a failure mid-read returns the
			// lines read so far.
			while ((strLine = br.readLine()) != null) {
				logger.debug("Kill switch response line: ", strLine);
				jsonRes = (jsonRes == null) ? strLine : jsonRes + strLine;
			}
		} catch (Exception e) {
			logger.error(e.toString());
		} finally {
			// Both streams are closed, each in its own try, so a failure closing one doesn't skip
			// the other.
			if (fstream != null)
				try {
					fstream.close();
				} catch (IOException e) {
					logger.error(e.toString());
				}
			if (br != null)
				try {
					br.close();
				} catch (IOException e) {
					logger.error(e.toString());
				}
		}
		return jsonRes;
	}
	
	public static String dummySendTransferDetails(String firstName, String lastName,String mblnumber,String dob,String pharmcyphone) {
		String res = null;
		try{
			JSONObject data = new JSONObject();           
			data.put("first_name", firstName);
			data.put("last_name", lastName);
			data.put("mobile_number", mblnumber);
			data.put("dob", dob);
			data.put("pharmcyphone", pharmcyphone);
			// Returns the empty string once all five fields are put, or null if a put throws
			// JSONException.
			res = "";
		}catch (JSONException e) {
			logger.error(e.toString());
		}
		return res;
	}
}
