/*
 * Hosts a CommonWebFragment web view in an activity, sets it up from the launch intent's extras,
 * and routes the Up button, back key and other key events. onCreate finds the fragment in the
 * layout, gives it two key listeners (one for the web view, one for its spinner dialog), then
 * reads the extras to set the title, load a URL and record flags that the Up button uses later. A
 * back press first tries the web history, and only when none is left does goBack clear the cache,
 * cookies and history and finish. Activity results are passed on to the fragment.
 */
package com.calberel.android.application.cordova.ui.activity.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.cordova.ui.activity.impl.constants.CommonWebActivityConstants;
import com.calberel.android.application.cordova.ui.activity.impl.constants.CordovaPropertyConstants;
import com.calberel.android.application.cordova.ui.activity.impl.fragment.CommonWebFragment;
import com.calberel.connector.R;

public class CommonWebActivity extends CalberelBaseFragmentActivity {

  private CommonWebFragment commonWebFragment;
  private boolean gotoHome = false, gotoSettings = false;
  private int scanWhere = -1, scanMode = -1;
  private String scannerTitle = "";
  private boolean isFromHome = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web_activity_layout);
    // The fragment exists only once setContentView has inflated the layout, so this lookup must
    // follow it.
    commonWebFragment = (CommonWebFragment) this.getSupportFragmentManager()
                                                .findFragmentById(R.id.web_fragment);
    commonWebFragment.setCordovaWebViewKeyListener(onKeyListener);
    commonWebFragment.setSpinnerKeyListener(spinnerKeyListener);

    // Runs after commonWebFragment is assigned, because loadUrl and setBooleanProperty below are
    // called on it.
    initializeBundle();
  }

  private void initializeBundle() {
    Bundle bundle = getIntent().getExtras();
    if(bundle != null) {
      if(bundle.containsKey(CommonWebActivityConstants.MEET_UR_PHARMACIST)) {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_icon);
      }
      // The title changes only when HEADER is present and true and HEADER_TEXT is also present.
      if(bundle.containsKey(CommonWebActivityConstants.HEADER) && bundle.getBoolean(CommonWebActivityConstants.HEADER)) {
        if(bundle.containsKey(CommonWebActivityConstants.HEADER_TEXT)) {
          String title = bundle.getString(CommonWebActivityConstants.HEADER_TEXT);
          setTitle(title);
        }
      }

      // These three values are only stored here and are sent back to the scanner screen when the
      // Up button is pressed with scanFrom equal to 1.
      if(bundle.containsKey("scanFrom"))
        scanWhere = bundle.getInt("scanFrom");
      if(bundle.containsKey("From"))
        scanMode = bundle.getInt("From");
      if(bundle.containsKey("Screen"))
        scannerTitle = bundle.getString("Screen");

      if(bundle.containsKey(CommonWebActivityConstants.WEB_URL)) {
        String url = bundle.getString(CommonWebActivityConstants.WEB_URL);
        commonWebFragment.loadUrl(url);
      }
      
      // Only the key's presence counts, so an extra of false still sets the flag.
      if(bundle.containsKey(CommonWebActivityConstants.GOTO_HOME)) {
        gotoHome = true;
      }

      if(bundle.containsKey(CommonWebActivityConstants.GOTO_SETTINGS)) {
        gotoSettings = true; 
      }

      if(bundle.containsKey("isFromHome")) {
        isFromHome = bundle.getBoolean("isFromHome");
      }

      // The spinner is cancelable unless the extra is explicitly false.
      commonWebFragment.setBooleanProperty(CordovaPropertyConstants.CANCELABLE_SPINNER, bundle.getBoolean(CordovaPropertyConstants.CANCELABLE_SPINNER, true));
    }
  }

  @Override
  protected boolean onMenuActionSelected(int menuActionId) {
    // Up button order: gotoHome passes 1 to handleUpsNavigation, scanWhere 1 relaunches the
    // scanner, and every other case passes 0.
    if (menuActionId == android.R.id.home) {
      if(gotoHome) {
        commonWebFragment.handleUpsNavigation(1);
      } else if(scanWhere == 1) {
        // This is reset before the availability check, so if the scanner activity is missing this
        // press does nothing else, and the next press falls through to handleUpsNavigation(0).
        scanWhere = 0;
        Intent i = LaunchIntentManager.getRxScanLaunchIntent(this, new Intent());
        if (LaunchIntentManager.isActivityAvailable(this, i)) {
          i.putExtra("From", scanMode);
          i.putExtra("Screen", scannerTitle);
          i.putExtra("isFromHome", isFromHome);
          // CLEAR_TOP reuses an existing scanner instance and removes the activities above it, and
          // this activity then finishes.
          i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
          startActivity(i);
          finish();
        }
      } else if(gotoSettings) {
        commonWebFragment.handleUpsNavigation(0);
      }else
        commonWebFragment.handleUpsNavigation(0);
    }
    return super.onMenuActionSelected(menuActionId);
  }

  private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      boolean keyupdown = false;
      // Back is consumed on both down and up, but navigation runs only on ACTION_DOWN, so one
      // press acts once.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        // the back key is always consumed
        keyupdown = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          boolean historyFlag = commonWebFragment.backHistory();
          if (!historyFlag) {
            goBack();
          }
        }
      }
      else {
        // Any other key goes to the fragment, and any action other than down or up returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          keyupdown = commonWebFragment.onKeyDown(keyCode, event);
        }
        else if (event.getAction() == KeyEvent.ACTION_UP) {
          if (commonWebFragment.onKeyUp(keyCode, event)) {
            keyupdown = true;
          }
          else {
            keyupdown = false;
          }
        }
      }
      return keyupdown;
    }
  };

  DialogInterface.OnKeyListener spinnerKeyListener = new DialogInterface.OnKeyListener() {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

      boolean keyupdown = false;
      // A first search press is swallowed, and repeated presses fall through to the fragment.
      if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
        return true;
      // Unlike the web view listener, only back ACTION_DOWN is consumed here, and back ACTION_UP
      // reaches the fragment's onKeyUp.
      if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
        keyupdown = true;
        // The dialog is dismissed before going back in history or finishing.
        dialog.dismiss();
        boolean historyFlag = commonWebFragment.backHistory();
        if (!historyFlag) {
          goBack();
        }
      }
      else {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          keyupdown = commonWebFragment.onKeyDown(keyCode, event);
        }
        else if (event.getAction() == KeyEvent.ACTION_UP) {
          if (commonWebFragment.onKeyUp(keyCode, event)) {
            keyupdown = true;
          }
          else {
            keyupdown = false;
          }
        }
      }
      return keyupdown;
    }
  };

  /**
   * Both key listeners call this when the web view has no history left.
   */
  public void goBack() {
    commonWebFragment.clearCache();
    commonWebFragment.clearCookie();
    commonWebFragment.clearHistory();
    finish();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    commonWebFragment.onActivityResult(requestCode, resultCode, data);
  }
}
