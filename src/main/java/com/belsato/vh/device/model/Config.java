/*
 * Mutable configuration made of an activation window, poll intervals, a logging level, a
 * health-info interval, a maximum log size, buzzer settings, a timezone, and lists of sensors and
 * Wi-Fi configs. Numeric fields start at zero and object fields at null. The two lists are created
 * lazily by addSensor and addWifiConfig, the only methods that create them.
 */
package com.belsato.vh.device.model;

import java.util.ArrayList;

public class Config {
    /**
     * Boxed numbers default to zero instead of null, so their getters return 0 for values never
     * set, but an explicit setter call with null still makes them null.
     */
    private Long activationStart = new Long(0L);
    private Long activationEnd = new Long(0L);
    /**
     * Raw ArrayList: addSensor only puts Sensor objects in, but getSensors returns the live list,
     * so anything a caller adds through it is kept as well.
     */
    private ArrayList sensors;
    private Long pollInterval = new Long(0L);
    private LogLevel loggingLevel;
    private Integer healthInfoInterval = new Integer(0);
    private Long maxLogSize = new Long(0L);
    private BuzzerConfig buzzerConfig;
    private ArrayList wifiConfigs;
    private Long appPollInterval = new Long(0L);
    private String timezone;

    @Override
    public String toString() {
        // Lists print through their elements' toString.
        return "Config{" +
                "activationStart=" + activationStart +
                ", activationEnd=" + activationEnd +
                ", sensors=" + sensors +
                ", pollInterval=" + pollInterval +
                ", loggingLevel=" + loggingLevel +
                ", healthInfoInterval=" + healthInfoInterval +
                ", maxLogSize=" + maxLogSize +
                ", buzzerConfig=" + buzzerConfig +
                ", wifiConfigs=" + wifiConfigs +
                ", appPollInterval=" + appPollInterval +
                ", timezone=" + timezone +
                '}';
    }

    public final Long getPollInterval() {
        return pollInterval;
    }

    public final void setAppPollInterval(Long appPollInterval) {
        this.appPollInterval = appPollInterval;
    }

    public final Integer getHealthInfoInterval() {
        return healthInfoInterval;
    }

    public final Long getMaxLogSize() {
        return maxLogSize;
    }

    public final BuzzerConfig getBuzzerConfig() {
        return buzzerConfig;
    }

    public final LogLevel getLoggingLevel() {
        return loggingLevel;
    }

    public final void setMaxLogSize(Long maxLogSize) {
        this.maxLogSize = maxLogSize;
    }

    public final String getTimezone() {
        return timezone;
    }

    /**
     * Returns null, not an empty list, when no sensor was ever added. Otherwise it returns the
     * internal list itself, so changes made through it change this Config.
     */
    public final ArrayList getSensors() {
        return sensors;
    }

    public final void setPollInterval(Long pollInterval) {
        this.pollInterval = pollInterval;
    }

    /**
     * Same rule as getSensors: null before the first addWifiConfig call, otherwise the internal
     * list.
     */
    public final ArrayList getWifiConfigs() {
        return wifiConfigs;
    }

    public final Long getAppPollInterval() {
        return appPollInterval;
    }

    public final Long getActivationEnd() {
        return activationEnd;
    }

    public final void setActivationEnd(Long activationEnd) {
        this.activationEnd = activationEnd;
    }

    public final Long getActivationStart() {
        return activationStart;
    }

    public final void setBuzzerConfig(BuzzerConfig buzzerConfig) {
        this.buzzerConfig = buzzerConfig;
    }

    public final void setLoggingLevel(LogLevel loggingLevel) {
        this.loggingLevel = loggingLevel;
    }

    public final void addSensor(Sensor sensor) {
        // The list is created on first add, so a Config with no sensors keeps a null list; two
        // addSensor calls leave a list of size 2, and zero calls leave null.
        if (sensors == null) {
            sensors = new ArrayList();
        }
        sensors.add(sensor);
    }

    public final void addWifiConfig(WifiConfig wifiConfig) {
        if (wifiConfigs == null) {
            wifiConfigs = new ArrayList();
        }
        wifiConfigs.add(wifiConfig);
    }

    public final void setHealthInfoInterval(Integer healthInfoInterval) {
        this.healthInfoInterval = healthInfoInterval;
    }

    public final void setActivationStart(Long activationStart) {
        this.activationStart = activationStart;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
