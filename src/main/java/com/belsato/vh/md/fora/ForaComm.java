/*
 * Exchanges fixed-size command frames with Fora meters over a stream pair, and describes one
 * command as a name, command id, argument, length and the RecordReader that fetches its records.
 * Request frames start with 81, carry a command byte and data bytes, then a -93 marker, and end
 * with a checksum byte. sendAndRead writes a frame up to maxRetries times and uses readResponse
 * and readFully to collect a reply of readSize bytes. It retries only when the sensor answers with
 * an 81,84 frame. sendWithRetry instead collects whatever bytes arrive, through readAll. IO errors
 * and interrupts are logged and reported as null.
 */
package com.belsato.vh.md.fora;

import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps track of fora devices commands and record readers
 */
public final class ForaComm {

	/**
	 * Number of writes sendAndRead makes before giving up; it is static and not final, so one
	 * value is shared by every caller.
	 */
	private static int maxRetries = 2;

	public String name;

	public byte commandId;

	public byte argument;

	public int length;

	public RecordReader reader;

	/**
	 * Package-private no-arg constructor that leaves every field at its default, null or 0.
	 */
	ForaComm() {
	}

	/**
	 * Sends command 36 with four zero data bytes and expects an 8-byte reply; returns null if
	 * nothing usable comes back.
	 */
	static byte[] request(OutputStream outputStream, InputStream inputStream) {
		return requestFrame(outputStream, inputStream, (byte) 36, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
	}

	/**
	 * Layout is [81, command, data0..data3, -93, checksum]; the reply is read as 8 bytes through
	 * sendAndRead.
	 */
	static byte[] requestFrame(OutputStream outputStream, InputStream inputStream, byte command, byte data0, byte data1, byte data2, byte data3) {
		byte[] r = new byte[]{81, command, data0, data1, data2, data3, -93, 0};
		appendChecksum(r);
		return sendAndRead(r, outputStream, inputStream, 8);
	}

	static byte[] buildCommand(byte command) {
		return buildCommandWithArg(command, (short) 0);
	}

	/**
	 * Only builds the frame and does not send it; arg goes little-endian into bytes 2 and 3, so
	 * 0x0102 becomes 2 then 1.
	 */
	static byte[] buildCommandWithArg(byte command, short arg) {
		byte[] r = new byte[]{81, command, (byte) arg, (byte) (arg >> 8), 0, 0, -93, 0};
		appendChecksum(r);
		return r;
	}

	/**
	 * Seven-byte variant with command 113 and a fixed 2, followed by value little-endian;
	 * SingleRecordReader builds the same layout inline.
	 */
	static byte[] buildShortCommand(short value) {
		byte[] r = new byte[]{81, 113, 2, (byte) value, (byte) (value >> 8), -93, 0};
		appendChecksum(r);
		return r;
	}

	/**
	 * Accepts only 8-byte replies whose byte 1 echoes the command id and whose byte 6 is -91;
	 * replies use -91 where requests use -93. A wrong id or stop byte is logged, while a wrong
	 * length returns false silently.
	 */
	static boolean isValidFrame(byte[] data, byte correctId) {
		if (data.length == 8) {
			byte id = data[1];
			byte stop = data[6];
			if (id == correctId && stop == -91) {
				return true;
			} else {
				Logger.d("ForaComm", new StringBuilder("id=").append(id).append(", stop=").append(stop).toString());
			}
		}
		return false;
	}

	/**
	 * Sums every byte including the last, so the last slot must be 0 on entry; the total keeps
	 * only its low 8 bits. For 81, 36, 0, 0, 0, 0, -93, 0 the sum is 24, which becomes the last
	 * byte.
	 */
	static void appendChecksum(byte[] frame) {
		int i = 0;
		for (byte b : frame) {
			i += b;
		}
		frame[frame.length - 1] = (byte) i;
	}

	static byte[] sendAndRead(byte[] msg, OutputStream outputStream, InputStream inputStream, int readSize) {
		int tries = 0;
		try {
			// Bytes already waiting are read once, up to readSize, and only logged. This keeps a
			// stale frame from being taken as the reply; any stale bytes beyond readSize remain in
			// the stream.
			if (inputStream.available() > 0) {
				byte[] tempArr = new byte[readSize];
				int rd = inputStream.read(tempArr, 0, Math.min(tempArr.length, inputStream.available()));
				Logger.d("ForaComm", "tempArr " + ByteUtils.toHexString(tempArr) + " rd " + rd);
			}
			while (true) {
				if (tries >= maxRetries) {
					break;
				}
				tries++;
				outputStream.write(msg);
				outputStream.flush();
				// Gives the device 300 ms to answer before readResponse starts polling.
				Thread.sleep(300);
				// Command 80 turns the sensor off; no response is read
				if (msg[1] == 80) {
					Logger.d("ForaComm", "readDevice: turning off the device");
					// Leaving the loop here skips the read and reaches the final return null, so a
					// power-off command always yields null.
					break;
				}
				byte[] readVal = readResponse(msg, inputStream, readSize);
				if (readVal != null && readVal[0] == 81 && readVal[1] == 84) {
					// Sensor has sent a "entering communication mode" message
					// Retry only this case.
					continue;
				}
				// Any other outcome is returned without a retry: a matched frame, a short or
				// mismatched buffer, or null. When every try gets the 81,84 frame, the loop ends
				// and null is returned.
				return readVal;
			}
		} catch (IOException e) {
			Logger.d("ForaComm", "IO Error", e);
		} catch (InterruptedException e) {
			Logger.d("ForaComm", "Interrupted exception", e);
		}
		return null;
	}

	/**
	 * @return byte arry with full available buffer
	 */
	static byte[] sendWithRetry(byte[] cmd, OutputStream out, InputStream in) {
		// Unlike sendAndRead, this uses a fixed limit of two writes and returns the last buffer
		// received. If both tries get the 81,84 frame, that frame is what comes back. After an
		// exception it returns whatever was read before, possibly null.
		byte[] data = null;
		boolean retry = true;
		int retryCount = 0;
		while (retry && (retryCount < 2)) {
			try {
				out.write(cmd);
				out.flush();
				Logger.d("ForaComm", "sent command: " + ByteUtils.toHexString(cmd) + " retry #" + retryCount);
				retryCount++;
				Thread.sleep(300);
				data = readAll(in);
				retry = (data != null && data[0] == 81 && data[1] == 84);
				if (retry) {
					Logger.d("ForaComm", "Sensor entering comm mode: retrying...");
				}
			} catch (IOException e) {
				Logger.d("ForaComm", "IO Error", e);
				break;
			} catch (InterruptedException e) {
				Logger.d("ForaComm", "Interrupted exception", e);
				break;
			}
		}
		return data;
	}

	private static byte[] readAll(InputStream in) throws IOException, InterruptedException {
		Logger.d("ForaComm", "readDevice():before Read byte size ");
		ByteArrayOutputStream out = null;
		// Reads one byte at a time for as long as awaitAvailable reports data, using the arguments
		// 5 and 200. The buffer is created on the first byte, so null is returned when nothing
		// arrives.
		while (BluetoothBonder.SocketOpener.awaitAvailable(in, 5, 200)) {
			if (out == null) {
				Logger.d("ForaComm", " Alloacte ByteArrayOutputStream ");
				out = new ByteArrayOutputStream();
			}
			int byteData = in.read();
			out.write(byteData);
			Logger.v("ForaComm", String.format("<<<<< byte %x", new Object[] { Integer.valueOf(byteData) }));
		}
		Logger.v("ForaComm", "done reading from sensor");
		byte readVal[] = null;
		if (null != out) {
			readVal = out.toByteArray();
		}
		return readVal;
	}

	/**
	 * Each time data is available, reads a readSize block and classifies it. A full block echoing
	 * the request's bytes 0 and 1 ends the loop. An 81,84 frame is only logged. A full block for
	 * another command is skipped. A matching header with other content starts an accumulator. If
	 * the stream goes quiet first, the last block read is returned as it is, padded with zeros, or
	 * null if nothing arrived.
	 */
	private static byte[] readResponse(byte[] requestFrame, InputStream inputStream, int readSize) throws IOException, InterruptedException {
		// Read the response expected readSize bytes
		ByteArrayOutputStream byteArrayOutputStream = null;
		Logger.d("ForaComm", "readDevice: requested read size: " + readSize);
		byte[] readVal = null;
		while (BluetoothBonder.SocketOpener.awaitAvailable(inputStream, 5, 200)) {
			readVal = new byte[readSize];
			int sizeRead = readFully(inputStream, readVal, readSize);
			if (requestFrame[0] == readVal[0] && requestFrame[1] == readVal[1] && sizeRead == readSize) {
				// Response ok
				Logger.d("ForaComm", "Received correct size: " + sizeRead);
				break;
			} else if (readVal[0] == 81 && readVal[1] == 84) {
				//  Sensor has sent a "entering communication mode" message
				Logger.d("ForaComm", "Received \"entering communication mode\"");
			} else if (requestFrame[0] == readVal[0] && requestFrame[1] != readVal[1] && sizeRead == readSize) {
				// Response to another command; skip it
				Logger.d("ForaComm", "Received response to another command. Skipping response frame.");
				continue;
			} else {
				if (requestFrame[0] == readVal[0]) {
					Logger.w("ForaComm", "Maybe less bytes read, size: " + sizeRead);
					if (byteArrayOutputStream == null) {
						byteArrayOutputStream = new ByteArrayOutputStream();
					}
				}
			}
			// workaround for less bytes read.
			// when the outputStream size > 7 , we break
			if (byteArrayOutputStream != null && byteArrayOutputStream.size() < 8) {
				Logger.w("ForaComm", "outputStream: less bytes read: " + sizeRead);
				for (int index = 0; index < sizeRead; index++) {
					byteArrayOutputStream.write(readVal[index]);
				}
				if (byteArrayOutputStream.size() >= 8) {
					Logger.d("ForaComm", "outputStream.size = " + byteArrayOutputStream.size());
					readVal = byteArrayOutputStream.toByteArray();
					break;
				}
			}
		}
		return readVal;
	}

	/**
	 * Loops until len bytes have arrived or a read returns 0 or -1, then returns the count so far;
	 * the rest of dst keeps its previous contents.
	 */
	private static int readFully(InputStream inputStream, byte[] dst, int len) throws IOException {
		int sizeRead = 0;
		do {
			int sizejustread = inputStream.read(dst, sizeRead, len - sizeRead);
			if (sizejustread <= 0) {
				Logger.d("ForaComm", "input stream read attempt returned " + sizejustread);
				return sizeRead;
			}
			Logger.d("ForaComm", String.format("read %d bytes from input stream", new Object[] { Integer.valueOf(sizejustread) }));
			sizeRead += sizejustread;
		} while (sizeRead < len);
		return sizeRead;
	}

	/**
	 * Stores the given values as they are; every field is public and can be changed later.
	 */
	public ForaComm(String name, byte commandId, byte argument, int length, RecordReader reader) {
		this.name = name;
		this.commandId = commandId;
		this.argument = argument;
		this.length = length;
		this.reader = reader;
	}

}
