/*
 * Callback receiving a login service request's outcome: a typed result, a LoginServiceException,
 * or cancellation.
 */
package com.calberel.android.application.login.listener;

import com.calberel.android.application.login.exception.LoginServiceException;

public interface LoginServiceRequestListener<RESULT>
{
  void onSuccess(RESULT result);
  void onFailure(LoginServiceException exception);
  void onCancel();
}
