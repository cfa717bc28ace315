package com.belsato.vh.content;

import com.belsato.vh.device.model.SensorConfig;
import com.belsato.vh.device.model.UploadMode;
import com.belsato.vh.utility.Logger;

import java.util.HashSet;
import java.util.UUID;

/**
 * Encapsulates information inside the MedicalDevice content
 */
public class MedicalDevice {

    /**
     * These are the values held by channelMode.
     */
    public static final int CHANNEL_MODE_NORMAL = 0;
    public static final int CHANNEL_MODE_STICKY = 1;

    public long _id;
    VirtualHubProvider.InterfaceType interfaceType;

    long pollingInterval;
    String address;
    int pin;
    String discreteAdapterClassName;
    String serialNumber;
    long lastConnectAttemptTime;
    long heartBeatInterval;
    long lastReadingTime;
    String password;
    int channelMode;
    int channel;
    String serviceName;
    boolean insecure;
    boolean continua;
    boolean ble;
    boolean master;
    boolean slave;
    boolean discoveryRequired;
    long lastSuccessfulDisconnectTime;
    long lastUnsuccessfulDisconnectTime;
    long lastTimeSetTime;
    long timeSetIntervalHours;
    UploadMode timeSetPolicy;

    String name;
    long lastSeenTime;
    boolean bonded;
    boolean frameFilterEnabled;
    boolean dataFilterEnabled;

    int usbDeviceClass;
    boolean alwaysOn;
    long sensorId;
    boolean enabled;
    long coolOffTime;
    boolean visible;
    long uuidMostSigBits;
    long uuidLeastSigBits;
    String uuidString;
    boolean requiresSNVerification;

    boolean decodeData;
    boolean uploadDecodedData;
    /**
     * The set starts empty, so callers never see null unless the field is reassigned.
     */
    HashSet<SensorConfig> sensorConfig = new HashSet<SensorConfig>();

    /**
     * A malformed uuidString makes UUID.fromString throw IllegalArgumentException. The two long
     * halves are used only when no string is set.
     */
    public UUID getUuid() {
        // If there is a string representation use that in preference to the
        // uuid representation.
        return uuidString != null ? UUID.fromString(uuidString) : new UUID(uuidMostSigBits, uuidLeastSigBits);
    }

    /**
     * @return the sensor id
     */
    public long getSensorId() {
        return sensorId;
    }

    /**
     * Returns the serial number that is associated with the
     * {@link com.belsato.vh.content.MedicalDevice}
     *
     * @return string serial number
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns the service name that is associated with the
     * {@link com.belsato.vh.content.MedicalDevice}
     *
     * @return string service name
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Returns the Personal Identification Number that is associated with the
     * {@link com.belsato.vh.content.MedicalDevice}
     *
     * @return pin
     */
    public int getPin() {
        return pin;
    }

    /**
     * Returns the password that is associated with the
     * {@link com.belsato.vh.content.MedicalDevice}
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }


    /**
     * Returns true if the Bluetooth device is a master device, false otherwise
     */
    public boolean isMaster() {
        return master;
    }

    /**
     * Returns true if the Bluetooth device is a slave device, false otherwise
     */
    public boolean isSlave() {
        return slave;
    }

    /**
     * Returns true if the Bluetooth device is meant to be always on
     */
    public boolean isAlwaysOn() {
        return alwaysOn;
    }

    /**
     * Returns total time to cool off the bluetooth connection
     */
    public long getmCoolOffTime() {
        return coolOffTime;
    }

    /**
     * Returns true if the {@link com.belsato.vh.content.MedicalDevice} requires discovery, false
     * otherwise
     *
     * @return boolean that indicates whether the {@link com.belsato.vh.content.MedicalDevice} requires discover
     */
    public boolean requiresDiscovery() {
        return discoveryRequired;
    }

    /**
     * Returns true if the Bluetooth device requires serial number verification
     */
    public boolean requiresSNVerification() {
        return requiresSNVerification;
    }

    /**
     * Returns true if the Bluetooth device requires an insecure mode connection
     */
    public boolean isInsecure() {
        return insecure;
    }

    /**
     * Returns the channel mode associated
     * with the {@link com.belsato.vh.content.MedicalDevice}
     */
    public int getChannelMode() {
        return channelMode;
    }

    /**
     * Returns the channel number associated
     * with the {@link com.belsato.vh.content.MedicalDevice}
     */
    public int getChannel() {
        return channel;
    }

    /**
     * Returns the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the {@link com.belsato.vh.content.MedicalDevice} address
     */
    public String getAddress() {
        return address;
    }

    /**
     * Returns the {@link com.belsato.vh.content.MedicalDevice} interface
     */
    public VirtualHubProvider.InterfaceType getInterfaceType() {
        return interfaceType;
    }

    public int getUsbDeviceClass() {
        return usbDeviceClass;
    }

    public String getDiscreteAdapterClassName() {
        return discreteAdapterClassName;
    }

    /**
     * This always returns null for this class.
     */
    public String getSendCommandAdapterClassName() {
        return null;
    }

    public boolean isBonded() {
        return bonded;
    }

    public long getPollingInterval() {
        return pollingInterval;
    }

    public long getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public long getLastReadingTime() {
        return lastReadingTime;
    }

    public long getLastConnectAttemptTime() {
        return lastConnectAttemptTime;
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public long getLastSuccessfulDisconnectTime() {
        return lastSuccessfulDisconnectTime;
    }

    public long getLastUnsuccessfulDisconnectTime() {
        return lastUnsuccessfulDisconnectTime;
    }

    /**
     * Returns TRUE if the device's controller should set the time on the device at the indicated
     * interval.
     *
     * @param currentTimeMillis milliseconds of the current time (according to system clocks)
     */
    public boolean shouldSetTime(long currentTimeMillis) {
        long lastSetTimeMillis = lastTimeSetTime;
        // The interval is computed in long arithmetic, so large values do not overflow. For
        // example, 24 hours gives 86,400,000 ms.
        long timeSetIntervalMillis = timeSetIntervalHours * 60 * 60 * 1000; // in milliseconds

        // && binds tighter than ||, so ON_DEVICE_CONNECT is always true and SCHEDULED is true once
        // the interval has elapsed. Any other policy is false. With SCHEDULED, a zero interval or
        // a last set time of 0 makes the check pass.
        return timeSetPolicy == UploadMode.ON_DEVICE_CONNECT ||
                timeSetPolicy == UploadMode.SCHEDULED &&
                        currentTimeMillis - lastSetTimeMillis >= timeSetIntervalMillis;
    }

    /**
     * Returns whether frames should filtered by the corresponding adapter
     *
     * @return true if frames should be filtered
     */
    public boolean isFrameFilterEnabled() {
        return frameFilterEnabled;
    }

    /**
     * Returns whether data from frames should filtered by the corresponding adapter
     *
     * @return true if frames should be filtered
     */
    public boolean isDataFilterEnabled() {
        return dataFilterEnabled;
    }

    /**
     * Returns whether data from frames should be decoded
     *
     * @return true if data should de decoded
     *
     * @see #isUploadDecodedDataEnabled()
     */
    public boolean isDecodeDataEnabled() {
        // This logs on every call while decoding is off.
        if (!decodeData) {
            Logger.i("MedicalDevice", "We will not be decoding data for " + address + "!");
        }
        return decodeData;
    }

    /**
     * Returns whether decoded data should be uploaded
     *
     * @return true if decoded data should be uploaded
     */
    public boolean isUploadDecodedDataEnabled() {
        if (!uploadDecodedData) {
            Logger.i("MedicalDevice", "We will not be uploading decoded data (if available) for " + address + "!");
        }
        return uploadDecodedData;
    }

    /**
     * Returns the live set, so changes made by callers alter this device.
     */
    public HashSet<SensorConfig> getSensorConfig() {
        return sensorConfig;
    }

    @Override
    public String toString() {
        // Here ttl is the polling interval.
        return address + " '" + name + "' service name= " + serviceName + (master ? " master" : "") + (slave ? " slave" : "") + (bonded ? " bonded" : "") + " mode=" + channelMode + " ch=" + channel + " ttl=" + pollingInterval;
    }
}
