/*
 * Shows the confirmation screen after a device pairs. onCreate reads the device name and device
 * data from the launching intent, sets fonts on the views and picks the device image. The done
 * button records an analytics action for two models and then returns to the connector home screen.
 * The device name drives both the image choice and the tracked action, so it must be read before
 * setImagaesForDeviceType and onClick run.
 */
package com.calberel.connector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.photo.ImageLoader;
import com.calberel.connector.R;
import com.calberel.connector.service.network.response.DeviceIcons;
import com.calberel.connector.service.network.response.SupportedDevice;

import java.util.List;

public class ConnectorDevicePairingSuccessfullActivity extends CalberelBaseActivity implements View.OnClickListener {

	private String	deviceName;

	private Button	doneButton;

	private SupportedDevice device;
	
	private ImageView deviceConnectedTypeImage;

	private TextView deviceConnectedText;
	private TextView syncShareRememberText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_successful_paring_layout);
		// Only the custom view is shown, so the inflated title layout fills the bar and replaces
		// the default title.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.custom_actionbar_title, null),
				new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		// The launching intent must carry extras, and "Device Name" must be non-null, because both
		// the image choice and onClick dereference it.
		deviceName = getIntent().getExtras().getString("Device Name");
		// The device data is read only in the fallback branch of setImagaesForDeviceType, so for
		// the four listed models it is never used.
		device = (SupportedDevice)getIntent().getExtras().get("devicedata");

		deviceConnectedText = (TextView) findViewById(R.id.your_device_connected_text);
		deviceConnectedText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
		syncShareRememberText = (TextView) findViewById(R.id.sync_share_remember_text);
		syncShareRememberText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
		doneButton = (Button) findViewById(R.id.bluetooth_connection_done_btn);
		doneButton.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(this));
		doneButton.setOnClickListener(this);
		deviceConnectedTypeImage = (ImageView) findViewById(R.id.bluetooth_connected_device);
		// This runs last because it needs both deviceName and deviceConnectedTypeImage to be
		// assigned.
		setImagaesForDeviceType();
	}
	

	@Override
	protected boolean onMenuActionSelected(int menuActionId) {
		if (menuActionId == android.R.id.home) {
			finish();
		}
		return super.onMenuActionSelected(menuActionId);
	}

	/**
	 * Shows the bundled image for known device models, otherwise loads the
	 * device's Android icon from the supported device data.
	 */
	private void setImagaesForDeviceType() {

		// Matching ignores case, so "wgnbpw930bt" selects the same bundled drawable as
		// "WGNBPW930BT".
		if (deviceName.equalsIgnoreCase("WGNBPW930BT")) {
			deviceConnectedTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.premium_wrist_connected));
		} else if (deviceName.equalsIgnoreCase("WGNBPA960BT")) {
			deviceConnectedTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.premium_arm_connected));
		} else if (deviceName.equalsIgnoreCase("WGNBPW760BT")) {
			deviceConnectedTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.wrist_watch_connected));
		}else if (deviceName.equalsIgnoreCase("Nipro BGM")) {
			deviceConnectedTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.glucose_bp_connected));
		} else {
			// The fallback needs device and its icon list to be non-null. Each icon whose OS type
			// equals "android", ignoring case, is sent to the same view in list order. If no icon
			// matches, the view keeps whatever the layout gave it.
			ImageLoader imgLoader = new ImageLoader(this);
			List<DeviceIcons> iconList = device.getmDeviceIcon();
			for (int i = 0; i < iconList.size(); i++) {
				if(iconList.get(i).getOsType().equalsIgnoreCase("android")) {
					imgLoader.DisplayImage(iconList.get(i).getIconUrl(), deviceConnectedTypeImage);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.bluetooth_connection_done_btn) {
			// This uses a case-sensitive substring test, unlike the exact ignore-case match for
			// the image. A name such as "WGNBPW760BT-01" is tracked here but falls to the
			// icon-list image. Models other than these two are not tracked.
			if(deviceName.contains("WGNBPW760BT")){
				Analytics.trackAction(getResources().getString(R.string.omnitureBPWristbandConnected), null);
			}else if(deviceName.contains("Nipro BGM")){
				Analytics.trackAction(getResources().getString(R.string.omnitureBPMonitorConnected), null);
			}
			Intent i = new Intent(this, ConnectorHomeScreenActivity.class);
			// CLEAR_TOP removes any activities above an existing home screen in the task, and
			// finish() removes this screen even when no home screen was there.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

}
