/*
 * Callback interface reporting through one boolean whether login session validation succeeded.
 */
package com.calberel.android.application.login.ui.listener;

public interface LoginSessionValidateListener {
    void isLoginSessionValidateSuccess(boolean flag);

}
