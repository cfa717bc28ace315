/*
 * Uploads a batch of stored sensor readings as one DATA_UPLOAD message, then updates the matching
 * local rows. The caller supplies the DataUpload payload and the set of reading row ids it was
 * built from; MessageTask.send() queues it with uploadCallback. On success those rows are deleted
 * and the pending count refreshed; on a timeout or ACK error the upload is resent up to three
 * times, after which the rows are kept with their attempt count set to 3. Other errors leave the
 * rows untouched. Every final outcome notifies completion listeners.
 */
package com.belsato.vh.messaging;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.belsato.vh.content.AlertCallback;
import com.belsato.vh.content.VirtualHubProvider;
import com.belsato.vh.device.model.DataUpload;
import com.belsato.vh.device.model.DeviceData;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.DeviceInfoDecoder;
import com.belsato.vh.utility.Logger;
import com.belsato.vh.utility.PersistenceUtil;

import java.util.HashSet;
import java.util.Iterator;

public final class DataUploadTask extends MessageTask {

	private final AlertCallback uploadCallback = new AlertCallback() {

		public final void onSuccess() {
			Logger.v("DataUploader", String.format("%s with message id #%d completed successfully", DataUploadTask.this.message.getMessageType(), DataUploadTask.this.message.getId()));
			// Builds one "_id=?" placeholder per reading id joined by OR; for ids {4, 9, 12} this
			// yields "_id=? OR _id=? OR _id=?" with three args.
			StringBuffer selectionBuffer = new StringBuffer();
			selectionBuffer.append("_id=?");
			for (int i = 1; i < DataUploadTask.this.readingIds.size(); i++) {
				selectionBuffer.append(" OR _id=?");
			}
			String selection = selectionBuffer.toString();
			// readingIds must hold only Strings, since toArray into a String[] throws
			// ArrayStoreException otherwise.
			String[] selectionArgs = new String[DataUploadTask.this.readingIds.size()];
			DataUploadTask.this.readingIds.toArray(selectionArgs);
			Uri readingsUri = VirtualHubProvider.getReadingsUri(context);
			Logger
					.v("DataUploader", "# of readings deleted: "
							+ DataUploadTask.this.context.getContentResolver().delete(
									readingsUri, selection, selectionArgs));
			// Recomputes the stored pending-readings count after the delete.
			PersistenceUtil.updatePendingReadingsCount(DataUploadTask.this.context);
			notifyListeners();
		}

		public final void onFailure(int errorCode, String response) {
			boolean retryable = false;
			// Same rule as shouldRetry below, applied inline because this callback replaces the
			// base defaultCallback.
			if ((errorCode == NetworkService.TIMED_OUT) || (errorCode == NetworkService.ACK_ERROR)) {
				retryable = true;
			}
			if (!retryable) {
				Logger.e("DataUploader", String.format("%s with message id #%d failed (%d)", DataUploadTask.this.message.getMessageType(), DataUploadTask.this.message.getId(), errorCode));
				notifyListeners();
			} else if (DataUploadTask.this.retryCount < 3) {
				Logger.e("DataUploader", String
						.format("%s with message id #%d failed (%d). retrying...", DataUploadTask.this.message.getMessageType(), DataUploadTask.this.message.getId(), errorCode));
				DataUploadTask.this.retryCount += 1;
				// Marks every DeviceData in the payload as a retry before the same task is sent
				// again.
				for (Iterator iterator = DataUploadTask.this.dataUpload.getDeviceDatas()
						.iterator(); iterator.hasNext();) {
					((DeviceData) iterator.next()).setRetry(Boolean.valueOf(true));
				}
				// send() reuses the message built on the first attempt, so the resend keeps the
				// same message id.
				DataUploadTask.this.send();
			} else {
				Logger.e("DataUploader", String.format("maximum retries attempt reached for message id #%d , giving up.", DataUploadTask.this.message.getId()));
				StringBuffer selectionBuffer = new StringBuffer();
				selectionBuffer.append("_id=?");
				for (int i = 1; i < DataUploadTask.this.readingIds.size(); i++) {
					selectionBuffer.append(" OR _id=?");
				}
				String selection = selectionBuffer.toString();
				String[] selectionArgs = new String[DataUploadTask.this.readingIds.size()];
				DataUploadTask.this.readingIds.toArray(selectionArgs);
				Uri readingsUri = VirtualHubProvider
						.getReadingsUri(DataUploadTask.this.context);
				// Rows are updated rather than deleted, with notify=false appended to the Uri as a
				// query parameter.
				Uri updateUri = readingsUri.buildUpon()
						.appendQueryParameter("notify", "false").build();
				ContentValues values = new ContentValues();
				values.put("uploadAttemtps", Integer.valueOf(3));
				Logger.v("DataUploader", new StringBuilder(String.valueOf(
						"# of readings updated: "))
						.append(DataUploadTask.this.context.getContentResolver().update(updateUri,
								values, selection, selectionArgs)).toString());
				notifyListeners();
			}
		}

	};

	private DataUpload dataUpload;
	private HashSet readingIds;

	public DataUploadTask(Context context, NetworkService service, DataUpload dataUpload, HashSet readingIds) {
		super(context, service);
		
		callback = uploadCallback;
		
		this.dataUpload = dataUpload;
		this.readingIds = readingIds;
	}

	public final Message2 createMessage(Context context) {
		Message2 message = DeviceInfoDecoder.buildMessage(PacketType.DATA_UPLOAD);
		message.setDataUpload(dataUpload);
		return message;
	}

	/**
	 * Widens the base rule so ACK_ERROR is also retryable; in the shown code shouldRetry is
	 * consulted only by defaultCallback.
	 */
	protected final boolean shouldRetry(int errorCode) {
		return (errorCode == NetworkService.TIMED_OUT) || (errorCode == NetworkService.ACK_ERROR);
	}

	protected final void notifyListeners() {
		super.notifyListeners();
	}
}
