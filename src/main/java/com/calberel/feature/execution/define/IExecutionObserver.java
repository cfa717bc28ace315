package com.calberel.feature.execution.define;

/**
 * Execution Observer provides a observable sequence of events to listen on and
 * react appropriately
 */
public interface IExecutionObserver {

	/**
	 * Notification when a feature task has been initiated
	 */
	public void featureTaskInitiated();

	/**
	 * Notification when a error occurs on a feature task
	 */
	public void featureTaskErrored(Exception aerror);

	/**
	 * Notification when a feature task has been completed
	 */
	public void featureTaskCompleted();
}
