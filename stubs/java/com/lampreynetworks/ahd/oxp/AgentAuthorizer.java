/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. A manager asks it whether an agent may associate.
 */
package com.lampreynetworks.ahd.oxp;

import com.lampreynetworks.ahd.oxp.transport.ApduSink;

public interface AgentAuthorizer {
    int authorize(ApduSink sink, int credential, long scheme);

    int authorize(ApduSink sink, Dim<? extends DimObject<?>> data);
}
