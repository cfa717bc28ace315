/*
 * Drives a Zigbee coordinator over a UART link. SerialHandler gets Android Handler messages from
 * UARTJni, parses received bytes into packets and passes them to a ResponseDispatcher whose
 * provider always returns one CallbackListener. That listener answers firmware events by writing
 * command packets back over the UART, and it checks the network's Extended PAN ID. Device
 * handshakes run as chains of frames. Each frame from sendFrame is stored under its message id in
 * pendingRequests, and the matching ack removes it and sends the next step. The shared state is
 * the driver state, the sequence counter, pending requests and the short-to-extended address map.
 */
package com.belsato.zigbee.uart;

import android.os.Handler;
import android.os.Message;

import com.belsato.protocol.DeviceId;
import com.belsato.protocol.Packet;
import com.belsato.protocol.command.CommandPacket;
import com.belsato.protocol.response.AckPacket;
import com.belsato.protocol.response.AuxPacket;
import com.belsato.protocol.response.DataPacket;
import com.belsato.protocol.response.DeviceIdPacket;
import com.belsato.protocol.response.ListenerProvider;
import com.belsato.protocol.response.MessageListener;
import com.belsato.protocol.response.ResponseDispatcher;
import com.belsato.protocol.response.StatusPacket;
import com.belsato.protocol.response.TextPacket;
import com.belsato.vh.zigbee.ZigbeeService;
import com.lorriren.uartjni.UARTJni;

import java.nio.ByteBuffer;
import java.util.HashMap;

public final class UartZigbeeDriver {

	/**
	 * The PAN ID the coordinator must report; onDataPacket compares against it and writes it back
	 * when they differ.
	 */
	private static final DeviceId EXTENDED_PAN_ID = new DeviceId(
			0x15, 
			0x82, 
			0x67, 
			0x03, 
			0x68, 
			0x86, 
			0x76, 
			0x71);
	/**
	 * Cached bytes of the PAN ID, copied into every EPID request payload.
	 */
	private static final byte[] extendedPanIdBytes = EXTENDED_PAN_ID.toBytes();
	// Sends of the Extended PAN ID frame to one device before a failed one is no longer resent
	private static final int MAX_EPID_ATTEMPTS = 3;

	
	/**
	 * Set to Resetting on link start and on onUnknown, and to Started by onStart; otherwise read
	 * only for the onPacket log line.
	 */
	private DriverState state = DriverState.Unknown;
	/**
	 * Last message id handed out; sendFrame advances it before each send.
	 */
	private int sequence = 0;
	/**
	 * Frames awaiting an ack, keyed by message id; put replaces any older entry holding the same
	 * id after the counter wraps.
	 */
	private HashMap<Byte, PendingRequest> pendingRequests = new HashMap<Byte, PendingRequest>();
	/**
	 * Maps a device's short address to the extended address learned after its HELLO; entries are
	 * removed on abort or release.
	 */
	private HashMap<Short, DeviceId> extendedAddresses = new HashMap<Short, DeviceId>();

	private ResponseDispatcher dispatcher;
	private UARTJni uart;
	private SerialHandler serialHandler;
	private ZigbeeService.ServiceLogger listener;
	
	public UartZigbeeDriver(final ZigbeeService.ServiceLogger listener) {
		// The provider always returns the same CallbackListener instance, so its
		// pendingShortAddress persists across packets.
		this.dispatcher = new ResponseDispatcher(new ListenerProvider() {
			private CallbackListener callbackListener = new CallbackListener();
			@Override
			public final MessageListener getCurrentListener() {
				return this.callbackListener;
			}
		});
		this.uart = new UARTJni();
		// A Handler built with no Looper argument binds to the constructing thread's Looper, so
		// handleMessage and every listener callback run on that thread.
		this.serialHandler = new SerialHandler();
		this.listener = listener;
	}
	
	public final boolean initialize(ZigbeeService svc) {
		// Returns the UART layer's result unchanged after logging a status line for either
		// outcome.
		boolean isOk = uart.initialize(svc, serialHandler);
		if(isOk) {
			this.listener.logStatus("Serial Interface initialized OK");
		} else {
			this.listener.logStatus("Unable to initialize Serial Interface");
		}
		return isOk;
	}

	public final boolean open() {
		return uart.open(serialHandler);
	}

	public final void close() {
		uart.close();
	}

	// Sends a payload to the device and returns the message id (wraps after 250)
	private byte sendFrame(short shortAddress, byte endpoint, byte[] payload) {
		this.sequence = this.sequence + 1;
		// The counter is incremented before use, so the first id is 1. When 250 becomes 251 it
		// exceeds 0xfa and resets, giving id 0. Ids then run 1..250, 0, 1 and so on.
		if(this.sequence > 0xfa) {
			this.sequence = 0;
		}
		// Ids above 127 become negative bytes (200 becomes -56). The pendingRequests key uses this
		// same byte, so the ack lookup matches.
		byte msgId = (byte) this.sequence;
		// Cluster 0x0614 is the same cluster that onStatusPacket accepts for incoming device
		// messages.
		uart.write(new CommandPacket(shortAddress, endpoint, (byte) 0x08, (short) 0x0614, msgId, (byte)0x00, (byte)0x00, payload).toBytes());
		return msgId;
	}
	
	private void sendExtendedPanIdRequest(short shortAddress, byte endpoint, int attempt) {
    	// The payload is the PAN ID bytes followed by one 0x08 byte; apdu is empty and adds
    	// nothing.
    	byte [] apdu = {};
		ByteBuffer buffer = ByteBuffer.allocate( apdu.length + extendedPanIdBytes.length + 1 );
		buffer.put( apdu ).put( extendedPanIdBytes ).put((byte)0x08);
		byte msgId = sendFrame(shortAddress, endpoint, buffer.array());
		TransactionType transactionType = TransactionType.EPID;
		// Records the attempt number so onAckPacket can decide whether a failed send is resent.
		pendingRequests.put(msgId, new PendingRequest(shortAddress, endpoint, transactionType, attempt));
	}
	
	/**
	 * Remembers the destination and step of one sent frame. The endpoint is the device's source
	 * endpoint, reused when the next frame in the chain is sent.
	 */
	final class PendingRequest {
		
		private final short shortAddress;
		private final byte endpoint;
		private final TransactionType transactionType;
		private int attempts;
		
		PendingRequest(short shortAddress, byte endpoint, TransactionType transactionType, int attempt) {
			this.shortAddress = shortAddress;
			this.endpoint = endpoint;
			this.transactionType = transactionType;
			this.attempts = attempt;
		}
		
		final short getShortAddress() {
			return this.shortAddress;
		}

		final byte getEndpoint() {
			return this.endpoint;
		}
		
		final TransactionType getTransactionType() {
			return this.transactionType;
		}
		
		final int getAttempts() {
			return this.attempts;
		}
		
		/**
		 * Used when resending; a request on attempt 1 is resent as attempt 2.
		 */
		final int getNextAttempt() {
			return this.attempts + 1;
		}
	}
	
	/**
	 * Step of a device handshake; the description text starts the log line written for each ack.
	 */
	enum TransactionType {
		EPID("Extended PAN ID"),
		AARE("Association Response"),
		PRST("Presentation APDU"),
		ABRT("Association Abort");
		
		private final String description;
		
		private TransactionType(String description) {
			this.description = description;
		}
		
		final String getDescription() {
			return this.description;
		}
	}
	
	enum DriverState {
		Unknown,
		Resetting, 
		Started
	}
	

	final class CallbackListener implements MessageListener {

		/**
		 * Short address from the latest HELLO whose extended-address lookup is still outstanding;
		 * onDeviceIdPacket consumes and clears it.
		 */
		private Short pendingShortAddress = null;

		private CallbackListener() {
		}
		
		@Override
		public final void onPacket(Packet packet) {
			// Only the packet's hashCode is logged as an identifier, not its contents.
			listener.logWarning(String.format("Unknown response in state '%s': 0x%04x", state.name(), packet.hashCode()));
		}

		@Override
		public final void onTextPacket(TextPacket textPacket) {
			try {
				String trace = textPacket.toString();
				listener.onDebugTrace(trace);
			} catch (Exception e) {
				listener.logError("Unable process firmware debug trace: " + e.toString());
				android.util.Log.e("", "Unable process firmware debug trace", e);
			} 
		}

		@Override
		public final void onAux(AuxPacket resetPacket) {
			try {
				// Each byte is masked with 0xff so it prints unsigned, e.g. -1 prints as 255.
				listener.logWarning(String.format("Firmware was reset: reason %d, t.rev %d, prod %d, ver %d.%d, hw.rev %d", 
						(resetPacket.getReason() & 0x00ff), 
						(resetPacket.getTransportRevision() & 0x00ff), 
						(resetPacket.getProductId() & 0x00ff),
						(resetPacket.getMajorVersion() & 0x00ff), 
						(resetPacket.getMinorVersion() & 0x00ff), 
						(resetPacket.getHardwareRevision() & 0x00ff)));
			} catch (Exception e) {
				listener.logError("Unable process system reset: " + e.toString());
				android.util.Log.e("", "Unable process system reset", e);
			} 
			// This write is outside the try, so it is sent even if formatting the log line throws.
			uart.write(new CommandPacket((short)(0x002d), (byte)(0)).toBytes());
		}

		@Override
		public final void onDataPacket(DataPacket dataPacket) {
			try {
				DeviceId panId = DeviceId.fromBytes(dataPacket.getExtendedPanId());
				// On a match, writes a command with endpoint 0x08 and the list {0x0614} given for
				// both list arguments. On a mismatch, resends command 0x002d with the expected PAN
				// ID bytes.
				if(EXTENDED_PAN_ID.equals(panId)) {
					listener.logStatus("Extended PAN ID OK: " + EXTENDED_PAN_ID);
					final short[] posts = {(short) 0x0614};
					uart.write(new CommandPacket((byte) 0x08, (short) 0x0108, (short) 0x0001, (byte) 0x01, (byte) 0x00, posts, posts).toBytes());
				} else {
					uart.write(new CommandPacket((short)(0x002d),(byte)(0), EXTENDED_PAN_ID.toBytes()).toBytes());
				}
			} catch (Exception e) {
				listener.logError("Unable to verify Extended PAN ID: " + e.toString());
				android.util.Log.e("", "Unable to verify Extended PAN ID", e);
			}
		}

		@Override
		public final void onUnknown() {
			// Sends the same byte-0x00 command that link start sends, marking the driver as
			// Resetting until onStart.
			state = DriverState.Resetting;
			CommandPacket command = new CommandPacket(((byte) 0x00));
			uart.write(command.toBytes());
		}

		@Override
		public final void onPowerOff() {
			CommandPacket command = new CommandPacket();
			uart.write(command.toBytes());
		}

		@Override
		public final void onStart() {
			state = DriverState.Started;
			listener.logStatus("ZB Network Started");
		}

		@Override
		public final void onStatusPacket(StatusPacket statusPacket) {
			try {
				short shortAddress = statusPacket.getAddress();
				byte sep = statusPacket.getSourceEndpoint();
				byte dep = statusPacket.getDestinationEndpoint();
				short clusterId = statusPacket.getClusterId();
				byte[] message = statusPacket.getPayload();
				// Accepts only endpoint 8, cluster 0x0614, and a payload of at least 4 bytes
				// starting with 0x11. The length check also guarantees message[1] exists for the
				// switch.
				if(dep == 8 && clusterId == 0x0614 && message != null && message.length >= 4 && message[0] == 0x11) {
					switch(message[1]) {
					case 0x02:
						listener.logInfo("HELLO received");
						// A second HELLO before the lookup answer overwrites the earlier address,
						// so that device's extended address is never stored.
						if(pendingShortAddress != null) {
							listener.logWarning(String.format("Warning: previous short address was not translated 0x%04x", pendingShortAddress));
						}
						pendingShortAddress = shortAddress;
						uart.write(new CommandPacket(shortAddress).toBytes());
						// The HELLO starts the EPID exchange at attempt 1, aimed at the device's
						// source endpoint.
						sendExtendedPanIdRequest(shortAddress, sep, 1);
						break;
					case 0x06: 
						listener.logInfo("Association Request received");
						// The lookup may not have answered yet, in which case get returns null and
						// null is passed on; the full payload goes along unchanged.
						listener.onAssociationRequest(extendedAddresses.get(shortAddress), message);
						byte [] apdu = {};
						byte msgId = sendFrame(shortAddress, sep, apdu);
						// The ack for this AARE frame triggers a PRST frame, whose ack in turn
						// triggers an ABRT frame.
						pendingRequests.put(msgId, new PendingRequest(shortAddress, sep, TransactionType.AARE, 1));
						break;
					case 0x0A:
						listener.logInfo("Association Abort received");
						extendedAddresses.remove(shortAddress);
						break;
					case 0x08: 
						listener.logInfo("Association Release Request received");
						extendedAddresses.remove(shortAddress);
						break;
					case 0x04:
						listener.logInfo("I KNOW YOU received");
						break;
					default:
						listener.logError(String.format("Unknown HC message received: 0x%02x, len %d", message[1], message.length));
						break;
					}
				} else {
					if(message == null) {
						// Endpoints are masked to print unsigned; cluster ids print as four hex
						// digits.
						listener.logError(String.format("Unknown message received, ignoring: addr 0x%04x, sep %d, dep %d, cluster 0x%04x, no message", shortAddress, sep & 0xff, dep & 0xff, clusterId));
					} else {
						listener.logError(String.format("Unknown message received, ignoring: addr 0x%04x, sep %d, dep %d, cluster 0x%04x, hdr 0x%02x, len %d", 
								shortAddress, sep & 0xff, dep & 0xff, clusterId, message[0], message.length));
					}
				}
			} catch (Exception e) {
				listener.logError("Unable to process incoming message: " + e.toString());
				android.util.Log.e("", "Unable to process incoming message", e);
			}
		}

		@Override
		public final void onAckPacket(AckPacket ackPacket) {
			try {
				byte status = ackPacket.getStatus();
				byte epId = ackPacket.getEndpoint();
				byte msgId = ackPacket.getMessageId();
				// The entry is removed before the endpoint check, so it is dropped either way. An
				// unknown id yields null, and the calls on request then throw into the catch
				// below.
				PendingRequest request = pendingRequests.remove(msgId);
				if(epId != 0x08) {
					listener.logError(String.format("Invalid end point (%d), Transaction type %s, status %d",
							epId & 0x00ff, request.getTransactionType().name(), status & 0x00ff));
				} else {
					// Status 0 means the frame was delivered; any other value is printed as a
					// failure with its attempt count.
					boolean isOk = status == 0x00;
					String message = isOk ? " was sent OK" : String.format(" Failed: attempt %d, status %d", request.getAttempts(), status);
					listener.logInfo(request.getTransactionType().getDescription() + message);
					byte [] apdu;
					switch(request.getTransactionType()) {
					case EPID:
						// Failed EPID sends are resent while attempts < 3. Attempts 1 and 2 can
						// fail and retry; after attempt 3 fails nothing more is sent, so there are
						// at most 3 sends.
						if(!isOk && request.getAttempts() < MAX_EPID_ATTEMPTS) {
							sendExtendedPanIdRequest(request.getShortAddress(), request.getEndpoint(), request.getNextAttempt());
						}
						break;
					case AARE:
						// AARE and PRST move to their next step whatever the status, and an ABRT
						// ack only logs, ending the chain.
						apdu = new byte[0];
						msgId = sendFrame(request.getShortAddress(), request.getEndpoint(), apdu);
						pendingRequests.put(msgId, new PendingRequest(request.getShortAddress(), request.getEndpoint(), TransactionType.PRST, 1));
						break;
					case PRST:
						apdu = new byte[0];
						msgId = sendFrame(request.getShortAddress(), request.getEndpoint(), apdu);
						pendingRequests.put(msgId, new PendingRequest(request.getShortAddress(), request.getEndpoint(), TransactionType.ABRT, 1));
						break;
					}
				}
			} catch (Exception e) {
				listener.logError("Unable to process data confirmation: " + e.getMessage());
				android.util.Log.e("", "Unable to process data confirmation", e);
			}
		}

		@Override
		public final void onDeviceIdPacket(DeviceIdPacket addressPacket) {
			// Pairs this answer with the short address stored at the last HELLO, then clears it so
			// the next HELLO does not warn.
			if(pendingShortAddress == null) {
				listener.logError("Astray extended address lookup callback without short address");
			} else {
				extendedAddresses.put(pendingShortAddress, addressPacket.getExtendedAddress());
				pendingShortAddress = null;
			}
		}
	}

	public final class SerialHandler extends Handler {

		private SerialHandler() {
		}

		@Override
		public final void handleMessage(Message msg) {
			switch(msg.what)
    		{
    		case 0: // serial link started
    			listener.logStatus("Serial link started");
    			state = DriverState.Resetting;
    			// A new link starts with the same reset command that onUnknown sends.
    			uart.write(new CommandPacket(((byte) 0x00)).toBytes());
    			break;
    		case 2: // serial link stopped
    			listener.logStatus("Serial link stopped");
    			break;
    		case -1: // serial fault text
    			listener.onSerialFault((String)(msg.obj));
    			break;
    		case 1: // received bytes
    			byte[] data = (byte[]) msg.obj;
    			// The first call hands over the new bytes. Later calls pass null to take any
    			// further packets from the data already given, and the loop ends when parse
    			// returns null.
    			Packet packet = Packet.parse(data);
    			while(packet != null) {
    				dispatcher.dispatch(packet);
    				packet = Packet.parse(null);
    			}
    			break;
    		case -2: // debug text
    			listener.onSerialMessage((String)(msg.obj));
    			break;
    		}
		}
	}
}
