/*
 * Shows the signed-in user's name, zip, phone, phone type and date of birth from the shared login
 * response. When Next is tapped, the switch decides whether those values go to a confirmation step
 * or the flow goes to a registration step. Launch extras set the origin and the walk,
 * digital-offers and shopping-list modes, which are forwarded to each helper navigation call and
 * also choose the home-up destination. displayUserInfo must run before Next can be tapped, because
 * it looks up the text views that the Next handler reads.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPharmacyUserInfoActivityHelper;
import com.calberel.connector.R;

public class RewardsPharmacyUserInfoActivity extends CalberelBaseActivity
{
  /**
   * Origin taken from the FROM extra, null if that key is absent; it is only passed along to the
   * helper's navigation methods.
   */
  private String from;
  /**
   * Switch whose checked state chooses between confirmation and registration when Next is tapped.
   */
  private SwitchCompat profileCreateCheckBox;
  private TextView emailTextView;
  private TextView dobTextView;
  private TextView zipTextView;
  private TextView phoneTextView;
  private boolean isWalkWithWagMode = false;
  private boolean isDigitalOffersMode = false;
  private boolean isShoppingListMode = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_enrollpharmauser_joinnow);
		setTitle(getResources().getString(R.string.rewards_title_register));
		// The email row is hidden here and the email view is hidden again in displayUserInfo, yet
		// its text is still read into the registration info.
		profileCreateCheckBox=(SwitchCompat)findViewById(R.id.checkBox1);
		((LinearLayout)findViewById(R.id.emailRow)).setVisibility(View.GONE);
		initializeBundle();
		displayUserInfo();
		Button nextButton = (Button)findViewById(R.id.footer_button);
		nextButton.setText(getString(R.string.common_ui_button_Next));
		nextButton.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				RewardsUserRegistrationInfo userInfo = readUserInfoFromUI();
				// Checked sends the read-back profile and the phone label text to confirmation;
				// unchecked goes to registration without the profile.
				if(profileCreateCheckBox.isChecked())
				{
					RewardsPharmacyUserInfoActivityHelper.navigateToConfirmation(RewardsPharmacyUserInfoActivity.this,userInfo, from, isWalkWithWagMode,isDigitalOffersMode,isShoppingListMode,phoneTextView.getText().toString());
				}
				else
				{
					RewardsPharmacyUserInfoActivityHelper.navigateToRegisteration(RewardsPharmacyUserInfoActivity.this, from, isWalkWithWagMode,isDigitalOffersMode,isShoppingListMode);
				}
			}
		});
  }

  @Override
  protected boolean onMenuActionSelected(int id)
  {
     if (id == android.R.id.home) 
     {
       // Digital-offers mode takes precedence over shopping-list mode if both are set, and true is
       // returned for every id.
       if (isDigitalOffersMode) 
	  {
		RewardsCommon.decideNavigationForDO(getActivity());			     			   
	  }
	  else if(isShoppingListMode) 
	  {
		 Common.goToShopListLanding(RewardsPharmacyUserInfoActivity.this);
	  }
	  else
	 {  
         RewardsCommon.goToRewardsLanding(getActivity());
	 }                                                                               
      }
      return true;
   }

  public void initializeBundle()
  {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      if (bundle.containsKey("FROM"))
      {
        from = bundle.getString("FROM");
      }
      
      if (bundle.containsKey("WALKWITHWAG"))
      {
        isWalkWithWagMode = bundle.getBoolean("WALKWITHWAG");
        // The steps header is made visible only in walk mode and otherwise keeps its layout state.
        if (isWalkWithWagMode)
          findViewById(R.id.stepsheadertext).setVisibility(View.VISIBLE);
      }
      
      
      if (bundle.containsKey("DIGITALOFFERS")) 
      {
        isDigitalOffersMode = bundle.getBoolean("DIGITALOFFERS");
      }
      
      if (bundle.containsKey("SHOPPINGLIST")) 
      {
        isShoppingListMode = bundle.getBoolean("SHOPPINGLIST");
      }
      
    }
  }
  
  public void displayUserInfo()
  {
    TextView nameTextView;
    TextView phoneNumTextView;
    // All fields are looked up inside the confrompart container rather than the whole window.
    View view = findViewById(R.id.confrompart);

    nameTextView = (TextView) view.findViewById(R.id.loyalty_confirmation_nameTxt);
    emailTextView = (TextView) view.findViewById(R.id.loyalty_confirmation_emailTxt);
    zipTextView = (TextView) view.findViewById(R.id.loyalty_confirmation_ZipTxt);
    phoneNumTextView = (TextView) view.findViewById(R.id.loyalty_confirmation_phoneTxt);
    phoneTextView=(TextView) view.findViewById(R.id.phoneLabel);
    dobTextView = (TextView) view.findViewById(R.id.loyalty_confirmation_DOBTxt);

    AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();
    LoginResponse loginResponse = authenticateUser.getLoginResponse();
    // Without a login response, every field keeps its layout text.
    if (loginResponse != null)
    {
      nameTextView.setText(loginResponse.getFirstName() + " " + loginResponse.getLastName());
      emailTextView.setText(loginResponse.getEmail());
      emailTextView.setVisibility(View.GONE);
      zipTextView.setText(loginResponse.getZip());
      String phone = loginResponse.getPhoneNumber();
      // The phone number is formatted for display only when present; the raw number from the login
      // response is what gets sent onward.
      if (phone != null) phoneNumTextView.setText(RewardsCommon.getPhoneNumberUI(phone));

      // phoneTextView is the label, so a phone type such as Mobile becomes Mobile followed by the
      // hash_with_colon string, and that label text is later passed to confirmation.
      if (!TextUtils.isEmpty(loginResponse.getPhoneType())) phoneTextView.setText(loginResponse.getPhoneType() + getString(R.string.hash_with_colon));
      // Every occurrence of the hypon string in the date of birth is replaced with the slash
      // string, and that displayed form is what readUserInfoFromUI sends.
      dobTextView.setText(loginResponse.getDateOfBirth().replace(getString(R.string.hypon), getString(R.string.slash)));

    }
  }

  /**
   * Mixes two sources: the names and raw phone come from the login response, while email, zip and
   * date of birth come from the text views as displayed.
   */
  private RewardsUserRegistrationInfo readUserInfoFromUI()
  {
    RewardsUserRegistrationInfo userInfo = new RewardsUserRegistrationInfo();

    AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();
    LoginResponse loginResponse = authenticateUser.getLoginResponse();

    userInfo.firstName = loginResponse.getFirstName();
    userInfo.lastName = loginResponse.getLastName();
    userInfo.email = emailTextView.getText().toString();
    userInfo.zip = zipTextView.getText().toString();
    userInfo.phoneNumber = loginResponse.getPhoneNumber();
    userInfo.dob = dobTextView.getText().toString();
    return userInfo;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) 
  {
    boolean result = false;
    switch (keyCode) 
    {
      case KeyEvent.KEYCODE_BACK:
        // Only the first press, with a repeat count of 0, navigates back through the helper;
        // held-key repeats leave result false.
        if (event.getRepeatCount() == 0) 
        {
          RewardsPharmacyUserInfoActivityHelper.onBackNavigation(RewardsPharmacyUserInfoActivity.this, from, isWalkWithWagMode,isDigitalOffersMode,isShoppingListMode);
          result = true;
        }
        break;
      case KeyEvent.KEYCODE_SEARCH:
        // The search key is consumed without action
        if (event.getRepeatCount() == 0) 
        {
          result = true;
        }

        break;
      }
    // Any other key returns false without calling the superclass handler.
    return result;
  }
}
