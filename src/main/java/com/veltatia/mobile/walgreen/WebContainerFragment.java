/*
 * Cordova-backed web fragment that turns off caching and saved form data on its SystemWebView. It
 * installs a web view client that sends tel: links to the dialer and routes every other
 * navigation, form resubmission and load error through this fragment's public methods. Offline and
 * certificate errors show an alert whose button finishes the activity. onBack walks back through
 * web history before tearing the view down.
 */
package com.veltatia.mobile.walgreen;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.veltatia.mobile.walgreen.app.util.Common;

import org.apache.cordova.engine.SystemWebView;

public class WebContainerFragment extends CalberelWebViewBaseFragment {

	private String TAG = WebContainerFragment.class.getSimpleName();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setStringProperty("loadingDialog", "Loading , Please wait...");
		super.setBooleanProperty("showSpinner", true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Settings are applied to the base fragment's web view before its view is returned.
		SystemWebView webview = (SystemWebView)super.cordovaWebView.getView();
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setSaveFormData(false);

		// setSavePassword is only called on API level 18 and below.
		if ((Build.VERSION.SDK_INT <= 18)) {
			webview.getSettings().setSavePassword(false);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Object onMessage(String id, Object data) {

		if (Common.DEBUG) {
			Log.e(TAG, "onMessage(id : " + id + " , data : " + data + ")" );
		}

		return super.onMessage(id, data);
	}

	/**
	 * Returns false when the press went back in web history, and true once no history was left and
	 * the view was torn down.
	 */
	public boolean onBack() {

		boolean finishOnBack = true;

		if (super.cordovaWebView.canGoBack()) {
			((SystemWebView)super.cordovaWebView.getView()).goBack();
			finishOnBack = false;
		}
		else {
			((SystemWebView)super.cordovaWebView.getView()).setWebViewClient(null); // Remove the reference from callback
			finishWebView();
			finishOnBack = true;
		}

		return finishOnBack;
	}

	@Override
	protected CalberelIceCreamCordovaWebViewClient getIceCreamCordovaWebViewClient() {

		return new CalberelIceCreamCordovaWebViewClient(super.cordovaInterface, super.cordovaWebView, getActivity()) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				//Open telephone links in the native dialer

				if (url.startsWith("tel:")) {
					// If no activity handles the tel: intent, the exception is logged and the
					// navigation is still suppressed.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						WebContainerFragment.this.getActivity().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Common.printStackTrace(e, TAG);
					}
				}
				else {  
					WebContainerFragment.this.shouldOverrideUrlLoading(view, url);  
				}
				// Always true, so the WebView never loads a URL on its own; non-tel URLs load only
				// through the fragment method.
				return true; //don't propagate.
			}
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				WebContainerFragment.this.onFormResubmission(view, dontResend, resend);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Default error handling runs only when the fragment reports the error as
				// unhandled, that is, while the internet is available.
				if(!WebContainerFragment.this.onReceivedError(view, errorCode, description, failingUrl)){
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			}
			@TargetApi(8)
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Alert.showOnRecieveSSLError(WebContainerFragment.this.getActivity(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						WebContainerFragment.this.getActivity().finish();
					}
				});
			}
		};
	}


	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Reapplies LOAD_NO_CACHE on every navigation, then loads the URL in the same view.
		view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		view.loadUrl(url);

		return true; 
	}

	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		// Resends the form data without asking the user.
		resend.sendToTarget();
	}


	public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
		boolean handledError = false;

		// Only a lost connection is handled here. When offline, an alert that finishes the
		// activity is shown and true is returned; otherwise false is returned, leaving the error
		// to default handling.
		if (!Common.isInternetAvailable(getActivity())) {
			handledError = true;
			Alert.showInternetAlert(getActivity(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getActivity().finish();
				}
			});
		}

		return handledError;
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {			  
		Alert.showOnRecieveSSLError(getActivity(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
	}

}
