/*
 * Static helpers for an Android app's screens, with no fields and no shared state: each method
 * works only on the arguments and system services it is given. They cover logout and local login
 * storage, sizing list and grid views to their content, HTML links that dial a phone number,
 * Bluetooth checks and an enable prompt, last-sync dates, slicing colon-separated device strings,
 * and device or app details. The date helpers go together: convertEpochToUserTime writes text that
 * StringToDate reads back once " at " is removed, sortData orders devices through StringToDate,
 * and all three use the device's default time zone from getTimeZone.
 */
package com.calberel.customui.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;
import com.veltatia.mobile.walgreen.app.util.ConnectorSharedPrefManager;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.model.LoginSharedPreferenceManager;
import com.calberel.android.application.login.model.LoginUserPersistence;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.exception.NetworkException;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.child.sdk.helper.LoginORMHelper;
import com.calberel.child.sdk.model.LoginResponseDbModel;
import com.calberel.connector.R;
import com.calberel.connector.activity.SelectYourDeviceActivity;
import com.calberel.connector.ble.BluetoothLeService;
import com.calberel.connector.service.network.response.DeviceIcons;
import com.calberel.connector.service.network.response.SupportedDevice;
import com.calberel.connector.service.network.response.UserDevices;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ChildUtils {

	
	/**
	 * Works only when a stored login response exists; otherwise nothing is deleted and the
	 * activity stays open. It deletes the local token, starts the landing screen with
	 * FLAG_ACTIVITY_CLEAR_TOP, then finishes the calling activity so the user cannot go back to
	 * it.
	 */
	public static void deleteAccessTokenInDb(Activity actMain, LoginORMHelper ormHelper) throws SQLException {

		if (ormHelper.getLoginResponse() != null) {
			ormHelper.deleteLocalAccessToken();
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			actMain.startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(actMain, intent));
			actMain.finish();

		}
	}

	/**
	 * Sums the natural height of every row, adding 20 pixels, and fixes the list at that height.
	 * measure(0, 0) is an UNSPECIFIED spec, so each row reports its own preferred height; for
	 * example, three 48 px rows give 164. Each row view is built fresh, since convertView is null.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();

		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, null, listView);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + 20;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Every row is assumed to be as tall as the first item. With a null or empty adapter the
	 * method returns early and leaves the current height unchanged.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
		int totalHeight;
		ListAdapter listAdapter = gridView.getAdapter();

		if (listAdapter == null || listAdapter.getCount() == 0) {
			return;

		}
		int totalItems = listAdapter.getCount();

		View item = listAdapter.getView(0, null, gridView);
		item.measure(0, 0);
		totalHeight = item.getMeasuredHeight();

		if (totalItems > columns) {
			// (totalItems - 1) / columns is integer division done before the float conversion. For
			// example, 7 items in 3 columns gives 2, so rows is 3. When all items fit in one row,
			// the height stays at one item.
			float x = (totalItems - 1) / columns;

			int rows = (int) (x + 1);
			totalHeight *= rows;
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	/**
	 * This method is used to set the text of textview in Text View
	 * 
	 * @param textView
	 * @param html
	 */
	public static void setTextViewHTML(TextView textView, String html, final Activity activity, final String number) {
		// Each URLSpan in the parsed HTML becomes a span that dials the given number, whatever
		// address the link held; the LinkMovementMethod set afterwards is what lets the text view
		// pass taps to those spans.
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for (URLSpan span : urls) {
			makeLinkClickable(strBuilder, span, activity, number);
		}
		textView.setText(strBuilder);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

	}

	protected static void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, final Activity activity,
			final String number) {
		// The start, end and flags are read from the original span so the new span covers exactly
		// the same text with the same behaviour.
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + number));

				activity.startActivity(callIntent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);
				// Draws the link underlined in the app's blue colour resource rather than the
				// default link colour.
				ds.setColor(activity.getResources().getColor(R.color.blue_primary));
			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		// Removing the URL span leaves the dial span as the only clickable span over that text.
		strBuilder.removeSpan(span);
	}

	/**
	 * Copies the profile fields and access token from the server response into a new database
	 * model, each setter also receiving the Application, and then inserts it.
	 */
	public static void insertLoginResponseIntoLocalDB(LoginResponse loginResponse, Activity act) throws SQLException {
		LoginUserPersistence loginWagLoginExtendedUser = null;
		LoginORMHelper loginHelper = new LoginORMHelper(act);
		if (LoginSharedPreferenceManager.getWagLoginExtendedUser(act.getApplication()) != null) {
			loginWagLoginExtendedUser = LoginSharedPreferenceManager.getWagLoginExtendedUser(act.getApplication());
		}
		LoginResponseDbModel loginResponseModel = new LoginResponseDbModel();
		loginResponseModel.setFirstName(loginResponse.getFirstName(), act.getApplication());

		loginResponseModel.setLastName(loginResponse.getLastName(), act.getApplication());
		loginResponseModel.setDateOfBirth(loginResponse.getDateOfBirth(), act.getApplication());
		loginResponseModel.setZip(loginResponse.getZip(), act.getApplication());
		loginResponseModel.setPhoneNumber(loginResponse.getPhoneNumber(), act.getApplication());
		loginResponseModel.setAccessToken(loginResponse.getAccessToken(), act.getApplication());

		// The user name and password are set only when an extended user is stored. They come from
		// that user when credentials are saved and are empty strings otherwise. With no extended
		// user, the model is inserted without either being set.
		if (loginWagLoginExtendedUser != null) {
			if (LoginSharedPreferenceManager.hasStoredUserAndPassword(act.getApplication())) {
				loginResponseModel.setUserName(loginWagLoginExtendedUser.getUserName(), act.getApplication());
				loginResponseModel.setPassword(loginWagLoginExtendedUser.getPassword(), act.getApplication());
			} else {
				loginResponseModel.setUserName("", act.getApplication());
				loginResponseModel.setPassword("", act.getApplication());
			}
		}

		loginHelper.insertLoginResponse(loginResponseModel);

	}

	/**
	 * Delegates to NetworkManager and lets its NetworkException reach the caller.
	 */
	public static void clearCookies() throws NetworkException {
		NetworkManager.clearAsyncCookie();
	}

	public static void startLogOut(final Activity activity) {

		// Only the success callback does any work, so after a failed or cancelled logout the
		// cookies stay in place.
		WagConnectAppLoginManager.doLogout(activity, new WagLoginServiceCallback<LogoutResponse>() {

			@Override
			public void onSuccess(LogoutResponse response) {

				try {
					// clearing persistent cookies
					NetworkManager.clearAsyncCookie();
					PersistentCookieStore cookieStore = new PersistentCookieStore(activity);
					cookieStore.clear();

				} catch (NetworkException networkException) {
					networkException.printStackTrace();
				}
			}

			@Override
			public void onError(WagLoginException error) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onAutoLoginStart() {
			}

		});
	}

	public static boolean isBluetoothEnabled(Activity activity) {
		final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

		// False both when the device has no Bluetooth adapter and when the adapter is off.
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	@SuppressWarnings("deprecation")
	public static String convertEpochToUserTime(final Activity activity, final long epochTime) {
		Date date;
		String strDate = "";
		String strMillitry = "";

		// Zero means no sync has happened, and the localized "nothing" text is returned in place
		// of a date.
		if (epochTime == 0) {
			return activity.getResources().getString(R.string.last_sync_nothing);
		}

		date = new Date(epochTime);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa");
		sdf.setTimeZone(getTimeZone());
		sdf.format(date);
		sdf.setTimeZone(getTimeZone());
		strDate = sdf.format(date);
		sdfTime.setTimeZone(getTimeZone());
		sdfTime.format(date);
		sdfTime.setTimeZone(getTimeZone());
		strMillitry = sdfTime.format(date);

		// The result begins with a space and reads as date, "at", then 12-hour time with AM/PM
		// marker, in the default zone. StringToDate depends on this shape.
		return " " + strDate + " " + "at" + " " + strMillitry;
	}

	/**
	 * Returns null for null input or text that does not fit "MM/dd/yyyy hh:mm aa". The parse error
	 * is printed, not thrown. " at " is removed first so that strings from convertEpochToUserTime
	 * match the pattern. Parsing uses the same default zone as formatting.
	 */
	public static Date StringToDate(final Activity activity, String mDate) {
		Date parsed = null;
		if (mDate != null) {
			if (mDate.contains("at")) {
				mDate = mDate.replace(" at ", " ");
			}
			java.text.SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
			sdf.setTimeZone(getTimeZone());
			try {
				parsed = sdf.parse(mDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return parsed;
	}

	/**
	 * Method Sort the 'lastSyncDAteandTime'
	 * 
	 * @param activity
	 * @param userDevice
	 * @return the sorted list
	 */

	public static List<UserDevices> sortData(final Activity activity, final List<UserDevices> userDevice) {

		// Entries with no sync time, or holding the localized "nothing" text, get a fixed
		// placeholder timestamp at the start of 1970. That placeholder parses, so those entries
		// sort after every later real sync, and the loop below can find them again.
		for (int j = 0; j < userDevice.size(); j++) {
			if (userDevice.get(j).getLastSyncDateandTime() == null
					|| userDevice.get(j).getLastSyncDateandTime()
							.equalsIgnoreCase(activity.getResources().getString(R.string.last_sync_nothing))) {
				userDevice.get(j).setLastSyncDateandTime("01/01/1970 5:30 pm");
			}
		}

		// Sorts newest first. Equal entries compare as 0, and unparsable entries sort last.
		Collections.sort(userDevice, new Comparator<UserDevices>() {
			@Override
			public int compare(UserDevices object1, UserDevices object2) {
				int returnInt = 0;
				try {
					Date date1 = StringToDate(activity, object1.getLastSyncDateandTime());
					Date date2 = StringToDate(activity, object2.getLastSyncDateandTime());
					long time1 = date1 != null ? date1.getTime() : Long.MIN_VALUE;
					long time2 = date2 != null ? date2.getTime() : Long.MIN_VALUE;
					if (time1 > time2) {
						returnInt = -1;
					} else if (time1 < time2) {
						returnInt = 1;
					}
				} catch (Exception e) {
				}
				return returnInt;

			}
		});
		// After sorting, placeholder entries get the localized "nothing" text back in both the
		// sync time and the last reading. The list is sorted in place and the same instance is
		// returned.
		for (int j = 0; j < userDevice.size(); j++) {
			if (userDevice.get(j).getLastSyncDateandTime() == null
					|| userDevice.get(j).getLastSyncDateandTime().equalsIgnoreCase("01/01/1970 5:30 pm")) {
				userDevice.get(j).setLastSyncDateandTime(activity.getResources().getString(R.string.last_sync_nothing));
				userDevice.get(j).setLastSyncReading(activity.getResources().getString(R.string.last_sync_nothing));

			}
		}
		return userDevice;
	}

	/**
	 * Show bluetooth enable pop-up whenever bluetooth is turned off in device
	 * settings only for BLE device is present and user has not cancelled this
	 * pop before it from app
	 */
	public static void callBluetoothSetting(final Activity activity, final boolean navigation) {
		// Prompts only when Bluetooth is off, the device supports Bluetooth LE, and the stored
		// alert flag is still true.
		if (!isBluetoothEnabled(activity) && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
				&& ConnectorSharedPrefManager.getBluetoothAlert(activity.getApplication())) {
			RewardsAlertUtils.showBluetoothAlert(activity, activity.getString(R.string.bluetooth_alert_title),
					activity.getString(R.string.bluetooth_alert), activity.getString(R.string.bluetooth_alert_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK turns the adapter on directly and, when navigation is true, also
							// opens the device selection screen.
							final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
							bluetoothAdapter.enable();
							if (navigation == true) {
								activity.startActivity(new Intent(activity, SelectYourDeviceActivity.class));
							}
						}
					}, activity.getString(R.string.bluetooth_alert_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			// The flag is cleared as soon as the dialog is shown, before the user answers, so
			// later calls skip the prompt while it stays false.
			ConnectorSharedPrefManager.saveBluetoothAlert(activity.getApplication(), false);
		}
	}

	/**
	 * Matches on the exact fully qualified class name and returns true at the first running
	 * service that matches.
	 */
	public static boolean isServiceRunning(Context ctx, String serviceClassName) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().equals(serviceClassName)) {
				return true;
			}
		}
		return false;
	}

	// Get the deviceImage from ModelName
	public static String getDeviceImage(String ModelNaMe, List<SupportedDevice> mSupportedDevice) {
		List<DeviceIcons> mDeviceIcon;
		if (mSupportedDevice != null) {
			if (mSupportedDevice.size() > 0) {
				for (int j = 0; j < mSupportedDevice.size(); j++) {
					// The model name matches by substring once spaces are removed from both sides.
					// For example, "Maker Scale 2" becomes "MakerScale2", which contains
					// "MakerScale". The first matching device, in list order, with an icon whose
					// OS type is "android" (any case) supplies the URL. A match without such an
					// icon lets the search go on. With no result, or a null or empty list, the
					// method returns "".
					if (mSupportedDevice.get(j).getModelName().replaceAll(" ", "").contains(ModelNaMe.replaceAll(" ", ""))) {
						mDeviceIcon = mSupportedDevice.get(j).getmDeviceIcon();
						for (int k = 0; k < mDeviceIcon.size(); k++) {
							if (mDeviceIcon.get(k).getOsType().equalsIgnoreCase("android")) {
								return mDeviceIcon.get(k).getIconUrl();
							}
						}

					}
				}
			}
		}
		return "";
	}

	// This methid is used to find the device is already paired or not
	public static boolean isAlreadyPairedOrNot(Activity activity, String selectedMacAddress) {
		final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		if (pairedDevices != null) {
			for (BluetoothDevice bt : pairedDevices) {
				// The comparison is case-sensitive, so the address must use the same letter case
				// as the adapter reports.
				if (selectedMacAddress.equals(bt.getAddress())) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * v = device pin
	 */
	public static String ConvertDevicePin(String v) {
		// Takes the text between the first and second colon, then drops its first 4 and last 31
		// characters. With no colon the index access throws, and a segment shorter than 35
		// characters makes substring throw.
		String DevicePin = "";
		String[] SplittedData;
		SplittedData = v.split(":");
		DevicePin = SplittedData[1];
		DevicePin = DevicePin.substring(4, DevicePin.length() - 31);
		return DevicePin;

	}

	public static String ConvertSerialNumber(String v) {
		String SerialNumber = "";
		String[] SplittedData;
		SplittedData = v.split(":");
		SerialNumber = SplittedData[1];
		// Same slicing of the second colon-separated segment, dropping 1 leading and 31 trailing
		// characters; a 40-character segment yields characters 1 to 8.
		SerialNumber = SerialNumber.substring(1, SerialNumber.length() - 31);
		return SerialNumber;
	}

	public static String ConvertSoftwareVersion(String v) {

		String SoftwareVersion = "";
		String[] SplittedData;
		SplittedData = v.split(":");
		SoftwareVersion = SplittedData[1];
		// Drops 1 leading and 54 trailing characters of the second segment, so that segment must
		// be at least 55 characters long or substring throws.
		SoftwareVersion = SoftwareVersion.substring(1, SoftwareVersion.length() - 54);
		return SoftwareVersion;
	}

	public static String getDeviceManufacturerName() {

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Keeps the manufacturer from appearing twice: "Maker" with model "Maker M1" gives "Maker
		// M1", while model "M1" gives "Maker M1". The check is case-sensitive.
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}

	// Android version
	public static String getAndroidVersion() {
		final String androidversion = Build.VERSION.RELEASE;
		return androidversion;
	}

	// Get the time_zone
	public static TimeZone getTimeZone() {
		// The one zone source for the date helpers, so the text written and the text parsed always
		// use the same zone.
		final TimeZone timeZone = TimeZone.getDefault();
		return timeZone;
	}

	// Application Version
	public static String getVersionName(Activity activity) throws Exception {
		// Returns the package's integer versionCode as decimal text. A failed package lookup is
		// thrown to the caller.
		final int versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		return versionName + "";
	}

	// Application name
	public static String getApplicationPackageName(Activity activity) {
		final PackageManager pm = activity.getApplicationContext().getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(activity.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// Falls back to "(unknown)" when the package's own ApplicationInfo cannot be found.
		final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
		return applicationName;
	}

	/**
	 * This method is used to check whether any task of our app is running
	 * 
	 * @param ctx
	 * @return boolean
	 */
	public static boolean isActivityRunning(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// True at the first task whose base activity belongs to this app's package, compared
		// ignoring case.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
				return true;
		}

		return false;
	}

}
