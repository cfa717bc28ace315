/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. An attribute of a model object, named by its id.
 */
package com.lampreynetworks.ahd.oxp;

public class DimAttribute {
    private final Asn.OIdType id;

    public DimAttribute(Asn.OIdType id) {
        this.id = id;
    }

    public Asn.OIdType getOIdType() {
        return id;
    }
}
