package com.calberel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calberel.connector.R;

/**
 * Compound view of the pickup date and time card: it inflates date_time_card_widget into itself
 * and exposes setters for its date, its time and its progress bar.
 */
public class DateTimeCardWidget extends LinearLayout
{
  private TextView dateText;
  private TextView timeText;
  private ProgressBar progressBar;

  public DateTimeCardWidget(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.date_time_card_widget, this, true);
    this.dateText = ((TextView)findViewById(R.id.pickupDateText));
    this.timeText = ((TextView)findViewById(R.id.pickupTimeText));
    this.progressBar = ((ProgressBar)findViewById(R.id.dateTimeProgress));
  }

  public void setDateText(String date) {
    this.dateText.setText(date);
  }

  public void setTimeText(String time) {
    this.timeText.setText(time);
  }

  public void setProgressBarVisibility(int visibility) {
    this.progressBar.setVisibility(visibility);
  }
}
