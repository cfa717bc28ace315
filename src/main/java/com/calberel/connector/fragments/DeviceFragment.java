/*
 * Shows the device information sections. Each "view manual" label maps to a configuration key,
 * which ConfigManager resolves to an address that Utils opens in a browser. The host activity
 * calls refreshLayout to scroll to the section for a device position. refreshLayout uses the
 * section layouts and action bar height set in onCreateView, so it may only run after the view has
 * been created.
 */
package com.calberel.connector.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelBaseFragment;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.child.sdk.util.Utils;
import com.calberel.connector.R;
import com.calberel.connector.activity.InfoScreenFragmentActivity;

public class DeviceFragment extends CalberelBaseFragment implements View.OnClickListener, InfoScreenFragmentActivity.DeviceFragmentInterface{
	
	private ScrollView mScrollView;
	private RelativeLayout rlPremiumWristBP;
	private RelativeLayout rlPremiumArmBP;
	private RelativeLayout rlWristCuffBP;
	/**
	 * Stays 0 when the theme does not resolve actionBarSize, and then scrolling in refreshLayout
	 * adds no offset.
	 */
	private int mActionbarHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_fragment, container, false);
		setTitle(getString(R.string.information));
		setHasOptionsMenu(true);	
		mScrollView=(ScrollView)view.findViewById(R.id.scrollview);
		rlPremiumWristBP=(RelativeLayout)view.findViewById(R.id.premium_wrist_bp_monitor_layout);
		rlPremiumArmBP=(RelativeLayout)view.findViewById(R.id.premium_arm_bp_monitor_layout);
		rlWristCuffBP=(RelativeLayout)view.findViewById(R.id.wrist_cuff_bp_moniter_layout);
		
		//Texts specific
		TextView wristCuffBPTextView = (TextView)view.findViewById(R.id.wrist_cuff_bp_moniter_text);
		wristCuffBPTextView.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		
		TextView glucoseMoniterHeaderTextView = (TextView)view.findViewById(R.id.glucose_moniter_header_text);
		glucoseMoniterHeaderTextView.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		
		TextView premiumWristBPMoniterHeaderTextView = (TextView)view.findViewById(R.id.premium_wrist_bp_moniter_header_text);
		premiumWristBPMoniterHeaderTextView.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		
		TextView premiumArmBPHeaderTextView = (TextView)view.findViewById(R.id.premium_arm_bp_moniter_header_text);
		premiumArmBPHeaderTextView.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		
		TextView premiumWristBPMoniterTurnOnTextView = (TextView)view.findViewById(R.id.premium_wrist_bp_moniter_turn_on_text);
		premiumWristBPMoniterTurnOnTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		TextView premiumArmBPMoniterTurnOnTextView = (TextView)view.findViewById(R.id.premium_arm_bp_moniter_turn_on_text);
		premiumArmBPMoniterTurnOnTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		
		TextView wristCuffBPMoniterTurnOnTextView = (TextView)view.findViewById(R.id.wrist_cuff_bp_moniter_turn_on_text);
		wristCuffBPMoniterTurnOnTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		TextView glucoseMoniterTurnOnTextView = (TextView)view.findViewById(R.id.glucose_moniter_turn_on_text);
		glucoseMoniterTurnOnTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getActivity()));
		
		TextView premiumwristBpmonitorViewManual = (TextView)view.findViewById(R.id.premium_wrist_bp_moniter_view_mannual);
		TextView premiumarmBpmonitorViewManual = (TextView)view.findViewById(R.id.premium_arm_bp_moniter_view_mannual);
		
		TextView wristBpmoniterViewMannual = (TextView)view.findViewById(R.id.wrist_cuff_bp_moniter_view_mannual);
		TextView glucoseMoniterViewMannual = (TextView)view.findViewById(R.id.glucose_moniter_view_mannual);
		
		premiumwristBpmonitorViewManual.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		premiumarmBpmonitorViewManual.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		wristBpmoniterViewMannual.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		glucoseMoniterViewMannual.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getActivity()));
		
		
		//------------OnClickListener-------------------------
		
		premiumwristBpmonitorViewManual.setOnClickListener(this);
		premiumarmBpmonitorViewManual.setOnClickListener(this);
		wristBpmoniterViewMannual.setOnClickListener(this);
		glucoseMoniterViewMannual.setOnClickListener(this);
		
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
		    // Converts the theme's dimension into pixels for the current density; for example 56dp
		    // at a density of 2.0 gives 112 pixels.
		    mActionbarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// Holds a configuration key, not an address. It stays null for any other view id, and the
		// isEmpty check below then skips opening anything.
		String lURL=null;
		if (v.getId() == R.id.premium_wrist_bp_moniter_view_mannual)
		{
			lURL="Calberel.APIService.PremiumWristBPManualURL";
		}else if (v.getId() == R.id.premium_arm_bp_moniter_view_mannual)
		{
			lURL="Calberel.APIService.PremiumArmBPManualURL";
		}else if (v.getId() == R.id.wrist_cuff_bp_moniter_view_mannual)
		{
			lURL="Calberel.APIService.InfoViewManulasUrl";
		}else if (v.getId() == R.id.glucose_moniter_view_mannual)
		{
			lURL="Calberel.APIService.InfoGlucoMeterViewManulasUrl";
		}
		
		if (!TextUtils.isEmpty(lURL)) {
			// The key is looked up in ConfigManager at click time, so the address comes from the
			// current configuration rather than from code.
			Utils.loadManualsInWebBrowser(getActivity(),ConfigManager.getInstance().getString(lURL));
		}
	}
	 
	@Override
	public void refreshLayout(int mPosition) {
		// Scrolls to the section of the device at the given position, or to the top
		mScrollView.scrollTo(0, 0);
		// getLocationOnScreen fills index 0 with x and index 1 with y; only y is used for the
		// vertical scroll.
		int[] mLocation={0,0};
		// Positions 2, 3 and 4 pick the premium wrist, premium arm and wrist cuff sections; any
		// other value leaves the view at the top.
		switch (mPosition) {
		case 2:
			rlPremiumWristBP.getLocationOnScreen(mLocation);
			// Example: the section's top measures 600 px on screen and the action bar is 112 px,
			// so the view scrolls to 712.
			mScrollView.scrollTo(0, mLocation[1]+mActionbarHeight);
			break;
			
		case 3:
			rlPremiumArmBP.getLocationOnScreen(mLocation);
			mScrollView.scrollTo(0, mLocation[1]+mActionbarHeight);
			break;
			
		case 4:
			rlWristCuffBP.getLocationOnScreen(mLocation);
			mScrollView.scrollTo(0, mLocation[1]+mActionbarHeight);
			break;

		default:
			mScrollView.scrollTo(0, 0);
		}
		
	}
}
