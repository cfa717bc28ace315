/*
 * Collects ZIP code, phone or rewards number, and date of birth for rewards enrollment, and gives
 * them to the registration manager when Next is pressed. Intent extras set the entry mode (walk,
 * digital offers, shopping list) and an origin string, and may prefill the fields from a parcelled
 * registration info object. Each field is checked when it loses focus or, for the date, when a
 * date is picked, and a failure shows an alert. All of these share the validation manager's
 * isVaidationFired flag, and while it is set no other check or date dialog fires. Up and Back pick
 * a destination from the mode flags and a stored non-BR connection flag.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.ConnectorSharedPrefManager;
import com.veltatia.mobile.walgreen.app.util.RewardsFormsValidation;
import com.calberel.android.application.common.ui.RewardsTextWatcher;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.bl.RewardsRegistrationManager;
import com.calberel.android.application.rewards.bl.RewardsRegistrationValidationManager;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsUserVerificationActivityHelper;
import com.calberel.android.application.rewards.ui.listener.RewardsDateUpdateListener;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RewardsRegistrationActivity extends CalberelBaseActivity
  implements View.OnClickListener
{
  private TextView changeTextView;
  private EditText dobEditView;
  /**
   * Origin read from the FROM extra; the value LOYALITY_DONT_HAVE_CARD makes the phone field
   * accept a phone or rewards number and be checked as a rewards number.
   */
  private String from;
  /**
   * Mode flags stay false unless the matching extra is present; they choose where Up and Back go
   * and are passed on to the registration manager.
   */
  private boolean isDigitalOffersMode = false;
  private boolean isShoppingListMode = false;
  private boolean isWalkWithWagMode = false;
  private EditText phoneNumberEditView;
  private TextView phoneTextView;
  /**
   * Created in the constructor so that every listener set up in onCreate can read and set its
   * shared isVaidationFired flag.
   */
  private RewardsRegistrationValidationManager registrationValidationManager;
  private RewardsFormsValidation rewardsFormsValidation;
  private EditText zipEditView;

  public RewardsRegistrationActivity()
  {
    this.registrationValidationManager = new RewardsRegistrationValidationManager();
  }

  public void onClick(View view)
  {
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rewards_enrollforpharmauser_rewardsonly);
    HashMap<String, String> evars = new HashMap<String, String>();
    evars.put("evar1", "New Dotocom Registration |  In-Store BR Attach");
    Common.updateOmniture(R.string.omnitureRegisterCongratulationsScreen, "Rewards Enrollment", evars, null, null, getApplication());
    Common.updateOmniture(R.string.omnitureRegisterCongratulationsScreen, "Sucessful Dotcom Registration", evars, null, null, getApplication());
    setTitle(getResources().getString(R.string.rewards_title_register));
    this.phoneTextView = ((TextView)findViewById(R.id.loyalty_phone_txt));
    this.phoneTextView.setOnClickListener(this);
    this.dobEditView = ((EditText)findViewById(R.id.loyalty_dob));
    // The date of birth is picked from a dialog, not typed
    this.dobEditView.setInputType(0);
    this.phoneNumberEditView = ((EditText)findViewById(R.id.loyalty_phone));
    this.zipEditView = ((EditText)findViewById(R.id.loyalty_zipcode));
    this.changeTextView = ((TextView)findViewById(R.id.stepsheadertext));
    // Must come after the views are looked up, since it relabels the phone field and fills the
    // fields from extras; its null checks on the phone views would skip the relabel if they were
    // not yet found.
    initializeBundleValues();
    // Needs the activity, so it is built here and not in the constructor; it must exist before the
    // listeners below, which pass it to each check.
    this.rewardsFormsValidation = new RewardsFormsValidation(this);
    // Runs after initializeBundleValues so the phone text watcher gets the origin string already
    // read from the extras.
    initializeViewObjectListener();
    Button nextButton = (Button)findViewById(R.id.footer_button);
    nextButton.setText(getString(R.string.common_ui_button_Next));
    nextButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Marks in shared preferences that a non-BR user reached this step; this code only ever
        // sets the flag to true.
        if (!CalberelSharedPreferenceManager.getBooleanValue(RewardsRegistrationActivity.this.getApplication(), "non_br_user_reg"))
          CalberelSharedPreferenceManager.setBooleanValue(RewardsRegistrationActivity.this.getApplication(), "non_br_user_reg", true);
        // Reads the ZIP, phone and date texts as they are when Next is pressed; a date that failed
        // its check has already been cleared to empty.
        RewardsUserRegistrationInfo rewardsUserRegistrationInfo = RewardsRegistrationManager.readUserInfoFromUI(RewardsRegistrationActivity.this.zipEditView.getText().toString(), RewardsRegistrationActivity.this.phoneNumberEditView.getText().toString(), RewardsRegistrationActivity.this.dobEditView.getText().toString());
        // The in-store card answer is kept as the string "false", not as a boolean.
        rewardsUserRegistrationInfo.hasCardInStore = String.valueOf(false);
        // Besides the info object, the manager gets the origin, all three mode flags, the phone
        // text length and the current phone label text.
        RewardsRegistrationManager.rewardsRegistrationNavigation(RewardsRegistrationActivity.this, rewardsUserRegistrationInfo, RewardsRegistrationActivity.this.from, RewardsRegistrationActivity.this.isWalkWithWagMode, RewardsRegistrationActivity.this.isDigitalOffersMode, RewardsRegistrationActivity.this.isShoppingListMode, RewardsRegistrationActivity.this.phoneNumberEditView.getText().toString().length(), RewardsRegistrationActivity.this.phoneTextView.getText().toString());
      }
    });
  }

  /**
   * Handles only the Up button, testing shopping list first, then digital offers, then walk mode,
   * then the stored non-BR flag; with both shopping list and digital offers set, the shopping list
   * landing wins. It returns true for every action id, so no menu event goes on to the base class.
   */
  protected boolean onMenuActionSelected(int menuActionId)
  {
    if (menuActionId == android.R.id.home)
    {
      if (this.isShoppingListMode)
        Common.goToShopListLanding(getActivity());
      else if (this.isDigitalOffersMode)
        RewardsCommon.decideNavigationForDO(getActivity());
      else if (this.isWalkWithWagMode)
        RewardsRegistrationManager.backKeyNavigation(this, this.from, this.isWalkWithWagMode, this.isDigitalOffersMode, this.isShoppingListMode);
      else if (ConnectorSharedPrefManager.getNonBRConnectionFlow(getApplication()))
      {
        // The non-BR flag is cleared before leaving so a later Up or Back does not take this path
        // again.
        ConnectorSharedPrefManager.saveNonBRConnectionFlow(getApplication(), false);
        Intent intent = LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent());
        startActivity(intent);
        finish();
      }
      else
      {
        RewardsCommon.goToRewardsLanding(getActivity());
      }
    }
    return true;
  }

  private void initializeViewObjectListener()
  {
    this.phoneNumberEditView.addTextChangedListener(new RewardsTextWatcher(this.phoneNumberEditView, this, this.from));
    this.zipEditView.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      public void onFocusChange(View view, boolean hasFocus)
      {
        // Checks only on focus loss and only while no earlier alert is pending; the flag is set
        // before the alert so no other listener fires while it is shown.
        if ((!hasFocus) && (!RewardsRegistrationActivity.this.registrationValidationManager.isVaidationFired) && (!RewardsRegistrationActivity.this.registrationValidationManager.isValidZipCode(RewardsRegistrationActivity.this.rewardsFormsValidation, RewardsRegistrationActivity.this.zipEditView)))
        {
          RewardsRegistrationActivity.this.registrationValidationManager.isVaidationFired = true;
          RewardsRegistrationActivity.this.registrationValidationManager.showRegistrationAlertMsg(RewardsRegistrationActivity.this.getString(R.string.alert_dialog_error_msg_title_zip), RewardsRegistrationActivity.this.getString(R.string.alert_dialog_error_msg_valid_message_zip), RewardsRegistrationActivity.this.zipEditView, false, RewardsRegistrationActivity.this);
        }
      }
    });
    this.phoneNumberEditView.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      public void onFocusChange(View view, boolean hasFocus)
      {
        if ((hasFocus) || (RewardsRegistrationActivity.this.registrationValidationManager.isVaidationFired))
          return;
        // With origin LOYALITY_DONT_HAVE_CARD the field is checked as a rewards number (input
        // capped at 13 characters in initializeBundleValues); with any other origin, including
        // null or empty, it is checked as a phone number.
        if ((!TextUtils.isEmpty(RewardsRegistrationActivity.this.from)) && (RewardsRegistrationActivity.this.from.equalsIgnoreCase("LOYALITY_DONT_HAVE_CARD")))
        {
          if (!RewardsRegistrationActivity.this.registrationValidationManager.isValidRewardNo(RewardsRegistrationActivity.this.rewardsFormsValidation, RewardsRegistrationActivity.this.phoneNumberEditView))
          {
            RewardsRegistrationActivity.this.registrationValidationManager.isVaidationFired = true;
            RewardsRegistrationActivity.this.registrationValidationManager.showRegistrationAlertMsg(RewardsRegistrationActivity.this.getString(R.string.error_msg_title_rewardorph), RewardsRegistrationActivity.this.getString(R.string.error_msg_message_rewardorph), RewardsRegistrationActivity.this.phoneNumberEditView, false, RewardsRegistrationActivity.this);
          }
        }
        else if (!RewardsRegistrationActivity.this.registrationValidationManager.isValidPhone(RewardsRegistrationActivity.this.rewardsFormsValidation, RewardsRegistrationActivity.this.phoneNumberEditView))
        {
          RewardsRegistrationActivity.this.registrationValidationManager.isVaidationFired = true;
          RewardsRegistrationActivity.this.registrationValidationManager.showRegistrationAlertMsg(RewardsRegistrationActivity.this.getString(R.string.error_msg_title_mobile), RewardsRegistrationActivity.this.getString(R.string.error_msg_message_valid_mobile), RewardsRegistrationActivity.this.phoneNumberEditView, false, RewardsRegistrationActivity.this);
        }
      }
    });
    this.phoneNumberEditView.setOnEditorActionListener(RewardsCommon.getActionListener(this));
    this.dobEditView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        RewardsRegistrationActivity.this.runOnUiThread(new Runnable()
        {
          public void run()
          {
            if (!RewardsRegistrationActivity.this.registrationValidationManager.isVaidationFired)
            {
              // getCurrentFocus() is used without a null check, so some view must hold focus when
              // the date field is tapped.
              RewardsCommon.hideSoftKeyboard(RewardsRegistrationActivity.this, RewardsRegistrationActivity.this.getCurrentFocus().getWindowToken());
              // Dialog id 1 is built by onCreateDialog; the framework keeps that managed dialog
              // and shows it again on later calls.
              RewardsRegistrationActivity.this.showDialog(1);
            }
          }
        });
      }
    });
    // Both a tap and gaining focus open the picker, so it opens whether the touch gives the field
    // focus or clicks it while already focused.
    this.dobEditView.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      public void onFocusChange(View view, boolean hasFocus)
      {
        if ((hasFocus) && (!RewardsRegistrationActivity.this.registrationValidationManager.isVaidationFired))
        {
          RewardsCommon.hideSoftKeyboard(RewardsRegistrationActivity.this, RewardsRegistrationActivity.this.getCurrentFocus().getWindowToken());
          RewardsRegistrationActivity.this.showDialog(1);
        }
      }
    });
  }

  private void initializeBundleValues()
  {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      if (bundle.containsKey("WALKWITHWAG"))
        this.isWalkWithWagMode = bundle.getBoolean("WALKWITHWAG");
      if (bundle.containsKey("DIGITALOFFERS"))
        this.isDigitalOffersMode = bundle.getBoolean("DIGITALOFFERS");
      if (bundle.containsKey("SHOPPINGLIST"))
        this.isShoppingListMode = bundle.getBoolean("SHOPPINGLIST");
      if (bundle.containsKey("FROM"))
      {
        this.from = bundle.getString("FROM");
        // Relabels the phone field and caps its input at 13 characters; takes effect only if the
        // phone views were already found when this runs.
        if ((this.from != null) && (this.from.equalsIgnoreCase("LOYALITY_DONT_HAVE_CARD")) && (this.phoneTextView != null) && (this.phoneNumberEditView != null))
        {
          this.phoneTextView.setBackgroundDrawable(null);
          this.phoneTextView.setText(R.string.rewards_txt_phone_or_rewards);
          this.phoneNumberEditView.setFilters(RewardsCommon.getInputFilterArray(13));
        }
      }
      // Prefills the fields when a registration info object comes back in the extras; a null
      // parcel leaves the fields empty.
      if (bundle.containsKey("REWARDS_REG_USER_INFO"))
      {
        RewardsUserRegistrationInfo rewardsUserRegistrationInfo = (RewardsUserRegistrationInfo)bundle.getParcelable("REWARDS_REG_USER_INFO");
        if (rewardsUserRegistrationInfo != null)
          populateWithUI(rewardsUserRegistrationInfo);
      }
      // 0 is View.VISIBLE; the step header shows only in walk mode and only when extras exist.
      if (this.isWalkWithWagMode)
        this.changeTextView.setVisibility(0);
    }
  }

  /**
   * Copies the date and ZIP as given; the phone field shows the phone number when set and the
   * rewards number otherwise, and the label changes only when a phone type is present.
   */
  private void populateWithUI(RewardsUserRegistrationInfo rewardsUserRegInfo)
  {
    this.dobEditView.setText(rewardsUserRegInfo.dob);
    if (rewardsUserRegInfo.phoneNumber != null)
      this.phoneNumberEditView.setText(rewardsUserRegInfo.phoneNumber);
    else
      this.phoneNumberEditView.setText(rewardsUserRegInfo.rewardNumber);
    this.zipEditView.setText(rewardsUserRegInfo.zip);
    if (rewardsUserRegInfo.phoneType != null)
      this.phoneTextView.setText(RewardsCommon.parseValidMobileText(rewardsUserRegInfo.phoneType));
  }

  /**
   * Builds the same date dialog whatever the id is.
   */
  protected Dialog onCreateDialog(int id)
  {
    RewardsDateUpdateListener dateUpdateListener = new RewardsDateUpdateListener()
    {
      public void updateDate(Date date)
      {
        Date selectedDate = date;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        RewardsRegistrationActivity.this.dobEditView.setText(dateFormat.format(selectedDate));
        if (!RewardsRegistrationActivity.this.registrationValidationManager.isValidDOB(RewardsRegistrationActivity.this.rewardsFormsValidation, RewardsRegistrationActivity.this.dobEditView))
        {
          RewardsRegistrationActivity.this.registrationValidationManager.isVaidationFired = true;
          RewardsRegistrationActivity.this.dobEditView.setText("");
          RewardsRegistrationActivity.this.registrationValidationManager.showRegistrationAlertMsg(RewardsRegistrationActivity.this.getString(R.string.error_msg_title_dob), RewardsRegistrationActivity.this.getString(R.string.error_msg_message_valid_date), RewardsRegistrationActivity.this.dobEditView, true, RewardsRegistrationActivity.this);
        }
      }
    };
    // Picked dates are handled by the verification helper's date-set listener, which gets the form
    // validator and the date field.
    return DialogUtils.createDateDialog(this, RewardsUserVerificationActivityHelper.dateSetListener(this, this.rewardsFormsValidation, this.dobEditView));
  }

  /**
   * Back (key code 4) never reaches the base class and the method returns false for it; every
   * other key goes to the base class and returns its result.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    if (keyCode == 4)
    {
      // Unlike Up, Back does not test the mode flags here; it hands them to the registration
      // manager unless the non-BR flag is set.
      if (ConnectorSharedPrefManager.getNonBRConnectionFlow(getApplication()))
      {
        ConnectorSharedPrefManager.saveNonBRConnectionFlow(getApplication(), false);
        Intent intent = LaunchConnectorIntentManager.getConnectorLandingScreen(this, new Intent());
        startActivity(intent);
        finish();
      }
      else
      {
        RewardsRegistrationManager.backKeyNavigation(this, this.from, this.isWalkWithWagMode, this.isDigitalOffersMode, this.isShoppingListMode);
      }
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }
}
