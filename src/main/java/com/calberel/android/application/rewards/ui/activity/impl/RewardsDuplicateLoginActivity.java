/*
 * Shows a rewards screen that puts a mail id from the launch extras into a formatted message,
 * makes part of a customer-care text tappable, and gives the footer button a login action through
 * RewardsDuplicateLoginActivityHelper. Three boolean extras read in onCreate decide where the home
 * item, the cancel item, the back key and a cancelled login lead. Digital-offers mode is always
 * tested before shopping-list mode, so it wins if both are set. A successful login returns through
 * onActivityResult and is handed to the helper together with its static loginMode.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsDuplicateLoginManager;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsDuplicateLoginActivityHelper;
import com.calberel.connector.R;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;

public class RewardsDuplicateLoginActivity extends CalberelBaseActivity implements View.OnClickListener {
	/**
	 * Must be assigned before callCustomercarePhone runs, which is why onCreate finds it first.
	 */
	private TextView customerTextView;
	private boolean isDigitalOffersMode;
	private boolean isShoppingListMode;
	/**
	 * Only consulted when a login returns with the home-up code, where it leads to the steps
	 * screen.
	 */
	private boolean IsWalkWithWagMode;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.rewards_title_Mathfound));
		// The layout must be set before any findViewById here or in the two helper methods below,
		// or those lookups return null.
		this.setContentView(R.layout.rewards_registerattach_wagmatches);
		this.customerTextView = (TextView)this.findViewById(R.id.pls_callcustomer_login_txt);
		this.callCustomercarePhone();
		this.updateMailIdOnUI();
		// Extras can be null, hence the bundle test before each key; a missing bundle or key
		// leaves that flag false.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("DIGITALOFFERS")){
			this.isDigitalOffersMode = bundle.getBoolean("DIGITALOFFERS");
		}		
		if ((bundle != null) && (bundle.containsKey("SHOPPINGLIST"))) {
			this.isShoppingListMode = bundle.getBoolean("SHOPPINGLIST");
		}		
		if ((bundle != null) && (bundle.containsKey("WALKWITHWAG"))) {
			this.IsWalkWithWagMode = bundle.getBoolean("WALKWITHWAG");
		}
		final Button loginButton = (Button) this.findViewById(R.id.footer_button);
		loginButton.setText(this.getString(R.string.login_button));
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RewardsDuplicateLoginActivityHelper.goToLogin(RewardsDuplicateLoginActivity.this);
			}
		});
	}
	
	@Override
	protected int getMenuActionResourceId() {
		return R.menu.rewardssingletextmenu;
	}
	
	@Override
	protected boolean onMenuActionSelected(int menuItemId) {
		// Example: with DIGITALOFFERS and SHOPPINGLIST both true, home goes to the digital offers
		// landing because that branch comes first; with neither, it goes to the app home.
		if (menuItemId == android.R.id.home) {
			 if (this.isDigitalOffersMode){
				 Common.gotoDigitalOfferLanding(this);
			 } else if(this.isShoppingListMode ){
				 Common.goToShopListLanding(this);
			}else{
				Common.goToHome(this);
			}
		} else if (menuItemId == R.id.customerservicecancel) {
			if(this.isDigitalOffersMode){
				Common.gotoDigitalOfferLanding(this.getActivity());
			}else if (this.isShoppingListMode){
				Common.goToShopListLanding(this);
			 }
			 else{
				RewardsDuplicateLoginManager.doActionForCancelButton(this);
			}		
		}
		return false;
	}
	
	 @Override
     public boolean onPrepareOptionsMenu(final Menu menu) {
          // The menu from getMenuActionResourceId must contain this item, or findItem returns null
          // and this call throws.
          menu.findItem(R.id.to_disable).setEnabled(false);
          return super.onPrepareOptionsMenu(menu);
     }
	 
	 private void callCustomercarePhone() {
	        final SpannableString wordtoSpan = new SpannableString(
				this.getResources().getString(R.string.rewards_txt_wag_login_customarecare));
		// The span covers characters 46 up to but not including 60 of the resource string, so that
		// string must be at least 60 characters long or setSpan throws, and the offsets must move
		// if the wording changes. A tap opens the customer-care call alert.
		wordtoSpan.setSpan(new InternalURLSpan(new View.OnClickListener() {
			public void onClick(final View view) {
				RewardsAlertUtils.customerCareCallPhoneAlert(RewardsDuplicateLoginActivity.this, R.string.omnitureCustomerSupport);
			}
		}), 46, 60, 33);
		// LinkMovementMethod routes touches to the ClickableSpan; without it the span would not
		// respond.
		this.customerTextView.setMovementMethod(LinkMovementMethod.getInstance());
		this.customerTextView.setClickable(true);
		this.customerTextView.setText(wordtoSpan);
	}

	
	 private void updateMailIdOnUI() {
        final TextView descriptionTextView = (TextView)RewardsDuplicateLoginActivity.this.findViewById(R.id.textView3);
        // The resource is a format string whose placeholder receives the mail id the manager
        // extracts from the extras.
        descriptionTextView.setText(String.format(RewardsDuplicateLoginActivity.this.getString(R.string.rewards_txt_wag_comText), 
        		RewardsDuplicateLoginManager.getDuplicateMailId(this.getIntent().getExtras())));
	 } 

	 /**
	  * Shows a toast only for the customer-care text view; other ids are ignored.
	  */
	 public void onClick(final View view) {
         if (view.getId() == R.id.pls_callcustomer_login_txt){
                 Toast.makeText(this, this.getString(R.string.toast_call_to_customer_service), 0).show();
         }        
	 }
	 
	 public void onRightTextButtonClick(final View v) {
         RewardsDuplicateLoginManager.doActionForCancelButton(this);
	}

     /**
      * In digital-offers or shopping-list mode back just finishes.
      * Otherwise a MODE extra containing "activate_now" returns to the activate-now form, and
      * anything else runs the cancel action. Other keys get the default handling.
      */
     public boolean onKeyDown(final int keyCode, final KeyEvent event) {
             // The back branch never calls super.onKeyDown and returns false; only other keys get
             // the superclass result.
             boolean toReturn = false;
             if (keyCode == KeyEvent.KEYCODE_BACK) {
            	 if(!this.isDigitalOffersMode && !this.isShoppingListMode){
	                     final String mode = getIntent().getStringExtra("MODE");
	                     if ((mode != null) && (mode.contains("activate_now"))) {
	                             RewardsActivateManager.callActivateNowFormback(this); 
	                     } else {
	                    	 
	            RewardsDuplicateLoginManager.doActionForCancelButton(this);
                   }
                 } else {
                	 finish();
                } 
             } else {
                     toReturn = super.onKeyDown(keyCode, event);
             }
             return toReturn;
     }
     
	// Callback for login
     @Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		// Success is accepted for any request code, while the home-up case also requires the login
 		// request code; any other result does nothing.
 		if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) { 
 				RewardsDuplicateLoginActivityHelper.onLoginSuccess(this, RewardsDuplicateLoginActivityHelper.loginMode);
 		} else if (WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE == resultCode && requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) {
			if (this.isDigitalOffersMode){
				 Common.gotoDigitalOfferLanding(this.getActivity());
			 }else if (this.isShoppingListMode){
				 Common.goToShopListLanding(this);
			 }else if(this.IsWalkWithWagMode){
	       		   Intent mIntent =new Intent();
	         	   mIntent.putExtra("header", Constants.STEP_IMAGENAME);
	       		   startActivity(LaunchIntentManager.getStepsLaunchIntent(this,mIntent));
	       		   finish();
	       	 }else{
			RewardsCommon.goToRewardsLanding(this.getActivity());
			 }
		}
 	}
     
	 /**
	  * Adapts a View.OnClickListener to a ClickableSpan: a tap on the span calls the listener with
	  * the widget, so the listener must be non-null.
	  */
	 static class InternalURLSpan extends ClickableSpan {
	        View.OnClickListener onClickListener;

	        public InternalURLSpan(final View.OnClickListener listener) {
	                this.onClickListener = listener;
	        }

	    
	    @Override
	    public void onClick(final View widget) {
	            this.onClickListener.onClick(widget);
	    }
     }
}
