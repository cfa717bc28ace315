/*
 * Declares what a serial link must offer the driver: setup with a service and handler, opening
 * with a read handler, byte writes with a result, and close.
 */
package com.belsato.zigbee.uart;

import android.os.Handler;

import com.belsato.vh.zigbee.ZigbeeService;

public interface ZigbeeConnector {

	boolean open(Handler readHandler);

	void close();

	boolean write(byte[] data);

	boolean initialize(ZigbeeService svc, UartZigbeeDriver.SerialHandler handler);

}
