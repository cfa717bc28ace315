package com.calberel.android.application.cordova.ui.activity.impl.fragment;

import com.veltatia.mobile.walgreen.CalberelIceCreamCordovaWebViewClient;
import com.veltatia.mobile.walgreen.CalberelWebViewBaseFragment;

/**
 * The web page of CommonWebActivity, ConnectorCommonWebActivity and WebViewSettingActivity, on
 * the Calberel Cordova fragment with its default client.
 */
public class CommonWebFragment extends CalberelWebViewBaseFragment {

	@Override
	protected CalberelIceCreamCordovaWebViewClient getIceCreamCordovaWebViewClient() {
		// null keeps the default CalberelIceCreamCordovaWebViewClient of the base fragment.
		return null;
	}
}
