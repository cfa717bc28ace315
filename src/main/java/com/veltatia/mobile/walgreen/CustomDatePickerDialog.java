/*
 * Alert dialog that wraps an inflated DatePicker, keeps the chosen year, month and day in its own
 * fields, and reports them to the caller's OnDateSetListener when Done is tapped. The picker's
 * change listener updates those fields and the title on each change. When isStartDateCurrentDate
 * is set, a picked date whose midnight is earlier than now is replaced by today's date.
 */
package com.veltatia.mobile.walgreen;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.connector.R;

import java.util.Calendar;

public class CustomDatePickerDialog extends AlertDialog
{

	private final Calendar mCalendar;
	public DatePicker mDatePicker;
	private Context context;

	/**
	 * Last accepted date. These fields, not the picker's current values, are what Done reports.
	 */
	int mYear, mMonthOfyear, mDayOfMonth;

	public CustomDatePickerDialog(Context context, final DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, final boolean isStartDateCurrentDate)
	{
		super(context);
		this.context = context;
		mCalendar = Calendar.getInstance();
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_date_picker, null);

		setView(view);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
		// A month of 12 or more is stored as January of the next year, so year 2020 with month 12
		// gives mYear 2021 and mMonthOfyear 0. The picker and title below still receive the values
		// as passed.
		if (monthOfYear >= 12)
		{
			mYear = year + 1;
			mMonthOfyear = 0;
		}
		else
		{
			mYear = year;
			mMonthOfyear = monthOfYear;
		}
		mDayOfMonth = dayOfMonth;
		updateTitle(year, monthOfYear, dayOfMonth);

		mDatePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// Picking today also takes this branch, since today's midnight is already earlier
				// than the current time.
				if (isStartDateCurrentDate && isDateAfter(mDatePicker))
				{
					Calendar mCalendar = Calendar.getInstance();
					year = mCalendar.get(Calendar.YEAR);
					monthOfYear = mCalendar.get(Calendar.MONTH);
					dayOfMonth = mCalendar.get(Calendar.DATE);
					// Re-initialising moves the picker to today and keeps this same listener
					// attached.
					mDatePicker.init(year, monthOfYear, dayOfMonth, this);
				}
				else
				{
					mDatePicker.init(year, monthOfYear, dayOfMonth, this);
				}
				updateTitle(year, monthOfYear, dayOfMonth);
				mYear = year;
				mMonthOfyear = monthOfYear;
				mDayOfMonth = dayOfMonth;

			}
		});

		if (Common.DEBUG)
		{
			Log.e("date", "" + year + "," + monthOfYear + "," + dayOfMonth);
		}
		setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		setButton(BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				callBack.onDateSet(mDatePicker, mYear, mMonthOfyear, mDayOfMonth);
			}
		});

	}

	/**
	 * Update the title based on the date passed in.
	 */
	private void updateTitle(int year, int month, int day)
	{
		// The title only tracks the date while the calendar view is hidden; otherwise it is left
		// unchanged.
		if (!mDatePicker.getCalendarViewShown())
		{
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, month);
			mCalendar.set(Calendar.DAY_OF_MONTH, day);
			String title = DateUtils.formatDateTime(context, mCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
					| DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
			setTitle(title);
		}
	}

	/**
	 * Returns true when the picker's date at 00:00:00 falls before the current instant. Past dates
	 * and today both give true, and only future dates give false.
	 */
	private boolean isDateAfter(DatePicker tempView)
	{
		Calendar mCalendar = Calendar.getInstance();
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.set(tempView.getYear(), tempView.getMonth(), tempView.getDayOfMonth(), 0, 0, 0);

		if (tempCalendar.before(mCalendar))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
