/*
 * Runs a rewards registration form: it collects name, date of birth, email, password, zip and
 * phone or rewards number, and hands them to RewardsUserRegistrationActivityHelper when Next is
 * pressed. The zip, email, password, verify-password and phone fields are checked when they lose
 * focus, and the date of birth is checked when a date is picked. Each failed check sets the public
 * isVaidationFired flag on the shared rewardsRegistrationValidationManager and then shows its
 * alert. The field checks and the date-picker openers do nothing while that flag is set. Intent
 * extras set the mode flags and from, and from chooses both the phone check and the Next flow.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.app.util.RewardsFormsValidation;
import com.calberel.android.application.common.ui.RewardsTextWatcher;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.rewards.bl.RewardsRegistrationValidationManager;
import com.calberel.android.application.rewards.bl.RewardsUserRegistrationManager;
import com.calberel.android.application.rewards.model.RewardsFullRegistrationUserInfo;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsUserRegistrationActivityHelper;
import com.calberel.connector.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The class is its own View.OnClickListener only so that phoneTextView can register it; onClick
 * below has an empty body, so taps on that label do nothing here.
 */
public class RewardsUserRegistrationActivity extends CalberelBaseActivity implements View.OnClickListener {
	
	private EditText firstnameEditView;
	private EditText lastnameEditiView;
	private EditText dobEditView;
	private EditText emailEditView;
	private EditText passwordEditView;
	private EditText verifyPasswordEditView;
	private EditText zipEditView;
	private EditText phoneNumberEditView;
	
	/**
	 * Set by the date picker to the last picked date. It keeps that value even when the picked
	 * date fails validation and the field text is cleared.
	 */
	private Date selectedDate;
	
	private SwitchCompat emailOptionCheckBox;
	private SwitchCompat rememberUserNameCheckBox;
	private SwitchCompat rememberPasswordCheckBox;
	
	private RewardsFormsValidation rewardsFormsValidation;
	
	/**
	 * Mode flags stay false unless the matching intent extra is present. They are passed on to the
	 * helper flows and to the auto-login handler.
	 */
	private boolean isWalkWithWagMode = false;
	private boolean isDigitalOffersMode = false;
	private boolean isShoppingListMode = false;
	
	/**
	 * Entry source read from the "FROM" extra, or null when that extra is absent.
	 * "LOYALITY_DONT_HAVE_CARD" lets the phone field take a rewards number and picks the
	 * don't-have-card flow on Next.
	 */
	private String from;
	private TextView phoneTextView;

	/**
	 * Filled from the same "WALKWITHWAG" extra as isWalkWithWagMode, but read only in
	 * onActivityResult.
	 */
	private boolean IsWalkWithWagMode;

	/**
	 * One manager instance serves every listener, so its isVaidationFired flag is shared across
	 * all fields: an alert raised by one field blocks the checks on the others.
	 */
	private RewardsRegistrationValidationManager rewardsRegistrationValidationManager = new RewardsRegistrationValidationManager();

    /**
     * These labels are looked up only so they can get the Roboto typeface.
     */
    private TextView lbl_dob, lbl_first_name, lbl_last_name, lbl_email, lbl_password, lbl_confirm_password, lbl_zip_code, lbl_save_usr, lbl_save_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.rewards_registeration_1);
	    Common.updateOmniture(R.string.omnitureRewardsFullRegistration, null, null, null, null, getApplication());
        
	    setTitle(getResources().getString(R.string.rewards_title_register));
		
        dobEditView = (EditText)findViewById(R.id.loyalty_dob);
        // Input type 0 means the keyboard cannot type into the date field; its text comes only
        // from the date picker.
        dobEditView.setInputType(0);
		phoneTextView = ((TextView)findViewById(R.id.loyalty_phone_txt));
		phoneTextView.setOnClickListener(this);
		emailEditView = ((EditText)findViewById(R.id.loyalty_email));
		passwordEditView = ((EditText)findViewById(R.id.loyalty_password));
		verifyPasswordEditView = ((EditText)findViewById(R.id.loyalty_verypw));
		zipEditView = ((EditText)findViewById(R.id.loyalty_zipcode));
		emailOptionCheckBox = ((SwitchCompat)findViewById(R.id.loyalty_chk_TC));
		emailOptionCheckBox.setChecked(true);
		firstnameEditView = ((EditText)findViewById(R.id.loyalty_firstname));
		lastnameEditiView = ((EditText)findViewById(R.id.loyalty_lastname));
		phoneNumberEditView = ((EditText)findViewById(R.id.loyalty_phone));
		rememberUserNameCheckBox = ((SwitchCompat)findViewById(R.id.loyalty_chk_saveUserName));
		rememberUserNameCheckBox.setChecked(true);
		// Unlike the two switches above, remember-password keeps the checked state from the
		// layout.
		rememberPasswordCheckBox = ((SwitchCompat)findViewById(R.id.loyalty_chk_savePassword));

        lbl_dob = (TextView) findViewById(R.id.lbl_dob);
        lbl_first_name = (TextView) findViewById(R.id.lbl_first_name);
        lbl_last_name = (TextView) findViewById(R.id.lbl_last_name);
        lbl_email = (TextView) findViewById(R.id.lbl_email);
        lbl_password = (TextView) findViewById(R.id.lbl_password);
        lbl_confirm_password = (TextView) findViewById(R.id.lbl_confirm_password);
        lbl_zip_code = (TextView) findViewById(R.id.lbl_zip_code);
        lbl_save_usr = (TextView) findViewById(R.id.lbl_save_usr);
        lbl_save_pwd = (TextView) findViewById(R.id.lbl_save_pwd);

        dobEditView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        phoneNumberEditView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        firstnameEditView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        lastnameEditiView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        emailEditView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        passwordEditView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        verifyPasswordEditView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        zipEditView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        phoneTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));

        lbl_dob.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        lbl_first_name.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        lbl_last_name.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        lbl_email.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        lbl_password.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        lbl_confirm_password.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        lbl_zip_code.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        lbl_save_usr.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
        lbl_save_pwd.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));

		// This must run after phoneTextView and phoneNumberEditView are looked up, because the
		// don't-have-card case changes both. It must also run before the RewardsTextWatcher below,
		// which is given the current value of from.
		initializeBundleValues();
        rewardsFormsValidation = new RewardsFormsValidation(this);
        // Trims the first name on every focus change, whether gained or lost, so the validators
        // never see leading or trailing spaces.
        firstnameEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view,
					boolean hasFocus) {

				RewardsUserRegistrationActivity.this.firstnameEditView
						.setText(RewardsUserRegistrationActivity.this.firstnameEditView
								.getText().toString().trim());
			}
		});
		firstnameEditView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressLint("NewApi")
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The condition holds only at exactly 15 characters. The text is then cut to its
				// first 14 and an alert is shown. The setText call fires this watcher again, but
				// at 14 characters the test fails, so it does not loop.
				if ((RewardsUserRegistrationActivity.this.firstnameEditView
						.length() >= 15)
						&& (RewardsUserRegistrationActivity.this.firstnameEditView
								.length() == 15)) {
					RewardsUserRegistrationActivity.this.firstnameEditView
							.setText(s.toString().substring(0,
									15 - 1));
					RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager
							.showRegistrationAlertMsg(RewardsUserRegistrationActivity.this
									.getString(R.string.rewards_title_firstname),
									RewardsUserRegistrationActivity.this
											.getString(R.string.first_name_validation_alert_message),
									RewardsUserRegistrationActivity.this.firstnameEditView,
									false, RewardsUserRegistrationActivity.this);
				}
			}
		});
		lastnameEditiView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				RewardsUserRegistrationActivity.this.lastnameEditiView.setText
				(RewardsUserRegistrationActivity.this.lastnameEditiView.getText().toString().trim());
			}
		});
		lastnameEditiView.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@SuppressLint("NewApi")
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule as the first name, with other numbers: at exactly 21 characters the
				// text is cut to 20 and the last-name alert is shown.
				if ((RewardsUserRegistrationActivity.this.lastnameEditiView.length() >= 21) 
						&& (RewardsUserRegistrationActivity.this.lastnameEditiView.length() == 21)){
					RewardsUserRegistrationActivity.this.lastnameEditiView.setText(
									RewardsUserRegistrationActivity.this.lastnameEditiView.getText()
											.toString().substring(0, 20));
					RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.showRegistrationAlertMsg
					(RewardsUserRegistrationActivity.this.getString(R.string.rewards_title_lastname), 
							RewardsUserRegistrationActivity.this.getString(R.string.last_name_validation_alert_message), 
								RewardsUserRegistrationActivity.this.lastnameEditiView, false,
									RewardsUserRegistrationActivity.this);
				}
			}

			public void afterTextChanged(Editable editable) {}
		});
		
		zipEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Zip is checked only when the field loses focus, and only if no other alert is
				// pending.
				if (!hasFocus) {
					if (!RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired && 
							!RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isValidZipCode(
									RewardsUserRegistrationActivity.this.rewardsFormsValidation, 
										RewardsUserRegistrationActivity.this.zipEditView)) {
	        			RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired = true;
						RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.showRegistrationAlertMsg(
	        			RewardsUserRegistrationActivity.this.getString(R.string.alert_dialog_error_msg_title_zip),
	        			RewardsUserRegistrationActivity.this.getString(R.string.alert_dialog_error_msg_valid_message_zip), 
	        				RewardsUserRegistrationActivity.this.zipEditView, false,
	        					RewardsUserRegistrationActivity.this);
	        		}
	        		return;
	        	}
			}
		});
		
		// The watcher is given from as it stands now, so a later change to from does not reach it.
		phoneNumberEditView.addTextChangedListener(new RewardsTextWatcher(phoneNumberEditView, this, from));
		
		// The password text is drawn at size 14 while there is input. afterTextChanged runs after
		// onTextChanged, so when the field becomes empty the size ends at 10.
		passwordEditView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (RewardsUserRegistrationActivity.this.passwordEditView.getText().toString().length() == 0) {
					RewardsUserRegistrationActivity.this.passwordEditView.setTextSize(10F);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				RewardsUserRegistrationActivity.this.passwordEditView.setTextSize(14F);
			}
		});
		
		verifyPasswordEditView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				verifyPasswordEditView.setTextSize(14F);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (verifyPasswordEditView.getText().toString().length() == 0) {
					verifyPasswordEditView.setTextSize(10F);
				}
			}
		});
		
		emailEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view,
					boolean hasFocus) {
				// Email is checked on focus loss, and only when no alert is pending.
				if (!hasFocus
						&& !RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired
						&& (!RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager
								.isValidEmailAccount(
										RewardsUserRegistrationActivity.this.rewardsFormsValidation,
										RewardsUserRegistrationActivity.this.emailEditView))) {
					RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired = true;
					RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager
							.showRegistrationAlertMsg(
									RewardsUserRegistrationActivity.this
											.getString(R.string.rewards_title_email),
									RewardsUserRegistrationActivity.this
											.getString(R.string.error_msg_message_valid_email),
									RewardsUserRegistrationActivity.this.emailEditView,
									false, RewardsUserRegistrationActivity.this);
				}
				return;
			}
		});
		passwordEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				// Same pattern for the password strength check through isValidPassword.
				if (!hasFocus
								&& !RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired
								&& (!RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isValidPassword(
										RewardsUserRegistrationActivity.this.rewardsFormsValidation,
										RewardsUserRegistrationActivity.this.passwordEditView))){
					RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired = true;
					RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.showRegistrationAlertMsg(
									RewardsUserRegistrationActivity.this.getString(R.string.rewards_title_password),
									RewardsUserRegistrationActivity.this.getString(R.string.error_msg_message_valid_password),
									RewardsUserRegistrationActivity.this.passwordEditView, false,
									RewardsUserRegistrationActivity.this);
				}
			}
		});
		
		verifyPasswordEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				// On a mismatch both password fields are cleared and the alert points at the first
				// password field, so the user must enter the pair again.
				if (!hasFocus
						&& !RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired 
						&& (!RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isPasswordEqual(
								RewardsUserRegistrationActivity.this.rewardsFormsValidation,
								RewardsUserRegistrationActivity.this.verifyPasswordEditView,
								RewardsUserRegistrationActivity.this.passwordEditView))){
					RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired = true;
					RewardsUserRegistrationActivity.this.verifyPasswordEditView.setText("");
					RewardsUserRegistrationActivity.this.passwordEditView.setText("");
					RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.showRegistrationAlertMsg(
									RewardsUserRegistrationActivity.this.getString
									(R.string.rewards_title_verify),
									RewardsUserRegistrationActivity.this.getString
									(R.string.error_msg_message_equal_Password),
									RewardsUserRegistrationActivity.this.passwordEditView, false,
									RewardsUserRegistrationActivity.this);
				}
			}
		});
		
		phoneNumberEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				// Nothing happens when the field gains focus or while another alert is pending.
				if (hasFocus 
						|| RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired) {
					return;
				}
				
				// In the don't-have-card entry the field may hold a phone or rewards number (its
				// filter allows 13 characters) and is checked by isValidRewardNo. Every other
				// entry source checks a plain phone number with isValidPhone.
				if ((!TextUtils.isEmpty(RewardsUserRegistrationActivity.this.from)) 
						&& (RewardsUserRegistrationActivity.this.from.equalsIgnoreCase("LOYALITY_DONT_HAVE_CARD"))) {
					if (!RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isValidRewardNo(
							RewardsUserRegistrationActivity.this.rewardsFormsValidation,
							RewardsUserRegistrationActivity.this.phoneNumberEditView)){
						RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired = true;
						RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.showRegistrationAlertMsg(
								RewardsUserRegistrationActivity.this.getString(R.string.error_msg_title_rewardorph),
								RewardsUserRegistrationActivity.this.getString(R.string.error_msg_message_rewardorph),
								RewardsUserRegistrationActivity.this.phoneNumberEditView, false,
								RewardsUserRegistrationActivity.this);
					}
				} else if (!RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isValidPhone(
						RewardsUserRegistrationActivity.this.rewardsFormsValidation, RewardsUserRegistrationActivity.this.phoneNumberEditView)){
					RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired = true;
					RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.showRegistrationAlertMsg(
							RewardsUserRegistrationActivity.this.getString(R.string.error_msg_title_mobile), 
							RewardsUserRegistrationActivity.this.getString(R.string.error_msg_message_valid_mobile),
							RewardsUserRegistrationActivity.this.phoneNumberEditView, false, 
							RewardsUserRegistrationActivity.this);
				}
			}
		});
		
		// The keyboard action on the last field is handled by a listener from RewardsCommon.
		phoneNumberEditView.setOnEditorActionListener(RewardsCommon.getActionListener(this));
		
		//Date Of Birth Editview 
		dobEditView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view)
			{
				RewardsUserRegistrationActivity.this.runOnUiThread(new Runnable() {
					public void run()
					{
						if (!RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired)
						{
							// The keyboard is hidden before the picker opens so that it does not
							// cover the dialog.
							RewardsCommon.hideSoftKeyboard(RewardsUserRegistrationActivity.this, RewardsUserRegistrationActivity.this.getCurrentFocus().getWindowToken());
							// showDialog(1) ends up in onCreateDialog. The activity creates the
							// dialog once for id 1 and reuses it on later calls.
							RewardsUserRegistrationActivity.this.showDialog(1);
						}
					}
				});
			}
		});
		// Gaining focus also opens the picker, so the date can be chosen without a separate click
		// once the field is focused.
		dobEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus){
				if (hasFocus && !RewardsUserRegistrationActivity.this.rewardsRegistrationValidationManager.isVaidationFired){
					RewardsCommon.hideSoftKeyboard(RewardsUserRegistrationActivity.this, RewardsUserRegistrationActivity.this.getCurrentFocus().getWindowToken());
					RewardsUserRegistrationActivity.this.showDialog(1);
				}
			}
		});
		
		//Remember Username CheckBox
		rememberUserNameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Remember-password requires remember-username. Unchecking the username switch
				// also unchecks the password switch. That change fires the other listener, but its
				// test is then false, so the two listeners do not loop.
				if ((!RewardsUserRegistrationActivity.this.rememberUserNameCheckBox.isChecked()) && (RewardsUserRegistrationActivity.this.rememberPasswordCheckBox.isChecked()))
					RewardsUserRegistrationActivity.this.rememberPasswordCheckBox.setChecked(false);
			}
		});
		
		//Remember Password CheckBox
		rememberPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				// The mirror of the rule above: turning remember-password on forces
				// remember-username on.
				if ((!RewardsUserRegistrationActivity.this.rememberUserNameCheckBox.isChecked()) && (RewardsUserRegistrationActivity.this.rememberPasswordCheckBox.isChecked()))
					RewardsUserRegistrationActivity.this.rememberUserNameCheckBox.setChecked(true);
			}
		});
        // The shared footer button serves as the Next button of this form.
        Button nextButton = (Button)findViewById(R.id.footer_button);
        nextButton.setText(getString(R.string.common_ui_button_Next));
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onNextButtonClick(view);
            }
        });
	}
	private void initializeBundleValues(){
		// When the activity is started with no extras, all flags keep their false defaults and
		// from stays null.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(extras.containsKey("WALKWITHWAG")){
                this.isWalkWithWagMode = extras.getBoolean("WALKWITHWAG");
			}
			if(extras.containsKey("DIGITALOFFERS")){
				this.isDigitalOffersMode = extras.getBoolean("DIGITALOFFERS");
			}
			if(extras.containsKey("DIGITALOFFERS")){
				this.isDigitalOffersMode = extras.getBoolean("DIGITALOFFERS");
			}
			if(extras.containsKey("SHOPPINGLIST")){
				this.isShoppingListMode = extras.getBoolean("SHOPPINGLIST");
			}
			if(extras.containsKey("SHOPPPINGLIST")){
				this.isShoppingListMode = extras.getBoolean("SHOPPPINGLIST");
			}
			if(extras.containsKey("WALKWITHWAG")){
				IsWalkWithWagMode = extras.getBoolean("WALKWITHWAG");
			}
			if(extras.containsKey("FROM")){
				from = extras.getString("FROM");
				// This case relabels the phone field for a phone or rewards number, removes the
				// label's background, and limits input to 13 characters.
				if((!TextUtils.isEmpty(from)) && (from.equalsIgnoreCase("LOYALITY_DONT_HAVE_CARD"))){
					phoneTextView.setBackgroundDrawable(null);
					phoneTextView.setText(R.string.rewards_txt_phone_or_rewards);
					phoneNumberEditView.setFilters(RewardsCommon.getInputFilterArray(13));
				}
			}
		}
	}
    protected int getMenuActionResourceId()
    {
    	// The action-bar menu for this screen is supplied to the base activity through this
    	// resource id.
    	return R.menu.rewardsregistrationmenu;
    }
    
    /**
     * The login item starts the login flow only outside the digital-offers and shopping-list
     * modes. In those modes it just closes this screen and returns to the caller. Home also closes
     * the screen. Every path returns false.
     */
    protected boolean onMenuActionSelected(int id) {
        if (id == R.id.login){
        	if(!isDigitalOffersMode && !isShoppingListMode)
			{
				try
                {
                    // Any WagLoginException shows the login error dialog for its code.
                    LoginRequestData loginData = new LoginRequestData(true, false, true);
                    WagConnectAppLoginManager.doLogin(this, false, loginData, null);
                }
                catch(WagLoginException e){
                    RewardsUserRegistrationActivityHelper.onLoginFailure(this, String.valueOf(e.getErrorCode()));
                }
			}else{
				finish();
			}
        }else if(id == android.R.id.home){
        	finish();
        }
        return false;
    }
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public void onClick(View view) {}
    
    /**
     * Sends the user to the login screen, carrying from and the three mode flags so that the login
     * path can return to the same flow.
     */
    public void onRightTextButtonClick(View view) {
		RewardsUserRegistrationActivityHelper.navigateToLogin(
				this
				,from
				,isWalkWithWagMode
				,isDigitalOffersMode
				,isShoppingListMode);
	}
	
	/**
	 * Next reads every field as raw text. The email opt-in is passed as the string "true" or
	 * "false".
	 */
	private void onNextButtonClick(View view) {
		if (rememberUserNameCheckBox.isChecked() && 
				(!rememberUserNameCheckBox.isChecked()) && 
					(rememberPasswordCheckBox.isChecked())) {
			rememberPasswordCheckBox.setChecked(false);
		}
		
		RewardsFullRegistrationUserInfo userInfo = RewardsUserRegistrationManager.readUserInfoFromUI(
				from,
				firstnameEditView.getText().toString(),
				lastnameEditiView.getText().toString(),
				emailEditView.getText().toString(),
				passwordEditView.getText().toString(),
				zipEditView.getText().toString(),
				phoneNumberEditView.getText().toString(),
				dobEditView.getText().toString(),
				verifyPasswordEditView.getText().toString(),
				String.valueOf(emailOptionCheckBox.isChecked()));
		
		// The join-now, login and HTML-login sources all go to the join-now flow, which gets the
		// phone label text. The don't-have-card source gets from and the raw phone field instead.
		// Any other source, or a null or empty from, makes Next do nothing.
		if (!TextUtils.isEmpty(from) && (from.equalsIgnoreCase("LOYALITY_JOIN_NOW") 
				|| from.equalsIgnoreCase("LOYALITY_LOGIN") 
				|| from.equalsIgnoreCase("FROM_HTML_LOGIN"))) {
			RewardsUserRegistrationActivityHelper.navigateToJoinNowFlow(
					this,
					userInfo,
					view,
					this.rememberUserNameCheckBox.isChecked(),
					this.rememberPasswordCheckBox.isChecked(),
					this.isWalkWithWagMode,
					this.isDigitalOffersMode,
					this.isShoppingListMode,
					getString(R.string.mobile_text),
					this.phoneTextView.getText().toString());
		} else if (!TextUtils.isEmpty(from) && (from.equalsIgnoreCase("LOYALITY_DONT_HAVE_CARD"))) {
			RewardsUserRegistrationActivityHelper.navigateToDontHaveCardFlow(
					this,
					userInfo,
					view,
					this.rememberUserNameCheckBox.isChecked(),
					this.rememberPasswordCheckBox.isChecked(),
					this.isWalkWithWagMode,
					this.isDigitalOffersMode,
					this.isShoppingListMode,
					from,
					getString(R.string.mobile_text),
					phoneNumberEditView.getText().toString());
		}
	}
	
	/**
	 * The id is not checked: every dialog this activity creates is the date-of-birth picker.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
		DatePickerDialog.OnDateSetListener dateSetLitener = new DatePickerDialog.OnDateSetListener() {
			@SuppressLint("SimpleDateFormat") 
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth)	{
				// Callbacks that arrive while the picker view is not shown are ignored, so the
				// field is changed only by a date picked in a visible picker.
				if (!view.isShown())
					return;

				// The deprecated Date constructor takes years since 1900 and a month counted from
				// zero. For example, picking 5 March 1990 gives year 90 and month 2, which the
				// format below writes as "03/05/1990".
				selectedDate = new Date(year - 1900, monthOfYear, dayOfMonth);

				SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
				dobEditView.setText(dateformat.format(selectedDate));
				
				// The text is set first because the validator reads the date from the field
				// itself. A rejected date raises the shared flag, clears the field and shows the
				// alert; unlike the other alerts, this call passes true.
				if (!rewardsRegistrationValidationManager.isValidDOB(rewardsFormsValidation, dobEditView)) {
					rewardsRegistrationValidationManager.isVaidationFired = true;
					dobEditView.setText("");
					rewardsRegistrationValidationManager.showRegistrationAlertMsg(
							getString(R.string.error_msg_title_dob),
							getString(R.string.error_msg_message_valid_date), dobEditView,
							true, RewardsUserRegistrationActivity.this);
				}
				return;
			}
		};
		// DialogUtils builds the picker and wires in the listener above.
		return DialogUtils.createDateDialog(this, dateSetLitener);
	}
	
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
    	// 1000: login succeeded
    	if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE)
    	{
    		// After a successful login, the auto-login handler gets the same three mode flags so
    		// that it can continue the flow the user came from.
    		RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(
    								this
    								,isWalkWithWagMode
    								,isDigitalOffersMode
    								,isShoppingListMode);
    		RewardsUserRegistrationActivityHelper.onLoginSuccess(autoLoginHandler);
    	} else if(resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE 
    			&& requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) {
    		// In walk-with-wag mode the steps screen is opened with a header extra, and this
    		// screen is finished so that back does not return to the form. Otherwise the user goes
    		// to the rewards landing screen.
    		if(IsWalkWithWagMode)
    		{
    			Intent intent = new Intent();
                intent.putExtra("header", Constants.STEP_IMAGENAME);
                startActivity(LaunchIntentManager.getStepsLaunchIntent(this, intent));
                finish();
    			
    		} else {
    			RewardsCommon.goToRewardsLanding(getActivity());
    		}
        }
    }
}
