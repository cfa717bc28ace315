/*
 * Starts the scanner's screens and builds the scanner's options menu. The launch methods put the
 * scan mode, origin, title and home flag into intent extras. They start the target activity from a
 * newly created thread instead of the calling thread. prepareOptionsMenu turns an integer scan
 * mode into an ordered list of menu items, and addInfoMenu supplies the info item that two of the
 * modes share. The class keeps no state, so its methods can be called in any order.
 */
package com.calberel.android.application.scanner.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Intent;

import com.veltatia.mobile.walgreen.app.model.MenuAction;
import com.calberel.android.application.cordova.ui.activity.impl.CommonWebActivity;
import com.calberel.android.application.scanner.ui.activity.impl.ProductSearchByBarcodeActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.constants.CalberelScanActivityConstants;
import com.calberel.connector.R;

import java.util.ArrayList;
import java.util.List;

public class CalberelScanActivityHelper {

  /**
   * Passes RxScanActivity as the target to the shared launcher, which sets the extras "From",
   * "Origin", "Screen" and "isFromHome".
   */
  public static void startRxNumberManualEntryActivity(final Activity activityContext,
      final int scanMode, final String origin, final String scannerTitle, boolean isFromHome) {
    startActivity(activityContext, scanMode, origin, scannerTitle, RxScanActivity.class, isFromHome);

  }

  /**
   * Opens the common web activity with a visible header, the about-scan header text and a URL,
   * both read from string resources.
   */
  public static void startAboutScanActivity(final Activity activityContext) {
    final Runnable r = new Runnable() {
      @Override
      public void run() {
        final Intent intent = new Intent(activityContext, CommonWebActivity.class);
        intent.putExtra("HEADER", true);
        intent.putExtra("HEADER_TEXT", activityContext.getString(R.string.rxscan_about_header));
        intent.putExtra("WEB_URL", activityContext.getResources().getString(R.string.aboutscan_url));
        activityContext.startActivity(intent);
      }
    };
    // The start call runs on a new thread, so this method returns before the activity has been
    // asked to start.
    new Thread(r).start();
  }

  public static void startProductSearchByBarcodeActivity(final Activity activityContext,
      final int scanMode, final String origin, final String scannerTitle, boolean isFromHome) {
    startActivity(activityContext, scanMode, origin, scannerTitle,
        ProductSearchByBarcodeActivity.class, isFromHome);
  }

  /**
   * Shared launcher for the two public start methods: cls picks the screen, and the same four
   * extras are always added.
   */
  private static void startActivity(final Activity activityContext, final int scanMode,
      final String origin, final String scannerTitle, final Class<?> cls, final boolean isFromHome) {
    final Runnable r = new Runnable() {
      @Override
      public void run() {
        final Intent intent = new Intent(activityContext, cls);
        intent.putExtra("From", scanMode);
        intent.putExtra("Origin", origin);
        intent.putExtra("Screen", scannerTitle);
        intent.putExtra("isFromHome", isFromHome);
        activityContext.startActivity(intent);
      }
    };
    // As in the about launcher, the start runs on a new thread, so the caller does not wait for
    // it.
    new Thread(r).start();
  }

  /**
   * Returns a new list on each call, which the caller owns. Any mode outside 1 to 4 yields an
   * empty list. For example, mode 1 yields two items in this order: first the info item, then
   * enter-barcode.
   */
  public static List<MenuAction> prepareOptionsMenu(final Activity context, final int scanMode) {
    final List<MenuAction> menuAction = new ArrayList<MenuAction>();
    MenuAction menuEnterBarcode;
    MenuAction menuEnterRx;

    // Scan modes 2 and 4 offer manual Rx entry; 1 is product search; 3 shows only the info item.
    if (scanMode == 2
        || scanMode == 4) {
      menuEnterRx =
          new MenuAction( CalberelScanActivityConstants.RX_MENU_ITEM, 0, 0, context
              .getString(R.string.str_enter_rx_hash));
      menuEnterRx.setMenuActionType(MenuAction.MenuActionType.SHOW_AS_ACTION_ALWAYS);
      menuAction.add(menuEnterRx);

    } else if (scanMode == 1) {
      menuAction.add(addInfoMenu(context));

      menuEnterBarcode =
          new MenuAction(CalberelScanActivityConstants.BAR_MENU_ITEM, 0, 0, context
              .getString(R.string.scan_menu_item_enter_barcode));
      menuEnterBarcode.setMenuActionType(MenuAction.MenuActionType.SHOW_AS_ACTION_ALWAYS);
      menuAction.add(menuEnterBarcode);

    } else if (scanMode == 3) {
      menuAction.add(addInfoMenu(context));
    }
    return menuAction;
  }

  /**
   * Builds the info item, which is marked never to show as an action. The enter-Rx and
   * enter-barcode items are marked always.
   */
  private static MenuAction addInfoMenu(final Activity context) {
    final MenuAction menuInfo =
        new MenuAction(CalberelScanActivityConstants.INFO_MENU_ITEM, 0, 0, context
            .getString(R.string.scanner_menu_item_info));
    menuInfo.setMenuActionType(MenuAction.MenuActionType.SHOW_AS_ACTION_NEVER);
    return menuInfo;
  }
}
