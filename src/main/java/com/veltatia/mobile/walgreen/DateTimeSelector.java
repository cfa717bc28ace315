/*
 * Activity that lets the user choose a date and hour within seven days from now and checks it
 * against pickup ranges read from a JSON extra. onCreate sets the limits, parses the ranges, hides
 * the minute wheel by walking the TimePicker's child views and seeds the year, month, day, hours
 * and min fields. The activity's own date and time callbacks then keep those fields current, and
 * updateDateTime rebuilds the static currentDate. The header's set action returns currentDate as
 * "MM-dd-yyyy hh:mm a" text under DATE_SELECTED when validateDate accepts it; cancel clears it and
 * finishes.
 */
package com.veltatia.mobile.walgreen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.connector.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that lets the user pick a date and hour, checked against the
 * list of valid pickup time ranges passed in as JSON.
 */
public class DateTimeSelector extends CalberelBaseActivity implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {

	public static final String DATE_SELECTED = "DateSelected";
	/**
	 * Raw JSON from the "json" extra; it stays null when that extra is absent.
	 */
	private String json;

	@Override
	public void onDateChanged(DatePicker view, int yr, int monthOfYear, int dayOfMonth) {
		// Unlike the dialog version, the date callback only stores the values and sets no title.
		year = yr;
		month = monthOfYear;
		day = dayOfMonth;
		datePicker.init(year, month, day, this);
		updateDateTime();

	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Any minute change resets the minutes to zero
		if (min == minute) {
			hours = hourOfDay;
			updateDateTime();
		} else {
			// min is 0 after onCreate, so any nonzero minute reaches this branch and is set back
			// to 0.
			hours = hourOfDay;
			min = 0;
			view.setCurrentMinute(min);
			updateDateTime();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.date_time_selector);

		showCustomHeaderMenu();

		Common.updateOmniture(R.string.omnitureCodeRxScanStoreSearch, null, getApplication());

		Bundle b = getIntent().getExtras();
		datePicker = (DatePicker) findViewById(R.id.datepicker);
		timePicker = (TimePicker) findViewById(R.id.timepicker);
		// mindate is the current moment in milliseconds and maxdate is seven days, 604800000 ms,
		// so the picker spans now to now plus seven days. The add on cal does not feed these
		// limits.
		long mindate = cal.getTimeInMillis();
		cal.add(Calendar.DATE, 7);
		long maxdate = java.util.concurrent.TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);
		datePicker.setMinDate(mindate);
		datePicker.setMaxDate(mindate + maxdate);

		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		// sdf has no initializer, so it has to be created here, before the parse calls below use
		// it.
		sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);

		if (b != null) {

			if (b.containsKey("json")) {
				json = getIntent().getExtras().getString("json");
			}

			// With the "SubmitRxActivity" extra the JSON is a bare array of day/time objects;
			// otherwise it is an object holding that array under "pkTimeList".
			if (b.containsKey("SubmitRxActivity")) {
				parseJsonResFromApns(json);
			} else {
				getDateList(json);
			}
		}

		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				datePicker.setCalendarViewShown(false);
			}

			// From ICE_CREAM_SANDWICH on, child 1 of the first child is treated as the minute
			// wheel and child 2 as the AM/PM control; older layouts nest them one level deeper,
			// and there both are made invisible and lose their click listeners.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				// hiding minutes number picker
				((ViewGroup) timePicker.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);

				// Set up onclick listener for PM button
				View amPmView = ((ViewGroup) timePicker.getChildAt(0)).getChildAt(2);
				if ((amPmView != null) && (amPmView instanceof Button)) {
					amPmView.setOnClickListener(new View.OnClickListener() {
						@Override
					    
					    public void onClick(View v) {
							    if (Common.DEBUG) {
								    Log.d("OnClickListener", "OnClickListener called");
							    }
							    if (v instanceof Button) {
								    // The toggle shifts the hour by 12 so it stays in 24-hour
								    // form: hour 9 under "AM" becomes "PM" and 21, and hour 21
								    // under "PM" becomes "AM" and 9.
								    if ((((Button) v).getText()).equals("AM")) {
									        ((Button) v).setText("PM");
									        if (timePicker.getCurrentHour() < 12) {
										            timePicker.setCurrentHour(timePicker.getCurrentHour() + 12);
										    
									        }
								    } else {
									        ((Button) v).setText("AM");
									        if (timePicker.getCurrentHour() >= 12) {
										            timePicker.setCurrentHour(timePicker.getCurrentHour() - 12);
									        }
									
								    }
							    }
						    }
					    });
				}

			} else {

				// hiding minutes number picker
				((ViewGroup) ((ViewGroup) timePicker.getChildAt(0)).getChildAt(1)).getChildAt(0).setVisibility(
				                                                                                               View.INVISIBLE);
				((ViewGroup) ((ViewGroup) timePicker.getChildAt(0)).getChildAt(1)).getChildAt(0).setOnClickListener(null);

				// hiding PM buttom if android version is below SDK 14
				((ViewGroup) ((ViewGroup) timePicker.getChildAt(0)).getChildAt(1)).getChildAt(2).setVisibility(
				                                                                                               View.INVISIBLE);
				((ViewGroup) ((ViewGroup) timePicker.getChildAt(0)).getChildAt(1)).getChildAt(2).setOnClickListener(null);

			}

		} catch (Throwable unbelievable) {
			// The internal layout of the time picker is not guaranteed; ignore failures
		}
		// currentDate is static and set through setDateTimeSelector before launch. If it is null,
		// the fields are read from the pickers' current values.
		if (currentDate != null) {
			cal.setTime(currentDate);
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);
			// HOUR runs 0 to 11; for 3:45 PM it is 3, and the PM step below makes hours 15.
			hours = cal.get(Calendar.HOUR);
			min = cal.get(Calendar.MINUTE);

			// Add AM/PM check, if PM is selected, add 12 more hours to
			// accomodate 24 hours format
			int ampm = cal.get(Calendar.AM_PM);
			if (1 == ampm) {
				hours += 12;
			}

			// Minutes are always reset to zero
			min = 0;
			// The logged month is 0-based, as Calendar reports it.
			String s = year + "," + month + "," + day;
			if (Common.DEBUG) {
				Log.w("Date time", s);
			}

			datePicker.init(year, month, day, this);
			timePicker.setCurrentHour(hours);
			timePicker.setCurrentMinute(min);
			timePicker.setOnTimeChangedListener(this);
			updateDateTime();
		} else {
			// With no preset, the fields start from what the pickers show, and minutes start at 0.
			year = datePicker.getYear();
			month = datePicker.getMonth();
			day = datePicker.getDayOfMonth();
			hours = timePicker.getCurrentHour();
			min = 0;
			datePicker.init(year, month, day, this);
			timePicker.setCurrentMinute(min);
			timePicker.setOnTimeChangedListener(this);
			updateDateTime();
		}

	}

	private SimpleDateFormat sdf;
	private Date[] validStartDates = null;
	private Date[] validEndDates = null;
	private JSONArray dateList = null;
	private int dateSize = 0;

	/**
	 * Expects an object whose "pkTimeList" array holds day/time pairs; each time such as "09:00 AM
	 * - 05:00 PM" is split on "-", trimmed and joined to the day for sdf. A failure ends the loop
	 * and leaves the remaining entries null, which validateDate skips.
	 */
	public void getDateList(String json) {
		try {

			dateList = (new JSONObject(json)).getJSONArray("pkTimeList");
			dateSize = dateList.length();
			validStartDates = new Date[dateSize];
			validEndDates = new Date[dateSize];
			for (int i = 0; i < dateList.length(); i++) {

				JSONObject fields = dateList.getJSONObject(i);
				String day = fields.getString("day");
				String time = fields.getString("time");

				String[] times = time.split("-");
				validStartDates[i] = sdf.parse(day + " " + times[0].trim());
				validEndDates[i] = sdf.parse(day + " " + times[1].trim());

			}
		} catch (Exception je) {
			if (Common.DEBUG) {
				Log.e("DateTimeSelector - Date Parsing Exception ->", "" + je.getMessage());
			}
		}
	}

	/**
	 * Same range parsing as getDateList, but the JSON is the array itself, and parse errors are
	 * logged even when Common.DEBUG is off.
	 */
	public void parseJsonResFromApns(String json) {
		try {

			dateList = new JSONArray(json);
			dateSize = dateList.length();
			validStartDates = new Date[dateSize];
			validEndDates = new Date[dateSize];
			for (int i = 0; i < dateList.length(); i++) {

				JSONObject fields = dateList.getJSONObject(i);
				String day = fields.getString("day");
				String time = fields.getString("time");

				String[] times = time.split("-");
				validStartDates[i] = sdf.parse(day + " " + times[0].trim());
				validEndDates[i] = sdf.parse(day + " " + times[1].trim());

			}
		} catch (Exception je) {
			Log.e("DateTimeSelector - Date Parsing Exception ->", "" + je.getMessage());
		}
	}

	private void showCustomHeaderMenu() {

		setCustomContextualActionMode(R.drawable.abs_cancel_icon, R.drawable.abs_done_icon,
		                                                                 getString(R.string.abs_cancel), getString(R.string.set)
		                                                                                                   .toUpperCase(), -1, absButtonsClickListener);
	}

	private android.view.View.OnClickListener absButtonsClickListener = new View.OnClickListener() {

		@Override
	    public void onClick(View v) {
			    if (v.getId() == R.id.left_action_view) { // cancel
				    currentDate = null;
				    finish();
			    } else if (v.getId() == R.id.right_action_view) { // set

				    // The launching intent is reused as the result, so its other extras go back
				    // with DATE_SELECTED. currentDate is cleared after formatting because it is
				    // static and would otherwise preset the next launch.
				    if (validateDate()) {
					        Intent intent = getIntent();
					        intent.putExtra(DATE_SELECTED, sdf.format(currentDate));
					        setResult(RESULT_OK, intent);
					        currentDate = null;
					        finish();
				    } else {
					        Toast.makeText(getApplicationContext(),
					                                                                           getActivity().getResources().getString(
					                                                                                                                                 R.string.common_ui_alert_datetimeselector_invalidDate),
					                                                                           Toast.LENGTH_LONG).show();
				    }
			    }

		    }
	    };

	private int year, month, day, hours, min;
	/**
	 * Static, so it outlives the activity: setDateTimeSelector writes it before launch and
	 * onCreate reads it as the starting value.
	 */
	private static Date currentDate = null;
	private DatePicker datePicker;
	private TimePicker timePicker;
	Calendar cal = Calendar.getInstance();

	public static void setDateTimeSelector(Date pDate) {
		currentDate = pDate;
	}

	/**
	 * Inclusive check: a date equal to a range's start or end, or strictly between them, is valid.
	 * The result is false when no ranges are loaded or currentDate is null.
	 */
	private boolean validateDate() {
		boolean valid = false;
		if (validStartDates != null && currentDate != null) {
			for (int i = 0; i < validStartDates.length; i++) {
				if (validStartDates[i] != null && validEndDates[i] != null
				    && ((currentDate.after(validStartDates[i]) && currentDate.before(validEndDates[i]))
				    || currentDate.equals(validStartDates[i]) || currentDate.equals(validEndDates[i]))) {
					valid = true;
					break;
				}
			}
		}
		return valid;
	}

	private void updateDateTime() {
		// Years count from 1900 and months from 0 here, matching the pickers' values.
		currentDate = new Date(year - 1900, month, day, hours, min);
	}

	@Override
	protected boolean onMenuActionSelected(int menuItemId) {
		// The home id acts as back; every other id is passed to the base class.
		boolean result = false;
		if (menuItemId == android.R.id.home) {
			onBackPressed();
			result = true;
		} else {
			result = super.onMenuActionSelected(menuItemId);
		}

		return result;
	}
}
