package com.veltatia.mobile.walgreen;

import android.app.Activity;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.veltatia.mobile.walgreen.app.util.Common;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * The default web view client of WebViewBaseFragment: web links load in the view, and any other
 * link (intent:, tel:, market: and the like) goes to Common.handleIntent.
 */
public class BaseWebViewClient extends SystemWebViewClient {

	private final Activity activity;

	public BaseWebViewClient(Activity activity, CordovaWebView cordovaWebView) {
		super((SystemWebViewEngine) cordovaWebView.getEngine());
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (URLUtil.isValidUrl(url)) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		return Common.handleIntent(activity, view, url);
	}
}
