/*
 * Lists the devices that a search stored in DeviceListData, shown in the adapter's multiple-device
 * mode. A tap builds a DeviceInfoRequest from the trimmed model name and that row's MAC address,
 * and hands it to the add-device call together with the SupportedDevice received as "devicedata".
 * The model name and devicedata both come from the launch intent. Of the listener's callbacks,
 * only the logout one acts.
 */
package com.calberel.connector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.connector.R;
import com.calberel.connector.adapters.DeviceListAdapter;
import com.calberel.connector.beans.DeviceListData;
import com.calberel.connector.service.network.request.DeviceInfoRequest;
import com.calberel.connector.service.network.response.SupportedDevice;
import com.calberel.connector.service.network.response.UserDevices;
import com.calberel.customui.helpers.ConnectorBluetoothSearchingHelper;
import com.calberel.customui.helpers.ConnectorDevicePairingHelper;
import com.calberel.customui.listener.BTSearchListener;
import com.calberel.customui.utils.ChildUtils;

import java.util.List;

/**
 * Shown when a search finds several devices of the chosen model (DeviceListData): the user picks
 * one, and it is added to the account as a single found device would be.
 */
public class ConnectorMultipleDeviceActivity extends CalberelBaseActivity {

	private SupportedDevice deviceData;
	private String modelName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connector_multiple_device);
		setTitle(getString(R.string.connector_multiple_device_title));
		modelName = getIntent().getStringExtra("ModelName");
		deviceData = (SupportedDevice) getIntent().getSerializableExtra("devicedata");
		// The adapter and the click handler share this one list, so a row's position indexes the
		// same device that row shows.
		final List<UserDevices> devices = DeviceListData.getListofbluetoothDevice();
		ListView listView = (ListView) findViewById(R.id.multiple_device_list);
		listView.setAdapter(new DeviceListAdapter(this, devices, ConnectorHomeScreenActivity.MULTIPLE_PAIRED_DEVICE_LIST));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the model name and MAC address carry values; the other three fields are
				// sent as a single space each.
				DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest(
						ConnectorBluetoothSearchingHelper.trimName(modelName), " ",
						devices.get(position).getMacAddress(), " ", " ");
				ConnectorDevicePairingHelper.makeAddDeviceServiceCall(ConnectorMultipleDeviceActivity.this,
						deviceInfoRequest, searchListener, deviceData);
			}
		});
	}

	/**
	 * The add-device call reports back through this listener. Scan, search-again and
	 * hide-animation events are ignored on this screen.
	 */
	private final BTSearchListener<UserDevices> searchListener = new BTSearchListener<UserDevices>() {
		@Override
		public void onScanCompleted(List<UserDevices> deviceList) {
		}

		@Override
		public void onLogOutSuccess() {
			// The session has expired: sign out and go back to the landing screen.
			ChildUtils.startLogOut(ConnectorMultipleDeviceActivity.this);
			// The order is sign out, end the session, then open the landing screen with CLEAR_TOP,
			// which closes any activities above an existing landing instance.
			AuthenticatedUser.getInstance().doSessionOut();
			Intent intent = new Intent(ConnectorMultipleDeviceActivity.this, ConnectorLandingScreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		@Override
		public void onErrorToHideAnimationImageView() {
		}

		@Override
		public void onSearchAgain(boolean isSearchAgain) {
		}
	};

	@Override
	protected boolean onMenuActionSelected(int menuActionId) {
		// Up closes this screen, and the action still goes on to the base class, whose return
		// value is used.
		if (menuActionId == android.R.id.home) {
			finish();
		}
		return super.onMenuActionSelected(menuActionId);
	}
}
