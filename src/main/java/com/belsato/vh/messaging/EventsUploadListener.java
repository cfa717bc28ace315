package com.belsato.vh.messaging;

import android.content.ContentValues;

import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.content.diagnostics.ContentDecoder;

/**
 * EventsUploadListener is invoked at the end of an update task and
 * determines if all pending requests were processed successfully or not
 */
public final class EventsUploadListener implements MessageTask.CompletionListener {

	/**
	 * Acts only on HealthInfoRequest tasks and ignores all others.
	 */
	@Override
	public final void onComplete(MessageTask task) {
		
		HealthInfoRequest updateResponse = null;
		
		if (task instanceof HealthInfoRequest) {
			updateResponse = (HealthInfoRequest)task;
		}
		
		
		if (updateResponse != null) {
			// The uploading flag decides the fate of status-4 rows: they are reset to status 3 and
			// kept, or they are deleted.
			if (!updateResponse.getUploading()) {
				// move all requests in status 4 to status 3
				ContentValues values = new ContentValues();
				values.put("requestStatus", Integer.valueOf(3));
				String selection = "requestStatus=?";
				String[] selectionArgs = { Integer.toString(4) };
				task.context.getContentResolver().update(
						ContentDecoder.RequestsTable.uri,
						values,
						selection,
					    selectionArgs);
			} else {
				// delete the requests in status 4 and clear the events uploaded flag
				String where = "requestStatus=?";
				String[] selectionArgs = { Integer.toString(4) };
				task.context.getContentResolver().delete(ContentDecoder.RequestsTable.uri, where, selectionArgs);
				VirtualHubPreferences.clearEventsUploaded(task.context);
			}
		}
	}
	
}
