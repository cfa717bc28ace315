/*
 * Shows the rewards pre-signup landing screen and sends the user onward based on whether a
 * signed-in user exists. On create it records an analytics page view, styles the header, sets
 * whether the header's login button shows, and may swap the banner for one screen size. The join
 * button sends authenticated users to the helper's join action and shows an alert to everyone
 * else, while the header's right button starts the helper's auto-login. Login results come back
 * through onActivityResult, and onResume checks authentication again so the login button hides
 * after sign-in.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatia.custom.widget.HeaderView;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPreSignupLandingActivityHelper;
import com.calberel.connector.R;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;

public class RewardsPreSignupLandingActivity extends CalberelBaseActivity implements View.OnClickListener
{
  public void onClick(View view)
  {
    // Only the join button is handled here; clicks from any other view using this listener do
    // nothing.
    if (view.getId() == R.id.loyalty_joint_reward_btn)
    {
      AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();
      // A null user singleton is treated like an unauthenticated user: both get the pre-signup
      // alert, not the join flow.
      if ((authenticatedUser != null) && (authenticatedUser.isAuthenticated()))
        RewardsPreSignupLandingActivityHelper.doJoinRewardsAction(this);
      else
        DialogUtils.showPresignupLandingAlert(this);
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rewards_joint_now);
    Common.updateOmniture(R.string.omnitureCodePreLaunchBalanceRewardslandingPageBalanceRewardsAndroid, null, null, null, null, getApplication());
    ((TextView)((HeaderView)findViewById(R.id.joinNowHeaderView)).findViewById(R.id.headerText)).setBackgroundResource(R.drawable.calberel_w);
    hideLoginButton();
    checkDeviceDisplayModel();
  }

  public void onLeftImageButtonClick(View view)
  {
    finish();
  }

  public void onRightTextButtonClick(View view)
  {
    RewardsPreSignupLandingActivityHelper.doAutoLogin(this);
  }

  protected void onResume()
  {
    super.onResume();
    // Checked again on every resume, so a sign-in finished while another screen was on top hides
    // the button on return.
    hideLoginButton();
  }

  private void hideLoginButton()
  {
    AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();
    // The button is found inside the header view, not in the activity layout directly.
    Button loginButton = (Button)((HeaderView)findViewById(R.id.joinNowHeaderView)).findViewById(R.id.rightTextButton);
    if ((authenticatedUser != null) && (authenticatedUser.isAuthenticated()))
    {
      // 8 is View.GONE, so the button takes no space; the 0 below is View.VISIBLE.
      loginButton.setVisibility(8);
      return;
    }
    loginButton.setVisibility(0);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A login success result goes to the helper whatever the request code, but the home-up code
    // counts only for the login request; any other result leaves this screen as it is.
    if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE)
      RewardsPreSignupLandingActivityHelper.onLoginSuccess(this);
    else if ((resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE) && (requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE))
      Common.goToHome(this);
  }

  // Uses a dedicated banner image on 480x854 displays
  private void checkDeviceDisplayModel()
  {
    ImageView bannerImage = (ImageView)findViewById(R.id.jointoday_baner_id);
    // Width and height are compared exactly and in the current orientation, so the same screen
    // held in landscape (854 wide, 480 high) keeps the default banner.
    Display currentDisplay = ((WindowManager)getSystemService("window")).getDefaultDisplay();
    if ((480 == currentDisplay.getWidth()) && (854 == currentDisplay.getHeight()))
    {
      Drawable backgroundImage = getResources().getDrawable(R.drawable.jointoday_banner_new);
      bannerImage.setBackgroundDrawable(backgroundImage);
    }
  }
}
