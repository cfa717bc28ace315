/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. Turns an agent's observations into PCD-01 documents; this stand-in
 * has no 11073 engine, so no observations reach it and it closes no document.
 */
package com.lampreynetworks.ahd.pcd.document;

import com.lampreynetworks.ahd.oxp.MetricData;
import com.lampreynetworks.ahd.oxp.manager.Manager;
import com.lampreynetworks.ahd.oxp.manager.State;
import com.lampreynetworks.ahd.oxp.transport.ApduSink;
import com.lampreynetworks.ahd.pcd.Document;
import com.lampreynetworks.ahd.pcd.PatientDatabase;
import com.lampreynetworks.ahd.pcd.PatientInformation;
import com.lampreynetworks.ahd.pcd.PcdDocumentReceiver;

public class PanToPcdTranslator {
    private final PcdDocumentReceiver receiver;

    public PanToPcdTranslator(PcdDocumentReceiver receiver, PatientDatabase patients) {
        this.receiver = receiver;
    }

    public int receiveObservation(ApduSink from, MetricData data) {
        return 0;
    }

    public void notifyStateChange(ApduSink from, State oldState, State newState) {
    }

    public Document createDocument(Manager<?> manager, ApduSink from, PatientInformation patient, boolean complete) {
        return new Document(new byte[0]);
    }
}
