/*
 * Talks to a pulse oximeter over a classic Bluetooth socket using framed byte commands that start
 * with 2 and end with 3. connect sends a date-time command and succeeds only on acknowledgement
 * byte 6. readFrames sends a fixed request, waits, collects everything the device streams until it
 * goes quiet or passes about 10 KB, and then cuts 31-byte records out of that stream. addReading
 * classifies each record by length, checksum and missing-value markers. It applies the device's
 * frame and data filter settings, optionally decodes the record natively, and appends a
 * timestamped payload. setContext must be called before readFrames, because the device lookup
 * needs the context. All log tags and messages come from decodeString over the encodedData table.
 */
package com.belsato.vh.md.nonin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.content.ContextAwareAdapter;
import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NoninDiscreteReadingsAdapter implements ContextAwareAdapter,
		DeviceAdapter {
	/**
	 * Read only in parseReadings to build a DeviceManager; it stays null until setContext runs.
	 */
	private Context context;

	@Override
	public final void setAddress(String status) {
	}

	/**
	 * Both readCommandResponse overloads return null, so this adapter never produces command
	 * responses.
	 */
	@Override
	public final CommandResponse readCommandResponse(byte[] frame,
			String text) throws Exception {
		return null;
	}

	@Override
	public final CommandResponse readCommandResponse(
			BluetoothSocket socket, byte[] frame,
			String text) throws IOException {
		return null;
	}

	@Override
	public final boolean connect(BluetoothSocket socket) {
		boolean ok = false;
		Logger.d(decodeString(encodedData[21], encodedData[103],
				encodedData[7]),
				decodeString(encodedData[13], encodedData[30] + 1,
						encodedData[81] - 1));
		Calendar.getInstance().setTimeInMillis(System.currentTimeMillis());

		// Each field is produced by formatting the current time with a decoded pattern, parsing
		// the digits and casting to byte, which keeps only the low 8 bits. Every field calls
		// Calendar.getInstance() again, so the fields come from separate reads of the clock.
		String hourFormatter = decodeString(encodedData[4], encodedData[4]|0x34,encodedData[4]|0x34-4);
		SimpleDateFormat dateFormat = new SimpleDateFormat(hourFormatter, Locale.getDefault());
		byte hour = (byte) Integer.parseInt(dateFormat.format(Calendar.getInstance().getTime()));
		
		String minuteFormatter = decodeString(encodedData[4], encodedData[51],encodedData[51]|0x90);
		dateFormat = new SimpleDateFormat(minuteFormatter, Locale.getDefault());
		byte minute = (byte) Integer.parseInt(dateFormat.format(Calendar.getInstance().getTime()));
		
		String dayFormatter = decodeString(encodedData[4], encodedData[2],0x31);
		dateFormat = new SimpleDateFormat(dayFormatter, Locale.getDefault());
		byte day = (byte) Integer.parseInt(dateFormat.format(Calendar.getInstance().getTime()));
		
		String monthlyFormatter = decodeString(encodedData[4], encodedData[9],encodedData[66]);
		dateFormat = new SimpleDateFormat(monthlyFormatter, Locale.getDefault());
		byte monthly = (byte) Integer.parseInt(dateFormat.format(Calendar.getInstance().getTime()));
		
		String yearlyFormatter = decodeString(encodedData[4], encodedData[4]|0x28,0x86);
		dateFormat = new SimpleDateFormat(yearlyFormatter, Locale.getDefault());
		byte yearly = (byte) Integer.parseInt(dateFormat.format(Calendar.getInstance().getTime()));
		
		String yearFormatter = decodeString(encodedData[4], encodedData[4]|0x2e,baseOffset|0x45);
		dateFormat = new SimpleDateFormat(yearFormatter, Locale.getDefault());
		byte year = (byte) Integer.parseInt(dateFormat.format(Calendar.getInstance().getTime()));
		
		// The 6 after command byte 114 equals the number of time-field bytes that follow before
		// the closing 3.
		byte[] command = { 2, 114, 6, hour, minute, day, monthly, yearly, year, 3 };

		int reply = 0;
		try {
			OutputStream os = socket.getOutputStream();
			os.write(command);
			os.flush();

			InputStream is = socket.getInputStream();
			// Exactly one reply byte is read, and only if data arrives within 2000 ms. A timeout,
			// an exception or an end-of-stream -1 all leave reply other than 6, so connect returns
			// false.
			if (BluetoothBonder.SocketOpener.awaitData(is, 2000L))
				reply = is.read();
		} catch (Exception e) {
			Logger.e(decodeString(encodedData[21], encodedData[103],
					encodedData[7]),
					decodeString(encodedData[190], -encodedData[26], 135), e);
		}
		// 6 is the acknowledgement byte
		if (reply == 6) {
			ok = true;
		}
		return ok;
	}

	/**
	 * Polls available() every 200 ms for up to 1000 ms, so the real wait can overshoot by one
	 * sleep. An interrupt is swallowed and polling goes on. An IOException is logged and yields
	 * false.
	 */
	private static boolean awaitData(InputStream inputStream) {
		boolean hasData = false;
		long deadline = System.currentTimeMillis() + 1000L;
		try {
			while (true) {
				if ((inputStream.available() != 0)
						|| (System.currentTimeMillis() >= deadline))
					break;
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
				}
			}
			if (inputStream.available() > 0)
				hasData = true;
		} catch (IOException e) {
			Logger.e(decodeString(encodedData[21], encodedData[103],
					encodedData[7]),
					decodeString(baseOffset + 4, encodedData[4], encodedData[4]|0x32),
					e);
		}

		return hasData;
	}

	/**
	 * Takes one of three paths. A wrong-length frame or a bad checksum is dropped when the frame
	 * filter is on and is otherwise stored as is. A valid frame with a missing-value marker is
	 * dropped only when the data filter is on. Every stored frame gets the current time and, if
	 * decode is set, the native decode result, which is null when the library cannot be linked.
	 */
	private static void addReading(ArrayList<TimedPayload> list,
			byte[] frame, boolean frameFilterEnabled,
			boolean dataFilterEnabled, boolean decode) {

		if (frame.length != 31) {
			Logger.e(decodeString(encodedData[21], encodedData[103],
					encodedData[7]),
					decodeString(-encodedData[158], encodedData[14], encodedData[4])
							+ frame.length);
			if (frameFilterEnabled)
				Logger.e(
						decodeString(encodedData[21], encodedData[103],
								encodedData[7]),
						decodeString(encodedData[190], encodedData[13], encodedData[13]|0xa2));
			else {
				String decodedStr = null;
				if (decode)
					try {
						decodedStr = Decoder.decode(frame,
								DeviceType.NONIN_9560_BT);
					} catch (UnsatisfiedLinkError ulErr) {
						Logger.e(
								decodeString(encodedData[21], encodedData[103],
										encodedData[7]),
								decodeString(baseOffset + 1, baseOffset + 1+3, 96)
										+ ulErr.getMessage());
					}

				list.add(new TimedPayload(System.currentTimeMillis(),
						frame, decodedStr));
			}
		} else {
			// checksum over bytes 6..28, kept in a byte so it wraps like the device's
			byte checksum = 0;
			// Bytes 6 through 28 are summed, 23 bytes in all, and compared with byte 29. For
			// example, bytes totalling 300 leave 44 in the byte.
			for (int i = 6; i < 29; i++) {
				checksum += frame[i];
			}
			if (checksum != frame[29]) {
				Logger.e(decodeString(encodedData[21], encodedData[103],
						encodedData[7]),
						decodeString(encodedData[35], encodedData[14], encodedData[2]+1));
				if (frameFilterEnabled)
					Logger.e(
							decodeString(encodedData[21], encodedData[103],
									encodedData[7]),
							decodeString(encodedData[190], encodedData[13], encodedData[13]|0xa2));
				else {
					String decodedStr = null;
					if (decode)
						try {
							decodedStr = Decoder.decode(frame,
									DeviceType.NONIN_9560_BT);
						} catch (UnsatisfiedLinkError ulErr) {
							Logger.e(
									decodeString(encodedData[21], encodedData[103],
											encodedData[7]),
									decodeString(baseOffset + 1, baseOffset + 1+3, 96)
											+ ulErr.getMessage());
						}
					list.add(new TimedPayload(System
							.currentTimeMillis(), frame, decodedStr));
				}

			} else {
				// The length test always passes here, because the outer branch already required 31
				// bytes.
				boolean i = true;
				int j = 0;
				int k = 0;
				if (frame.length == 31) {
					// 511 and 127 mark missing values
					k = (255 + ((frame[16] & 0x1) << 8) & frame[17]);
					j = 0x7F & frame[19];
					if ((k == 511) || (j == 127))
						i = false;
					else
						i = true;
				}
				// A frame with a marker is logged and, when the data filter is off, still falls
				// through to be stored below.
				if (i == false) {
					Logger.e(decodeString(encodedData[21], encodedData[103],
							encodedData[7]),
							decodeString(encodedData[86], encodedData[14], 192));

					if (dataFilterEnabled) {
						Logger.e(
								decodeString(encodedData[21], encodedData[103],
										encodedData[7]),
								decodeString(encodedData[190], encodedData[13], encodedData[13]|0xa2));
						return;
					}
				}
				String decodedStr = null;
				if (decode) {

					try {
						decodedStr = Decoder.decode(frame,
								DeviceType.NONIN_9560_BT);
					} catch (UnsatisfiedLinkError ulErr) {
						Logger.e(
								decodeString(encodedData[21], encodedData[103],
										encodedData[7]),
								decodeString(baseOffset + 1, baseOffset + 1+3, 96)
										+ ulErr.getMessage());
					}

				}
				list.add(new TimedPayload(System
						.currentTimeMillis(), frame, decodedStr));

			}
		}
	}

	@Override
	public final void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Opens both socket streams only to close them again; any exception while opening is ignored.
	 */
	@Override
	public final void setSocket(BluetoothSocket socket) {
		Logger.d(decodeString(encodedData[21], encodedData[103],
				encodedData[7]),
				decodeString(encodedData[103], encodedData[2] + 1, encodedData[2] + 1
						| 0x5c));
		OutputStream os = null;
		InputStream is = null;
		try {
			os = socket.getOutputStream();
			is = socket.getInputStream();
		} catch (Exception e) {
			// whatever was obtained is closed below
		} finally {
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
				}
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * Reads 1024-byte chunks until the total passes 10240 bytes or awaitData sees no more data
	 * within 1 s. Because the size test runs after each write, the result can reach 10240 + 1024 =
	 * 11264 bytes. It is called only after awaitData reported data, so the first read has bytes
	 * ready.
	 */
	private static byte[] readAll(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		while (true) {
			int count = inputStream.read(buffer);
			output.write(buffer, 0, count);
			if (output.size() > 10240) {
				Logger.w(decodeString(encodedData[21], encodedData[103],
						encodedData[7]),
						decodeString(encodedData[7], encodedData[51], encodedData[51]|0x91));
				break;
			}
			if (!awaitData(inputStream))
				break;
		}
		return output.toByteArray();
	}

	private ArrayList<TimedPayload> parseReadings(
			BluetoothSocket socket, boolean isDecode)
			throws IOException {
		// The remote address selects the stored device entry, whose frame and data filter flags
		// govern addReading for this session.
		BluetoothDevice device = socket.getRemoteDevice();
		DeviceManager deviceManager = new DeviceManager(this.context);
		MedicalDevice medicalDevice = deviceManager
				.findByAddress(device.getAddress());
		
		boolean frameFilterEnabled = medicalDevice.isFrameFilterEnabled();
		boolean DataFilterEnabled = medicalDevice.isDataFilterEnabled();
		
		ArrayList<TimedPayload> readings = new ArrayList<TimedPayload>();
		try {

			OutputStream os = socket.getOutputStream();
			
			InputStream is = socket.getInputStream();
			
			byte[] command = { 2, 112, 4, 2, 13, -127, 4, 3 };
			os.write(command);
			os.flush();

			// After a 300 ms pause, awaitData gets another 1 s. If nothing arrives by then, an
			// empty list is returned.
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
			}

			if (awaitData(is)) {
				byte[] received = readAll(is);
				// frames are 31 bytes, start with the header and end with 3
				byte[] frame = new byte[31];
				byte[] header = { 0, 2, 0, 13, 0 };
				int i = 0;
				// This is a scanner with two flags. matching means a header is being compared, and
				// right means the frame body is being filled. A 0 while idle starts matching at i
				// = 0, and the shared i++ moves to 1. Each following byte must equal header[i].
				// After header[4] matches, i becomes 5 and bytes fill frame[5..30]. At i = 30 the
				// frame is kept only if that byte is 3, and both flags reset either way. On a
				// header mismatch the mismatched byte itself is not tested as a new start.
				int matching = 0;
				int right = 0;
				int j = 0;
				int k = 0;
				byte m = 0;
				while (j < received.length) {
					k = j + 1;
					m = received[j];
					if (right != 0) {
						frame[i] = m;
						if (i == 30) {
							if (m == 3) {
								// The frame buffer is reused for the next record, so the stored
								// list needs its own copy.
								byte[] copy = frame
										.clone();
								addReading(readings, copy,
										frameFilterEnabled, DataFilterEnabled,
										isDecode);
							}
							i = 0;
							right = 0;
							j = k;
							continue;
						}
					} else if (matching != 0) {
						if (m == header[i]) {
							if (i == -1 + header.length) {
								matching = 0;
								right = 1;
								System.arraycopy(header, 0,
										frame, 0, header.length);
							}

						} else {
							matching = 0;
							i = 0;
							j = k;
							continue;
						}
					} else if (m == 0) {
						matching = 1;
						i = 0;
					}
					i++;
					j = k;
				}
			}
		} catch (IOException e) {
			throw e;
		} 

		return readings;
	}

	/**
	 * The second argument is ignored; only decode reaches parseReadings.
	 */
	@Override
	public final ArrayList readFrames(BluetoothSocket socket,
			boolean ignored, boolean decode) throws IOException {
		return parseReadings(socket,decode);
	}

	// Builds a string from the running differences stored in encodedData.
	private static String decodeString(int length, int seed, int index) {
		byte[] array = encodedData;
		// The output has length + 2 bytes, and the first is seed + 69; for example, seed 30 gives
		// 99.
		int byteDecoded = length + 2;
		int t3 = seed + 69;
		int i = index + 4;
		byte aByte = (byte) t3;
		byte[] chars_decoded = new byte[byteDecoded];
		int j = 0;

		if (array == null) {
			aByte = (byte) (i - byteDecoded);
		}
		while (true) {
			// i is incremented before each subtraction, so output byte n (n ≥ 1) subtracts table
			// bytes index + 5 through index + 4 + n. Length 3 therefore yields 5 bytes using table
			// entries index + 5 to index + 8.
			i++;
			chars_decoded[j] = aByte;
			j++;
			if (j == byteDecoded)
				break;
			aByte = (byte) (aByte - array[i]);
		}
		return new String(chars_decoded,0);
	}


	/**
	 * Added to several decodeString arguments. It and encodedData are read only by methods at
	 * runtime, after static initialisation, so declaring them at the end of the class is fine.
	 */
	private static int baseOffset = 26;
	/**
	 * Read only through decodeString; its entries also serve directly as decodeString arguments
	 * throughout the class.
	 */
	private static final byte[] encodedData = { (byte) 83, (byte) 99,
			(byte) 31, (byte) 120, (byte) 0, (byte) -37, (byte) -8,
			(byte) 21, (byte) -11, (byte) 3, (byte) 5, (byte) 68,
			(byte) -82, (byte) 13, (byte) 4, (byte) -3, (byte) -5,
			(byte) -5, (byte) 7, (byte) 71, (byte) -83, (byte) 10,
			(byte) -17, (byte) 21, (byte) 43, (byte) 26, (byte) -33,
			(byte) 1, (byte) 5, (byte) -5, (byte) 45, (byte) -35,
			(byte) 3, (byte) -15, (byte) -4, (byte) 15, (byte) -13,
			(byte) -37, (byte) -8, (byte) 21, (byte) -11, (byte) 3,
			(byte) 5, (byte) 68, (byte) -67, (byte) -5, (byte) 3,
			(byte) 2, (byte) -8, (byte) -8, (byte) -2, (byte) 8,
			(byte) 76, (byte) 0, (byte) 0, (byte) -51, (byte) 21,
			(byte) -2, (byte) -11, (byte) -4, (byte) 11, (byte) -6,
			(byte) 1, (byte) 78, (byte) -87, (byte) 15, (byte) -1,
			(byte) -3, (byte) 7, (byte) 69, (byte) -87, (byte) 22,
			(byte) -8, (byte) -11, (byte) 11, (byte) -5, (byte) 7,
			(byte) 71, (byte) -70, (byte) -9, (byte) -3, (byte) 82,
			(byte) -68, (byte) 3, (byte) -19, (byte) 19, (byte) 14,
			(byte) -15, (byte) 84, (byte) -83, (byte) 14, (byte) -9,
			(byte) -5, (byte) 4, (byte) -3, (byte) 82, (byte) -84,
			(byte) 11, (byte) -4, (byte) 8, (byte) 0, (byte) -12,
			(byte) -6, (byte) 9, (byte) 8, (byte) -10, (byte) 71,
			(byte) -77, (byte) 84, (byte) -70, (byte) -3, (byte) -5,
			(byte) 10, (byte) 68, (byte) -78, (byte) 13, (byte) -19,
			(byte) 11, (byte) -13, (byte) 17, (byte) 69, (byte) -68,
			(byte) -1, (byte) 2, (byte) -12, (byte) 11, (byte) -1,
			(byte) -13, (byte) 69, (byte) -9, (byte) 10, (byte) 68,
			(byte) -83, (byte) 14, (byte) -14, (byte) 0, (byte) 10,
			(byte) -6, (byte) 1, (byte) 0, (byte) 5, (byte) -8,
			(byte) -3, (byte) 7, (byte) 1, (byte) 68, (byte) -84,
			(byte) 5, (byte) 79, (byte) -83, (byte) 14, (byte) -15,
			(byte) 84, (byte) -84, (byte) 11, (byte) -4, (byte) 8,
			(byte) 0, (byte) -20, (byte) -23, (byte) 88, (byte) -66,
			(byte) -19, (byte) 15, (byte) 0, (byte) 1, (byte) -13,
			(byte) 82, (byte) -83, (byte) 10, (byte) -17, (byte) 21,
			(byte) 69, (byte) -82, (byte) 13, (byte) 4, (byte) -2,
			(byte) -5, (byte) 3, (byte) 1, (byte) -19, (byte) 4,
			(byte) -3, (byte) -5, (byte) -5, (byte) 7, (byte) 71,
			(byte) -68, (byte) -5, (byte) -10, (byte) 16, (byte) 2,
			(byte) -17, (byte) 14, (byte) -1, (byte) 1, (byte) 54,
			(byte) -37, (byte) -8, (byte) 21, (byte) -11, (byte) 3,
			(byte) 5, (byte) 68, (byte) -82, (byte) 13, (byte) 4,
			(byte) -3, (byte) -5, (byte) -5, (byte) 7, (byte) 70, };
}
