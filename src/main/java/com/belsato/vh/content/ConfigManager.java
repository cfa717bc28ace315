/*
 * Stores a received hub configuration in the private "vh_config" preference file and reads it back
 * through getters that supply defaults. applyConfig writes the scalar settings, then reconciles
 * the configured sensors with the devices known to DeviceManager. It then stores a validated time
 * zone, marks the configuration as available, starts time validation and broadcasts the activation
 * state when the dates changed. Where a particular system property is set, it also replaces the
 * stored Wi-Fi networks and the buzzer row through content providers. All preference writes go
 * through one shared editor.
 */
package com.belsato.vh.content;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.belsato.vh.device.codec.BuzzerContract;
import com.belsato.vh.codec.ProviderContracts;
import com.belsato.vh.codec.SystemPropertyReader;
import com.belsato.vh.device.model.BuzzerConfig;
import com.belsato.vh.device.model.Config;
import com.belsato.vh.device.model.LogLevel;
import com.belsato.vh.device.model.Sensor;
import com.belsato.vh.device.model.WifiConfig;
import com.belsato.vh.service.TimeService;
import com.belsato.vh.service.WifiService;
import com.belsato.vh.usb.UsbCaptureListener;
import com.belsato.vh.utility.Logger;
import com.belsato.vh.utility.PersistenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Manages all configuration info of the hub
 */
public class ConfigManager {
    private Context context;
    private SharedPreferences preferences;
    /**
     * Created once in the constructor and reused for every write; each put is followed by
     * commit(), which writes synchronously, so a value is persisted before the next step reads it.
     */
    private SharedPreferences.Editor editor;

    public ConfigManager(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("vh_config", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Apply a received hub configuration
     */
    public final void applyConfig(Config config, DeviceManager deviceManager) {
        long activationStartDate = config.getActivationStart();
        long activationEndDate = config.getActivationEnd();

        long pollingInterval = config.getPollInterval();
        long hubHealthPollingInterval = config.getHealthInfoInterval().intValue();
        long checkForApkUpdateInterval = config.getAppPollInterval();
        long maxLogSizeInKilobyte = config.getMaxLogSize();
        String timeZone = config.getTimezone();
        LogLevel loggingLevel = config.getLoggingLevel();
        List<Sensor> sensorList = config.getSensors();

        // Read before any writes so that the activation broadcast below can tell whether the dates
        // changed.
        long prevActivationStartDate = ConfigManager.this.getActivationStartDate();
        long prevActivationEndDate = ConfigManager.this.getActivationEndDate();

        // A zero means the value was not sent, so the stored value (or the getter's default) stays
        // in force; the next three settings follow the same rule.
        if (activationStartDate != 0) {
            editor.putLong("activation_start_date", activationStartDate).commit();
        }

        if (activationEndDate != 0) {
            editor.putLong("activation_end_date", activationEndDate).commit();
        }

        if (pollingInterval != 0) {
            editor.putLong("config_poll_interval", pollingInterval).commit();
        }

        if (hubHealthPollingInterval != 0) {
            editor.putLong("hub_health_upload_interval", hubHealthPollingInterval).commit();
        }

        // The update check interval is kept by PersistenceUtil
        PersistenceUtil.setUpdateCheckInterval(context, checkForApkUpdateInterval);

        if (maxLogSizeInKilobyte != 0) {
            editor.putLong("max_log_size", maxLogSizeInKilobyte).commit();
        }

        // -1 marks an unmapped level; only the five levels below are stored and passed to Logger.
        int loggingLevelInt = -1;

        if (loggingLevel != null) {
            switch (loggingLevel) {
                case VERBOSE:
                    loggingLevelInt = Log.VERBOSE;
                    break;
                case DEBUG:
                    loggingLevelInt = Log.DEBUG;
                    break;
                case INFO:
                    loggingLevelInt = Log.INFO;
                    break;
                case WARNING:
                    loggingLevelInt = Log.WARN;
                    break;
                case ERROR:
                    loggingLevelInt = Log.ERROR;
                    break;
            }

            if (loggingLevelInt != -1) {
                // The preference keeps the enum's own value, while Logger receives the Android
                // constant; for example, WARNING is stored as WARNING.getValue() and Logger gets
                // Log.WARN.
                editor.putLong("vh_log_level", loggingLevel.getValue()).commit();
                Logger.setLogLevel(loggingLevelInt);
            }
        }

        if (sensorList != null) {
            Logger.i("ConfigManager", "# of registered sensors " + sensorList.size());

            {
                // Three-way diff by sensor id: with stored devices for sensors {1, 2} and a config
                // listing {2, 3}, update gets 2, add gets 3 and delete gets 1. A non-null but
                // empty list therefore marks every device for deletion.
                Set<MedicalDevice> devices = deviceManager.findAll();
                Set<Sensor> update = new HashSet<Sensor>();
                Set<Sensor> add = new HashSet<Sensor>();

                for (Sensor sensor : sensorList) {
                    int sensorId = sensor.getId();

                    boolean exists = false;

                    for (MedicalDevice device : devices) {
                        if (sensorId == device.getSensorId()) {
                            update.add(sensor);
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        add.add(sensor);
                    }
                }

                HashSet<Sensor> delete = new HashSet<Sensor>();
                // find sensors that is configured but not in the latest list of
                // sensors
                for (MedicalDevice device : devices) {
                    long sensorId = device.getSensorId();
                    boolean exists = false;
                    for (Sensor sensor : sensorList) {
                        if (sensorId == sensor.getId()) {
                            exists = true;
                            break;
                        }
                    }

                    // The deleted sensor is rebuilt as a stub holding only id and address;
                    // removeDeviceAdapters uses that address to find the device again.
                    if (!exists) {
                        Sensor sensor = new Sensor();
                        sensor.setId((int) device.getSensorId());
                        sensor.setAddress(device.getAddress());
                        delete.add(sensor);
                    }
                }

                Logger.i("ConfigManager", "# of updated sensors " + update.size());
                deviceManager.updateSensors(update);
                Logger.i("ConfigManager", "# of added sensors " + add.size());
                if (add.size() > 0) {
                    for (Sensor sensor : add) {
                        Logger.v("ConfigManager", "Adding sensor " + sensor);
                        deviceManager.addSensor(sensor);
                    }
                }

                Logger.i("ConfigManager", "# of deleted sensors " + delete.size());
                if (delete.size() > 0) {
                    // Runs before removeSensors so each device can still be found by address while
                    // its adapter or capture listener is being updated.
                    removeDeviceAdapters(deviceManager, delete);
                    deviceManager.removeSensors(delete);
                }
            }
        } else {
            // A null sensor list removes every device: each one is first detached from its USB
            // capture listener, or its address is passed to its adapter, and then all devices are
            // deleted at once.
            Logger.i("ConfigManager", "No sensor registered, clearing sensors list");

            Set<MedicalDevice> devices = deviceManager.findAll();
            for (MedicalDevice device : devices) {
                if (device.getInterfaceType() == VirtualHubProvider.InterfaceType.USB) {
                    UsbCaptureListener capturer = ComponentCache.getInstance(context).getDevice(device.getDiscreteAdapterClassName());
                    if (capturer != null) {
                        capturer.removeDevice(device.getAddress());
                    }
                } else {
                    CommandsAdapter adapter = ComponentCache.getInstance(context).getAdapter(device.getDiscreteAdapterClassName());

                    if (adapter != null) {
                        adapter.setAddress(device.getAddress());
                    }
                }
            }

            deviceManager.deleteAllDevices();
        }

        boolean validTimezone = false;

        // For example, "Europe/Paris" resolves to its own ID and is accepted, an unknown ID
        // resolves to GMT and is rejected, and an explicit "UTC" is accepted. A rejected or empty
        // zone leaves the previous one stored.
        if (timeZone != null && timeZone.length() > 0) {
            TimeZone tz = TimeZone.getTimeZone(timeZone);
            // Unknown IDs resolve to GMT, so only explicit GMT/UTC may yield GMT
            validTimezone = timeZone.equals("GMT") || timeZone.equals("UTC") || !(tz.getID() == null || tz.getID().equals("GMT"));
        }

        if (validTimezone) {
            editor.putString("time_zone", timeZone).commit();
        }

        // isHubInitialized reads this flag; it is set even when some fields above were skipped.
        editor.putBoolean("vh_is_config_available", true).commit();

        // Runs after all values are committed, so the service reads the new intervals and time
        // zone through this manager.
        TimeService.validateTimeAndStartServices(context, this);

        // Compares the raw config values with the previously stored dates; isHubActive then
        // evaluates the newly stored dates.
        if ((activationStartDate != prevActivationStartDate) || activationEndDate != prevActivationEndDate) {
            BroadcastNotifier.sendActivationState(context, isHubActive(), this);
        }

        // Wi-Fi and buzzer settings apply only where the platform version property is set
        String sysVersion = SystemPropertyReader.KeyUtil.get("ro.qm8626.version");
        // An unset or empty property skips the Wi-Fi and buzzer settings entirely.
        boolean isAdaptive = sysVersion != null && !sysVersion.isEmpty();

        if (isAdaptive) {
            ArrayList<WifiConfig> wifiConfigs = config.getWifiConfigs();
            // The rows are rewritten synchronously before the service is asked to process them.
            applyWifiConfigs(wifiConfigs);

            Intent wifiIntent = new Intent("com.belsato.vh.action.PROCESS_WIFI_CONFIG");
            wifiIntent.setClass(context, WifiService.class);
            context.startService(wifiIntent);

            BuzzerConfig buzzerConfig = config.getBuzzerConfig();
            String[] NAME_PROJECTION = new String[]{
                    "_id",
                    "enabled",
            };

            // Queried only to find out whether a buzzer row exists, which decides between insert
            // and update.
            Cursor BuzzerCur = context.getContentResolver().query(
                    BuzzerContract.Buzzer.getUri(),
                    NAME_PROJECTION,
                    null,
                    null,
                    null);

            if (BuzzerCur == null || BuzzerCur.getCount() == 0) {
                ContentValues newvalues = new ContentValues();
                // Stores 1 only when a buzzer config is present and its flag is explicitly true; a
                // missing config or flag writes 0.
                newvalues.put("enabled", buzzerConfig != null && buzzerConfig.getEnabled() != null
                        && buzzerConfig.getEnabled() == true ? 1 : 0);

                Uri uri = context.getContentResolver().insert(BuzzerContract.Buzzer.getUri(), newvalues);
                if (uri == null) {
                    Logger.e("ConfigManager", "Buzzer config could not be inserted");
                }
            } else {
                ContentValues newvalues = new ContentValues();
                newvalues.put("enabled", buzzerConfig != null && buzzerConfig.getEnabled() != null
                        && buzzerConfig.getEnabled() == true ? 1 : 0);
                // The update has no selection, so it targets every row; any count other than 1 is
                // only logged.
                int nrows = context.getContentResolver().update(BuzzerContract.Buzzer.getUri(), newvalues, null, null);
                if (nrows != 1) {
                    Logger.e("ConfigManager", "Buzzer config update failed!!");
                }
            }

            // clean up
            if (BuzzerCur != null) {
                // Closed after both the insert and update paths, since the cursor is no longer
                // needed once the branch is chosen.
                BuzzerCur.close();
            }
        }
    }

    private void applyWifiConfigs(ArrayList<WifiConfig> wifiConfigs) {
        // A null or empty list deletes every stored network and skips the batch.
        if (wifiConfigs == null || wifiConfigs.size() <= 0) {
            context.getContentResolver().delete(
                    ProviderContracts.DeviceSchemaRegistrar.getWifiUri(),
                    null,
                    null);
            return;
        }
        // current WiFi configuration will be replaced, deleting current configuration from table
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The delete and all inserts go into one applyBatch call, so the old rows are cleared and
        // the new ones are written in a single request to the provider.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                ProviderContracts.DeviceSchemaRegistrar.getWifiUri().buildUpon()
                        .appendQueryParameter("batch", "true")
                        .appendQueryParameter("notify", "false")
                        .build());
        ops.add(builder.build());

        //Inserting new configuration into table
        for (WifiConfig wifiConfig : wifiConfigs) {
            ContentValues values = new ContentValues();
            values.put("psk", wifiConfig.getPsk());
            values.put("ssid", wifiConfig.getSsid());
            values.put("securityType", wifiConfig.getSecurityType().toString());
            builder = ContentProviderOperation.newInsert(
                    ProviderContracts.DeviceSchemaRegistrar.getWifiUri().buildUpon()
                            .appendQueryParameter("batch", "true")
                            .build()).withValues(values);
            ops.add(builder.build());
        }

        try {
            // Failures are logged and not rethrown, so applyConfig carries on and still starts
            // WifiService.
            context.getContentResolver().applyBatch(ProviderContracts.DeviceSchemaRegistrar.getAuthority(), ops);
        } catch (RemoteException e) {
            Logger.e("ConfigManager", "Could not update the wifi configs!!", e);
        } catch (OperationApplicationException e) {
            Logger.e("ConfigManager", "Could not update the wifi configs!!", e);
        }
    }

    public boolean isHubActive() {
        // Activation dates are compared in seconds; the start is inclusive and the end is
        // exclusive. For example, with start 1000 and end 2000, now = 2000 gives false.
        long now = System.currentTimeMillis() / 1000;
        long activationStartDate = getActivationStartDate();
        long activationEndDate = getActivationEndDate();

        return now >= activationStartDate && now < activationEndDate;
    }

    /**
     * Each entry is a stub holding an address; the full device is looked up by that address to
     * choose between the USB capture listener and the commands adapter.
     */
    private void removeDeviceAdapters(DeviceManager deviceManager, HashSet<Sensor> delete) {
        for (Sensor sensor : delete) {
            String address = sensor.getAddress();
            MedicalDevice device = deviceManager.findByAddress(address);

            if (device.getInterfaceType() == VirtualHubProvider.InterfaceType.USB) {
                UsbCaptureListener capturer = ComponentCache.getInstance(context).getDevice(device.getDiscreteAdapterClassName());

                if (capturer != null) {
                    capturer.removeDevice(device.getAddress());
                }
            } else {
                CommandsAdapter adapter = ComponentCache.getInstance(context).getAdapter(device.getDiscreteAdapterClassName());

                if (adapter != null) {
                    adapter.setAddress(device.getAddress());
                }
            }
        }
    }

    /**
     * Get the interval which to perform service polling
     */
    public final long getPollingServiceInterval() {
        // Falls back to 15000 until setPollingServiceInterval stores a value.
        return preferences.getLong("polling_service_interval", 15000L);
    }

    /**
     * Sets the interval which to perform service polling
     */
    public final void setPollingServiceInterval(long interval) {
        editor.putLong("polling_service_interval", interval).commit();
    }

    public final long getHubHealthUploadInterval() {
        return preferences.getLong("hub_health_upload_interval", 0);
    }

    public final long getMaxLogSize() {
        return preferences.getLong("max_log_size", 0);
    }

    public long getActivationStartDate() {
        // The start and end dates share the same default, so with neither stored isHubActive needs
        // now >= x and now < x, and returns false.
        return preferences.getLong("activation_start_date", 9223372036854775L);
    }

    public final String getTimeZone() {
        return preferences.getString("time_zone", null);
    }

    public long getActivationEndDate() {
        return preferences.getLong("activation_end_date", 9223372036854775L);
    }

    /**
     * Falls back to 1800 until a non-zero poll interval arrives in a config.
     */
    public final long getConfigPollInterval() {
        return preferences.getLong("config_poll_interval", 1800L);
    }

    /**
     * Checks if hub configuration was successfully obtained during configuration
     *
     * @return true if configuration is available, false otherwise
     */
    public boolean isHubInitialized() {
        return preferences.getBoolean("vh_is_config_available", false);
    }

}
