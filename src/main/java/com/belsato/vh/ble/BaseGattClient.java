/*
 * Shared base for the app's BLE sensor clients. It reacts to GATT connection, discovery and read
 * callbacks, reads a fixed set of characteristics, and hands control to the subclass through
 * onServicesReady once setup is done. On connect it records the device address and starts
 * discovery. Discovery first queues a read of the main characteristic; that read's result, or
 * discovery itself when there is no main read, queues reads of the remaining service
 * characteristics. enabledCharacteristicUuid names the last read queued, and its result finishes
 * setup. Read values are cached per characteristic; readings go out through BleService with a
 * lazily made RSA-wrapped session key, and command responses go through CommandsManager by sensor
 * id.
 */
package com.belsato.vh.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.belsato.vh.content.CommandsManager;
import com.belsato.vh.content.ConfigEntry;
import com.belsato.vh.content.ContextAwareAdapter;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.codec.KeyProvider;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.KeyValue;
import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.util.Log2;
import com.renlevel.device.PacketStream;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 
 * Base implementation of the sensor gatt client that provides the logic common to all sensors
 */
@TargetApi(18)
public abstract class BaseGattClient implements ContextAwareAdapter 

{
    
	/**
	 * Delta table read by decodeString. Each decoded string starts from a seed value, and each
	 * later character adds one entry of this table minus one. Every UUID fragment and log text in
	 * this class therefore depends on the exact values and order of these bytes. Editing or
	 * reordering any entry changes each string whose span covers it.
	 */
	private static final byte[] stringTable = {76, -79, -82, -15, 48, -45, 5, 32, 19, -13, -29, 27, 20, 1, -48, 42, -2, -3, 10, 7, 48, -45, 3, 48, -45, 2, 8, -7, 18, 28, 9, 4, -6, 0, -67, 85, -4, -78, 74, 6, -4, 12, -10, -7, 20, -14, -68, 78, 3, -10, 2, 8, -75, 79, 8, -7, -10, 4, 14, -81, 83, -12, -3, 4, 6, 6, -6, 6, 11, -15, 13, 0, 1, -8, -1, 18, -10, 6, -6, 28, 9, 4, -6, 0, -67, 85, -4, -78, 74, 6, -4, 12, -10, -7, 20, -14, -68, 71, 18, -86, 87, -16, 14, 2, -9, 7, 0, -77, 83, -12, -3, 4, 6, 6, -6, 48, -46, 49, 8, -7, 10, 4, 1, 1, 1, -2, 5, 0, 1, 1, -2, 12, -7, 1, 1, -2, 4, 1, 9, -7, 6, 50, -44, 42, -46, 2, 51, -3, 28, 9, 4, -6, 0, -67, 85, -4, -78, 74, 6, -4, 12, -10, -7, 20, -14, -68, 84, 5, -86, 87, -16, 14, 2, -9, 7, 0, -77, 83, -12, -3, 4, 6, 6, -6, 8, -7, 9, 8, -7, 6, 48, -47, 51, 8, -7, 2, 28, 9, 4, -6, 0, -67, 85, -4, -78, 74, 6, -4, 12, -10, -7, 20, -14, -68, 67, 0, 20, 1, -14, 14, 8, -88, 77, -6, 18, -16, 8, -75, 83, -12, -3, 4, 6, 6, -6, 8, -7, 1, 48, -43, -2, 48, -47, 8, -5, 20, 1, -51, 69, 6, 11, -15, 13, 0, 1, -8, -1, 18, -14, 0, -67, 60, 48, -47, 9, 48, -43, -3, -5, 20, 1, -51, 68, 13, 0, 1, -8, -1, 18, -14, 0, -67, 60, 28, 9, 4, -6, 0, -67, 85, -4, -78, 74, 6, -4, 12, -10, -7, 20, -14, -68, 78, -11, 14, 8, -14, -4, 3, 18, 2, -2, -12, 14, -74, 77, -82, 79, -12, 13, -7, -68, 83, -12, -3, 4, 6, 6, -6, 8, -8, 3, 48, -44, 6, 1, 1, 1, 28, 9, 4, -6, 0, -67, 85, -4, -78, 72, -1, 16, -83, 70, 10, -10, 16, 8, -8, 5, -10, 7, 0, -77, 76, -5, 21, -88, 14, -12, 8, -7, 53, 8, -7, 55, 28, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, -3, 4, -67, 68, 6, -6, 18, -16, 3, 18, -14, 14, -8, 11, 2, -10, -5, -40, -25, 8, -6, 0, 38, 11, -15, 13, 8, -16, 14, -81, 84, -13, 14, 5, -12, -5, 3, 15, -82, 71, -4, 9, 4, -6, 0, -53, 1, 55, 6, 11, -15, 13, 0, 1, -8, -1, 18, -10, 6, -6, -70, -4, 9, 4, -6, 0, -67, 85, -4, -78, 74, 6, -4, 12, -10, -7, 20, -14, 0, -67, 73, 16, -86, 83, -12, 18, -12, 11, -9, 7, 0, 48, -46, 8, 48, -46, 6, 48, -46, 7, -4, 9, 4, -6, 0, -67, 85, -4, -78, 86, -4, -11, -2, 20, -14, -68, 84, -13, 10, 6, -3, 4, -81, 84, 2, -18, 20, -14, -68, 71, 10, 4, -81, 48, -46, 4, 48, -48, 9, 48, -46, 5, 28, 9, 4, -6, 0, -67, 85, -4, -78, 74, 6, -4, 12, -10, -7, 20, -14, -68, 84, -13, 14, -8, -7, 12, -75, 79, 8, -7, -10, 4, 14, -81, 83, -12, -3, 4, 6, 6, -6, 28, 9, 4, -6, 0, -67, 85, -4, -78, 81, 3, -2, -11, 3, 15, 1, -82, 70, 10, -10, 16, 8, -8, 5, -10, 7, 0, -77, 76, -5, 21, -88, 14, -12, 48, -46, 3};
    /**
     * Passed as the third decodeString argument in several places, and decoded at class
     * initialisation. It is not final, so changing its value changes each string built from it.
     */
    private static int offset = 19;
	
	/**
	 * Static fields initialise in textual order, so every UUID field must stay below stringTable
	 * and offset. A field moved above them would see a null table, or an offset of 0, while it is
	 * being built. enableNotification, disableNotification and enableIndication use this UUID to
	 * look up a characteristic's configuration descriptor.
	 */
	public static final UUID clientConfigDescriptorUuid = buildUuid(decodeString(stringTable[22], stringTable[6], 324));
	
	/**
	 * The second decodeString argument is the first character's seed, and the third is the table
	 * index, minus four, where that string's deltas begin. Each fragment is fixed entirely by
	 * these three numbers, so two fields given the same arguments yield the same UUID.
	 */
	protected static final UUID vendorServiceUuid = buildUuid(decodeString(stringTable[22], stringTable[31], stringTable[31] | 0xe3));
     
    protected static final UUID secondaryServiceUuid = buildUuid(decodeString(stringTable[22], stringTable[31], stringTable[31] | 0xb9));
    
    /**
     * enableServiceCharacteristics looks up this service to find the six characteristics it reads
     * during setup.
     */
    protected static final UUID serviceUuid = buildUuid(decodeString(stringTable[22], stringTable[31], stringTable[31] | 0x12));
    /**
     * Read last during setup when present, so its result is the one that usually ends setup.
     * addStoredValues lists it first.
     */
    public static final UUID statusCharacteristicUuid = buildUuid(decodeString(stringTable[22], stringTable[6], offset | 576));
    protected static final UUID dataCharacteristicUuid = buildUuid(decodeString(stringTable[22], stringTable[6], 513));
    protected static final UUID configCharacteristicUuid = buildUuid(decodeString(stringTable[22], stringTable[6], 514 | stringTable[6]));
    protected static final UUID commandCharacteristicUuid = buildUuid(decodeString(stringTable[22], stringTable[6], 474));
    protected static final UUID sensorCharacteristicUuid = buildUuid(decodeString(stringTable[22], stringTable[6], 472 | stringTable[6]));
    protected static final UUID timeCharacteristicUuid = buildUuid(decodeString(stringTable[22], stringTable[6], 466 | stringTable[6]));
    
    // the service and the indicated characteristic of the blood pressure clients
    protected static final UUID historyCharacteristicUuid = buildUuid(decodeString(stringTable[22], stringTable[31], 363));
    /**
     * The start index here comes from a table entry rather than a literal, so this UUID also
     * depends on that entry.
     */
    protected static final UUID alarmCharacteristicUuid = buildUuid(decodeString(stringTable[22], stringTable[6], stringTable[33]));
    protected static final UUID  logCharacteristicUuid = buildUuid(decodeString(stringTable[22], stringTable[31], stringTable[31] | 395));
    protected static final UUID  settingsCharacteristicUuid = buildUuid(decodeString(stringTable[22], stringTable[6], stringTable[348]));
    protected static final UUID  batteryCharacteristicUuid = buildUuid(decodeString(stringTable[22], stringTable[31], 114));
    
    protected static final UUID  sessionCharacteristicUuid= buildUuid(decodeString(stringTable[22],  stringTable[6], stringTable[6] | 322));
    protected static final UUID  keyCharacteristicUuid= buildUuid(decodeString(stringTable[22], stringTable[6], 186));    
    protected static final UUID  auxiliaryUuid= buildUuid(decodeString(stringTable[22], stringTable[31], stringTable[31] | 0xb0));
    protected static final UUID  reservedCharacteristicUuid= buildUuid(decodeString(stringTable[22], stringTable[6], stringTable[6] | 0xe8));
    
    /**
     * Built from offset directly, so it reads the value offset holds when the class initialises.
     */
    protected static final UUID pinCharacteristicUuid= buildUuid(decodeString(stringTable[22], stringTable[6], offset));
    protected static final UUID  firmwareCharacteristicUuid= buildUuid(decodeString(stringTable[22], stringTable[6], 256 | stringTable[6]));
    protected static final UUID  infoCharacteristicUuid= buildUuid(decodeString(stringTable[22], stringTable[6], 234));
    
    /**
     * onServicesDiscovered looks for this service first; the read of its main characteristic comes
     * before all other setup reads.
     */
    protected static final UUID  mainServiceUuid= buildUuid(decodeString(stringTable[22], stringTable[31], stringTable[31] | 362));
    /**
     * A successful read of this characteristic is what triggers the queueing of the remaining
     * setup reads in onValueRead.
     */
    public static final UUID  mainCharacteristicUuid= buildUuid(decodeString(stringTable[22], stringTable[6], 258));
    protected static final UUID  rawCharacteristicUuid= buildUuid(decodeString(stringTable[22], stringTable[6], 512 + 4));
    protected static final UUID  ackCharacteristicUuid= buildUuid(decodeString(stringTable[22], stringTable[31], stringTable[31] | 0xb3));
    protected static final UUID  statusAltCharacteristicUuid= buildUuid(decodeString(stringTable[22], stringTable[6], 106 | stringTable[6]));
    
    // values read from the sensor
    protected LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> pendingValues = new LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>>();
    
    // device address of this sensor
    protected String deviceAddress; 

    // bluetooth service
    private BleService bleService;
    
	/**
	 * Resolved lazily from BleService by deviceAddress in several methods, and then kept for the
	 * life of this client. It stays null when no device matches.
	 */
	private MedicalDevice medicalDevice;

	/**
	 * Loaded once by getSensorState. setSensorValue changes this same object, so later sends that
	 * use the cached state see those changes.
	 */
	private SensorState sensorState;
	
    /**
     * Created by ensureSessionKey on the first send and reused for every later send while both key
     * fields are non-null.
     */
    private SecretKeySpec sessionKey = null;
    /**
     * RSA-encrypted encoding of sessionKey, passed with each reading. It is null when wrapping
     * failed, which makes ensureSessionKey generate a new key on the next send.
     */
    private byte[] wrappedSessionKey = null;

    // last value read per characteristic
    protected byte[] statusValue;
	/**
	 * Each of these fields holds the last successful read of its characteristic. onValueRead sets
	 * them and addStoredValues replays them; each stays null until its characteristic has been
	 * read.
	 */
	protected byte[] dataValue;
	protected byte[] configValue;
	protected byte[] commandValue;
	protected byte[] sensorValue;
	protected byte[] timeValue;
	protected byte[] mainValue;
    
	// context for this gatt client
    protected Context context;
    
    // helper receiver to listen for bluetooth events
    private BaseGattClientBtEventsReceiver btEventsReceiver = null;

    

	// builds the full uuid around the given part
	public static UUID buildUuid(String parameter) {

        // The fixed prefix and suffix are decoded on every call, so each UUID field decodes three
        // strings while the class initialises.
        String leading = decodeString(stringTable[22], stringTable[22], 330);
        String trailing = decodeString(stringTable[11], stringTable[33], stringTable[33] | 0x75);
		// UUID.fromString throws IllegalArgumentException unless the joined text has the hex group
		// form, and such a failure here stops the class from initialising.
		return UUID.fromString(leading + parameter + trailing);
	}

	// the ble service queues the asynchronous reads and writes of this client
	final void setService(BleService bleService) {
		// onDisconnected calls into this field, so setService must run before any callback can
		// reach a disconnect.
		this.bleService = bleService;
	}
	
	@Override
	public final void setContext(Context context) {
		// Used by every DeviceManager, CommandsManager and NetworkService call in this class, and
		// when wrapping the session key. It must be set before the first callback or send.
		this.context = context;
	}
	
	/**
	 * Only successful reads are handled. A failed status is logged and nothing else happens, so
	 * onServicesReady is not reached through that read.
	 */
	public void onValueRead(BluetoothGatt gatt, UUID characteristic, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {

			// load the value 
			if (characteristic.equals(dataCharacteristicUuid)) {
				dataValue = value;
				pendingValues.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.dataCharacteristicUuid, dataValue));
			}
			else if (characteristic.equals(configCharacteristicUuid)) {
				configValue = value;
				pendingValues.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.configCharacteristicUuid, configValue));
			}
			else if (characteristic.equals(sensorCharacteristicUuid)) {
				sensorValue = value;
				pendingValues.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.sensorCharacteristicUuid, sensorValue));
			}
			else if (characteristic.equals(commandCharacteristicUuid)) {
				commandValue = value;
				pendingValues.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.commandCharacteristicUuid, commandValue));
			}
			else if (characteristic.equals(timeCharacteristicUuid)) {
				timeValue = value;
				pendingValues.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.timeCharacteristicUuid, timeValue));
			}
			else if (characteristic.equals(statusCharacteristicUuid)) {
				statusValue = value;
				pendingValues.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.statusCharacteristicUuid, statusValue));
			}
			else if (characteristic.equals(mainCharacteristicUuid)) {
				mainValue = value;
				pendingValues.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.mainCharacteristicUuid, mainValue));
				
				// The marker is cleared before the remaining reads are queued. Without this, a
				// main read with nothing else to queue would match the check below and call
				// onServicesReady a second time. If no read could be queued, setup ends here;
				// otherwise the marker names the last read queued.
				enabledCharacteristicUuid = null;
				if (!enableServiceCharacteristics(gatt)) {
					onServicesReady(gatt);
				}

			}

			// the last queued read finishes the setup
			if (characteristic.equals(enabledCharacteristicUuid)) {				
				onServicesReady(gatt);
			}
		}
		else {
		    Logger.e(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(30, -stringTable[402], 369) + status);
		}
	}
	
	public void onValueReadHook(BluetoothGatt gatt, UUID characteristic, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
	}
	
	/**
	 * Each concrete client supplies its own handling of received characteristic values. The
	 * parameters match onValueRead, without the status.
	 */
	public abstract void onValueReceived(BluetoothGatt gatt, UUID characteristic, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors);
	
	/**
	 * Empty default for descriptor callbacks; subclasses override it when they need them.
	 */
	public void onValueNotified(BluetoothGatt gatt, UUID descriptor, byte[] value, int permissions, UUID characteristic, int status) {
	}
	
	/**
	 * Called when the setup reads have finished, or straight away when no read could be queued.
	 * From this point the subclass drives the session.
	 */
	protected abstract void onServicesReady(BluetoothGatt gatt);
	
	/**
	 * On a failed discovery the client disconnects at once. On success it prefers the main-service
	 * read and falls back to the service reads.
	 */
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// Set when the main read has been queued; the remaining reads then wait until its result
		// arrives in onValueRead.
		boolean characteristicRead = false;
		if (status == BluetoothGatt.GATT_SUCCESS) {

			BluetoothGattService cmcService = gatt.getService(mainServiceUuid);
			if (cmcService != null) {
				BluetoothGattCharacteristic mainChar = cmcService.getCharacteristic(mainCharacteristicUuid);
				if (mainChar != null) {
					// queue a read of the main characteristic; its result continues the setup in onValueRead
					if (BleService.queueCharacteristicRead(gatt, mainChar)) {
						enabledCharacteristicUuid = mainCharacteristicUuid;
						characteristicRead= true;
					}
					else {
					    Logger.e(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(stringTable[406] + 1, -stringTable[402], 192));
					}
					
				}
			}
			
			// With no main read pending, the service reads are queued now. If none of those can be
			// queued either, setup finishes immediately.
			if (!characteristicRead && !enableServiceCharacteristics(gatt)) {
				onServicesReady(gatt);
			}
		}
		else {
		    // A failed discovery takes the same path as a lost connection: it disconnects and
		    // records the disconnect time.
		    onDisconnected(gatt);
		}
	}
	
	/**
	 * Only the connected state starts any work. A disconnected state is just logged here; the
	 * stored disconnect time is updated only through onDisconnected.
	 */
	public void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {

		    Logger.d(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(stringTable[421], stringTable[11] - 1, 264) + String.valueOf(gatt.getDevice()) + decodeString(stringTable[33], stringTable[4], stringTable[4] << 2));

			// start the service discovery
			// deviceAddress is assigned before discovery starts, so onDisconnected can look the
			// device up even if discovery cannot start.
			deviceAddress = gatt.getDevice().getAddress();
			// discoverServices returns false when the request cannot be started. On success
			// nothing happens here; the flow continues in onServicesDiscovered.
			if (gatt.discoverServices()) {
			    } else {
			    Logger.e(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(stringTable[406] + 1, offset + 4, 402) + gatt.getDevice().getAddress());
				
				
				// Not being able to start discovery is handled like a disconnect, so the device
				// record still gets a disconnect time.
				onDisconnected(gatt);
			}


			
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
		    Logger.d(decodeString(stringTable[70], stringTable[363], stringTable[22]),decodeString(stringTable[28], 8 | stringTable[28], 240) + String.valueOf(gatt.getDevice()) + decodeString(stringTable[33], stringTable[4], stringTable[4] << 2));
		}
	}
	
	protected abstract boolean handleData(byte[] value);

	protected abstract boolean validateData(byte[] value);
	
	
	/**
	 * Each subclass provides the scan filter that matches its own sensors.
	 */
	protected abstract ScanFilter createScanFilter();

	// disconnects and records the disconnect time of the device
	protected final void onDisconnected(BluetoothGatt gatt) {
		
	    Logger.i(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(stringTable[41], stringTable[372], stringTable[372] | 8));
		// The disconnect request goes through the BLE service before the device record is updated.
		bleService.disconnectOnMainThread(context, gatt);
		
		// update the device 
		DeviceManager appManager = new DeviceManager(context);
		// Depends on deviceAddress set at connect time. Before any connect both values are null,
		// and the lookup is made with a null address.
		if (medicalDevice == null) {
			medicalDevice = BleService.findDeviceByAddress(deviceAddress);
		} 
		appManager.updateLastSuccessfulDisconnectTime(medicalDevice, System.currentTimeMillis(), false);	
	}
	
	/**
	 * Notifications are enabled in two steps: first locally with setCharacteristicNotification,
	 * then by a queued write to the configuration descriptor. The method returns true only when
	 * that write was queued. The characteristic must have the descriptor, because getDescriptor
	 * returns null when it is missing and setValue would then throw.
	 */
	public static boolean enableNotification(BluetoothGatt bleGatt, BluetoothGattCharacteristic ch) {
	    boolean notifyQueued = false;
		if  (bleGatt.setCharacteristicNotification(ch, true)) {
			BluetoothGattDescriptor gattDescriptor = ch.getDescriptor(BaseGattClient.clientConfigDescriptorUuid);

			if (gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				notifyQueued = BleService.queueDescriptorWrite(bleGatt, gattDescriptor);
			}
		}
		return notifyQueued;
	}
	
	/**
	 * Mirrors enableNotification with the disable value. The same descriptor precondition applies,
	 * and the result is true only when the descriptor write was queued.
	 */
	public static boolean disableNotification(BluetoothGatt bleGatt, BluetoothGattCharacteristic ch) {
		
	    boolean notifyQueued = false;
		if (bleGatt.setCharacteristicNotification(ch, false)) {
			BluetoothGattDescriptor gattDescriptor = ch.getDescriptor(BaseGattClient.clientConfigDescriptorUuid);
			if (gattDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
			    notifyQueued = BleService.queueDescriptorWrite(bleGatt, gattDescriptor);
			}
		}
		return notifyQueued;
	}	
	
	/**
	 * Unlike the two methods above, every step runs whatever the earlier steps returned, and the
	 * caller gets no result. A characteristic without the descriptor makes setValue throw.
	 */
	public static void enableIndication(BluetoothGatt bleGatt, BluetoothGattCharacteristic ch) {
		bleGatt.setCharacteristicNotification(ch, true);
		BluetoothGattDescriptor gattDescriptor = ch.getDescriptor(BaseGattClient.clientConfigDescriptorUuid);
		gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		BleService.queueDescriptorWrite(bleGatt, gattDescriptor);
	}	
	
	// adds all buffered values to the given list
	protected final void addStoredValues(List<? super AbstractMap.SimpleEntry<UUID, byte[]>> value) {
		// add the buffered data 
		if (statusValue != null) {
			value.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.statusCharacteristicUuid, statusValue));
		}
		if (dataValue != null) {
			value.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.dataCharacteristicUuid, dataValue));
		}
		if (configValue != null) {
			value.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.configCharacteristicUuid, configValue));
		}
		if (commandValue != null) {
			value.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.commandCharacteristicUuid, commandValue));
		}
		if (sensorValue != null) {
			value.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.sensorCharacteristicUuid, sensorValue));
		}
		if (timeValue != null) {
			value.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.timeCharacteristicUuid, timeValue));
		}
		if (mainValue != null) {
			value.add(new AbstractMap.SimpleEntry<UUID, byte[]>(BaseGattClient.mainCharacteristicUuid, mainValue));
		}	
	}
	
	// packs the given state and decodes the base64 result
    public static byte[] decodeStoredValues(List state) {
    	new ReadingPackager();
    	return Base64.decode(ReadingPackager.packReadings(state), Base64.NO_WRAP);
    }
    
	
	/**
	 * Differs from sendRequestNoWait only in that it passes true as the last handleReading
	 * argument and ensures the key before loading the state.
	 */
	@Deprecated
	protected final void sendRequest(TimedPayload value) {
		// handleReading reads both key fields, so they have to be filled in first. If key
		// generation failed, the fields are still null at this point.
		ensureSessionKey();
		
		SensorState txState = getSensorState();
		
        BleService.handleReading(context, deviceAddress, value, sessionKey, wrappedSessionKey, txState, true);
	} 	
	
	protected final void sendRequestNoWait(TimedPayload value) {
		SensorState txState = getSensorState();
		ensureSessionKey();
        BleService.handleReading(context, deviceAddress, value, sessionKey, wrappedSessionKey, txState, false);
	} 
	
	
	/**
	 * Uses the caller's state instead of the cached one. Values set with setSensorValue reach this
	 * send only if the caller passes that cached object.
	 */
	protected final void sendRequestWithState(TimedPayload value, SensorState data) {
		ensureSessionKey();
        BleService.handleReading(context, deviceAddress, value, sessionKey, wrappedSessionKey, data, false);
	}	
	
	protected final void startNetworkService() {
		NetworkService.start(context);
	}
	
	// creates the session key once and wraps it for transport via rsa
	private SecretKeySpec ensureSessionKey()
	{
	    // Both fields are checked. If the key was generated but wrapping returned null, the next
	    // send generates and wraps a key again. If generation threw, both stay null and the next
	    // send tries again.
	    if (sessionKey == null || wrappedSessionKey == null) {
	    	try {
	    		sessionKey = KeyProvider.CipherHelper.generateKey();
	    		wrappedSessionKey = wrapSessionKey(context, sessionKey);
	    	} catch (GeneralSecurityException e) {
			    Logger.e(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(30, -stringTable[402], 333) + e.getLocalizedMessage());
	    	}
	    }

		// The send methods ignore this return value and read the two fields directly.
		return sessionKey;
	}
	
	
	/**
	 * Encrypts the raw key bytes under the public key supplied by NetworkService. Any failure,
	 * including a missing key or an unsupported transformation, is logged and returns null.
	 */
	private static byte[] wrapSessionKey(Context value, SecretKeySpec key) {
		byte[] safeBuffer = null;
		
		PublicKey pk;
		try {
			pk = NetworkService.getPublicKey(value);
			// RSA with OAEP and SHA-1 accepts plaintext up to the key size minus 42 bytes; for a
			// 2048-bit key that is 256 − 2·20 − 2 = 214 bytes.
			Cipher ec = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
	        ec.init(Cipher.ENCRYPT_MODE, pk);
	        safeBuffer = ec.doFinal(key.getEncoded());
		} catch (Exception e) {
		    Logger.e(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(34, -stringTable[402], 561) + e.getLocalizedMessage());
		}
		return safeBuffer;
	}	
	
	/**
	 * Holds the UUID of the last setup read that was queued successfully. onValueRead clears it to
	 * null just before the service reads are queued.
	 */
	private UUID enabledCharacteristicUuid;
	
	// queues reads of all present characteristics of the service; the results arrive in onValueRead
    private boolean enableServiceCharacteristics(BluetoothGatt gatt) 
    {
    	// Reads are queued in the order data, config, sensor, command, time, status. Each
    	// successful queue overwrites the marker, so the last one queued wins. A read that fails
    	// to queue is logged and skipped. The method returns false when the service is missing or
    	// nothing could be queued.
    	boolean enabled = false;
    	
		BluetoothGattService cmcService = gatt.getService(BaseGattClient.serviceUuid);
		if (cmcService != null) {
			BluetoothGattCharacteristic dataCharacteristic = cmcService.getCharacteristic(BaseGattClient.dataCharacteristicUuid);
		
			if (dataCharacteristic != null) {
				if (BleService.queueCharacteristicRead(gatt, dataCharacteristic)) {
					enabled = true;
					enabledCharacteristicUuid = BaseGattClient.dataCharacteristicUuid;
				}
				else {
				    Logger.e(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(stringTable[406] + 1, -stringTable[402], 522));
				}
			}
			
			BluetoothGattCharacteristic cfConfigCharacteristic = cmcService.getCharacteristic(BaseGattClient.configCharacteristicUuid);
			if (cfConfigCharacteristic != null) {
				if (BleService.queueCharacteristicRead(gatt, cfConfigCharacteristic)) {
					enabled = true;
					enabledCharacteristicUuid = BaseGattClient.configCharacteristicUuid;
				}
				else {
				    Logger.e(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(36, -stringTable[402], -stringTable[52]));
				}
			}
			
			BluetoothGattCharacteristic sensorCharacteristic = cmcService.getCharacteristic(BaseGattClient.sensorCharacteristicUuid);
			if (sensorCharacteristic != null) {
				if (BleService.queueCharacteristicRead(gatt, sensorCharacteristic)) {
					enabled = true;
					enabledCharacteristicUuid = BaseGattClient.sensorCharacteristicUuid;
				}
				else {
				    Logger.e(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(36, -stringTable[402], 144));
				}
			}
					
			BluetoothGattCharacteristic commandCharacteristic = cmcService.getCharacteristic(BaseGattClient.commandCharacteristicUuid);
			if (commandCharacteristic != null) {
				if (BleService.queueCharacteristicRead(gatt, commandCharacteristic)) {
					enabled = true;
					enabledCharacteristicUuid = BaseGattClient.commandCharacteristicUuid;
				
				}
				else {
				    Logger.e(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(30, 57, 441));
				}
			}
			
			BluetoothGattCharacteristic timeCharacteristic = cmcService.getCharacteristic(BaseGattClient.timeCharacteristicUuid);
			if (timeCharacteristic != null) {
				if (BleService.queueCharacteristicRead(gatt, timeCharacteristic)) {
					enabled = true;
					enabledCharacteristicUuid = BaseGattClient.timeCharacteristicUuid;
				}
				else {
				    Logger.e(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(-stringTable[5], -stringTable[402], offset | 260));
				}
			}
				
			BluetoothGattCharacteristic statusCharacteristic = cmcService.getCharacteristic(BaseGattClient.statusCharacteristicUuid);
			if (statusCharacteristic != null) {
				if (BleService.queueCharacteristicRead(gatt, statusCharacteristic)) {
					enabled = true;
					enabledCharacteristicUuid = BaseGattClient.statusCharacteristicUuid;
				}
				else {
				    Logger.e(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(stringTable[406], -stringTable[402], -stringTable[402]));
				}
			}
		}
	
		return enabled;
	}
	
    // lets dependent classes use the data write queue
	public static boolean enableCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		// Queues a write of the characteristic, carrying whatever value was set on it before the
		// call.
		return BleService.queueCharacteristicWrite(gatt, characteristic);
    }	
	
	// queues a read of the characteristic
	public static boolean readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
	    return BleService.queueCharacteristicRead(gatt, characteristic);	
	}  	
	
	/**
	 * Reacts only to bond-state broadcasts, and only logs them, for the device this client is
	 * connected to.
	 */
	public class BaseGattClientBtEventsReceiver extends BroadcastReceiver 
    {

        private final String tag= BaseGattClientBtEventsReceiver.class.getSimpleName();
        private BaseGattClient client;

		protected BaseGattClientBtEventsReceiver() {
            // Holds the enclosing client, so each event is compared against that client's current
            // deviceAddress rather than the address at construction time.
            client = BaseGattClient.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared without regard to case. Other actions are ignored.
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equalsIgnoreCase(intent
                    .getAction())) 
            {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int boundState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
                
                int prevBoundState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, 0);

                // deviceAddress is null until the device has connected, so no bond event matches
                // before then. A missing bond state extra reads as 0.
                if (device.getAddress().equals(client.deviceAddress)) {
                    // only the device of this client is logged
                    Logger.i(tag, "Bond state changed from: " + prevBoundState + " to: " + boundState);

                }
            }
        }
    }

    /**
     * Pairs the command bytes of one stored sensor command with the RequestContext that is later
     * needed to answer it. getSensors builds these.
     */
    @TargetApi(18)
    public final class SensorEntry 
    {
    		private RequestContext context;
    		private byte[] data;
    		private BaseGattClient client;
    		
        /**
         * Leaves data, context and client null.
         */
        public SensorEntry() {
    			
    		}

        public SensorEntry(BaseGattClient client, byte[] data, RequestContext context) {
    			this.client = client;
    			this.data = data;
    			this.context = context;
    		}
    		
    		public final byte[] getData() {
    			return data;
    		}
    		
    		public final RequestContext getContext() {
    			return context;
    		}

    		// polls the stream until it has data or the timeout has passed
    		public static boolean waitForCondition(long timeout, PacketStream stream, long interval)
    			throws IOException
    		{
    			// The deadline is start + timeout; for example, a timeout of 5000 ms with a 100 ms
    			// interval allows about 50 sleeps. The method returns true at once if data is
    			// already there. Otherwise it sleeps before each deadline check, so a false result
    			// comes only after at least one sleep.
    			long start= System.currentTimeMillis();
    			long end= start + timeout;
    			
	    			while (!stream.hasMoreData()) {

	    				try {
	    					TimeUnit.MILLISECONDS.sleep(interval);
	    				} catch (InterruptedException e) {
	    				    Log2.error("Utility", "Wait interrupted");
	    				    // Restoring the interrupt flag lets the caller still see the
	    				    // interruption after this method returns false.
	    				    Thread.currentThread().interrupt();
	    				    return false;
	    				}
	    				
	    				// The comparison is strict, so time exactly at the deadline still allows
	    				// one more poll.
	    				if (System.currentTimeMillis() > end) {
	    					return false;
	    				}
	    				
	    			}
	    		
	    		return true;
    		}    		
    	}
    	
    	/**
    	 * As getSensors fills it, timestamp holds the command's ConfigEntry id and sequence holds
    	 * its message id. dispatchResponse deletes the command by timestamp and tags the response
    	 * with sequence.
    	 */
    	@TargetApi(18)
    	public final class RequestContext 
    {
    		public RequestContext() {
    			
    		}
    		public RequestContext(BaseGattClient client, long timestamp, int sequence) {
    			this.client = client;
    			this.timestamp = timestamp;
    			this.sequence = sequence;
    		}
    		int sequence;
    		long timestamp;
    		private BaseGattClient client;
    	}
    	
    	/**
    	 * Returns null when no device matches deviceAddress; the lookup is tried again on the next
    	 * call.
    	 */
    	protected final MedicalDevice getMedicalDevice() {
    		if (medicalDevice == null) {
    			medicalDevice = BleService.findDeviceByAddress(deviceAddress);
    		}
    		return medicalDevice;
    	}
    		
    	/**
    	 * Builds one SensorEntry per command stored for this sensor, in the set's iteration order.
    	 * The device must resolve, or getSensorId throws. An empty set gives an empty list.
    	 */
    	protected final ArrayList getSensors()
    	{
    		ArrayList<SensorEntry> gattResults = new ArrayList<SensorEntry>();
    		
    		CommandsManager commandsManager = new CommandsManager(context);
    		
    		if (medicalDevice == null) {
    			medicalDevice = BleService.findDeviceByAddress(deviceAddress);
    		}
    		
    		
    		// fetch all posted sensor commands
    		LinkedHashSet<ConfigEntry> deviceConfigEntries = commandsManager.getCommandsForSensor(medicalDevice.getSensorId());

    		
    		for (ConfigEntry configEntry : deviceConfigEntries) {
    			
    			// The entry id goes into the timestamp slot and the message id into the sequence
    			// slot, matching how dispatchResponse reads them.
    			RequestContext rc = new RequestContext(this, configEntry.getId(), configEntry.getMessageId());
    			
    			gattResults.add(new SensorEntry(this, configEntry.getCommand().getCommand(), rc));
    		}
    		return gattResults;
    	}	
    	
		/**
		 * Loaded from DeviceManager on first use and then kept. Later saves of other state objects
		 * do not refresh this cache.
		 */
		private SensorState getSensorState() {
			if (sensorState == null) {
				DeviceManager deviceManager = new DeviceManager(context);
				sensorState = deviceManager.getSensorState(deviceAddress);
			}
			return sensorState;
		}
	
	    /**
	     * Returns the value of the first entry whose key matches, or null when the key is absent
	     * or the state has no list. The key must be non-null, since key.equals is called on it.
	     */
	    protected final byte[] getSensorValue(String key) 
	    {
	    	byte[] value = null;
	    	SensorState state = getSensorState();
	    	List<KeyValue> entries = state.getKeyValues();

	    	if (entries != null) {
		    	for (KeyValue entry: entries) {
		    		if (key.equals(entry.getKey())) {
		    			value = entry.getValue();
		    			
		    			break;
		    		}
	    	}
		}
	        		    	
	    	return value;
	    }
	    
	    // note, this will add the value to the cached sensor state, so we will see it in any request being made from this class scope
	    protected final SensorState setSensorValue(String key, byte[] value) 
	    {
	    	SensorState state = getSensorState();
	    	List<KeyValue> list = state.getKeyValues();
	    	// Stays true when the list is null or no entry matches, in which case a new entry is
	    	// appended.
	    	boolean noKey = true;

	        if (list != null) {
		                     	        	
		        for (KeyValue entry: list) {
		        	if (key.equals(entry.getKey())) {
		        		entry.setValue(value);
		        		noKey = false;
		        		break;
		        }
		    }
		}


		    	if (noKey) {
		            KeyValue kv = new KeyValue();
		            kv.setKey(key);
		            kv.setValue(value);
		            
		            state.addKeyValue(kv);
		    	}
		    	
		    	// The timestamp is stored in whole seconds; for example, 12,345 ms since the epoch
		    	// becomes 12.
		    	state.setTimestamp(System.currentTimeMillis() / 1000);
		    	
		    	// Returns the cached object itself. The change reaches storage only after
		    	// saveSensorState is called with it.
		    	return state;
	    }
	    
	    /**
	     * A failed update is only logged as a warning. The cached state keeps its in-memory values
	     * either way.
	     */
	    protected final void saveSensorState(SensorState sensorState) 
	    {
	    	DeviceManager deviceManager = new DeviceManager(context);

        	if (!deviceManager.updateSensorState(deviceAddress, sensorState)) {
        	    
        	    Logger.w(decodeString(stringTable[70], stringTable[363], stringTable[22]), decodeString(stringTable[7] + 1, (stringTable[7] + 1) | 0x18, 480) + deviceAddress);
        	}	    	
	    }
	    
	    /**
	     * The device has to resolve from deviceAddress, or the call on a null device throws.
	     */
	    protected final boolean isTimeSyncDue() 
	    {
	    	if (medicalDevice == null) {
	    		medicalDevice = BleService.findDeviceByAddress(deviceAddress);
	    	}
	    	
	    
	    	return medicalDevice.shouldSetTime(System.currentTimeMillis());
	    }   
	    
	    /**
	     * Same lookup and precondition as isTimeSyncDue.
	     */
	    protected final boolean isDecodeEnabled() 
	    {
	    	if (medicalDevice == null) {
	    		medicalDevice = BleService.findDeviceByAddress(deviceAddress);
	    	}
	    	
	    
	    	return medicalDevice.isDecodeDataEnabled();
	    }   	    
	    
	    /**
	     * Records the current time as the last time the device's date and time were set, and
	     * returns DeviceManager's result.
	     */
	    protected final boolean markDateTimeSet() 
	    {
	    	boolean state = false;
	    	if (medicalDevice == null) {
	    		medicalDevice = BleService.findDeviceByAddress(deviceAddress);
	    	}
	    	
			DeviceManager appDeviceManager = new DeviceManager(context);
    		state = appDeviceManager.updateLastSetDateTime(medicalDevice, System.currentTimeMillis());
    		
    		return state;
	    }   	    
	    
	    protected static void parseDateTime(byte[] data, int offset) {
	    	int counter = 0;
	        ByteBuffer bigBuffer = ByteBuffer.wrap(data);
	        byte[] dataBuffer = new byte[7];
	        
	        ((Buffer) bigBuffer).position(offset);
	        // Needs at least offset + 7 bytes. position throws IllegalArgumentException past the
	        // limit, and get throws BufferUnderflowException when fewer than seven bytes remain.
	        while (counter < dataBuffer.length) {
	        	dataBuffer[counter] = bigBuffer.get();
	        	counter++;
	        }
	        
	        ByteUtils.clear(dataBuffer);
	    }	    
	    
	    /**
	     * Wraps the reply bytes as a SUCCESS response for the command that context identifies.
	     */
	    protected final void sendSuccessResponse(byte[] value, RequestContext context) {
	
			CommandResponse response = new CommandResponse();
			response.setResponseType(RenewalResult.SUCCESS);
			response.setResponse(value);

			dispatchResponse(response, context);
		}
	    
	    /**
	     * A FAILED response carries only the text description and no response bytes.
	     */
	    protected final void sendFailureResponse(String value, RequestContext context) {
	
			CommandResponse response = new CommandResponse();
			response.setResponseType(RenewalResult.FAILED);
			response.setDescription(value);

			dispatchResponse(response, context);
		}	    
	    
	    /**
	     * The response is stored, the answered command is deleted, and then the network service is
	     * started. The device must resolve, or getSensorId throws.
	     */
	    private void dispatchResponse(CommandResponse value, RequestContext context) {
	
	    	// store the response and remove the command, then start the network service
	    	CommandsManager commandsManager = new CommandsManager(this.context);
			RenewalResult status= value.getResponseType();
			byte[] data= value.getResponse();
			String description= value.getDescription();
			
			
	    	if (medicalDevice == null) {
	    		medicalDevice = BleService.findDeviceByAddress(deviceAddress);
	    	}
			
	        // context.sequence carries the command's message id, as set in getSensors.
	        commandsManager.insertResponse(status, data, description, medicalDevice.getSensorId(), context.sequence);
	        
	        // context.timestamp carries the ConfigEntry id, so this removes exactly the command
	        // being answered.
	        commandsManager.deleteCommand(context.timestamp);
	
	        NetworkService.start(this.context);
	    }
	    
	    /**
	     * Produces length + 1 characters. The first is seed + 45. Each following character adds
	     * stringTable[offset + 4 + i] − 1 to the previous value, where i counts from 0. The result
	     * depends only on the three arguments and the table.
	     */
	    private static String decodeString(int length, int seed, int offset)
	    {
	    	int c = 0;
	    	int a = seed + 45;
	    	int b = offset + 4;
	    	byte[] stringArray = null;
	    	
	        stringArray = new byte[length + 1];
	    	c = 0;
	    	
	    	
	    	if (BaseGattClient.stringTable == null) {
	    		a = a + b - 1;
	    		b++;
	    	}

	    	while (true) {
	    		// The cast keeps only the low eight bits, so the running sum may go past the byte
	    		// range and wrap.
	    		stringArray[c] = (byte)a;
	    		
	    		if (++c == stringArray.length) {
	    			break;
	    		}
	    		else {
	    			a += BaseGattClient.stringTable[b++];
	    			a -= 1;
	    		}		    		
	    	}
	    	
	    	// This String constructor uses 0 as the high byte of every char, so each byte b
	    	// becomes the character (b & 0xff), in the range 0 to 255.
	    	return new String(stringArray, 0);
	    }	    
}
