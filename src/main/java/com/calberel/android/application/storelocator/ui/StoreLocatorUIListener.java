/*
 * Generic callback that delivers either a typed result or an error code with a message.
 */
package com.calberel.android.application.storelocator.ui;

public abstract interface StoreLocatorUIListener<T>
{
  public abstract void onSuccess(T result);

  public abstract void onFailure(int errorCode, String errorMessage);
}
