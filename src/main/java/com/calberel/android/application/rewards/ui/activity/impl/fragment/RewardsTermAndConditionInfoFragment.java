/*
 * Shows the terms and conditions page in a Cordova web view and otherwise keeps the base
 * fragment's behaviour. onCreate sets the loading text and a timeout value of 30000, and
 * onCreateView and onMessage pass straight to the base class.
 */
package com.calberel.android.application.rewards.ui.activity.impl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltatia.mobile.walgreen.CalberelIceCreamCordovaWebViewClient;
import com.veltatia.mobile.walgreen.CalberelWebViewBaseFragment;
import com.calberel.connector.R;

public class RewardsTermAndConditionInfoFragment extends CalberelWebViewBaseFragment
{
@Override
public void  onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	// Unlike RewardsFragment, the loading dialog gets only the loading text, with no please-wait
	// text.
	super.setStringProperty("loadingDialog", getActivity().getString(R.string.loading));
	super.setIntegerProperty("loadUrlTimeoutValue", 30000);
}


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
	return super.onCreateView(inflater, container, savedInstanceState);
	
}

@Override
public Object onMessage(String id, Object data)
{
	return super.onMessage(id, data);
	
}





@Override
protected CalberelIceCreamCordovaWebViewClient getIceCreamCordovaWebViewClient() 
{
	// Each call builds a new client from the fragment's cordovaInterface, cordovaWebView and host
	// activity.
	return new CalberelIceCreamCordovaWebViewClient(cordovaInterface, cordovaWebView, getActivity());
}


}
