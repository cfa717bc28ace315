/*
 * Shows a customer-service screen with the result of a rewards account lookup (match, no match or
 * several matches) and the user's details, then routes the user onward. onCreate inflates the
 * layout and reads the intent extras through initializeBundleValues. That method fills the detail
 * rows via populateWithUI and toggles the message views, and onCreate then hands the call-customer
 * text view to the helper. Flags read from extras (WALKWITHWAG, digital offers, shopping list,
 * match found, can-finish) are kept in fields and decide where the home and cancel menu actions,
 * the right text button and the back key navigate. The cancel paths first clear the loyalty member
 * id and barcode on the logged-in user.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsPharmacyUserInfoActivityConstants;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsCustomerCallActivityHelper;
import com.calberel.connector.R;

public class RewardsCustomerCallActivity extends CalberelBaseActivity implements View.OnClickListener
{
  /**
   * Value of the activityFrom extra; when it equals one of three registration sources, the email
   * row is hidden.
   */
  private String activityFrom;
  /**
   * MODE extra, passed to the helper's back navigation when the back key cannot simply finish.
   */
  private String fromActivityMode;
  /**
   * Parsed from a string extra; when true, the back key finishes this screen instead of delegating
   * navigation.
   */
  private boolean isCanFinish;
  private boolean isDigitalOffersMode = false;
  private boolean isShoppingListMode = false;
  private boolean isWalkWithWagMode = false;
  private TextView loyaltyCallCustomerTxt;
  private String mobileText;
  private TextView phoneLabel;
  private String strfrom;
  /**
   * Set from the usermatchfound extra; while false, the home action goes to the rewards landing
   * regardless of mode.
   */
  private boolean userMatchFound;

  protected int getMenuActionResourceId()
  {
    return R.menu.rewardssingletextmenu;
  }

  /**
   * Handles only the home and cancel actions, and returns false for every id, including the
   * handled ones.
   */
  protected boolean onMenuActionSelected(int menuActionId)
  {
    if (menuActionId == android.R.id.home)
    {
      // For home, a missing match outranks every mode flag; with a match, digital offers is
      // checked before shopping list, and finish is the fallback.
      if (!this.userMatchFound)
        RewardsCommon.goToRewardsLanding(this);
      else if (this.isDigitalOffersMode)
        RewardsCommon.decideNavigationForDO(this);
      else if (this.isShoppingListMode)
        Common.goToShopListLanding(this);
      else
        finish();
    }
    else if (menuActionId == R.id.customerservicecancel)
    {
      // Cancel clears the loyalty member id and barcode on the shared login response before
      // navigating, whichever branch follows.
      AuthenticatedUser.getInstance().getLoginResponse().setLoyaltyMemId(null);
      AuthenticatedUser.getInstance().getLoginResponse().setBarcodeDetails(null);
      // The pre-signup period outranks all mode flags; after it the order is WALKWITHWAG, digital
      // offers, shopping list, then the rewards landing.
      if (RewardsPreSignupController.instance(getApplication()).isPreSignUpPeriod())
        RewardsCommon.goToPreSignupLanding(this);
      else if (this.isWalkWithWagMode)
        Common.goToHome(this);
      else if (this.isDigitalOffersMode)
        RewardsCommon.decideNavigationForDO(this);
      else if (this.isShoppingListMode)
        Common.goToShopListLanding(this);
      else
        RewardsCommon.goToRewardsLanding(this);
    }

    return false;
  }

protected void onCreate(Bundle bundle)
	{	
		super.onCreate(bundle);		
				
		setContentView(R.layout.rewards_register_matchfound_callcustomer);	    
	    setTitle(getResources().getString(R.string.rewards_title_customerservice));
	    Common.updateOmniture(R.string.omnitureCustomerSupport,null,null, null,null,getApplication()); 
	    
		LinearLayout loyaltyEmailTxtLayout = (LinearLayout) findViewById(R.id.emailRow);		
		// phoneLabel must be found before initializeBundleValues, because populateWithUI writes to
		// it.
		phoneLabel = (TextView) findViewById(R.id.phoneLabel);
		
		initializeBundleValues();
		// The email row is hidden (8 is View.GONE) only when activityFrom equals one of the three
		// listed sources; a null or other value leaves it as laid out.
		if ((this.activityFrom != null) && ((this.activityFrom.equals(RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY)) || (this.activityFrom.equals("RewardsRegistrationActivity")) || (this.activityFrom.equals("RewardsDHCRegisterActivty"))))
			loyaltyEmailTxtLayout.setVisibility(8);
		
		// loyaltyCallCustomerTxt is assigned only inside populateWithUI, so it is null here when
		// no loyalty_user_info extra was supplied.
		RewardsCustomerCallActivityHelper.callCustomercarePhone(this, loyaltyCallCustomerTxt);
	}

	/**
	 * Reads extras in a fixed order: FROM and the mobile text are stored before loyalty_user_info
	 * is handled, because populateWithUI reads strfrom and mobileText. The later match blocks
	 * overwrite textView3 and the congratulation view, so when usermatchfound is true, that block,
	 * run last, sets their final state. With no extras nothing changes.
	 */
	private void initializeBundleValues()
	{			
		 Bundle bundle = getIntent().getExtras();
		
		 if(bundle != null){
			 
			 if(bundle.containsKey("WALKWITHWAG"))
			 {
				 isWalkWithWagMode = bundle.getBoolean("WALKWITHWAG");		        
			 }			 
			 if(bundle.containsKey("DIGITALOFFERS"))
			 {
				 isDigitalOffersMode = bundle.getBoolean("DIGITALOFFERS");		        
			 }			 
			 if(bundle.containsKey("SHOPPINGLIST"))
			 {
				 isShoppingListMode = bundle.getBoolean("SHOPPINGLIST");		        
			 }
			 if(bundle.containsKey("MODE"))
			 {
				fromActivityMode  = bundle.getString("MODE");
			 }
			 if(bundle.containsKey("FROM"))
			 {
				 strfrom = bundle.getString("FROM");
			 }
			 // The mobile-text extra is keyed by a string resource; when absent, the error mobile
			 // title text becomes the label source.
			 if(bundle.containsKey(getString(R.string.mobile_text)))
			 {
				 mobileText  = bundle.getString(getString(R.string.mobile_text));
			 }
			 else
			 {
				 mobileText = getString(R.string.error_msg_title_mobile);
			 }
			 if(bundle.containsKey("activityFrom"))
			 {
				 activityFrom  = bundle.getString("activityFrom");
			 }
			 if(bundle.containsKey("isCanFinish"))
			 {
				 // Boolean.valueOf yields true only for "true" in any letter case, so a missing or
				 // other string gives false.
				 isCanFinish  = Boolean.valueOf(bundle.getString("isCanFinish")).booleanValue();
			 }
			 
			if(bundle.containsKey("loyalty_user_info"))
			 {
				 RewardsUserRegistrationInfo lUserRegInfo = (RewardsUserRegistrationInfo)bundle.getParcelable("loyalty_user_info");
			
				 if(lUserRegInfo != null)
				 populateWithUI(lUserRegInfo);
			 }

	        // Runs only when both keys are present; both branches set the same textView3 message
	        // and show the no-match block, and differ only in showing the congratulation view when
	        // both flags are true.
	        if(bundle.containsKey("isnoMatchFound") 
	        		&& bundle.containsKey("SHOW_WAG_ACCOUNT_CREATE_MSG")) {
	        	
	        	boolean noUserFound = bundle.getBoolean("isnoMatchFound");
	        	boolean showWbAccountMsg = bundle.getBoolean("SHOW_WAG_ACCOUNT_CREATE_MSG");
	        	
	        	if(noUserFound && showWbAccountMsg) {
	        		
	        		findViewById(R.id.congrat_txt_matchfound).setVisibility(View.VISIBLE);
	        		((TextView)findViewById(R.id.textView3)).setText(getString(R.string.rewards_txt_no_matchfound_msg2));
	        		
	        	} else {
	        	
		       		findViewById(R.id.congrat_txt_matchfound).setVisibility(View.GONE);
		       		((TextView)findViewById(R.id.textView3)).setText(getString(R.string.rewards_txt_no_matchfound_msg2));
	        	}
	       		LinearLayout no_match_information = (LinearLayout)findViewById(R.id.no_match_information);
	       		no_match_information.setVisibility(View.VISIBLE);
	        }
	        
	        

	        // For multiple matches, textView3 gets the multiple-match message whatever the flags,
	        // and the no-match block is hidden; the congratulation view shows only when both flags
	        // are true.
	        if(bundle.containsKey("multipleMAtchfound") 
	        		&& bundle.containsKey("SHOW_WAG_ACCOUNT_CREATE_MSG")) {
	        	
	        	boolean multipleUserFound  = bundle.getBoolean("multipleMAtchfound");
	        	boolean showWbAccountMsg = bundle.getBoolean("SHOW_WAG_ACCOUNT_CREATE_MSG");
	        	
	        	((TextView)findViewById(R.id.textView3)).setText(getString(R.string.rewards_txt_mulitiple_match_found_msg1));
	        	
	        	if(multipleUserFound && showWbAccountMsg) {
	        		
	        		findViewById(R.id.congrat_txt_matchfound).setVisibility(View.VISIBLE);		       		
	        	} else {
	        	
		       		findViewById(R.id.congrat_txt_matchfound).setVisibility(View.GONE);		       		
	        	}
	       		LinearLayout no_match_information = (LinearLayout)findViewById(R.id.no_match_information);
	       		no_match_information.setVisibility(View.GONE);
	        }
		        
	        if(bundle.containsKey("usermatchfound"))
	        {
	        	userMatchFound = bundle.getBoolean("usermatchfound");		       		
				// With a match, the action bar title becomes the literal Match Found, replacing
				// the title set in onCreate, and the no-match block is shown with the match
				// message.
				if(userMatchFound)
				{	
					getSupportActionBar().setTitle("Match Found");
					findViewById(R.id.congrat_txt_matchfound).setVisibility(View.GONE);		       		
			        ((TextView)findViewById(R.id.textView3)).setText(getString(R.string.rewards_txt_matchfound_msg4));
			        LinearLayout no_match_information = (LinearLayout)findViewById(R.id.no_match_information);
			        no_match_information.setVisibility(View.VISIBLE);
				}
	        }
		 }
	}
	/**
	 * Fills name (first and last joined by a space), email, zip, phone or reward number, and
	 * formatted date of birth from the parcel.
	 */
	private void populateWithUI(RewardsUserRegistrationInfo rewardsUserRegInfo)
	{
		((TextView)findViewById(R.id.loyalty_confirmation_nameTxt)).setText(rewardsUserRegInfo.firstName+" "+rewardsUserRegInfo.lastName);				
		((TextView)findViewById(R.id.loyalty_confirmation_emailTxt)).setText(rewardsUserRegInfo.email);		
		((TextView)findViewById(R.id.loyalty_confirmation_ZipTxt)).setText(rewardsUserRegInfo.zip); 
		
		// Scanner, manual-entry and activate-now sources, matched as substrings of strfrom, show
		// the formatted reward number under the card label. Otherwise a phone number is preferred
		// over a reward number, and with neither the phone row keeps its layout text.
		if(strfrom != null && (strfrom.contains("rewards_scanner") || strfrom.contains("rewards_manual_entry") || strfrom.contains("activate_now"))){
			 phoneLabel.setText(getString(R.string.loyalty_card_prefix_text1));
			 ((TextView)findViewById(R.id.loyalty_confirmation_phoneTxt)).setText(RewardsCommon.getRewardNumberUI(rewardsUserRegInfo.rewardNumber));
        }else{
        	if(rewardsUserRegInfo.phoneNumber != null){
				
				TextView tv_phone = (TextView) findViewById(R.id.loyalty_confirmation_phoneTxt);
				tv_phone.setText(RewardsCommon.getPhoneNumberUI(rewardsUserRegInfo.phoneNumber));
				phoneLabel.setText(RewardsCommon.parseValidMobileText(mobileText));				
				
			}else if(rewardsUserRegInfo.rewardNumber !=null){
				 phoneLabel.setText(getString(R.string.loyalty_card_prefix_text1));
				 ((TextView)findViewById(R.id.loyalty_confirmation_phoneTxt)).setText(RewardsCommon.getRewardNumberUI(rewardsUserRegInfo.rewardNumber));			
			}
        }
       ((TextView)findViewById(R.id.loyalty_confirmation_DOBTxt)).setText(RewardsCommon.replaceDob(rewardsUserRegInfo.dob));
        
        loyaltyCallCustomerTxt = ((TextView)findViewById(R.id.loyaty_call_customer_txt));
	}
	
	/**
	 * Only the call-customer text id shows a toast; clicks on other views are ignored.
	 */
	public void onClick(View view){
		
		if(view.getId() == R.id.loyaty_call_customer_txt){
			
			Toast.makeText(this, getString(R.string.toast_call_to_customer_service), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same clearing and routing as the cancel menu action, but without the digital offers and
	 * shopping list branches, so those modes end at the rewards landing.
	 */
	public void onRightTextButtonClick(View view)
	{
	  AuthenticatedUser.getInstance().getLoginResponse().setLoyaltyMemId(null);
	  AuthenticatedUser.getInstance().getLoginResponse().setBarcodeDetails(null);
	  
		if(RewardsPreSignupController.instance(getApplication()).isPreSignUpPeriod())
			RewardsCommon.goToPreSignupLanding(this);
		else if (this.isWalkWithWagMode) {
			Common.goToHome(this);
		}
		else {
			RewardsCommon.goToRewardsLanding(this);
		}
	}

	/**
	 * When isCanFinish is false, back is handed to the helper with the MODE value and false is
	 * returned without calling super; when true, finish runs and super still receives the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	  if (keyCode == KeyEvent.KEYCODE_BACK)
	  {
	    if (!this.isCanFinish)
	    {
	      RewardsCustomerCallActivityHelper.backNavigation(this, this.fromActivityMode);
	      return false;
	    }
	    finish();
	  }
	  return super.onKeyDown(keyCode, event);
	}
}
