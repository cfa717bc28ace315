/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. An HL7 extended person name.
 */
package com.lampreynetworks.ahd.pcd.document;

public class ExtendedPersonName {
    private final String[] parts;

    public ExtendedPersonName(String family, String given, String middle, String suffix, String prefix, String degree) {
        this.parts = new String[] {family, given, middle, suffix, prefix, degree};
    }
}
