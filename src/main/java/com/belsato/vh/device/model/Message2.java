/*
 * Envelope for one message, made of an id, a PacketType and one slot per payload kind, from data
 * upload to log request. Nothing ties the slots to the type. MessageEncoder reads the type and
 * encodes only the matching slot, so a payload set without the matching type is not written.
 */
package com.belsato.vh.device.model;

public class Message2 {

	private Integer id;
	private PacketType messageType;
	private DataUpload dataUpload;
	private LogUpload logUpload;
	private Nack nack;
	private Config config;
	private Command command;
	private HealthInfo healthInfo;
	private CommandResponse commandResponse;
	private Alert alert;
	private CertificateRenewal certificateRenewal;
	private CertificateRenewalResponse certificateRenewalResponse;
	private LogRequest logRequest;

	public Message2() {
	}

	/**
	 * Sets only the type; the id and every payload slot stay null until their setters run.
	 */
	public Message2(PacketType PacketType) {
		messageType = PacketType;
	}

	@Override
	public String toString() {
		// Prints every slot whether set or not, so unused payloads show as null, and each set
		// payload prints through its own toString.
		StringBuilder sb = new StringBuilder();
		sb.append("Message{");
		sb.append("id=").append(id);
		sb.append(", messageType=").append(messageType);
		sb.append(", dataUpload=").append(dataUpload);
		sb.append(", logUpload=").append(logUpload);
		sb.append(", nack=").append(nack);
		sb.append(", config=").append(config);
		sb.append(", command=").append(command);
		sb.append(", healthInfo=").append(healthInfo);
		sb.append(", commandResponse=").append(commandResponse);
		sb.append(", alert=").append(alert);
		sb.append(", certificateRenewal=").append(certificateRenewal);
		sb.append(", certificateRenewalResponse=").append(certificateRenewalResponse);
		sb.append(", logRequest=").append(logRequest);
		sb.append('}');
		return sb.toString();
	}

	public final Nack getNack() {
		return nack;
	}

	public final Config getConfig() {
		return config;
	}

	public final Command getCommand() {
		return command;
	}

	public final HealthInfo getHealthInfo() {
		return healthInfo;
	}

	public final CertificateRenewalResponse getCertificateRenewalResponse() {
		return certificateRenewalResponse;
	}

	public final LogUpload getLogUpload() {
		return logUpload;
	}

	public final CertificateRenewal getCertificateRenewal() {
		return certificateRenewal;
	}

	public final DataUpload getDataUpload() {
		return dataUpload;
	}

	public final CommandResponse getCommandResponse() {
		return commandResponse;
	}

	public final Alert getAlert() {
		return alert;
	}

	/**
	 * A null type here makes MessageEncoder throw NullPointerException, so any message to be
	 * encoded first needs setMessageType or the one-argument constructor.
	 */
	public final PacketType getMessageType() { return messageType; }

	public final LogRequest getLogRequest() {
		return logRequest;
	}

	/**
	 * An Integer, not an int, so an unset id is null; MessageEncoder passes it to the writer as
	 * field 1.
	 */
	public final Integer getId() {
		return id;
	}

	public final void setCommand(Command command) {
		this.command = command;
	}

	public final void setConfig(Config config) {
		this.config = config;
	}

	public final void setCertificateRenewalResponse(CertificateRenewalResponse certificateRenewalResponse) {
		this.certificateRenewalResponse = certificateRenewalResponse;
	}

	public final void setLogUpload(LogUpload logUpload) {
		this.logUpload = logUpload;
	}

	public final void setCertificateRenewal(CertificateRenewal certificateRenewal) {
		this.certificateRenewal = certificateRenewal;
	}

	public final void setLogRequest(LogRequest logRequest) {
		this.logRequest = logRequest;
	}

	public final void setDataUpload(DataUpload dataUpload) {
		this.dataUpload = dataUpload;
	}

	public final void setCommandResponse(CommandResponse commandResponse) {
		this.commandResponse = commandResponse;
	}

	public final void setNack(Nack nack) {
		this.nack = nack;
	}

	public final void setHealthInfo(HealthInfo healthInfo) {
		this.healthInfo = healthInfo;
	}

	public final void setAlert(Alert alert) {
		this.alert = alert;
	}

	/**
	 * Changing the type after payloads are set does not clear them. For example, a message of type
	 * NACK with a nack set, switched to CONFIG, encodes the config slot and drops the nack.
	 */
	public final void setMessageType(PacketType messageType) {
		this.messageType = messageType;
	}

	public final void setId(Integer id) {
		this.id = id;
	}
}
