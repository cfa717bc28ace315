package com.belsato.vh.messaging;

import android.content.Context;
import android.net.Uri;

import com.belsato.vh.content.AlertCallback;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.DeviceInfoDecoder;
import com.belsato.vh.utility.Logger;

/**
 * sends the specified command response and deletes the response from the local database once it was sent. if the operation fails
 * with a retryable error, it will attempt to retry up to 3 times after which it gives up.
 *
 */
public final class CommandResponseTask extends MessageTask {

	/**
	 * On success the stored response at responseUri is deleted. A failed delete is only logged,
	 * and listeners are still notified.
	 */
	private final AlertCallback deleteCallback = new AlertCallback() {

		public final void onSuccess() {
			if (context.getContentResolver().delete(responseUri, null, null) > 0) {
				Logger.i(tag, "deleted cmd response: " + responseUri);
			} else {
				Logger.e(tag, "failed to delete cmd response: " + responseUri);
			}
			notifyListeners();
		}

		@Override
		public void onFailure(int errorCode, String message) {
			// Failures go through defaultCallback, so only error code 2 is retried, up to 3 times.
			// Its resend still queues with deleteCallback.
			defaultCallback.onFailure(errorCode, message);
		}
	};

	private CommandResponse commandResponse;
	private int responseId;
	private Uri responseUri;

	/**
	 * fileName is the URI of the stored response, which is deleted after a successful send.
	 */
	public CommandResponseTask(Context context, CommandResponse commandResponse, int responseId, Uri fileName, NetworkService service) {
		super(context, service);
		this.commandResponse = commandResponse;
		this.responseId = responseId;
		this.responseUri = fileName;
		
		callback = deleteCallback;
	}

	protected final void notifyListeners() {
		super.notifyListeners();
	}

	public final Message2 createMessage(Context context) {
		Message2 message = DeviceInfoDecoder.buildMessage(PacketType.COMMAND_RESPONSE, responseId);
		message.setCommandResponse(commandResponse);
		return message;
	}

	final Uri getResponseUri() {
		return responseUri;
	}
}
