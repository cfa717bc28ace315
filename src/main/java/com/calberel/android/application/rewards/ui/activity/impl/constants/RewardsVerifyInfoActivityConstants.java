package com.calberel.android.application.rewards.ui.activity.impl.constants;

import java.text.SimpleDateFormat;

public class RewardsVerifyInfoActivityConstants {
    public static final int DATE_DIALOG_ID = 0;
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
  
}
