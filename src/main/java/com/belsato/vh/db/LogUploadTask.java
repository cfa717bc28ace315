/*
 * Collects log data for each diagnostic request given and stores it on its row with status 3. For
 * each request it reads the max log size from ConfigManager, picks the log source from the event
 * type, and writes the bytes by _id. When done or cancelled it reports the Boolean result to the
 * service through notifyLogUpdated. Both the loader and FlushEventsTask hand it arrays of requests
 * already moved to status 2.
 */
package com.belsato.vh.db;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.belsato.vh.util.Log2;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.diagnostics.ContentDecoder;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.diagnostics.request.DiagnosticRequest;
import com.belsato.vh.service.DiagnosticService;

public class LogUploadTask extends AsyncTask<DiagnosticRequest, Void, Boolean> {
	private static final String TAG = LogUploadTask.class.getSimpleName();
	private DiagnosticService service = null;
	/**
	 * Created lazily on the background thread during the first loop pass and reused for later
	 * requests.
	 */
	private ConfigManager configManager = null;

	public LogUploadTask(DiagnosticService service) {
		this.service = service;
	}

	@Override
	protected Boolean doInBackground(DiagnosticRequest... requests) {
		// Refreshes the service's log metadata before any snippet is read.
		service.refreshLogMetadaCache();
		Log2.info(TAG, "Collecting logs for " + requests.length + " requests");
		for (DiagnosticRequest request : requests) {
			// Checked before each request, so a cancel leaves finished requests stored and the
			// rest in status 2.
			if (isCancelled()) {
				Log2.info(TAG,
						"Log Loader task cancelled midway. "
								+ "Only the requests that have been completed will be uploaded to SP");
				break;
			}

			long logSize = 0;
			if (configManager == null) {
				configManager = new ConfigManager(service);
			}

			logSize = configManager.getMaxLogSize();

			// fall back to a default size when none is configured
			if (logSize == 0) {
				// A configured size of 0 is read as unset and becomes 20480.
				logSize = 20480L;
			}

			Log2.info(TAG, "Max Log size is " + logSize);
			byte[] logs = null;
			DiagnosticEventType eventType = request.getEventType();
			// ALL_LOGS_REQ takes every log with no size limit; TIME_BASED_LOGS_REQ uses the
			// request's start and end range; every other event takes a snippet around its
			// timestamp.
			switch (eventType) {
			case ALL_LOGS_REQ:
				logs = service.getAllLogs();
				break;
			case TIME_BASED_LOGS_REQ:
				logs = service.getLogSnippet(request.getStartTime(),
						request.getEndTime(), (int) logSize);
				break;
			default:
				logs = service.getLogSnippet(request.getTimestamp(),
						(int) logSize);
				break;
			}

			if (logs == null) {
				Log2.error(TAG, "Could not extract any logs for "
						+ (request != null ? request.getEventType().toString()
						: "(Invalid request)"));
				String replacementLogString = "No logs found";
				// Placeholder text in the platform default charset, so the row still reaches
				// status 3 with a non-null snippet.
				logs = replacementLogString.getBytes();
			}

			// update this in the DB
			ContentValues values = new ContentValues();
			values.put("requestStatus", Integer.valueOf(3));
			values.put("logSnippet", logs);
			// Writes status 3 and the log bytes together in one update, matched by _id.
			int numUpdated = service.getContentResolver().update(
					ContentDecoder.RequestsTable.uri,
					values,
					"_id=?",
					new String[] { Integer.toString(request
							.getRequestId()) });

			if (numUpdated != 1) {
				Log2.error(
						TAG,
						"This should not happen!! The log update to the diagnostic request id "
								+ request.getRequestId() + " failed!!!");
			}
		}
		// Returns true even when individual updates failed; those are only logged.
		return true;
	}
	
	@Override
	protected void onCancelled(Boolean success) {
		if (service != null) {
			// A null result is reported as false.
			service.notifyLogUpdated(success == null ? false : success);
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (service != null) {
			service.notifyLogUpdated(success == null ? false : success);
		}
	}

}
