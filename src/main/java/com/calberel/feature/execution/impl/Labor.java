/*
 * A pooled worker thread that waits until selectTask hands it a task, runs it while reporting to
 * the task's observer, then frees itself and asks the executor for more through laborFreed. Its
 * state goes free to busy on selectTask, back to free after each run, and to closing on stopLabor.
 */
package com.calberel.feature.execution.impl;

import com.calberel.feature.execution.define.IExecutionObserver;
import com.calberel.feature.execution.define.IFeatureTask;

class Labor extends Thread {

	public int afeatureTaskId;
	int laborState;
	static final int STATE_FREE = 10;
	static final int STATE_BUSY = 20;
	static final int STATE_CLOSING = 30;

	private TaskPoolExecutor apTaskPoolExecutor;
	private Object afeatureTaskToExecute;

	public Labor() {
		laborState = STATE_FREE;
	}

	/**
	 * Accepts only while free; since run checks for a task under the same lock, a hand-over made
	 * before run reaches wait is not lost.
	 */
	protected synchronized boolean selectTask(Object aOwnerObject,
			int featureTaskId) {

		if (laborState != STATE_FREE) {
			return false;
		}

		laborState = STATE_BUSY;
		afeatureTaskToExecute = aOwnerObject;
		afeatureTaskId = featureTaskId;

		notify();

		return true;
	}

	protected synchronized void stopJob() throws Exception {
		try {
			// An idle worker is interrupted only when closing, so that its wait ends.
			if (afeatureTaskToExecute != null || laborState == STATE_CLOSING)
				interrupt();
			// The current task must be a FeatureTaskWrapper holding an IFeatureTask; onStopped
			// runs on the caller's thread.
			if (afeatureTaskToExecute != null) {
				Object featureTask = ((FeatureTaskWrapper) afeatureTaskToExecute)
						.getaFeatureTask();
				((IFeatureTask) featureTask).onStopped();
			}
		} catch (Exception e) {
			throw e;
		}

	}

	@Override
	public void run() {
		while (laborState != STATE_CLOSING) {
			synchronized (this) {
				try {
					if (afeatureTaskToExecute == null)
						wait();
				} catch (InterruptedException ex) {
					// An interrupt while idle ends the thread without calling laborFreed.
					ex.printStackTrace();
					break;
				}
			}

			if (afeatureTaskToExecute != null) {
				IExecutionObserver executorObserver = null;
				Object task = afeatureTaskToExecute;
				if (afeatureTaskToExecute instanceof FeatureTaskWrapper) {
					FeatureTaskWrapper featureTaskWrapper = (FeatureTaskWrapper) afeatureTaskToExecute;
					executorObserver = featureTaskWrapper
							.getaExecutionObserver();
					task = featureTaskWrapper.getaFeatureTask();
				}

				executeTask(task, executorObserver);
			}
			synchronized (this) {
				// Clears any interrupt left by stopJob so the next wait is not broken by it.
				Thread.interrupted();
				afeatureTaskToExecute = null;
				if (laborState != STATE_CLOSING) {
					laborState = STATE_FREE;
				}
			}
			// laborFreed marks this worker's last id COMPLETED and may hand it the next queued
			// task at once.
			apTaskPoolExecutor.laborFreed(this);
		}
	}

	private void executeTask(Object task, IExecutionObserver executorObserver) {
		if (executorObserver != null) {
			executorObserver.featureTaskInitiated();
		}
		try {
			if (task instanceof Runnable) {
				((Runnable) task).run();
			} else if (task instanceof IFeatureTask) {
				((IFeatureTask) task).run();
			}

			if (executorObserver != null) {
				executorObserver.featureTaskCompleted();
			}
		} catch (RuntimeException ex) {
			if (executorObserver != null) {
				executorObserver.featureTaskErrored(ex);
			}
		}

	}

	/**
	 * A thread not yet started or already ended is never free.
	 */
	public boolean isLaborFree() {
		return isAlive() && laborState == STATE_FREE;
	}

	public void setTaskPoolExecutor(TaskPoolExecutor bTaskPoolExecutor) {
		this.apTaskPoolExecutor = bTaskPoolExecutor;
	}

	public Object getCurrentFeatureTask() {
		return afeatureTaskToExecute;
	}

	public synchronized void stopLabor() {
		laborState = STATE_CLOSING;
	}

}
