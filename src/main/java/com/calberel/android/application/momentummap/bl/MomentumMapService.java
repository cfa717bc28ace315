/*
 * Declares the momentum map operations: reading and saving the map locally, deciding whether a
 * refresh is due, storing an offer's two images, fetching a new map from the server, and checking
 * an offer by its dates, title and URL, where a date that cannot be parsed raises ParseException.
 */
package com.calberel.android.application.momentummap.bl;

import android.app.Activity;
import android.app.Application;

import java.text.ParseException;

public abstract interface MomentumMapService
{
  public abstract MomentumMap getMomentumMapLocal(Application application);

  public abstract boolean hasToUpdateMomentumMap(Application application);

  public abstract void updateMomentumMapInLocal(Application application, MomentumMap momentumMap);

  public abstract void updateImageForOffer(Application application, int offerId, byte[] imageByte, byte[] imageByteTouch);

  public abstract void updateMomentumMapFromServer(Application application, MomentumMapServiceCallback momentumMapServiceCallback, String deviceResolution);

  public abstract String getDeviceResolution(Activity activity);

  public abstract String getMomentumMapUniqueId(Application application);

  public abstract boolean isValidOffer(String startDate, String endDate, String title, String url) throws ParseException;

  /**
   * The server update reports back here, either with the new map or through an error that carries
   * no details.
   */
  public static abstract interface MomentumMapServiceCallback
  {
    public abstract void onUpdateCompleted(MomentumMap momentumMap);

    public abstract void onError();
  }
}
