/*
 * Shows the launch splash, runs startup housekeeping, then sends the user to the home or landing
 * screen. onCreate logs out any lingering session, schedules navigation after the configured
 * timeout (at least two seconds), fetches app config, records the app version and deletes the
 * locally stored access token and password. When the delay ends, saved credentials and an
 * unauthenticated user trigger an auto login. Success leads on through callNext, and error or
 * cancel leads to the landing screen marked to open login. Loyalty users go to the home screen
 * with the logo's screen position, and other users go to the landing screen. The UI handler's
 * pending callbacks are removed on back and on destroy.
 */
package com.calberel.customui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.loopj.android.http.PersistentCookieStore;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.ConnectorSharedPrefManager;
import com.calberel.android.application.login.bl.ConnectAppLoginServiceManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginController;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.walgreensrearch.bl.AppConfigManager;
import com.calberel.android.framework.component.network.core.AsyncConnectionHandler;
import com.calberel.android.framework.component.network.exception.NetworkException;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.child.sdk.framework.internal.WagSdkContextFactory;
import com.calberel.child.sdk.helper.LoginORMHelper;
import com.calberel.child.sdk.model.ChildAppUiConfig;
import com.calberel.child.sdk.persistance.WagSdkSharedPreferenceManager;
import com.calberel.connector.R;
import com.calberel.customui.helpers.LoginHelper;
import com.calberel.customui.utils.ChildUtils;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class SplashActivity extends Activity{

	public static String TAG = SplashActivity.class.getSimpleName();
	private Handler mUIHandler = null;
	private ChildAppUiConfig mAppUiConfiguration = null;
	/**
	 * Floor, in milliseconds, for the splash delay used by moveToNextScreen(int).
	 */
	private static final int MIN_SPLASH_DELAY = 2000;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// If activity is brought from top , kill it and return.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_splash);
		mUIHandler = new Handler();
		
		mAppUiConfiguration = WagSdkContextFactory.getInstance(getApplication()).getWagContext().getApplicationUiConfig();
		
		ConnectorSharedPrefManager.saveBluetoothAlert(getApplication(), true);
		
		Common.updateOmniture(R.string.omnitureLaunchApp, null,
				null, null, null, getApplication());

		initUI();
		
		// Without a UI config, no navigation is scheduled and none of the startup steps below run.
		if (null != mAppUiConfiguration) {
			
			//Do the Auto logout when launching the application to ensure, user is logged out if he was logged in and killed the app from running state
			doLogout();			
			//Make the delay.
			moveToNextScreen(mAppUiConfiguration.getSplashConfig().getTimeOut());
			//Fetch App Config Data
			AppConfigManager.callFetchAppConfigDataService(getApplication());	
			updateCurrentVersion();
			// Delete local access token and password on every app launch
			LoginORMHelper loginORMHelper = new LoginORMHelper(SplashActivity.this);
			// Token and password are deleted only when a login response is stored. A failed delete
			// is logged and startup goes on.
			if(loginORMHelper.getLoginResponse() != null) 
			{
				try 
				{				
						loginORMHelper.deleteLocalAccessToken();
						loginORMHelper.deleteLocalPassword();
				} 
				catch (SQLException e) 
				{
					Common.printStackTrace(e, TAG);
				}
			}	
		}
	}
	
	private void initUI() {
		View loadingView = findViewById(R.id.colorLoader);
		SplashUtils.startLoadingAnimation(loadingView, this);	
		
	}
	/**
	 * Runs when the "logged out" flag is not set for the child application. The cookies persisted
	 * at login are loaded into the login service's cookie store and handed to
	 * AsyncConnectionHandler before logout starts, so the logout request can carry the session.
	 */
	private void doLogout() {
		if (!WagSdkSharedPreferenceManager
				.getIsLoggedOutKey(WagSdkContextFactory.getChildApplication())
				|| WagSdkContextFactory.getChildApplication() == null) {
			PersistentCookieStore persistentCookieStore = new PersistentCookieStore(
					WagSdkContextFactory.getChildApplication());
			List<Cookie> listOfCookies = persistentCookieStore.getCookies();
			try {
				CookieStore cookieStore = ConnectAppLoginServiceManager
						.getCookie();
				for (int i = 0; i < listOfCookies.size(); i++) {
					cookieStore.addCookie(listOfCookies.get(i));
				}
				AsyncConnectionHandler.setCookies(cookieStore);
			} catch (NetworkException e) {
				Common.printStackTrace(e, TAG);
			}
			ChildUtils.startLogOut(this);
		}
	}
	
	private void moveToNextScreen(int timeOut) {
		// Delay worked through: a timeout of 1500 is raised to 2000, while 3000 is kept as is.
		mUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				moveToNextScreen();
			}
		}, timeOut < MIN_SPLASH_DELAY ? MIN_SPLASH_DELAY : timeOut);
		
	}
	
	private void moveToNextScreen() {
			WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {

				@Override
				public void onError(WagLoginException errorMsg) {
					showLoginScreen(errorMsg);
				}

				@Override
				public void onCancel() {
					showLoginScreen(null);
				}

				@Override
				public void onSuccess(
						LoginResponse response) {
					try {
						callNext();
					} catch (NetworkException e) {
						Common.printStackTrace(e, TAG);
					}
				}

				@Override
				public void onAutoLoginStart() {
					// Auto login started
				}
			};
				
			AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
			// Auto login runs only with saved credentials and an unauthenticated user. An already
			// authenticated user, or one with no saved credentials, goes straight to callNext.
			if (LoginHelper.isCredentialsSaved(this) && !currentUser.isAuthenticated()) {
				LoginHelper.doAutoLogin(this, autoLoginServiceCallback, false);
			} else {
				try 
				{
					callNext();
				} 
				catch (NetworkException e)
				{
					Common.printStackTrace(e, TAG);
				}
			
		}
	}
	
	private void showLoginScreen(WagLoginException ex) {

		// "999" is the code used when there is no exception, as on cancel.
		String errorCode = "999";
		if (ex != null)
			errorCode = "" + ex.getErrorCode();
		LoginController.setErrorCode(errorCode);
		Intent landingIntent = LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent());
		landingIntent.putExtra("MoveToLogin", true);
		startActivity(landingIntent);
		finish();
	}
	private void callNext() throws NetworkException {
		Intent intent = null;
		
		if (AuthenticatedUser.getInstance().isLoyaltyUser()) {
			intent = LaunchConnectorIntentManager.getConnectorHomeScreenActivity(this, true);
			
			// Holds the x and y on screen of the logo, filled by getLocationOnScreen and passed on
			// as "logo_Pos". If the logo view is missing, the extra is left off.
			int[] imagePos = new int[2];

			final android.widget.ImageView wagLogo = (ImageView) findViewById(R.id.iVLogo);

			if (wagLogo != null) {
				wagLogo.getLocationOnScreen(imagePos);
				intent.putExtra("logo_Pos", imagePos);
			}

			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.rev_alpha, R.anim.alpha_anim);
			// This early return keeps the shared start and finish steps below from running a
			// second time.
			return;
		} else {
			intent = LaunchConnectorIntentManager.getConnectorLandingScreen(this,new Intent());
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.rev_alpha, R.anim.alpha_anim);
	}
	
	/**
	 * The package's versionName is used when the lookup succeeds, and otherwise
	 * Common.getAppVersion is used.
	 */
	private void updateCurrentVersion() {
		String currentVersionName = null;
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Common.printStackTrace(e,"SplashActivity");
		}
		currentVersionName = Common.getAppVersion(getApplication());
		if (packageInfo != null) {
			currentVersionName = packageInfo.versionName;
		}
		
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("Walgreen",Context.MODE_PRIVATE);
		String oldAppVersionName = prefs.getString("AppVersion", null);
		
		// Writes when no version is stored yet or the current one differs ignoring case, for
		// example "2.1" after "2.0". An empty current version never replaces a stored one.
		if (TextUtils.isEmpty(oldAppVersionName)
				|| (!TextUtils.isEmpty(currentVersionName)
				&& !(currentVersionName.equalsIgnoreCase(oldAppVersionName)))) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("AppVersion", currentVersionName);
			// commit writes synchronously, before onCreate goes on.
			editor.commit();
		}
		
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Drops the pending navigation so the next screen does not open after the user backs out.
		mUIHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onDestroy() {
		// Null on the brought-to-front path, where onCreate finishes before the handler is
		// created.
		if (mUIHandler != null) {
			mUIHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
