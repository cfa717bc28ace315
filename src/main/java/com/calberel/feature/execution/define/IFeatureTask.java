package com.calberel.feature.execution.define;

/**
 * Feature Task provides a convenient abstraction that enable the viewing and
 * listening on the exit status of the runnable
 */
public interface IFeatureTask extends Runnable {
	/**
	 * @see Runnable
	 */
	@Override
	public void run();

	/**
	 * Called after the worker thread running this task is interrupted.
	 */
	public void onStopped();

}
