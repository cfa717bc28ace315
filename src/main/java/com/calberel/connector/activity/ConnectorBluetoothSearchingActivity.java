/*
 * Drives the screen that scans over Bluetooth LE for one chosen device model and acts on the
 * result. onCreate reads the model type, display name and SupportedDevice from the launching
 * intent and sets up the views. onResume starts a scan through ConnectorBluetoothSearchingHelper,
 * and onPause stops it. Scan outcomes arrive at the BTSearchListener field: no device shows the
 * try-again view, one device goes to the add-device service call, and several go to
 * ConnectorMultipleDeviceActivity. The same listener runs a logout flow whose results are posted
 * to a Handler, so dialogs and navigation happen only while the activity is not finishing.
 */
package com.calberel.connector.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Analytics;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.model.WalgreenProgressDialog;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.photo.ImageLoader;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginController;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.child.sdk.framework.internal.WagSdkContextFactory;
import com.calberel.child.sdk.helper.LoginORMHelper;
import com.calberel.child.sdk.persistance.WagSdkSharedPreferenceManager;
import com.calberel.connector.R;
import com.calberel.connector.beans.DeviceListData;
import com.calberel.connector.beans.PairedDeviceList;
import com.calberel.connector.service.network.request.DeviceInfoRequest;
import com.calberel.connector.service.network.response.DeviceIcons;
import com.calberel.connector.service.network.response.SupportedDevice;
import com.calberel.connector.service.network.response.UserDevices;
import com.calberel.customui.helpers.ConnectorBluetoothSearchingHelper;
import com.calberel.customui.helpers.ConnectorDevicePairingHelper;
import com.calberel.customui.listener.BTSearchListener;
import com.calberel.customui.utils.ChildUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered on the device-type image, the searching image and the done/try-again button, but
 * onClick acts only on the button.
 */
public class ConnectorBluetoothSearchingActivity extends CalberelBaseActivity implements View.OnClickListener {
	
	// Message codes handled by the logout handler
	private static final int LOG_OUT_DIALOG_DISMISS = 2;
	private static final int LOG_OUT_SUCESSFUL = 3;
	private static final int LOG_OUT_CHECK_NETWORK = 4;
	private static final int LOG_OUT_VALIDATE_SUCESSFUL = 6;
	
	/**
	 * Used only in onPause, where all its pending callbacks and messages are removed.
	 */
	private Handler mHandler;
	
	/**
	 * Read from the "logindata" intent extra when a logout starts, and used by the
	 * LOG_OUT_SUCESSFUL branch of the handler.
	 */
	private LoginRequestData loginData;
	
	/**
	 * Both come from intent extras in onCreate. deviceModelType picks the bundled image in
	 * setImagesForDeviceType, chooses the try-again analytics action and is passed to every scan.
	 */
	private String deviceModelType,deviceName;
	private Animation myFadeInAnimation;
	private ImageView myImageView;
	private ImageView bluetoothSearchImage;
	/**
	 * Shown while logout runs; dismiss() sets it back to null, so a second dismiss message does
	 * nothing.
	 */
	private WalgreenProgressDialog walgreenProgressDialog;
	
	private TextView searchingForDeviceText,referenceAboveText,deviceNotLocateText;
	
	private TextView bluetoothTurnOnSuggestionText,bluetoothTurnOnHelpText;
	private Button doneOrTryagainBtn;
	private ImageView deviceSearchTypeImage;
	private TextView contactUsNumber;
	private LinearLayout tryAgainlayout; 
	private LinearLayout bluetoothAnimatorLayout;
	/**
	 * Supplies the model name for the add-device request and the multiple-device screen, and the
	 * icon URLs used when the model type has no bundled image.
	 */
	private SupportedDevice deviceData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_searching_for_device);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_icon);
		setTitle(getResources().getString(R.string.searching_text));
		// myImageView and bluetoothSearchImage look up the same view id, so the animation cleared
		// on error is the one on the clickable searching image.
		myImageView = (ImageView) findViewById(R.id.bluetooth_searching_image);
		myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.tween);
		// Start the animation
	    myImageView.startAnimation(myFadeInAnimation);
		
		// getExtras() must be non-null here, and the intent has to carry "devicetype", "Device
		// Name" and "devicedata", since deviceModelType is dereferenced in setImagesForDeviceType
		// without a null check.
		deviceModelType = getIntent().getExtras().getString("devicetype");
		deviceName = getIntent().getExtras().getString("Device Name");
		
		deviceData = (SupportedDevice)getIntent().getExtras().get("devicedata");
		bluetoothTurnOnSuggestionText = (TextView) findViewById(R.id.bluetooth_turn_on_suggestion_text);
		deviceSearchTypeImage = (ImageView) findViewById(R.id.bluetooth_searching_device_type_image);
		deviceSearchTypeImage.setOnClickListener(this);
		
		bluetoothSearchImage = (ImageView) findViewById(R.id.bluetooth_searching_image);
		bluetoothSearchImage.setOnClickListener(this);
		
		bluetoothAnimatorLayout = (LinearLayout) findViewById(R.id.bluetooth_animator_layout);
		tryAgainlayout = (LinearLayout) findViewById(R.id.try_again_reference_layout);
		// The try-again layout and not-located text start hidden; onSearchAgain shows them and
		// hides the animator layout, and each rescan path reverses that.
		tryAgainlayout.setVisibility(View.GONE);
				
		bluetoothTurnOnSuggestionText.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(this));
		
		bluetoothTurnOnHelpText = (TextView) findViewById(R.id.bluetooth_turn_on_help_text);
		bluetoothTurnOnHelpText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
		
		searchingForDeviceText = (TextView) findViewById(R.id.bluetooth_searching_for_device_type_text);
		searchingForDeviceText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
		referenceAboveText = (TextView) findViewById(R.id.bluetooth_reference_above_text);
		referenceAboveText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
		
		deviceNotLocateText = (TextView) findViewById(R.id.device_not_locate_text);
		deviceNotLocateText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
		deviceNotLocateText.setVisibility(View.GONE);
		
		doneOrTryagainBtn = (Button) findViewById(R.id.bluetooth_done_or_tryagain_btn);
		doneOrTryagainBtn.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(this));
		doneOrTryagainBtn.setOnClickListener(this);
		
		contactUsNumber = (TextView) findViewById(R.id.help_call_number_text);
		contactUsNumber.setText(R.string.bluetooth_need_help_cal_text);
	    // A highlight color of 0 is fully transparent ARGB, so tapping the link text shows no
	    // highlight.
	    contactUsNumber.setHighlightColor(0);
	    String linkTextValue=getString(R.string.bluetooth_need_help_cal_text);
	    ChildUtils.setTextViewHTML(contactUsNumber, linkTextValue, getActivity(),getResources().getString(R.string.detaildevice_contactnumber));
		mHandler = new Handler();
		// For example, a deviceName of X yields the searching string followed by one space and X.
		searchingForDeviceText.setText(getResources().getString(R.string.searchin_for_medical_device_text)+" "+deviceName);
		// Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Only a toast is shown; the activity still sets the images and scans in onResume.
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }        
        if (!ChildUtils.isBluetoothEnabled(this)) {
        	
        }
        
        // Runs last because it needs deviceModelType, deviceData and the views found above.
        setImagesForDeviceType();
	}
	
	@Override
	protected void onResume() {
		// Runs after onCreate and after every pause. Since onPause always stops the scan, a new
		// scan starts each time the screen comes back.
		super.onResume();
		
        // Scan only when Bluetooth is on; otherwise show the try again view
        if (ChildUtils.isBluetoothEnabled(this))
        	scanLeDevice(true);
        else
        	BTSearchListener.onSearchAgain(true);
		
	}
	
	/**
	 * Inside this class the name BTSearchListener resolves to this field rather than to the
	 * interface type, so calls such as BTSearchListener.onSearchAgain go to this instance.
	 */
	BTSearchListener<BluetoothDevice> BTSearchListener = new BTSearchListener<BluetoothDevice>()
	{
		@Override
		public void onErrorToHideAnimationImageView() {
			if(myImageView != null)
			myImageView.clearAnimation();
		}

		@Override
		public void onScanCompleted(List<BluetoothDevice> aSelectedBTDeviceList) {
			// Branches on how many devices were found: zero falls through to the final else and
			// shows the try-again view, one goes to the add-device call, and two or more go to the
			// multiple-device screen.
			if(aSelectedBTDeviceList.size()>0){
				if(aSelectedBTDeviceList.size()==1){
				String selectedMacAddress = aSelectedBTDeviceList.get(0).getAddress();
				// Sends the trimmed model name and the chosen MAC address; the other three
				// arguments are single-space strings.
				DeviceInfoRequest deviceInfoRequest = new 
			    		DeviceInfoRequest(ConnectorBluetoothSearchingHelper.trimName(ConnectorBluetoothSearchingActivity.this.deviceData.getModelName()), 
			    						(" "), 
			    						(selectedMacAddress), 
										(" "), 
										(" "));
				
				  // A null or empty address skips the service call; an error alert is shown
				  // instead, and dismissing it switches to the try-again view.
				  if (selectedMacAddress!=null&&selectedMacAddress.length()>0) {
					  ConnectorDevicePairingHelper.makeAddDeviceServiceCall(ConnectorBluetoothSearchingActivity.this, deviceInfoRequest, BTSearchListener,ConnectorBluetoothSearchingActivity.this.deviceData);
				  } else {
					  // Once finish has been requested, no alert is shown and the screen is left
					  // without the try-again view.
					  if(!isFinishing())
					  {
						  
						Alert.showAlert(ConnectorBluetoothSearchingActivity.this, getString(R.string.service_err_title), getString(R.string.service_message),
			    			getString(R.string.service_ok), new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();               
									if (BTSearchListener != null) {
										BTSearchListener.onSearchAgain(true);
									}
					        }
			    		}, null, null);
					  }
				  }
				} else {
					// Each found device becomes a UserDevices with its advertised name, its MAC
					// address and an icon matched by name against the supported-device list from
					// PairedDeviceList, which must already hold a device service response.
					ArrayList<UserDevices> lclArrDevices = new ArrayList<UserDevices>();
					for(int i=0; i<aSelectedBTDeviceList.size(); i++) {
						UserDevices lclUserDevices = new UserDevices();
						lclUserDevices.setDisplayName(aSelectedBTDeviceList.get(i).getName());
						lclUserDevices.setMacAddress(aSelectedBTDeviceList.get(i).getAddress());
						
						//Set device image by calling util method
						lclUserDevices.setDeviceIcon(ChildUtils.getDeviceImage(
								aSelectedBTDeviceList.get(i).getName(),
								PairedDeviceList.getInstance().getDeviceServiceResponse().getDeviceServiceData().getSupportedDevices()));
						
						lclArrDevices.add(lclUserDevices);
					}
					// The list is handed over through DeviceListData's static setter rather than
					// the intent; only the model name and SupportedDevice travel as extras.
					DeviceListData.setListofbluetoothDevice(lclArrDevices);
					
					startActivity(new Intent(ConnectorBluetoothSearchingActivity.this, ConnectorMultipleDeviceActivity.class)
					.putExtra("ModelName", ConnectorBluetoothSearchingActivity.this.deviceData.getModelName())
					.putExtra("devicedata",ConnectorBluetoothSearchingActivity.this.deviceData));
				}
				
			}else
			
				BTSearchListener.onSearchAgain(true);
		}

		@Override
		public void onSearchAgain(boolean isSearchAgain) {
			// A false argument leaves every view unchanged.
			if(isSearchAgain)
			{
				tryAgainlayout.setVisibility(View.VISIBLE);
				deviceNotLocateText.setVisibility(View.VISIBLE);
				bluetoothAnimatorLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLogOutSuccess() {
			// The dialog is created only while the activity is not finishing, so the progress
			// dialog field can stay null, and dismiss() then has nothing to close.
			if(!isFinishing())
			{
				walgreenProgressDialog = new WalgreenProgressDialog(ConnectorBluetoothSearchingActivity.this,
						 getString(R.string.droid_gapfragment_string_property_loading),
						 getString(R.string.progress_please_wait),
						 false, false);
				walgreenProgressDialog.show();
			}
			
			loginData = getIntent().getParcelableExtra("logindata");
			// Results are not acted on directly; each one becomes one or two messages on
			// successHandler, which applies them in the order sent.
			WagLoginServiceCallback<LogoutResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LogoutResponse>() {
				
				@Override
				public void onError(WagLoginException errorMsg) {
					// Dismiss is queued before the failure action so the progress dialog closes
					// first.
					successHandler.sendEmptyMessage(LOG_OUT_DIALOG_DISMISS);
					successHandler.sendEmptyMessage(LOG_OUT_CHECK_NETWORK);
				}
				
				@Override
				public void onCancel() {
					successHandler.sendEmptyMessage(LOG_OUT_DIALOG_DISMISS);
				}

				@Override
				public void onAutoLoginStart() {
					
				}				

				@Override
				public void onSuccess(LogoutResponse response) {
					// A successful response and error code "108" are both treated as logged out.
					// The saved password is cleared, logoutSuccess wipes local state and opens the
					// landing screen, and then the dialog closes and the logout-success action
					// runs.
					if (response.isSuccess() || isSessionExpired(response.getErrorCode())) {
						LoginController.clearPasswordOnLogout(ConnectorBluetoothSearchingActivity.this);
						logoutSuccess();
						successHandler.sendEmptyMessage(LOG_OUT_DIALOG_DISMISS);
						successHandler.sendEmptyMessage(LOG_OUT_VALIDATE_SUCESSFUL);
					} else {
						// A non-numeric error code is logged only when Common.DEBUG is set, and
						// the handler closes the dialog and runs the failure action.
						try {
							// A numeric code is routed through onError, which queues the same
							// dismiss and failure messages as the non-numeric branch below.
							int errorCode = Integer.parseInt(response.getErrorCode());
							onError(new WagLoginException(errorCode));
						} catch (NumberFormatException e) {
							if(Common.DEBUG){
								Common.printStackTrace(e, "");
							}
							successHandler.sendEmptyMessage(LOG_OUT_DIALOG_DISMISS);
							successHandler.sendEmptyMessage(LOG_OUT_CHECK_NETWORK);
						}
					}					
				}

				// Returns true only for the exact string "108"; a null or empty code returns false
				// before the comparison.
				public boolean isSessionExpired(String errorCode) {
					if (TextUtils.isEmpty(errorCode)) {
						// safe guarding against null pointer exception
						return false;
					}
					return "108".equals(errorCode);
				}
				
			 };
			
			WagConnectAppLoginManager.doLogout(ConnectorBluetoothSearchingActivity.this, autoLoginServiceCallback);
		}
		
		// new Handler() binds to the looper of the thread that constructs the listener, which is
		// the thread creating the activity. Messages that arrive after the activity starts
		// finishing are dropped.
		private Handler successHandler = new Handler()
		{
			@Override
			public void handleMessage(Message pMessage) 
			{
				if(ConnectorBluetoothSearchingActivity.this != null && !ConnectorBluetoothSearchingActivity.this.isFinishing())
				{
					switch (pMessage.what) 
					{	
						case LOG_OUT_DIALOG_DISMISS :
							dismiss();
							break;
						case LOG_OUT_SUCESSFUL:
							dismiss();
							// Passes loginData.closeLoginScreen() from the extra read in
							// onLogOutSuccess.
							LoginController.doActionForLoginSuccess(ConnectorBluetoothSearchingActivity.this, loginData.closeLoginScreen(), false);
							break;
							
						case LOG_OUT_CHECK_NETWORK :
							dismiss();
							// Every message in this class is sent with sendEmptyMessage, so obj is
							// null and String.valueOf yields "null". The check then substitutes
							// "999", which becomes the code passed to the failure action.
							String errorCodeStr = String.valueOf(pMessage.obj);
							if(errorCodeStr == null || errorCodeStr.equalsIgnoreCase("null")){
								errorCodeStr ="999";
							}
							LoginController.doActionForLoginFailure(ConnectorBluetoothSearchingActivity.this, Integer.valueOf(errorCodeStr));
							break;
							
						case LOG_OUT_VALIDATE_SUCESSFUL :
							dismiss();
							LoginController.doActionForLogoutSuccess(ConnectorBluetoothSearchingActivity.this, true);
							break;
					}
				}
			}
		};
		
		// Closes and clears the progress dialog only when it is showing. Calling it again, as each
		// handler case does after LOG_OUT_DIALOG_DISMISS, does nothing.
		private void dismiss()
		{
			if(ConnectorBluetoothSearchingActivity.this != null && !ConnectorBluetoothSearchingActivity.this.isFinishing())
			{
				if(walgreenProgressDialog != null && walgreenProgressDialog.isShowing())
				{
					walgreenProgressDialog.dismiss();
					walgreenProgressDialog = null;
				}
			}
		}
		
		// Failures while clearing the logged-out flag, access token or local password are printed
		// and ignored, so the session still ends and the landing screen still opens.
		private void logoutSuccess() {
			/* Clear stored login data */
			try 
			{
				WagSdkSharedPreferenceManager.saveIsLoggedOutKey(WagSdkContextFactory.getChildApplication(), true);
				LoginORMHelper loginORMHelper = new LoginORMHelper(ConnectorBluetoothSearchingActivity.this);
				ChildUtils.deleteAccessTokenInDb(ConnectorBluetoothSearchingActivity.this, loginORMHelper);
				loginORMHelper.deleteLocalPassword();
			} catch (Exception e) 
			{
				Common.printStackTrace(e, "");
			}
			
			AuthenticatedUser.getInstance().doSessionOut();

			Intent intent = new Intent(ConnectorBluetoothSearchingActivity.this, ConnectorLandingScreenActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing landing screen
			// instance in the task and brings that instance forward.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);		
			
		}
	};
    
    @Override
    protected void onPause() {
        // Stopping the scan here pairs with the restart in onResume, so no scan keeps running
        // while the screen is hidden.
        super.onPause();
        scanLeDevice(false); 
        if(mHandler != null){
        	// A null token removes every pending callback and message on this handler.
        	mHandler.removeCallbacksAndMessages(null); 
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	private void scanLeDevice(final boolean enable) {
		
		// All scanning goes through the helper, which receives the model type and reports results
		// to BTSearchListener; onPause passes false and every other call passes true.
		ConnectorBluetoothSearchingHelper.scanLeDevice(this, enable,deviceModelType, BTSearchListener);
		
	}
	
	private void setImagesForDeviceType(){
		
		// Matching ignores case. Four model strings get bundled drawables, and only the first two
		// also change the help text.
		if(deviceModelType.equalsIgnoreCase("WGNBPW930BT")){
			deviceSearchTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.searching_premium_wrist));
			bluetoothTurnOnHelpText.setText(R.string.premium_bp_bluetooth_turn_story_text);
		}else if (deviceModelType.equalsIgnoreCase("WGNBPA960BT")) {
			deviceSearchTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.searching_premium_arm));
			bluetoothTurnOnHelpText.setText(R.string.premium_bp_bluetooth_turn_story_text);
		}else if (deviceModelType.equalsIgnoreCase("WGNBPW760BT")) {
			deviceSearchTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.arm_bp_connect_add));
		}else if (deviceModelType.equalsIgnoreCase("Nipro BGM")) {
			deviceSearchTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.bp_moniter_connect_help));
		}

			else 
			{
				// Other models load their icon from the URL list in deviceData, and every entry
				// whose OS type is android starts a load into the same ImageView.
				ImageLoader imgLoader = new ImageLoader(this);
				List<DeviceIcons> iconList = deviceData.getmDeviceIcon();
				for (int i = 0; i < iconList.size(); i++) 
				{
					if (iconList.get(i).getOsType().equalsIgnoreCase("android")) 
					{
						imgLoader.DisplayImage(iconList.get(i).getIconUrl(), deviceSearchTypeImage);
					}
				}
			}
	}
	
	//When the close (home) action is pressed
		
	@Override
    protected boolean onMenuActionSelected(int menuActionId) {
		// The home button shows the close icon set in onCreate, so pressing it finishes the
		// screen; the base class still receives the action afterwards.
		if (menuActionId == android.R.id.home) {
			finish();
		}

		return super.onMenuActionSelected(menuActionId);
    }

	@Override
	public void onClick(View v) 
    {	
         int id = v.getId();
         if(id == R.id.bluetooth_done_or_tryagain_btn) {
        	 // contains is case-sensitive, unlike the equalsIgnoreCase checks in
        	 // setImagesForDeviceType, and it also matches longer strings that include the model
        	 // name.
        	 if (deviceModelType.contains("WGNBPW760BT")){
        		 Analytics.trackAction(getResources().getString(R.string.omnitureBPWristbandTryAgain),null);
        	 }else if (deviceModelType.contains("Nipro BGM")){
        		 Analytics.trackAction(getResources().getString(R.string.omnitureBPMonitorTryAgain),null);
        	 }
        	
        	// With Bluetooth off, the user is asked first. Confirming enables the default adapter,
        	// starts a scan and restores the searching view; cancelling leaves the try-again view
        	// showing.
        	if (!ChildUtils.isBluetoothEnabled(this)) {
        		RewardsAlertUtils.showBluetoothAlert(this, getString(R.string.bluetooth_alert_title), getString(R.string.bluetooth_alert),
        					getString(R.string.bluetooth_alert_ok), new DialogInterface.OnClickListener() {
		        			@Override
		        			public void onClick(DialogInterface dialog, int which) {
		        				
		        				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		        				mBluetoothAdapter.enable();
		        				scanLeDevice(true);
		        				tryAgainlayout.setVisibility(View.GONE);
		        				  deviceNotLocateText.setVisibility(View.GONE);
		        				  bluetoothAnimatorLayout.setVisibility(View.VISIBLE);
		        			}
						}, getString(R.string.bluetooth_alert_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();	
							}
						});
        	} else {
        		// Starts a new scan and swaps the try-again layout back for the animation, the
        		// reverse of onSearchAgain.
        		scanLeDevice(true); 
        		  tryAgainlayout.setVisibility(View.GONE);
				  deviceNotLocateText.setVisibility(View.GONE);
				  bluetoothAnimatorLayout.setVisibility(View.VISIBLE);
			}      	        	  
          }
         	
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // An OK result rescans and restores the searching view the same way the try-again button
        // does.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
        	
			scanLeDevice(true);
			
			  tryAgainlayout.setVisibility(View.GONE);
			  deviceNotLocateText.setVisibility(View.GONE);
			  bluetoothAnimatorLayout.setVisibility(View.VISIBLE);
			
		}
    }

	
}
