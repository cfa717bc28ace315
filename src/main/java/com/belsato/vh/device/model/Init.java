/*
 * Carries the hub id of an initialization packet; the single field is null until setHubId runs,
 * and toString quotes it.
 */
package com.belsato.vh.device.model;

/**
 * Encapsulates the hub id of an initialization packet.
 */
public class Init {
    private String hubId;

    public Init() {
    }

    @Override
    public String toString() {
        return "Init{" +
                "hubId='" + hubId + '\'' +
                '}';
    }

    public final String getHubId() {
        return hubId;
    }

    public final void setHubId(String hubId) {
        this.hubId = hubId;
    }

}
