/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. The 11073 manager: it accepts agents on transports and reports to its
 * receiver.
 */
package com.lampreynetworks.ahd.oxp.manager;

import com.lampreynetworks.ahd.oxp.AgentAuthorizer;
import com.lampreynetworks.ahd.oxp.AgentUpdateReceiver;
import com.lampreynetworks.ahd.oxp.Asn;
import com.lampreynetworks.ahd.oxp.ConfigurationStore;
import com.lampreynetworks.ahd.oxp.transport.ApduSink;
import com.lampreynetworks.ahd.oxp.transport.Nexus;

public class Manager<T> {

    public static final Log log = new Log();

    public static final class Log {
        private boolean printLog = true;

        public void setPrintLog(boolean printLog) {
            this.printLog = printLog;
        }
    }

    private final long systemId;
    private final AgentUpdateReceiver receiver;

    public Manager(int port, long systemId, String name, AgentUpdateReceiver receiver, ConfigurationStore store,
                   AgentAuthorizer authorizer) {
        this.systemId = systemId;
        this.receiver = receiver;
    }

    /**
     * Takes an agent's connection; the agent then waits to associate.
     */
    public ApduSink acceptConnection(Nexus nexus) {
        ApduSink sink = new ApduSink(nexus);
        receiver.notifyStateChange(sink, State.DISCONNECTED, State.UNASSOCIATED);
        return sink;
    }

    public Asn.OctetString getAgentSystemEUI(ApduSink sink) {
        Asn.OctetString eui = new Asn.OctetString();
        eui.value = sink.getNexus().toString().getBytes();
        return eui;
    }
}
