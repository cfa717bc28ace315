/*
 * Mutable record grouping a sensor id, an encryption type, an RSA padding type, key and IV bytes,
 * a retry flag, a sensor state and a list of blobs. Every field starts as null, and blobs is
 * created only on the first addBlob call. toString renders the key and IV through
 * HexFormatter.toHex and the blobs through the list's own toString.
 */
package com.belsato.vh.device.model;

import com.belsato.vh.codec.ByteFormatter.HexFormatter;

import java.util.ArrayList;

public class DeviceData {

    private Long sensorId;
    /**
     * Byte arrays are stored and returned by reference, so changing the array after
     * setEncryptionKey or getEncryptionKey also changes what this object holds. The same applies
     * to iv.
     */
    private byte[] encryptionKey;
    private EncryptionType encryptionType;
    private byte[] iv;
    private ArrayList blobs;
    private Boolean retry;
    private EncryptionPadding rsaPaddingType;
    private SensorState sensorState;

    @Override
    public String toString() {
        return "DeviceData{" +
                "sensorId=" + sensorId +
                ", encryptionKey=" + HexFormatter.toHex(encryptionKey) +
                ", encryptionType=" + encryptionType +
                ", iv=" + HexFormatter.toHex(iv) +
                ", blobs=" + blobs +
                ", retry=" + retry +
                ", rsaPaddingType=" + rsaPaddingType +
                ", sensorState=" + sensorState +
                '}';
    }

    /**
     * Null until addBlob has been called at least once, so callers must check for null before
     * iterating.
     */
    public final ArrayList getBlobs() {
        return blobs;
    }

    public final Boolean getRetry() {
        return retry;
    }

    public final EncryptionPadding getRsaPaddingType() {
        return rsaPaddingType;
    }

    public final SensorState getSensorState() {
        return sensorState;
    }

    public final byte[] getIv() {
        return iv;
    }

    public final EncryptionType getEncryptionType() {
        return encryptionType;
    }

    public final void setIv(byte[] iv) {
        this.iv = iv;
    }

    public final byte[] getEncryptionKey() {
        return encryptionKey;
    }

    public final Long getSensorId() {
        return sensorId;
    }

    public final void setEncryptionType(EncryptionType encryptionType) {
        this.encryptionType = encryptionType;
    }

    public final void addBlob(Blob blob) {
        // Lazy creation keeps blobs null for a record with no blobs, so a later null check tells
        // an empty record from one with blobs.
        if (blobs == null) {
            blobs = new ArrayList();
        }
        blobs.add(blob);
    }

    public final void setRsaPaddingType(EncryptionPadding rsaPaddingType) {
        this.rsaPaddingType = rsaPaddingType;
    }

    public final void setSensorState(SensorState SensorState) {
        this.sensorState = SensorState;
    }

    public final void setRetry(Boolean retry) {
        this.retry = retry;
    }

    public final void setSensorId(Long sensorId) {
        this.sensorId = sensorId;
    }

    public final void setEncryptionKey(byte[] encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
}
