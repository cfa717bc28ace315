/*
 * Drives one Spirotel session over a Bluetooth socket using length-framed objects that
 * SpirotelObject builds and parses. Each outgoing packet from buildPacket is 0x55 0x00, the
 * objects, an end object of type 0xFF and a 16-bit big-endian sum of every byte after the first.
 * connect sends the current local date and time and reads a one-byte reply, 6 for accept and 21
 * for reject. readFrames requests data, parses objects until the end object, checks the trailing
 * sum, answers 0x06 or 0x15 and returns one TimedPayload. rawFrames is shared by all reading
 * methods; connect, readCommandResponse and readBuffer append to it, and readFrames clears it only
 * once a valid 0x55 0x00 header arrives.
 */
package com.belsato.vh.md.spirotel;

import android.bluetooth.BluetoothSocket;

import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;
import com.renlevel.device.StreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Implements the Spirotel handshake and object parsing over a Bluetooth socket.
 */
public class SpirotelDiscreteReadingsAdapter implements DeviceAdapter {

	/**
	 * Replaced with a new list at the start of each accepted transfer and set to null after a
	 * checksum mismatch, so a caller's earlier reference is not updated.
	 */
	private ArrayList<TimedPayload> readings = new ArrayList<>();
  /**
   * Byte chunks in arrival order; readFrames concatenates them both for the checksum and for the
   * stored payload, so their order must match the wire order.
   */
  private ArrayList<byte[]> rawFrames = new ArrayList<>();
  // encoded data for decodeLiteral
  private static final byte[] literalTable = {
  };
  private static int literalSeed = 83;

  public SpirotelDiscreteReadingsAdapter() {
  }

  @Override
	public final void setSocket(BluetoothSocket socket) {
	}

	/**
	 * Returns true only when the first reply byte is 6; a 21, any other byte, no input from
	 * awaitAvailable or an IOException all give false.
	 */
	@Override
	public final boolean connect(BluetoothSocket socket) {
    Logger.i(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(195, literalTable[478], literalSeed));
    try {
      final Calendar cal = Calendar.getInstance();
      final int dayIndex = cal.get(Calendar.DAY_OF_MONTH);
      // Calendar months start at 0, so one is added to send 1 to 12.
      final int monthIndex = cal.get(Calendar.MONTH) + 1;
      final int year = cal.get(Calendar.YEAR);
      final int hour = cal.get(Calendar.HOUR_OF_DAY);
      final int minutes = cal.get(Calendar.MINUTE);
      final int seconds = cal.get(Calendar.SECOND);
      // Payload of the 0x96 object: two fixed bytes, day, month, the year split high byte then low
      // byte, hour, minute, second and two trailing fixed bytes. Every other field is cast to a
      // single byte.
      byte[] data = new byte[]{
          (byte) 0x03,
          (byte) 0x01,
          (byte) dayIndex,                 // day
          (byte) monthIndex,               // month
          (byte) (year >> 8),           // year high byte
          (byte) (year & 0xFF),         // year low byte
          (byte) hour,                        // hour
          (byte) minutes,                       // min
          (byte) seconds,                       // sec
          (byte) 0,
          (byte) 2};
      byte[] packet = buildPacket(new SpirotelObject((byte) 0x96, data));
      OutputStream outStream = socket.getOutputStream();
      outStream.write(packet);
      outStream.flush();
      // Only one reply byte is read, and it is also appended to rawFrames.
      if (BluetoothBonder.SocketOpener.awaitAvailable(socket.getInputStream(), 5, 600)) {
        byte[] header = new byte[1];
        StreamReader.readFully(socket.getInputStream(), header, 0, 1);
        rawFrames.add(header);
        if (header[0] == 6) {
          Logger.i(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(340, -literalTable[90], literalTable[183]));
          return true;
        } else if (header[0] == 21) {
          Logger.i(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(262, literalTable[503], literalTable[701]));
          return false;
        } else {
          Logger.i(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(29, literalTable[198], -literalTable[122]));
          return false;
        }
      }
    } catch (IOException exception) {
      Logger.e(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(423, literalTable[503], literalTable[120]) + exception.getLocalizedMessage());
    }
    return false;
	}

	/**
	 * Returns null on every path except a verified transfer, including ACK, NAK or unknown first
	 * bytes, a bad header or a checksum mismatch. IOExceptions are logged and rethrown. The decode
	 * flag only controls whether Decoder output is attached.
	 */
	@Override
	public final ArrayList readFrames(BluetoothSocket socket, boolean saveFrames, boolean decode) throws IOException {
    Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(176, -literalTable[54], literalTable[596]));
		try {
			OutputStream out = socket.getOutputStream();
      InputStream in = socket.getInputStream();
			// Request packet holding one empty object of type -63 (0xC1) before the end object.
			out.write(buildPacket(new SpirotelObject((byte) -63)));
			out.flush();
      Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(literalTable[23], literalTable[23] & 0x2c, literalSeed));
      if (BluetoothBonder.SocketOpener.awaitAvailable(in, 5, 600)) {
        // Two bytes so the same array can be stored as the 0x55 0x00 header that the checksum
        // later covers.
        byte[] header = new byte[2];
        StreamReader.readFully(in, header, 0, 1);
        if (header[0] == 6) {
          Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(117, literalTable[30], literalTable[183]));
          return null;
        } else if (header[0] == 21) {
          Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(807, literalTable[183], literalTable[701]));
          return null;
        } else if (header[0] != 0x55) {
          Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(literalSeed | 0x22c, -literalTable[61], literalTable[120]));
          return null;
        } else if (BluetoothBonder.SocketOpener.awaitAvailable(in, 5, 600)) {
          StreamReader.readFully(in, header, 1, 1);
          // The second byte must be 0; otherwise the rest of the input is drained and a NACK
          // (0x15) is sent.
          if (header[0] != 0x55 || header[1] != 0) {
            readBuffer(in);
            out.write(new byte[] {(byte) 0x15});
            out.flush();
            return null;
          }
          // this read's frames and readings alone; the checksum runs from the header on
          rawFrames.clear();
          readings = new ArrayList<>();
          rawFrames.add(header);
          Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(709, literalTable[701] + 1, literalTable[14]));
          boolean loop = true;
          while (loop) {
            // Parsing throws IOException on a missing STX or ETX or a non-zero second byte, which
            // ends the loop and propagates out of readFrames.
            SpirotelObject object = new SpirotelObject(in);
            rawFrames.add(object.packet);
            // The type byte at index 2 of -1 (0xFF) marks the end object, after which exactly two
            // checksum bytes follow.
            if (object.packet[2] == -1) {
              Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(literalTable[270] + 1, literalTable[478], literalTable[503]));
              byte[] checksumBuffer = new byte[2];
              StreamReader.readFully(in, checksumBuffer, 0, 2);
              rawFrames.add(checksumBuffer);
              boolean ack = false;
              // Holds the header, every object and the two checksum bytes. The sum starts at index
              // 1, skipping the leading 0x55 just as buildPacket does, and stops before the last
              // two bytes.
              byte[] responseBytes = concat(rawFrames);
              byte[] byteChecksum = null;
              if (responseBytes == null) {
                Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(411, literalTable[234] - 1, literalTable[503]));
              } else {
                byteChecksum = Arrays.copyOfRange(responseBytes, responseBytes.length - 2, responseBytes.length);
                int sum = 0;
                for (int i = 1; i < responseBytes.length - byteChecksum.length; i++) {
                  sum += (responseBytes[i] & 0xff);
                }
                int sumHigh = (sum >>> 8) & 0xff;
                int sumLow = sum & 0xff;
                int checksumValue = sum & 0xffff;
                // Rebuilds the received checksum big-endian from two unsigned bytes; for example
                // 0x01 0xCA gives 458.
                int packetChecksum = ((int) byteChecksum[0] << 8) & 0xff00 | ((int) byteChecksum[1]) & 0xff;
                if (checksumValue != packetChecksum) {
                  Logger.w(decodeLiteral(667, literalTable[198], literalTable[14]),
                      String.format(decodeLiteral(550, literalTable[2], -literalTable[122]), sumHigh, sumLow, checksumValue, byteChecksum[0] & 0xff,
                          byteChecksum[1] & 0xff, packetChecksum));
                } else {
                  Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), String.format(decodeLiteral(617, -literalTable[538], -literalTable[122]), byteChecksum[0] & 0xff, byteChecksum[1] & 0xff));
                  ack = true;
                }
              }
              // After a mismatch the input is drained, 0x15 is sent and readings becomes null; the
              // loop then ends and null is returned.
              if (!ack) {
                // send NACK
                readBuffer(in);
                out.write(new byte[]{0x15});
                out.flush();
                readings = null;
                Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(765, literalTable[121], -literalTable[122]));
              } else {
                out.write(new byte[]{0x06});
                out.flush();
                // Recomputed rather than reused, so it holds the same bytes as responseBytes: the
                // header, all objects and the checksum.
                byte[] data = concat(rawFrames);
                String sData = null;
                // A missing native decoder library only leaves sData null; the raw payload is
                // still returned.
                if (decode) {
                  try {
                    sData = Decoder.decode(data, DeviceType.MIR_SPIROTEL_BT);
                  } catch (UnsatisfiedLinkError ex) {
                    Logger.e(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(148, -literalTable[61], literalTable[50]) + ex.getMessage());
                  }
                }
                readings.add(new TimedPayload(System.currentTimeMillis(), data, sData));
                Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(729, literalTable[705], literalTable[88]));
                return readings;
              }
              // set loop to false
              loop = false;
            } else if (object.packet[2] == 1) {
              Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(385, literalTable[120], literalTable[14] - 1));
            } else if (object.packet[2] == 2) {
              Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(456, literalTable[270] + 1, literalTable[14] - 1));
            } else if (object.packet[2] == 3) {
              Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(213, 44, literalTable[14] - 1));
            }
          }
          return null;
        } else {
          Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(literalTable[581] + 1, -literalTable[122], literalTable[503]));
          return null;
        }
      }
      Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(687, -literalTable[538], literalTable[701]));
      return null;
		} catch (IOException exception) {
      Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(508, literalTable[14], literalTable[14] - 1) + exception.getLocalizedMessage());
      throw exception;
		}
	}

  /**
   * Sums the header from index 1, then every non-null object and the end object in full, and
   * appends the low 16 bits. For a lone empty 0xC1 object the sum is 0 + (2+0xC1+3) + (2+0xFF+3) =
   * 458 = 0x01CA, sent as 01 CA.
   */
  private static byte[] buildPacket(SpirotelObject... objects) {
    ArrayList<byte[]> buffers = new ArrayList<>();
    // the start of data is the first buffer, 0x55 0x00 as in the device's frames; the checksum
    // skips its first byte
    buffers.add(new byte[]{0x55, 0x00});
    int checksum1 = sumBytes(1, buffers.get(0));
    for (SpirotelObject object : objects) {
      if (object != null) {
        buffers.add(object.packet);
        checksum1 += sumBytes(0, object.packet);
      }
    }
    SpirotelObject eod = new SpirotelObject((byte) -1);
    buffers.add(eod.packet);
    checksum1 += sumBytes(0, eod.packet);
    // trailing checksum
    buffers.add(new byte[]{(byte) (checksum1 >>> 8), (byte) checksum1});
    return concat(buffers);
  }

  /**
   * Reads up to 100 bytes one at a time while awaitAvailable reports input. The whole 100-byte
   * array, including unfilled zero bytes, is appended to rawFrames.
   */
  private byte[] readBuffer(InputStream in) throws IOException {
    byte[] header = new byte[100];
    int i = 0;
    while (BluetoothBonder.SocketOpener.awaitAvailable(in, 5, 600) && i < header.length) {
      StreamReader.readFully(in, header, i++, 1);
    }
    rawFrames.add(header);
    return header;
  }

  /**
   * Copies the buffers end to end in list order into one array sized by their total length.
   */
  private static byte[] concat(ArrayList<byte[]> buffers) {
    int i = 0;
    Object[] bufferArray = buffers.toArray(new Object[buffers.size()]);
    for (int bufferIndex = 0; bufferIndex < bufferArray.length; bufferIndex++) {
      byte[] buffer = ((byte[]) bufferArray[bufferIndex]);
      i += buffer.length;
    }
    byte[] result = new byte[i];
    int index = 0;
    Iterator<byte[]> iterator = buffers.iterator();
    while (iterator.hasNext()) {
      byte[] buffer = iterator.next();
      if (buffer != null) {
        int arrayLength = buffer.length;
        if (arrayLength > 0) {
          System.arraycopy(buffer, 0, result, index, arrayLength);
          index += arrayLength;
        }
      }
    }
    return result;
  }

  /**
   * Unsigned sum of the bytes from startIndex to the end; for example 0xFF counts as 255, not -1.
   */
  private static int sumBytes(int startIndex, byte... buffer) {
    int sum = 0;
    int bufferIndex = startIndex;
    int bufferLength = buffer.length;
    while (bufferIndex < bufferLength) {
      sum += buffer[bufferIndex] & 0xFF;
      bufferIndex++;
    }
    return sum;
  }

  @Override
	public final CommandResponse readCommandResponse(byte[] data, String adapterName) throws Exception {
		return null;
	}

	@Override
	public final void setAddress(String message) {
	}

	/**
	 * Sends data unchanged, without buildPacket framing, then reads a one-byte reply that is also
	 * appended to rawFrames. A 6 gives SUCCESS, and any other byte gives FAILED.
	 */
	@Override
	public final CommandResponse readCommandResponse(BluetoothSocket bluetoothSocket, byte[] data, String command) throws IOException {
    String dataString = ByteUtils.toHexString(data);
    Logger.d(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(93, literalTable[270] + 1, literalTable[88]) + dataString + decodeLiteral(683, literalTable[19] - 1, literalTable[2]) + command);
		CommandResponse response = null;

		// Null or empty data sends nothing and returns FAILED at once.
		if (data != null && data.length != 0) {
			response = new CommandResponse();
			try {
				final OutputStream outStream = bluetoothSocket.getOutputStream();
				outStream.write(data);
				outStream.flush();
        // If awaitAvailable reports no input, the response is returned with no result type set.
        if (BluetoothBonder.SocketOpener.awaitAvailable(bluetoothSocket.getInputStream(), 5, 600)) {
          byte[] responseBytes = new byte[1];
          StreamReader.readFully(bluetoothSocket.getInputStream(), responseBytes, 0, 1);
          rawFrames.add(responseBytes);
          if (responseBytes[0] == 6) {
            Logger.i(decodeLiteral(667, literalTable[198], literalTable[14]), decodeLiteral(292, -literalTable[558], literalTable[183]));
            response.setResponseType(RenewalResult.SUCCESS);
            response.setResponse(responseBytes);
          } else if (responseBytes[0] == 21) {
            // nack response
            response.setResponseType(RenewalResult.FAILED);
            response.setDescription(decodeLiteral(238, literalTable[270] + 1, -literalTable[406]) + "" + null);
          }
          else {
            response.setResponseType(RenewalResult.FAILED);
            response.setDescription(decodeLiteral(238, literalTable[270] + 1, -literalTable[406]) + "" + null);
          }
        }
			} catch (final Exception e) {
        e.getLocalizedMessage();
			}
		} else {
			response = new CommandResponse();
			response.setResponseType(RenewalResult.FAILED);
			response.setDescription(decodeLiteral(526, literalTable[270] + 1, literalTable[30]));
		}
		return response;
	}

  /**
   * Builds a string of 68 - firstToken bytes. The first byte is secondToken + 32, and each later
   * byte is the previous value minus the next table entry after index xorConst + 4, minus one.
   */
  private static String decodeLiteral(int xorConst, int firstToken, int secondToken) {
    int tokenIndex = xorConst + 4;
    int value = secondToken + 32;
    int length = 68 - firstToken;
    byte[] tokenArray = literalTable;
    byte[] result = new byte[length];
    int last = length - 1;
    int i;
    if (tokenArray == null) {
      value = tokenIndex - last - 1;
      i = 0;
    } else {
      i = 0;
    }
    while (true) {
      tokenIndex++;
      result[i] = (byte) value;
      int next = i + 1;
      if (i == last) {
        return new String(result, 0);
      }
      value = value - tokenArray[tokenIndex] - 1;
      i = next;
    }
  }
}
