/*
 * Shows the walking web content to a signed-in user; otherwise it auto-logs in with saved
 * credentials or asks the user to log in. loadFragment builds the steps URL and posts the app
 * version, access token and one-time overlay flag to WalkWithCalberelFragment. Page actions arrive
 * through exec. A session expiry logs out, marks the fragment to clear its data, then runs auto
 * login again, which reloads the page. Two handlers carry the work: loginHandler drives the
 * auto-login progress dialog, and myHandle performs navigation for WalkWithCalberelConstants
 * codes.
 */
package com.calberel.android.application.momentummap.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;

import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.veltatia.mobile.walgreen.login.LoginErrorHandler;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;

public class WalkWithWagHtml
  extends CalberelBaseFragmentActivity
{
  /**
   * Service keys passed to BaseServiceManager.prepareURL to build the page URL and the landing
   * redirect.
   */
  public static final String STEPS_ADAPTIVE_URL = "Calberel.APIService.StepsAdaptiveUrl";
  public static final String STEPS_LANDING_URL = "Calberel.StepsRedirect.landingurl";
  /**
   * Created by showAutoLoginProgress and null until the first auto login starts. It is removed by
   * loginHandler code 4 or by dismissLoadingDialog.
   */
  private ProgressDialog mProgressDialog;
  private WalkWithCalberelFragment walkWithCalberelFragment;

  /**
   * Installed on the fragment's spinner dialog so that keys pressed while the spinner is up still
   * reach the page. Back closes the dialog and leaves the activity, other down and up events go to
   * the fragment, and the first search press is consumed.
   */
  DialogInterface.OnKeyListener spinnerKeyListener = new DialogInterface.OnKeyListener()
  {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
      boolean processed = true;

      // Only the first search press matches here. A repeated search key-down falls through to the
      // ACTION_DOWN branch and is sent to the fragment.
      if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
      {
        // Swallow the search key while the spinner is shown
        // on the web container.
      }
      else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
      {
        dialog.dismiss();
        goBack();
      }
      // Dispatch key events to fragment if the
      // spinner popped up.
      else if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        processed = walkWithCalberelFragment.onKeyDown(keyCode, event);
      }
      else if (event.getAction() == KeyEvent.ACTION_UP)
      {
        // A key-up the fragment does not handle returns false, so the dialog processes it itself.
        if (!walkWithCalberelFragment.onKeyUp(keyCode, event))
        {
          processed = false;
        }
      }
      else
      {
        // Any other action is left to the dialog.
        processed = false;
      }
      return processed;
    }
  };

  /**
   * Codes 4 and 111 are sent by the login callbacks, and code 3 is ignored. Any other code is
   * handed with its message to LoginErrorHandler and shown as an error alert.
   */
  private Handler loginHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 3:// fragment when dismisses browser
        break;

      case 4:// dismiss auto login progress
        if ((mProgressDialog != null) && mProgressDialog.isShowing())
        {
          mProgressDialog.dismiss();
        }
        break;

      case 111:// show auto login progress
        showAutoLoginProgress(getString(R.string.progress_auto_login));
        break;

      default:
        new LoginErrorHandler().showErrorAlert(WalkWithWagHtml.this, msg, null);
        break;
      }
    }
  };
  /**
   * Routes WalkWithCalberelConstants codes to navigation on the thread that created this handler.
   */
  private Handler myHandle = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case WalkWithCalberelConstants.SHOW_LANDING:
        navigateToLanding();
        break;

      case WalkWithCalberelConstants.SHOW_HOME:
          // Home opens only when the device is online; otherwise an alert is shown and this screen
          // stays.
          if (!Common.isInternetAvailable(WalkWithWagHtml.this)) {
        	  CommonAlert.internetAlertMsg(WalkWithWagHtml.this);
          } else {
        	  // This activity finishes before the home screen starts, so it does not remain
        	  // beneath home.
        	  finish();
        	  startActivity(LaunchConnectorIntentManager.getConnectorHomeScreenActivity(WalkWithWagHtml.this, new Intent()));
          }
          break;

      case WalkWithCalberelConstants.DISMISS_DIALOG:
        dismissLoadingDialog();
        break;

      case WalkWithCalberelConstants.CONNECTION_FAILED_ERROR:
        displayErrorAlert(WalkWithWagHtml.this, getString(R.string.alert_InternetConnection_title),
          getString(R.string.alert_InternetConnection));
        break;

      case WalkWithCalberelConstants.SHOW_LOGIN:
        navigateToLogin();
        break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.walkwithwag_fragment_html);

    ActionBar actionBar = getSupportActionBar();
    setTitle("BR for Healthy Choices");

    actionBar.show();

    // findFragmentById needs the layout set above to contain R.id.wwwfragment. Without it the cast
    // gives null and setSpinnerKeyListener throws.
    walkWithCalberelFragment = (WalkWithCalberelFragment) getSupportFragmentManager()
      .findFragmentById(R.id.wwwfragment);
    walkWithCalberelFragment.setSpinnerKeyListener(spinnerKeyListener);

    // The first load; onActivityResult calls loadFragment again after a successful login.
    loadFragment();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // Runs goBack once, when back is released, and consumes both back events.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    {
      if (event.getAction() == KeyEvent.ACTION_UP)
      {
        goBack();
      }
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Calls the superclass back handling directly, skipping this class's dispatchKeyEvent override.
   */
  private void goBack()
  {
    super.onBackPressed();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // REQ_CODE_SUCCESS from any request, or a success on LOGIN_REQUEST_CODE, reloads the page. For
    // example, LOGIN_REQUEST_CODE with any other result code falls to the next branch and
    // finishes. Results that match neither branch leave the screen unchanged.
    if (resultCode == WalkWithCalberelConstants.REQ_CODE_SUCCESS || (requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE && resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE))
    {
      loadFragment();
    }
    else if (resultCode == WalkWithCalberelConstants.REQ_CODE_FAILURE || (requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE && resultCode != WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE))
    {
      finish();
    }
  }

  private void loadFragment()
  {
    // There are three paths. An authenticated user gets the page posted. Saved credentials start
    // auto login, whose success calls back here. Otherwise the login alert is shown.
    if (AuthenticatedUser.getInstance().isAuthenticated())
    {
      String stepsWebURL = BaseServiceManager.prepareURL(WalkWithWagHtml.STEPS_ADAPTIVE_URL);
      try
      {
        // If the adaptive URL already has a query, only an ampersand is appended and no landingURL
        // is added. Otherwise landingURL is added, carrying the landing URL with header=false and
        // source=native; it is URL-encoded so its own ? and & stay inside the parameter value.
        if (stepsWebURL.contains("?"))
        {
          stepsWebURL = stepsWebURL + "&";
        }
        else
        {
          String redirectURL = BaseServiceManager.prepareURL(WalkWithWagHtml.STEPS_LANDING_URL);
          stepsWebURL = stepsWebURL + "?landingURL=" + URLEncoder.encode(redirectURL + "?header=false&source=native&", "UTF-8");
        }
      }
      catch (UnsupportedEncodingException e)
      {
      }

      // If encoding throws, the assignment never happens and the adaptive URL is posted without a
      // landingURL parameter.
      String url = stepsWebURL;
      // The form-style body holds a fixed template id, the device and app type, the app version,
      // the login access token as wasTktId, and the stored one-time overlay value.
      String postStr = "templateId=w&deviceInfo=ANDROID&appVer=" + Common.getAppVersion(getApplication())
        + "&appType=CALBEREL&wasTktId="
        + AuthenticatedUser.getInstance().getLoginResponse().getAccessToken() + "&onetime_overlay="
        + CalberelSharedPreferenceManager.getOneTimeOverlay(this);

      walkWithCalberelFragment.postUrl(url, EncodingUtils.getBytes(postStr, "BASE64"));
    }
    else
    {
      if (WalkWithCalberelHelper.hasStoredUserAndPasswords(getApplication()))
      {
        doAutoLogin();
      }
      else
      {
        displayLoginAlert(getResources().getString(R.string.login_continue_message));
      }
    }
  }

  /**
   * A non-cancelable alert whose only exit is OK, which starts the login flow.
   */
  private void displayLoginAlert(String message)
  {
    AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    alertbox.setMessage(message);
    alertbox.setTitle(null);
    alertbox.setCancelable(false);
    alertbox.setPositiveButton(R.string.alert_button_ok, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        navigateToLogin();
      }
    });

    alertbox.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        // Only the first search press is consumed; every other key goes to the dialog.
        return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
      }
    });
    alertbox.show();
  }

  private void doAutoLogin()
  {
    // Auto-login callbacks. Start shows the progress dialog through code 111. Success dismisses it
    // and reloads the page. Failure sends code 4 and shows the error.
    WagLoginServiceCallback<LoginResponse> wagLoginServiceCallback = new WagLoginServiceCallback<LoginResponse>()
    {
      @Override
      public void onSuccess(LoginResponse response)
      {
        dismissLoadingDialog();
        // onLoginSuccess sends code 4 and calls loadFragment, which now takes the authenticated
        // path.
        WalkWithWagHtml.this.onLoginSuccess();
        // Omniture for AUTO Login
        LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(getApplication());

      }

      @Override
      public void onError(WagLoginException error)
      {
        LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(getApplication());
        loginHandler.sendEmptyMessage(4);
        WalkWithWagHtml.this.onLoginFailure(error);
      }

      @Override
      public void onCancel()
      {
        // do nothing
      }

      @Override
      public void onAutoLoginStart()
      {
        loginHandler.sendEmptyMessage(111);
      }
    };
    LoginRequestData loginData = new LoginRequestData(true, false, true);
    try
    {
      WagConnectAppLoginManager.doLogin(this, true, loginData, wagLoginServiceCallback);
    }
    catch (WagLoginException e)
    {
      // When doLogin throws, no callback runs, so the failure is reported here.
      onLoginFailure(e);
    }
  }

  /**
   * Builds a message with SHOW_LANDING as its code and the exception as its object, in the same
   * form loginHandler's default case passes to LoginErrorHandler.
   */
  protected void onLoginFailure(WagLoginException error)
  {
    Message msg = new Message();
    msg.what = WalkWithCalberelConstants.SHOW_LANDING;
    msg.obj = error;
    new LoginErrorHandler().showErrorAlert(this, msg, null);
  }

  protected void onLoginSuccess()
  {
    loginHandler.sendEmptyMessage(4);
    loadFragment();
  }

  /**
   * A logout for session expiry. On success it dismisses the progress dialog, marks the fragment
   * to wipe cache, cookies and history on the next finished page, and runs auto login again.
   */
  private void startSessionExpireLogIn()
  {
    WagLoginServiceCallback<LogoutResponse> wagLoginServiceCallback = new WagLoginServiceCallback<LogoutResponse>()
    {
      @Override
      public void onSuccess(LogoutResponse response)
      {

        loginHandler.sendEmptyMessage(4);
        walkWithCalberelFragment.setIsSessionExpired(true);
        WalkWithWagHtml.this.onLogoutSuccess();
      }

      @Override
      public void onError(WagLoginException error)
      {
        loginHandler.sendEmptyMessage(4);
        WalkWithWagHtml.this.onLogoutFailure(error);
      }

      @Override
      public void onCancel()
      {
        // do nothing
      }

      @Override
      public void onAutoLoginStart()
      {
        loginHandler.sendEmptyMessage(111);
      }
    };
    WagConnectAppLoginManager.doLogout(this, wagLoginServiceCallback);
  }

  private void onLogoutFailure(WagLoginException error)
  {
    Message msg = new Message();
    msg.what = WalkWithCalberelConstants.SHOW_LANDING;
    msg.obj = error;
    new LoginErrorHandler().showErrorAlert(this, msg, null);
  }

  private void onLogoutSuccess()
  {
    doAutoLogin();
  }

  /**
   * Queues DISMISS_DIALOG on myHandle rather than dismissing directly, so the dismissal runs on
   * the handler's thread.
   */
  private void dismissDialog()
  {
    Message msg = myHandle.obtainMessage();
    msg.what = WalkWithCalberelConstants.DISMISS_DIALOG;
    myHandle.sendMessage(msg);
  }

  /**
   * Empty, so console messages from the page are dropped.
   */
  public void onConsoleMessage(String message, int lineNumber, String sourceID)
  {
  }

  /**
   * Handles actions raised by the page. The plugin and args are not read, and unknown actions do
   * nothing. The action must not be null, since equals is called on it.
   */
  public void exec(String plugin, String action, JSONArray args)
  {
    if (action.equals("onSessionExpired"))
    {
      onSessionExpired();
    }
    else if (action.equals("onGoHome"))
    {
      onGoHome();
    }
    else if (action.equals("onOnetimeOverlay"))
    {
      // Stores false, so the next loadFragment posts onetime_overlay=false.
      OnetimeOverlayCompleted(false);
    }
  }

  /**
   * Queues SHOW_HOME on myHandle, so the connectivity check and navigation run on the handler's
   * thread.
   */
  public void onGoHome()
  {
    Message msg = myHandle.obtainMessage();
    msg.what = WalkWithCalberelConstants.SHOW_HOME;
    myHandle.sendMessage(msg);
  }

  /**
   * Dismisses any auto-login progress dialog first, then starts the logout.
   */
  public void onSessionExpired()
  {
    dismissDialog();
    startSessionExpireLogIn();
  }

  public void OnetimeOverlayCompleted(boolean overlay)
  {
    CalberelSharedPreferenceManager.setOneTimeOverlay(overlay, this);
  }

  public void closeLoader()
  {
    walkWithCalberelFragment.spinnerStop();
  }

  public void onClearHistory()
  {
    walkWithCalberelFragment.clearHistory();
  }

  /**
   * The dialog is non-cancelable (last argument false), and its key listener consumes every key,
   * so back cannot close it. Only loginHandler code 4 or dismissLoadingDialog removes it.
   */
  private void showAutoLoginProgress(String title)
  {
    mProgressDialog = ProgressDialog.show(this, title, getString(R.string.pleasewait), false, false);
    mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        return true;
      }
    });
  }

  /**
   * Displays an alert with the given title and message; OK opens the
   * connector landing screen.
   */
  public void displayErrorAlert(Context context, String title, String BodyTxt)
  {
    AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
    alertbox.setTitle(title);
    alertbox.setMessage(BodyTxt);
    alertbox.setCancelable(false);

    alertbox.setPositiveButton(R.string.alert_button_ok, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(WalkWithWagHtml.this,
            new Intent()));
        
      }
    });

    alertbox.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      @Override
      public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
      {
        return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
      }
    });
    alertbox.show();

  }

  /**
   * Opens the landing screen on top of this activity without finishing it.
   */
  private void navigateToLanding()
  {
    Intent intent = new Intent(WalkWithWagHtml.this, WalkWithWagLanding.class);
    startActivity(intent);
  }

  /**
   * Interactive login with no callback. Its outcome is handled by the LOGIN_REQUEST_CODE checks in
   * onActivityResult, and a thrown exception is shown as a login error.
   */
  private void navigateToLogin()
  {
    try
    {
      LoginRequestData loginData = new LoginRequestData(true, false, true);
      WagConnectAppLoginManager.doLogin(WalkWithWagHtml.this, false, loginData, null);
    }
    catch (WagLoginException e)
    {
      onLoginFailure(e);
    }
  }

  /**
   * Does nothing when no progress dialog was created or it is already hidden.
   */
  private void dismissLoadingDialog()
  {
    if ((mProgressDialog != null) && mProgressDialog.isShowing())
    {
      mProgressDialog.dismiss();
    }
  }

  @Override
  protected boolean onMenuActionSelected(int menuActionId)
  {
    // Up finishes this screen, and the id is still passed on to the superclass.
    if (menuActionId == android.R.id.home)
    {
      finish();
    }
    return super.onMenuActionSelected(menuActionId);
  }

}
