/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. Decides whether a transport connection is taken.
 */
package com.lampreynetworks.ahd.oxp.transport;

public interface ConnectionAccepter {
    ApduSink acceptConnection(Nexus nexus);
}
