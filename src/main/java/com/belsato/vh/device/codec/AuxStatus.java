package com.belsato.vh.device.codec;

/**
 * Auxiliary status of the sensors; ParsedFrame keeps a slot for a reader.
 */
public final class AuxStatus {

    private AuxStatus() {
    }

    /** Reads an auxiliary status. */
    public interface Reader {
    }
}
