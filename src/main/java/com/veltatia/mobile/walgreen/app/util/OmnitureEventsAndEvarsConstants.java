/*
 * Holds fixed analytics label strings in two groups: EVENT_ constants that name user actions such
 * as login, rewards enrollment and registration, and EVAR_ constants that describe a user's
 * registration and card-attachment state. Being compile-time constant strings, they are copied
 * into calling classes, which must be recompiled when a value changes.
 */
package com.veltatia.mobile.walgreen.app.util;

/**
 * The Class OmnitureEventsAndEvarsConstants.
 */
public class OmnitureEventsAndEvarsConstants {

		public static final String EVENT_1 = "Sucessful Login"; 
	
		public static final String EVENT_2 = "Rewards Enrollment"; 
	
		public static final String EVENT_3 = "Sucessful Dotcom Registration";
	
		 // New User
	    public static final String EVAR_NEW_REGISTERED = "New Dotocom Registration | Not A BR Member";
	 
	    /**
	     * The value has two spaces after the bar, so any code matching this text must use it
	     * exactly.
	     */
	    public static final String EVAR_NEW_INTORE_REGISTERED = "New Dotocom Registration |  In-Store BR Attach";

	    // User Already Registered
		 public static final String EVAR_NOT_REGISTERED = "Not Dotocom Registration | BR Card | No BR Attached";
	    
		 /**
		  * The only EVAR_ value without bar-separated parts.
		  */
		 public static final String EVAR_EXIST_USER = "Existing User";
		 
		 public static final String EVAR_EXIST_USER_NOT_BR_USER = "Existing Dottcom User | Not A BR Member";

	    public static final String EVAR_EXIST_USER_DUPLICATE_RECORD = "Existing Dottcom User | Duplicate Record | Not A BR Member";
	       
		public static final String EVAR_EXIST_USER_INSTORE_BR_USER = "Existing Dottcom User | Duplicate Record | In-Store BR Attach";
}
