package com.belsato.vh.device.codec;

/**
 * Auxiliary frame handling of the sensors; ParsedFrame keeps a slot for a handler.
 */
public final class AuxCodec {

    private AuxCodec() {
    }

    /** Handles an auxiliary frame. */
    public interface Handler {
    }
}
