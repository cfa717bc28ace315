/*
 * Lists the supported devices and starts pairing for the chosen one. On create it stores the
 * signed-in user's login response in the local database. It then builds the list from the
 * device-status response cached in PairedDeviceList, or, if nothing is cached, fetches that
 * response from the service behind a progress dialog and caches it. Tapping a row turns the model
 * name into a device type and opens either NiproSearchingActivity or
 * ConnectorBluetoothSearchingActivity with the chosen SupportedDevice, first asking to turn
 * Bluetooth on if it is off. Back and home both return to the connector home screen.
 */
package com.calberel.connector.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.model.WalgreenProgressDialog;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.R;
import com.calberel.connector.adapters.SupportedDeviceListAdapter;
import com.calberel.connector.beans.PairedDeviceList;
import com.calberel.connector.service.bl.ConnectorServiceManager;
import com.calberel.connector.service.exception.ConnectorServiceException;
import com.calberel.connector.service.listener.ConnectorServiceRequestListener;
import com.calberel.connector.service.network.request.DeviceStatusRequest;
import com.calberel.connector.service.network.response.DeviceServiceResponse;
import com.calberel.connector.service.network.response.SupportedDevice;
import com.calberel.customui.utils.ChildUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectYourDeviceActivity extends CalberelBaseActivity {
	private TextView connectyourDeviceText, bluetoothTurnOnaskText;
	private ListView supportedDevicesListView;
	private SupportedDeviceListAdapter supportedDeviceListAdapter;
	/**
	 * Backing list for the adapter. It is cleared and refilled in place, and both the click
	 * handler and onActivityResult index into it with position.
	 */
	private List<SupportedDevice> supportedDeviceListdata = new ArrayList<SupportedDevice>();
	/**
	 * Display name of the last tapped row, sent as the "Device Name" extra.
	 */
	private String displayDeviceName = null;
	/**
	 * Model name of the last tapped row, sent as "devicetype". It is replaced by the exact code
	 * when the name contains one of three known codes.
	 */
	private String lclLocalDeviceName = null;
	private WalgreenProgressDialog walgreenProgressDialog;
	private View textDividerLine;
	private View listDivierLine;
	private DeviceServiceResponse deviceServiceresponse = null;
	/**
	 * Index of the last tapped row, kept in a field so the Bluetooth dialog callback and
	 * onActivityResult can reach it after the click handler returns.
	 */
	private int position;
	private String TAG = SelectYourDeviceActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_select_your_device);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_icon);
		setTitle(getResources()
				.getString(R.string.select_your_device_title_text));
		connectyourDeviceText = (TextView) findViewById(R.id.connect_medical_device_text);
		connectyourDeviceText
				.setTypeface(CalberelRobotoFont
						.getRobotoMediumTypeface(SelectYourDeviceActivity.this));
		bluetoothTurnOnaskText = (TextView) findViewById(R.id.connect_medical_device_sub_text);
		bluetoothTurnOnaskText
				.setTypeface(CalberelRobotoFont
						.getRobotoRegularTypeface(SelectYourDeviceActivity.this));
		supportedDevicesListView = (ListView) findViewById(R.id.connected_medical_devices_list);
		textDividerLine = findViewById(R.id.select_your_device_text_devide_line_view);
		listDivierLine = findViewById(R.id.select_your_device_list_end_line_view);
		// This is null when no response has been cached yet, which sends onCreate to the network
		// fetch below.
		deviceServiceresponse = PairedDeviceList.getInstance().getDeviceServiceResponse();

		// A SQLException from the insert is logged and swallowed, so the device list is still set
		// up.
		try {

			AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
			if (currentUser != null && currentUser.getLoginResponse() != null) {
				ChildUtils.insertLoginResponseIntoLocalDB(
						currentUser.getLoginResponse(), this);
			}

		} catch (SQLException e) {
			Common.printStackTrace(e, TAG);
		}

		if (deviceServiceresponse != null) {
			setAdapter();
		} else {

			getDeviceStatus();
		}

	}

	/**
	 * Copies the cached response's supported devices into the existing list, attaches a new
	 * adapter and click listener, then makes the header texts, dividers and list visible. The
	 * response's device-service data must be non-null here.
	 */
	private void setAdapter() {
		supportedDeviceListdata.clear();
		supportedDeviceListdata.addAll(deviceServiceresponse
				.getDeviceServiceData().getSupportedDevices());
		supportedDeviceListAdapter = new SupportedDeviceListAdapter(this,
				supportedDeviceListdata);
		supportedDevicesListView.setAdapter(supportedDeviceListAdapter);

		supportedDevicesListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Stored before any branching so the dialog's OK callback, which runs
						// later, starts the screen for this row.
						SelectYourDeviceActivity.this.position = position;
						lclLocalDeviceName = supportedDeviceListdata.get(
								position).getModelName();

						displayDeviceName = supportedDeviceListdata.get(
								position).getDisplayName();

						// Normalises the device type. For example, a model name that contains
						// WGNBPA960BT anywhere becomes exactly "WGNBPA960BT", and a name that
						// matches none of the three codes keeps its full model name. Only the
						// WGNBPW760BT and Nipro branches log analytics.
						if (supportedDeviceListdata.get(position)
								.getModelName()
								.contains("WGNBPW760BT")) {
							Analytics.trackAction(
									getResources()
											.getString(
													R.string.omnitureBPWristbandConnectDevice),
									null);
							lclLocalDeviceName = "WGNBPW760BT";

						} else if (supportedDeviceListdata.get(position)
								.getModelName()
								.contains("WGNBPA960BT")) {
							lclLocalDeviceName = "WGNBPA960BT";

						} else if (supportedDeviceListdata.get(position)
								.getModelName().trim()
								.contains("Nipro BGM")) {
							Analytics.trackAction(
									getResources()
											.getString(
													R.string.omnitureBGMonitorConnectDevice),
									null);
							lclLocalDeviceName = "Nipro BGM";

						}

						// When Bluetooth is off, no screen starts until the user answers the
						// dialog; cancel leaves the list open.
						if (!ChildUtils.isBluetoothEnabled(SelectYourDeviceActivity.this)) {

							RewardsAlertUtils.showBluetoothAlert(
									SelectYourDeviceActivity.this,
									getString(R.string.bluetooth_alert_title),
									getString(R.string.bluetooth_alert),
									getString(R.string.bluetooth_alert_ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
													.getDefaultAdapter();
											// enable() only requests the change, and the next
											// screen is started right away without waiting for the
											// adapter to turn on.
											mBluetoothAdapter.enable();// Force
											// enable
											// Bluetooth

											if (lclLocalDeviceName
													.equalsIgnoreCase("Nipro BGM")) {

												// Reached when lclLocalDeviceName equals "Nipro BGM"
												// ignoring case, which holds for the same rows the
												// contains test in the Bluetooth-on branch picks.
												// The Nipro screen receives only "devicedata", not
												// the type or display name.
												startActivity(new Intent(
														SelectYourDeviceActivity.this,
														NiproSearchingActivity.class)
														.putExtra(
																"devicedata",
																(Serializable) supportedDeviceListdata
																		.get(SelectYourDeviceActivity.this.position)));

											} else {
												startActivity(new Intent(
														SelectYourDeviceActivity.this,
														ConnectorBluetoothSearchingActivity.class)
														.putExtra(
																"devicetype",
																lclLocalDeviceName)
														.putExtra(
																"Device Name",
																displayDeviceName)
														.putExtra(
																"devicedata",
																(Serializable) supportedDeviceListdata
																		.get(SelectYourDeviceActivity.this.position)));

											}

											// Finishing after the start keeps this list off the
											// back stack.
											finish();

										}
									},
									(getString(R.string.bluetooth_alert_cancel)),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
						} else {

							if (supportedDeviceListdata.get(position)
									.getModelName()
									.contains("Nipro BGM")) {

								startActivity(new Intent(
										SelectYourDeviceActivity.this,
										NiproSearchingActivity.class)
										.putExtra(
												"devicedata",
												(Serializable) supportedDeviceListdata
														.get(position)));
								finish();
							} else {
								startActivity(new Intent(
										SelectYourDeviceActivity.this,
										ConnectorBluetoothSearchingActivity.class)
										.putExtra("devicetype",
												lclLocalDeviceName)
										.putExtra("Device Name",
												displayDeviceName)
										.putExtra(
												"devicedata",
												(Serializable) supportedDeviceListdata
														.get(position)));
								finish();

							}

						}
					}
				});

		connectyourDeviceText.setVisibility(View.VISIBLE);
		bluetoothTurnOnaskText.setVisibility(View.VISIBLE);
		textDividerLine.setVisibility(View.VISIBLE);
		listDivierLine.setVisibility(View.VISIBLE);
		supportedDevicesListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Without internet this shows an alert and stops. If there is no user, login response or
	 * access token, it returns without a dialog, request or list.
	 */
	private void getDeviceStatus() {
		if (!Common.isInternetAvailable(this)) {
			CommonAlert.internetAlertMsg(getActivity());

		} else if (AuthenticatedUser.getInstance() != null
				&& AuthenticatedUser.getInstance().getLoginResponse() != null
				&& AuthenticatedUser.getInstance().getLoginResponse()
						.getAccessToken() != null) {

			AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
			LoginResponse loginReponse = currentUser.getLoginResponse();
			if (!isFinishing()) {
			
				walgreenProgressDialog = new WalgreenProgressDialog(this, getString(R.string.droid_gapfragment_string_property_loading),getString(R.string.progress_please_wait),false , false);
				walgreenProgressDialog.show();

			}
			// The request carries the access token, this device's Settings.Secure.ANDROID_ID and a
			// fixed key string.
			DeviceStatusRequest deviceStatusRequest = new DeviceStatusRequest(
					loginReponse.getAccessToken(),
					Settings.Secure.getString(getContentResolver(),
							Settings.Secure.ANDROID_ID), "YOUR_API_KEY");
			ConnectorServiceManager.getInstance()
					.doDeviceStatusServiceCall(this, deviceStatusRequest,
							new ConnectorServiceRequestListener<DeviceServiceResponse>() {

								@Override
								public void onSuccess(
										DeviceServiceResponse response) {

									// The response is cached in the singleton and then read back,
									// so a later visit takes the setAdapter path without a network
									// call.
									PairedDeviceList.getInstance()
											.setDeviceServiceResponse(response);
									deviceServiceresponse = PairedDeviceList
											.getInstance()
											.getDeviceServiceResponse();
									if (deviceServiceresponse != null) {
										setAdapter();
									}

									// The progress dialog is dismissed only while the activity is
									// alive, and the same check guards it in onFailure and
									// onCancel.
									if (!isFinishing()) {
										walgreenProgressDialog.dismiss();

									}

								}

								@Override
								public void onFailure(
										ConnectorServiceException e) {

									if (!isFinishing()) {
										walgreenProgressDialog.dismiss();
										// Any service failure shows the same generic
										// unexpected-error alert.
										Alert.showAlert(SelectYourDeviceActivity.this,
												getString(R.string.service_err_title),
												getString(R.string.unexpected_error),
												getString(R.string.OK), null, null, null);
									}

								}

								@Override
								public void onCancel() {

									if (!isFinishing()) {
										walgreenProgressDialog.dismiss();
									}

								}
							});

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK starts the generic search screen for the last tapped row
		// without finishing this activity; a cancel or any other code does nothing.
		if (requestCode == 1
				&& resultCode == RESULT_CANCELED) {

		} else if (requestCode == 1
				&& resultCode == RESULT_OK) {

			startActivity(new Intent(SelectYourDeviceActivity.this,
					ConnectorBluetoothSearchingActivity.class).putExtra(
					"devicetype", lclLocalDeviceName).putExtra("Device Name",
					displayDeviceName).putExtra("devicedata",
					(Serializable) supportedDeviceListdata.get(position)));
		}

	}

	protected boolean onMenuActionSelected(int menuActionId) {
		if (menuActionId == android.R.id.home) {
			// Home starts the home screen explicitly before finishing, unlike the back key, which
			// builds its intent through LaunchConnectorIntentManager.
			startActivity(new Intent(this, ConnectorHomeScreenActivity.class));
			finish();
		}
		return super.onMenuActionSelected(menuActionId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed by returning true, so the default back handling never runs; every other
		// key goes to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void goBack() {
		// The home-screen intent is built by LaunchConnectorIntentManager from an empty Intent,
		// and this screen then finishes.
		startActivity(LaunchConnectorIntentManager
				.getConnectorHomeScreenActivity(this, new Intent()));
		finish();

	}

}
