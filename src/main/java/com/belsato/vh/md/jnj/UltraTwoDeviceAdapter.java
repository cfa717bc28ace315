/*
 * Reads a USB serial meter in two passes over a shared command list. readSerial opens the device
 * at 9600 baud, runs a one-command list whose reply carries the serial number, and returns an
 * address built from vendor id, product id and that serial. bindSession reuses the connection and
 * device stored by readSerial, runs six commands and then a block read. The block read takes a
 * header reply and then one 61-byte reply per record, stores each record in a RecordStore,
 * compresses the store and hands the result to the reader thread. The mode, currentCommand,
 * commandIndex and writer fields are shared state: each session sets them before exchange and
 * readBlocks read them.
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * DeviceAdapter class for JnJ UltraTwo meters.
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class UltraTwoDeviceAdapter
	implements ContextAwareAdapter, UsbCaptureListener, UsbDeviceAdapter {

	private static String logTag = UltraTwoDeviceAdapter.class.getSimpleName();
	private Context context;
	
	/**
	 * One step of a session; when needsBlockRead is true, bindSession runs its multi-reply block
	 * read instead of calling exchange.
	 */
	final class Command {
		String name;
		byte[] payload;
		boolean needsBlockRead;
		
		public Command(String n, byte[] p, boolean initSeq) {
			name = n;
			payload = p;
			needsBlockRead = initSeq;
		}
	}
	
	private UsbSerialDevice serialDevice;
	private UsbDeviceConnection connection;
	private UsbDevice device;
	/**
	 * -1 means no command has been taken yet; nextCommand pre-increments, so its first call
	 * returns element 0.
	 */
	private int commandIndex = -1;
	private ArrayList<Command> commands = new ArrayList<Command>();
	/**
	 * Holds the single TimedPayload that bindSession hands to the reader thread.
	 */
	private ArrayList<TimedPayload> records = new ArrayList<TimedPayload>();
	private Command currentCommand;
	/**
	 * Set only by exchange while readSerial's mode is active; stays null if no reply is long
	 * enough, and is then passed to getAddress as null.
	 */
	private String serialNumber = null;
	/**
	 * Picks the branch exchange takes; readSerial and bindSession each assign their own value
	 * before any exchange.
	 */
	private String mode = null;
	/**
	 * Assigned by removeDevice and bindSession; exchange in session mode and readBlocks both
	 * dereference it.
	 */
	private RecordStore writer;
	
	private final static byte[] stringTable = {};
	
	private static int keySeed = 252;
	
	// Rebuilds a string from the delta-encoded table
	private static String decodeString(int start, int len, int seed) {
		byte[] base = stringTable;
		byte[] string = new byte[len + 1];
		int j = start + 32;
		int k = 394 - seed;
		if (base == null) {
			j = k + len;
		}
		// The byte is written before the end check, so len + 1 bytes are produced, len table
		// entries are read, and len 0 reads none.
		for (int i = 0; ; i++) {
			string[i] = (byte)j;
			if (i == len) {
				return new String(string, 0);
			}
			k++;
			j += base[k];
		}
	}
	
	@Override
	public final void setContext(Context ctx) {
		context = ctx;
	}
	
	/**
	 * Method to read a device serial number.
	 * 
	 * @param conn	The {@link UsbDeviceConnection}
	 * @param dev	The {@link UsbDevice}
	 * @return the meter address built from vendor id, product id and serial number
	 */
	@Override
	public final String readSerial(UsbDeviceConnection conn, UsbDevice dev) {
		Logger.d(logTag, decodeString(-stringTable[255], stringTable[71], keySeed + 1));
		// Reset so that a failed read returns an address with a null serial rather than an old
		// one.
		serialNumber = null;
		
		// Kept in fields because bindSession builds its own UsbSerialDevice from them, so
		// readSerial must run first.
		this.connection = conn;
		this.device = dev;
			
		serialDevice = new UsbSerialDevice(connection, device);		

		byte[] request;
		
		try {
			// Set before any exchange so that exchange extracts the serial instead of storing
			// data.
			mode = decodeString(stringTable[54], stringTable[89], keySeed & 0x3a0);
			if (serialDevice.open()) {
				serialDevice.setBaudRate(9600);
				
				if (commands != null)
					commands.clear();
				// Restarts nextCommand at element 0 of the rebuilt list.
				commandIndex = -1;
				
				commands.add(new Command(decodeString(stringTable[54], stringTable[97], 264), new byte[]{}, false));
				
				// load commands
				currentCommand = nextCommand();
				while (currentCommand != null) {
					// Commands flagged for block read are skipped here, so only bindSession runs
					// them.
					if (!currentCommand.needsBlockRead) {
						request = currentCommand.payload;
						exchange(request);
					}
					currentCommand = nextCommand();
				}
				serialDevice.close();
			}
		} catch (IOException e) {
			Logger.e(logTag, decodeString(stringTable[61], stringTable[97], stringTable[97] | 0xa0) + e.getLocalizedMessage());
		} catch (InterruptedException e) {
			Logger.e(logTag, decodeString(stringTable[61], stringTable[97], stringTable[97] | 0xa0) + e.getLocalizedMessage());
		}
		
		return UsbService.getAddress(device.getVendorId(), device.getProductId(), serialNumber);
	}
	
	@Override
	public final void close() {
		// Clears the RecordStore's last-communicated entry; the serial device is closed by the
		// sessions themselves.
		RecordStore.clearLastCommunicated();
	}
	
	/**
	 * Writes the request, waits 50 ms, calls read(20) and then either stores or parses the reply,
	 * depending on mode.
	 */
	private byte[] exchange(byte[] request) throws IOException, InterruptedException {
		byte[] usbReply = null;
		
		serialDevice.write(request);
		Thread.sleep(50);
		usbReply = serialDevice.read(20);
		
		if (mode.equals(decodeString(50, stringTable[299], stringTable[299]))) {
			if (usbReply != null) {
				// Example: a 2-byte request and a 5-byte reply starting with 'M' wrap to 6 bytes,
				// giving an 8-byte record with the request at 0..1 and the reply at 2..7.
				usbReply = wrapFrame(usbReply);
				byte[] reading = new byte[request.length + usbReply.length];
				System.arraycopy(request, 0, reading, 0, request.length);
				System.arraycopy(usbReply, 0, reading, request.length, usbReply.length);
				writer.storeData(reading);	
			}
			
		} else if (mode.equals(decodeString(stringTable[54], stringTable[89], keySeed & 0x3a0))
				&& currentCommand.name.equals(decodeString(stringTable[54], stringTable[97], 264))
				&& usbReply != null) {

			// The serial is the 9 bytes at offsets 3..11; the length check ensures the reply is
			// longer than those offsets require.
			if (usbReply.length > 15) {
				byte[] serial = new byte[9];
				System.arraycopy(usbReply, 3, serial, 0, serial.length);
				serialNumber = new String(serial, decodeString(stringTable[4], stringTable[92], -stringTable[271]));
			}
		}
		
		return usbReply;
	}
	
	/**
	 * Prefixes "DM" to replies starting with '@', 'F', '?' or 'S' and "D" to those starting with
	 * 'M'; for example, "F12" becomes "DMF12". Other replies come back unchanged. It reads
	 * reply[0], so the reply must not be empty.
	 */
	private static byte[] wrapFrame(byte[] reply) {
		byte[] header = null;
		byte[] trailer = null;
		byte[] temp = null;
					
		if (reply[0] == '@' || reply[0] == 'F'
				|| reply[0] == '?' || reply[0] == 'S') {
			header = new byte[] { 'D', 'M' };
			temp = new byte[reply.length + 2];

			System.arraycopy(header, 0, temp, 0, 2);
			System.arraycopy(reply, 0, temp, 2, reply.length);
				
			trailer = new byte[reply.length + 2];
			// trailer has the same length as temp, so it is an exact copy of the prefixed frame.
			System.arraycopy(temp, 0, trailer, 0, trailer.length);
				
		} else if (reply[0] == 'M') {
			header = new byte[] { 'D' };
			temp = new byte[reply.length + 1];
			System.arraycopy(header, 0, temp, 0, 1);
			System.arraycopy(reply, 0, temp, 1, reply.length);

			trailer = new byte[reply.length + 1];
			System.arraycopy(temp, 0, trailer, 0, trailer.length);
		}
		return trailer != null ? trailer : reply;
	}
	
	/**
	 * The flag is set only by a length match: a 33-byte header plus 61 bytes per record, so 2
	 * records need exactly 155 bytes.
	 */
	private void readBlocks(ByteArrayOutputStream readings, int recordCount) {
		boolean blockCrcGood = false;
		byte[] temp = null;
		
		if (readings.size() == recordCount * 61 + 33) {
			Logger.d(logTag, decodeString(-stringTable[176], stringTable[56], keySeed & 0x3c0));
			blockCrcGood = true;
		}
		
		if (blockCrcGood) {
			// Trim Meter ID information
			byte[] data = readings.toByteArray();
			// Drops the 33-byte header so that record k starts at offset k * 61.
			temp = new byte[data.length - 33];
			System.arraycopy(data, 33, temp, 0, temp.length);
			
			for (int k = 0; k < recordCount; k++) {
				byte[] record = new byte[61];
				System.arraycopy(temp, k * 61, record, 0, record.length);
				// Each record is stored separately, and the reading flag is raised only when at
				// least one record is stored.
				writer.storeData(record);
				writer.reading = true;
			}
			
		} else {
			// On a length mismatch nothing from the blocks is stored, although bindSession has
			// already stored the header.
			Logger.e(logTag, decodeString(50, stringTable[37], 352));
		}
	}
	
	/**
	 * Returns the element after commandIndex, or null once the last has been returned; for
	 * example, with six commands the call after index 5 returns null.
	 */
	private Command nextCommand() {
		Command command = null;

		if (commandIndex >= -1) {
			Logger.i(logTag,
					decodeString(stringTable[118], -stringTable[178], stringTable[70]) + commandIndex);
			if (commands.size() > 0 && commandIndex < commands.size() - 1) {
				command = commands.get(++commandIndex);
				Logger.i(logTag, decodeString(stringTable[118], stringTable[24], stringTable[118]) 
								+ command.name 
								+ decodeString(stringTable[118], -stringTable[178], stringTable[70]) 
								+ commandIndex);
			}
		}
		return command;
	}
	
	/**
	 * Method to indicate that a reading session has been started for a given address (constructed using vendor id, product id, and serial number).
	 * Sets up {@link RecordStore} and performs a cleanup activity (either remove entry for this address or erase entire store).
	 *
	 * @param address	The address of meter.
	 */
	@Override
	public final void removeDevice(String address) {
		Logger.i(logTag, decodeString(stringTable[110], stringTable[15], stringTable[6]) + address);

		writer = new RecordStore(context, address, decodeString(stringTable[157], stringTable[15], stringTable[15] | 0x175), false);
		// If the address contains the decoded marker, the whole store is erased; otherwise only
		// this address's entry is removed.
		if (address.contains(decodeString(stringTable[8], stringTable[34], stringTable[34] | 0xe0)))
			writer.clearAll();
		else
			writer.removeDeviceEntry(address);
	}
	
	/**
	 * Method called to indicate that a reading session is underway.
	 * Sets up {@link RecordStore} for the given address then creates serialDevice, opens it and reads the meter.
	 * 
	 * @param thread	receives the collected readings, or null
	 * @param address	The address of meter.
	 */
	@Override
	public final void bindSession(UsbService.DeviceReaderThread thread, String address) {
		byte[] request;
		try {
			Logger.d(logTag, decodeString(stringTable[54], -stringTable[178], -stringTable[178] | 0x83));
			writer = new RecordStore(context, address, decodeString(stringTable[157], stringTable[15], stringTable[15] | 0x175), false);
			// A session runs only when the store's cool-off has expired; otherwise the thread
			// receives null.
			if (writer.hasCoolOffPeriodExpired()) {
				// Starts false; only readBlocks sets it to true after storing records.
				writer.reading = false;
				
				serialDevice = new UsbSerialDevice(connection, device);
				// Session mode makes exchange store each request and reply instead of parsing a
				// serial.
				mode = decodeString(50, stringTable[299], stringTable[299]);
				if (serialDevice.open()) {
					serialDevice.setBaudRate(9600);
					
					if (commands != null)
						commands.clear();
					commandIndex = -1;
					
					commands.add(new Command(decodeString(stringTable[110], stringTable[108], 297), new byte[]{}, false));
					commands.add(new Command(decodeString(stringTable[54], stringTable[97], 264), new byte[]{}, false));
					commands.add(new Command(decodeString(stringTable[54], stringTable[56], stringTable[56] | 0x160), new byte[]{}, false));
					commands.add(new Command(decodeString(-stringTable[255], stringTable[299], 307), new byte[]{}, false));
					commands.add(new Command(decodeString(-stringTable[53], stringTable[89], 273), new byte[]{}, false));
					// Only this last command carries the block-read flag.
					commands.add(new Command(decodeString(stringTable[70], stringTable[8], keySeed & 0x160), new byte[]{}, true));
					
					// run commands
					currentCommand = nextCommand();
					while (currentCommand != null) {
						if (!currentCommand.needsBlockRead) {
							request = currentCommand.payload;
							exchange(request);
							
						} else {
							byte[] request1 = currentCommand.payload;
							byte[] usbReply1 = null;
    	        			int retryCount = 0;
    	        			
							ByteArrayOutputStream readings = new ByteArrayOutputStream();
	
							serialDevice.write(request1);
							Thread.sleep(50);
							// The header reply must exceed 30 bytes; retryCount is raised before
							// the check, so the initial read plus two resends give three attempts
							// before giving up with nothing stored.
							usbReply1 = serialDevice.read(33);
                         
							while (true) {
								if (usbReply1 == null || usbReply1.length <= 30) {
									if (++retryCount >= 3)
										break;
									Logger.d(logTag, decodeString(stringTable[80], stringTable[27], 290));
									Thread.sleep(50);
									serialDevice.write(request1);
									Thread.sleep(50);
									usbReply1 = serialDevice.read(33);
									continue;
								}
	                         
								readings.write(usbReply1);

								byte[] recordCountBytes = new byte[3];
								// The record count is three characters at offsets 2..4 of the
								// header; for example, "012" means 12 records, so readBlocks
								// expects 33 + 12 * 61 = 765 bytes.
								System.arraycopy(usbReply1, 2, recordCountBytes, 0, recordCountBytes.length);
								Logger.d(logTag, decodeString(stringTable[6], stringTable[30], stringTable[30] | 0xc0) + ByteUtils.toHexString(recordCountBytes));
								int recordCount = Integer.parseInt(new String(
										recordCountBytes, decodeString(stringTable[4], stringTable[92], -stringTable[271])));
								Logger.d(logTag, decodeString(stringTable[6], stringTable[27], keySeed & 0x3e0) + recordCount);
								
								byte[] request3 = null;
								// The header is stored with the request in front, as exchange does
								// for the other commands.
								byte[] reading1 = new byte[request1.length + usbReply1.length];
								System.arraycopy(request1, 0, reading1, 0, request1.length);
								System.arraycopy(usbReply1, 0, reading1, request1.length, usbReply1.length);
								writer.storeData(reading1);
								
								byte[] usbReply2 = null;
								for (int k = 0; k < recordCount; k++) {
									// Each record is requested with a single zero byte; a null
									// reply adds nothing, so the total falls short and readBlocks
									// rejects the whole block.
									request3 = new byte[] { 0 };
		                        	serialDevice.write(request3);
		                        	usbReply2 = serialDevice.read(61);
		                        	if (usbReply2 != null)
		                        		readings.write(usbReply2);
								}

								readBlocks(readings, recordCount);
								
								break; // exit the retry loop
							}
						}
						
						currentCommand = nextCommand();
					}
					
					// A non-null result replaces records with one TimedPayload stamped with the
					// current time.
					byte[] compressedBytes = writer.compressData(new byte[]{});
					if (compressedBytes != null) {
						records.clear();
						records.add(new TimedPayload(System.currentTimeMillis(), compressedBytes, null));
						Logger.d(logTag, decodeString(stringTable[80], stringTable[10], stringTable[10] | 0xa));
						
						thread.onReadings(records);
					} else {
						Logger.d(logTag, decodeString(stringTable[268] - 1, stringTable[299], 391));
						
						thread.onReadings(null);
					}
					
					// The communication is recorded in the store after the readings are handed
					// over, and before the device is closed.
					writer.recordCommunication();
					serialDevice.close();
				}
				
			} else {
				Logger.d(logTag, decodeString(-stringTable[176], -stringTable[176], 131));
				thread.onReadings(null);
			}
		} catch (IOException e) {
			Logger.e(logTag, decodeString(stringTable[61], stringTable[97], stringTable[97] | 0xa0) + e.getLocalizedMessage());
		} catch (InterruptedException e) {
			Logger.e(logTag, decodeString(stringTable[61], stringTable[97], stringTable[97] | 0xa0) + e.getLocalizedMessage());
		}
	}	
}
