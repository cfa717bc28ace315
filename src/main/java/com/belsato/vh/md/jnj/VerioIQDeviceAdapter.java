/*
 * Reads a meter over USB in two modes that share one command queue and one sendFrame routine.
 * readSerial takes the serial number from the device on API 21 and later, and otherwise runs a
 * single command in serial mode and parses the serial from the reply. bindSession, gated by the
 * record store's cool-off check, runs a ten-command list in reading mode, stores each CRC-checked
 * request and reply pair, and hands the compressed result to the callback. Commands are walked by
 * nextCommand through commandIndex, which sendFrame can step back to resend a command; raw
 * commands go through runCommand, which pages through numbered records.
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
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reads the serial number and stored records of a Verio IQ meter
 * connected over USB.
 **/

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VerioIQDeviceAdapter implements ContextAwareAdapter, UsbCaptureListener,
												UsbDeviceAdapter {
	private static String TAG = VerioIQDeviceAdapter.class.getSimpleName();
	private Context context;
	private UsbDeviceConnection connection;
	
	private UsbDevice device;
	private UsbBulkPort port;
	private String serialNumber = null;

	/**
	 * Chooses the branch taken in sendFrame; set to one of two decoded strings before each command
	 * run starts.
	 */
	private String mode = null;
	
    /**
     * Index of the command last returned by nextCommand; -1 means none yet, and sendFrame
     * decrements it to make nextCommand repeat a command.
     */
    private int commandIndex = -1;
    /**
     * Consecutive failures of the current command, shared with sendFrame and reset on success or
     * after the third try.
     */
    private int commandRetryCount = 0;
    private ArrayList<Command> commands = new ArrayList<Command>();
    private Command currentCommand;
    private ArrayList<TimedPayload> readings = new ArrayList<TimedPayload>();
   
    // encoded string table read by decodeString
    private static final byte[] STRING_TABLE = {};
    private static int seed = 0xbb;		// obfuscation seed

    /**
     * Created per device address in bindSession and removeDevice; sendFrame and probe write into
     * it during a reading-mode run.
     */
    private RecordStore store;

	@Override
	public final String readSerial(UsbDeviceConnection connection, UsbDevice device) {

		// bindSession builds its port from these same fields, so readSerial must run before it.
		this.connection = connection;
		this.device = device;

		Logger.v(TAG, decodeString(STRING_TABLE[0x0c], -STRING_TABLE[0x10a], seed & 0x3c5));

		serialNumber = null;

		// Lollipop and later expose the serial number directly
		if (Build.VERSION.SDK_INT >= 0x15) {
			serialNumber = device.getSerialNumber();
		}
		else
		{
			// On older versions serialNumber stays null unless sendFrame parses it from the
			// serial-mode reply.
			port = new UsbBulkPort(connection, device);

	        mode = decodeString(seed & 0x60, STRING_TABLE[0x169], 0xed);
	        try {
				if (port.claim()) {
					port.setBaudRate();

					if (commands != null)
						commands.clear();
			       
			        commandIndex = -1;
			       
			        commands.add(new Command(decodeString(STRING_TABLE[0x54], STRING_TABLE[0x169], 0x168), new byte[] {}, false, false));

			        // Only one non-raw command is queued, so this loop sends one frame; sendFrame
			        // sets serialNumber from the reply as a side effect.
			        currentCommand = nextCommand();
			        while (currentCommand != null) {
			            if (!currentCommand.raw)
			            {
			                sendFrame(currentCommand.payload);
			            }
			            else
			            {
			                runCommand(currentCommand);
			            }
			            currentCommand = nextCommand();
			        }
		        	port.close();
				}
			} catch (IOException e) {
				Logger.e(TAG, decodeString(STRING_TABLE[0x54], STRING_TABLE[0xfb], STRING_TABLE[0xfb] << 2)+e.getLocalizedMessage());
			} catch (InterruptedException e) {
				Logger.e(TAG, decodeString(STRING_TABLE[0x54], STRING_TABLE[0xfb], STRING_TABLE[0xfb] << 2)+e.getLocalizedMessage());
			}
		}

		// serialNumber is null here when the port could not be claimed or the reply was shorter
		// than 13 bytes.
		return UsbService.getAddress(device.getVendorId(), device.getProductId(), serialNumber);
	}
	
	@Override
	public final void close() {
		// Only clears the store's last-communicated state; the port is closed at the end of each
		// run instead.
		RecordStore.clearLastCommunicated();
	}

    private void runCommand(Command command)
            throws IOException, InterruptedException {
        // A command with probeFirst is skipped entirely when probe() fails, that is, when the
        // device gave no reply to the opening write.
        if (command.probeFirst) {
            if (!probe()) {
                Logger.v(TAG, decodeString(STRING_TABLE[0x0e], STRING_TABLE[0x0e] | 0x23, STRING_TABLE[0x0e])+command.name);
                return;
            }
        }

        // Nine-byte request: a header copied per command name, then a CRC over the first seven
        // bytes written into bytes 7 and 8.
        byte[] payload = new byte[9];
        if (command.name.equals(decodeString(-STRING_TABLE[0x125], -STRING_TABLE[0x10a], -STRING_TABLE[0x10a] + 4))) {
            byte[] header = {};
            System.arraycopy(header, 0, payload, 0, header.length);
        } else if (command.name.equals(decodeString(STRING_TABLE[0x4f], 0x41, 0xcc))) {
            byte[] header = {};
            System.arraycopy(header, 0, payload, 0, header.length);
		}
        appendCrc(payload, payload.length - 2);
        port.write(payload);
        byte buffer[] = port.readBytes(100, 150);
        // A value of 6 at byte 4 marks an accepted reply; bytes 5 and 6 then hold the record
        // count, low byte first, so 0x2C and 0x01 give 300.
        if (buffer != null && buffer[4] == 6) {
            int count = ((((int) buffer[6]) & 255) << 8) | (((int) buffer[5]) & 255);
            Logger.i(TAG, decodeString(STRING_TABLE[0xa5], -STRING_TABLE[0xe3], 0x12b)+count);
            payload = new byte[10];
            int retryCount = 0;
            // Each record request is ten bytes: the command payload, the index low byte at 5 and
            // high byte at 6, 3 at byte 7, and the CRC of bytes 0 to 7 in bytes 8 and 9; index 300
            // gives 0x2C, 0x01.
            for (int recordIndex = 0; recordIndex < count; recordIndex++) {
                Logger.i(TAG, decodeString(seed & 0x67, STRING_TABLE[0x93], 0x16e)+recordIndex);
                System.arraycopy(command.payload, 0, payload, 0, command.payload.length);
                payload[5] = (byte) (recordIndex & 255);
                payload[6] = (byte) (recordIndex >> 8);
                payload[7] = (byte) 3;
                appendCrc(payload, 8);
                // A failed record is retried by stepping recordIndex back; three failures in a row
                // end the whole loop, and any success resets the counter.
                if (!sendFrame(payload)) {
                    Logger.i(TAG, decodeString(-STRING_TABLE[0x57], STRING_TABLE[0x94], STRING_TABLE[0x94] | 0x174)+recordIndex);
                    if (++retryCount >= 3)
                        break;
                    recordIndex--;
                } else {
                    retryCount = 0;
                }
            }
        }
    }

    private boolean sendFrame(byte[] payload) throws IOException, InterruptedException {
       port.write(payload);
       // One more read after a 50 ms pause covers replies that arrive late.
       byte[] response = port.readBytes(100, 25);
       if (response == null) {
            Thread.sleep(50);
            response = port.readBytes(100, 25);
        }
        // In reading mode a reply is kept only if it passes verifyCrc; request and reply are
        // concatenated so the store receives both.
        if (mode.equals(decodeString(-STRING_TABLE[0x57], seed & 0x76, STRING_TABLE[0x4f]))) {
            if (response == null || !verifyCrc(response)) {
                Logger.d(TAG, decodeString(STRING_TABLE[0xe5], seed & 0x6d, 0xde));
                // Except for the two raw commands, which retry per record in runCommand, a failure
                // steps commandIndex back so nextCommand returns the same command; as
                // commandRetryCount goes 1, 2, 3 the command is sent three times before the run
                // moves on.
                if (currentCommand != null
                        && !currentCommand.name.equals(decodeString(-STRING_TABLE[0x125], -STRING_TABLE[0x10a], -STRING_TABLE[0x10a] + 4))
                        && !currentCommand.name.equals(decodeString(STRING_TABLE[0x4f], 0x41, 0xcc))) {
                    if (++commandRetryCount < 3) {
                        commandIndex--;
                    } else {
                        commandRetryCount = 0;
                    }
                }
                return false;
            }
            byte fullResponse[] = new byte[(payload.length + response.length)];
            System.arraycopy(payload, 0, fullResponse, 0, payload.length);
            System.arraycopy(response, 0, fullResponse, payload.length, response.length);
            store.storeData(fullResponse);
            commandRetryCount = 0;
            return true;

        } else if (mode.equals(decodeString(seed & 0x60, STRING_TABLE[0x169], 0xed))) {
            // Serial mode only parses: bytes 5 to 12 of a reply of at least 13 bytes become the
            // serial number, and false is returned either way.
            if (currentCommand.name.equals(decodeString(STRING_TABLE[0x54], STRING_TABLE[0x169], 0x168)) && response != null && response.length >= 13) {
                byte[] serialArray = new byte[8];
                System.arraycopy(response, 5, serialArray, 0, serialArray.length);
                serialNumber = new String(serialArray, decodeString(STRING_TABLE[0x0], STRING_TABLE[0x4], STRING_TABLE[0x4] | 0x42));
            }
        }
        return false;
    }

	private static boolean verifyCrc(byte[] response) {
        // A frame must start with byte 2 and hold 3 just before its two CRC bytes.
        if (response[0] != 2 || response[response.length - 3] != 3) {
            Logger.e(TAG, decodeString(-STRING_TABLE[0x42], seed & 0x6d, 0x109));
            return false;
        }
        // The CRC is recomputed in a copy because appendCrc writes into the last two bytes of its
        // buffer, which would overwrite the received CRC.
        byte[] crcBuffer = new byte[response.length];
        System.arraycopy(response, 0, crcBuffer, 0, crcBuffer.length-2);
        appendCrc(crcBuffer, crcBuffer.length-2);
        if (response[response.length - 2] == crcBuffer[crcBuffer.length - 2] && response[response.length - 1] == crcBuffer[crcBuffer.length - 1]) {
            return true;
        }
        Logger.e(TAG, decodeString(-STRING_TABLE[0x125], STRING_TABLE[0x158], 0xfc));
        return false;
	}
	
	private boolean probe() {
        boolean result = false;
        byte[] buffer = new byte[0];
        try {
            // An empty write followed by a read asks the device for a reply; bytes 5 to 8 of that
            // reply, each XORed with a fixed constant, become bytes 5 to 8 of the 12-byte answer
            // frame.
            port.write(buffer);
            Thread.sleep(50);
            buffer = port.read();
            if (buffer != null) {
                byte[] payload = new byte[12];
                System.arraycopy(new byte[0], 0, payload, 0, 0);
                payload[5] = (byte) (237 ^ buffer[5]);
                payload[6] = (byte) (85 ^ buffer[8]);
                payload[7] = (byte) (206 ^ buffer[7]);
                payload[8] = (byte) (172 ^ buffer[6]);
                payload[9] = (byte) 3;
                appendCrc(payload, payload.length - 2);
                port.write(payload);
                Thread.sleep(50);
                buffer = port.read(); // Need to ensure buffer read again
                // Only an accepted second reply, 6 at byte 4, is stored, but the result is true as
                // soon as the first read returned data.
                if (buffer != null && buffer[4] == 6) {
                    byte[] fullResponse = new byte[(buffer.length + 0)];
                    System.arraycopy(new byte[0], 0, fullResponse, 0, 0);
                    System.arraycopy(buffer, 0, fullResponse, 0, buffer.length);
                    store.storeData(fullResponse);
                }
                result = true;
            }
        } catch (IOException e) {
			Logger.e(TAG, decodeString(STRING_TABLE[0x54], STRING_TABLE[0xfb], STRING_TABLE[0xfb] << 2)+e.getLocalizedMessage());
        } catch (InterruptedException e) {
			Logger.e(TAG, decodeString(STRING_TABLE[0x54], STRING_TABLE[0xfb], STRING_TABLE[0xfb] << 2)+e.getLocalizedMessage());
        }
        return result;
	}
	
    /**
     * CRC-16 with polynomial 0x1021 and start value 0xFFFF, fed most significant bit first over
     * buffer[0] to buffer[length-1]; the result goes into the last two bytes of buffer, low byte
     * first, so length must leave those two bytes outside the summed range.
     */
    private static void appendCrc(byte[] buffer, int length) {
        int crc = 65535;
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < 8; j++) {
                boolean bit;
            	if (((buffer[i] >> (7 - j)) & 1) == 1) {
                    bit = true;
                } else {
                    bit = false;
                }
                boolean bit2 = false;
                if ((crc >> 15 & 1) == 1) {
                    bit2 = true;
                }
                crc <<= 1;
                if (bit ^ bit2)
                    crc ^= 4129;
            }
        }
        // Shifts let crc grow past 16 bits, but only bit 15 is ever tested, so masking here is
        // enough; bytes 3 and 2 of the big-endian int are its low and high bytes.
        byte[] result = ByteBuffer.allocate(4).putInt(crc & '\uffff').array();
        buffer[buffer.length - 2] = result[3];
        buffer[buffer.length - 1] = result[2];
    }
    
    private Command nextCommand() {
        Command next = null;
        if (commandIndex >= -1) {
            Logger.i(TAG, decodeString(STRING_TABLE[0x71], STRING_TABLE[0x0e], STRING_TABLE[0x0e] | 0x5f)+commandIndex);
            // Starting from -1 with three commands this yields indexes 0, 1, 2 and then null.
            if (commands.size() > 0 && commandIndex < commands.size() - 1) {
	                next = commands.get(++commandIndex);
	                Logger.i(TAG, decodeString(seed & 0x5f, STRING_TABLE[0x0e], STRING_TABLE[0xc6])+next.name+decodeString(STRING_TABLE[0x71], STRING_TABLE[0x0e], STRING_TABLE[0x0e] | 0x5f)+commandIndex);
            }
        }
        return next;
    }
    
	/**
	 * One queued request: raw selects runCommand instead of a single sendFrame, and probeFirst
	 * makes runCommand skip the command when probe() fails.
	 */
	final class Command
	{
		String name;
		byte[] payload;
		boolean raw;
		boolean probeFirst;
	    
	    public Command(String name, byte[] payload, boolean raw, boolean probeFirst) {
	        this.name = name;
	        this.payload = payload;
	        this.raw = raw;
	        this.probeFirst = probeFirst;
	    }
	}

	@Override
	public final void setContext(Context context) {
		this.context = context;
	}

	@Override
	public final void removeDevice(String deviceAddress) {
		Logger.i(TAG, decodeString(STRING_TABLE[0x04], STRING_TABLE[0x17e], seed & 0x3cd)+deviceAddress);
		store = new RecordStore(context, deviceAddress, decodeString(seed&0x67, STRING_TABLE[0x11a],
																	 0x174), false);
		
		// An address containing the decoded substring clears every stored entry; any other address
		// removes only its own entry.
		if (deviceAddress.contains(decodeString(seed&0x67, STRING_TABLE[0x08], 0x15d))) {
			store.clearAll();
		} else {
			store.removeDeviceEntry(deviceAddress);
		}
	}

	@Override
	public final void bindSession(UsbService.DeviceReaderThread callback, String deviceAddress) {

		try {
			store = new RecordStore(context, deviceAddress, decodeString(seed&0x67, STRING_TABLE[0x11a], 0x174), false);
			// Runs only after the store's cool-off period has expired; otherwise the callback gets
			// null at once.
			if (store.hasCoolOffPeriodExpired()) {

				store.reading = true;
				
				port = new UsbBulkPort(connection, device);

		        mode = decodeString(-STRING_TABLE[0x57], seed & 0x76, STRING_TABLE[0x4f]);

				// If the port cannot be claimed, no callback is made and no communication is
				// recorded.
				if (port.claim()) {
					port.setBaudRate();

					if (commands != null)
						commands.clear();
			       
			        commandIndex = -1;
			       
			        commands.add(new Command(decodeString(STRING_TABLE[0x54], STRING_TABLE[0x169], 0x168), new byte[] {}, false, false));

			        commands.add(new Command(decodeString(-STRING_TABLE[0x57], STRING_TABLE[0x93], 0x157), new byte[] {}, false, false));

					commands.add(new Command(decodeString(STRING_TABLE[0x04], STRING_TABLE[0x17e], 0x6b), new byte[] {}, false, false));
					commands.add(new Command(decodeString(-STRING_TABLE[0x125], STRING_TABLE[0x169], seed), new byte[] {}, false, false));
					commands.add(new Command(decodeString(seed&0x5d, STRING_TABLE[0x169], 0x124), new byte[] {}, false, false));
					commands.add(new Command(decodeString(STRING_TABLE[0x4f], 0x41, 0x14d), new byte[] {}, false, false));
					commands.add(new Command(decodeString(seed&0x67, STRING_TABLE[0x161], 0xe4), new byte[] {}, false, false));
					// Only these two commands are raw; both page through records in runCommand,
					// the second also needs probe() to succeed, and their names are the ones
					// sendFrame exempts from command-level retries.
					commands.add(new Command(decodeString(-STRING_TABLE[0x125], -STRING_TABLE[0x10a], -STRING_TABLE[0x10a] + 4), new byte[] {}, true, false));
					commands.add(new Command(decodeString(STRING_TABLE[0x4f], 0x41, 0xcc), new byte[] {}, true, true));
					commands.add(new Command(decodeString(STRING_TABLE[0x4f], STRING_TABLE[0x161], 0x13c), new byte[] {}, false, false));

			        // currentCommand must be set before each send because sendFrame reads its name
			        // to decide on retries.
			        for (Command command = nextCommand(); command != null; command = nextCommand()) {
			            currentCommand = command;
			            if (!command.raw)
			            {
			                sendFrame(command.payload);
			            }
			            else
			            {
			                runCommand(command);
			            }
			        }

			     	// Everything stored during the run is compressed into one payload; a null
			     	// result means nothing to report, and the callback then receives null.
			     	byte[] rawReadings = store.compressData(new byte[] { 0x0, 0x0, 0x0, 0x0 });
			    	if (rawReadings != null) {
			            readings.clear();
			            readings.add(new TimedPayload(System.currentTimeMillis(), rawReadings, null));
						Logger.d(TAG, decodeString(STRING_TABLE[0x12], STRING_TABLE[0x161], STRING_TABLE[0x2f])); // sending to callback
						callback.onReadings(readings);
					} else {
						Logger.d(TAG, decodeString(-STRING_TABLE[0x57], seed>>>2, 0x188));
						callback.onReadings(null); 
					}

			        store.recordCommunication();
		        	port.close();
				}
			} else {
				Logger.d(TAG, decodeString(STRING_TABLE[0x1b], seed&0x67, 0xac));
				callback.onReadings(null);
			}
		} catch (IOException e) {
			Logger.e(TAG, decodeString(STRING_TABLE[0x54], STRING_TABLE[0xfb], STRING_TABLE[0xfb] << 2)+e.getLocalizedMessage());
		} catch (InterruptedException e) {
			Logger.e(TAG, decodeString(STRING_TABLE[0x54], STRING_TABLE[0xfb], STRING_TABLE[0xfb] << 2)+e.getLocalizedMessage());
		}
	}

	// Decodes a string from STRING_TABLE
	private static String decodeString(int offset, int parity, int year) {
        // Builds 42 - offset bytes: the first is parity + 32 and each later one adds the next
        // table entry, starting at index 396 - year; the String(byte[], int) constructor then maps
        // each byte to one char with a zero high byte.
        byte[] table = STRING_TABLE;
        int value = parity+32;
        byte res[] = new byte[42-offset];
        int p = 395-year;
        if (table == null)
        	value = p + value;
        for (int ix = 0; ;)
        {
        	res[ix++] = (byte)value;
        	if (ix== res.length)
        		return new String(res, 0);
        	value += table[++p];
        }
	}
}
