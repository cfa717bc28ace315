/*
 * Shared login helpers: a resource-string lookup, an account-locked dialog that can open the phone
 * dialer, and an ILoginCommon implementation. Its interface methods hand off to
 * LoginSharedPreferenceManager for stored user data, to Common for reporting a failed auto-login,
 * and to LoginErrorHandler for error dialogs. Instances hold no state, so each getInstance call
 * can return a fresh object without losing data.
 */
package com.veltatia.mobile.walgreen.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.login.model.LoginSharedPreferenceManager;
import com.calberel.android.application.login.model.LoginUserPersistenceExtended;
import com.calberel.android.application.login.ui.activity.impl.constant.ILoginCommon;
import com.calberel.connector.R;

public class LoginCommon implements ILoginCommon
{
    public static ILoginCommon getInstance(){
        return new LoginCommon();
    }

    public static String getString( int stringId, Context context )
    {
        // Returns "" instead of failing when there is no context or the id is the -1 placeholder,
        // so callers can pass the result straight into a dialog title.
        if( context != null && stringId != -1 )
        {
            return context.getResources().getString( stringId );
        }
        else
        {
            return "";
        }
    }

    public static void alertMsgForAccountLock(String title, String Message,final Activity activity) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
        alertbox.setTitle(title);
        alertbox.setMessage(Message);
        // A null listener still closes the dialog when tapped, so Cancel just dismisses without
        // calling.
        alertbox.setNegativeButton(activity.getResources().getString(R.string.alert_button_cancel), null);
        alertbox.setPositiveButton(activity.getResources().getString(R.string.alert_button_call),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the dialer with the number from the account_locked_phone_number
                        // resource, then closes the dialog.
                        call(activity);
                        dialog.dismiss();
                    }
                });
        alertbox.show();
    }
    private static void call(Activity activity) {
        Common.showCallDialer(activity,activity.getResources().getString(R.string.account_locked_phone_number));
    }

    @Override
    public LoginUserPersistenceExtended getStoredWagLoginUserinfo(Application application) {
        return LoginSharedPreferenceManager.getWagLoginExtendedUser(application);
    }

    @Override
    public void saveWagLoginUserInfo(Application application, LoginUserPersistenceExtended wagLoginUserInfo) {
        LoginSharedPreferenceManager.saveWagLoginUser(application,wagLoginUserInfo);
    }

    @Override
    public void trackOmnitureForSuccessAutoLogin(Application application) {
    }

    @Override
    public void trackOmnitureForUnSuccessAutoLogin(Application application) {
        Common.updateOmniture(R.string.omnitureCodeLoginUnsuccessfulLoginAndroid, null, null, null, null, application);
    }

    @Override
    public void showErrorAlert(Activity mActivity, Message pMessage, DialogInterface.OnClickListener onClick) {
        // A new handler per call is enough because LoginErrorHandler keeps no fields.
        new LoginErrorHandler().showErrorAlert(mActivity,pMessage,onClick);
    }
}
