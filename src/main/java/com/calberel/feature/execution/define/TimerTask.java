/*
 * Wraps a Runnable in an IFeatureTask that, by constructor, repeats it with a pause, runs it once
 * after a delay, or waits and then repeats. The outer run and onStopped only delegate to the
 * chosen inner task.
 */
package com.calberel.feature.execution.define;

/**
 * Timer task provides a extension of featureTask, that allows for abstracting
 * the run functionalities of regular maintenance thread
 */
public class TimerTask implements IFeatureTask {

	private IFeatureTask task;

	public TimerTask(final Runnable runnable, final long period) {
		this.task = new IFeatureTask() {
			@Override
			public void run() {
				// Runs first, then sleeps; an interrupt during the sleep, or one set while the
				// runnable ran, ends the loop.
				for (;;) {
					try {
						runnable.run();
						Thread.sleep(period);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					if (Thread.currentThread().isInterrupted()) {
						break;
					}
				}
			}

			@Override
			public void onStopped() {

			}
		};
	}

	public TimerTask(final long delay, final Runnable runnable) {

		this.task = new IFeatureTask() {
			@Override
			public void run() {
				try {
					// If interrupted during the delay, the runnable never runs.
					Thread.sleep(delay);
					runnable.run();
				} catch (InterruptedException e) {
					e.printStackTrace();
					onStopped();
				}
			}

			@Override
			public void onStopped() {

			}
		};
	}

	public TimerTask(final int delay, final Runnable runnable,
			final long period) {
		this.task = new IFeatureTask() {
			@Override
			public void run() {
				// An interrupt during the delay or any later sleep ends the task through the
				// catch.
				try {
					Thread.sleep(delay);
					for (;;) {
						runnable.run();
						Thread.sleep(period);
						if (Thread.currentThread().isInterrupted()) {
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.interrupted();
				}
			}

			@Override
			public void onStopped() {

			}
		};
	}

	@Override
	public void run() {
		this.task.run();
	}

	@Override
	public void onStopped() {
		this.task.onStopped();
	}
}
