/*
 * Defines the property-key strings under which service URLs, pharmacy and store URLs,
 * push-notification preference services and the Facebook app id are stored. It also defines a
 * shared error code and two mutable fields that hold the API key and affiliate id sent with
 * requests.
 */
package com.calberel.android.application.baseservice.constants;

public class BaseServiceConstants {

	public static final String END_POINT_BASE_URL = "Calberel.APIService.end_point_base_url";

	public static final String API_KEY = "Calberel.ApiKey";
	public static final String AFF_ID = "Calberel.AffId"; 
	/**
	 * Mutable and starts empty. BaseRequest copies this and BASESERVICE_AFF_ID into its own static
	 * fields when that class initializes. They must therefore be set before BaseRequest is first
	 * used, because later assignments never reach it.
	 */
	public static String BASESERVICE_API_KEY = "";
	public static String BASESERVICE_AFF_ID = "";
	/**
	 * Property key of the veltatia base url.
	 */
	public static final String VELTATIA_BASE_URL = "Calberel.APIService.VeltatiaBaseUrl";
	
	public static final String PHARMACY_VELTATIA_BASE_URL = "Calberel.APIService.mweb_veltatia_base_url";

    public static final String PHARMACY_VELTATIA_URL = "Calberel.Pharmacy.VeltatiaPharmacyUrl";

	/**
	 * Same key string as PHARMACY_VELTATIA_BASE_URL, so both resolve to one property.
	 */
	public static final String MWEB_VELTATIA_BASE_URL = "Calberel.APIService.mweb_veltatia_base_url";

	public static final String PHARMACY_ADAPTIVE_URL = "Calberel.Pharmacy.PharmacyAdaptiveUrl";
	public static final String PHARMACY_PLACE_ORDDER_URL = "Calberel.Pharmacy.PharmacyPlaceOrderUrl";
	
	public static final String ANDROID_MARKET_URL = "Calberel.APIService.AndroidMarketURL";
    public static final String AMAZON_MARKET_URL = "Calberel.APIService.AmazonStoreURL";
    /**
     * Get the user preference for APNS(Push Notification)
     */
    public static final String APNS_RX_PREFERENCE_SERVICE_URL = "Calberel.Pharmacy.RxAction.GetApnsRxPreference";

    /**
     * Update the user preference for APNS(Push Notification)
     */
    public static final String APNS_UPDATE_USER_PREFERENCE_SERVICE_URL = "Calberel.Pharmacy.RxAction.ApnsUserPref";
    public static final String APNS_URL="Calberel.APIService.ApnsUrl";
    
    public static final String FACEBOOK_APP_ID = "Calberel.APIService.FACEBOOK_APP_ID";
    /**
     * Same value, 600, as UserPreferenceServiceException.ERROR_UNREADABLE_RESPONSE, but the two
     * are separate constants, so changing one leaves the other as it is.
     */
    public static final int ERROR_UNREADABLE_RESPONSE = 600;
    
}
