/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. A patient's id and name for the documents.
 */
package com.lampreynetworks.ahd.pcd;

import com.lampreynetworks.ahd.pcd.document.ExtendedCompositeID;
import com.lampreynetworks.ahd.pcd.document.ExtendedPersonName;

public class PatientInformation {
    private final ExtendedCompositeID id;
    private final ExtendedPersonName name;

    public PatientInformation(ExtendedCompositeID id, ExtendedPersonName name) {
        this.id = id;
        this.name = name;
    }
}
