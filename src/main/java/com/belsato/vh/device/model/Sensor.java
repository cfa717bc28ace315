package com.belsato.vh.device.model;

import java.util.ArrayList;

/**
 * <b>Message Attributes</b>
 *<pre>
 *  <b>bluetoothConfig</b>       - {@link BluetoothConfig}
 *  <b>wifiConfig</b>            - {@link WifiConfig}
 *  <b>usbConfig</b>             - {@link UsbConfig}
 *  <b>address</b>               - {@link String} The address of the device
 *  <b>deviceClassName</b>       - {@link String}
 *  <b>id</b>                    - {@link Integer}
 *  <b>sensorInterfaceType</b>   - {@link TransportType}
 *  <b>sensorState</b>           - {@link SensorState}
 *  <b>timeSetType</b>           - {@link UploadMode}
 *  <b>timeSetFrequency</b>      - {@link Integer}
 *  <b>filterInvalidPackets</b>  - {@link Boolean}
 *  <b>filterInvalidReadings</b> - {@link Boolean}
 *  <b>serialNumber</b>          - {@link String}
 *  <b>decodeData</b>            - {@link Boolean}
 *  <b>uploadDecodedData</b>     - {@link Boolean}
 *  <b>deviceModel</b>           - {@link Integer}
 *  <b>customerId</b>            - {@link Integer}
 *  <b>type</b>                  - {@link String}
 *</pre>
 */
public class Sensor {
    /**
     * Plain holder for one sensor's settings, with every field null until set. Nothing checks that
     * the fields agree, for example that sensorInterfaceType matches whichever transport config is
     * present.
     */
    private Integer id;
    private String address;
    private Integer customerId;
    private String deviceClassName;
    private TransportType sensorInterfaceType;
    private SensorState sensorState;
    /**
     * bluetoothConfig, wifiConfig, usbConfig and bluetoothLEConfig are independent. Setting one
     * does not clear the others, so several can be present at once.
     */
    private BluetoothConfig bluetoothConfig;
    private WifiConfig wifiConfig;
    private UsbConfig usbConfig;
    private String type;
    private UploadMode timeSetType;
    private Integer timeSetFrequency;
    /**
     * model is a String and deviceModel an Integer. They are separate fields and neither is
     * derived from the other.
     */
    private String model;
    /**
     * The Boolean flags have three states, with null meaning unset. Auto-unboxing an unset flag,
     * as in if (getDecodeData()), throws NullPointerException.
     */
    private Boolean filterInvalidPackets;
    private Boolean filterInvalidReadings;
    /**
     * Raw list that addSensorConfig fills with SensorConfig entries. It is null until the first
     * add.
     */
    private ArrayList sensorConfigs;
    private String serialNumber;
    private BluetoothLEConfig bluetoothLEConfig;
    private Boolean decodeData;
    private Boolean uploadDecodedData;
    private Integer deviceModel;

    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {
        // Nested configs print through their own toString, so the WifiConfig psk and the
        // BluetoothLEConfig password appear in this output too.
        return "Sensor{" +
                "id=" + id +
                ", address='" + address + '\'' +
                ", deviceClassName='" + deviceClassName + '\'' +
                ", sensorInterfaceType=" + sensorInterfaceType +
                ", bluetoothConfig=" + bluetoothConfig +
                ", wifiConfig=" + wifiConfig +
                ", usbConfig=" + usbConfig +
                ", type='" + type + '\'' +
                ", timeSetType=" + timeSetType +
                ", timeSetFrequency=" + timeSetFrequency +
                ", model='" + model + '\'' +
                ", filterInvalidPackets=" + filterInvalidPackets +
                ", filterInvalidReadings=" + filterInvalidReadings +
                ", serialNumber='" + serialNumber + '\'' +
                ", bluetoothLEConfig=" + bluetoothLEConfig +
                ", sensorConfigs=" + sensorConfigs +
                ", sensorState=" + sensorState +
                ", decodeData=" + decodeData +
                ", uploadDecodedData=" + uploadDecodedData +
                ", deviceModel=" + deviceModel +
                ", customerId=" + customerId +
                '}';
    }

    /**
     * @return the bluetoothConfig
     */
    public final BluetoothConfig getBluetoothConfig() {
        return bluetoothConfig;
    }


    /**
     * @param theSerialNumber the serialNumber to set
     */
    public final void setSerialNumber(final String theSerialNumber) {
        this.serialNumber = theSerialNumber;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the wifiConfig
     */
    public final WifiConfig getWifiConfig() {
        return wifiConfig;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the usbConfig
     */
    public final UsbConfig getUsbConfig() {
        return usbConfig;
    }
    /**
     * @return the type
     */
    public final String getType() {
        return type;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the filterInvalidPackets
     */
    public final Boolean getFilterInvalidPackets() {
        return filterInvalidPackets;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the decodeData
     */
    public final Boolean getDecodeData() {
        return decodeData;
    }

    /**
     * @return the uploadDecodedData
     */
    public final Boolean getUploadDecodedData() {
        return uploadDecodedData;
    }

    /**
     * @return the deviceModel
     */
    public final Integer getDeviceModel() {
        return deviceModel;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the sensorInterfaceType
     */
    public final TransportType getSensorInterfaceType() {
        return sensorInterfaceType;
    }

    /**
     * @param theUploadDecodedData the uploadDecodedData to set
     */
    public final void setUploadDecodedData(final Boolean theUploadDecodedData) {
        this.uploadDecodedData = theUploadDecodedData;
    }

    /**
     * @param theCustomerId the customerId to set
     */
    public final void setCustomerId(final Integer theCustomerId) {
        this.customerId = theCustomerId;
    }

    /**
     * @param theModel the model to set
     */
    public final void setModel(final String theModel) {
        this.model = theModel;
    }

    /**
     * @return the model
     */
    public final String getModel() {
        return model;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the deviceClassName
     */
    public final String getDeviceClassName() {
        return deviceClassName;
    }

    /**
     * @param theDecodeData the decodeData to set
     */
    public final void setDecodeData(final Boolean theDecodeData) {
        this.decodeData = theDecodeData;
    }


    /**
     * @param theDeviceModel the deviceModel to set
     */
    public final void setDeviceModel(final Integer theDeviceModel) {
        this.deviceModel = theDeviceModel;
    }

    /**
     * @param theType the type to set
     */
    public final void setType(final String theType) {
        this.type = theType;
    }


    /**
     * Nulls ARE ALLOWED
     * @return the timeSetType
     */
    public final UploadMode getTimeSetType() {
        return timeSetType;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the sensorConfigs
     */
    public final ArrayList getSensorConfigs() {
        // Returns the held list itself, not a copy, so callers that modify it modify this Sensor.
        // Returns null, not an empty list, when no config was added.
        return sensorConfigs;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the serialNumber
     */
    public final String getSerialNumber() {
        return serialNumber;
    }




    /**
     * Nulls ARE ALLOWED
     * @return the timeSetFrequency
     */
    public final Integer getTimeSetFrequency() {
        return timeSetFrequency;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the sensorState
     */
    public final SensorState getSensorState() {
        return sensorState;
    }


    /**
     * Nulls ARE ALLOWED
     * @return the Address
     */
    public final String getAddress() {
        return address;
    }


    /**
     * @param theFilterInvalidReadings the filterInvalidReadings to set
     */
    public final void setFilterInvalidReadings(final Boolean theFilterInvalidReadings) {
        this.filterInvalidReadings = theFilterInvalidReadings;
    }


    /**
     * @param theTimeSetFrequency the timeSetFrequency to set
     */
    public final void setTimeSetFrequency(final Integer theTimeSetFrequency) {
        this.timeSetFrequency = theTimeSetFrequency;
    }


    /**
     * @param theDeviceClassName the deviceClassName to set
     */
    public final void setDeviceClassName(final String theDeviceClassName) {
        this.deviceClassName = theDeviceClassName;
    }


    /**
     * @return the filterInvalidReadings
     */
    public final Boolean getFilterInvalidReadings() {
        return filterInvalidReadings;
    }

    /**
     * Nulls ARE ALLOWED
     * @return the bluetoothLEConfig
     */
    public final BluetoothLEConfig getBluetoothLEConfig() {
        return bluetoothLEConfig;
    }

    /**
     * @return the Id
     */
    public final Integer getId() {
        // Returns an Integer that stays null until setId is called. Unboxing it to int before then
        // throws NullPointerException.
        return id;
    }


    /**
     * @param theBluetoothConfig the bluetoothConfig to set
     */
    public final void setBluetoothConfig(final BluetoothConfig theBluetoothConfig) {
        this.bluetoothConfig = theBluetoothConfig;
    }


    /**
     * @param theBluetoothLEConfig the bluetoothLEConfig to set
     */
    public final void setBluetoothLEConfig(final BluetoothLEConfig theBluetoothLEConfig) {
        this.bluetoothLEConfig = theBluetoothLEConfig;
    }




    /**
     * @exclude
     */
    public final void addSensorConfig(final SensorConfig sensorConfig) {
        // The list is created on the first add, so a sensor without configs keeps null rather than
        // an empty list.
        if (sensorConfigs == null) {
            sensorConfigs = new ArrayList();
        }
        // Keys are not checked, so two entries with the same key are both stored. Entries keep the
        // order they were added in.
        this.sensorConfigs.add(sensorConfig);
    }

    /**
     * @exclude
     */
    public final void setWifiConfig(final WifiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    /**
     * @exclude
     */
    public final void setUsbConfig(final UsbConfig usbConfig) {
        this.usbConfig = usbConfig;
    }


    /**
     * @exclude
     */
    public final void setTimeSetType(final UploadMode timeSetType) {
        this.timeSetType = timeSetType;
    }

    /**
     * @exclude
     */
    public final void setSensorState(final SensorState sensorState) {
        this.sensorState = sensorState;
    }


    /**
     * @exclude
     */
    public final void setSensorInterfaceType(final TransportType sensorInterfaceType) {
        this.sensorInterfaceType = sensorInterfaceType;
    }


    /**
     * @exclude
     */
    public final void setFilterInvalidPackets(final Boolean filterInvalidPackets) {
        this.filterInvalidPackets = filterInvalidPackets;
    }


    /**
     * @exclude
     */
    public final void setId(final Integer id) {
        this.id = id;
    }

    /**
     * @exclude
     */
    public final void setAddress(final String address) {
        this.address = address;
    }


    /**
     * @exclude
     */
    public final Integer getCustomerId() {
        return customerId;
    }


}
