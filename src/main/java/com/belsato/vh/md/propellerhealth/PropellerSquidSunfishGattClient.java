/*
 * Drives one GATT session with a Squid or Sunfish sensor: it pulls stored records, syncs the
 * clock, sends an optional session key, then sends queued commands. A count value from the sensor
 * starts either a run of reads or the end-of-data step. Each read value is buffered in
 * pendingEntries until flushPendingEntries packs it into one TimedPayload. Three flags,
 * awaitingConfig, configSent and commandPending, pick which stage onValueReadHook handles, in that
 * order. A Handler made on connect runs CommandTask, which fills commandQueue; writeNextCommand
 * and onValueReadHook then take commands off its head one by one.
 */
package com.belsato.vh.md.propellerhealth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.SensorConfig;
import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** Base GATT client for Squid and Sunfish sensors. */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class PropellerSquidSunfishGattClient extends PropellerGenericGattClient {
    /** {@inheritDoc} */
    @Override
    public final CommandResponse readCommandResponse(
            BluetoothSocket socket, byte[] data, String context) throws IOException {
        // Always returns null: this client does not answer socket-based command reads, and final
        // stops subclasses from changing that.
        return null;
    }

    /**
     * Tries to start the command at the head of commandQueue, writing its bytes to writeCharUuid
     * on serviceUuid10. The caller must make sure the queue is non-null; both callers also check
     * it is non-empty. The head is left in place so that onValueReadHook can report on it and
     * remove it when the write result arrives.
     */
    private void writeNextCommand(BluetoothGatt gatt) {
        while (commandQueue.size() != 0) {
            BaseGattClient.SensorEntry nextCommand = commandQueue.get(0);

            // A null head ends the attempt and stays in the queue, so nothing is sent until it is
            // removed elsewhere.
            if (nextCommand == null) {
                return;
            }
            // Set before the write so that the next onValueReadHook result is treated as this
            // command's outcome.
            commandPending = true;
            try {
                byte[] data = nextCommand.getData();

                BluetoothGattService commService = gatt.getService(serviceUuid10);
                if (commService != null) {
                    BluetoothGattCharacteristic dataCharacteristic =
                            commService.getCharacteristic(writeCharUuid);

                    if (dataCharacteristic != null) {
                        dataCharacteristic.setValue(data);
                        // A missing service or characteristic throws nothing, so the loop breaks
                        // with the command still at the head and commandPending set.
                        enableCharacteristic(gatt, dataCharacteristic);
                    }
                }
            } catch (Exception ex) {
                // Only a thrown exception drops a command here: its failure is reported with the
                // exception message, it is removed, and the loop moves on to the new head.
                final String message =
                        decodeString(stringTable7[67] - 1, 653, stringTable7[487]) + ex.getMessage();
                Logger.e(decodeString(stringTable7[67] - 1, 772, stringTable7[288]), message);
                sendFailureResponse(message, nextCommand.getContext());
                commandQueue.remove(0);
                // try the next queued command
                continue;
            }
            // Reached after the first attempt that does not throw, so at most one command is in
            // flight at a time.
            break;
        }
    }

    /** Task that loads the commands and starts sending them. */
    final class CommandTask implements Runnable {
        private PropellerSquidSunfishGattClient owner;
        private BluetoothGatt gatt;

        /**
         * Captures the outer client and the connection's gatt, so that a later run on the handler
         * works on the same session.
         */
        public CommandTask(BluetoothGatt gatt) {
            this.owner = PropellerSquidSunfishGattClient.this;
            this.gatt = gatt;
        }

        /** {@inheritDoc} */
        @Override
        public final void run() {
            Logger.i("PropellerGenericGattClient", "end of data");
            // Replaces the whole queue with what getSensors returns; size() is called on it next,
            // so getSensors must not return null.
            owner.commandQueue = owner.getSensors();
            // The unqualified commandQueue here is the same outer field as owner.commandQueue.
            Logger.i("PropellerGenericGattClient", "command size =" + commandQueue.size());
            // check if we have commands to send. if so get the first
            // one started.
            if (owner.commandQueue.size() != 0) {
                // Only the first command is started here; the rest follow from onValueReadHook as
                // each write result arrives.
                writeNextCommand(gatt);
            } else {
                // With no commands to send the session is ended at once.
                onDisconnected(gatt);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onValueReadHook(
            BluetoothGatt gatt, UUID characteristicUuid, byte[] value,
            int properties, int permissions, List<BluetoothGattDescriptor> descriptors,
            int status) {
        // After the superclass hook, handles a result according to the first flag that is set.
        // With awaitingConfig, it follows the time write. With configSent, it follows the session
        // key write. With commandPending, it follows a command write. A status other than
        // GATT_SUCCESS in the first two stages changes no flag, so that stage stays active.
        super.onValueReadHook(
                gatt, characteristicUuid, value, properties,
                permissions, descriptors, status);

        // Set by onValueReceived when it writes the time, so this branch handles the result of
        // that write.
        if (awaitingConfig) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.i(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                        decodeString(stringTable7[278], 316, stringTable7[337]));
                awaitingConfig = false;
                // The key is looked up again when the value is written below; both lookups read
                // the same sensor config.
                byte[] sessionKey = ensureSessionKey();
                if (sessionKey != null) {
                    Logger.i(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                            decodeString(-stringTable7[388], stringTable7[76], stringTable7[39]));
                    // configSent routes the next successful result to the branch that starts the
                    // command task.
                    configSent = true;
                    // we have a session key so send it to the sensor.
                    BluetoothGattService s = gatt.getService(serviceUuid10);
                    if (s != null) {
                        BluetoothGattCharacteristic c = s.getCharacteristic(writeCharUuid);
                        if (c != null) {
                            c.setValue(ensureSessionKey());
                            enableCharacteristic(gatt, c);
                        }
                    }
                } else {
                    Logger.i(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                            decodeString(-stringTable7[388], 819, stringTable7[39]));
                    // no session key, just go ahead and do a command.
                    handler.removeCallbacks(commandTask);
                    // Removing any queued copy before posting keeps at most one pending run of
                    // commandTask on the handler. Both handler and commandTask come from
                    // onConnectionStateChanged, so a connect must come first.
                    handler.post(commandTask);
                    configSent = false;
                }
            }
        } else if (configSent) {
            // The session key write succeeded, so the command stage starts and both config flags
            // are cleared.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.i(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                        decodeString(stringTable7[51], stringTable7[51] | 0x240, stringTable7[100]));
                Logger.i(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                        decodeString(-stringTable7[388], 819, stringTable7[39]));
                handler.removeCallbacks(commandTask);
                handler.post(commandTask);
                awaitingConfig = false;
                configSent = false;
            }
        } else if (commandPending) {
            // A failed command write: the head is reported as failed and removed, then the next
            // command is tried or the session ends.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                final String message =
                        String.format(
                                Locale.US,
                                decodeString(-stringTable7[59], 711, stringTable7[255]),
                                status);
                // The head is the command that writeNextCommand last started, because it leaves
                // that entry in the queue.
                BaseGattClient.SensorEntry command = commandQueue.get(0);
                // report the failure for the current command, then remove
                // it from the queue.
                // if we have more commands, send the next one.
                sendFailureResponse(message, command.getContext());
                commandQueue.remove(0);
                if (commandQueue.size() != 0) {
                    writeNextCommand(gatt);
                } else {
                    onDisconnected(gatt);
                }
            } else {
                Logger.i(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                        decodeString(-stringTable7[429], 135, stringTable7[51] + 1));

                // The success payload is the decoded string turned into bytes with the platform's
                // default charset.
                byte[] sts = decodeString(stringTable7[49], stringTable7[19], stringTable7[19] | 0x23).getBytes();
                // report the success for the current command, then remove
                // it from the queue.
                // if we have more commands, send the next one.
                if (commandPending) {
                    // remove(0) returns the head, which is null-checked before its success is
                    // reported; the queue advances either way.
                    BaseGattClient.SensorEntry command = commandQueue.remove(0);
                    if (command != null) {
                        sendSuccessResponse(sts, command.getContext());
                    }
                    if (commandQueue.size() != 0) {
                        writeNextCommand(gatt);
                    } else {
                        onDisconnected(gatt);
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onValueRead(
            BluetoothGatt gatt, UUID characteristicUuid, byte[] value,
            int properties, int permissions, List<BluetoothGattDescriptor> descriptors,
            int status) {
        // Handles values from the data and notify characteristics; other UUIDs are ignored after
        // the superclass call.
        super.onValueRead(
                gatt, characteristicUuid, value, properties,
                permissions, descriptors, status);
        // serviceUuid must be present; both branches dereference dataService.
        BluetoothGattService dataService = gatt.getService(serviceUuid);

        // A value on the data characteristic counts as one record: it is buffered, and the same
        // characteristic is enabled again for the next one.
        if (characteristicUuid.equals(dataCharacteristicUuid)) {
            Logger.i(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                    decodeString(stringTable7[507], decodeSeed | 0x10, stringTable7[100])
                            + ByteUtils.toHex(value));

            BluetoothGattCharacteristic dataCharacteristic =
                    dataService.getCharacteristic(dataCharacteristicUuid);

            // Only values read here raise pendingCount; notify values are buffered without
            // counting. flushPendingEntries writes this count out as the record total.
            pendingCount++;
            queueResponseEntry(value);
            Logger.i(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                    decodeString(stringTable7[67], stringTable7[67] | 0x45, stringTable7[437]));
            // Enabling the data characteristic again keeps the record stream going.
            enableCharacteristic(gatt, dataCharacteristic);
        } else if (characteristicUuid.equals(notifyCharUuid)) {
            Logger.i(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                    decodeString(stringTable7[255], 576, stringTable7[100]) + ByteUtils.toHex(value));

            // read the value we have been sent.
            queueResponseEntry(value);

            // After a notify value, the next read comes from the data characteristic, so the
            // transfer moves on from the notify channel.
            BluetoothGattCharacteristic charac =
                    dataService.getCharacteristic(dataCharacteristicUuid);
            Logger.i(
                    decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                    decodeString(-stringTable7[429], -stringTable7[429] | 0xda, stringTable7[286]));
            // After a notify-characteristic value, the data characteristic is passed to
            // readCharacteristic.
            readCharacteristic(gatt, charac);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onValueReceived(
            BluetoothGatt gatt, UUID characteristicUuid, byte[] data,
            int properties, int permissions, List<BluetoothGattDescriptor> descriptors) {
        // Only count characteristic values act here. A positive count starts reading stored
        // records; zero or less ends the data stage, writes the time if it is due, and flushes the
        // buffer.
        if (characteristicUuid.equals(countCharacteristicUuid)) {
            ByteBuffer dbuf = ByteBuffer.wrap(data);
            // Reads the first two bytes as a big-endian signed short: bytes 00 05 give 5. Bytes FF
            // FF give -1, which takes the no-data branch. Fewer than two bytes throws
            // BufferUnderflowException.
            short recCount = dbuf.getShort();

            Logger.i(
                    decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                    decodeString(stringTable7[23], 668, stringTable7[39])
                            + ByteUtils.toHex(data)
                            + decodeString(stringTable7[21], decodeSeed | 0x24b, stringTable7[19])
                            + recCount);

            // if we have old data, pull it.
            if (recCount > 0) {
                // if we don't have the notify char, fall back to the data
                // char.
                BluetoothGattService dataService = gatt.getService(serviceUuid);
                // serviceUuid must be present: getService returns null otherwise and this call
                // throws.
                BluetoothGattCharacteristic notifyCharac = dataService.getCharacteristic(notifyCharUuid);
                // Sensors without the notify characteristic are read through the data
                // characteristic instead.
                if (notifyCharac == null) {
                    notifyCharac = dataService.getCharacteristic(dataCharacteristicUuid);
                    Logger.i(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                            decodeString(stringTable7[256], stringTable7[256], stringTable7[29]));
                } else {
                    Logger.i(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                            decodeString(stringTable7[94], 409, stringTable7[29]));
                }

                // The read result arrives in onValueRead, which then keeps the transfer running.
                readCharacteristic(gatt, notifyCharac);
            } else {
                // no more data.
                if (isTimeSyncDue()) {
                    // write the time.
                    awaitingConfig = true;
                    // awaitingConfig was set just before this, whether or not the service and
                    // characteristic exist; onValueReadHook uses it to handle the write's result.
                    BluetoothGattService s = gatt.getService(serviceUuid10);

                    if (s != null) {
                        BluetoothGattCharacteristic char10 = s.getCharacteristic(writeCharUuid);
                        if (char10 != null) {
                            // Seconds since the Unix epoch, since milliseconds are divided by
                            // 1000.
                            long epoch = System.currentTimeMillis() / 1000;
                            Logger.d(
                                    decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                                    decodeString(stringTable7[737], stringTable7[737] | 0x304, -stringTable7[283])
                                            + epoch);
                            // Turns the seconds into minimal big-endian bytes: 0x12345678 gives 12
                            // 34 56 78. A value with its top bit set gets a leading zero byte:
                            // 0x80000000 gives 00 80 00 00 00.
                            byte[] epochUtcBytes = new BigInteger(Long.toHexString(epoch), 16).toByteArray();
                            Logger.d(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                                    decodeString(stringTable7[387] + 1, (stringTable7[387] + 1) | 0x103,
                                            stringTable7[51]) + ByteUtils.toHex(epochUtcBytes));

                            // Puts the bytes in little-endian order: 12 34 56 78 becomes 78 56 34
                            // 12.
                            byte[] reverseBytes = reverseBytes(epochUtcBytes);
                            Logger.d(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                                    decodeString(stringTable7[387], 734, stringTable7[51])
                                            + ByteUtils.toHex(reverseBytes));

                            // The written value is 0xFE followed by the reversed seconds. For the
                            // example above that is the five bytes FE 78 56 34 12.
                            byte[] ulcc = {(byte) 0xfe};
                            byte[] value = concatBytes(ulcc, reverseBytes);
                            char10.setValue(value);

                            // The time is written before flushPendingEntries runs, so the flush
                            // happens while the write result is still pending.
                            enableCharacteristic(gatt, char10);
                        }
                    }
                }

                // no more data so we can flush our locally stored
                // data.
                flushPendingEntries();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
        // The superclass handles the state change first; this method then prepares or tears down
        // the command machinery.
        super.onConnectionStateChanged(gatt, status, newState);

        // if we've connected, get the handler for the working thread
        // and store it together with the command task.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Thread thisThread = Thread.currentThread();
            // The callback must run on a HandlerThread; any other thread type throws
            // ClassCastException here.
            HandlerThread hthread = (HandlerThread) thisThread;
            handler = new Handler(hthread.getLooper());
            // The task holds this connection's gatt, so every reconnect replaces both the handler
            // and the task.
            commandTask = new CommandTask(gatt);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Logger.d(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                    decodeString(stringTable7[205], 462, stringTable7[437]) + gatt.getDevice()
                            + decodeString(stringTable7[19], stringTable7[19] | 0x1d5, 61));

            // On disconnect, records still buffered are flushed so they are not lost with the
            // session; the pendingCount check in the flush still applies.
            if (!pendingEntries.isEmpty()) {
                flushPendingEntries();
            }
        }
    }

    /** Queue a received value under the characteristic matching its length. */
    private void queueResponseEntry(byte[] dataValue) {
        // Only the length decides the UUID an entry is stored under, not the characteristic it
        // arrived on: 14 bytes go under dataCharacteristicUuid, 8 under notifyCharUuid; any other
        // length is logged and dropped.
        if (dataValue.length == 14) {
            pendingEntries.add(
                    new AbstractMap.SimpleEntry<UUID, byte[]>(dataCharacteristicUuid, dataValue));
        } else if (dataValue.length == 8) {
            pendingEntries.add(
                    new AbstractMap.SimpleEntry<UUID, byte[]>(notifyCharUuid, dataValue));
        } else {
            // Values of any length other than 14 or 8 bytes are only logged, with their length. A
            // null value throws when its length is read.
            Logger.e(
                    decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                    String.format(
                            decodeString(stringTable7[255] - 1, 218, stringTable7[135]),
                            dataValue.length));
        }
    }

    /** Pass the collected entries on as one payload and reset the collection. */
    private void flushPendingEntries() {
        // When pendingCount is zero or less, nothing is sent and pendingEntries is not cleared.
        // The entries buffered so far are carried into the next flush.
        if (pendingCount <= 0) {
            Logger.i(
                    decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                    decodeString(-stringTable7[388], decodeSeed - 5, stringTable7[203]));

        } else {
            Logger.i(
                    decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                    String.format(decodeString(stringTable7[205], 628, stringTable7[487]), pendingCount));

            // Each stored characteristic value that is non-null is added after the records, in a
            // fixed order: config, command, status, time, sensor.
            if (configValue != null) {
                pendingEntries.add(
                        new AbstractMap.SimpleEntry<UUID, byte[]>(configCharacteristicUuid, configValue));
            }
            if (commandValue != null) {
                pendingEntries.add(
                        new AbstractMap.SimpleEntry<UUID, byte[]>(commandCharacteristicUuid, commandValue));
            }
            if (statusValue != null) {
                pendingEntries.add(
                        new AbstractMap.SimpleEntry<UUID, byte[]>(statusCharacteristicUuid, statusValue));
            }
            if (timeValue != null) {
                pendingEntries.add(
                        new AbstractMap.SimpleEntry<UUID, byte[]>(timeCharacteristicUuid, timeValue));
            }

            if (sensorValue != null) {
                pendingEntries.add(
                        new AbstractMap.SimpleEntry<UUID, byte[]>(sensorCharacteristicUuid, sensorValue));
            }

            // write the data count to the queue.
            final ByteBuffer dbuf = ByteBuffer.allocate(2);
            // The record count goes last, as a 2-byte big-endian short: 300 gives 01 2C. Counts
            // above 32767 are truncated by the cast.
            dbuf.putShort((short) pendingCount);

            pendingEntries.add(
                    new AbstractMap.SimpleEntry<UUID, byte[]>(countCharacteristicUuid, dbuf.array()));

            // The buffered entries are combined into the one byte array that is both decoded and
            // sent.
            final byte[] decodedStoredValue = decodeStoredValues(pendingEntries);

            // perform JNI decode of byte stream.
            String decodedValue = null;
            // The native decode runs only when decoding is enabled; otherwise decodedValue stays
            // null.
            if (isDecodeEnabled()) {
                try {
                    decodedValue = Decoder.decode(decodedStoredValue, DeviceType.PROPELLER_BLE);
                } catch (UnsatisfiedLinkError ex) {
                    // If the native library is missing, the error is logged and the payload is
                    // still sent, with a null decoded value.
                    Logger.e(decodeString(stringTable7[67] - 1, 772, stringTable7[288]),
                            decodeString(stringTable7[43], 344, stringTable7[82]) + ex.getMessage());
                }
            }

            // Stamped with the flush time in milliseconds, not the time each record was read.
            final TimedPayload data =
                    new TimedPayload(System.currentTimeMillis(), decodedStoredValue, decodedValue);

            sendRequest(data);

            // clear the data so we can collect new samples.
            pendingEntries.clear();
            // After a send, the buffer is emptied and pendingCount is reset to -1 for the next
            // collection.
            pendingCount = -1;
        }
    }

    /** Concat multiple byte arrays. */
    private static byte[] concatBytes(byte[]... arrayList) {
        // A first pass adds up the lengths, so the output is sized exactly: [FE] plus [78 56 34
        // 12] gives a 5-byte array. A null array throws.
        int size = 0;
        for (int i = 0; i < arrayList.length; i++) {
            size += arrayList[i].length;
        }
        int pos = 0;
        byte[] bytes = new byte[size];
        // A second pass copies each array in argument order, moving pos forward by that array's
        // length.
        for (int i = 0; i < arrayList.length; i++) {
            System.arraycopy(arrayList[i], 0, bytes, pos, arrayList[i].length);
            pos += arrayList[i].length;
        }

        return bytes;
    }

    /** Reverse the order of an array. */
    private static byte[] reverseBytes(byte[] inVal) {
        // Builds a new array and leaves the input as it was: 00 80 00 00 00 gives 00 00 00 80 00.
        // An empty input gives an empty array.
        byte[] outVal = new byte[inVal.length];
        for (int i = 0; i < inVal.length; i++) {
            outVal[i] = inVal[inVal.length - 1 - i];
        }

        return outVal;
    }

    /** Look up the session key in the device's sensor config. */
    private byte[] ensureSessionKey() {
        // Returns the value of the sensor config entry whose key matches the decoded name, or null
        // if there is no config or no match.
        final MedicalDevice md = getMedicalDevice();
        final HashSet<SensorConfig> sensorConfig = md.getSensorConfig();

        byte[] key = null;
        if (sensorConfig != null) {
            for (SensorConfig config : sensorConfig) {
                // If more than one entry matches, the last one visited wins, and a HashSet does
                // not fix its iteration order.
                if (decodeString(stringTable7[55], 469, stringTable7[100]).equals(config.getKey())) {
                    key = config.getValue();
                }
            }
        }

        return key;
    }

    /** Builds a string by summing byte deltas from the string table. */
    private static String decodeString(int length, int offset, int start) {
        // Builds length + 1 bytes. The first byte is start + 32; each next byte adds the table
        // entry at 823 - offset and moves one entry forward. The bytes become chars 0 to 255
        // through String's high-byte constructor, with a high byte of 0.
        int size = length + 1;
        byte[] table = stringTable7;
        int index = 823 - offset;
        int pos = -1;
        // Every byte is cast from the running int sum, so only the low eight bits of each sum are
        // kept.
        int value = start + 32;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value += index;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                // Returns right after the last byte is set, so the table is read for only length
                // entries.
                return new String(out, 0);
            }
            value += table[index];
            index++;
        }
    }

    // handler of the working thread and the task posted to it.
    private CommandTask commandTask;
    /**
     * Looper handler of the connection's thread; it is null until the first STATE_CONNECTED.
     */
    private Handler handler;
    /**
     * Once set, it stays true for the rest of the session, and onValueReadHook checks it only
     * after the two config flags.
     */
    private boolean commandPending = false;
    /**
     * Set while the time write is outstanding, and cleared when its success is handled.
     */
    private boolean awaitingConfig = false;
    /**
     * Set while the session key write is outstanding; it moves the next success to the command
     * stage.
     */
    private boolean configSent = false;

    /** List of commands that need to be sent. */
    private ArrayList<BaseGattClient.SensorEntry> commandQueue;

    /**
     * Delta table read by decodeString: each string walks a run of entries starting from the
     * offset it is given. Changing one entry alters every later character of any string whose run
     * includes it.
     */
    private static final byte[] stringTable7 = {100, -2, 104, 118, 8, -6, 5, -7, -71, 84, -5, -79, 83, -14, 9, -10, -33, 44, -2,
            0, -12, 13, -10, 15, 11, 11, 9, -16, -69, 79, -9, -70, 51, 38, -6, 1, -15, 8, -77, 71, -2, 15, -39, 28, 3,
            0, -3, 10, -83, 29, -29, 34, -3, 1, -11, 7, 0, -7, 13, -43, 30, 9, -9, 13, -9, -6, -28, 26, 19, 0, -49, 41,
            -3, -4, 9, 6, 69, 17, -17, 9, 6, -84, 67, 12, 6, -7, 6, -58, -26, 55, -5, -15, 14, -83, 65, 5, 14, -15, 13,
            -82, 50, 19, 17, -17, 13, 1, -10, 5, -7, -71, 29, -29, 45, 0, -3, 3, -82, 87, -15, 1, 3, -7, -69, 87, -5,
            -9, 11, -11, 5, -7, -71, 84, -12, -3, -69, 68, 1, 17, -13, -6, 2, -69, 67, 12, -2, 0, -12, 13, -10, -67, -1,
            8, -3, 63, -59, 8, 5, -84, 73, 5, -10, 5, -6, -2, 19, -11, 6, -1, -52, -26, -5, 8, 3, -7, -1, -68, 84, -5,
            -79, 87, -5, -9, 11, -15, -69, 67, 12, -2, 0, -12, 13, -10, -68, 13, -13, 9, 6, -7, -10, -68, 5, 63, -68,
            78, -9, 18, -87, 69, 17, -17, 9, 6, -1, 19, 8, -4, 5, -10, 1, 13, -82, 72, -7, 18, -83, 66, 3, 0, 9, -78,
            68, 11, -1, -9, -69, 83, 2, -18, 0, 2, 14, 0, -13, 15, -9, 0, 13, 19, -2, 2, 4, 13, -17, -1, -68, 37, 49,
            -17, 9, 6, -84, 50, 19, -2, 12, 3, -14, -68, 37, 51, -4, -15, 9, -10, 1, -1, -68, 51, 33, -19, 19, 1, -2,
            -54, 0, -42, 47, -53, 48, -45, 5, -12, 6, 51, 0, 0, -57, 7, 46, -43, 42, -52, 53, -46, 46, -44, -9, 4, 8,
            -8, 50, 2, -4, 4, -44, -5, 5, -9, 53, 6, 0, 46, -46, 42, -41, 41, -53, 56, -47, 47, -45, -11, 7, -2, 6, 42,
            -53, 52, 2, -46, 2, -10, 55, -1, -46, -5, 51, 0, -47, -2, 49, 1, -49, 1, 19, 8, -4, 5, -10, 1, 13, -6, 19,
            0, -52, 68, 5, 10, -16, 12, -1, 0, -9, -2, 17, -15, -1, -68, 59, -46, -5, 6, -4, 49, -51, 6, -11, 23, -20,
            49, -41, -11, 7, 45, 5, -1, -56, 11, -8, 0, 7, -10, 3, 3, -1, 47, -49, 50, -42, 44, -43, -1, -2, 3, -1, -43,
            37, -7, 17, -17, 2, 17, -15, 13, -9, 10, 1, -11, -6, -32, 37, -7, 13, -7, -2, -1, -68, 39, 40, -6, 5, -7,
            -71, 84, -5, -79, 82, -13, -4, 3, -68, 37, 49, -17, 9, 6, -84, 50, 19, -2, 12, 3, -14, -68, 69, 19, -4, -15,
            9, -10, 1, -1, -68, 83, 1, -19, 19, 1, -2, 12, 6, -9, -8, 10, -71, 77, -84, 70, 3, 5, -10, -68, 78, -13, 19,
            -11, 13, -17, -69, 68, 1, -2, 12, -11, 1, 13, -69, 21, 4, -8, -18, 18, 15, -84, 72, -7, 18, -83, 66, 3, 0,
            9, -78, 68, 11, -1, -9, -69, 83, 2, -18, 0, 2, 14, 0, -13, 15, -9, 0, 13, 55, -5, -15, 14, -83, 66, 3, 1, 9,
            3, -13, -69, 50, 19, 17, -17, 13, 1, -10, 5, -7, -71, 29, -29, 5, -6, -7, 11, -11, 19, -11, 6, -1, 31, -28,
            19, -4, 3, -68, 39, 40, -6, 5, -7, -71, 84, -5, -79, 50, 19, -4, 3, -68, 37, 49, -17, 9, 6, -84, 50, 19, -2,
            12, 3, -14, 5, 10, -16, -2, 17, -14, 1, -1, -68, 82, -13, -4, 3, 5, 5, -7, -59, -12, 76, -7, 9, -7, 13, -12,
            -72, 73, 5, 8, -21, 11, -3, -5, -56, -12, 5, 63, -7, -3, 3, 1, 8, -9, 19, -2, 2, 4, 13, -17, -1, -68, 37,
            49, -17, 9, 6, -84, 50, 19, -2, 12, 3, -14, -39, 1, -79, 78, -9, 18, -87, 69, 17, -17, 9, 6, -84, 87, -22,
            18, -83, 82, -13, -4, 3, 44, -2, 0, -12, 13, -10, -68, 72, -7, 18, -83, 66, 3, 0, 9, -78, 83, -14, 15, -84,
            83, 2, -18, 0, 2, 14, 0, -13, 15, -9, 0, 13, -3, -4, 17, 2, -18, 3, -4, 19, 40, -6, 5, -7, -71, 84, -5, -79,
            55, 27, -9, 11, -15, -69, 37, 49, -17, 9, 6, -84, 50, 19, -2, 12, 3, -14, 8, -6, 5, -7, -71, 84, -5, -79,
            83, -14, 15, -84, 50, 19, 8, -4, 5, -10, 1, 13, -1, -43, 37, -7, 17, -17, 2, 17, -15, 13, -9, 10, 1, -11,
            -6, -32, 37, -7, 13, -7, -2, -1, -68, 39, 40, -6, 5, -7, -71, 84, -5, -79, 82, -13, -4, 3, -68, 37, 49, -17,
            9, 6, -84, 50, 19, -2, 12, 3, -14, 44, -2, 0, -12, 13, -10, -68, 48, 34, -3, -12, 2, 14, 0, -14, -1, -68,
            51, 34, -18, 0, 2, 14, 0, -13, 15, -9, 0, 13};

    /**
     * Static fields are set in textual order. This seed and stringTable7 must stay above the three
     * UUID fields below, which call decodeString while the class loads. Because decodeSeed is not
     * final, changing it also changes the strings built at runtime from it. UUID.fromString throws
     * if a built string is not in UUID form.
     */
    private static int decodeSeed = 160;

    /** Service for the sensor. */
    private static UUID serviceUuid10 =
            UUID.fromString(decodeString(stringTable7[51] + 1, decodeSeed | 0x158, stringTable7[205]));

    /** Notification characteristic. */
    private static UUID notifyCharUuid =
            UUID.fromString(decodeString(stringTable7[51] + 1, decodeSeed | 0x11c, stringTable7[76]));

    /** Write characteristic - sends data to BTLE device. */
    private static UUID writeCharUuid =
            UUID.fromString(decodeString(stringTable7[51] + 1, 539, stringTable7[94]));
}
