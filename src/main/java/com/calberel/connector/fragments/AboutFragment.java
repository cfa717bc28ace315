/*
 * Builds the information screen: it inflates the layout, applies Roboto typefaces to its labels
 * and registers itself as click listener on four device images and three policy links. onClick
 * hands a device-image click to the host activity, passing the integer read from the image's tag.
 * For the policy links it records analytics first, then opens a terms screen or, if the device is
 * online, a web screen for a built URL. The host must be an InfoScreenFragmentActivity, because
 * onClick casts to it.
 */
package com.calberel.connector.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.CalberelBaseFragment;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.cordova.ui.activity.impl.CommonWebActivity;
import com.calberel.connector.R;
import com.calberel.connector.activity.InfoScreenFragmentActivity;
import com.calberel.connector.activity.TermsofuseActivity;

public class AboutFragment extends CalberelBaseFragment implements View.OnClickListener {

	private ImageView infoPremiumWristBPMonitorImage = null;
	private ImageView infoPremiumArmBPMonitorImage =  null;
	private ImageView infoArmCuffMonitorImage = null;
	private ImageView infoGlucoseMonitorImage = null;
	private LinearLayout termsOfUseLayout = null;
	private LinearLayout noticePolicyLayout = null;
	private LinearLayout onlinePrivacyPolicyLayout = null;
	/**
	 * Kept as a field because onClick starts its activities from view.getContext(), not from the
	 * context passed in.
	 */
	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.about_fragment, container, false);
		setTitle(getString(R.string.information));
		setHasOptionsMenu(true);
		
		termsOfUseLayout = (LinearLayout)view.findViewById(R.id.terms_of_use_layout);
		noticePolicyLayout = (LinearLayout)view.findViewById(R.id.connect_notice_policy_layout);
		onlinePrivacyPolicyLayout = (LinearLayout)view.findViewById(R.id.connect_online_privacy_layout);
		
		
		//-------------------click listener----------------
		termsOfUseLayout.setOnClickListener(this);
		noticePolicyLayout.setOnClickListener(this);
		onlinePrivacyPolicyLayout.setOnClickListener(this);
		
		TextView tvEarPointsView = (TextView)view.findViewById(R.id.earn_points_text);
		tvEarPointsView.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		
		TextView tvEarPointsDetailsView = (TextView)view.findViewById(R.id.earn_points_details_text);
		tvEarPointsDetailsView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		TextView tvSupportedDevicesView = (TextView)view.findViewById(R.id.supported_devices_text);
		tvSupportedDevicesView.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		
		TextView suportedDevicesDetailsTextView = (TextView)view.findViewById(R.id.supported_devices_details_text);
		suportedDevicesDetailsTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		
		infoPremiumWristBPMonitorImage = (ImageView)view.findViewById(R.id.info_premium_bp_monitor_image);
		// The tag of each device image is parsed as an int in onClick, so it must hold a numeric
		// string or parseInt throws. That number is the position passed to onDeviceClicked.
		infoPremiumWristBPMonitorImage.setOnClickListener(this);
		
		infoPremiumArmBPMonitorImage = (ImageView)view.findViewById(R.id.info_premium_arm_bp_monitor_image);
		infoPremiumArmBPMonitorImage.setOnClickListener(this);
		
		infoArmCuffMonitorImage = (ImageView)view.findViewById(R.id.info_wrist_cuff_monitor_image);
		infoArmCuffMonitorImage.setOnClickListener(this);
		
		infoGlucoseMonitorImage = (ImageView)view.findViewById(R.id.info_glucose_monitor_image);
		infoGlucoseMonitorImage.setOnClickListener(this);
		
		TextView premiumwristBpmonitorTextview = (TextView)view.findViewById(R.id.premium_bp_monitor_image_text);
		premiumwristBpmonitorTextview.setTypeface(CalberelRobotoFont.getRobotoLightTypeface(getActivity()));
		
		TextView premiumarmBpmonitorTextview = (TextView)view.findViewById(R.id.premium_arm_bp_monitor_image_text);
		premiumarmBpmonitorTextview.setTypeface(CalberelRobotoFont.getRobotoLightTypeface(getActivity()));
		
		TextView wristcuffonitorTextview = (TextView)view.findViewById(R.id.wrist_cuff_image_text);
		wristcuffonitorTextview.setTypeface(CalberelRobotoFont.getRobotoLightTypeface(getActivity()));
		
		TextView glucoseMonitorTextview = (TextView)view.findViewById(R.id.glucose_monitor_image_text);
		glucoseMonitorTextview.setTypeface(CalberelRobotoFont.getRobotoLightTypeface(getActivity()));
		
		TextView termsofuseTextView = (TextView)view.findViewById(R.id.terms_of_use);
		termsofuseTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		TextView noticepolicyTextView = (TextView)view.findViewById(R.id.notice_policy);
		noticepolicyTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		TextView onlineprivacyTextView = (TextView)view.findViewById(R.id.onlince_privacy);
		onlineprivacyTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));

		TextView premiumbpmonitorModelTextview = (TextView)view.findViewById(R.id.premium_bp_monitor_model_text);
		premiumbpmonitorModelTextview.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		
		TextView premiumbparmonitorModelTextview = (TextView)view.findViewById(R.id.premium_arm_monitor_model_text);
		premiumbparmonitorModelTextview.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		
		TextView wristcuffmonitorModelTextview = (TextView)view.findViewById(R.id.wrist_cuff_model_text);
		wristcuffmonitorModelTextview.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
				
		return view;
	}

	@Override
	public void onClick(View v) {
		// Matches any of the four device-image ids. The cast means a host of any other activity
		// type throws ClassCastException here.
		if (v.getId() == R.id.info_wrist_cuff_monitor_image | v.getId() == R.id.info_glucose_monitor_image| v.getId() == R.id.info_premium_bp_monitor_image| v.getId() == R.id.info_premium_arm_bp_monitor_image) {
			((InfoScreenFragmentActivity) getActivity()).onDeviceClicked(Integer.parseInt(v.getTag().toString()));
		}else if (v.getId() == R.id.terms_of_use_layout) {
			// Analytics is recorded before navigation in each link branch. For the two web links
			// it is recorded even when the page then fails to open for lack of a connection.
			Common.updateOmniture(R.string.omnitureInfoTermsOfUse, null, null, null, null, getActivity().getApplication());
			Analytics.trackAction(getResources().getString(R.string.omnitureInfoDeviceTermsOfUse), null);
			Intent intent = new Intent(view.getContext(), TermsofuseActivity.class);
			// HEADER and HEADER_TEXT are extras that the started activity reads to show a header
			// with the given title. The terms screen needs no network check.
			intent.putExtra("HEADER", true);
			intent.putExtra("HEADER_TEXT", getString(R.string.connect_terms_of_use));
			view.getContext().startActivity(intent);
		}else if (v.getId() == R.id.connect_notice_policy_layout) {
			final Context context = getActivity();
			Common.updateOmniture(R.string.omnitureInfoPrivacyPractices, null, null, null, null, getActivity().getApplication());
			Analytics.trackAction(getResources().getString(R.string.omnitureInfoDevicePrivacyPractices), null);
			// The page opens only when a network is available and airplane mode is off. Otherwise
			// the user gets the internet alert and no activity starts.
			if(Common.isInternetAvailable(context) && !Common.isAirplaneModeOn(context))
			{
				Intent intent = new Intent(view.getContext(), CommonWebActivity.class);
				// The URL is built by Common.buildWebURL from the application and the
				// notice-of-privacy constant, and it reaches the web screen as WEB_URL.
				final String url = Common.buildWebURL(getActivity().getApplication(), Constants.NOTICE_OF_PRIVACY);
				intent.putExtra("WEB_URL" , url);
				intent.putExtra("HEADER", true);
				intent.putExtra("HEADER_TEXT", getString(R.string.connect_notice_policy));
				view.getContext().startActivity(intent);
			}else
			{
				CommonAlert.internetAlertMsg(getActivity());
			}
		}else if (v.getId() == R.id.connect_online_privacy_layout) {
			final Context context = getActivity();
			Common.updateOmniture(R.string.omnitureInfoOnlinePrivacy, null, null, null, null, getActivity().getApplication());
			Analytics.trackAction(getResources().getString(R.string.omnitureInfoDeviceOnlinePrivacy), null);
			// Same connectivity gate and extras as the notice link, but this branch builds its URL
			// from the privacy-and-security constant.
			if(Common.isInternetAvailable(context) && !Common.isAirplaneModeOn(context))
			{
				Intent intent = new Intent(view.getContext(), CommonWebActivity.class);
				final String url = Common.buildWebURL(getActivity().getApplication(), Constants.PRIVACY_AND_SECURITY);
				intent.putExtra("WEB_URL" , url);
				intent.putExtra("HEADER", true);
				intent.putExtra("HEADER_TEXT", getString(R.string.connect_online_privacy));
				view.getContext().startActivity(intent);
			}else
			{
				CommonAlert.internetAlertMsg(getActivity());
			}
		}
	}
	
	/**
	 * Callback contract for device-image clicks; the position argument is the integer taken from
	 * the clicked image's tag.
	 */
	public interface InfoTabClickListener{
		void onDeviceClicked(int position);
	}

}
