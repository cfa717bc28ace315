/*
 * Shows the contact screen: it sets the title and typefaces, then passes the contact text and the
 * contact number string to ChildUtils.setTextViewHTML to format the number label.
 */
package com.calberel.connector.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelBaseFragment;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.calberel.connector.R;
import com.calberel.customui.utils.ChildUtils;

public class ContactFragment extends CalberelBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_fragment, container, false);
		
		setTitle(getString(R.string.information));		
		TextView tv = (TextView)view.findViewById(R.id.info_contact_us_number);
		tv.setText(R.string.contact_text);
		// Sets the highlight colour the TextView uses for selected text to the app's dark blue.
		tv.setHighlightColor(getResources().getColor(R.color.connector_darkblue));
		tv.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		TextView contactUsTextView = (TextView)view.findViewById(R.id.contact_us_text);
		contactUsTextView.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		
		TextView needHelpTextView = (TextView)view.findViewById(R.id.need_help_contact_fragment_text);
		needHelpTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		String strLinkText = getString(R.string.contact_text);
		// Receives the same string set on tv earlier, plus the contact number resource, so the
		// final content of tv comes from this call.
		ChildUtils.setTextViewHTML(tv, strLinkText , getActivity(), getResources().getString(R.string.detaildevice_contactnumber));
		return view;
	}

	
}
