/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. The scanner object an agent connects a data flow for.
 */
package com.lampreynetworks.ahd.oxp;

public class MetricDescriptor {
    private final DimObject<?> object;

    public MetricDescriptor(DimObject<?> object) {
        this.object = object;
    }

    public DimObject<?> getObjectToBeHandled() {
        return object;
    }
}
