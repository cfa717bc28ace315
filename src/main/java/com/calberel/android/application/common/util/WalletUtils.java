/*
 * Provides the Android helpers for putting a loyalty card into the Samsung wallet app. They cover
 * device and app checks, an app id derived from the device's ANDROID_ID, an HMAC token built from
 * card number, app id and member id, and explicit intents that open, view or query a wallet ticket
 * by its id. The add-to-wallet click listener records an analytics tag and then shows a
 * store-choice dialog. The "with store" choice runs a location lookup that opens either a nearby
 * stores list or a store search screen, while the "without store" choice hands straight back to
 * the fragment. Server error codes become title and message pairs, and the ticket id kept in
 * shared preferences links the duplicate-ticket dialog back to the wallet view.
 */
package com.calberel.android.application.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.EncryptionManager;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.rewards.bl.RewardsDBManager;
import com.calberel.android.application.rewards.model.SamsungWalletErrorMessageInfo;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsCardFragment;
import com.calberel.android.application.samsungwallet.constants.SamsungWalletServiceConstants;
import com.calberel.connector.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SignatureException;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class WalletUtils {

	private static final String TAG = WalletUtils.class.getSimpleName();

	/**
	 * Asks the PackageManager for the package's info; an unknown package throws
	 * NameNotFoundException, which is swallowed so the flag stays false.
	 */
	public static boolean isAppInstalled(Activity activity, String appPkg) {
		PackageManager pm = activity.getPackageManager();
		boolean appInstalled = false;
		try {
			pm.getPackageInfo(appPkg, PackageManager.GET_ACTIVITIES);
			appInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appInstalled;
	}

	
	/**
	 * generate the Appid
	 * 
	 * @param application
	 * @return
	 */
	public static String generateAppid(Application application) {
		String appId = null;
		// The id is a name-based (MD5, version 3) UUID of the ANDROID_ID bytes, so repeated calls
		// on the same device give the same value; getBytes uses the platform default charset.
		String deviceID = Settings.Secure.getString(application.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// If ANDROID_ID comes back null, getBytes throws NullPointerException, the broad catch
		// absorbs it, and null is returned.
		try {
			appId = UUID.nameUUIDFromBytes(deviceID.getBytes()).toString();
		} catch (Exception e) {
			if (Common.DEBUG)
				Log.d(TAG, "Error while generating the APPID " + "generateAppid()");
		}

		if (Common.DEBUG)
			Log.d(TAG, "Generating APPID: " + appId);
		return appId;
	}

	/**
	 * generate the Secure token value.
	 * 
	 * @param loyaltyCardNo
	 * @param loyaltyMemberId
	 * @param appId
	 * @return
	 */
	public static String generateSecureToken(String loyaltyCardNo,
			String loyaltyMemberId, String appId) {
		String token = null;
		StringBuilder builder = new StringBuilder();
		// Fields are joined with "+": card "123", app id "abc", member "9" give "123+abc+9"; a
		// null member id drops the last part, giving "123+abc", while a null card number or app id
		// is appended as the text "null".
		if (loyaltyMemberId != null) {
			builder.append(loyaltyCardNo).append("+").append(appId).append("+")
					.append(loyaltyMemberId);
		} else {
			builder.append(loyaltyCardNo).append("+").append(appId);
		}
		// The joined text is signed with HMAC under the fixed key constant and trimmed; a
		// SignatureException is only logged and null is returned, so callers must handle a null
		// token.
		try {
			token = EncryptionManager.calculateHMAC(builder.toString(),SamsungWalletServiceConstants.SECURETOKEN_KEY_VALUE).trim();
		} catch (SignatureException e) {
			if (Common.DEBUG)
				Log.e(TAG, "Error while generating the SecureToken");
		}

		return token;
	}

	/**
	 * 
	 * @return devicemodel
	 */
	private static String getDeviceModel() {
		return Build.MODEL;
	}

	
	/**
	 * Checks whether the device model matches one of the supported Samsung models.
	 * 
	 * @return
	 */
	public static boolean isDeviceSupportsForSamsung() {
		if (Common.DEBUG)
			Log.e(TAG, "LOADING isDeviceSupportsForSamsung()");
		// The set of accepted model codes is rebuilt on every call.
		HashSet<String> samsungSet = new HashSet<String>();
		samsungSet.add("GT-I9300");
		samsungSet.add("GT-I9305");
		samsungSet.add("SGH-T999");
		samsungSet.add("SGH-I747");
		samsungSet.add("SCH-R530");
		samsungSet.add("SCH-I535");
		samsungSet.add("SPH-L710");
		samsungSet.add("GT-N7100");
		samsungSet.add("GT-N7105");
		samsungSet.add("SCH-I605");
		samsungSet.add("SGH-I317");
		samsungSet.add("SGH-I317M");
		samsungSet.add("SGH-T889");
		samsungSet.add("SGH-T889V");
		samsungSet.add("SPH-L900");
		samsungSet.add("SCH-R950");
		samsungSet.add("GT-N7000");
		samsungSet.add("SGH-I717");
		samsungSet.add("SGH-T879");
		samsungSet.add("GT-I9500");
		samsungSet.add("GT-I9505");
		samsungSet.add("SGH-I337");
		samsungSet.add("SGH-M919");
		samsungSet.add("SCH-I545");
		samsungSet.add("SPH-L720");
		samsungSet.add("N9006");
		samsungSet.add("N9005");
		samsungSet.add("SM-N900A");
		samsungSet.add("SM-N900V");
		samsungSet.add("SM-N900P");
		samsungSet.add("SM-N900R4");
		samsungSet.add("SM-N900T");
		samsungSet.add("SM-N910A");
		samsungSet.add("SM-N910P");
		samsungSet.add("SM-N910R4");
		samsungSet.add("SM-N910T");
		samsungSet.add("SM-N910T1");
		samsungSet.add("SM-N910V");
		samsungSet.add("SM-N915V");
		samsungSet.add("SM-N915A");
		samsungSet.add("SM-N915T");
		samsungSet.add("SM-N915P");
		samsungSet.add("SM-G900M");
		samsungSet.add("SM-G900A");
		samsungSet.add("SM-G900T");
		samsungSet.add("SM-G900T1");
		samsungSet.add("SM-G900P");
		samsungSet.add("SM-G900R4");
		samsungSet.add("SM-G900V");

		// Each entry is tested with contains against the upper-cased Build.MODEL, so a model
		// string that embeds a listed code counts: "SAMSUNG-SGH-I337" contains "SGH-I337" and
		// gives true. The loop keeps scanning after a hit, and the result is true if any entry
		// matched.
		String deviceModel = getDeviceModel();
		boolean deviceSupportFalg = false;
		for (String device : samsungSet) {
			if (deviceModel.toUpperCase().contains(device)) {
				deviceSupportFalg = true;
			}
		}

		return deviceSupportFalg;
	}

	/**
	 * convert the response stream into String
	 * 
	 * @param is
	 * @return
	 */
	public static String convertStreamToString(InputStream is) { 
		// The decoding uses the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// Lines are read one at a time and each is followed by "\n", so line endings are
			// normalized and non-empty output always ends with a newline: "a\r\nb" becomes
			// "a\nb\n".
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			RewardsCommon.printExceptionLog(TAG, e.getMessage());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				RewardsCommon.printExceptionLog(TAG, e.getMessage());
			}
		}
		return sb.toString();
	}

	/**
	 * Picks the store screen. When GPS is allowed and on and a last-known fix exists, the nearby
	 * stores list opens; otherwise the store search screen opens. For example, GPS on with no
	 * cached fix leaves location null, latitude stays null, and find-store opens.
	 */
	private static void getStoreNumber(RewardsCardFragment fragment, Activity activity) {
		if(isGpsEnabled(activity)) {
			String latitude = null;
			String longitude = null;
			Location location = getCurrentLocation(activity);
			if(location != null) {
				latitude = Double.toString(location.getLatitude());
				longitude = Double.toString(location.getLongitude());
			}
			// Both coordinates are set together, so this check only fails when no location was
			// returned.
			if(latitude != null && longitude != null) { 
				navigateToStoresList(fragment, activity, latitude, longitude);
				
			} else {
				navigateToFindStore(fragment, activity);
			}
		} else {
			navigateToFindStore(fragment, activity);
		}
	}

	private static boolean isGpsEnabled(Activity activity) {
		String gpsAllowedStatus = Common
				.getGPSApplicationAllowedStatus(activity.getApplication(),
						1);

		// Both conditions must hold: the app-level allowed status must be exactly "1" and the
		// device GPS must be on. Checking for null before equals avoids a NullPointerException
		// when no status is stored.
		return gpsAllowedStatus != null
				&& gpsAllowedStatus
						.equals("1")
				&& Common.isGPSEnabled(activity);
	}

	private static Location getCurrentLocation(Activity activity) {
		// Only the last known location is read and no fresh fix is requested, so the value may be
		// stale or null.
		return Common.getLastKnownLocation(activity);
	}

	private static void navigateToStoresList(RewardsCardFragment fragment, Activity activity, String latitude, String longitude) {
		Intent intent = new Intent();
		intent = LaunchIntentManager.getStoresListLaunchIntent(activity, intent);
		// Extras are added and the screen launched only if an activity resolves for the intent;
		// otherwise the choice silently does nothing.
		if (LaunchIntentManager.isActivityAvailable(activity, intent)) {
			intent.putExtra("Where", 5);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			// Started from the fragment with request code 1, so the result is delivered to the
			// fragment. Both navigation paths share code 1 and Where value 5; only the find-store
			// path adds "from" = "storeslist".
			fragment.startActivityForResult(intent, 1);
		}
	}

	private static void navigateToFindStore(RewardsCardFragment fragment, Activity activity) {
		Intent intent = new Intent();
		intent = LaunchIntentManager.getSLFindStoreLaunchIntent(activity, intent);
		if (LaunchIntentManager.isActivityAvailable(activity, intent)) {
			intent.putExtra("Where", 5);
			intent.putExtra("from", "storeslist");
			fragment.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Add To samsung Wallet click listener implementation.
	 * 
	 * @param fragment
	 * @param activity
	 * @return
	 */
	public static View.OnClickListener getLoadToSamsungWalletListener(final RewardsCardFragment fragment, final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// The analytics tag is recorded on every click, before the dialog is shown and
				// whatever option is then chosen.
				Common.updateOmniture(R.string.omnitureCodeAddToSamsungWalletBalanceRewardsAndroid, null, null,null, null,activity.getApplication());
				SamsungWalletPreferredStoreOptions.showPreferredStoreOptions(activity, new SamsungWalletPreferredStoreOptions.SamsungOptionsCallback() {
							
							// Dismissing the dialog does nothing, not even analytics.
							@Override
							public void onDialogCancel() {
								
							}
							
							@Override
							public void onClickedWalletCancel() {
								Common.updateOmniture(R.string.omnitureCodeCancelAddtoSamsungWalletBalanceRewardsAndroid, null, null,null, null,activity.getApplication());
								
							}
							
							@Override
							public void onClickedAddWithoutStore() {
								Common.updateOmniture(R.string.omnitureCodeAddtoSamsungWalletWithoutStoreBalanceRewardsAndroid, null, null,null, null,activity.getApplication());
								// Without a store, the fragment calls the wallet service directly.
								fragment.callSamsungServiceWithoutStoreNumber();
								
							}
							
							@Override
							public void onClickedAddWithStore() {
								Common.updateOmniture(R.string.omnitureCodeAddtoSamsungWalletWithStoreBalanceRewardsAndroid, null, null,null, null,activity.getApplication());
								// With a store, no service call is made here; the store is chosen
								// on another screen whose result returns to the fragment under
								// request code 1.
								WalletUtils.getStoreNumber(fragment, activity);
								
							}
						});
			}
		};
	}
	
	/**
	 * Install to samsung Wallet click listener implementation.
	 * 
	 * @param activity
	 * @return
	 */
	public static View.OnClickListener getInstallToSamsungWalletListener(final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Each click opens the app-store page through installApp.
				installApp(activity);
			}

		};
	}

	/**
	 * @param application
	 * @return
	 */
	public static String getLoyaltyMemberId(Application application) {
		// Both getters read from the rewards database singleton obtained for the given
		// application.
		return RewardsDBManager.getInstance(application).getLoyaltyMemberId();
	}

	/**
	 * 
	 * @param application
	 * @return
	 */
	public static String getLoyaltyCardNumber(Application application) {
		return RewardsDBManager.getInstance(application)
				.getLoyaltyCardNumber();
	}

	

	private static void installApp(Activity actiivty) {
		Intent wlletAppIntent = new Intent();
		wlletAppIntent
				.setData(Uri
						.parse("samsungapps://ProductDetail/com.sec.android.app.samsungapps"));
		PackageManager packageManager = actiivty.getPackageManager();
		// The store deep link is resolved first with MATCH_DEFAULT_ONLY, and startActivity runs
		// only if at least one activity matches. This avoids ActivityNotFoundException when no
		// store app is present; in that case only a debug log is written.
		List<ResolveInfo> applicationList = packageManager.queryIntentActivities(wlletAppIntent,PackageManager.MATCH_DEFAULT_ONLY);
		if (applicationList.size() > 0) {
			// Open the Samsung Apps store page
			actiivty.startActivity(wlletAppIntent);
		} else {
			// No app can handle the store link.
			if (Common.DEBUG)
				Log.d(TAG, "App is not installed in Device");
		}
	}
	
	/**
	 * Maps a server response error code to the message shown to the user.
	 * @param activity
	 * @param errorCode
	 * @return
	 */
	public static SamsungWalletErrorMessageInfo getErrorMessage(Activity activity,String errorCode) {
		// Codes are compared case-insensitively, so "tka1n0001" matches. Unlisted codes return
		// null and a null errorCode throws NullPointerException, so callers must handle both
		// cases.
		SamsungWalletErrorMessageInfo samsungWalletErrorMessageInfo = null;
		if (errorCode.equalsIgnoreCase("101")) {
			// "101" and "100" share the server-error title but show different messages.
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.wallet_server_error_title),activity.getString(R.string.wallet_server_error_message));
		} else if (errorCode.equalsIgnoreCase("100")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.wallet_server_error_title),activity.getString(R.string.wallet_server_error));
		} else if (errorCode.equalsIgnoreCase("TKA1N0001")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("TKA1N0002")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("TKA1N0003")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("TKA1N0004")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("TKA1N4000")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("TKA1N1002")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("TKA1N1003")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		}else if (errorCode.equalsIgnoreCase("TKA1N1004")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("TKA1N2002")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("TKA1N2003")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("TKA1N2005")) {
			// Only TKA1N2005 maps to the duplicate-card text; every other listed code gives the
			// generic unable-to-add pair.
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.duplicate_card_title),activity.getString(R.string.duplicate_card_message));
		} else if (errorCode.equalsIgnoreCase("TKA1N3007")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("2013")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("2014")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("851")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		}else if (errorCode.equalsIgnoreCase("2014")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		} else if (errorCode.equalsIgnoreCase("2017")) {
			samsungWalletErrorMessageInfo = new SamsungWalletErrorMessageInfo(activity.getString(R.string.card_unable_to_add_title),activity.getString(R.string.card_unable_to_add_message));
		}
		return samsungWalletErrorMessageInfo;
	}
	

	/**
	 * Navigate to samsung wallet to add the ticket.
	 * 
	 * @param fragment
	 * @param ticketId
	 */
	public static void navigateToAddToWallet(RewardsCardFragment fragment, String ticketId) {
		Intent intent = new Intent();
		// The intent names an explicit component in the wallet package. If that activity is
		// absent, startActivity throws ActivityNotFoundException.
		intent.setComponent(new ComponentName("com.sec.android.wallet","com.sec.android.wallet.ui.activity.ticket.ExternalTicketDownloadActivity"));
		intent.putExtra("TICKET_ID", ticketId);
		// BOUNCE_ID is the current time in milliseconds as a string, so each request carries a
		// fresh value.
		intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
		// RESULT_ACTION carries the action string this app uses for the download result.
		intent.putExtra("RESULT_ACTION","com.veltatia.mobile.walgreen.wallet.action.DOWNLOAD_TICKET_RESULT");
		// This is a plain startActivity, so no result comes back through the fragment's
		// onActivityResult.
		fragment.startActivity(intent);
	}

	/**
	 * Navigate the samsung wallet to view already added ticket.
	 * 
	 * @param activity
	 * @param ticketId
	 */
	public static void viewWallet(Activity activity, String ticketId) {
		Intent intent = new Intent();
		// Uses the same extras scheme as navigateToAddToWallet, but targets the detail-view
		// activity with the view-result action.
		intent.setComponent(new ComponentName("com.sec.android.wallet","com.sec.android.wallet.ui.activity.ticket.ExternalTicketDetailViewActivity"));
		intent.putExtra("TICKET_ID", ticketId);
		intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
		intent.putExtra("RESULT_ACTION","com.veltatia.mobile.walgreen.wallet.action.VIEW_TICKET_RESULT");
		activity.startActivity(intent);
	}

	/**
	 * Check the wallet status in case duplicates tickets.
	 * 
	 * @param activity
	 * @param ticketId
	 */
	public static void checkWalletStatus(Activity activity, String ticketId) {
		Intent intent = new Intent();
		// The request is sent as a broadcast rather than an activity launch, so nothing fails when
		// no receiver exists. A reply, if one is sent, uses the check-result action.
		intent.setAction("com.sec.android.wallet.action.CHECK_TICKET");
		intent.putExtra("TICKET_ID", ticketId);
		intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
		intent.putExtra("RESULT_ACTION","com.veltatia.mobile.walgreen.wallet.action.CHECK_TICKET_RESULT");
		activity.sendBroadcast(intent);
	}
	
	public static void deleteTicketIdFromPrefs(Application application) {
		// Clearing writes null, so later reads of the ticket id, such as the one in the duplicate
		// handler, get whatever the manager returns for a null entry.
		CalberelSharedPreferenceManager.setSamsungWalletTicketID(null, application);
	}
	
	/**
	 * Check when user show duplicates ticket pop-up and try to view card from wallet.
	 * @param activity
	 * @param loadToWalletRelativeLayout
	 * @param viewWalletRelativeLayout
	 * @return
	 */
	public static DialogInterface.OnClickListener getDuplicateTicketHandler(final Activity activity,final RelativeLayout loadToWalletRelativeLayout,final RelativeLayout viewWalletRelativeLayout) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog,final int which) {
				// The handler ignores which button was pressed. It hides the load button, shows
				// the view button, then opens the wallet with the ticket id read from preferences
				// at click time.
				loadToWalletRelativeLayout.setVisibility(View.GONE);
				viewWalletRelativeLayout.setVisibility(View.VISIBLE);
				viewWallet(activity,CalberelSharedPreferenceManager.getSamsungWalletTicketID(activity.getApplication()));
			}

		};
	}

}
