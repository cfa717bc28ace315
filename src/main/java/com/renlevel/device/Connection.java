/*
 * An immutable pair of the link's input and output streams, package-private so only code in
 * com.renlevel.device can build or read it.
 */
package com.renlevel.device;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The two streams of the link to the spirometer.
 */
final class Connection {

    private final InputStream inputStream;
    private final OutputStream outputStream;

    Connection(InputStream inputStream, OutputStream outputStream) {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    InputStream getInputStream() {
        return inputStream;
    }

    OutputStream getOutputStream() {
        return outputStream;
    }
}
