/*
 * Runs a Bluetooth LE sync session with a meter over a single characteristic that both notifies
 * and receives writes, as a state machine keyed on SyncState. Each notification on that
 * characteristic is checked against the current state and the reply code it expects. The matching
 * branch stores what it needs, builds the next command into pendingCommand, and that command is
 * written at the end of onValueReceived. After a reply with bytes 1,0, the order is: serial number
 * in two halves, device model, record count, the records from index 0 up, then an optional time
 * set and power-off. Each record is prefixed with the model reply and hashed, and reading stops at
 * the first record whose hash equals the one saved in shared preferences. Collected records are
 * queued and the new hash saved by completeTransfer, which runs when reading ends or the link
 * drops.
 */
package com.belsato.vh.md.fora;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;

import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.CommandsAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Subclasses supply record parsing (onRecordReceived, decodeRecord) and the preference key prefix
 * (ensureSessionKey), and may pick the record-reading mode through getInitialState.
 */
@TargetApi(value = 18)
public abstract class ForaGattClient
        extends BaseGattClient
        implements CommandsAdapter
{
  /**
   * Names the reply the client is waiting for; onValueReceived acts on a frame only when its code
   * fits the current state. READING_DATA_TIME and READING_DATA_RESULT read each record with two
   * commands, while READING_DATA gathers one record from several notifications.
   */
  public static enum SyncState
  {
    UNKNOWN_STATE, READING_DEVICE_MODEL, READING_NUM_OF_RECORDS,
    READING_SERIAL_NUM_PART_1, READING_SERIAL_NUM_PART_2, READING_DATA,
    READING_DATA_TIME, READING_DATA_RESULT, SETTING_TIME, TURNING_OFF_DEVICE
  }

  private static final String TAG = ForaGattClient.class.getSimpleName();

  /**
   * Used only by getCharacteristic to find the service.
   */
  private final UUID serviceUuid6 = UUID.fromString(decodeString(lookupTable[54], lookupTable[15], 695));
  /**
   * Filters incoming notifications, locates the characteristic inside the service, and is the key
   * stored with each record in saveRecords.
   */
  private final UUID characteristicUuid = UUID.fromString(decodeString(lookupTable[54], lookupTable[15], 644));
  /**
   * Cached by getCharacteristic and cleared on each connect, so a new GATT session looks it up
   * again.
   */
  private BluetoothGattCharacteristic characteristic;
  private ForaGattClient.SyncState state;
  /**
   * Holds one record of at most 34 bytes: either the time frame followed by the result frame, or
   * the notifications gathered in READING_DATA mode.
   */
  private ByteBuffer dataBuffer;
  /**
   * Records kept this session; push adds at the head, so saveRecords visits them from the highest
   * index down.
   */
  private LinkedList<byte[]> pendingChunks;
  /**
   * Eight bytes, filled four at a time from the two serial-number replies.
   */
  private byte[] serialNumber;
  private int recordCount;
  /**
   * Index of the record being requested; it is compared against recordCount, which is an int.
   */
  private short recordIndex;
  /**
   * Raw device-model reply, placed in front of every record before hashing and storage.
   */
  private byte[] lastResponse;
  /**
   * True once at least one new record is kept; completeTransfer saves only when it is set.
   */
  private boolean dataPending;
  /**
   * Frame the device must echo back for the time set to count as accepted.
   */
  private byte[] timeSetPayload;
  /**
   * Hash of record 0 from this session; saved as the marker that stops the next sync.
   */
  private String resultHash;
  /**
   * Next command to send; onValueReceived writes it at its end when non-null.
   */
  private byte[] pendingCommand;

  /**
   * Only ever used as an argument to decodeString.
   */
  private static int seedValue = 53;

  public ForaGattClient()
  {
  }

  /**
   * Receives the time frame in two-command mode, or the full 34-byte buffer in READING_DATA mode.
   * It runs before the hash check, so it also sees the record that ends the sync.
   */
  protected abstract void onRecordReceived(byte[] record);

  /**
   * Turns stored record data into text; saveRecords calls it only when isDecodeEnabled is true.
   */
  protected abstract String decodeRecord(byte[] data);

  /**
   * Mode used once the record count is known. Returning READING_DATA switches to gathering records
   * in chunks.
   */
  protected ForaGattClient.SyncState getInitialState()
  {
    return ForaGattClient.SyncState.READING_DATA_TIME;
  }

  /**
   * Does no check; incoming data is handled in onValueReceived.
   */
  @Override
  protected final boolean validateData(byte[] bytes)
  {
    return true;
  }

  /**
   * Does nothing with the data; the state machine in onValueReceived consumes it.
   */
  @Override
  protected final boolean handleData(byte[] data)
  {
    return true;
  }

  /**
   * On connect, all session state is reset, so each connection starts in UNKNOWN_STATE with no
   * records, no stored model reply and an empty buffer.
   */
  @Override
  public final void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState)
  {
    super.onConnectionStateChanged(gatt, status, newState);
    if(newState == BluetoothGatt.STATE_CONNECTED)
    {
      pendingChunks = new LinkedList();
      characteristic = null;
      dataPending = false;
      timeSetPayload = null;
      serialNumber = new byte[8];
      lastResponse = null;
      pendingCommand = null;
      recordIndex = 0;
      recordCount = 0;
      resultHash = null;
      state = ForaGattClient.SyncState.UNKNOWN_STATE;
      dataBuffer = ByteBuffer.allocate(34);
    }
    else if(newState == BluetoothGatt.STATE_DISCONNECTED)
    {
      // Saves records gathered before the link dropped. If advanceState already saved them,
      // dataPending is false and nothing is sent twice.
      completeTransfer();
    }
  }

  /**
   * Only notifications are enabled here. No command is written until a notification with bytes 1,0
   * arrives in UNKNOWN_STATE.
   */
  @Override
  protected final void onServicesReady(BluetoothGatt gatt)
  {
    BluetoothGattCharacteristic charact = getCharacteristic(gatt);
    if(charact != null)
    {
      enableNotification(gatt, charact);
    }
  }

  /**
   * Single entry for device replies: each branch pairs a state with a frame code, updates state
   * and sets pendingCommand, and one write at the end sends it.
   */
  @Override
  public void onValueReceived(BluetoothGatt gatt, UUID characteristicUuid, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors)
  {
    if(characteristicUuid.equals(this.characteristicUuid))
    {
      ByteBuffer buf;
      // Two-command mode: the time frame goes at the start of the cleared buffer, then the result
      // command 0x26 is sent for the same index.
      if(state == ForaGattClient.SyncState.READING_DATA_TIME && ForaComm.isValidFrame(value, (byte) 0x25))
      {
        Logger.d(TAG, decodeString(lookupTable[264], lookupTable[273], 438) + recordIndex + decodeString(-lookupTable[260], lookupTable[13], 459) + ByteUtils.toHexString(value));
        onRecordReceived(value);
        ((Buffer) dataBuffer).clear();
        dataBuffer.put(value);
        state = ForaGattClient.SyncState.READING_DATA_RESULT;
        pendingCommand = ForaComm.buildCommandWithArg((byte) 0x26, recordIndex);
      }
      else
      {
        boolean mismatch;
        if(state == ForaGattClient.SyncState.READING_DATA_RESULT && ForaComm.isValidFrame(value, (byte) 0x26))
        {
          Object dataArray;
          Logger.d(TAG, decodeString(lookupTable[78], lookupTable[273], 460) + recordIndex + decodeString(-lookupTable[260], lookupTable[13], 459) + ByteUtils.toHexString(value));
          // The result frame lands after the time frame; array() returns the whole 34-byte backing
          // array, so bytes past the written position are also passed on.
          dataBuffer.put(value);
          dataArray = dataBuffer.array();
          // combined is the model reply followed by the 34 buffer bytes; for example, a 6-byte
          // model reply gives 40 bytes.
          byte[] combined = appendToResponse(((byte[]) (dataArray)));
          Logger.d(TAG, decodeString(-lookupTable[487], -lookupTable[51], 416) + ByteUtils.toHexString(combined));
          // When no hash is stored, loadResultHash returns its empty default; the comparison
          // ignores case.
          if(CryptoUtils.Digester.digest("SHA", combined).equalsIgnoreCase(loadResultHash()))
          {
            mismatch = false;
          }
          else
          {
            mismatch = true;
          }

          if(mismatch)
          {
            // A record that is new to this client is kept and marks the session as having data.
            pendingChunks.push(combined);
            dataPending = true;
            // Only the first record read becomes the new marker, so the next sync stops when it
            // reaches it again.
            if(recordIndex == 0)
            {
              String hash = CryptoUtils.Digester.digest("SHA", combined);
              Logger.v(TAG, decodeString(seedValue & 0xee, -lookupTable[282], 510) + hash);
              resultHash = hash;
            }

            recordIndex++;
            // With recordCount 3, indexes 0, 1 and 2 are requested; after index 2 recordIndex
            // becomes 3, the test fails, and reading ends.
            if(recordIndex < recordCount)
            {
              state = ForaGattClient.SyncState.READING_DATA_TIME;
              pendingCommand = ForaComm.buildCommandWithArg((byte) 0x25, recordIndex);
            }
            else
            {
              Logger.d(TAG, decodeString(-lookupTable[51], lookupTable[273], 548));
              advanceState(gatt);
              pendingCommand = null;
            }
          }
          else
          {
            // The record matches the saved hash, so it and every record after it are skipped and
            // reading ends at once.
            Logger.d(TAG, decodeString(lookupTable[229], -lookupTable[51], lookupTable[273]));
            advanceState(gatt);
            // advanceState has already written its own command, and clearing this stops the write
            // at the end from sending it again.
            pendingCommand = null;
          }
        }
        else if(state == ForaGattClient.SyncState.READING_DATA)
        {
          pendingCommand = null;
          dataBuffer.put(value);
          // A record is complete only when exactly 34 bytes are gathered; for example,
          // notifications of 20 and 14 bytes complete one.
          if(dataBuffer.position() == 34)
          {
            byte[] dataArray = dataBuffer.array();
            Logger.d(TAG, decodeString(lookupTable[264], lookupTable[273], 438) + recordIndex + decodeString(-lookupTable[260], lookupTable[13], 459) + ByteUtils.toHexString(value));
            onRecordReceived(dataArray);
            Logger.d(TAG, decodeString(lookupTable[78], lookupTable[273], 460) + recordIndex + decodeString(-lookupTable[260], lookupTable[13], 459) + ByteUtils.toHexString(dataArray));
            byte[] combined = appendToResponse(dataArray);
            Logger.d(TAG, decodeString(-lookupTable[487], -lookupTable[51], 416) + ByteUtils.toHexString(combined));
            if(CryptoUtils.Digester.digest("SHA", combined).equalsIgnoreCase(loadResultHash()))
            {
              mismatch = false;
            }
            else
            {
              mismatch = true;
            }
            if(mismatch)
            {
              pendingChunks.push(combined);
              dataPending = true;
              if(recordIndex == 0)
              {
                String hash = CryptoUtils.Digester.digest("SHA", combined);
                Logger.v(TAG, decodeString(seedValue & 0xee, -lookupTable[282], 510) + hash);
                resultHash = hash;
              }

              recordIndex++;
              if(recordIndex < recordCount)
              {
                ((Buffer) dataBuffer).clear();
                pendingCommand = ForaComm.buildShortCommand(recordIndex);
              }
              else
              {
                Logger.d(TAG, decodeString(-lookupTable[51], lookupTable[273], 548));
                advanceState(gatt);
              }
            }
            else
            {
              Logger.d(TAG, decodeString(lookupTable[229], -lookupTable[51], lookupTable[273]));
              advanceState(gatt);
            }
          }
          else
          {
            if(dataBuffer.position() > 34)
            {
              Logger.e(TAG, decodeString(-lookupTable[514], -lookupTable[104], 152) + dataBuffer.position());
              advanceState(gatt);
            }
          }
        }
        else if(state == ForaGattClient.SyncState.READING_NUM_OF_RECORDS && ForaComm.isValidFrame(value, (byte) 0x2b))
        {
          // The count is read from bytes 2 and 3 as a little-endian short. For example, 0x05 then
          // 0x01 gives 0x0105, which is 261. A value with the top bit set reads as negative and
          // takes the no-records path.
          buf = ByteBuffer.wrap(value, 2, 2);
          buf.order(ByteOrder.LITTLE_ENDIAN);
          recordCount = buf.getShort();
          Logger.d(TAG, decodeString(-lookupTable[514], -lookupTable[282], 753) + recordCount);
          if(recordCount > 0)
          {
            recordIndex = 0;
            // The subclass mode decides which read command starts the record loop.
            state = getInitialState();
            if(state == ForaGattClient.SyncState.READING_DATA_TIME)
            {
              pendingCommand = ForaComm.buildCommandWithArg((byte) 0x25, recordIndex);
            }
            else
            {
              if(state == ForaGattClient.SyncState.READING_DATA)
              {
                ((Buffer) dataBuffer).clear();
                pendingCommand = ForaComm.buildShortCommand(recordIndex);
              }
            }
          }
          else
          {
            Logger.d(TAG, decodeString(lookupTable[665], -lookupTable[282], 391));
            // With no records there is nothing to save, so the time set is skipped and the device
            // is switched off directly.
            state = ForaGattClient.SyncState.TURNING_OFF_DEVICE;
            pendingCommand = ForaComm.buildCommand((byte) 0x50);
          }
        }
        else
        {
          if(state == ForaGattClient.SyncState.READING_DEVICE_MODEL && ForaComm.isValidFrame(value, (byte) 36))
          {
            Logger.v(TAG, decodeString(-lookupTable[254], lookupTable[273], lookupTable[3]) + ByteUtils.toHexString(value));
            // Kept here because appendToResponse puts it in front of every record, and this reply
            // comes before the count and record reads.
            lastResponse = value;
            ByteBuffer buf1 = ByteBuffer.wrap(value, 2, 2);
            buf1.order(ByteOrder.LITTLE_ENDIAN);
            // The model code is only logged.
            short modelCode = buf1.getShort();
            Logger.d(TAG, String.format(decodeString(lookupTable[218], lookupTable[273], 125), modelCode));
            state = ForaGattClient.SyncState.READING_NUM_OF_RECORDS;
            pendingCommand = ForaComm.buildCommand((byte) 43);
          }
          else if(state == ForaGattClient.SyncState.READING_SERIAL_NUM_PART_1 && ForaComm.isValidFrame(value, (byte) 39))
          {
            Logger.v(TAG, decodeString(lookupTable[665], -lookupTable[111], lookupTable[63]) + ByteUtils.toHexString(value));
            // Bytes 2 to 5 of the reply fill the first half of the serial number.
            serialNumber[0] = value[2];
            serialNumber[1] = value[3];
            serialNumber[2] = value[4];
            serialNumber[3] = value[5];
            Logger.d(TAG, decodeString(lookupTable[264], -lookupTable[111], seedValue + 1) + ByteUtils.toHexString(serialNumber));
            state = ForaGattClient.SyncState.READING_SERIAL_NUM_PART_2;
            pendingCommand = ForaComm.buildCommand((byte) 0x0028);
          }
          else
          {
            if(state == ForaGattClient.SyncState.READING_SERIAL_NUM_PART_2 && ForaComm.isValidFrame(value, (byte) 0x28))
            {
              Logger.v(TAG, decodeString(lookupTable[665], -lookupTable[111], 176) + ByteUtils.toHexString(value));
              // Bytes 2 to 5 of this reply fill the second half; then the model is requested.
              serialNumber[4] = value[2];
              serialNumber[5] = value[3];
              serialNumber[6] = value[4];
              serialNumber[7] = value[5];
              Logger.d(TAG, decodeString(lookupTable[78], -lookupTable[58], 368) + ByteUtils.toHexString(serialNumber));
              state = ForaGattClient.SyncState.READING_DEVICE_MODEL;
              pendingCommand = ForaComm.buildCommand((byte) 0x24);
            }
            else if(state == ForaGattClient.SyncState.SETTING_TIME && ForaComm.isValidFrame(value, (byte) 0x33))
            {
              // Accepted only if the reply equals the expected frame byte for byte. Otherwise it
              // is logged and the state stays SETTING_TIME. The paths that enter this state leave
              // pendingCommand null, so nothing more is sent.
              if(Arrays.equals(value, timeSetPayload))
              {
                Logger.w(TAG, decodeString(lookupTable[15], lookupTable[273], 202));
                state = ForaGattClient.SyncState.TURNING_OFF_DEVICE;
                pendingCommand = ForaComm.buildCommand((byte) 0x50);
                // Records are saved as soon as the time is confirmed, before the power-off reply
                // arrives.
                completeTransfer();
              }
              else
              {
                Logger.w(TAG, decodeString(lookupTable[218], -lookupTable[226], 483));
              }
            }
            else
            {
              if(state == ForaGattClient.SyncState.TURNING_OFF_DEVICE && ForaComm.isValidFrame(value, (byte) 80))
              {
                Logger.i(TAG, decodeString(lookupTable[166], lookupTable[273], 607));
                pendingCommand = null;
                // The device confirmed power-off, so the session is closed and nothing more is
                // written.
                onDisconnected(gatt);
              }
              else
              {
                // The sequence starts only on a reply whose first two bytes are 1 and 0 while no
                // step is running.
                if(state == ForaGattClient.SyncState.UNKNOWN_STATE && value[0] == 1 && value[1] == 0)
                {
                  Logger.d(TAG, decodeString(lookupTable[10], lookupTable[665], 325));
                  state = ForaGattClient.SyncState.READING_SERIAL_NUM_PART_1;
                  pendingCommand = ForaComm.buildCommand((byte) 0x27);
                }
                else
                {
                  // A code-70 frame in any other state is only logged.
                  if(ForaComm.isValidFrame(value, (byte) 70))
                  {
                    Logger.w(TAG, decodeString(-lookupTable[296], -lookupTable[58], lookupTable[15]));
                  }
                }
              }
            }
          }
        }
      }
      // Branches that leave pendingCommand null send nothing, and the session waits for the next
      // notification.
      if(pendingCommand != null)
      {
        writeCommand(pendingCommand, gatt);
      }
    }

  }

  @Override
  public final void onValueReadHook(BluetoothGatt gatt, UUID characteristicUuid, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status)
  {
    // Reads are passed to the base class; records arrive through notifications in onValueReceived.
    super.onValueReadHook(gatt, characteristicUuid, value, properties, permissions, descriptors, status);
    characteristicUuid.equals(this.characteristicUuid);
  }

  /**
   * Looks the characteristic up once per connection and returns null while the service is missing;
   * callers then log and skip the write.
   */
  private final BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt)
  {
    if(characteristic == null)
    {
      BluetoothGattService svc = gatt.getService(this.serviceUuid6);
      if(svc != null)
      {
        characteristic = svc.getCharacteristic(characteristicUuid);
      }
    }

    return characteristic;
  }

  /**
   * Ends record reading. If a time sync is due, the set-time frame is sent and the 0x33 echo is
   * awaited. Otherwise power-off is written and records are saved at once.
   */
  private final void advanceState(BluetoothGatt gatt)
  {
    if(isTimeSyncDue())
    {
      state = ForaGattClient.SyncState.SETTING_TIME;
      sendTimeSync(gatt);
    }
    else
    {
      state = ForaGattClient.SyncState.TURNING_OFF_DEVICE;
      pendingCommand = ForaComm.buildCommandWithArg((byte) 0x50, (short) 0);
      writeCommand(pendingCommand, gatt);
      completeTransfer();
    }
  }

  /**
   * Returns the model reply followed by the record. If lastResponse is null, the first write
   * throws, and the caught exception leaves an empty array to return.
   */
  private final byte[] appendToResponse(byte[] data)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    try
    {
      out.write(lastResponse);
      out.write(data);
    }
    catch(IOException e)
    {
      Logger.w(TAG, decodeString(lookupTable[229], -lookupTable[51], 292));
    }
    catch(NullPointerException e)
    {
      Logger.e(TAG, decodeString(lookupTable[218], -lookupTable[58], 250));
      Logger.e(TAG, decodeString(seedValue & 0xee, lookupTable[273], 594) + lastResponse);
      Logger.e(TAG, decodeString(-lookupTable[104], lookupTable[273], 278) + data);
    }

    return out.toByteArray();
  }

  /**
   * This client answers neither form of command response; both return null.
   */
  @Override
  public final CommandResponse readCommandResponse(byte[] resp, String sessionKey)
          throws Exception
  {
    return null;
  }

  @Override
  public final CommandResponse readCommandResponse(BluetoothSocket socket, byte[] buf, String sessionKey)
          throws IOException
  {
    return null;
  }

  /**
   * Queues records before saving the hash, then clears dataPending so a later call, such as on
   * disconnect, does not send them again.
   */
  private final void completeTransfer()
  {
    if(dataPending)
    {
      saveRecords();
      saveResultHash();
      dataPending = false;
    }
    else
    {
      Logger.d(TAG, decodeString(-lookupTable[296], -lookupTable[282], 574));
    }
  }

  /**
   * The command is set as the characteristic value and sent through enableCharacteristic; with no
   * characteristic it is only logged.
   */
  private final void writeCommand(byte[] command, BluetoothGatt gatt)
  {
    Logger.d(TAG, decodeString(-lookupTable[265], -lookupTable[111], 679) + ByteUtils.toHexString(command));
    BluetoothGattCharacteristic charact = getCharacteristic(gatt);
    if(charact != null)
    {
      charact.setValue(command);
      enableCharacteristic(gatt, charact);
    }
    else
    {
      Logger.w(TAG, decodeString(lookupTable[665], -lookupTable[58], 523));
    }
  }

  /**
   * Builds a fresh payload on each call, which also refreshes the expected echo in timeSetPayload.
   */
  private final void sendTimeSync(BluetoothGatt gatt)
  {
    BluetoothGattCharacteristic charact = getCharacteristic(gatt);
    if(charact != null)
    {
      charact.setValue(buildTimePayload());
      enableCharacteristic(gatt, charact);
    }
    else
    {
      Logger.w(TAG, decodeString(lookupTable[78], -lookupTable[58], 730));
    }
  }

  // Builds the set-time command; timeSetPayload keeps the reply the device is expected to send back.
  private final byte[] buildTimePayload()
  {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(System.currentTimeMillis());
    // Each value is parsed from ForaDiscreteReadingsAdapter.formatDate output and cast to a byte.
    byte milli = (byte) Integer.parseInt(ForaDiscreteReadingsAdapter.formatDate(decodeString(-lookupTable[260], -lookupTable[334], 201)));
    byte second = (byte) Integer.parseInt(ForaDiscreteReadingsAdapter.formatDate(decodeString(-lookupTable[260], 29, 606)));
    byte hour = (byte) Integer.parseInt(ForaDiscreteReadingsAdapter.formatDate(decodeString(-lookupTable[260], -lookupTable[272], 277)));
    byte minute = (byte) Integer.parseInt(ForaDiscreteReadingsAdapter.formatDate(decodeString(-lookupTable[260], -lookupTable[514], 53)));
    byte[] payload = new byte[8];
    payload[0] = (byte) 0x51;
    payload[1] = (byte) 0x33;
    // The low 5 bits of hour fill bits 0 to 4, and the low 3 bits of second fill bits 5 to 7.
    // Since the fields don't overlap, the addition acts as an OR. For example, hour 12 and second
    // 10 give 12 + 64, which is 76.
    payload[2] = (byte) ((hour & 0x1f) + (byte) ((second & 0x7) << 5));
    // Bit 3 of second goes to bit 0, and the low 7 bits of milli go to bits 1 to 7. For example,
    // second 10 and milli 24 give 1 + 48, which is 49.
    payload[3] = (byte) (((second & 0x8) >> 3) + (byte) ((milli & 0x7f) << 1));
    payload[4] = (byte) Integer.parseInt(ForaDiscreteReadingsAdapter.formatDate(decodeString(-lookupTable[260], lookupTable[41], 522)));
    payload[5] = minute;
    payload[6] = (byte) 0x00a3;
    payload[7] = 0x0000;
    // The expected echo matches the sent frame except at byte 6, which is 0xa5 instead of 0xa3.
    // appendChecksum runs on each array after byte 6 is settled.
    timeSetPayload = Arrays.copyOf(payload, 8);
    timeSetPayload[6] = (byte) 0x00a5;
    ForaComm.appendChecksum(timeSetPayload);
    ForaComm.appendChecksum(payload);
    return payload;
  }

  /**
   * Prefix of the preference key; together with the hashed device address it selects the stored
   * hash.
   */
  public abstract String ensureSessionKey();

  /**
   * Within one session, dataPending is set only after record 0 was found new, so resultHash holds
   * a hash when this runs; commit writes it before returning.
   */
  private final void saveResultHash()
  {
    String hashedKey = ForaDiscreteReadingsAdapter.md5Hash(getMedicalDevice().getAddress());
    context.getSharedPreferences(decodeString(-lookupTable[261], -lookupTable[51], seedValue | 0x40), 0).edit().putString(ensureSessionKey() + hashedKey, resultHash).commit();
  }

  /**
   * Uses the same preference file and key as saveResultHash, with an empty string as the default.
   */
  private final String loadResultHash()
  {
    String hashedKey = ForaDiscreteReadingsAdapter.md5Hash(getMedicalDevice().getAddress());
    SharedPreferences prefs = context.getSharedPreferences(decodeString(-lookupTable[261], -lookupTable[51], seedValue | 0x40), 0);
    return prefs.getString(ensureSessionKey() + hashedKey, "");
  }

  /**
   * Each kept record is joined with the values from addStoredValues, turned into one payload, and
   * queued with the current time and optional decoded text. The network service starts once after
   * all are queued.
   */
  private final void saveRecords()
  {
    for(byte[] value : pendingChunks)
    {
      List<Map.Entry<UUID, byte[]>> values = new LinkedList<Map.Entry<UUID, byte[]>>();
      addStoredValues(values);
      values.add(new AbstractMap.SimpleEntry(characteristicUuid, value));
      byte[] data = decodeStoredValues(values);
      String decoded = null;
      if(isDecodeEnabled())
      {
        decoded = decodeRecord(data);
      }
      sendRequestNoWait(new TimedPayload(System.currentTimeMillis(), data, decoded));
    }

    startNetworkService();
  }

  /**
   * Removes the stored hash for this address, so no saved marker can stop the next sync early.
   */
  @Override
  public final void setAddress(String deviceAddress)
  {
    resultHash = null;
    String hashedKey = ForaDiscreteReadingsAdapter.md5Hash(deviceAddress);
    context.getSharedPreferences(decodeString(-lookupTable[261], -lookupTable[51], seedValue | 0x40), 0).edit().remove(ensureSessionKey() + hashedKey).commit();
  }

  /**
   * Source values for decodeString; each string is chosen by the three arguments passed to it.
   */
  private static final byte[] lookupTable = {
  95, 72, 57, 100, -45, 1, -1, -9, 6, 4, 5, 1, -20, 10, -7, 0, 77, -84, -2, 18,
  -12, -1, 6, 0, -42, -7, 6, 9, 67, -66, 64, -83, 12, 3, -4, -6, -6, 6, 70, -88, 17, 61, -80, 16, 68, -66,
  -12, -7, 12, 3, -4, -22, 88, -84, 13, -1, -10, -1, -19, -14, 8, 7, -12, 75, -79, -8, 7, 10, -4, -14, 81,
  -81, 14, -18, -3, 83, -18, -10, 25, -19, -14, 8, 7, -12, 75, -79, -8, 7, 10, -4, -14, 81, -81, 14, -18, -3,
  83, -18, 16, -66, -3, -9, 48, 25, -34, -18, 12, 5, -3, 68, -46, -35, 10, -2, -8, 75, -66, -3, -9, 48, 25,
  -42, -4, 16, 13, -34, 18, -20, 14, -34, -18, 12, 5, -3, 68, -78, -3, 10, -2, -8, 75, -71, -13, 2, 1, 76,
  -69, -2, -18, 12, 5, -3, 42, 25, -6, -84, -20, 3, -4, 67, -78, -3, -4, 12, 68, -85, 11, 6, -14, 77, -70,
  -20, 7, 10, 1, -18, 14, 0, 66, 0, -19, -14, 8, 7, -12, 75, -79, -8, 7, 10, -4, -14, 81, -81, 14, -18, -3,
  83, -19, 17, -66, -3, -9, 48, 25, -1, -34, -18, 12, 5, -3, 68, -85, 10, -5, 7, 68, -88, 21, -19, 82, -84,
  13, -16, 69, 13, -37, -38, -11, 15, -13, 0, -1, 8, 1, -18, 83, -66, -14, 9, 67, -85, -2, 2, 3, 77, -80, 8,
  -1, 69, -79, -2, -9, 72, -31, -21, 13, -2, -13, 83, -47, -40, 8, -1, 27, -32, 5, -6, -7, 14, -14, 44, -52,
  20, -3, -12, -5, 10, -7, 0, 76, -1, -30, -20, 18, 64, -9, -43, -20, -15, -3, 8, -9, 74, -18, 25, -28, -9,
  -4, 6, 0, 67, -85, 4, 78, -68, -13, 1, -4, 6, -4, 6, 68, -71, -16, 8, -1, 75, -69, 2, -20, 18, 64, -83, 12,
  1, -13, -4, 13, -41, -6, 83, -92, 74, -73, 71, -2, 4, 11, -17, -73, 71, -1, -78, 92, -14, 12, -84, -2, 18,
  -18, -3, 83, -69, -2, -18, 12, 5, -3, 68, -83, 12, 3, -4, -6, -6, 6, 70, -71, -7, -4, -9, -45, 1, -4, 3, 6,
  -16, 14, 68, -84, 13, -14, 8, 7, -12, 75, -79, -8, 7, 10, -4, -14, 55, 25, -34, 78, -83, 12, 1, -13, -4, 13,
  -16, 82, -71, -10, -7, 6, 9, 67, -80, 0, 77, -69, -2, -18, 12, 5, -3, -48, 8, -1, 75, -68, -13, 1, -4, 6,
  -4, 6, 0, 67, -83, 12, 3, -4, -6, -6, 6, 44, 25, -30, -20, 18, 64, -9, -45, -22, -5, 7, 59, 8, -71, -10, -4,
  81, -42, -38, 9, -2, -20, 87, 25, -30, -20, 18, 64, -9, -43, -20, -15, -3, 8, -9, 74, 8, -71, -10, -4, 81,
  -42, -38, 9, -2, -20, 87, -26, 8, -20, 7, 10, 1, -18, 14, 0, 67, -84, 13, -16, 83, -85, 10, -5, 7, 68, -83,
  12, -15, 2, 0, 0, -6, 13, -24, -19, 17, -15, -2, 83, -73, 6, -19, 10, 45, 25, -1, -31, -14, -1, -2, -6, 83,
  -71, -4, -6, 9, 67, -68, -6, 6, -18, 16, -3, -18, 14, -14, 8, -11, -2, 10, 5, -44, 0, 8, 68, -83, 12, 3, -4,
  -6, -6, 6, 70, -84, -2, 4, -4, 12, 0, 67, -83, 12, 1, -13, -4, 13, -16, -34, 78, -83, 12, 3, -4, -6, -6, 6,
  -13, 82, -85, 4, 78, -86, 4, 3, -4, 13, -4, -34, -18, 12, 5, -3, 68, -78, -3, 10, -2, -8, 49, -1, -34, -18,
  12, 5, -3, 68, -88, 21, -19, 82, -85, -2, 2, 3, 8, 0, 67, -80, 8, -1, 68, 0, -37, -38, -11, 15, -13, 0, -1,
  8, 1, -18, 10, -6, 6, 56, -1, -1, -1, -1, -2, -5, 2, -3, 6, -5, -2, 0, -2, 4, -25, -2, 1, -2, 23, -5, -5, 2,
  -2, 5, -11, -2, 2, -18, 0, 3, -2, -2, -2, 18, -2, -2, -19, -10, 9, -6, -6, 6, 70, -68, -13, 1, -1, 11, -14,
  9, 41, 25, -1, -1, -1, -2, -5, 2, -2, 5, -5, -2, 0, -2, 4, -25, -2, 1, -2, 23, -5, -5, 2, -2, 5, -11, -2, 2,
  -18, 0, 3, -2, -2, -2, 18, -2, -2, -38, 6, -18, 16, -3, -18, 14, -14, 8, -11, -2, 10, 5, 66, -79, -2, -6,
  83, -71, -10, -7, 6, 9, -40, 7, 10, -4, -14, 81, -80, 8, 69, -83, 12, 1, -13, -4, 13, -16, 82, -71, -10, -7,
  6, 9, 41, 25
  };

  // Rebuilds a string from the lookup table: the first character comes from the seed,
  // every further one from the previous character and the next table entry.
  private static String decodeString(int lengthKey, int seed, int offset)
  {
    int value = seed + 48;
    // The string length is 49 minus lengthKey; for example, 45 gives 4 characters.
    byte buf[] = new byte[49 - lengthKey];
    // Table reading starts at offset plus 4, and each further character uses the next entry.
    int index = offset + 4;
    for(int i = 0; ; i++)
    {
      buf[i] = (byte) value;
      if(i + 1 == buf.length)
      {
        // This String constructor maps each byte to the character with that unsigned value, 0 to
        // 255.
        return new String(buf, 0);
      }
      // Each next code is the previous code minus the table entry minus 1; for example, 65 with
      // entry -3 gives 67.
      value = -lookupTable[index++] + value - 1;
    }
  }
}
