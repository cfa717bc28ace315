/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. The state of a document.
 */
package com.lampreynetworks.ahd.pcd.document;

public enum DocumentStatus {
    OPEN, FINAL, CORRUPT
}
