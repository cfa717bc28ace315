/*
 * Generic callback: onSuccess receives a typed result, and onFailure receives a
 * PhotoServiceException instead.
 */
package com.calberel.android.application.photo.ui;

import com.calberel.android.application.photo.exception.PhotoServiceException;

public abstract interface PhotoUIListener<T>
{
  public abstract void onFailure(PhotoServiceException photoServiceException);

  public abstract void onSuccess(T result);
}
