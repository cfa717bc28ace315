package com.calberel.android.application.momentummap.bl;

import android.app.Activity;
import android.app.Application;

import java.text.ParseException;

/**
 * Contract for reading, storing and refreshing the local momentum map. Server refreshes report
 * through MomentumMapServiceCallback instead of returning a value.
 */
public abstract interface MomentumMapService
{
  public abstract MomentumMap getMomentumMapLocal(Application paramApplication);

  public abstract boolean hasToUpdateMomentumMap(Application paramApplication);

  public abstract void updateMomentumMapInLocal(Application paramApplication, MomentumMap paramMomentumMap);

  public abstract void updateImageForOffer(Application paramApplication, int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);

  public abstract void updateMomentumMapFromServer(Application paramApplication, MomentumMapServiceCallback paramMomentumMapServiceCallback, String paramString);

  public abstract String getDeviceResolution(Activity paramActivity);

  public abstract String getMomentumMapUniqueId(Application paramApplication);

  /**
   * Declares ParseException, so callers must handle any of the four strings failing to parse.
   */
  public abstract boolean isValidOffer(String paramString1, String paramString2, String paramString3, String paramString4) throws ParseException;

  /**
   * A server update ends in either onUpdateCompleted with the new map or onError.
   */
  public static abstract interface MomentumMapServiceCallback
  {
    public abstract void onUpdateCompleted(MomentumMap paramMomentumMap);

    public abstract void onError();
  }
}
