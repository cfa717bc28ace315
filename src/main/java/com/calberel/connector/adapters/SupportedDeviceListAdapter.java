/*
 * Fills rows of the home-screen row layout with supported device models. Each row shows the
 * model's display name and, when the name contains "Model#", the model number on a second line.
 * Layout margins are zeroed once when a row is inflated. Every bind resets the visibility of each
 * field it uses, because rows are recycled. The icon is taken from the model's icon list by
 * choosing entries whose OS type is android.
 */
package com.calberel.connector.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.photo.ImageLoader;
import com.calberel.connector.R;
import com.calberel.connector.service.network.response.DeviceIcons;
import com.calberel.connector.service.network.response.SupportedDevice;

import java.util.ArrayList;
import java.util.List;

public class SupportedDeviceListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    private List<SupportedDevice> SupportedDeviceListdata = new ArrayList<SupportedDevice>();
    private ImageLoader imageLoader;
    
    /**
     * Caches the row's child views when the row is first inflated, so a recycled row skips
     * findViewById.
     */
    public static class ViewHolder {
        TextView device_name,connection_information,connection_status, lastsync, lastReading, modelName;
        ImageView image, statusImage;
        LinearLayout status_layout;
    }

	public SupportedDeviceListAdapter(android.app.Activity a, List<SupportedDevice> d) {
		imageLoader = new ImageLoader(a);
		activity = a;
		SupportedDeviceListdata = d;
		inflater= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return SupportedDeviceListdata.size();
	}

	/**
	 * Returns the position, not the SupportedDevice at that index.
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

    /**
     * Rows are recycled, so each bind sets the visibility of every field it uses; otherwise a row
     * keeps the visibility its previous item left.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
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
            // One params object with zero margins and full width is shared by the status layout
            // and the status text. It is applied only at inflation, so recycled rows keep it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            holder.status_layout.setLayoutParams(layoutParams);
            holder.connection_status.setLayoutParams(layoutParams);
            vi.setTag(holder);
        }
        else holder = (ViewHolder) vi.getTag();
        SupportedDevice listdata = SupportedDeviceListdata.get(position);
    	holder.modelName.setVisibility(View.VISIBLE);
    	holder.connection_information.setVisibility(View.GONE);
    	holder.device_name.setVisibility(View.GONE);
    	holder.lastsync.setVisibility(View.GONE);
    	holder.lastReading.setVisibility(View.GONE);
    	// Shown again on each bind, because the else branch below hides it for names without a
    	// model number.
    	holder.connection_status.setVisibility(View.VISIBLE);
    	holder.statusImage.setVisibility(View.GONE);
    	holder.modelName.setTextColor(activity.getResources().getColor(R.color.connector_lightblack));
    	// Must be non-null: the loop below reads its size without a check.
    	List<DeviceIcons> iconList = listdata.getmDeviceIcon();
        String mModelName = listdata.getDisplayName();
        // Display names of the form "<name> Model# <number>" are shown as name and model number on separate lines
        if(!TextUtils.isEmpty(mModelName) && mModelName.contains("Model#")){
        	// A limit of -1 keeps trailing empty parts, so "Meter Model#" gives ["Meter ", ""] and
        	// a number text of just "Model#". For "Meter X Model# 12", part 1 is " 12", so the
        	// number text is "Model#  12" with two spaces, which trim leaves inside the text. Text
        	// after a second "Model#" is dropped.
        	String[] mModel=mModelName.split("Model#", -1);
        	String  mModelNo="Model# " + mModel[1];
        	holder.modelName.setText(mModel[0].trim());
        	holder.modelName.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(activity));
    		holder.connection_status.setText(mModelNo.trim());
    		holder.connection_status.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(activity));
    		holder.connection_status.setTextColor(activity.getResources().getColor(R.color.card_label_text_color));
        }else{
        	holder.modelName.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(activity));
        	// A null display name shows as empty text instead of failing on trim.
        	holder.modelName.setText(mModelName == null ? "" : mModelName.trim());
        	holder.connection_status.setVisibility(View.GONE);
        }
		// Every entry whose OS type equals "android", ignoring case, starts its own load into the
		// same image view. With no match, the image is not touched, so a recycled row keeps its
		// previous icon.
		for(int i = 0; i < iconList.size(); i++ ){
			if(iconList.get(i).getOsType().equalsIgnoreCase("android")){
				imageLoader.DisplayImage(iconList.get(i).getIconUrl(), holder.image);
			}
		}	
		return vi;
	}
}
