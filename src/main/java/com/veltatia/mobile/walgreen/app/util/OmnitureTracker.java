package com.veltatia.mobile.walgreen.app.util;

import android.app.Application;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Collects events, variables and product details into one context-data map and sends it through
 * the Adobe Analytics SDK, as a page state when a page name is given and as an action otherwise.
 */
public class OmnitureTracker {
	
	////////////////PROPS////////////////
	public static final String PROP_1 = "Number_Scripts_In_Acct";
	public static final String PROP_2 = "QR_Code_URLs";
	public static final String PROP_3 = "App_Crashes";
	public static final String PROP_4 = "Number_of_Medications_in_Reminder";
	public static final String PROP_5 = "Prescription_Type_Power_v_Retail";
	public static final String PROP_20 = "Aviary_Photo_Edits_Made";
	public static final String PROP_21 = "Favorited_Products";
	public static final String PROP_22 = "Application_errors";
	public static final String PROP_23 = "Number_of_Scanned_Items";
	public static final String PROP_24 = "UPC_Numbers";
	public static final String PROP_25 = "Store_Locator_Filters_Applied";
	public static final String PROP_26 = "Pharmacy_Custom_Links";
	public static final String PROP_27 = "Front_End_Custom_Links";
	public static final String PROP_28 = "Photo_Custom_Links";
	public static final String PROP_29 = "BRHC_Custom_Links";
	public static final String PROP_30 = "Same_Day_Delivery_Custom_Links";
	public static final String PROP_31 = "Digital_Offers_Custom_Links";
	public static final String PROP_32 = "Loyalty_Custom_Links";
	public static final String PROP_33 = "Promos_and_Offers";
	public static final String PROP_34 = "Push_Notification_Deep_Links";
	public static final String PROP_43 = "Digital_Offers_Custom_Links";
	public static final String PROP_44 = "Loyalty_Custom_Links";
	public static final String PROP_45 = "Promos_and_Offers";
	public static final String PROP_46 = "Push_Notification_Deep_Links";

	
	////////////////EVENT VARIABLE////////////////
	public static final String EVAR_1 = "Balance_Loyalty_ID"; // will hold the loyalty id that a user enters in the login if updating data against the loyalty card.
	public static final String EVAR_2 = "HomeScreen_Icon"; // is the dynamic variable of how often the user uses the home screen icon for daily deals or badge icon
	public static final String EVAR_3 = "Weekly_Ad_Products_Viewed"; // tracks how often a user views items eligible for the weekly ad.
	public static final String EVAR_4 = "WK_AD_Products_Added_to_Shopping_List"; // shows how often a user adds items to the shopping list which are eligible for the weekly ad.
	public static final String EVAR_5 = "Products_Added_to_Shopping_List"; // shows how often a user is adding items to the shopping list
	public static final String EVAR_6 = "App_Version"; // shows what version of the iOS and Android app the user has installed
	public static final String EVAR_7 = "App_Downloads"; // tracks how often the app is downloaded
	public static final String EVAR_8 = "Advertising_Identifier"; // shows the adID 
	public static final String EVAR_9 = "Error_URL"; // followed by the extracted URL from the server
	public static final String EVAR_10 = "Error_Type"; // tracks what error types occur
	public static final String EVAR_11 = "Mobile_Promo_Code";
	public static final String EVAR_12 = "Device_Model";
	public static final String EVAR_13 = "Delivery_Type";
	public static final String EVAR_14 = "Order_ID";
	public static final String EVAR_15 = "In_App_Coupons";
	public static final String EVAR_16 = "Number_Photos_Uploaded";
	public static final String EVAR_17 = "In_Store_Mode"; // tracks how often users open the in-store mode planning/add section
	public static final String EVAR_18 = "Internal_Search_Query";
	public static final String EVAR_19 = "Null_Internal_Search_Query";
	public static final String EVAR_20 = "ForeSee_Respondent_ID";
	public static final String EVAR_21 = "ForeSee_Respondent_ID";
	public static final String EVAR_28 = "Bytes_Uploaded";
	
	public static final String EVAR_36 = "Calberel_Store_Number";
	public static final String EVAR_37 = "Product_Category";
	public static final String EVAR_38 = "Internal_Campaigns";
	public static final String EVAR_39 = "Coupon_ID";
	public static final String EVAR_41 = "Digital_Offers_Custom";
	public static final String EVAR_42 = "Photo_Promo_Code";
	public static final String EVAR_45 = "ATG_Member_ID";
	
	////////////////EVENT TRACKING////////////////
	public static final String EVENT_1 = "Calberel_Registration"; // tracks how many people have registered
	public static final String EVENT_2 = "Loyalty_Registration"; // shows how many users have registered with a new card #
	public static final String EVENT_3 = "Rx_Order";
	public static final String EVENT_4 = "Call_Store_for_Appt"; // tracks the number of times people call the store for the immunization scheduler.
	public static final String EVENT_5 = "Refill_by_Scan"; // Shows how may users are using the refill by scan option with a UI trigger
	public static final String EVENT_6 = "Add_Product_to_Shopping_List"; // identifies the number of users that have added items to their shopping list.
	public static final String EVENT_7 = "Self_Serve_Order"; // Shows how many self serve orders there are
	public static final String EVENT_8 = "Loyalty_Marketing_Opt-In"; // Tracks if customer clicked YES to “Marketing OptIn”
	public static final String EVENT_9 = "Refill_by_Scan_DEMO"; // tracks the number of times people click-through the refill by scan demo
	public static final String EVENT_10 = "Express_Self_Serve_Orders"; // Shows how many express self serve orders there are
	public static final String EVENT_11 = "Number_Photos_Uploaded";
	public static final String EVENT_12 = "Photo_Orders";
	public static final String EVENT_13 = "Contact_Lens_Order";
	public static final String EVENT_14 = "Refill_from_APNS_Notification"; //tracks users who getting notifications to come to the app and scan
	
	public static final String EVENT_15 = "Photo_Upload_Completed";
	
	public static final String EVENT_16 = "Express_Refill_Orders";
	
	public static final String EVENT_17 = "RxMindMe_Reminder_Set";
	
	public static final String EVENT_18 = "RxMindMe_Medication_added";

	public static final String EVENT_19 = "RxMindMe_Notification_Event";
	
	public static final String EVENT_20 = "In-Store-Map_attempt";
	
	public static final String EVENT_21 = "Text_Alerts_Sign-Up";

	public static final String EVENT_22 = "Create_Shopping_List";
	
	public static final String EVENT_23 = "Registrations_NonPhoto";
	
	public static final String EVENT_24 = "Product_View";
	
	public static final String EVENT_25 = "Web_Pickup_Order";
	
	public static final String EVENT_26 = "Rx_Transfer";
	
	public static final String EVENT_27 = "Facebook_photos_Downloaded";
	
	public static final String EVENT_28 = "In-Store-Map_Picked_Up";
	
	public static final String EVENT_29 = "In-Store-Map_Product_View";
	
	public static final String EVENT_30 = "Aisle411_Sponsored_Ad_View";
	
	public static final String EVENT_31 = "In-Store-Mode_Engaged";
	
	public static final String EVENT_32 = "Email_Alerts_Signup";
	
	public static final String EVENT_33 = "Healthcare_Clinic_Appt_Confirmation";
	
	public static final String EVENT_34 = "Add_to_Calendar_Confirmation"; 
	
	public static final String EVENT_65 = "Email_a_Link_Successful";

	public static final String EVENT_66 = "Products_Successfully_Scanned";
	public static final String EVENT_67 = "Photo_Promo_Applied";
	public static final String EVENT_68 = "Photo_Upload_Successful";
	public static final String EVENT_69 = "Photo_Upload_Failure";
	
	public static final String EVENT_70 = "BRHC_Registration";
	public static final String EVENT_71 = "Coupon_Clipped"; // when users finish clicking the ‘Clip-Coupon’ button
	public static final String EVENT_72 = "Coupon_Viewed"; // when users land on the offers page
	
	public static final String EVENT_73 = "QuickPrints_FB_Order";
	
	/**
	 * Each event name goes into the map as a key with this value, so a tracked event always counts
	 * as one.
	 */
	public static final String EVENT_VAL = "1"; // value passed for each tracked event.
	
	private static final String EVENTS = "&&events";
	
	////////////////PRODUCTS AND PRODUCT VARIABLE////////////////
	private static final String PRODUCTS = "&&products"; // this tracks the product line items;category;sku;price;quantity;error type.
	
	////////////////ETC////////////////
	public static final String PURCHASE = "purchase";
	public static final String ISM_LOCK_SCREEN = "ISM Lockscreen Notification | Android"; // Tracks ISM lock-screen notifications
	  
	/**
	 * Tracks nothing while Common.resourcesBundle is null, because the page name is looked up
	 * there by resource id.
	 */
	public static void updateOmniture(int pScreenStrID, String pEvents, Application pApplication, HashMap<String, String> eVars) {
		
		if(Common.resourcesBundle != null) {
			HashMap<String, Object> list = new HashMap<String, Object>();
			//Event name
			if(pEvents != null) {
				list.put(pEvents, EVENT_VAL);
			}
			
			// variables bundle.
			if(eVars != null) {
				// On tablets this rewrites values in the caller's map itself, so the caller sees
				// the " Tablet" suffix afterwards.
				eVars = getOmnitureVariables(eVars);
				// putAll replaces existing keys, so a variable whose key equals the event name
				// overwrites the event's "1".
				list.putAll(eVars);
			}
			
			track(getPageName(Common.resourcesBundle.getString(pScreenStrID)), list);
		}
	}
	
		/**
		 * Same as the eVars overload; only the argument order tells the two apart, so check which
		 * map a call passes.
		 */
		public static void updateOmniture(int pScreenStrID, String pEvents, HashMap<String, String> eProps, Application pApplication) {
			
			if(Common.resourcesBundle != null) {
				HashMap<String, Object> list = new HashMap<String, Object>();
				//Event name
				if(pEvents != null) {
					list.put(pEvents, EVENT_VAL);
				}
				
				// variables bundle.
				if(eProps != null) {
					eProps = getOmnitureVariables(eProps);
					list.putAll(eProps);
				}
				
				track(getPageName(Common.resourcesBundle.getString(pScreenStrID)), list);
			}
		}

	public static void updateOmniture(int pScreenStrID, String pEvents, Application pApplication) {
		
		if(Common.resourcesBundle != null) {
			HashMap<String, Object> list = new HashMap<String, Object>();
			//Event name
			if(pEvents != null) {
				list.put(pEvents, EVENT_VAL);
			}
			
			track(getPageName(Common.resourcesBundle.getString(pScreenStrID)), list);
		}
	}
	
	
	/**
	 * Track component for omniture. 
	 * 
	 * @param pOmnitureStrID String resource id of the page name
	 * @param pEvents Event action that will be tracking on. 
	 * @param eVars Extended variables
	 * @param eProps Extended props
	 * @param pProducts Order details
	 */
	public static void updateOmniture(int pOmnitureStrID, String pEvents, HashMap<String, String> eVars, HashMap<String, String> eProps, String pProducts, Application pApplication) {
		
		// Steps run in this order: event, products, eVars, props. On a key clash the later entry
		// wins, so props override eVars.
		if(Common.resourcesBundle != null) {
			HashMap<String, Object> list = new HashMap<String, Object>();
			
			//Event name
			if(pEvents != null) {
				list.put(pEvents, EVENT_VAL);
			}
			 
			// Product category
			if(pProducts != null) { 
				// The "&&" prefix tells the SDK to set the products variable directly rather than
				// send it as an ordinary context-data entry.
				list.put(PRODUCTS, pProducts);
			}
			
			// variables bundle.
			if(eVars != null) {
				eVars = getOmnitureVariables(eVars);
				list.putAll(eVars);
			}
			
			// props
			if(eProps != null) {
				eProps = getOmnitureVariables(eProps);
				list.putAll(eProps);
			}

			track(getPageName(Common.resourcesBundle.getString(pOmnitureStrID)), list);
		}
	}
	
	/**
	 * The events map is sent as given. Its values are not replaced with EVENT_VAL and get no
	 * tablet suffix.
	 */
	public static void updateOmniture(int pScreenStrID, HashMap<String, String> pEvents, String pProducts, Application pApplication) {

		if(Common.resourcesBundle != null) {
			HashMap<String, Object> list = new HashMap<String, Object>();

			//Event name
			if(pEvents != null) {
				list.putAll(pEvents);
			}

			// Product category
			if(pProducts != null) { 
				list.put(PRODUCTS, pProducts);
			}

			track(getPageName(Common.resourcesBundle.getString(pScreenStrID)), list);
		}
	}
	
	/**
	 * Still requires Common.resourcesBundle to be non-null, although the page name arrives as a
	 * string.
	 */
	public static void updateOmniture(String pageName, HashMap<String, String> pEvents, String pProducts, Application pApplication) {

		if(Common.resourcesBundle != null) {
			HashMap<String, Object> list = new HashMap<String, Object>();
			
			//Event name
			if(pEvents != null) {
				list.putAll(pEvents);
			}
			
			// Product category
			if(pProducts != null) { 
				list.put(PRODUCTS, pProducts);
			}
			
			track(getPageName(pageName), list);
		}
	}
	
	/**
	 * Runs without the Common.resourcesBundle check. The purchase id is sent in the products slot.
	 */
	public static void updateOmniturePurchaseId(HashMap<String, String> eVars, String purchaseId, Application pApplication) {

		HashMap<String, Object> list = new HashMap<String, Object>();

		// Product category
		if(purchaseId != null) { 
			list.put(PRODUCTS, purchaseId);
		}

		// variables bundle.
		if(eVars != null) {
			eVars = getOmnitureVariables(eVars);
			list.putAll(eVars);
		}

		// An empty page name makes track() send this as an action with an empty name, not as a
		// state.
		track("", list);
	}
	
	/**
	 * Unlike the resource-id overloads, this one tracks even while Common.resourcesBundle is null.
	 */
	public static void updateOmniture(String pName, String pEvents,
			HashMap<String, String> eVars, HashMap<String, String> eProps,
			String pProducts, Application pApplication) {

				HashMap<String, Object> list = new HashMap<String, Object>();
				//Event name
				if(pEvents != null) {
					list.put(pEvents, EVENT_VAL);
				}
				
				// Product category
				if(pProducts != null) { 
					list.put(PRODUCTS, pProducts);
				}
				
				// variables bundle.
				if(eVars != null) {
					eVars = getOmnitureVariables(eVars);
					list.putAll(eVars);
				}
				
				// props
				if(eProps != null) {
					eProps = getOmnitureVariables(eProps);
					list.putAll(eProps);
				}

				track(getPageName(pName), list);
			
	}
	
	/**
	 * A null or empty name is returned unchanged. Adding " Tablet" would make it non-empty and
	 * turn an action into a state in track().
	 */
	private static String getPageName(String pageName) {
		if(!Constants.IS_TABLET || TextUtils.isEmpty(pageName)) {
			return pageName;
		}
		else {
			return pageName + " Tablet";
		}
	}
	
	// On tablets, values ending in "Android" get a " Tablet" suffix.
	private static HashMap<String, String> getOmnitureVariables(HashMap<String, String> vars) {
		
		if(!Constants.IS_TABLET || vars == null || vars.isEmpty()) {
			return vars;
		}
		else {
			Iterator<String> values = vars.keySet().iterator();
			
			if(values == null || !values.hasNext()) {
				return vars;
			}
			
			// Only existing keys are overwritten, so the key set never changes size while it is
			// iterated and no ConcurrentModificationException arises.
			while(values.hasNext()) {
				String key = values.next();
				String value = vars.get(key);
				
				// Example: "Home | Android" becomes "Home | Android Tablet". A second pass leaves
				// it alone because the value then ends with "Tablet".
				if(value != null && value.endsWith("Android")) {
					value += " Tablet";
					vars.put(key, value);
				}
			} 
		}
		return vars;
	}
	
	/**
	 * TextUtils.isEmpty treats null as empty, so a null page name is also sent as an action.
	 */
	private static void track(String pageName, HashMap<String, Object> contextData) {
		if(TextUtils.isEmpty(pageName)) {
			Analytics.trackAction("", contextData);
		}
		else {
			Analytics.trackState(pageName, contextData);
		}
	}
}
