/*
 * Shared constants for the rewards code: request parameter keys that each request class hands to
 * its BaseRequest constructor, string keys under the Calberel.Rewards prefix, error codes, phone
 * type values and the phone-number length. Classes read the constants directly, so changing a
 * value changes every request and model that uses it.
 */
package com.calberel.android.application.rewards.constants;

public class RewardsServiceConstants
{

	public static final String STANDARD_DATE_FORMAT = "MM/dd/yyyy";

	public static final int ERROR_222 = 222;

	public static final int ERROR_111 = 111;
	public static final int ERROR_101 = 101;
	public static final int ERROR_333 = 333;
	public static final String END_POINT_BASE_URL = "Calberel.APIService.end_point_base_url";
	/**
	 * Each request class passes one of these keys as the first BaseRequest constructor argument,
	 * for example RewardsFullRequest uses lytFull and RewardsStatusRequest uses lytStatus.
	 */
	public static final String REQ_REWARDS_REGISTER_ENROLL_PARAM_KEY = "lytRegEnrl";
	public static final String REQ_REWARDS_ENROLL_PARAM_KEY = "lytEnroll";
	public static final String REQ_REWARDS_ATTACHED_PARAM_KEY = "lytAtchRwd";
	public static final String REQ_REWARDS_MEMBER_LOOK_PARAM_KEY = "lytMemLook";
	public static final String REQ_REWARDS_LIGHT_REGISTER_PARAM_KEY = "lightReg";
	public static final String REQ_REWARDS_FULL_REGISTER_PARAM_KEY = "lytFull";
	public static final String REQ_REWARDS_STATUS_PARAM_KEY = "lytStatus";
	public static final String REQ_REWARDS_SESSION_VALIDATE_PARAM_KEY = "sessionValidate";
	
	public static final String REWARDS_SECURED_URL = "https://services-qa.vendor.example/apiservices/LoyaltyController.jsp";

	public static final String REWARDS_ENROLL = "Calberel.Rewards.rewards_enroll";
	
	public static final String REWARDS_MEMBER_LOOKUP = "Calberel.Rewards.rewards_member_lookup";
	
	public static final String REWARDS_ATTACH = "Calberel.Rewards.rewards_attach";
	
	public static final String REWARDS_LIGHT_REGISTRATION = "Calberel.Rewards.rewards_light_registration";
	
	public static final String REWARDS_FULL_REGISTRATION = "Calberel.Rewards.rewards_full_registration";
	
	public static final String REWARDS_STATUS = "Calberel.Rewards.rewards_status";

	/**
	 * RewardsEnrollmentRequest and RewardsFullRequest fall back to PHONE_TYPE_MOBILE when the
	 * caller gives a null phone type.
	 */
	public static final String PHONE_TYPE_MOBILE = "mobile";
	public static final String PHONE_TYPE_HOME = "home";
	public static final String PHONE_TYPE_WORK = "work";
	public static final String PHONE_TYPE_CARD = "card";
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	/**
	 * RewardsFullRequest returns this for a null phone-or-rewards number, and for a null phone
	 * type when the number is not phone length.
	 */
	public static final String EMPTY = "";
	/**
	 * Compared with a digit count taken after dashes are removed, so 555-123-4567 counts as 10 and
	 * is treated as a phone, while any other length is treated as a rewards number.
	 */
	public static final int LEN_OF_PHONE_NUMBER = 10;
		
}
