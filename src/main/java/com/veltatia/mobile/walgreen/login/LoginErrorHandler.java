/*
 * Turns a login failure Message into an alert dialog: the message's what code picks the title and
 * buttons, and its obj supplies the body text. Codes not listed in the switch show nothing.
 */
package com.veltatia.mobile.walgreen.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;

import com.veltatia.mobile.walgreen.Alert;
import com.calberel.connector.R;

public class LoginErrorHandler {
    public static final int SHOW_ERROR_DIALOG = 1;

    public static final int SHOW_GENERAL_ERROR_DIALOG = 4;
    /**
     * Private, but handled in the same case as SHOW_GENERAL_ERROR_DIALOG: no title and a single OK
     * button.
     */
    private static final int SHOW_INTERNET_ERROR_DIALOG = 5;
    public static final int SHOW_TOO_MANY_TICKETS = 7;
    public static final int USER_LOCKED = 8;
    public static final int SHOW_PHARMACY_ERROR_DIALOG = 9;
    public static final int SHOW_SNAPFISH_ERROR_DIALOG = 10;

    public void showErrorAlert(Activity mActivity, Message pMessage, DialogInterface.OnClickListener onClick)
    {
        // pMessage.obj must be non-null for every handled code, since each case calls toString on
        // it; an unhandled code such as 2 returns without touching obj.
        final int lCondition = pMessage.what;
        switch( lCondition )
        {
            case SHOW_TOO_MANY_TICKETS:
                Alert.showAlert( mActivity, LoginCommon.getString( R.string.user_too_manytickets_title, mActivity ), pMessage.obj.toString(),
                        LoginCommon.getString( R.string.alert_button_ok, mActivity ), onClick,
                        null, null);
                break;
            case SHOW_ERROR_DIALOG:
            case SHOW_PHARMACY_ERROR_DIALOG:
                String title = LoginCommon.getString(R.string.photo_invalid_login_title,mActivity);
                    Alert.showAlert( mActivity, title, pMessage.obj.toString(), mActivity.getString( R.string.alert_button_ok ), onClick,
                            null,  null );
                break;

            // Goes through LoginCommon's account-lock dialog, which has its own Cancel and Call
            // buttons, so onClick is not used for this code.
            case USER_LOCKED:
                String title1 = LoginCommon.getString(R.string.user_locked_title,mActivity);
                    LoginCommon.alertMsgForAccountLock(title1,pMessage.obj.toString(),mActivity);
                break;

            case SHOW_SNAPFISH_ERROR_DIALOG:
                String snapfishFailedLoginAlertTitle = LoginCommon.getString(R.string.photo_home_login_service_title,mActivity);
                // Passes null instead of onClick, so the caller's listener never runs for this
                // code.
                Alert.showAlert( mActivity, snapfishFailedLoginAlertTitle, pMessage.obj.toString(), mActivity.getString( R.string.alert_button_ok ), null,
                        null,  null );
                break;

            case SHOW_INTERNET_ERROR_DIALOG:
            case SHOW_GENERAL_ERROR_DIALOG:
                Alert.showAlert( mActivity, null, pMessage.obj.toString(), mActivity.getString( R.string.alert_button_ok ), onClick,
                        null, null  );
                break;
        }
    }
}
