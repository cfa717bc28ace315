/*
 * Talks to a USB serial meter over a 9600-baud link, in two passes that share one connection.
 * readSerial stores the connection and device, runs a short command list, and reads a serial
 * number from one reply. That number goes into the device address. bindSession must run after
 * readSerial, because it reuses the stored connection and device. It runs a longer list, pulls
 * numbered data pages, saves every request and reply pair to a RecordStore, and sends the
 * compressed result to the reader thread. The mode field tells exchange which of the two passes is
 * running.
 */
package com.belsato.vh.md.jnj;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Build;

import com.belsato.vh.content.ContextAwareAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.usb.UsbCaptureListener;
import com.belsato.vh.usb.UsbDeviceAdapter;
import com.belsato.vh.usb.UsbService;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The three adapter roles share the connection, command queue and mode fields, so calls on one
 * instance must not overlap.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class UltraMiniDeviceAdapter implements ContextAwareAdapter, UsbCaptureListener, UsbDeviceAdapter {

	private static String TAG = UltraMiniDeviceAdapter.class.getSimpleName();
	
	private Context context;
	private UsbDevice device;
	private UsbDeviceConnection connection;

	private RecordStore recordFile;
	
	private String serialNumber = null;

	/**
	 * Byte table that decodeString reads from. Log text, mode values, command names and the
	 * charset name are all built from it.
	 */
	private static final byte[] stringBytes=new byte[]{};
	
	/**
	 * Points at the command last handed out. The value -1 means none has been handed out, so the
	 * next call to nextCommand returns entry 0.
	 */
	private int commandIndex = -1;
	private ArrayList<Command> commands = new ArrayList<Command>();
	private UsbSerialDevice serialDevice;
	/**
	 * Read by exchange to tell which command's reply it is handling, so it must be set before each
	 * exchange call.
	 */
	private Command currentCommand;
	private String mode = null;
	/**
	 * Reused for each report: it is cleared and refilled with one payload before being passed to
	 * the reader thread.
	 */
	private ArrayList<TimedPayload> records = new ArrayList<TimedPayload>();

	/**
	 * Describes one step of a pass: the bytes to send, the bytes written back once a reply arrives
	 * (null sends nothing), and whether the step is a paged download.
	 */
	final class Command {
		String name;
		byte[] request;
		byte[] response;
		boolean repeat;

		public Command(String name, byte[] request, boolean repeat,
				byte[] response) {
			this.name = name;
			this.request = request;
			this.repeat = repeat;
			this.response = response;
		}
	}

	public UltraMiniDeviceAdapter() {

	}

	/**
	 * This must be called before bindSession or removeDevice, because both build a RecordStore
	 * from this context.
	 */
	@Override
	public final void setContext(final Context novelContext) {
		this.context = novelContext;
	}

	@Override
	public final String readSerial(final UsbDeviceConnection connection,
			final UsbDevice device) {
		Logger.e(TAG, decodeString(326,stringBytes[34],stringBytes[234]));
		// Reset so that a failed exchange leaves the address built from a null serial number
		// rather than from the previous device's number.
		serialNumber = null;
		this.connection = connection;
		this.device = device;
		serialDevice = new UsbSerialDevice(this.connection, this.device);

		// This mode value makes exchange look for a serial number instead of storing data.
		mode = decodeString(224,stringBytes[37],stringBytes[198]);
		if (commands != null) {
			commands.clear();
		}
		commandIndex = -1;
		commands
				.add(new Command(
						decodeString(stringBytes[13],stringBytes[37],stringBytes[194]),
						new byte[] {}, false, null));
		commands.add(new Command(decodeString(294,stringBytes[196],stringBytes[198]),
				new byte[] {}, false, new byte[] {}));

		try {
			// If open fails, nothing is sent and the serial number stays null.
			if (serialDevice.open()) {
				serialDevice.setBaudRate(9600);
				currentCommand = nextCommand();
				while (currentCommand != null) {
					if (!currentCommand.repeat) {
						logCommand(currentCommand);
					}

					currentCommand = nextCommand();
				}
				serialDevice.close();
			}
		} catch (IOException e) {
			Logger.e(TAG, decodeString(235,stringBytes[196],stringBytes[0])
					+ e.getLocalizedMessage());
		} catch (InterruptedException i) {
			Logger.e(TAG,  decodeString(235,stringBytes[196],stringBytes[0])
					+ i.getLocalizedMessage());
		}

		return UsbService.getAddress(device.getVendorId(),
				device.getProductId(), serialNumber);

	}



	@Override
	public final void close() {
		// Forgets the last-communication record through a static RecordStore method. No per-device
		// state is released here.
		RecordStore.clearLastCommunicated();
	}

	private void logCommand(final Command currentCommand2)
			throws IOException, InterruptedException {
		Logger.i(TAG,  decodeString(249,stringBytes[64],stringBytes[97])
				+ exchange(currentCommand2.request,
						currentCommand2.response));
	}

	/**
	 * Sends one request and returns the reply, or null. It has side effects that depend on mode
	 * and on currentCommand, not on its own arguments.
	 */
	private byte[] exchange(final byte[] request, final byte[] expected)
			throws IOException, InterruptedException {
		byte[] resp = null;

		// The CRC is written over the request's last two bytes in place, so the caller's array
		// changes. Requests shorter than two bytes are sent as they are.
		if (request.length >= 2) {
			appendCrc16(request, request.length - 2);
		}

		serialDevice.write(request);
		
		resp = serialDevice.readBytes(40,50);

		if (resp != null) {

			if (expected != null) {
				serialDevice.write(expected);
			}

			// Data pass: the stored record is the request followed by the reply. For example, a
			// 10-byte request and a 40-byte reply give a 50-byte payload.
			if (mode.equals(decodeString(stringBytes[64],-stringBytes[80],50))) {
				byte[] payload = new byte[request.length + resp.length];

				System.arraycopy(request, 0, payload, 0, request.length);
				System.arraycopy(resp, 0, payload, request.length, resp.length);

				recordFile.storeData(payload);
				
			} else if (mode.equals(decodeString(224,stringBytes[37],stringBytes[198]))) {
				if (currentCommand.name.equals(decodeString(294,stringBytes[196],stringBytes[198]))) {

					// The serial number is the 9 bytes at offsets 11 to 19. The check for more
					// than 20 bytes makes sure the copy stays inside the reply.
					if (resp != null && resp.length > 20) {

						byte[] sn = new byte[9];

						System.arraycopy(resp, 11, sn, 0, sn.length);

						Logger.i(TAG, decodeString(125,stringBytes[20],stringBytes[97])
								+ ByteUtils.toHex(sn));

						serialNumber = new String(sn,  decodeString(stringBytes[1],stringBytes[97],stringBytes[16]));

						Logger.i(TAG,  decodeString(187,stringBytes[7],stringBytes[97]) + serialNumber);

					}
				}
			}
		}
		return resp;
	}

	/**
	 * Builds a set-time request: 6 fixed header bytes, then the current Unix seconds least
	 * significant byte first, then 0x03, then two CRC bytes. For example, 0x12345678 seconds gives
	 * 78 56 34 12, so the request is 13 bytes long with 0x03 at index 10.
	 */
	private static byte[] buildTimeCommand() {
		byte[] request = null;
		List<Byte> byteList = new ArrayList<Byte>();
		byteList.add((byte) 0x02);
		byteList.add((byte) 0x0D);
		byteList.add((byte) 0x03);
		byteList.add((byte) 0x05);
		byteList.add((byte) 0x20);
		byteList.add((byte) 0x01);

		// current time in seconds as hex, least significant byte first
		String hexTime = ByteUtils.padHex(Long.toHexString(System
				.currentTimeMillis() / 1000));
		List<String> list = Arrays.asList(ByteUtils.splitHexPairs(hexTime));
		Collections.reverse(list);

		String[] split = list.toArray(new String[list.size()]);
		byte[] prepBytes = new byte[split.length];
		for (int i = 0; i < prepBytes.length; i++) {
			byteList.add((byte) Integer.parseInt(split[i], 16));
		}

		Byte[] byteArray = byteList.toArray(new Byte[byteList.size()]);
		// The three extra bytes hold the trailing 0x03 and the two CRC bytes.
		request = new byte[byteList.size() + 3];
		for (int j = 0; j < byteArray.length; j++) {
			request[j] = byteArray[j];
		}
		request[request.length - 3] = (byte) 0x03;
		appendCrc16(request, request.length - 2);
		return request;
	}

	/**
	 * CRC-16 with polynomial 0x1021 and start value 0xFFFF, fed most significant bit first. It
	 * covers bytes 0 to length-1 and always writes into the last two slots of the array. For a
	 * 10-byte array given length 8, bytes 0 to 7 are covered, the low byte goes to index 8 and the
	 * high byte to index 9.
	 */
	private static void appendCrc16(final byte[] ptr, final int length) {
		int bitval = 0;
		int doInvert = 0;
		int crcval = 0xFFFF;
		int bit = 0;
		int data;

		for (int byteCtr = 0; byteCtr < length; byteCtr++) {
			data = ptr[byteCtr];
			for (bit = 0; bit < 8; bit++) {
				bitval = (((data >> (7 - bit)) & 1) == 1) ? 1 : 0;
				doInvert = (((crcval >> 15) & 1) == 1) ? 1 : 0;
				// crcval is not masked while shifting. Only bit 15 is tested, and only the low 16
				// bits are kept at the end, so the extra high bits do no harm.
				crcval <<= 1;
				if ((doInvert ^ bitval) != 0) {
					crcval ^= 0x1021; // CRC-16 Polynomial
				}
			}
		}
		ByteBuffer bb = ByteBuffer.allocate(4);
		byte[] resp = bb.putInt(crcval & 0xFFFF).array();// keep the low 16 bits
		ptr[ptr.length - 2] = resp[3];// low byte first
		ptr[ptr.length - 1] = resp[2];
	}

	/**
	 * Returns the command after commandIndex and moves forward. It returns null once the last one
	 * has been handed out, which ends the caller's loop.
	 */
	private Command nextCommand() {
		Command nextCommand = null;
		if (commandIndex >= -1) {
			Logger.i(TAG,  decodeString(stringBytes[202],stringBytes[102],stringBytes[97])
					+ this.commandIndex);
			if ((commands.size() > 0) && (commandIndex < (commands.size() - 1))) {
				commandIndex += 1;
				nextCommand = commands.get(commandIndex);
				Logger.i(TAG,
						 decodeString(stringBytes[97],stringBytes[64],stringBytes[97])
								+ nextCommand.name + decodeString(stringBytes[202],stringBytes[102],stringBytes[97])
								+ commandIndex);
			}
		}
		return nextCommand;
	}

	@Override
	public final void removeDevice(final String filename) {
		// The filename is used as the store key. Depending on a token in the name, the whole store
		// is cleared or only this entry is removed.
		this.recordFile = new RecordStore(context, filename,  decodeString(302,stringBytes[68],-stringBytes[29]), false);

		
		if ( filename.contains(decodeString(283,stringBytes[14],stringBytes[128]))) {
			this.recordFile.clearAll();
			} else {
			
			this.recordFile.removeDeviceEntry(filename);
			}
		Logger.i(TAG,  decodeString(113,stringBytes[68],stringBytes[194])
				+ filename);

			
	}

	@Override
	public final void bindSession(final UsbService.DeviceReaderThread mThread, final String address) {
		try {
			/*
			 * Check that coolOffPeriod has expired before starting
			 */

			recordFile = new RecordStore(context, address,  decodeString(302,stringBytes[68],-stringBytes[29]), false);
			// Inside the cool-off period no port is opened, and the thread gets null readings at
			// once.
			if (recordFile.hasCoolOffPeriodExpired()) {
				recordFile.reading = false;

				// This reuses the connection and device from readSerial. Without an earlier
				// readSerial call, both are null here.
				serialDevice = new UsbSerialDevice(connection, device);
				// This mode value makes exchange store every request and reply pair.
				mode = decodeString(stringBytes[64],-stringBytes[80],50);

				if (serialDevice.open()) {
					serialDevice.setBaudRate(9600);

					/*
					 * (re)set commands.
					 */
					if (commands != null) {
						commands.clear();
					}
					commandIndex = -1;
					commands.add(new Command( decodeString(stringBytes[13],stringBytes[37],stringBytes[194]),
							new byte[] {}, false,
							null));
					commands.add(new Command( decodeString(294,stringBytes[196],stringBytes[198]),
							new byte[] {}, false, new byte[] {}));
					commands.add(new Command( decodeString(272,stringBytes[64],stringBytes[198]),
							new byte[] {}, false,
							new byte[] {}));

					commands.add(new Command( decodeString(167,stringBytes[82],stringBytes[194]),
							new byte[] {}, false, new byte[] {}));
					commands.add(new Command( decodeString(258,stringBytes[37],stringBytes[194]),
							new byte[] {}, false, new byte[] {}));

					commands.add(new Command( decodeString(215,stringBytes[14],stringBytes[28]),
							new byte[] {}, false, new byte[] {}));
					commands.add(new Command( decodeString(decodeSeed | 0x20,stringBytes[82],stringBytes[9]),
							buildTimeCommand(),
							false, new byte[] {}));
					// This is the only repeat step. It is handled by the paging loop below and not
					// by logCommand.
					commands.add(new Command( decodeString(-stringBytes[35],stringBytes[37],stringBytes[113]),
							new byte[] {}, true, new byte[] {}));
					currentCommand = nextCommand();
					while (currentCommand != null) {
						if (!currentCommand.repeat) {
							logCommand(currentCommand);
						} else {
							byte[] resp = null;
							try {
								resp = exchange(currentCommand.request,
										currentCommand.response);

								if (resp != null && resp.length > 12) {
									// The page count is a little-endian 16-bit value at reply
									// offsets 11 and 12. For example, 0x2C and 0x01 give 300
									// pages.
									int bytesInServerResponse = ((resp[12] & 0xFF) << 8)
											| (resp[11] & 0xFF);
									Logger.i(
											TAG, decodeString(101,stringBytes[74],46)+ bytesInServerResponse);

									byte[] firstchunkreq = new byte[] {};
									byte[] firstchunkresp = new byte[] {};
									byte[] nextchunkreq = new byte[] {};
									byte[] nextchunkresp = new byte[] {};

									byte[] saveDataRequest = new byte[10];

									for (int pagesRead = 0; pagesRead < bytesInServerResponse; pagesRead++) {
										Logger.i(TAG, decodeString(277,stringBytes[81],stringBytes[81]|72)+pagesRead);
										// Even pages use the first-chunk template and odd pages
										// the next-chunk template. In both, bytes 5 and 6 carry
										// the page number low byte first, byte 7 is 0x03, and
										// bytes 8 and 9 get the CRC.
										if (pagesRead%2 == 0){
											//send firstchunk.
										System.arraycopy(firstchunkreq, 0,
												saveDataRequest, 0,
												firstchunkreq.length);
										saveDataRequest[5] = (byte) (pagesRead);
										saveDataRequest[6] = (byte) (pagesRead >> 8);
										saveDataRequest[7] = (byte) 0x03;
										appendCrc16(saveDataRequest,
												saveDataRequest.length - 2);
										exchange(saveDataRequest,
												firstchunkresp);
										} else {
											//send nextchunk 
										System.arraycopy(nextchunkreq, 0,
												saveDataRequest, 0,
												nextchunkreq.length);
										saveDataRequest[5] = (byte) (pagesRead);
										saveDataRequest[6] = (byte) (pagesRead >> 8);
										saveDataRequest[7] = (byte) 0x03;
										appendCrc16(saveDataRequest,
												saveDataRequest.length - 2);
										exchange(saveDataRequest,
												nextchunkresp);
										}
									}
									// Set only after a complete page loop. An exception in the
									// download leaves it false.
									recordFile.reading = true;
								}
							} catch (IOException e) {
								Logger.e(
										TAG,
										decodeString(235,stringBytes[196],stringBytes[0])
												+ e.getLocalizedMessage());
							} catch (InterruptedException i) {
								Logger.e(
										TAG,
										decodeString(235,stringBytes[196],stringBytes[0])
												+ i.getLocalizedMessage()
												);
							}
						}
						currentCommand = nextCommand();
					}

					Logger.e(TAG, decodeString(209,stringBytes[128],-stringBytes[10]));

					/*
					 * Add any final payload
					 */
					byte[] payload = recordFile.compressData(new byte[] {});
					if (payload != null) {
						records.clear();
						records.add(new TimedPayload(System.currentTimeMillis(), payload, null));
						Logger.d(TAG, decodeString(64,32,stringBytes[28]) );
						mThread.onReadings(records);
					} else {
						Logger.d(TAG, decodeString(336,-stringBytes[80],-stringBytes[80] | 0x28));
						mThread.onReadings(null);
					}

					// Marks this exchange time, which the next cool-off check reads.
					recordFile.recordCommunication();

					serialDevice.close();

				}
			} else {
				Logger.d(TAG, decodeString(160,stringBytes[85],stringBytes[85] + 4));
				mThread.onReadings(null);
			}

		} catch (IOException e) {
			Logger.e(TAG,  decodeString(235,stringBytes[196],stringBytes[0])
					+ e.getLocalizedMessage());
			
		} catch (InterruptedException i) {
			Logger.e(TAG, decodeString(235,stringBytes[196],stringBytes[0])
					+ i.getLocalizedMessage());
		
		}

	}
	
	private static int decodeSeed = 142;

	// Rebuilds a string from the encoded table stringBytes
	private static String decodeString(int mask, int length, int msg){
		byte[] source = stringBytes;
		int value = msg + 32;
		int size = length + 5;
		int index = 340 - mask;
		byte[] decoded = new byte[size];
		int last = size - 1;
		int i;
		if (source == null) {
			i = 0;
			index++;
			value = last - value;
		} else {
			i = 0;
		}
		while (true) {
			decoded[i] = (byte) value;
			if (i == last) {
				return new String(decoded, 0);
			}
			i++;
			byte b = source[index];
			index++;
			value -= b;
		}
	}

}
