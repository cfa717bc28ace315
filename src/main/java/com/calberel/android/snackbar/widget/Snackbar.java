/*
 * Shows a bottom popup with a message and an action text; tapping the action dismisses it and
 * calls the listener, otherwise a handler dismisses it after 3.5 seconds. On tablets the popup is
 * three quarters of the screen width and anchored bottom-left; on phones it is full width, lifted
 * above an on-screen navigation bar when the device has neither a menu key nor a back key.
 */
package com.calberel.android.snackbar.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.calberel.android.snackbar.listeners.SnackbarUIListener;
import com.calberel.connector.R;

public class Snackbar
{
  public static PopupWindow showUndoDialog(final SnackbarUIListener snackbarUIListener, final Activity activity, String message, boolean isTablet)
  {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    int wi = displaymetrics.widthPixels;
    int hi = displaymetrics.heightPixels;

    int width = 0; int height = 0;
    View v = View.inflate(activity, R.layout.snackbar, null);
    // 56 dp becomes device pixels; at density 2.0 that is 112 px. This is always
    // the popup height.
    int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56.0F, activity.getResources().getDisplayMetrics());
    if (isTablet) {
      // Dividing first truncates: a 1080 px screen gives 270 * 3 = 810 px. The height of 1920 / 18
      // = 106 px is used only as an offset.
      width = wi / 4 * 3;
      height = hi / 18;
    }
    else {
      // Here height is only the bottom offset, starting at zero.
      width = ViewGroup.LayoutParams.MATCH_PARENT;
      height = 0;
      // hasPermanentMenuKey needs API level 14, so older devices keep a zero offset.
      if (Build.VERSION.SDK_INT >= 14) {
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if ((!hasMenuKey) && (!hasBackKey))
        {
          int resourceId = 0;
          Resources resources = activity.getResources();

          resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

          // getIdentifier returns 0 when the dimension does not exist, which leaves the offset at
          // zero.
          if (resourceId > 0)
            height = resources.getDimensionPixelSize(resourceId);
        }
      }
    }
    final PopupWindow dialog = new PopupWindow(v, width, px);

    if (isTablet)
      dialog.showAtLocation(v, 83, height / 2, height);
    else {
      // 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, raised by the navigation bar height.
      dialog.showAtLocation(v, 81, 0, height);
    }
    // The Handler binds to the calling thread's Looper, so this method must run on a Looper thread
    // such as the UI thread; the checks skip dismissing a popup already closed or owned by a
    // finishing activity.
    new Handler().postDelayed(new Runnable()
    {
      public void run()
      {
        if ((dialog != null) && (dialog.isShowing()) && (!activity.isFinishing())) {
          dialog.dismiss();
        }
      }
    }
    , 3500L);
    // Text is filled in after showing; the popup holds this same view, so the changes still
    // appear.
    TextView toastText = (TextView)v.findViewById(R.id.toastText);
    toastText.setText(message);
    toastText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(activity));
    TextView actionText = (TextView)v.findViewById(R.id.undo_txt);
    actionText.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(activity));
    actionText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        dialog.dismiss();
        snackbarUIListener.onActionClick();
      }
    });
    // Returned so the caller can dismiss it before the timeout.
    return dialog;
  }
}
