/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. Finds the patient an agent's observations belong to.
 */
package com.lampreynetworks.ahd.pcd;

import com.lampreynetworks.ahd.oxp.Asn;

public interface PatientDatabase {
    PatientInformation lookupPatient(Asn.OctetString systemId, Asn.PersonId patientId);
}
