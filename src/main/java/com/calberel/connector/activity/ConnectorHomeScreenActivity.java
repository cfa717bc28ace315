/*
 * Shows the user's paired devices and the supported models not yet paired, and routes taps to
 * device detail, pairing, device selection or the steps page. Each onResume runs loadDevices. With
 * a network and an access token, it makes the device status call and caches a successful response
 * in PairedDeviceList; offline, without a token, or after a failed call, it shows the last cached
 * response instead. showDevices rebuilds pairedDevices and supportedDevices from a response, and
 * the click listeners, findPaired and findSupported all read those two fields. The static
 * progressDialog is shown by showProgress and cleared by dismiss, either here or from the base
 * class.
 */
package com.calberel.connector.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.app.model.WalgreenProgressDialog;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.child.sdk.util.AppUpdateManager;
import com.calberel.connector.R;
import com.calberel.connector.adapters.DeviceListAdapter;
import com.calberel.connector.adapters.OtherDevicesListAdapter;
import com.calberel.connector.beans.DeviceListData;
import com.calberel.connector.beans.PairedDeviceList;
import com.calberel.connector.qcl.sdk.QualcommSDKUtil;
import com.calberel.connector.service.bl.ConnectorServiceManager;
import com.calberel.connector.service.exception.ConnectorServiceException;
import com.calberel.connector.service.listener.ConnectorServiceRequestListener;
import com.calberel.connector.service.network.request.DeviceStatusRequest;
import com.calberel.connector.service.network.response.DeviceServiceResponse;
import com.calberel.connector.service.network.response.SupportedDevice;
import com.calberel.connector.service.network.response.UserDevices;
import com.calberel.customui.activity.WhatsNewOverLayActivity;
import com.calberel.customui.helpers.AppRatingHelper;
import com.calberel.customui.utils.BLEReceiversUtil;
import com.calberel.customui.utils.ChildUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Connector home: the user's paired devices (from the connector "devicestatus" call, with the last
 * reading the hub stored for each), the supported devices not yet paired, and the ways on to
 * device detail, adding a device, the info screen, what's new and the steps page.
 */
public class ConnectorHomeScreenActivity extends ConnectorHomeScreenBaseActivity {

	/** Presentation modes of DeviceListAdapter and OtherDevicesListAdapter. */
	public static final int NO_PAIRED_DEVICE_LIST = 1;
	public static final int PAIRED_DEVICE_LIST = 2;
	public static final int MODEL_LIST_VIEW = 3;
	/**
	 * ConnectorMultipleDeviceActivity passes this mode when it lists several found devices of one
	 * model.
	 */
	public static final int MULTIPLE_PAIRED_DEVICE_LIST = 4;

	/** Static, because the base class dismisses it through an instance of its own. */
	private static WalgreenProgressDialog progressDialog;

	private ListView deviceListView;
	private ListView otherDevicesListView;
	/**
	 * showDevices replaces both lists on every load that has data; they start empty so the click
	 * listener and findPaired never see null before the first response.
	 */
	private List<UserDevices> pairedDevices = new ArrayList<UserDevices>();
	private List<SupportedDevice> supportedDevices = new ArrayList<SupportedDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connector_homescreen);
		setTitle(getString(R.string.connector_home_title));
		deviceListView = (ListView) findViewById(R.id.home_device_list);
		otherDevicesListView = (ListView) findViewById(R.id.home_other_devices_list);
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no paired device the adapter holds one placeholder row, so a tap there
				// opens device selection. Otherwise the adapter was built from this same
				// pairedDevices list, so position indexes it directly.
				if (pairedDevices.isEmpty()) {
					openSelectYourDevice();
				} else {
					openDevice(pairedDevices.get(position), view);
				}
			}
		});
		otherDevicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openSelectYourDevice();
			}
		});
		findViewById(R.id.home_add_device).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSelectYourDevice();
			}
		});
		findViewById(R.id.home_steps).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSteps();
			}
		});

		// Only index 1, the y coordinate, is used, so the array needs at least two entries. The
		// content starts that many pixels lower and moves up to its place over 500 ms.
		int[] logoPos = getIntent().getIntArrayExtra("logo_Pos");
		if (logoPos != null) {
			// The list slides in from where the splash showed the logo.
			TranslateAnimation slideIn = new TranslateAnimation(0, 0, logoPos[1], 0);
			slideIn.setDuration(500);
			findViewById(android.R.id.content).startAnimation(slideIn);
		}
		// What's new opens only on the launch path, and only when the update manager reports it is
		// needed, so returning to this screen later does not open it again.
		if (getIntent().getBooleanExtra("isFromAppStart", false) && AppUpdateManager.IsWhatsNewRequired()) {
			startActivity(new Intent(this, WhatsNewOverLayActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume refreshes the lists after the user comes back from adding,
		// pairing or viewing a device.
		loadDevices();
		AppRatingHelper.showAppRatingDialogExplicitly(this, getApplication());
	}

	@Override
	protected int getMenuActionResourceId() {
		return R.menu.connector_home;
	}

	@Override
	protected boolean onMenuActionSelected(int menuActionId) {
		if (menuActionId == R.id.connector_home_info) {
			startActivity(new Intent(this, InfoScreenFragmentActivity.class));
			return true;
		}
		return super.onMenuActionSelected(menuActionId);
	}

	/** Dismisses the progress dialog of the home screen, if one shows. */
	public void dismiss() {
		// The field is cleared even when no dialog is showing, so the next showProgress always
		// starts from null.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	private void showProgress() {
		// Dismissing first means a second load or steps tap replaces the static dialog rather than
		// leaving an earlier one on screen. No dialog is created while the activity is finishing.
		dismiss();
		if (!isFinishing()) {
			progressDialog = new WalgreenProgressDialog(this, getString(R.string.droid_gapfragment_string_property_loading),
					getString(R.string.progress_please_wait), false, false);
			progressDialog.show();
		}
	}

	private void loadDevices() {
		LoginResponse loginResponse = AuthenticatedUser.getInstance().getLoginResponse();
		// Any of the three conditions skips the network and the progress dialog. If nothing was
		// cached yet, the lists keep whatever adapters they already had.
		if (!Common.isInternetAvailable(this) || loginResponse == null || loginResponse.getAccessToken() == null) {
			DeviceServiceResponse cached = PairedDeviceList.getInstance().getDeviceServiceResponse();
			if (cached != null) {
				showDevices(cached);
			}
			return;
		}
		showProgress();
		// The request carries the user's access token and the device's ANDROID_ID.
		DeviceStatusRequest request = new DeviceStatusRequest(loginResponse.getAccessToken(),
				Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), "YOUR_API_KEY");
		ConnectorServiceManager.getInstance().doDeviceStatusServiceCall(this, request,
				new ConnectorServiceRequestListener<DeviceServiceResponse>() {
					@Override
					public void onSuccess(DeviceServiceResponse response) {
						dismiss();
						// The response is cached before it is shown, so a later offline or failed
						// load reuses it.
						PairedDeviceList.getInstance().setDeviceServiceResponse(response);
						showDevices(response);
					}

					@Override
					public void onFailure(ConnectorServiceException e) {
						dismiss();
						// A failed call falls back to the last cached response, just as the
						// offline path does. A cancel only hides the dialog.
						DeviceServiceResponse cached = PairedDeviceList.getInstance().getDeviceServiceResponse();
						if (cached != null) {
							showDevices(cached);
						}
					}

					@Override
					public void onCancel() {
						dismiss();
					}
				});
	}

	private void showDevices(DeviceServiceResponse response) {
		// A response can arrive after the user has left the screen, so a finishing activity
		// ignores it. A response without device data leaves both lists unchanged.
		if (isFinishing() || response.getDeviceServiceData() == null) {
			return;
		}
		// Null lists from the service become empty ones, so the loops below run zero times instead
		// of failing.
		supportedDevices = response.getDeviceServiceData().getSupportedDevices() != null
				? response.getDeviceServiceData().getSupportedDevices() : new ArrayList<SupportedDevice>();
		List<UserDevices> userDevices = response.getDeviceServiceData().getUserDevices() != null
				? response.getDeviceServiceData().getUserDevices() : new ArrayList<UserDevices>();
		String nothing = getString(R.string.last_sync_nothing);
		SharedPreferences lastReadings = getSharedPreferences("last_reading", MODE_PRIVATE);
		DeviceListData.resetLastSyncData();
		List<UserDevices> paired = new ArrayList<UserDevices>();
		for (UserDevices device : userDevices) {
			// The last readings are keyed by MAC address, so a device without one is neither
			// listed nor stored in DeviceListData.
			if (device.getMacAddress() == null) {
				continue;
			}
			// No stored reading gives when = 0 and the last_sync_nothing text as the reading. Keys
			// are built by keyForAddress from a prefix and the device's MAC.
			long when = lastReadings.getLong(QualcommSDKUtil.keyForAddress("lastWhen", device.getMacAddress()), 0);
			String reading = lastReadings.getString(QualcommSDKUtil.keyForAddress("lastReading", device.getMacAddress()), nothing);
			// The icon comes from the supported entry whose model name matches this device.
			device.setDeviceIcon(ChildUtils.getDeviceImage(device.getModelName(), supportedDevices));
			// Device detail reads the sync time as epoch milliseconds; the list shows it as a date.
			UserDevices stored = new UserDevices(device.getAuthCode(), device.getDevicePin(), device.getModelName(),
					device.getStatus(), device.getMacAddress(), device.getSerialNum(), device.getDisplayName(), device.getIsEditable());
			// For example, when = 12345 stores "12345" for device detail, while the list row below
			// gets convertEpochToUserTime's text for 12345. When when = 0, the stored time is the
			// last_sync_nothing text.
			stored.setLastSyncDateandTime(when == 0 ? nothing : String.valueOf(when));
			stored.setLastSyncReading(reading);
			DeviceListData.addNewUserDevice(stored);
			device.setLastSyncDateandTime(ChildUtils.convertEpochToUserTime(this, when));
			device.setLastSyncReading(reading);
			paired.add(device);
		}
		// The sorted list becomes both the adapter's data and the list the click listener indexes,
		// so rows and positions stay aligned.
		pairedDevices = ChildUtils.sortData(this, paired);
		if (pairedDevices.isEmpty()) {
			List<UserDevices> placeholder = new ArrayList<UserDevices>();
			// One empty UserDevices gives the NO_PAIRED_DEVICE_LIST adapter a single row to draw.
			placeholder.add(new UserDevices());
			deviceListView.setAdapter(new DeviceListAdapter(this, placeholder, NO_PAIRED_DEVICE_LIST));
		} else {
			deviceListView.setAdapter(new DeviceListAdapter(this, pairedDevices, PAIRED_DEVICE_LIST));
			// The Bluetooth setting check runs only when at least one device is paired.
			ChildUtils.callBluetoothSetting(this, false);
		}

		List<UserDevices> otherDevices = new ArrayList<UserDevices>();
		for (SupportedDevice supported : supportedDevices) {
			// A supported model appears under other devices only if no paired device has the same
			// model name, ignoring case. For example, a supported "ModelA" is left out when a
			// paired device reports "modela".
			if (findPaired(supported.getModelName()) == null) {
				// Auth code, pin, MAC, serial and editable flag are null, because the model has
				// not been added yet.
				UserDevices other = new UserDevices(null, null, supported.getModelName(), supported.getStatus(), null,
						null, supported.getDisplayName(), null);
				other.setDeviceIcon(ChildUtils.getDeviceImage(supported.getModelName(), supportedDevices));
				otherDevices.add(other);
			}
		}
		otherDevicesListView.setAdapter(new OtherDevicesListAdapter(this, otherDevices, MODEL_LIST_VIEW));
	}

	/**
	 * Returns the first paired device whose model name matches, ignoring case, and skips devices
	 * without a model name. It returns null when none match.
	 */
	private UserDevices findPaired(String modelName) {
		for (UserDevices device : pairedDevices) {
			if (device.getModelName() != null && device.getModelName().equalsIgnoreCase(modelName)) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Returns the first supported entry whose model name matches, ignoring case, or null when none
	 * match.
	 */
	private SupportedDevice findSupported(String modelName) {
		for (SupportedDevice device : supportedDevices) {
			if (device.getModelName().equalsIgnoreCase(modelName)) {
				return device;
			}
		}
		return null;
	}

	/** A Nipro meter that the phone has not bonded goes to pairing; any other device to its detail. */
	private void openDevice(UserDevices device, View row) {
		SupportedDevice supported = findSupported(device.getModelName());
		// All three conditions are needed to take the pairing branch: a model name containing that
		// text, no bond with this MAC, and a supported entry to pass as devicedata. When the
		// supported entry is missing, the tap falls through to device detail.
		if (device.getModelName().contains("Nipro") && !BLEReceiversUtil.isBonded(device.getMacAddress()) && supported != null) {
			startActivity(new Intent(this, NiproSearchingActivity.class).putExtra("devicedata", (Serializable) supported));
			return;
		}
		// The name comes from the tapped row's device_name view, so detail shows the same text the
		// list showed.
		String name = ((TextView) row.findViewById(R.id.device_name)).getText().toString();
		startActivity(new Intent(this, ConnectorDeviceDetailScreenActivity.class)
				.putExtra("Device Name", name)
				.putExtra("devicetype", device.getModelName())
				.putExtra("Device Address", device.getMacAddress())
				.putExtra("deviceicon", device.getDeviceIcon())
				.putExtra("Serial", device.getSerialNum()));
	}

	private void openSelectYourDevice() {
		startActivity(LaunchConnectorIntentManager.getConnectorSelectYourDeviceActivity(this, new Intent()));
	}

	/** The steps page needs the adaptive login, or a fresh one when there is no token. */
	private void openSteps() {
		// The dialog is shown before either path starts; the inherited validateAccessToken or
		// startStepAutoLogin then continues the flow.
		showProgress();
		LoginResponse loginResponse = AuthenticatedUser.getInstance().getLoginResponse();
		if (loginResponse != null && loginResponse.getAccessToken() != null) {
			validateAccessToken(loginResponse.getAccessToken(), this);
		} else {
			startStepAutoLogin();
		}
	}
}
