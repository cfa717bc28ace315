/*
 * Error code strings reported to WalletUIListener or compared with the server's err field.
 * GENERAL_ERROR_CODE is what the manager reports for a null or non-single-item response.
 * DUPLICATE_SERIAL_NUMBER_ERROR_CODE selects its duplicate branch.
 */
package com.calberel.android.application.samsungwallet.constants;

public class SamsungWalletServiceErrorCodes {

	public static final String JSON_PARSING_ERROR_CODE = "100";
	/**
	 * Sent to onError when the response or its list cannot be used.
	 */
	public static final String GENERAL_ERROR_CODE = "101";
	public static final String MANDATORY_FIELDS_EMPTY_ERROR_CODE  = "851";

	public static final String SECURE_TOKEN_MISMATCH_ERROR_CODE = "2013";
	public static final String SIGNATURE_EXCEPTION_WALLET_SERVICE_ERROR_CODE = "2014";
	public static final String EXCEPTION_IN_ANDROID_WALLET_SERVICE_ERROR_CODE = "2014";
	public static final String INTERNAL_SERVER_ERROR_CODE = "2017";
	/**
	 * The TKA1N values are matched with String.equals against the reply's err field, so case and
	 * exact text must agree.
	 */
	public static final String UNSUPPORT_REQUEST_ERROR_CODE = "TKA1N0002";
	public static final String PERMISSION_ERROR_CODE = "TKA1N0003";
	public static final String PARAMETER_ERROR_CODE_CODE = "TKA1N0001";
	public static final String NO_AUTHORIZATION_INFO_ERROR_CODE = "TKA1N0004";
	public static final String NECESSARY_ITEMS_OF_TIFKET_INFO_MISSING_ERROR_CODE = "TKA1N1003";
	public static final String UNSUPPORTED_RESOURCE_FORMAT_ERROR_CODE = "TKA1N1002";
	public static final String TICKET_DATA_FORMAT_ERROR_CODE = "TKA1N1004";
	public static final String SIZE_LIMIT_ERROR_CODE = "TKA1N2003";
	public static final String NO_MATCHING_SKIN_ERROR_CODE = "TKA1N2002";
	/**
	 * When err equals this and a ticket id is present, the manager stores that id and calls
	 * onDuplicateError.
	 */
	public static final String DUPLICATE_SERIAL_NUMBER_ERROR_CODE = "TKA1N2005";
	public static final String SKIN_ISSUER_MISMATCH_TICKET_ISSUER_ERROR_CODE = "TKA1N3007";
	public static final String UNKNOWN_ERROR_CODE = "TKA1N4000";
	
	
}
