package com.belsato.vh.device.model;

import java.util.ArrayList;

/**
 * Plain holder for a device health report. Scalar fields stay null until set. Each list stays null
 * until its setter or first add call, so callers must null-check every getter.
 */
public class HealthData {
    private String make;
    private String model;
    private String os;
    private String softwareVersion;
    private String firmwareVersion;
    private String hubVersion;
    /**
     * Raw list that addSensorHealthData fills with SensorHealthData entries. Because it is
     * untyped, setSensorHealthDatas accepts a list of any element type.
     */
    private ArrayList sensorHealthDatas;
    private Long uptime;
    private Integer gmtOffset;
    private Integer cellularSignalStrength;
    private Integer wifiSignalStrength;
    private Boolean bluetoothEnabled;
    private Boolean wifiEnabled;
    private ArrayList alertSummaries;
    private String iccid;
    private String ipAddress;
    private String platformVersion;
    private ArrayList installedPackages;
    private ArrayList fileSystemInfo;

    @Override
    public String toString() {
        // Null fields print as the word null, inside the quotes for String fields. Lists print
        // through their own toString, which calls toString on every element.
        return "HealthData{" +
                "make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", os='" + os + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hubVersion='" + hubVersion + '\'' +
                ", sensorHealthDatas=" + sensorHealthDatas +
                ", uptime=" + uptime +
                ", gmtOffset=" + gmtOffset +
                ", cellularSignalStrength=" + cellularSignalStrength +
                ", wifiSignalStrength=" + wifiSignalStrength +
                ", bluetoothEnabled=" + bluetoothEnabled +
                ", wifiEnabled=" + wifiEnabled +
                ", alertSummaries=" + alertSummaries +
                ", iccid='" + iccid + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", platformVersion='" + platformVersion + '\'' +
                ", installedPackages=" + installedPackages +
                ", fileSystemInfo=" + fileSystemInfo +
                '}';
    }

    /**
     * @return the firmwareVersion
     * @exclude
     */
    public final String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * @param theFirmwareVersion the firmwareVersion to set
     * @exclude
     */
    public final void setFirmwareVersion(final String theFirmwareVersion) {
        this.firmwareVersion = theFirmwareVersion;
    }

    /**
     * @return the hubVersion
     * @exclude
     */
    public final String getHubVersion() {
        return hubVersion;
    }

    /**
     * @param theHubVersion the hubVersion to set
     * @exclude
     */
    public final void setHubVersion(final String theHubVersion) {
        this.hubVersion = theHubVersion;
    }

    /**
     * @return the sensorHealthDatas
     * @exclude
     */
    public final ArrayList getSensorHealthDatas() {
        // Returns the held list itself, not a copy, so a caller's changes show up in this object.
        // Returns null, not an empty list, when nothing was ever added.
        return sensorHealthDatas;
    }

    /**
     * @param theIccid the iccid to set
     * @exclude
     */
    public final void setIccid(final String theIccid) {
        this.iccid = theIccid;
    }

    /**
     * @return the uptime
     * @exclude
     */
    public final Long getUptime() {
        return uptime;
    }

    /**
     * @param theIpAddress the ipAddress to set
     * @exclude
     */
    public final void setIpAddress(final String theIpAddress) {
        this.ipAddress = theIpAddress;
    }

    /**
     * @return the bluetoothEnabled
     * @exclude
     */
    public final Boolean getBluetoothEnabled() {
        return bluetoothEnabled;
    }

    /**
     * @return the installedPackages
     * @exclude
     */
    public final ArrayList getInstalledPackages() {
        return installedPackages;
    }

    /**
     * @return the fileSystemInfo
     * @exclude
     */
    public final ArrayList getFileSystemInfo() {
        return fileSystemInfo;
    }

    /**
     * @return the softwareVersion
     * @exclude
     */
    public final String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * @param softwareVersion the softwareVersion to set
     * @exclude
     */
    public final void setSoftwareVersion(final String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /**
     * @param theFileSystemInfo the fileSystemInfo to set
     * @exclude
     */
    public final void setFileSystemInfo(final ArrayList theFileSystemInfo) {
        // Stores the caller's list as is. A later addFileSystemInfo therefore appends into that
        // same list object.
        this.fileSystemInfo = theFileSystemInfo;
    }

    /**
     * @return the wifiSignalStrength
     * @exclude
     */
    public final Integer getWifiSignalStrength() {
        return wifiSignalStrength;
    }

    /**
     * @return the os
     * @exclude
     */
    public final String getOs() {
        return os;
    }

    /**
     * @param theWifiSignalStrength the wifiSignalStrength to set
     * @exclude
     */
    public final void setWifiSignalStrength(final Integer theWifiSignalStrength) {
        this.wifiSignalStrength = theWifiSignalStrength;
    }

    /**
     * @param theOs the os to set
     * @exclude
     */
    public final void setOs(final String theOs) {
        this.os = theOs;
    }

    /**
     * @param theInstalledPackages the installedPackages to set
     * @exclude
     */
    public final void setInstalledPackages(final ArrayList theInstalledPackages) {
        this.installedPackages = theInstalledPackages;
    }

    /**
     * @return the gmtOffset
     * @exclude
     */
    public final Integer getGmtOffset() {
        return gmtOffset;
    }

    /**
     * @param thePlatformVersion the platformVersion to set
     */
    public final void setPlatformVersion(final String thePlatformVersion) {
        this.platformVersion = thePlatformVersion;
    }

    /**
     * @return the ipAddress
     * @exclude
     */
    public final String getIpAddress() {
        return ipAddress;
    }

    /**
     * @return the alertSummaries
     * @exclude
     */
    public final ArrayList getAlertSummaries() {
        return alertSummaries;
    }

    /**
     * @return the cellularSignalStrength
     * @exclude
     */
    public final Integer getCellularSignalStrength() {
        return cellularSignalStrength;
    }

    /**
     * @return the platformVersion
     * @exclude
     */
    public final String getPlatformVersion() {
        return platformVersion;
    }

    /**
     * @return the model
     * @exclude
     */
    public final String getModel() {
        return model;
    }

    /**
     * @param theWifiEnabled the wifiEnabled to set
     * @exclude
     */
    public final void setWifiEnabled(final Boolean theWifiEnabled) {
        this.wifiEnabled = theWifiEnabled;
    }

    /**
     * @param theCellularSignalStrength the cellularSignalStrength to set
     * @exclude
     */
    public final void setCellularSignalStrength(final Integer theCellularSignalStrength) {
        this.cellularSignalStrength = theCellularSignalStrength;
    }

    /**
     * @param theModel the model to set
     * @exclude
     */
    public final void setModel(final String theModel) {
        this.model = theModel;
    }

    /**
     * @param theAlertSummaries the alertSummaries to set
     * @exclude
     */
    public final void setAlertSummaries(final ArrayList theAlertSummaries) {
        this.alertSummaries = theAlertSummaries;
    }

    /**
     * @return the wifiEnabled
     * @exclude
     */
    public final Boolean getWifiEnabled() {
        return wifiEnabled;
    }

    /**
     * @return the iccid
     * @exclude
     */
    public final String getIccid() {
        return iccid;
    }

    /**
     * @return the make
     * @exclude
     */
    public final String getMake() {
        return make;
    }

    /**
     * @exclude
     */
    public final void addInstalledPackage(final AndroidPackage androidPackage) {
        // The list is created on the first add, so a report without packages keeps null rather
        // than an empty list.
        if (installedPackages == null) {
            installedPackages = new ArrayList();
        }
        // Nothing checks for duplicates or null, so adding the same package twice stores it twice.
        installedPackages.add(androidPackage);
    }

    /**
     * @exclude
     */
    public final void addFileSystemInfo(final FileSystemInfo fileSystemInfo) {
        // The parameter shadows the field, so this. is needed. Without it the check and the add
        // would act on the argument.
        if (this.fileSystemInfo == null) {
            this.fileSystemInfo = new ArrayList();
        }
        this.fileSystemInfo.add(fileSystemInfo);
    }

    /**
     * @exclude
     */
    public final void addSensorHealthData(final SensorHealthData sensorHealthData) {
        if (sensorHealthDatas == null) {
            sensorHealthDatas = new ArrayList();
        }
        sensorHealthDatas.add(sensorHealthData);
    }

    /**
     * @exclude
     */
    public final void addAlertSummary(final AlertSummary alertSummary) {
        if (alertSummaries == null) {
            alertSummaries = new ArrayList();
        }
        alertSummaries.add(alertSummary);
    }

    /**
     * @exclude
     */
    public final void setBluetoothEnabled(final Boolean bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }

    /**
     * @exclude
     */
    public final void setGmtOffset(final Integer gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    /**
     * @exclude
     */
    public final void setUptime(final Long uptime) {
        this.uptime = uptime;
    }

    /**
     * @exclude
     */
    public final void setMake(final String make) {
        this.make = make;
    }


    /**
     * @exclude
     */
    public final void setSensorHealthDatas(final ArrayList sensorHealthDatas) {
        // Replaces the whole list. Entries added before this call are dropped from the object.
        this.sensorHealthDatas = sensorHealthDatas;
    }

}
