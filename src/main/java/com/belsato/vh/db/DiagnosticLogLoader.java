/*
 * Watches the requests table for rows in status 1 and starts log collection for them. The
 * CursorLoader queries through the content resolver, and onLoadComplete receives each result
 * through the listener the constructor registers. Each pending request is moved to status 2 by id,
 * and the ones updated are passed together to a LogUploadTask on the thread pool. Requests already
 * in status 2 are left to FlushEventsTask.
 */
package com.belsato.vh.db;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.belsato.vh.codec.DiagnosticRecordCursorReader;
import com.belsato.vh.content.diagnostics.ContentDecoder;
import com.belsato.vh.diagnostics.request.DiagnosticRequest;
import com.belsato.vh.service.DiagnosticService;
import com.belsato.vh.utility.Logger;

import java.util.ArrayList;
import java.util.List;

@TargetApi(11)
public class DiagnosticLogLoader extends CursorLoader implements
		Loader.OnLoadCompleteListener {

	private static final String TAG = DiagnosticLogLoader.class.getSimpleName();
	/**
	 * Columns the cursor reader needs to rebuild a DiagnosticRequest.
	 */
	private static final String[] PROJECTION = new String[] { "_id",
			"eventType", "requestCreatedOn",
			"requestStatus", "logStartDateReq",
			"logEndDateReq" };

	// requests with status 1 (pending)
	private static final String[] SELECTION_ARGS = new String[] { Integer
			.toString(1) };
	/**
	 * The service supplies the Context for the loader, the content resolver and the upload task.
	 */
	private DiagnosticService service = null;

	public DiagnosticLogLoader(DiagnosticService service) {
		super(service, ContentDecoder.RequestsTable.uri, PROJECTION,
				"requestStatus =?", SELECTION_ARGS, null /* sort order */);
		this.service = service;
		// Registers this loader as its own completion listener, with id 1, so each load ends in
		// onLoadComplete.
		this.registerListener(1, this);
	}

	@Override
	public void onLoadComplete(Loader loader, Object data) {
		Cursor reqCursor = (Cursor) data;
		List<DiagnosticRequest> requests = DiagnosticRecordCursorReader.DiagnosticRequestReader
				.read(reqCursor);
		// A null or empty result means nothing is pending, so no task is started.
		if (requests == null || requests.size() <= 0) {
			return;
		}

		// mark them as Collecting Logs in DB
		List<DiagnosticRequest> finalList = new ArrayList<DiagnosticRequest>();
		for (DiagnosticRequest request : requests) {

			// Guards against rows whose status changed after the query ran.
			if (request.getStatus() != 1) {
				continue;
			}
			int requestId = request.getRequestId();
			// Moving the request to status 2 before uploading keeps a later load from picking up
			// the same request again.
			boolean success = updateRequestStatus(requestId, 2);
			if (!success) {
				Logger.e(TAG,
						"Could not update Diagnostic request ID "
								+ request.getRequestId());
				// Stops at the first failed update: requests before it are still uploaded, and the
				// rest stay in status 1.
				break;
			}
			finalList.add(request);
		}

		if (finalList.size() > 0) {
			LogUploadTask uploader = new LogUploadTask(service);
			DiagnosticRequest[] reqArray = new DiagnosticRequest[finalList
					.size()];
			reqArray = finalList.toArray(reqArray);
			// Runs on the shared thread pool, not the serial executor, so it does not wait behind
			// other AsyncTasks.
			uploader.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, reqArray);
		}
	}

	private boolean updateRequestStatus(int reqId, int status) {
		ContentResolver resolver = service.getContentResolver();
		// Targets one row by appending the id to the table URI; with no selection, only that row
		// is touched.
		Uri requestsUri = ContentUris.withAppendedId(ContentDecoder.RequestsTable.uri, reqId);
		ContentValues values = new ContentValues();
		values.put("requestStatus", Integer.valueOf(status));
		int numUpdated = resolver.update(requestsUri, values, null, null);
		// Success means exactly one row changed; zero means the id was not found.
		return numUpdated == 1;
	}

}
