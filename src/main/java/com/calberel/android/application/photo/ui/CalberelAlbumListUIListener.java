/*
 * Album-list callback: onSuccess receives the album beans, and onFailure receives an error code
 * and a message.
 */
package com.calberel.android.application.photo.ui;

import com.calberel.gallery.AlbumInfoBean;

import java.util.ArrayList;

public abstract interface CalberelAlbumListUIListener<T>
{
  public abstract void onFailure(int errorCode, String errorMessage);

  public abstract void onSuccess(ArrayList<AlbumInfoBean> albums);
}
