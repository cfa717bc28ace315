package com.calberel.feature.execution.define;

/**
 * Keeps the status of tasks with respect to the threads
 */
public enum ETaskStatus {

	NO_STATUS,
	/**
	 * Returned for ids that were never submitted.
	 */
	INVALID_TASK,
	RUNNING,
	COMPLETED,
	PENDING

}
