/*
 * Adds a login-success hook to the rewards landing screen. After a login, it copies the session
 * cookies from the login service into a PersistentCookieStore bound to this activity, then saves
 * the user's login response into the local database through ChildUtils.
 */
package com.calberel.customui.activity;

import android.os.Bundle;

import com.loopj.android.http.PersistentCookieStore;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.login.bl.ConnectAppLoginServiceManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsLandingActivity;
import com.calberel.android.application.rewards.ui.listener.OnLoginSuccessListener;
import com.calberel.android.framework.component.network.exception.NetworkException;
import com.calberel.customui.utils.ChildUtils;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class ConnectorRewardsLandingActivity extends RewardsLandingActivity {

	private String TAG = ConnectorRewardsLandingActivity.class.getSimpleName();

	@Override
	protected void onCreate(
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setOnLoginListener();		
	}

	/**
	 * Registers a login listener that persists the session cookies
	 * and stores the login response in the local database.
	 */
	private void setOnLoginListener() {
		
		// The listener is passed to a static setter on RewardsLandingActivity and is set again on
		// every onCreate.
		RewardsLandingActivity.setOnLoginSuccessListener(new OnLoginSuccessListener() 
	{

		@Override
		public void onLoginSuccess(
				AuthenticatedUser authenticatedUser) 
		{
			try {
				List<Cookie> cookies = ConnectAppLoginServiceManager
						.getCookie().getCookies();

				PersistentCookieStore persistentCookieStore = new PersistentCookieStore(
						getActivity());

				// Each cookie is added one by one into the persistent store, so the session can be
				// restored on a later launch.
				for (int i = 0; i < cookies.size(); i++) {

					persistentCookieStore.addCookie(cookies.get(i));
				}
			} catch (NetworkException e) {				
				Common.printStackTrace(e, TAG);
			}
			
			// Nothing is stored when the user or its login response is null.
			if(authenticatedUser != null && authenticatedUser.getLoginResponse() != null) {
				try {
					ChildUtils.insertLoginResponseIntoLocalDB(authenticatedUser.getLoginResponse(), ConnectorRewardsLandingActivity.this);
				} catch (SQLException e) {
					Common.printStackTrace(e, "ChildActivity");
				}
			}
		}
		});
	}
}
