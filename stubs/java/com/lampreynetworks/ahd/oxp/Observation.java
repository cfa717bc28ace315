/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. One updated object of an agent's report.
 */
package com.lampreynetworks.ahd.oxp;

public class Observation {
    private final DimObject<?> updated;
    private final Asn.PersonId personId;

    public Observation(DimObject<?> updated, Asn.PersonId personId) {
        this.updated = updated;
        this.personId = personId;
    }

    public DimObject<?> getUpdatedObject() {
        return updated;
    }

    public Asn.PersonId getPersonId() {
        return personId;
    }
}
