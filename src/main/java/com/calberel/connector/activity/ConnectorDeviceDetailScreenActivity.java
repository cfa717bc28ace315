/*
 * Shows the details of one paired device, taken from the launching intent's extras and the shared
 * device list, and lets the user rename it locally or remove it from the account. A rename is
 * written to a local table keyed by the encrypted device address and user email. A removal first
 * broadcasts a stop-services action and then calls the remove-device service. On an "info" reply
 * it deletes the local row and closes the screen. While the screen is shown, Bluetooth connection
 * callbacks and reading broadcasts update the status, last sync time and last reading for the
 * matching address. A missing access token, or an error reply with one specific code, starts a
 * logout whose results reach the UI thread through a handler that dismisses the progress dialog
 * and hands off to the login controller.
 */
package com.calberel.connector.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Analytics;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.Logger;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.model.WalgreenProgressDialog;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.photo.ImageLoader;
import com.calberel.android.AppRatingManager;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginController;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.child.sdk.framework.internal.WagSdkContextFactory;
import com.calberel.child.sdk.handling.error.ErrorAlert;
import com.calberel.child.sdk.handling.error.ErrorAlertServiceImp;
import com.calberel.child.sdk.handling.error.ErrorAlertServices;
import com.calberel.child.sdk.helper.DeviceNameORMHelper;
import com.calberel.child.sdk.helper.LoginORMHelper;
import com.calberel.child.sdk.model.DeviceResponseDbModel;
import com.calberel.child.sdk.persistance.WagSdkSharedPreferenceManager;
import com.calberel.connector.R;
import com.calberel.connector.beans.DeviceListData;
import com.calberel.connector.qcl.sdk.QualcommSDKUtil;
import com.calberel.connector.service.bl.ConnectorServiceManager;
import com.calberel.connector.service.exception.ConnectorServiceException;
import com.calberel.connector.service.listener.ConnectorServiceRequestListener;
import com.calberel.connector.service.network.request.DeviceInfoRequest;
import com.calberel.connector.service.network.request.RemoveDeviceRequest;
import com.calberel.connector.service.network.response.DeviceServiceMessage;
import com.calberel.connector.service.network.response.DeviceServiceResponse;
import com.calberel.connector.service.network.response.UserDevices;
import com.calberel.customui.helpers.LoginHelper;
import com.calberel.customui.utils.BLEReceiversUtil;
import com.calberel.customui.utils.ChildUtils;
import com.calberel.customui.utils.OmnitureErrorMessages;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConnectorDeviceDetailScreenActivity extends CalberelBaseActivity implements View.OnClickListener,
        BLEReceiversUtil.ConnectionStatusListener {
    private String deviceName_Str;
    private String lastSyncDateandTime;
    private String deviceType;
    /**
     * MAC address from the intent. It matches this device in the device list, in reading
     * broadcasts and in connection callbacks, and it forms part of the local name table key and
     * the remove request.
     */
    private String deviceAddress;
    private String deviceIcon;
    private TextView edit_device_name;

    private Button remove_device_fromAccount;
    private ImageLoader imageLoader;
    private TextView device_name;
    /**
     * Progress dialog shown during logout after a session error. It is shared with successHandler,
     * whose dismiss() hides it and sets it back to null.
     */
    private ProgressDialog progressDialog;
    private Handler mUIHandler = null;
    private LoginRequestData loginData;

    // fields to be displayed in screen
    private TextView connection_status;
    private TextView lastsync_dateTime;
    private TextView contactUsNumber;
    private ImageView detail_image;
    private TextView lastReading;
    /**
     * Serial number from the intent. It is sent with the address in the remove-device request.
     */
    private String mSerialNumber;

    /**
     * Guards against registering mReadingReceiver twice, because onResume runs on every return to
     * the screen but the receiver is only unregistered in onDestroy.
     */
    private boolean mReadingReceiverRegistered;
    private ImageView statusImage;
    private Button positiveButton;
    private Button negativeButton;
    private String userAddress;
    private String username;
    private EditText editDeviceName;
    private DeviceNameORMHelper deviceNameORMHelper;
    private TextView changedevice_dialog_title;
    private static int APP_RATING_DURATION = 2900;

    /**
     * Cancel listener that dismisses whichever dialog it is attached to.
     */
    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.connector_device_detailscreen);
        imageLoader = new ImageLoader(this);
        // Must run before the device list lookup below and before setImage, since both read fields
        // that this call fills in.
        getDataFromIntent();
        connection_status = (TextView) findViewById(R.id.connection_status);
        lastsync_dateTime = (TextView) findViewById(R.id.lastsync);
        lastReading = (TextView) findViewById(R.id.lastReading);
        device_name = (TextView) findViewById(R.id.device_name);
        statusImage = (ImageView) findViewById(R.id.status_image);
        edit_device_name = (TextView) findViewById(R.id.device_name_edit);
        remove_device_fromAccount = (Button) findViewById(R.id.remove_device);
        remove_device_fromAccount.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(this));
        detail_image = (ImageView) findViewById(R.id.detail_image);
        String lastSyncInf0 = getResources().getString(R.string.last_sync_nothing);
        String lastReadingInfo = getResources().getString(R.string.last_sync_nothing);
        // Scans the shared device list for entries whose MAC matches this device, ignoring case.
        // If several match, the last one wins. If none match, both values keep the "nothing"
        // placeholder string.
        List<UserDevices> arrUserDevices = DeviceListData.getArrMedicalDevices();
        for (int i = 0; i < arrUserDevices.size(); i++) {
            if (arrUserDevices.get(i).getMacAddress().equalsIgnoreCase(deviceAddress)) {
                lastSyncInf0 = arrUserDevices.get(i).getLastSyncDateandTime();
                lastReadingInfo = arrUserDevices.get(i).getLastSyncReading();
            }
        }
        // The placeholder is shown as it is. Any other value is taken to be epoch time in text
        // form and is parsed as a long before formatting. For example, "1500000000000" becomes a
        // local date and time string.
        if (lastSyncInf0.equalsIgnoreCase(getResources().getString(R.string.last_sync_nothing))) {
            lastsync_dateTime.setText(lastSyncInf0);
        } else {
            lastsync_dateTime
                    .setText((ChildUtils.convertEpochToUserTime(ConnectorDeviceDetailScreenActivity.this,
                            Long.parseLong(lastSyncInf0))));
        }

        if (lastReadingInfo.equalsIgnoreCase(getResources().getString(R.string.last_sync_nothing))) {
            lastReading.setText(lastReadingInfo);
        } else {
            // The two leading spaces separate the reading from its label, matching the receiver's
            // update further down.
            lastReading.setText("  " + lastReadingInfo);
        }

        edit_device_name.setOnClickListener(this);
        remove_device_fromAccount.setOnClickListener(this);
        deviceNameORMHelper = new DeviceNameORMHelper(this);
        contactUsNumber = (TextView) findViewById(R.id.info_contact_us_number);
        contactUsNumber.setText(getString(R.string.device_trouble_contact));
        contactUsNumber.setHighlightColor(getResources().getColor(R.color.connector_darkblue));
        device_name.setText(deviceName_Str);
        setTitle(deviceName_Str);
        setImage();

        mUIHandler = new Handler();

        String linkTextValue = getResources().getString(R.string.device_trouble_contact);
        ChildUtils.setTextViewHTML(contactUsNumber, linkTextValue, getActivity(),
                getResources().getString(R.string.detaildevice_contactnumber));
    }

    /**
     * Reads the extras under their literal keys, including the spaces in "Device Name" and "Device
     * Address". With no extras bundle, every field stays null, and the screen then finds no device
     * list match and shows no image.
     */
    private void getDataFromIntent() {
        Bundle bundleObj = getIntent().getExtras();
        if (bundleObj != null) {
            lastSyncDateandTime = getResources().getString(R.string.last_sync_nothing);
            deviceName_Str = bundleObj.getString("Device Name");
            deviceType = bundleObj.getString("devicetype");
            deviceAddress = bundleObj.getString("Device Address");
            deviceIcon = bundleObj.getString("deviceicon");
            mSerialNumber = bundleObj.getString("Serial");
        }
    }

    /**
     * Loads the icon asynchronously into detail_image only when the intent supplied an icon URL.
     */
    private void setImage() {
        if (deviceIcon != null) {
            imageLoader.DisplayImage(deviceIcon, detail_image);
        }
    }

    /**
     * Routes the two clickable views, recording an analytics action before each one opens its
     * dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_name_edit) {
            Analytics.trackAction(getResources()
                    .getString(R.string.omnitureBleChangeDeviceNameInDetailsScreen), null);
            editDeviceName();
        } else if (v.getId() == R.id.remove_device) {
            Analytics.trackAction(getResources()
                    .getString(R.string.omnitureBleDisconnectADeviceinDetailsScreen), null);
            removeDeviceFromAccount();
        }
    }

    /**
     * Asks for confirmation before removing. The isFinishing check avoids showing a dialog on an
     * activity that is closing.
     */
    private void removeDeviceFromAccount() {

        if (!isFinishing()) {
            RewardsAlertUtils.showAlert(this, getResources().getString(R.string.remove_device_title),
                    String.format(getResources().getString(R.string.remove_device_message)),
                    getResources().getString(R.string.remove_device_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // UNREGISTER QCL Service
                            Intent intent = new Intent("com.belsato.vh.action.STOP_SERVICES").setPackage(getPackageName());
                            // setPackage limits delivery of the stop action to receivers in this
                            // app's own package. It is sent before the service call so the
                            // background services stop whatever the call's result.
                            sendBroadcast(intent);

                            Analytics.trackAction(ConnectorDeviceDetailScreenActivity.this
                                    .getResources().getString(R.string.omnitureBleDisconnectButtonClick), null);
                            makeRemoveDeviceServiceCall(ConnectorDeviceDetailScreenActivity.this);
                        }
                    }, getResources().getString(R.string.remove_device_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Analytics.trackAction(ConnectorDeviceDetailScreenActivity.this
                                    .getResources().getString(R.string.omnitureBleDisconnectCancel), null);

                            // Cancel closes the dialog without touching the services or the
                            // server.
                            dialog.cancel();
                        }
                    });
        }
    }

    @Override
    protected boolean onMenuActionSelected(int menuActionId) {

        // The home action closes the screen. The call still falls through to the base class so its
        // own handling runs.
        if (menuActionId == android.R.id.home) {
            finish();

        }
        return super.onMenuActionSelected(menuActionId);
    }

    /**
     * Builds the rename dialog from a custom layout, prefilled with the name currently shown.
     */
    private void editDeviceName() {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.edit_device_dialog, null);

        editDeviceName = (EditText) promptsView.findViewById(R.id.changedevice_dialog_edittext);

        changedevice_dialog_title = (TextView) promptsView.findViewById(R.id.changedevice_dialog_title);
        changedevice_dialog_title.setText(getResources().getString(R.string.change_devicename));

        String devicename = device_name.getText().toString();

        if (devicename != null && devicename.length() > 0) {
            editDeviceName.setText(devicename);
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(promptsView)
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Analytics.trackAction(ConnectorDeviceDetailScreenActivity.this
                                .getResources().getString(R.string.omnitureBleChangeDeviceNameSubmit), null);
                        String changedName = editDeviceName.getText().toString();
                        // The raw text is saved, so the screen title, label and stored name keep
                        // any surrounding spaces. Empty text changes nothing.
                        if (changedName != null && changedName.length() > 0) {

                            device_name.setText(changedName);
                            setTitle(changedName);
                            InsertDevicelist(changedName);
                        }
                    }
                }).show();

        // The buttons can only be looked up after show(), because AlertDialog creates them when it
        // is shown.
        negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.app_theme_color));
        positiveButton.setTextColor(getResources().getColor(R.color.app_theme_color));
        // SAVE starts disabled, even with the current name prefilled, and becomes enabled once the
        // user edits the text.
        positiveButton.setEnabled(false);

        editDeviceName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Enables SAVE only while the trimmed text is non-empty. For example, "  " trims to
            // length 0 and keeps the button disabled, while " A " trims to "A" and enables it.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nameCount = editDeviceName.getText().toString();
                nameCount = nameCount.trim();
                if (nameCount != null && nameCount.length() > 0) {
                    positiveButton.setEnabled(true);

                } else if (nameCount != null && nameCount.length() == 0) {
                    positiveButton.setEnabled(false);
                }
            }

        });

    }

    public void checkDeviceList() {

    }

    /**
     * Stores the user's name for this device. The lookup uses the encrypted device address and
     * encrypted user email as the key: a matching row gets its name updated, otherwise the
     * prepared model is inserted. Nothing is stored unless an authenticated user with a non-empty
     * email is present.
     */
    public void InsertDevicelist(String deviceName) {

        AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
        if (currentUser != null && currentUser.isAuthenticated()) {
            LoginResponse loginResponse = currentUser.getLoginResponse();
            if (loginResponse != null) {
                userAddress = loginResponse.getEmail();
                username = loginResponse.getFirstName();
                if (userAddress != null && !userAddress.equalsIgnoreCase("")) {
                    DeviceResponseDbModel model = new DeviceResponseDbModel();
                    model.setBrUserEmail(userAddress, this.getApplication());
                    model.setBrUserName(username, this.getApplication());
                    model.setDeviceAddress(deviceAddress, this.getApplication());
                    model.setDeviceName(deviceName, this.getApplication());

                    List<DeviceResponseDbModel> devicelist = this.deviceNameORMHelper.getDeviceListItem(
                            DeviceResponseDbModel.getEncryptedValue(this.getApplication(), this.deviceAddress),
                            DeviceResponseDbModel.getEncryptedValue(this.getApplication(), this.userAddress));
                    // The lookup and the update both take encrypted values, so they must use the
                    // same encryption as the model setters for a later lookup to find the row.
                    if (devicelist != null && devicelist.size() > 0) {
                        try {
                            this.deviceNameORMHelper.updateDeviceListItemName(
                                    DeviceResponseDbModel.getEncryptedValue(this.getApplication(),
                                            this.deviceAddress), DeviceResponseDbModel.getEncryptedValue(
                                            this.getApplication(), this.userAddress),
                                    DeviceResponseDbModel.getEncryptedValue(this.getApplication(), deviceName));
                        } catch (SQLException e) {
                            // A failed write only shows a toast. The on-screen name has already
                            // changed, so it can differ from the stored one.
                            Toast.makeText(this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            this.deviceNameORMHelper.insertDeviceListItem(model);
                        } catch (SQLException e) {
                            Toast.makeText(this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

        }

    }

    /**
     * Checks connectivity before showing the progress dialog, so going offline only shows the
     * internet alert and returns.
     */
    private void makeRemoveDeviceServiceCall(final Activity activity) {
        if (!Common.isInternetAvailable(this)) {
            CommonAlert.internetAlertMsg(getActivity());
            return;
        }
        final WalgreenProgressDialog walgreenProgressDialog = new WalgreenProgressDialog(this,
                getString(R.string.droid_gapfragment_string_property_loading),
                getString(R.string.progress_please_wait), false, false);
        walgreenProgressDialog.show();
        AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
        LoginResponse loginReponse = currentUser.getLoginResponse();
        String accressToken = "";
        DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest(mSerialNumber, deviceAddress);

        // The service takes a list of devices, and this screen always sends exactly one.
        List<DeviceInfoRequest> deviceInfoList = new ArrayList<DeviceInfoRequest>();
        deviceInfoList.add(deviceInfoRequest);
        // With no usable access token, the request is skipped and the user is logged out (see the
        // else branch).
        if (loginReponse != null && loginReponse.getAccessToken() != null
                && !TextUtils.isEmpty(loginReponse.getAccessToken())) {
        accressToken = loginReponse.getAccessToken();
        // Besides the device list and token, the request carries the device's ANDROID_ID from
        // secure settings and an API key string.
        RemoveDeviceRequest addDeviceRequest = new RemoveDeviceRequest(deviceInfoList, accressToken,
                Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID),
                "YOUR_API_KEY");
        ConnectorServiceManager.getInstance().doRemoveDeviceServiceServiceCall(activity, addDeviceRequest,
                new ConnectorServiceRequestListener<DeviceServiceResponse>() {

                    @Override
                    public void onSuccess(DeviceServiceResponse response) {
                        // The progress dialog is dismissed first in every success path, including
                        // a null response.
                        walgreenProgressDialog.dismiss();
                        if (response != null) {

                            // Starts the network service with the call-home action so the
                            // background side refreshes after the change.
                            Intent intent = new Intent("com.belsato.vh.action.CALL_HOME");
                            intent.setClass(activity, NetworkService.class);
                            activity.startService(intent);

                            List<DeviceServiceMessage> deviceServiceMessage = response
                                    .getDeviceServiceMessage();
                            // Only the first message's type decides the outcome: "info" means
                            // removed, "error" means failed, and any other type or an empty list
                            // does nothing further.
                            if (deviceServiceMessage != null && deviceServiceMessage.size() > 0
                                    && deviceServiceMessage.get(0).getType().equalsIgnoreCase("info")) {
                                // Delete the device from the local DB as well

                                AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
                                if (currentUser != null && currentUser.isAuthenticated()) {
                                    LoginResponse loginResponse = currentUser.getLoginResponse();
                                    if (loginResponse != null) {
                                        userAddress = loginResponse.getEmail();
                                        username = loginResponse.getFirstName();
                                        if (userAddress != null && !userAddress.equalsIgnoreCase("")) {

                                            // The local name row is deleted with the same
                                            // encrypted address and email key that
                                            // InsertDevicelist uses.
                                            deviceNameORMHelper
                                                    .deleteParticularDeviceRow(DeviceResponseDbModel
                                                            .getEncryptedValue(getApplication(),
                                                                    deviceAddress),
                                                            DeviceResponseDbModel.getEncryptedValue(
                                                                    getApplication(), userAddress));
                                        }
                                    }
                                }

                                ErrorAlertServices errorAlert = new ErrorAlertServiceImp();
                                ErrorAlert errorAlertObj = null;
                                errorAlertObj = errorAlert.getErrorAlert(deviceServiceMessage.get(0)
                                        .getCode(), deviceServiceMessage.get(0).getMessage(), "",

                                ConnectorDeviceDetailScreenActivity.this);
                                if (errorAlertObj != null) {
                                    OmnitureErrorMessages.omnitureErrorTraking(activity, errorAlertObj);
                                }

                                // Closes the detail screen once the device has been removed.
                                activity.finish();

                            } else if (deviceServiceMessage != null && deviceServiceMessage.size() > 0
                                    && deviceServiceMessage.get(0).getType().equalsIgnoreCase("error")) {

                                ErrorAlertServices errorAlert = new ErrorAlertServiceImp();
                                ErrorAlert errorAlertObj = null;

                                errorAlertObj = errorAlert.getErrorAlert(deviceServiceMessage.get(0)
                                        .getCode(), deviceServiceMessage.get(0).getMessage(), "",

                                ConnectorDeviceDetailScreenActivity.this);
                                if (errorAlertObj != null) {

                                    OmnitureErrorMessages.omnitureErrorTraking(activity, errorAlertObj);

                                    // This specific error code is handled by showing the error and
                                    // then logging out. Any other error code only shows the
                                    // message.
                                    if (deviceServiceMessage.get(0).getCode()
                                            .equalsIgnoreCase(activity.getString(R.string.WAG_E_APP_CONNECT_000))) {

                                        if (!isFinishing()) {

                                            Alert.showAlert(activity,
                                                    activity.getString(R.string.service_err_title),
                                                    errorAlertObj.errorMessage,
                                                    activity.getString(R.string.OK),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            if (!isFinishing()) {
                                                                // This dialog is not cancelable, and its key
                                                                // listener returns false, so it stays up until
                                                                // successHandler dismisses it.
                                                                progressDialog = ProgressDialog
                                                                        .show(getActivity(),
                                                                                getString(R.string.progress_logout),
                                                                                getString(R.string.progress_please_wait),
                                                                                false, false);

                                                                progressDialog
                                                                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                                            @Override
                                                                            public boolean onKey(
                                                                                    DialogInterface dialog,
                                                                                    int keyCode,
                                                                                    KeyEvent event) {
                                                                                return false;
                                                                            }
                                                                        });
                                                            }
                                                            // The logout starts even when the activity is
                                                            // finishing and no progress dialog was shown.
                                                            startLogout();
                                                        }
                                                    }, null, null);
                                        }
                                    } else {
                                        if (!isFinishing()) {
                                            Alert.showAlert(ConnectorDeviceDetailScreenActivity.this,
                                                    getString(R.string.service_err_title),
                                                    errorAlertObj.errorMessage, getString(R.string.OK),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();

                                                        }
                                                    }, null, null);
                                        }

                                    }

                                }
                            }

                        }
                    }

                    // Network or service failures show a generic error. The progress dialog is
                    // only dismissed when the activity is not finishing.
                    @Override
                    public void onFailure(ConnectorServiceException e) {

                        if (!isFinishing()) {
                            walgreenProgressDialog.dismiss();
                            Alert.showAlert(ConnectorDeviceDetailScreenActivity.this,
                                    getString(R.string.service_err_title),
                                    getString(R.string.unexpected_error), getString(R.string.OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, null, null);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
        } else {
            walgreenProgressDialog.dismiss();
            startLogout();
        }
    }

    /**
     * Starts the device framework and the call-home service each time the screen resumes, and
     * registers the connection receiver that onPause removes again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        QualcommSDKUtil.startVhFramework(getApplicationContext());
        // Reading Service Call
        Intent intent = new Intent("com.belsato.vh.action.CALL_HOME");

        intent.setClass(this, NetworkService.class);
        startService(intent);
        // Register Bluetooth connection changed receiver
        BLEReceiversUtil.registerConnectionReceiver(this);

        // Registered on the first resume only and unregistered in onDestroy rather than onPause,
        // so readings keep updating this screen while it is paused.
        if (!mReadingReceiverRegistered) {
            registerReceiver(mReadingReceiver, makeReadingReceiverFilter());
            mReadingReceiverRegistered = true;
        }
    }

    /**
     * The filter holds the single reading-received action that mReadingReceiver handles.
     */
    private IntentFilter makeReadingReceiverFilter() {
        IntentFilter intentFilter = new IntentFilter();
        {
            intentFilter.addAction("com.belsato.vh.action.READING_RECEIVED");
        }
        return intentFilter;
    }

    // Receive Reading from VirtualHub
    private final BroadcastReceiver mReadingReceiver = new BroadcastReceiver() {

        // Handles reading broadcasts. It saves the reading time and value under per-address keys
        // in the "last_reading" preferences, then updates the labels only when the broadcast
        // address matches this device. The toast and the app rating check run for every reading,
        // including readings from other devices.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals("com.belsato.vh.action.READING_RECEIVED")) {

                String address = intent.getStringExtra("com.belsato.vh.extra.ADDRESS");
                // A missing time extra defaults to 0.
                long when = intent.getLongExtra("com.belsato.vh.extra.TIME", 0);
                Uri uri = intent.getParcelableExtra("com.belsato.vh.extra.DECODED_DATA");

                // Write to SharedPreferences
                String lastReadingInfo = QualcommSDKUtil.getLastReadingFromUri(context, uri);

                SharedPreferences sp = context.getSharedPreferences("last_reading", MODE_PRIVATE);
                Editor editor = sp.edit();
                // Keys are built from a prefix plus the sender's address, so each device keeps its
                // own latest time and reading.
                editor.putLong(QualcommSDKUtil.keyForAddress("lastWhen", address), when);
                editor.putString(QualcommSDKUtil.keyForAddress("lastReading", address), lastReadingInfo);
                // commit() writes synchronously on the main thread before the UI is updated.
                editor.commit();

                // Set as last reading in device list
                if (deviceAddress != null) {
                    if (address != null) {
                        if (address.equalsIgnoreCase(deviceAddress)) {
                            lastsync_dateTime.setText((ChildUtils.convertEpochToUserTime(
                                    ConnectorDeviceDetailScreenActivity.this, when)));
                        }
                    }
                }

                if (deviceAddress != null) {
                    if (address != null) {
                        if (address.equalsIgnoreCase(deviceAddress)) {
                            lastReading.setText("  " + lastReadingInfo);
                        }
                    }
                }

                Toast.makeText(context, getString(R.string.successful_sync_message), Toast.LENGTH_SHORT).show();
                
                AppRatingManager.getInstance().haveToShowAppRating(getApplication());

                if (Common.DEBUG) {
                    Logger.logVhVersion();
                    Logger.logTwoNetState(context, QualcommSDKUtil.getVirtualHubId(context));
                    Logger.logTwoNetHealth(context, QualcommSDKUtil.getVirtualHubId(context));
                }
            }
        }
    };

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so connection updates only reach the screen
        // while it is in the foreground.
        super.onPause();
        // Unregister Bluetooth connection changed receiver
        BLEReceiversUtil.unRegisterConnectionReceiver(this);
    }

    // updating the connection status
    public void onConnectionStatusChanged(String macAddress, String connectionStatus) {

        // Ignores callbacks for other addresses, or when this screen has no address. Status
        // strings other than "connected" and "disconnected" leave the display unchanged.
        if (deviceAddress != null && deviceAddress.length() > 0 && deviceAddress.equalsIgnoreCase(macAddress)) {
            if (connectionStatus.equalsIgnoreCase("connected")) {

                connection_status.setText(getResources().getString(R.string.syncing));
                connection_status.setTextColor(getResources()
                        .getColor(R.color.devicestatus_connected_color));

                // While connected, the label reads as syncing and the status icon is hidden.
                // Disconnected shows the label as paired with the disconnected icon.
                statusImage.setVisibility(View.GONE);
            } else if (connectionStatus.equalsIgnoreCase("disconnected")) {

                connection_status.setText(getResources().getString(R.string.paired));
                statusImage.setVisibility(View.VISIBLE);
                connection_status.setTextColor(getResources()
                        .getColor(R.color.mildred_devicename_color));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.disconnected_device));
            }
        }

    }

    /**
     * Logs the user out through the login manager. Each callback outcome is posted to
     * successHandler as a message code so the UI work runs on the handler's thread.
     */
    private void startLogout() {
        // The login data is only read by successHandler's case 3.
        loginData = getIntent().getParcelableExtra("logindata");

        WagLoginServiceCallback<LogoutResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LogoutResponse>() {

            @Override
            public void onError(WagLoginException errorMsg) {
                // An error dismisses the progress dialog (2) and then routes to the login failure
                // action (4).
                successHandler.sendEmptyMessage(2);
                successHandler.sendEmptyMessage(4);

            }

            @Override
            public void onCancel() {
                successHandler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess(LogoutResponse response) {

                // A successful response, or error code "108" (treated as an expired session),
                // counts as logged out: the saved password and local credentials are cleared and
                // the logout success action runs (6).
                if (response.isSuccess() || isSessionExpired(response.getErrorCode())) {
                    LoginController.clearPasswordOnLogout(ConnectorDeviceDetailScreenActivity.this);
                    logoutSuccess();
                    successHandler.sendEmptyMessage(2);
                    successHandler.sendEmptyMessage(6);
                } else {
                    try {
                        // Any other numeric code is passed to onError. For example, "abc" throws
                        // NumberFormatException and ends in the same 2 and 4 messages directly.
                        int eroorCode = Integer.parseInt(response.getErrorCode());
                        onError(new WagLoginException(eroorCode));
                    } catch (NumberFormatException e) {
                        if (Common.DEBUG) {
                            Common.printStackTrace(e, "");
                        }
                        successHandler.sendEmptyMessage(2);
                        successHandler.sendEmptyMessage(4);
                    }
                }

            }

            // Returns false for a null or empty code, so only the exact string "108" returns true.
            public boolean isSessionExpired(String eroorCode) {
                if (TextUtils.isEmpty(eroorCode)) {
                    return false;
                } else {
                    return "108".equals(eroorCode);
                }
            }

            @Override
            public void onAutoLoginStart() {
                // Not required here

            }
        };
        WagConnectAppLoginManager.doLogout(ConnectorDeviceDetailScreenActivity.this, autoLoginServiceCallback);

    }

    /**
     * Marks the user as logged out and deletes the stored access token and local password. Any
     * exception there is only printed, so clearing the cookie and ending the session still happen.
     */
    private void logoutSuccess() {

        try {
            WagSdkSharedPreferenceManager.saveIsLoggedOutKey(WagSdkContextFactory.getChildApplication(), true);
            LoginORMHelper loginORMHelper = new LoginORMHelper(ConnectorDeviceDetailScreenActivity.this);
            ChildUtils.deleteAccessTokenInDb(ConnectorDeviceDetailScreenActivity.this, loginORMHelper);
            loginORMHelper.deleteLocalPassword();

        } catch (Exception e) {
            Common.printStackTrace(e, "");
        }

        LoginHelper.clearCookie(getActivity().getApplication());
        // Session out and go back to the landing screen.
        AuthenticatedUser.getInstance().doSessionOut();
        Intent intent = new Intent(this, ConnectorLandingScreenActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing landing screen instance
        // in the task before it is shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Created on the thread that constructs the activity, so messages sent from the logout
     * callbacks are handled there. Messages that arrive while the activity is finishing are
     * dropped.
     */
    private Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message pMessage) {
            if (ConnectorDeviceDetailScreenActivity.this != null
                    && !ConnectorDeviceDetailScreenActivity.this.isFinishing()) {

                int lCondition = pMessage.what;
                switch (lCondition) {
                case 2:
                    dismiss();
                    break;

                case 3:
                    dismiss();
                    LoginController.doActionForLoginSuccess(ConnectorDeviceDetailScreenActivity.this,
                            loginData.closeLoginScreen(), false);
                    break;

                case 6:
                    dismiss();
                    LoginController.doActionForLogoutSuccess(ConnectorDeviceDetailScreenActivity.this, true);

                    break;
                // The messages sent with code 4 carry no object, so String.valueOf yields "null".
                // That is replaced with "999", and 999 is passed to the failure action.
                case 4:
                    dismiss();
                    String errorCode = String.valueOf(pMessage.obj);
                    if (errorCode == null || errorCode.equalsIgnoreCase("null")) {
                        errorCode = "999";
                    }
                    LoginController.doActionForLoginFailure(ConnectorDeviceDetailScreenActivity.this,
                            Integer.valueOf(errorCode));
                    break;
                }

            }
        }

        // Dismisses the progress dialog only if it exists and is showing, then clears the field so
        // a later dismiss does nothing.
        private void dismiss() {
            if (ConnectorDeviceDetailScreenActivity.this != null
                    && !ConnectorDeviceDetailScreenActivity.this.isFinishing() && progressDialog != null
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message posted to mUIHandler.
        mUIHandler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws if the receiver was never registered, for example when the
        // activity is destroyed before its first onResume. The empty catch makes that case
        // harmless.
        try {
            if (mReadingReceiver != null) {
                unregisterReceiver(mReadingReceiver);
            }
        } catch (Exception e) {

        }

    }

}
