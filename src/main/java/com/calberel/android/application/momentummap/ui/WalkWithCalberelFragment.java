/*
 * Hosts the Cordova web view for the walking screens, hiding its scroll bars and installing the
 * default clients before the view is built. Pages opened through loadUrl first get a source
 * cookie, while postUrl sends the request straight to the web view. When the session-expired flag
 * is set, the next onPageFinished message clears cache, cookies and history once and then resets
 * the flag.
 */
package com.calberel.android.application.momentummap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.apache.cordova.WebViewBaseFragment;
import org.apache.cordova.engine.SystemWebView;

/**
 * Fragment hosting the Walk with Calberel web content.
 */
public class WalkWithCalberelFragment extends WebViewBaseFragment
{
  /**
   * Set to true by WalkWithWagHtml after a successful session-expiry logout, and consumed by the
   * next onPageFinished message.
   */
  private boolean isSessionExpired = false;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ((SystemWebView) cordovaWebView.getView()).setVerticalScrollBarEnabled(false);
    ((SystemWebView) cordovaWebView.getView()).setHorizontalScrollBarEnabled(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    setCordovaDefaultClients();
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public Object onMessage(String id, Object data)
  {
    // Clearing runs once for each time the flag is set, on the first finished page after that. The
    // id is matched in any letter case.
    if (id != null && id.equalsIgnoreCase("onPageFinished") && isSessionExpired)
    {
      clearCache();
      clearCookie();
      clearHistory();
      isSessionExpired = false;
    }
    return super.onMessage(id, data);
  }

  public void setIsSessionExpired(boolean isSessionExpired)
  {
    this.isSessionExpired = isSessionExpired;
  }

  @Override
  public void loadUrl(String url)
  {
	  String DOMAIN_KEY = "; Domain=";
	  String PATH_KEY ="; Path=/;";
    // The sync manager is created here so that the getInstance().sync() call below has an instance
    // to use.
    CookieSyncManager.createInstance(getActivity().getApplication().getApplicationContext());
    CookieManager cookieManager = CookieManager.getInstance();
    // Scopes the source cookie to .calberel.com with path "/". postUrl bypasses this method, so
    // posted pages do not set it.
    String sourceCookie = "source=" + DOMAIN_KEY + ".calberel.com" + PATH_KEY;
    cookieManager.setCookie(url, sourceCookie);
    CookieSyncManager.getInstance().sync();
    super.loadUrl(url);
  }

  public void postUrl(String url, byte[] postData)
  {
    cordovaWebView.postURL(url, postData);
  }

  public boolean canGoBack()
  {
    return cordovaWebView.canGoBack();
  }
}
