package com.belsato.vh.device.model;

/**
 * Carries only an InitResponseType, which is null until setType is called.
 */
public class InitResponse {
    private InitResponseType type;
    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {
        return "InitResponse{" +
                "type=" + type +
                '}';
    }

    /**
     * @return the type
     */
    public final InitResponseType getType() {
        return type;
    }


    /**
     * @param theType the type to set
     */
    public final void setType(final InitResponseType theType) {
        this.type = theType;
    }

}
