/*
 * Runs the first screen of a rewards registration form, which collects name, email, password, zip
 * code and birth date and checks several of them as fields lose focus or a date is picked. On
 * Next, every field and switch is copied into a RewardsFullRegistrationUserInfo that
 * RewardsDotcomInfoManager uses to navigate onward. All checks share one
 * RewardsRegistrationValidationManager, and its isVaidationFired flag, once set by an alert,
 * blocks the other focus checks and the date picker. Intent extras read in onCreate decide where
 * up and back navigation go, and the menu can start a login whose result comes back through
 * onActivityResult.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.RewardsFormsValidation;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsDotcomInfoManager;
import com.calberel.android.application.rewards.bl.RewardsRegistrationValidationManager;
import com.calberel.android.application.rewards.model.RewardsFullRegistrationUserInfo;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsDotcomInfoActivityHelper;
import com.calberel.android.application.rewards.ui.listener.RewardsDateUpdateListener;
import com.calberel.connector.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RewardsDotcomInfoActivity extends CalberelBaseActivity
{
  /**
   * Kept consistent by the two listeners in initializeViewObjectListener, so saving the password
   * is only on while saving the user name is on.
   */
  private SwitchCompat rememberPasswordCheckBox;
  private SwitchCompat rememberUserNameCheckBox;
  /**
   * Last date picked in the birth date dialog; the field text, not this value, is what goes into
   * the registration info.
   */
  private Date selectedDate;
  private EditText firstNameEditView;
  private EditText lastNameEditView;
  private EditText emailEditView;
  private EditText passwordEditView;
  private EditText verifyPasswordEditView;
  private EditText zipEditView;
  private EditText dobEditView;
  private RewardsFormsValidation rewardsFormsValidation;
  private RewardsRegistrationValidationManager registrationValidationManager;
  /**
   * Caller tag from the "FROM" extra; null when absent, and compared case-insensitively with
   * "rewards_scanner" to pick the up and back destination.
   */
  private String from;
  /**
   * Either of these mode flags sends the up action to RewardsCommon.decideNavigationForDO instead
   * of the scanner or landing screen.
   */
  private boolean isDigitalOffersMode = false;
  private boolean isShoppingListMode = false;

  /**
   * The validation manager is created here, before onCreate, so every listener registered later
   * shares this one instance and its isVaidationFired flag.
   */
  public RewardsDotcomInfoActivity() {
    registrationValidationManager = new RewardsRegistrationValidationManager();
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.rewards_registeration_1);
    setTitle(getResources().getString(R.string.rewards_title_register));
    // Extras are optional: with none, from stays null and both modes stay false, which later means
    // going to the rewards landing screen.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      from = extras.getString("FROM");
      if (extras.containsKey("DIGITALOFFERS")) {
        isDigitalOffersMode = extras.getBoolean("DIGITALOFFERS");
      }
      if (extras.containsKey("SHOPPINGLIST"))
        isShoppingListMode = extras.getBoolean("SHOPPINGLIST");
    }
    rewardsFormsValidation = new RewardsFormsValidation(this);

    firstNameEditView = ((EditText)findViewById(R.id.loyalty_firstname));
    lastNameEditView = ((EditText)findViewById(R.id.loyalty_lastname));
    emailEditView = ((EditText)findViewById(R.id.loyalty_email));
    ((SwitchCompat)findViewById(R.id.loyalty_chk_TC)).setChecked(true);
    passwordEditView = ((EditText)findViewById(R.id.loyalty_password));

    verifyPasswordEditView = ((EditText)findViewById(R.id.loyalty_verypw));

    zipEditView = ((EditText)findViewById(R.id.loyalty_zipcode));

    // Must come after the edit fields above are looked up, because it attaches listeners to them.
    initializeViewObjectListener();

    Button btnNext = (Button)findViewById(R.id.footer_button);
    btnNext.setText(getString(R.string.common_ui_button_Next));
    btnNext.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        if ((RewardsDotcomInfoActivity.this.rememberUserNameCheckBox.isChecked()) && 
          (!RewardsDotcomInfoActivity.this.rememberUserNameCheckBox.isChecked()) && 
          (RewardsDotcomInfoActivity.this.rememberPasswordCheckBox.isChecked())) {
          RewardsDotcomInfoActivity.this.rememberPasswordCheckBox.setChecked(false);
        }
        // The info is built from whatever the fields hold now; the focus checks above are not
        // rerun here.
        RewardsFullRegistrationUserInfo fullRegistrationUserInfo = RewardsDotcomInfoActivity.this.createFullUserRegInfo();
        // Always marks the card as held in store, as a string "true".
        fullRegistrationUserInfo.hasCardInStore = String.valueOf(true);
        RewardsDotcomInfoManager.rewardsRegistrationNavigation(RewardsDotcomInfoActivity.this, fullRegistrationUserInfo, RewardsDotcomInfoActivity.this.from);
      }
    });
  }

  protected int getMenuActionResourceId() {
    return R.menu.rewardsregistrationmenu;
  }

  /**
   * Returns false for every id, after acting on the home and login ids; other ids do nothing here.
   */
  protected boolean onMenuActionSelected(int id) {
    if (id == android.R.id.home) {
      // The mode flags win over from: with either flag set, the from value is ignored.
      if ((isDigitalOffersMode) || (isShoppingListMode)) {
        RewardsCommon.decideNavigationForDO(getActivity());
      } else if (from != null) {
        if (from.equalsIgnoreCase("rewards_scanner")) {
          RewardsActivateManager.callScanner(this);
        }
        else
          RewardsCommon.goToRewardsLanding(getActivity());
      }
      else {
        RewardsCommon.goToRewardsLanding(getActivity());
      }
    }
    else if (id == R.id.login) {
      try
      {
        // A login failure shows up as WagLoginException and is caught below; a finished login
        // reports back through onActivityResult.
        LoginRequestData loginRequestData = new LoginRequestData(true, false, true);
        WagConnectAppLoginManager.doLogin(this, false, loginRequestData, null);
      }
      catch (WagLoginException e)
      {
        // Type 0 gives the OK button no effect on either remember switch.
        rememberAlertMsg(getString(R.string.rewards_title_register), e.getMessage(), 0);
      }
    }
    return false;
  }
  /**
   * Attaches trimming, length limits, focus checks, the date picker trigger and the remember
   * switch coupling. The focus checks on zip, email, password and verify password only run while
   * isVaidationFired is false, so after one alert no other focus check fires, and this class never
   * sets the flag back to false.
   */
  private void initializeViewObjectListener() {
    firstNameEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      // Trims on both gaining and losing focus; the setText also runs the text watcher below with
      // the trimmed text.
      public void onFocusChange(View v, boolean hasFocus) {
        RewardsDotcomInfoActivity.this.firstNameEditView.setText(RewardsDotcomInfoActivity.this.firstNameEditView.getText().toString().trim());
      }
    });
    firstNameEditView.addTextChangedListener(new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check only fires at exactly 15 characters: typing the 15th letter of
        // "ABCDEFGHIJKLMNO" keeps substring(0, 14), "ABCDEFGHIJKLMN", then shows the alert. The
        // setText calls this watcher again with length 14, which does not match, so it stops
        // there.
        if ((RewardsDotcomInfoActivity.this.firstNameEditView.length() >= 15) && (RewardsDotcomInfoActivity.this.firstNameEditView.length() == 15)) {
          String editStringTxt = s.toString();
          String strDispTxt = editStringTxt.substring(0, 14);
          RewardsDotcomInfoActivity.this.firstNameEditView.setText(strDispTxt);
          RewardsDotcomInfoActivity.this.registrationValidationManager.showRegistrationAlertMsg(RewardsDotcomInfoActivity.this.getString(R.string.rewards_title_firstname), RewardsDotcomInfoActivity.this.getString(R.string.first_name_validation_alert_message), RewardsDotcomInfoActivity.this.firstNameEditView, false, RewardsDotcomInfoActivity.this);
        }
      }

      public void afterTextChanged(Editable s)
      {
      }
    });
    lastNameEditView = ((EditText)findViewById(R.id.loyalty_lastname));

    lastNameEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View view, boolean hasFocus) {
        RewardsDotcomInfoActivity.this.lastNameEditView.setText(RewardsDotcomInfoActivity.this.lastNameEditView.getText().toString().trim());
      }
    });
    lastNameEditView.addTextChangedListener(new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same pattern at 21 characters, cut back to the first 20; the kept text is read from the
        // field, while the first name watcher uses s.
        if ((RewardsDotcomInfoActivity.this.lastNameEditView.length() >= 21) && (RewardsDotcomInfoActivity.this.lastNameEditView.length() == 21)) {
          String editStringTxt = RewardsDotcomInfoActivity.this.lastNameEditView.getText().toString();
          String strDispTxt = editStringTxt.substring(0, 20);
          RewardsDotcomInfoActivity.this.lastNameEditView.setText(strDispTxt);
          RewardsDotcomInfoActivity.this.registrationValidationManager.showRegistrationAlertMsg(RewardsDotcomInfoActivity.this.getString(R.string.rewards_title_lastname), RewardsDotcomInfoActivity.this.getString(R.string.last_name_validation_alert_message), RewardsDotcomInfoActivity.this.lastNameEditView, false, RewardsDotcomInfoActivity.this);
        }
      }

      public void afterTextChanged(Editable s)
      {
      }
    });
    zipEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        // Runs only when the field loses focus, no earlier alert has fired, and the zip check
        // fails; setting the flag first keeps any focus changes caused by the alert from raising a
        // second one.
        if ((!hasFocus) && (!RewardsDotcomInfoActivity.this.registrationValidationManager.isVaidationFired) && 
          (!RewardsDotcomInfoActivity.this.registrationValidationManager.isValidZipCode(RewardsDotcomInfoActivity.this.rewardsFormsValidation, RewardsDotcomInfoActivity.this.zipEditView))) {
          RewardsDotcomInfoActivity.this.registrationValidationManager.isVaidationFired = true;
          RewardsDotcomInfoActivity.this.registrationValidationManager.showRegistrationAlertMsg(RewardsDotcomInfoActivity.this.getString(R.string.alert_dialog_error_msg_title_zip), RewardsDotcomInfoActivity.this.getString(R.string.alert_dialog_error_msg_valid_message_zip), RewardsDotcomInfoActivity.this.zipEditView, false, RewardsDotcomInfoActivity.this);
        }
      }
    });
    emailEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        // Same loss-of-focus pattern as the zip check, using the email rule.
        if ((!hasFocus) && (!RewardsDotcomInfoActivity.this.registrationValidationManager.isVaidationFired) && 
          (!RewardsDotcomInfoActivity.this.registrationValidationManager.isValidEmailAccount(RewardsDotcomInfoActivity.this.rewardsFormsValidation, RewardsDotcomInfoActivity.this.emailEditView))) {
          RewardsDotcomInfoActivity.this.registrationValidationManager.isVaidationFired = true;
          RewardsDotcomInfoActivity.this.registrationValidationManager.showRegistrationAlertMsg(RewardsDotcomInfoActivity.this.getString(R.string.rewards_title_email), RewardsDotcomInfoActivity.this.getString(R.string.error_msg_message_valid_email), RewardsDotcomInfoActivity.this.emailEditView, false, RewardsDotcomInfoActivity.this);
        }
      }
    });
    passwordEditView.addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit resets the size to 14, and the afterTextChanged check sets the same size when
        // the field becomes empty.
        RewardsDotcomInfoActivity.this.passwordEditView.setTextSize(14.0F);
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void afterTextChanged(Editable s)
      {
        if (RewardsDotcomInfoActivity.this.passwordEditView.getText().toString().length() == 0)
          RewardsDotcomInfoActivity.this.passwordEditView.setTextSize(14.0F);
      }
    });
    verifyPasswordEditView.addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        RewardsDotcomInfoActivity.this.verifyPasswordEditView.setTextSize(14.0F);
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void afterTextChanged(Editable s)
      {
        if (RewardsDotcomInfoActivity.this.verifyPasswordEditView.getText().toString().length() == 0)
          RewardsDotcomInfoActivity.this.verifyPasswordEditView.setTextSize(14.0F);
      }
    });
    passwordEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        if ((!hasFocus) && (!RewardsDotcomInfoActivity.this.registrationValidationManager.isVaidationFired) && 
          (!RewardsDotcomInfoActivity.this.registrationValidationManager.isValidPassword(RewardsDotcomInfoActivity.this.rewardsFormsValidation, RewardsDotcomInfoActivity.this.passwordEditView)))
        {
          RewardsDotcomInfoActivity.this.registrationValidationManager.isVaidationFired = true;
          RewardsDotcomInfoActivity.this.registrationValidationManager.showRegistrationAlertMsg(RewardsDotcomInfoActivity.this.getString(R.string.rewards_title_password), RewardsDotcomInfoActivity.this.getString(R.string.error_msg_message_valid_password), RewardsDotcomInfoActivity.this.passwordEditView, false, RewardsDotcomInfoActivity.this);
        }
      }
    });
    verifyPasswordEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View view, boolean hasFocus) {
        // Returns early while the field has focus, after an earlier alert, or when the two
        // passwords match, so the steps below run only on a mismatch found on leaving the field.
        if ((hasFocus) || (RewardsDotcomInfoActivity.this.registrationValidationManager.isVaidationFired) || (RewardsDotcomInfoActivity.this.registrationValidationManager.isPasswordEqual(RewardsDotcomInfoActivity.this.rewardsFormsValidation, RewardsDotcomInfoActivity.this.verifyPasswordEditView, RewardsDotcomInfoActivity.this.passwordEditView))) return;
        RewardsDotcomInfoActivity.this.registrationValidationManager.isVaidationFired = true;

        // A mismatch clears both password fields, not just the confirmation, and the alert is tied
        // to the first password field.
        RewardsDotcomInfoActivity.this.verifyPasswordEditView.setText("");
        RewardsDotcomInfoActivity.this.passwordEditView.setText("");
        RewardsDotcomInfoActivity.this.registrationValidationManager.showRegistrationAlertMsg(RewardsDotcomInfoActivity.this.getString(R.string.rewards_title_verify), RewardsDotcomInfoActivity.this.getString(R.string.error_msg_message_equal_Password), RewardsDotcomInfoActivity.this.passwordEditView, false, RewardsDotcomInfoActivity.this);
      }
    });
    // 8 is View.GONE, so this row is hidden and takes no space in the layout.
    findViewById(R.id.part2_tableRow2).setVisibility(8);
    dobEditView = ((EditText)findViewById(R.id.loyalty_dob));

    // Input type 0 is InputType.TYPE_NULL, so the field takes no typed text and is filled only
    // from the date dialog.
    dobEditView.setInputType(0);
    dobEditView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Both the click and focus handlers hide the keyboard using the currently focused view's
        // window token and then open dialog 1, unless an alert has already fired.
        if (!RewardsDotcomInfoActivity.this.registrationValidationManager.isVaidationFired) {
          RewardsCommon.hideSoftKeyboard(RewardsDotcomInfoActivity.this, RewardsDotcomInfoActivity.this.getCurrentFocus().getWindowToken());
          RewardsDotcomInfoActivity.this.showDialog(1);
        }
      }
    });
    dobEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View view, boolean hasFocus) {
        if ((hasFocus) && (!RewardsDotcomInfoActivity.this.registrationValidationManager.isVaidationFired)) {
          RewardsCommon.hideSoftKeyboard(RewardsDotcomInfoActivity.this, RewardsDotcomInfoActivity.this.getCurrentFocus().getWindowToken());
          RewardsDotcomInfoActivity.this.showDialog(1);
        }
      }
    });
    rememberUserNameCheckBox = ((SwitchCompat)findViewById(R.id.loyalty_chk_saveUserName));
    // Saving the user name starts on and saving the password starts off, unless the layout sets it
    // otherwise.
    rememberUserNameCheckBox.setChecked(true);
    rememberPasswordCheckBox = ((SwitchCompat)findViewById(R.id.loyalty_chk_savePassword));

    // Saving the password requires saving the user name as well
    rememberUserNameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning off user name saving also turns off password saving.
        if ((!RewardsDotcomInfoActivity.this.rememberUserNameCheckBox.isChecked()) && 
          (RewardsDotcomInfoActivity.this.rememberPasswordCheckBox.isChecked())) {
          RewardsDotcomInfoActivity.this.rememberPasswordCheckBox.setChecked(false);
        }
      }

    });
    rememberPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning on password saving also turns on user name saving; with the listener above the
        // two can't end up as password on and user name off.
        if ((!RewardsDotcomInfoActivity.this.rememberUserNameCheckBox.isChecked()) && 
          (RewardsDotcomInfoActivity.this.rememberPasswordCheckBox.isChecked())) {
          RewardsDotcomInfoActivity.this.rememberUserNameCheckBox.setChecked(true);
        }
      }
    });
  }

  /**
   * Shows a simple alert with one OK button; type picks what OK does: 1 turns off user name
   * saving, 2 turns off password saving, and any other value changes nothing.
   */
  public void rememberAlertMsg(String title, String Message, final int type)
  {
    AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    alertbox.setTitle(title);
    alertbox.setMessage(Message);
    alertbox.setPositiveButton(getApplicationContext().getResources().getString(R.string.common_ui_button_OK), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {
        if (type == 1)
          RewardsDotcomInfoActivity.this.rememberUserNameCheckBox.setChecked(false);
        else if (type == 2)
          RewardsDotcomInfoActivity.this.rememberPasswordCheckBox.setChecked(false);
      }
    });
    alertbox.show();
  }

  /**
   * The id is ignored, so every id gives the birth date dialog; the activity's managed-dialog
   * handling calls this on the first showDialog(1) and reuses the dialog after that.
   */
  protected Dialog onCreateDialog(int id) {
    RewardsDateUpdateListener dateListener = new RewardsDateUpdateListener() {
      public void updateDate(Date date) {
        // The date is written as month/day/year with four-digit years, for example 03/07/1990, and
        // checked in that form.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        RewardsDotcomInfoActivity.this.selectedDate = date;
        RewardsDotcomInfoActivity.this.dobEditView.setText(format.format(RewardsDotcomInfoActivity.this.selectedDate));
        // The text is set before isValidDOB runs because the check reads it from the field; a
        // valid date stays in place and the method returns.
        if (RewardsDotcomInfoActivity.this.registrationValidationManager.isValidDOB(RewardsDotcomInfoActivity.this.rewardsFormsValidation, RewardsDotcomInfoActivity.this.dobEditView)) return;
        RewardsDotcomInfoActivity.this.registrationValidationManager.isVaidationFired = true;
        RewardsDotcomInfoActivity.this.dobEditView.setText("");
        // An invalid date clears the field, sets the shared flag, and passes true as the fourth
        // argument, where the other alerts here pass false.
        RewardsDotcomInfoActivity.this.registrationValidationManager.showRegistrationAlertMsg(RewardsDotcomInfoActivity.this.getString(R.string.error_msg_title_dob), RewardsDotcomInfoActivity.this.getString(R.string.error_msg_message_valid_date), RewardsDotcomInfoActivity.this.dobEditView, true, RewardsDotcomInfoActivity.this);
      }
    };
    return DialogUtils.createDateDialog(this, RewardsCommon.getDateSetListener(dateListener));
  }

  public void onRightTextButtonClick(View v)
  {
    // Handler for a right-side text button; it hands off to the helper to open login.
    RewardsDotcomInfoActivityHelper.navigateToLogin(this);
  }

  private RewardsFullRegistrationUserInfo createFullUserRegInfo() {
    RewardsFullRegistrationUserInfo fullRegUserInfo = new RewardsFullRegistrationUserInfo();
    SwitchCompat switchEmailOptIn = (SwitchCompat)findViewById(R.id.loyalty_chk_TC);

    // Names are trimmed, while email, passwords, zip and birth date are copied exactly as typed.
    fullRegUserInfo.firstName = firstNameEditView.getText().toString().trim();
    fullRegUserInfo.lastName = lastNameEditView.getText().toString().trim();
    fullRegUserInfo.email = emailEditView.getText().toString();
    fullRegUserInfo.password = passwordEditView.getText().toString();
    fullRegUserInfo.verifyPassword = verifyPasswordEditView.getText().toString();
    fullRegUserInfo.zip = zipEditView.getText().toString();
    fullRegUserInfo.dob = dobEditView.getText().toString();
    fullRegUserInfo.emailOption = String.valueOf(switchEmailOptIn.isChecked());
    // The card number comes from a static field on RewardsActivateManager, not from this screen.
    fullRegUserInfo.rewardNumber = RewardsActivateManager.rewardsCardNumber;
    // The switch states become 1 or 0, with 1 meaning checked.
    if (rememberUserNameCheckBox.isChecked())
      fullRegUserInfo.isSaveUserName = 1;
    else {
      fullRegUserInfo.isSaveUserName = 0;
    }
    if (rememberPasswordCheckBox.isChecked())
      fullRegUserInfo.isSavePassword = 1;
    else {
      fullRegUserInfo.isSavePassword = 0;
    }
    return fullRegUserInfo;
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A login success goes to the helper whatever the request code; up navigation from the login
    // screen goes to landing only for the login request code, and all other results are ignored.
    if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE)
      RewardsDotcomInfoActivityHelper.onLoginSuccess(this);
    else if ((resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE) && (requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE))
      RewardsCommon.goToRewardsLanding(getActivity());
  }

  public void onBackPressed()
  {
    // Unlike the up action, back ignores the mode flags: a "rewards_scanner" source reopens the
    // scanner, a null source goes to landing, and any other source only gets the default back
    // handling.
    if (from != null) {
      if (from.equalsIgnoreCase("rewards_scanner"))
        RewardsActivateManager.callScanner(this);
    }
    else {
      RewardsCommon.goToRewardsLanding(getActivity());
    }
    // Runs after any navigation started above, so the superclass's back handling still applies in
    // every case.
    super.onBackPressed();
  }
}
