/*
 * Drives a username/password form whose button works as a login/logout toggle, chosen by the
 * button's current label. Login and logout go to service calls with callbacks. Each callback
 * outcome becomes a numbered message posted to successHandler, which dismisses the progress
 * dialog, switches the form between its locked (logged-in) and editable states, and passes the
 * result to LoginController. onResume picks the starting state from the shared AuthenticatedUser
 * instance, falling back to saved preferences. Subclasses supply the remember-me flags and UI
 * hooks, which default here to false and no-ops.
 */
package com.calberel.android.application.login.ui.activity.impl.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.adobe.mobile.Analytics;
import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.CalberelBaseFragment;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.WagLoginService;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.model.LoginSharedPreferenceManager;
import com.calberel.android.application.login.model.LoginUserPersistenceExtended;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.twofactorauth.TwoFactorLoginHelper;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginController;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.connector.R;

import java.security.SignatureException;

/**
 * Subclasses must inflate views with the ids looked up in onViewCreated, and may override the
 * empty UI hooks and the remember-me getters.
 */
public abstract class LoginBaseFragment extends CalberelBaseFragment implements View.OnClickListener {
	
	protected EditText txtUserName;
	protected EditText txtPassword;
	protected Button loginButton;
	protected String loginButtonText;
    protected String logoutButtonText;
    protected LinearLayout layout;
    private String TAG = LoginBaseFragment.class.getSimpleName();
    private int whichLoginFlow;
    /**
     * Holds the last record read by updateUsernameOnPreference or updatePasswordOnPreference; it
     * is reloaded from preferences on each such call.
     */
    private LoginUserPersistenceExtended loginUserPersistenceExtended;
    /**
     * Read from the launching intent's "logindata" extra. doLogin, success handling and logout
     * success all dereference it, so the intent must carry it.
     */
    private LoginRequestData loginData;
    /**
     * Shared by login and logout; dismiss() nulls it only after actually hiding it.
     */
    private ProgressDialog progressDialog;
    /**
     * Passed to LoginController on successful login; set through setFromAutoLoginFailure before
     * the login completes.
     */
    private boolean isFromAutoLoginFailure;
	
	/**
	 * Binds the views by id and routes both the button and the surrounding layout to onClick. Each
	 * text field hides the keyboard when it loses focus.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Intent loginIntent = getActivity().getIntent();
		loginData = loginIntent.getParcelableExtra("logindata");
		loginButtonText = getString(R.string.login_button);
		logoutButtonText = getString(R.string.logout_button);
		txtUserName = (EditText) view.findViewById(R.id.txtuname);
		txtPassword = (EditText) view.findViewById(R.id.txtpword);
		layout = (LinearLayout) view.findViewById(R.id.layoutPhotoLogin);
		layout.setOnClickListener(this);
		
		loginButton = (Button) view.findViewById(R.id.btnLogin);
		loginButton.setOnClickListener(this);
		
		txtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyBoard(v);
				}
			}
		});
		
		txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyBoard(v);
				}
			}
		});
	}
	
	/**
	 * Runs on every return to the fragment, so a session started or ended elsewhere is reflected.
	 * An authenticated user gets a locked form showing the stored credentials; otherwise saved
	 * preferences are reloaded.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AuthenticatedUser user = 
		AuthenticatedUser.getInstance();
		if (user.isAuthenticated()) {
			txtUserName.setText(user.getUsername());
			txtPassword.setText(user.getPassword());
			disableSettings();
		}
		else {
			loadCredentials();
		}
	}

	/**
	 * The login button's current label, compared case-insensitively with logoutButtonText, decides
	 * between logout and login.
	 */
	public void onClick(View v) {
		int id = v.getId();
		hideKeyBoard(v);
		if (id == R.id.btnLogin) {
			// Pulling focus onto the button takes it off the text fields, which fires their focus
			// listeners.
			loginButton.requestFocus();
			if (loginButton.getText().toString().equalsIgnoreCase(logoutButtonText)) {
				logOut();
			}
			else {
				doLogin();
			}
		} else if (id == R.id.layoutPhotoLogin) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(layout.getApplicationWindowToken(), 0);
		}
	}
	
	public void hideKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
	
	/**
	 * Locked state after login: the button becomes the logout toggle, and neither field can be
	 * edited or focused. requestFocus(2) passes View.FOCUS_FORWARD as the direction.
	 */
	public void disableSettings() {
		loginButton.setText(logoutButtonText);
		txtUserName.setEnabled(false);
		txtPassword.setEnabled(false);
		txtUserName.setFocusable(false);
		txtPassword.setFocusable(false);
		txtUserName.setFocusableInTouchMode(false);
		txtPassword.setFocusableInTouchMode(false);
		disableLoginUi();
		loginButton.requestFocus(2);
	}

	/**
	 * Reverses disableSettings after logout and then reloads saved credentials, so remembered
	 * values replace the logged-out user's text.
	 */
	private void enableSettings() {
		loginButton.setText(loginButtonText);
		txtUserName.setEnabled(true);
		txtPassword.setEnabled(true);
		txtUserName.setClickable(true);
		txtPassword.setClickable(true);
		txtUserName.requestFocus();
		enableLoginUi();
		txtUserName.setFocusable(true);
		txtPassword.setFocusable(true);
		txtUserName.setFocusableInTouchMode(true);
		txtPassword.setFocusableInTouchMode(true);
		loadCredentials();
	}
	
	/**
	 * Fills the fields from saved preferences. When nothing is saved, both fields are cleared.
	 */
	private void loadCredentials() { 
		Application application = getActivity().getApplication();
		LoginUserPersistenceExtended loginInfo = 
				LoginSharedPreferenceManager.getWagLoginExtendedUser(application);

		if (loginInfo != null) {
			if (loginInfo.isRemberUsername() && !TextUtils.isEmpty(loginInfo.getUserName())) {
				txtUserName.setText(loginInfo.getUserName());
				updateUi(loginInfo);
			}
			
			// A SHOW_USER_NAME extra set to true shows the stored username even when
			// remember-username is off.
			boolean showUserName = false;
			Bundle extraBundle = getActivity().getIntent().getExtras();
			
			if(extraBundle != null && extraBundle.containsKey("SHOW_USER_NAME")) {
				showUserName = extraBundle.getBoolean("SHOW_USER_NAME");
			}
			if (showUserName) {
				txtUserName.setText(loginInfo.getUserName());
			}
			// The password field is cleared unless a non-empty password was remembered. updateUi
			// runs in both branches, so subclasses are notified whenever a saved record exists.
			if (loginInfo.isRemberPassword() && !TextUtils.isEmpty(loginInfo.getPassword())) {
				txtPassword.setText(loginInfo.getPassword());
				updateUi(loginInfo);
			}else{
				txtPassword.setText("");
				updateUi(loginInfo);
			}
		}else{
			txtUserName.setText("");
			txtPassword.setText("");
		}
	}
	
	private void logoutSuccessful() {
		enableSettings();
	}
	
	 /**
     * To perform Login.
     */
    private void doLogin() {
    	
		// Checks run in order: connectivity, then an empty username, then an empty password.
		// getUsername trims, so a username of only spaces counts as empty. The request is built
		// only when all checks pass.
		String userName = getUsername();
		String password = getPassword();
    
		//check for internet connection
		if(!Common.isInternetAvailable(getActivity())) {
			CommonAlert.internetAlertMsg(getActivity());
		} else if (TextUtils.isEmpty(userName)) {
			singleAlertMsg(getActivity().getResources().getString(R.string.photo_login_key),	getActivity().getResources().getString(
					R.string.photo_empty_username_password), 1);
			txtUserName.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			singleAlertMsg(getActivity().getResources().getString(R.string.photo_login_key),	getActivity().getResources().getString(
					R.string.photo_empty_username_password), 1);
			txtPassword.requestFocus();
		} else {
			// The dialog cannot be cancelled, and the key listener consumes every key, including
			// back, so it stays up until dismiss() runs.
			progressDialog = ProgressDialog.show(getActivity(),
					getString(R.string.progress_login),
					getString(R.string.progress_please_wait), false, false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});
			try {	
				String version=Common.getAppVersion(getActivity().getApplication());
				LoginRequest loginRequest = new LoginRequest(version, getUsername(), getPassword(),loginData.isPhotoIndicator(), 
						loginData.isLoyaltyIndicator());
				Analytics.trackAction(getResources().getString(R.string.omnitureLoginCredentials), null);
				startLogin(loginRequest);
			} catch (SignatureException e) {
				if (Common.DEBUG) {
					Common.printStackTrace(e, TAG);
				}
				dismiss();
				successHandler.obtainMessage(4, "999").sendToTarget();
			}
		}
	}

	/*
	 * You need to make progress dialog null only when you are sure that
	 * progress dialog is been dismissed.This is just a safety causion so that
	 * we don't run into force close error
	 */
	public void dismiss() {
		// Dismissal is skipped once the activity is gone or finishing, which avoids touching a
		// window that no longer exists.
		if (getActivity() != null && !getActivity().isFinishing()
				&& progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Persists the entered credentials before locking the form. It then closes the dialog and lets
	 * LoginController act on loginData.closeLoginScreen() and the auto-login-failure flag.
	 */
	public void showSuccessfulLoginState() {
		commitLoginInfo();
		disableSettings();
		dismiss();
		LoginController.doActionForLoginSuccess(getActivity(), loginData.closeLoginScreen(), isFromAutoLoginFailure);
	}
	
	/**
	 * Used for displaying single alert message to user
	 * 
	 * @param title
	 * @param Message
	 * @param type
	 */
	public void singleAlertMsg(String title, String Message, int type) {
		// Builds a one-button alert whose OK button simply closes it.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setTitle(title);
		alertbox.setMessage(Message);
		alertbox.setPositiveButton(getResources().getString(R.string.alert_button_ok),null);
		alertbox.show();
	}
	
	/**
	 * The handler is bound to the looper of the thread that constructs the fragment, so service
	 * callbacks do their UI work there. Codes: 2 dismisses the dialog, 3 shows the logged-in
	 * state, 4 reports a failure, and 6 completes a logout. Messages that arrive after the
	 * activity is gone or finishing are dropped.
	 */
	private Handler successHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Activity activity = getActivity();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 2:
				dismiss();
				break;
			case 3:
				showSuccessfulLoginState();
				break;
			case 4:
				Analytics.trackAction(getResources().getString(R.string.omnitureInvalidLoginUsername), null);
				// String.valueOf turns a null obj into the text "null", so an empty message 4 (as
				// the logout error path sends) becomes 999. Any non-numeric code also becomes 999:
				// obj "abc" gives 999, while obj "105" gives 105.
				String passValue = String.valueOf(msg.obj);
				if (passValue == null || passValue.equalsIgnoreCase("null") || !isNumericCode(passValue)) {
					passValue = "999";
				}
				LoginController.doActionForLoginFailure(getActivity(),
						Integer.valueOf(passValue));
				break;
			case 6:
				// Unlocks the form and reloads saved credentials before LoginController handles
				// the logout.
				logoutSuccessful();
				LoginController.doActionForLogoutSuccess(getActivity(), loginData.closeLoginScreen());
				break;
			}
		}
	};
	
	/**
	 * Uses the same connectivity check and key-blocking dialog as doLogin, then sends the logout
	 * request.
	 */
	private void logOut() {
		if(!Common.isInternetAvailable(getActivity())) {
			CommonAlert.internetAlertMsg(getActivity());
		}else{
			progressDialog = ProgressDialog.show(getActivity(),
					getString(R.string.progress_logout),
					getString(R.string.progress_please_wait), false, false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});
		startLogOut();
		}
	}

	/**
	 * Callback outcomes are never applied directly. Each is posted to successHandler, because the
	 * service may call back off the handler's thread.
	 */
	private void startLogin(final LoginRequest loginRequest) {
		WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {

			public void onError(WagLoginException errorMsg) {
				if (errorMsg != null) {
					successHandler.sendEmptyMessage(2);
					int code = errorMsg.getErrorCode();
					// Error code 199 opens two-factor authentication with an empty reference id,
					// but only when TwoFactorLoginHelper agrees; if it declines, only the dialog
					// is dismissed. Every other error is reported as 999 whatever its code.
					if("199".equalsIgnoreCase(String.valueOf(code))) {
						if(TwoFactorLoginHelper.isNeedToDoTwoFactorAuth(String.valueOf(code))) {
							TwoFactorLoginHelper.openTwoFactorAuthentication(getActivity(), "", loginRequest, 2);
						}
					} else {
						successHandler.sendEmptyMessage(2);
						Message message = new Message();
						message.obj = "999";
						message.what = 4;
						successHandler.sendMessage(message);
					}
				}
			}

			public void onCancel() {

			}
			
			// Checks run in order: plain success; then a numeric code that LoginController treats
			// as already logged in, also shown as success; then a two-factor code; and otherwise a
			// failure carrying the server's code.
			public void onSuccess(LoginResponse response) {
				successHandler.sendEmptyMessage(2);
				if (response.isSuccess()) {
					successHandler.sendEmptyMessage(3);
				}else if(isNumericCode(response.getErrorCode())
						&& LoginController.isAlreadyloggedin(Integer.parseInt(response.getErrorCode()))){
					successHandler.sendEmptyMessage(3);
				} else if (!TextUtils.isEmpty(response.getErrorCode())
						&& TwoFactorLoginHelper.isNeedToDoTwoFactorAuth(response.getErrorCode())) {
					TwoFactorLoginHelper.openTwoFactorAuthentication(getActivity(), response.getWasRefId(), loginRequest, 2);
				} else {
					Message msg = new Message();
					// The raw code is passed on, and the handler maps a null or non-numeric value
					// to 999.
					msg.obj = response.getErrorCode();
					msg.what = 4;
					successHandler.sendMessage(msg);
				}
			}

			public void onAutoLoginStart() {

			}
		};
		WagLoginService.getInstance().doLogin(getActivity(), loginRequest, autoLoginServiceCallback);
	}
	/**
	 * Every outcome ends as handler messages: success posts 2 and 6, cancel posts only 2, and each
	 * failure posts 2 and 4.
	 */
	private void startLogOut() {
		WagLoginServiceCallback<LogoutResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LogoutResponse>() {

			public void onError(WagLoginException errorMsg) {
				successHandler.sendEmptyMessage(2);
				successHandler.sendEmptyMessage(4);
			}

			public void onCancel() {
				successHandler.sendEmptyMessage(2);
			}

			public void onSuccess(LogoutResponse response) {
				// Code "108" is handled exactly like success. Listeners get the local broadcast
				// and the shared session is ended, then the dialog closes and the form unlocks
				// through message 6.
				if (response.isSuccess() || isSessionExpired(response.getErrorCode())) {
					sendLogoutMessage();
					AuthenticatedUser.getInstance().doSessionOut();
					successHandler.sendEmptyMessage(2);
					successHandler.sendEmptyMessage(6);
				} else {
					try {
						// A numeric failure code goes through onError, which ignores the code and
						// posts 2 and 4. A non-numeric code posts the same pair directly, so
						// either way the failure is shown as 999.
						Integer errorCode = Integer.parseInt(response.getErrorCode());
						onError(new WagLoginException(errorCode.intValue()));
					}
					catch (NumberFormatException e) {
						if (Common.DEBUG) {
							Common.printStackTrace(e, TAG);
						}
						successHandler.sendEmptyMessage(2);
						successHandler.sendEmptyMessage(4);
					}
				}
			}
			
			boolean isSessionExpired(String pErrorCode) {
				return !TextUtils.isEmpty(pErrorCode) && "108".equals(pErrorCode);				
			}

			public void onAutoLoginStart() {

			}
		};
		WagConnectAppLoginManager.doLogout(getActivity(), autoLoginServiceCallback);
	}
	
	/**
	 * Sends a local broadcast with action "logout-success-listener" for receivers inside the app.
	 */
	private void sendLogoutMessage() {
		Intent intent = new Intent(
				"logout-success-listener");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	/**
	 * Returns true only when Integer.parseInt accepts the text. So "007" and "-3" count, but null,
	 * "" and values beyond int range do not.
	 */
	private static boolean isNumericCode(String code) {
		try {
			Integer.parseInt(code);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
    
    /**
     * Saves the entered credentials and remember flags to LoginInfo, plus profile fields from the
     * shared login response when one exists. Any exception is printed and swallowed, so the
     * success flow continues even if saving fails.
     */
    protected void commitLoginInfo()
    {
        LoginUserPersistenceExtended userData = null;
        try
        {
            LoginInfo loginInfo = LoginInfo.getInstance(getActivity().getApplication());
            
            userData = new LoginUserPersistenceExtended();
            userData.setUsername(getUsername());
            userData.setPassword(getPassword());
            
            userData.setRemberUsername(isRememberUserNameChecked());
            userData.setRemberPassword(isRememberPasswordChecked());
            
            LoginResponse loginResponse = AuthenticatedUser.getInstance().getLoginResponse();
            if (loginResponse != null)
            {
                userData.setFirstName(loginResponse.getFirstName());
                userData.setLastName(loginResponse.getLastName());
                userData.setPhone(loginResponse.getPhoneNumber());
                userData.setEmail(loginResponse.getEmail());
                userData.setDob(loginResponse.getDateOfBirth());
            }
            loginInfo.commit(userData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Empty hooks for subclasses: enableSettings calls enableLoginUi, disableSettings calls
     * disableLoginUi, and loadCredentials calls updateUi.
     */
    public void enableLoginUi()
    {
        
    }
    
    public void disableLoginUi()
    {
       
    }
    
    public void updateUi(LoginUserPersistenceExtended loginInfo)
    {
        
    }
    
    /**
     * Defaults to false, so commitLoginInfo and the preference updates store the remember flags as
     * off unless a subclass overrides these getters.
     */
    public boolean isRememberUserNameChecked()
    {
        return false;        
    }
    
    public boolean isRememberPasswordChecked()
    {
        return false;
    }
    
    public void setLoginFlow(int whichLoginFlow)
    {
        this.whichLoginFlow = whichLoginFlow;
    }
    
    /**
     * showSuccessfulLoginState reads this flag, so it must be set before a login succeeds.
     */
    public void setFromAutoLoginFailure(boolean isFromAutoLoginFailure)
    {
        this.isFromAutoLoginFailure = isFromAutoLoginFailure;
    } 
    
    /**
     * Trimmed, so validation and the request ignore surrounding spaces. The password, by contrast,
     * is taken exactly as typed.
     */
    public String getUsername()
    {
        return txtUserName.getText().toString().trim();
    }
    
    public String getPassword()
    {
        return txtPassword.getText().toString();
    }
    
    /**
     * Updates the saved record only when one already exists; with no record or no activity,
     * nothing is written.
     */
    public void updateUsernameOnPreference()
    {
        Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        
        Application application = activity.getApplication();
        loginUserPersistenceExtended = LoginSharedPreferenceManager.getWagLoginExtendedUser(application);
        LoginInfo userInfo = LoginInfo.getInstance(application);
        if (loginUserPersistenceExtended != null)
        {
            loginUserPersistenceExtended.setRemberUsername(isRememberUserNameChecked());
            // When remembering, the username is copied from LoginInfo rather than from the text
            // field.
            if (isRememberUserNameChecked())
                loginUserPersistenceExtended.setUsername(userInfo.getUserName());
            else
            {   
                // Turning remember-username off also wipes the stored password and sets
                // remember-password to the same false value.
                loginUserPersistenceExtended.setUsername("");
                loginUserPersistenceExtended.setPassword("");
                loginUserPersistenceExtended.setRemberPassword(isRememberUserNameChecked());
            }
            LoginSharedPreferenceManager.saveWagLoginUser(application, loginUserPersistenceExtended);
        }
        
    }
    
    /**
     * Works like updateUsernameOnPreference for the password alone. The stored username and its
     * flag are left unchanged, and a remembered password is copied from LoginInfo.
     */
    public void updatePasswordOnPreference()
    {
        Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        
        Application application = activity.getApplication();
        loginUserPersistenceExtended = LoginSharedPreferenceManager.getWagLoginExtendedUser(application);
        LoginInfo userInfo = LoginInfo.getInstance(application);
        if (loginUserPersistenceExtended != null)
        {
            loginUserPersistenceExtended.setRemberPassword(isRememberPasswordChecked());
            if (isRememberPasswordChecked())
                loginUserPersistenceExtended.setPassword(userInfo.getPassword());
            else
                loginUserPersistenceExtended.setPassword("");
            LoginSharedPreferenceManager.saveWagLoginUser(application, loginUserPersistenceExtended);
        }
        
    }

    /**
     * Shows the request's email in the username field and clears the password. A null request
     * leaves both fields untouched.
     */
    public void showFailedState(LoginRequest loginRequest)
    {
        if (loginRequest != null)
        {
            txtUserName.setText(loginRequest.getEmail());
            txtPassword.setText("");
        }
    }
}
