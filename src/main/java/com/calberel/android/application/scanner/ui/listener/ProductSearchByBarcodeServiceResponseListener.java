/*
 * Turns a product-details service reply into one outcome for the barcode product search screen.
 * The returned listener opens item details through the helper, shows an alert for a returned error
 * code, or posts SERVER_ERROR to the handler. The two flags are captured here and passed unchanged
 * to startItemDetails.
 */
package com.calberel.android.application.scanner.ui.listener;

import com.calberel.android.application.pharmacy.model.ProductInfo;
import com.calberel.android.application.pharmacy.platform.network.response.ProductDetailsResponse;
import com.calberel.android.application.pharmacy.ui.PharmacyUIListener;
import com.calberel.android.application.scanner.ui.activity.impl.constants.ProductSearchByBarcodeActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.handler.ProductSearchByBarcodeActivityHandler;
import com.calberel.android.application.scanner.ui.activity.impl.helper.ProductSearchByBarcodeActivityHelper;

/**
 * Builds the UI listener for the Product Details service response.
 *
 */
public class ProductSearchByBarcodeServiceResponseListener {
    /**
     * Builds a new anonymous listener per call that is bound to this handler and the two origin
     * flags, so each request gets its own listener.
     */
    public static PharmacyUIListener<ProductDetailsResponse> getProductDetailsUIListener(
            final ProductSearchByBarcodeActivityHandler handler,
            final boolean isFromProductSearch, final boolean isFromScanToOrder) {
        return new PharmacyUIListener<ProductDetailsResponse>() {
            @Override
            public void onSuccess(final ProductDetailsResponse productDetailsResponse) {
                if (productDetailsResponse != null) {
                    final ProductInfo prodInfo = productDetailsResponse.getProductInfo();
                    // A reply flagged as successful opens item details right away, without
                    // checking prodInfo here.
                    if (productDetailsResponse.isSuccess()) {
                        ProductSearchByBarcodeActivityHelper.startItemDetails(handler, isFromProductSearch, isFromScanToOrder,
                                prodInfo);
                    } else {
                        final String errorCode = productDetailsResponse.getErrorCode();
                        if (errorCode == null) {
                            // A reply that is not flagged as successful but has no error code can
                            // still be used if the product has a non-blank name. A name of "  "
                            // trims to length 0, so it falls through to SERVER_ERROR.
                            if (prodInfo != null && prodInfo.getProductName().trim().length() > 0) {
                                ProductSearchByBarcodeActivityHelper.startItemDetails(handler, isFromProductSearch, isFromScanToOrder, prodInfo);
                            } else {
                                // 504: product not found
                                handler.sendEmptyMessage(ProductSearchByBarcodeActivityConstants.SERVER_ERROR);
                            }
                        } else {
                            // A non-null error code takes precedence over any product info and is
                            // shown as an alert.
                            ProductSearchByBarcodeActivityHelper.showResponseErrorAlert(handler, errorCode);
                        }
                    }
                } else {
                    // A null reply is handled the same way as a product that was not found.
                    handler.sendEmptyMessage(ProductSearchByBarcodeActivityConstants.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(final int errCode, final String msg) {
                // The failure code and message are ignored, so every transport failure shows the
                // same server error.
                handler.sendEmptyMessage(ProductSearchByBarcodeActivityConstants.SERVER_ERROR);
            }
        };
    }
}
