/*
 * Wraps a USB device connection as a bulk port: claim() takes interface 0, picks its bulk IN and
 * OUT endpoints and sends three vendor control requests, then write() and read() pass data through
 * the inherited bulk stream, and close() sends one last control request and drops the connection.
 * The connection field is nulled on a failed claim or on close, so claim must succeed before other
 * calls, and a second close throws.
 */
package com.belsato.vh.md.jnj;

import android.annotation.TargetApi;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.belsato.vh.utility.Logger;

import java.io.IOException;

/**
 * Implements basic bulk support for Android USB devices.
 */
public class UsbBulkPort extends UsbBulkStream {
    private final String TAG = UsbBulkPort.class.getSimpleName();
	private UsbDevice device;

	public UsbBulkPort(UsbDeviceConnection connection, UsbDevice device) {
		super(connection);

		this.connection = connection;
		this.device = device;
	}

	/**
	 * Claims the first interface of this device, locates its bulk
	 * endpoints and configures the line.
	 * @return <b>true</b> if successful, <b>false</b> if not
	 **/
	@TargetApi(12)
	public final boolean claim() throws IOException {
		boolean success = false;
		
		// The interface is fetched before the null check, so device must be non-null even when
		// connection is null.
		UsbInterface usbInterface = device.getInterface(0);

		if (connection == null)
			return false;	// no access to device ? bail.
		
		if (connection.claimInterface(usbInterface, true)) {
			try {
				// locate endpoints
				for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
					UsbEndpoint here = usbInterface.getEndpoint(i);
					if (here.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
						if (here.getDirection() == UsbConstants.USB_DIR_IN)
						{
							inEndpoint = here;
						} else
						{
							outEndpoint = here;
						}
					}
				}

				// line setup requests
				success = (sendControl(0x00, 1) == 0 &&
						sendControl(0x07, 0x0303) == 0 &&
						sendControl(0x01, 0x60) == 0);

			} finally {
				// Also runs when an exception escapes, releasing the interface and nulling
				// connection so a half set-up port is not used.
				if (!success) {
					connection.releaseInterface(usbInterface);
					connection = null;
				}
			}
		}
		return success;
	}

	@TargetApi(12)
	private int sendControl(int request, int value)
	{
	    // 0x40 is a host-to-device, vendor-type request to the device itself; index is 0, there is
	    // no data stage and the timeout is 1000 ms.
	    int direction = 0x40 | 0 | 0x00;
	    int result = connection.controlTransfer(direction, request, value, 0, null, 0, 1000);
	    Logger.d(TAG, "requestType " + Integer.toHexString(direction) + " request" + Integer.toHexString(request) +
	    		" value " + Integer.toHexString(value) + " result=" + result);
		return result;
	}

	public final int write(byte[] buffer) throws IOException
	{
		return writeBytes(buffer);
	}

	public final byte[] read() throws IOException
	{
		return readBytes(100, 1000);
	}
	
	public final void close() throws IOException {
		if (connection != null) {
			try {
				sendControl(0x00, 0);
				connection.close();
			} finally {
				connection = null;
			}
		} else {
			throw new IOException("Already closed");
		}
	}
	
	public final void setBaudRate() throws IOException {
		int baudRate = sendControl(0x1e, 0x0000);
		Logger.d(TAG, "setBaudRate " + baudRate);
		// Only a negative result, the failure signal of controlTransfer, counts as an error.
		if (baudRate<0) {
			throw new IOException("Failed to Set Baud Rate");
		}
	}
}
