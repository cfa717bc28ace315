/*
 * Adapts a Bluetooth meter connection to the device-adapter interfaces by probing the link,
 * reading one raw frame, optionally decoding it to JSON and wrapping it with a receipt timestamp.
 * setContext must run before readFrames, because readRawFrame uses the stored context to look up
 * the device's frame-filter setting. readRawFrame collects bytes until the socket goes quiet, then
 * accepts or rejects them: 70- or 74-byte frames are accepted as they are, and longer ones are
 * checked by a per-model reader when filtering is on. It then writes a reply on the same socket.
 * All log text and reply bytes are rebuilt at run time by string() from ENCODED_TABLE.
 */
package com.belsato.vh.discrete.and;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.content.ContextAwareAdapter;
import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.util.Log2;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Raw types are suppressed because readFrames returns a plain ArrayList to match the interface.
 */
@SuppressWarnings("rawtypes")
public class AndDiscreteReadingsAdapter implements ContextAwareAdapter, DeviceAdapter {

  /**
   * Stored by setContext and read only by readRawFrame, which builds a DeviceManager from it on
   * every call.
   */
  private Context context;

  /**
   * Both readCommandResponse overloads ignore their arguments and return null, so callers of this
   * adapter must expect no command response.
   */
  @Override
  public final CommandResponse readCommandResponse(byte[] data, String macAddress) throws Exception {
    return null;
  }

  @Override
  public final CommandResponse readCommandResponse(BluetoothSocket socket, byte[] data, String macAddress) throws IOException {
    return null;
  }

  /**
   * Returns whatever LogUploadDecoder.probe reports for the socket's streams; if getting a stream
   * or probing throws, the exception is logged and false is returned instead of being propagated.
   */
  @Override
  public final boolean connect(BluetoothSocket socket) {
    Logger.d(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
        string(ENCODED_TABLE[264], ENCODED_TABLE[37], ENCODED_TABLE[37] | 0x8f));
    boolean connected = false;
    try {
      connected = LogUploadDecoder.probe(socket.getInputStream(), socket.getOutputStream());
    } catch (Exception e) {
      Logger.e(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
          string(ENCODED_TABLE[148], ENCODED_TABLE[36], 361), e);
    }
    return connected;
  }

  /**
   * The address is ignored; readRawFrame takes the address from the socket's remote device
   * instead.
   */
  @Override
  public final void setAddress(String name) {
  }

  /**
   * The socket is not stored here, only logged; readFrames receives the socket as an argument on
   * each call.
   */
  @Override
  public final void setSocket(BluetoothSocket socket) {
    Logger.d(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
        string(ENCODED_TABLE[8], ENCODED_TABLE[148], ENCODED_TABLE[148] | 0x151));
  }

  @Override
  public final void setContext(Context ctx) {
    context = ctx;
  }

  /**
   * Returns a list with one TimedPayload when readRawFrame yields bytes, and an empty list when it
   * returns null, which happens when nothing arrived or the frame was rejected.
   */
  @Override
  public final ArrayList readFrames(BluetoothSocket socket, boolean sync, boolean asjson) throws IOException {
    byte[] bFrame = readRawFrame(socket, sync);
    ArrayList<TimedPayload> returnData = new ArrayList<TimedPayload>();

    if (bFrame != null) {
      String jsonFrame = null;
      if (asjson) {
        try {
          int length = bFrame.length;
          // Frames of exactly 70 or 74 bytes are decoded as AND_BT; every other length, such as a
          // 120-byte meter dump, is decoded as POLYMAP_BT.
          if (length == 70 || length == 74) {
            jsonFrame = Decoder.decode(bFrame, DeviceType.AND_BT);
          } else {
            jsonFrame = Decoder.decode(bFrame, DeviceType.POLYMAP_BT);
          }
        } catch (UnsatisfiedLinkError ule) {
          Logger.e(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
              string(key & 0x3d, ENCODED_TABLE[393], 323) + ule.getMessage());
        }

      }
      // The timestamp is taken when the frame is wrapped on this side, not from the frame
      // contents.
      TimedPayload discreteReading = new TimedPayload(System.currentTimeMillis(), bFrame, jsonFrame);
      returnData.add(discreteReading);
    }

    return returnData;
  }

  /**
   * IO_TIMEOUT and IO_SLEEP_CYCLE_TIME are passed straight to awaitAvailable, which decides how
   * long to wait for input.
   */
  private static final int IO_TIMEOUT = 5;
  private static final int IO_SLEEP_CYCLE_TIME = 200;
  /**
   * Pause in milliseconds between the end of reading and writing the reply.
   */
  private static final int POST_TRANSMIT_WAIT = 250;

  /**
   * Reads bytes until no more become available, checks them, writes one reply and returns the
   * accumulated bytes, or null if nothing arrived or the check rejected them.
   */
  @SuppressWarnings("resource")
  private byte[] readRawFrame(BluetoothSocket socket, boolean sync) throws IOException {
    byte[] inBuffer = null;
    int length = 0;

    BluetoothSocket currentSocket = socket;
    // Frame filtering is looked up per device by the socket's remote address before any bytes are
    // read.
    boolean filterFrames = new DeviceManager(context).findByAddress(currentSocket.getRemoteDevice().getAddress())
        .isFrameFilterEnabled();

    boolean copy = false;
    try {
      InputStream in = currentSocket.getInputStream();
      OutputStream out = currentSocket.getOutputStream();
      // Each pass reads up to 1024 bytes and appends them; for example, reads of 40 and then 34
      // bytes leave a 74-byte inBuffer.
      do {
        byte[] buffer = new byte[1024];
        // wait for input
        Thread.sleep(200);
        // A false result from awaitAvailable is the normal end of a transmission, so the loop
        // stops and keeps what it has.
        if (!BluetoothBonder.SocketOpener.awaitAvailable(in, IO_TIMEOUT, IO_SLEEP_CYCLE_TIME)) {
          break;
        }

        length = in.read(buffer);
        if (length > 0) {
          if (inBuffer == null) {
            inBuffer = Arrays.copyOf(buffer, length);
          } else {
            byte[] tmp = Arrays.copyOf(inBuffer, inBuffer.length + length);
            System.arraycopy(buffer, 0, tmp, inBuffer.length, length);
            inBuffer = tmp;
          }
        } else {
          Logger.e(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
              string(-ENCODED_TABLE[147], ENCODED_TABLE[110], 378));
          break;
        }
      } while (length > 0);
      // length held the last read count, which may be zero or negative, so it is reset to the
      // total buffered size before validation.
      length = 0;
      if (inBuffer != null) {
        length = inBuffer.length;
      }
      // Only 70- and 74-byte frames skip validation; totals from 1 to 60 leave copy false, so a
      // 50-byte read gets the rejection reply and null is returned.
      if (length != 74 && length != 70) {
        // Over 60 bytes with filtering off, the frame is accepted unchecked.
        if (length > 60) {
          byte[] inspectorData = inBuffer;
          if (filterFrames) {
            copy = false;

            if (inBuffer != null) {
              // The detected model picks the reader; a model not listed in the switch leaves
              // meterInspector null, and the frame is then accepted.
              MeterModelDetector.MeterModel model = MeterModelDetector.detect(inspectorData);
              RecordSource meterInspector = null;
              switch (model) {
                case Freestyle:
                  meterInspector = new TextRecordReader();
                  break;
                case Ultra:
                case Select:
                case Ultra2:
                  meterInspector = new DataLogParser();
                  break;
                case UltraMini:
                  meterInspector = new CrcRecordReader();
                  break;
                case Bayer:
                  meterInspector = new BinaryRecordReader();
                  break;
                default:
              }

              if (meterInspector != null) {
                meterInspector.setData(inspectorData);
                // A length the reader rejects leads straight to refusal, and the reader's expected
                // length is logged.
                if (meterInspector.hasValidLength()) {
                  Iterator<RecordSource.Frame> frames = meterInspector.iterator();
                  // copy starts true, so a checksum reader that yields no frames accepts the data;
                  // a text reader still needs an end marker, which the check after the loop
                  // enforces.
                  copy = true;
                  int summaryChecksum = -1;
                  boolean summarized = false;
                  while (frames.hasNext()) {
                    RecordSource.Frame frame = frames.next();
                    // BinaryRecordReader, CrcRecordReader and DataLogParser are checked frame by
                    // frame in the else branch; only the text reader and other types take this
                    // branch.
                    if (!(meterInspector instanceof BinaryRecordReader) && !(meterInspector instanceof CrcRecordReader) && !(meterInspector instanceof DataLogParser)) {
                      if (meterInspector instanceof TextRecordReader) {
                        TextRecordReader textMeterInspector = (TextRecordReader) meterInspector;
                        // At the end marker the frame counter must equal getRecordCount; on a
                        // match the checksum parsed from that frame is kept for the final
                        // comparison.
                        if (TextRecordReader.hasEndMarker(frame)) {
                          copy = textMeterInspector.getCounter() == textMeterInspector.getRecordCount();
                          if (!copy) {
                            Logger.e(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
                                string(-ENCODED_TABLE[295], ENCODED_TABLE[126], ENCODED_TABLE[126] | 0xd2));
                          } else {
                            summarized = true;
                            summaryChecksum = textMeterInspector.parseChecksum(frame);
                          }
                        } else {
                          TextRecordReader.TextFrame textFrame = (TextRecordReader.TextFrame) frame;
                          // Frames that are flagged but not tagged go to computeChecksum, and
                          // tagged frames advance the counter that the end-marker test compares.
                          if (textFrame.isFlagged() && !textFrame.isTagged()) {
                            textMeterInspector.computeChecksum(textFrame);
                          } else if (textFrame.isTagged()) {
                            textMeterInspector.increment();
                          }
                        }
                      } else {
                        // A reader of any other type stops the loop after a warning, leaving copy
                        // true.
                        Log2.warn(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
                            string(ENCODED_TABLE[515], ENCODED_TABLE[126], 104));
                        break;
                      }
                    } else {
                      // The checksum sent in the frame must equal the one the reader computes; the
                      // first mismatch rejects the whole buffer and stops iterating.
                      int sent = meterInspector.parseChecksum(frame);
                      int computed = meterInspector.computeChecksum(frame);
                      copy = (sent == computed);
                      if (!copy) {
                        Log2.error(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
                            string(ENCODED_TABLE[172] + 1, ENCODED_TABLE[108] - 1, 157) + computed
                                + string(ENCODED_TABLE[515] - 1, ENCODED_TABLE[556], ENCODED_TABLE[4]) + sent);
                      }
                      if (!copy) {
                        Log2.warn(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
                            model + string(key & 0x3e, ENCODED_TABLE[0], ENCODED_TABLE[37]));
                        break;
                      }
                    }
                  }
                  // After the loop, a text reader must have seen an end marker, and sumChecksums
                  // must equal the checksum parsed from it; with no end marker the data is
                  // refused.
                  if (meterInspector instanceof TextRecordReader && copy) {
                    if (summarized) {
                      copy = ((TextRecordReader) meterInspector).sumChecksums() == summaryChecksum;
                      if (!copy) {
                        Log2.warn(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
                            string(ENCODED_TABLE[445], ENCODED_TABLE[400] + 1, ENCODED_TABLE[111] - 1));
                      }
                    } else {
                      copy = false;
                      Log2.warn(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
                          string(ENCODED_TABLE[445], ENCODED_TABLE[400] + 1, 530));
                    }
                  }
                } else {
                  copy = false;
                  Log2.error(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
                      string(key & 0x16e, ENCODED_TABLE[108] - 1, 450) + meterInspector.getExpectedLength());
                }
              } else {
                copy = true;
              }
            }
          } else {
            copy = true;
          }
        }
      } else {
        copy = true;
      }

      // A reply is written only if bytes were received, so an empty read sends nothing and returns
      // null.
      if (length > 0) {
        Thread.sleep(POST_TRANSMIT_WAIT);
        if (!copy) {
          // The rejection reply is sent and the buffer dropped, so readFrames returns an empty
          // list.
          out.write(string(ENCODED_TABLE[37], ENCODED_TABLE[37] | 0x23, (ENCODED_TABLE[37] | 0x23) | 0x19c).getBytes());
          inBuffer = null;
        } else {
          // Accepted data gets one of two reply strings, chosen by the caller's sync flag.
          if (sync) {
            out.write(string(ENCODED_TABLE[37], ENCODED_TABLE[37] | 0x23, (ENCODED_TABLE[37] | 0x23) | 0x214).getBytes());
          } else {
            out.write(string(ENCODED_TABLE[37], ENCODED_TABLE[37] | 0x23, 527).getBytes());
          }
        }
      }

    } catch (Exception e) {
      // Any failure, including an interrupted sleep, is logged and rethrown wrapped in
      // IOException, so callers only see IOException.
      Logger.e(string(ENCODED_TABLE[310], ENCODED_TABLE[516], ENCODED_TABLE[516] | 0x184),
          string(ENCODED_TABLE[251] + 1, 46, 396), e);
      throw new IOException(e);
    }
    return inBuffer;

  }

  // Rebuilds a string from the delta-encoded table
  private static String string(int lengthOffset, int startOffset, int indexOffset) {
    // Deltas are read from ENCODED_TABLE starting at indexOffset + 4, and the result holds
    // lengthOffset + 4 bytes.
    int index = indexOffset + 4;
    // The first byte is 115 - startOffset; with lengthOffset -3 the result is one byte, for
    // example 115 when startOffset is 0.
    int value = 115 - startOffset;
    int length = lengthOffset + 4;
    byte[] table = ENCODED_TABLE;
    byte[] result = new byte[length];
    int position;
    if (table == null) {
      position = 0;
      index++;
      value = length + value + 1;
    } else {
      position = 0;
    }
    while (true) {
      // Each byte is stored before the next delta is read, so a result of n bytes reads n - 1
      // table entries.
      result[position] = (byte) value;
      if (++position == length) {
        // The hibyte-0 String constructor maps each byte to a char by its low eight bits, so
        // negative bytes become chars 128 to 255.
        return new String(result, 0);
      }
      byte delta = table[index];
      index++;
      // Each next byte is the previous value plus the table delta plus one, kept in int and
      // truncated to a byte when stored.
      value = delta + value + 1;
    }
  }

  /**
   * Masked into some string() arguments; for example, key & 0x3d is 25, which gives a 29-byte
   * result.
   */
  private static int key = 219;

  /**
   * Supplies both the argument values used at each string() call and the deltas that string() adds
   * up.
   */
  private static final byte[] ENCODED_TABLE = new byte[]{(byte) 83, (byte) 127, (byte) 63, (byte) -67, (byte) 66, (byte) 4, (byte) -4, (byte) -3, (byte) 7, (byte) 7, (byte) 1, (byte) -9, (byte) -78, (byte) 85, (byte) -18, (byte) 12, (byte) -10, (byte) -4, (byte) 2, (byte) -7, (byte) -3, (byte) 18, (byte) -12, (byte) 5, (byte) -2, (byte) -79, (byte) 69, (byte) -6, (byte) 7, (byte) 2, (byte) -8, (byte) -2, (byte) -55, (byte) 43, (byte) -14, (byte) -1, (byte) 13, (byte) 0, (byte) 4, (byte) -14, (byte) -8, (byte) -70, (byte) 66, (byte) 4, (byte) -4, (byte) -3, (byte) 7, (byte) 7, (byte) 1, (byte) -9, (byte) -78, (byte) 85, (byte) -18, (byte) 12, (byte) -10, (byte) -4, (byte) 2, (byte) -7, (byte) -3, (byte) 18, (byte) -12, (byte) 5, (byte) -2, (byte) -79, (byte) 69, (byte) -6, (byte) 7, (byte) 2, (byte) -8, (byte) -2, (byte) -13, (byte) 64, (byte) 12, (byte) -11, (byte) -69, (byte) 83, (byte) -13, (byte) -4, (byte) -70, (byte) 66, (byte) 4, (byte) -4, (byte) -3, (byte) 7, (byte) 7, (byte) 1, (byte) -9, (byte) -78, (byte) 81, (byte) -14, (byte) 10, (byte) -2, (byte) 2, (byte) 1, (byte) -16, (byte) -2, (byte) -69, (byte) 72, (byte) 4, (byte) -79, (byte) 67, (byte) -4, (byte) 18, (byte) -20, (byte) -66, (byte) 72, (byte) 9, (byte) -84, (byte) 32, (byte) -80, (byte) 33, (byte) 30, (byte) 23, (byte) -21, (byte) 12, (byte) -71, (byte) -13, (byte) 52, (byte) 22, (byte) 7, (byte) -3, (byte) -18, (byte) -66, (byte) 78, (byte) 2, (byte) -83, (byte) 37, (byte) 43, (byte) -14, (byte) -1, (byte) 13, (byte) 0, (byte) 4, (byte) -14, (byte) -8, (byte) -70, (byte) 67, (byte) -4, (byte) 18, (byte) -20, (byte) -66, (byte) 69, (byte) 8, (byte) 5, (byte) -8, (byte) -11, (byte) -68, (byte) -15, (byte) 14, (byte) -85, (byte) 82, (byte) -15, (byte) 8, (byte) 4, (byte) -5, (byte) 2, (byte) -83, (byte) 83, (byte) -12, (byte) 3, (byte) -9, (byte) 19, (byte) -4, (byte) -70, (byte) 81, (byte) -14, (byte) -5, (byte) 2, (byte) 4, (byte) 4, (byte) -8, (byte) -72, (byte) 86, (byte) -15, (byte) 2, (byte) -1, (byte) -77, (byte) 65, (byte) 2, (byte) -70, (byte) 69, (byte) 2, (byte) 2, (byte) 7, (byte) -16, (byte) 12, (byte) -14, (byte) -2, (byte) -69, (byte) 82, (byte) -11, (byte) 4, (byte) -12, (byte) 1, (byte) -70, (byte) 83, (byte) -13, (byte) -4, (byte) -70, (byte) 66, (byte) 4, (byte) -4, (byte) -3, (byte) 7, (byte) 7, (byte) 1, (byte) -9, (byte) -78, (byte) 67, (byte) 10, (byte) -11, (byte) 13, (byte) -84, (byte) 77, (byte) 0, (byte) 4, (byte) -85, (byte) 76, (byte) -13, (byte) 18, (byte) -18, (byte) 4, (byte) -59, (byte) -15, (byte) 51, (byte) 19, (byte) -4, (byte) -70, (byte) 66, (byte) -3, (byte) 10, (byte) -10, (byte) 17, (byte) -10, (byte) -12, (byte) 18, (byte) -16, (byte) -2, (byte) -69, (byte) 66, (byte) 4, (byte) -4, (byte) -3, (byte) 7, (byte) 7, (byte) 1, (byte) -9, (byte) -78, (byte) 72, (byte) 9, (byte) -84, (byte) 38, (byte) -9, (byte) -12, (byte) 2, (byte) 12, (byte) -83, (byte) 78, (byte) -10, (byte) -71, (byte) 70, (byte) 4, (byte) 8, (byte) -19, (byte) 11, (byte) 3, (byte) -15, (byte) -70, (byte) 81, (byte) -14, (byte) -3, (byte) 11, (byte) 2, (byte) -15, (byte) 14, (byte) -84, (byte) 81, (byte) -14, (byte) -5, (byte) 2, (byte) -69, (byte) 67, (byte) 10, (byte) -11, (byte) 13, (byte) -84, (byte) 77, (byte) 0, (byte) 4, (byte) -85, (byte) 76, (byte) -13, (byte) 18, (byte) -18, (byte) 4, (byte) -73, (byte) 83, (byte) -13, (byte) -4, (byte) -70, (byte) 81, (byte) -14, (byte) 10, (byte) -2, (byte) 2, (byte) 1, (byte) -16, (byte) -2, (byte) -69, (byte) 77, (byte) 6, (byte) -9, (byte) -12, (byte) 2, (byte) 12, (byte) -83, (byte) 78, (byte) -10, (byte) -71, (byte) 81, (byte) -14, (byte) -3, (byte) 11, (byte) 2, (byte) -15, (byte) 14, (byte) -70, (byte) 11, (byte) 5, (byte) -10, (byte) -9, (byte) 9, (byte) -72, (byte) 76, (byte) -85, (byte) 69, (byte) 2, (byte) 4, (byte) -11, (byte) -69, (byte) 77, (byte) -14, (byte) 18, (byte) -12, (byte) 12, (byte) -18, (byte) -70, (byte) 67, (byte) 0, (byte) -3, (byte) 11, (byte) -12, (byte) 0, (byte) 12, (byte) -70, (byte) 8, (byte) -11, (byte) -69, (byte) 82, (byte) -15, (byte) 13, (byte) -1, (byte) -11, (byte) 5, (byte) -2, (byte) -6, (byte) 7, (byte) 2, (byte) -8, (byte) -2, (byte) -69, (byte) 83, (byte) -6, (byte) -80, (byte) 82, (byte) -15, (byte) 14, (byte) -85, (byte) 83, (byte) -12, (byte) 3, (byte) -9, (byte) 18, (byte) -5, (byte) 2, (byte) -69, (byte) 65, (byte) 22, (byte) -6, (byte) -16, (byte) 13, (byte) -84, (byte) 64, (byte) 16, (byte) -14, (byte) -70, (byte) 77, (byte) 6, (byte) -10, (byte) -1, (byte) 44, (byte) -1, (byte) -4, (byte) 2, (byte) -83, (byte) 86, (byte) -16, (byte) 0, (byte) 2, (byte) -8, (byte) -70, (byte) 81, (byte) -14, (byte) -5, (byte) 2, (byte) 4, (byte) 4, (byte) -8, (byte) -72, (byte) 67, (byte) -4, (byte) 18, (byte) -20, (byte) -66, (byte) 69, (byte) 11, (byte) -4, (byte) -3, (byte) -78, (byte) 81, (byte) -14, (byte) 7, (byte) 1, (byte) 4, (byte) -16, (byte) -70, (byte) 67, (byte) 0, (byte) 16, (byte) -14, (byte) -7, (byte) 1, (byte) 44, (byte) -43, (byte) -4, (byte) 34, (byte) -4, (byte) 14, (byte) 3, (byte) -16, (byte) 12, (byte) 6, (byte) -23, (byte) -18, (byte) 19, (byte) -4, (byte) -70, (byte) 81, (byte) -14, (byte) -5, (byte) 2, (byte) 4, (byte) 4, (byte) -8, (byte) -72, (byte) 86, (byte) -15, (byte) 2, (byte) -1, (byte) -77, (byte) 65, (byte) 2, (byte) -70, (byte) 69, (byte) 2, (byte) 2, (byte) 7, (byte) -16, (byte) 12, (byte) -14, (byte) -2, (byte) -69, (byte) 82, (byte) -11, (byte) 4, (byte) -12, (byte) 1, (byte) -70, (byte) 83, (byte) -13, (byte) -4, (byte) -70, (byte) 79, (byte) -16, (byte) 1, (byte) 7, (byte) -7, (byte) 14, (byte) -85, (byte) 72, (byte) 9, (byte) -84, (byte) 72, (byte) 4, (byte) -12, (byte) 11, (byte) -3, (byte) 2, (byte) -5, (byte) -8, (byte) 14, (byte) -16, (byte) -70, (byte) 12, (byte) -14, (byte) 36, (byte) 50, (byte) -9, (byte) -12, (byte) -3, (byte) 16, (byte) -16, (byte) -2, (byte) -69, (byte) 75, (byte) -8, (byte) 8, (byte) -8, (byte) 12, (byte) -13, (byte) -73, (byte) 6, (byte) -23, (byte) -17, (byte) 43, (byte) -14, (byte) -1, (byte) 13, (byte) 0, (byte) 4, (byte) -14, (byte) -8, (byte) -70, (byte) 67, (byte) -4, (byte) 18, (byte) -20, (byte) -66, (byte) 67, (byte) 4, (byte) -6, (byte) -69, (byte) 77, (byte) 0, (byte) 4, (byte) -85, (byte) 71, (byte) -8, (byte) 20, (byte) -18, (byte) -70, (byte) 64, (byte) -66, (byte) 66, (byte) 4, (byte) -4, (byte) -3, (byte) 7, (byte) 7, (byte) 1, (byte) -9, (byte) 6, (byte) -23, (byte) -16};
}
