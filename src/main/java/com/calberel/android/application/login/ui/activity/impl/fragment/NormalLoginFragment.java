/*
 * Login form fragment built on LoginBaseFragment that adds remember-username and remember-password
 * checkboxes and three links: forgot password, forgot username and sign up. The two checkbox
 * listeners keep one rule: a remembered password implies a remembered user name. onClick first
 * passes every click to the superclass, then handles the links. Each link opens CommonWebActivity
 * with a configured URL, except sign up from certain callers, which opens the rewards registration
 * screen. enableLoginUi and disableLoginUi switch the checkboxes, and disabling also resets them
 * to the values persisted in LoginInfo.
 */
package com.calberel.android.application.login.ui.activity.impl.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.cordova.ui.activity.impl.CommonWebActivity;
import com.calberel.android.application.login.bl.LoginConfiguration;
import com.calberel.android.application.login.model.LoginUserPersistenceExtended;
import com.calberel.connector.R;

import java.net.MalformedURLException;
import java.net.URL;

public class NormalLoginFragment extends LoginBaseFragment {

	private CompoundButton chkRemUserName;
	private CompoundButton chkRemPassword;
	
	private View forgotPasswordView;
	private View forgotusernameview;
	private View signUpView;
	
	private TextView txtforgotusername;
	private TextView txtforgotpassword;
	private TextView txtsignup;	
	
	/**
	 * Base config key; onClick appends ".adaptiveurl" and ".protocol" to look up the two parts of
	 * the forgot-username address.
	 */
	public static final String FORGOT_USERNAME_URL = "Calberel.LoginService.mweb_reset_username";
	/**
	 * Set on each forgot-username click and read straight away by the same click.
	 */
	String urlString,protocol,modifiedURL;
	
	private String TAG = NormalLoginFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, because the fragment manager adds the
		// returned view itself.
		return inflater.inflate(R.layout.normal_login_layout, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		chkRemUserName = (CompoundButton) view.findViewById(R.id.chkRemUname);
		chkRemPassword = (CompoundButton) view.findViewById(R.id.chkRemPasswd);
		forgotPasswordView = view.findViewById(R.id.layoutForgotPass);
		// The fragment is the click listener for its links, and onClick tells them apart by view
		// id.
		forgotPasswordView.setOnClickListener(this);
		
		forgotusernameview = view.findViewById(R.id.layoutForgotUser);
		forgotusernameview.setOnClickListener(this);
		signUpView = view.findViewById(R.id.layoutSignup);

		txtforgotusername = (TextView)view.findViewById(R.id.txtforgotuser);
		txtforgotpassword = (TextView)view.findViewById(R.id.txtforgotpass);
		txtsignup = (TextView)view.findViewById(R.id.txtsignup);
		
		// Sign-up clicks come from the text view rather than layoutSignup, so onClick matches
		// R.id.txtsignup.
		txtsignup.setOnClickListener(this);
		
		// One typeface is loaded from assets per view creation and shared by the three link
		// labels.
		Typeface typePhoto = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto_Medium.ttf");
		txtforgotusername.setTypeface(typePhoto);
		txtforgotpassword.setTypeface(typePhoto);
		txtsignup.setTypeface(typePhoto);
		
		// Remembering the password implies remembering the user name
		chkRemPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hideKeyBoard(buttonView);
				// Checking password while user name is unchecked forces user name on. The username
				// listener then sees both boxes checked and changes nothing, so the two listeners
				// do not loop.
				if(!chkRemUserName.isChecked() && chkRemPassword.isChecked()) {
					chkRemUserName.setChecked(true);
				}
				
			}
		});
		
		chkRemUserName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hideKeyBoard(buttonView);
				// Unchecking user name while password is checked clears password too. The password
				// listener then sees both unchecked and does nothing.
				if(!chkRemUserName.isChecked() && chkRemPassword.isChecked()) {
					chkRemPassword.setChecked(false);
				}
				
			}
		});
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void enableLoginUi() {
		chkRemUserName.setEnabled(true);
		chkRemPassword.setEnabled(true);
		// Selected state is separate from checked state; only enablement, selection and focus
		// change here.
		chkRemUserName.setSelected(true);
		chkRemPassword.setSelected(true);
		chkRemUserName.setFocusable(true);
		chkRemPassword.setFocusable(true);
	}
	
	@Override
	public void disableLoginUi() {
		chkRemUserName.setEnabled(false);
		chkRemPassword.setEnabled(false);
		chkRemUserName.setSelected(false);
		chkRemPassword.setSelected(false);
		chkRemUserName.setFocusable(false);
		chkRemPassword.setFocusable(false);
		
		// Calling setChecked fires the listeners. With persisted username=false and password=true,
		// the user name box is first cleared, then the password box is set, which sets user name
		// again. The coupling rule therefore holds after a reset.
		LoginInfo loginInfo = LoginInfo.getInstance(getActivity().getApplication());
		chkRemUserName.setChecked(loginInfo.getRememberUsername());
		chkRemPassword.setChecked(loginInfo.getRememberPassword());
	}
	
	@Override
	public void updateUi(LoginUserPersistenceExtended loginInfo) {
		// Boxes are only ever checked here, never cleared. A flag whose stored value is empty
		// leaves its box as it was.
		if(loginInfo.isRemberUsername() && !TextUtils.isEmpty(loginInfo.getUserName())) {
			chkRemUserName.setChecked(true);
		}
		
		// The flow extra defaults to 1. In flow 3 the password box is never auto-checked, even
		// with a stored password.
		if((loginInfo.isRemberPassword() && !TextUtils.isEmpty(loginInfo.getPassword())) && getActivity().getIntent().getIntExtra("WHICH_LOGIN_FLOW", 1) != 3) {
			chkRemPassword.setChecked(true);
		}
	}
	
	public boolean isRememberUserNameChecked(){
		return chkRemUserName.isChecked();
	}
	
	public boolean isRememberPasswordChecked(){
		return chkRemPassword.isChecked();
	}
	
	@Override
	public void onClick(View v) {

		// The superclass handles its own shared controls first; the id checks below only act on
		// this fragment's links.
		super.onClick(v);

		
		
		int id = v.getId();		
		hideKeyBoard(v);
		if (id == R.id.layoutForgotPass) {
			Common.updateOmniture(R.string.omnitureLoginForgetPassword,null, null, null, null,getActivity().getApplication());
			// When offline or in airplane mode, only an alert is shown and no page opens.
			if(! Common.isInternetAvailable(getActivity()) || Common.isAirplaneModeOn(getActivity())) {
				Alert.internetAlertMsg(getActivity());
			} else {
				Intent pwdIntent = new Intent(getActivity(), CommonWebActivity.class);
				pwdIntent.putExtra("WEB_URL", LoginConfiguration.getResetPasswordUrl(getActivity().getApplication()));
				pwdIntent.putExtra("HEADER", true);
				pwdIntent.putExtra("HEADER_TEXT", "Calberel");
				pwdIntent.putExtra("WAG_WEB_PADDING", true);
				startActivity(pwdIntent);
			}
		} else if (id == R.id.layoutForgotUser) {
			if(!Common.isInternetAvailable(getActivity()) || Common.isAirplaneModeOn(getActivity())) {
				Alert.internetAlertMsg(getActivity());
			} else {
				
				// The address comes from the adaptive base URL plus the configured path, and the
				// protocol is looked up separately. changeProtocol then swaps in that scheme.
				urlString = BaseServiceManager.prepareURL("Calberel.APIService.AdaptiveBaseUrl", FORGOT_USERNAME_URL+".adaptiveurl");
			    protocol =BaseServiceManager.prepareURL(FORGOT_USERNAME_URL+".protocol");
			    try {
					modifiedURL =changeProtocol(urlString,protocol);
				} catch (MalformedURLException e) {
					Common.printStackTrace(e, TAG);
				}
				Intent pwdIntent = new Intent(getActivity(), CommonWebActivity.class);
				pwdIntent.putExtra("WEB_URL", modifiedURL);
				pwdIntent.putExtra("HEADER", true);
				pwdIntent.putExtra("HEADER_TEXT", "Calberel");
				pwdIntent.putExtra("WAG_WEB_PADDING", true);
				startActivity(pwdIntent);				
				
			}
		} else if (id == R.id.txtsignup) {
			if(!Common.isInternetAvailable(getActivity()) || Common.isAirplaneModeOn(getActivity())) {
				// Sign up shows its offline message through CommonAlert, unlike the other two
				// links.
				CommonAlert.internetAlertMsg(getActivity());
			} else {
				
				// getCallingActivity is non-null only when this activity was started for a result,
				// so a plain launch always takes the web sign-up branch.
				ComponentName caller = getActivity().getCallingActivity();				
				
				if(caller != null && navigateToRewardsSignUp(caller.getClassName())) {
					
					boolean isSteps = false;
					boolean isDigitalOffersMode = false;
					boolean isShoppingListMode = false;
					
					// The flags are not exclusive. A caller class name containing both "rewards"
					// and "digitaloffers" sets isSteps and isDigitalOffersMode together.
					if(caller.getClassName().contains("rewards") || caller.getClassName().contains("WalkWithWagLanding")) {
						isSteps = true;
					}
					
					if(caller.getClassName().contains("digitaloffers")) {
						isDigitalOffersMode = true;
					}
					
					if(caller.getClassName().contains("ShoppingListTabActivity")) {
						isShoppingListMode = true;
					}
					startActivity(LaunchIntentManager.getRewardsUserRegistrationIntent(getActivity(), new Intent(), "FROM", isSteps, isDigitalOffersMode,isShoppingListMode));
					
				} else {
					// This branch covers callers that match no keyword and launches with no
					// caller; it passes flag_settitle 4, which the other web links do not.
					Intent pwdIntent = new Intent(getActivity(), CommonWebActivity.class);
					pwdIntent.putExtra("WEB_URL", LoginConfiguration.getSignupUrl(getActivity().getApplication()));
					pwdIntent.putExtra("HEADER", true);
					pwdIntent.putExtra("HEADER_TEXT", "Calberel");					
					pwdIntent.putExtra("flag_settitle", 4);
					pwdIntent.putExtra("WAG_WEB_PADDING", true);
					startActivity(pwdIntent);
				}
			}
		}
	}
	public String changeProtocol(String urlString,String protocol) throws MalformedURLException{
        URL url = new URL(urlString);
        return new URL(protocol, url.getHost(), url.getPort(), url.getFile()).toString();
    }
	/**
	 * True when the caller class name contains any of "rewards", "www", "digitaloffers",
	 * "ShoppingListTabActivity", "weeklyads" or "WalkWithWagLanding".
	 */
	private boolean navigateToRewardsSignUp(String className) {
		
		if(	(className!=null && 
					(className.contains("rewards")||className.contains("www")|| className.contains("digitaloffers")))
						|| className.contains("ShoppingListTabActivity") || className.contains("weeklyads")|| className.contains("WalkWithWagLanding")) {
			return true;
		}
		
		return false;
	}
}
