/*
 * Shows a date-and-hour picker inside an AlertDialog and reports the choice through a
 * DateTimeListener. dateAndTimeCustomDialog builds the dialog, loads optional pickup ranges
 * through getDateList, seeds the shared year, month, day, hours and min fields, and attaches
 * listeners that keep those fields current and call updateDateTime to rebuild pickupDate. On SET,
 * either pickupDate is checked with validateDate and sent as formatted text, or, without server
 * validation, a picked day after today is refused and any other day is sent as a Date. Minutes are
 * held at zero throughout.
 */
package com.veltatia.mobile.walgreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.ui.listener.DateTimeListener;
import com.calberel.android.application.pharmacy.platform.network.response.PickupTime;
import com.calberel.connector.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomDateTimeSelector {

	private TextView dateAndTimeTitle;
	private AlertDialog alertDialog;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Last date and hour built by updateDateTime from the fields; validateDate checks it and
	 * CANCEL sets it to null.
	 */
	private Date pickupDate;
	private String pickupDateTime;
	private int year, month, day, hours, min;
	/**
	 * Parses pickup range strings made of a "MM-dd-yyyy" day and an "hh:mm a" time; Locale.US
	 * fixes the AM/PM text the parser expects.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Parallel arrays: entry i of validStartDates and validEndDates bound the same pickup range,
	 * and both stay null until getDateList runs.
	 */
	private Date[] validStartDates = null;
	private Date[] validEndDates = null;
	private List<PickupTime> dateList = null;
	private int dateSize = 0;
	/**
	 * Kept from the dialog call so dateSetListener knows whether to write the picked date into the
	 * dialog title.
	 */
	private boolean isDateTimeServerValidateVal;
	public static final int MOBILEPOSITION=-1;

	/**
	 * minDays is used as the earliest selectable time in epoch milliseconds and maxDays as the
	 * span added to it, so a seven-day window needs maxDays of 604800000. position is handed back
	 * unchanged to dateTimeUpdate.
	 */
	public void dateAndTimeCustomDialog(final Activity getContext, Date pickupdate,
			                                                                        List<PickupTime> pickUpTimeList, final DateTimeListener dateTimeListener,
			                                                                        long maxDays, long minDays, int position,
			                                                                        boolean disableTimePicker, boolean disableDatePicker,
			                                                                        boolean isDateTimeServerValidate, String dialogTitle) {

		this.isDateTimeServerValidateVal = isDateTimeServerValidate;
		View view = LayoutInflater.from(getContext).inflate(R.layout.date_time_picker, null);

		// SET and CANCEL get null listeners here. Their handlers are attached in the on-show
		// listener because the buttons exist only after show, and replacing their click listeners
		// keeps the dialog open when a date is refused.
		alertDialog = new AlertDialog.Builder(getContext).setView(view)
		                                                                  .setPositiveButton("SET", null).setNegativeButton("CANCEL", null).setTitle(dialogTitle).create();
		alertDialog.setView(view);

		alertDialog.setOnShowListener(getDialogOnShowListener(alertDialog, dateTimeListener, getContext, position,
		                                                                   disableTimePicker, isDateTimeServerValidate));
		TextView pickerTitleText = (TextView) view.findViewById(R.id.date_time_picker_title_view);
		pickerTitleText.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getContext));
		datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		dateAndTimeTitle = (TextView) view.findViewById(R.id.date_time_picker_title_view);
		if (disableTimePicker) {
			timePicker.setVisibility(View.GONE);
		}
		if (disableDatePicker) {
			datePicker.setVisibility(View.GONE);
		}

		if (isDateTimeServerValidate) {
			dateAndTimeTitle.setVisibility(View.VISIBLE);
		}

		timePicker.setCurrentMinute(0);
		datePicker.setMinDate(minDays);
		datePicker.setMaxDate(minDays + maxDays);
		blockMinuteSelection(timePicker);

		// Ranges load only when a list is given; otherwise validStartDates stays null and
		// validateDate returns false, so a server-validated SET then only shows the invalid-date
		// toast.
		if (pickUpTimeList != null) {
			getDateList(pickUpTimeList);
		}

		// With no pickupdate, the fields start from the pickers' current values.
		if (pickupdate != null) {
			calendar.setTime(pickupdate);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			// HOUR runs 0 to 11; with the AM_PM step below, 3:45 PM becomes hours 15 and min 0.
			hours = calendar.get(Calendar.HOUR);
			min = calendar.get(Calendar.MINUTE);

			// Add AM/PM check, if PM is selected, add 12 more hours to
			// accommodate 24 hours format
			int ampm = calendar.get(Calendar.AM_PM);
			if (1 == ampm) {
				hours += 12;
			}

			// Minutes are always reset to zero
			min = 0;

			// init attaches dateSetListener, so date changes reach the fields.
			datePicker.init(year, month, day, dateSetListener);
			timePicker.setCurrentHour(hours);
			timePicker.setCurrentMinute(min);
			timePicker.setOnTimeChangedListener(timeSetListener);
			updateDateTime();
		} else {
			// min is not reassigned here and keeps its earlier value, which is 0 on a new
			// instance.
			year = datePicker.getYear();
			month = datePicker.getMonth();
			day = datePicker.getDayOfMonth();
			hours = timePicker.getCurrentHour();
			datePicker.init(year, month, day, dateSetListener);
			timePicker.setOnTimeChangedListener(timeSetListener);
			updateDateTime();
		}
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker.setCalendarViewShown(false);
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(0);
		alertDialog.show();
		// On Lollipop and later, a date-only dialog gets a white background
		if (Build.VERSION.SDK_INT >= 21 && disableTimePicker) {
			alertDialog.getWindow().setBackgroundDrawableResource(R.color.white);
		}

	}

	/**
	 * A date passes when it equals a range's start or end or falls strictly between them, so
	 * ranges are inclusive. Null entries are skipped, and with no ranges or no pickupDate the
	 * result is false.
	 */
	private boolean validateDate() {
		boolean valid = true;
		if (validStartDates != null && pickupDate != null) {
			for (int i = 0; i < validStartDates.length; i++) {
				if (validStartDates[i] != null && validEndDates[i] != null
				    && ((pickupDate.after(validStartDates[i]) && pickupDate.before(validEndDates[i]))
				    || pickupDate.equals(validStartDates[i]) || pickupDate.equals(validEndDates[i]))) {
					return valid;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d ,yyyy");

	private DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {
		public void onDateChanged(DatePicker view, int yr, int monthOfYear, int dayOfMonth) {
			year = yr;
			month = monthOfYear;
			day = dayOfMonth;
			datePicker.init(year, month, day, this);
			if (!isDateTimeServerValidateVal) {
				alertDialog.setTitle(dateFormat.format(new Date(yr - 1900, monthOfYear, dayOfMonth)));
			}
			updateDateTime();
		}
	};

	/**
	 * hours take hoursOfDay in 0 to 23 form. If the reported minute equals min only the hour
	 * moved; otherwise the minute wheel moved and is set back to 0, so pickupDate keeps minute 0.
	 */
	private TimePicker.OnTimeChangedListener timeSetListener = new TimePicker.OnTimeChangedListener() {
		public void onTimeChanged(TimePicker view, int hoursOfDay, int minute) {
			// Any minute change resets the minutes to zero
			if (min == minute) {
				hours = hoursOfDay;
				updateDateTime();
			} else {
				hours = hoursOfDay;
				min = 0;
				timePicker.setCurrentMinute(min);
				updateDateTime();
			}
		}
	};

	
	    /**
	     * Each PickupTime gives a "MM-dd-yyyy" day and a time such as "09:00 AM - 05:00 PM";
	     * splitting on "-" and trimming yields "09:00 AM" and "05:00 PM", each joined to the day
	     * and parsed. Any exception ends the loop and leaves the later entries null. An empty list
	     * gives zero-length arrays.
	     */
	    public void getDateList(List<PickupTime> pickUpTimeList) {
		try {
			dateList = pickUpTimeList;
			dateSize = dateList.size();
			validStartDates = new Date[dateSize];
			validEndDates = new Date[dateSize];

			for (int i = 0; i < dateList.size(); i++) {

				PickupTime fields = dateList.get(i);
				String day = fields.getDay();
				String time = fields.getTime();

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
	 * Blocks minute selection in the time picker by limiting the internal
	 * minute picker to a single value.
	 */
	private void blockMinuteSelection(TimePicker timePicker) {
		try {
			// The id comes from the platform's internal R$id class by reflection; if the field is
			// missing or the view is not a NumberPicker, the exception is only logged and the
			// minutes stay selectable.
			Class<?> classForId = Class.forName("com.android.internal.R$id");
			Field field = classForId.getField("minute");

			NumberPicker minute = (NumberPicker) timePicker
			                                               .findViewById(field.getInt(null));
			minute.setMinValue(0);
			minute.setMaxValue(0);

		} catch (Exception e) {
			Common.printStackTrace(e, CustomDateTimeSelector.class.getSimpleName());
		}
	}

	private void updateDateTime() {
		// This constructor counts years from 1900 and months from 0, which matches the 0-based
		// month the pickers report.
		pickupDate = new Date(year - 1900, month, day, hours, min);
	}

	private DialogInterface.OnShowListener getDialogOnShowListener(final AlertDialog alertDialog,
		                                                                              final DateTimeListener dateTimeListener, final Activity getContext, final int position,
		                                                                              final boolean disableTimePicker,
		                                                                              final boolean isDateTimeServerValidate) {
		
			    return new DialogInterface.OnShowListener() {
				
					    @Override
				public void onShow(DialogInterface dialog) {
					final Button set = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
					final Button cancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					set.setOnClickListener(new View.OnClickListener() {

						@Override
					    
					    public void onClick(View v) {

							    // With server validation the choice must fall in a loaded range;
							    // it is then formatted with date and hour on two lines and sent
							    // with the caller's position.
							    if (isDateTimeServerValidate) {
								    if (validateDate()) {
									        int day = datePicker.getDayOfMonth();
									        int month = datePicker.getMonth();
									        int year = datePicker.getYear();
									        int hr = timePicker.getCurrentHour();
									        int min = timePicker.getCurrentMinute();

									        datePicker.init(year, month, day, dateSetListener);
									        timePicker.setOnTimeChangedListener(timeSetListener);
									        // Rebuilds pickupDate from the fields, which the
									        // listeners have kept in step with the pickers.
									        updateDateTime();

									        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, MMM d ,yyyy\nhh:mm a");
									        pickupDateTime = sdf1.format(pickupDate);
									        dateTimeListener.dateTimeUpdate(pickupDateTime, position);
									        alertDialog.dismiss();
								    } else {
									        Toast.makeText(getContext,
									                                                                          getContext.getResources().getString(R.string.common_ui_alert_datetimeselector_invalidDate),
									                                                                          Toast.LENGTH_SHORT).show();
								    }
							    } else {
								    int day = datePicker.getDayOfMonth();
								    int month = datePicker.getMonth();
								    int year = datePicker.getYear();
								    // cal keeps the current time of day and takes only the picked
								    // date, so today passes while any later day fails: picking
								    // tomorrow shows the toast and leaves the dialog open.
								    Calendar cal = Calendar.getInstance();
								    cal.set(Calendar.DAY_OF_MONTH, day);
								    cal.set(Calendar.MONTH, month);
								    cal.set(Calendar.YEAR, year);
								    boolean isaftertoday = cal.after(Calendar.getInstance());
								    if (isaftertoday) {
									    Toast.makeText(getContext, "Please select proper date", 1000).show();
								    } else {
									        datePicker.init(year, month, day, dateSetListener);
									        // The date-only result carries no hour; the Date is at
									        // midnight of the picked day.
									        dateTimeListener.dateUpdate(new Date(year - 1900, month, day));
									        alertDialog.dismiss();
								    }
							    }
						    }
					    });

					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
					    
					    public void onClick(View v) {
							    // Nothing is sent to the listener on cancel; clearing pickupDate
							    // is the only record that no choice was made.
							    pickupDate = null;
							    alertDialog.dismiss();
						    }
					    });

				}
			    };
	    }

}
