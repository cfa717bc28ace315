/*
 * Shows a prescription refill for review, lets the user change the pickup time or store, and
 * starts the refill submission. onCreate loads the prescription, store and pickup time either from
 * the launch extras or from saved state, and onRestoreInstanceState fills in the rest on
 * recreation. Much of the state sits in static fields, such as the prescription number, store
 * number, pickup date, pickup time string, validation result and two views, so the static
 * setDateTime can reach it; onCreate must therefore run before setDateTime. Date-time dialog
 * callbacks, find-store and login results, and server validation callbacks all rewrite pickupDate
 * and pickupTime, and getFillRxRequest reads them later. Network calls go through
 * PharmacyServiceManager, and progress and error display go through the handler built at the end
 * of onCreate.
 */
package com.calberel.android.application.scanner.ui.activity.impl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.veltatia.custom.widget.LabelContentView;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.CustomDateTimeSelector;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.ui.listener.DateTimeListener;
import com.calberel.android.application.common.util.RxScanActivityUtils;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.model.ExpressRxValidate;
import com.calberel.android.application.pharmacy.platform.network.request.ExpressRxValidateRequest;
import com.calberel.android.application.pharmacy.platform.network.request.FillExpressRxRequest;
import com.calberel.android.application.pharmacy.platform.network.response.PickupStore;
import com.calberel.android.application.pharmacy.platform.network.response.PickupTime;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.pharmacy.ui.UiListener;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanResultActivityConstants;
import com.calberel.android.application.scanner.ui.activity.impl.handler.PharmacyAutoLoginHandler;
import com.calberel.android.application.scanner.ui.activity.impl.handler.RxScanResultActivityHandler;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxScanActivityHelper;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxScanResultActivityHelper;
import com.calberel.android.application.scanner.ui.listener.ValidateRxServiceListner;
import com.calberel.android.application.storelocator.platform.network.response.Store;
import com.calberel.android.widget.DateTimeCardWidget;
import com.calberel.android.widget.PickUpLocationWidget;
import com.calberel.connector.R;

import java.security.SignatureException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *         Activity to review and submit a prescription refill.
 */
public class RxScanResultActivity extends CalberelBaseActivity implements
		View.OnClickListener {
	/**
	 * Used as the log tag when parse and signature exceptions are printed.
	 */
	private static final String TAG = RxScanResultActivity.class
			.getSimpleName();
	/**
	 * Static so the static setDateTime can redisplay it. It is the prescription number sent in
	 * both the validation request and the fill request.
	 */
	public static String prescriptionNo;
	/**
	 * Comes from the RESULT extra, the store-number extra, restored state, or a validation after a
	 * store change. It goes into every request this class builds.
	 */
	private static String storeNumber;
	/**
	 * Read from the "Where" extra and saved and restored under the different key "Scan_Result".
	 */
	public static int SCAN_RESULT;
	/**
	 * Server validation result from the RESULT extra or from restored state under "json". The
	 * date-time branch of onClick reads its pickup time list, and the store branch reads its store
	 * zip.
	 */
	private static ExpressRxValidate validateResult;
	private static String ISTRUE = "IsTrue";
	/**
	 * Static and assigned in onCreate, so setDateTime, the validation callbacks and the dialog
	 * listener can all write the date and time text on the same card.
	 */
	private static DateTimeCardWidget dateTimeCard;
	/**
	 * Parsed pickup moment. It is written by setDateTime, displayPickUpDateTime, the date result
	 * in onActivityResult, dateTimeUpdate and restore, and cleared by the back key. It seeds the
	 * date-time dialog and is saved under mDATE.
	 */
	private static Date pickupDate;
	/**
	 * Holds the raw string from setDateTime or the date result, which is then copied into
	 * pickupTime.
	 */
	private static String date;
	/**
	 * Last value parsed by dateTimeUpdate. When a later parse fails, the card shows this earlier
	 * value again.
	 */
	private static Date dateValue = null;
	/**
	 * Pickup time string in MM-dd-yyyy hh:mm a form; getFillRxRequest passes it into the fill
	 * request.
	 */
	private static String pickupTime;
	private static String mDATE = "mDate";
	/**
	 * Store text of street, space, newline, then city (and state and zip when built from a
	 * PickupStore). It is saved, restored and passed to setStoreName after a date result.
	 */
	private static String displayStore;
	/**
	 * Static for the same reason as dateTimeCard: setDateTime writes the prescription number into
	 * it.
	 */
	private static LabelContentView prescriptionNumberTextView;
	private boolean isFromHome;
	private boolean isFromPharmacyRxScan;
	private int scanMode;
	/**
	 * Decides where back navigation goes. It is compared with "enter" and "scan" exactly, with
	 * "Pharmacy" and "prescriptionlist" ignoring case, and set to the string "null" before
	 * navigating away.
	 */
	private String scanWhere;
	private String scannerTitle;
	/**
	 * Built once at the end of onCreate. It is sent code 333 with a progress title before network
	 * calls, and the dialog or alert codes from RxScanResultActivityConstants on validation
	 * failures.
	 */
	private IUIMessenger handler;
	private String origin;
	PickUpLocationWidget pickupLocaitonWidget;
	/**
	 * Prescription details from the account-list route, kept so onSaveInstanceState can store
	 * them. isTrue holds the auto-refill status string.
	 */
	private String drugName,rxNumber, dr, reFills, lastFilled, qty, isTrue, storeState,
			storeZip, storeCity, storeStreetName, storeHours;
	/**
	 * Last known location taken in onCreate only when GPS is enabled; otherwise it stays null and
	 * the address lookup returns an empty string.
	 */
	private Location location;

	/** The refill submit */
	public final String fillExpRx = "fillExpRx";
	/**
	 * Action names passed as the first FillExpressRxRequest argument: accFillRx for refills from
	 * the account list, fillExpRx otherwise.
	 */
	public final String accFillRx = "accfillRx";

	/** The Calendar class */
	private Calendar cal = Calendar.getInstance();

	/** The Dates store */
	private Date[] validStartDates = null;
	/**
	 * Filled in parallel by getDateList, so index i of both arrays is the start and end of the
	 * i-th pickup window.
	 */
	private Date[] validEndDates = null;

	/** The Date list */
	private JSONArray dateList = null;

	/** The Date size */
	private int dateSize = 0;

	/** The Simple date format for parsing */
	private SimpleDateFormat sdf;

	/** The maximum number of days ahead */
	private long maxDays = 6;

	/** The Long value for Max Date */
	private long maxDate = TimeUnit.MILLISECONDS.convert(maxDays,
			TimeUnit.DAYS);

	/** The Long value Min Date */
	private long minDate = cal.getTimeInMillis();

	/** The Date picker title */
	private String datePickerTitle = null;

	/** The Boolean values for Enable and Disable the Date Picker */
	private boolean disableDatePicker = false;

	/** The Boolean values for Enable and Disable the Time Picker */
	private boolean disableTimePicker = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rxscanresult);

		setTitle(getString(R.string.review_title));
		// Reports this screen's code through Common.updateOmniture with an empty extra value.
		Common.updateOmniture(R.string.omnitureCodeConfirmRefillSelection, "",
				getApplication());

		final Bundle bundle = getIntent().getExtras();
		// The location is captured only when GPS is on, before any view setup, so a later
		// getCurrentLocation call has a location to geocode.
		if (Common.isGPSEnabled(this)) {
			setCurrentLocation(this);
		}
		pickupLocaitonWidget = (PickUpLocationWidget) findViewById(R.id.pickupLocationWidget);
		prescriptionNumberTextView = (LabelContentView) findViewById(R.id.txtRxNumber);
		prescriptionNumberTextView.setTypeface(CalberelRobotoFont
				.getRobotoRegularTypeface(this));
		// Once this static field is assigned, setDateTime and the callbacks can update the card.
		dateTimeCard = (DateTimeCardWidget) findViewById(R.id.dateTimeCard);
		dateTimeCard.setProgressBarVisibility(View.INVISIBLE);
		// This pattern is shared with onSaveInstanceState, onRestoreInstanceState, the pickupTime
		// string and getDateList. No Locale is given here, so the AM/PM marker follows the default
		// locale; the server's pickup time is parsed with Locale.US in displayPickUpDateTime.
		sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a");

		// Extras are read only on a fresh start. After recreation the fields the handler needs are
		// read from the saved state below, and the rest come from onRestoreInstanceState.
		if (savedInstanceState == null) {
			// With no extras on a fresh start, every navigation field keeps its default and
			// nothing is displayed.
			if (null != bundle) {
				scanWhere = bundle.getString("scanWhere");
				scanMode = bundle.getInt("From");
				isFromHome = bundle.getBoolean("isFromHome");
				isFromPharmacyRxScan = bundle.getBoolean("isFromPharmacyRxScan");
				origin = bundle.getString("Origin");
				scannerTitle = bundle.getString("Screen");
				SCAN_RESULT = bundle.getInt("Where");

				// The extras must carry scanWhere, since equalsIgnoreCase is called on it. The
				// account-list route enlarges the prescription number text and fills the detail
				// views from the same bundle.
				if (scanWhere.equalsIgnoreCase("prescriptionlist")) {
					prescriptionNumberTextView.setLabelTextsize(getResources().getDimension(R.dimen.text_view_size));
					prescriptionNumberTextView.setContentTextSize(getResources().getDimension(R.dimen.text_view_size));
					construcPrescriptionFromAccountUi(bundle);
				}

				// RESULT takes priority over the separate store keys. It supplies the prescription
				// and store numbers and drives both the address and the pickup time display.
				if (bundle.containsKey("RESULT")) {
					validateResult = (ExpressRxValidate) bundle.getSerializable("RESULT");
					SCAN_RESULT = bundle.getInt("Where");
					prescriptionNo = validateResult.getRxInfo().getPrescriptionNumber();
					storeNumber = validateResult.getPickupStoreNumber();
					prescriptionNumberTextView.setContentText(" "+ prescriptionNo);
					displayStoreAddress(validateResult);
					displayPickUpDateTime(validateResult);
				} else if(bundle.containsKey("StoreName") &&	bundle.containsKey("StoreStreet") && bundle.containsKey("StoreCity")
						&& bundle.containsKey("StoreStorePhone") && bundle.containsKey(RxScanResultActivityConstants.keyStoreNumber)
								&& bundle.containsKey("PrescriptionNumber")){

							// Reached only when RESULT is absent and all six store and
							// prescription keys are present. Only the street, city, store number and
							// prescription number are read from them; the display string is the street, a
							// space, a newline, then the city with a trailing space.
							StringBuilder sb = new StringBuilder();
							// For example, street "S" and city "C" produce "S \nC ", with no state
							// or zip.
							sb.append(bundle.getString("StoreStreet"))
									.append(" ")
									.append("\n")
									.append(bundle.getString("StoreCity"))
									.append(" ");
							
							displayStore = sb.toString();
							storeNumber = bundle.getString(RxScanResultActivityConstants.keyStoreNumber);
							prescriptionNo = bundle.getString("PrescriptionNumber");
							prescriptionNumberTextView.setContentText(" "+ prescriptionNo);
				}
			}
		} else {
			// Only the values the handler constructor needs are read here. The framework calls
			// onRestoreInstanceState later, after the handler already exists.
			scanMode = savedInstanceState.getInt(RxScanResultActivityConstants.SCANMODE);
			isFromHome = savedInstanceState.getBoolean("isFromHome");
			isFromPharmacyRxScan = savedInstanceState.getBoolean("isFromPharmacyRxScan");
			origin = savedInstanceState.getString("Origin");
			scannerTitle = savedInstanceState.getString("Screen");
		}

		// The handler is built last so that it receives the values read from the extras or the
		// saved state. Later reassignments of these fields do not reach it.
		handler = new RxScanResultActivityHandler(this, dateTimeCard, origin, scanMode,scannerTitle, isFromHome,  isFromPharmacyRxScan);
	}

	/**
	 * Handles the action-bar home item with the same destinations as the back key in onKeyDown,
	 * but without clearing pickupDate. It returns true for every id, including unhandled ones.
	 */
	@Override
	protected boolean onMenuActionSelected(int menuActionId) {
		switch (menuActionId) {
		case android.R.id.home:
			// "enter" and "scan" reopen the scanner with the original mode, title and origin
			// flags; the comparison is case-sensitive.
			if (scanWhere.equals("enter") || scanWhere.equals("scan")) {
				scanWhere = "null";
				RxScanActivityHelper.startRxScanActivity(this, scanMode,
						scannerTitle, isFromHome, isFromPharmacyRxScan);
			}

			else if (scanWhere.equalsIgnoreCase("Pharmacy")) {
				scanWhere = "null";
				Intent intent = new Intent();
				// CLEAR_TOP lets the pharmacy launch intent return to an existing pharmacy screen
				// rather than stacking a new one; this activity then finishes.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(LaunchIntentManager
						.getPharmacyLaunchIntent(this, intent));
				finish();
			}

			else {
				finish();
			}
			break;
		}
		return true;
	}

	/**
	 * Fills the extra detail rows shown only on the prescription-list route. Each bundle string
	 * goes through RxScanActivityUtils.checkHtmlContent before display and is kept in a field so
	 * onSaveInstanceState can store it.
	 */
	private void construcPrescriptionFromAccountUi(final Bundle bundle) {
		TextView refillLabel = (TextView) findViewById(R.id.refillLabel);
		refillLabel.setTypeface(CalberelRobotoFont
				.getRobotoRegularTypeface(this));
		refillLabel.setVisibility(View.VISIBLE);

		TextView lastFilledLabel = (TextView) findViewById(R.id.lastFilledLabel);
		lastFilledLabel.setTypeface(CalberelRobotoFont
				.getRobotoRegularTypeface(this));
		lastFilledLabel.setVisibility(View.VISIBLE);

		TextView txtDrug = (TextView) findViewById(R.id.txtDrug);
		drugName = bundle.getString("DrugName");
		txtDrug.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
		txtDrug.setText(RxScanActivityUtils.checkHtmlContent(drugName));
		txtDrug.setVisibility(View.VISIBLE);

		// Looks up the same view as prescriptionNumberTextView and overwrites its content with the
		// RxNumber extra.
		LabelContentView txtRxNumber = (LabelContentView) findViewById(R.id.txtRxNumber);
		txtRxNumber.setTypeface(CalberelRobotoFont
				.getRobotoRegularTypeface(this));
		rxNumber = bundle.getString("RxNumber");
		txtRxNumber
				.setContentText(RxScanActivityUtils.checkHtmlContent(rxNumber));
		txtRxNumber.setVisibility(View.VISIBLE);

		LabelContentView txtDoctorName = (LabelContentView) findViewById(R.id.txtDoctorName);
		txtDoctorName.setTypeface(CalberelRobotoFont
				.getRobotoRegularTypeface(this));
		dr = bundle.getString("Dr");
		txtDoctorName.setContentText(RxScanActivityUtils.checkHtmlContent(dr));
		txtDoctorName.setVisibility(View.VISIBLE);

		TextView txtRefills = (TextView) findViewById(R.id.txtRefills);
		txtRefills.setTypeface(CalberelRobotoFont
				.getRobotoRegularTypeface(this));
		reFills = bundle.getString("Refills");
		txtRefills.setText(RxScanActivityUtils.checkHtmlContent(reFills));
		txtRefills.setVisibility(View.VISIBLE);

		TextView txtLastFilled = (TextView) findViewById(R.id.txtLastFilled);
		txtLastFilled.setTypeface(CalberelRobotoFont
				.getRobotoRegularTypeface(this));
		lastFilled = bundle.getString("LastFilled");
		txtLastFilled.setText(RxScanActivityUtils
				.checkHtmlContent(lastFilled));
		txtLastFilled.setVisibility(View.VISIBLE);

		qty = bundle.getString("Qty");
		LabelContentView txtQty = (LabelContentView) findViewById(R.id.qtycontents);
		txtQty.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
		txtQty.setContentText(RxScanActivityUtils.checkHtmlContent(qty));
		txtQty.setVisibility(View.VISIBLE);

		LabelContentView txt90Refill = (LabelContentView) findViewById(R.id.txt90refills);
		txt90Refill.setTypeface(CalberelRobotoFont
				.getRobotoRegularTypeface(this));
		isTrue = bundle.getString("AutoRefillsStatus");
		// The comparison is case-sensitive, so only the exact text "true" shows Yes; "True" or
		// "yes" shows No. The AutoRefillsStatus extra must be present.
		if (isTrue.equals("true")) {
			txt90Refill.setContentText("Yes");
		} else {
			txt90Refill.setContentText("No");
		}
		txt90Refill.setVisibility(View.VISIBLE);
	}

	/**
	 * Saves most strings only when non-null, and store parts only when non-empty. isTrue, the two
	 * flags, origin, title and SCAN_RESULT are always written, so onRestoreInstanceState can read
	 * every key either way.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (displayStore != null) {
			savedInstanceState.putCharSequence(
					RxScanResultActivityConstants.DISPLAYSTORE, displayStore);
		}
		if (pickupDate != null) {
			// Stored in the same format that onRestoreInstanceState parses
			savedInstanceState.putCharSequence(mDATE, sdf.format(pickupDate));
		}

		if (prescriptionNo != null) {
			savedInstanceState.putCharSequence(
					RxScanResultActivityConstants.PRESCRIPTION, prescriptionNo);
		}

		if (scanWhere != null) {
			savedInstanceState.putCharSequence("scanWhere", scanWhere);
		}
		// The scan mode is written even when zero, because onCreate reads it back before the
		// handler is built.
		savedInstanceState.putInt(RxScanResultActivityConstants.SCANMODE,scanMode);

		if (rxNumber != null) {
			savedInstanceState.putCharSequence("RxNumber", rxNumber);
		}
		if (drugName != null) {
			savedInstanceState.putCharSequence("DrugName", drugName);
		}

		if (validateResult != null) {
			savedInstanceState.putSerializable("json", validateResult);
		}
		if (dr != null) {
			savedInstanceState.putCharSequence("Dr", dr);
		}

		if (reFills != null) {
			savedInstanceState.putCharSequence("Refills", reFills);
		}
		if (lastFilled != null) {
			savedInstanceState.putCharSequence("LastFilled", lastFilled);
		}
		if (qty != null) {
			savedInstanceState.putCharSequence("Qty", qty);
		}

		if (!TextUtils.isEmpty(storeStreetName)) {
			// The key is spelled "storeStreatName", and onRestoreInstanceState reads the same
			// spelling; both must change together.
			savedInstanceState.putCharSequence("storeStreatName", storeStreetName);
		}
		if (!TextUtils.isEmpty(storeCity)) {
			savedInstanceState.putCharSequence("storeCity", storeCity);
		}
		if (!TextUtils.isEmpty(storeState)) {
			savedInstanceState.putCharSequence("storeState", storeState);
		}
		if (!TextUtils.isEmpty(storeZip)) {
			savedInstanceState.putCharSequence("storeZip",storeZip);
		}
		if (!TextUtils.isEmpty(storeHours)) {
			savedInstanceState.putCharSequence("storeHours", storeHours);
		}

		savedInstanceState.putCharSequence(ISTRUE, isTrue);
		savedInstanceState.putBoolean("isFromHome", isFromHome);
		savedInstanceState.putBoolean("isFromPharmacyRxScan", isFromPharmacyRxScan);
		savedInstanceState.putString("Origin", origin);
		savedInstanceState.putString("Screen", scannerTitle);
		savedInstanceState.putInt("Scan_Result",
				SCAN_RESULT);
		if (storeNumber != null) {
			savedInstanceState.putCharSequence(
					RxScanResultActivityConstants.keyStoreNumber, storeNumber);
		}
	}

	/**
	 * Restores fields and redraws the store widget, date-time card and prescription number. If the
	 * saved date does not parse, the error is logged and pickupDate keeps its current value.
	 */
	@Override
	public void onRestoreInstanceState(Bundle restoreInstanceState) {
		displayStore = (String) restoreInstanceState.getCharSequence(RxScanResultActivityConstants.DISPLAYSTORE);
		// Same pattern and default locale as sdf in onSaveInstanceState, so a string written there
		// parses back here.
		SimpleDateFormat sdfOriginal = new SimpleDateFormat("MM-dd-yyyy hh:mm a");

		SimpleDateFormat sdfNew = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

		try {
			if (restoreInstanceState.containsKey(mDATE)) {
				pickupDate = sdfOriginal.parse((String) restoreInstanceState
						.getCharSequence(mDATE));
			}
		} catch (ParseException e) {
			Common.printStackTrace(e, TAG);
		}
		storeStreetName = (String) restoreInstanceState.getCharSequence("storeStreatName");
		storeState =  (String) restoreInstanceState.getCharSequence("storeState");
		storeCity = (String) restoreInstanceState.getCharSequence("storeCity");
		storeZip = (String) restoreInstanceState.getCharSequence("storeZip");
		if(restoreInstanceState.containsKey("storeHours")){
			storeHours =  (String) restoreInstanceState.getCharSequence("storeHours");
		}
		pickupLocaitonWidget.setChildViewsVisibility(View.VISIBLE);
		pickupLocaitonWidget.setStreetNameText(storeStreetName);
		// The second address line is set only when a city was restored, because getformatedAddress
		// starts its builder from the city string.
		if (storeCity != null) {
			pickupLocaitonWidget.setAddressLineTwoText(getformatedAddress(storeCity,storeState,storeZip));
		}
		// Hours and their labels appear only for non-empty hours; otherwise the labels are hidden
		// but keep their space (INVISIBLE, not GONE).
		if(!TextUtils.isEmpty(storeHours)){
			pickupLocaitonWidget.setTodayLabelVisibility(View.VISIBLE);
			pickupLocaitonWidget.setPharmacyHoursText(storeHours);
			pickupLocaitonWidget.setPharmacyHoursLabelVisibility(View.VISIBLE);
		}else{
			pickupLocaitonWidget.setTodayLabelVisibility(View.INVISIBLE);
			pickupLocaitonWidget.setPharmacyHoursLabelVisibility(View.INVISIBLE);
		}
		
		// The date goes to the card as MM/dd/yyyy and the time as hh:mm a, for example 02:30 PM.
		if (pickupDate != null) {
			dateTimeCard.setDateText(sdfNew.format(pickupDate));
			dateTimeCard.setTimeText(timeFormat.format(pickupDate));
		}

		scanWhere = (String) restoreInstanceState.getCharSequence("scanWhere");
		scanMode = restoreInstanceState.getInt(RxScanResultActivityConstants.SCANMODE);
		drugName = (String) restoreInstanceState.getCharSequence("DrugName");
		validateResult = (ExpressRxValidate) restoreInstanceState.getSerializable("json");
		dr = (String) restoreInstanceState.getCharSequence("Dr");
		reFills = (String) restoreInstanceState.getCharSequence("Refills");
		rxNumber = (String) restoreInstanceState.getCharSequence("RxNumber");
		lastFilled = (String) restoreInstanceState.getCharSequence("LastFilled");
		qty = (String) restoreInstanceState.getCharSequence("Qty");
		isTrue = (String) restoreInstanceState.getCharSequence(ISTRUE);
		isFromHome = restoreInstanceState.getBoolean("isFromHome");
		SCAN_RESULT = restoreInstanceState.getInt("Scan_Result");
		storeNumber = (String) restoreInstanceState.getCharSequence(RxScanResultActivityConstants.keyStoreNumber);

		prescriptionNo = (String) restoreInstanceState.getCharSequence(RxScanResultActivityConstants.PRESCRIPTION);
		// Concatenation turns a missing prescription number into the text "null" rather than
		// throwing.
		prescriptionNumberTextView.setContentText(prescriptionNo + "");
	}

	/**
	 * Rounds the location through GeoPoint microdegrees before geocoding. For example, latitude
	 * 37.4219999 times 1E06 is truncated by the int cast to 37421999, and dividing by 1E06 gives
	 * 37.421999, so precision beyond six decimals is dropped.
	 */
	private String getCurrentLocationAddress() {
		String strAdd = "";
		GeoPoint p = null;
		if (null != location) {
			p = new GeoPoint(
					(int) (location.getLatitude() * 1E06),
					(int) (location.getLongitude() * 1E06));
			if (null != p)
				strAdd = getAddress(
						p.getLatitudeE6() / 1E06,
						p.getLongitudeE6() / 1E06);
			// getAddress ends every line with a newline; replacing them gives one line with a
			// trailing space.
			strAdd = strAdd.replace("\n", " ");
		}
		return strAdd;

	}

	/**
	 * Asks Geocoder for at most one result and joins all of its address lines, each followed by a
	 * newline. For example, lines "A" and "B" give "A\nB\n". No result, or any exception during
	 * the lookup, returns an empty string.
	 */
	private String getAddress(double LATITUDE, double LONGITUDE) {
		// Set up variables for the try block
		String strAdd = "";
		Geocoder geoCoder = new Geocoder(this, Locale.getDefault());

		// Try to get the location
		try {
			List<Address> addresses = geoCoder.getFromLocation(LATITUDE,
					LONGITUDE, 1);

			// Join all address lines of the first result
			if (addresses.size() > 0) {
				for (int index = 0; index <= addresses.get(0)
						.getMaxAddressLineIndex(); index++) {
					strAdd += addresses.get(0).getAddressLine(index) + "\n";
				}
			}

		} catch (Exception e) {
			strAdd = "";
		}
		return strAdd;
	}

	/**
	 * Returns null unless the run-once preference for key 1 equals "1" and GPS is on. It can also
	 * return an empty string when no location was captured or geocoding fails.
	 */
	String getCurrentLocation() {
		String currentlocation = null;
		String runOnce = RxScanActivityUtils.fetchRunOncePref(this, 1);
		if (null != runOnce && runOnce.equals(String.valueOf(1))) {
			if (Common.isGPSEnabled(this)) {
				currentlocation = getCurrentLocationAddress();
			}
		}
		return currentlocation;
	}

	/**
	 * Stores the last known location from Common; the context argument is not used.
	 */
	private void setCurrentLocation(Context mContext) {
		location = Common.getLastKnownLocation(this);
	}

	/**
	 * Static entry point that sets the pickup time from outside the activity. It relies on
	 * onCreate having assigned dateTimeCard and prescriptionNumberTextView. Only pDate is read: it
	 * becomes both date and pickupTime, is parsed as MM-dd-yyyy hh:mm a in the default locale, and
	 * is shown as MM/dd/yyyy plus hh:mm a.
	 */
	public static void setDateTime(String pDate, String pTime) {
		date = pDate;
		pickupTime = date;
		prescriptionNumberTextView.setContentText(" "+ prescriptionNo);
		SimpleDateFormat sdfOriginal = new SimpleDateFormat("MM-dd-yyyy hh:mm a");
		SimpleDateFormat sdfNew = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
		Date d = null;
		try {

			d = sdfOriginal.parse(pickupTime.trim());
			pickupDate = d;
		} catch (ParseException e) {
			if (Common.DEBUG) {
				Common.printStackTrace(e, TAG);
			}
		}

		dateTimeCard.setDateText(sdfNew.format(d));
		dateTimeCard.setTimeText(timeFormat.format(d));
	}

	/**
	 * Does nothing when the result has no pickup store. Otherwise it builds displayStore as
	 * "address \ncity, state, zip", copies each part into the fields onSaveInstanceState stores,
	 * and redraws the widget.
	 */
	private void displayStoreAddress(ExpressRxValidate validateResult) {
		PickupStore store = validateResult.getPickupStore();
		if (null != store) {
			final	String storeType = store.getStoreType();
				if(!TextUtils.isEmpty(store.getStoreType())){
					
					setPickUpStoreTitle(storeType);
				}
			StringBuilder sb = new StringBuilder();
			sb.append(store.getAddress())
					.append(" ")
					.append("\n")
					.append(store.getCity())
					.append(", ")
					.append(store.getState())
					.append(", ")
					.append(store.getZip());
			displayStore = sb.toString();
			storeStreetName = store.getAddress();
			storeState = store.getState();
			storeCity = store.getCity();
			storeZip = store.getZip();
			// Today's hours come from the first entry of the pickup time list, so the list must
			// have at least one element whenever a store is present.
			storeHours = ((PickupTime) validateResult.getPickupTimeList().get(0))
					.getTime();
			pickupLocaitonWidget.setChildViewsVisibility(View.VISIBLE);
			pickupLocaitonWidget.setStreetNameText(storeStreetName);
			pickupLocaitonWidget.setAddressLineTwoText(getformatedAddress(storeCity, storeState, storeZip));
			pickupLocaitonWidget.setPharmacyHoursText(storeHours);
			pickupLocaitonWidget.setTodayLabelVisibility(View.VISIBLE);

		}
	}
	/**
	 * Joins city, state and zip with comma-space. For example, "Town", "ST" and "00000" give
	 * "Town, ST, 00000".
	 */
	private String getformatedAddress(String city, String state, String zipcode){
		StringBuilder builder = new StringBuilder(city);
		builder.append(", ").append(state).append(", ").append(zipcode);
		return builder.toString();
	}

	private void setPickUpStoreTitle(final String storeType) {
		// no-op
	}

	/**
	 * An empty pickup time clears both card fields. pickupTime is assigned only after a successful
	 * parse, so after a parse failure it and pickupDate keep their previous values. The
	 * exception is logged.
	 */
	private void displayPickUpDateTime(ExpressRxValidate validateResult) {
		try {
			if (!TextUtils.isEmpty(validateResult.getPkUpTime())) {
				// The server string is parsed with Locale.US so the AM/PM marker matches
				// regardless of device locale; the display formats below use the default locale.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);
				pickupDate = sdf.parse(validateResult.getPkUpTime().trim());
				// pickupTime keeps the server string untrimmed, and the fill request sends that
				// exact text.
				pickupTime = validateResult.getPkUpTime();
				SimpleDateFormat sdfNew = new SimpleDateFormat("MM/dd/yyyy");
				SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
				final String pickupDtTxt = sdfNew.format(pickupDate.getTime());
				final String pickupTimeTxt = timeFormat
						.format(pickupDate.getTime());
				dateTimeCard.setDateText(pickupDtTxt);
				dateTimeCard.setTimeText(pickupTimeTxt);
			} else {
				dateTimeCard.setDateText("");
				dateTimeCard.setTimeText("");
			}

		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}

	}

	/**
	 * Called when a view has been clicked.
	 * */
	@Override
	public void onClick(final View v) {
		// Dispatches by view id to the three clickable views. The store branch seeds the store
		// search with the current pickup store's zip, or an empty string when there is no
		// validation result or store.
		if (v.getId() == R.id.pickupLocationWidget) {
			Common.updateOmniture(R.string.omnitureCodeChangePickupLocation,
					"", getApplication());
			if(null!= validateResult && validateResult.getPickupStore()!=null){
				RxScanResultActivityHelper.startFindStoreForResult(this, validateResult.getPickupStore().getZip());

			}else{
				RxScanResultActivityHelper.startFindStoreForResult(this, "");

			}
		} else if (v.getId() == R.id.dateTimeCard) {
			Common.updateOmniture(R.string.omnitureCodeSelectDateandTime, "", getApplication());
			final CustomDateTimeSelector customSelector = new CustomDateTimeSelector();
			// Opens the picker at the current pickupDate, limited by the server's pickup time
			// list. maxDate is six days in milliseconds (518,400,000) and minDate is the instance
			// creation time. validateResult must already be set, because its time list is read
			// here. The choice comes back through dateTimeListener.
			customSelector.dateAndTimeCustomDialog(this, pickupDate,
					validateResult.getPickupTimeList(), dateTimeListener,
					maxDate, minDate, -1, disableTimePicker,
					disableDatePicker, true, datePickerTitle);
		} else if (v.getId() == R.id.btnSubmitScan) {
			// Submission needs network and airplane mode off; otherwise only the internet alert
			// appears and nothing is sent.
			if (Common.isInternetAvailable(this)
					&& !Common.isAirplaneModeOn(this)) {
				handler.handleMessage(
						333,
						getString(R.string.progress_title_submitting));
				// Only the prescription-list route counts as a refill from the account. That flag
				// picks the service listener and, through getFillRxRequest, the action name.
				boolean isFromPharmacy = false;
				if (null != scanWhere
						&& scanWhere
								.equalsIgnoreCase("prescriptionlist")) {
					isFromPharmacy = true;
				}
				refillSubmit(isFromPharmacy);
			} else {
				CommonAlert.internetAlertMsg(RxScanResultActivity.this);
			}
		}
	}

	/**
	 * Shows an indeterminate dialog that the user cannot cancel by touching outside it. A first
	 * back press dismisses it and cancels this activity's pending pharmacy request, a search press
	 * is swallowed, and repeated presses fall through unhandled.
	 */
	public ProgressDialog showProgressDialog(final String title) {
		ProgressDialog progressDialog = ProgressDialog.show(
				RxScanResultActivity.this, title,
				getString(R.string.progress_message_please_wait), true, false);

		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();
					PharmacyServiceManager.cancelRequest(RxScanResultActivity.this);
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});

		return progressDialog;
	}

	/**
	 * Submission starts with a validation call. The listener from ValidateRxServiceListner
	 * receives the handler, the account flag and scanWhere to continue from the result.
	 */
	public void refillSubmit(final boolean isRefillFromAccount) {
		callRxvalidation(isRefillFromAccount, scanWhere);
	}

	private void callRxvalidation(final boolean isFromRefillAccount, String scanWhere) {
		try {
			// If building the request throws SignatureException, the exception is logged and no
			// validation call is made.
			ExpressRxValidateRequest rxValidateRequest = new ExpressRxValidateRequest(Common.getAppVersion(getApplication()), prescriptionNo, storeNumber);
			PharmacyServiceManager.validateByBarcode(RxScanResultActivity.this, rxValidateRequest, ValidateRxServiceListner.getValidateRxServiceListner(getActivity(), handler, isFromRefillAccount, scanWhere));	
		} catch (SignatureException e) {
			Common.printStackTrace(e, TAG);
		}
	}

	/**
	 * Builds the fill request from the current prescription, store and pickupTime, choosing
	 * accFillRx or fillExpRx by the flag. It returns null when building the request throws
	 * SignatureException.
	 */
	public FillExpressRxRequest getFillRxRequest(boolean isRefillFromAccount) {
		FillExpressRxRequest fillExpressRxRequest = null;
		try {
			if (isRefillFromAccount) {
				fillExpressRxRequest = new FillExpressRxRequest(accFillRx,
						Common.getAppVersion(getApplication()), prescriptionNo,
						storeNumber, pickupTime);
			} else
				fillExpressRxRequest = new FillExpressRxRequest(fillExpRx,
						Common.getAppVersion(getApplication()), prescriptionNo,
						storeNumber, pickupTime);

		} catch (SignatureException e) {
			Common.printStackTrace(e, TAG);
		}
		return fillExpressRxRequest;
	}

	/**
	 * For RESULT_OK, request 0 carries a chosen date string and request 1 a store choice. A login
	 * success resubmits for valid pharmacy users or starts the KBA flow. Because the login-success
	 * check comes first, the final branch only finishes on other result codes for the login
	 * request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				final String selectedDate = data.getExtras().getString(
						"DateSelected");
				// The selected string becomes both date and pickupTime, the same way setDateTime
				// handles it, so the fill request sends it unchanged.
				date = selectedDate;
				pickupLocaitonWidget.setStoreName(displayStore);

				pickupTime = date;
				prescriptionNumberTextView.setContentText(" "+ prescriptionNo);
				// Unlike setDateTime, this parse fixes Locale.US for the AM/PM marker, while the
				// display formats follow the default locale.
				SimpleDateFormat sdfOriginal = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);
				SimpleDateFormat sdfNew = new SimpleDateFormat("MM/dd/yyyy");
				SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
				Date d = null;
				try {

					d = sdfOriginal.parse(pickupTime.trim());
					pickupDate = d;
				} catch (ParseException e) {
					if (Common.DEBUG) {
						Common.printStackTrace(e, TAG);
					}
				}
				dateTimeCard.setDateText(sdfNew.format(d));
				dateTimeCard.setTimeText(timeFormat.format(d));

				break;

			case 1: {
				Store pickUpStore = null;

				if (null != pickUpStore) {
					final String storeType = pickUpStore.getStoreType();
					setPickUpStoreTitle(storeType);
					StringBuilder sb = new StringBuilder();
					sb.append(pickUpStore.getStoreAddress())
							.append(" ")
							.append("\n")
							.append(pickUpStore.getStoreCity())
							.append(", ")
							.append(pickUpStore.getStoreState())
							.append(", ").append(pickUpStore.getStoreZip());
					
					storeStreetName = pickUpStore.getStoreAddress();
					storeState = pickUpStore.getStoreState();
					storeCity = pickUpStore.getStoreCity();
					storeZip = pickUpStore.getStoreZip();
					pickupLocaitonWidget.setChildViewsVisibility(View.VISIBLE);
					pickupLocaitonWidget.setStreetNameText(pickUpStore.getStoreAddress());
					pickupLocaitonWidget.setAddressLineTwoText(getformatedAddress(pickUpStore.getStoreCity(),pickUpStore.getStoreState(),pickUpStore.getStoreZip()));
					pickupLocaitonWidget.setTodayLabelVisibility(View.INVISIBLE);
					storeNumber = pickUpStore.getStoreNumber();
					// After the store fields change, the prescription is validated again against
					// the new store; a failure shows the invalid-store alert because the flag is
					// true.
					validateRxNumber(true);
				}

			}
				break;
			}
		} else if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
			if (AuthenticatedUser.getInstance().isValidPharmacyUser()) {
				refillSubmit(true);
			} else {
				PharmacyAutoLoginHandler.navigateToKbaFlow(this);

			}
		} else if (requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) {
			finish();
		}
	}

	/**
	 * Reads "pkTimeList", where each entry has a day and a time written as "start - end". For
	 * example, time "09:00 AM - 05:00 PM" gives a start of day plus " 09:00 AM" and an end of day
	 * plus " 05:00 PM", both parsed with sdf. Both arrays are sized before the loop, so any
	 * exception stops it and leaves the remaining slots null. The error is logged only in debug
	 * builds.
	 */
	public void getDateList(final String jsonResponse) {
		try {
			dateList = new JSONObject(jsonResponse).getJSONArray("pkTimeList");
			dateSize = dateList.length();
			validStartDates = new Date[dateSize];
			validEndDates = new Date[dateSize];
			for (int i = 0; i < dateList.length(); i++) {
				JSONObject jsonObject = dateList.getJSONObject(i);
				String day = jsonObject.getString("day");
				String time = jsonObject.getString("time");
				String[] tm = time.split("-");
				validStartDates[i] = sdf.parse(day + " " + tm[0].trim());
				validEndDates[i] = sdf.parse(day + " " + tm[1].trim());
			}
		} catch (Exception je) {
			if (Common.DEBUG) {
				Log.e("DateTimeSelector - Date Parsing Exception ->",
						je.getMessage() + "");
			}
		}
	}

	/**
	 * Revalidates the prescription against the current store. On success the date-time card
	 * becomes clickable and the store and pickup time are redrawn from the new result. On failure,
	 * isFromBundle picks the invalid-store alert or the error dialog with the code, and a
	 * connection error shows the error dialog with "--".
	 */
	private void validateRxNumber(final boolean isFromBundle) {
		if (Common.isInternetAvailable(this)	&& !Common.isAirplaneModeOn(this)) {
			ExpressRxValidateRequest expressRxValidateRequest=null;
			try {
				expressRxValidateRequest = new ExpressRxValidateRequest(Common.getAppVersion(getApplication()), prescriptionNo, storeNumber);
			} catch (SignatureException e) {
				Common.printStackTrace(e, TAG);
			}
			// The progress message is sent before the call, and each callback branch dismisses it
			// through the helper before showing anything else.
			handler.handleMessage(333,getString(R.string.progress_title_validating_rx_number));
			PharmacyServiceManager.validateByBarcode(this, expressRxValidateRequest, new UiListener<ExpressRxValidate>() {
						@Override
						public void onSuccess(ExpressRxValidate expressRxValidate) {
							RxScanResultActivityHelper.dissmissDialog(handler);
							dateTimeCard.setClickable(true);
							displayStoreAddress(expressRxValidate);
							displayPickUpDateTime(expressRxValidate);
						}

						@Override
						public void onFailure(final int errorCode,final String errorMessage) {
							RxScanResultActivityHelper.dissmissDialog(handler);
							if (isFromBundle) {
								handler.handleMessage(RxScanResultActivityConstants.SHOW_INVALID_STORE_ALERT, null);
							} else {
								handler.handleMessage(RxScanResultActivityConstants.SHOW_ERROR_DIALOG, errorCode);
							}
						}

						@Override
						public void onConnectionError(int errorCode) {
							RxScanResultActivityHelper.dissmissDialog(handler);
							handler.handleMessage(RxScanResultActivityConstants.SHOW_ERROR_DIALOG, "--");
						}

					});
		} else {

			// Without network, or with airplane mode on, an internet-connection alert is shown and
			// no request is made.
			Alert alertObj = new Alert(this,
					Alert.AlertType.InternetConnectionError);
			alertObj.displayAlert();
		}
	}

	/**
	 * Back clears pickupDate, then navigates by scanWhere in the same way as the home action, and
	 * the key counts as handled. Every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pickupDate = null;
			keyDown = true;
			if (scanWhere.equals("enter") || scanWhere.equals("scan")) {
				scanWhere = "null";
				RxScanActivityHelper.startRxScanActivity(this, scanMode,
						scannerTitle, isFromHome, isFromPharmacyRxScan);
			}

			else if (scanWhere.equalsIgnoreCase("Pharmacy")) {
				scanWhere = "null";
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(LaunchIntentManager
						.getPharmacyLaunchIntent(this, intent));
				finish();
			}

			else {
				finish();
			}
		} else {
			keyDown = super.onKeyDown(keyCode, event);
		}

		return keyDown;
	}

	/**
	 * The Dialog callback timeUpdate Listener
	 */
	DateTimeListener dateTimeListener = new DateTimeListener() {

		/** The Simple date format */
		SimpleDateFormat sdfNew = new SimpleDateFormat("EEE, MMM d ,yyyy\nhh:mm a");

		/** The DateFormat into MM-dd-yyyy hh:mm a string */
		SimpleDateFormat origFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);

		/** The DateFormat into MM/dd/yyyy string */
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

		/** The DateFormat into hh:mm a string */
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

		// Date-only updates are ignored; only dateTimeUpdate changes the pickup time.
		@Override
		public void dateUpdate(Date date) {
			// noop
		}

		// Parses the dialog text with the pattern "EEE, MMM d ,yyyy\nhh:mm a" (note the space
		// before the comma and the newline before the time). It stores the result as pickupDate
		// and, in MM-dd-yyyy hh:mm a with Locale.US, as pickupTime for the fill request. If
		// parsing fails, the error is logged and the card shows the previous dateValue.
		@Override
		public void dateTimeUpdate(String dateTime, int shift) {

			try {
				dateValue = sdfNew.parse(dateTime.trim());
				pickupDate = dateValue;
				pickupTime = origFormat.format(dateValue.getTime());
			} catch (ParseException e) {
				Common.printStackTrace(e, TAG);
			}
			dateTimeCard.setDateText(dateFormat.format(dateValue));
			dateTimeCard.setTimeText(timeFormat.format(dateValue));
		}
	};

}
