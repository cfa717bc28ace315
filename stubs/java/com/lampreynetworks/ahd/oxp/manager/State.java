/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. The association states of an agent.
 */
package com.lampreynetworks.ahd.oxp.manager;

public enum State {
    DISCONNECTED, UNASSOCIATED, OPERATING
}
