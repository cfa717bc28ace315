/*
 * Shared string keys for the execution feature: operation ids that ExecutionEventHandler answers,
 * property names a caller sets on the event, and result names the handler writes back onto that
 * same event.
 */
package com.calberel.feature.execution.define;

public interface IExecutionFeatureEventCodes {

	public static final String PROP_EXECUTION_OBSERVER_OBJECT = "prop_execution_observer_object";

	public static final String ACTION_EXECUTION_LIST_EVENTS = "EXECUTION:action.execution.event.list.events";

	/*
	 * Execution internal events
	 */
	public static final String ACTION_EXECUTION_FEATURE_EVENT_EXECUTE_TASK = "EXECUTION:action.execution.feature.event.execute.task";
	public static final String ACTION_EXECUTION_FEATURE_EVENT_STOP_TASK = "EXECUTION:action.execution.feature.event.stop.task";
	public static final String ACTION_EXECUTION_FEATURE_EVENT_STATUS_TASK = "EXECUTION:action.execution.feature.event.status.task";

	/**
	 * Written by the handler: the generated task id after an execute request, and the ETaskStatus
	 * after a status request.
	 */
	public static final String RESULT_TASK_REFERENCE_ID = "result.task.reference.id";
	public static final String RESULT_TASK_STATUS = "result.task.status";

	public static final String PROP_FEATURE_TASK_OBJECT = "prop_feature_task_object";
	/**
	 * Read by status and stop requests; carries an id earlier returned under
	 * RESULT_TASK_REFERENCE_ID.
	 */
	public static final String PROP_FEATURE_TASK_REFERENCE_ID = "prop_feature_task_reference_id";
	/**
	 *  queue identifier given for task to register under
	 */
	public static final String PROP_QUEUE_NAME = "prop_queue_name";
	/**
	 *  feature task owner identifier given for task to self identify under
	 */
	public static final String PROP_OWNER_ID = "prop_owner_id";

}
