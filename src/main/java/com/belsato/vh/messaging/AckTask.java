/*
 * Acknowledges a received message by sending an ACK packet that carries that message's id, which
 * must be non-null; MessageTask's default callback handles the outcome, so only timeouts are
 * retried.
 */
package com.belsato.vh.messaging;

import android.content.Context;

import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.DeviceInfoDecoder;

public final class AckTask extends MessageTask {
	
	private Message2 ackMessage;
	
	public AckTask(Message2 ackMessage, Context context, NetworkService service) {
		super(context, service);
		
		this.ackMessage = ackMessage;
	}
	
	public final Message2 createMessage(Context context) {
		return DeviceInfoDecoder.buildMessage(PacketType.ACK, ackMessage.getId().intValue());
	}
}
