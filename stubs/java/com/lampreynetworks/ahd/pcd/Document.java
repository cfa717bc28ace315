/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. A PCD-01 document of a patient's observations.
 */
package com.lampreynetworks.ahd.pcd;

import java.io.IOException;
import java.io.OutputStream;

public class Document {
    private final byte[] content;

    public Document(byte[] content) {
        this.content = content;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}
