package com.calberel.android.application.scanner.ui.activity.impl.helper;

import android.app.Activity;
import android.os.Message;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.platform.network.request.SessionValidateRequest;
import com.calberel.android.application.pharmacy.platform.network.response.SessionValidateResponse;
import com.calberel.android.application.pharmacy.ui.PharmacyUIListener;
import com.calberel.android.application.scanner.ui.activity.impl.handler.PharmacyAutoLoginHandler;
import com.calberel.android.application.scanner.ui.activity.impl.constants.ScannerActivityConstants;
import com.calberel.android.application.scanner.ui.listener.PharmacyAutoLoginListener;

import java.security.SignatureException;

/**
 * Static helpers that log in or validate the session and report the outcome to a
 * PharmacyAutoLoginListener. When a handler is given, they post what 1 when auto-login starts,
 * what 5 before session validation, and what 2 when a call finishes.
 */
public class PharmacyAutoLoginHelper
{
    private static String TAG = PharmacyAutoLoginHelper.class.getSimpleName();
    
    /**
     * 
     * @param activity - to process the autologin service
     * @param isAutloLogin -type of autologin if it is true do autologin else do normal login
     * @param loyaltyInd - if true then user is loyalty user else non loyalty user
     * @param photoInd - if true then user have photo else not
     * @param closeLoginScreen - whether the login screen should be closed
     * @param iGcmAutoLogin - to send response back to caller
     * @param handler- to update UI at caller(UI),
     * @param whichFlow- autologin from which flow
     */
    public static void callAutoLoginService(final Activity activity, boolean isAutloLogin, final boolean loyaltyInd,final boolean photoInd,boolean closeLoginScreen, final PharmacyAutoLoginListener iGcmAutoLogin, final PharmacyAutoLoginHandler handler, final int whichFlow){
        // Exceptions thrown while the login is being started are handled below. They still send
        // what 2 and a listener result.
        try {
            LoginRequestData loginData = new LoginRequestData(true, false, true);
            WagConnectAppLoginManager.doLogin(activity, isAutloLogin,loginData,new WagLoginServiceCallback<LoginResponse>() {
                
                @Override
                public void onSuccess(LoginResponse response) {
                    // The handler is optional. iGcmAutoLogin is not, and must be non-null on every
                    // path that reports a result.
                    if (handler != null) {
                        Message lmsg = handler.obtainMessage();
                        lmsg.what = ScannerActivityConstants.DISSMISS_DIALOG;
                        handler.sendMessage(lmsg);
                    }
                    // A null response counts as a failed auto-login, the same as isSuccess false.
                    // Both are tracked as unsuccessful.
                    if(response!=null){
                        if(response.isSuccess()){
                            LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(activity.getApplication());
                            iGcmAutoLogin.isAutoLoginSuccess(true);
                        }
                        else{
                            LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(activity.getApplication());
                            iGcmAutoLogin.isAutoLoginSuccess(false);
                        }
                    }
                    else{
                        LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(activity.getApplication());
                        iGcmAutoLogin.isAutoLoginSuccess(false);
                    }
                }
                
                // Cancel sends neither a handler message nor a listener result.
                @Override
                public void onCancel() {
                    
                }
                
                @Override
                public void onAutoLoginStart() {
                    if (handler != null) {
                        Message lmsg = handler.obtainMessage();
                        lmsg.what = ScannerActivityConstants.SHOW_PROGRESS_DIALOG;
                        handler.sendMessage(lmsg);
                    }
                }
                
                @Override
                public void onError(WagLoginException error) {
                    // On error, unsuccessful-login tracking happens only for flow 1, which is the
                    // default used by the shorter overloads.
                    if(whichFlow == 1){
                        LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(activity.getApplication());
                    }
                    if (handler != null) {
                        Message lmsg = handler.obtainMessage();
                        lmsg.what = ScannerActivityConstants.DISSMISS_DIALOG;
                        handler.sendMessage(lmsg);
                    }
                    // A null error or error code 501 sends only the handler message and no
                    // listener result.
                    if(error!=null && error.getErrorCode()!=WagLoginException.ERROR_AUTO_LOGIN_FAIL){
                        iGcmAutoLogin.isAutoLoginSuccess(false);
                    }
                }
            },whichFlow,false);
        }
        catch(WagLoginException wagLoginException){
            if (handler != null) {
                Message lmsg = handler.obtainMessage();
                lmsg.what = ScannerActivityConstants.DISSMISS_DIALOG;
                handler.sendMessage(lmsg);
            }
            // A login exception with code 500 thrown at start is reported as success. Any other
            // code is reported as failure.
            if(wagLoginException.getErrorCode()==500){
                iGcmAutoLogin.isAutoLoginSuccess(true);
            }
            else{
                iGcmAutoLogin.isAutoLoginSuccess(false);
            }
        }
        catch(Exception e){
            // Any other exception is logged and reported as a failure.
            Common.printStackTrace(e, TAG);
            if (handler != null) {
                Message lmsg = handler.obtainMessage();
                lmsg.what = ScannerActivityConstants.DISSMISS_DIALOG;
                handler.sendMessage(lmsg);
            }
            iGcmAutoLogin.isAutoLoginSuccess(false);
        }
    }
    /**
     * 
     * @param activity - to process the autologin service
     * @param isAutloLogin -type of autologin if it is true do autologin else do normal login
     * @param loyaltyInd - if true then user is loyalty user else non loyalty user
     * @param photoInd - if true then user have photo else not
     * @param closeLoginScreen - whether the login screen should be closed
     * @param iGcmAutoLogin - to send response back to caller
     * @param handler - to update UI at caller(UI)
     */
    public static void callAutoLoginService(Activity activity, boolean isAutloLogin,final boolean loyaltyInd,final boolean photoInd,boolean closeLoginScreen, final PharmacyAutoLoginListener iGcmAutoLogin, final PharmacyAutoLoginHandler handler){
        // Uses flow 1 as the default whichFlow.
        callAutoLoginService(activity, isAutloLogin, loyaltyInd, photoInd, closeLoginScreen, iGcmAutoLogin, handler, 1);
    }
    /**
     * 
     * @param activity - to process the autologin service
     * @param isAutloLogin -type of autologin if it is true do autologin else do normal login
     * @param loyaltyInd - if true then user is loyalty user else non loyalty user
     * @param photoInd - if true then user have photo else not
     * @param closeLoginScreen - whether the login screen should be closed
     * @param iGcmAutoLogin - to send response back to caller
     * @param handler- to update UI at caller(UI)
     * @param whichFlow- autologin from which flow
     */
    public static void resetSessionAndCallAutoLoginService(Activity activity, boolean isAutloLogin,final boolean loyaltyInd,final boolean photoInd,boolean closeLoginScreen, final PharmacyAutoLoginListener iGcmAutoLogin, final PharmacyAutoLoginHandler handler,int whichFlow){
        // Signs the current session out first, so the login that follows starts from an
        // unauthenticated state.
        AuthenticatedUser userData = AuthenticatedUser.getInstance();
        userData.doSessionOut();
        callAutoLoginService(activity, isAutloLogin, loyaltyInd, photoInd, closeLoginScreen, iGcmAutoLogin, handler, whichFlow);
    }
    /**
     * 
     * @param activity - to process the autologin service
     * @param isAutloLogin -type of autologin if it is true do autologin else do normal login
     * @param loyaltyInd - if true then user is loyalty user else non loyalty user
     * @param photoInd - if true then user have photo else not
     * @param closeLoginScreen - whether the login screen should be closed
     * @param iGcmAutoLogin - to send response back to caller
     * @param handler - to update UI at caller(UI)
     */
    public static void resetSessionAndCallAutoLoginService(Activity activity,boolean isAutloLogin,final boolean loyaltyInd,final boolean photoInd,boolean closeLoginScreen, final PharmacyAutoLoginListener iGcmAutoLogin, final PharmacyAutoLoginHandler handler){
        // Uses flow 1 as the default whichFlow.
        resetSessionAndCallAutoLoginService(activity, isAutloLogin, loyaltyInd, photoInd,closeLoginScreen, iGcmAutoLogin, handler, 1);
    }
    private static boolean isUserAuthenticated() {
        AuthenticatedUser authUser = AuthenticatedUser.getInstance();
        return authUser.isAuthenticated();
      }
    /**
     * 
     * @param activity - to process the autologin service
     * @param isAutloLogin -type of autologin if it is true do autologin else do normal login
     * @param loyaltyInd - if true then user is loyalty user else non loyalty user
     * @param photoInd - if true then user have photo else not
     * @param closeLoginScreen - whether the login screen should be closed
     * @param iGcmAutoLogin - to send response back to caller
     * @param handler - to update UI at caller(UI)
     * @param whichFlow- autologin from which flow
     */
    public static void validateSessionAndDoLogin(final Activity activity, final boolean isAutloLogin, final boolean loyaltyInd, final boolean photoInd, final boolean closeLoginScreen, final PharmacyAutoLoginListener iGcmAutoLogin, final PharmacyAutoLoginHandler handler, final int whichFlow){
        // An unauthenticated user goes straight to auto-login. An authenticated user's session is
        // first checked with the server.
        boolean isLoggedIn = isUserAuthenticated();
        //as a first step, make sure user is authenticated, if yes, then validate the session or else do an autologin.
        if(isLoggedIn == false){
            PharmacyAutoLoginHelper.callAutoLoginService(activity,isAutloLogin,loyaltyInd,photoInd, closeLoginScreen, iGcmAutoLogin,handler, whichFlow);
        }else{
            try{
                SessionValidateRequest validateRequest = new SessionValidateRequest(Common.getAppVersion(activity.getApplication()));
                if (handler != null) {
                    Message lmsg = handler.obtainMessage();
                    // Message 5 is posted after the request is built and before validation starts.
                    lmsg.what = ScannerActivityConstants.SHOW_LOADING_PROGRESS_DIALOG;
                    handler.sendMessage(lmsg);
                }
                PharmacyServiceManager.sessionValidate(activity, validateRequest, new PharmacyUIListener<SessionValidateResponse>() {
                    @Override
                    public void onSuccess(SessionValidateResponse responseObj) {
                        if (handler != null) {
                            Message lmsg = handler.obtainMessage();
                            lmsg.what = ScannerActivityConstants.DISSMISS_DIALOG;
                            handler.sendMessage(lmsg);
                        }
                        if(responseObj!=null){
                            // A non-null response with isSuccess false sends what 2 and reports
                            // failure, the same as a null response.
                            if(responseObj.isSuccess()){
                                // A valid session reports success without a new login. An invalid
                                // one is signed out and logged in again, and that login reports
                                // its own result. In that case the handler can receive what 2,
                                // then what 1, then what 2 again.
                                if(responseObj.isSessionState()){
                                    iGcmAutoLogin.isAutoLoginSuccess(true);
                                } else{
                                    resetSessionAndCallAutoLoginService(activity,isAutloLogin,loyaltyInd,photoInd, closeLoginScreen, iGcmAutoLogin, handler, whichFlow);
                                }
                            }
                            else{
                                iGcmAutoLogin.isAutoLoginSuccess(false);
                            }
                        }
                        else{
                            iGcmAutoLogin.isAutoLoginSuccess(false);
                        }
                    }
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (handler != null) {
                            Message lmsg = handler.obtainMessage();
                            lmsg.what = ScannerActivityConstants.DISSMISS_DIALOG;
                            handler.sendMessage(lmsg);
                        }
                        iGcmAutoLogin.isAutoLoginSuccess(false);
                    }
                    
                });
            }
            catch (SignatureException signatureException) {
                Common.printStackTrace(signatureException,TAG);
                if (handler != null) {
                    Message lmsg = handler.obtainMessage();
                    lmsg.what = ScannerActivityConstants.DISSMISS_DIALOG;
                    handler.sendMessage(lmsg);
                }
                iGcmAutoLogin.isAutoLoginSuccess(false);
            }


        }
    }
    /**
     * 
     * @param activity - to process the autologin service
     * @param isAutloLogin -type of autologin if it is true do autologin else do normal login
     * @param loyaltyInd - if true then user is loyalty user else non loyalty user
     * @param photoInd - if true then user have photo else not
     * @param closeLoginScreen - whether the login screen should be closed
     * @param iGcmAutoLogin to send response back to caller
     * @param handler to update UI at caller(UI)
     */
    public static void validateSessionAndDoLogin(final Activity activity, final boolean isAutloLogin,final boolean loyaltyInd,final boolean photoInd,boolean closeLoginScreen, final PharmacyAutoLoginListener iGcmAutoLogin, final PharmacyAutoLoginHandler handler){
        // Uses flow 1 as the default whichFlow.
        validateSessionAndDoLogin(activity, isAutloLogin, loyaltyInd, photoInd, closeLoginScreen, iGcmAutoLogin, handler, 1);
    }
}
