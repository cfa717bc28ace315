/*
 * Shared string and int constants for the Samsung Wallet feature. They cover lookup keys for the
 * ticket URL and cache setting, fixed request values, wallet app package, activity and intent
 * names, and intent extra keys. They also hold result codes compared as strings and request codes.
 */
package com.calberel.android.application.samsungwallet.constants;

public class SamsungWalletServiceConstants {

	/**
	 * These three are lookup keys, not values, and are passed to prepareURL and
	 * populateCachePolicy.
	 */
	public static final String ISSUE_TICKET_PATH = "Calberel.SamsungWallet.IssueTicket.url";
	public static final String SAMSUNG_WALLET_BASE_URL = "Calberel.APIService.SamsungWalletUrl";
	public static final String ISSUE_TICKET_CACHE = "Calberel.SamsungWallet.IssueTicket.cache";
	public static final String STORE_NUMBER = "StoreNumber";
	/**
	 * Fixed values for the action and affiliate fields of a ticket request.
	 */
	public static final String ACTION_VALUE = "andsmwallet";
	public static final String SAMSUNG_AFFID_VALUE = "photon";
	public static final String SAMSUNG_NEW_TICKET_ISSUED = "com.samsungcoupon.action.ISSUE_TICKET";
	/**
	 * Fully qualified activity names inside the wallet package given by
	 * SAMSUNG_WALLET_APP_PACKAGE.
	 */
	public static final String SAMSUNG_APP_ADD_TO_CARD_ACTIVITY = "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDownloadActivity";
	public static final String SAMSUNG_APP_VIEW_CARD_ACTIVITY = "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDetailViewActivity";
	public static final String EMPTY ="";
	public static final String ORIGIN = "storeslist";
	/**
	 * Extra keys used to read and write values on wallet intents.
	 */
	public static final String SAMSUNG_APP_BOUNCE_ID = "BOUNCE_ID";
	public static final String FROM = "from";
	public static final String SAMSUNG_APP_TICKET_ID = "TICKET_ID";
	public static final String SAMSUNG_APP_RESULT_ACTION_KEY = "RESULT_ACTION";
	public static final String SAMSUNG_APP_RESULT_CODE = "RESULT_CODE";
	public static final String SAMSUNG_APP_DOWNLOAD_RESULT_ACTION_VALUE ="com.veltatia.mobile.walgreen.wallet.action.DOWNLOAD_TICKET_RESULT";
	public static final String SAMSUNG_APP_VIEW_RESULT_ACTION_VALUE ="com.veltatia.mobile.walgreen.wallet.action.VIEW_TICKET_RESULT";
	public static final String SAMSUNG_APP_CHECK_RESULT_ACTION_VALUE ="com.veltatia.mobile.walgreen.wallet.action.CHECK_TICKET_RESULT";
	/**
	 * Result codes are strings, so they are compared as text rather than as numbers.
	 */
	public static final String CHECK_CARD_EXIST_CODE ="100";
	public static final String CHECK_CARD_DELETED_CODE ="200";
	public static final String SUCCESS_DOWNLOAD_CODE ="100";
	/**
	 * Not final, so it can be reassigned at runtime; generateSecureToken reads it on each call as
	 * the HMAC key.
	 */
	public static String SECURETOKEN_KEY_VALUE = EMPTY;
	public static final String SAMSSUNG_APPS_STORE_URI = "samsungapps://ProductDetail/";
	public static final String SAMSUNG_WALLET_APP_PACKAGE = "com.sec.android.wallet";
	public static final String SAMSUNG_WALLET_APP_TARGET_PACKAGE = "com.sec.android.app.samsungapps";
	public static final String SAMSUNG_DEVICE_VENDOR = "samsung";
	
	/**
	 * Int codes for telling the two wallet store flows apart.
	 */
	public static final int WALLET_REQUEST_STORE = 1;
	public static final int WALLET_RESPONSE_STORE = 2;
}
