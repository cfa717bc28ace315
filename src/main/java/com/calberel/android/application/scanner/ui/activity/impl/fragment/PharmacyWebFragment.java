/*
 * Hosts a web view that switches to a pharmacy chat URL once the mobile web base page starts
 * loading. onMessage watches onPageStarted events, compares the loading URL with the configured
 * base URL plus a trailing slash, and on a match loads the stored chat URL; every message still
 * goes to the parent handler. The chat URL comes from setPharmacyChatRedirectionUrl, so set it
 * before that page loads.
 */
package com.calberel.android.application.scanner.ui.activity.impl.fragment;

import android.util.Log;

import com.veltatia.mobile.walgreen.CalberelIceCreamCordovaWebViewClient;
import com.veltatia.mobile.walgreen.CalberelWebViewBaseFragment;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;

public class PharmacyWebFragment extends CalberelWebViewBaseFragment {

	private String pharmacyChatRedirectionUrl;

	@Override
	public Object onMessage(String id, Object data) {

		// When the mobile web base page starts loading, redirect to the pharmacy chat page
		if (id.equals("onPageStarted")) {
			String loadURL = String.format(BaseServiceManager
					.prepareURL("Calberel.APIService.mweb_veltatia_base_url"))
					+ "/";
			// Exact match, so the base page with a query string or without the slash does not
			// redirect.
			if (data.equals(loadURL)) {
				if (Common.DEBUG)
					Log.d(PharmacyWebFragment.class.getSimpleName(),
							"BCKonMessage(id : " + id + " , " + "data : " + data
									+ ")");
				super.loadUrl(pharmacyChatRedirectionUrl);
			}

		}
		// Runs even after the redirect so the base class still sees the event.
		return super.onMessage(id, data);
	}

	public boolean canGoBack() {
		return cordovaWebView.canGoBack();
	}

	public void setPharmacyChatRedirectionUrl(String pharmacyChatRedirectionUrl) {
		this.pharmacyChatRedirectionUrl = pharmacyChatRedirectionUrl;
	}

	@Override
	protected CalberelIceCreamCordovaWebViewClient getIceCreamCordovaWebViewClient() {
		return new CalberelIceCreamCordovaWebViewClient(cordovaInterface,
				cordovaWebView, getActivity());
	}

}
