/*
 * Picks up requests left in status 2 and finishes their log upload, then starts the
 * pending-request loader. doInBackground queries status-2 rows and turns them into
 * DiagnosticRequest objects. onPostExecute, back on the main thread, hands any found to a
 * LogUploadTask and then calls service.startDbDataLoader, so status-2 work is dispatched before
 * new pending rows are loaded.
 */
package com.belsato.vh.db;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;

import com.belsato.vh.codec.DiagnosticRecordCursorReader;
import com.belsato.vh.util.Log2;
import com.belsato.vh.content.diagnostics.ContentDecoder;
import com.belsato.vh.diagnostics.request.DiagnosticRequest;
import com.belsato.vh.service.DiagnosticService;

import java.util.ArrayList;

public class FlushEventsTask extends AsyncTask<Void, Void, ArrayList<DiagnosticRequest>> {

	private static final String TAG = FlushEventsTask.class.getSimpleName();
	/**
	 * Gives access to the content resolver and is passed on to the upload task.
	 */
	private DiagnosticService service = null;

	public FlushEventsTask(DiagnosticService service) {
		this.service = service;
	}

	@Override
	protected ArrayList<DiagnosticRequest> doInBackground(Void... params) {
		String[] projection = new String[] { "_id", "requestCreatedOn",
				"eventType", "requestStatus", "logStartDateReq",
				"logEndDateReq" };

		// requests with status 2
		String[] selectionArgs = new String[] { Integer.toString(2) };

		Log2.info(TAG, "Checking for events to flush..");
		ArrayList<DiagnosticRequest> list = null;
		// The reader runs before the cursor is closed, so rows must be copied out before close.
		Cursor done = service.getContentResolver().query(ContentDecoder.RequestsTable.uri, projection,
				"requestStatus=?", selectionArgs, null);
		list = DiagnosticRecordCursorReader.DiagnosticRequestReader.read(done);
		if (done != null) {
			done.close();
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<DiagnosticRequest> list) {

		// With no leftover requests, only the loader is started.
		if (list.size() > 0) {
			LogUploadTask uploadTask = new LogUploadTask(service);
			DiagnosticRequest[] diagnosticRequest = new DiagnosticRequest[list.size()];
			diagnosticRequest = list.toArray(diagnosticRequest);
			// executeOnExecutor exists only from Honeycomb (API 11); older devices use execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						diagnosticRequest);
			} else {
				uploadTask.execute(diagnosticRequest);
			}
		}
		// Called whether or not an upload was started.
		service.startDbDataLoader();
	}

}
