package com.veltatia.mobile.walgreen;

import android.app.Application;

import com.veltatia.mobile.walgreen.app.behav.ICalberelApp;

public final class ContextUtil
{
	public static boolean isAppKilled = false;

	private ContextUtil()
	{

	}

	/**
	 * Stays null until setApplicationContext is called.
	 */
	private static Application applicationContext;

	public static Application getApplicationContext()
	{
		return applicationContext;
	}

	public static void setApplicationContext(Application appContext)
	{
		applicationContext = appContext;
	}
	
	public static ICalberelApp getICalberelAppInterface()
	{
		// Returns null if nothing is set yet. Throws ClassCastException if the stored Application
		// does not implement ICalberelApp.
		return (ICalberelApp) applicationContext;
	}
}
