/*
 * Pairs an ErrorCode with a free-text description in a mutable bean; both start null, and toString
 * labels the result Error rather than ErrorMessage.
 */
package com.belsato.vh.device.model;

/**
 * Encapsulates an error message with its type and description.
 */
public class ErrorMessage {

    /**
     * Typed ErrorCode even though the accessors call it the error type.
     */
    private ErrorCode errorType;
    private String description;

    public ErrorMessage() {
    }

    @Override
    public String toString() {
        return "Error{" +
                "errorType=" + errorType +
                ", description='" + description + '\'' +
                '}';
    }

    public final String getDescription() {
        return description;
    }

    public final ErrorCode getErrorType() {
        return errorType;
    }

    public final void setErrorType(ErrorCode errorType) {
        this.errorType = errorType;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

}
