/*
 * Shows one web page in an activity. The URL, a header key and a sponsored title arrive as intent
 * extras, and onCreate turns on JavaScript, passes the URL to a CalberelWebViewClient, picks the
 * title and loads the page. The back key walks the WebView history before leaving, and the up
 * button returns home. On destroy the WebView's cache, form data and history are wiped before it
 * is released.
 */
package com.veltatia.mobile.walgreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.veltatia.mobile.walgreen.app.model.CalberelWebViewClient;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.connector.R;

public class PharmacistWebContainer extends CalberelBaseActivity
{	
	/**
	 * Extra key for the page URL; the same URL goes to both the web view client and loadUrl.
	 */
	private static final String CONTAINER_URL_KEY = "webcontainer_url";
	private WebView webview;

	/**
	 * Loads the url passed in the intent extras.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webcontainer);
		
		webview = (WebView)findViewById(R.id.wvwebcontainer);

		Intent pharmacistIntent = getIntent();
		Bundle bundlePharmacist = pharmacistIntent.getExtras();
		String datapharmacist = null;
		String dataPharmacistHeader = null;
		// Title of a sponsored banner
		String sponsoredTitle = null;

		// With no extras all three values stay null, so no title is set and no page is loaded.
		if (bundlePharmacist != null)
		{
			if(Common.DEBUG)Log.d("Webcontianer--->kba-->", "mWeb URL for Pharmacist "+bundlePharmacist.getString(CONTAINER_URL_KEY));
			datapharmacist = bundlePharmacist.getString(CONTAINER_URL_KEY);
			dataPharmacistHeader = bundlePharmacist.getString("header");
			//Getting Title when user click Sponsored Banners
			sponsoredTitle = bundlePharmacist.getString("SponsoredTitle");
		}

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webview.setWebViewClient(new CalberelWebViewClient(this, datapharmacist));
		
		// Only three header values change the title; for SponsoredPinsHeader the title comes from
		// the SponsoredTitle extra, which may be null, and any other header leaves the default
		// title.
		if (dataPharmacistHeader != null){
			if(dataPharmacistHeader.equals("Meet Your Pharmacist")){
				setTitle("Meet Your Pharmacist");
			}else if(dataPharmacistHeader.equals("Sponsored Ad")){
				setTitle("Sponsored Ad");
			}else if(dataPharmacistHeader.equals("SponsoredPinsHeader")){
				setTitle(sponsoredTitle);
			}
		}
		
		if (datapharmacist !=null) 
			webview.loadUrl(datapharmacist);	
	}

	/*
	 * Taking user to home on Logo click
	 */
	private void goToHome()
	{
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Intent homeIntent = LaunchIntentManager.getHomeLaunchIntent(getApplicationContext(), intent);
		startActivity(homeIntent);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// clearCache(true) also removes files cached on disk; destroy comes last because the
		// WebView must not be used after it.
		webview.clearCache(true);
		webview.clearFormData();
		webview.clearHistory();
		webview.destroy();
	}

	/*
	 * To navigate back each web page when user click on back key
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{			
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (null != webview)
			{
				// Consumes the back press while history remains; at the first page the client is
				// detached and the superclass handles the key.
				if (webview.canGoBack() == true) 
				{					
					webview.goBack();
					return true;
				} 
				else
				{
					// To clear the webviewClient.shouldoverrideUrlLoading(url) in webView
					webview.setWebViewClient(null);				
				}
			}
		}			
		return super.onKeyDown(keyCode, event);
	}

	/*
	* Navigate to home screen on up button click
	*/
	@Override
	protected boolean onMenuActionSelected(int itemId)
	{
		switch(itemId) 
		{
		case android.R.id.home:
			goToHome();
			return true;
		default:
			return super.onMenuActionSelected(itemId);
		}
	}
}
