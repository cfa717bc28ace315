/*
 * Shows a confirmation screen with the details of a found rewards registration, and lets the user
 * answer Yes or No. onCreate sets the layout, title and tracking call, then initializeBundle
 * copies intent extras into the fields, sets which optional rows are shown, and ends by calling
 * populateUI. populateUI fills the text views from those fields and attaches the Yes/No listeners
 * built by RewardsUserMatchFoundActivityHelper. populateUI must run after the fields are set,
 * because it reads them directly. The toolbar home action and the hardware back key both call the
 * helper's backNavigation with the same origin mode and three flags.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsConstants;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsCustomerCallActivityConstants;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsDHCRegisterActivtyConstants;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsPharmacyUserInfoActivityConstants;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsUserMatchFoundActivityHelper;
import com.calberel.connector.R;

public class RewardsUserMatchFoundActivity extends CalberelBaseActivity
  {
    /**
     * The three mode flags stay false unless the matching boolean extra is present, so a missing
     * key counts as "not in that mode".
     */
    private boolean isWalkWithWagMode = false;
    private boolean isDigitalOffersMode = false;
    private boolean isShoppingListMode = false;
    private RewardsUserRegistrationInfo rewardsUserRegInfo;
    /**
     * Holds the MODE extra and is passed only to backNavigation to pick where back leads.
     */
    private String from;
    /**
     * Holds the name of the calling screen; it decides whether the email row is hidden and is
     * passed to the No listener.
     */
    private String activityFrom;
    /**
     * Holds the text for the phone label, taken from extras or a default resource, and is also
     * passed to both button listeners.
     */
    private String mobileText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rewards_register_mathfound);
        setTitle(getResources().getString(R.string.rewards_title_Mathfound));
        Common.updateOmniture(R.string.omnitureMatchFoundScreen, null, null, null, null,getApplication());
        initializeBundle();
    }

	@Override
	protected boolean onMenuActionSelected(int id) {

		// Only the home id triggers backNavigation and returns false; every other menu id falls
		// through to return true with no action.
		if(id == android.R.id.home)
		{
			RewardsUserMatchFoundActivityHelper.backNavigation(RewardsUserMatchFoundActivity.this,from,isWalkWithWagMode,isDigitalOffersMode,isShoppingListMode);

			return false;
		}
		return true;

	}

    private void initializeBundle()
    {
    	   // The email row is looked up first so it can be hidden after all extras, including
    	   // activityFrom, have been read.
    	   LinearLayout emailTableRow = (LinearLayout) findViewById(R.id.emailRow);

           Bundle externalBundle = getIntent().getExtras();
           if (externalBundle != null)
           {
               // Each field is overwritten only when its key is present, so absent keys keep the
               // field defaults declared above.
               if (externalBundle.containsKey(RewardsConstants.MODE)) {
            	   from = externalBundle.getString(RewardsConstants.MODE);
               }
               if(externalBundle.containsKey(RewardsConstants.IS_WALK_WITH_WAG_MODE)) {
            	   isWalkWithWagMode = externalBundle.getBoolean(RewardsConstants.IS_WALK_WITH_WAG_MODE);
               }
               if(externalBundle.containsKey(RewardsConstants.SHOPPINGLIST_MODE)){
            	   isShoppingListMode = externalBundle.getBoolean(RewardsConstants.SHOPPINGLIST_MODE);
               }
               if(externalBundle.containsKey(RewardsConstants.DIGITAL_OFFERS_MODE)){
            	   isDigitalOffersMode = externalBundle.getBoolean(RewardsConstants.DIGITAL_OFFERS_MODE);
               }
               // This key is a string literal, not a constant, so the sending screen must use
               // exactly the same text.
               if(externalBundle.containsKey("REWARDS_REG_USER_INFO")) {
            	   rewardsUserRegInfo = (RewardsUserRegistrationInfo)externalBundle.getParcelable("REWARDS_REG_USER_INFO");
               }
               if(externalBundle.containsKey(RewardsConstants.ACTIVITY_FROM)){
                  activityFrom = externalBundle.getString(RewardsConstants.ACTIVITY_FROM);
               }
               // The lookup key is itself a string resource, so changing that resource changes
               // which extra is read.
               if(externalBundle.containsKey(getString(R.string.mobile_text))){
                mobileText = externalBundle.getString(getString(R.string.mobile_text));
            } else {
                mobileText = getString(R.string.error_msg_title_mobile);
            }
           
               // The congratulations text shows only when this flag is present and true; a missing
               // key or a false value both hide it.
               if(externalBundle.containsKey(RewardsCustomerCallActivityConstants.SHOW_WAG_ACCOUNT_CREATE_MSG)){
                  boolean showWagAccountCreateMsg = externalBundle.getBoolean(RewardsCustomerCallActivityConstants.SHOW_WAG_ACCOUNT_CREATE_MSG);
                  if(showWagAccountCreateMsg){
                	  findViewById(R.id.congrat_txt_matchfound).setVisibility(View.VISIBLE);
                  }else{
                	  findViewById(R.id.congrat_txt_matchfound).setVisibility(View.GONE);
                  }
                  
                  }else{
                	  findViewById(R.id.congrat_txt_matchfound).setVisibility(View.GONE);
                  }
               
           }
           
          
           // The null check comes first so short-circuiting avoids calling equals on null; with no
           // activityFrom the email row stays visible.
           if (activityFrom != null && (activityFrom.equals(RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY)
               || activityFrom.equals("RewardsRegistrationActivity")||activityFrom.equals(RewardsDHCRegisterActivtyConstants.REWARDS_DHCR)))
           {
               emailTableRow.setVisibility(View.GONE);
           }
            // Runs whether or not extras were present, and passes the field read above rather than
            // a new lookup.
            populateUI(rewardsUserRegInfo);
       }

    private void populateUI(RewardsUserRegistrationInfo rewardsUserRegInfo)
    {
        TextView nameTv = (TextView) findViewById(R.id.loyalty_confirmation_nameTxt);
        nameTv.setText(rewardsUserRegInfo.firstName + " " + rewardsUserRegInfo.lastName);

        TextView emailTv = (TextView) findViewById(R.id.loyalty_confirmation_emailTxt);
         emailTv.setText(rewardsUserRegInfo.email);

        TextView zipTv = (TextView) findViewById(R.id.loyalty_confirmation_ZipTxt);
         zipTv.setText(rewardsUserRegInfo.zip);

        TextView phoneTV = (TextView) findViewById(R.id.loyalty_confirmation_phoneTxt);
       // When the number is null the text view keeps whatever text the layout gave it.
       if (rewardsUserRegInfo.phoneNumber != null) {
          phoneTV.setText(RewardsCommon.getPhoneNumberUI(rewardsUserRegInfo.phoneNumber));
        }

        TextView dobTV = (TextView) findViewById(R.id.loyalty_confirmation_DOBTxt);
        // Every occurrence of the R.string.hypon text in dob is replaced by the R.string.slash
        // text before display.
        dobTV.setText(rewardsUserRegInfo.dob.replace(getString(R.string.hypon), getString(R.string.slash)));
        TextView phoneLabel = (TextView) findViewById(R.id.phoneLabel);
        // The suffix is added only when it is missing. A label that already contains it is shown
        // as is, so the suffix never appears twice.
        if ((mobileText != null) && mobileText.contains(getString(R.string.hash_with_colon))) {

            phoneLabel.setText(mobileText);
        } else {

            phoneLabel.setText(mobileText + getString(R.string.hash_with_colon));
        }
        Button continueNext = (Button) findViewById(R.id.footer_btn_left);
        continueNext.setText(getString(R.string.common_ui_button_Yes));
        // Both listeners are built with the current registration info and flags; only the No
        // listener also receives activityFrom.
        continueNext.setOnClickListener(RewardsUserMatchFoundActivityHelper.getYesButtonOnClickListener(RewardsUserMatchFoundActivity.this,rewardsUserRegInfo,mobileText,isWalkWithWagMode));

        Button tryAgain = (Button) findViewById(R.id.footer_btn_right);
        tryAgain.setText(getString(R.string.common_ui_button_No));
        tryAgain.setOnClickListener(RewardsUserMatchFoundActivityHelper.getNoButtonOnClickListener(RewardsUserMatchFoundActivity.this,rewardsUserRegInfo,activityFrom,mobileText,isWalkWithWagMode));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every back event, including auto-repeated ones, calls backNavigation; other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	RewardsUserMatchFoundActivityHelper.backNavigation(RewardsUserMatchFoundActivity.this,from,isWalkWithWagMode,isDigitalOffersMode,isShoppingListMode);
            return false;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
