/*
 * Web view client that shows a progress dialog while pages load, sends tel: links to the dialer
 * and loads every other intercepted URL itself. The first intercepted navigation is replaced by
 * the URL given to the constructor. mWebViewPreviousState records whether the last event was a
 * page start or an intercepted redirect. onPageFinished only dismisses the dialog when that last
 * event was a start.
 */
package com.veltatia.mobile.walgreen.app.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.connector.R;

public class CalberelWebViewClient extends WebViewClient {
	private String TAG = CalberelWebViewClient.class.getSimpleName();
	private final int PAGE_STARTED = 1;
	private final int PAGE_REDIRECTED = 2;
	private Context mContext;
	/**
	 * Holds PAGE_STARTED or PAGE_REDIRECTED, whichever event came last.
	 */
	private int mWebViewPreviousState;
	private String mPharmacyUrl;
	private boolean mFirstTime;
	private ProgressDialog mDialog;

	public CalberelWebViewClient(Context context, String url) {
		mContext = context;
		mFirstTime = true;
		mPharmacyUrl = url;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		mWebViewPreviousState = PAGE_REDIRECTED;

		boolean handledAlternativeExecution;

		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mContext.startActivity(intent);

			handledAlternativeExecution = true;
		} else {
			// Example: constructed with URL P, the first intercepted link L loads P instead, and
			// the next link loads as requested.
			if(mFirstTime){
				view.loadUrl(mPharmacyUrl);
				mFirstTime = false;
			} else {
				view.loadUrl(url);
			}

			handledAlternativeExecution = true;
		}

		return handledAlternativeExecution;
	}


	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mWebViewPreviousState = PAGE_STARTED;
		if(mDialog != null && mDialog.isShowing()){
			mDialog.show();
		} else {
		// The cancel listener is empty, and setCancelable(false) below overrides the cancelable
		// flag passed here.
		mDialog = ProgressDialog.show(mContext,
				mContext
						.getString(R.string.droid_gapfragment_string_property_loading),
				mContext.getString(R.string.pleasewait), true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
		mDialog.setCancelable(false);
	}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			// If an intercepted redirect came after the last page start, the dialog stays up until
			// a later start and finish.
			if ((mWebViewPreviousState == PAGE_STARTED) && mDialog!=null) {
				mDialog.dismiss();
				mDialog=null;
			}
		} catch (Exception exception) {
			if (Common.DEBUG) {
				Common.printStackTrace(exception, TAG);
				Log.e(TAG,"Warning!! dialog is null.");
			}
		}
	}

	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		resend.sendToTarget();
	}


	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if(Common.DEBUG){
			Log.d("RedirectUrl:","onReceivedSslError :"+error.getUrl());
		}
		// Cancels the load, so pages with certificate errors are not shown.
		handler.cancel();
	}

}
