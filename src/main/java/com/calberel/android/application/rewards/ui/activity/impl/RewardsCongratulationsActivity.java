/*
 * Shows the success screen after rewards registration and sends the user on when they finish.
 * onCreate reports the loyalty member id and the screen, then reads the launching Intent's extras
 * into fields before populateLytUserInfo draws from them, so those two calls must stay in that
 * order. Done hands the three mode flags to RewardsCongratulationsActivityHelper and closes the
 * screen. The back key and the home item both open the connector landing screen, but only the back
 * key also finishes this screen.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsPharmacyUserInfoActivityConstants;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsCongratulationsActivityHelper;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.R;

import java.util.HashMap;

public class RewardsCongratulationsActivity extends CalberelBaseActivity {
	private String from;
	private String activityFrom;
	private RewardsUserRegistrationInfo rewardsUserRegistrationInfo;
	private String mobileText;
	private boolean isWalkWithWagMode = false;
	private boolean isDigitalOffersMode = false;
	private boolean isShoppingListMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_congratulation);
		setTitle(getResources().getString(R.string.rewards_title_congratulation));
        // Home-as-up is switched off, but onMenuActionSelected still handles the home id if that
        // item is delivered.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		
    	RewardsCommon.trackLoyaltyId(getLoyaltyMemberId(), getApplication());
    	// The map holds a single fixed entry under the key evar1, sent with this screen's tracking
    	// call.
    	HashMap<String, String> eVarOmniture = new HashMap<String, String>();
    	eVarOmniture.put("evar1", "Existing Dottcom User | Not A BR Member");
        Common.updateOmniture(R.string.omnitureRegisterCongratulationsScreen, "Rewards Enrollment" ,eVarOmniture,null,null,getApplication());

        initializeBundle();
		populateLytUserInfo();

		Button btnRegisterLower = (Button) findViewById(R.id.footer_button);
		btnRegisterLower.setText(getString(R.string.done));
		btnRegisterLower.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flags are read when tapped, so the helper sees the values initializeBundle
				// loaded. The screen finishes after the helper returns.
				RewardsCongratulationsActivityHelper.onRewardsOkBtnClick(RewardsCongratulationsActivity.this,isWalkWithWagMode,isDigitalOffersMode,isShoppingListMode);
				finish();
			}
		});
	}
	
    /**
     * Never returns null: an empty string is used when there is no login response or the response
     * has no member id.
     */
    private String getLoyaltyMemberId() {
        AuthenticatedUser user = AuthenticatedUser.getInstance();
        String lyltymemberID = "";
        if (user.getLoginResponse() == null)
            lyltymemberID = "";
        else {
            lyltymemberID = user.getLoginResponse().getLoyaltyMemId();
            if (lyltymemberID == null)
                lyltymemberID = "";
        }
        return lyltymemberID;
    }

	/**
	 * This method will be called when action bar icons are selected.
	 */
	@Override
	protected boolean onMenuActionSelected (int itemId) {
		if(itemId==android.R.id.home) {
			// This opens the landing screen but does not finish this activity, unlike the back-key
			// path.
			startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent()));
		}
		return true;
	}

	private void initializeBundle() {
		// The extra keys here differ from the confirmation screen: user info comes from
		// "Loyalty_user_info" and the source screen from "activityFrom".
		Bundle oReceivedBundle = getIntent().getExtras();
		if (oReceivedBundle != null) {
			if (oReceivedBundle.containsKey("FROM")) {
				from = oReceivedBundle.getString("FROM");
			}
			
			if (oReceivedBundle.containsKey("WALKWITHWAG")) {
				isWalkWithWagMode = oReceivedBundle.getBoolean("WALKWITHWAG");
			}
			if (oReceivedBundle.containsKey("DIGITALOFFERS")) {
				isDigitalOffersMode = oReceivedBundle.getBoolean("DIGITALOFFERS");
			}
			if (oReceivedBundle.containsKey("SHOPPINGLIST")) {
				isShoppingListMode = oReceivedBundle.getBoolean("SHOPPINGLIST");
			}
			
			if (oReceivedBundle.containsKey("Loyalty_user_info"))
				rewardsUserRegistrationInfo = (RewardsUserRegistrationInfo) oReceivedBundle
						.getParcelable("Loyalty_user_info");

			// A missing label falls back to the error_msg_title_mobile text. Without any extras,
			// mobileText stays null, which populateLytUserInfo handles with its own fallback
			// label.
			if (oReceivedBundle.containsKey(getString(R.string.mobile_text)))
				mobileText = oReceivedBundle.getString(getString(R.string.mobile_text));
			else
				mobileText = getString(R.string.error_msg_title_mobile);			

			if(oReceivedBundle.containsKey("activityFrom"))
				activityFrom= oReceivedBundle.getString("activityFrom");
		}
	}

	private void populateLytUserInfo() {
		// The email row is hidden only for these three activityFrom values; a null activityFrom
		// leaves it shown.
		if(activityFrom != null && (activityFrom.equals(RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY)||activityFrom.equals("RewardsRegistrationActivity")
				||activityFrom.equals("RewardsDHCRegisterActivty"))){
			LinearLayout emailLayout = (LinearLayout)findViewById(R.id.emailRow);
			emailLayout.setVisibility(View.GONE);
		}
		TextView lbl_congratulation_heading = (TextView) findViewById(R.id.lbl_congratulation_heading);
		TextView nameTextView = (TextView) findViewById(R.id.loyalty_confirmation_nameTxt);
		TextView emailTextView = (TextView) findViewById(R.id.loyalty_confirmation_emailTxt);
		TextView zipTextView = (TextView) findViewById(R.id.loyalty_confirmation_ZipTxt);
		TextView phoneNumTextView = (TextView) findViewById(R.id.loyalty_confirmation_phoneTxt);
		TextView dobTextView = (TextView) findViewById(R.id.loyalty_confirmation_DOBTxt);
		TextView phoneTextView = (TextView) findViewById(R.id.phoneLabel);
		TextView  lbl_name = (TextView) findViewById(R.id.lbl_name);
		TextView  lbl_zip = (TextView) findViewById(R.id.lbl_zip);
		TextView  lbl_dob = (TextView) findViewById(R.id.lbl_dob);
		TextView emailText = (TextView) findViewById(R.id.emailText);

		lbl_congratulation_heading.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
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

		// Without user info, only the typefaces are applied and every value view keeps its layout
		// text.
		if (rewardsUserRegistrationInfo != null) {
			nameTextView.setText(rewardsUserRegistrationInfo.firstName + " "
					+ rewardsUserRegistrationInfo.lastName);
			emailTextView.setText(rewardsUserRegistrationInfo.email);
			zipTextView.setText(rewardsUserRegistrationInfo.zip);
			// The DOB is shown exactly as received; no separator replacement is done here.
			dobTextView.setText(rewardsUserRegistrationInfo.dob);		
			
			if(mobileText!= null)
			{
				if(mobileText.contains(getString(R.string.hash_with_colon)))
				{
					phoneTextView.setText(mobileText);
				}
				else
				{
					phoneTextView.setText(mobileText);
				}
			}
			else{
				// This label is used only when mobileText is null, which happens only when the
				// Intent carried no extras.
				phoneTextView.setText(getString(R.string.rewards_title_confirmation_phone));
			}
			// Both branches show a non-empty rewardNumber the same way. Only the other branch
			// falls back to the formatted phone number, so for scanner, manual-entry or
			// activate_now sources without a reward number, the number view is left unset.
			if (from != null && (from.contains("rewards_scanner")
					|| from.contains("rewards_manual_entry")
					|| from.contains("activate_now"))) {
				// Show correct phonetype text  
				if(!TextUtils.isEmpty(rewardsUserRegistrationInfo.rewardNumber)){
					phoneTextView.setText(getResources().getString(R.string.loyalty_card_prefix_text1));
					phoneNumTextView.setText(RewardsCommon.getRewardNumberUI(rewardsUserRegistrationInfo.rewardNumber));
				}
			} else {
				// show correct phonetype text
				if(!TextUtils.isEmpty(rewardsUserRegistrationInfo.rewardNumber)){
					phoneTextView.setText(getResources().getString(R.string.loyalty_card_prefix_text1));
					phoneNumTextView.setText(RewardsCommon.getRewardNumberUI(rewardsUserRegistrationInfo.rewardNumber));
				}else{
					phoneNumTextView.setText(RewardsCommon.getPhoneNumberUI(rewardsUserRegistrationInfo.phoneNumber));
				}

			}

		}
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opens the landing screen and finishes on back. The key still goes to the base
			// handler afterwards, and its result is returned.
			startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent()));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
