/*
 * Sends login, adaptive login and logout requests as uncached JSON POSTs through NetworkManager
 * and turns the asynchronous results into LoginServiceRequestListener callbacks. A parsed reply is
 * handed on as the first item of the response list. A raw string reply, a transport failure or a
 * NetworkException thrown while sending all become onFailure with a LoginServiceException, when a
 * listener is given. On a successful login with a listener, the response and the request's
 * credentials, token, GCM id and indicators are first recorded on the AuthenticatedUser singleton.
 * Cookies live in NetworkManager's asynchronous store, which login clears first.
 */
package com.calberel.android.application.login.bl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.behav.ICalberelApp;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.login.exception.LoginServiceException;
import com.calberel.android.application.login.listener.LoginServiceRequestListener;
import com.calberel.android.application.login.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginServiceEndPoints;
import com.calberel.android.application.login.platform.network.request.AdaptiveLoginRequest;
import com.calberel.android.application.login.platform.network.request.LoginRequest;
import com.calberel.android.application.login.platform.network.request.LogoutRequest;
import com.calberel.android.application.login.platform.network.response.AdaptiveLoginResponse;
import com.calberel.android.application.login.platform.network.response.LoginResponse;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.client.CookieStore;

public class LoginServiceManager {
	public static ICalberelApp calberelApp;
	private static final String ACTION_LOGIN = "mobLogin";
	private static final String ACTION_LOGOUT = "mlogout";


	 static{
	        // Same reflective lookup as in LoginManager. A failure is only logged and leaves
	        // calberelApp unassigned.
	        try {
	            Class<?> CalberelAppClass = Class.forName("com.veltatia.mobile.walgreen.CalberelApp");
	            Method getCalberelApplication = CalberelAppClass.getMethod("getCalberelApplication");
	            calberelApp=(ICalberelApp) getCalberelApplication.invoke(null);
	        } 
	        catch (Exception e) {
	            Common.printStackTrace(e, AuthenticatedUser.class.getName());
	        }
	    }


	
	public LoginServiceManager(){
		
	}
	
	/**
	 * Exposes the cookie store of NetworkManager's asynchronous requests; a NetworkException
	 * propagates to the caller.
	 */
	public static CookieStore getCookie() throws NetworkException{
		return NetworkManager.getAsyncCookie();
	}
	
	/**
	 * Empties that store, as doLogin also does before every login.
	 */
	public static void clearCookie() throws NetworkException{
		NetworkManager.clearAsyncCookie();
	}

	/**
	 * Returns the AuthenticatedUser instance
	 * 
	 * @return AuthenticatedUser instance
	 */
	public AuthenticatedUser getAuthenticateUser() {
		AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();
		return authenticateUser;
	}
	
	/**
	 * The request is a POST, never cached, with fixed headers plus the current app version. If the
	 * NetworkException is thrown while sending, the listener gets it through onFailure.
	 */
	public static void doAdaptiveLogin(final Activity context,final AdaptiveLoginRequest adaptiveloginRequest,final LoginServiceRequestListener<AdaptiveLoginResponse> loginServiceRequestListener){

		// The app version is read on every call and sent as the appVer header.
		String appVer = Common.getAppVersion(context.getApplication());
		
		ServiceRequest adaptiveServiceRequest = new ServiceRequest.Builder(LoginServiceEndPoints.getAdaptiveURL()).
			    cache(CachePolicy.NEVER).
			    verb(HttpVerb.POST).
			    addHeader("source", "WebView").
			    addHeader("deviceInfo", "Android").
			    addHeader("appVer", appVer).
			    addHeader("brandName", "WAG").
			    body(adaptiveloginRequest.toJson()).
			    build();
		
		
		// The JSON body is logged only when Common.DEBUG is set.
		if (Common.DEBUG)
			Log.i("adaptive request", adaptiveloginRequest.toJson());
		

		try {
			NetworkManager.executeAsyncByJSON(context,adaptiveServiceRequest,AdaptiveLoginResponse.class,new ResponseListener<AdaptiveLoginResponse>(){

				@Override
				public void onFailure(Throwable throwable, String arg1) {
					if (loginServiceRequestListener != null){
						LoginServiceException exception = new LoginServiceException(throwable);
						loginServiceRequestListener.onFailure(exception);
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ServiceResponse<List<AdaptiveLoginResponse>> response) {
					// Only the first item of the parsed list is passed on.
					AdaptiveLoginResponse adaptiveLoginResponse = response.getTargetType().get(0);
					if (loginServiceRequestListener != null)
						loginServiceRequestListener.onSuccess(adaptiveLoginResponse);
				}

				@Override
				public void onSuccess(String arg0) {
					if (loginServiceRequestListener != null){
						LoginServiceException exception = new LoginServiceException(600);
						loginServiceRequestListener.onFailure(exception);
					}
				}
			

				@Override
				public Class<AdaptiveLoginResponse> getTargetType() {
					return AdaptiveLoginResponse.class;
				}

			});
		} catch (NetworkException e) {
			e.printStackTrace();
			if (loginServiceRequestListener != null){
				loginServiceRequestListener.onFailure(new LoginServiceException(e));
			}
		}
		
	}

	public static void doLogin(final Activity context,final LoginRequest loginRequest,final LoginServiceRequestListener<LoginResponse> loginServiceRequestListener) {

		try {
			// Cookies from any earlier session are dropped before the login request. A failure to
			// clear them is ignored, and the login still proceeds.
			NetworkManager.clearAsyncCookie();
		} catch (NetworkException e1) {
			// ignored
		}

		ServiceRequest loginservicerequest = new ServiceRequest.Builder(LoginServiceEndPoints.getEndpointLogin()).
			    cache(CachePolicy.NEVER).
			    verb(HttpVerb.POST).
			    body(loginRequest.toJson()).
			    build();
		
		try {
			NetworkManager.executeAsyncByJSON(context,loginservicerequest,LoginResponse.class,new ResponseListener<LoginResponse>(){

				@Override
				public void onFailure(Throwable throwable, String arg1) {
					if (loginServiceRequestListener != null){
						LoginServiceException exception = new LoginServiceException(throwable);
						loginServiceRequestListener.onFailure(exception);
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(ServiceResponse<List<LoginResponse>> response) {
					
					// The user is updated only when a listener is present; without one the parsed
					// response is discarded.
					if (loginServiceRequestListener != null){
						LoginResponse loginResponse = response.getTargetType().get(0);
						AuthenticatedUser user = AuthenticatedUser.getInstance();
						// The request's email and password go along with the response. The token,
						// GCM id and both indicators are copied next, all before onSuccess runs,
						// so the listener sees the updated user.
						user.setLoginResponse(context.getApplication(),loginResponse,loginRequest.getEmail(), loginRequest.getPassword());
						user.setToken(loginRequest.getToken());
						user.setGcmId(loginRequest.getGcmId());
						user.setPhotoIndicator(loginRequest.getPhotoIndicator());
						user.setLoyaltyIndicator(loginRequest.getLoyaltyIndicator());
						loginServiceRequestListener.onSuccess(loginResponse);
						
					}
				}

				@Override
				public void onSuccess(String arg0) {
					if (loginServiceRequestListener != null){
						// As for adaptive login, a raw string reply becomes failure code 600.
						LoginServiceException exception = new LoginServiceException(600);
						loginServiceRequestListener.onFailure(exception);
					}				}
				
				@Override
				public Class<LoginResponse> getTargetType() {
					return LoginResponse.class;
				}

			});
		} catch (NetworkException ex) {
			// As for adaptive login, a send-time NetworkException is passed to the listener.
			if (loginServiceRequestListener != null){
				LoginServiceException exception = new LoginServiceException(ex);
				loginServiceRequestListener.onFailure(exception);
			}
		}
		
	}
	
	
	public static void doLogout(final Context context,final LogoutRequest logoutRequest,final LoginServiceRequestListener<LogoutResponse> loginServiceRequestListener) {

		// Unlike login, logout leaves the cookie store untouched before sending.
		ServiceRequest logoutservicerequest = new ServiceRequest.Builder(LoginServiceEndPoints.getEndpointLogout()).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(logoutRequest.toJson()).build();
		try {
			NetworkManager.executeAsyncByJSON(context,logoutservicerequest,LogoutResponse.class,new ResponseListener<LogoutResponse>(){

				@Override
				public void onFailure(Throwable error, String arg1) {
					if (loginServiceRequestListener != null){
						LoginServiceException exception = new LoginServiceException(error);
						loginServiceRequestListener.onFailure(exception);
					}
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(ServiceResponse<List<LogoutResponse>> response) {
					if (loginServiceRequestListener != null){
						// Only the first parsed item reaches the listener, and no
						// AuthenticatedUser state is changed here.
						LogoutResponse logoutResponse = response.getTargetType().get(0);
						loginServiceRequestListener.onSuccess(logoutResponse);
					}
				}

				@Override
				public void onSuccess(String arg0) {
					if (loginServiceRequestListener != null){
						LoginServiceException exception = new LoginServiceException(600);
						loginServiceRequestListener.onFailure(exception);
					}				}

				@Override
				public Class<LogoutResponse> getTargetType() {
					return LogoutResponse.class;
				}
			});
		} catch (NetworkException ex) {
			if (loginServiceRequestListener != null){
				LoginServiceException exception = new LoginServiceException(ex);
				loginServiceRequestListener.onFailure(exception);
			}
		}
		
	}

}
