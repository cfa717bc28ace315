package com.belsato.vh.device.model;

import com.belsato.vh.util.TimeOffset;

/**
 * Plain holder with byte arrays and a TimeOffset receive time. Every field is null until set.
 */
public class Blob {
    private byte[] qclJson;
    private byte[] iv;
    private Long id;
    private TimeOffset receiveTime;
    private byte[] data;

    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {
        // Byte arrays go through HexFormatter.toHex, so their contents print as hex instead of an
        // array identity string.
        return "Blob{" +
                "receiveTime=" + receiveTime +
                ", data=" + com.belsato.vh.codec.ByteFormatter.HexFormatter.toHex(data) +
                ", id=" + id +
                ", iv=" + com.belsato.vh.codec.ByteFormatter.HexFormatter.toHex(iv) +
                ", qclJson=" + com.belsato.vh.codec.ByteFormatter.HexFormatter.toHex(qclJson) +
                '}';
    }


    /**
     * @return the qclJson
     */
    public final byte[] getQclJson() {
        // Byte array getters return the stored array itself, not a copy. Writing into it changes
        // this Blob.
        return qclJson;
    }

    /**
     * @return the iv
     */
    public final byte[] getIv() {
        return iv;
    }

    /**
     * @return the id
     */
    public final Long getId() {
        return id;
    }

    /**
     * @param theQclJson the qclJson to set
     */
    public final void setQclJson(final byte[] theQclJson) {
        // Stores the caller's array reference. Later changes to that array show up here.
        this.qclJson = theQclJson;
    }

    /**
     * @param theIv the iv to set
     */
    public final void setIv(final byte[] theIv) {
        this.iv = theIv;
    }

    /**
     * @return the data
     * @exclude
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * @return the receiveTime
     * @exclude
     */
    public final TimeOffset getReceiveTime() {
        return receiveTime;
    }


    /**
     * @param theReceiveTime the receiveTime to set
     * @exclude
     */
    public final void setReceiveTime(final TimeOffset theReceiveTime) {
        this.receiveTime = theReceiveTime;
    }


    /**
     * @param theId the id to set
     * @exclude
     */
    public final void setId(final Long theId) {
        this.id = theId;
    }


    /**
     * @param theData the data to set
     * @exclude
     */
    public final void setData(final byte[] theData) {
        this.data = theData;
    }
}
