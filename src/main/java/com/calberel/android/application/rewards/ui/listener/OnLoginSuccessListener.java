/*
 * Callback that receives the authenticated user once login succeeds.
 */
package com.calberel.android.application.rewards.ui.listener;

import com.calberel.android.application.login.bl.model.AuthenticatedUser;

public interface OnLoginSuccessListener {
	public void onLoginSuccess(AuthenticatedUser authenticatedUser);
}
