/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. Keeps agent configurations between associations.
 */
package com.lampreynetworks.ahd.oxp;

public interface ConfigurationStore {
    void store(byte[] systemId, int configId, byte[] config);

    byte[] retrieve(byte[] systemId, int configId);
}
