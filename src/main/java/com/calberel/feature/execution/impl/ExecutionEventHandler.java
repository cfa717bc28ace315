/*
 * Turns execution events into calls on a TaskPoolExecutor: execute starts a task and writes back
 * its id, status writes back the task's ETaskStatus, and stop stops the running task with that id.
 * Results are added as properties on the incoming event, so the caller reads them from that
 * object.
 */
package com.calberel.feature.execution.impl;

import com.calberel.events.core.define.AbstractEventHandler;
import com.calberel.events.core.define.FeatureEvent;
import com.calberel.events.core.define.IEvent;
import com.calberel.feature.execution.define.ETaskStatus;
import com.calberel.feature.execution.define.IExecutionFeatureEventCodes;
import com.calberel.feature.execution.define.IExecutionObserver;
import com.calberel.feature.execution.define.IFeatureTask;

/**
 * Execution event handler provides a event based execution feature to be
 * implemented
 */
public class ExecutionEventHandler extends AbstractEventHandler {

	TaskPoolExecutor executionFeature;

	public ExecutionEventHandler(TaskPoolExecutor executionFeature) {
		this.executionFeature = executionFeature;
	}

	@Override
	public String[] getEvents() {

		return new String[] {
				IExecutionFeatureEventCodes.ACTION_EXECUTION_FEATURE_EVENT_EXECUTE_TASK,
				IExecutionFeatureEventCodes.ACTION_EXECUTION_FEATURE_EVENT_STATUS_TASK,
				IExecutionFeatureEventCodes.ACTION_EXECUTION_FEATURE_EVENT_STOP_TASK, };

	}

	@Override
	protected void handleEventExtended(IEvent fevent) throws Exception {
		// The operation id is compared ignoring case against each code in turn.
		FeatureEvent fEvent = (FeatureEvent) fevent;

		if (fEvent
				.getOperationId()
				.equalsIgnoreCase(
						IExecutionFeatureEventCodes.ACTION_EXECUTION_FEATURE_EVENT_EXECUTE_TASK)) {
			// The task is required; observer and queue name are read only when their keys are
			// present, and stay null otherwise.
			IFeatureTask task = (IFeatureTask) fEvent.getProperty(
					IExecutionFeatureEventCodes.PROP_FEATURE_TASK_OBJECT,
					IFeatureTask.class);
			IExecutionObserver observer = null;
			String queueName = null;

			if (fEvent
					.getProperties()
					.containsKey(
							IExecutionFeatureEventCodes.PROP_EXECUTION_OBSERVER_OBJECT)) {
				observer = (IExecutionObserver) fEvent
						.getProperty(
								IExecutionFeatureEventCodes.PROP_EXECUTION_OBSERVER_OBJECT,
								null);
			}

			if (fEvent
					.getProperties()
					.containsKey(
							IExecutionFeatureEventCodes.PROP_QUEUE_NAME)) {
				queueName = (String) fEvent
						.getProperty(
								IExecutionFeatureEventCodes.PROP_QUEUE_NAME,
								null);
			}
					{				
						// getNextTaskId returns a nonzero random id not yet in the pool's status
						// map. Each branch writes it onto the event before execute, then calls the
						// overload matching which of observer and queue name were given, always
						// with 0 as the second argument.
						int referenceID = this.executionFeature.getNextTaskId();
						if(observer!=null && queueName!=null){
							fEvent.addProperty(
									IExecutionFeatureEventCodes.RESULT_TASK_REFERENCE_ID,
									referenceID);
							this.executionFeature.execute(task, 0,
									referenceID, observer, queueName);
						}else if(observer!=null){
							fEvent.addProperty(
									IExecutionFeatureEventCodes.RESULT_TASK_REFERENCE_ID,
									referenceID);
							this.executionFeature.execute(task, 0,
									referenceID, observer);
						}else if(queueName!=null){
							fEvent.addProperty(
									IExecutionFeatureEventCodes.RESULT_TASK_REFERENCE_ID,
									referenceID);
							this.executionFeature.execute(task, 0,
									referenceID, null,queueName);
						}else{
							fEvent.addProperty(
									IExecutionFeatureEventCodes.RESULT_TASK_REFERENCE_ID,
									referenceID);
							this.executionFeature.execute(task, 0,
									referenceID);
						}
			}
		}
		if (fEvent
				.getOperationId()
				.equalsIgnoreCase(
						IExecutionFeatureEventCodes.ACTION_EXECUTION_FEATURE_EVENT_STATUS_TASK)) {
			// The reference id must be an Integer property; an id the pool never recorded yields
			// INVALID_TASK, otherwise the stored PENDING, RUNNING or COMPLETED.
			int refId = (Integer) fEvent
					.getProperty(
							IExecutionFeatureEventCodes.PROP_FEATURE_TASK_REFERENCE_ID,
							null);
			ETaskStatus taskStatus = executionFeature.getTaskStatus(refId);
			fEvent.addProperty(IExecutionFeatureEventCodes.RESULT_TASK_STATUS,
					taskStatus);
		}
		if (fEvent
				.getOperationId()
				.equalsIgnoreCase(
						IExecutionFeatureEventCodes.ACTION_EXECUTION_FEATURE_EVENT_STOP_TASK)) {
			// Only a worker currently busy with this id is affected; a pending or finished task is
			// left as it is.
			int refId = (Integer) fEvent
					.getProperty(
							IExecutionFeatureEventCodes.PROP_FEATURE_TASK_REFERENCE_ID,
							null);
			executionFeature.stopTask(refId);

		}
	}

}
