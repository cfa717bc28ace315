/*
 * Holds a command response: the raw response bytes, a RenewalResult type and a description, all
 * null until the setters run; toString renders the bytes through ByteFormatter's hex formatter.
 */
package com.belsato.vh.device.model;

import com.belsato.vh.codec.ByteFormatter;

/**
 * Captures the fields pertaining to a command response packet.
 */
public class CommandResponse {
    private byte[] response;
    private RenewalResult responseType;
    private String description;
    public CommandResponse() {

    }

    @Override
    public String toString() {
        return "CommandResponse{" +
                "response=" + ByteFormatter.HexFormatter.toHex(response) +
                ", responseType=" + responseType +
                ", description='" + description + '\'' +
                '}';
    }

    public final String getDescription() {
        return description;
    }

    public final RenewalResult getResponseType() {
        return responseType;
    }

    public final void setResponseType(RenewalResult responseType) {
        this.responseType = responseType;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the caller's array reference, not a copy, so later writes to that array show through
     * getResponse and toString.
     */
    public final void setResponse(byte[] response) {
        this.response = response;
    }

    /**
     * Returns the stored array itself, so changing its bytes changes this object's contents.
     */
    public final byte[] getResponse() {
        return response;
    }
}
