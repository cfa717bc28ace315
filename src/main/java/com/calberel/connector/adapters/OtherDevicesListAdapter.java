/*
 * Fills rows of a separate, simpler row layout that has only an icon and a name, using the same
 * static mode scheme as the paired-device list. Only two cases write content. A list of exactly
 * one item in paired mode shows the model name over a fixed placeholder image. Model list mode
 * shows the model name with its icon loaded by URL.
 */
package com.calberel.connector.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.photo.ImageLoader;
import com.calberel.connector.R;
import com.calberel.connector.activity.ConnectorHomeScreenActivity;
import com.calberel.connector.service.network.response.UserDevices;

import java.util.ArrayList;
import java.util.List;

public class OtherDevicesListAdapter extends BaseAdapter {
    /**
     * This field is static and shared by all instances. The value from the most recently
     * constructed adapter decides the mode for all getView calls.
     */
    public static int fromWhichView;
    private Activity activity;
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader;
    private List<UserDevices> UserDevicesListdata = new ArrayList<UserDevices>();
    /**
     * Caches the icon and name views of an inflated row so recycled rows skip the lookups.
     */
    public static class ViewHolder {
        public TextView device_name;
        public ImageView image;
    }

    public OtherDevicesListAdapter(android.app.Activity a, List<UserDevices> d, int view) {
        fromWhichView = view;
        activity = a;
        imageLoader = new ImageLoader(a);
        UserDevicesListdata = d;
        inflater= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return UserDevicesListdata.size();
    }

	/**
	 * Returns the position index rather than the list element.
	 */
	public Object getItem(int position) {
		return position;
	}

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null){
        	vi = inflater.inflate(R.layout.connector_home_other_devices_row, null);
        	holder = new ViewHolder();        	
        	holder.image = (ImageView)vi.findViewById(R.id.other_device_image);
        	// ImageView.setAlpha(int) uses 0 to 255, so 128 draws the icon at about half opacity.
        	// It is set only at inflation and stays on recycled rows.
        	holder.image.setAlpha(128);
			holder.device_name = (TextView)vi.findViewById(R.id.other_device_name);
            vi.setTag(holder);
		} else holder = (ViewHolder) vi.getTag(); 
		
		// Read before the mode checks, so position must be within the list.
		UserDevices listdata = UserDevicesListdata.get(position);
		
        // Both conditions must hold: a list of two paired entries, or any mode other than the two
        // checked here, returns the row without writing to it.
        if (UserDevicesListdata.size() == 1 && fromWhichView == ConnectorHomeScreenActivity.PAIRED_DEVICE_LIST) {
        	holder.device_name.setText(listdata.getModelName().trim());
			holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_devices_paired));
		} else if (fromWhichView == ConnectorHomeScreenActivity.MODEL_LIST_VIEW) {
					// The model name must be non-null here, because trim is called on it directly.
					holder.device_name.setText(listdata.getModelName().trim());
					holder.device_name.setTextColor(activity.getResources().getColor(R.color.custom_ui_kit_image_border));
					holder.device_name.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(activity));
					imageLoader.DisplayImage(listdata.getDeviceIcon(),holder.image);
					holder.device_name.setTextSize(14);
		}
		return vi;
	}
}
