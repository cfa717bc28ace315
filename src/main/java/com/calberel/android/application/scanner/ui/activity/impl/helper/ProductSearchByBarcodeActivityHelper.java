/*
 * Static helpers for the barcode product search screen. Some calls act on the UI directly: the
 * progress dialog, the soft keyboard and the options menu. Others post messages to a
 * ProductSearchByBarcodeActivityHandler, which carries out dismissing, error alerts and navigation
 * on its own looper. callProductDetailsService passes the handler into the response listener it
 * gives PharmacyServiceManager. showResponseErrorAlert and startItemDetails each queue a dismiss
 * message before their own message, so the dialog closes first.
 */
package com.calberel.android.application.scanner.ui.activity.impl.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.veltatia.mobile.walgreen.AdaptiveUtils;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.model.ProductInfo;
import com.calberel.android.application.pharmacy.platform.network.request.ProductDetailsRequest;
import com.calberel.android.application.scanner.ui.activity.impl.constants.ProductSearchByBarcodeActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.handler.ProductSearchByBarcodeActivityHandler;
import com.calberel.android.application.scanner.ui.listener.ProductSearchByBarcodeServiceResponseListener;
import com.calberel.connector.R;

import java.security.SignatureException;

public class ProductSearchByBarcodeActivityHelper
{
    private static final String TAG = ProductSearchByBarcodeActivityHelper.class.getSimpleName();
    
    /**
     * Shows an indeterminate dialog that is not cancelable, so the key listener alone decides what
     * Back does.
     */
    public static ProgressDialog showProgressDialog(final Activity activityContext){
        
        final ProgressDialog pd = ProgressDialog.show(activityContext,
                activityContext.getString(R.string.loading), activityContext.getString(R.string.pleasewait),
                true, false);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first press of Back counts (repeat count 0). It closes the dialog and
                // cancels the pending PharmacyServiceManager request for this activity.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    PharmacyServiceManager.cancelRequest(activityContext);

                    return true;
                }
                // Search presses are consumed, and every other key falls through to default
                // handling.
                if ((keyCode == KeyEvent.KEYCODE_SEARCH) && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        
        return pd;
    }
    
    /**
     * Posts DISMISS_DIALOG instead of dismissing directly; the handler does the dismiss on its own
     * looper thread.
     */
    public static void dissmissDialog(Handler handler) {
        Message message = handler.obtainMessage(ProductSearchByBarcodeActivityConstants.DISMISS_DIALOG);
        handler.sendMessage(message);
    }
    
    public static void hideSoftKeyBoard(Activity activityContext, IBinder iBinder)
    {
        InputMethodManager inputManagers = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManagers.hideSoftInputFromWindow(iBinder, 0);
    }
    
    /**
     * Forces the keyboard open now. It also sets the window's input mode so the keyboard is shown
     * again whenever the window gets input focus.
     */
    public static void showSoftKeyBoard(Activity activityContext)
    {
        InputMethodManager inputManager = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.getInputMethodList();
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        activityContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    
    /**
     * Adds the barcode-scan item, then the info item, in the Menu.FIRST group with orders 1 and 2.
     * Their ids are the MENU_BARCODE_SCAN and MENU_INFO constants.
     */
    public static void creatOptionsMenu(Activity activityContext, Menu menu){
            menu.add(Menu.FIRST, ProductSearchByBarcodeActivityConstants.MENU_BARCODE_SCAN, 1, activityContext.getString(R.string.scanner_menu_item_barcode)).setIcon(R.drawable.barcode_scan);
            menu.add(Menu.FIRST, ProductSearchByBarcodeActivityConstants.MENU_INFO, 2, activityContext.getString(R.string.scanner_menu_item_info)).setIcon(R.drawable.infoicon);
    }

    public static void callProductDetailsService(Activity activityContext, ProductSearchByBarcodeActivityHandler productSearchByBarcodeActivityHandler, String upcNumber, boolean scanToOrder) {
        // If building the request throws SignatureException, the exception is logged, the
        // progress dialog is dismissed and no request is sent.
        ProductDetailsRequest productDetailsRequest = null;
        try {
            // The UPC is the only product key sent. The three other text fields are empty strings,
            // and the adaptive flag is read from the application.
            productDetailsRequest = new ProductDetailsRequest(Common.getAppVersion(activityContext.getApplication()), upcNumber, "", "","", AdaptiveUtils.checkIsAdaptiveEnabled(activityContext.getApplication()));
        } catch (SignatureException e) {
            Common.printStackTrace(e, TAG);
            productSearchByBarcodeActivityHandler.sendEmptyMessage(ProductSearchByBarcodeActivityConstants.DISMISS_DIALOG);
            return;
        }
        // The result comes back through the listener built from the same handler, with true and
        // the scanToOrder flag passed on.
        PharmacyServiceManager.executeProductDetailsServiceByText(activityContext, productDetailsRequest, ProductSearchByBarcodeServiceResponseListener.getProductDetailsUIListener(productSearchByBarcodeActivityHandler, true, scanToOrder));
    }

    public static void showResponseErrorAlert(ProductSearchByBarcodeActivityHandler productSearchByBarcodeActivityHandler, String errorCode) {
        // The dismiss is queued ahead of the error message on the same handler, so the dialog is
        // closed before the error is handled.
        ProductSearchByBarcodeActivityHelper.dissmissDialog(productSearchByBarcodeActivityHandler);
        Message msg =  productSearchByBarcodeActivityHandler.obtainMessage();
        msg.obj = errorCode;
        msg.what = ProductSearchByBarcodeActivityConstants.BARCODE_SERVER_RESPONSE_ERROR;
        productSearchByBarcodeActivityHandler.sendMessage(msg);
    }
    
    public static void startItemDetails(ProductSearchByBarcodeActivityHandler productSearchByBarcodeActivityHandler, boolean isFromProductSearch, boolean isFromScanToOrder, ProductInfo productInfo) {
        ProductSearchByBarcodeActivityHelper.dissmissDialog(productSearchByBarcodeActivityHandler);
        Message anotherMessage = productSearchByBarcodeActivityHandler.obtainMessage(ProductSearchByBarcodeActivityConstants.NAVIGATE_TO_ITEMDETAILS);
        anotherMessage.obj = productInfo;
        if (isFromScanToOrder) {
            // 99 marks the scan-to-order case; otherwise arg1 keeps the 0 that obtainMessage gives
            // it.
            anotherMessage.arg1 = 99;
        }
        productSearchByBarcodeActivityHandler.sendMessage(anotherMessage);
        if (isFromProductSearch)
        {
            // From product search, the barcode field is reset 500 ms later, after the navigation
            // message has been queued.
            productSearchByBarcodeActivityHandler.sendEmptyMessageDelayed(ProductSearchByBarcodeActivityConstants.RESET_BARCODE_FIELD, 500);
        }
    }
    /**
     * Builds an Intent with extras only and no target component, so the caller must set the class
     * to start. scanMode goes under "From", menuType and group are fixed at 1, and Feature is
     * always PHARMACYSCAN.
     */
    public static Intent getBundledItemDetailsIntent(int scanMode, String imgUrl, String title, String price, String seoUrl, String additionaldealinfo, String scannerTitle)
    {
        Intent intent = new Intent();
        intent.putExtra("From",             scanMode);
        intent.putExtra("imageUrl",     imgUrl);
        intent.putExtra("title",         title);
        intent.putExtra("additionaldealinfo",         additionaldealinfo);
        intent.putExtra("price",         price);
        intent.putExtra("seoUrl",         seoUrl);
        intent.putExtra("menuType",     1);
        intent.putExtra("group",         1);
        intent.putExtra("Feature", "PHARMACYSCAN");
        intent.putExtra("Screen", scannerTitle);
        return intent;
    }

    
    

}
