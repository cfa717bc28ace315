/*
 * Backs a settings-style list with one row per title, an optional image from a parallel array, an
 * optional arrow and red text when built with "feedback". getView reuses rows through a ViewHolder
 * kept in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.veltatia.mobile.walgreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calberel.connector.R;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private int[] images;
	
	/**
	 * Only tested against zero; the arrow drawable is fixed whatever nonzero value is passed.
	 */
	private int icon = 0;
	private LayoutInflater inflater = null;
	private String[] title;
	private String from;

	public LazyAdapter(Activity a, int[] images, String[] title) {
		activity = a;
		this.images = images;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.title = title;
	}

	public LazyAdapter(Activity a, int[] images, String[] title, int icon) {
		activity = a;
		this.images = images;
		this.icon = icon;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.title = title;
	}

	public LazyAdapter(Activity a, int[] images, String[] title, String from) {
		activity = a;
		this.images = images;
		this.from = from;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.title = title;
	}

	public LazyAdapter(Activity a, String[] title) {
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.title = title;
	}

	@Override
	public int getCount() {
		// The row count follows title; images, when given, needs at least as many entries.
		return title.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself stands in for the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.customsettingslist, null);

			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.settingstitle);
			holder.image = (ImageView) vi.findViewById(R.id.settingsicon);
			holder.icon = (ImageView) vi.findViewById(R.id.settingsarrow);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.text.setText(this.title[position]);
		// The "feedback" match ignores case.
		if (from != null && from.equalsIgnoreCase("feedback")) {
			holder.text.setTextColor(Color.parseColor("#ff0000"));

		}
		if (this.images != null) {
			holder.image.setImageResource(images[position]);
		}
		if (icon != 0) {
			holder.icon.setImageResource(R.drawable.arrowbutton);
		}
		// Lets click handlers read the row position from the text view.
		holder.text.setTag(position);

		return vi;
	}

	public static class ViewHolder {
		public TextView text;
		public ImageView image;
		public ImageView icon;

	}

}
