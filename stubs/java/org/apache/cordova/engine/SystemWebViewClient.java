/*
 * Stand-in for Apache Cordova's SystemWebViewClient (see org.apache.cordova.CordovaPlugin): tells
 * the host of page starts, ends and errors through PluginManager.postMessage, and answers HTTP
 * authentication requests with the tokens set for a host and realm.
 */
package org.apache.cordova.engine;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.AuthenticationToken;
import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports page starts, finishes and errors to the host, and answers HTTP authentication from
 * stored tokens. It never takes over a navigation, where Cordova lets its plugins claim one.
 */
public class SystemWebViewClient extends WebViewClient {

	private static final String TAG = "SystemWebViewClient";

	protected final SystemWebViewEngine parentEngine;
	private final Map<String, AuthenticationToken> authenticationTokens = new HashMap<String, AuthenticationToken>();

	public SystemWebViewClient(SystemWebViewEngine parentEngine) {
		this.parentEngine = parentEngine;
	}

	private void post(String id, Object data) {
		if (parentEngine.getPluginManager() != null) {
			parentEngine.getPluginManager().postMessage(id, data);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		post("onPageStarted", url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		post("onPageFinished", url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		JSONObject data = new JSONObject();
		try {
			data.put("errorCode", errorCode);
			data.put("description", description);
			data.put("url", failingUrl);
		} catch (JSONException e) {
			LOG.d(TAG, e.toString());
		}
		post("onReceivedError", data);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		AuthenticationToken token = getAuthenticationToken(host, realm);
		if (token != null) {
			handler.proceed(token.getUserName(), token.getPassword());
		} else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	public void setAuthenticationToken(AuthenticationToken authenticationToken, String host, String realm) {
		authenticationTokens.put(key(host, realm), authenticationToken);
	}

	public AuthenticationToken removeAuthenticationToken(String host, String realm) {
		return authenticationTokens.remove(key(host, realm));
	}

	/** The token for the host and realm, else one for the host alone, else one for any host. */
	public AuthenticationToken getAuthenticationToken(String host, String realm) {
		AuthenticationToken token = authenticationTokens.get(key(host, realm));
		if (token == null) {
			token = authenticationTokens.get(key(host, ""));
		}
		// There is no last lookup with both parts empty, unlike Cordova, which falls back to a
		// token stored under the empty key.
		if (token == null) {
			token = authenticationTokens.get(key("", realm));
		}
		return token;
	}

	public void clearAuthenticationTokens() {
		authenticationTokens.clear();
	}

	private static String key(String host, String realm) {
		return (host == null ? "" : host) + "\n" + (realm == null ? "" : realm);
	}
}
