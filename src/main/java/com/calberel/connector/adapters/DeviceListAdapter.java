/*
 * Fills rows of one shared row layout from a list of UserDevices, in a display mode held in the
 * static fromWhichView that the constructor sets. getView inflates a row once, caches its child
 * views in a ViewHolder tag, and then branches on the mode. The modes are a placeholder row for no
 * paired devices, paired devices with sync status, a model list, and several paired devices shown
 * with their addresses. In paired mode, names stored through DeviceNameORMHelper override display
 * names. Device icons are loaded by URL through the adapter's ImageLoader.
 */
package com.calberel.connector.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.photo.ImageLoader;
import com.calberel.child.sdk.helper.DeviceNameORMHelper;
import com.calberel.child.sdk.model.DeviceResponseDbModel;
import com.calberel.connector.R;
import com.calberel.connector.activity.ConnectorHomeScreenActivity;
import com.calberel.connector.service.network.response.UserDevices;
import com.calberel.customui.utils.BLEReceiversUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    /**
     * Static, so the mode passed to the most recently constructed instance drives getView for
     * every instance.
     */
    public static int fromWhichView;
    private Activity activity;
    private LayoutInflater inflater = null;
    private List<UserDevices> userDevicesListdata = new ArrayList<UserDevices>();
    private ImageLoader imageLoader;
	private DeviceNameORMHelper deviceNameORMHelper;
	
    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated; recycled
     * rows get it back from the view tag.
     */
    public static class ViewHolder {
        public TextView device_name,connection_information,connection_status, lastsync, lastReading, modelName;
        ImageView image, statusImage;
        LinearLayout status_layout;
        View mViewDivider;
    }

	/**
	 * The caller's list is kept by reference, so getCount and getView always read its current
	 * contents.
	 */
	public DeviceListAdapter(android.app.Activity a, List<UserDevices> d, int view) {
		fromWhichView = view;
		imageLoader = new ImageLoader(a);
		activity = a;
		userDevicesListdata = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		deviceNameORMHelper = new DeviceNameORMHelper(a);
	}

	public int getCount() {
		return userDevicesListdata.size();
	}

	/**
	 * Returns the position, not the UserDevices element; callers that need the device must index
	 * their own list.
	 */
	public Object getItem(int position) {
		return position;
	}

    public long getItemId(int position) {
        return position;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A null convertView means the ListView has no row to recycle, so a new one is inflated
        // and its holder attached as the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.connector_homescreen_row, null);
            holder = new ViewHolder();
            holder.image = (ImageView) vi.findViewById(R.id.device_image);
            holder.device_name = (TextView) vi.findViewById(R.id.device_name);
            holder.connection_information = (TextView) vi.findViewById(R.id.connection_information);
            holder.connection_status = (TextView) vi.findViewById(R.id.connection_status);
            holder.lastsync = (TextView) vi.findViewById(R.id.lastsync);
            holder.lastReading = (TextView) vi.findViewById(R.id.lastReading);
            holder.modelName = (TextView) vi.findViewById(R.id.model_name);
            holder.statusImage = (ImageView) vi.findViewById(R.id.status_image);
            holder.status_layout = (LinearLayout) vi.findViewById(R.id.device_status_layout);
            holder.mViewDivider = vi.findViewById(R.id.view_divider);
            vi.setTag(holder);
        } else holder = (ViewHolder) vi.getTag();
        // Fetched before the mode check, so position must be below the list size in every mode,
        // including the placeholder mode.
        UserDevices listdata = userDevicesListdata.get(position);
        // In the no-paired-devices mode only position 0 is filled, with a fixed message and image;
        // other positions in that mode get no data.
        if (fromWhichView == ConnectorHomeScreenActivity.NO_PAIRED_DEVICE_LIST && position == 0){
        	holder.statusImage.setVisibility(View.GONE);
        	holder.modelName.setVisibility(View.GONE);
        	holder.device_name.setText(R.string.no_devices_connected);
        	holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_devices_paired));
        	LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        	// setMargins takes raw pixels, so these offsets do not scale with screen density.
        	lp.setMargins(34, 45, 0, 45);
        	holder.image.setLayoutParams(lp);
        	holder.lastsync.setVisibility(View.GONE);
        	holder.lastReading.setVisibility(View.GONE);
        	holder.connection_status.setVisibility(View.GONE);
        	holder.connection_information.setVisibility(View.VISIBLE);
        	holder.device_name.setTextColor(activity.getResources().getColor(R.color.card_normal_text_color));
		} else if (fromWhichView == ConnectorHomeScreenActivity.PAIRED_DEVICE_LIST) {
			// Rows whose device or MAC address is null are returned as inflated or recycled, with
			// no fields updated.
			if(listdata != null && listdata.getMacAddress() != null) {
				holder.modelName.setVisibility(View.GONE);
				holder.connection_information.setVisibility(View.GONE);
				if (deviceNameORMHelper.getDeviceListItemResponse() != null) {
					// A locally stored name for this device address takes precedence over the display name
					for (DeviceResponseDbModel responseDbModel : deviceNameORMHelper.getDeviceListItemResponse()) {
						if (responseDbModel.getDeviceAddress().equalsIgnoreCase(listdata.getMacAddress())) {
							holder.device_name.setText(responseDbModel.getDeviceName());
							break;
						} else {
							holder.device_name.setText(listdata.getDisplayName().trim());
						}
					}
				} else {
					holder.device_name.setText(listdata.getDisplayName().trim());
				}
				// Devices whose model name contains this literal and that BLEReceiversUtil reports
				// as not bonded are shown as needing pairing, and the connected or paired status
				// is skipped.
				if (listdata.getModelName().contains("Nipro") && !BLEReceiversUtil.isBonded(listdata.getMacAddress())) {
					holder.connection_status.setText(R.string.not_paired_tap_to_pair);
					holder.statusImage.setVisibility(View.GONE);
					holder.connection_status.setTextColor(activity.getResources().getColor(R.color.RED));
				} else {
					// The status compare ignores case. A connected device shows syncing and clears
					// the last-sync texts. Any other status shows the disconnected icon with the
					// last sync time and reading.
					if(listdata.getStatus().equalsIgnoreCase("connected")){
						holder.connection_status.setText(activity.getResources().getString(R.string.syncing));
						holder.statusImage.setVisibility(View.GONE);
						holder.connection_status.setTextColor(activity.getResources().getColor(R.color.devicestatus_connected_color));
						holder.lastsync.setText("");
						holder.lastReading.setText("");
					}else{
						holder.connection_status.setText(activity.getResources().getString(R.string.paired));
						holder.statusImage.setVisibility(View.VISIBLE);
						holder.statusImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.disconnected_device));
						holder.connection_status.setTextColor(activity.getResources().getColor(R.color.BLACK));
						// The sync label is joined directly to the date text, while the reading
						// label gets a single space before the value.
						holder.lastsync.setText(activity.getResources().getString(R.string.lastsync) + listdata.getLastSyncDateandTime());
						holder.lastReading.setText(activity.getResources().getString(R.string.lastreading) + " " + listdata.getLastSyncReading());
					}
				}
				holder.device_name.setTextSize(16);
				holder.device_name.setTextColor(activity.getResources().getColor(R.color.devicename_color));
				// The divider under the last row is hidden. With 3 devices, position 2 gets
				// INVISIBLE and positions 0 and 1 get VISIBLE.
				holder.mViewDivider.setVisibility(position == getCount() - 1? View.INVISIBLE : View.VISIBLE);
				imageLoader.DisplayImage(listdata.getDeviceIcon(), holder.image);
			}
		}else if (fromWhichView == ConnectorHomeScreenActivity.MODEL_LIST_VIEW) {
			// Model list mode shows only the icon and the trimmed display name in the model-name
			// view.
			if(listdata != null && listdata.getMacAddress() != null) {
				holder.modelName.setVisibility(View.VISIBLE);
				holder.modelName.setText(listdata.getDisplayName().trim());
				holder.connection_information.setVisibility(View.GONE);
				holder.device_name.setVisibility(View.GONE);
				holder.lastsync.setVisibility(View.GONE);
				holder.lastReading.setVisibility(View.GONE);
				holder.connection_status.setVisibility(View.GONE);
				holder.statusImage.setVisibility(View.GONE);
				holder.modelName.setTextColor(activity.getResources().getColor(R.color.connector_lightblack));
				imageLoader.DisplayImage(listdata.getDeviceIcon(), holder.image);
			}
        }else if (fromWhichView == ConnectorHomeScreenActivity.MULTIPLE_PAIRED_DEVICE_LIST) {
			// Shows the display name with the trimmed MAC address below it, and hides the whole
			// status layout.
			if(listdata != null && listdata.getMacAddress() != null) {
				holder.modelName.setVisibility(View.VISIBLE);
				holder.modelName.setText(listdata.getDisplayName().trim());
				holder.connection_information.setVisibility(View.VISIBLE);
				holder.connection_information.setText(listdata.getMacAddress().trim());
				holder.device_name.setVisibility(View.GONE);
				holder.lastsync.setVisibility(View.GONE);
				holder.lastReading.setVisibility(View.GONE);
				holder.connection_status.setVisibility(View.GONE);
				holder.statusImage.setVisibility(View.GONE);
				holder.status_layout.setVisibility(View.GONE);
				// A new LinearLayout params object replaces the view's params, giving a 5-pixel
				// top margin with wrap-content size.
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 5, 0, 0);
				holder.connection_information.setLayoutParams(lp);
				imageLoader.DisplayImage(listdata.getDeviceIcon(), holder.image);
			}
		}
		return vi;
	}
}
