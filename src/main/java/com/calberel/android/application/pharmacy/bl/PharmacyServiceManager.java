/*
 * Wraps each pharmacy web-service call in a static method that builds a POST request, runs it
 * through NetworkManager and reports the outcome to a UI callback. Each service method reads a
 * base URL and an action path from ConfigManager and joins them, serialises the request object
 * with toJson, turns caching off and, when Common.DEBUG is set, logs the URL and the request body.
 * Methods that take a PharmacyUIListener hand the single parsed reply object to onSuccess without
 * looking inside it, and report every problem through onFailure. Methods that take a UiListener
 * also read the reply's own success flag and copy its fields into a model object. They then keep
 * server-reported errors (onFailure with a parsed code) apart from transport errors
 * (onConnectionError). The class has no mutable fields; cancelRequest and clearSessionCookies only
 * forward to NetworkManager.
 */
package com.calberel.android.application.pharmacy.bl;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.pharmacy.constants.PharmacyServiceConstants;
import com.calberel.android.application.pharmacy.model.DrugInfo;
import com.calberel.android.application.pharmacy.model.ExpressRxValidate;
import com.calberel.android.application.pharmacy.model.FillExpressRx;
import com.calberel.android.application.pharmacy.model.PrescriptionsList;
import com.calberel.android.application.pharmacy.model.ProductInfo;
import com.calberel.android.application.pharmacy.model.RxAlert;
import com.calberel.android.application.pharmacy.model.RxDetails;
import com.calberel.android.application.pharmacy.model.RxHistoryList;
import com.calberel.android.application.pharmacy.platform.network.request.AccFillRxRequest;
import com.calberel.android.application.pharmacy.platform.network.request.DrugInfoRequest;
import com.calberel.android.application.pharmacy.platform.network.request.ExpressRxValidateRequest;
import com.calberel.android.application.pharmacy.platform.network.request.FillApnsRxRequest;
import com.calberel.android.application.pharmacy.platform.network.request.FillExpressRxRequest;
import com.calberel.android.application.pharmacy.platform.network.request.GcmAndroidRegRequest;
import com.calberel.android.application.pharmacy.platform.network.request.GetActivePrescriptionRequest;
import com.calberel.android.application.pharmacy.platform.network.request.GetApnsForRefillRequest;
import com.calberel.android.application.pharmacy.platform.network.request.GetApnsRxPreferenceServiceRequest;
import com.calberel.android.application.pharmacy.platform.network.request.GetEmailPreferenceRequest;
import com.calberel.android.application.pharmacy.platform.network.request.GetHiddenPrescriptionRequest;
import com.calberel.android.application.pharmacy.platform.network.request.ProductDetailsRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxAlertRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxDetailsRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxHideUnhideRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxHistoryRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxNotReadyLineItemRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxNotReadyMesgRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxTransferRequest;
import com.calberel.android.application.pharmacy.platform.network.request.SessionValidateRequest;
import com.calberel.android.application.pharmacy.platform.network.request.SetEmailPreferenceRequest;
import com.calberel.android.application.pharmacy.platform.network.request.SmsEmailOptInRequest;
import com.calberel.android.application.pharmacy.platform.network.request.UserPreferenceUpdateRequest;
import com.calberel.android.application.pharmacy.platform.network.request.ValidatePickUpRequest;
import com.calberel.android.application.pharmacy.platform.network.response.AccFillRxResponse;
import com.calberel.android.application.pharmacy.platform.network.response.ApnsGetRxPreference;
import com.calberel.android.application.pharmacy.platform.network.response.DrugInfoResponse;
import com.calberel.android.application.pharmacy.platform.network.response.ExpressRxValidateResponse;
import com.calberel.android.application.pharmacy.platform.network.response.FillApnsRxResponse;
import com.calberel.android.application.pharmacy.platform.network.response.FillExpressRxResponse;
import com.calberel.android.application.pharmacy.platform.network.response.GcmAndroidRegResponse;
import com.calberel.android.application.pharmacy.platform.network.response.GetActivePrescriptionResponse;
import com.calberel.android.application.pharmacy.platform.network.response.GetApnsForRefillResponse;
import com.calberel.android.application.pharmacy.platform.network.response.GetApnsRxPreferenceServiceResponse;
import com.calberel.android.application.pharmacy.platform.network.response.GetEmailPreferenceResponse;
import com.calberel.android.application.pharmacy.platform.network.response.GetHiddenPrescriptionResponse;
import com.calberel.android.application.pharmacy.platform.network.response.ProductDetailsResponse;
import com.calberel.android.application.pharmacy.platform.network.response.RxAlertResponse;
import com.calberel.android.application.pharmacy.platform.network.response.RxDetailsResponse;
import com.calberel.android.application.pharmacy.platform.network.response.RxHideUnhideResponse;
import com.calberel.android.application.pharmacy.platform.network.response.RxHistoryResponse;
import com.calberel.android.application.pharmacy.platform.network.response.RxNotReadyLineItemResponse;
import com.calberel.android.application.pharmacy.platform.network.response.RxNotReadyMesg;
import com.calberel.android.application.pharmacy.platform.network.response.RxNotReadyMesgResponse;
import com.calberel.android.application.pharmacy.platform.network.response.RxTransferResponse;
import com.calberel.android.application.pharmacy.platform.network.response.SessionValidateResponse;
import com.calberel.android.application.pharmacy.platform.network.response.SetEmailPrefResponse;
import com.calberel.android.application.pharmacy.platform.network.response.SmsEmailOptInResponse;
import com.calberel.android.application.pharmacy.platform.network.response.UserPreferenceUpdateResponse;
import com.calberel.android.application.pharmacy.platform.network.response.ValidatePickUpResponse;
import com.calberel.android.application.pharmacy.ui.PharmacyUIListener;
import com.calberel.android.application.pharmacy.ui.UiListener;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.ContentType;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.util.List;

import org.json.JSONObject;

/**
 * Every member is static, so the class is used without an instance. Each asynchronous method
 * returns as soon as its request is handed to NetworkManager, and the result arrives later through
 * the listener passed in. A caller must therefore keep that listener ready to be called after the
 * method has returned.
 */
public class PharmacyServiceManager {

    private static final String SESSION_VAL = "sessionVal";
    private static final String FILL_EXP_RX = "fillExpRx";
    private static final String RX_INFO = "rxInfo";
    private static final String CHK_EXP_RX = "chkExpRx";
    private static final String ACTIVE_RX = "activeRx";
    private static final String RX_HIDE = "rxHide";
    private static final String RX_NT_RDY_MSG = "rxNtRdyMsg";
    private static final String RX_NT_RDY_LT = "rxNtRdylt";
    private static final String PIC_TO_FAX = "picToFax";
    private static final String HIDDEN_RX = "hiddenRx";
    private static final String BARCODE_UPC = "barcodeUPC";
    private static final String CHK_MULTI_RX = "chkMultiRx";
    private static final String APNS_GET_RX = "apnsGetRx";
    private static final String RX_HISTORY = "rxHistory";
    private static final String RX_DRUG_INFO = "rxDrugInfo";
    private static final String APNS_FILL_RX = "apnsfillRx";
    private static final String RX_ALERT = "rxAlert";
    private static final String ACC_FILL_RX = "accfillRx";
    private static final String ANDROID_REG = "androidReg";
    private static final String USER_PREFERENCE = "userPreference";
    private static final String SET_EMAIL_PREFERENCE = "setEmailPreference";
    private static final String GET_RX_PREFERENCE = "getRxPreference";
    private static final String GET_EMAIL_PREFERENCE = "getEmailPreference";
    private static final String SMS_MAIL_OPT_IN = "smsMailOptIn";

    /**
     * Posts the session-validation request to the end_point_base_url base and hands the one parsed
     * SessionValidateResponse to the listener without inspecting it, so whether the session is
     * valid is for the caller to read from that object. Transport failures and a NetworkException
     * reach onFailure with ERROR_CODE_111 and a message. A response list that is null or not
     * exactly one element long reaches onFailure with ERROR_CODE_222 and the text "Parsing
     * Failed".
     */
    public static void sessionValidate(Context context, SessionValidateRequest request, final PharmacyUIListener<SessionValidateResponse> uiListener) {
        ConfigManager configManager = ConfigManager.getInstance();
        // The two config strings are joined with plain concatenation and no separator is added, so
        // exactly one of them must supply the slash between base and path. A base with a trailing
        // slash plus a path with a leading slash gives a doubled slash. Each method in this class
        // builds its URL the same way.
        final String sessionURL = configManager.getString("Calberel.APIService.end_point_base_url") + configManager.getString("Calberel.Pharmacy.RxAction.ValidateSession");
        // CachePolicy.NEVER means no reply is taken from the framework cache, so every call
        // reaches the server. The body is the string from request.toJson(), and toJson is called
        // once more for the debug log below.
        final ServiceRequest serviceRequest = new ServiceRequest.Builder(sessionURL).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();
        // Both log lines go to logcat, tagged with the method name, only when Common.DEBUG is
        // true. The same pattern repeats in every service method of the class.
        if (Common.DEBUG) {
            Log.d("Pharmacy:: sessionValidate:: URL:: ", sessionURL);
            Log.d("Pharmacy:: sessionValidate:: Request:: ", request.toJson());
        }
        try {
            // executeAsyncByJSON returns before any reply exists, and the outcome is delivered
            // later through the anonymous listener. The reply class appears twice, as the third
            // argument and as the value of getTargetType, and each method here keeps the two
            // identical.
            NetworkManager.executeAsyncByJSON(context, serviceRequest, SessionValidateResponse.class, new ResponseListener<SessionValidateResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(final Throwable throwable, final String s) {
                    // The stack trace is printed, and the second argument, a message from the
                    // network layer, goes to the UI unchanged. What the user sees therefore
                    // depends on that layer's wording.
                    throwable.printStackTrace();
                    uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, s);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(final ServiceResponse<List<SessionValidateResponse>> serviceResponse) {
                    // The parsed body arrives wrapped in a list, even though the code below
                    // expects exactly one element in it.
                    final List<SessionValidateResponse> list = serviceResponse.getTargetType();
                    if (Common.DEBUG) {
                        Log.d("Pharmacy:: sessionValidate:: Response:: ", new Gson().toJson(serviceResponse));
                    }
                    // Only a one-element list counts as a result. A null list, an empty list, or a
                    // list of two or more entries all fall to the ERROR_CODE_222 branch, so a body
                    // that parses into two objects is rejected instead of being reduced to its
                    // first entry.
                    if (list != null && list.size() == 1) {
                        uiListener.onSuccess(list.get(0));
                    } else {
                        uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                    }
                }

                // Left empty, so anything delivered through this string overload is dropped
                // without any UI callback.
                @Override
                public void onSuccess(String body) {
                }

                // Returns the same class passed to executeAsyncByJSON above, so both name the type
                // the JSON body is parsed into.
                @Override
                public Class<SessionValidateResponse> getTargetType() {
                    return SessionValidateResponse.class;
                }
            });
        } catch (NetworkException e) {
            // executeAsyncByJSON can throw NetworkException before any callback runs. That case is
            // reported with the same ERROR_CODE_111 as an asynchronous transport failure, and
            // carries the exception's message.
            uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, e.getMessage());
        }
    }

    
    /**
     * Fetches one page of active prescriptions from the RxUrl base and turns a successful reply
     * into a PrescriptionsList. Unlike the pass-through methods, it reads the reply's isSuccess
     * flag, so a server-side failure reaches onFailure with the server's code and message.
     * Transport problems and a null element reach onConnectionError with ERROR_CODE_111. A
     * wrong-sized list and a NetworkException go to onFailure instead.
     */
    public static void readActivePrescreptionHistory(Context context, GetActivePrescriptionRequest request, final UiListener<PrescriptionsList> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.ActivePrescreptionHistory");

        if (Common.DEBUG) {
            Log.d("Pharmacy:: readActivePrescreptionHistory:: URL:: ", url);
            Log.d("Pharmacy:: readActivePrescreptionHistory:: Request:: ", request.toJson());
        }

        final ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();
        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, GetActivePrescriptionResponse.class, new ResponseListener<GetActivePrescriptionResponse>() {
                public void onSuccess(ServiceResponse<List<GetActivePrescriptionResponse>> svcResponse) {
                    List<GetActivePrescriptionResponse> getPreferenceRespones = svcResponse.getTargetType();

                    // Any list other than a single element, including an empty one, gives
                    // onFailure with ERROR_CODE_222 and "Parsing Failed", not onConnectionError.
                    if (getPreferenceRespones != null && getPreferenceRespones.size() == 1) {
                        GetActivePrescriptionResponse apnsGetRxResponse = getPreferenceRespones.get(0);

                        // A null element inside the one-element list is reported as a connection
                        // error with ERROR_CODE_111, not as a parse failure. The null check keeps
                        // the getters below from being called on null.
                        if (apnsGetRxResponse != null) {
                            if (apnsGetRxResponse.isSuccess()) {
                                // The three getters feed the PrescriptionsList constructor in
                                // order: current page key, total count, then the list of active
                                // prescriptions. hiddenRxList fills the same constructor from its
                                // own reply.
                                PrescriptionsList prescriptionsList = new PrescriptionsList(apnsGetRxResponse.getCurrentPageKey(), apnsGetRxResponse.getTotalRx(), apnsGetRxResponse.getActiveRxList());
                                listener.onSuccess(prescriptionsList);
                            } else {
                                // The server sends its error code as a string. A value such as
                                // "1002" becomes the int 1002 through Integer.parseInt, while an
                                // empty string leaves UNKNOWN_ERROR in place. The code and the
                                // server's message then go to onFailure together.
                                int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                if (apnsGetRxResponse.getErrorCode().length() != 0) {
                                    errorCode = Integer.parseInt(apnsGetRxResponse.getErrorCode());
                                }

                                listener.onFailure(errorCode, apnsGetRxResponse.getErrorMsg());
                            }
                        } else {
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        // The reply is logged only after the listener has been called, so in the
                        // log it appears after anything the callback did. A wrong-sized list is
                        // never logged.
                        if (Common.DEBUG) {
                            Log.d("Pharmacy:: readActivePrescreptionHistory:: Response:: ", new Gson().toJson(svcResponse));
                        }
                    } else {
                        listener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                    }

                }

                // Each transport failure becomes onConnectionError with ERROR_CODE_111. The
                // message s is not passed on, because the connection callback is called here with
                // a code only.
                public void onFailure(Throwable throwable, String s) {
                    throwable.printStackTrace();
                    listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                }

                public void onStart() {
                }

                public void onFinish() {
                }

                public void onSuccess(String s) {
                }

                public Class<GetActivePrescriptionResponse> getTargetType() {
                    return GetActivePrescriptionResponse.class;
                }
            });
        } catch (NetworkException e) {
            // A NetworkException raised while submitting goes to onFailure, while asynchronous
            // transport failures go to onConnectionError. UI code therefore sees ERROR_CODE_111 on
            // both callbacks.
            listener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, e.getMessage());
        }

    }

    
    /**
     * Posts an ExpressRxValidateRequest to the RxUrl ValidateByBarcode action. When the reply's
     * isSuccess flag is set, it builds an ExpressRxValidate from six reply fields. Every outcome
     * other than a server-reported error goes to onConnectionError: ERROR_CODE_111 for a transport
     * failure or a NetworkException, and ERROR_CODE_222 for a null element or a list of the wrong
     * size.
     */
    public static void validateByBarcode(Context context, ExpressRxValidateRequest request, final UiListener<ExpressRxValidate> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.ValidateByBarcode");
        if (Common.DEBUG) {
            Log.d("Pharmacy:: validateByBarcode:: URL:: ", url);
            Log.d("Pharmacy:: validateByBarcode:: Resquest:: ", request.toJson());
        }

        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER)
                .verb(HttpVerb.POST).body(request.toJson()).build();

        try {
            // The listener is created inline. Its getTargetType and the class argument both name
            // ExpressRxValidateResponse, and the list overload of onSuccess does all the work.
            NetworkManager.executeAsyncByJSON(context, serviceRequest, ExpressRxValidateResponse.class,
            		new ResponseListener<ExpressRxValidateResponse>() {
                        public Class<ExpressRxValidateResponse> getTargetType() {
                            return ExpressRxValidateResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<ExpressRxValidateResponse>> svcResponse) {
                            List<ExpressRxValidateResponse> targetType = svcResponse.getTargetType();
                            if (targetType != null && targetType.size() == 1) {
                                ExpressRxValidateResponse rxValidateResponse = targetType.get(0);

                                // The three branches are ordered so that a null element never
                                // reaches isSuccess or getErrorCode. The first test checks null
                                // before isSuccess, and the else-if then sends null to the
                                // ERROR_CODE_222 branch.
                                if (rxValidateResponse != null && rxValidateResponse.isSuccess()) {
                                    // The six getters map positionally onto the ExpressRxValidate
                                    // constructor: rx info, pickup store, pickup time list, pickup
                                    // time, pickup store number and the excluded value. Adding a
                                    // field to the model means changing this call in step.
                                    ExpressRxValidate rxValidate = new ExpressRxValidate(rxValidateResponse.getRxInfo(), rxValidateResponse.getPickupStore(), rxValidateResponse.getPickupTimeList(), rxValidateResponse.getPkUpTime(), rxValidateResponse.getPickupStoreNumber(), rxValidateResponse.getExcluded());
                                    // return rxValidate object to ui layer
                                    listener.onSuccess(rxValidate);
                                } else if (rxValidateResponse == null) {
                                    listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_222);
                                } else {
                                    // A non-empty server code such as "300" is parsed to 300 and
                                    // sent with the server's message; an empty code keeps
                                    // UNKNOWN_ERROR.
                                    int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                    if (rxValidateResponse.getErrorCode().length() != 0) {
                                        errorCode = Integer.parseInt(rxValidateResponse.getErrorCode());
                                    }

                                    listener.onFailure(errorCode, rxValidateResponse.getErrorMsg());
                                }
                            } else {
                                // A wrong-sized list is treated here as a connection error with
                                // ERROR_CODE_222. Other UiListener methods report the same case
                                // through onFailure or with ERROR_CODE_111.
                                listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_222);
                            }
                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException e) {
            // The submission-time NetworkException is folded into onConnectionError, and its
            // message is not passed on.
            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
        }
    }

    /**
     * Sends an RxHideUnhideRequest to the RxUrl RXHideUnHideService action. When the reply's
     * isSuccess flag is set, it passes the reply's operation string to the listener. Both a null
     * element and a wrong-sized list go to onFailure with ERROR_CODE_222 and "Parsing Failed".
     * Transport failures go to onConnectionError, and a NetworkException goes to onFailure, both
     * with ERROR_CODE_111.
     */
    public static void rxHideUnHideService(Context context, RxHideUnhideRequest request, final UiListener<String> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.RXHideUnHideService");
        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: rxHideUnHideService:: URL:: ", url);
            Log.d("Pharmacy:: rxHideUnHideService:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, RxHideUnhideResponse.class,
            		new ResponseListener<RxHideUnhideResponse>() {
                        public Class<RxHideUnhideResponse> getTargetType() {
                            return RxHideUnhideResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<RxHideUnhideResponse>> svcResponse) {
                            List<RxHideUnhideResponse> rxResponses = svcResponse.getTargetType();
                            if (rxResponses != null && rxResponses.size() == 1) {
                                RxHideUnhideResponse hideUnhideResponse = rxResponses.get(0);

                                if (hideUnhideResponse != null) {
                                    if (hideUnhideResponse.isSuccess()) {
                                        // The success value is whatever string getOperation
                                        // returns. Nothing here compares it with the request that
                                        // was sent.
                                        listener.onSuccess(hideUnhideResponse.getOperation());
                                    } else {
                                        // An error code of "12" would reach onFailure as 12
                                        // together with the server message; an empty code is sent
                                        // as UNKNOWN_ERROR.
                                        int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                        if (hideUnhideResponse.getErrorCode().length() != 0) {
                                            errorCode = Integer.parseInt(hideUnhideResponse.getErrorCode());
                                        }

                                        listener.onFailure(errorCode, hideUnhideResponse.getErrorMsg());
                                    }
                                } else {
                                    listener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                                }
                            } else {
                                listener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                            }

                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException e) {
            // Unlike validateByBarcode, a NetworkException here goes to onFailure and keeps its
            // message.
            listener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, e.getMessage());
        }
    }

    /**
     * Submits a refill order to the RxUrl RefillRx action. When the reply's isSuccess flag is set,
     * it wraps the order info and the SMS and email indicators in a FillExpressRx. Server failures
     * go to onFailure with the parsed code, and a null element goes to onFailure with
     * ERROR_CODE_222. A wrong-sized list, a transport failure and a NetworkException all go to
     * onConnectionError with ERROR_CODE_111. accountFillRx posts to this same config path but
     * returns the raw reply.
     */
    public static void refillRx(Context context, FillExpressRxRequest request, final UiListener<FillExpressRx> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.RefillRx");

        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();
        if (Common.DEBUG) {
            Log.d("Pharmacy:: refillRx:: URL:: ", url);
            Log.d("Pharmacy:: refillRx:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, FillExpressRxResponse.class,
            		new ResponseListener<FillExpressRxResponse>() {
                        public Class<FillExpressRxResponse> getTargetType() {
                            return FillExpressRxResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<FillExpressRxResponse>> svcResponse) {
                            List<FillExpressRxResponse> targetType = svcResponse.getTargetType();
                            if (targetType != null && targetType.size() == 1) {
                                FillExpressRxResponse fillExpressRxResponse = targetType.get(0);
                                // The null check guards the getters below. A null element is
                                // reported as a parse failure here, whereas
                                // readActivePrescreptionHistory treats it as a connection error.
                                if (fillExpressRxResponse != null) {

                                    if (fillExpressRxResponse.isSuccess()) {
                                        // create the FillExpressRx object
                                        FillExpressRx fillExpressRx = new FillExpressRx(fillExpressRxResponse.getOrderInfo(), fillExpressRxResponse.getSmsIndicator(), fillExpressRxResponse.getEmailIndicator());
                                        // return the object to the ui layer
                                        listener.onSuccess(fillExpressRx);
                                    } else {
                                        // For example, a reply with error code "5001" and a
                                        // message gives onFailure(5001, message); an empty code
                                        // gives onFailure(UNKNOWN_ERROR, message).
                                        int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                        if (fillExpressRxResponse.getErrorCode().length() != 0) {
                                            errorCode = Integer.parseInt(fillExpressRxResponse.getErrorCode());
                                        }

                                        listener.onFailure(errorCode, fillExpressRxResponse.getErrorMsg());
                                    }
                                } else {
                                    listener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                                }

                                // Logging covers every single-element reply, success or failure,
                                // and runs after the listener call.
                                if (Common.DEBUG) {
                                    Log.d("Pharmacy:: refillRx:: Response:: ", new Gson().toJson(svcResponse));
                                }
                            } else {
                                // A list of the wrong size is treated as a connection error with
                                // ERROR_CODE_111 in this method, not as ERROR_CODE_222.
                                listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                            }

                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException e) {
            // The NetworkException message is dropped, and the UI receives only the connection
            // error code.
            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
        }

    }

    /**
     * Fetches a page of hidden prescriptions from the RxUrl HiddenRxList action. It returns them
     * in the same PrescriptionsList shape as the active list, built from page key, total count and
     * the hidden list. A null element and transport failures go to onConnectionError with
     * ERROR_CODE_111. A wrong-sized list goes to onFailure with ERROR_CODE_222, and a
     * NetworkException goes to onFailure with ERROR_CODE_111.
     */
    public static void hiddenRxList(Context context, GetHiddenPrescriptionRequest request, final UiListener<PrescriptionsList> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.HiddenRxList");
        if (Common.DEBUG) {
            Log.d("Pharmacy:: hiddenRxList:: URL:: ", url);
            Log.d("Pharmacy:: hiddenRxList:: Resquest:: ", request.toJson());
        }

        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER)
                .verb(HttpVerb.POST).body(request.toJson()).build();

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, GetHiddenPrescriptionResponse.class,
            		new ResponseListener<GetHiddenPrescriptionResponse>() {
                        public Class<GetHiddenPrescriptionResponse> getTargetType() {
                            return GetHiddenPrescriptionResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<GetHiddenPrescriptionResponse>> svcResponse) {
                            List<GetHiddenPrescriptionResponse> targetType = svcResponse.getTargetType();
                            if (targetType != null && targetType.size() == 1) {
                                GetHiddenPrescriptionResponse getHiddenPrescriptionResponse = targetType.get(0);

                                if (getHiddenPrescriptionResponse != null) {
                                    if (getHiddenPrescriptionResponse.isSuccess()) {
                                        // getTotalNoOfRx fills the slot that
                                        // readActivePrescreptionHistory fills with getTotalRx. The
                                        // two reply classes name the count differently, but it
                                        // lands in the same constructor position.
                                        PrescriptionsList prescriptionsList = new PrescriptionsList(getHiddenPrescriptionResponse.getCurrentPageKey(), getHiddenPrescriptionResponse.getTotalNoOfRx(), getHiddenPrescriptionResponse.getHiddenRxList());
                                        listener.onSuccess(prescriptionsList);
                                    } else {
                                        // A code of "77" reaches onFailure as 77; an empty code
                                        // becomes UNKNOWN_ERROR.
                                        int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                        if (getHiddenPrescriptionResponse.getErrorCode().length() != 0) {
                                            errorCode = Integer.parseInt(getHiddenPrescriptionResponse.getErrorCode());
                                        }

                                        listener.onFailure(errorCode, getHiddenPrescriptionResponse.getErrorMsg());
                                    }
                                } else {
                                    // A null element counts as a connection error here, while the
                                    // empty or oversized list below counts as a parse failure.
                                    listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                                }

                                if (Common.DEBUG) {
                                    Log.d("Pharmacy:: hiddenRxList:: Response:: ", new Gson().toJson(svcResponse));
                                }
                            } else {
                                listener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                            }

                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException e) {
            listener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, e.getMessage());
        }

    }

    /**
     * Posts to the APNSGetRx action on the end_point_base_url base and forwards the single
     * GetApnsForRefillResponse as received, with no check of any success flag inside it. A null or
     * wrong-sized list gives onFailure with ERROR_CODE_222 and "Parsing Failed". A transport
     * failure gives onFailure with ERROR_CODE_111 and the network layer's message, and a
     * NetworkException gives the same code with its own message.
     */
    public static void apnsForRefill(Context context, GetApnsForRefillRequest request, final PharmacyUIListener<GetApnsForRefillResponse> uiListener) {
        ConfigManager configManager = ConfigManager.getInstance();
        final String sessionURL = configManager.getString("Calberel.APIService.end_point_base_url") + configManager.getString("Calberel.Pharmacy.RxAction.APNSGetRx");
        final ServiceRequest serviceRequest = new ServiceRequest.Builder(sessionURL).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: apnsForRefill:: URL:: ", sessionURL);
            Log.d("Pharmacy:: apnsForRefill:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, GetApnsForRefillResponse.class, new ResponseListener<GetApnsForRefillResponse>() {
                public Class<GetApnsForRefillResponse> getTargetType() {
                    return GetApnsForRefillResponse.class;
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    throwable.printStackTrace();
                    uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, s);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(ServiceResponse<List<GetApnsForRefillResponse>> svcResponse) {
                    List<GetApnsForRefillResponse> getPreferenceRespones = svcResponse.getTargetType();

                    // Only the list itself is checked, so this is the one test standing between
                    // the parser and the UI in this method.
                    if (getPreferenceRespones != null && getPreferenceRespones.size() == 1) {
                        if (Common.DEBUG) {
                            Log.d("Pharmacy:: apnsForRefill:: Response:: ", new Gson().toJson(svcResponse));
                        }
                        // A null element inside a one-element list is passed on to onSuccess as
                        // null, because only the list size is tested, so the caller has to allow
                        // for a null argument.
                        uiListener.onSuccess(getPreferenceRespones.get(0));
                    } else {
                        uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                    }
                }

                @Override
                public void onSuccess(String body) {
                }
            });
        } catch (NetworkException ne) {
            uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, ne.getMessage());
        }

    }

    /**
     * Validates a pickup request against the APNSValidateRx action on the end_point_base_url base
     * and forwards the single ValidatePickUpResponse unchanged. Reading any status inside it is
     * left to the caller. Errors are routed as in apnsForRefill: ERROR_CODE_222 for a null or
     * wrong-sized list, and ERROR_CODE_111 with a message for transport failures and
     * NetworkException, all through onFailure.
     */
    public static void validateMultiRx(Context context, ValidatePickUpRequest request, final PharmacyUIListener<ValidatePickUpResponse> uiListener) {
        ConfigManager configManager = ConfigManager.getInstance();
        final String sessionURL = configManager.getString("Calberel.APIService.end_point_base_url") + configManager.getString("Calberel.Pharmacy.RxAction.APNSValidateRx");
        final ServiceRequest serviceRequest = new ServiceRequest.Builder(sessionURL).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();
        if (Common.DEBUG) {
            Log.d("Pharmacy:: validateMultiRx:: URL:: ", sessionURL);
            Log.d("Pharmacy:: validateMultiRx:: Resquest:: ", request.toJson());
        }
        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, ValidatePickUpResponse.class, new ResponseListener<ValidatePickUpResponse>() {
                public Class<ValidatePickUpResponse> getTargetType() {
                    return ValidatePickUpResponse.class;
                }

                @Override
                public void onStart() {
                }

                // This onFailure has no @Override annotation while onStart and onFinish beside it
                // do. Its signature still matches the listener method, so it implements it all the
                // same.
                public void onFailure(Throwable throwable, String s) {
                    throwable.printStackTrace();
                    uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, s);
                }

                @Override
                public void onFinish() {
                }

                public void onSuccess(ServiceResponse<List<ValidatePickUpResponse>> svcResponse) {
                    List<ValidatePickUpResponse> validatePickUpRespone = svcResponse.getTargetType();

                    if (validatePickUpRespone != null && validatePickUpRespone.size() == 1) {
                        if (Common.DEBUG) {
                            Log.d("Pharmacy:: validateMultiRx:: Response:: ", new Gson().toJson(svcResponse));
                        }
                        uiListener.onSuccess(validatePickUpRespone.get(0));
                    } else {
                        uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                    }
                }

                @Override
                public void onSuccess(String body) {
                }
            });
        } catch (NetworkException ne) {
            uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, ne.getMessage());
        }

    }

    /**
     * Requests the not-ready message list from the RxUrl RXNotReadyMessages action. When the reply
     * reports success, it delivers the list returned by getRxNotReadyMesgList directly. A null
     * element, a wrong-sized list and a transport failure all go to onConnectionError with
     * ERROR_CODE_111; a NetworkException goes to onFailure with the same code and its message.
     */
    public static void rxNotReadyMessages(Context context, RxNotReadyMesgRequest request, final UiListener<List<RxNotReadyMesg>> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.RXNotReadyMessages");

        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();
        if (Common.DEBUG) {
            Log.d("Pharmacy:: rxNotReadyMessages:: URL:: ", url);
            Log.d("Pharmacy:: rxNotReadyMessages:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, RxNotReadyMesgResponse.class,
            		new ResponseListener<RxNotReadyMesgResponse>() {
                        public Class<RxNotReadyMesgResponse> getTargetType() {
                            return RxNotReadyMesgResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<RxNotReadyMesgResponse>> svcResponse) {
                            List<RxNotReadyMesgResponse> targetType = svcResponse.getTargetType();
                            if (targetType != null && targetType.size() == 1) {
                                RxNotReadyMesgResponse notReadyMesgResponse = targetType.get(0);
                                if (notReadyMesgResponse != null) {
                                    if (notReadyMesgResponse.isSuccess()) {
                                        // No size or null check is made on the message list, so
                                        // whatever the getter returns, including an empty list, is
                                        // reported as success.
                                        listener.onSuccess(notReadyMesgResponse.getRxNotReadyMesgList());
                                    } else {
                                        // A code of "18" would reach onFailure as 18 with the
                                        // server message; an empty code gives UNKNOWN_ERROR.
                                        int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                        if (notReadyMesgResponse.getErrorCode().length() != 0) {
                                            errorCode = Integer.parseInt(notReadyMesgResponse.getErrorCode());
                                        }

                                        listener.onFailure(errorCode, notReadyMesgResponse.getErrorMsg());
                                    }
                                } else {
                                    listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                                }

                                if (Common.DEBUG) {
                                    Log.d("Pharmacy:: rxNotReadyMessages:: Response:: ", new Gson().toJson(svcResponse));
                                }
                            } else {
                                listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                            }

                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException e) {
            listener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, e.getMessage());
        }

    }

    /**
     * Fetches the line-item not-ready message from the RxUrl RXNotReadyLineItemMessages action
     * and, on success, delivers the reply's message body string. Errors are routed as in
     * rxNotReadyMessages. A null element, a wrong-sized list or a transport failure gives
     * onConnectionError with ERROR_CODE_111. A NetworkException gives onFailure with
     * ERROR_CODE_111, and a server failure gives onFailure with the parsed code.
     */
    public static void rxNotReadyLineItemMessages(Context context, RxNotReadyLineItemRequest request, final UiListener<String> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.RXNotReadyLineItemMessages");

        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();
        if (Common.DEBUG) {
            Log.d("Pharmacy:: rxNotReadyLineItemMessages:: URL:: ", url);
            Log.d("Pharmacy:: rxNotReadyLineItemMessages:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, RxNotReadyLineItemResponse.class,
            		new ResponseListener<RxNotReadyLineItemResponse>() {
                        public Class<RxNotReadyLineItemResponse> getTargetType() {
                            return RxNotReadyLineItemResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<RxNotReadyLineItemResponse>> svcResponse) {
                            List<RxNotReadyLineItemResponse> targetType = svcResponse.getTargetType();
                            if (targetType != null && targetType.size() == 1) {
                                RxNotReadyLineItemResponse rxNotReadyLineItemResponse = targetType.get(0);
                                if (rxNotReadyLineItemResponse != null) {
                                    if (rxNotReadyLineItemResponse.isSuccess()) {
                                        // The body string goes to the UI as returned by
                                        // getMesgBody, and is not trimmed or checked for emptiness
                                        // here.
                                        listener.onSuccess(rxNotReadyLineItemResponse.getMesgBody());
                                    } else {
                                        // Same conversion as the other methods: "9" gives 9, and
                                        // an empty code leaves UNKNOWN_ERROR.
                                        int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                        if (rxNotReadyLineItemResponse.getErrorCode().length() != 0) {
                                            errorCode = Integer.parseInt(rxNotReadyLineItemResponse.getErrorCode());
                                        }

                                        listener.onFailure(errorCode, rxNotReadyLineItemResponse.getErrorMsg());
                                    }
                                } else {
                                    listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                                }

                                if (Common.DEBUG) {
                                    Log.d("Pharmacy:: rxNotReadyLineItemMessages:: Response:: ", new Gson().toJson(svcResponse));
                                }
                            } else {
                                listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                            }

                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException e) {
            listener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, e.getMessage());
        }

    }

   
    /**
     * Submits a refill through the ApnsRefillRx action on the end_point_base_url base and hands
     * back the single FillApnsRxResponse as received. Any success or error fields inside the reply
     * are for the caller to read; the only checks here are that the list is non-null and holds one
     * element. All failures reach onFailure, with ERROR_CODE_222 for a list of the wrong shape and
     * ERROR_CODE_111 otherwise.
     */
    public static void apnsSubmitRefill(Context context, FillApnsRxRequest request, final PharmacyUIListener<FillApnsRxResponse> uiListener) {
        ConfigManager configManager = ConfigManager.getInstance();
        final String sessionURL = configManager.getString("Calberel.APIService.end_point_base_url") + configManager.getString("Calberel.Pharmacy.RxAction.ApnsRefillRx");
        final ServiceRequest serviceRequest = new ServiceRequest.Builder(sessionURL).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: apnsSubmitRefill:: URL:: ", sessionURL);
            Log.d("Pharmacy:: apnsSubmitRefill:: Resquest:: ", request.toJson());
        }
        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, FillApnsRxResponse.class, new ResponseListener<FillApnsRxResponse>() {
                public Class<FillApnsRxResponse> getTargetType() {
                    return FillApnsRxResponse.class;
                }

                @Override
                public void onStart() {
                }

                public void onFailure(Throwable throwable, String s) {
                    throwable.printStackTrace();
                    uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, s);
                }

                @Override
                public void onFinish() {
                }

                public void onSuccess(ServiceResponse<List<FillApnsRxResponse>> svcResponse) {
                    List<FillApnsRxResponse> fillApnsRxRespone = svcResponse.getTargetType();

                    if (fillApnsRxRespone != null && fillApnsRxRespone.size() == 1) {
                        if (Common.DEBUG) {
                            Log.d("Pharmacy:: apnsSubmitRefill:: Response:: ", new Gson().toJson(svcResponse));
                        }
                        // The debug log is written before the listener runs here, the reverse of
                        // the UiListener methods, which log after calling back.
                        uiListener.onSuccess(fillApnsRxRespone.get(0));
                    } else {
                        uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                    }
                }

                @Override
                public void onSuccess(String body) {
                }
            });
        } catch (NetworkException ne) {
            uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, ne.getMessage());
        }
    }

    /**
     * Reads one page of prescription history from the RxUrl PrescriptionHistory action. On success
     * it builds an RxHistoryList from the page key, the total count and the history rows.
     * Transport failures, a null element and a wrong-sized list go to onConnectionError with
     * ERROR_CODE_111; a NetworkException goes to onFailure with the same code and its message.
     */
    public static void prescriptionHistory(Context context, RxHistoryRequest request, final UiListener<RxHistoryList> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.PrescriptionHistory");
        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: prescriptionHistory:: URL:: ", url);
            Log.d("Pharmacy:: prescriptionHistory:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, RxHistoryResponse.class,
            		new ResponseListener<RxHistoryResponse>() {
                        public Class<RxHistoryResponse> getTargetType() {
                            return RxHistoryResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<RxHistoryResponse>> svcResponse) {
                            List<RxHistoryResponse> targetType = svcResponse.getTargetType();
                            if (targetType != null && targetType.size() == 1) {
                                RxHistoryResponse rxHistoryResponse = targetType.get(0);
                                if (rxHistoryResponse != null) {
                                    if (rxHistoryResponse.isSuccess()) {
                                        // Set the response parameters into model
                                        RxHistoryList historyDetails = new RxHistoryList(rxHistoryResponse.getCurrentPageKey()
                                                , rxHistoryResponse.getTotalNoOfRx(), rxHistoryResponse.getRxHistoryList());
                                        // The model is handed to the UI as soon as it is built;
                                        // the debug log of the whole reply follows after the
                                        // if/else.
                                        listener.onSuccess(historyDetails);
                                    } else {
                                        // A code of "404" becomes the int 404 for onFailure; an
                                        // empty code stays UNKNOWN_ERROR.
                                        int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                        if (rxHistoryResponse.getErrorCode().length() != 0) {
                                            errorCode = Integer.parseInt(rxHistoryResponse.getErrorCode());
                                        }

                                        listener.onFailure(errorCode, rxHistoryResponse.getErrorMsg());
                                    }
                                } else {
                                    listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                                }

                                if (Common.DEBUG) {
                                    Log.d("Pharmacy:: prescriptionHistory:: Response:: ", new Gson().toJson(svcResponse));
                                }
                            } else {
                                listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                            }

                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException e) {
            listener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, e.getMessage());
        }

    }

    /**
     * Looks up drug information at the RxUrl DrugInfoService action. On success it copies twelve
     * reply fields, from getGenericName through getDisc, into a DrugInfo in constructor order.
     * Errors are routed as in prescriptionHistory: onConnectionError with ERROR_CODE_111 for a
     * transport failure, a null element or a wrong-sized list, and onFailure with ERROR_CODE_111
     * and the message for a NetworkException.
     */
    public static void drugInfoService(Context context, DrugInfoRequest request, final UiListener<DrugInfo> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.DrugInfoService");
        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: drugInfoService:: URL:: ", url);
            Log.d("Pharmacy:: drugInfoService:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, DrugInfoResponse.class,
            		new ResponseListener<DrugInfoResponse>() {
                        public Class<DrugInfoResponse> getTargetType() {
                            return DrugInfoResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<DrugInfoResponse>> svcResponse) {
                            List<DrugInfoResponse> targetType = svcResponse.getTargetType();
                            if (targetType != null && targetType.size() == 1) {
                                DrugInfoResponse drugInfoResponse = targetType.get(0);
                                if (drugInfoResponse != null) {
                                    if (drugInfoResponse.isSuccess()) {
                                        // Set the drugInforesponse in to the drugInfo object
                                        DrugInfo drugInfo = new DrugInfo(drugInfoResponse.getGenericName(), drugInfoResponse.getManufacturer(), drugInfoResponse.getThumbnailImage(), drugInfoResponse.getBigImage(), drugInfoResponse.getCommonUse(), drugInfoResponse.getBeforeUse(), drugInfoResponse.getHowToUse(), drugInfoResponse.getCautions(), drugInfoResponse.getSideEffect(), drugInfoResponse.getOverdose(), drugInfoResponse.getAdditionalInfo(), drugInfoResponse.getDisc());
                                        listener.onSuccess(drugInfo);
                                    } else {
                                        // A code of "250" reaches onFailure as 250 with the server
                                        // message; an empty code is sent as UNKNOWN_ERROR.
                                        int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                        if (drugInfoResponse.getErrorCode().length() != 0) {
                                            errorCode = Integer.parseInt(drugInfoResponse.getErrorCode());
                                        }

                                        listener.onFailure(errorCode, drugInfoResponse.getErrorMsg());
                                    }
                                } else {
                                    listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                                }

                                if (Common.DEBUG) {
                                    Log.d("Pharmacy:: drugInfoService:: Response:: ", new Gson().toJson(svcResponse));
                                }
                            } else {
                                listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                            }

                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException e) {
            listener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, e.getMessage());
        }

    }

    /**
     * Fetches prescription details from the RxUrl PrescriptionDetails action. On success it fills
     * an RxDetails with twelve reply values, from the drug id through the order details list. A
     * wrong-sized list, a transport failure and a NetworkException all go to onConnectionError
     * with ERROR_CODE_111. A null element is handled differently, as noted at its branch.
     */
    public static void prescriptionDetails(Context context, RxDetailsRequest request, final UiListener<RxDetails> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.PrescriptionDetails");
        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: prescriptionDetails:: URL:: ", url);
            Log.d("Pharmacy:: prescriptionDetails:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, RxDetailsResponse.class,
            		new ResponseListener<RxDetailsResponse>() {
                        public Class<RxDetailsResponse> getTargetType() {
                            return RxDetailsResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<RxDetailsResponse>> svcResponse) {
                            List<RxDetailsResponse> targetType = svcResponse.getTargetType();
                            if (targetType != null && targetType.size() == 1) {
                                RxDetailsResponse rxDetailsResponse = targetType.get(0);
                                if (rxDetailsResponse != null) {
                                    if (rxDetailsResponse.isSuccess()) {
                                        //create the RxDetails object with all the response parameters
                                        RxDetails rxDetails = new RxDetails(rxDetailsResponse.getDrugId(), rxDetailsResponse.getDrugName(), rxDetailsResponse.getRx(), rxDetailsResponse.getPrescriber(), rxDetailsResponse.getStatus(), rxDetailsResponse.getPatientName(), rxDetailsResponse.getDirectionOfUse(), rxDetailsResponse.getRefillDescription(), rxDetailsResponse.getLastRefill(), rxDetailsResponse.getMore(), rxDetailsResponse.getPickupStore(), rxDetailsResponse.getOrderDetailsList());
                                        // return the rxDetails object to the ui layer
                                        listener.onSuccess(rxDetails);
                                    } else {
                                        // A code of "31" would reach onFailure as 31; an empty
                                        // code gives UNKNOWN_ERROR with the server message.
                                        int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                        if (rxDetailsResponse.getErrorCode().length() != 0) {
                                            errorCode = Integer.parseInt(rxDetailsResponse.getErrorCode());
                                        }

                                        listener.onFailure(errorCode, rxDetailsResponse.getErrorMsg());
                                    }
                                } else {
                                    // Here a null element is reported through onFailure with
                                    // UNKNOWN_ERROR and "Parsing Failed", the same code used when
                                    // the server sends an empty error code.
                                    listener.onFailure(PharmacyServiceConstants.UNKNOWN_ERROR, "Parsing Failed");
                                }

                                if (Common.DEBUG) {
                                    Log.d("Pharmacy:: prescriptionDetails:: Response:: ", new Gson().toJson(svcResponse));
                                }
                            } else {
                                listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                            }

                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException e) {
            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
        }

    }
  
    /**
     * Reads text-alert settings from the RxUrl RXAlertService action. On success it builds an
     * RxAlert from the phone number and the subscribed-text-alert flag. No response is logged in
     * this method. Transport failures, a null element and a wrong-sized list go to
     * onConnectionError with ERROR_CODE_111; a NetworkException goes to onFailure with that code
     * and its message.
     */
    public static void rxAlertService(Context context, RxAlertRequest request, final UiListener<RxAlert> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.RXAlertService");
        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: rxAlertService:: URL:: ", url);
            Log.d("Pharmacy:: rxAlertService:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, RxAlertResponse.class,
            		new ResponseListener<RxAlertResponse>() {
                        public Class<RxAlertResponse> getTargetType() {
                            return RxAlertResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<RxAlertResponse>> svcResponse) {
                            List<RxAlertResponse> targetType = svcResponse.getTargetType();
                            if (targetType != null && targetType.size() == 1) {
                                RxAlertResponse rxAlertResponse = targetType.get(0);
                                if (rxAlertResponse != null) {
                                    if (rxAlertResponse.isSuccess()) {
                                        // Populate the RxAlert object and then pass the Object to ui layer
                                        RxAlert rxAlert = new RxAlert(rxAlertResponse.getPhoneNumber(), rxAlertResponse.getSubscribedTextAlertFlag());
                                        listener.onSuccess(rxAlert);
                                    } else {
                                        // A code of "62" is passed on as 62; an empty code leaves
                                        // UNKNOWN_ERROR.
                                        int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                        if (rxAlertResponse.getErrorCode().length() != 0) {
                                            errorCode = Integer.parseInt(rxAlertResponse.getErrorCode());
                                        }

                                        listener.onFailure(errorCode, rxAlertResponse.getErrorMsg());
                                    }
                                } else {
                                    listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                                }
                            } else {
                                listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                            }

                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException e) {
            listener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, e.getMessage());
        }

    }

    /**
     * Posts an AccFillRxRequest to the same RxUrl plus RefillRx address that refillRx uses, but
     * parses the reply as AccFillRxResponse and forwards it whole through a PharmacyUIListener.
     * The two methods therefore differ in request type, reply type, listener type and how much is
     * checked before the UI sees the result. All errors go to onFailure: ERROR_CODE_222 for a null
     * or wrong-sized list, and ERROR_CODE_111 with a message for transport failures and
     * NetworkException.
     */
    public static void accountFillRx(Context context, AccFillRxRequest request, final PharmacyUIListener<AccFillRxResponse> uiListener) {
        ConfigManager configManager = ConfigManager.getInstance();
        final String sessionURL = configManager.getString("Calberel.APIService.RxUrl") + configManager.getString("Calberel.Pharmacy.RxAction.RefillRx");
        final ServiceRequest serviceRequest = new ServiceRequest.Builder(sessionURL).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: accountFillRx:: URL:: ", sessionURL);
            Log.d("Pharmacy:: accountFillRx:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, AccFillRxResponse.class, new ResponseListener<AccFillRxResponse>() {
                public Class<AccFillRxResponse> getTargetType() {
                    return AccFillRxResponse.class;
                }

                @Override
                public void onStart() {
                }

                public void onFailure(Throwable throwable, String s) {
                    throwable.printStackTrace();
                    uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, s);
                }

                @Override
                public void onFinish() {
                }

                public void onSuccess(ServiceResponse<List<AccFillRxResponse>> svcResponse) {
                    List<AccFillRxResponse> apnsfillRxRespone = svcResponse.getTargetType();

                    if (apnsfillRxRespone != null && apnsfillRxRespone.size() == 1) {
                        if (Common.DEBUG) {
                            Log.d("Pharmacy:: accountFillRx:: Response:: ", new Gson().toJson(svcResponse));
                        }
                        // The reply goes to the UI unchecked beyond the list size, so any success
                        // or error fields inside it are read by the caller.
                        uiListener.onSuccess(apnsfillRxRespone.get(0));
                    } else {
                        uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                    }
                }

                @Override
                public void onSuccess(String body) {
                }
            });
        } catch (NetworkException ne) {
            uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, ne.getMessage());
        }

    }

    /**
     * Posts a GcmAndroidRegRequest to the AndroidGcmRegistration action on the end_point_base_url
     * base and forwards the single GcmAndroidRegResponse to the listener.
     * getAndroidGcmRegistration posts to the same address but returns the reply directly instead
     * of using callbacks. Errors reach onFailure: ERROR_CODE_222 for a null or wrong-sized list,
     * and ERROR_CODE_111 with a message for transport failures and NetworkException.
     */
    public static void androidGcmRegistration(Context context, GcmAndroidRegRequest request, final PharmacyUIListener<GcmAndroidRegResponse> uiListener) {
        ConfigManager configManager = ConfigManager.getInstance();
        final String sessionURL = configManager.getString("Calberel.APIService.end_point_base_url") + configManager.getString("Calberel.Pharmacy.RxAction.AndroidGcmRegistration");
        final ServiceRequest serviceRequest = new ServiceRequest.Builder(sessionURL).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: androidGcmRegistration:: URL:: ", sessionURL);
            Log.d("Pharmacy:: androidGcmRegistration:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, GcmAndroidRegResponse.class, new ResponseListener<GcmAndroidRegResponse>() {
                public Class<GcmAndroidRegResponse> getTargetType() {
                    return GcmAndroidRegResponse.class;
                }

                @Override
                public void onStart() {
                }

                public void onFailure(Throwable throwable, String s) {
                    throwable.printStackTrace();
                    uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, s);
                }

                public void onFinish() {
                }

                public void onSuccess(ServiceResponse<List<GcmAndroidRegResponse>> svcResponse) {
                    List<GcmAndroidRegResponse> androidRegResponse = svcResponse.getTargetType();

                    if (androidRegResponse != null && androidRegResponse.size() == 1) {
                        if (Common.DEBUG) {
                            Log.d("Pharmacy:: androidGcmRegistration:: Response:: ", new Gson().toJson(svcResponse));
                        }
                        uiListener.onSuccess(androidRegResponse.get(0));
                    } else {
                        uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                    }
                }

                public void onSuccess(String body) {
                }
            });
        } catch (NetworkException ne) {
            uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, ne.getMessage());
        }

    }

    /**
     * Synchronous counterpart of androidGcmRegistration. It calls NetworkManager.executeByJSON and
     * returns the parsed list as it comes back, without the one-element check of the asynchronous
     * version. The return value is null when a NetworkException occurs, because the exception is
     * only printed. Callers must test for null, and must also check the size, since nothing here
     * limits it.
     */
    public static List<GcmAndroidRegResponse> getAndroidGcmRegistration(Context context, GcmAndroidRegRequest request) {
        ConfigManager configManager = ConfigManager.getInstance();
        final String sessionURL = configManager.getString("Calberel.APIService.end_point_base_url") + configManager.getString("Calberel.Pharmacy.RxAction.AndroidGcmRegistration");

        if (Common.DEBUG) {
            Log.d("Pharmacy:: getAndroidGcmRegistration:: URL:: ", sessionURL);
            Log.d("Pharmacy:: getAndroidGcmRegistration:: Resquest:: ", request.toJson());
        }

        // Only this request sets encodingType to "text/html"; the asynchronous registration builds
        // its request without it, so the two requests differ even though they share a URL and
        // body.
        final ServiceRequest serviceRequest = new ServiceRequest.Builder(sessionURL).cache(CachePolicy.NEVER).verb(HttpVerb.POST).encodingType("text/html").body(request.toJson()).build();
        // Starts as null and keeps that value when executeByJSON throws, which is how a failure
        // shows up at the return.
        List<GcmAndroidRegResponse> androidRegResponse = null;

        try {
            // executeByJSON returns the parsed list itself rather than taking a listener, so the
            // exchange is complete before the debug log runs.
            androidRegResponse = NetworkManager.executeByJSON(serviceRequest, GcmAndroidRegResponse.class);
            if (Common.DEBUG) {
                Log.d("Pharmacy:: getAndroidGcmRegistration:: Response:: ", new Gson().toJson(androidRegResponse));
            }
        } catch (NetworkException ne) {
            // The exception is printed and swallowed, and the caller learns of it only through the
            // null return.
            ne.printStackTrace();
        }

        return androidRegResponse;
    }

    /**
     * Passes the Context to NetworkManager.cancelAsyncRequests. The asynchronous methods above
     * hand their own Context to executeAsyncByJSON or executeAsyncByText; which pending calls are
     * cancelled is decided inside NetworkManager.
     */
    public static void cancelRequest(Context context) {
        NetworkManager.cancelAsyncRequests(context);
    }

    /**
     * Forwards to NetworkManager.clearAsyncCookie. This is the one method in the class that lets
     * NetworkException propagate to its caller instead of turning it into a callback.
     */
    public static void clearSessionCookies() throws NetworkException {
        NetworkManager.clearAsyncCookie();
    }

    /**
     * Looks up a product at the ProductDetails action on the end_point_base_url base, expects a
     * JSON reply, and forwards the single ProductDetailsResponse as parsed.
     * executeProductDetailsServiceByText posts the same body to the same address but reads the
     * reply as text and builds the ProductDetailsResponse itself through doBarcodeCallBack.
     */
    public static void executeProductDetailsService(Context context, final ProductDetailsRequest serviceRequest, final PharmacyUIListener<ProductDetailsResponse> uiListener) {
        final ConfigManager configManager = ConfigManager.getInstance();
        final String productDetailURL = configManager.getString("Calberel.APIService.end_point_base_url") + configManager.getString("Calberel.Pharmacy.RxAction.ProductDetails");

        // Here serviceRequest is the ProductDetailsRequest parameter and request is the framework
        // ServiceRequest, the reverse of the naming used in most methods above.
        ServiceRequest request = new ServiceRequest.Builder(productDetailURL)
                .cache(CachePolicy.NEVER)
                .verb(HttpVerb.POST)
                .body(serviceRequest.toJson())
                .build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: executeProductDetailsService:: URL:: ", productDetailURL);
            Log.d("Pharmacy:: executeProductDetailsService:: Resquest:: ", serviceRequest.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, request, ProductDetailsResponse.class, new ResponseListener<ProductDetailsResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(ServiceResponse<List<ProductDetailsResponse>> serviceResponse) {
                    final List<ProductDetailsResponse> productDetailsResponseList = serviceResponse.getTargetType();
                    if (productDetailsResponseList != null && productDetailsResponseList.size() == 1) {
                        final ProductDetailsResponse detailsResponse = productDetailsResponseList.get(0);

                        // The listener is called before the debug log is written; a null element
                        // in a one-element list would reach it as null.
                        uiListener.onSuccess(detailsResponse);

                        if (Common.DEBUG) {
                            Log.d("Pharmacy:: executeProductDetailsService:: Response:: ", new Gson().toJson(serviceResponse));
                        }
                    } else {
                        uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                    }
                }

                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFailure(Throwable throwable, String error) {
                    throwable.printStackTrace();
                    uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, error);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public Class<ProductDetailsResponse> getTargetType() {
                    return ProductDetailsResponse.class;
                }
            });
        } catch (NetworkException e) {
            uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, e.getMessage());
        }
    }

    /**
     * Posts the same ProductDetails request but asks for text through
     * responseType(ContentType.TEXT) and executeAsyncByText, then parses the JSON string itself in
     * doBarcodeCallBack, attaching the UPC number from the request. Both onSuccess overloads call
     * doBarcodeCallBack, so the result reaches the UI whether the network layer delivers a list of
     * strings or a bare string. Transport failures and a NetworkException go to onFailure with
     * ERROR_CODE_111.
     */
    public static void executeProductDetailsServiceByText(Context context, final ProductDetailsRequest serviceRequest, final PharmacyUIListener<ProductDetailsResponse> uiListener) {
        final ConfigManager configManager = ConfigManager.getInstance();
        final String productDetailURL = configManager.getString("Calberel.APIService.end_point_base_url") + configManager.getString("Calberel.Pharmacy.RxAction.ProductDetails");

        ServiceRequest request = new ServiceRequest.Builder(productDetailURL)
                .cache(CachePolicy.NEVER)
                .verb(HttpVerb.POST)
                .body(serviceRequest.toJson())
                .responseType(ContentType.TEXT)
                .build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: executeProductDetailsServiceByText:: URL:: ", productDetailURL);
            Log.d("Pharmacy:: executeProductDetailsServiceByText:: Resquest:: ", serviceRequest.toJson());
        }

        try {
            // String.class is the target type both here and in getTargetType, so the listener
            // handles raw body text instead of a parsed model.
            NetworkManager.executeAsyncByText(context, request, String.class, new ResponseListener<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(ServiceResponse<List<String>> serviceResponse) {
                    final List<String> productDetailsResponse = serviceResponse.getTargetType();
                    if (productDetailsResponse != null && productDetailsResponse.size() == 1) {
                        final String detailsResponse = productDetailsResponse.get(0);

                        // The UPC comes from the outgoing request, not the reply, so the product
                        // info carries the code that was looked up even when the reply does not
                        // include it.
                        doBarcodeCallBack(uiListener, detailsResponse, serviceRequest.getUpcNumber());

                        if (Common.DEBUG) {
                            // Gson serialises the whole ServiceResponse wrapper for the log, after
                            // doBarcodeCallBack has already called the listener.
                            Log.d("Pharmacy:: executeProductDetailsServiceByText:: Response:: ", new Gson().toJson(serviceResponse));
                        }
                    } else {
                        uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                    }
                }

                @Override
                public void onSuccess(String response) {
                    // Handles a bare string body the same way as the list overload, but without a
                    // size check or debug log.
                    doBarcodeCallBack(uiListener, response, serviceRequest.getUpcNumber());
                }

                @Override
                public void onFailure(Throwable throwable, String error) {
                    throwable.printStackTrace();
                    uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, error);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public Class<String> getTargetType() {
                    return String.class;
                }
            });
        } catch (NetworkException ex) {
            // Unlike the JSON variant, this catch prints the stack trace before reporting
            // ERROR_CODE_111 with the message.
            ex.printStackTrace();
            uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, ex.getMessage());
        }
    }

    /**
     * Turns the product-details text into a ProductDetailsResponse and reports through onSuccess
     * whatever the try block produced, including error replies and unparseable ones. Callers tell
     * the cases apart by the error code and the product info. With an errCode key present, the
     * error code is set and a ProductInfo is still built, holding the UPC, null text fields and
     * false for the OTC flag. If parsing throws, productInfo stays null.
     */
    private static void doBarcodeCallBack(final PharmacyUIListener<ProductDetailsResponse> uiListener,
                                          final String stringResponse, String upcnumber) {
        // Every output starts as null or false, so whichever keys are missing, the response built
        // at the end still has defined values.
        String imageUrl = null;
        String productName = null;
        String productDescritpion = null;
        String price = null;
        String seoUrl = null;
        String errorCode = null;
        boolean isOctPill = false;
        ProductInfo productInfo = null;

        try {
            // A body that is not a JSON object makes this constructor throw. The catch below then
            // leaves errorCode and productInfo null, and the listener gets a response with both
            // empty.
            JSONObject obj = new JSONObject(stringResponse);

            // An errCode key takes precedence. When it is present, any productInfo in the reply is
            // ignored, and get(...).toString() turns a numeric code such as 42 into the text "42".
            if (obj.has("errCode")) {
                errorCode = obj.get("errCode").toString();
            } else {
                // getJSONObject and the four get calls below throw JSONException when their key is
                // missing. So productInfo, smallImageURL, productName, productDescShort and
                // currentPrice are all required, and one missing key discards the fields already
                // read. A JSON null value is not missing: get returns JSONObject.NULL, whose
                // toString gives the text "null".
                JSONObject ups = obj.getJSONObject("productInfo");

                Object iUrl = ups.get("smallImageURL");
                imageUrl = iUrl.toString();

                Object name = ups.get("productName");
                productName = name.toString();

                Object desc = ups.get("productDescShort");
                productDescritpion = desc.toString();

                // The price is kept as text, so a numeric 3.5 in the reply becomes "3.5"; no
                // currency formatting or parsing happens here.
                Object prize = ups.get("currentPrice");
                price = prize.toString();

                // seoURL and otcFlag are optional. has() is checked first, so their absence leaves
                // seoUrl null and isOctPill false instead of throwing.
                if (ups.has("seoURL")) {
                    Object url = ups.get("seoURL");
                    seoUrl = url.toString();
                }
                if (ups.has("otcFlag")) {
                    // getBoolean accepts a JSON boolean or the strings "true" and "false" in any
                    // letter case, and throws for anything else. That would land in the catch and
                    // leave productInfo null.
                    Boolean octFlag = ups.getBoolean("otcFlag");
                    isOctPill = octFlag;
                }
            }
            // Built after the if/else, so the errCode branch also yields a ProductInfo; in that
            // case every text field is null and only the UPC argument carries a value.
            productInfo = new ProductInfo(productName, imageUrl, productDescritpion, price, seoUrl, upcnumber, isOctPill);
        } catch (Exception je) {
            // Every exception, not only JSONException, is caught here and printed, so the listener
            // call below is reached even on malformed input.
            je.printStackTrace();
        }

        // errorCode is null for a product reply and holds the errCode text for an error reply;
        // productInfo is null only when the try block threw.
        ProductDetailsResponse productDetailsResponse = new ProductDetailsResponse(errorCode, productInfo);

        uiListener.onSuccess(productDetailsResponse);
    }

    /**
     * Submits a prescription transfer to the RxUrl Transfer action and reports the fixed string
     * "Success". It reads no isSuccess flag: success means the reply's error code is present and
     * equal to the empty string. So a reply with a null code fails with UNKNOWN_ERROR, and one
     * with "450" fails with code 450. A null element and a wrong-sized list give onConnectionError
     * with ERROR_CODE_222. Transport failures and NetworkException give onConnectionError with
     * ERROR_CODE_111.
     */
    public static void executeRxTransferService(Context context, RxTransferRequest rxTransferRequest, final UiListener<String> rxTransferListener) {
        final ConfigManager configManager = ConfigManager.getInstance();
        final String transferURL = configManager.getString("Calberel.APIService.RxUrl") + configManager.getString("Calberel.Pharmacy.RxAction.Transfer");
        final ServiceRequest request = new ServiceRequest.Builder(transferURL).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(rxTransferRequest.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: executeRxTransferService:: URL:: ", transferURL);
            Log.d("Pharmacy:: executeRxTransferService:: Resquest:: ", rxTransferRequest.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, request, RxTransferResponse.class, new ResponseListener<RxTransferResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(final ServiceResponse<List<RxTransferResponse>> serviceResponse) {

                    final List<RxTransferResponse> rxTransferResponses = serviceResponse.getTargetType();

                    if (rxTransferResponses != null && rxTransferResponses.size() == 1) {

                        final RxTransferResponse rxTransferResponse = rxTransferResponses.get(0);

                        if (rxTransferResponse != null) {
                            // The null test must stay first, since equals on a null code would
                            // throw. Together the two tests send a missing code to the failure
                            // branch instead of to success.
                            if (rxTransferResponse.getErrorCode() != null && rxTransferResponse.getErrorCode().equals("")) {
                                rxTransferListener.onSuccess("Success");
                            } else {
                                int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                // A null code skips parsing and leaves UNKNOWN_ERROR; a non-empty
                                // code is parsed, so "450" becomes 450.
                                if (rxTransferResponse.getErrorCode() != null) {
                                    errorCode = Integer.parseInt(rxTransferResponse.getErrorCode());
                                }
                                rxTransferListener.onFailure(errorCode, rxTransferResponse.getErrorMsg());
                            }
                        } else {
                            // A null element and a wrong-sized list both use ERROR_CODE_222 here,
                            // where transport problems use ERROR_CODE_111.
                            rxTransferListener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_222);
                        }
                        if (Common.DEBUG) {
                            Log.d("Pharmacy:: executeRxTransferService:: Response:: ", new Gson().toJson(serviceResponse));
                        }
                    } else {
                        rxTransferListener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_222);
                    }
                }

                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    throwable.printStackTrace();
                    rxTransferListener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public Class<RxTransferResponse> getTargetType() {
                    return RxTransferResponse.class;
                }
            });
        } catch (NetworkException ne) {
            rxTransferListener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
        }
    }


    /**
     * Sends an SmsEmailOptInRequest to the RxUrl EmailSms action and forwards the single
     * SmsEmailOptInResponse unchanged. The local transferURL holds this opt-in address. Errors
     * reach onFailure: ERROR_CODE_222 and "Parsing Failed" for a null or wrong-sized list, and
     * ERROR_CODE_111 with a message for transport failures and NetworkException.
     */
    public static void executeSmsEmailOptInService(Context context, final SmsEmailOptInRequest optInRequest, final PharmacyUIListener<SmsEmailOptInResponse> uiListener) {
        final ConfigManager configManager = ConfigManager.getInstance();
        final String transferURL = configManager.getString("Calberel.APIService.RxUrl") + configManager.getString("Calberel.Pharmacy.RxAction.EmailSms");
        final ServiceRequest request = new ServiceRequest.Builder(transferURL).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(optInRequest.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: executeSmsEmailOptInService:: URL:: ", transferURL);
            Log.d("Pharmacy:: executeSmsEmailOptInService:: Resquest:: ", optInRequest.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, request, SmsEmailOptInResponse.class, new ResponseListener<SmsEmailOptInResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(final ServiceResponse<List<SmsEmailOptInResponse>> serviceResponse) {
                    final List<SmsEmailOptInResponse> optInResponse = serviceResponse.getTargetType();
                    if (optInResponse != null && optInResponse.size() == 1) {
                        if (Common.DEBUG) {
                            Log.d("Pharmacy:: executeSmsEmailOptInService:: Response:: ", new Gson().toJson(serviceResponse));
                        }
                        // The debug log comes before the listener call; the reply's own fields are
                        // not examined here.
                        uiListener.onSuccess(optInResponse.get(0));
                    } else {
                        uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                    }
                }

                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    throwable.printStackTrace();
                    uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, s);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public Class<SmsEmailOptInResponse> getTargetType() {
                    return SmsEmailOptInResponse.class;
                }
            });
        } catch (NetworkException ne) {
            uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, ne.getMessage());
        }
    }

    /**
     * Posts to the APNS URL, not the Rx URL. A server-reported failure goes to onFailure with the
     * error code read as a decimal int, or -1 when it is empty. A list of the wrong length and a transport failure give
     * onConnectionError(111). A NetworkException gives onFailure(111) with its message.
     */
    public static void userPreferenceUpdateService(Context context, UserPreferenceUpdateRequest updateRequest, final UiListener<String> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.ApnsUrl") + cManager.getString("Calberel.Pharmacy.RxAction.ApnsUserPref");
        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(updateRequest.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: userPreferenceUpdateService:: URL:: ", url);
            Log.d("Pharmacy:: userPreferenceUpdateService:: Resquest:: ", updateRequest.toJson());
        }

        // The listener is held in a local variable and built before the try block, so the try
        // wraps only the submit call. Its callbacks behave like the inline listeners of the other
        // UiListener methods.
        ResponseListener<UserPreferenceUpdateResponse> responseLitener = new ResponseListener<UserPreferenceUpdateResponse>() {
            public Class<UserPreferenceUpdateResponse> getTargetType() {
                return UserPreferenceUpdateResponse.class;
            }

            public void onStart() {
            }

            public void onFailure(Throwable throwable, String s) {
                throwable.printStackTrace();
                listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
            }

            public void onFinish() {
            }

            public void onSuccess(ServiceResponse<List<UserPreferenceUpdateResponse>> svcResponse) {
                List<UserPreferenceUpdateResponse> userPrefResponses = svcResponse.getTargetType();

                if (userPrefResponses != null && userPrefResponses.size() == 1) {
                    UserPreferenceUpdateResponse userPreferenceUpdateResponse = userPrefResponses.get(0);

                    if (userPreferenceUpdateResponse != null) {
                        // The test is inverted compared with the sibling methods, with failure
                        // handled first. Only a reply with isSuccess set yields the fixed string
                        // "Success", and none of its other fields are passed on.
                        if (!userPreferenceUpdateResponse.isSuccess()) {
                            int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                            if (userPreferenceUpdateResponse.getErrorCode().length() != 0) {
                                // For example, "700" becomes 700 for onFailure, while an empty
                                // code keeps UNKNOWN_ERROR.
                                errorCode = Integer.parseInt(userPreferenceUpdateResponse.getErrorCode());
                            }
                            listener.onFailure(errorCode, userPreferenceUpdateResponse.getErrorMsg());
                        } else {
                            listener.onSuccess("Success");
                        }
                    } else {
                        listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                    }
                    // Logged after the listener call, for success and failure alike; a wrong-sized
                    // list is not logged.
                    if (Common.DEBUG) {
                        Log.d("Pharmacy:: userPreferenceUpdateService:: Response:: ", new Gson().toJson(svcResponse));
                    }
                } else {
                    listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                }

            }

            public void onSuccess(String body) {

            }
        };

        try {
            // The prebuilt listener is handed over here, and the class argument matches its
            // getTargetType.
            NetworkManager.executeAsyncByJSON(context, serviceRequest, UserPreferenceUpdateResponse.class, responseLitener);
        } catch (NetworkException e) {
            listener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, e.getMessage());
        }

    }

    /**
     * Reads the APNS Rx preference list from the GetApnsRxPreference action on the ApnsUrl base
     * and, on success, delivers the list returned by getApnsRxPref. No response is logged in this
     * method. Transport failures, a null element and a wrong-sized list go to onConnectionError
     * with ERROR_CODE_111; a NetworkException goes to onFailure with the same code and its
     * message.
     */
    public static void getApnsRxPreferenceService(Context context, GetApnsRxPreferenceServiceRequest serviceRequest, final UiListener<List<ApnsGetRxPreference>> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.ApnsUrl") + cManager.getString("Calberel.Pharmacy.RxAction.GetApnsRxPreference");
        ServiceRequest request = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(serviceRequest.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: getApnsRxPreferenceService:: URL:: ", url);
            Log.d("Pharmacy:: getApnsRxPreferenceService:: Resquest:: ", serviceRequest.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, request, GetApnsRxPreferenceServiceResponse.class,
            		new ResponseListener<GetApnsRxPreferenceServiceResponse>() {
                        public Class<GetApnsRxPreferenceServiceResponse> getTargetType() {
                            return GetApnsRxPreferenceServiceResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<GetApnsRxPreferenceServiceResponse>> svcResponse) {
                            List<GetApnsRxPreferenceServiceResponse> getPreferenceRespones = svcResponse.getTargetType();
                            if (getPreferenceRespones != null && getPreferenceRespones.size() == 1) {
                                GetApnsRxPreferenceServiceResponse getApnsRxPreferenceResponse = getPreferenceRespones.get(0);

                                if (getApnsRxPreferenceResponse != null) {
                                    if (getApnsRxPreferenceResponse.isSuccess()) {
                                        // The list goes to the UI as the getter returns it, with
                                        // no size or null check, so an empty preference list still
                                        // counts as success.
                                        listener.onSuccess(getApnsRxPreferenceResponse.getApnsRxPref());
                                    } else {
                                        // A code of "3" reaches onFailure as 3; an empty code
                                        // leaves UNKNOWN_ERROR.
                                        int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                        if (getApnsRxPreferenceResponse.getErrorCode().length() != 0) {
                                            errorCode = Integer.parseInt(getApnsRxPreferenceResponse.getErrorCode());
                                        }

                                        listener.onFailure(errorCode, getApnsRxPreferenceResponse.getErrorMsg());
                                    }
                                } else {
                                    listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                                }
                            } else {
                                listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                            }

                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException ne) {
            listener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, ne.getMessage());
        }

    }

    /**
     * Delivers the literal "Success" rather than response data. A server-reported failure goes to
     * onFailure with the error code read as a decimal int, or -1 when it is empty. A null element, a list of the wrong
     * length, a transport failure and a NetworkException all give onConnectionError(111).
     */
    public static void setEmailPreferenceService(Context context, SetEmailPreferenceRequest emailPreferenceRequest, final UiListener<String> listener) {
        ConfigManager cManager = ConfigManager.getInstance();
        final String url = cManager.getString("Calberel.APIService.RxUrl") + cManager.getString("Calberel.Pharmacy.RxAction.SetEmailPreference");
        ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(emailPreferenceRequest.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: setEmailPreferenceService:: URL:: ", url);
            Log.d("Pharmacy:: setEmailPreferenceService:: Resquest:: ", emailPreferenceRequest.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, SetEmailPrefResponse.class,
            		new ResponseListener<SetEmailPrefResponse>() {
                        public Class<SetEmailPrefResponse> getTargetType() {
                            return SetEmailPrefResponse.class;
                        }

                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                        }

                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<SetEmailPrefResponse>> svcResponse) {
                            List<SetEmailPrefResponse> setEmailPrefResponseResponses = svcResponse.getTargetType();
                            if (setEmailPrefResponseResponses != null && setEmailPrefResponseResponses.size() == 1) {
                                SetEmailPrefResponse setEmailPrefResponseResponse = setEmailPrefResponseResponses.get(0);
                                if (setEmailPrefResponseResponse != null) {
                                    // None of the reply's data is passed on; on success the UI
                                    // receives only the fixed word.
                                    if (setEmailPrefResponseResponse.isSuccess()) {
                                        listener.onSuccess("Success");
                                    } else {
                                        // A code of "401" would be sent as 401 with the server
                                        // message; an empty code keeps UNKNOWN_ERROR.
                                        int errorCode = PharmacyServiceConstants.UNKNOWN_ERROR;
                                        if (setEmailPrefResponseResponse.getErrorCode().length() != 0) {
                                            errorCode = Integer.parseInt(setEmailPrefResponseResponse.getErrorCode());
                                        }

                                        listener.onFailure(errorCode, setEmailPrefResponseResponse.getErrorMsg());
                                    }
                                } else {
                                    listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                                }

                                // Logged after the listener call, for every single-element reply.
                                if (Common.DEBUG) {
                                    Log.d("Pharmacy:: setEmailPreferenceService:: Response:: ", new Gson().toJson(svcResponse));
                                }
                            } else {
                                listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
                            }

                        }

                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException e) {
            // The exception message is dropped, and the UI sees only the connection error code.
            listener.onConnectionError(PharmacyServiceConstants.ERROR_CODE_111);
        }

    }

    /**
     * Fetches the email preference from the RxUrl GetEmailPreference action and passes the single
     * GetEmailPreferenceResponse through unchanged. setEmailPreferenceService, which posts to a
     * different action, instead reduces its reply to "Success" or an error. Errors reach
     * onFailure: ERROR_CODE_222 and "Parsing Failed" for a null or wrong-sized list, and
     * ERROR_CODE_111 with a message for transport failures and NetworkException.
     */
    public static void getEmailPreferenceService(Context context, GetEmailPreferenceRequest request, final PharmacyUIListener<GetEmailPreferenceResponse> uiListener) {
        ConfigManager configManager = ConfigManager.getInstance();
        final String sessionURL = configManager.getString("Calberel.APIService.RxUrl") + configManager.getString("Calberel.Pharmacy.RxAction.GetEmailPreference");
        final ServiceRequest serviceRequest = new ServiceRequest.Builder(sessionURL).cache(CachePolicy.NEVER)
                .verb(HttpVerb.POST).body(request.toJson()).build();

        if (Common.DEBUG) {
            Log.d("Pharmacy:: getEmailPreferenceService:: URL:: ", sessionURL);
            Log.d("Pharmacy:: getEmailPreferenceService:: Resquest:: ", request.toJson());
        }

        try {
            NetworkManager.executeAsyncByJSON(context, serviceRequest, GetEmailPreferenceResponse.class,
            		new ResponseListener<GetEmailPreferenceResponse>() {
                        public Class<GetEmailPreferenceResponse> getTargetType() {
                            return GetEmailPreferenceResponse.class;
                        }

                        @Override
                        public void onStart() {
                        }

                        public void onFailure(Throwable throwable, String s) {
                            throwable.printStackTrace();
                            uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, s);
                        }

                        @Override
                        public void onFinish() {
                        }

                        public void onSuccess(ServiceResponse<List<GetEmailPreferenceResponse>> svcResponse) {
                            List<GetEmailPreferenceResponse> getEmailPreferenceResponses = svcResponse.getTargetType();

                            if (getEmailPreferenceResponses != null && getEmailPreferenceResponses.size() == 1) {
                                if (Common.DEBUG) {
                                    Log.d("Pharmacy:: getEmailPreferenceService:: Response:: ", new Gson().toJson(svcResponse));
                                }
                                // The reply object itself is the result, so any success flag or
                                // error code inside it is left for the caller to check.
                                uiListener.onSuccess(getEmailPreferenceResponses.get(0));
                            } else {
                                uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_222, "Parsing Failed");
                            }
                        }

                        @Override
                        public void onSuccess(String body) {
                        }
                    });
        } catch (NetworkException ne) {
            uiListener.onFailure(PharmacyServiceConstants.ERROR_CODE_111, ne.getMessage());
        }
    }
}
