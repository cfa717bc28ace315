package com.calberel.feature.execution.impl;

import android.util.Log;

import com.calberel.events.core.define.IEventHandler;
import com.calberel.events.core.define.IFeature;
import com.calberel.events.core.define.IFeatureContext;
import com.calberel.feature.execution.define.ETaskStatus;
import com.calberel.feature.execution.define.IExecutionObserver;
import com.calberel.feature.execution.define.IFeatureTask;

import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

/**
 * Task pool executor enables creating a thread pool of worker threads each of
 * which runs the implemented {@link Runnable} tasks and the result thereby
 * resolving between the feature task creation and its running
 */
public class TaskPoolExecutor implements IFeature {

	/**
	 * Upper bound on worker threads. Workers are created lazily, one per slot.
	 */
	public static final int DEFAULT_THREADS_IN_POOL = 10;

	private static final String TAG = TaskPoolExecutor.class.getName();

	private Vector aFeatureTaskQueue;
	/**
	 * Status per task id. Entries are never removed.
	 */
	private HashMap<Integer, ETaskStatus> featureTaskIdsList;

	/*
	 * Holds the worker threads
	 */
	private Labor[] apLabor;

	private ExecutionEventHandler executionEventHandler;

	/**
	 * Constructor for TaskPoolExecutor
	 */
	public TaskPoolExecutor() {
		int maxThreadNum = DEFAULT_THREADS_IN_POOL;
		aFeatureTaskQueue = new Vector();
		apLabor = new Labor[maxThreadNum];
		featureTaskIdsList = new HashMap<Integer, ETaskStatus>();
		executionEventHandler = new ExecutionEventHandler(this);
	}

	/**
	 * Execute task in it's own thread
	 * 
	 * @param aobj
	 */
	public int execute(IFeatureTask aobj, int aid, int ataskId) {
		FeatureTaskWrapper aFeatureTaskWrapper = new FeatureTaskWrapper(aid,
				ataskId);
		aFeatureTaskWrapper.setaFeatureTask(aobj);
		synchronized (featureTaskIdsList) {
			featureTaskIdsList.put(aFeatureTaskWrapper.getaFeatureTaskId(),
					ETaskStatus.PENDING);
		}
		// PENDING is recorded before queueing, so getTaskStatus sees the id at once.
		execute(aFeatureTaskWrapper);		
		return aFeatureTaskWrapper.getaFeatureTaskId();
	}

	/**
	 * Execute the task in its own thread and notify execution status on the
	 * observer
	 * 
	 * @param anaObject
	 * @param aexecutionObserver
	 */
	public int execute(IFeatureTask anaObject, int aid, int ataskId,
			IExecutionObserver aexecutionObserver) {
		FeatureTaskWrapper aFeatureTaskWrapper = new FeatureTaskWrapper(aid,
				ataskId);
		aFeatureTaskWrapper.setaFeatureTask(anaObject);
		aFeatureTaskWrapper.setaExecutionObserver(aexecutionObserver);
		synchronized (featureTaskIdsList) {
			featureTaskIdsList.put(aFeatureTaskWrapper.getaFeatureTaskId(),
					ETaskStatus.PENDING);
		}
		execute(aFeatureTaskWrapper);
		return aFeatureTaskWrapper.getaFeatureTaskId();

	}

	/**
	 * Notifies about the task execution start, results and any error on its
	 * observer and train queue when available
	 * 
	 * @param anaObject
	 * @param ataskId
	 * @param aexecutionObserver
	 * @param aqueueName
	 */
	public int execute(IFeatureTask anaObject, int aid, int ataskId,
			IExecutionObserver aexecutionObserver, String aqueueName) {
		FeatureTaskWrapper aFeatureTaskWrapper = new FeatureTaskWrapper(aid,
				ataskId);
		aFeatureTaskWrapper.setaFeatureTask(anaObject);
		if (aexecutionObserver != null)
			aFeatureTaskWrapper.setaExecutionObserver(aexecutionObserver);
		aFeatureTaskWrapper.setaQueueName(aqueueName);
		synchronized (featureTaskIdsList) {
			featureTaskIdsList.put(aFeatureTaskWrapper.getaFeatureTaskId(),
					ETaskStatus.PENDING);
		}
		execute(aFeatureTaskWrapper);

		return aFeatureTaskWrapper.getaFeatureTaskId();
	}

	/**
	 * Queues the task and hands it to a worker thread if one is available
	 * 
	 * @param aFeatureTaskWrapper
	 */
	private void execute(FeatureTaskWrapper aFeatureTaskWrapper) {

		synchronized (aFeatureTaskQueue) {
			aFeatureTaskQueue.addElement(aFeatureTaskWrapper);
		}
		
		allotThreadIfLaborThreadsFree();

	}

	/**
	 * Checks if the pool has reached its maximum limit of threads that exist
	 * and if not starts a new thread within the pool for the job
	 */
	private void allotThreadIfLaborThreadsFree() {

		synchronized (apLabor) {
			for (int i = 0; i < apLabor.length; i++) {
				Labor labor = apLabor[i];

				if (labor == null) {

					labor = new Labor();
					labor.setTaskPoolExecutor(this);
					labor.start();
					apLabor[i] = labor;
					allotJobToLabor(labor);

					break;
				} else if (labor.isLaborFree()) {

					allotJobToLabor(labor);
					break;
				}
			}
		}

	}

	/**
	 * Finds the running thread and attempts to stop it
	 * 
	 * @param featureTaskId
	 */
	public void stopTask(int featureTaskId) {

		synchronized (apLabor) {
			for (int i = 0; i < apLabor.length; i++) {
				Labor labor = apLabor[i];
				// Only BUSY workers are checked. The cast holds because only FeatureTaskWrapper
				// objects are queued.
				if (labor != null
						&& labor.laborState == Labor.STATE_BUSY
						&& ((FeatureTaskWrapper) labor.getCurrentFeatureTask())
								.getaFeatureTaskId() == featureTaskId) {
					try {
						labor.stopJob();
					} catch (Exception e) {
						Log.e(TAG, "Exception", e);
					}
				}
			}
		}

	}

	/**
	 * Returns the status of the execution task if available
	 * 
	 * @param featureTaskReferenceId
	 */
	public ETaskStatus getTaskStatus(int featureTaskReferenceId) {
		// Ids never submitted give INVALID_TASK.
		ETaskStatus taskStatus = ETaskStatus.NO_STATUS;
		synchronized (featureTaskIdsList) {
			if (!featureTaskIdsList.containsKey(featureTaskReferenceId))
				taskStatus = ETaskStatus.INVALID_TASK;
			else
				taskStatus = featureTaskIdsList.get(featureTaskReferenceId);
		}

		return taskStatus;
	}

	/**
	 * Provides the labor that waits for a release when a job is completed
	 * 
	 * @param labor
	 */
	protected void laborFreed(Labor labor) {

		synchronized (featureTaskIdsList) {
			featureTaskIdsList.put(labor.afeatureTaskId, ETaskStatus.COMPLETED);
		}
		allotJobToLabor(labor);

	}

	/**
	 * Once a labor waits for the next job several conditions need to be met
	 * before running it
	 * 
	 * @param labor
	 */
	private void allotJobToLabor(Labor labor) {
		// Takes the first queued task whose queue is not held by a busy worker. Blocked tasks are
		// skipped, so later ones can overtake them. Tasks with no queue name are always eligible.
		synchronized (aFeatureTaskQueue) {
			if (!aFeatureTaskQueue.isEmpty()) {
				int index = 0;
				FeatureTaskWrapper feature = null;

				for (index = 0; index < aFeatureTaskQueue.size(); index++) {
					Object task = aFeatureTaskQueue.elementAt(index);

					if (task instanceof FeatureTaskWrapper
							&& !queueBusy(((FeatureTaskWrapper) task)
									.getaQueueName())) {
						feature = (FeatureTaskWrapper) task;
						break;
					}
				}

				// If the worker refuses the task, it stays queued at its position.
				if (feature != null && labor.selectTask(feature,
						feature.getaFeatureTaskId())) {
					// Re-entering the monitor already held does not block.
					synchronized (aFeatureTaskQueue) {
						aFeatureTaskQueue.removeElementAt(index);
					}

					synchronized (featureTaskIdsList) {
						featureTaskIdsList.put(feature.getaFeatureTaskId(),
								ETaskStatus.RUNNING);
					}
				}
			}
		}

	}

	/**
	 * Checks if the given queue is busy
	 * 
	 * @param queueName
	 */
	private boolean queueBusy(String queueName) {
		boolean queueBusy = false;
		if (queueName != null) {
			for (int i = 0; i < apLabor.length; i++) {
				Labor thread = apLabor[i];

				// The calling worker is already FREE, so its finished task does not block its own
				// queue.
				if (thread != null && !thread.isLaborFree()) {

					Object objectOnQueue = thread.getCurrentFeatureTask();
					if (objectOnQueue instanceof FeatureTaskWrapper
							&& queueName
									.equals(((FeatureTaskWrapper) objectOnQueue)
											.getaQueueName())) {
						queueBusy = true;
						break;
					}
				}
			}
		}

		return queueBusy;
	}

	/**
	 * @see IFeature#startFeature(IFeatureContext)
	 */
	@Override
	public void startFeature(IFeatureContext afeatureContext) throws Exception {
		// Stops workers already started, then replaces the queue, the slots and the status map.
		stopFeature();
		int maxThreadNum = DEFAULT_THREADS_IN_POOL;

		aFeatureTaskQueue = new Vector();
		apLabor = new Labor[maxThreadNum];
		featureTaskIdsList = new HashMap<Integer, ETaskStatus>();
	}

	/**
	 * @see IFeature#stopFeature()
	 */
	@Override
	public void stopFeature() throws Exception {
		// Marks each worker CLOSING before interrupting it. A waiting worker then gets
		// InterruptedException and exits.
		for (int i = 0; i < apLabor.length; i++) {
			Labor labor = apLabor[i];

			if (labor != null) {
				try {
					labor.stopLabor();
					labor.stopJob();
				} catch (Exception e) {
					Log.e(TAG, "Exception", e);
				}
			}
		}
	}

	/**
	 * @see IFeature#getId()
	 */
	@Override
	public String getId() {
		return "EXECUTION";
	}

	/**
	 * @see IFeature#getState()
	 */
	@Override
	public int getState() {
		return 0;
	}

	/**
	 * @see IFeature#getFeature()
	 */
	@Override
	public IFeature getFeature() {
		return this;
	}

	/**
	 * @see IFeature#getFeatureEventHandler()
	 */
	@Override
	public IEventHandler getFeatureEventHandler() {
		return executionEventHandler;
	}

	/**
	 * Random non-zero id not already in the status map. 0 is never issued.
	 */
	public int getNextTaskId() {
		Random random = new Random();
		int randomId = 0;
		synchronized (featureTaskIdsList) {
			while (randomId == 0 || featureTaskIdsList.containsKey(randomId)) {
				randomId = random.nextInt();
			}
		}

		return randomId;
	}

	
}
