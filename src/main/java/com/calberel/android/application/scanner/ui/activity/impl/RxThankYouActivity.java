/*
 * Shows the refill confirmation for a scanned prescription and lets the user sign up for email and
 * SMS alerts before leaving the screen. onCreate reads the launch extras in loadBundleData, which
 * hands the pickup details to setUi; setUi binds the views and shows an opt-in section only for a
 * channel the user has not already joined. The switches drive setEmailWidgetVisibility and
 * setMobileWidgetVisibility, which wire Enter and Done to callSmsEmailOptInService. Each exit
 * (Back, Done, home, Refill Another) sends the opt-in request when either switch is on and
 * navigates directly only when both are off.
 */
package com.calberel.android.application.scanner.ui.activity.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.model.MenuAction;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.PhoneNumberInputFilter;
import com.calberel.android.application.common.util.RxThankYouActivityUtils;
import com.calberel.android.application.common.util.ScanStringUtils;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.platform.network.request.SmsEmailOptInRequest;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanResultActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.handler.RxThankYouActivityHandler;
import com.calberel.android.application.scanner.ui.activity.impl.helper.MobileEditTextWatcherHelper;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxThankYouActivityHelper;
import com.calberel.android.application.scanner.ui.listener.SmsEmailOptInServiceListener;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxThankYouActivityConstants;
import com.calberel.connector.R;

import java.security.SignatureException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listens to the two opt-in switches and to the Done action of the email and mobile fields; both
 * routes end in the same opt-in request.
 */
public class RxThankYouActivity extends CalberelBaseActivity implements CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener
{
  private EditText edit;
  private LinearLayout mktgEmailOptnLayout;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    // setContentView must run before loadBundleData, because setUi looks up every view it binds.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rx_thankyou_screen);
    setTitle(getString(R.string.thankyou_title));
    setDisplayHomeAsUpEnabled(false);

    loadBundleData();
    
    Common.updateOmniture(R.string.omnitureCodeOrderConfirmationPageRefillbyScanPharmacyAndroid, null, null, null, null,getApplication());
  }

  /**
   * Copies the launch extras into fields that later navigation and the opt-in request read.
   * Missing flags default to false, except isFromPharmacyRxScan, which defaults to true; a missing
   * scan mode becomes 0.
   */
  private void loadBundleData()
  {
    Intent intent = getIntent();
    rxNumber = intent.getStringExtra("PrescriptionNumber");
    storeNumber = intent.getStringExtra(RxScanResultActivityConstants.keyStoreNumber);
    String pickUpLocation = intent.getStringExtra("pickup-location");
    String pickUpTime = intent.getStringExtra("pickup-time");
    boolean emailOptIn = intent.getBooleanExtra("emailOptIn", false);
    boolean smsOptIn = intent.getBooleanExtra("smsOptIn", false);
    isFromHome = intent.getBooleanExtra("isFromHome", false);
    isFromPharmacyRxScan = intent.getBooleanExtra("isFromPharmacyRxScan", true);
    scanMode = intent.getIntExtra("scanFrom", 0);
    scannerTitle = intent.getStringExtra("Screen");
    isForAccessibility = intent.getBooleanExtra("isForAccessibility", false);

    setUi(pickUpLocation, pickUpTime, emailOptIn, smsOptIn);
  }

  /**
   * Fills the confirmation text and sets the starting state of the opt-in widgets. The widget
   * fields are bound here, and the switch listeners and key handlers depend on them being bound.
   */
  private void setUi(String pickupLocation, String pickUpTime, boolean emailOptIn, boolean smsOptin)
  {
    TextView rxNumberText = (TextView)findViewById(R.id.rxNumber);
    rxNumberText.setText(rxNumber);

    TextView pickupStoreText = (TextView)findViewById(R.id.tvAddress);
    pickupStoreText.setText(pickupLocation);

    // Rewrites the pickup time from the incoming day-name, month-name pattern into the numeric
    // month/day/year "at" time pattern. If parsing fails, the exception is printed and the date
    // view keeps its layout text.
    SimpleDateFormat sdfNew = new SimpleDateFormat("EEE, MMM d, yyyy, hh:mma");
    SimpleDateFormat reqFormat = new SimpleDateFormat("MM/dd/yyyy 'at' hh:mma");
    try
    {
      Date d = sdfNew.parse(pickUpTime.trim());
      String pickupTime = reqFormat.format(Long.valueOf(d.getTime()));
      TextView pickupTimeText = (TextView)findViewById(R.id.tvDateDisplay);
      pickupTimeText.setText(pickupTime);
    }
    catch (ParseException e)
    {
      Common.printStackTrace(e,TAG);
    }
    this.edit = ((EditText)findViewById(R.id.duplicatedeititext));
    this.smsDescription =(TextView)findViewById(R.id.mobile_alert_description);
    this.emailOptInSwitch =(CompoundButton)findViewById(R.id.emailOptInSwitch);
    this.smsOptInSwitch = ((CompoundButton)findViewById(R.id.smsOptInSwitch));
    this.emailEditText = ((EditText)findViewById(R.id.emailEditText));
    mktgEmailOptnLayout = (LinearLayout)findViewById(R.id.markt_email_optn_layout);
    mktgEmailOptn = (CheckBox)findViewById(R.id.markt_email_optn);
    this.mobileNumberEditText = ((EditText)findViewById(R.id.mobileEditText));
    this.mobileNumberEditText.setFilters(new InputFilter[] { new PhoneNumberInputFilter() });

    // When the user is already opted in to both channels, the whole sign-up block is hidden (8 is
    // View.GONE) and no switch listener is attached.
    if ((emailOptIn) && (smsOptin))
    {
      LinearLayout signUpForAlertsLayout = (LinearLayout)findViewById(R.id.signUpForAlertsLayout);
      signUpForAlertsLayout.setVisibility(8);
    }
    else
    {
      LinearLayout emailOptInLayout = (LinearLayout)findViewById(R.id.emailOptInLayout);
      LinearLayout smsOptInLayout = (LinearLayout)findViewById(R.id.smsOptInLayout);

      // Each section is shown (0 is View.VISIBLE) only for a channel not yet opted in. The switch
      // is set before its listener is attached, so this initial setChecked does not reach
      // onCheckedChanged.
      if (!emailOptIn)
      {
        emailOptInLayout.setVisibility(0);
        if (this.emailOptInSwitch != null)
        {
          this.emailOptInSwitch.setChecked(emailOptIn);
          setEmailWidgetVisibility(emailOptIn);
          this.emailOptInSwitch.setOnCheckedChangeListener(this);
        }
      }

      if (!smsOptin)
      {
        smsOptInLayout.setVisibility(0);
        if (this.smsOptInSwitch != null)
        {
          this.smsOptInSwitch.setChecked(smsOptin);
          setMobileWidgetVisibility(smsOptin);
          this.smsOptInSwitch.setOnCheckedChangeListener(this);
        }
      }
    }
  }

  /**
   * 6 is EditorInfo.IME_ACTION_DONE: Done hides the keyboard and sends the opt-in request with the
   * refill flag off. It returns true only for Done, so other actions keep their default handling.
   */
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    Boolean result = Boolean.valueOf(false);
    if (actionId == 6)
    {
      hideSoftKeyboard(this);
      callSmsEmailOptInService(false);
      result = Boolean.valueOf(true);
    }
    return result.booleanValue();
  }

  public static void hideSoftKeyboard(Activity activityContext)
  {
    // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN. The keyboard is then closed through the window token of
    // the view that currently has focus.
    activityContext.getWindow().setSoftInputMode(3);
    InputMethodManager inputManager = (InputMethodManager)activityContext.getSystemService("input_method");
    inputManager.hideSoftInputFromWindow(activityContext.getCurrentFocus().getWindowToken(), 0);
  }
  /**
   * Each switch toggles its own input widgets. The SMS switch also changes what Enter does in the
   * email field, because that depends on whether a mobile field follows it.
   */
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if (buttonView.getId() == R.id.emailOptInSwitch)
    {
      setEmailWidgetVisibility(isChecked);
    }
    else if (buttonView.getId() == R.id.smsOptInSwitch)
    {
      setMobileWidgetVisibility(isChecked);
      // With the email field in use, Enter there submits only when SMS is now off. Otherwise it
      // moves focus to the mobile field.
      if (this.emailOptInSwitch.isChecked())
        this.emailEditText.setOnKeyListener(new EmailEditTextKeyListener(!isChecked));
      // Focus goes to the mobile field first and to edit last, so edit ends up holding focus; it
      // is made visible with its background removed.
      this.edit.invalidate();
      this.mobileNumberEditText.requestFocus();
      this.edit.setVisibility(0);
      this.edit.setBackgroundDrawable(null);
      this.edit.requestFocus();
    }
  }

  /**
   * Turning email on clears any earlier text and shows the marketing checkbox. Turning it off
   * hides the keyboard, then hides both widgets.
   */
  private void setEmailWidgetVisibility(boolean isChecked)
  {
    if (isChecked)
    {
      this.emailEditText.setText("");
      emailEditText.setVisibility(0);
      mktgEmailOptnLayout.setVisibility(0);
      if (!this.smsOptInSwitch.isChecked())
      {
        // When email is the only channel, its keyboard shows Done (6 is IME_ACTION_DONE), and both
        // Done and Enter submit the request.
        this.emailEditText.setImeOptions(6);
        this.emailEditText.setOnEditorActionListener(this);
        this.emailEditText.setOnKeyListener(new EmailEditTextKeyListener(true));
      }
      else
        this.emailEditText.setOnKeyListener(new EmailEditTextKeyListener(false));
    }
    else
    {
      Common.hideSoftKeyboard(this, this.emailEditText.getApplicationWindowToken());
      this.emailEditText.setVisibility(8);
      mktgEmailOptnLayout.setVisibility(8);
    }
  }

  /**
   * Turning SMS on clears the number and makes both Done and Enter submit the request. Turning it
   * off hides the keyboard and the SMS widgets.
   */
  private void setMobileWidgetVisibility(boolean isChecked)
  {
    if (isChecked)
    {
      this.smsDescription.setVisibility(0);
      this.mobileNumberEditText.setText("");
      this.mobileNumberEditText.setVisibility(0);

      this.mobileNumberEditText.setImeOptions(6);
      this.mobileNumberEditText.setOnEditorActionListener(this);
      // The text watcher is created and added only once, so toggling the switch repeatedly does
      // not stack extra watchers. The key listener below replaces the earlier one on each toggle.
      if (this.mobileTextWatcher == null)
      {
        this.mobileTextWatcher = new MobileEditTextWatcherHelper(this, this.mobileNumberEditText);
        this.mobileNumberEditText.addTextChangedListener(this.mobileTextWatcher);
      }

      this.mobileNumberEditText.setOnKeyListener(new View.OnKeyListener()
      {
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
          boolean isProcessed = false;
          // Acts only on the key-down event (action 0) of Enter (key code 66), so a single press
          // sends one request.
          if ((event.getAction() == 0) && (keyCode == 66))
          {
            Common.hideSoftKeyboard(RxThankYouActivity.this, RxThankYouActivity.this.mobileNumberEditText.getApplicationWindowToken());
            RxThankYouActivity.this.callSmsEmailOptInService(false);
            isProcessed = true;
          }

          return isProcessed;
        }
      });
    }
    else
    {
      Common.hideSoftKeyboard(this, this.mobileNumberEditText.getApplicationWindowToken());
      this.mobileNumberEditText.setVisibility(8);
      this.smsDescription.setVisibility(8);
    }
  }

  /**
   * Supplies a single action-bar item shown always. onPrepareOptionsMenu disables it.
   */
  protected List<MenuAction> getWagAction()
  {
    List<MenuAction> menuActions = new ArrayList<MenuAction>();

    MenuAction menuPipe = new MenuAction(R.id.to_disable, 1, 0, "");
    menuPipe.setMenuActionType(MenuAction.MenuActionType.SHOW_AS_ACTION_ALWAYS);
    menuActions.add(menuPipe);
    return menuActions;
  }

  public boolean onPrepareOptionsMenu(Menu menu)
  {
    menu.findItem(R.id.to_disable).setEnabled(false);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Action id 0 follows the Refill Another rule. Home sends the request when either switch is on
   * and otherwise goes home. It returns true for every id, so all selections count as handled.
   */
  protected boolean onMenuActionSelected(int menuActionId)
  {
    int SINGLE_MENU_ITEM = 0;
    if (menuActionId == SINGLE_MENU_ITEM)
    {
      if ((!this.emailOptInSwitch.isChecked()) && (!this.smsOptInSwitch.isChecked()))
      {
        if (isForAccessibility)
        {
          RxThankYouActivityHelper.startAccessibilityScanActivity(this, scanMode, scannerTitle, isForAccessibility, this.isFromHome);
        }
        else
        {
          RxThankYouActivityHelper.startScanActivity(this, scanMode, scannerTitle, this.isFromHome, this.isFromPharmacyRxScan);
        }
      }
      else
      {
        callSmsEmailOptInService(true);
      }

    }
    else if (menuActionId == android.R.id.home)
    {
      if ((this.emailOptInSwitch.isChecked()) || (this.smsOptInSwitch.isChecked()))
        callSmsEmailOptInService(false);
      else
        Common.goToHome(this);
    }

    return true;
  }

  /**
   * Sends nothing when there is no connection (an alert is shown) or when hasValidFields rejects
   * the input (its own alert is shown). The refill flag is passed on to the handler and the
   * listener.
   */
  private void callSmsEmailOptInService(boolean isClickedRefillAnother)
  {
    if (!Common.isInternetAvailable(this))
    {
      Alert alertObj = new Alert(this, Alert.AlertType.InternetConnectionError);
      alertObj.displayAlert();
    }
    else if (hasValidFields())
    {
      // The progress dialog is handed to the handler. If building the request fails, the handler
      // is told to dismiss it right away.
      ProgressDialog progressDialog = RxThankYouActivityHelper.showProgressDialog(this);

      RxThankYouActivityHandler smsEmailOptInHandler = new RxThankYouActivityHandler(this, progressDialog, isClickedRefillAnother, this.scanMode, this.scannerTitle, this.isFromHome, this.isFromPharmacyRxScan);
      try
      {
        // An empty mobile value is sent as it is; a non-empty one goes through
        // ScanStringUtils.formatPhone. email and mktgEmailOptInd are the values hasValidFields
        // just stored.
        SmsEmailOptInRequest smsEmailOptInRequest = new SmsEmailOptInRequest(Common.getAppVersion(getApplication()), this.rxNumber, RxThankYouActivityUtils.isEmpty(this.mobile) ? this.mobile : ScanStringUtils.formatPhone(this.mobile), this.email, this.storeNumber, mktgEmailOptInd);
        if (Common.DEBUG){
        String jsonRequest = new Gson().toJson(smsEmailOptInRequest);
        Log.i("Rx SMS", "SMS Request :"+jsonRequest);
        }

        // The listener gets the marketing checkbox's current state directly, separate from the Y/N
        // indicator carried in the request.
        PharmacyServiceManager.executeSmsEmailOptInService(this, smsEmailOptInRequest, 
          SmsEmailOptInServiceListener.getSmsEmailOptInServiceListener(this, smsEmailOptInHandler, this.mobile, this.email, isClickedRefillAnother, this.scanMode, this.scannerTitle, this.isFromHome, this.isFromPharmacyRxScan, mktgEmailOptn.isChecked()));
      }
      catch (SignatureException e)
      {
        smsEmailOptInHandler.handleMessage(RxThankYouActivityConstants.DISMISS_PROGRESS, null);
        if (Common.DEBUG)
          Log.e(getClass().getSimpleName(), "" + e.getMessage());
      }
    }
  }

  /**
   * Copies the visible input into email, mobile and mktgEmailOptInd, then checks it according to
   * which switches are on. It returns false without an alert when neither switch is on.
   */
  private boolean hasValidFields()
  {
    boolean isValid = false;
    if ((this.emailOptInSwitch.isChecked()) && (!this.smsOptInSwitch.isChecked()))
    {
      this.email = this.emailEditText.getText().toString().trim();
      // The marketing flag is read only when the email switch is on. Otherwise the field keeps its
      // previous value, which starts as "Y". When only SMS is on, the email is reset to "".
      mktgEmailOptInd = mktgEmailOptn.isChecked() ? "Y" : "N";
      isValid = isValidEmailField();
    }
    else if ((!this.emailOptInSwitch.isChecked()) && (this.smsOptInSwitch.isChecked()))
    {
      this.email = "";
      this.mobile = this.mobileNumberEditText.getText().toString().trim();
      isValid = isValidMobileField();
    }
    else if ((this.emailOptInSwitch.isChecked()) && (this.smsOptInSwitch.isChecked()))
    {
      this.email = this.emailEditText.getText().toString().trim();
      mktgEmailOptInd = mktgEmailOptn.isChecked() ? "Y" : "N";
      this.mobile = this.mobileNumberEditText.getText().toString().trim();

      // With both switches on, the result is true only when the email format is valid and the
      // mobile value passes isValidMobileField. A valid phone with a bad email goes to
      // isValidEmailField, which then shows the email alert and returns false.
      if ((RxThankYouActivityUtils.isEmpty(this.email)) && (RxThankYouActivityUtils.isEmpty(this.mobile)))
      {
        RxThankYouActivityHelper.showFieldValidationAlert(this, getString(R.string.thankyou_empty_email_and_mobile_msg), this.emailEditText);
      }
      else if ((!RxThankYouActivityUtils.isValidEmailFormat(this.email)) && (RxThankYouActivityUtils.isEmpty(this.mobile)))
      {
        RxThankYouActivityHelper.showFieldValidationAlert(this, getString(R.string.thankyou_invalid_email_mobile_empty_msg), this.emailEditText);
      }
      else if ((!RxThankYouActivityUtils.isValidEmailFormat(this.email)) && (!RxThankYouActivityUtils.isValidPhone(this.mobile)))
      {
        RxThankYouActivityHelper.showFieldValidationAlert(this, getString(R.string.thankyou_invalid_email_and_mobile_msg), this.emailEditText);
      }
      else if (RxThankYouActivityUtils.isValidEmailFormat(this.email))
      {
        isValid = isValidMobileField();
      }
      else if (RxThankYouActivityUtils.isValidPhone(this.mobile))
        isValid = isValidEmailField();
    }

    return isValid;
  }

  /**
   * Checks for empty first, then format. It shows at most one alert, tied to the email field.
   */
  private boolean isValidEmailField()
  {
    boolean isValid = false;

    if (RxThankYouActivityUtils.isEmpty(this.email))
      RxThankYouActivityHelper.showFieldValidationAlert(this, getString(R.string.thankyou_empty_email_msg), this.emailEditText);
    else if (!RxThankYouActivityUtils.isValidEmailFormat(this.email))
      RxThankYouActivityHelper.showFieldValidationAlert(this, getString(R.string.thankyou_invalid_email_msg), this.emailEditText);
    else
      isValid = true;

    return isValid;
  }

  /**
   * Checks the mobile value the same way: empty first, then isValidPhone, with the alert tied to
   * the mobile field.
   */
  private boolean isValidMobileField()
  {
    boolean isValid = false;
    if (RxThankYouActivityUtils.isEmpty(this.mobile))
      RxThankYouActivityHelper.showFieldValidationAlert(this, getString(R.string.thankyou_empty_mobile_msg), this.mobileNumberEditText);
    else if (!RxThankYouActivityUtils.isValidPhone(this.mobile))
      RxThankYouActivityHelper.showFieldValidationAlert(this, getString(R.string.thankyou_invalid_mobile_msg), this.mobileNumberEditText);
    else
      isValid = true;

    return isValid;
  }

  /**
   * super is not called, so the screen never finishes on its own here. With a switch on, the
   * request is sent with the refill flag off; otherwise the user goes home or to the pharmacy
   * landing, based on isFromHome.
   */
  public void onBackPressed()
  {
    if ((this.emailOptInSwitch.isChecked()) || (this.smsOptInSwitch.isChecked()))
    {
      callSmsEmailOptInService(false);
    }
    else if (this.isFromHome)
    {
      Common.goToHome(this);
    }
    else
    {
      Common.gotoPharmacyLanding(this);
    }
  }

  /**
   * Click handler taking a View. With a switch on, it sends the request with the refill flag on.
   * Otherwise it starts the accessibility scan or the normal scan directly.
   */
  public void refillAnother(View view)
  {
    if ((this.emailOptInSwitch.isChecked()) || (this.smsOptInSwitch.isChecked()))
    {
      callSmsEmailOptInService(true);
    }
    else if (this.isForAccessibility)
    {
      RxThankYouActivityHelper.startAccessibilityScanActivity(this, scanMode, scannerTitle, isForAccessibility, this.isFromHome);
    }
    else
    {
      RxThankYouActivityHelper.startScanActivity(this, scanMode, scannerTitle, this.isFromHome, this.isFromPharmacyRxScan);
    }
  }

  /**
   * Follows the same routing as onBackPressed.
   */
  public void onDoneClick(View view)
  {
    if ((this.emailOptInSwitch.isChecked()) || (this.smsOptInSwitch.isChecked()))
    {
      callSmsEmailOptInService(false);
    }
    else if (this.isFromHome)
    {
      Common.goToHome(this);
    }
    else
    {
      Common.gotoPharmacyLanding(this);
    }
  }

  /**
   * Handles Enter in the email field. When processService is true, it hides the keyboard and
   * submits. Otherwise it moves focus to the mobile field. Either way, the key-down of Enter is
   * consumed.
   */
  private class EmailEditTextKeyListener
    implements View.OnKeyListener
  {
    private boolean processService;

    public EmailEditTextKeyListener(boolean continueProcess)
    {
      this.processService = continueProcess;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
      boolean isProcessed = false;
      if ((event.getAction() == 0) && (keyCode == 66))
      {
        if (this.processService)
        {
          Common.hideSoftKeyboard(RxThankYouActivity.this, RxThankYouActivity.this.emailEditText.getApplicationWindowToken());
          RxThankYouActivity.this.callSmsEmailOptInService(false);
        }
        else if (RxThankYouActivity.this.mobileNumberEditText != null)
        {
          RxThankYouActivity.this.mobileNumberEditText.requestFocus();
        }
        isProcessed = true;
      }

      return isProcessed;
    }
  }
  private boolean isFromHome;
  private boolean isFromPharmacyRxScan;
  private static final int MENU_REFILL_ANOTHER = 0;
  private String rxNumber;
  private int scanMode;
  private boolean isForAccessibility;
  private String scannerTitle;
  private String storeNumber;
  /**
   * Last values copied by hasValidFields and read when the request is built. They start empty.
   */
  private String email = "";
  private String mobile = "";
  private TextView smsDescription;
  private CompoundButton emailOptInSwitch;
  private CompoundButton smsOptInSwitch;
  private EditText emailEditText;
  private CheckBox mktgEmailOptn;
  private String mktgEmailOptInd = "Y"; 
  private EditText mobileNumberEditText;
  /**
   * Created the first time SMS is turned on and reused after that.
   */
  private MobileEditTextWatcherHelper mobileTextWatcher;
  private String TAG = RxThankYouActivity.class.getSimpleName();
}
