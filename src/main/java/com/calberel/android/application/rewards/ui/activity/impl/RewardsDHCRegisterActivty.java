/*
 * Collects a phone or reward number, zip code and date of birth for rewards registration,
 * optionally prefilled from a REWARDS_REG_USER_INFO parcel. onCreate finds the number field and
 * wires the listeners through initializeViewObjectListener, which also finds the zip and date
 * fields. It then prefills the form and sets up a Next button that builds a
 * RewardsUserRegistrationInfo and passes it to RewardsDHCRegisterManager for navigation. Every
 * field check shares the validation manager's isVaidationFired flag, and while it is set, further
 * focus checks and date dialogs are skipped. The date of birth is set through a managed date
 * dialog.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.RewardsFormsValidation;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.bl.RewardsDHCRegisterManager;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.bl.RewardsRegistrationValidationManager;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsUserVerificationActivityHelper;
import com.calberel.android.application.rewards.ui.listener.RewardsDateUpdateListener;
import com.calberel.connector.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RewardsDHCRegisterActivty extends CalberelBaseActivity {
	
	private Date selectedDate;
	private EditText phoneOrRewardsNoEditView;
	private EditText dobEditView;
	private EditText zipEditView;
	private boolean isDigitalOffersMode = false;
	private boolean isShoppingListMode = false;
	/**
	 * Shared by every listener; its isVaidationFired flag is set whenever an alert is raised and
	 * blocks the other checks while true.
	 */
	private RewardsRegistrationValidationManager registrationValidationManager = new RewardsRegistrationValidationManager();
	private RewardsFormsValidation formsValidation;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_rewardonly_regs);
		setTitle(getResources().getString(R.string.rewards_txt_reglinkOnly));
		
		((EditText) this.findViewById(R.id.loyalty_rewward)).setOnEditorActionListener(RewardsCommon.getActionListener(this));
		formsValidation = new RewardsFormsValidation(this);
		// The number field is found before initializeViewObjectListener attaches its focus
		// listener, and that method finds the zip and date fields before populateInfo writes to
		// them, so this order matters.
		phoneOrRewardsNoEditView = (EditText) findViewById(R.id.loyalty_rewward);
		phoneOrRewardsNoEditView.setFilters(RewardsCommon.getInputFilterArray(13));
		initializeViewObjectListener();
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			
			if(extras.containsKey("REWARDS_REG_USER_INFO")) {
				
				RewardsUserRegistrationInfo rewardsUserRegInfo = (RewardsUserRegistrationInfo)extras.getParcelable("REWARDS_REG_USER_INFO");
				if(rewardsUserRegInfo != null) {
					populateInfo(rewardsUserRegInfo);
				}
			}
			if(extras.containsKey("DIGITALOFFERS")) {
				isDigitalOffersMode = extras.getBoolean("DIGITALOFFERS");		        
			}			 
			if(extras.containsKey("SHOPPINGLIST"))
			{
				 isShoppingListMode = extras.getBoolean("SHOPPINGLIST");		        
			}
		}
		Button next_button = (Button)findViewById(R.id.footer_button);
		next_button.setText( getString(R.string.common_ui_button_Next));
		next_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are trimmed before building the info, but the length passed on is of the
				// untrimmed number text: " 12345 " gives five characters yet a length of 7.
				RewardsUserRegistrationInfo rewardsUserRegInfo = RewardsDHCRegisterManager.getLoyaltyUserInfo(zipEditView.getText().toString().trim(), dobEditView.getText().toString().trim(), phoneOrRewardsNoEditView.getText().toString().trim());
				RewardsDHCRegisterManager.rewardsRegistrationNavigation(RewardsDHCRegisterActivty.this, rewardsUserRegInfo, phoneOrRewardsNoEditView.getText().toString().length());
			}
		});
	}
	
	@Override
	protected boolean onMenuActionSelected(final int menuItemId) {
	     // Home goes to the rewards landing only when neither digital offers nor shopping list
	     // mode is set; true is returned for every id.
	     if (menuItemId == android.R.id.home) {
	          
	    	 if(!isDigitalOffersMode && !isShoppingListMode) {
	    		 RewardsCommon.goToRewardsLanding(getActivity());
	    	 } else {
	    		 RewardsCommon.decideNavigationForDO(getActivity());
	    	 }                  
	     }
	     return true;
	}	
	

	private void initializeViewObjectListener() {

		phoneOrRewardsNoEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Checks only on focus loss and only when no alert is pending; a failing number
				// sets the flag before the alert, so the other listeners stay quiet.
				if(!hasFocus)
					if(!registrationValidationManager.isVaidationFired) {
						if(!registrationValidationManager.isValidRewardNo(formsValidation, phoneOrRewardsNoEditView)) {
							registrationValidationManager.isVaidationFired = true;
							registrationValidationManager.showRegistrationAlertMsg(getString(R.string.error_msg_title_rewardorph),getString(R.string.error_msg_message_rewardorph), phoneOrRewardsNoEditView, false, RewardsDHCRegisterActivty.this);
						}
					}
			}
		});
		
		zipEditView = (EditText) findViewById(R.id.loyalty_zipcode_reward);
		zipEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(!hasFocus)
					if(!registrationValidationManager.isVaidationFired) {
						// Same pattern as the number field, raising the zip alert instead.
						if(!registrationValidationManager.isValidZipCode(formsValidation, zipEditView)) {
							registrationValidationManager.isVaidationFired = true;
							registrationValidationManager.showRegistrationAlertMsg(getString(R.string.alert_dialog_error_msg_title_zip),getString(R.string.alert_dialog_error_msg_valid_message_zip), zipEditView, false, RewardsDHCRegisterActivty.this);
						}
					}
			}
		});
		
		dobEditView = (EditText) findViewById(R.id.loyalty_dob_reward);
		// TYPE_NULL stops the soft keyboard from editing the date, leaving the dialog as the way
		// to set it.
		dobEditView.setInputType(InputType.TYPE_NULL);
		// A click and a focus gain both open dialog 1, so the picker appears whether the field is
		// tapped while focused or reached by focus; both are skipped while an alert is pending.
		dobEditView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				RewardsDHCRegisterActivty.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(!registrationValidationManager.isVaidationFired) {
								RewardsCommon.hideSoftKeyboard(RewardsDHCRegisterActivty.this, getCurrentFocus().getWindowToken());
								showDialog(1);
							}
						}
				});
			}
		});
			
		dobEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
							
				if(hasFocus) {
					if(!registrationValidationManager.isVaidationFired) {
						RewardsCommon.hideSoftKeyboard(RewardsDHCRegisterActivty.this, getCurrentFocus().getWindowToken());
						showDialog(1);
					}
				}
			}
		});
	}
	
	/**
	 * Copies non-null parcel fields into the form; rewardNumber is written after phoneNumber, so
	 * when both are set the field shows the reward number.
	 */
	private void populateInfo(RewardsUserRegistrationInfo rewardsUserRegInfo) {
		
	     if(rewardsUserRegInfo != null) {

			if(rewardsUserRegInfo.dob != null) {
				
				dobEditView.setText(rewardsUserRegInfo.dob);
			}			
			if(rewardsUserRegInfo.phoneNumber != null) {
				phoneOrRewardsNoEditView.setText(rewardsUserRegInfo.phoneNumber);
			}
			if(rewardsUserRegInfo.rewardNumber != null) {
				phoneOrRewardsNoEditView.setText(rewardsUserRegInfo.rewardNumber);
			}
			if(rewardsUserRegInfo.zip != null) {
				zipEditView.setText(rewardsUserRegInfo.zip);
			}
	     } 
	}
	
	/**
	 * Every dialog id yields the same date picker, whose set listener comes from
	 * RewardsUserVerificationActivityHelper and is bound to the date field.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{			
		RewardsDateUpdateListener dateLstnr = new RewardsDateUpdateListener() {

			@Override
			public void updateDate(Date _date) {
				
				SimpleDateFormat simpleFormat = new SimpleDateFormat("MM/dd/yyyy");		
				selectedDate = _date;
				dobEditView.setText(simpleFormat.format(selectedDate));		
				
				if(!registrationValidationManager.isValidDOB(formsValidation, dobEditView)) {
				    registrationValidationManager.isVaidationFired = true;
				    dobEditView.setText("");
				    registrationValidationManager.showRegistrationAlertMsg(getString(R.string.error_msg_title_dob),getString(R.string.error_msg_message_valid_date), dobEditView, true, RewardsDHCRegisterActivty.this);
				}
			}
		};
		
		
	    return DialogUtils.createDateDialog(RewardsDHCRegisterActivty.this, RewardsUserVerificationActivityHelper.dateSetListener(RewardsDHCRegisterActivty.this, formsValidation, dobEditView));
	}
	/**
	 * During the pre-signup period back goes to the pre-signup landing, otherwise to the rewards
	 * landing, returning false without calling super; other keys go to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result=false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(RewardsPreSignupController.instance(getApplication()).isPreSignUpPeriod())
				RewardsCommon.goToPreSignupLanding(this);
			else
				RewardsCommon.goToRewardsLanding(this);

		}
		else
			result=super.onKeyDown(keyCode, event);
		return result;
	}
}
