/*
 * Shows web content in a Cordova web view. onCreate sets the base fragment's loading dialog text
 * and a load timeout value of 30000, then hides the web view's scroll bars. onMessage stops the
 * spinner when a page finishes loading. loadUrl records the requested URL before loading it, and
 * postUrl, canGoBack and goBack act directly on the Cordova web view.
 */
package com.calberel.android.application.rewards.ui.activity.impl.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltatia.mobile.walgreen.CalberelIceCreamCordovaWebViewClient;
import com.veltatia.mobile.walgreen.CalberelWebViewBaseFragment;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.connector.R;

import org.apache.cordova.engine.SystemWebView;

public class RewardsFragment extends CalberelWebViewBaseFragment
{
String rewardsUrl;

public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The loading dialog property is the loading text and the please-wait text joined by a comma.
	super.setStringProperty("loadingDialog", getString(R.string.loading) + "," + getString(R.string.common_ui_alert_message_pleasewait));
	super.setIntegerProperty("loadUrlTimeoutValue", 30000);
	((SystemWebView) cordovaWebView.getView()).setVerticalScrollBarEnabled (false) ; 
	((SystemWebView) cordovaWebView.getView()).setHorizontalScrollBarEnabled (false) ;
	
}



public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
	
	return super.onCreateView(inflater, container, savedInstanceState);
	
}

@Override
public Object onMessage(String id, Object data)
{
    if(Common.DEBUG)Log.e(RewardsFragment.class.getName(), "onMessage(id : "+id+" , data : "+data+")");
    
    // Only onPageFinished stops the spinner; every message, including that one, still goes on to
    // the base class.
    if (id.equals("onPageFinished"))
		super.spinnerStop();
    
	return super.onMessage(id, data);
	
}





@Override
protected CalberelIceCreamCordovaWebViewClient getIceCreamCordovaWebViewClient() {
	return new CalberelIceCreamCordovaWebViewClient(cordovaInterface, cordovaWebView,getActivity());
}


 public void loadUrl(String url){
 	// rewardsUrl holds only the last URL loaded through this method; postUrl leaves it unchanged.
 	rewardsUrl= url;
 	super.loadUrl(url);
 }
 
 public void postUrl(String url, byte[] postData) {
 	cordovaWebView.postURL(url, postData);
 }

public boolean canGoBack(){
	return cordovaWebView.canGoBack();	
}

/**
 * Going back goes through the underlying SystemWebView, while canGoBack asks cordovaWebView.
 */
public void goBack()
{
	((SystemWebView) cordovaWebView.getView()).goBack();
}
	
	
}
