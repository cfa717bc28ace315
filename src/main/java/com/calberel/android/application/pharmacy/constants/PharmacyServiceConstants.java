/*
 * Shared string and number values for the pharmacy service layer. Most *_SERVICE_URL values are
 * dotted names of the form Calberel.Pharmacy.RxAction.<Name>, not network addresses. Many have a
 * *_SERVICE_METHOD partner holding a short action word. The file also holds three fixed base
 * addresses, four error codes, and the result text strings used to report outcomes. All members
 * are public static final, and the class declares no methods.
 */
package com.calberel.android.application.pharmacy.constants;

public class PharmacyServiceConstants {
    /**
     * These two keys use the Calberel.APIService prefix, as do GCM_NEW_USER_URL and END_POINT_URL,
     * which keeps them apart from the Pharmacy.RxAction service names.
     */
    public static final String APNS_URL = "Calberel.APIService.ApnsUrl";
    public static final String RX_URL = "Calberel.APIService.RxUrl";
    
    /**
     * Each *_SERVICE_URL name is paired by prefix with the *_SERVICE_METHOD string declared right
     * after it; keep the two in step when renaming.
     */
    public static final String RX_DETAILS_SERVICE_URL = "Calberel.Pharmacy.RxAction.PrescriptionDetails";
    public static final String RX_DETAILS_SERVICE_METHOD = "details";

    /**
     * Holds the same value as RX_DETAILS_SERVICE_METHOD, so code that compares the method string
     * alone cannot tell the two apart.
     */
    public static final String PRODUCT_DETAILS_SERVICE_METHOD = "details";
    
    public static final String RX_HISTORY_SERVICE_URL = "Calberel.Pharmacy.RxAction.PrescriptionHistory";
    public static final String RX_HISTORY_SERVICE_METHOD = "history";
    
    public static final String RX_ACTIVELIST_SERVICE_URL = "Calberel.Pharmacy.RxAction.ActivePrescreptionHistory";
    public static final String RX_ACTIVELIST_SERVICE_METHOD = "activeList";
    
    public static final String RX_DRUGDETAILS_SERVICE_URL = "Calberel.Pharmacy.RxAction.DrugInfoService";
    public static final String RX_DRUGDETAILS_SERVICE_METHOD = "drugDetails";
    
    public static final String RX_RXNRMESSAGE_SERVICE_URL = "Calberel.Pharmacy.RxAction.RXNotReadyMessages";
    public static final String RX_RXNRMESSAGE_SERVICE_METHOD = "rxnrMessage";
    
    /**
     * Has no METHOD partner; the same is true of the product-details, session, APNS and GCM names
     * that follow.
     */
    public static final String EMAIL_SMS_URL = "Calberel.Pharmacy.RxAction.EmailSms";
    
    public static final String RX_RXNRLINEITEM_SERVICE_URL = "Calberel.Pharmacy.RxAction.RXNotReadyLineItemMessages";
    public static final String RX_RXNRLINEITEM_SERVICE_METHOD = "rxnrLineItem";
    
    public static final String RX_VALIDATE_SERVICE_URL = "Calberel.Pharmacy.RxAction.ValidateByBarcode";
    public static final String RX_VALIDATE_SERVICE_METHOD = "validate";

    public static final String RX_HIDDENLIST_SERVICE_URL = "Calberel.Pharmacy.RxAction.HiddenRxList";
    public static final String RX_HIDDENLIST_SERVICE_METHOD = "hiddenList";

    public static final String RX_HIDE_SERVICE_URL = "Calberel.Pharmacy.RxAction.RXHideUnHideService";
    public static final String RX_HIDE_SERVICE_METHOD = "hide";

    public static final String RX_REFILL_SERVICE_URL = "Calberel.Pharmacy.RxAction.RefillRx";
    public static final String RX_REFILL_SERVICE_METHOD = "refill";

    public static final String RX_TRANSFER_SERVICE_URL = "Calberel.Pharmacy.RxAction.Transfer";
    public static final String RX_TRANSFER_SERVICE_METHOD = "transfer";
    
    public static final String RX_PRODUCT_DETAILS_SERVICE_URL = "Calberel.Pharmacy.RxAction.ProductDetails";

    public static final String RX_ALERT_SERVICE_URL = "Calberel.Pharmacy.RxAction.RXAlertService";
    public static final String RX_ALERT_SERVICE_METHOD = "alert";

    public static final String VALIDATE_SESSION_SERVICE_URL = "Calberel.Pharmacy.RxAction.ValidateSession";

    public static final String APNS_REGISTER_SERVICE_URL = "Calberel.Pharmacy.RxAction.AndroidGcmRegistration";
    public static final String APNS_UPDATE_USER_PREFERENCE_SERVICE_URL = "Calberel.Pharmacy.RxAction.ApnsUserPref";
    
    public static final String APNS_REFILL_SERVICE_URL = "Calberel.Pharmacy.RxAction.ApnsRefillRx";
    public static final String APNS_GETRX_SERVICE_URL = "Calberel.Pharmacy.RxAction.APNSGetRx";
    public static final String APNS_RX_PREFERENCE_SERVICE_URL = "Calberel.Pharmacy.RxAction.GetApnsRxPreference";
    public static final String APNS_VALIDATEPICKUP_SERVICE_URL = "Calberel.Pharmacy.RxAction.APNSValidateRx";
    
    public static final String APNS_RX_SET_EMAIL_PREFERENCE_SERVICE_URL = "Calberel.Pharmacy.RxAction.SetEmailPreference";
    public static final String APNS_RX_GET_EMAIL_PREFERENCE_SERVICE_URL = "Calberel.Pharmacy.RxAction.GetEmailPreference";
    
    public static final String GCM_NEW_USER_URL = "Calberel.APIService.GcmNewUserFlowUrl";
    
    public static final String GCM_NEW_USER_CLEAR_SOURCE_URL = "Calberel.Pharmacy.RxAction.ClearSource";

    /**
     * Each error constant's value is the number in its name; UNKNOWN_ERROR is -1, which falls
     * outside that set.
     */
    public static final int ERROR_CODE_111 = 111;
    public static final int ERROR_CODE_222 = 222;
    public static final int ERROR_CODE_333 = 333;
    public static final int UNKNOWN_ERROR = -1;

    /**
     * RX_SERVICE_URL and APNS_SERVICE_URL end with a slash, while SERVICE_OLD_URL names a single
     * page.
     */
    public static final String RX_SERVICE_URL = "https://services-qa.example/api/rx/";
    public static final String SERVICE_OLD_URL = "https://services-qa.example/apiservices/WSController.jsp";
    
    public static final String APNS_SERVICE_URL = "https://services-qa.example/api/";

    public static final String TAG = "Pharmacy Test";
    /**
     * SUCCESS, NO_RX_AVAILABLE and PARSING_FAILED are plain text outcomes, so callers must compare
     * them with equals and not by reference.
     */
    public static final String SUCCESS = "Success";
    public static final String NO_RX_AVAILABLE = "No Rx Available";
    public static final String PARSING_FAILED = "Parsing Failed";
    public static final String END_POINT_URL = "Calberel.APIService.end_point_base_url";

}
