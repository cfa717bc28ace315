/*
 * Shows the details a user entered for rewards registration so they can check them, then hands the
 * Next tap to RewardsConfirmationActivityHelper. onCreate reads the launching Intent's extras into
 * fields (source screen, mode flags, a phone-type label and a parcelled user-info object) and
 * fills the name, email, zip, phone and DOB rows from them. The helper receives every field on
 * each tap, and it drives login through the public wagServiceProgressListener and
 * loginErrorHandler fields. onActivityResult then routes on to a landing screen chosen by the same
 * mode flags.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.WagServiceProgressListener;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.login.LoginErrorHandler;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.model.RewardsFullRegistrationUserInfo;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsPharmacyUserInfoActivityConstants;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsConfirmationActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsDuplicateLoginActivityHelper;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.connector.R;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;

/**
 * The mode flags default to false, so when an extra is missing the result routing falls through to
 * the rewards landing screen.
 */
public class RewardsConfirmationActivity extends CalberelBaseActivity {
	private String from;
	private String mobileText;
	private String regMode;
	private RewardsUserRegistrationInfo rewardsUserRegistrationInfo;
	private RewardsFullRegistrationUserInfo fullUserRegInfo;
	private boolean isWalkWithWagMode = false;
	private boolean isDigitalOffersMode = false;
	private boolean isShoppingListMode = false;
	private String activityFrom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initializeBundleValues, because reading the bundle writes
		// straight into views found by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_confirmation);
		setTitle(getResources().getString(R.string.rewards_title_confirmation));
		
		Common.updateOmniture(R.string.omnitureRegisterConfirmationScreen, null, null, null, null, getApplication());
		initializeBundleValues();
		RewardsConfirmationActivityHelper.showTermandCondtion(this,(TextView)findViewById(R.id.loyalty_terms_condtion_id));
		Button btnRegisterLower = (Button) findViewById(R.id.footer_button);		
		btnRegisterLower.setText(getString(R.string.common_ui_button_Next));
		
		// The listener reads the fields when tapped, not when it is created, so it always passes
		// the values that onCreate loaded.
		btnRegisterLower.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				RewardsConfirmationActivityHelper.onClick(RewardsConfirmationActivity.this,rewardsUserRegistrationInfo,fullUserRegInfo,from,activityFrom,mobileText,isWalkWithWagMode,isDigitalOffersMode,isShoppingListMode,regMode);
			
			}
		});

	}
	


	/**
	 * initialize objects from transferred data through bundle
	 */
	private void initializeBundleValues() {
		// Reading must come before the activityFrom check below, because readDataFromBundle is
		// what sets activityFrom.
		Bundle arrivingBundle = getIntent().getExtras();
		readDataFromBundle(arrivingBundle);
		// The email row is hidden only for these three source screens; a null or any other
		// activityFrom leaves it shown.
		if(activityFrom != null && (activityFrom.equals(RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY)||activityFrom.equals("RewardsRegistrationActivity")
				||activityFrom.equals("RewardsDHCRegisterActivty"))){
			LinearLayout emailLayout = (LinearLayout)findViewById(R.id.emailRow);
			emailLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Reads the registration data and mode flags from the incoming bundle
	 * @param arrivingBundle
	 */
	private void readDataFromBundle(Bundle arrivingBundle) {
		// With no extras every field keeps its default, so nothing is filled in and mobileText
		// stays null.
		if (arrivingBundle != null) {
			if (arrivingBundle.containsKey("FROM")) {
				from = arrivingBundle.getString("FROM");
			}
			if (arrivingBundle.containsKey("LOYALTY_REG_MODE")) {
				regMode = arrivingBundle.getString("LOYALTY_REG_MODE");
			}
			if (arrivingBundle.containsKey("WALKWITHWAG")) {
				isWalkWithWagMode = arrivingBundle.getBoolean("WALKWITHWAG");
			}
			if (arrivingBundle.containsKey("DIGITALOFFERS")) {
				isDigitalOffersMode = arrivingBundle.getBoolean("DIGITALOFFERS");
			}
			if (arrivingBundle.containsKey("SHOPPINGLIST")) {
				isShoppingListMode = arrivingBundle.getBoolean("SHOPPINGLIST");
			}
			// mobileText is resolved before the user-info objects are read, because its value is
			// copied into their phoneType and decides how the phone row is drawn.
			if (arrivingBundle.containsKey(getString(R.string.mobile_text))) {
				mobileText = arrivingBundle.getString(getString(R.string.mobile_text));
				// When the label contains the R.string.hash text, it is cut at its first space;
				// for example, a value whose first space is at index 6 keeps only characters 0 to
				// 5.
				if(mobileText.contains(getString(R.string.hash)))
				{
					int index = mobileText.indexOf(' ');
					mobileText = mobileText.substring(0, index);				
				}			
			}else{
				// With no label extra, the card text is used, so populateUserInfoUI takes its
				// reward-card branch.
				mobileText = getString(R.string.card);			
			}

			// Only the first key found sets activityFrom, checked in this order; later keys are
			// ignored even when they are present.
			if(arrivingBundle.containsKey(RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY))
				activityFrom= arrivingBundle.getString(RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY);
			else if(arrivingBundle.containsKey("RewardsRegistrationActivity"))
				activityFrom = arrivingBundle.getString("RewardsRegistrationActivity");
			else if(arrivingBundle.containsKey("RewardsUserRegistrationActivity"))
				activityFrom = arrivingBundle.getString("RewardsUserRegistrationActivity");
			else if(arrivingBundle.containsKey("RewardsDHCRegisterActivty"))
				activityFrom = arrivingBundle.getString("RewardsDHCRegisterActivty");
						
			
			// The full-registration object goes to the same populateUserInfoUI, so it must be
			// assignable to RewardsUserRegistrationInfo.
			if (arrivingBundle.containsKey("FULL_REG_USER_INFO")){
				fullUserRegInfo = (RewardsFullRegistrationUserInfo) arrivingBundle.getParcelable("FULL_REG_USER_INFO");
				fullUserRegInfo.phoneType = mobileText;
				populateUserInfoUI(fullUserRegInfo);
			}
			
			// If both info extras are present, this second call runs last and its values replace
			// what the first one wrote into the views.
			if (arrivingBundle.containsKey("REWARDS_REG_USER_INFO")) {
				rewardsUserRegistrationInfo = (RewardsUserRegistrationInfo) arrivingBundle.getParcelable("REWARDS_REG_USER_INFO");

				rewardsUserRegistrationInfo.phoneType = mobileText;
				populateUserInfoUI(rewardsUserRegistrationInfo);
			}
			
			if(CalberelSharedPreferenceManager.getBooleanValue(getApplication(), "non_br_user_reg")){
			}

		}
	}

	/**
	 * Populate fields with user info retrieved from previous screen
	 * @param rewardsUserRegistrationInfo
	 */
	private void populateUserInfoUI(RewardsUserRegistrationInfo rewardsUserRegistrationInfo) {
		// Rows are filled in three steps: the phone row by the label in mobileText, then the DOB,
		// then a final reward-number check that can replace the phone row.
		TextView  lbl_name = (TextView) findViewById(R.id.lbl_name);
		TextView nameTextView = (TextView) findViewById(R.id.loyalty_confirmation_nameTxt);
		
		TextView emailText = (TextView) findViewById(R.id.emailText);
		TextView emailTextView = (TextView) findViewById(R.id.loyalty_confirmation_emailTxt);
		
		TextView lbl_zip = (TextView) findViewById(R.id.lbl_zip);
		TextView zipTextView = (TextView) findViewById(R.id.loyalty_confirmation_ZipTxt);
		
		TextView phoneTextView = (TextView) findViewById(R.id.phoneLabel);
		TextView phoneNumTextView = (TextView) findViewById(R.id.loyalty_confirmation_phoneTxt);
		
		TextView  lbl_dob = (TextView) findViewById(R.id.lbl_dob);
		TextView dobTextView = (TextView) findViewById(R.id.loyalty_confirmation_DOBTxt);
		
		TextView lbl_confirmation_heading = (TextView) findViewById(R.id.lbl_confirmation_heading);
		
		
		lbl_confirmation_heading.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		lbl_name.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		emailText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		lbl_zip.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		phoneTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		nameTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		emailTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		zipTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		phoneNumTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		lbl_dob.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		dobTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		nameTextView.setText(rewardsUserRegistrationInfo.firstName + " " + rewardsUserRegistrationInfo.lastName);
		emailTextView.setText(rewardsUserRegistrationInfo.email);
		zipTextView.setText(rewardsUserRegistrationInfo.zip);

		// The match ignores case, so any casing of the card text picks this branch. The number
		// view is set only when rewardNumber has at least 13 characters, and it then shows the
		// unformatted value.
		if(mobileText!= null && mobileText.equalsIgnoreCase(getString(R.string.card)))
		{
			phoneTextView.setText(mobileText.trim());
			String rewardNum = rewardsUserRegistrationInfo.rewardNumber;
			if (!TextUtils.isEmpty(rewardNum) && rewardNum.length()>=13) {
				rewardNum = rewardNum.substring(0, 3) + " " + rewardNum.substring(4, 7)
						+ " " + rewardNum.substring(7, 12);
				phoneNumTextView.setText(rewardsUserRegistrationInfo.rewardNumber);
			}
		}
		else{
			if(mobileText!= null && mobileText.contains(getString(R.string.hash_with_colon)))
			{
				phoneTextView.setText(mobileText);
			}else{
				phoneTextView.setText(mobileText);
			}
			// Outside the card branch, a non-null phoneNumber is shown through
			// RewardsCommon.getPhoneNumberUI; a null one leaves the number view as it was.
			String phoneNum = rewardsUserRegistrationInfo.phoneNumber;
			if(phoneNum != null){
				rewardsUserRegistrationInfo.phoneNumber=phoneNum;
				phoneNumTextView.setText(RewardsCommon.getPhoneNumberUI(phoneNum));
			}
		}	
		
		// Every occurrence of the R.string.hypon text is replaced with the R.string.slash text;
		// otherwise the DOB is shown unchanged.
		if(rewardsUserRegistrationInfo.dob.contains(getString(R.string.hypon))){
			String modifyDOB = rewardsUserRegistrationInfo.dob.replace(getString(R.string.hypon), getString(R.string.slash));
			dobTextView.setText(modifyDOB);
		}else{
			dobTextView.setText(rewardsUserRegistrationInfo.dob);
		}
		//Show correct phonetype text  
		if(!TextUtils.isEmpty(rewardsUserRegistrationInfo.rewardNumber)){
			phoneTextView.setText(getResources().getString(R.string.loyalty_card_prefix_text1));
			phoneNumTextView.setText(RewardsCommon.getRewardNumberUI(rewardsUserRegistrationInfo.rewardNumber));
		} 
	}

	/**
	 * Only the home item closes the screen, but every item id is reported as handled.
	 */
	@Override
	protected boolean onMenuActionSelected(int itemId) {
		if (itemId == android.R.id.home) {
			this.finish();
		}		
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// The loading dialog is closed and this activity's pending network requests are cancelled
		// before the base class tears down.
		DialogUtils.dismissLoadingProgressDialog();
		NetworkManager.cancelAsyncRequests(this);
		super.onDestroy();
	}


	/**
	 * Passed to the login flow through the helper; step codes other than 111 and 222 leave the
	 * dialog title unchanged.
	 */
	public WagServiceProgressListener wagServiceProgressListener = new WagServiceProgressListener() {

    	@Override
        public void onProgressState(int loginStep) {
        	//Updates the progress dialog title for the loading and auto login states.
        	if(loginStep == 111)
        		RewardsConfirmationActivityHelper.progressDialogTitleChange(RewardsConfirmationActivity.this, getString(R.string.loading));
        	else if(loginStep == 222)
        		RewardsConfirmationActivityHelper.progressDialogTitleChange(RewardsConfirmationActivity.this, getString(R.string.common_ui_alert_title_logging_in));
        }

		@Override
		public void onAutoLoginError(Message autoLoginErrorMessage) {
			// The dialog is closed first, and the error Message is then handed on to
			// loginErrorHandler, which chooses how to show it.
			DialogUtils.dismissLoadingProgressDialog();
		    loginErrorHandler.sendMessage(autoLoginErrorMessage);
		}
    };

    /**
     * Handler for login error handling
     */
    public Handler loginErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 2 only closes the dialog, and code 3 does nothing. Code 333 opens a progress
			// dialog whose title is msg.obj's text, so obj must be non-null. Every other code is
			// shown as an alert by LoginErrorHandler.
			case 2:
				DialogUtils.dismissLoadingProgressDialog();
				break;
			case 3:
				break;
			case 333:
				DialogUtils.showLoadingProgressDialog(RewardsConfirmationActivity.this,msg.obj.toString(),getString(R.string.common_ui_alert_message_pleasewait));
				break;
			default:
				(new LoginErrorHandler()).showErrorAlert(RewardsConfirmationActivity.this, msg, null);
				break;
			}
		}
    };
    @Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// On login success, the mode stored in RewardsDuplicateLoginActivityHelper.loginMode is
		// used. Home-up from the login screen counts only when the request code also matches, and
		// every other result is ignored.
		if(resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE){
			RewardsDuplicateLoginActivityHelper.onLoginSuccess(this, RewardsDuplicateLoginActivityHelper.loginMode);
		} else if(resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE &&
				requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE){				
						// The flags are checked in fixed order, so if several are true, digital
						// offers wins, then shopping list, then walk-with-wag. Only the
						// walk-with-wag branch closes this screen itself.
						if (isDigitalOffersMode) {
							Common.gotoDigitalOfferLanding(getActivity());
						} else if (isShoppingListMode) {
							Common.goToShopListLanding(RewardsConfirmationActivity.this);
						} else if (isWalkWithWagMode) {
							Intent intent = new Intent();
							intent.putExtra("header", Constants.STEP_IMAGENAME);
							startActivity(LaunchIntentManager.getStepsLaunchIntent(
									RewardsConfirmationActivity.this, intent));
							RewardsConfirmationActivity.this.finish();
						} else {
							RewardsCommon.goToRewardsLanding(getActivity());
						}						
		}
	}
   
}
