/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. Gets the observations and state changes of the agents.
 */
package com.lampreynetworks.ahd.oxp;

import com.lampreynetworks.ahd.oxp.manager.State;
import com.lampreynetworks.ahd.oxp.transport.ApduSink;

public interface AgentUpdateReceiver {
    int receiveObservation(ApduSink from, MetricData results);

    int connectDataFlow(ApduSink from, MetricDescriptor metricSet);

    void notifyStateChange(ApduSink from, State oldState, State newState);
}
