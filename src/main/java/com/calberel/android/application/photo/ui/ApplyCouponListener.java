package com.calberel.android.application.photo.ui;

import android.os.Handler;
import android.os.Message;

import com.calberel.android.application.photo.exception.PhotoServiceException;
import com.calberel.android.application.photo.platform.network.response.ApplyCouponResponse;

/**
 * Turns coupon callbacks into messages for the given Handler, so they are handled on that
 * Handler's thread.
 */
public class ApplyCouponListener implements PhotoUIListener<ApplyCouponResponse>
{
  public static final int FAILURE = 8;
  public static final int SHOW_PROGRESS = 2;
  public static final int SUCCESS = 7;
  private Handler activityHandler;

  public ApplyCouponListener(Handler handler)
  {
    this.activityHandler = handler;
  }

  public void onFailure(PhotoServiceException photoServiceException)
  {
    // The exception is not passed on, so the receiver only sees the what code.
    this.activityHandler.sendEmptyMessage(FAILURE);
  }

  public void onSuccess(ApplyCouponResponse response)
  {
    Message message = this.activityHandler.obtainMessage();
    message.obj = response;
    // The receiver casts obj back to ApplyCouponResponse.
    message.what = SUCCESS;
    this.activityHandler.sendMessage(message);
  }
}
