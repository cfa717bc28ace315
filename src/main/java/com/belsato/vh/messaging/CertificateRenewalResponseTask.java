/*
 * Replies to a certificate-renewal request with a CERTIFICATE_RENEWAL_RESPONSE whose id is the
 * caller-supplied id. It carries a SUCCESS or ERROR status plus a description, and MessageTask's
 * default callback handles the send's outcome.
 */
package com.belsato.vh.messaging;

import android.content.Context;

import com.belsato.vh.device.model.CertificateRenewalResponse;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.device.model.ResultStatus;
import com.belsato.vh.service.NetworkService;

public final class CertificateRenewalResponseTask extends MessageTask {
	
	private int id;
	private boolean success;
	private String description;
	
	public CertificateRenewalResponseTask(Context context, NetworkService service, int id, boolean success, String description) {
		super(context, service);
		
		this.id = id;
		this.success = success;
		this.description = description;
	}

	public final Message2 createMessage(Context context) {
		// A true success flag maps to SUCCESS; any failure, whatever its cause, maps to ERROR.
		ResultStatus status = success ? ResultStatus.SUCCESS : ResultStatus.ERROR;
		CertificateRenewalResponse response = new CertificateRenewalResponse();
		response.setCertificateRenewalResponseType(status);
		response.setDescription(description);
		Message2 message = new Message2(PacketType.CERTIFICATE_RENEWAL_RESPONSE);
		message.setId(Integer.valueOf(id));
		message.setCertificateRenewalResponse(response);
		return message;
	}
}
