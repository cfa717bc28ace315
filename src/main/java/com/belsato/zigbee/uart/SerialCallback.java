/*
 * Declares the callbacks for serial-side events: received messages, link faults, firmware debug
 * traces, device association requests, and leveled status logging.
 */
package com.belsato.zigbee.uart;

import com.belsato.protocol.DeviceId;

public interface SerialCallback {

	void onSerialMessage(String msg);

	void onSerialFault(String msg);
	
	void onDebugTrace(String trace);

	void logInfo(String msg);

	void logError(String msg);

	void logWarning(String msg);
	
	void onAssociationRequest(DeviceId device, byte[] userInformation);

	void logStatus(String msg);
	
}
