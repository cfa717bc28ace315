/*
 * Checked exception carrying a server ErrorMessage; its description becomes the exception message,
 * and toString shows the whole error.
 */
package com.belsato.vh.client;

import com.belsato.vh.device.model.ErrorMessage;

/**
 * class for reporting server errors
 */
public final class FrameException extends Exception {
    private ErrorMessage error;

    public FrameException(ErrorMessage error) {
        super(error.getDescription());
        this.error = error;
    }

    @Override
    public final String toString() {
        return "FrameException{" +
                "error=" + error +
                '}';
    }
}
