/*
 * Holds what the pool needs for one submitted task: the task object, an optional observer, an
 * optional queue name and an id fixed at construction.
 */
package com.calberel.feature.execution.impl;

import com.calberel.feature.execution.define.IExecutionObserver;

/**
 * For each task the execution system tracks state internally
 */
public class FeatureTaskWrapper {

	private Object aFeatureTask;

	private IExecutionObserver aExecutionObserver;

	/**
	 * While a busy worker holds a task with this non-null name, TaskPoolExecutor leaves queued
	 * tasks with the same name waiting.
	 */
	private String aQueueName;

	private int aFeatureTaskId;

	public FeatureTaskWrapper(int aownerId, int ataskId) {
		aFeatureTaskId = ataskId;
	}

	public String getaQueueName() {
		return aQueueName;
	}

	public void setaQueueName(String aQueueName) {
		this.aQueueName = aQueueName;
	}

	public Object getaFeatureTask() {
		return aFeatureTask;
	}

	public void setaFeatureTask(Object aFeatureTask) {
		this.aFeatureTask = aFeatureTask;
	}

	public IExecutionObserver getaExecutionObserver() {
		return aExecutionObserver;
	}

	public void setaExecutionObserver(IExecutionObserver aExecutionObserver) {
		this.aExecutionObserver = aExecutionObserver;
	}

	public int getaFeatureTaskId() {
		return aFeatureTaskId;
	}

}
