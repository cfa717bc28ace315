/*
 * Runs an Android service that gets a client certificate from an authentication server, opens a
 * secure session with the hub server using the keystore saved in app files, and routes messages in
 * both directions. onStartCommand picks a path from the intent action, network state and
 * certificate state, then posts numbered requests to serviceHandler. serviceHandler's background
 * thread does the work: authentication (what 1), the handshake (what 2, which also starts the
 * keep-alive, health and message threads) and the uploads (what 3 to 8). Server messages reach
 * handleResponse through callbackHandler, and outgoing messages pass through queueMessage into a
 * bounded queue with a 15 second timeout. stopWithReason ends the session and, after handshake or
 * read failures, arms a retry alarm that starts the service again.
 */
package com.belsato.vh.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;

import com.belsato.vh.content.AlertCallback;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.client.ProtobufClient;
import com.belsato.vh.codec.SystemPropertyReader;
import com.belsato.vh.device.model.Authentication;
import com.belsato.vh.device.model.CertificateRenewal;
import com.belsato.vh.device.model.Config;
import com.belsato.vh.device.model.LogRequest;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.device.model.Session;
import com.belsato.vh.device.model.UploadErrorType;
import com.belsato.vh.device.model.UploadReason;
import com.belsato.vh.messaging.AckTask;
import com.belsato.vh.messaging.CertificateRenewalResponseTask;
import com.belsato.vh.messaging.CommandResponseTask;
import com.belsato.vh.messaging.CommandResponseUploader;
import com.belsato.vh.messaging.ConfigRequestTask;
import com.belsato.vh.messaging.DataUploader;
import com.belsato.vh.messaging.DiagnosticEventUploader;
import com.belsato.vh.messaging.EventsUploadListener;
import com.belsato.vh.messaging.HealthInfoRequest;
import com.belsato.vh.messaging.MessageTask;
import com.belsato.vh.messaging.NackTask;
import com.belsato.vh.messaging.ServerCommandHandler;
import com.belsato.vh.receiver.ConnectivityChangeReceiver;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.DeviceInfo;
import com.belsato.vh.utility.Logger;
import com.belsato.vh.utility.PersistenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Thread references, networkConnected and the retry-alarm flag are static, so they are shared by
 * every instance and outlive a single instance. The hub client, handlers and queues are per
 * instance and are rebuilt in onCreate.
 */
public class NetworkService extends Service {
    public static final String ACTION_AUTHENTICATE = "com.belsato.vh.action.AUTHENTICATE";
    public static final String EXTRA_APP_ID = "com.belsato.vh.service.network.extra.APP_ID";
    public static final String EXTRA_AUTH_CODE = "com.belsato.vh.service.network.extra.AUTH_CODE";
    /**
     * True while the retry alarm from scheduleServerCommAlarm is armed, so processStopReason does
     * not arm it again; cancelServerCommAlarm clears it. Being static, it starts over as false
     * whenever the process is recreated.
     */
    protected static boolean sServerCommAlarmSet = false;
	
	/**
	 * The no-error value for the local error variables in onStartCommand and ServiceHandler case
	 * 1; it is also what BroadcastNotifier receives on a successful authentication.
	 */
	private static final int SUCCESS = 0;

    /* Types of error codes */
    public static final int FAILURE = 1;
    /**
     * These codes reach AlertCallback.onFailure, stopWithReason and processStopReason. Only
     * HANDSHAKE_FAILED and READ_ERROR count as server-communication failures there; every other
     * code clears the failure state.
     */
    public static final int TIMED_OUT = 2;
    public static final int ACK_ERROR = 3;
    public static final int INACTIVE_SESSION = 4;
    public static final int HANDSHAKE_FAILED = 5;
    public static final int NO_NETWORK = 6;
    public static final int SEND_ERROR = 7;
    public static final int READ_ERROR = 8;
    public static final int AUTH_ERROR = 9;
    
	/**
	 * Maps command packet types to their handler. Only COMMAND is ever registered, so
	 * handleResponse sends a NACK for any other unsolicited type it does not handle itself.
	 */
	private static Hashtable<PacketType, ServerCommandHandler> commandHandlers = 
											new Hashtable<PacketType, ServerCommandHandler>();
    private ConfigManager configManager;
    /**
     * One client serves both phases: a short connection to the authentication server in
     * doAuthentication, then the long-lived hub session from doHandShake. The thread runnables
     * reach it as service.hub.
     */
    ProtobufClient hub;
	private ServiceHandler serviceHandler;
	/**
	 * Lets startHandshake post at most one handshake request per service instance; onCreate and
	 * onDestroy reset it.
	 */
	private boolean handshakeSent = false;
	/**
	 * The looper threads are static but are recreated in every onCreate and quit in onDestroy.
	 */
	private static HandlerThread callbackThread;
	private static HandlerThread serviceThread;
	CallbackHandler callbackHandler;
	/**
	 * The worker threads are created only while their field is null (or, for the message loops,
	 * dead). onDestroy interrupts each one and sets its field to null, so the next instance can
	 * start fresh threads.
	 */
	private static Thread handshakeThread;
	/**
	 * Set true in onStartCommand when a network is present. It is set false by stopWithReason and
	 * by a failed re-handshake in the keep-alive thread. While false, queueMessage refuses
	 * messages and ServiceHandler drops every message it receives.
	 */
	private static boolean networkConnected = false;
	private static Thread healthThread;
	private static Thread pollThread;
	private static Thread sendThread;
	
	static {
		commandHandlers.put(PacketType.COMMAND, new ServerCommandHandler());
	}

	/**
	 * Holds at most 10 outgoing messages; offer returns false once it is full. Whatever is still
	 * queued at onDestroy is failed with TIMED_OUT.
	 */
	ArrayBlockingQueue<ObservationFormatter> messageQueue =
			new ArrayBlockingQueue<ObservationFormatter>(10);
	/**
	 * Requests that are waiting for an ACK or NACK, keyed by message id as an Integer.
	 * handleResponse removes an entry when the reply arrives, and the timeout runnable from
	 * queueMessage removes it after 15 s.
	 */
	Hashtable pendingRequests = new Hashtable();

	/**
	 * Both handler threads are started here, so onStartCommand, which always runs after onCreate,
	 * can post to serviceHandler straight away.
	 */
	@Override
	public void onCreate() {
        //Initialize log service
        LoggingService.init(getApplicationContext());
		hub = new ProtobufClient();
        configManager = getConfigManager(getApplicationContext());
		setUpServiceHandler();
		setUpCallbackHandler();
		handshakeSent = false;
	} 

    /**
     * Creates the manager only on the first call. Later calls return the same instance, which
     * onCreate stores in configManager.
     */
    protected ConfigManager getConfigManager(final Context context) {
        if (configManager == null) {
            configManager = new ConfigManager(context);
        }
        return configManager;
    }

	/**
	 * Server replies (what 16) and the message timeouts from queueMessage are processed on this
	 * one background thread. Work that arrives through it runs one item at a time.
	 */
	protected void setUpCallbackHandler() {
		callbackThread = new HandlerThread(decodeString(-encodedStrings[84], encodedStrings[154],
				encodedStrings[154] | 0x2c1), Process.THREAD_PRIORITY_BACKGROUND);
		callbackThread.start();
		callbackHandler = new CallbackHandler(callbackThread.getLooper());
	}
	
	/**
	 * Authentication, the handshake and every upload run in order on this thread. Requests posted
	 * one after another therefore run in the order they were posted.
	 */
	protected void setUpServiceHandler() {
		serviceThread = new HandlerThread(decodeString(-encodedStrings[84], encodedStrings[1732], 825),
				Process.THREAD_PRIORITY_BACKGROUND);
		serviceThread.start();
		serviceHandler = new ServiceHandler(serviceThread.getLooper());
	}

    /**
     * Every start request arrives here. Authentication requests post what 1 when no valid
     * certificate exists. Any other action needs a valid certificate; it starts the handshake and
     * then posts either the diagnostics upload or the health, readings and response uploads.
     */
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent == null) {
            //This shouldn't ever be the case, but we don't want to crash if we get a null intent
            action = decodeString(encodedStrings[7], encodedStrings[1351], 2067);
        } else {
            action = intent.getAction();
        }
		Logger.v(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
				decodeString(encodedStrings[3], encodedStrings[54], 2020) + action 
				+ decodeString(-encodedStrings[109], encodedStrings[2467], 1863) + startId);
		// With no active network, the connectivity receiver is enabled and the service stops with
		// NO_NETWORK. processStopReason treats that code as a non-failure: it cancels the retry
		// alarm, clears the failure timestamp and broadcasts a good server status.
		if(!isNetworkAvailable(this)) {

			Logger.w(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
					decodeString(-encodedStrings[84], encodedStrings[83] - 1,
							(encodedStrings[83] - 1) | 0x905) + action);
            ConnectivityChangeReceiver.enable(this);
            stopWithReason(NO_NETWORK);

            if (ACTION_AUTHENTICATE.equalsIgnoreCase(action)) {
                intent.getStringExtra(decodeString(encodedStrings[34], encodedStrings[482], 1822));
                BroadcastNotifier.sendAuthResult(this, FAILURE);
            }
		} else {
			/* Start authentication only if there is no valid saved certificate */
			int error = SUCCESS;
			// Must be set before any message is posted, because ServiceHandler drops every message
			// while the flag is false.
			networkConnected = true;
			String action1 = action;
			// If a valid certificate already exists, nothing is posted and no auth result is
			// broadcast. The service keeps running without starting a handshake.
			if (ACTION_AUTHENTICATE.equalsIgnoreCase(action1)) {
			// Insert new cert only if there is no valid cert already stored.
                String authServer = intent.getStringExtra(decodeString(encodedStrings[34], decodeBase, 1672));
                String server = intent.getStringExtra(decodeString(encodedStrings[34], -encodedStrings[483],
                        encodedStrings[2030] - 1));
                String appId = intent.getStringExtra(EXTRA_APP_ID);
                String authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
				boolean validCert = hasValidCertificate(this);
				if (!validCert) {
					Logger.i(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
							decodeString(encodedStrings[482] + 1, encodedStrings[61], 113));
					// ServiceHandler case 1 reads these four values back by key and passes three
					// of them to doAuthentication; the server value is saved only after success.
					Bundle params = new Bundle();
		            params.putString(decodeString(encodedStrings[34], decodeBase, 1672), authServer);
		            params.putString(decodeString(encodedStrings[34], -encodedStrings[483],
		                    encodedStrings[2030] - 1), server);
		            params.putString(decodeString(encodedStrings[34], decodeBase | 9, 984), appId);
		            params.putString(decodeString(encodedStrings[34], encodedStrings[482], 1822), authCode);
		            final Message msg = serviceHandler.obtainMessage();
		            msg.what = 1;
		            msg.setData(params);
		            serviceHandler.sendMessage(msg);
				}
		    } else {
				// startHandshake runs first, so its what-2 message sits ahead of the upload
				// messages. Because the handler thread runs them in order, handshakeCompleted is
				// already set, or the service has stopped, by the time an upload is checked.
				boolean validCert = hasValidCertificate(this);
				if (validCert) {
					startHandshake();
					// This is the action that uploadDiagnostics sends, built with the same
					// arguments. It posts what 8 to upload stored diagnostic events.
					if (decodeString(encodedStrings[34], encodedStrings[482], 1485).equalsIgnoreCase(action1)) {						
						Logger.i(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
								decodeString(encodedStrings[482] + 1, encodedStrings[2030], 1786));
						final Message msg = serviceHandler.obtainMessage();
						msg.what = 8;
						serviceHandler.sendMessage(msg);
					} else {
						// Matches the action from createHubHealthIntent, so the health alarm
						// triggers an upload, but only while the hub is active. Every other
						// action, including the null action of the retry alarm and the one from
						// start(context), posts the readings upload (what 3) and the
						// command-response upload (what 4).
						if (shouldUploadHubHealth(action1) && isHubActive()) {
							requestHealthUpload(UploadReason.SCHEDULED);
						} 
						sendAckError();
						sendInactiveSessionError();
					}
				} else {
	                 // Only this branch sets an error, so the service stops only when a
	                 // non-authentication start finds no valid certificate.
	                 Logger.w(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
	                         decodeString(encodedStrings[7], -encodedStrings[226], 1100));
					 error = AUTH_ERROR;
				}
		    }

			 if(error != SUCCESS) {
				 stopWithReason(AUTH_ERROR);
			 }
			}
		// The system does not recreate the service after killing it. Later starts come from the
		// alarms set here and in onDestroy, or from callers using start.
		return START_NOT_STICKY;

	}

    /**
     * Performs the initial device authentication with the specified {@code authServer} and saves
     * the returned keystore and VH ID.
     *
     * @param context    A context reference used to store and retrieve properties
     * @param authServer The authentication server's host. If this is null, the saved
     *                   authentication server is used.
     * @param appId      The application ID for this device
     * @param authCode   The authentication code for this device
     */
	protected void doAuthentication(final Context context, final String authServer,
									final String appId, final String authCode) throws Exception {
        // The device id is checked together with appId and authCode. After a successful
        // authentication it is saved as the mcd id.
        String mcdId = getDeviceId(context);

		// Any of the three that is null or empty throws IllegalArgumentException before any
		// network I/O. ServiceHandler case 1 turns that into a failed authentication result.
		if(appId == null || appId.isEmpty() || authCode == null || authCode.isEmpty()
				|| mcdId == null || mcdId.isEmpty()){
		    Logger.e(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
		            decodeString(encodedStrings[110], encodedStrings[2030], 1348));
			throw new IllegalArgumentException();
		}
		Authentication auth = new Authentication();
		auth.setAppId(appId);
		auth.setMcdId(mcdId);
		auth.setAuthCode(authCode);
		String authServerLocal = authServer;

		//If no auth server was given, try to get one from our saved host
		if (authServerLocal == null) {
			// The saved authentication server is used first. If none is saved, the second part of
			// the product string from getHubProduct is used; resolveVhServer takes the first part
			// of the same string for the hub server.
			authServerLocal = PersistenceUtil.getAuthServer(context, null);
			if (authServerLocal == null || authServerLocal.isEmpty()) {
				String productId = getHubProduct(context);
				authServerLocal = productId.split(decodeString(encodedStrings[0], encodedStrings[101],
						encodedStrings[101] | 0x8a))[1];
			}
		}
		
		//Authenticate to get a certificate
		hub.connect(authServerLocal, null);
		Session session = hub.authenticationHandshake(auth);
		hub.close();
        
		//Save the returned certificate (keystore) and VH ID
		FileOutputStream keyStoreStream = context.openFileOutput(decodeString(encodedStrings[50],
				encodedStrings[2467], encodedStrings[2467] | 0x92), 0);
		session.getKeystore().store(keyStoreStream, session.getHubId().toCharArray());
		keyStoreStream.close();
		// The hub id is saved only after the keystore has been written. hasValidCertificate needs
		// both, so a failed write leaves the device unauthenticated.
		PersistenceUtil.setVhId(context, session.getHubId());
        VirtualHubPreferences.setMcdId(context, mcdId);
	}

	/**
	 * A saved hub server wins. Without one, the first separator-delimited part of the product
	 * string is used, the counterpart of the authentication server fallback in doAuthentication.
	 */
	private static String resolveVhServer(Context context) {
        String legacyServer = PersistenceUtil.getVhServer(context, null);
        if (legacyServer == null || legacyServer.isEmpty()) {
            String product = getHubProduct(context);
            legacyServer=product.split(decodeString(encodedStrings[0], encodedStrings[101],
                    encodedStrings[101] | 0x8a))[0];
        }
        return legacyServer;
    }

    /**
     * Returns the device ID: taken from the device information when the ro.qm8626.version
     * property is set, otherwise from the secure settings.
     */
    static String getDeviceId(Context ctx) {
        // Only a non-null, non-empty property value selects DeviceInfo. Otherwise the value comes
        // from Settings.Secure, and doAuthentication rejects it if it is null or empty.
        String qualcommHw = SystemPropertyReader.KeyUtil.get("ro.qm8626.version");
        boolean isForQualcommHw = qualcommHw != null && !qualcommHw.isEmpty();
        return isForQualcommHw ? DeviceInfo.getDeviceId(ctx) :
                Settings.Secure.getString(ctx.getContentResolver(),
                        decodeString(encodedStrings[110], encodedStrings[440], 296));
    }

    static boolean hasValidCertificate(Context context) {
        // Both the saved hub id and an in-date certificate are needed. readCertificate uses the
        // hub id as the keystore password, so without it no certificate can be read anyway.
        return (PersistenceUtil.getVhId(context) != null && isCertificateValid(context));
    }

    protected boolean isHubActive() {
        return configManager.isHubActive();
    }

    protected boolean shouldUploadHubHealth(final String action) {
        // The comparison is case-sensitive and uses the same action that createHubHealthIntent
        // puts on the health alarm.
        return decodeString(encodedStrings[34], encodedStrings[83], 1871).equals(action);
    }

    /**
     * Opens the hub session from the saved keystore. Any I/O or key failure is thrown to the
     * caller: case 2 stops with HANDSHAKE_FAILED, and the keep-alive thread gives up its loop.
     */
    protected void doHandShake() throws IOException,
		GeneralSecurityException {
		Logger.d(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
				decodeString(encodedStrings[787], encodedStrings[114], encodedStrings[114] | 0x93a));
		
		final Context context = getApplicationContext();
		final String vhid = PersistenceUtil.getVhId(context);
		
		final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		final FileInputStream keyStoreStream = new FileInputStream(context.getFileStreamPath(
				decodeString(encodedStrings[50], encodedStrings[2467], encodedStrings[2467] | 0x92)));
		// The keystore password is the hub id. If the id is missing, the load cannot take place,
		// so hasValidCertificate should be true before this runs.
		keyStore.load(keyStoreStream, vhid.toCharArray());

		hub.setKeyStore(keyStore);
		hub.setHost(vhid);
		String legacyServer = resolveVhServer(context);
		hub.connect(legacyServer, vhid.toCharArray());
		hub.initHandshake();
		
		Logger.d(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
				decodeString(encodedStrings[47], encodedStrings[1810], 532));
	}

	/**
	 * Returns true if a valid (i.e. non-expired) certificate exists, false if
	 * a certificate does not exist or exists but is expired.
	 */
	public static boolean isCertificateValid(Context context) {
		Certificate cert = readCertificate(context);
		if (cert == null) {
			return false;
		}
		boolean returnVal = false;
		try {
			if (cert instanceof X509Certificate) {
				X509Certificate x509cert = (X509Certificate) cert;
				// checkValidity throws for an expired or a not-yet-valid certificate. Both are
				// caught and logged and give false. A certificate that is not X.509 also gives
				// false.
				x509cert.checkValidity();
				returnVal = true;
			}
		} catch (Exception e) {
			Logger.w(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
					decodeString(encodedStrings[34], encodedStrings[35], encodedStrings[35] | 0x1c), e);
		}
		return returnVal;
	}

	/**
	 * Returns null when no certificate can be read or when it is not X.509; otherwise returns its
	 * end date.
	 */
	static Date getCertificateExpiry(Context context) {
		Date notAfter = null;
		String vhid = PersistenceUtil.getVhId(context);
		Certificate cert = readCertificate(context);
		if (cert instanceof X509Certificate) {
			X509Certificate x509cert = (X509Certificate) cert;
			notAfter = x509cert.getNotAfter();
		}
		return notAfter;
	}

	/**
	 * Returns null if no hub id is saved, if the keystore file cannot be opened or loaded (missing
	 * file, wrong password), or if the alias has no entry. Exceptions are printed, not thrown.
	 */
	private static Certificate readCertificate(Context context) {
		Certificate cert = null;
		String vhid = PersistenceUtil.getVhId(context);
		if (vhid != null) {
			try {
				KeyStore keyStore;
					keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
					FileInputStream is;
					is = new FileInputStream(context.getFileStreamPath(decodeString(encodedStrings[50],
							encodedStrings[2467], encodedStrings[2467] | 0x92)));
					keyStore.load(is, vhid.toCharArray());
					cert = keyStore.getCertificate(decodeString(encodedStrings[34], -encodedStrings[864],
							encodedStrings[14]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cert;
	}
	
	/**
	 * Returns the known hub product whose digest matches the hub's product property,
	 * or the default product.
	 */
	private static String getHubProduct(Context context) {
	    String product = decodeString(encodedStrings[53], encodedStrings[2183], encodedStrings[2183] | 0x6a5);
        try {
	        final String str = VirtualHub.loadAssetProperties(context)
	                .getProperty(decodeString(encodedStrings[25], encodedStrings[104], 576));
	        for (String supportedProduct : knownHubHashes) {
	            if (str.equalsIgnoreCase(digestString(supportedProduct))) {
	                product = supportedProduct;
	                break;
	            }
	        }
        } catch (Exception e){
	        // fall back to the default product
        }
        return product;
	}

	/**
	 * Returns the hex form of the digest of the value's bytes. An unsupported algorithm or charset
	 * is logged and gives null, which equalsIgnoreCase never matches, so that product is skipped.
	 */
	private static String digestString(String value) {
		try {
			return ByteUtils.toHexString(MessageDigest.getInstance(decodeString(encodedStrings[787],
					encodedStrings[346], 2447)).digest(value.getBytes(decodeString(-encodedStrings[1330],
					-encodedStrings[895], decodeBase | 0x290))));
		} catch (NoSuchAlgorithmException e) {
			Logger.e(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
					decodeString(encodedStrings[129], encodedStrings[1732], 334), e);
		} catch (UnsupportedEncodingException e) {
			Logger.e(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
					decodeString(encodedStrings[129], encodedStrings[1732], 334), e);
		}
		return null;
	}
	
	/**
	 * Builds an ASCII string from the encodedStrings table. The length is 86 - lengthSeed and the
	 * first character is 118 - valueSeed. Each next character is the previous one minus the
	 * following table byte, starting at source[offset + 5]. For lengthSeed 83 the result has three
	 * characters: 118 - valueSeed, then that minus source[offset + 5], then minus source[offset +
	 * 6]. lengthSeed must stay below 86, and offset plus length must stay within the table.
	 */
	private static String decodeString(int valueSeed, int lengthSeed, int offset) {
		byte[] source = encodedStrings;
		int index = offset + 4;
		int length = 86 - lengthSeed;
		int value = 118 - valueSeed;
		byte[] result = new byte[length];
		int last = length - 1;
		int pos;
		int cursor;
		if (source == null) {
			pos = 0;
			cursor = index;
			cursor++;
			value += -index;
		} else {
			pos = 0;
			cursor = index;
		}
		while (true) {
			result[pos] = (byte) value;
			if (pos == last) {
				// The hibyte constructor puts a zero high byte on each byte, so each character is
				// the byte's unsigned value from 0 to 255.
				return new String(result, 0);
			}
			byte delta = source[cursor];
			pos++;
			cursor++;
			value += -delta;
		}
	}

	/**
	 * Read as part of decodeString arguments, including in the static block that fills
	 * knownHubHashes. It must stay declared above that block, or the block would read it while it
	 * still has its default value of 0.
	 */
	private static int decodeBase = 38;

    /**
     * Read only by decodeString. Its entries are also passed as seeds and offsets in the calls, so
     * changing any byte can change several strings at once.
     */
    private static final byte[] encodedStrings = { 26, 23, 98, 7, -23, -15, -3, 8, -3, 7, 24, -18, -13, -4, 13, 6,
            -2, -9, 3, 4, -9, -6, -37, 5, -11, 11, 8, -19, 11, -5, 7, 71, -72, -13, 19, 66, -72, 3, 4, -11, -8, 12,
            72, -85, 5, 4, -3, 14, -3, 54, 0, 0, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -69, 14, -13, -4, 13, 6,
            -2, 55, -64, 9, -15, -3, 8, -3, 7, 61, -55, -19, 4, 2, 17, 51, -40, 14, 5, -28, 12, 14, -13, -4, 17,
            -13, -13, 10, 3, 6, -2, -13, -2, 84, -73, -10, 83, -78, -1, -5, 84, -86, 21, -11, 3, 5, 68, -13, 13,
            -37, 5, -11, 11, 8, -19, 11, -5, 7, 71, -65, -20, 1, 12, 3, -9, -6, 11, 6, 2, -19, 11, -6, 1, 64, 0, 0,
            -3, 8, 1, 9, -15, 1, -1, 19, -6, 2, 56, -73, 14, 58, -67, -4, 20, -11, 9, -12, 2, 0, 63, -53, -12, 2,
            51, 6, 0, 1, -73, 8, -3, 8, 1, 9, -15, 1, -1, 19, -6, 2, 56, -73, 14, 59, -52, -20, 1, 12, 58, -67, -4,
            20, -11, 9, -12, 2, 0, 63, -53, -12, 2, 51, 6, 0, 1, 10, -4, -8, 9, 11, -19, 15, 20, -1, -1, -1, -1, -1,
            -1, -1, -32, 14, 9, -9, -13, 19, 52, -61, -8, -3, 8, 1, 9, -15, 4, -2, 3, 11, 55, -73, 14, 58, -67, -4,
            20, -11, 9, -12, 2, 0, 63, -53, -12, 2, 51, 6, 0, 1, -73, 8, -3, 8, 1, 9, -15, 4, -2, 3, 11, 55, -73, 14,
            59, -52, -20, 1, 12, 58, -67, -4, 20, -11, 9, -12, 2, 0, 63, -53, -12, 2, 51, 6, 0, 1, -13, 10, -14, 3,
            6, 5, 5, -10, 5, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -51, -2, -17, 11, -6, 1, 64, -19, -20, 1, 12,
            3, -9, -6, 11, 6, 2, -19, 15, 7, 13, -1, -10, 7, 69, -84, 5, 79, -68, -1, -15, 15, -13, 5, 4, -5, 9, 69,
            -83, 14, -13, -4, 17, -13, -3, 8, 1, 9, -15, 16, -1, -17, 73, -73, 14, 58, -67, -4, 20, -11, 9, -12, 2,
            0, 63, -53, -12, 2, 51, 6, 0, 1, -73, 8, -3, 8, 1, 9, -15, 16, -1, -17, 73, -73, 14, 59, -52, -20, 1,
            12, 58, -67, -4, 20, -11, 9, -12, 2, 0, 63, -53, -12, 2, 51, 6, 0, 1, -16, -5, 3, 1, -17, 9, 3, -5, 7,
            71, -67, 2, -11, 0, 76, -72, -7, 2, 8, 69, -83, 14, -13, -4, 13, 6, -2, 69, -65, -19, 84, -1, 19, -17,
            -2, 11, -5, 7, 71, -46, -23, -15, -3, 8, -3, 7, 20, -27, 9, -11, 15, -13, 68, 0, 0, 1, 44, -39, -5, 10,
            -37, 5, -11, 11, 8, -19, 11, -5, 7, 71, -76, -3, 8, -12, 83, -85, 5, 4, -3, 14, -3, 54, 0, 0, 9, -15, -3,
            8, -3, 7, 75, -83, 14, -13, -4, 13, 6, -2, 69, -87, 22, -18, 83, -83, -1, 5, -1, 0, 11, 1, 7, -13, 10,
            -15, 11, 7, -10, 6, 69, -67, -12, 2, -3, 4, 7, -15, 15, 1, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -51,
            -2, -17, 11, -6, 1, 64, -21, 2, -11, 0, -19, 23, -7, 2, 8, 6, -20, -83, 14, 2, -12, 1, 10, -15, -37, 5,
            -11, 11, 8, -19, 11, -5, 7, 71, -68, 3, -19, 19, 65, -85, 5, 4, -3, 14, -3, 54, 0, 0, -3, 8, 1, 9, -15,
            1, -1, 19, -6, 2, 56, -73, 14, 58, -4, -60, 9, -15, 70, -67, -4, 20, -11, 9, -12, 2, 0, 1, 3, 3, 1, 55,
            -53, -12, 2, 51, 6, 0, 1, -73, 8, -3, 8, 1, 9, -15, 1, -1, 19, -6, 2, 56, -73, 14, 59, -52, -20, 1, 12,
            58, -4, -60, 9, -15, 70, -67, -4, 20, -11, 9, -12, 2, 0, 1, 3, 3, 1, 55, -53, -12, 2, 51, 6, 0, 1, 1, 14,
            25, -11, -3, 8, 1, 9, -15, 11, -5, -6, 71, -73, 14, 58, -67, -4, 20, -11, 9, -12, 2, 0, 63, -53, -12, 2,
            51, 6, 0, 1, -73, 8, -3, 8, 1, 9, -15, 11, -5, -6, 71, -73, 14, 59, -52, -20, 1, 12, 58, -67, -4, 20,
            -11, 9, -12, 2, 0, 63, -53, -12, 2, 51, 6, 0, 1, -23, -15, -3, 8, -3, 7, 24, -18, -13, -4, 13, 6, -2, 55,
            -21, -30, -11, 0, 10, 1, -2, -8, 35, -25, -13, 10, -8, 7, -13, -9, -3, -4, 10, -5, 7, 71, -78, 9, -15,
            -3, 8, -3, 7, 75, -83, 14, -14, 0, 10, -6, 1, 78, -8, 3, -63, 59, -3, 8, 1, 9, -15, 11, -5, -6, -23, -15,
            -3, 8, -3, 7, 24, -18, -13, -4, 13, 6, -2, 55, -31, -20, -8, -5, 38, -25, -13, 10, -8, 7, -13, 2, -13,
            11, -2, -7, 0, 3, -5, 7, 71, -80, 11, -9, 10, -5, -5, 7, 71, -82, 13, -12, -4, 16, -14, -1, 1, 69, 0, 0,
            14, -3, 2, -13, 11, -2, -7, 0, 3, -5, 7, 71, -81, -4, 16, -16, 16, 1, 68, -82, 13, -12, -4, 16, -14, -1,
            1, 69, 0, 0, 11, -19, -9, -2, -1, 20, -11, 76, -72, -13, 19, 66, -73, -10, 83, -78, -1, -5, 84, -65, -20,
            1, 12, 3, -9, -6, 11, 6, 2, -19, 15, 1, 54, -37, 5, -11, 11, 8, -19, 11, -5, 7, 71, -72, 7, -13, 10, -15,
            11, 7, -10, 6, 55, 0, 0, -23, -15, -3, 8, -3, 7, 24, -18, -13, -4, 13, 6, -2, 55, -36, -19, 4, -3, -1,
            -13, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -69, 14, -13, -4, 13, 6, -2, 55, -64, 9, -15, -3, 8, -3,
            7, 61, -55, -19, 4, 2, 17, 51, -19, -15, 0, -15, 22, 5, 1, 25, -25, 12, -7, -5, 10, -60, -5, 17, 53, -73,
            14, 58, -4, -60, 9, -15, 70, -67, -4, 20, -11, 9, -12, 2, 0, 1, 3, 3, 1, 55, -53, -12, 2, 51, 6, 0, 1,
            -73, 74, -60, -5, 17, 53, -73, 14, 59, -52, -20, 1, 12, 58, -4, -60, 9, -15, 70, -67, -4, 20, -11, 9,
            -12, 2, 0, 1, 3, 3, 1, 55, -53, -12, 2, 51, 6, 0, 1, 9, -15, -3, 8, -3, 7, 75, -83, 14, -14, 0, 10, -6,
            1, 78, -87, 22, -18, 83, -73, -5, 5, -11, 11, 8, -19, 15, 1, 68, -73, -5, 78, -85, 7, 13, -20, 1, 12, 3,
            -9, -6, 11, 6, 2, -19, 15, 1, 68, -83, -1, 19, -19, 15, -3, 8, 1, 9, -15, 15, -16, 5, -2, 3, 11, 55,
            -73, 14, 58, -67, -4, 20, -11, 9, -12, 2, 0, 63, -53, -12, 2, 51, 6, 0, 1, -73, 8, -3, 8, 1, 9, -15, 15,
            -16, 5, -2, 3, 11, 55, -73, 14, 59, -52, -20, 1, 12, 58, -67, -4, 20, -11, 9, -12, 2, 0, 63, -53, -12, 2,
            51, 6, 0, 1, -44, 1, -6, 15, -19, 4, 84, -87, 22, -18, 83, -78, -7, 9, 0, 62, 14, -35, -44, -6, 9, 8, 68,
            -78, -1, -5, 84, -67, 2, -13, 11, -2, -7, 76, -67, -12, 2, 0, -8, 7, 5, 6, 2, -19, 11, -6, 1, 78, -86,
            17, -13, 9, 3, -3, 6, 2, -19, 11, -6, 1, 78, -65, -11, 11, -17, 5, 14, 9, -9, -13, 19, 52, -61, -8, 69,
            -70, 7, -3, -2, 3, 12, -2, -14, 0, 10, -5, 7, 71, -67, -12, 1, 8, -3, 2, 7, 9, -19, 8, 11, 2, -17, 15, 1,
            68, -33, -2, -8, 28, -31, 13, -2, -8, 43, -82, 13, 2, -2, -4, -13, 17, 1, 68, -70, -9, -3, 82, -20, 1,
            12, 3, -9, -6, 11, 6, 2, -19, 11, -6, 1, 78, -80, 15, -17, 17, -12, 8, -15, 15, -13, -1, 83, -65, -17,
            13, 69, -73, -5, -8, 21, -11, 3, 5, -3, 8, 1, 9, -15, 4, -2, 3, 11, 55, -73, 14, 58, -4, -60, 9, -15, 70,
            -67, -4, 20, -11, 9, -12, 2, 0, 1, 3, 3, 1, 55, -53, -12, 2, 51, 6, 0, 1, -73, 8, -3, 8, 1, 9, -15, 4,
            -2, 3, 11, 55, -73, 14, 59, -52, -20, 1, 12, 58, -4, -60, 9, -15, 70, -67, -4, 20, -11, 9, -12, 2, 0, 1,
            3, 3, 1, 55, -53, -12, 2, 51, 6, 0, 1, -37, -6, 15, -13, -4, 21, -11, 76, -72, 7, -18, 83, -80, 15, -18,
            0, 14, 1, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -51, -2, -17, 11, -6, 1, 64, -39, 5, 4, -3, 14, -3,
            -27, 27, -5, 8, -6, -7, -1, -4, -1, 11, 6, -28, 26, -17, 17, -9, -6, 1, 2, -13, 11, -2, -7, 3, -5, 7, 71,
            -72, -13, 19, 66, -72, 3, 4, -11, -8, 12, 72, -83, 16, -5, 3, 1, -17, 9, 7, -1, 19, -17, -2, 11, -5, 7,
            71, -46, -23, -15, -3, 8, -3, 7, 25, -19, 4, -3, -1, -13, 68, 0, 0, 14, -13, -4, 17, -13, 82, -82, 13,
            -14, 3, 1, 1, -5, 14, 69, -72, 7, -18, 83, -65, -17, 0, 9, -13, 17, 1, 68, -70, -9, -3, 82, -3, 8, 1, 9,
            -15, 12, -13, 19, 53, -73, 14, 58, -67, -4, 20, -11, 9, -12, 2, 0, 63, -53, -12, 2, 51, 6, 0, 1, -73, 8,
            -3, 8, 1, 9, -15, 12, -13, 19, 53, -73, 14, 59, -52, -20, 1, 12, 58, -67, -4, 20, -11, 9, -12, 2, 0, 63,
            -53, -12, 2, 51, 6, 0, 1, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -69, 14, -13, -4, 13, 6, -2, 55, -64,
            9, -15, -3, 8, -3, 7, 61, -55, -19, 4, 2, 17, 51, -19, -20, 1, 12, -23, 12, 14, -13, -4, 17, -13, -13,
            10, 3, 6, -3, 8, 1, 9, -15, 16, -1, -8, -2, 60, 6, -73, 14, 58, -67, -4, 20, -11, 9, -12, 2, 0, 63, -53,
            -12, 2, 51, 6, 0, 1, -73, 8, -3, 8, 1, 9, -15, 16, -1, -8, -2, 60, 6, -73, 14, 59, -52, -20, 1, 12, 58,
            -67, -4, 20, -11, 9, -12, 2, 0, 63, -53, -12, 2, 51, 6, 0, 1, -37, 5, -11, 11, 8, -19, 11, -5, 7, 71,
            -68, -5, 8, -6, -7, -1, -4, -1, 11, 6, 67, -69, -17, 17, -9, -6, 84, -85, 5, 4, -3, 14, -3, 54, 0, 0,
            -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -69, 14, -13, -4, 13, 6, -2, 55, -64, 9, -15, -3, 8, -3, 7, 61,
            -55, -19, 4, 2, 17, 51, -19, -20, 1, 12, -23, 28, -12, 11, -1, -83, -1, 19, -17, -2, 43, -27, 68, -12, 2,
            63, -67, 14, -9, 62, -72, 14, 58, -51, -2, -17, 11, -6, 1, 64, -39, 5, 4, -3, 14, -3, -27, 23, -13, 19,
            -29, 23, 3, 4, -11, -8, 12, -3, 8, 1, 9, -15, 16, -1, -8, -2, 60, 6, -73, 14, 58, -4, -60, 9, -15, 70,
            -67, -4, 20, -11, 9, -12, 2, 0, 1, 3, 3, 1, 55, -53, -12, 2, 51, 6, 0, 1, -73, 8, -3, 8, 1, 9, -15, 16,
            -1, -8, -2, 60, 6, -73, 14, 59, -52, -20, 1, 12, 58, -4, -60, 9, -15, 70, -67, -4, 20, -11, 9, -12, 2, 0,
            1, 3, 3, 1, 55, -53, -12, 2, 51, 6, 0, 1, 13, 2, -1, 68, -85, 7, 9, -19, 8, 11, 2, -17, 15, 1, 68, -83,
            14, -13, -4, 17, -13, 82, -82, 13, -12, -4, 16, -14, -1, 84, 1, 27, -33, 19, -17, -2, 49, -44, 2, 0, 12,
            -13, 10, 42, 26, -73, -5, -6, 15, -9, -6, 84, 1, 42, -33, -14, -1, 2, 3, -10, -2, -17, 11, -13, 17, 69,
            -78, 9, -15, -3, 8, -3, 7, 75, -73, -10, 83, -7, 9, 0, -37, -8, 21, -11, 3, 5, 68, -72, -13, 19, 66, -72,
            3, 4, -11, -8, 12, 72, -85, 5, 4, -3, 14, -3, -5, -5, -6, 15, -13, -4, 21, -11, 76, -5, -63, 68, -83, 14,
            2, -12, 1, 10, -15, 83, -83, 3, 11, 2, -6, 3, -3, 4, 1, 56, 12, -83, 11, -7, -6, 9, 8, 68, -66, -3, 69,
            -65, -19, 8, 7, 4, -18, -1, 84, -5, -63, 68, -83, 14, 2, -12, 1, 10, -15, -19, -9, 9, -18, 14, -5, 7, 71,
            -67, -2, -13, -2, 11, 3, -3, 6, 2, -19, 15, 55, 0, 0, -77, 8, -14, 0, 18, -6, 2, 69, -41, -27, 68, -18,
            -13, -4, 17, -13, 82, -82, 13, -5, 5, 2, -17, 15, 1, 68, -84, 12, 3, 69, -82, 13, -12, -4, 16, -14, -1,
            -23, -15, -3, 8, -3, 7, 75, -83, 14, -13, -4, 13, 6, -2, 69, -87, 22, -18, 83, -83, -1, 5, -1, 0, 11, 1,
            56, 12, -78, -1, -5, 84, -83, 14, -9, 10, -5, -5, 7, -23, -15, -3, 8, -3, 7, 24, -18, -13, -4, 13, 6, -2,
            55, -41, -27, 9, -11, 15, -13, -3, 8, 1, 9, -15, 4, -2, 3, 11, -2, -12, 69, -73, 14, 58, -67, -4, 20,
            -11, 9, -12, 2, 0, 1, 3, 3, 1, 55, -53, -12, 2, 51, 6, 0, 1, -73, 8, -3, 8, 1, 9, -15, 4, -2, 3, 11, -2,
            -12, 69, -73, 14, 59, -52, -20, 1, 12, 58, -67, -4, 20, -11, 9, -12, 2, 0, 1, 3, 3, 1, 55, -53, -12, 2,
            51, 6, 0, 1, -12, 1, 0, 9, 2, -17, 11, -13, 13, -11, -5, -23, -15, -3, 8, -3, 7, 75, -73, -10, 83, -78,
            -1, -5, 84, -65, -21, 21, -8, -3, 11, -1, -10, 7, 69, -70, -9, -3, 82, -65, -2, -17, 11, -6, 1, 78, -37,
            5, -11, 11, 8, -19, 11, -5, 7, 71, -67, -12, 2, 0, 12, -13, 10, 68, -82, 13, -14, 3, 1, 1, -5, 14, 69,
            -85, 5, 4, -3, 14, -3, 54, 0, 0, -33, 19, -17, -2, 11, -5, 7, 71, -72, 7, -13, 10, -15, 11, 7, -10, 6,
            11, 7, 20, -5, -3, -1, -18, -13, -4, 17, -13, 82, -67, -12, 2, 0, 77, -70, 5, -8, -3, -9, 3, 13, 69, -84,
            1, 83, -11, 11, -17, 5, -3, 8, 1, 9, -15, 15, -16, 2, -1, 19, -6, 2, 56, -73, 14, 58, -67, -4, 20, -11,
            9, -12, 2, 0, 63, -53, -12, 2, 51, 6, 0, 1, -73, 8, -3, 8, 1, 9, -15, 15, -16, 2, -1, 19, -6, 2, 56, -73,
            14, 59, -52, -20, 1, 12, 58, -67, -4, 20, -11, 9, -12, 2, 0, 63, -53, -12, 2, 51, 6, 0, 1, -44, 1, -6,
            15, -19, 4, 84, -87, 22, -18, 83, -78, -7, 9, 0, 62, 14, -35, -44, -6, 9, 8, 68, -78, -1, -5, 84, -83,
            14, -15, 84, -67, -12, 2, 0, -8, 7, 5, 6, 2, -19, 11, -6, 1, 78, -86, 17, -13, 9, 3, -3, 6, 2, -19, 11,
            -6, 1, 78, -65, -11, 11, -17, 5, -37, -8, 21, -11, 3, 5, 68, -67, 2, -11, 0, 76, -72, -7, 2, 8, 69, -73,
            -5, -6, 15, -13, -4, 21, -11, 76, -5, -63, 68, -83, 14, 2, -12, 1, 10, -15, 83, -83, 3, 11, 2, -6, 3, -3,
            4, 1, 56, 12, -83, 11, -7, -6, 9, 8, 68, -66, -3, 69, -65, -19, 8, 7, 4, -18, -1, 84, -5, -63, 68, -83,
            14, 2, -12, 1, 10, -15, 5, -8, -3, 7, 1, 68, -84, 5, 79, -82, 13, -9, 9, -18, 87, -67, -2, -13, -2, 11,
            3, -3, 6, 2, -19, 15, 69, -13, 13 };
	
	/**
	 * Product strings that getHubProduct digests and compares with the product property. It is
	 * filled once, in class initialization, after encodedStrings exists.
	 */
	private static final Set<String> knownHubHashes = new HashSet<String>();
	
	static {
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[526], 1609));
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[526], decodeBase | 0x141));
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[526], 698));
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[50], encodedStrings[50] | 0x261));
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[2183], 140));
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[160], decodeBase | 0xc1));
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[7], encodedStrings[7] | 0x8d7));
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[53], 1384));
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[47], encodedStrings[47] | 0x9a1));
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[368], 1153));
	    knownHubHashes.add(decodeString(encodedStrings[114], encodedStrings[47], 1029));
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[2183], encodedStrings[2183] | 0x6a5));
	    knownHubHashes.add(decodeString(encodedStrings[53], encodedStrings[50], encodedStrings[50] | 0x771));
	}
	
	/**
	 * Returns null, so the service cannot be bound and runs only through start requests.
	 */
	@Override
	public IBinder onBind(final Intent intent) {
		Logger.v(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
				decodeString(encodedStrings[3], -encodedStrings[864], -encodedStrings[864] | 0x18d));
		return null;
	}

	@Override
	public boolean onUnbind(final Intent intent) {
	    Logger.v(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
	            decodeString(encodedStrings[3], encodedStrings[816], encodedStrings[816] | 0x3b0));
		return super.onUnbind(intent);
	}
	
	/**
	 * Shutdown order: interrupt the worker threads, close the hub session, clear and quit both
	 * looper threads, then fail whatever is still queued. Finally it arms a repeating restart
	 * alarm at the config poll interval.
	 */
	@Override
	public void onDestroy() {
		Logger.v(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
				decodeString(encodedStrings[3], encodedStrings[2467], 2042));
		super.onDestroy();
		
		if (handshakeThread != null) {
	        handshakeThread.interrupt();
	        handshakeThread = null;
		}
		 if (healthThread != null) {
		        healthThread.interrupt();
		        healthThread = null;
		 }
		// Closing the session ends the read loop; the send loop ends at once.
		if (pollThread != null) {
			pollThread.interrupt();
			pollThread = null;
		}
		if (sendThread != null) {
			sendThread.interrupt();
			sendThread = null;
		}
		// Posted timeouts are cleared here, so messages still in the queue would otherwise never
		// get a callback; the drain thread below gives each one TIMED_OUT.
		hub.close();
		serviceHandler.removeCallbacksAndMessages(null);
		serviceThread.quit();
		callbackHandler.removeCallbacksAndMessages(null);
		callbackThread.quit();
		
		// The queue is drained on a new thread because callbackThread has just been quit and
		// cannot run the callbacks.
		Thread timeoutThread = new Thread(new Runnable() {
			@Override
			public final void run() {
				ObservationFormatter message;
				while ((message = messageQueue.poll()) != null) {
					if (message.contentHandler != null) { 
						message.contentHandler.onFailure(TIMED_OUT, ""); 	
					}
				}
			}
		});
		timeoutThread.start();

        // The interval is in seconds. For example, 20 s gives 20000 ms, which is below 30000, so
        // only an error is logged and no restart alarm is set. 300 s gives a repeating alarm every
        // 300000 ms, first firing 300 s from now.
        long timeout = configManager.getConfigPollInterval();
        final Context applicationContext = this.getApplicationContext();

        long delay = timeout * 1000; // timeout is in seconds
        final long MIN_TIME_DELTA = 30000;
        if (delay < MIN_TIME_DELTA) {
            Logger.e(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                    String.format(decodeString(encodedStrings[482] + 1, encodedStrings[71], 2613), timeout,
                            MIN_TIME_DELTA));
        } else {
            Logger.v(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                    decodeString(encodedStrings[787], encodedStrings[49], decodeBase | 0x180) + timeout
                            + decodeString(-encodedStrings[109], encodedStrings[816], 578));
            AlarmManager alarmManager =
                    (AlarmManager) applicationContext.getSystemService(decodeString(encodedStrings[110],
                            -encodedStrings[895], 2475));
            // Same action as start(context), so when the alarm fires, onStartCommand handshakes
            // and uploads pending readings and responses. Cancelling first leaves a single
            // schedule for this intent.
            Intent intent = new Intent(decodeString(encodedStrings[34], encodedStrings[189], decodeBase | 0x200));
            intent.setClass(applicationContext, NetworkService.class);
            PendingIntent restartIntent =
                    PendingIntent.getService(applicationContext, 0, intent, 0);
            alarmManager.cancel(restartIntent);
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + delay, delay, restartIntent);
        }
        handshakeSent = false;
	}

    /**
     * Queues one outgoing message and, for message types that expect a reply, arms a 15 second
     * timeout on callbackHandler. The timeout starts at queue time, so time spent waiting in the
     * queue counts toward it.
     */
    public boolean queueMessage(final Message2 con, final AlertCallback contentHandler) {
		// With no session, the callback fails at once with NO_NETWORK. The connectivity receiver
		// is enabled and nothing is queued.
		if (!networkConnected) {
			Logger.w(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
					decodeString(-encodedStrings[84], -encodedStrings[465], 2212));
			contentHandler.onFailure(NO_NETWORK, decodeString(encodedStrings[7], encodedStrings[189], 506));
			ConnectivityChangeReceiver.enable(this);
			return false;
		}
		Runnable timeoutHandler = null;
		final NetworkService service = this;
		PacketType type = con.getMessageType();
		// ACK, NACK and certificate-renewal responses are answers to the server and get no reply,
		// so they get no timeout.
		if (type != PacketType.ACK && type != PacketType.NACK
				&& type != PacketType.CERTIFICATE_RENEWAL_RESPONSE) {
			timeoutHandler = new Runnable() {
                private static final byte[] runnableStrings = { 51, 110, -124, -100, 23, 15, 3, -8, 3, -7, -75,
                        82, -13, 12, 4, -16, 14, 1, -84, 84, -11, 4, -8, -1, -68, 79, 6, -1 };

                @Override
                public final void run() {
                    // The failure text is built from runnableStrings each time the timeout fires,
                    // then passed along with TIMED_OUT.
                    if (contentHandler != null) {
                        AlertCallback callback = contentHandler;
                        int shift = runnableStrings[17] - 1;
                        int value = shift * 2 + 78;
                        int cursor = 3 - shift * 4;
                        byte[] source = runnableStrings;
                        int length = 25 - shift * 3;
                        byte[] text = new byte[length];
                        int last = length - 1;
                        int pos;
                        if (source == null) {
                            value = last + cursor;
                            pos = 0;
                        } else {
                            pos = 0;
                        }
                        while (true) {
                            cursor++;
                            text[pos] = (byte) value;
                            int next = pos + 1;
                            if (pos == last) {
                                callback.onFailure(TIMED_OUT, new String(text, 0));
                                break;
                            }
                            value += source[cursor];
                            pos = next;
                        }
                    }
                    // The lock on pendingRequests guards this removal against other threads that
                    // use the same map.
                    synchronized (service.pendingRequests) {
                        service.pendingRequests.remove(con.getId());
                    }
                }
			};
			callbackHandler.postDelayed(timeoutHandler, 15000);
		}
		
		ObservationFormatter message = new ObservationFormatter(this, con, contentHandler,
                timeoutHandler);
		return messageQueue.offer(message);
	}

	/**
	 * Aligns the repeating health alarm with the last upload. For example, with interval 3600 and
	 * the last upload 1000 s ago, the next upload is due 2,600,000 ms from now, and the alarm
	 * repeats every 3,600,000 ms after that. If that time has already passed, the first alarm
	 * fires at once.
	 */
	static void scheduleHubHealthUpload(final Context context, long interval) {
        long delay = interval * 1000;
        final long MIN_TIME_DELTA = 30000;
        if (delay < MIN_TIME_DELTA) {
            Logger.e(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                    String.format(decodeString(encodedStrings[482] + 1, encodedStrings[53],
                            encodedStrings[53] | 0x814), interval, MIN_TIME_DELTA));
        } else {
            // Only the difference from wall-clock time is used, and it is then added to elapsed
            // realtime, which is the clock the alarm runs on.
            long nextUploadTimestamp = PersistenceUtil.getLastHubHealthUploadTime(context) + delay;
            long now = System.currentTimeMillis();
            long initialDelay = nextUploadTimestamp > now ? nextUploadTimestamp - now : 0;
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(decodeString(encodedStrings[110],
                            -encodedStrings[895], 2475));
            PendingIntent restartIntent = createHubHealthIntent(context);
            // Cancelling and setting with the same PendingIntent keeps one health schedule.
            // cancelHubHealthUpload matches it because createHubHealthIntent builds an equal
            // intent.
            alarmManager.cancel(restartIntent);
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    initialDelay + SystemClock.elapsedRealtime(), delay, restartIntent);
        }
    }

    static void cancelHubHealthUpload(final Context context) {
        Logger.v(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                decodeString(encodedStrings[34], encodedStrings[61] - 1, decodeBase | 0x5d0));
        AlarmManager alarmManager =
                 (AlarmManager) context.getSystemService(decodeString(encodedStrings[110],
                         -encodedStrings[895], 2475));
        alarmManager.cancel(createHubHealthIntent(context));
    }

    /**
     * Request code 0 is shared with the restart alarm in onDestroy, but the actions differ, so the
     * two PendingIntents stay separate.
     */
    private static PendingIntent createHubHealthIntent(final Context context) {
        Intent intent = new Intent(decodeString(encodedStrings[34], encodedStrings[83], 1871));
        intent.setClass(context, NetworkService.class);
        return PendingIntent.getService(context, 0, intent, 0);
    }

    /**
     * A reply with the id of a pending request completes that request. Any other message is
     * handled by type: config, health request, log request, certificate renewal, or a command
     * through commandHandlers.
     */
    final void handleResponse(final Message2 con) {
		final int id = con.getId();
		// The entry is removed before its timeout is cancelled. If the timeout has already run,
		// the entry is gone and the reply falls through to the unsolicited branch, where an ACK or
		// NACK is only logged.
		final ObservationFormatter origMsg = (ObservationFormatter) pendingRequests.remove(id);
		if (origMsg != null) {
		    Logger.d(Thread.currentThread().getName(),
		            decodeString(encodedStrings[18], encodedStrings[49], 1578) + id);
			callbackHandler.removeCallbacks(origMsg.timeoutTask);
			if (origMsg.contentHandler != null) {
				// Any reply type other than ACK, including NACK, reports ACK_ERROR.
				if (con.getMessageType() == PacketType.ACK) {
                    origMsg.contentHandler.onSuccess();
				} else {
				    origMsg.contentHandler.onFailure(NetworkService.ACK_ERROR, 
				            decodeString(encodedStrings[787], encodedStrings[189], 2186));
				}
			}
		} else {
			PacketType type = con.getMessageType();
			if (type == PacketType.CONFIG) {
				// Each unsolicited request is acknowledged before it is acted on.
				new AckTask(con, getApplicationContext(), this).send();
				final Context context = getApplicationContext();
                Logger.v(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
						decodeString(encodedStrings[15], encodedStrings[343], 1300));
                final Config updatedConfig = con.getConfig();
                configManager.applyConfig(updatedConfig, new DeviceManager(context));
			} else if (type == PacketType.HEALTH_INFO_REQUEST) {
				new AckTask(con, getApplicationContext(), this).send();
				// Posts what 7 with SERVER_REQUEST; unlike the scheduled path, it does not check
				// isHubActive.
				requestHealthUpload(UploadReason.SERVER_REQUEST);
			} else if (type == PacketType.LOG_REQUEST) {
				new AckTask(con, getApplicationContext(), this).send();
				sendLogResponse(con);
			} else if (type == PacketType.CERTIFICATE_RENEWAL) {
				final Context context = getApplicationContext();
				boolean success = false;
				Logger.i(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]), 
						decodeString(-encodedStrings[982], encodedStrings[54], 2153));
				// Renewal loads the current keystore, adds the new identity and writes the result
				// to a second file, then renames that file over the main one. A failure while
				// writing leaves the old keystore file in place.
				CertificateRenewal message = con.getCertificateRenewal();
				final String vhid = PersistenceUtil.getVhId(context);
				String errorMsg = "";
				try {
				    KeyStore keyStore = 
				            KeyStore.getInstance(KeyStore.getDefaultType());
					FileInputStream inputFileStream =
							new FileInputStream(context.getFileStreamPath(decodeString(encodedStrings[50],
									encodedStrings[2467], encodedStrings[2467] | 0x92)));
					keyStore.load(inputFileStream, vhid.toCharArray());
                    // The renewed identity goes into the same keystore, which is saved with the
                    // hub id as password, so later loads keep working.
                    ProtobufClient.loadClientIdentity(keyStore, vhid, message);
					FileOutputStream outputFileStream =
                            context.openFileOutput(decodeString(encodedStrings[50], encodedStrings[371], 1288), 0);
					keyStore.store(outputFileStream, vhid.toCharArray());
					outputFileStream.close();
					File keystoreFile = new File(this.getFilesDir(),
							decodeString(encodedStrings[50], encodedStrings[371], 1288));
					File certificateFile =
							new File(this.getFilesDir(), decodeString(encodedStrings[50], encodedStrings[2467],
									encodedStrings[2467] | 0x92));
					// success is true only if the rename succeeds. A failed rename reports false
					// with an empty error text.
					success = keystoreFile.renameTo(certificateFile);
					ActivationService.hubStopped = false;
					ActivationService.schedule(context, new ConfigManager(context));
				} catch (final Exception e) {
					errorMsg = decodeString(encodedStrings[368], encodedStrings[154], 2689) + e.getMessage();
					Logger.e(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]), errorMsg, e);
				}
				// The renewal response carries the request id, whether the renewal worked, and any
				// error text.
				new CertificateRenewalResponseTask(context, this, con.getId(), success, errorMsg).send();
			} else	if (type == PacketType.ACK || type == PacketType.NACK) {
			    // These should've been in pendingRequests
			    Logger.w(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
			            decodeString(encodedStrings[129], encodedStrings[1036], 1316) + con.getId());
			} else {
                /* remote server network command */
			    final ServerCommandHandler commandHandler = commandHandlers.get(type);
			    if (commandHandler == null) {
			        Logger.w(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
			                decodeString(encodedStrings[19], encodedStrings[69], 1990) + con.getMessageType());
		            new NackTask(getApplicationContext(), con, UploadErrorType.OTHER, this).send();
		        } else {
                    // Only registered command types are acknowledged and handled; unknown types
                    // get a NACK of type OTHER.
                    new AckTask(con, getApplicationContext(), this).send();
			        commandHandler.handleCommand(getApplicationContext(), con);
		        }
		    }
		}
	}

	/**
	 * Sends the general action, which onStartCommand handles as a handshake followed by the
	 * readings and response uploads.
	 */
	public static synchronized void start(final Context context) {
		Intent fwdIntent = new Intent(decodeString(encodedStrings[34], encodedStrings[189], decodeBase | 0x200));
		fwdIntent.setClass(context, NetworkService.class);
		context.startService(fwdIntent);
	}
	
	/**
	 * Starts the service to upload the diagnostic events whose logs are stored.
	 */
	public static void uploadDiagnostics(final Context context) {
		start(context, decodeString(encodedStrings[34], encodedStrings[482], 1485));
	}
	/**
	 * Ends the session and stops the service.
	 */
	public static void stopNetwork(final Context context) {
		// stopService runs onDestroy, which also arms the repeating restart alarm whenever the
		// poll interval is at least 30 s.
		context.stopService(new Intent(context, NetworkService.class));
	}
	public static synchronized void start(final Context context, final String action) {
	    Intent fwdIntent = new Intent(action);
	    fwdIntent.setClass(context, NetworkService.class);
	    context.startService(fwdIntent);
	}

	/**
	 * Returns false when there is no active network, and also when one exists but is not
	 * connected.
	 */
	public static boolean isNetworkAvailable(final Context context) {
	    ConnectivityManager connectivityManager 
	    = (ConnectivityManager) context.getSystemService(decodeString(encodedStrings[34], encodedStrings[1066], 2348));
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    Logger.d(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
	            decodeString(encodedStrings[110], encodedStrings[114], 2050) + activeNetworkInfo);
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}	

	/**
	 * Runs handleResponse on callbackThread for what 16, with the Message2 in obj. Any other what
	 * only logs a warning with a fixed text built from callbackStrings.
	 */
	final class CallbackHandler extends Handler {
		private static final byte[] callbackStrings = { 40, 36, -114, 49, 8, 8, -76, 15, 3, 6, 13, 8, 9, 5, 6, 23,
				9, 76, -69, 16, -6, 8, 26, 2, 10, 76, 8, 8 };
		private NetworkService service;
		public CallbackHandler(Looper looper) {
			super(looper);
			service = NetworkService.this;
		}
		@Override
		public final void handleMessage(final Message msg) {
		    switch(msg.what) {
		    case 16: 
		        final Message2 con = (Message2) msg.obj;
		        service.handleResponse(con);
		        break;
		    default:
		        String name = Thread.currentThread().getName();
		        byte[] source = callbackStrings;
		        byte[] text = new byte[25];
		        int pos;
		        int value;
		        int cursor;
		        if (source == null) {
		            pos = 0;
		            value = 24 - 33 + 8;
		            cursor = 4 + 1;
		        } else {
		            cursor = 4;
		            value = 33;
		            pos = 0;
		        }
		        while (true) {
		            text[pos] = (byte) value;
		            if (pos == 24) {
		                Logger.w(name, new String(text, 0));
		                return;
		            }
		            byte delta = source[cursor];
		            pos++;
		            value = value - delta + 8;
		            cursor++;
		        }
		    }
		}
	}

	/**
	 * Runs the request numbers posted by NetworkService on serviceThread. Requests 3 to 8 do
	 * nothing until request 2 has completed the handshake on this handler.
	 */
	final class ServiceHandler extends Handler {
		private static final byte[] handlerStrings = { 27, 77, 122, 74, 22, 14, 2, -9, 2, -8, -25, 17, 12, 3, -14,
				-7, 1, 34, -9, -72, 52, 26, -5, 2, -15, 2, 51, -2, -13, -4, 8, 5, -12, -7, -3, 18, -12, 4, -8, -72,
				17, 59, -10, 14, -85, 66, 11, 2, -14, -56, -1, -1, 11, -3, -64, 66, -15, 8, -63, 71, -15, -59, 68,
				-15, 12, 3, -14, -7, 1, -56, 63, -10, 14, 2, -9, 2, -8, -62, 54, 18, -5, -3, -18, -52, 39, -15, -6,
				27, -13, -15, 12, 3, -18, 12, 12, -11, -4, -7, 22, 14, 2, -9, 2, -8, -76, 82, -15, 12, 3, -14, -7,
				1, -70, 86, -23, 17, -84, 82, 0, -6, 0, -1, -12, -2, -57, -13, 77, 0, 4, -85, 79, 1, -4, -13, 1, 13,
				-1, -11, 4, -8, -72, 81, -14, 11, 3, -17, 13, 0, -85, 72, -6, -69, -1, -1, 83, -8, 4, 1, -6, -1, -2,
				2, 1, -16, -2, -69, 76, -9, 13, -1, -19, 5, -3, -69, -1, -1, 11, -3, -64, 66, -15, 8, -63, 71, -15,
				-59, 68, -15, 12, 3, -14, -7, 1, -56, 63, -10, 14, 2, -9, 2, -8, -62, 54, 18, -5, -3, -18, -52, 18,
				14, -1, 14, -23, -6, -15, 8, -11, 4, 4, -8, -72, 66, 11, -3, -1, -13, 12, -11, -69, 81, -14, 13, -4,
				-2, -2, 4, -15, 50, -22, 1, 10, 3, -12, 5, -2, -79, 78, -13, -1, 17, -4, -14, -2, -69, 67, 16, -4,
				-10, 4, -8, -72, 72, 4, -6, 10, -12, -9, 10, -4, 16, -26, 18, -12, 5, -2, -67, -13, 64, 0, 12, 2, 1,
				-12, 4, -8, -58, -1, -1, 11, -3, -64, 66, -15, 8, -63, 71, -15, -59, 68, -15, 12, 3, -14, -7, 1, -56,
				63, -10, 14, 2, -9, 2, -8, -62, 54, 18, -5, -3, -18, -52, 18, 19, -2, -13, 22, -13, -15, 12, 3, -18,
				12, 12, -11, -4, -7, 11, -3, -64, 66, -15, 8, -63, 71, -15, -59, 68, -15, 12, 3, -14, -7, 1, -56, 63,
				-10, 14, 2, -9, 2, -8, -62, 54, 18, -5, -3, -18, -52, 18, 19, -2, -13, 22, -29, 11, -12, 0, -1, -1,
				36, 26, 7, 2, -8, -2, -69, 64, 19, -2, -13, -4, 8, 5, -12, -7, -3, 18, -12, 5, -2, -78, -1, -1, -6,
				-5, 2, -15, 2, 4, 4, -8, -72, 75, 2, -9, 11, 11, 2, -14, -70, 64, 19, -2, -13, -4, 8, 5, -12, -7, -3,
				18, -16, -2, -69, 82, 1, -19, -1, 1, 13, -1, -14, 14, -10, -1, 12, -6, -5, 2, -15, 2, 4, 4, -8, -72,
				71, -4, -5, 10, 7, -13, -73, 72, 4, -9, 8 };
		/**
		 * Used only as a bit mask when computing length seeds for decodeHandlerString.
		 */
		private static int key = 0x67;
		private NetworkService service;
		/**
		 * Set once request 2 succeeds and never cleared. Each service instance gets a new handler,
		 * so every instance starts without a handshake.
		 */
		private boolean handshakeCompleted = false;
        /**
         * Created on the first request 3 and reused by later ones.
         */
        private DataUploader timeoutHandler = null;
        private EventsUploadListener eventsUploadListener = null;
		private DiagnosticEventUploader logRequestHandler = null;

		public ServiceHandler(Looper looper) {
			super(looper);
			service = NetworkService.this;
		}

		@Override
		public final void handleMessage(final Message msg) {
			 // Every request is dropped while there is no session, including authentication and
			 // handshake, with only its number logged.
			 if (!NetworkService.networkConnected) {
				 Logger.w(decodeHandlerString(handlerStrings[50], handlerStrings[37], handlerStrings[84]),
						 decodeHandlerString(93, 45, handlerStrings[84]) + msg.what);
		     } else {
		    	 switch (msg.what) {
		    		case 1: // Launching for certificate from auth server
		    		    Logger.logVhVersion();
                        Logger.i(Thread.currentThread().getName(),
                                decodeHandlerString(handlerStrings[4] - 1, handlerStrings[11], handlerStrings[20]));
                        int error = SUCCESS;
                        // After success, the servers are saved, the activation schedule is
                        // restarted and the handshake is posted, with the readings and response
                        // uploads queued behind it. Any exception, including the
                        // IllegalArgumentException from doAuthentication, stops the service with
                        // AUTH_ERROR.
                        try {
							Bundle params = msg.getData();
                            String authServer = params.getString(decodeHandlerString(283, key & 190,
                                    handlerStrings[35]));
                            String vhServer = params.getString(decodeHandlerString(47, 37, handlerStrings[35]));
                            String appId = params.getString(decodeHandlerString(171, -handlerStrings[372],
                                    handlerStrings[35]));
                            String authCode = params.getString(decodeHandlerString(330, key & 184,
                                    handlerStrings[35]));
                            service.doAuthentication(service.getApplicationContext(), authServer, appId, authCode);
                            Logger.i(Thread.currentThread().getName(),
                                    decodeHandlerString(410, handlerStrings[4] - 1, handlerStrings[35]));
                            // Servers given with the request replace the settings; without them
                            // the settings stay, as doAuthentication used them.
                            if (authServer != null) {
                                PersistenceUtil.setAuthServer(service.getApplicationContext(), authServer);
                            }
                            if (vhServer != null) {
                                PersistenceUtil.setVhServer(service.getApplicationContext(), vhServer);
                            }
                            ActivationService.hubStopped = false;
                            ActivationService.schedule(service.getApplicationContext(),
                                    new ConfigManager(service.getApplicationContext()));
							service.startHandshake();
                            //send stashed messages
                            service.sendAckError();
                            service.sendInactiveSessionError();
       					} catch (final Exception e) {
       					    Logger.e(decodeHandlerString(handlerStrings[50], handlerStrings[37], handlerStrings[84]),
       					            decodeHandlerString(371, handlerStrings[11], -handlerStrings[116]), e);
                            error = FAILURE;
        					service.stopWithReason(AUTH_ERROR);
       					}
                        // The result is broadcast whether authentication succeeded or failed.
                        BroadcastNotifier.sendAuthResult(service.getApplicationContext(), error);
       					break;
    				case 2: 
    					String vhid = PersistenceUtil.getVhId(service.getApplicationContext());
    					try {
    						// On success, the keep-alive, health and message threads start, then a
    						// config request is sent. A failure stops with HANDSHAKE_FAILED, which
    						// arms the retry alarm in processStopReason.
    						service.doHandShake();
                            handshakeCompleted = true;
                            startHandshakeThread(service);
                            startHealthThread(service);
                            startMessageThreads(service);
                            new ConfigRequestTask(service.getApplicationContext(), service).send();
    					}catch(Exception e){
    					    Logger.e(decodeHandlerString(handlerStrings[50], handlerStrings[37], handlerStrings[84]),
    					            decodeHandlerString(232, 42, 48), e);
    						e.printStackTrace();
    						service.stopWithReason(HANDSHAKE_FAILED);
    					}
    					break;
    				case 3: //send pending sensor readings;
    					vhid = PersistenceUtil.getVhId(service.getApplicationContext());
    	        	    if(handshakeCompleted){
    	        	    	if(timeoutHandler == null){
    	        	    		timeoutHandler = new DataUploader();
    	        	    	}
                            timeoutHandler.uploadPendingReadings(service.getApplicationContext(),
                                    service);
    	        	    }
    					break;
    				case 4: 
                        vhid = PersistenceUtil.getVhId(service.getApplicationContext());
    					// send pending response to server
    	        	    if(handshakeCompleted){
                            CommandResponseUploader.getInstance().uploadResponses(
                                    service.getApplicationContext(),
                                    service);	        	    
                        }
    					break;
    				case 5:
                        vhid = PersistenceUtil.getVhId(service.getApplicationContext());
    					if(handshakeCompleted){
                            Logger.i(Thread.currentThread().getName(),
                                    decodeHandlerString(209, handlerStrings[5], handlerStrings[6]));
                            // obj must hold a CommandResponseTask. The task is sent only after the
                            // handshake has completed.
                            final CommandResponseTask task = (CommandResponseTask) msg.obj;
                            task.send();
    					}
    					break;
                    case 6:
                        vhid = PersistenceUtil.getVhId(service.getApplicationContext());
                        if (handshakeCompleted) {
                            Logger.i(Thread.currentThread().getName(),
                                    decodeHandlerString(397, handlerStrings[37], handlerStrings[118]));
                            Logger.logVhVersion();
                            final LogRequest req = (LogRequest) msg.obj;
                            DiagnosticEventType type = DiagnosticEventType.ALL_LOGS_REQ;
                            long tstart = -1;
                            long tend = -1;
                            // The server gives seconds, stored here as milliseconds, and -1 means
                            // an open bound. For example, start 0 and end 1000 give tstart -1 and
                            // tend 1,000,000, which selects TIME_BASED_LOGS_REQ. If both bounds
                            // are missing or zero, the request asks for all logs.
                            Long messageStart = req.getStart();
                            if (messageStart != null && messageStart > 0) {
                                tstart = messageStart * 1000;
                            }
                            Long messageEnd = req.getEnd();
                            if (messageEnd != null && messageEnd > 0) {
                                tend = messageEnd * 1000;
                            }
                            if (tstart > 0 || tend > 0) {
                                type = DiagnosticEventType.TIME_BASED_LOGS_REQ;
                            }
                            final Context context = service.getApplicationContext();
                            DiagnosticService.addDiagnosticRequest(context, type,
                                    decodeHandlerString(handlerStrings[12], handlerStrings[118],
                                            handlerStrings[118] | 0x29), tstart, tend, msg.arg1);
                        }
                        break;
                    case 7:
                        vhid = PersistenceUtil.getVhId(service.getApplicationContext());
                        if (handshakeCompleted) {
                            Logger.i(Thread.currentThread().getName(),
                                    decodeHandlerString(440, handlerStrings[46], handlerStrings[118]));
                            // arg1 holds the code from requestHealthUpload; an unknown code
                            // becomes OTHER.
                            UploadReason reason = UploadReason.fromCode(msg.arg1);
                            if (reason == null) {
                                reason = UploadReason.OTHER;
                            }
                            if (eventsUploadListener == null) {
                                eventsUploadListener = new EventsUploadListener();
                            }
                            MessageTask uploadTask = 
                                    new HealthInfoRequest(eventsUploadListener,
                                            service.getApplicationContext(), service, reason);
                            uploadTask.addCompletionListener(eventsUploadListener);
                            uploadTask.send();
                            // The time is recorded when the upload is sent, not when it finishes.
                            // scheduleHubHealthUpload counts its next delay from this value.
                            PersistenceUtil.setLastHubHealthUploadTime(service.getApplicationContext(),
                                    System.currentTimeMillis());
                        }
                        break;
                    case 8:
                        vhid = PersistenceUtil.getVhId(service.getApplicationContext());
                        if (handshakeCompleted) {
							if (logRequestHandler == null) {
								logRequestHandler = new DiagnosticEventUploader();
							}
							logRequestHandler.
								uploadPendingEvents(service.getApplicationContext(), service);
                        }
                        break;
					default:
					    Logger.w(Thread.currentThread().getName(),
					            decodeHandlerString(147, -handlerStrings[24], -handlerStrings[116]));
						break;
				}
			}
		}

		/**
		 * Builds an ASCII string from handlerStrings. The length is lengthSeed + 10 and the first
		 * character is 117 - valueSeed. Each next character is the previous one plus source[offset
		 * + 5 + k] plus 1. For example, lengthSeed 0 gives ten characters.
		 */
		private static String decodeHandlerString(int offset, int lengthSeed, int valueSeed) {
			int value = 117 - valueSeed;
			int length = lengthSeed + 10;
			int cursor = offset + 4;
			byte[] source = ServiceHandler.handlerStrings;
			byte[] result = new byte[length];
			int last = length - 1;
			int pos;
			if (source == null) {
				value = last + value + 1;
				pos = 0;
			} else {
				pos = 0;
			}
			while (true) {
				result[pos] = (byte) value;
				int next = pos + 1;
				if (pos == last) {
					return new String(result, 0);
				}
				cursor++;
				value = source[cursor] + value + 1;
				pos = next;
			}
		}
	}

	/**
	 * Every 30 minutes the thread sends an empty secure exchange to keep the session alive. An
	 * IOException triggers a full handshake. If that also fails, networkConnected goes false and
	 * the thread ends, but its field stays set, so no new thread starts until onDestroy clears it.
	 */
	static void startHandshakeThread(final NetworkService service) {
		if (handshakeThread == null) {
			Logger.d(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
					decodeString(encodedStrings[18], encodedStrings[77], 1554));
			handshakeThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							Thread.sleep(30 * 60 * 1000);
						} catch (InterruptedException e) {
							return;
						}
						try {
							service.hub.exchangeSecureData(null);
						} catch (IOException e) {
							// restart the handshake
							try {
								service.doHandShake();
							} catch (IOException | GeneralSecurityException e1) {
								Logger.e(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
										e1.getMessage(), e1);
								networkConnected = false;
								return;
							}
						}
					}
				}
			}, decodeString(-encodedStrings[84], encodedStrings[603], 964));
			handshakeThread.start();
		}
	}

	/**
	 * The loops of a session: one reads the server's messages and hands them to callbackHandler,
	 * the other sends the queued messages. The read loop stops the service once the session is
	 * idle or broken.
	 */
	static void startMessageThreads(final NetworkService service) {
		// The message loops are replaced if they have died, whereas the keep-alive and health
		// threads are started only when their field is null.
		if (pollThread == null || !pollThread.isAlive()) {
			pollThread = new Thread(new MessagePollTask(service));
			pollThread.start();
		}
		if (sendThread == null || !sendThread.isAlive()) {
			sendThread = new Thread(new MessageSendTask(service));
			sendThread.start();
		}
	}
	/**
	 * Every 30 minutes it posts a SCHEDULED health upload. Unlike the alarm path in
	 * onStartCommand, it does not check isHubActive.
	 */
	static void startHealthThread(final NetworkService service) {
		if (healthThread == null) {
			Logger.d(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
					decodeString(encodedStrings[18], encodedStrings[77], 453));
			healthThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							Thread.sleep(30 * 60 * 1000);
						} catch (InterruptedException e) {
							return;
						}
						service.requestHealthUpload(UploadReason.SCHEDULED);
					}
				}
			}, decodeString(-encodedStrings[84], encodedStrings[603], encodedStrings[603] | 0x88a));
			healthThread.start();
		}
	}
	
	/**
	 * Posts the handshake request only once per instance. Later calls wait on the same request
	 * even if it failed.
	 */
	private void startHandshake() {
		if (!handshakeSent) {
            Logger.i(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                    decodeString(encodedStrings[482] + 1, encodedStrings[54], decodeBase | 0x388));
			handshakeSent = true;
			final Message msg = serviceHandler.obtainMessage();
	        msg.what = 2;
	        serviceHandler.sendMessage(msg);
		}
	}
	
	private void requestHealthUpload(UploadReason reason) {
        Logger.i(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                decodeString(encodedStrings[482] + 1, encodedStrings[69], encodedStrings[2183]));
        final Message msg = serviceHandler.obtainMessage();
        // The reason travels as its integer code, which case 7 turns back into an UploadReason.
        msg.arg1 = reason.getCode();
        msg.what = 7;
        serviceHandler.sendMessage(msg);
	}
	
	/**
	 * Posts what 3, which uploads pending sensor readings once the handshake is done.
	 */
	private void sendAckError(){
		Logger.i(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                decodeString(encodedStrings[482] + 1, encodedStrings[77], 585));
		final Message msg = serviceHandler.obtainMessage();
		msg.what = 3;
		serviceHandler.sendMessage(msg);
	}
	
	/**
	 * Posts what 4, which uploads stored command responses once the handshake is done.
	 */
	private void sendInactiveSessionError(){
		Logger.i(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                decodeString(encodedStrings[482] + 1, encodedStrings[2030], 2394));
		final Message msg = serviceHandler.obtainMessage();
		msg.what = 4;
		serviceHandler.sendMessage(msg);
	}

    /**
     * The server's message id goes in arg1 and its LogRequest in obj; case 6 reads both.
     */
    private void sendLogResponse(final Message2 con){
        Logger.i(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                decodeString(encodedStrings[482] + 1, encodedStrings[77], 482));
        final Message msg = serviceHandler.obtainMessage();
        msg.what = 6;
        msg.arg1 = con.getId();
        msg.obj = con.getLogRequest();
        serviceHandler.sendMessage(msg);
    }

	/**
	 * The offset at the current instant, including daylight saving, in whole minutes. For example,
	 * UTC+5:30 gives 19,800,000 ms, which divided by 60000 is 330; zones west of UTC give negative
	 * values.
	 */
	public static int getGmtOffsetInMinutes() {
		long currTime = (new Date()).getTime();
		TimeZone tz = TimeZone.getDefault();
		int gmt = 0;
		if(tz != null){
			gmt = tz.getOffset(currTime);
			gmt /= 60000;
		}
		return gmt;
	}
	
	
	/**
	 * Stops the service with a certain reason
	 * 
	 * @param errorCode An error code from {@link NetworkService}
	 */
	void stopWithReason(final int errorCode) {
        networkConnected = false;
        hub.close();
        failPendingRequests(errorCode);
        logQueueSize();
        processStopReason(errorCode);
        Logger.i(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
				String.format(decodeString(encodedStrings[34], encodedStrings[61], 790), errorCode));
		stopSelf();
	}
	
    /**
     * Paces the retry alarm for handshake and read failures over a 30 minute window. First
     * failure: save the time and set an alarm for 30 min. Failure 10 min later: the remaining
     * 1,800,000 - 600,000 = 1,200,000 ms is used, but only if no alarm is armed. Failure 30 min or
     * more after the saved time: re-arm for 30 min and broadcast a bad status; the saved time is
     * not updated, so later failures take this branch too.
     */
    protected void processStopReason(final int errorCode) {
        if ((errorCode == HANDSHAKE_FAILED) || (errorCode == READ_ERROR)) {
            long cfTimeStampMillis = PersistenceUtil.getServerCommunicationFailureTimeStamp(getApplicationContext());
            long currentTimeMillis = System.currentTimeMillis();

            if (cfTimeStampMillis > 0) {
                // The failure is older than the interval, cancel the existing alarm and revise the schedule
                if ((currentTimeMillis - cfTimeStampMillis) >= 1800000L) {
                    cancelServerCommAlarm(getApplicationContext());
                    scheduleServerCommAlarm(getApplicationContext(), 1800000L);
                    BroadcastNotifier.sendServerCommStatus(getApplicationContext(), false);
                } else {
                    // Use the remaining time to trigger the scheduling
                    long triggerAfter = 1800000L - (currentTimeMillis - cfTimeStampMillis);
                    if (!sServerCommAlarmSet) {
                        scheduleServerCommAlarm(getApplicationContext(), triggerAfter);
                    }
                }
            } else {
                PersistenceUtil.setServerCommunicationFailureTimeStamp(getApplicationContext(),
                        currentTimeMillis);
                if (!sServerCommAlarmSet) {
                    scheduleServerCommAlarm(getApplicationContext(), 1800000L);
                }
            }
        } else {
            // Any other reason clears the failure state and reports the server as reachable.
            cancelServerCommAlarm(getApplicationContext());
            PersistenceUtil.setServerCommunicationFailureTimeStamp(getApplicationContext(), 0L);
            BroadcastNotifier.sendServerCommStatus(getApplicationContext(), true);
        }
    }

    private void cancelServerCommAlarm(final Context context) {
        if (context != null) {
			AlarmManager am = (AlarmManager)context.getSystemService(decodeString(encodedStrings[110],
					-encodedStrings[895], 2475));
			am.cancel(createPendingIntent(context));
			sServerCommAlarmSet = false;
		} else {
            Logger.e(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                    decodeString(encodedStrings[83], encodedStrings[34], 1222));
		}
    }

    /**
     * On KitKat and later, set is inexact, so setExact keeps the retry at the chosen delay. Both
     * variants use elapsed realtime and wake the device.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void scheduleServerCommAlarm(final Context context, final long delay) {
        if (context != null) {
            AlarmManager am =
                    (AlarmManager) context.getSystemService(decodeString(encodedStrings[110],
                            -encodedStrings[895], 2475));
            PendingIntent pendingIntent = createPendingIntent(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + delay, pendingIntent);
			} else {
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + delay, pendingIntent);
			}
            sServerCommAlarmSet = true;
        } else {
            Logger.e(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                    decodeString(encodedStrings[83], encodedStrings[526], encodedStrings[526] | 0x9e0));
		}
    }

	/**
	 * The intent has no action, so a retry start reaches onStartCommand with a null action and
	 * takes the handshake-and-upload path. Request code 1 keeps it apart from the request-code-0
	 * alarms.
	 */
	protected PendingIntent  createPendingIntent(final Context context) {
		Intent intent = new Intent();
		intent.setClass(context, NetworkService.class);
		return PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private void logQueueSize() {
        Logger.v(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                decodeString(encodedStrings[34], encodedStrings[154], 881) + messageQueue.size());
	}

    /**
     * Calls onStatus() for all of the pending requests.
     * 
     * @param status The code to pass to the request's status handlers.
     */
    private void failPendingRequests(final int status) {
        // Entries stay in the map, and their timeouts stay posted until onDestroy clears
        // callbackHandler.
        Logger.d(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                decodeString(encodedStrings[34], encodedStrings[49], 850) + pendingRequests.size());
        Set pendingRequestKeys = pendingRequests.keySet();
        for (Integer requestId : (Set<Integer>)pendingRequestKeys) {
            ObservationFormatter connectionMessage =
                    (ObservationFormatter) pendingRequests.get(requestId);
            Logger.d(decodeString(-encodedStrings[84], encodedStrings[42], encodedStrings[50]),
                    decodeString(-encodedStrings[109], encodedStrings[1066], encodedStrings[1066] | 0x835)
                    + requestId + decodeString(-encodedStrings[109], -encodedStrings[43], 698)
                    + connectionMessage.connection.getMessageType());
            connectionMessage.contentHandler.onFailure(status, "");
        }
    }

	/**
	 * Throws a RuntimeException if no hub id is saved. Otherwise it opens the saved keystore with
	 * the hub id as password and returns the public key of one certificate entry.
	 */
	public static PublicKey getPublicKey(Context context) throws Exception {
        final String vhid = PersistenceUtil.getVhId(context);
        if (vhid == null) {
            throw new RuntimeException(decodeString(-encodedStrings[226], encodedStrings[1036], 910));
        }
		final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		final FileInputStream keyStoreStream = new FileInputStream(context.getFileStreamPath(
				decodeString(encodedStrings[50], encodedStrings[2467], encodedStrings[2467] | 0x92)));
		keyStore.load(keyStoreStream, vhid.toCharArray());

		final Certificate cert = keyStore.getCertificate(decodeString(encodedStrings[53], encodedStrings[2467], 817));
		return cert.getPublicKey();
	}
}
