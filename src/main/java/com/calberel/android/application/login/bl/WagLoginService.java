/*
 * Connects ConnectAppLoginServiceManager to WagLoginServiceCallback: each network listener result
 * is passed on as onSuccess, onError wrapped in WagLoginException, or onCancel. A successful login
 * clears the image cache and the digital-offer cache before the caller is told. A successful
 * logout does the same, then ends the AuthenticatedUser session. Failed logins with a two-factor
 * code open the two-factor screen instead of reaching the callback.
 */
package com.calberel.android.application.login.bl;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.photo.ImageLoader;
import com.calberel.android.application.dowa.utils.DigitialOfferServiceManagerUtils;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.LoginServiceException;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.listener.LoginServiceRequestListener;
import com.calberel.android.application.login.model.LoginSharedPreferenceManager;
import com.calberel.android.application.login.platform.network.request.LogoutRequest;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.twofactorauth.TwoFactorLoginHelper;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;

import java.security.SignatureException;
import com.calberel.android.application.login.ui.activity.impl.constant.LoginConstant;

public class WagLoginService implements IWagLoginService {
	
	private static final String TAG = WagLoginService.class.getName();
	private ProgressDialog progressDialog;
	
	/**
	 * Returns a new object on every call, so each request has its own progressDialog and no state
	 * is shared between calls.
	 */
	public static WagLoginService getInstance(){
		
		return new WagLoginService();
	}
	
	public boolean hasStoredUserAndPasswords(Application application){
		
		return LoginSharedPreferenceManager.hasStoredUserAndPassword(application);
	}
	
	public void doLogin(final Activity aActivity, final LoginRequest aLoginRequest, final WagLoginServiceCallback<LoginResponse> aLoginServiceCallback){
		
		ConnectAppLoginServiceManager.doLogin(aActivity, aLoginRequest, new LoginServiceRequestListener<LoginResponse>() {

			@Override
			public void onSuccess(LoginResponse responseObj) {
				
				dismiss();
				
				// Caches are cleared before the callback runs, so the caller's code sees empty
				// caches.
				clearDoCache(aActivity, responseObj.getLoyaltyMemId());
				
				if(aLoginServiceCallback != null){
					aLoginServiceCallback.onSuccess(responseObj);
				}
				
			}

			@Override
			public void onFailure(LoginServiceException exception) {
				
				Common.printStackTrace(exception, TAG);
				
				dismiss();
				
				// For a two-factor code the callback is not called; the two-factor screen opens
				// with this same login request and flow value 2.
				if(TwoFactorLoginHelper.isNeedToDoTwoFactorAuth(String.valueOf(exception.getErrorcode()))){
					
					TwoFactorLoginHelper.openTwoFactorAuthentication(aActivity, "", aLoginRequest, 2);
					
				}else{
					
					if(aLoginServiceCallback != null){
						aLoginServiceCallback.onError(new WagLoginException(exception));
						
					}
				}
				
			}
			
			@Override
			public void onCancel(){
				dismiss();
				
				if(aLoginServiceCallback != null){
					aLoginServiceCallback.onCancel();
				}
			}

			// Dismisses only this instance's dialog and clears the field, so a second call does
			// nothing.
			private void dismiss() {
				
				if(WagLoginService.this
						.progressDialog != null
						&& 
						WagLoginService.this.
						progressDialog.isShowing()){
					
							WagLoginService.this.
							progressDialog.dismiss();
							WagLoginService.this.
							progressDialog = null;
						}
			}
		});
	}
	
	public void doLogout(final Activity activity, final WagLoginServiceCallback<LogoutResponse> logoutServiceCallback){
		
		try {
			
			
			LogoutRequest logoutRequest = new LogoutRequest(Common.getAppVersion(activity.getApplication()));
			ConnectAppLoginServiceManager.doLogout(activity, logoutRequest, new LoginServiceRequestListener<LogoutResponse>() {

				@Override
				public void onSuccess(LogoutResponse responseObj) {
					// A NullPointerException while clearing caches is caught so the session is
					// still ended and the callback still runs.
					try{
						
						clearDoCache(activity, "");
						
					}catch(NullPointerException exception){
						if(Common.DEBUG){
							Common.printStackTrace(exception, TAG);
							
						}
					}
					
					AuthenticatedUser.getInstance().doSessionOut();
					if(logoutServiceCallback != null){
						logoutServiceCallback.onSuccess(responseObj);
						
					}
				}

				@Override
				public void onFailure(LoginServiceException exception) {
					if(logoutServiceCallback != null){
						logoutServiceCallback.onError(new WagLoginException(exception));
					}
				}
				
				@Override
				public void onCancel() {
					if(logoutServiceCallback != null){
						logoutServiceCallback.onCancel();
					}
				}
			});
			
		} catch (SignatureException signatureException) {

			if(logoutServiceCallback != null){
				logoutServiceCallback.onError(new WagLoginException(signatureException));
			}
		}
	}
	
	private boolean isSessionExpriedError(int errorCode){
		
		if((errorCode == LoginConstant.ERROR_CODE_SESSION_EXPIRED_ERROR) || 
				errorCode == LoginConstant.ERROR_CODE_USER_NOT_LOGGED_IN){
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * True only for the session-expired or user-not-logged-in error codes.
	 */
	public boolean needAutoLogin(int errorCode){
		
		return isSessionExpriedError(errorCode);
	}
	
	/**
	 * The image cache is always cleared. The digital-offer cache is cleared only when the context
	 * is an Activity or Application; any other Context skips it.
	 */
	private void clearDoCache(Context context, String loyalityId) {

		ImageLoader doImageLoader = new ImageLoader(context);
		doImageLoader.clearCache();
		
		if(context instanceof Activity){
			DigitialOfferServiceManagerUtils.clearDoCache(((Activity)context).getApplication());
		}else if(context instanceof Application){
			DigitialOfferServiceManagerUtils.clearDoCache((Application)context);
		}
	}
}
