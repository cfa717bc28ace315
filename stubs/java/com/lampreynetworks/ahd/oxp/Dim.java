/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. The domain information model of an agent.
 */
package com.lampreynetworks.ahd.oxp;

public class Dim<T> {
}
