/*
 * Runs the hub lifecycle as an IntentService, where each queued intent carries one of four actions
 * compared against strings built at run time by decodeString. The start action sets up
 * diagnostics, per-device-type communication services and the hub health upload. The deactivation
 * and certificate-expiry actions stop all hub services and broadcast the change, while the fourth
 * action stops only device communication. The static schedule method books one-shot AlarmManager
 * alarms that later deliver the start, deactivation and expiry intents back here, and startHub and
 * stopHub send the start and device-stop intents at once. The static flags hubRunning and
 * hubStopped carry state across intents within one process.
 */
package com.belsato.vh.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.belsato.vh.ble.BleService;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.CommandsManager;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.receiver.BtBroadcastReceiver;
import com.belsato.vh.usb.UsbService;
import com.belsato.vh.utility.Logger;
import com.belsato.vh.utility.PersistenceUtil;
import com.belsato.vh.zigbee.ZigbeeService;

import java.util.Date;
import java.util.Set;

public class ActivationService extends IntentService 
{
    /**
     * Created lazily by getConfigManager and reused for the life of this service instance.
     */
    private ConfigManager cachedConfigManager = null;
    
	/**
	 * Read only by decodeString, which selects a string by start offset, first value and length.
	 * Identical arguments give identical strings, which is how the intents built in schedule,
	 * startHub and stopHub match the branches of onHandleIntent.
	 */
	private static final byte[] encodedStrings = {71, 92, -120, 23, -57, 12, -12, 87, -64, -9, 0, 16, 72, -70, -7, 86, -80, 2, 8, 2,
		3, 14, 4, 59, 15, -75, 2, -2, 87, -80, 2, 22, -14, 1, 14, -2, 10, 10, -10, 13, -5, 10, 37, -31, -10, 1, 50,
		-48, 11, 10, -6, 20, -16, 14, -3, 4, 2, 7, 1, -14, 14, -10, 24, -16, 18, 32, -42, 22, 2, 8, 2, 3, 10, -2,
		10, 74, -63, -7, -6, 19, -12, 8, 3, -2, 15, 75, -80, 17, -10, -1, 16, 9, 1, -11, 2, 8, 2, 3, 10, -2, 10, 74,
		-15, -57, 12, -12, 87, -32, -41, 0, 16, 6, -76, 12, 73, -80, 10, 14, -18, 20, 72, -65, 2, -14, 16, 9, 1,
		-11, 86, -17, 6, 72, -69, -10, 22, 69, -69, 10, -15, 86, -63, 0, 3, -6, 81, -65, 2, 59, -49, 1, -14, 14,
		-10, 24, -16, 18, 4, 71, -75, 2, -5, 2, 22, -14, 1, 14, -2, 10, 74, -63, -7, -6, 19, -12, 8, 3, -2, 15, 75,
		-80, 17, -10, -1, 16, 9, 1, -11, -31, -14, 14, -10, 24, -16, 14, -3, 4, 30, -15, -10, -1, 16, 9, 1, 16, 5,
		1, -1, -10, 20, 4, 45, 29, 6, -76, 12, 73, -63, -7, 10, 72, -65, 2, -14, 16, 9, 1, -11, 86, 2, 8, 2, 3, 10,
		-2, 10, 74, -87, 20, 5, 8, 0, 3, 72, -80, 17, -10, -1, 16, 9, 1, 6, -76, 12, 73, -63, -10, 4, 13, -2, -2,
		10, 74, -65, 2, -14, 16, 9, 1, -11, 86, 1, -10, 1, 87, -66, -16, 11, 10, -6, 16, 4, 59, 15, -80, 2, 8, 2, 3,
		10, -2, 10, 74, -69, -10, 22, 2, 8, 2, 47, -30, -14, 16, 9, 1, 37, -41, 5, 3, -5, 10, 8, -2, 14, 5, -16, 14,
		-3, 4, 2, 7, 1, -14, 14, -10, 24, -16, 14, -2, 10, 74, -69, -10, 22, 6, -76, 12, 73, -50, -27, 20, 69, -65,
		2, -14, 16, 9, 1, -11, 86, 2, 22, -14, 1, 14, -2, 10, 74, -15, -57, 12, -12, 87, -32, -41, 0, 16, 6, -76,
		12, 73, -74, 15, -15, 2, 18, -10, 85, -65, 2, -14, 16, 9, 1, -11, 86, -8, 14, -14, 8, 6, -76, 12, 73, -87,
		20, 5, 8, 0, 3, 72, -65, 2, -14, 16, 9, 1, -11, 86, -57, 12, -12, 87, -70, -7, 86, -75, 2, -2, 87, -62, -17,
		4, 15, 6, -6, -3, 14, 9, 5, -16, 18, 4, 1, -14, 14, -10, 24, -16, 18, 32, -42, 22};

	/**
	 * Combined into several decodeString arguments by bit and arithmetic operations; this class
	 * never reassigns it.
	 */
	private static int initSeedBuf = 55;
	
    /**
     * Being static, it outlives each IntentService instance within the process. It is set after an
     * active start and cleared after a deactivation, so the activation broadcast goes out once per
     * transition.
     */
    private static boolean hubRunning = false;
    
    /**
     * Set after a certificate-expiry stop has run. Nothing in this class clears it, so later
     * expiry intents in the same process do nothing.
     */
    static boolean hubStopped = false;
    
	/**
	 * IntentService needs a worker-thread name, and this is the same decoded string used as the
	 * log tag throughout.
	 */
	public ActivationService() {
		// Service name is stored encoded
		super(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]));
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
        String action = intent.getAction();
        // Intents arrive here one at a time on the IntentService worker thread, in the order they
        // were queued.
        Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(79, 199, encodedStrings[62])+action);
        // This start action is the string also built by startHub and by the activation alarm in
        // schedule. Constant-first equals lets a null action fall through every branch.
        if (decodeString(-encodedStrings[419], 428, encodedStrings[3]).equals(action))
        {
            // The device id is stored only on the first start and then kept.
            if (VirtualHubPreferences.getMcdId(this) == null)
            {
                VirtualHubPreferences.setMcdId(this, NetworkService.getDeviceId(this));
            }
            // Check to see if hub is active
            ConfigManager configManager = getConfigManager(this);
            // With an inactive configuration nothing starts, and hubRunning keeps its value.
            if (configManager.isHubActive())
            {
                // Start the hub up
                DeviceManager deviceManager = new DeviceManager(this);
                // Check/Start hub services
                startHubServices(this, deviceManager);
                // Indicate hub is running
                if (!hubRunning)
                {
                    // Repeated start intents still re-run startHubServices, but the broadcast is
                    // sent only on the change from not running to running.
                    BroadcastNotifier.sendActivationState(this, true, configManager);
                }
                hubRunning = true;
            }
        }
        else if (decodeString(-encodedStrings[121], initSeedBuf - 3, initSeedBuf & 0x5d).equals(action))
        {
            // The intent is ignored unless a successful start ran earlier in this process.
            if (hubRunning)
            {
                Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(-encodedStrings[121], 314, encodedStrings[64]));
                
                NetworkService.start(this);
                
                CommandsManager cmdManager = new CommandsManager(this);
                // Pending sensor commands are discarded before any service is stopped.
                cmdManager.deleteSensorCommands();
                
                // Stop the hub
                stopHubServices(this);
                
                // Indicate hub has stopped
                ConfigManager configManager = getConfigManager(this);
                if (hubRunning)
                {
                    BroadcastNotifier.sendActivationState(this, false, configManager);
                }
                
                DiagnosticService.addDiagnosticRequest(this, DiagnosticEventType.HUB_INACTIVE, decodeString(-encodedStrings[148], -encodedStrings[148] | 0x4c, encodedStrings[33]));
                
                // Cleared last, so a later start intent sends the activation broadcast again.
                hubRunning = false;
            }
        }
        else if (decodeString(encodedStrings[135], initSeedBuf & 0xe9, encodedStrings[21]).equals(action))
        {
            // This stop runs once per process. It leaves hubRunning unchanged, so a later
            // deactivation intent still runs its own stop sequence.
            if (!hubStopped)
            {
	            Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(-encodedStrings[8], 266, encodedStrings[18]));
	            
	            // Stop the hub
	            stopHubServices(this);
	            
	            // Indicate hub has stopped
	            if (!hubStopped)
	            {
	                BroadcastNotifier.sendCertificateExpired(this);
	            }
	            hubStopped = true;
            }
        }
        else if (decodeString(-encodedStrings[16], 291, encodedStrings[36]).equals(action))
        {
        	// This action is sent by stopHub and stops device services only, leaving the network
        	// service, the health upload schedule and hubRunning as they are.
        	stopDeviceCommunicationServices(this);
        }
    }

	/**
	 * Starts all core hub services.
	 */
    protected void startHubServices(Context context, DeviceManager deviceManager)
    {
    	Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(-encodedStrings[16], -encodedStrings[16] | 0x109, encodedStrings[11]));
    	
        // Diagnostics and the health upload start even when startDeviceCommunicationServices
        // returns early.
        startDiagnosticService(context);
        startDeviceCommunicationServices(context, deviceManager);
        
        // Start scheduled upload
        long uploadInterval = getConfigManager(context).getHubHealthUploadInterval();
        NetworkService.scheduleHubHealthUpload(context, uploadInterval);
    }

    /**
     * Starts the diagnostic service for processing diagnostic requests.
     */
    public void startDiagnosticService(Context context)
    {
        DiagnosticService.initialize(context);
    }
    
	/**
	 * Starts all device-specific services.
	 */
	public void startDeviceCommunicationServices(Context context, DeviceManager deviceManager)
	{
	    // The started flag written by AppActionsReceiver gates device work. When the hub is marked
	    // not started, this logs and returns before enabling the Bluetooth receiver.
	    if (!VirtualHubPreferences.isHubStarted(context))
	    {
            Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(encodedStrings[24], encodedStrings[10], encodedStrings[10]));
	        return;
	    }
	    
		// Enable Bluetooth broadcast receiver
		BtBroadcastReceiver.enable(context);
		
		// Bluetooth, USB and ZigBee are handled in that order, each deciding from its own
		// registered device count.
		startBluetoothServices(context, deviceManager);
		
		// Start Serial Device Service for serial devices
		startUsbService(context, deviceManager);
		
		// Start Zigbee Service for Zigbee devices
		startZigbeeService(context, deviceManager);
	}

	/**
	 * Starts any core services needed to support Zigbee devices. 
	 */
	public void startZigbeeService(Context context, DeviceManager deviceManager)
	{
		// A raw Set is used here, and only its size matters.
		Set zigbeeDeviceList = ZigbeeService.getZigBeeDevices(context);
		Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(encodedStrings[10], encodedStrings[10] | 0x181, encodedStrings[21])+zigbeeDeviceList.size());
		// An empty set leaves any running ZigBee service untouched rather than stopping it.
		if (zigbeeDeviceList.size() > 0)
		{
			ZigbeeService.startIfNotRunning(context);
		}
	}

	/**
	 * Starts any core services needed to support the set of registered Bluetooth devices.
	 */
	public void startBluetoothServices(Context context, DeviceManager deviceManager)
	{
		// With Bluetooth absent or off, nothing here starts, and no Bluetooth service is stopped
		// either.
		if (isBluetoothEnabled())
		{
    		// Check for BLE devices to start look for BLE service
		    Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(-encodedStrings[16], 157, encodedStrings[57]));
			// Each device category is a separate DeviceManager query, and a category with zero
			// devices is skipped.
			int bleDeviceCount = deviceManager.findAllBleDevices().size();
			Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(encodedStrings[10], encodedStrings[10] | 0xd0, encodedStrings[87])+bleDeviceCount);
			if (bleDeviceCount > 0)
			{
				BleService.startIfNotRunning(context);
			}
			// Start Continua service if needed
			if (deviceManager.findContinuaDevices().size() > 0)
			{
				ContinuaHdpService.startIfNotRunning(context);
			}
			// Check for Master devices (monitored by Listening service)
			int masterDeviceCount = deviceManager.findMasters().size();
			Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(encodedStrings[10], encodedStrings[10] | 0x16a, encodedStrings[21])+masterDeviceCount);
			if (masterDeviceCount > 0)
			{
				// Masters get the continuously running ListeningService, while slaves and
				// explicit-bonding devices get repeating schedules.
				ListeningService.startIfNotRunning(context);
			}
			
			// This one PersistenceUtil interval is shared by the polling and bonding schedules.
			long interval = PersistenceUtil.getPollingServiceInterval(context);
			
			// Check for Slave devices (monitored by Polling service)
			int slaveDeviceCount = deviceManager.findSlaves().size();
			Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(encodedStrings[10], encodedStrings[10] | 0x6b, encodedStrings[24])+slaveDeviceCount);
			if (slaveDeviceCount > 0)
			{
				PollingService.scheduleRepeating(context, interval);
			}
			
			// Check for Explicit Bonding devices
			int explicitBondingDeviceCount = deviceManager.findExplicitBondingDevices().size();
			Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(encodedStrings[10], encodedStrings[10] | 0xf6, encodedStrings[39])+explicitBondingDeviceCount);
			if (explicitBondingDeviceCount > 0)
			{
				BondingService.scheduleRepeating(context, interval);
			}
		}
	}

	/**
	 * Starts the core service needed to support the set of registered USB devices.
	 */
	public void startUsbService(Context context, DeviceManager deviceManager)
	{
		int serialDeviceCount = deviceManager.findAllUsbDevices().size();
		Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(encodedStrings[10], encodedStrings[10] | 0x149, encodedStrings[87])+serialDeviceCount);
		if (serialDeviceCount > 0)
		{
			// The USB service is not started directly; when at least one USB device is registered,
			// it is asked to look for devices already attached.
			UsbService.checkForAttachedDevices(context);
		}
	}

	/**
	 * Stops all device-specific services.
	 */
	public void stopDeviceCommunicationServices(Context context)
	{
		Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(-encodedStrings[16], -encodedStrings[16] | 0xa, encodedStrings[11]));
		// Stop collection of scheduled data
		BtBroadcastReceiver.disable(context);
		// Unlike the starts, these stops do not check device counts, except for Continua inside
		// stopBluetoothServices.
		stopBluetoothServices(context);
		UsbService.stop(context);
		stopZigbeeService(context);
	}

	public void stopZigbeeService(Context context) 
	{
		Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(-encodedStrings[16], 224, encodedStrings[48]));
		ZigbeeService.stop(context);
	}

	/**
	 * Stops all currently active Bluetooth services.
	 */
	public void stopBluetoothServices(Context context)
	{
		Logger.i(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(-encodedStrings[16], -encodedStrings[8], encodedStrings[57]));
		PollingService.cancelRepeating(context);
		BondingService.cancelRepeating(context);
		ListeningService.stop(context);
		BleService.stop(context);
		// Special handling for Continua
		DeviceManager deviceManager = new DeviceManager(context);
		// A fresh DeviceManager is built because callers pass none, and Continua is stopped only
		// when Continua devices are registered.
		if (deviceManager.findContinuaDevices().size() > 0)
		{
			ContinuaHdpService.stop(context);
		}
	}

	/**
	 * Stops all known running hub services.
	 */
	protected void stopHubServices(Context context)
    {
    	// Device services stop before the network service.
    	stopDeviceCommunicationServices(context);
        // Stop network service
        NetworkService.stopNetwork(context);
    }

    /**
     * Schedules service start/stop based on scheduled activation times and certificate expiry.
     */
    public static void schedule(Context context, ConfigManager configManager)
    {
        // ensure LoggingService is initialized
        LoggingService.init(context.getApplicationContext());
        
    	new NetworkService();
    	// Without a valid certificate nothing is booked and only a warning is logged. Alarms
    	// booked by earlier calls stay in place.
    	if (!NetworkService.hasValidCertificate(context))
    	{
            Logger.w(decodeString(encodedStrings[196], initSeedBuf | 0x80, encodedStrings[87]), decodeString(encodedStrings[24], 404, encodedStrings[91]));
    	}
    	else
    	{
	    	// Set schedules
	    	long activationUtcTime = configManager.getActivationStartDate();
	    	long deactivationUtcTime = configManager.getActivationEndDate();
	    	// Both dates are UTC seconds, converted to milliseconds for AlarmManager. A value of
	    	// zero or below books no alarm.
	    	if (activationUtcTime > 0)
	    	{
	    		Intent startIntent = new Intent(decodeString(-encodedStrings[419], 428, encodedStrings[3]));
	            startIntent.setClass(context, ActivationService.class);
	            // PendingIntents are matched by action and component, so the start, deactivation
	            // and expiry alarms each hold at most one pending entry, and booking one again
	            // replaces the earlier alarm.
	            PendingIntent startPendingIntent = PendingIntent.getService(context, 0, startIntent, 0);
	            AlarmManager alarmManager = (AlarmManager)context.getSystemService(decodeString(-encodedStrings[419], 381, encodedStrings[211])); 
	            // Converts seconds to milliseconds, for example 100 s becomes 100000 ms.
	            long triggerAtTime = activationUtcTime*1000;
	            // Schedule once, using wall-clock UTC time
	            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, startPendingIntent);
	    	}
	    	if (deactivationUtcTime > 0)
	    	{
	    		scheduleDeactivation(context, deactivationUtcTime);
	    	}
	    	
	    	// Schedule service to stop on certificate expiration
	    	Date expireDate = NetworkService.getCertificateExpiry(context);
	    	if (expireDate != null)
	    	{
		    	// Need exp date in UTC time
    			// Convert ms to seconds
		    	long expireTime = expireDate.getTime() / 1000;
                // An expiry at or before the epoch books no alarm.
                if (expireTime > 0)
	    		{
			    	// Schedule service to stop on certificate expiration
	        		Intent stopIntent = new Intent(decodeString(encodedStrings[135], initSeedBuf & 0xe9, encodedStrings[21]));
	        		stopIntent.setClass(context, ActivationService.class);
	        		PendingIntent stopPendingIntent = PendingIntent.getService(context, 0, stopIntent, 0);
	        		AlarmManager alarmManager = (AlarmManager)context.getSystemService(decodeString(-encodedStrings[419], 381, encodedStrings[211])); 
	        		alarmManager.set(AlarmManager.RTC_WAKEUP, expireTime*1000, stopPendingIntent);
                }
	    	}
	    	
            // See if we're running although the hub is no longer active before the end time
            long currentSeconds = System.currentTimeMillis() / 1000;
            // Catches a hub still running after its configuration went inactive before the end
            // date. With the end at 2000 s and now at 1500 s, the deactivation alarm is rebooked
            // for now, replacing the one at 2000. With no end date (0), the comparison fails and
            // nothing is booked.
            if (hubRunning && !configManager.isHubActive() && (currentSeconds < deactivationUtcTime))
            {
                // Schedule for 'now'
                scheduleDeactivation(context, currentSeconds);
            }
    	}
    }

    /**
     * Books the one-shot deactivation alarm at endTime seconds. A second call moves the existing
     * alarm instead of adding another.
     */
    private static void scheduleDeactivation(Context context, long endTime)
    {
        Intent stopIntent = new Intent(decodeString(-encodedStrings[121], initSeedBuf - 3, initSeedBuf & 0x5d));
        stopIntent.setClass(context, ActivationService.class);
        PendingIntent stopPendingIntent = PendingIntent.getService(context, 0, stopIntent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(decodeString(-encodedStrings[419], 381, encodedStrings[211])); 
        alarmManager.set(AlarmManager.RTC_WAKEUP, endTime*1000, stopPendingIntent);
    }

    /**
     * Starts the hub now, as the activation start alarm does.
     */
    public static void startHub(Context context)
    {
        Intent startIntent = new Intent(decodeString(-encodedStrings[419], 428, encodedStrings[3]));
        startIntent.setClass(context, ActivationService.class);
        // Delivered at once through startService, though the start branch still requires an active
        // configuration.
        context.startService(startIntent);
    }
    /**
     * Stops the device communication services of the hub.
     */
    public static void stopHub(Context context)
    {
        Intent stopIntent = new Intent(decodeString(-encodedStrings[16], 291, encodedStrings[36]));
        stopIntent.setClass(context, ActivationService.class);
        // Delivered at once, and handled by the branch that stops only device communication
        // services.
        context.startService(stopIntent);
    }

    protected ConfigManager getConfigManager(Context context) {
        // The context of the first call builds the cached manager, and later contexts are ignored.
        if (cachedConfigManager == null) {
            cachedConfigManager = new ConfigManager(context);
        }
        return cachedConfigManager;
    }
    
    protected boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means no Bluetooth hardware and counts as disabled.
        return (bluetoothAdapter != null) && bluetoothAdapter.isEnabled();
    }

	/**
	 * Decoding algorithm for obfuscated strings.
	 * Each character is derived from the previous one and the next table byte.
	 */
	private static String decodeString(int shift, int arrSeed, int changingByte)
	{
		// Table reading starts four past arrSeed, and the first character value is shift plus 35.
		int index = arrSeed + 4;
		int value = shift + 35;
		byte[] data = ActivationService.encodedStrings;
		// The length is 34 minus changingByte, so changingByte must be below 34; for example, 30
		// gives four characters. The reads run from arrSeed + 4 up to arrSeed + length + 2 and
		// must stay inside the table.
		int length = 34 - changingByte;
		byte[] d = new byte[length];
		int lastPos = length - 1;
		int destPos;
		if (data == null) {
			destPos = 0;
			value = lastPos - value + 3;
			index++;
		} else {
			destPos = 0;
		}
		while (true)
		{
			d[destPos] = (byte) value;
			if (destPos == lastPos) {
				// The String(byte[], int) constructor places each byte in the low eight bits of a
				// char with a zero high byte, so every character lies between 0 and 255 regardless
				// of the platform charset.
				return new String(d, 0);
			}
			destPos++;
			// Each following value is the previous one minus the next table byte plus 3, so a
			// table byte of 5 makes the next character two below the previous one. Storing as a
			// byte keeps only the low eight bits.
			value = value - data[index] + 3;
			index++;
		}
	}
}
