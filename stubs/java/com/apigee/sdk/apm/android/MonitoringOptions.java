/* Stand-in for the Apigee SDK (see com.apigee.sdk.ApigeeClient): the monitoring switches. */
package com.apigee.sdk.apm.android;

/**
 * Switches, all on until set; MonitoringClient reads only monitoringEnabled.
 */
public class MonitoringOptions {

	boolean monitoringEnabled = true;
	boolean crashReportingEnabled = true;
	boolean enableAutoUpload = true;

	public void setMonitoringEnabled(boolean monitoringEnabled) {
		this.monitoringEnabled = monitoringEnabled;
	}

	public void setCrashReportingEnabled(boolean crashReportingEnabled) {
		this.crashReportingEnabled = crashReportingEnabled;
	}

	public void setEnableAutoUpload(boolean enableAutoUpload) {
		this.enableAutoUpload = enableAutoUpload;
	}
}
