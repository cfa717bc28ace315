/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. Where the APDUs of one agent connection go.
 */
package com.lampreynetworks.ahd.oxp.transport;

public class ApduSink {
    private final Nexus nexus;

    public ApduSink(Nexus nexus) {
        this.nexus = nexus;
    }

    public Nexus getNexus() {
        return nexus;
    }
}
