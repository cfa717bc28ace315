/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. Gets the documents of the translator.
 */
package com.lampreynetworks.ahd.pcd;

import com.lampreynetworks.ahd.oxp.Asn;
import com.lampreynetworks.ahd.oxp.Observation;
import com.lampreynetworks.ahd.oxp.transport.ApduSink;
import com.lampreynetworks.ahd.pcd.document.DocumentStatus;

public interface PcdDocumentReceiver {
    DocumentStatus receiveUpdate(ApduSink from, Observation observation);

    DocumentStatus documentClosed(ApduSink from, boolean isComplete, Asn.PersonId personId);
}
