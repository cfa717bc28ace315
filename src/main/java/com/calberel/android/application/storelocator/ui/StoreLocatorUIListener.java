package com.calberel.android.application.storelocator.ui;

/**
 * Receives either a typed result or an error code with message.
 */
public abstract interface StoreLocatorUIListener<T>
{
  public abstract void onSuccess(T paramT);

  public abstract void onFailure(int paramInt, String paramString);
}
