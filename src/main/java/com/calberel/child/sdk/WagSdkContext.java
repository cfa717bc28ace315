/*
 * Declares the SDK entry points for a host app: set and read the UI configuration, read a user
 * from the flagship app, check or restore a session through a listener, and open the SDK login
 * view.
 */
package com.calberel.child.sdk;

import android.app.Activity;

import com.calberel.child.sdk.listeners.OnValidSessionAvailableListener;
import com.calberel.child.sdk.model.ChildAppUiConfig;
import com.calberel.child.sdk.model.LoginResponseDbModel;
import com.calberel.child.sdk.model.UiConfiguration;

public interface WagSdkContext
{
  public abstract ChildAppUiConfig getApplicationUiConfig();

  public abstract LoginResponseDbModel getWagUserFromFlagshipApp();

  public abstract void initUiConfiguration(UiConfiguration uiConfiguration);

  public void loadAdaptivePage(Activity activity, boolean isafterlogout, OnValidSessionAvailableListener onValidSessionAvailableListener);

  public void openLoginViewInSDK(Activity activity);
}
