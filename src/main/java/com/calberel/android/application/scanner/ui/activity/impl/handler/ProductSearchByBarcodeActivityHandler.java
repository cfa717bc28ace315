/*
 * Acts as a main-thread Handler for the barcode product search screen, turning lookup results and
 * error codes into alerts, dialog dismissal and navigation. A found product either opens a web
 * container at its SEO URL, or is packed into an item-details intent that is launched, with the
 * search screen finishing, only if some activity resolves it. Server errors arrive as string
 * codes, each mapped to an alert. Every alert uses the same OK listener given by the caller. The
 * caller owns the progress dialog and the barcode field: this handler only dismisses the dialog
 * and never shows it.
 */
package com.calberel.android.application.scanner.ui.activity.impl.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.pharmacy.model.ProductInfo;
import com.calberel.android.application.scanner.ui.activity.impl.constants.ProductSearchByBarcodeActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.helper.ProductSearchByBarcodeActivityHelper;
import com.calberel.connector.R;

public class ProductSearchByBarcodeActivityHandler extends Handler{
    
    private Activity activityContext;
    
    private ProgressDialog progressDialog;
    
    private EditText barcodeEditText;
    
    /**
     * This listener runs on the OK button of every alert this handler shows.
     */
    private DialogInterface.OnClickListener rxScanActivityListener;
    
    private String scanTitle;

    /**
     * Names the web container by class-name string, so it is resolved through a ComponentName at
     * launch time instead of a class reference.
     */
    private String MOBILE_LIST_ACTIVITY="com.veltatia.mobile.walgreen.WebContainer";

    
    public ProductSearchByBarcodeActivityHandler(Activity context,ProgressDialog dialog,DialogInterface.OnClickListener retryTakePhoto,EditText barcodeEditText,String scanTitle){
        this.activityContext=context;
        this.progressDialog=dialog;
        this.barcodeEditText=barcodeEditText;
        this.rxScanActivityListener=retryTakePhoto;
        this.scanTitle=scanTitle;
        
    }
    @Override
    public void handleMessage(Message message) {
    
        // Set only in the server-response case, where message.obj carries the error code as a
        // String.
        String response=null;
        
        switch (message.what) {
        case ProductSearchByBarcodeActivityConstants.DISMISS_DIALOG:
            
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            
            break;
        case ProductSearchByBarcodeActivityConstants.NAVIGATE_TO_ITEMDETAILS:
            
            String imageUrl=null,title=null,description=null,price=null,seoURL=null,upcCode = null;
            boolean isOctPill = false ;
            // message.obj must be a ProductInfo or null, and arg1 chooses the destination.
            ProductInfo prodInfo=(ProductInfo)message.obj;
            int origin = message.arg1;
            if(prodInfo!=null){
                imageUrl=prodInfo.getSmallImageUrl();
                title=prodInfo.getProductName();
                description=prodInfo.getProductShortDescription();
                price=prodInfo.getCurrentPrice();
                seoURL=prodInfo.getSeoUrl();
                upcCode=prodInfo.getUpcNumber();
                isOctPill = prodInfo.isOctPill();
                // manual entry when an edit text is present, otherwise scan
                int changedScanMode=1;
                if(barcodeEditText!=null){
                    changedScanMode=4;
                }
                // When arg1 is 99, the product's SEO URL opens in the web container and its result
                // comes back with request code NAVIGATE_TO_WEB_ACTIVITY. In this path the search
                // screen is not finished.
                if (origin == 99) {
                	Intent webViewIntent=new Intent();
                    webViewIntent.setComponent(new ComponentName(activityContext, MOBILE_LIST_ACTIVITY));
                    webViewIntent.putExtra("webcontainer_url", seoURL);
                    webViewIntent.putExtra("header", "More Info");
                    webViewIntent.putExtra("Where", 0);
                    activityContext.startActivityForResult(webViewIntent, RxScanActivityConstants.NAVIGATE_TO_WEB_ACTIVITY);
				}
                else{
                // The helper packs the scan mode and display fields; the UPC and OCT flag are
                // added to that intent before it is wrapped into the details launch intent.
                Intent intent=ProductSearchByBarcodeActivityHelper.getBundledItemDetailsIntent(changedScanMode,imageUrl,title,price,seoURL,description,scanTitle);
            intent.putExtra("UPCCODE",upcCode);
            intent.putExtra("IS_OCT_PILL",isOctPill);
                Intent itemDetailsIntent = LaunchIntentManager.getMobileListItemDetails(activityContext, intent);
                // If nothing resolves the details intent, no activity starts, the screen stays
                // open and no alert is shown.
                if (LaunchIntentManager
                        .isActivityAvailable(activityContext, itemDetailsIntent)) {
                    activityContext.startActivity(itemDetailsIntent);
                    activityContext.finish();
                }
            }
            }
            else{
                // A null product is queued back to this handler as CONNECTION_ERROR, so the
                // connection alert appears on a later pass of the message loop.
                sendEmptyMessage(ProductSearchByBarcodeActivityConstants.CONNECTION_ERROR);
            }
            
            break;
            
        case ProductSearchByBarcodeActivityConstants.BARCODE_SERVER_RESPONSE_ERROR:
            
            response=(String)message.obj;
            if(response!=null){
                // The codes 130 and 131 get barcode-specific alerts, 135 gets the scan server
                // error and 150 gets the photo server error. A null or any other code shows
                // nothing.
                if(response.equals("130")){
                    
                    Alert.showAlert(activityContext, activityContext.getString(R.string.barcodeblank_title),activityContext.getString(R.string.barcodeblank_message),activityContext.getString(R.string.button_ok), rxScanActivityListener, null, null);
                    
                    break;
                    
                }else if(response.equals("131")){
                    
                    String message131="";
                    if(barcodeEditText!=null){
                    message131=barcodeEditText.getText().toString();
                    }
                    
                    Alert.showAlert(activityContext, activityContext.getString(R.string.barcodenumber_notfound_title),activityContext.getString(R.string.barcodenumber_notfound_message),activityContext.getString(R.string.button_ok), rxScanActivityListener, null, null);
                    
                    break;
                } else if (response.equals("135")){
                    Alert.showAlert(activityContext, activityContext.getString(R.string.scan_server_error_title),activityContext.getString(R.string.scan_server_error),activityContext.getString(R.string.button_ok), rxScanActivityListener, null, null);

                } else if (response.equals("150")){
                    Alert.showAlert(activityContext, activityContext.getString(R.string.photo_login_server__title),activityContext.getString(R.string.photo_server_error),activityContext.getString(R.string.button_ok), rxScanActivityListener, null, null);
                }
            }
            
            break;
            
        case ProductSearchByBarcodeActivityConstants.RESET_BARCODE_FIELD:
            // This requires that a barcode field was passed to the constructor. The text is
            // cleared and the placeholder hint restored.
            barcodeEditText.setText("");
            barcodeEditText.setHint("123456789012");
            break;

        case ProductSearchByBarcodeActivityConstants.SERVER_ERROR:
            // Only this error case dismisses the progress dialog before alerting; the other alert
            // cases leave it as it is.
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            
            Alert.showAlert(activityContext, activityContext.getString(R.string.photo_login_server__title),activityContext.getString(R.string.photo_server_error),activityContext.getString(R.string.button_ok), rxScanActivityListener, null, null);
            
            break;
        
        case ProductSearchByBarcodeActivityConstants.NO_UPC_AVAILABLE:
            Alert.showAlert(activityContext, activityContext.getString(R.string.noupcinfo_title),activityContext.getString(R.string.upc_invalid_msg),activityContext.getString(R.string.button_ok), rxScanActivityListener, null, null);
            break;
            
        case ProductSearchByBarcodeActivityConstants.CONNECTION_ERROR:
            // Handles both an explicit connection error and the re-posted null-product case above.
            Alert.showAlert(activityContext, activityContext.getString(R.string.scan_server_error_title),activityContext.getString(R.string.scan_server_error),activityContext.getString(R.string.button_ok), rxScanActivityListener, null, null);
            break;
            
        default :
            
            break;
        }
    }
}
