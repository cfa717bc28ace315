/*
 * Shows an alert that offers a mail-order refill and sends the user to a web page to complete it.
 * The refill button reads the current AuthenticatedUser: a logged-in user goes to
 * afterRedirectLoginSuccess, anyone else to showLogin, whose success calls
 * afterRedirectLoginSuccess in turn. There a valid pharmacy user is first checked with an Rx alert
 * call used as a session probe; a good reply opens ScannerWebActivity with the mail-order URL, a
 * bad one logs out and asks for login again, while other users get the refill page from
 * openRefillPrescriptionPage. The cancel button's action depends on scanFrom, fixed at
 * construction with the other extras.
 */
package com.calberel.android.application.scanner.bl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.veltatia.mobile.walgreen.AdaptiveUtils;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.ContextUtil;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.model.RxAlert;
import com.calberel.android.application.pharmacy.platform.network.request.RxAlertRequest;
import com.calberel.android.application.pharmacy.ui.UiListener;
import com.calberel.android.application.scanner.ui.activity.impl.ScannerWebActivity;
import com.calberel.android.framework.component.logging.Logger;
import com.calberel.connector.R;

import java.net.URLEncoder;
import java.security.SignatureException;

public class MailOrderPrescriptionManager {

	private boolean isFromHome;
	private static Logger logger = new Logger(MailOrderPrescriptionManager.class);
	private String origin;
	private String TAG = MailOrderPrescriptionManager.class.getSimpleName();
	/**
	 * Sent as the "From" extra by the cancel actions. It is also sent to the web page when it is
	 * nonzero.
	 */
	private int scanMode;
	
	private Activity activity;
	private String scannerTitle;
	private Class<?> classObj;
	/**
	 * Chooses the cancel action: 1 and Constants.FROM_MANUAL_ENTRY reopen classObj, while 3 and 4
	 * only close the dialog. It is also the fallback "From" value for the web page.
	 */
	private int scanFrom;
	
	public  MailOrderPrescriptionManager(Activity activity, Class<?> cls, int scanFrom,  int scanMode, String origin, String scannerTitle, boolean isFromHome) {
				this.activity= activity;
		 this.classObj=cls;
		this.scanFrom=scanFrom;
		this.scanMode=scanMode;
		this.origin=origin;
		this.scannerTitle=scannerTitle;
		this.isFromHome=isFromHome;
	}
	
	public void showMailOrderPrescriptionAlert(){
		Alert.showAlert(activity, activity.getString(R.string.alert_place_order_title),
				  activity.getString(R.string.alert_place_order_msg),activity
				  .getString(R.string.alert_btn_refil_from_acc), getRefillListener(), activity
				  .getString(R.string.alert_button_cancel), getCancelListener());
	}
	
	private DialogInterface.OnClickListener getCancelListener() {
		// Stays null when scanFrom matches none of the four branches, and that null is what the
		// alert receives.
		DialogInterface.OnClickListener cancelListener = null;	   
		if (scanFrom == 1) 
		 {
			   cancelListener = new DialogInterface.OnClickListener() { 
			 	   @Override   
			 	   public void onClick(DialogInterface dialog, int which) 
			 		{ 
			     	   // Relaunches classObj with the scan mode, title and home flag, then
			     	   // finishes this activity. Unlike the manual-entry branch, it sends no
			     	   // "Origin".
			     	   Intent i = new Intent(activity, classObj);
			     	   i.putExtra("From", scanMode);
			     	   i.putExtra("Screen",scannerTitle);
			     	   i.putExtra("isFromHome", isFromHome);
			     	   activity.startActivity(i);
			    	   activity.finish();
			 		}
			   };
		} else if (scanFrom == Constants.FROM_MANUAL_ENTRY) {
			cancelListener = new DialogInterface.OnClickListener() { 
				@Override  
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent intent = new Intent(activity, classObj);
					intent.putExtra("From", scanMode);	
					intent.putExtra("Origin", origin);	
					intent.putExtra("Screen",scannerTitle);
					intent.putExtra("isFromHome", isFromHome);
					activity.startActivity(intent);
					activity.finish();
				} 
			};
		} else if (scanFrom == 3 ) {
			cancelListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();					
					
				}
			};
		} else if(scanFrom==4){
			cancelListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss(); 
					
				}
			};
		}
		
		return cancelListener;
	}

	private DialogInterface.OnClickListener getRefillListener() {
		 DialogInterface.OnClickListener refillListener = new DialogInterface.OnClickListener() {
			 
		    	@Override
			    public void onClick(DialogInterface assetDetails, int which) {
		    		
		    		// Login state is read when the button is tapped, not when the alert was built.
		    		AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
					
					if(currentUser.isAuthenticated()){										
						afterRedirectLoginSuccess();
					}else{
						showLogin();						
					}
			    }       
		  };
		  return refillListener;
	}
	
	public void afterRedirectLoginSuccess() {
		final AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
		final LoginInfo loginInfo = LoginInfo.getInstance(activity.getApplication());
			
		// Only a valid pharmacy user goes through the session probe; a null user or any other user
		// goes straight to the refill page.
		if(currentUser != null && currentUser.isValidPharmacyUser()){		
			callGetRxAlertService(new PharmacySessionInterface()
			{
				@Override
				public void isPharmacySessionExpired(boolean isPharmacySessionExpired)
				{
					// Any failed Rx alert call, a connection error included, counts as an expired
					// session. The user is logged out and shown the login, whose success calls
					// this method again and repeats the probe.
					if(isPharmacySessionExpired)
					{
						currentUser.doSessionOut();		
						showLogin();
					}
					else
					{
						String authenticatedUrl = Common.getMailOrderUrl(loginInfo.getUserName(), loginInfo.getPassword(), activity.getApplication());
						// removeSessionCookie in clearCookies drops only cookies that have no
						// expiry, so persistent cookies remain when the web page loads.
						clearCookies(authenticatedUrl);
						// The arguments cross here: scanFrom fills the from parameter and scanMode
						// fills the scanFrom parameter. So "From" is scanMode when it is nonzero,
						// and scanFrom otherwise; for example, scanFrom 3 and scanMode 0 give From
						// 3.
						Intent intent = getLaunchIntent(activity, ScannerWebActivity.class, loginInfo.getUserName(), loginInfo.getPassword(), scanFrom, scanMode, origin);
				 		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 		intent.putExtra("header", "Refill from Account");
				 		activity.startActivity(intent);
				 		if(!activity.isFinishing()) {
				 			activity.finish();	
				 		}
					}
				}
			});
		}		
		else 
		{
			openRefillPrescriptionPage(activity, loginInfo.getUserName(), loginInfo.getPassword(), false, scanFrom, scanMode, origin);
		}

	}

	public void clearCookies(String authenticatedUrl) {
		CookieSyncManager.createInstance(activity.getApplication());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.getCookie(authenticatedUrl);
		cookieManager.removeSessionCookie();
	}

	/**
	 * Zero means unset for both numbers. When both are nonzero, the second putExtra overwrites
	 * "From", so the last numeric argument wins; a null or empty title adds no "Origin".
	 */
	public Intent getLaunchIntent(Context context, Class<?> class1, String usernmae, String password, int from, int scanFrom, String title) {
		Intent intent;		
		intent = new Intent(context, class1);
		intent.putExtra("WEB_URL", Common.getMailOrderUrl(usernmae, password, ContextUtil.getApplicationContext()));
		
		if (from != 0) {
			intent.putExtra("From", from);
		}
		if (scanFrom != 0) {
			intent.putExtra("From", scanFrom);
		}			
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("Origin", title);
		}	
		return intent;
	}
	
	private static void openRefillPrescriptionPage(Activity activity, String mUserName, String mPassword, boolean isFromLogin, int from, int scanFrom, String title) {
	    
		// The password is URL-encoded so that characters such as & or = survive inside the query
		// string; the one-argument encode uses the platform default charset.
		String passwordEncode = URLEncoder.encode(mPassword);
		String refillRxUrl = Common.buildWebURL(activity.getApplication(), Constants.PHARMACY_REFILL_URL);
		
		// With adaptive mode on, the built URL is used unchanged and the credentials are not
		// inserted.
		if(!AdaptiveUtils.checkIsAdaptiveEnabled(activity.getApplication())) {
			refillRxUrl = String.format(refillRxUrl, mUserName, passwordEncode);
		}

    	/*Making User session out*/
    	AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
    	// The native session is ended on every call, before the web page opens.
    	currentUser.doSessionOut();
        
        Intent intent = new Intent(activity, ScannerWebActivity.class);
		intent.putExtra("WEB_URL",refillRxUrl);
		intent.putExtra("HEADER",true);
		intent.putExtra("HEADER_TEXT",5);
		
		// Uses the same "From" precedence as getLaunchIntent: the later scanFrom value replaces
		// from when it is nonzero.
		if (from != 0) {
			intent.putExtra("From", from);
		}
		if (scanFrom != 0) {
			intent.putExtra("From", scanFrom);
		}			
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("Origin", title);
		}
		intent.putExtra("KBA",1);
    	activity.startActivity(intent);

		// The shown caller passes false, so this path leaves the current activity open, unlike the
		// pharmacy path.
		if(isFromLogin) {
			activity.finish();
		}
	}
	
	private void showLogin() {
		try {
			LoginRequestData  loginData= new LoginRequestData(true, false,true);
			// Success records a tracking event and re-enters afterRedirectLoginSuccess. An error
			// is only tracked, and cancel does nothing, which leaves the user where the alert was.
			// An exception thrown while starting the login is caught and only logged at debug
			// level.
			WagConnectAppLoginManager.doLogin(activity,false, loginData, new WagLoginServiceCallback<LoginResponse>(){

				@Override
				public void onAutoLoginStart() {					
				}

				@Override
				public void onSuccess(LoginResponse responseObject) {
					
					LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(activity.getApplication());
					afterRedirectLoginSuccess();
					
				}

				@Override
				public void onError(WagLoginException error) {					
					LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(activity.getApplication());
					
				}

				@Override
				public void onCancel() {									
				}				
			});
		} catch(Exception e) {
			logger.debug(MailOrderPrescriptionManager.class.getSimpleName()+e.toString());
		}  
	}
	
	private void callGetRxAlertService(final PharmacySessionInterface pharmacySessionInterface) {
		RxAlertRequest rxAlertRequest = null;
		
		try {
			// If building the request throws SignatureException, the stack trace is printed and
			// rxAlertService is still called with a null request.
			rxAlertRequest = new RxAlertRequest(Common.getAppVersion(activity.getApplication()), "get","","");
		} 
		catch (SignatureException e) 
		{
			Common.printStackTrace(e, TAG);
		}
		
		PharmacyServiceManager.rxAlertService(
				 activity,
				 rxAlertRequest,
				 new UiListener<RxAlert>() 
				 {	
					 @Override
					 public void onSuccess(RxAlert responseObj)
					 {
						 pharmacySessionInterface.isPharmacySessionExpired(false);
					 }
					 
					 @Override
					 public void onFailure(int errorCode, String errMsg) 
					 {
						 pharmacySessionInterface.isPharmacySessionExpired(true);
					 }

					 @Override
					 public void onConnectionError(int errorCode)
					 {
						 pharmacySessionInterface.isPharmacySessionExpired(true);
					 }
				 });
	}
	
	/**
	 * Collapses the three UiListener outcomes into one flag: success means a live session, while a
	 * failure or a connection error means an expired one.
	 */
	private interface PharmacySessionInterface
	{
		public void isPharmacySessionExpired(boolean isPharmacySessionExpired);
	}
}
