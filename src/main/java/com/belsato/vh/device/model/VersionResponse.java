/*
 * Wraps the SupportStatus returned for a version message in a single mutable field, which stays
 * null until setType is called.
 */
package com.belsato.vh.device.model;

/**
 * Encapsulates the response to a version message.
 */
public class VersionResponse {
    private SupportStatus type;

    public VersionResponse() {
    }

    @Override
    public String toString() {
        return "VersionResponse{" +
                "type=" + type +
                '}';
    }

    public final SupportStatus getType() {
        return type;
    }

    public final void setType(SupportStatus type) {
        this.type = type;
    }

}
