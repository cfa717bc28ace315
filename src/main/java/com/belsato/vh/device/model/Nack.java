/*
 * Models a negative acknowledgment as an UploadErrorType plus a description, both mutable and null
 * after construction; toString prints the type first and quotes the description.
 */
package com.belsato.vh.device.model;

/**
 * A negative acknowledgment with its type and description.
 */
public class Nack {
    /**
     * Typed UploadErrorType, exposed through getType and setType.
     */
    private UploadErrorType type;
    private String description;

    public Nack() {

    }

    @Override
    public String toString() {
        return "Nack{" +
                "type=" + type +
                ", description='" + description + '\'' +
                '}';
    }

    public final String getDescription() {
        return description;
    }

    public final UploadErrorType getType() {
        return type;
    }

    public final void setType(UploadErrorType type) {
        this.type = type;
    }

    public final void setDescription(String description) {
        this.description = description;
    }
}
