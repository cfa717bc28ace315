/*
 * Starts a card scanner for a rewards card and acts on the scanned number. onCreate reads
 * digital-offers and shopping-list modes from the extras and, on first creation, starts the scan
 * with request code 0, passing those modes along. The scan result goes to the scanner manager,
 * which is given this activity as its options listener and returns the card number kept for later
 * steps. The create account, sign in and view card callbacks then use that number. Login results
 * also arrive in onActivityResult and lead to the helper, a landing screen, or a new scan.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsScannerManager;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsScannerActivityHelper;
import com.calberel.android.application.rewards.ui.listener.RewardsOptionsCallbackListener;
import com.calberel.connector.R;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;

public class RewardsScannerActivity extends CalberelBaseActivity
  implements RewardsOptionsCallbackListener
{
  /**
   * Raw SCAN_RESULT text; rewardsCardNumber holds the value the scanner manager returns for it,
   * and viewing the card needs both.
   */
  private String fullRewardsCardNumber;
  private boolean isDigitalOffersMode = false;
  private boolean isShoppingListMode = false;
  private String rewardsCardNumber;

  /**
   * Given to the scanner manager for its dialog: opens the helper's launch intent through the
   * controller, then dismisses the dialog and finishes this instance.
   */
  DialogInterface.OnClickListener buttonOnClickListner = new DialogInterface.OnClickListener()
  {
    public void onClick(DialogInterface dialog, int which)
    {
      Intent scannerIntent = RewardsScannerActivityHelper.getLaunchIntent(RewardsScannerActivity.this);
      RewardsController.getInstance().showNextScreen(RewardsScannerActivity.this, scannerIntent);
      dialog.dismiss();
      RewardsScannerActivity.this.finish();
    }
  };

  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // Request 0 is the scan; other request codes are treated as returns from login.
    if (requestCode == 0)
    {
      if (resultCode == Activity.RESULT_OK)
      {
        this.fullRewardsCardNumber = intent.getStringExtra("SCAN_RESULT");
        this.rewardsCardNumber = RewardsScannerManager.activityScanResult(this, this.fullRewardsCardNumber, this, this.buttonOnClickListner);
      }
      else if (resultCode == Activity.RESULT_CANCELED)
      {
        // Cancelling the scan closes this screen; any other scan result code does nothing.
        finish();
      }
    }
    else if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE)
    {
      RewardsScannerActivityHelper.onLoginSuccess(this);
    }
    else if ((resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE) && (requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE))
    {
      // Without either mode the user goes to rewards landing; with either mode set, the
      // digital-offers navigation decides.
      if ((!this.isDigitalOffersMode) && (!this.isShoppingListMode))
        RewardsCommon.goToRewardsLanding(getActivity());
      else
        RewardsCommon.decideNavigationForDO(getActivity());
    }
    else
    {
      // Any other result, for example a login that ended some other way, starts the scanner again.
      RewardsActivateManager.callScanner(this);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rxscan);
    // The action bar is hidden only when the activity has one.
    if (getSupportActionBar() != null)
      getSupportActionBar().hide();
    Common.updateOmniture(R.string.omnitureRewardsScanTheCard, null, null, null, null, getApplication());
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      if (bundle.containsKey("DIGITALOFFERS"))
        this.isDigitalOffersMode = bundle.getBoolean("DIGITALOFFERS");
      if (bundle.containsKey("SHOPPINGLIST"))
        this.isShoppingListMode = bundle.getBoolean("SHOPPINGLIST");
    }
    // Start the scanner only on first creation, not after a state restore
    if (savedInstanceState == null)
    {
      Intent intent = new Intent(getResources().getString(R.string.rewards_scan_action));
      if (this.isDigitalOffersMode)
        intent.putExtra("DIGITALOFFERS", this.isDigitalOffersMode);
      if (this.isShoppingListMode)
        intent.putExtra("SHOPPINGLIST", this.isShoppingListMode);
      intent.putExtra("From", 6);
      startActivityForResult(intent, 0);
    }
  }

  public void onClickedCreateAccount()
  {
    Common.updateOmniture(R.string.omnitureScanCardOverlayCreateAccount, null, null, null, null, getApplication());
    // The card number returned from the scan is passed to the account creation flow before this
    // screen closes.
    RewardsActivateManager.callDotcom(this, "rewards_scanner", this.rewardsCardNumber);
    finish();
  }

  public void onClickedSignIn()
  {
    Common.updateOmniture(R.string.omnitureCodeLogintoyourWalgreenscomAccountScanBalanceRewardsConnect, null, null, null, null, getApplication());
    RewardsScannerActivityHelper.doAutoLogin(this);
  }

  public void onClickedViewOrCancel()
  {
    Common.updateOmniture(R.string.omnitureCodeViewCardOnlyScanBalanceRewardsAndroid, null, null, null, null, getApplication());
    // Stores both the short and full card numbers before the card view is opened.
    RewardsScannerManager.addFullCardDetails(this, this.rewardsCardNumber, this.fullRewardsCardNumber);
    RewardsActivateManager.viewLoyaltyCard(this);
    finish();
  }

  public void onDialogCancel()
  {
  }

  protected void onSaveInstanceState(Bundle savedInstanceState)
  {
    super.onSaveInstanceState(savedInstanceState);
    // Adds a marker entry to the saved state; when the activity is recreated with that state,
    // onCreate does not start a second scan.
    savedInstanceState.putCharSequence("onSaveInstanceState", "State Saved");
  }
}
