/*
 * Stand-in for the Apigee SDK (see com.apigee.sdk.ApigeeClient): the monitoring client, paused
 * and resumed as the app-config service's switch says; it starts paused when monitoring is off.
 */
package com.apigee.sdk.apm.android;

public class MonitoringClient {

	private boolean paused;

	public MonitoringClient(MonitoringOptions options) {
		paused = options == null || !options.monitoringEnabled;
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
