package com.belsato.vh.content;

import android.bluetooth.BluetoothSocket;

import com.belsato.vh.device.model.CommandResponse;

import java.io.IOException;

/**
 * A device specific implementation of this interface must process any device specific commands and return a instance of {@link CommandResponse}
 *
 */
public interface CommandsAdapter {
	
	/**
	 * Sets the address of the bluetooth device associated with this instance
	 * 
	 * @param address
	 */
	public void setAddress(String address);
	
	/**
	 * Process the given command buffer.
	 * 
	 * @param buffer the command buffer
	 * @param version protocol version
	 * @return {@link CommandResponse}
	 * @throws Exception
	 */
	public CommandResponse readCommandResponse(byte[] buffer, String version)
			throws Exception;

	/**
	 * Process the command retrieved from the input stream
	 * 
	 * @param socket bluetooth socket
	 * @param chunk a byte buffer to hold a portion of bytes read from the stream
	 * @param version VH app protocol version
	 * @return {@link CommandResponse}
	 * @throws IOException
	 */
	public CommandResponse readCommandResponse(BluetoothSocket socket,
			byte[] chunk, String version) throws IOException;

}
