/*
 * Landing screen for the walking feature. On create it sets the action bar title, the fonts and a
 * steps analytics event, and it offers login and create-account buttons. A login success result
 * closes it and enters the steps flow, while Up from the login request goes home. Back and the Up
 * action open the connector landing screen.
 */
package com.calberel.android.application.momentummap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.momentummap.bl.StepsManager;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.R;

public class WalkWithWagLanding extends CalberelBaseActivity implements View.OnClickListener
{
  private Bundle bundle;
  private String titleText = null;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.layout_www_landing);

    Intent i = getIntent();
    bundle = i.getExtras();

    // The title falls back to the steps string when there are no extras or the header extra is
    // null or empty. For example, a header of "Walk" shows "Walk", while a header of "" shows the
    // steps string.
    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setTitle(getResources().getString(R.string.steps));
      if (bundle != null)
      {
        titleText = bundle.getString("header");
        if (!TextUtils.isEmpty(titleText))
        {
          getSupportActionBar().setTitle(titleText);
        }
        else
        {
          getSupportActionBar().setTitle(getResources().getString(R.string.steps));
        }
      }
      else
      {
        getSupportActionBar().setTitle(getResources().getString(R.string.steps));
      }
    }

    // The layout must contain all five text views; a missing id gives null, and setTypeface then
    // throws.
    TextView balanceText = (TextView) this.findViewById(R.id.text1);
    TextView forText = (TextView) this.findViewById(R.id.text2);
    TextView healthyText = (TextView) this.findViewById(R.id.text3);
    TextView subtitle1 = (TextView) this.findViewById(R.id.text4);
    TextView subtitle2 = (TextView) this.findViewById(R.id.text5);

    balanceText.setTypeface(CalberelRobotoFont.getRobotoBoldTypeface(this));
    forText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
    healthyText.setTypeface(CalberelRobotoFont.getRobotoBoldTypeface(this));
    subtitle1.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
    subtitle2.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
    // Omniture changes for steps
    Common.updateOmniture(R.string.omnitureCodeRegistrationScreenStepsAndroid, null, null, null, null, getApplication());

  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

  }

  @Override
  protected boolean onMenuActionSelected(int menuActionId)
  {
    switch (menuActionId)
    {
      // Returns true, so the superclass does not also handle Up.
      case android.R.id.home:
        startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent()));
        return true;

      default:
        return super.onMenuActionSelected(menuActionId);
    }
  }

  @Override
  public void onClick(View v)
  {
    // A WagLoginException thrown by doLogin is caught and ignored, leaving the user on this
    // screen. A login result is handled in onActivityResult.
    if (v.getId() == R.id.btn_login)
    {
      try
      {
        LoginRequestData loginData = new LoginRequestData(true, false, true);
        WagConnectAppLoginManager.doLogin(this, false, loginData, null);
      }
      catch (WagLoginException e)
      {
      }
    }
    else if (v.getId() == R.id.btn_create_account)
    {
      // Opens rewards registration, tagged with LANDING_FROM_REWARDS as its source.
      startActivity(LaunchIntentManager.getRewardsUserRegistrationIntent(this, new Intent(),
        WalkWithCalberelConstants.LANDING_FROM_REWARDS, true, false, false));
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back opens the connector landing screen
    if ((keyCode == KeyEvent.KEYCODE_BACK))
    {
      // Back launches the landing screen without finishing this activity.
      startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent()));
      return false;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {

  	// The result code is checked on its own, so LOGIN_SUCCESS_RESULT_CODE from any request closes
  	// this screen and starts the steps flow. Home opens only when the Up code comes with
  	// LOGIN_REQUEST_CODE.
  	if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
  		finish();
  		StepsManager.navigateToStepsFlow(this);
  	} else if (resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE && requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) {
  		Common.goToHome(this);
  	}
  }

}
