package com.veltatia.mobile.walgreen.ui.listener;

import java.util.Date;

/**
 * Callback receiving a chosen date, or date-time text plus section index.
 */
public interface DateTimeListener
{
	void dateUpdate(Date dateValue);
	void  dateTimeUpdate(String  dateTimeValue,int selectedSection);
}
