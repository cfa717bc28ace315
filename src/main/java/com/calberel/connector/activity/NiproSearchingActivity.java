/*
 * Runs the search-and-pair screen for one kind of Bluetooth LE device, found through a fixed name
 * filter. Tapping the button starts a scan, and its result decides the path. A single device is
 * connected at once if already paired and bonded first if not; several devices are handed to a
 * selection screen. Connecting binds BluetoothLeService, whose GATT broadcasts lead to reading the
 * Device Information characteristics on a background thread, and the serial-number reading builds
 * a DeviceInfoRequest for the add-device call. A delayed runnable shows an error if no serial
 * arrives in time, and the button's label doubles as the screen state.
 */
package com.calberel.connector.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.model.WalgreenProgressDialog;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginController;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.child.sdk.framework.internal.WagSdkContextFactory;
import com.calberel.child.sdk.helper.LoginORMHelper;
import com.calberel.child.sdk.persistance.WagSdkSharedPreferenceManager;
import com.calberel.child.sdk.util.ConnectorAppConstants;
import com.calberel.connector.R;
import com.calberel.connector.beans.DeviceListData;
import com.calberel.connector.beans.PairedDeviceList;
import com.calberel.connector.ble.BLEGattAttributes;
import com.calberel.connector.ble.BluetoothLeService;
import com.calberel.connector.service.network.request.DeviceInfoRequest;
import com.calberel.connector.service.network.response.SupportedDevice;
import com.calberel.connector.service.network.response.UserDevices;
import com.calberel.customui.helpers.ConnectorBluetoothSearchingHelper;
import com.calberel.customui.helpers.ConnectorDevicePairingHelper;
import com.calberel.customui.listener.BTSearchListener;
import com.calberel.customui.utils.ChildUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several callbacks share the fields: scan, bond, GATT and logout paths each create, show or
 * dismiss the same progress dialog and read the same parsed readings.
 */
public class NiproSearchingActivity extends CalberelBaseActivity implements View.OnClickListener {
    private static final String TAG = NiproSearchingActivity.class.getSimpleName();

    private Button glucoseContinueBtn;
    private TextView glucoseTurnOnText, glucoseTurnOnHelpText, glucosePinAskedHelpText, glucoseCouldNotLocateDeviceText, glucoseHelpReferenceText, glucoseHelpCallNumberText;
    /**
     * Failure panel that the try-again state shows and that a new search from the try-again label
     * hides.
     */
    private LinearLayout couldNotLocateDeviceLayout;
    /**
     * Supported-device record read from the launching intent in onCreate and passed on unchanged
     * to the add-device call and the multi-device screen.
     */
    private SupportedDevice device;
    /**
     * Address of the single device found by the last scan; onServiceConnected connects to it and
     * the device request carries it.
     */
    private String selectedMacAddress;
    /**
     * Starts null and is replaced by each path that shows a new dialog, so code touching it checks
     * both null and isShowing before dismissing.
     */
    private WalgreenProgressDialog walgreenProgressDialog;
    private LoginRequestData loginData;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Receives one single-key JSON object per characteristic reading, keyed by the
     * characteristic's attribute name.
     */
    private JSONArray deviceInfoJSonArray;
    /**
     * One inner list per matching service from the latest discovery; displayGattServices replaces
     * the whole list each time.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
    /**
     * Last characteristic given notifications; the read thread writes and clears it.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * Created on the main thread in onCreate; scan results and bond broadcasts post
     * SerialNoHandler on it.
     */
    private Handler mHandler;
    /**
     * serialNumber and devicePin come from the serial-number reading, softwareVersion from the
     * software revision reading, and modelName is set to a fixed string when the request is built.
     */
    private String serialNumber, modelName, devicePin, softwareVersion, selectMacAddress;
    /**
     * Maps the Device Information service UUID to its characteristic count from the latest
     * discovery.
     */
    private HashMap<String, Integer> noOfcharacterisitcInService;

    /**
     * The collections exist from construction, so the data-available path can append to
     * deviceInfoJSonArray with no null check.
     */
    public NiproSearchingActivity() {
        this.deviceInfoJSonArray = new JSONArray();
        this.mGattCharacteristics = new ArrayList<>();
        this.noOfcharacterisitcInService = new HashMap<>();
    }

    /**
     * Timeout for the serial-number reading, posted when a connection starts: 25000 ms after a new
     * bond, ConnectorAppConstants.EXTRA_SCAN_PERIOD for a device already paired. When it fires it
     * closes the progress dialog, and only if serialNumber is still null or empty does it show the
     * service error; with a serial already parsed it shows nothing.
     */
    private Runnable SerialNoHandler=new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                if (walgreenProgressDialog != null && walgreenProgressDialog.isShowing() && ChildUtils.isActivityRunning(NiproSearchingActivity.this)) {
                    walgreenProgressDialog.dismiss();
                }
                // Null or empty here means no serial-number reading was parsed before the delay
                // ran out.
                if ((serialNumber == null) || (serialNumber.length() <= 0)){
                    if(ChildUtils.isActivityRunning(NiproSearchingActivity.this)) {
                            Alert.showAlert(NiproSearchingActivity.this, getString(R.string.service_err_title), NiproSearchingActivity.this.getString(R.string.service_message), NiproSearchingActivity.this.getString(R.string.service_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Dismissing the error leaves the screen in the same try-again
                                    // state that onSearchAgain(true) sets.
                                    glucoseContinueBtn.setText(getResources().getString(R.string.bluetooth_try_again_btn_text));
                                    glucoseHelpCallNumberText.setVisibility(View.VISIBLE);
                                    couldNotLocateDeviceLayout.setVisibility(View.VISIBLE);
                                }
                            }, null, null);
                    }
                }else if (mHandler != null) {
                    mHandler.removeCallbacks(null);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glucose_locate_device_layout);
        // Main-thread handler; it must exist before any scan result or bond broadcast posts
        // SerialNoHandler.
        this.mHandler=new Handler();
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_icon);
        setTitle(getResources().getString(R.string.searching_text));

        couldNotLocateDeviceLayout = (LinearLayout) findViewById(R.id.glucose_couldnot_locate_text_layout);
        glucoseTurnOnText = (TextView) findViewById(R.id.glucose_bluetooh_turn_on_text);
        glucoseTurnOnText.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(this));
        glucoseTurnOnHelpText = (TextView) findViewById(R.id.glucose_bluetooh_turn_on_help_text);
        glucoseTurnOnHelpText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
        glucosePinAskedHelpText = (TextView) findViewById(R.id.glucose_pin_asked_text);
        glucosePinAskedHelpText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
        glucoseCouldNotLocateDeviceText = (TextView) findViewById(R.id.glucose_device_couldnot_locate_text);
        glucoseCouldNotLocateDeviceText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
        glucoseHelpReferenceText = (TextView) findViewById(R.id.glucose_please_ref_help_text);
        glucoseHelpReferenceText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
        glucoseContinueBtn = (Button) findViewById(R.id.glucose_continue_btn);
        glucoseContinueBtn.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(this));
        glucoseContinueBtn.setOnClickListener(this);
        // onClick compares the label with this exact string, so the starting label is what lets
        // the first tap start a scan.
        glucoseContinueBtn.setText(getResources().getString(R.string.glucose_pairing_continue_btn_text));
        glucoseHelpCallNumberText = (TextView) findViewById(R.id.glucose_help_contact_number_text);
        glucoseHelpCallNumberText.setText(R.string.bluetooth_need_help_cal_text);
        glucoseHelpCallNumberText.setHighlightColor(Color.TRANSPARENT);
        // getExtras() must be non-null and hold the device under "devicedata"; a missing bundle
        // throws here, before the screen is usable.
        device = (SupportedDevice) getIntent().getExtras().get("devicedata");
        String linkTextValue = getString(R.string.bluetooth_need_help_cal_text);
        // The help line is set first as plain text and then again through setTextViewHTML with the
        // contact number string.
        ChildUtils.setTextViewHTML(glucoseHelpCallNumberText, linkTextValue,getActivity(), getResources().getString(R.string.detaildevice_contactnumber));
    }

    /**
     * The button's label is the state: the continue and try-again labels both start a scan, the
     * try-again one also records an analytics action and hides the failure views, and the
     * searching label makes a tap do nothing, so a running scan is not restarted by repeated taps.
     */
    public void onClick(View v) {
        if (glucoseContinueBtn.getText().equals(getResources().getString(R.string.glucose_pairing_continue_btn_text))) {
            // A dialog left from an earlier attempt is closed before a new scan.
            if (!isFinishing() && walgreenProgressDialog != null) {
                walgreenProgressDialog.dismiss();
            }
            // With Bluetooth off the scan starts only from the alert's positive button, after
            // enable() is requested; cancel leaves the label unchanged, so the next tap asks
            // again.
            if(!ChildUtils.isBluetoothEnabled(this)) {
                RewardsAlertUtils.showBluetoothAlert(this, getString(R.string.bluetooth_alert_title), getString(R.string.bluetooth_alert), getString(R.string.bluetooth_alert_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        bluetoothAdapter.enable();
                        glucoseContinueBtn.setText(getResources().getString(R.string.searching_text));
                        // true starts the scan; results come back through
                        // mBTSearchListener.onScanCompleted.
                        ConnectorBluetoothSearchingHelper.scanLeDevice(NiproSearchingActivity.this, true, "NiproBGM", mBTSearchListener);
                    }
                }, getString(R.string.bluetooth_alert_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

            } else {
                glucoseContinueBtn.setText(getResources().getString(R.string.searching_text));
                ConnectorBluetoothSearchingHelper.scanLeDevice(this, true, "NiproBGM", mBTSearchListener);
            }
        } else if (glucoseContinueBtn.getText().equals(getResources().getString(R.string.bluetooth_try_again_btn_text))) {
            // Only a retry is counted in analytics; the first search is not.
            Analytics.trackAction(getResources().getString(R.string.omnitureNiproTryAgain), null);
            if(!ChildUtils.isBluetoothEnabled(NiproSearchingActivity.this)) {
                RewardsAlertUtils.showBluetoothAlert(NiproSearchingActivity.this, getString(R.string.bluetooth_alert_title), getString(R.string.bluetooth_alert), getString(R.string.bluetooth_alert_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        bluetoothAdapter.enable();
                        // Hiding these undoes what onSearchAgain showed, so the screen looks like
                        // a first search again.
                        glucoseHelpCallNumberText.setVisibility(View.INVISIBLE);
                        couldNotLocateDeviceLayout.setVisibility(View.INVISIBLE);
                        glucoseContinueBtn.setText(getResources().getString(R.string.searching_text));
                        ConnectorBluetoothSearchingHelper.scanLeDevice(NiproSearchingActivity.this, true, "NiproBGM", mBTSearchListener);
                    }
                }, getString(R.string.bluetooth_alert_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            }else {
                glucoseHelpCallNumberText.setVisibility(View.INVISIBLE);
                couldNotLocateDeviceLayout.setVisibility(View.INVISIBLE);
                glucoseContinueBtn.setText(getResources().getString(R.string.searching_text));
                ConnectorBluetoothSearchingHelper.scanLeDevice(this, true, "NiproBGM", mBTSearchListener);
            }
        } else if (glucoseContinueBtn.getText().equals(getResources().getString(R.string.searching_text))) {
        }
    }

    /**
     * Both receivers are registered each time the screen comes forward and released in onPause, so
     * they are live only while the activity is resumed.
     */
    protected void onResume() {
        super.onResume();
        // From API level 33 (TIRAMISU) an export flag is passed; RECEIVER_NOT_EXPORTED limits the
        // GATT actions to this app's own senders and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.mGattSerialNoReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.mGattSerialNoReceiver, makeGattUpdateIntentFilter());
        }
        // Bond changes for any device arrive here; mPinPairingReceiver filters only by state.
        IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(this.mPinPairingReceiver, intent);
    }

    /**
     * Leaving the foreground abandons a search: the dialog closes, the receivers and binding are
     * released, the scan stops and the label returns to continue.
     */
    protected void onPause() {
        super.onPause();
        if (!isFinishing() && walgreenProgressDialog != null && walgreenProgressDialog.isShowing()) {
            walgreenProgressDialog.dismiss();
        }
        // Receivers and the binding are released one by one inside a single try. Unregistering or
        // unbinding something that is not registered or bound throws IllegalArgumentException.
        // A failed unbind is absorbed on its own; any other throw reaches the empty catch, and
        // every later step in the block is then skipped.
        try {
            if (this.mGattSerialNoReceiver != null) {
                unregisterReceiver(this.mGattSerialNoReceiver);
            }
            if (this.mServiceConnection != null) {
                try {
                    unbindService(this.mServiceConnection);
                } catch (IllegalArgumentException e) {
                }
            }
            if (this.mPinPairingReceiver != null) {
                unregisterReceiver(this.mPinPairingReceiver);
            }
            if (mHandler != null) {
                mHandler.removeCallbacks(SerialNoHandler);
            }
        } catch (Exception e) {
        }
        // Resetting the label lets the next tap start a fresh scan instead of being ignored under
        // the searching label.
        glucoseContinueBtn.setText(getResources().getString(R.string.glucose_pairing_continue_btn_text));
        // false stops the scan that a tap started.
        ConnectorBluetoothSearchingHelper.scanLeDevice(this, false, "NiproBGM", mBTSearchListener);
    }

    /**
     * Binds BluetoothLeService with auto-create; the connection starts only in onServiceConnected
     * once the binder arrives, using selectedMacAddress, which must be set before this call.
     */
    public void ConnectAllBleDevices() {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The four action strings must match those BluetoothLeService broadcasts; the receiver does
     * work only for services-discovered and data-available.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.walgreen.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.walgreen.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.walgreen.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.walgreen.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to BluetoothLeService.LocalBinder, so this connection works only
            // with that in-process service.
            NiproSearchingActivity.this.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // A failed initialize() finishes the activity.
            if (!NiproSearchingActivity.this.mBluetoothLeService.initialize()) {
                NiproSearchingActivity.this.finish();
            }
            // Connects only with a non-null, non-empty address; otherwise the service stays bound
            // but idle.
            if (NiproSearchingActivity.this.mBluetoothLeService != null && NiproSearchingActivity.this.selectedMacAddress != null && !NiproSearchingActivity.this.selectedMacAddress.equalsIgnoreCase("")) {
                NiproSearchingActivity.this.mBluetoothLeService.connect(NiproSearchingActivity.this.selectedMacAddress);
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the service's process goes away; the reference is cleared so it is not
            // used afterwards.
            NiproSearchingActivity.this.mBluetoothLeService = null;
        }
    };

    /**
     * Turns GATT broadcasts into work: services-discovered starts the characteristic reads, and
     * each data-available broadcast becomes one JSON entry. The entry for the serial-number
     * characteristic ends the search by building the device request.
     */
    public final BroadcastReceiver mGattSerialNoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject characteristicsJSonObject;
            String action = intent.getAction();
            if (Common.DEBUG) {
                Log.d(TAG, "GATT-Service receiver [Action][" + action + "]");
            }
            if (intent.hasExtra("Device Address")) {
                String lclDeviceAddress = intent.getStringExtra("Device Address");
            }
            if ("com.walgreen.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

            }
            if ("com.walgreen.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

            }
            if ("com.walgreen.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // mBluetoothLeService must still be bound when this action arrives; its service
                // list is filtered to Device Information before reading.
                displayGattServices(NiproSearchingActivity.this.mBluetoothLeService.getSupportedGattServices());
            }
            if ("com.walgreen.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                characteristicsJSonObject = new JSONObject();
                try {
                    // The key is the attribute name for the broadcast UUID, or "Unknown
                    // Characteristics" when none is known, and the value is the raw data string; a
                    // serial reading, for example, yields one object with the serial key and its
                    // text.
                    characteristicsJSonObject.put(BLEGattAttributes.getAttributeName(intent.getStringExtra("com.walgreen.bluetooth.le.EXTRA_UUID"), "Unknown Characteristics"), intent.getStringExtra("com.walgreen.bluetooth.le.EXTRA_DATA"));
                    NiproSearchingActivity.this.deviceInfoJSonArray.put(characteristicsJSonObject);
                    // softwareVersion is set from the software revision reading and kept across
                    // readings of other characteristics; it is empty until that reading arrives.
                    // The request carries whatever value it holds then.
                    if (characteristicsJSonObject.has("Software Revision String")) {
                        NiproSearchingActivity.this.softwareVersion = ChildUtils.ConvertSoftwareVersion(characteristicsJSonObject.toString());
                    } else if (NiproSearchingActivity.this.softwareVersion == null) {
                        NiproSearchingActivity.this.softwareVersion = "";
                    }
                    // Only the serial-number reading builds and sends the request; other readings
                    // just add entries and may set softwareVersion.
                    if (characteristicsJSonObject.has(ConnectorAppConstants.BT_CHAR_SERIAL_NO)){
                        if (NiproSearchingActivity.this.mHandler != null) {
                            NiproSearchingActivity.this.mHandler.removeCallbacks(null);
                        }
                        // Pin and serial are both parsed from the JSON text of this one reading.
                        NiproSearchingActivity.this.devicePin = ChildUtils.ConvertDevicePin(characteristicsJSonObject.toString());
                        NiproSearchingActivity.this.serialNumber = ChildUtils.ConvertSerialNumber(characteristicsJSonObject.toString());
                        if (!isFinishing()) {
                            // Closes the dialog that was shown before the connection on both the
                            // bonded and the already-paired paths.
                            NiproSearchingActivity.this.walgreenProgressDialog.dismiss();
                        }
                        NiproSearchingActivity.this.modelName = "Nipro BGM";
                        // The request is built before the serial is checked and is sent only when
                        // the serial is non-empty.
                        DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest("Nipro BGM", NiproSearchingActivity.this.serialNumber, NiproSearchingActivity.this.selectedMacAddress, NiproSearchingActivity.this.devicePin, NiproSearchingActivity.this.softwareVersion);
                        // An empty parse result shows the service error instead of calling the
                        // add-device service.
                        if ((serialNumber == null) || (serialNumber.length() <= 0)){
                            if(!isFinishing()) {
                                Alert.showAlert(NiproSearchingActivity.this, getString(R.string.service_err_title), NiproSearchingActivity.this.getString(R.string.service_message), NiproSearchingActivity.this.getString(R.string.service_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // modelName was set to "Nipro BGM" just before this dialog,
                                        // so dismissing returns the button to continue.
                                        if (modelName.equalsIgnoreCase("Nipro BGM")) {
                                            glucoseContinueBtn.setText(getString(R.string.glucose_pairing_continue_btn_text));
                                        } else {
                                            mBTSearchListener.onSearchAgain(true);
                                        }
                                    }
                                }, null, null);
                            }
                        }else {
                            // The add-device call gets the listener for its outcome and the
                            // supported-device record from the intent.
                            ConnectorDevicePairingHelper.makeAddDeviceServiceCall(NiproSearchingActivity.this, deviceInfoRequest, mBTSearchListener, device);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The service reference is cleared first, so it is null even if a later release step
            // throws.
            this.mBluetoothLeService = null;
            if (this.mGattSerialNoReceiver != null) {
                unregisterReceiver(this.mGattSerialNoReceiver);
            }
            if (this.mServiceConnection != null) {
                unbindService(this.mServiceConnection);
            }
            if (this.mPinPairingReceiver != null) {
                unregisterReceiver(this.mPinPairingReceiver);
            }
            if (mHandler != null) {
                mHandler.removeCallbacks(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The home action, shown with a close icon, finishes the screen; the base class still receives
     * every action id.
     */
    protected boolean onMenuActionSelected(int menuActionId) {
        if (menuActionId == android.R.id.home) {
            finish();
        }
        return super.onMenuActionSelected(menuActionId);
    }

    /**
     * Receives scan results and logout outcomes; onSearchAgain is also called from this class
     * after a failed bond request, a bond reset or a failed serial reading.
     */
    BTSearchListener<BluetoothDevice> mBTSearchListener = new BTSearchListener<BluetoothDevice>(){

        /**
         * Switches the screen to its try-again state when searching has to be repeated.
         */
        @Override
        public void onSearchAgain(boolean isSearchAgain) {
            if(isSearchAgain){
                glucoseContinueBtn.setText(getResources().getString(R.string.bluetooth_try_again_btn_text));
                glucoseHelpCallNumberText.setVisibility(View.VISIBLE);
                couldNotLocateDeviceLayout.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onScanCompleted(List<BluetoothDevice> aSelectedBTDeviceList) {
            if (aSelectedBTDeviceList.size() > 0) {
                if (aSelectedBTDeviceList.size() == 1) {
                    selectedMacAddress = aSelectedBTDeviceList.get(0).getAddress();
                    if (!isFinishing()) {
                        walgreenProgressDialog = new WalgreenProgressDialog(NiproSearchingActivity.this, getString(R.string.droid_gapfragment_string_property_loading), getString(R.string.progress_please_wait), false, false);
                        walgreenProgressDialog.show();
                    }
                    // A paired device skips bonding: the timeout is posted and the service bound
                    // at once. An unpaired one goes through pairDevice and continues from
                    // mPinPairingReceiver.
                    if (ChildUtils.isAlreadyPairedOrNot(NiproSearchingActivity.this, selectedMacAddress)) {
                        mHandler.postDelayed(SerialNoHandler, ConnectorAppConstants.EXTRA_SCAN_PERIOD);
                        NiproSearchingActivity.this.ConnectAllBleDevices();
                    } else{
                        NiproSearchingActivity.this.pairDevice(aSelectedBTDeviceList.get(0));
                    }
                } else {
                    // Each device becomes a UserDevices entry with its name, address and an icon;
                    // the list reaches the next screen through the static DeviceListData, not the
                    // intent.
                    ArrayList<UserDevices> lclArrDevices = new ArrayList<UserDevices>();
                    for (int i = 0; i < aSelectedBTDeviceList.size(); i++) {
                        UserDevices lclUserDevices = new UserDevices();
                        lclUserDevices.setDisplayName(aSelectedBTDeviceList.get(i).getName());
                        lclUserDevices.setMacAddress(aSelectedBTDeviceList.get(i).getAddress());
                        // The icon is chosen from the advertised name and the supported devices
                        // held by PairedDeviceList, which must already hold a device service
                        // response.
                        lclUserDevices.setDeviceIcon(ChildUtils.getDeviceImage(aSelectedBTDeviceList.get(i).getName(), PairedDeviceList.getInstance().getDeviceServiceResponse().getDeviceServiceData().getSupportedDevices()));
                        lclArrDevices.add(lclUserDevices);
                    }
                    DeviceListData.setListofbluetoothDevice(lclArrDevices);
                    // After this, bond changes are no longer handled here while the selection
                    // screen is open.
                    if (NiproSearchingActivity.this.mPinPairingReceiver != null) {
                        NiproSearchingActivity.this.unregisterReceiver(NiproSearchingActivity.this.mPinPairingReceiver);
                    }
                    // The next screen gets the same name filter and the supported-device record.
                    startActivity(new Intent(NiproSearchingActivity.this, ConnectorMultipleDeviceActivity.class).putExtra("ModelName", "NiproBGM").putExtra("devicedata", NiproSearchingActivity.this.device));
                }
            } else {
                onSearchAgain(true);
            }
        }

        @Override
        public void onErrorToHideAnimationImageView() {

        }

        @Override
        public void onLogOutSuccess() {

            if (!isFinishing()) {
                walgreenProgressDialog = new WalgreenProgressDialog(NiproSearchingActivity.this,
                        getString(R.string.droid_gapfragment_string_property_loading), getString(R.string.progress_please_wait), false, false);
                walgreenProgressDialog.show();
            }

            // loginData is used only by case 3 of successHandler.
            loginData = getIntent().getParcelableExtra("logindata");

            final WagLoginServiceCallback<LogoutResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LogoutResponse>() {

                @Override
                public void onAutoLoginStart() {

                }

                @Override
                public void onError(WagLoginException errorMsg) {
                    // Code 2 closes the dialog and code 4 reports the failure; the message object
                    // stays null, so the failure code becomes 999.
                    successHandler.sendEmptyMessage(2);
                    successHandler.sendEmptyMessage(4);
                }

                @Override
                public void onCancel() {
                    // A cancel only closes the dialog.
                    successHandler.sendEmptyMessage(2);
                }

                @Override
                public void onSuccess(LogoutResponse response) {
                    // Only an unsuccessful reply whose code is not the session-expired one takes
                    // the failure path; a reply with code "108" is handled like a success and logs
                    // out.
                    if (!response.isSuccess() && !isSessionExpired(response.getErrorCode())) {
                        try {
                            // A code that is not a number, such as "E1", throws here and is traced
                            // only in debug builds. The failure is then reported without a code.
                            int errorCode = Integer.parseInt(response.getErrorCode());
                            // The parsed code is not placed in a message; onError posts the same 2
                            // and 4, so a numeric code such as "12" is also reported as 999.
                            onError(new WagLoginException(errorCode));
                        } catch (NumberFormatException e) {
                            if (Common.DEBUG) {
                                Common.printStackTrace(e, "");
                            }
                            successHandler.sendEmptyMessage(2);
                            successHandler.sendEmptyMessage(4);
                        }
                    } else {
                        // Local session data is cleared and the landing screen started before
                        // codes 2 and 6 close the dialog and run the logout-success action.
                        logoutSuccess();
                        successHandler.sendEmptyMessage(2);
                        successHandler.sendEmptyMessage(6);
                    }
                }

                public boolean isSessionExpired(String errorCode) {
                    // A null or empty code is never session-expired; only the exact string "108"
                    // is.
                    return TextUtils.isEmpty(errorCode) ? false : "108".equals(errorCode);
                }
            };
            WagConnectAppLoginManager.doLogout(NiproSearchingActivity.this, autoLoginServiceCallback);

        }

        // Built with the no-argument constructor during activity construction, so it uses the main
        // thread's looper; messages arriving once the activity is finishing are dropped.
        private Handler successHandler = new Handler() {
            public void handleMessage(Message pMessage) {
                if (NiproSearchingActivity.this != null && !NiproSearchingActivity.this.isFinishing()) {
                    int lCondition = pMessage.what;
                    switch (lCondition) {
                        case 2:
                            dismiss();
                            break;
                        case 3:
                            dismiss();
                            LoginController.doActionForLoginSuccess(NiproSearchingActivity.this, loginData.closeLoginScreen(), false);
                            break;
                        case 4:
                            dismiss();
                            // String.valueOf on a null obj gives "null", which maps to "999";
                            // every sendEmptyMessage(4) in this class therefore reports failure
                            // code 999.
                            String errorCodeStr = String.valueOf(pMessage.obj);
                            if (errorCodeStr == null || errorCodeStr.equalsIgnoreCase("null")) {
                                errorCodeStr = "999";
                            }
                            LoginController.doActionForLoginFailure(NiproSearchingActivity.this, Integer.valueOf(errorCodeStr));
                            break;
                        case 6:
                            dismiss();
                            LoginController.doActionForLogoutSuccess(NiproSearchingActivity.this, true);
                            break;
                        default:
                            break;
                    }
                }

                return;
            }
        };

        // Closes the shared dialog and sets it to null, so a later message finds nothing to close.
        private void dismiss() {
            if(NiproSearchingActivity.this != null && !NiproSearchingActivity.this.isFinishing()) {
                if (walgreenProgressDialog != null && walgreenProgressDialog.isShowing()) {
                    walgreenProgressDialog.dismiss();
                    walgreenProgressDialog = null;
                }
            }
        }

        // Marks the user logged out in preferences and deletes the stored access token and local
        // password; a failure there is only printed, and the session is still ended.
        private void logoutSuccess() {
            try {
                WagSdkSharedPreferenceManager.saveIsLoggedOutKey(WagSdkContextFactory.getChildApplication(), true);
                LoginORMHelper loginORMHelper = new LoginORMHelper(NiproSearchingActivity.this);
                ChildUtils.deleteAccessTokenInDb(NiproSearchingActivity.this, loginORMHelper);
                loginORMHelper.deleteLocalPassword();
            } catch (Exception e) {
                Common.printStackTrace(e, "");
            }

            AuthenticatedUser.getInstance().doSessionOut();
            Intent intent = new Intent(NiproSearchingActivity.this, ConnectorLandingScreenActivity.class);
            // Activities above an existing landing screen are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    private void pairDevice(BluetoothDevice device) {
        try {
            // setAlias is looked up and called through reflection before createBond. A failure
            // there is only printed and the bond is still requested. When the bond cannot be
            // requested the screen switches to try-again. The bond result comes back through
            // mPinPairingReceiver.
            Method m = device.getClass().getMethod("setAlias", String.class);
            if (m != null) {
                m.invoke(device, NiproSearchingActivity.this.getActivity().getResources().getString(R.string.blood_glucose_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only a thrown exception counts as failure here; the outcome of a bond that did start
            // comes later as a bond-state broadcast.
            Method m = device.getClass().getMethod("createBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
            if (!isFinishing() && walgreenProgressDialog != null && walgreenProgressDialog.isShowing()) {
                walgreenProgressDialog.dismiss();
            }
            mBTSearchListener.onSearchAgain(true);
        }
    }

    /**
     * Handles bond changes of any device. Bonding (11) to bonded (12) starts the connection with a
     * 25-second serial timeout, and BOND_NONE (10) records an invalid-pin analytics event and
     * shows try-again.
     */
    private final BroadcastReceiver mPinPairingReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Common.DEBUG) {
                Log.d(NiproSearchingActivity.TAG, "[PinParing Receiver -> BCast Received][" + action + "]");
            }
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // A missing extra defaults to Integer.MIN_VALUE, which matches neither branch.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
                int prevBongDState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, Integer.MIN_VALUE);
                // Only the bonding-to-bonded transition starts the connection; a bonded state
                // reached from any other state is ignored.
                if (bondState == 12 && prevBongDState == 11) {
                    if (!NiproSearchingActivity.this.isFinishing()) {
                        NiproSearchingActivity.this.walgreenProgressDialog = new WalgreenProgressDialog(NiproSearchingActivity.this, NiproSearchingActivity.this.getString(R.string.droid_gapfragment_string_property_loading), NiproSearchingActivity.this.getString(R.string.progress_please_wait), false, false);
                        NiproSearchingActivity.this.walgreenProgressDialog.show();
                    }
                    mHandler.postDelayed(SerialNoHandler, 25000L);
                    NiproSearchingActivity.this.ConnectAllBleDevices();
                } else if (bondState == 10) {
                    Common.updateOmniture(R.string.omnitureInValidPinForNipro, null, null, null, null, getApplication());
                    if (!isFinishing() && NiproSearchingActivity.this.walgreenProgressDialog != null && NiproSearchingActivity.this.walgreenProgressDialog.isShowing()) {
                        NiproSearchingActivity.this.walgreenProgressDialog.dismiss();
                    }
                    mBTSearchListener.onSearchAgain(true);
                }
            }
        }
    };

    /**
     * Keeps only the Device Information service from the discovered list, stores its
     * characteristics, and starts a thread that reads each readable one and enables notification
     * on each notifying one.
     */
    protected void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices != null) {
            String unknownServiceString = getResources().getString(R.string.unknown_service);
            String unknownCharaString = getResources().getString(R.string.unknown_characteristic);
            ArrayList<HashMap<String, String>> gattServiceData = new ArrayList();
            // The list is replaced rather than cleared, so a thread from an earlier discovery
            // keeps iterating its own list.
            mGattCharacteristics = new ArrayList();

            for (BluetoothGattService gattService : gattServices) {
                HashMap<String, String> currentServiceData = new HashMap();
                String uuid = gattService.getUuid().toString();
                // Only the Device Information service is read
                if (uuid.equalsIgnoreCase("0000180a-0000-1000-8000-00805f9b34fb")) {
                    currentServiceData.put("NAME", BLEGattAttributes.getAttributeName(uuid, unknownServiceString));
                    currentServiceData.put("UUID", uuid);
                    gattServiceData.add(currentServiceData);

                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    ArrayList<BluetoothGattCharacteristic> charas = new ArrayList();

                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        charas.add(gattCharacteristic);
                        HashMap<String, String> currentCharaData = new HashMap();
                        uuid = gattCharacteristic.getUuid().toString();
                        currentCharaData.put("NAME", BLEGattAttributes.getAttributeName(uuid, unknownCharaString));
                        currentCharaData.put("UUID", uuid);
                    }
                    mGattCharacteristics.add(charas);
                    // Keyed by one fixed UUID, so repeated discoveries overwrite the same entry.
                    noOfcharacterisitcInService.put("0000180a-0000-1000-8000-00805f9b34fb", charas.size());
                }
            }

            if (mGattCharacteristics != null) {
                // The reads run on a thread of their own, with this discovery's list and service.
                final ArrayList<ArrayList<BluetoothGattCharacteristic>> characteristics = mGattCharacteristics;
                final BluetoothLeService service = mBluetoothLeService;
                new Thread(() -> {
                // With one matching service the outer loop runs once; for n characteristics the
                // thread takes at least n seconds because of the waits.
                for (int i = 0; i < characteristics.size(); i++) {
                    ArrayList<BluetoothGattCharacteristic> arrayOfCharacteristic = characteristics.get(i);

                    for (int j = 0; j < arrayOfCharacteristic.size(); j++) {
                        BluetoothGattCharacteristic mBLueBluetoothGattCharacteristic = arrayOfCharacteristic.get(j);
                        final int charProp = mBLueBluetoothGattCharacteristic.getProperties();

                        try {
                            // Each characteristic waits one second before it is touched, which
                            // spaces the GATT requests; the Android GATT client handles one
                            // outstanding operation at a time. The waits hold only this thread,
                            // not the broadcast receiver's.
                            Thread.currentThread().sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        // Bit 2 is BluetoothGattCharacteristic.PROPERTY_READ; before each read, a
                        // characteristic left with notifications on is switched off and forgotten.
                        if ((2 & charProp) > 0) {
                            if (mNotifyCharacteristic != null) {
                                service.setCharacteristicNotification(mNotifyCharacteristic, false);
                                mNotifyCharacteristic = null;
                            }
                            service.readCharacteristic(mBLueBluetoothGattCharacteristic);
                        }
                        // Bit 16 is PROPERTY_NOTIFY. A characteristic with properties 18 (2 | 16)
                        // passes both tests: it is read first and then keeps notifications on
                        // until the next readable characteristic switches them off.
                        if ((16 & charProp) > 0) {

                            // mNotifyCharacteristic keeps the last characteristic given
                            // notifications. On the next pass its non-null value makes the loop
                            // turn notification off on that stored characteristic.
                            mNotifyCharacteristic = mBLueBluetoothGattCharacteristic;
                            service.setCharacteristicNotification(mBLueBluetoothGattCharacteristic, true);

                        }
                    }
                }
                }).start();
            }
        }
    }
}
