/*
 * Creates one shared factory and WagContextImpl lazily on the first getInstance call, keeping that
 * call's Application in a static field. Later calls return the same instance and ignore their
 * argument. getChildApplication returns null until the first call.
 */
package com.calberel.child.sdk.framework.internal;

import android.app.Application;

import com.calberel.child.sdk.WagSdkContext;

public class WagSdkContextFactory
{
  private static Application application;
  private static WagSdkContextFactory instance = null;
  private static WagSdkContext wagSdkContext;

  private WagSdkContextFactory(Application application)
  {
    WagSdkContextFactory.application = application;
    wagSdkContext = new WagContextImpl(application);
  }

  public static Application getChildApplication()
  {
    return application;
  }

  public static WagSdkContextFactory getInstance(Application application)
  {
    if (instance == null) {
      instance = new WagSdkContextFactory(application);
    }
    return instance;
  }

  public WagSdkContext getWagContext()
  {
    return wagSdkContext;
  }
}
