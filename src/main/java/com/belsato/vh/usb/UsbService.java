package com.belsato.vh.usb;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.belsato.vh.codec.SystemPropertyReader;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.DeviceAdapterFactory;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.content.VirtualHubProvider;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.Logger;
import com.belsato.vh.utility.PersistenceUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

/**
 * This is a service-Handler hybrid class. It listens for usb device intents
 * and Database update broadcasts. After a usb device is attached it checks if
 * the device has a supported adapter and starts reading if so.
 */
@TargetApi(12)
public class UsbService extends Service implements Handler.Callback {

	static final String TAG = UsbService.class.getSimpleName();

	/**
	 * Prefix of a wildcard serial number in a registered device address
	 * (vvvv:pppp:2netSN_...). A registered address that starts with the
	 * wildcard matches any serial number of the same vendor and product id.
	 */
	public static final String TWONET_WILDCARD_SERIAL_NUMBER_PREFIX = "2netSN_";

	protected static final int ADAPTER_READ_TIMEOUT_MIN = 15;

	protected static final long POLLING_INTERVAL_IN_SEC = 5;

	/** flag to check if service is already destroyed */
	private boolean destroyed;

	/** Main thread's message handler */
	protected Handler mMainHandler;

	/** contains all sessions between this app and attached usb devices */
	protected Hashtable<String, UsbSession> mUsbSessionsTable = new Hashtable<String, UsbSession>();

	protected ThreadPoolExecutor mExecutor;

	/**
	 * Only its length (10) is used, to split the vid:pid part off an address.
	 */
	static String addressPrefix = "vvvv:pppp:";

	private HandlerThread contentObserverThread;

	private DatabaseObserver contentObserver;

	private Hashtable<MedicalDevice, UsbDeviceAdapter> adapterCache = new Hashtable<MedicalDevice, UsbDeviceAdapter>();

	private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.belsato.hub.USB_PERMISSION".equals(action)) {
				// Locks this receiver instance only.
				synchronized (this) {
					UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (device != null) {
						UsbSession session = mUsbSessionsTable.get(device.getDeviceName());
						if (session != null) {
							// When the extra is missing this counts as a grant, but the waiting
							// task reads permission again from UsbManager.
							if (intent.getBooleanExtra("permission", true)) {
								Logger.d(TAG, "permission granted for device " + device.getDeviceId());
								session.permissionGranted = true;
							} else {
								Logger.d(TAG, "permission denied for device " + device.getDeviceId());
								session.permissionGranted = false;
							}
							// Wakes the attach task waiting on this session.
							session.latch.countDown();
						} else {
							Logger.w(TAG, "no active session was found for device: " + device.getDeviceId());
						}
					}
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		mContext = this;
		destroyed = false;

		// Created in onCreate on the main thread, so handleMessage and its non-forced stops run
		// one at a time there.
		mMainHandler = new Handler(this);

		// register permission receiver
		IntentFilter filter = new IntentFilter("com.belsato.hub.USB_PERMISSION");
		registerReceiver(permissionReceiver, filter);

		// start usb thread pool with 4 threads
		mExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(4, new PollingThreadFactory());
		// Observer callbacks run on this background thread, off the main thread.
		contentObserverThread = new HandlerThread("UsbService.ContentObserver", Process.THREAD_PRIORITY_BACKGROUND);
		contentObserverThread.start();

		Handler handler = new Handler(contentObserverThread.getLooper());
		contentObserver = new DatabaseObserver(handler);

		// register content observer
		Uri contentUri = VirtualHubProvider.getDevicesUri(this);
		// true also reports changes to URIs under the devices URI.
		getContentResolver().registerContentObserver(contentUri, true, contentObserver);
	}

	@Override
	public void onDestroy() {

		// Set first so that completion messages handled during teardown do not try to stop again.
		destroyed = true;
		super.onDestroy();

		try {
			unregisterReceiver(permissionReceiver);
		} catch (Exception e) {
			Logger.w(TAG, e.getLocalizedMessage());
		}

		// unregister content observer
		getContentResolver().unregisterContentObserver(contentObserver);
		contentObserverThread.quit();

		// shut down usb threads
		mExecutor.shutdownNow();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);

		// API 12 (HONEYCOMB_MR1) is the first level with android.hardware.usb.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			Logger.w(TAG, "device version does not support USB");
			stopSelf();
			return START_NOT_STICKY;
		}

		ConfigManager mgr = new ConfigManager(this.mContext);
		if (!mgr.isHubActive()) {
			Logger.i(TAG, "Hub is not active. Not starting usb service");
			stopSelf();
			return START_NOT_STICKY;
		}
		String action = intent.getAction();

		if ("com.belsato.vh.usb.action.DEVICE_ATTACHED".equals(action)) {
			if (!VirtualHubPreferences.isHubStarted(this)) {
				Logger.i(TAG, "Hub is in stopped state");
				stopSelf();
				return START_NOT_STICKY;
			}
			// extract usb device from intent
			UsbDevice device = intent.getParcelableExtra("com.belsato.vh.usb.extra.DEVICE");

			// getSerialNumber exists from API 21; on older versions the serial is logged as null.
			String serial = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				serial = device.getSerialNumber();

			Logger.i(TAG, String.format("usb device attached (id=%d  vid:pid:serial=%04x:%04x:%s, name=%s)",
					device.getDeviceId(), device.getVendorId(), device.getProductId(), serial, device.getDeviceName()));

			// Only one session per device name; a repeated attach while one is pending or polling
			// is ignored.
			if (mUsbSessionsTable.get(device.getDeviceName()) != null) {
				Logger.w(TAG, "Session with this device is already pending.");
				return START_NOT_STICKY;
			}

			UsbSession session = new UsbSession(this, device, new CountDownLatch(1));
			// The session must be in the table before the task runs, because the task looks it up
			// by device name and quits if it is missing.
			mUsbSessionsTable.put(device.getDeviceName(), session);

			// process data in a separate thread
			mExecutor.execute(new UsbAttachTask(this.mContext, device));
		} else if ("com.belsato.vh.usb.action.DEVICE_DETACHED".equals(action)) {
			UsbDevice device = intent.getParcelableExtra("com.belsato.vh.usb.extra.DEVICE");
			Logger.i(TAG, "usb device is detached " + device.getDeviceId());
			UsbSession session = mUsbSessionsTable.get(device.getDeviceName());
			if (session == null) {
				Logger.i(TAG, "no active session was found for device id " + device.getDeviceId());
				return START_NOT_STICKY;
			}

			disconnectDevice(device, session);
		} else if ("com.belsato.vh.usb.action.CHECK_ATTACHED_DEVICES".equalsIgnoreCase(action)) {
			if (!VirtualHubPreferences.isHubStarted(this.mContext)) {
				Logger.i(TAG, "Hub is in stopped state");
				stopSelf();
				return START_NOT_STICKY;
			}
			UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
			if (manager != null) {
				HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
				Set<String> deviceKeys = deviceList.keySet();
				// Each device is sent back through onStartCommand as DEVICE_ATTACHED, so the
				// hub-started and duplicate-session checks still apply.
				for (String key : deviceKeys) {
					UsbDevice device = deviceList.get(key);
					// mass storage devices are not re-attached here
					boolean interfaceMatched = hasMassStorageInterface(device);
					if (!interfaceMatched) {
						Intent attachIntent = new Intent(this, UsbService.class);
						attachIntent.putExtra("com.belsato.vh.usb.extra.DEVICE", device);
						attachIntent.setAction("com.belsato.vh.usb.action.DEVICE_ATTACHED");
						startService(attachIntent);
					}
				}
			}

		} else if ("com.belsato.vh.usb.action.STOP_SERVICE".equalsIgnoreCase(action)) {
			// Each session is deactivated and released before the forced stop, so workers leave
			// their loops.
			Enumeration<UsbSession> iterator = mUsbSessionsTable.elements();
			while (iterator.hasMoreElements()) {
				UsbSession session = iterator.nextElement();
				if (session != null) {
					session.active = false;
					releaseDevice(session.usbDevice);
				}
			}
			stopUsbService(true);
		}

		// Early exits above return START_NOT_STICKY; normal handling asks for the intent to be
		// redelivered if the process is killed.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Only the first queued task with this device id is removed; a running task is stopped through
	 * the active flag and the interrupt in releaseDevice.
	 */
	public void disconnectDevice(UsbDevice device, UsbSession session) {
		session.active = false;

		// remove task from executor
		BlockingQueue<Runnable> queue = mExecutor.getQueue();
		Iterator<Runnable> iterator = queue.iterator();

		while (iterator.hasNext()) {

			Runnable task = iterator.next();
			if (task instanceof UsbAttachTask) {
				UsbAttachTask usbTask = (UsbAttachTask) task;
				if (usbTask.device.getDeviceId() == device.getDeviceId()) {
					boolean removed = queue.remove(usbTask);
					Logger.i(TAG,
							String.format("removed usb device %d from scheduler's queue (%s)", device.getDeviceId(), removed));
					break;
				}
			}
		}

		releaseDevice(device);
		stopUsbService(false);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public static void checkForAttachedDevices(Context context) {
		Logger.v(TAG, "recd request to check attached devices");

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			Logger.w(TAG, String.format("device version (%d) does not support USB", Build.VERSION.SDK_INT));
			return;
		}

		ConfigManager mgr = new ConfigManager(context);

		if (!mgr.isHubActive()) {
			Logger.i(TAG, "Hub is not active. Not starting usb service.");
			return;
		}

		if (!VirtualHubPreferences.isHubStarted(context)) {
			Logger.i(TAG, "Hub is not started. Not starting usb service.");
			return;
		}

		Logger.i(TAG, "Starting usb service...");
		Intent checkServiceIntent = new Intent(context, UsbService.class);
		checkServiceIntent.setAction("com.belsato.vh.usb.action.CHECK_ATTACHED_DEVICES");
		context.startService(checkServiceIntent);
	}

	public static void stop(Context ctx) {
		Logger.i(TAG, "Stopping usb service...");
		Intent stopServiceIntent = new Intent(ctx, UsbService.class);
		stopServiceIntent.setAction("com.belsato.vh.usb.action.STOP_SERVICE");
		ctx.startService(stopServiceIntent);
	}

	/**
	 * Loops through the interfaces of the device (single device can have
	 * multiple) and checks for a mass storage interface.
	 */
	static boolean hasMassStorageInterface(UsbDevice device) {
		boolean interfaceMatched = false;
		// Returns true at the first mass storage interface; a device with no interfaces gives
		// false.
		for (int index = 0; index < device.getInterfaceCount(); index++) {
			UsbInterface usbInterface = device.getInterface(index);
			if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
				interfaceMatched = true;
				break;
			}
		}
		return interfaceMatched;
	}

	/**
	 * With an open connection the adapter and connection are closed and the worker interrupted,
	 * but the session stays in the table until the worker removes it; without a connection nothing
	 * will remove it later, so it is removed here.
	 */
	private void releaseDevice(UsbDevice device) {
		UsbSession session = mUsbSessionsTable.get(device.getDeviceName());
		if (session != null) {
			// close connection and remove session
			if (session.connection != null) {
				if (session.activeDevice != null) {
					UsbDeviceAdapter adapter = getAdapter(session.activeDevice);
					if (adapter != null) {
						adapter.close();
					}
					BroadcastNotifier.sendConnectionState(mContext, session.activeDevice.getAddress(), 2);
				}
				session.connection.close();
				session.thread.interrupt();
			} else {
				// not used, session was not started
				mUsbSessionsTable.remove(device.getDeviceName());
			}
		} else {
			Logger.w(TAG, "no active session was found for detached device");
		}
	}

	/**
	 * Builds "vvvv:pppp:serial" in lowercase hex, e.g. vid 4660, pid 171, serial "X1" gives
	 * "1234:00ab:X1". A null serial gives null; values above 0xffff give more than four digits.
	 */
	public static String getAddress(int vid, int pid, String serialNumber) {

		if (serialNumber == null) {
			return null;
		}

		String address;

		// format hex with leading 0 (2 bytes = 4 digits)
		String vendorId = String.format("%04x", vid);
		String productId = String.format("%04x", pid);
		address = vendorId + ":" + productId + ":" + serialNumber;

		return address;
	}

	private DeviceMatch findRegisteredDevice(Set<MedicalDevice> candidates, UsbDevice usbDevice, UsbDeviceConnection connection) {
		DeviceMatch match = null;
		String address = null;
		for (MedicalDevice device : candidates) {
			UsbDeviceAdapter adapter = getAdapter(device);
			if (adapter == null) {
				continue;
			}

			address = null;
			try {
				// read serial with adapter
				address = adapter.readSerial(connection, usbDevice);
				Logger.i(TAG, String.format("adapter returned address %s", address));
			} catch (Exception e) {
				Logger.w(TAG, "Exception occured in adapter", e);
			}

			// adapter returns full address with vid:pid:serial_number
			if (address != null && !address.isEmpty() && address.length() > addressPrefix.length()) {

				// check if this is a registered device
				if (isDeviceRegistered(candidates, address, device.getDiscreteAdapterClassName())) {
					match = new DeviceMatch();
					match.device = device;
					match.address = address;
					break;
				}
			}
		}
		return match;
	}

	/**
	 * Compares the given address against all registered devices in the database
	 * 
	 * @param candidates Registered devices in the database
	 * @param address Address returned by the adapter This should be full
	 *            Vendor:Product:serial_number string
	 * @param discreteAdapterClassName adapter class name a registered device
	 *            must have to match
	 * @return true if there was a match, false otherwise
	 */
	protected boolean isDeviceRegistered(Set<MedicalDevice> candidates, String address, String discreteAdapterClassName) {
		// we use lower-case string for comparison, assuming database addresses
		// are configured like that
		address = address.toLowerCase(Locale.US);

		// Wildcard string
		String wildcardAddress = address.substring(0, addressPrefix.length()) + TWONET_WILDCARD_SERIAL_NUMBER_PREFIX;
		wildcardAddress = wildcardAddress.toLowerCase(Locale.US);

		for (MedicalDevice device : candidates) {
			// Both sides are lowercased, so the comparison ignores case.
			String serialNumber = device.getAddress().toLowerCase(Locale.US);

			// A candidate only matches if its adapter class equals, ignoring case, the class of
			// the adapter that read the address.
			if (!device.getDiscreteAdapterClassName().equalsIgnoreCase(discreteAdapterClassName)) {
				continue;
			}

			if (serialNumber.equals(address)) {
				Logger.i(TAG, "matched exact " + device.getAddress());
				return true;
			}

			// match for a wildcard string that begins with: "vvvv:pppp:2netSN_"
			if (serialNumber.startsWith(wildcardAddress)) {
				Logger.i(TAG, "matched wild card " + device.getAddress());
				return true;
			}
		}

		return false;
	}

	private UsbDeviceAdapter getAdapter(MedicalDevice device) {
		// One adapter per registered device is created and reused, so releaseDevice closes the
		// same instance the reader used.
		UsbDeviceAdapter instance = adapterCache.get(device);
		if (instance == null) {
			String adapterClassName = device.getDiscreteAdapterClassName();
			Object object = DeviceAdapterFactory.forContext(mContext).create(adapterClassName);
			// If the factory returns no UsbDeviceAdapter, nothing is cached and null is returned;
			// callers skip that device.
			if (object instanceof UsbDeviceAdapter) {
				instance = (UsbDeviceAdapter) object;
				adapterCache.put(device, instance);
			}
		}
		return instance;
	}

	final Set<MedicalDevice> findMassStorageDevices() {
		DeviceManager deviceManager = new DeviceManager(mContext);
		return deviceManager.findUsbDevicesByInterfaceClass(UsbConstants.USB_CLASS_MASS_STORAGE);
	}

	/**
	 * Stops the service by calling stopSelf(). If forced is false, it checks if
	 * the scheduler has pending tasks to execute or if it currently has no
	 * active tasks. Calls stopSelf() if it has no tasks available.
	 * 
	 * IMPORTANT: If forced==false, call this from the local Handler mMainHandler
	 * so that there is no race condition from another thread about to schedule
	 * task. Note: stopSelf() can be called multiple times but any pending
	 * intents are discarded
	 */
	protected void stopUsbService(boolean forced) {
		// After onDestroy the executor is already shut down, so late stop requests do nothing.
		if (!destroyed) {
			Logger.d(TAG, String.format("recd request to stop service, forced? %s, active %d queued %d", forced,
					mExecutor.getActiveCount(), mExecutor.getQueue().size()));
			// A non-forced stop happens only when no task is queued and no session remains;
			// shutdownNow interrupts running tasks, so a forced stop ends every polling loop.
			if (forced || (mExecutor.getQueue().size() == 0 && mUsbSessionsTable.isEmpty())) {
				Logger.d(TAG, "stopping service...");
				mExecutor.shutdownNow();
				stopSelf();
			}
		}
	}

	/**
	 * Handles pending messages from usb readings. This is the mMainHandler for
	 * local main thread
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case DEVICE_READING_COMPLETED:
			String address = (String) msg.obj;
			Logger.d(TAG, "finished reading device " + address);
			stopUsbService(false);
			break;
		}
		// false is returned even for handled messages.
		return false;
	}

	final class PollingThreadFactory implements ThreadFactory {
		@Override
		public final Thread newThread(Runnable runnable) {
			// The counter is shared by all instances and starts at 1.
			return new Thread(runnable, "UsbPollingThread." + threadCounter++);
		}
	}

	public final class DeviceReaderThread extends Thread implements ReadingListener {

		/** the device of this reader */
		private MedicalDevice device;
		private CountDownLatch latch;
		private String address;

		private DeviceManager deviceManager;

		/** is set to true if there were any readings */
		private boolean hasReadings;

		/** AES key local to this thread */
		private SecretKeySpec dataKey;

		/** encrypted local key */
		private byte[] encryptedKey;

		public DeviceReaderThread(MedicalDevice device, String address, CountDownLatch latch) {

			// thread name will be UsbDeviceThread.<address>
			super("UsbDeviceThread." + address);
			this.address = address;
			this.device = device;
			this.latch = latch;

			this.deviceManager = new DeviceManager(mContext);
			this.hasReadings = false;
		}

		/**
		 * Reads the device through its adapter. The adapter reports the
		 * readings back to onReadings.
		 */
		@Override
		public final void run() {

			// A new data key is made for each reader thread and encrypted once, then used for
			// every reading it saves.
			this.dataKey = SystemPropertyReader.KeyUtil.generateDataKey();
			if (this.dataKey == null) {
				Logger.e(TAG, "Failed to generate data security key");
				latch.countDown();
				return;
			}

			// encrypt the data key once for this device
			this.encryptedKey = SystemPropertyReader.KeyUtil.encryptDataKey(mContext, this.dataKey);
			if (this.encryptedKey == null) {
				Logger.e(TAG, "Failed to encrypt data security key");
				latch.countDown();
				return;
			}

			UsbDeviceAdapter adapter = getAdapter(this.device);

			try {
				String readerAddress = this.address;
				this.device.isDecodeDataEnabled();
				// Readings come back through onReadings, which counts the latch down; if binding
				// throws, the latch is counted down here so the attach task does not wait out its
				// timeout.
				adapter.bindSession(this, readerAddress);
			} catch (Exception e) {
				Logger.e(TAG, "Exception occured in device adapter", e);
				latch.countDown();
			}
		}

		@Override
		public final void onReadings(ArrayList readings) {
			if (readings != null && readings.size() > 0) {
				Logger.i(TAG, String.format("got %d readings from %s", readings.size(), address));

				for (Object obj : readings) {
					TimedPayload record = (TimedPayload) obj;
					PersistenceUtil.encryptAndSaveReading(mContext, this.dataKey, this.encryptedKey, device.getSensorId(), device.getAddress(), record,
							null, record.timestamp, this.device.isUploadDecodedDataEnabled());
					// save the decoded reading (unencrypted) to the database
					Uri uri = PersistenceUtil.saveUnencryptedDecodedReading(UsbService.this.mContext, device.getAddress(), record.decodedData,
							record.timestamp);

					// notify broadcaster
					BroadcastNotifier.sendReadingBroadcast(UsbService.this.mContext, this.device.getAddress(), record, uri);

					hasReadings = true;
				}
			} else {
				Logger.w(TAG, "No reading available for " + this.device.getAddress());
			}
			// update the last reading time for this device and return
			deviceManager.updateLastReadingTime(device, System.currentTimeMillis(), false);

			// if we transferred data, start network service
			if (hasReadings) {
				// Uploads are started only after at least one reading was saved.
				NetworkService.start(mContext);
			}
			latch.countDown();
		}
	}

	final class DatabaseObserver extends ContentObserver {

		private UsbService service;

		public DatabaseObserver(Handler handler) {
			super(handler);
			service = UsbService.this;
		}

		@Override
		public final void onChange(boolean selfChange) {
			super.onChange(selfChange);

			Logger.d(TAG, "Database change detected!");
			// Any change under the devices URI stops all sessions and schedules a fresh scan 2
			// seconds (2000 ms) later, so the new registrations apply to devices already attached.
			service.stopUsbService(true);

			// schedule a check for attached devices
			long interval = 2;
			Logger.i(TAG, String.format("Scheduling Usb service in %s seconds...", interval));
			AlarmManager mgr = (AlarmManager) service.getSystemService(ALARM_SERVICE);
			Intent checkServiceIntent = new Intent("com.belsato.vh.usb.action.CHECK_ATTACHED_DEVICES", null, service.mContext, UsbService.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a burst of
			// changes replaces the alarm and leads to a single scan.
			PendingIntent mAlarmClockPendingIntent = PendingIntent.getService(service, 0, checkServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (interval * 1000), mAlarmClockPendingIntent);
		}
	}

	final class UsbSession {
		private UsbService service;
		boolean permissionGranted;
		UsbDeviceConnection connection;
		MedicalDevice activeDevice;
		Thread thread;
		private String key;
		CountDownLatch latch;
		UsbDevice usbDevice;
		boolean active;

		UsbSession(MassStorageService service, String key, CountDownLatch latch) {
			this.service = service;
			permissionGranted = false;
			this.key = key;
			this.latch = latch;
			this.active = true;
		}

		UsbSession(UsbService service, UsbDevice device, CountDownLatch latch) {
			this.service = service;
			permissionGranted = false;
			this.usbDevice = device;
			this.latch = latch;
			this.active = true;
		}
	}

	final class UsbAttachTask implements Runnable {
		private UsbService service;

		private Context context;
		UsbDevice device;

		public UsbAttachTask(Context c, UsbDevice device) {
			service = UsbService.this;
			this.context = c;
			this.device = device;
		}

		@Override
		public void run() {

			UsbSession session = service.mUsbSessionsTable.get(device.getDeviceName());
			if (session == null) {
				Logger.w(TAG, "no session was found for device id " + device.getDeviceId());
				Message msg = service.mMainHandler.obtainMessage(DEVICE_READING_COMPLETED, device.getDeviceName());
				service.mMainHandler.sendMessage(msg);
				return;
			}

			// Recorded so releaseDevice can interrupt this worker while it waits or sleeps.
			session.thread = Thread.currentThread();
			UsbManager usbManager = (UsbManager) this.context.getSystemService(USB_SERVICE);
			session.permissionGranted = usbManager.hasPermission(device);

			// if permission is not granted already, wait until it is
			if (!session.permissionGranted) {
				// get permission for this device and wait
				PendingIntent permissionIntent = PendingIntent.getBroadcast(service, session.usbDevice.getDeviceId(), new Intent("com.belsato.hub.USB_PERMISSION"),
						PendingIntent.FLAG_UPDATE_CURRENT);
				try {
					usbManager.requestPermission(session.usbDevice, permissionIntent);
				} catch (java.lang.SecurityException e) {
					Logger.e(TAG, "failed to acquire permission", e);
				}
				try {
					// The broadcast receiver counts this latch down on a grant or a denial; after
					// 30 seconds the task goes on either way, so a request nobody answers cannot
					// block a pool thread forever.
					session.latch.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Logger.e(TAG, "Interrupted while waiting for permission", e);
				}
				// Permission is read again from UsbManager rather than taken from the receiver's
				// flag, so a timeout, an interrupt or a denial all leave it false and the device
				// is never opened.
				session.permissionGranted = usbManager.hasPermission(device);
			}

			try {
				if (session.permissionGranted) {
					Logger.i(TAG, "permission granted: " + device.getDeviceId());
					UsbDeviceConnection connection = usbManager.openDevice(device);
					session.connection = connection;
					int vendorId = device.getVendorId();
					int productId = device.getProductId();
					String serialNumber = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						serialNumber = device.getSerialNumber();
					Logger.i(TAG, "device hw serial number: " + serialNumber);
					// Combine results of the following queries:
					//   1. query database by vid/pid
					//   2. loop through interfaces of the usb device and query database by interface class of all interfaces

					Set<MedicalDevice> candidates = new LinkedHashSet<MedicalDevice>();
	
					// Matches by vendor and product id come first; matches by interface class are
					// added after them.
					candidates = new DeviceManager(service.mContext).findUsbDevicesByVidPid(vendorId, productId);
					int interfaceCount = device.getInterfaceCount();
	
					for (int index = 0; index < interfaceCount; index++) {
						UsbInterface usbInterface = device.getInterface(index);
						int interfaceClass = usbInterface.getInterfaceClass();
						Set<MedicalDevice> matchByInterface = new DeviceManager(service.mContext).findUsbDevicesByInterfaceClass(interfaceClass);
						candidates.addAll(matchByInterface);
					}

					Logger.d(TAG, "possible device matches: " + candidates.size());

					// An unregistered device is closed at once and completion is reported, so the
					// service can stop when idle.
					if (candidates.size() == 0) {
						Logger.d(TAG, "device is not registered with 2net " + device.getDeviceId());
						connection.close();
						service.mUsbSessionsTable.remove(device.getDeviceName());
						Message msg = service.mMainHandler.obtainMessage(DEVICE_READING_COMPLETED, device.getDeviceName());
						service.mMainHandler.sendMessage(msg);
						return;
					}

					// poll the candidates while the session is active
					while (true) {
						// find a candidate that is registered
						DeviceMatch dMatch = service.findRegisteredDevice(candidates, device, connection);

						if (dMatch != null) {
							MedicalDevice match = dMatch.device;
							if (match != null) {
								Logger.i(TAG, String.format("attached device is registered as %s (%s), start reading...", match.getName(),
										match.getAddress()));

								session.activeDevice = match;

								// read from match until there is no more data
								// threadedly
								BroadcastNotifier.sendConnectionState(service.mContext, match.getAddress(), 1);
								CountDownLatch latch = new CountDownLatch(1);
								DeviceReaderThread deviceThread = service.new DeviceReaderThread(match, dMatch.address, latch);
								deviceThread.start();

								// wait for the reader to complete reading...
								try {
									// Waits at most 15 minutes; the reader counts the latch down
									// in onReadings or when it fails. After a timeout
									// the loop carries on as if reading had finished.
									latch.await(ADAPTER_READ_TIMEOUT_MIN, TimeUnit.MINUTES);
									Logger.d(TAG, "done reading device " + match);
								} catch (InterruptedException e) {
									Logger.w(TAG, "thread was interrupted while reading");
									// releaseDevice interrupts this thread; the reader is
									// interrupted too and polling ends.
									deviceThread.interrupt();
									break;
								}

								// broadcast that we are done reading
								BroadcastNotifier.sendConnectionState(service.mContext, match.getAddress(), 2);
							}
						}

						// wait for n seconds before polling again
						try {
							// 5 seconds is 5000 milliseconds.
							Thread.sleep(POLLING_INTERVAL_IN_SEC * 1000);
						} catch (InterruptedException e) {
							Logger.w(TAG, "polling thread was interrupted");
							break;
						}

						// active is cleared by disconnectDevice and STOP_SERVICE; it is checked
						// only after the sleep, so an uninterrupted loop ends within one polling
						// interval.
						if (!session.active) {
							break;
						}
					}
					Logger.d(TAG, String.format("done with device %d", device.getDeviceId()));
					connection.close();
				} else {
					Logger.e(TAG, "permission is not granted");
				}
			} catch (Exception e) {
				Logger.e(TAG, "exception occured", e);
			}

			// done with this device, remove its session
			session = service.mUsbSessionsTable.remove(device.getDeviceName());

			// report completion back on main thread
			Message msg = service.mMainHandler.obtainMessage(DEVICE_READING_COMPLETED, device.getDeviceName());
			service.mMainHandler.sendMessage(msg);
		}
	}

	public final class DeviceMatch {
		private UsbService service;
		MedicalDevice device;
		String address;

		protected DeviceMatch() {
			service = UsbService.this;
		}
	}

	static int threadCounter = 1;

	/** message sent when a device session is completed */
	protected static final int DEVICE_READING_COMPLETED = 1;
	protected Context mContext;
}
