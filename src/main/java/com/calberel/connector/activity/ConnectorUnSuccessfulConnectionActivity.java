/*
 * Shows the screen the user sees after a device fails to connect, and picks the device image from
 * the "ModelName" extra. Four known model substrings map to bundled drawables. Any other model
 * falls back to loading an Android icon URL taken from the SupportedDevice in the "devicedata"
 * extra. The Done button logs an analytics action and returns to the connector home screen, while
 * the home/up action only closes this screen.
 */
package com.calberel.connector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.adobe.mobile.Analytics;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.photo.ImageLoader;
import com.calberel.connector.R;
import com.calberel.connector.service.network.response.DeviceIcons;
import com.calberel.connector.service.network.response.SupportedDevice;

import java.util.List;

public class ConnectorUnSuccessfulConnectionActivity extends
		CalberelBaseActivity implements View.OnClickListener {
	private ImageView imgDevice;
	private Button btnDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_failed_pairing);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_icon);
		setTitle(getString(R.string.unsuccessful_connection));
		imgDevice = (ImageView) this
				.findViewById(R.id.bluetooth_connected_device);
		// The "ModelName" extra must be present, because contains() is called on it directly.
		String lModelName = getIntent().getExtras().getString(
				"ModelName");

		// The checks run in this order and the first substring match wins, so a name that contains
		// more than one of these codes gets the earlier image.
		if (lModelName.contains("WGNBPW930BT")) {
			imgDevice.setImageDrawable(getResources().getDrawable(
					R.drawable.searching_premium_wrist));
		} else if (lModelName.contains("WGNBPA960BT")) {
			imgDevice.setImageDrawable(getResources().getDrawable(
					R.drawable.searching_premium_arm));
		} else if (lModelName.contains("Nipro BGM")) {
			imgDevice.setImageDrawable(getResources().getDrawable(
					R.drawable.info_glucose_monitor));
		} else if (lModelName.contains("WGNBPW760BT")) {
			imgDevice.setImageDrawable(getResources().getDrawable(
					R.drawable.arm_bp_connect_add));
		} else {

			// Other models need a "devicedata" extra holding a SupportedDevice with a non-null
			// icon list. Each entry whose OS type equals "android", ignoring case, is passed to
			// DisplayImage, so several matches each request an image into the same imgDevice.
			ImageLoader imgLoader = new ImageLoader(this);
			SupportedDevice deviceData = (SupportedDevice) getIntent()
					.getExtras().get("devicedata");
			List<DeviceIcons> iconList = deviceData.getmDeviceIcon();
			for (int i = 0; i < iconList.size(); i++) {
				if (iconList.get(i).getOsType().equalsIgnoreCase("android")) {
					imgLoader.DisplayImage(iconList.get(i).getIconUrl(),
							imgDevice);
				}
			}
		}

		btnDone = (Button) findViewById(R.id.bluetooth_connection_done_btn);
		btnDone.setOnClickListener(this);
	}

	protected boolean onMenuActionSelected(int menuActionId) {
		// Home finishes the activity and still hands the id to the base class, whose return value
		// is passed back.
		if (menuActionId == android.R.id.home) {
			finish();
		}
		return super.onMenuActionSelected(menuActionId);
	}

	@Override
	public void onClick(View v) {
		// Done tracks the action, then starts the home screen explicitly before finishing, so the
		// user lands there instead of on the previous screen.
		if (v.getId() == R.id.bluetooth_connection_done_btn) {
			Analytics
					.trackAction(
							getResources().getString(R.string.omnitureBleConnectionFailDoneButton),
							null);
			startActivity(new Intent(this, ConnectorHomeScreenActivity.class));
			finish();
		}

	}
}
