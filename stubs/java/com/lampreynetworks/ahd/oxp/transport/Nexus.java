/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. One transport connection, named by the remote address.
 */
package com.lampreynetworks.ahd.oxp.transport;

public class Nexus {
    private final String address;

    public Nexus(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "Nexus{" + address + "}";
    }
}
