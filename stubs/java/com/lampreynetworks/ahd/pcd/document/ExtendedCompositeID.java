/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. An HL7 extended composite id.
 */
package com.lampreynetworks.ahd.pcd.document;

public class ExtendedCompositeID {
    private final String root;
    private final String[] ids;

    public ExtendedCompositeID(String root, String[] ids) {
        this.root = root;
        this.ids = ids;
    }
}
