/*
 * Presents the landing screen with rewards and sign-in buttons. onCreate sets fonts, reports the
 * welcome screen to analytics, requests app config (again on each onRestart) and wires both
 * buttons. The "MoveToLogin" extra runs the sign-in path at once. Sign-in and a successful login
 * result both route by the AuthenticatedUser singleton: loyalty users go to the connector home
 * screen, other signed-in users are flagged and sent to rewards registration, and signed-out users
 * get the login flow.
 */
package com.calberel.connector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.ConnectorSharedPrefManager;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsLandingManager;
import com.calberel.android.application.rewards.ui.activity.impl.LoyaltyStartingPage;
import com.calberel.android.application.walgreensrearch.bl.AppConfigManager;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.child.sdk.helper.LoginORMHelper;
import com.calberel.connector.R;
import com.calberel.customui.utils.ChildUtils;

import java.sql.SQLException;

/**
 * Activity class to show landing screen.
 */
public class ConnectorLandingScreenActivity extends Activity {

	private Button rewardsButton;
	private Button signInButton;
	private TextView mainTitle;
	private TextView subTitle;
	private TextView balanceRewardsText;
	/**
	 * Used as the tag when logging caught exceptions.
	 */
	private String TAG = ConnectorLandingScreenActivity.class.getSimpleName();
	public static final String STEPS_ADAPTIVE_URL = "Calberel.APIService.StepsAdaptiveUrl";
	private LoginORMHelper loginORMHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connector_landing);
		mainTitle = (TextView) findViewById(R.id.header_text);
		Common.updateOmniture(R.string.omnitureWelcomeScreen, null, null, null, null, getApplication());
		mainTitle.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(this));
		balanceRewardsText = (TextView)findViewById(R.id.landing_balance_reaawrd_text);
		balanceRewardsText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
		loginORMHelper = new LoginORMHelper(this);	
		// Config is requested here and again in onRestart, so returning to this screen fetches it
		// again.
		AppConfigManager.callFetchAppConfigDataService(getApplication());
		rewardsButton = (Button) findViewById(R.id.reward);
		signInButton = (Button) findViewById(R.id.signin);
		rewardsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackAction(getResources().getString(R.string.omnitureNotMemberWelcomeScreen), null);
				AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
				// A signed-in user opens the loyalty landing and this screen stays on the stack.
				// Otherwise the rewards landing replaces this screen.
				if(currentUser.isAuthenticated()){
					LoyaltyStartingPage.showLoyaltyLanding(ConnectorLandingScreenActivity.this);
				}else{
					startActivity(LaunchConnectorIntentManager.getConnectorRewardsLandingActivity(ConnectorLandingScreenActivity.this));
					finish();
				}
			}
		});
		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logInButtonClick();
			}
		});
		// This runs after both listeners are set, so the extra behaves like tapping sign-in as the
		// screen opens.
		if(getIntent().getBooleanExtra("MoveToLogin", false)){
			logInButtonClick();
		}
	}

	private void logInButtonClick() {
		AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
		if(currentUser.isAuthenticated()){
			if(currentUser.isLoyaltyUser()){
				startActivity(LaunchConnectorIntentManager.getConnectorHomeScreenActivity(ConnectorLandingScreenActivity.this , new Intent()));
				finish();
			} else {
				// The non-BR connection flag is saved before this screen moves to registration and
				// finishes.
				ConnectorSharedPrefManager.saveNonBRConnectionFlow(getApplication(), true);
				RewardsLandingManager.navigateToRewardsRegistrationActivity(ConnectorLandingScreenActivity.this , "LOYALITY_JOIN_NOW");
				finish();
			} 
		}else{
			LoginRequestData loginData = new LoginRequestData(true, false, true);
			try {
				// Every callback method here is empty, so nothing in this class reacts to them.
				// The trailing arguments 1 and false are passed through as given.
				WagConnectAppLoginManager.doLogin(ConnectorLandingScreenActivity.this, false, loginData, new WagLoginServiceCallback<LoginResponse>() {
					@Override
					public void onAutoLoginStart() {}

					@Override
					public void onSuccess(LoginResponse loginResponse) {
					}

					@Override
					public void onError(WagLoginException e) {}

					@Override
					public void onCancel() {}
				},1, false);
			} catch (WagLoginException e) {
				Common.printStackTrace(e, TAG);
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		AppConfigManager.callFetchAppConfigDataService(getApplication());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// As in the home-screen base, success is accepted from any request code.
		if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
			AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
			try {
				// The login response is stored locally before routing. A SQLException is logged
				// and routing still goes ahead.
				ChildUtils.insertLoginResponseIntoLocalDB(currentUser.getLoginResponse(), ConnectorLandingScreenActivity.this);
			} catch (SQLException e) {
				Common.printStackTrace(e, TAG);
			}
			if(currentUser.isAuthenticated()){
				if(currentUser.isLoyaltyUser()){
					startActivity(LaunchConnectorIntentManager.getConnectorHomeScreenActivity(ConnectorLandingScreenActivity.this , new Intent()));
					finish();
				} else {
					ConnectorSharedPrefManager.saveNonBRConnectionFlow(getApplication() , true);
					RewardsLandingManager.navigateToRewardsRegistrationActivity(ConnectorLandingScreenActivity.this , "LOYALITY_JOIN_NOW");
				} 
			}
		}else if(resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE && requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE){
			Common.goToHome(this);
		}
	}
}
