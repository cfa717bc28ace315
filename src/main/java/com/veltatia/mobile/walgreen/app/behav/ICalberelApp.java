package com.veltatia.mobile.walgreen.app.behav;

import android.app.Application;

import com.calberel.events.core.define.IFeatureContext;

///////////////////////////////////////////////////////////////////////////
/**
 * The behavior interface for CalberelApp classes.
 */
public interface ICalberelApp {

	///////////////////////////////////////////////////////////////////////////
	/**
	 * Gets the application for the framework.
	 * 
	 * @return the application for the framework.
	 */
	Application getApplication();

	///////////////////////////////////////////////////////////////////////////
	/**
	 * Gets the context for the calberel feature.
	 * <p>
	 * The feature context can be used by the api to find out more about
	 * the feature in which it is invoked.
	 * 
	 * @return The context for the feature.
	 */
	IFeatureContext getCalberelContext();
	
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Resumes the monitoring client service.
	 * 
	 */
	void resumeMoniteringClient();
	
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Pause the monitoring client service
	 * 
	 */
	
	void pauseMoniteringClient();	
	
}
